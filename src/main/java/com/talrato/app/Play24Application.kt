/*
 * Application subclass for the app that adds nothing to the platform default.
 */
package com.talrato.app

import android.app.Application

class Play24Application : Application()

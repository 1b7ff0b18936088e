package com.talrato.app.ui.screens

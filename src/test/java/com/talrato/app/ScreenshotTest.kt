/*
 * Launches the app signed out, waits for the Register screen, draws the decor view into a bitmap,
 * and writes it as a PNG under target/screenshots, printing the path. NATIVE graphics mode makes
 * the drawing produce real pixels.
 */
package com.talrato.app

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The README's start command: the app against the stand-in server, its first screen saved as a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenshotTest {
    @get:Rule
    val rule = AppRule()

    @Test
    fun startsOnRegisterAndSavesAScreenshot() {
        val scenario = launchApp()
        rule.waitForText("Create Account")
        scenario.onActivity { activity ->
            val root = activity.window.decorView.rootView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The relative path is resolved against the working directory, and mkdirs creates the
            // folder before writing.
            val png = File("target/screenshots/start.png").absoluteFile.apply { parentFile!!.mkdirs() }
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // A non-empty file shows that compress wrote the image.
            assertTrue(png.length() > 0)
            println("Screenshot of the first screen: $png")
        }
    }
}

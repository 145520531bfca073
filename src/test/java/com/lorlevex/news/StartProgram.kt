package com.lorlevex.news

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.File

/**
 * The program's start on the host: Robolectric plays the phone. It creates the manifest's
 * Application, launches the launcher activity as a tap on the icon would, lays out its first
 * screen and saves it as a PNG, whose path it prints. The replacement server (stubs/server) answers
 * for the app's servers. Run by the README's start command, and with the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartProgram {

    @Test
    fun start() {
        // The app's servers are played by the replacement server on this machine.
        val server = StubServer()
        System.setProperty("news.server.url", server.start())
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val component = launch.component ?: context.packageManager.resolveActivity(launch, 0)!!
            .activityInfo.let { android.content.ComponentName(it.packageName, it.name) }
        val activityClass = Class.forName(component.className).asSubclass(android.app.Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch.setComponent(component)).setup().get()
        // The first screen's data come from the replacement server and the databases on background
        // threads: the main looper runs their answers as they arrive, for a few seconds.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png") ?: "target/first-screen.png").absoluteFile
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        server.shutdown()
        System.clearProperty("news.server.url")
        println("First screen of ${context.javaClass.simpleName} / ${activity.javaClass.simpleName}: $png")
    }
}

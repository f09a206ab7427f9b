/*
 * Launches the app under Robolectric against a local HuixinStubServer and lays the root view out
 * at the display size. It then draws the screen into a PNG and prints every visible non-blank
 * text. Native graphics mode makes the Canvas draw real pixels into the bitmap.
 */
package com.zalsavex.chatassist

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalsavex.stubs.HuixinStubServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs the app in Robolectric, its host here, against the 会心
 * stand-in on loopback, then writes target/start-screen.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    @Test
    fun startApp() {
        HuixinStubServer().use { service ->
            setServiceBase(service.baseUrl)
            val screen = launchApp()
            val root = screen.window.decorView
            val metrics = screen.resources.displayMetrics
            // Drawing needs a measured and laid-out tree. EXACTLY specs with the display size make
            // the layout fit the bitmap created below.
            root.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY),
            )
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
            val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // A relative path, resolved against the process working directory.
            val png = File("target/start-screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

            println("== ${screen.javaClass.simpleName} (会心 stand-in at ${service.baseUrl}; screenshot ${png.absolutePath})")
            printTexts(root)
        }
    }

    /**
     * Depth-first walk that skips non-visible views together with their whole subtree, and skips
     * blank texts.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}

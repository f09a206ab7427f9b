package com.zalsavex.chatassist

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.zalsavex.chatassist.generation.ReplyPersona
import com.zalsavex.chatassist.profile.UserGender
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Drives the app the way Android would: from its launcher, through the activities it starts. */
fun app(): ZalsaVexApp = RuntimeEnvironment.getApplication() as ZalsaVexApp

fun completeProfile(gender: UserGender = UserGender.MALE, persona: ReplyPersona = ReplyPersona.DEFAULT) =
    app().userProfile.completeOnboarding(gender, persona)

/** The app's own proxy-base setting, which both the generation proxy and the pay API read. */
fun setServiceBase(url: String) {
    app().getSharedPreferences("zalsavex_ai_settings", 0).edit().putString("proxy_base_url", url).commit()
}

/** Starts the manifest's launcher activity; one that redirects and finishes is followed. */
fun launchApp(): Activity {
    val intent = app().packageManager.getLaunchIntentForPackage(app().packageName)!!
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    val activity = Robolectric.buildActivity(cls, intent).setup().get()
    return if (activity.isFinishing) startedBy(activity) else activity
}

/** Creates the activity that [activity] asked Android to start. */
fun startedBy(activity: Activity): Activity {
    val intent = shadowOf(activity).nextStartedActivity ?: error("nothing was started")
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

fun waitUntil(what: String, condition: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("timed out waiting for $what")
}

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Answers each path with the JSON given for it, 404 otherwise. */
fun routes(vararg answers: Pair<String, MockResponse>) = object : Dispatcher() {
    override fun dispatch(request: RecordedRequest): MockResponse =
        answers.firstOrNull { request.path!!.startsWith(it.first) }?.second ?: MockResponse().setResponseCode(404)
}

fun json(body: String, code: Int = 200): MockResponse =
    MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

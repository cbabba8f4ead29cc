package com.lanmevex.drinking.book

import android.os.Looper.getMainLooper
import android.preference.PreferenceManager
import com.lanmevex.drinking.book.activity.MainActivity
import com.lanmevex.drinking.book.utils.PrefManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import recipeserver.RecipeServer
import java.nio.file.Paths

/** Each test runs the app against the recipe server from stubs/, started on a free port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: HttpServer
    val app get() = RuntimeEnvironment.getApplication() as MyAppication
    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    @Before
    fun startServer() {
        server = RecipeServer.start(0, Paths.get("stubs/server/recipes.json"))
        setBaseUrl(baseUrl)
    }

    @After
    fun stopServer() = server.stop(0)

    @Suppress("DEPRECATION")
    fun setBaseUrl(url: String) =
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PrefManager.baseUrlKey(), url).commit()

    /** Runs the main looper, where the background loads hand their answers, until done() holds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        shadowOf(getMainLooper()).idle()
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(getMainLooper()).idle()
        }
    }

    fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

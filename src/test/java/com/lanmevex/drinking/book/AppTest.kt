package com.lanmevex.drinking.book

import android.content.Intent
import android.os.Looper.getMainLooper
import android.preference.PreferenceManager
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lanmevex.drinking.book.activity.MainActivity
import com.lanmevex.drinking.book.activity.RecipeDetailActivity
import com.lanmevex.drinking.book.utils.BundleKeys
import com.lanmevex.drinking.book.utils.PrefManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import recipeserver.RecipeServer
import java.nio.file.Files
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

    /** Serves data, in the form of stubs/server/recipes.json, instead of the shipped file. */
    fun serve(data: String) {
        server.stop(0)
        server = RecipeServer.start(0, Files.writeString(Files.createTempFile("recipes", ".json"), data))
        setBaseUrl(baseUrl)
    }

    /** One category and one recipe whose images are host names without a scheme, and no ingredient lines. */
    val wwwData = """{"categories": [{"id": "9", "name": "Teas", "image": "www.example.com/teas.png", "recipes": [
        {"id": "901", "name": "Green Tea", "image": "www.example.com/tea.png", "description": "", "time": "3 min",
        "ingredients": "", "directions": "", "nutrition": ""}]}]}"""

    /** The URL that Glide was asked to load into view. */
    fun imageUrl(view: View) = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString()
        .substringAfter("[model=").substringBefore(", transcodeClass")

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

    /** A recipe's detail screen, loaded. */
    fun openRecipe(id: String): RecipeDetailActivity {
        val intent = Intent(app, RecipeDetailActivity::class.java).putExtra(BundleKeys.recipeIdKey(), id)
        val detail = Robolectric.buildActivity(RecipeDetailActivity::class.java, intent).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tvName).text.isNotEmpty() || errorShown(detail.window.decorView) }
        return detail
    }

    /** Taps a toolbar's menu item, as the toolbar does. */
    fun tapMenuItem(activity: androidx.appcompat.app.AppCompatActivity): MenuItem {
        val item = activity.findViewById<Toolbar>(R.id.mToolbar).menu.findItem(R.id.action_search)
        activity.onOptionsItemSelected(item)
        shadowOf(getMainLooper()).idle()
        return item
    }

    fun errorShown(root: View) = root.findViewById<View>(R.id.layout_error).visibility == View.VISIBLE

    fun texts(list: RecyclerView, id: Int = R.id.tvName) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun dialogMessage() = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
}

package com.lanmevex.drinking.book

import android.graphics.Color
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.ActionBar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lanmevex.drinking.book.activity.MainActivity
import com.lanmevex.drinking.book.activity.RecipeDetailActivity
import com.lanmevex.drinking.book.fragment.DetailFragment
import com.lanmevex.drinking.book.fragment.HomeFragment
import com.lanmevex.drinking.book.fragment.MenuFragment
import com.lanmevex.drinking.book.fragment.RecipesFragment
import com.lanmevex.drinking.book.utils.BundleKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainScreenTest : AppTest() {
    /**
     * Category names in the order every list is expected to show them. The positions used below
     * follow this order, so child 1 is Smoothies and child 2 is Hot drinks.
     */
    private val categories = listOf("Cocktails", "Smoothies", "Hot drinks")

    private fun title(main: MainActivity) = main.findViewById<TextView>(R.id.toolbarTitle).text.toString()

    /**
     * Several views share the id mRecyclerView, and findViewById returns the first match it meets.
     * Each list is therefore looked up inside its own container: the drawer's list here, and the
     * grid through its fragment. The header is the first match the activity meets.
     */
    private fun drawer(main: MainActivity) = main.findViewById<View>(R.id.fragment_navigation_drawer)

    private fun drawerList(main: MainActivity) = drawer(main).findViewById<RecyclerView>(R.id.mRecyclerView)

    @Test
    fun startShowsToolbarTabsAndDrawer() {
        val main = startMain()
        assertEquals(main.getString(R.string.app_name), title(main))
        val home = main.supportFragmentManager.findFragmentById(R.id.child_fragment_container)
        assertTrue(home is HomeFragment)
        val tabs = listOf(R.id.tvTop, R.id.tvCategory, R.id.tvShoppingList, R.id.tvFavorites)
        // The labels are read in tab order. Shopping list, the third label, is pager item 2 below.
        assertEquals(listOf("Home", "Categories", "Shopping list", "Favorites"),
            tabs.map { home!!.requireView().findViewById<TextView>(it).text.toString() })
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_navigation_drawer) is MenuFragment)
    }

    @Test
    fun categoriesFillDrawerGridAndHeaderListOnce() {
        val main = startMain()
        val grid = main.supportFragmentManager.fragments.first { it is RecipesFragment }
            .requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val lists = listOf(drawerList(main), grid, main.findViewById(R.id.mRecyclerView))
        // The test waits for at least three rows and then compares with exactly three names, which
        // shows that no list got a category twice.
        waitFor { lists.all { it.childCount >= 3 } }
        lists.forEach { assertEquals(categories, texts(it)) }
    }

    @Test
    fun withoutServerTheErrorPanelShowsAndRetryLoads() {
        // Stopping the server with no delay makes the first category request fail, so the drawer
        // shows its error panel with the message_get_category_error text.
        server.stop(0)
        val main = startMain()
        waitFor { errorShown(drawer(main)) }
        assertEquals(main.getString(R.string.message_get_category_error),
            drawer(main).findViewById<TextView>(R.id.tvErrorMessage).text.toString())
        // The server has to be back before the retry click, or the retry would fail the same way.
        // After the retry, the drawer gets its three categories and hides layout_error.
        startServer()
        drawer(main).findViewById<View>(R.id.btnRetry).performClick()
        waitFor { drawerList(main).childCount == 3 }
        assertEquals(View.GONE, drawer(main).findViewById<View>(R.id.layout_error).visibility)
    }

    @Test
    fun aNotFoundAnswerShowsItsMessage() {
        // Requests now go under /missing/, a path that RecipeServer.handle does not know. It
        // answers 404 with "Not found: " plus the path, and the drawer shows that body as it is.
        setBaseUrl(baseUrl + "missing/")
        val main = startMain()
        waitFor { errorShown(drawer(main)) }
        assertEquals("Not found: /missing/categories", drawer(main).findViewById<TextView>(R.id.tvErrorMessage).text.toString())
    }

    @Test
    fun tabsSwitchPagesColoursTitleAndHeader() {
        val main = startMain()
        val home = main.supportFragmentManager.findFragmentById(R.id.child_fragment_container)!!.requireView()
        val pager = home.findViewById<ViewPager>(R.id.vpCategory)
        // Shopping list is pager item 2. The selected label turns color_bottom while the others
        // are white, the title is the upper-case label, and the header image and header list are
        // hidden.
        home.findViewById<View>(R.id.layoutShoppingList).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals("SHOPPING LIST", title(main))
        assertEquals(main.getColor(R.color.color_bottom), home.findViewById<TextView>(R.id.tvShoppingList).currentTextColor)
        assertEquals(Color.WHITE, home.findViewById<TextView>(R.id.tvTop).currentTextColor)
        assertEquals(View.GONE, main.findViewById<View>(R.id.imvTopToolbar).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.mRecyclerView).visibility)
        // Setting the pager directly, with no tab click, still brings back the home title and
        // header. So these follow the pager's page, not only the tab clicks.
        pager.currentItem = 0
        assertEquals("DRINKS RECIPE BOOK", title(main))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.imvTopToolbar).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mRecyclerView).visibility)
    }

    @Test
    fun aCategoryShowsItsRecipesAndBackReturnsHome() {
        val main = startMain()
        waitFor { drawerList(main).childCount == 3 }
        // Child 1 of the drawer list is Smoothies, which opens a DetailFragment listing its three
        // recipes in the server's order.
        drawerList(main).getChildAt(1).performClick()
        shadowOf(getMainLooper()).idle()
        val detail = main.supportFragmentManager.findFragmentById(R.id.child_fragment_container)
        assertTrue(detail is DetailFragment)
        val recipes = detail!!.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { recipes.childCount == 3 }
        assertEquals(listOf("Banana Smoothie", "Berry Smoothie", "Green Smoothie"), texts(recipes))
        assertEquals("Smoothies", title(main))
        assertEquals(View.GONE, main.findViewById<View>(R.id.imvTopToolbar).visibility)
        // While a category is open, the toolbar shows the up arrow and the drawer is locked
        // closed; going back undoes both.
        assertTrue(main.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        val drawerLayout = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(GravityCompat.START))

        // Banana Smoothie is the first Smoothies recipe, with id 201.
        recipes.getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(RecipeDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("201", intent.getStringExtra(BundleKeys.recipeIdKey()))

        val toolbar = main.findViewById<Toolbar>(R.id.mToolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is HomeFragment)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.imvTopToolbar).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mRecyclerView).visibility)
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(GravityCompat.START))
    }

    @Test
    fun theHeaderListAndTheGridOpenCategoriesToo() {
        val main = startMain()
        val header = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        val grid = main.supportFragmentManager.fragments.first { it is RecipesFragment }
            .requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // The header's child 2 is Hot drinks, whose first recipe is Hot Chocolate; the grid's
        // child 0 is Cocktails, whose first recipe is Mojito.
        for ((list, position, first) in listOf(Triple(header, 2, "Hot Chocolate"), Triple(grid, 0, "Mojito"))) {
            waitFor { list.childCount == 3 }
            list.getChildAt(position).performClick()
            shadowOf(getMainLooper()).idle()
            val recipes = main.supportFragmentManager.findFragmentById(R.id.child_fragment_container)!!
                .requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            waitFor { recipes.childCount == 3 }
            assertEquals(first, texts(recipes)[0])
            // Going back home before the next pass is needed: the header is hidden while a
            // category is open, and both lists live on the home screen.
            main.onBackPressed()
            shadowOf(getMainLooper()).idle()
        }
    }

    @Test
    fun aRecreatedActivityKeepsItsScreensAndBackNavigation() {
        // The activity is built directly instead of through startMain, so that the controller is
        // kept for recreate below.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { drawerList(controller.get()).childCount == 3 }
        drawerList(controller.get()).getChildAt(1).performClick()
        shadowOf(getMainLooper()).idle()
        // Recreating the activity with a category open must restore both fragments of the child
        // container, home first. Back must then show home again rather than leaving it hidden.
        val main = controller.recreate().get()
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf(HomeFragment::class.java, DetailFragment::class.java),
            main.supportFragmentManager.fragments.filter { it.id == R.id.child_fragment_container }.map { it.javaClass })
        main.onBackPressed()
        shadowOf(getMainLooper()).idle()
        val home = main.supportFragmentManager.findFragmentById(R.id.child_fragment_container)!!
        assertTrue(home is HomeFragment && !home.isHidden)
        // A bookmark made after recreation still reaches the new activity's favourites count.
        tapMenuItem(openRecipe("101"))
        assertEquals("1", main.findViewById<TextView>(R.id.tvFavCount).text.toString())
    }

    @Test
    fun aListWhoseViewIsMadeAgainShowsEachCategoryOnce() {
        val main = startMain()
        val fm = main.supportFragmentManager
        // Only the RecipesFragment and MenuFragment pages inside the ViewPager are taken.
        // Detaching and attaching them destroys and recreates their views.
        val pages = fm.fragments.filter { it.id == R.id.vpCategory && (it is RecipesFragment || it is MenuFragment) }
        fm.beginTransaction().apply { pages.forEach { detach(it) } }.commitNow()
        fm.beginTransaction().apply { pages.forEach { attach(it) } }.commitNow()
        for (page in pages) {
            waitFor { page.requireView().findViewById<View>(R.id.loadingDialog).visibility == View.GONE }
            // Three items after the view is made again shows that the reloaded categories replaced
            // the old ones rather than being added to them.
            assertEquals(3, page.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount)
        }
    }

    @Test
    fun imagePathsStartingWithWwwLoadOverHttps() {
        serve(wwwData)
        val main = startMain()
        val header = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        val grid = main.supportFragmentManager.fragments.first { it is RecipesFragment }
            .requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // Each list expects one row from wwwData, and that row's image path, which starts with
        // www, is loaded over https.
        waitFor { header.childCount == 1 && grid.childCount == 1 }
        for (list in listOf(header, grid)) {
            assertEquals("https://www.example.com/teas.png", imageUrl(list.getChildAt(0).findViewById(R.id.civImage)))
        }
    }
}

/*
 * Checks the Favorites and Shopping list pages of the home screen against what recipe detail
 * screens save. Bookmarks taken in detail screens become rows of the Favorites page and the number
 * in tvFavCount. A row opens its recipe in RecipeDetailActivity, and its delete icon removes it
 * from both the page and the count. The Shopping list page shows one row per saved list, with the
 * recipe name above its ingredient lines.
 */
package com.lanmevex.drinking.book

import android.os.Looper.getMainLooper
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmevex.drinking.book.activity.MainActivity
import com.lanmevex.drinking.book.activity.RecipeDetailActivity
import com.lanmevex.drinking.book.fragment.FavoritesFragment
import com.lanmevex.drinking.book.fragment.ShoppingListFragment
import com.lanmevex.drinking.book.utils.BundleKeys
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomePagesTest : AppTest() {

    /**
     * Returns the root view of the first fragment of type T. The callers cast it, so they rely on
     * these pages' root view being the list itself, and first throws when no such fragment is
     * attached.
     */
    private inline fun <reified T> page(main: MainActivity) =
        main.supportFragmentManager.fragments.first { it is T }.requireView()

    private fun favCount(main: MainActivity) = main.findViewById<TextView>(R.id.tvFavCount).text.toString()

    @Test
    fun favouritesCountAndPageFollowTheBookmarks() {
        val main = startMain()
        assertEquals("0", favCount(main))
        // Bookmarks recipe 101 and then 201, and the page lists them in that order: Mojito, then
        // Banana Smoothie.
        tapMenuItem(openRecipe("101"))
        tapMenuItem(openRecipe("201"))
        val favourites = page<FavoritesFragment>(main) as RecyclerView
        waitFor { favourites.childCount == 2 }
        assertEquals("2", favCount(main))
        assertEquals(listOf("Mojito", "Banana Smoothie"), texts(favourites, R.id.tv_name))

        // Row 1 is Banana Smoothie, so the started intent carries id 201.
        favourites.getChildAt(1).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(RecipeDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("201", intent.getStringExtra(BundleKeys.recipeIdKey()))

        // Deleting row 0 removes Mojito, which takes the count from 2 to 1.
        favourites.getChildAt(0).findViewById<android.view.View>(R.id.imv_delete).performClick()
        waitFor { favourites.childCount == 1 }
        assertEquals("1", favCount(main))
        assertEquals(listOf("Banana Smoothie"), texts(favourites, R.id.tv_name))
    }

    @Test
    fun shoppingListPageShowsTheSavedList() {
        val main = startMain()
        val detail = openRecipe("302")
        detail.findViewById<android.view.View>(R.id.btnAddToShoppingList).performClick()
        shadowOf(getMainLooper()).idle()
        val list = page<ShoppingListFragment>(main) as ListView
        assertEquals(1, list.adapter.count)
        // Builds row 0 straight from the adapter, so the check does not depend on the ListView
        // having laid out its rows.
        val row = list.adapter.getView(0, null, list)
        assertEquals("Chai Latte", row.findViewById<TextView>(android.R.id.text1).text.toString())
        // No ingredient was checked, so the whole recipe is saved, and each of its lines is shown
        // on its own line of text.
        assertEquals("1 cup water\n1 cup milk\n2 tsp black tea\n1 cinnamon stick\n3 cardamom pods\nSugar to taste",
            row.findViewById<TextView>(android.R.id.text2).text.toString())
    }

    @Test
    fun aFavouriteWhoseImageStartsWithWwwLoadsOverHttps() {
        serve(wwwData)
        tapMenuItem(openRecipe("901"))
        // The main screen starts after the bookmark, so its Favorites page is built with recipe
        // 901 already saved.
        val favourites = page<FavoritesFragment>(startMain()) as RecyclerView
        waitFor { favourites.childCount == 1 }
        assertEquals("https://www.example.com/tea.png", imageUrl(favourites.getChildAt(0).findViewById(R.id.imvRecipe)))
    }
}

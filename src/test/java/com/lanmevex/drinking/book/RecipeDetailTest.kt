/*
 * Tests RecipeDetailActivity on recipes from the server. It covers the name and description, the
 * WebView tabs for time, directions and nutrition, the ingredient checkboxes and the error panel
 * with its retry. It also covers bookmarking through the toolbar item, whose icon swaps between
 * ic_save and ic_close. A bookmarked recipe opens again with the server stopped. The shopping list
 * button saves the checked ingredient lines, or all of them when none is checked.
 */
package com.lanmevex.drinking.book

import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmevex.drinking.book.activity.RecipeDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RecipeDetailTest : AppTest() {
    /**
     * Mojito's five ingredient lines, in the order the checkboxes show them.
     */
    private val mojito = listOf("2 oz white rum", "1 lime", "8 mint leaves", "2 tsp sugar", "Soda water")

    private fun ingredients(detail: RecipeDetailActivity): RecyclerView {
        val list = detail.findViewById<RecyclerView>(R.id.mRecyclerViewIngredient)
        waitFor { list.childCount > 0 }
        return list
    }

    /**
     * WebViews draw nothing under Robolectric, so the HTML last passed to loadDataWithBaseURL is
     * read from the shadow instead.
     */
    private fun html(detail: RecipeDetailActivity, id: Int) =
        shadowOf(detail.findViewById<WebView>(id)).lastLoadDataWithBaseURL.data

    /**
     * The resource the bookmark item's icon was made from tells which of ic_save and ic_close is
     * shown.
     */
    private fun iconId(detail: RecipeDetailActivity) =
        shadowOf(detail.findViewById<androidx.appcompat.widget.Toolbar>(R.id.mToolbar).menu
            .findItem(R.id.action_search).icon).createdFromResId

    @Test
    fun detailShowsTheRecipeAndItsTabs() {
        val detail = openRecipe("101")
        assertEquals("Mojito", detail.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("A fresh Cuban highball of rum, lime and mint.", detail.findViewById<TextView>(R.id.tvDescription).text.toString())
        assertTrue(html(detail, R.id.wvTime).contains("5 min"))
        assertEquals(mojito, texts(ingredients(detail), R.id.cbIngredient))
        // Directions and nutrition share the wvDetails WebView, and each tab click loads its own
        // text into it.
        detail.findViewById<View>(R.id.tvDirection).performClick()
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.wvDetails).visibility)
        assertTrue(html(detail, R.id.wvDetails).contains("Muddle the mint"))
        detail.findViewById<View>(R.id.tvNutrition).performClick()
        assertTrue(html(detail, R.id.wvDetails).contains("About 160 kcal"))
    }

    @Test
    fun withoutServerTheErrorPanelShowsAndRetryLoads() {
        server.stop(0)
        val detail = openRecipe("102")
        // The error panel is checked at once, with no waiting, right after the detail screen opens
        // without a server.
        assertTrue(errorShown(detail.window.decorView))
        startServer()
        detail.findViewById<View>(R.id.btnRetry).performClick()
        waitFor { detail.findViewById<TextView>(R.id.tvName).text.isNotEmpty() }
        assertEquals("Margarita", detail.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.layout_error).visibility)
    }

    @Test
    fun bookmarkSavesThenAsksAndDeletes() {
        val detail = openRecipe("103")
        assertEquals(R.drawable.ic_save, iconId(detail))
        tapMenuItem(detail)
        assertTrue(app.detailStore().isBookmarked("103"))
        // After saving, the icon turns to ic_close, and the next tap deletes instead of saving.
        assertEquals(R.drawable.ic_close, iconId(detail))
        assertEquals(detail.getString(R.string.message_add_bookmark_success), ShadowToast.getTextOfLatestToast())

        // Deleting asks first; only the positive button removes the bookmark and brings back
        // ic_save.
        tapMenuItem(detail)
        assertEquals(detail.getString(R.string.message_delete_recipe), dialogMessage())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(app.detailStore().isBookmarked("103"))
        assertEquals(R.drawable.ic_save, iconId(detail))
    }

    @Test
    fun aSavedRecipeOpensWithoutTheServer() {
        tapMenuItem(openRecipe("301"))
        // The server stops only after 301 is saved, so the second open can only take its name and
        // four ingredient rows from the saved copy.
        server.stop(0)
        val saved = openRecipe("301")
        assertEquals("Hot Chocolate", saved.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(4, ingredients(saved).childCount)
    }

    @Test
    fun shoppingListSavesTheCheckedIngredientsOrAll() {
        val detail = openRecipe("101")
        // Only row 1, "1 lime", is checked, so the saved list holds just that line.
        ingredients(detail).getChildAt(1).findViewById<CheckBox>(R.id.cbIngredient).performClick()
        detail.findViewById<View>(R.id.btnAddToShoppingList).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(detail.getString(R.string.message_add_shopping_list_success), dialogMessage())
        assertEquals("1 lime", app.detailStore().shoppingLists().single().ingredient)

        val other = openRecipe("202")
        ingredients(other)
        other.findViewById<View>(R.id.btnAddToShoppingList).performClick()
        // With nothing checked, every line of recipe 202 is saved, joined by "__" in the store.
        // The Shopping list page shows such lines one per line of text.
        assertEquals("1 cup mixed berries__1/2 cup yogurt__1/2 cup apple juice",
            app.detailStore().shoppingLists().single { it.recipe_id == 202 }.ingredient)
    }

    @Test
    fun aRecipeWithoutIngredientLinesShowsWithItsWwwImage() {
        serve(wwwData)
        val detail = openRecipe("901")
        // Recipe 901 from wwwData has no ingredient lines, yet it opens without the error panel,
        // and its www image path loads over https.
        assertFalse(errorShown(detail.window.decorView))
        assertEquals("Green Tea", detail.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("https://www.example.com/tea.png", imageUrl(detail.findViewById(R.id.imageView)))
    }
}

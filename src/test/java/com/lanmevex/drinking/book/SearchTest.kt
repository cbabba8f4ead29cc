/*
 * Opens search from the main screen's menu item and checks that typed text lists the recipes whose
 * names hold it. Here "smoothie" matches three names written with a capital S, text that matches
 * nothing empties the list, and a result opens RecipeDetailActivity with its id.
 */
package com.lanmevex.drinking.book

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lanmevex.drinking.book.activity.RecipeDetailActivity
import com.lanmevex.drinking.book.activity.SearchActivity
import com.lanmevex.drinking.book.utils.BundleKeys
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

    @Test
    fun searchListsTheMatchingRecipesAndOpensOne() {
        val main = startMain()
        tapMenuItem(main)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, opened.component!!.className)
        // Robolectric only records the started intent, so SearchActivity is built from that intent
        // here.
        val search = Robolectric.buildActivity(SearchActivity::class.java, opened).setup().get()
        val field = search.findViewById<EditText>(R.id.etSearch)
        val results = search.findViewById<RecyclerView>(R.id.mRecyclerView)

        field.setText("smoothie")
        waitFor { results.childCount == 3 }
        assertEquals(listOf("Banana Smoothie", "Berry Smoothie", "Green Smoothie"), texts(results))
        field.setText("zzz")
        // With no match there are no rows to count, so the adapter's item count is watched
        // instead.
        waitFor { results.adapter!!.itemCount == 0 }
        field.setText("Mojito")
        waitFor { results.childCount == 1 }
        results.getChildAt(0).performClick()
        val intent = shadowOf(search).nextStartedActivity
        assertEquals(RecipeDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("101", intent.getStringExtra(BundleKeys.recipeIdKey()))
    }
}

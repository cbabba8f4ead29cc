package com.lanmevex.drinking.book

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmevex.drinking.book.fragment.HomeFragment
import com.lanmevex.drinking.book.fragment.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainScreenTest : AppTest() {

    @Test
    fun startShowsToolbarTabsAndDrawer() {
        val main = startMain()
        assertEquals(main.getString(R.string.app_name), main.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        val home = main.supportFragmentManager.findFragmentById(R.id.child_fragment_container)
        assertTrue(home is HomeFragment)
        val tabs = listOf(R.id.tvTop, R.id.tvCategory, R.id.tvShoppingList, R.id.tvFavorites)
        assertEquals(listOf("Home", "Categories", "Shopping list", "Favorites"),
            tabs.map { home!!.requireView().findViewById<TextView>(it).text.toString() })
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_navigation_drawer) is MenuFragment)
    }
}

/*
 * Shows the DetailStore's shopping lists in a two-line ListView. The adapter is rebuilt when the
 * view is created and on each shopping-list event posted while the view exists.
 */
package com.lanmevex.drinking.book.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SimpleAdapter
import com.lanmevex.drinking.book.BaseFragment
import com.lanmevex.drinking.book.MyAppication
import com.lanmevex.drinking.book.custom.DataChangeNotifier

/** Home page 2: each saved shopping list, its recipe's name over its ingredients. */
class ShoppingListFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
        subscribeWhileViewed {
            if (it == DataChangeNotifier.shoppingListEvent()) refresh()
        }
    }

    private fun refresh() {
        val listView = view as? ListView ?: return
        val rows = MyAppication.instance()!!.detailStore().shoppingLists().map {
            // Ingredient lines are saved joined by "__", and replacing that with newlines shows
            // one ingredient per line: "Ice__Lime" becomes "Ice" over "Lime".
            mapOf("name" to it.name, "ingredients" to it.ingredient?.replace("__", "\n"))
        }
        // Each refresh sets a new adapter, which replaces all of the old rows at once.
        listView.adapter = SimpleAdapter(
            requireContext(), rows, android.R.layout.simple_list_item_2,
            arrayOf("name", "ingredients"), intArrayOf(android.R.id.text1, android.R.id.text2)
        )
    }
}

/*
 * Shows the bookmarked details from the app's DetailStore in a RecyclerView built in code. refresh
 * rereads the whole store into details, the list the adapter shares. It runs when the view is
 * created and on each favorites-count event posted while the view exists. A delete writes to the
 * store and posts that event, which in turn triggers refresh here and reaches every other
 * subscriber.
 */
package com.lanmevex.drinking.book.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmevex.drinking.book.BaseActivity
import com.lanmevex.drinking.book.BaseFragment
import com.lanmevex.drinking.book.MyAppication
import com.lanmevex.drinking.book.adapter.RecipeDetailAdapter
import com.lanmevex.drinking.book.custom.DataChangeNotifier
import com.lanmevex.drinking.book.custom.DetailActionListener
import com.lanmevex.drinking.book.model.Detail

/** Home page 3: the saved recipes; a tap opens one, its delete icon removes it. */
class FavoritesFragment : BaseFragment() {
    private val details = ArrayList<Detail>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = RecipeDetailAdapter(requireActivity(), details, object : DetailActionListener {
                override fun onItemClick(position: Int) = (activity as BaseActivity).openRecipe(details[position].id)

                override fun onDeleteClick(position: Int) {
                    // The row is not removed from the list here; the posted event makes refresh
                    // reload the list from the store.
                    MyAppication.instance()!!.detailStore().deleteDetail(details[position].id!!)
                    DataChangeNotifier.bus().post(DataChangeNotifier.bookmarkEvent())
                }
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
        subscribeWhileViewed {
            if (it == DataChangeNotifier.favCountChangedId()) refresh()
        }
    }

    private fun refresh() {
        // Returns while no view exists, so an event arriving at that time changes nothing.
        val list = view as? RecyclerView ?: return
        details.clear()
        details.addAll(MyAppication.instance()!!.detailStore().details())
        list.adapter?.notifyDataSetChanged()
    }
}

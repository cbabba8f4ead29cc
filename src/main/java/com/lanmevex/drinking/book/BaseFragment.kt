package com.lanmevex.drinking.book

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.lanmevex.drinking.book.custom.DataChangeNotifier

/** The app's fragments: server loads whose answers reach the fragment while it has its view. */
open class BaseFragment : Fragment(), View.OnClickListener {

    /** GETs url: onLoadStart (when showLoading), then onLoadSuccess or onLoadError. */
    fun load(url: String, showLoading: Boolean) {
        if (showLoading) onLoadStart(url)
        HttpLoader.get(url) { data, message, code ->
            if (view != null) {
                if (data != null) onLoadSuccess(url, data) else onLoadError(url, message, code)
            }
        }
    }

    /** Hands onEvent each event id that DataChangeNotifier posts, until this fragment's view is destroyed. */
    fun subscribeWhileViewed(onEvent: (Int?) -> Unit) {
        val unsubscribe = DataChangeNotifier.instance()?.events()?.subscribe(onEvent) ?: return
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) unsubscribe()
        })
    }

    open fun onLoadStart(url: String) {}

    open fun onLoadSuccess(url: String, data: String) {}

    open fun onLoadError(url: String, errorMessage: String, statusCode: Int) {}

    override fun onClick(v: View) {}
}

package com.lanmevex.drinking.book

import android.view.View
import androidx.fragment.app.Fragment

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

    open fun onLoadStart(url: String) {}

    open fun onLoadSuccess(url: String, data: String) {}

    open fun onLoadError(url: String, errorMessage: String, statusCode: Int) {}

    override fun onClick(v: View) {}
}

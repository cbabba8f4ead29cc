package com.lanmevex.drinking.book

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.lanmevex.drinking.book.activity.RecipeDetailActivity
import com.lanmevex.drinking.book.utils.BundleKeys

/** The app's activities: opening screens, messages and server requests. */
open class BaseActivity : AppCompatActivity(), View.OnClickListener {

    fun openActivity(activityClass: Class<*>) = startActivity(Intent(this, activityClass))

    fun openRecipe(recipeId: String?) =
        startActivity(Intent(this, RecipeDetailActivity::class.java).putExtra(BundleKeys.recipeIdKey(), recipeId))

    /** Loads the app's settings when the application has not. */
    fun initBase() {
        MyAppication.instance()?.let { if (it.adsModel == null) it.loadSettings() }
    }

    /** Shows the loading image in this screen's loading view. */
    fun setupBaseViews() {
        val loadingImage = findViewById<ImageView>(ViewIds.loadingImage) ?: return
        Glide.with(this).load("file:///android_asset/images/ic_loading.gif").into(loadingImage)
    }

    fun showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /** GETs url: onRequestStart (when showLoading), then onRequestSuccess or onRequestError. */
    fun request(url: String, showLoading: Boolean) {
        if (showLoading) onRequestStart(url)
        HttpLoader.get(url) { data, message, code ->
            if (!isDestroyed) {
                if (data != null) onRequestSuccess(url, data) else onRequestError(url, message, code)
            }
        }
    }

    open fun onRequestStart(url: String) {}

    open fun onRequestSuccess(url: String, data: String) {}

    open fun onRequestError(url: String, errorMessage: String, errorCode: Int) {}

    override fun onClick(v: View) {}
}

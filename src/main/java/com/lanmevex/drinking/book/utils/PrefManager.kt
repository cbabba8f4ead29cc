package com.lanmevex.drinking.book.utils

import android.content.Context
import android.preference.PreferenceManager
import com.lanmevex.drinking.book.R

/** The app's settings kept in the default preferences. */
@Suppress("DEPRECATION")
object PrefManager {
    fun counterKey() = "counter"

    fun adCountKey() = "ad_count"

    fun adTimeKey() = "ad_time"

    fun baseUrlKey() = "base_url"

    fun putInt(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()

    fun getInt(context: Context, key: String) = prefs(context).getInt(key, 0)

    fun putLong(context: Context, key: String, value: Long) = prefs(context).edit().putLong(key, value).apply()

    /** The recipe server's address, ending in "/"; the string resource base_url until one is stored. */
    fun getBaseUrl(context: Context, key: String): String =
        prefs(context).getString(key, null) ?: context.getString(R.string.base_url)

    private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)
}

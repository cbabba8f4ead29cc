package com.lanmevex.drinking.book.util

import android.content.Context
import com.lanmevex.drinking.book.utils.PrefManager

/** The base URL that relative image paths are put after: the same setting as PrefManager.getBaseUrl. */
object ImageBaseUrls {
    val baseUrlKey = PrefManager.baseUrlKey()

    fun getPrefString(context: Context, key: String) = PrefManager.getBaseUrl(context, key)
}

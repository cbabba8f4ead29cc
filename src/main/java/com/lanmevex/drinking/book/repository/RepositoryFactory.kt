package com.lanmevex.drinking.book.repository

import android.content.Context
import com.lanmevex.drinking.book.utils.PrefManager
import java.net.URLEncoder

/** The recipe server's URLs, built from the base-URL setting. */
class Repository(private val base: String) {
    /** The category list. */
    fun getUrl() = base + "categories"

    fun categoryUrl(id: String?) = base + "category?id=" + URLEncoder.encode(id ?: "", "UTF-8")

    fun fetchDetail(id: String, key: String) = base + "recipe?" + key + "=" + URLEncoder.encode(id, "UTF-8")

    /** The recipes whose name holds text. */
    fun searchUrl(text: String) = base + "search?q=" + URLEncoder.encode(text, "UTF-8")
}

object RepositoryFactory {
    fun create(context: Context) = Repository(PrefManager.getBaseUrl(context, PrefManager.baseUrlKey()))
}

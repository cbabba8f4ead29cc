package com.lanmevex.drinking.book

import android.content.Context
import com.google.gson.Gson
import com.lanmevex.drinking.book.model.Detail
import com.lanmevex.drinking.book.model.ShoppingList

/** The saved recipes and shopping lists, kept on the device as JSON in the app's preferences. */
class DetailStore(context: Context) {
    private val prefs = context.getSharedPreferences("detail_store", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun details(): List<Detail> = read("details", Array<Detail>::class.java)

    fun shoppingLists(): List<ShoppingList> = read("shopping_lists", Array<ShoppingList>::class.java)

    fun isBookmarked(id: String) = getDetail(id) != null

    fun getDetail(id: String) = details().find { it.id == id }

    fun saveDetail(detail: Detail) = write("details", details().filter { it.id != detail.id } + detail)

    fun deleteDetail(id: String) = write("details", details().filter { it.id != id })

    /** A recipe's new list replaces the one saved from it before. */
    fun saveShoppingList(list: ShoppingList) =
        write("shopping_lists", shoppingLists().filter { it.recipe_id != list.recipe_id } + list)

    private fun <T> read(key: String, type: Class<Array<T>>): List<T> =
        gson.fromJson(prefs.getString(key, "[]"), type).toList()

    private fun write(key: String, items: List<Any>) = prefs.edit().putString(key, gson.toJson(items)).apply()
}

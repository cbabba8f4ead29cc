package com.lanmevex.drinking.book.model

/** The ingredients saved from one recipe, joined with "__". */
class ShoppingList {
    var recipe_id: Int = 0
    var name: String? = null
    var ingredient: String? = null
}

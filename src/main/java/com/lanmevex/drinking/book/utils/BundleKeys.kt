package com.lanmevex.drinking.book.utils

/** Keys of the values handed between screens; the other BundleKeys take the recipe id key from here. */
object BundleKeys {
    fun flagKey() = "flag"

    fun recipeIdKey() = "recipe_id"

    /** The name of the query parameter that carries a recipe's id to the server. */
    fun detailIdKey() = "id"
}

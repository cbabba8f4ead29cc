package com.lanmevex.drinking.book.model

/** One ingredient line of a recipe and whether the user checked it. */
class Ingredient {
    var ingredient: String? = null
    var check: Boolean = false
}

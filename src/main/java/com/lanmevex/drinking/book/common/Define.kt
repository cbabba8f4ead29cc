package com.lanmevex.drinking.book.common

object Define {
    /** The toolbar title of each home page, in page order; page 0 shows the app name. */
    val TITLES = arrayOf("Drinks Recipe Book", "Categories", "Shopping list", "Favorites")
}

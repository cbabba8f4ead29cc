package com.lanmevex.drinking.book.model

/** One category or recipe as the server lists it: {id, name, image}. */
class Recipe {
    var id: String? = null
    var name: String? = null
    var image: String? = null
}

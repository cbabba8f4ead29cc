package com.lanmevex.drinking.book.model

/** One recipe's detail; listTp holds the ingredient lines joined with "__". */
class Detail {
    var id: String? = null
    var name: String? = null
    var imageDetail: String? = null
    var ingredients: String? = null
    var directions: String? = null
    var description: String? = null
    var time: String? = null
    var nutrition: String? = null
    var listTp: String? = null
}

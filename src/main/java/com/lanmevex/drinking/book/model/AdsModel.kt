package com.lanmevex.drinking.book.model

/** The ads part of the app's settings: the startup message, the ad flag and the footer ad id. */
class AdsModel {
    var msg: Msg? = null
    var ads: Boolean = false
    var footerId: String? = null

    /** A message shown once at start; confirming it opens the store page of pkg. */
    class Msg {
        var msg: String? = null
        var btnPos: String? = null
        var btnNega: String? = null
        var pkg: String? = null
    }
}

package com.lanmevex.drinking.book.model

/** The app's settings file in assets (settings.json). */
class Settings {
    var adsModel: AdsModel? = null
    var isTimerEnabled: Boolean = false
    var timerMinutes: Int = 0
}

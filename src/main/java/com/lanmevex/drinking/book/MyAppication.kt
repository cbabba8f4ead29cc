package com.lanmevex.drinking.book

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.lanmevex.drinking.book.custom.DataChangeNotifier
import com.lanmevex.drinking.book.model.AdsModel
import com.lanmevex.drinking.book.model.Settings

class MyAppication : Application() {
    var adsModel: AdsModel? = null
    var isTimerEnabled: Boolean = false
    var timerMinutes: Int = 0
    private var store: DetailStore? = null
    val notifier = DataChangeNotifier()

    /** Called when a reward ad ends. */
    interface RewardListener {
        fun onRewardGranted()
        fun onRewardDismissed()
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        loadSettings()
    }

    /** Reads adsModel, isTimerEnabled and timerMinutes from the settings file in assets. */
    fun loadSettings() {
        val settings = assets.open("settings.json").reader().use { Gson().fromJson(it, Settings::class.java) }
        adsModel = settings.adsModel
        isTimerEnabled = settings.isTimerEnabled
        timerMinutes = settings.timerMinutes
    }

    fun detailStore(): DetailStore = store ?: DetailStore(this).also { store = it }

    fun footerID() = adsModel?.footerId

    fun isAdsEnabled() = adsModel?.ads == true

    // The ad SDK is a stand-in here (stubs/ads): nothing to start, no reward ad is ever ready,
    // and one asked for anyway is dismissed at once.
    fun initAds(context: Context) {}

    fun isRewardReady() = false

    fun showRewardAd(listener: RewardListener) = listener.onRewardDismissed()

    companion object {
        var instance: MyAppication? = null

        fun instance() = instance
    }
}

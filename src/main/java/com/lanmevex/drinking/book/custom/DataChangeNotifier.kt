package com.lanmevex.drinking.book.custom

import com.lanmevex.drinking.book.MyAppication
import com.lanmevex.drinking.book.model.Recipe

/**
 * The app's changes, handed from the screen that makes them to the screens that show them. One
 * lives as long as the application.
 */
class DataChangeNotifier {
    private val data = Data()
    private val events = Events()

    /** The category list: each waiting listener gets the next published list once, then is dropped. */
    class Data {
        private val waiting = ArrayList<(List<Recipe>?) -> Unit>()

        fun subscribeOnce(listener: (List<Recipe>?) -> Unit) {
            waiting.add(listener)
        }

        fun publish(list: List<Recipe>) {
            val listeners = ArrayList(waiting)
            waiting.clear()
            listeners.forEach { it(list) }
        }
    }

    /** Event ids, each handed to every subscriber. */
    class Events {
        private val subscribers = ArrayList<(Int?) -> Unit>()

        /** The function returned removes the subscriber again. */
        fun subscribe(subscriber: (Int?) -> Unit): () -> Unit {
            subscribers.add(subscriber)
            return { subscribers.remove(subscriber) }
        }

        fun post(event: Int) = ArrayList(subscribers).forEach { it(event) }
    }

    fun getData() = data

    fun events() = events

    companion object {
        fun getInstance() = MyAppication.instance()?.notifier

        fun instance() = getInstance()

        fun bus() = instance()!!.events

        fun favCountChangedId() = 1

        fun bookmarkEvent() = favCountChangedId()

        fun shoppingListEvent() = 2
    }
}

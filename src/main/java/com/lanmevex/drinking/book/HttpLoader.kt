package com.lanmevex.drinking.book

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** One HTTP GET off the main thread, its answer handed back on the main thread. */
object HttpLoader {
    private val main = Handler(Looper.getMainLooper())

    /**
     * onDone gets the body of a 2xx answer; else null, the error's message (the answer's body, or
     * what went wrong when none came) and its status code (0 without an answer).
     */
    fun get(url: String, onDone: (data: String?, message: String, code: Int) -> Unit) {
        Thread {
            var data: String? = null
            var message = ""
            var code = 0
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                code = connection.responseCode
                val ok = code in 200..299
                val body = (if (ok) connection.inputStream else connection.errorStream)
                    ?.bufferedReader()?.use { it.readText() } ?: ""
                if (ok) data = body else message = body.ifEmpty { connection.responseMessage ?: "HTTP $code" }
                connection.disconnect()
            } catch (e: IOException) {
                message = e.toString()
            }
            main.post { onDone(data, message, code) }
        }.start()
    }
}

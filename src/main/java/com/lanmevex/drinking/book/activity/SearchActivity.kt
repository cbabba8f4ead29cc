/*
 * Each edit of the search box builds a search URL from the stored base URL and requests it through
 * BaseActivity.request, which shows the loading view. The answer is parsed as a JSON array of
 * Recipe into the list that the adapter reads. Each answer is checked against lastUrl, so a slower
 * answer to older text is dropped. On error the error layout appears, and its retry button reruns
 * the search for the current text.
 */
package com.lanmevex.drinking.book.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lanmevex.drinking.book.BaseActivity
import com.lanmevex.drinking.book.R
import com.lanmevex.drinking.book.ViewIds
import com.lanmevex.drinking.book.adapter.CategoryItemAdapter
import com.lanmevex.drinking.book.custom.ItemClickListener
import com.lanmevex.drinking.book.model.Recipe
import com.lanmevex.drinking.book.repository.RepositoryFactory

/** Lists the server's recipes whose name holds the typed text; a tap opens the recipe. */
class SearchActivity : BaseActivity() {
    private val recipes = ArrayList<Recipe>()

    /** Only the answer to the latest text is shown. */
    private var lastUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        findViewById<RecyclerView>(ViewIds.mRecyclerView).run {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = CategoryItemAdapter(this@SearchActivity, recipes, object : ItemClickListener {
                // position indexes recipes, the same list the adapter shows, so it stays valid
                // until the next accepted answer replaces that list.
                override fun onItemClick(position: Int) = openRecipe(recipes[position].id)
            })
        }
        findViewById<EditText>(R.id.etSearch).doAfterTextChanged { search() }
        findViewById<Button>(ViewIds.retryButton).setOnClickListener(this)
        setupBaseViews()
    }

    private fun search() {
        // The repository is rebuilt on each search, so a changed base URL setting takes effect at
        // once. An empty box still sends a request, with q= and no text.
        val url = RepositoryFactory.create(this).searchUrl(findViewById<EditText>(R.id.etSearch).text.toString())
        lastUrl = url
        request(url, true)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.btnRetry) search()
    }

    override fun onRequestStart(url: String) {
        findViewById<View>(ViewIds.errorLayout).visibility = View.GONE
        findViewById<View>(ViewIds.loadingDialog).visibility = View.VISIBLE
    }

    override fun onRequestSuccess(url: String, data: String) {
        // Typing "ab" sends two requests. If the answer for "a" arrives after the one for "ab",
        // its URL differs from lastUrl and it is ignored, so the loading view stays with the
        // latest request.
        if (url != lastUrl) return
        findViewById<View>(ViewIds.loadingDialog).visibility = View.GONE
        // The list is cleared before adding, so it holds only this answer's recipes.
        recipes.clear()
        recipes.addAll(Gson().fromJson(data, Array<Recipe>::class.java))
        findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onRequestError(url: String, errorMessage: String, errorCode: Int) {
        if (url != lastUrl) return
        findViewById<View>(ViewIds.loadingDialog).visibility = View.GONE
        findViewById<View>(ViewIds.errorLayout).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.errorText).text = getString(R.string.title_load_data_error)
    }
}

/*
 * Shows the list from a repository URL as a three-column grid and opens a tapped entry through
 * MainActivity. initViews runs once the view exists: it styles the loading views, binds an adapter
 * to the recipes list and starts a load. The load callbacks from BaseFragment then drive the
 * loading overlay, the error layout and the list contents. Subclasses can point the screen at
 * another list by overriding url and onRecipeClick, which the initial load, retry and taps all go
 * through.
 */
package com.lanmevex.drinking.book.fragment

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanmevex.drinking.book.BaseActivity
import com.lanmevex.drinking.book.BaseFragment
import com.lanmevex.drinking.book.R
import com.lanmevex.drinking.book.ViewIds
import com.lanmevex.drinking.book.activity.MainActivity
import com.lanmevex.drinking.book.adapter.CategoryAdapter
import com.lanmevex.drinking.book.custom.ItemClickListener
import com.lanmevex.drinking.book.custom.LoadingDialog
import com.lanmevex.drinking.book.constants.BundleKeys
import com.lanmevex.drinking.book.repository.Repository
import com.lanmevex.drinking.book.repository.RepositoryFactory
import com.lanmevex.drinking.book.model.Recipe
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

open class RecipesFragment : BaseFragment() {

    /**
     * Holds the layout inflated in onCreateView.
     */
    private var rootView: View? = null
    /**
     * The adapter holds this same list. Each response replaces its contents in place, so a view
     * made again for this fragment loads it afresh.
     */
    private val recipes = ArrayList<Recipe>()

    companion object {

        // Takes no arguments, so every instance starts the same way.
        fun newInstance() = RecipesFragment()
    }

    /**
     * Shows the error layout only when no list has loaded yet. A 404 uses the server's message and
     * any other status uses the generic string.
     */
    override fun onLoadError(url: String, errorMessage: String, statusCode: Int) {
        super.onLoadError(url, errorMessage, statusCode)
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        if (recipes.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.errorLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.errorText).text =
                if (statusCode == 404) errorMessage else getString(R.string.message_get_category_error)
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.errorLayout).visibility = View.GONE
        }
    }

    override fun onLoadSuccess(url: String, data: String) {
        super.onLoadSuccess(url, data)
        // Any exception here, including a parse failure, is dropped. The empty check below still
        // decides whether the error layout shows.
        try {
            val listType = object : TypeToken<ArrayList<Recipe>>() {}.type
            val responseRecipes = Gson().fromJson<ArrayList<Recipe>>(data, listType)
            recipes.clear()
            recipes.addAll(responseRecipes)
            val adapter = requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter
            adapter?.notifyDataSetChanged()
        } catch (ignore: Exception) {
        }

        // An empty or unparsed result counts as an error and shows the generic message.
        if (recipes.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.errorLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.errorText).text =
                getString(R.string.message_get_category_error)
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.errorLayout).visibility = View.GONE
        }
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        // Notifies again after the overlay is hidden, even when parsing threw.
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.VISIBLE
    }

    /**
     * Needs the view from onCreateView, so it runs only from onViewCreated. The adapter is given
     * the recipes list itself, so later loads refill it in place.
     */
    fun initViews() {
        // Load gif loading image
        Glide.with(this).load("file:///android_asset/images/ic_loading.gif")
            .into(requireView().findViewById<ImageView>(ViewIds.loadingImage))

        // Tint the progress bar; the color is resolved with the theme on API 23 and newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<ProgressBar>(ViewIds.mProgressBar)
                .indeterminateDrawable
                .setColorFilter(
                    resources.getColor(R.color.colorPrimary, activity?.theme),
                    PorterDuff.Mode.SRC_IN
                )
        } else {
            @Suppress("DEPRECATION")
            requireView().findViewById<ProgressBar>(ViewIds.mProgressBar)
                .indeterminateDrawable
                .setColorFilter(
                    resources.getColor(R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN
                )
        }

        // Reset and disable SwipeRefresh view
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isRefreshing = false
        // Disabled, so the user cannot pull to refresh; the retry button is the only way to
        // reload.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isEnabled = false

        // Init and populate recyclerView
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).run {
            // Lays entries out in a grid three columns wide.
            layoutManager = GridLayoutManager(activity, 3)
            ViewCompat.setNestedScrollingEnabled(this, false)
            adapter = CategoryAdapter(
                activity as BaseActivity, recipes,
                object : ItemClickListener {
                    // Hands the tapped entry to onRecipeClick, which a subclass can override.
                    // position must still index the current recipes.
                    override fun onItemClick(position: Int) = onRecipeClick(recipes[position])
                }
            )
        }

        // Load default categories
        val repository = RepositoryFactory.create(activity as BaseActivity)
        // url is overridable, so a subclass changes both this first load and retry.
        load(url(repository), true)

        // Register click listener
        requireView().findViewById<Button>(ViewIds.retryButton).setOnClickListener(this)
    }

    /** The URL of the list this fragment shows: the category list. */
    protected open fun url(repository: Repository) = repository.getUrl()

    /** Shows the tapped category's recipes. */
    protected open fun onRecipeClick(recipe: Recipe) {
        // Passes the entry's id under the recipe-id key. A null name throws when the screen is
        // opened.
        val args = Bundle()
        args.putString(BundleKeys.RECIPE_ID.key(), recipe.id)
        (activity as MainActivity).showFragment(1, args, recipe.name!!)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Retry reloads from the same url used by initViews.
        if (v.id == R.id.btnRetry) { // on retry button pressed
            val repository = RepositoryFactory.create(activity as BaseActivity)
            load(url(repository), true)
        }
    }

    // Create view
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_recipes, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up only after the base class has handled the new view.
        initViews()
    }
}

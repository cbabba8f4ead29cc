/*
 * Shows one drink recipe, chosen by the recipe id passed in the intent extras. initViews takes the
 * recipe from the local detail store when it is bookmarked and otherwise requests it through the
 * repository, where onRequestSuccess parses the JSON reply into a Detail. Both paths end in
 * bindDetail, which fills the header, image, ingredient list and time view. The detail field then
 * drives the bookmark toggle, the shopping-list button and the direction and nutrition tabs, which
 * render asset HTML templates after replacing a placeholder with the recipe text. A banner ad is
 * added once when the network and ads allow it, and bookmark or shopping-list changes are posted
 * on the DataChangeNotifier bus.
 */
package com.lanmevex.drinking.book.activity

import android.content.res.AssetManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmevex.drinking.book.BaseActivity
import com.lanmevex.drinking.book.MyAppication
import com.lanmevex.drinking.book.R
import com.lanmevex.drinking.book.adapter.IngredientAdapter
import com.lanmevex.drinking.book.api.RepositoryFactory
import com.lanmevex.drinking.book.custom.ConfirmDialog
import com.lanmevex.drinking.book.custom.DataChangeNotifier
import com.lanmevex.drinking.book.custom.ItemClickListener
import com.lanmevex.drinking.book.custom.LoadingDialog
import com.lanmevex.drinking.book.model.Detail
import com.lanmevex.drinking.book.model.Ingredient
import com.lanmevex.drinking.book.model.ShoppingList
import com.lanmevex.drinking.book.utils.BundleKeys
import com.lanmevex.drinking.book.utils.NetworkUtils
import com.lanmevex.drinking.book.utils.PrefManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset
import java.util.Calendar

class RecipeDetailActivity : BaseActivity() {
    
    /**
     * Read from the intent extras in initViews. Every store lookup and fetch unwraps it with !!,
     * so it must be set before any of them runs.
     */
    private var recipeId: String? = null
    /**
     * Raw string fields from the last JSON reply; onRequestSuccess copies them into detail right
     * after parsing.
     */
    private var detailId: String? = null
    private var recipeName: String? = null
    private var imageUrl: String? = null
    private var ingredientsText: String? = null
    private var directionsText: String? = null
    private var descriptionText: String? = null
    private var timeText: String? = null
    private var nutritionText: String? = null
    private var bookmarkMenuItem: MenuItem? = null
    private var adView: AdView? = null
    /**
     * The recipe currently shown, either from the detail store or built from the network reply.
     * Bookmarking, the shopping list and the direction and nutrition tabs all read it.
     */
    private var detail: Detail? = null
    /**
     * Starts empty so that each "__" join adds a separator in front; onRequestSuccess trims the
     * first two characters once the loop ends.
     */
    private var listText: String? = ""
    /**
     * Backing rows for the ingredient RecyclerView. bindDetail appends to this list, and the
     * adapter created in initViews is given this same list.
     */
    private var ingredients: ArrayList<Ingredient> = arrayListOf()
    /**
     * Toolbar title, taken from the bound detail and written back to the title after each bookmark
     * change.
     */
    private var name: String? = ""
    
    /**
     * Shows the no-image drawable while a remote image loads and when it fails.
     */
    private val placeholderOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.ic_no_image)
        .error(R.drawable.ic_no_image)



    /**
     * Shows the content views and hides the error layout, then fills the title, ingredient rows,
     * image, description and time view from detail. Finally it decides whether the banner ad
     * should appear.
     */
    private fun bindDetail(detail: Detail?) {
        findViewById<RelativeLayout>(R.id.layout_error)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutTabView)?.visibility = View.VISIBLE
        findViewById<Button>(R.id.btnAddToShoppingList)?.visibility = View.VISIBLE
        name = detail?.name
        val toolbar = findViewById<View>(R.id.mToolbar)
        toolbar?.let {
            val toolbarTitle = it.findViewById<TextView>(R.id.toolbarTitle)
            toolbarTitle?.text = name
        }
        // Splits the joined list on "__". For example, "lime__mint__soda" adds three Ingredient
        // rows. The list is appended to, not cleared first.
        if (!detail?.listTp.isNullOrEmpty()) {
            detail?.listTp?.split("__")?.forEach { ingredient ->
                val ing = Ingredient()
                ing.ingredient = ingredient
                ingredients.add(ing)
            }
            val recycler = findViewById<RecyclerView>(R.id.mRecyclerViewIngredient)
            // When this runs from initViews, the adapter is not attached yet, so the safe call
            // skips the refresh.
            recycler?.adapter?.notifyDataSetChanged()
        }
        val imageDetail = detail?.imageDetail
        val glideRequest = if (imageDetail.isNullOrEmpty()) {
            Glide.with(this).load(R.drawable.ic_no_image)
        } else {
            // Relative image paths are resolved against the stored base URL
            val prefix = when {
                imageDetail.startsWith("http") -> ""
                imageDetail.startsWith("www.") -> "https://"
                else -> PrefManager.getBaseUrl(this, PrefManager.baseUrlKey())
            }
            Glide.with(this)
                .applyDefaultRequestOptions(placeholderOptions)
                .load(prefix + imageDetail)
        }
        glideRequest.into(findViewById<ImageView>(R.id.imageView))
        findViewById<TextView>(R.id.tvName)?.text = detail?.name ?: ""
        // An empty or null description hides the view instead of leaving a blank gap.
        if (detail?.description.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvDescription)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvDescription)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDescription)?.text = detail?.description
        }
        // The asset template carries the literal token drinks_time, which is replaced with the
        // recipe time before the HTML is loaded into the web view.
        val timeHtml = assets?.readAssetFile("json", "Detail_Time.html") + ""
        val webview = findViewById<WebView>(R.id.wvTime)
        val timeWithData = timeHtml.replace("drinks_time", detail?.time + "")
        webview?.loadDataWithBaseURL("", timeWithData, "text/html", "utf-8", "")
        // Runs after binding, so ads are only considered once content is on screen.
        updateAdVisibility()
    }

    /**
     * Builds a banner AdView with the unit id from the application, starts loading it and adds it
     * to the ad container. The caller guards on adView being null, so only one banner is created.
     */
    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        adView = AdView(this)
        adView?.adUnitId = MyAppication.instance()?.footerID()
        adView?.setAdSize(AdSize.BANNER)
        adView?.loadAd(adRequest)
        // On close, it increments the stored ad count and records the current time in
        // milliseconds, then forwards to the activity's own onAdClosed hook.
        adView?.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                val countViews = PrefManager.getInt(this@RecipeDetailActivity, PrefManager.adCountKey()) + 1
                PrefManager.putInt(this@RecipeDetailActivity, PrefManager.adCountKey(), countViews)
                PrefManager.putLong(this@RecipeDetailActivity, PrefManager.adTimeKey(), Calendar.getInstance().getTimeInMillis())
                this@RecipeDetailActivity.onAdClosed()
            }
        }
        findViewById<RelativeLayout>(R.id.adsContainer)?.addView(adView)
    }

    /**
     * Resolves the recipe, from the store or the network, and then wires up the ingredient list,
     * the web views and the click listeners.
     */
    private fun initViews() {
        val flagReward = intent?.extras?.get(BundleKeys.flagKey())
        // The mere presence of the flag extra resets the stored counter to 0; its value is never
        // read.
        if (flagReward != null) {
            PrefManager.putInt(this, PrefManager.counterKey(), 0)
        }
        recipeId = intent?.extras?.getString(BundleKeys.recipeIdKey())
        // bookmarkMenuItem is normally still null here because the menu is built later, and
        // onCreateOptionsMenu applies the same icon choice.
        if (MyAppication.instance()?.detailStore()?.isBookmarked(recipeId!!)!!) {
            detail = MyAppication.instance()?.detailStore()?.getDetail(recipeId!!)
            bindDetail(detail)
            bookmarkMenuItem?.setIcon(R.drawable.ic_close)
        } else {
            bookmarkMenuItem?.setIcon(R.drawable.ic_save)
            val repo = RepositoryFactory.provide(this)
            // The reply arrives in onRequestSuccess or onRequestError, with onRequestStart showing
            // the loading view first.
            request(repo.fetchDetail(recipeId!!, BundleKeys.detailIdKey()), true)
        }
        val recycler = findViewById<RecyclerView>(R.id.mRecyclerViewIngredient)
        recycler?.layoutManager = LinearLayoutManager(this)
        recycler?.let { ViewCompat.setNestedScrollingEnabled(it, false) }
        // The click listener is empty, so tapping an ingredient row does nothing in this class.
        recycler?.adapter = IngredientAdapter(this, ingredients, object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }
        })
        findViewById<WebView>(R.id.wvDetails)?.webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.wvDetails)?.settings?.javaScriptEnabled = true
        findViewById<WebView>(R.id.wvTime)?.webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.wvTime)?.settings?.javaScriptEnabled = true
        findViewById<View>(R.id.mToolbar)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvIngredient)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvDirection)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvNutrition)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnAddToShoppingList)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnRetry)?.setOnClickListener(this)
        setupBaseViews()
    }

    /**
     * If the recipe is bookmarked, it asks for confirmation before deleting it. Otherwise it saves
     * the current detail straight away. Either change posts a bookmark event so other screens can
     * refresh.
     */
    private fun toggleBookmark() {
        if (MyAppication.instance()?.detailStore()?.isBookmarked(recipeId!!)!!) {
            val dialog = ConfirmDialog.create(
                "", 
                getString(R.string.message_delete_recipe),
                getString(R.string.title_ok), 
                getString(R.string.title_cancel)
            )
            dialog.setConfirmListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    recipeId?.let { MyAppication.instance()?.detailStore()?.deleteDetail(it) }
                    bookmarkMenuItem?.setIcon(R.drawable.ic_save)
                    val toolbar = findViewById<View>(R.id.mToolbar)
                    toolbar?.findViewById<TextView>(R.id.toolbarTitle)?.text = name
                    DataChangeNotifier.bus().post(DataChangeNotifier.bookmarkEvent())
                }

                override fun onCancel() {}
            })
            dialog.show(supportFragmentManager, "dialog")
        } else {
            // While no detail is loaded, for example before the fetch returns, nothing is saved
            // and the icon stays as it is.
            detail?.let {
                MyAppication.instance()?.detailStore()?.saveDetail(it)
                bookmarkMenuItem?.setIcon(R.drawable.ic_close)
                val toolbar = findViewById<View>(R.id.mToolbar)
                toolbar?.findViewById<TextView>(R.id.toolbarTitle)?.text = name
                showMessage(getString(R.string.message_add_bookmark_success))
                DataChangeNotifier.bus().post(DataChangeNotifier.bookmarkEvent())
            }
        }
    }
    
    /**
     * Swaps the tab area and shopping-list button for the error layout and shows the given
     * message. btnRetry inside that layout fetches again.
     */
    fun showError(message: String) {
        findViewById<LinearLayout>(R.id.layoutTabView)?.visibility = View.GONE
        findViewById<Button>(R.id.btnAddToShoppingList)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.layout_error)?.visibility = View.VISIBLE
        // The theme-aware getColor overload exists only from API 23 (M), so older devices use the
        // deprecated form.
        findViewById<RelativeLayout>(R.id.layout_error)?.setBackgroundColor(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
            resources.getColor(R.color.color_divider, theme) 
        else 
            resources.getColor(R.color.color_divider))
        findViewById<TextView>(R.id.tvErrorMessage)?.text = message
    }

    /**
     * Hides the loading view before showing the error, so the retry button is reachable.
     */
    override fun onRequestError(url: String, errorMessage: String, errorCode: Int) {
        super.onRequestError(url, errorMessage, errorCode)
        findViewById<LoadingDialog>(R.id.loadingDialog)?.visibility = View.GONE
        showError(errorMessage)
    }

    /**
     * Parses the reply, builds a fresh Detail and binds it. getString throws if any of the eight
     * keys is missing, and that lands in the catch and shows the generic load-data error.
     * Exceptions thrown by bindDetail end up there too.
     */
    override fun onRequestSuccess(url: String, data: String) {
        super.onRequestSuccess(url, data)
        findViewById<LoadingDialog>(R.id.loadingDialog)?.visibility = View.GONE
        try {
            val json = JSONObject(data)
            detailId = json.getString("id")
            recipeName = json.getString("name")
            imageUrl = json.getString("image_detail")
            ingredientsText = json.getString("ingredients")
            directionsText = json.getString("directions")
            descriptionText = json.getString("description")
            timeText = json.getString("time")
            nutritionText = json.getString("nutrition")
            // The field must be non-null and non-empty, and its text must parse as a JSON array.
            if (!json.isNull("list_tp") && !json.get("list_tp").toString().isEmpty()) {
                // Items are joined with "__"; the leading separator is dropped afterwards
                val lines = JSONArray(json.getString("list_tp"))
                // For example, ["lime ", "mint"] builds "__lime__mint", which becomes "lime__mint"
                // after the drop. bindDetail then splits it back into two rows.
                for (i in 0 until lines.length()) {
                    val line = lines.get(i).toString().trim()
                    listText = listText + "__" + line
                }
                listText = listText?.drop(2)
            }
            detail = Detail().apply {
                id = detailId
                name = recipeName
                imageDetail = imageUrl
                ingredients = ingredientsText
                directions = directionsText
                description = descriptionText
                time = timeText
                nutrition = nutritionText
                listTp = listText
            }
            bindDetail(detail)
        } catch (e: Exception) {
            showError(getString(R.string.title_load_data_error))
        }
    }

    /**
     * Shows the loading view. Both result callbacks hide it again.
     */
    override fun onRequestStart(url: String) {
        super.onRequestStart(url)
        findViewById<LoadingDialog>(R.id.loadingDialog)?.visibility = View.VISIBLE
    }

    /**
     * Handles the toolbar tap, the three tab headers, the shopping-list button and retry.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Taps on the toolbar raise the stored counter; see incrementCounter.
            R.id.mToolbar -> incrementCounter()
            // Each tab highlights itself, greys the other two and chooses which content view is
            // visible. Only the ingredient tab shows the RecyclerView and the shopping-list
            // button.
            R.id.tvIngredient -> {
                findViewById<TextView>(R.id.tvIngredient)?.setBackgroundResource(R.drawable.bg_ingredient_active)
                findViewById<TextView>(R.id.tvDirection)?.setBackgroundResource(android.R.color.transparent)
                findViewById<TextView>(R.id.tvNutrition)?.setBackgroundResource(android.R.color.transparent)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.tvIngredient)?.setTextColor(resources.getColor(android.R.color.white, theme))
                    findViewById<TextView>(R.id.tvDirection)?.setTextColor(resources.getColor(R.color.color_filter, theme))
                    findViewById<TextView>(R.id.tvNutrition)?.setTextColor(resources.getColor(R.color.color_filter, theme))
                } else {
                    findViewById<TextView>(R.id.tvIngredient)?.setTextColor(resources.getColor(android.R.color.white))
                    findViewById<TextView>(R.id.tvDirection)?.setTextColor(resources.getColor(R.color.color_filter))
                    findViewById<TextView>(R.id.tvNutrition)?.setTextColor(resources.getColor(R.color.color_filter))
                }
                findViewById<WebView>(R.id.wvDetails)?.visibility = View.GONE
                findViewById<RecyclerView>(R.id.mRecyclerViewIngredient)?.visibility = View.VISIBLE
                findViewById<Button>(R.id.btnAddToShoppingList)?.visibility = View.VISIBLE
            }
            R.id.tvDirection -> {
                findViewById<TextView>(R.id.tvIngredient)?.setBackgroundResource(android.R.color.transparent)
                findViewById<TextView>(R.id.tvDirection)?.setBackgroundResource(R.color.color_filter)
                findViewById<TextView>(R.id.tvNutrition)?.setBackgroundResource(android.R.color.transparent)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.tvIngredient)?.setTextColor(resources.getColor(R.color.color_filter, theme))
                    findViewById<TextView>(R.id.tvDirection)?.setTextColor(resources.getColor(android.R.color.white, theme))
                    findViewById<TextView>(R.id.tvNutrition)?.setTextColor(resources.getColor(R.color.color_filter, theme))
                } else {
                    findViewById<TextView>(R.id.tvIngredient)?.setTextColor(resources.getColor(R.color.color_filter))
                    findViewById<TextView>(R.id.tvDirection)?.setTextColor(resources.getColor(android.R.color.white))
                    findViewById<TextView>(R.id.tvNutrition)?.setTextColor(resources.getColor(R.color.color_filter))
                }
                findViewById<WebView>(R.id.wvDetails)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.mRecyclerViewIngredient)?.visibility = View.GONE
                findViewById<Button>(R.id.btnAddToShoppingList)?.visibility = View.GONE
                // Rebuilds the directions HTML on every tap by replacing drinks_directions in the
                // asset template, so the view always reflects the current detail.
                val directionHtml = assets?.readAssetFile("json", "Detail_Direction.html") + ""
                val directionsWithData = directionHtml.replace("drinks_directions", detail?.directions + "")
                findViewById<WebView>(R.id.wvDetails)?.loadDataWithBaseURL("", directionsWithData, "text/html", "utf-8", "")
            }
            R.id.tvNutrition -> {
                findViewById<TextView>(R.id.tvIngredient)?.setBackgroundResource(android.R.color.transparent)
                findViewById<TextView>(R.id.tvDirection)?.setBackgroundResource(android.R.color.transparent)
                findViewById<TextView>(R.id.tvNutrition)?.setBackgroundResource(R.drawable.bg_nutrition_active)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<TextView>(R.id.tvNutrition)?.setTextColor(resources.getColor(android.R.color.white, theme))
                    findViewById<TextView>(R.id.tvDirection)?.setTextColor(resources.getColor(R.color.color_filter, theme))
                    findViewById<TextView>(R.id.tvIngredient)?.setTextColor(resources.getColor(R.color.color_filter, theme))
                } else {
                    findViewById<TextView>(R.id.tvNutrition)?.setTextColor(resources.getColor(android.R.color.white))
                    findViewById<TextView>(R.id.tvDirection)?.setTextColor(resources.getColor(R.color.color_filter))
                    findViewById<TextView>(R.id.tvIngredient)?.setTextColor(resources.getColor(R.color.color_filter))
                }
                findViewById<WebView>(R.id.wvDetails)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.mRecyclerViewIngredient)?.visibility = View.GONE
                findViewById<Button>(R.id.btnAddToShoppingList)?.visibility = View.GONE
                // Same template approach, with drinks_nutrition as the token.
                val nutritionHtml = assets?.readAssetFile("json", "Detail_Nutrition.html") + ""
                val nutritionWithData = nutritionHtml.replace("drinks_nutrition", detail?.nutrition + "")
                findViewById<WebView>(R.id.wvDetails)?.loadDataWithBaseURL("", nutritionWithData, "text/html", "utf-8", "")
            }
            R.id.btnAddToShoppingList -> {
                // Guards addToShoppingList, which unwraps the detail id and fails without a loaded
                // detail.
                if (detail != null) {
                    addToShoppingList()
                }
            }
            // Hides the error layout and issues the same fetch as initViews.
            R.id.btnRetry -> {
                findViewById<RelativeLayout>(R.id.layout_error)?.visibility = View.GONE
                val repo = RepositoryFactory.provide(this)
                request(repo.fetchDetail(recipeId!!, BundleKeys.detailIdKey()), true)
            }
        }
    }

    /**
     * The layout and support toolbar must be in place before initViews, because it looks up views
     * and attaches listeners by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.mToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        initViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // The item with id action_search serves as the bookmark toggle. Its icon is ic_close when
        // the recipe is saved and ic_save when it is not.
        bookmarkMenuItem = menu.findItem(R.id.action_search)
        if (MyAppication.instance()?.detailStore()?.isBookmarked(recipeId!!)!!) {
            bookmarkMenuItem?.setIcon(R.drawable.ic_close)
        } else {
            bookmarkMenuItem?.setIcon(R.drawable.ic_save)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Releases the banner, if one was created, before the activity is torn down.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            if (MyAppication.instance()?.isRewardReady()!!) {
                // When a reward ad is ready, the counter is set to 4 and the bookmark only toggles
                // after the reward is granted. Dismissing the ad leaves the bookmark unchanged.
                PrefManager.putInt(this, PrefManager.counterKey(), 4)
                MyAppication.instance()?.showRewardAd(object : MyAppication.RewardListener {
                    override fun onRewardGranted() {
                        toggleBookmark()
                    }

                    override fun onRewardDismissed() {}
                })
            } else {
                toggleBookmark()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pauses and resumes the banner along with the activity. A null adView means no banner was
     * loaded.
     */
    override fun onPause() {
        if (adView != null) {
            adView!!.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (adView != null) {
            adView!!.resume()
        }
    }

    /**
     * Treats the toolbar up arrow like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Saves the recipe id, its name and the chosen ingredients as one shopping-list entry. It then
     * posts a change event and shows a confirmation dialog with only a close button.
     */
    fun addToShoppingList() {
        val shoppingList = ShoppingList()
        // The id is stored as text, so a non-numeric id throws here.
        shoppingList.recipe_id = detail?.id?.toInt()!!
        shoppingList.name = detail?.name
        
        // Only checked ingredients are added; if none is checked, all of them are
        val hasChecked = ingredients.any { it.check }
        val selectedIngredients = if (hasChecked) ingredients.filter { it.check } else ingredients
        // For example, with lime and mint checked, the fold builds "__lime__mint" and drop(2)
        // leaves "lime__mint". An empty selection leaves an empty string.
        shoppingList.ingredient = selectedIngredients.fold("") { acc, ingredient -> 
            acc + "__" + ingredient.ingredient 
        }.drop(2)
        
        MyAppication.instance()?.detailStore()?.saveShoppingList(shoppingList)
        DataChangeNotifier.bus().post(DataChangeNotifier.shoppingListEvent())
        
        ConfirmDialog.create(
            "", 
            getString(R.string.message_add_shopping_list_success),
            getString(R.string.title_close), 
            ""
        ).show(supportFragmentManager, "dialog")
    }

    /**
     * Called by the banner listener after the close counters are stored. It is empty in this
     * class.
     */
    fun onAdClosed() {}

    /**
     * Adds 2 only while the stored value is below 3. For example, 0 becomes 2, 2 becomes 4, and 3
     * or more stays unchanged.
     */
    fun incrementCounter() {
        val currentViews = PrefManager.getInt(this, PrefManager.counterKey())
        if (currentViews < 3) {
            PrefManager.putInt(this, PrefManager.counterKey(), currentViews + 2)
        }
    }

    /**
     * Opens subdirectory/filename from the assets, reads all bytes and decodes them with the
     * platform default charset. use closes the stream even on error, and a missing file throws.
     */
    fun AssetManager.readAssetFile(subdirectory: String, filename: String): String {
        return open("$subdirectory/$filename").use { inputStream ->
            String(inputStream.readBytes(), Charset.defaultCharset())
        }
    }

    /**
     * Shows the ad container and creates the banner on the first call, but only when the network
     * is up and the application enables ads. In every other case the container is hidden.
     */
    fun updateAdVisibility() {
        if (NetworkUtils.isNetworkAvailable(this) && MyAppication.instance()?.isAdsEnabled()!!) {
            MyAppication.instance()?.initAds(applicationContext)
            findViewById<RelativeLayout>(R.id.adsContainer)?.visibility = View.VISIBLE
            if (adView == null) {
                loadAd()
            }
            return
        }
        findViewById<RelativeLayout>(R.id.adsContainer)?.visibility = View.GONE
    }
}

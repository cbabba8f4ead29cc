/*
 * Shows a list of recipes inside the navigation drawer layout and links that drawer to a toolbar.
 * Once the view exists, initViews binds an adapter to the recipes list and starts a load from the
 * repository URL. The BaseFragment callbacks onLoadStart, onLoadSuccess and onLoadError then show
 * or hide the loading overlay and error layout and refill the list in place. Tapping a row opens
 * another screen through MainActivity with that row's id. setupDrawer must run before the lock,
 * indicator and navigation-click methods do anything.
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
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmevex.drinking.book.BaseActivity
import com.lanmevex.drinking.book.BaseFragment
import com.lanmevex.drinking.book.R
import com.lanmevex.drinking.book.ViewIds
import com.lanmevex.drinking.book.activity.MainActivity
import com.lanmevex.drinking.book.adapter.CategoryItemAdapter
import com.lanmevex.drinking.book.custom.DataChangeNotifier
import com.lanmevex.drinking.book.custom.ItemClickListener
import com.lanmevex.drinking.book.custom.LoadingDialog
import com.lanmevex.drinking.book.constants.BundleKeys
import com.lanmevex.drinking.book.repository.RepositoryFactory
import com.lanmevex.drinking.book.model.Recipe
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MenuFragment : BaseFragment() {

    /**
     * Set to the inflated layout in onCreateView, then replaced by the activity's view with the
     * given id when setupDrawer runs.
     */
    private var rootView: View? = null
    /**
     * Both stay null until setupDrawer runs, so the drawer methods below quietly do nothing before
     * then.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var drawerLayout: DrawerLayout? = null
    /**
     * The adapter is given this same list, so it only sees changes made in place and followed by a
     * notify call. Each response replaces its contents, so a view made again loads it afresh.
     */
    private val recipes = ArrayList<Recipe>()

    /**
     * On failure the error layout shows only when there is nothing to show. With an earlier list
     * still loaded, that list stays visible and the error layout is hidden.
     */
    override fun onLoadError(url: String, errorMessage: String, statusCode: Int) {
        super.onLoadError(url, errorMessage, statusCode)
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        if (recipes.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.errorLayout).visibility = View.VISIBLE
            // A 404 shows the server's message as it came, and every other status shows the
            // generic string.
            requireView().findViewById<TextView>(ViewIds.errorText).text =
                if (statusCode == 404) errorMessage else getString(R.string.message_get_category_error)
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.errorLayout).visibility = View.GONE
        }
    }

    /**
     * Parses the body as a JSON array of Recipe, refills the shared list and refreshes the
     * adapter. The error layout is then set from whether the list ended up empty.
     */
    override fun onLoadSuccess(url: String, data: String) {
        super.onLoadSuccess(url, data)
        try {
            val listType = object : TypeToken<ArrayList<Recipe>>() {}.type
            // Any exception from here down is swallowed, so a body that cannot be parsed skips the
            // refill but still reaches the empty check below.
            val responseRecipes = Gson().fromJson<ArrayList<Recipe>>(data, listType)
            recipes.clear()
            recipes.addAll(responseRecipes)
            // The parsed list also goes to the shared notifier. If the notifier or its data is
            // null, nothing is published.
            DataChangeNotifier.getInstance()?.getData()?.publish(responseRecipes)
            val adapter = requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter
            adapter?.notifyDataSetChanged()
        } catch (ignore: Exception) {
        }

        // Runs whether or not parsing succeeded. An empty result counts as an error and shows the
        // generic message, with no status code involved.
        if (recipes.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.errorLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.errorText).text =
                getString(R.string.message_get_category_error)
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.errorLayout).visibility = View.GONE
        }
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        // Notifies a second time, after the overlay is hidden, and runs even when parsing threw.
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.VISIBLE
    }

    /**
     * Called from onViewCreated, so requireView is valid for each lookup here. The adapter holds
     * the recipes list itself, which lets later loads update rows without a new adapter.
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

        // Init and populate recyclerView
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).run {
            layoutManager = LinearLayoutManager(activity as BaseActivity)
            ViewCompat.setNestedScrollingEnabled(this, false)
            adapter = CategoryItemAdapter(
                activity as BaseActivity, recipes,
                object : ItemClickListener {
                    // position indexes straight into recipes, so it must match the adapter's
                    // current list. A recipe with a null name throws here.
                    override fun onItemClick(position: Int) {
                        val args = Bundle()
                        args.putString(BundleKeys.RECIPE_ID.key(), recipes[position].id)
                        (activity as MainActivity).showFragment(
                            1, args,
                            recipes[position].name!!
                        )
                    }
                }
            )
        }

        // Load default categories
        val repository = RepositoryFactory.create(activity as BaseActivity)
        // Starts the first fetch. Its progress comes back through onLoadStart and then
        // onLoadSuccess or onLoadError.
        load(repository.getUrl(), true)

        // Register click listener
        requireView().findViewById<RelativeLayout>(ViewIds.headerLayout).setOnClickListener(this)
        // Both views report to this fragment's onClick. Only the retry id is handled there; other
        // clicks go only to the base class.
        requireView().findViewById<Button>(ViewIds.retryButton).setOnClickListener(this)
    }

    /**
     * Users were allowed to swipe open or closed the navigation drawer. Set this to prevent this
     * action with locked mode on
     *
     * @param locked Lock or unlock the navigation drawer
     */
    fun setDrawerLocked(locked: Boolean) {
        // The elvis return is reached only when drawerLayout is null, which makes the call a no-op
        // before setupDrawer.
        if (locked) {
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED) ?: return
        } else {
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED) ?: return
        }
    }

    /**
     * Show or hide the drawer indicator of the toggle.
     *
     * @param visible Hide or show the navigation drawer indicator
     */
    fun setDrawerIndicatorVisible(visible: Boolean) {
        drawerToggle?.isDrawerIndicatorEnabled = visible
    }


    /**
     * Used to handle toolbar navigation click.
     *
     * @param onClickListener Action to handle the navigation click
     */
    fun setNavigationClickListener(onClickListener: View.OnClickListener?) {
        drawerToggle?.setToolbarNavigationClickListener(onClickListener)
    }

    /**
     * Setup drawer layout
     *
     * @param fragmentId ID of the fragment
     * @param drawerLayout Instance of the drawer layout
     * @param toolbar Instance of action bar toolbar
     */
    @Suppress("DEPRECATION")
    fun setupDrawer(fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar) {
        rootView = activity?.findViewById(fragmentId)
        this.drawerLayout = drawerLayout
        // The toggle drives the toolbar's drawer indicator and receives open, close and slide
        // events once it is added as a listener below.
        drawerToggle = object : ActionBarDrawerToggle(
            activity,
            drawerLayout,
            toolbar,
            R.string.drawer_open,
            R.string.drawer_close
        ) {

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Rebuilds the options menu so it can differ between the open and closed drawer.
                activity?.invalidateOptionsMenu()
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                activity?.invalidateOptionsMenu()
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                // Fades the toolbar as the drawer opens: offset 0 keeps alpha 1.0, offset 0.5
                // gives 0.75, and fully open gives 0.5.
                toolbar.alpha = 1 - slideOffset / 2
            }
        }

        this.drawerLayout?.addDrawerListener(drawerToggle!!)
        // Posting defers syncState until the drawer has been laid out, so the indicator matches
        // the drawer's real state.
        this.drawerLayout?.post { drawerToggle?.syncState() }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Retry fetches the same repository URL that initViews loads.
        if (v.id == R.id.btnRetry) { // on retry button pressed
            val repository = RepositoryFactory.create(activity as BaseActivity)
            load(repository.getUrl(), true)
        }
    }

    // Create view
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false)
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

/*
 * Hosts a four-page pager with a custom bottom tab bar, and keeps tab colors, the activity toolbar
 * and its RecyclerView in step with the selected page. Once the view exists, setupViews gathers
 * the tab views, attaches the pager adapter, paints tab 0 and registers page-change and click
 * listeners. A tab click only sets the pager's current item, and the page-change listener then
 * updates the toolbar title, background, header image visibility and tab colors. A subscription
 * refreshes the favorites counter when a favorites-change id arrives, and onResume restores the
 * toolbar title from the pager's current page.
 */
package com.lanmevex.drinking.book.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lanmevex.drinking.book.BaseFragment
import com.lanmevex.drinking.book.MyAppication
import com.lanmevex.drinking.book.R
import com.lanmevex.drinking.book.ViewIds
import com.lanmevex.drinking.book.activity.MainActivity
import com.lanmevex.drinking.book.adapter.CategoryPagerAdapter
import com.lanmevex.drinking.book.common.Define
import com.lanmevex.drinking.book.custom.CustomViewPager
import com.lanmevex.drinking.book.custom.DataChangeNotifier
import java.util.Locale

class HomeFragment : BaseFragment() {
    /**
     * Null until setupViews runs, and list index equals page index, which updateTabColors relies
     * on.
     */
    private var tabTextViews: ArrayList<TextView>? = null
    private var tabImageViews: ArrayList<ImageView>? = null
    /**
     * Gives the entry at posToChange the color_bottom color and every other entry white, so 2
     * highlights the shopping-list tab. A position outside 0..3 leaves all tabs white, and nothing
     * happens before setupViews fills the lists. Below API 23 the theme-less getColor overload is
     * used.
     */
    fun updateTabColors(posToChange: Int) {
        val sdkApi = Build.VERSION.SDK_INT
        tabTextViews?.forEachIndexed { index, textView ->
            if (index == posToChange) {
                val colorActive: Int = if (sdkApi >= Build.VERSION_CODES.M) {
                    resources.getColor(R.color.color_bottom, activity?.theme)
                } else {
                    resources.getColor(R.color.color_bottom)
                }
                textView.setTextColor(colorActive)
            } else {
                val colorInactive: Int = if (sdkApi >= Build.VERSION_CODES.M) {
                    resources.getColor(android.R.color.white, activity?.theme)
                } else {
                    resources.getColor(android.R.color.white)
                }
                textView.setTextColor(colorInactive)
            }
        }
        // Icons are tinted with a color filter using the same active and inactive colors as the
        // labels.
        tabImageViews?.forEachIndexed { index, imageView ->
            if (index == posToChange) {
                val colorActive: Int = if (sdkApi >= Build.VERSION_CODES.M) {
                    resources.getColor(R.color.color_bottom, activity?.theme)
                } else {
                    resources.getColor(R.color.color_bottom)
                }
                imageView.setColorFilter(colorActive)
            } else {
                val colorInactive: Int = if (sdkApi >= Build.VERSION_CODES.M) {
                    resources.getColor(android.R.color.white, activity?.theme)
                } else {
                    resources.getColor(android.R.color.white)
                }
                imageView.setColorFilter(colorInactive)
            }
        }
    }

    fun setupViews() {
        updateFavCount()
        // The order here (top, category, shopping list, favorites) must match the pager pages and
        // the indices set in onClick.
        val tvTab1 = requireView().findViewById<TextView>(ViewIds.tvTop)
        val tvTab2 = requireView().findViewById<TextView>(ViewIds.tvCategory)
        val tvTab3 = requireView().findViewById<TextView>(ViewIds.tvShoppingList)
        val tvTab4 = requireView().findViewById<TextView>(ViewIds.tvFavorites)
        tabTextViews = arrayListOf(tvTab1, tvTab2, tvTab3, tvTab4)

        val imvTab1 = requireView().findViewById<ImageView>(ViewIds.imvTop)
        val imvTab2 = requireView().findViewById<ImageView>(ViewIds.imvCategory)
        val imvTab3 = requireView().findViewById<ImageView>(ViewIds.imvShoppingList)
        val imvTab4 = requireView().findViewById<ImageView>(ViewIds.imvFavorites)
        tabImageViews = arrayListOf(imvTab1, imvTab2, imvTab3, imvTab4)
        val vpCategories = requireView().findViewById<CustomViewPager>(ViewIds.vpCategory)
        // Throws if the fragment is not attached, because of the non-null assertion on activity.
        val adapter = CategoryPagerAdapter(activity?.supportFragmentManager!!)
        vpCategories.adapter = adapter
        // Pages within four positions of the current one stay created, which with four tabs covers
        // every page.
        vpCategories.offscreenPageLimit = 4
        // The listener is added later and is not called for the first page, so the page 0 state is
        // applied by hand here.
        updateTabColors(0)
        (activity as MainActivity).findViewById<View>(ViewIds.layoutToolbar)
            ?.setBackgroundResource(android.R.color.transparent)
        val imvTopToolbar = (activity as MainActivity).findViewById<ImageView>(ViewIds.imvTopToolbar)
        imvTopToolbar.visibility = View.VISIBLE
        val recyclerView = (activity as MainActivity).findViewById<RecyclerView>(ViewIds.mRecyclerView)
        recyclerView.visibility = View.VISIBLE
        vpCategories.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Page 0 gets a transparent toolbar with the top image and RecyclerView shown. Any
            // other page gets a colorPrimary toolbar with both hidden.
            override fun onPageSelected(position: Int) {
                val activity = activity as MainActivity
                val mainToolbar = activity.findViewById<View>(ViewIds.layoutToolbar)
                if (mainToolbar != null) {
                    val tvToolbarTitle = mainToolbar.findViewById<TextView>(ViewIds.tvToolbarTitle)
                    if (tvToolbarTitle != null) {
                        // The title is uppercased with the default locale, while onResume sets the
                        // same TITLES entry without uppercasing.
                        tvToolbarTitle.text = Define.TITLES[position].uppercase(Locale.getDefault())
                    }
                }
                // Defaults to hidden, and only page 0 switches the RecyclerView to visible.
                var visibility = View.GONE
                if (position == 0) {
                    activity.findViewById<View>(ViewIds.layoutToolbar)
                        ?.setBackgroundResource(android.R.color.transparent)
                    activity.findViewById<View>(ViewIds.imvTopToolbar).visibility = View.VISIBLE
                    visibility = View.VISIBLE
                } else {
                    activity.findViewById<View>(ViewIds.layoutToolbar)
                        ?.setBackgroundResource(R.color.colorPrimary)
                    activity.findViewById<View>(ViewIds.imvTopToolbar).visibility = View.GONE
                }
                activity.findViewById<RecyclerView>(ViewIds.mRecyclerView).visibility = visibility
                updateTabColors(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        requireView().findViewById<RelativeLayout>(ViewIds.layoutCategory).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewIds.layoutFavorites).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewIds.layoutHome).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewIds.layoutShoppingList).setOnClickListener(this)
        // Refresh the favorites counter whenever the favorites list changes
        subscribeWhileViewed { t: Int? ->
            if (t == DataChangeNotifier.favCountChangedId()) {
                updateFavCount()
            }
        }
    }

    /**
     * Shows the number of stored details as text.
     */
    fun updateFavCount() {
        val tvFavCount = requireView().findViewById<TextView>(ViewIds.tvFavCount)
        // If the application instance, store or list is null, the safe-call chain yields null and
        // the label reads "null".
        tvFavCount.text = (MyAppication.instance()?.detailStore()?.details()?.size).toString()
    }

    private lateinit var rootView: View
    /**
     * Maps the four tab layouts to pages 0 to 3, and ignores other view ids after the base
     * handling.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        val vpCategory = requireView().findViewById<CustomViewPager>(ViewIds.vpCategory)
        when (view.id) {
            R.id.layoutHome -> {
                vpCategory.currentItem = 0
            }
            R.id.layoutCategory -> {
                vpCategory.currentItem = 1
            }
            R.id.layoutShoppingList -> {
                vpCategory.currentItem = 2
            }
            R.id.layoutFavorites -> {
                vpCategory.currentItem = 3
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Re-applies the title for the page that is showing, since the toolbar is shared through the
     * activity. The cast throws if the host is not MainActivity.
     */
    override fun onResume() {
        super.onResume()
        val activity = activity as MainActivity
        val mainToolbar = activity.findViewById<View>(ViewIds.layoutToolbar)
        if (mainToolbar != null) {
            val tvToolbarTitle = mainToolbar.findViewById<TextView>(ViewIds.tvToolbarTitle)
            if (tvToolbarTitle != null) {
                val vpCategory = requireView().findViewById<CustomViewPager>(ViewIds.vpCategory)
                tvToolbarTitle.text = Define.TITLES[vpCategory.currentItem]
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because setupViews reads the finished view through
        // requireView.
        setupViews()
    }
}

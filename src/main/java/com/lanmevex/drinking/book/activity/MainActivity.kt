/*
 * Hosts a navigation drawer, a toolbar with a header image, a horizontal recipe strip and a
 * container in which fragments are stacked by hand. showFragment adds a home or detail fragment on
 * top of fragmentStack and hides the one below it; onBackPressed pops the top one and reveals the
 * next. Stack size decides through setBackNavigation whether the toolbar shows the drawer toggle
 * or an up arrow. initContent builds the stack, either fresh or from restored fragments, shows an
 * optional startup message, feeds the recipe strip from DataChangeNotifier and can schedule an
 * exit timer on handler.
 */
package com.lanmevex.drinking.book.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanmevex.drinking.book.BaseActivity
import com.lanmevex.drinking.book.MyAppication
import com.lanmevex.drinking.book.R
import com.lanmevex.drinking.book.ViewIds
import com.lanmevex.drinking.book.adapter.HomeMenuAdapter
import com.lanmevex.drinking.book.constant.BundleKeys
import com.lanmevex.drinking.book.custom.ConfirmDialog
import com.lanmevex.drinking.book.custom.DataChangeNotifier
import com.lanmevex.drinking.book.custom.ItemClickListener
import com.lanmevex.drinking.book.fragment.DetailFragment
import com.lanmevex.drinking.book.fragment.HomeFragment
import com.lanmevex.drinking.book.fragment.MenuFragment
import com.lanmevex.drinking.book.model.Recipe
import java.util.ArrayList
import java.util.Stack

class MainActivity : BaseActivity() {

    /**
     * Shared with HomeMenuAdapter; a click position indexes into this list, so it must hold the
     * same items the adapter shows.
     */
    private val recipes = ArrayList<Recipe>()
    private var menuFragment: MenuFragment? = null
    private var currentFragment: Fragment? = null
    /**
     * Created in initContent and dereferenced with !! elsewhere, so initContent must run before
     * any navigation. The top element is the visible fragment; those below it are hidden, not
     * removed.
     */
    private var fragmentStack: Stack<Fragment?>? = null
    /**
     * Keeps the navigation click listener from being set again each time back navigation is
     * enabled; it is reset when back navigation is turned off.
     */
    private var navigationListenerSet = false
    /**
     * The header image's visibility at the moment a detail was opened, used by onBackPressed to
     * restore the header.
     */
    private var toolbarImageVisibility = View.GONE
    /**
     * Runs the exit timer; onDestroy clears its callbacks.
     */
    private val handler = Handler()

    /**
     * With two or more stacked fragments, pops and removes the top one and shows the one below.
     * For example, [Home, Detail] becomes [Home], back navigation turns off and the header returns
     * to its earlier state. With fewer, asks before leaving.
     */
    override fun onBackPressed() {
        val ft = supportFragmentManager.beginTransaction()
        if (fragmentStack!!.size >= 2) {
            // The outgoing fragment gets onPause and the revealed one gets onResume, called by
            // hand around the remove and show.
            fragmentStack!!.lastElement()?.onPause()
            val removedFragment = fragmentStack!!.pop()!!
            ft.remove(removedFragment)
            fragmentStack!!.lastElement()?.onResume()
            ft.show(fragmentStack!!.lastElement()!!)
            ft.commit()
            this.currentFragment = fragmentStack?.lastElement()

            // Every fragment added by showFragment carries its title in its arguments, so the
            // toolbar title can be put back from there.
            if (!currentFragment?.arguments?.isEmpty!!) {
                val title: String? = currentFragment?.arguments?.getString(BundleKeys.titleKey)
                if (title != null) {
                    if (currentFragment !is HomeFragment) {
                        findViewById<Toolbar>(ViewIds.toolbar).findViewById<TextView>(ViewIds.toolbarTitle)?.text = currentFragment?.arguments?.getString(BundleKeys.titleKey)
                    }
                }
            }
            if (fragmentStack!!.size >= 2) {
                setBackNavigation(true)
            } else {
                setBackNavigation(false)
                // Back at a single fragment, the toolbar, header image and strip return to how
                // they were when the detail was opened.
                if (toolbarImageVisibility == View.VISIBLE) {
                    findViewById<View>(ViewIds.toolbar)?.setBackgroundResource(android.R.color.transparent)
                    findViewById<ImageView>(ViewIds.imvTopToolbar).visibility = View.VISIBLE
                    findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
                } else {
                    findViewById<View>(ViewIds.toolbar)?.setBackgroundResource(R.color.colorPrimary)
                    findViewById<ImageView>(ViewIds.imvTopToolbar).visibility = View.GONE
                    findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
                }
            }
        } else {
            // Only onConfirm acts; cancel leaves the activity as it is.
            val dialog = ConfirmDialog.create("", getString(R.string.message_exit_app), getString(R.string.title_ok), getString(R.string.title_cancel))
            dialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    // Calls the base implementation directly, because calling this override would
                    // show the dialog again.
                    super@MainActivity.onBackPressed()
                }

                override fun onCancel() {
                }
            })
            dialog.show(supportFragmentManager, "dialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //toolbar
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The built-in title is hidden; the title is written into the toolbar's own text view
        // instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        //menu
        this.menuFragment = supportFragmentManager.findFragmentById(R.id.fragment_navigation_drawer) as MenuFragment
        // Must come before initContent, because initContent calls setBackNavigation, which drives
        // menuFragment.
        this.menuFragment?.setupDrawer(R.id.fragment_navigation_drawer, findViewById<DrawerLayout>(ViewIds.drawerLayout), findViewById<Toolbar>(ViewIds.toolbar))

        //content
        initContent()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        // Search opens SearchActivity, and returning true marks the click as handled.
        if (id == R.id.action_search) {
            openActivity(SearchActivity::class.java)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * When enabled, locks the drawer, swaps the drawer indicator for the up arrow and routes the
     * navigation click to onBackPressed. When disabled, it reverses each of these.
     */
    fun setBackNavigation(enable: Boolean) {
        menuFragment?.setDrawerLocked(enable)
        if (enable) {
            menuFragment?.setDrawerIndicatorVisible(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            if (!navigationListenerSet) {
                menuFragment?.setNavigationClickListener(View.OnClickListener { onBackPressed() })
                navigationListenerSet = true
            }
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            menuFragment?.setDrawerIndicatorVisible(true)
            menuFragment?.setNavigationClickListener(null)
            navigationListenerSet = false
        }
    }

    private fun initContent() {
        // The stack is created new on each call, before any fragment is added to it.
        this.fragmentStack = Stack()

        Glide.with(this).load(R.drawable.ic_bgtop).into(findViewById<ImageView>(ViewIds.imvTopToolbar))
        // A recreated activity gets its shown fragments back from the fragment manager: they are
        // the stack again, and no new home screen is added over them.
        val restored = supportFragmentManager.fragments.filter { it.id == R.id.child_fragment_container }
        if (restored.isEmpty()) {
            // Index 0 selects the home fragment, which starts the stack.
            showFragment(0, null, getString(R.string.app_name))
        } else {
            fragmentStack!!.addAll(restored)
            currentFragment = restored.last()
            // A restored stack of two or more fragments gets the up arrow again.
            setBackNavigation(restored.size >= 2)
        }

        // A startup message is shown only when a non-empty text is present. A recreated activity
        // gives the restored dialog its listener again instead of showing a second one.
        if (!MyAppication.instance?.adsModel?.msg?.msg.isNullOrEmpty()) {
            val model = MyAppication.instance?.adsModel?.msg
            val restoredDialog = supportFragmentManager.findFragmentByTag("message") as ConfirmDialog?
            val dialog = restoredDialog ?: ConfirmDialog.create("", model?.msg!!, model?.btnPos!!, model?.btnNega!!)
            dialog?.setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    // With a package set, confirm opens its store page and then finishes the
                    // activity. With no package, confirm does nothing here.
                    if (!MyAppication.instance?.adsModel?.msg?.pkg.isNullOrEmpty()) {
                        try {
                            val uri = Uri.parse("market://details?id=" + MyAppication.instance?.adsModel?.msg?.pkg)
                            val goToMarketAppStore = Intent(Intent.ACTION_VIEW, uri)
                            // The store opens as a separate document in its own task and is not
                            // kept in the back history.
                            goToMarketAppStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                            startActivity(goToMarketAppStore)
                        } catch (e: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + MyAppication.instance?.adsModel?.msg?.pkg)))
                        }
                        finish()
                    }
                }

                override fun onCancel() {
                }

            })
            // The user has to pick one of the dialog's buttons.
            dialog?.isCancelable = false
            // A restored dialog is already showing, so only a newly created one is shown.
            if (restoredDialog == null) dialog?.show(supportFragmentManager, "message")
        }

        // A horizontal strip whose own nested scrolling is turned off.
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(ViewIds.recyclerView), false)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = HomeMenuAdapter(this, recipes, object: ItemClickListener {
            override fun onItemClick(position: Int) {
                val b = Bundle()
                // Passes the tapped recipe's id, and its name as the title, to open a detail
                // screen.
                b.putString(BundleKeys.recipeIdKey, recipes[position].id)
                showFragment(1, b, recipes[position].name!!)
            }

        })

        // The delivered list is appended to recipes, and then the adapter is told to redraw.
        DataChangeNotifier.getInstance()?.getData()!!.subscribeOnce {
            list -> recipes.addAll(list!!)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
        }

        // set timer here
        initBase()
        // timerMinutes is turned into milliseconds; for example 5 becomes 5 * 60 * 1000 = 300000
        // ms before exitApp runs.
        if (MyAppication.instance?.isTimerEnabled!!) {
            handler.postDelayed(Runnable {
                exitApp()
            }, (MyAppication.instance?.timerMinutes!! * 60 * 1000).toLong())
        }
    }

    override fun onDestroy() {
        // The timer goes with this activity; a recreated one posts its own.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * finishAffinity closes this activity and those below it in the task, where the API level
     * allows it. System.exit then ends the process.
     */
    fun exitApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity()
        } else {
            finish()
        }
        System.exit(0)
    }

    /**
     * Index 0 opens the home fragment and index 1 a detail fragment. The title is written into the
     * arguments so that onBackPressed can put it back.
     */
    fun showFragment(index: Int, bundle: Bundle?, title: String) {
        val ft = supportFragmentManager.beginTransaction()
        val b = bundle ?: Bundle()
        b.putString(BundleKeys.titleKey, title)
        when (index) {
            0 -> {

                // Opening home while home is on top does nothing.
                if (currentFragment is HomeFragment) {
                    return
                }

                currentFragment = HomeFragment()
                currentFragment?.arguments = b

                // Home replaces the stack: the top fragment is removed and the stack is emptied,
                // so the new home becomes its only entry.
                if (!fragmentStack!!.isEmpty()) {
                    fragmentStack!!.lastElement()?.onPause()
                    val f = fragmentStack!!.pop()!!
                    ft.remove(f)
                    fragmentStack?.clear()
                }
            }
            1 -> {
                val imv = findViewById<ImageView>(ViewIds.imvTopToolbar)

                // Recorded before the image is hidden below, so that onBackPressed can restore it.
                toolbarImageVisibility = imv.visibility

                // A detail is never stacked directly over another detail.
                if (currentFragment is DetailFragment) {
                    return
                }
                currentFragment = DetailFragment()
                currentFragment?.arguments = b

                // A detail shows a solid toolbar with no header image and no recipe strip.
                findViewById<View>(ViewIds.toolbar)?.setBackgroundResource(R.color.colorPrimary)
                findViewById<ImageView>(ViewIds.imvTopToolbar).visibility = View.GONE
                findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
            }
        }

        if (currentFragment == null) {
            return
        }

        ft.add(R.id.child_fragment_container, currentFragment!!)

        // here add to stack
        if (!fragmentStack!!.isEmpty()) {
            fragmentStack?.lastElement()?.onPause()
            ft.hide(fragmentStack!!.lastElement()!!)
        }
        fragmentStack?.push(currentFragment)

        ft.commit()
        findViewById<Toolbar>(ViewIds.toolbar).findViewById<TextView>(ViewIds.toolbarTitle)?.text = title

        // For example, [Home] turns back navigation off, while [Home, Detail] turns it on.
        if (fragmentStack!!.size >= 2) {
            setBackNavigation(true)
        } else {
            setBackNavigation(false)
        }
    }
}

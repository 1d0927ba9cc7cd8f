/*
 * Hosts the admin screen: a toolbar with a log-in/log-out menu and a content frame showing either
 * the real-time notifications fragment or the login fragment. It must be launched through start(),
 * which adds a marker extra that onCreate checks before anything else. onCreate fills the content
 * frame only on a fresh launch, choosing by LoginUtils login state. The log-out menu item clears
 * that state, swaps in the login fragment and invalidates the menu, so onPrepareOptionsMenu hides
 * the log-out item again.
 */
package daltara.max.appollution.modules.adminActivity

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.modules.adminRealTimeNotifications.AdminRealTimeNotificationsFragment
import daltara.max.appollution.modules.login.LoginFragment
import daltara.max.appollution.modules.login.LoginUtils
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment
import daltara.max.appollution.utils.LogUtil

class AdminActivity : AppCompatActivity(), NavigationDrawerFragment.NavigationDrawerCallbacks,
        LoginFragment.OnLoginFragmentInteractionListener{


    /**
     * Root layout found in onCreate and painted gray; it stays null if findViewById finds no
     * top_parent view.
     */
    var parentLayout: RelativeLayout? = null
    var mNavigationDrawerFragment: NavigationDrawerFragment? = null



    companion object {

        private val EXTRA_DATA = "EXTRA_DATA"



        /**
         * initAttachedData requires this extra's key, so an Intent that carries extras but not
         * this key throws UnsupportedOperationException.
         */
        fun start(context: Context) {
            val starter = Intent(context, AdminActivity::class.java)
            starter.putExtra(EXTRA_DATA, "explicitly")
            context.startActivity(starter)
        }

    }

    private fun initAttachedData() {
        if (!intent.extras.containsKey(EXTRA_DATA)) {
            throw UnsupportedOperationException("Activity should be started using the static start method")
        }

        val extraData = intent.getStringExtra(EXTRA_DATA)
    }



    private fun setupToolbar() {
        // Requires a Toolbar with id toolbar in activity_admin; the non-null cast throws if
        // findViewById returns null.
        val toolbar = findViewById<View>(daltara.max.appollution.R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        /*
            Color the ToolBar title text color white
         */

        // Check if the Top Layout contains Title Text View
        val titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android")

        if (titleId > 0) {
            // Get the title
            val titleTextView = findViewById<View>(titleId) as? TextView
            // Change the title text color.
            titleTextView?.setTextColor(0xffffffff.toInt())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin)

        initAttachedData()

        setupToolbar()


        // init drawer instances
        initInstancesDrawer()

        parentLayout = findViewById<RelativeLayout>(R.id.top_parent) as RelativeLayout?
        parentLayout?.setBackgroundColor(Color.GRAY)



        // On recreation the fragment manager restores the previous content fragment itself, so
        // replacing it here would discard the restored one.
        if (savedInstanceState == null) {

            // Logged-in users go straight to notifications; otherwise the login fragment is shown,
            // with this activity passed along.
            if (LoginUtils.isUserLoggedIn(ApplicationMy.getAppContext())) {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.content_frame, AdminRealTimeNotificationsFragment.newInstance())
                        .commit()
            } else {
                LoginFragment.showFragment(applicationContext, supportFragmentManager, this)
            }


        }
    }

    private fun initInstancesDrawer() {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        LogUtil.e("")
        menuInflater.inflate(R.menu.log_in_out_activity, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        LogUtil.e("")

        // This runs before the menu is shown and again after invalidateOptionsMenu, so the log-out
        // item's visibility follows the current login state.
        val logged_in = LoginUtils.isUserLoggedIn(this)

        if (logged_in) {
            val item = menu.findItem(R.id.menu_LogOut)
            item.setVisible(true)

        } else if (!logged_in) {
            val item = menu.findItem(R.id.menu_LogOut)
            item.setVisible(false)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        LogUtil.e(item?.title.toString())

        // Handle action bar item clicks here.
        val id = item?.itemId

        when (id) {
            R.id.menu_LogOut -> {
                // Logout runs first so that the invalidateOptionsMenu call below rebuilds the menu
                // with log-out hidden.
                LoginUtils.logout(this)
                this@AdminActivity.supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.content_frame, LoginFragment.newInstance())
                        .commit()
                invalidateOptionsMenu() // update menu
                return true
            }
            // Returning false leaves the wind item unconsumed, so normal menu handling, such as a
            // fragment's onOptionsItemSelected, still receives it.
            R.id.menu_Wind -> {
                return false
            }
        }
        // Other ids, including the home button enabled in setupToolbar, go to the default
        // handling.
        return super.onOptionsItemSelected(item)
    }

    // //////////////////////////////////////////////
    // Navigation Drawer Callbacks
    // //////////////////////////////////////////////

    override fun onNavigationDrawerItemSelected(position: Int) {
        // Drawer selections are only logged; the position is not used.
        LogUtil.e("")
    }

    // //////////////////////////////////////////////
    // END - Navigation Drawer Callbacks
    // //////////////////////////////////////////////
    override fun onLoginFragmentInteraction(isLogged: Boolean) {
    }
}

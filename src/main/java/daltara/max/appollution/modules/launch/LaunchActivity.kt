/*
 * Runs the launch screen. onCreate sets the toolbar, forces light mode and logs a screen event,
 * then takes one of two paths. One path sets up login, either directly or first trying auto login
 * with saved credentials. The other calls onLoginFragmentInteraction(true) at once. Auto login
 * decrypts the stored credential, passes it to LoginFragment.loginUser, and treats a result of 200
 * as success. Any earlier failure shows a dialog over the login screen instead. Success, whether
 * reported here or by LoginFragment through the listener interface, starts SplashScreenActivity
 * and finishes this activity.
 */
package daltara.max.appollution.modules.launch

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import daltara.max.appollution.R
import daltara.max.appollution.modules.analytics.AnalyticsType
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager
import daltara.max.appollution.modules.login.LoginFragment
import daltara.max.appollution.modules.login.LoginUtils
import daltara.max.appollution.modules.login.UserValidationHelper
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity
import java.util.Locale

class LaunchActivity : AppCompatActivity(), LoginFragment.OnLoginFragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // Light mode is forced for the whole app, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        FirebaseAnalyticsManager.logEvent(AnalyticsType.Screen.Launch, this)

        if("KoupioAir" == "ESCIL"){
            val lnLayout = findViewById(R.id.launch_activity) as CoordinatorLayout
            val rlLayout = findViewById(R.id.login_transparent_background) as RelativeLayout

            // The translucent background image is set only on API 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rlLayout.setBackgroundResource(R.drawable.description_screenshot)
            }

            lnLayout.setBackgroundResource(R.drawable.login_background)

            // Auto login runs only when the remember-me flag is set; otherwise the plain login
            // screen is shown.
            if(LoginUtils.isUserClickedRememberMe(applicationContext))
                initializeAutoLogin()
            else
                initializeLogin()
        }
        else
            onLoginFragmentInteraction(true)
    }

    /**
     * This field is assigned only in initializeAutoLogin when a saved credential exists. Reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var userValidationHelper: UserValidationHelper

    /**
     * auto login option
     * user must check remember me checkbox
     * or the function return directly to the initialize login function
     */

    private fun initializeAutoLogin(){
        // The login UI is set up first, so it stays visible underneath when auto login fails and
        // the alert appears.
        initializeLogin()
        val savedUserLoginHash = LoginUtils.getUserCredentials(applicationContext)

        // A null or empty saved credential goes straight to the alert.
        if (!savedUserLoginHash.isNullOrEmpty()) {
            userValidationHelper = UserValidationHelper.getInstance(applicationContext)
            // A null result from decrypt is treated as failure and leads to the alert.
            val result = userValidationHelper.decrypt(applicationContext, savedUserLoginHash)

            if (result != null) {
                // Only a return value of 200 from loginUser counts as success; any other code
                // shows the alert.
                if (LoginFragment.loginUser(applicationContext, result) == 200) {
                    onLoginFragmentInteraction(true)
                } else {
                    alertUser()
                }
            } else {
                alertUser()
            }
        } else {
            alertUser()
        }
    }

    /**
     * The dialog cannot be cancelled by Back or by tapping outside it. Its single button closes it
     * and leaves the login screen in place.
     */
    private fun alertUser() {
        val dialogTitle = getString(R.string.login_dialog_title)
        val dialogMsg = getString(R.string.login_dialog_msg)

        val alertDialog = AlertDialog.Builder(this)
        alertDialog
                .setMessage(dialogMsg).setCancelable(false)
                .setPositiveButton(
                        getString(R.string.login_dialog_approve)
                ) { dialog, id -> dialog.cancel() }

        val alert = alertDialog.create()
        alert.setTitle(dialogTitle)
        alert.show()
    }

    fun initializeLogin(){
        val lnLayout = findViewById(R.id.launch_activity) as CoordinatorLayout
        val rlLayout = findViewById(R.id.login_transparent_background) as RelativeLayout
        lnLayout.setBackgroundResource(R.drawable.login_background)
        // The overlay is made visible at half opacity over the login background.
        rlLayout.alpha = 0.5f
        rlLayout.visibility = View.VISIBLE

        val toolbar: Toolbar = findViewById(daltara.max.appollution.R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.menu)
        setSupportActionBar(toolbar)
        toolbar.inflateMenu(R.menu.option_menu)
        toolbar.setBackgroundColor(resources.getColor(R.color.white))
        // The !! holds here because setSupportActionBar has just installed the toolbar.
        supportActionBar!!.setTitle("")


        // LoginFragment gets this activity as its listener, so a successful login comes back
        // through onLoginFragmentInteraction.
        LoginFragment.showFragment(applicationContext, supportFragmentManager ,this)

        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Fine location is requested with request code 33 only when it has not yet been
            // granted.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 33)
        }
    }

    /**
     * The locale has to be applied here, before the activity resolves any resources, so that
     * strings and layout use the iw locale.
     */
    override fun attachBaseContext(newBase: Context?) {
        if("KoupioAir" == "ESCIL"){
            val newLocale = Locale("iw")
            val context = ContextUtils.updateLocale(newBase!!, newLocale)
            super.attachBaseContext(context)
        }
        else
            super.attachBaseContext(newBase)
    }
    
    override fun onResume() {
        super.onResume()
        // The screen event is logged again on each resume, including the first one after onCreate.
        FirebaseAnalyticsManager.logEvent(AnalyticsType.Screen.Launch, this)
    }

    /**
     * A false value does nothing. A true value opens the splash screen with the EXTRA_DATA extra
     * and finishes this activity, so Back cannot return to it.
     */
    override fun onLoginFragmentInteraction(isLogged: Boolean) {
        if(isLogged){
            val intent = Intent(this, SplashScreenActivity::class.java)
            intent.putExtra("EXTRA_DATA", "explicitly")
            startActivity(intent)
            finish()
        }
    }
    /**
     * On the gated path, option_menu is inflated into the menu being prepared, and then most of
     * its items are hidden.
     */
    override fun onPrepareOptionsMenu( menu: Menu?): Boolean {
        if("KoupioAir" == "ESCIL"){
            // modify the menu bar in the login user activity

            // list of the existing menu items, kept for debugging
            val strExisingMenu = StringBuilder("Menu: ")
            // The loop only collects the titles of the items already in the menu.
            val itemCount = menu!!.size()
            for (i in 0 until itemCount) {
                val menuItem = menu.getItem(i)
                strExisingMenu.append(menuItem.title).append("  --  ")
            }
            
            menuInflater.inflate(R.menu.option_menu, menu)
            val menuStationFav: MenuItem? = menu!!.findItem(R.id.menu_StationFav)
            // This item and menu_MyStations use !!, so they throw if missing from option_menu; the
            // items below use ?. and tolerate absence.
            menuStationFav!!.setVisible(false)   // hide from menu
    
            val menuMyStations: MenuItem? = menu!!.findItem(R.id.menu_MyStations)
            menuMyStations!!.setVisible(false)   // hide from menu
    
            //mList -- hide
            val menuList: MenuItem? = menu!!.findItem(R.id.menu_List)
            menuList?.setVisible(false)
    
            // map -- keep visible
            val menuMap: MenuItem? = menu!!.findItem(R.id.menu_Map)
            // Of the items handled here, only the map entry is left visible.
            menuMap?.setVisible(true)
    
            // reports -- hide
            val menuReports: MenuItem? = menu!!.findItem(R.id.menu_Reports)
            menuReports?.setVisible(false)
    
            // messages -- hide
            val menuMessages: MenuItem? = menu!!.findItem(R.id.menu_Messages)
            menuMessages?.setVisible(false)
        }
        
        // The menu is returned after these changes.
        return super.onPrepareOptionsMenu(menu)
    }
}

/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a content frame
 * (R.id.content_frame) whose fragments are swapped as the user navigates. Toolbar menu taps and
 * drawer picks both end in SelectItem, which turns an integer position into a fragment
 * transaction, a dialog or an external activity. Most screens are added over the map with a named
 * back stack entry, so Back returns to the map. fragmentMap is the shared handle to the map:
 * SelectItem(0) sets it, and popup hiding, map type changes, back handling and the user guide all
 * go through it. The saved language is applied in onCreate before the layout is inflated, and a
 * language change restarts the activity.
 */
package daltara.max.appollution.modules.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.firebase.analytics.FirebaseAnalytics;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.fragments.FragmentGridReports;
import daltara.max.appollution.fragments.OutputDialogFragment;
import daltara.max.appollution.managers.LocaleManager;
import daltara.max.appollution.managers.SharedPreferencesManager;
import daltara.max.appollution.modules.BaseFragment;
import daltara.max.appollution.modules.adminActivity.AdminActivity;
import daltara.max.appollution.modules.adminRealTimeNotifications.AdminRealTimeNotificationsFragment;
import daltara.max.appollution.modules.alerts_forecasts.MessagesFragment;
import daltara.max.appollution.modules.analytics.AnalyticsType;
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager;
import daltara.max.appollution.modules.contactUs.ContactUsFragment;
import daltara.max.appollution.modules.favoriteLocations.AdapterGridStations;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.forecast.ForecastFragment;
import daltara.max.appollution.modules.launch.ContextUtils;
import daltara.max.appollution.modules.listStations.ListStationsFactory;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment;
import daltara.max.appollution.modules.policy.PolicyFragment;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.modules.smellHazard.StepOneFragment;
import daltara.max.appollution.modules.stationDashboard.StationDashboardFactory;
import daltara.max.appollution.modules.userGuideSimple.UserGuideSimpleFragment;
import daltara.max.appollution.modules.webView.WebViewFragment;
import daltara.max.appollution.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;

/**
 * Abstract host activity that implements the callback interfaces of the map, settings, station
 * grid and drawer fragments, so those fragments can report clicks and changes back to it.
 * Subclasses can swap the layout through getLayoutId.
 */
public abstract class MapBaseActivity extends AppCompatActivity
		implements MapBaseFragment.OnTableRowClickListenerESCIL,
		FragmentSettings.OnSettingsMapTypeSelectInterface,
		FragmentSettings.OnSettingsChangeListener,
		CompoundButton.OnCheckedChangeListener,
		MapBaseFragment.OnMarkerMyClickListener,
		MapBaseFragment.OnMarkerMyDismissListener,
		MapBaseFragment.OnInfoWindowMarkerClickListener,
		FragmentGridStations.OnGridItemStationFavoritClickListener,
		AdapterGridStations.OnDefaultStationChangedListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks {
	/**
	 * Checkbox looked up in onCreate. Its listener only calls invalidateOptionsMenu, so toggling
	 * it makes the framework run onPrepareOptionsMenu again.
	 */
	protected CheckBox chbIsMrkerDismiss;
	/**
	 * Set in initInstancesDrawer during onCreate. Menu creation, menu preparation, Back and the
	 * menu key all dereference it without a null check, so it must be set before any of them run.
	 */
	public NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Used to store the last screen title.
	 */
	protected CharSequence mTitle;
	/**
	 * Last station reported through OnTableRowClickListenerESCIL. This class only stores it.
	 */
	Station currentStationESCIL;
	/**
	 * Map fragment held under the tag "FragmentMap". It is null until SelectItem(0) creates or
	 * finds it, and onDestroy sets it back to null.
	 */
	MapBaseFragment fragmentMap = null;
	/**
	 * Looked up under the same "FragmentMap" tag as fragmentMap, and removed together with it when
	 * the activity restarts for a language change.
	 */
	MapGoogleFragment mapGoogleFragment = null;
	/**
	 * Options menu captured in onPrepareOptionsMenu, kept only when it contains menu_Map.
	 */
	Menu menu;
	protected Locale myLocale;
	/**
	 * Locale passed to OnLanguageChange. attachBaseContext wraps the base context with it only
	 * when it is non-null.
	 */
	Locale localeLang = null;
	@Override
	public void OnLanguageChange(Locale locale){
		this.localeLang = locale;
		// Re-create activity !
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// The current intent is reused, so the restarted activity receives the same action
				// and extras.
				Intent intent = getIntent();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentMap = (MapBaseFragment) fragmentManager
						.findFragmentByTag("FragmentMap");
							mapGoogleFragment = (MapGoogleFragment)fragmentManager
									.findFragmentByTag("FragmentMap");

				if (fragmentMap != null) {
					fragmentTransaction.remove(fragmentMap);
				}
				if (mapGoogleFragment != null) {
					fragmentTransaction.remove(mapGoogleFragment);
				}
				// Pops entries one at a time, as many times as the count read up front. For
				// example, 3 entries lead to three immediate pops, leaving the stack empty before
				// finish.
				if(fragmentManager.getBackStackEntryCount() > 0){
					int stackHeight = fragmentManager.getBackStackEntryCount();
					while(stackHeight > 0) {
						fragmentManager.popBackStackImmediate();
						--stackHeight;
					}
				}

				// CLEAR_TOP with SINGLE_TOP targets the existing task entry instead of stacking a
				// new copy. NO_ANIMATION suppresses the launch transition.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Calling overridePendingTransition(0, 0) both before and after finish() keeps
				// both the close and the reopen free of window animations.
				overridePendingTransition(0, 0);
				finish();
				overridePendingTransition(0, 0);
				startActivity(intent);
			}
		});
	}
	/**
	 * Runs before onCreate. When a locale has been chosen, the context is wrapped through
	 * ContextUtils so resources resolve in that language; otherwise the framework's context is
	 * used unchanged.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		if (localeLang != null) {
			super.attachBaseContext(ContextUtils.Companion.updateLocale(newBase, localeLang));
		} else {
			super.attachBaseContext(newBase);
		}
	}

	private FirebaseAnalytics mFirebaseAnalytics;

	private final Handler updateCheckHandler = new Handler();


	/**
	 * Layout inflated by onCreate. An override must still provide the toolbar, navigation_drawer,
	 * drawer_layout and chbIsMrkerDismiss ids, because onCreate and setupToolbar look them up and
	 * dereference the results.
	 */
	protected int getLayoutId() {
		return R.layout.activity_main_all_toolbar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Logs whether the activity is being recreated: a null bundle means a fresh start.
		LogUtil.e("savedInstanceState.isNull=" + savedInstanceState);
		super.onCreate(savedInstanceState);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Clears the stored title through the override below, which records the title in mTitle
		// but never shows it.
		setTitle("");
		// The language is applied before setContentView, so the layout inflated next resolves its
		// strings in the saved language.
		loadLocale();
		setContentView(getLayoutId());
		// The toolbar becomes the support action bar before the drawer fragment is set up.
		setupToolbar();
		initInstancesDrawer();
		// A restored drawer does not select the map again, so the restored map is taken here.
		if (savedInstanceState != null) {
			fragmentMap = (MapBaseFragment) getSupportFragmentManager().findFragmentByTag("FragmentMap");
		}

		forceRTLIfSupported();


		chbIsMrkerDismiss = (CheckBox) findViewById(R.id.chbIsMrkerDismiss);
		chbIsMrkerDismiss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				invalidateOptionsMenu();
			}
		});

		// Logs every extra of the launching intent as a key and value pair, for example the fields
		// of a tapped notification.
		if (getIntent().getExtras() != null) {
			for (String key : getIntent().getExtras().keySet()) {
				Object value = getIntent().getExtras().get(key);
				LogUtil.e("FirebaseNotification:" + "Key: " + key
						+ " Value: " + value);
			}
		}

        // Checks Google Play for a newer version and reports it in a dialog. showAppUpdated(false)
        // keeps the dialog away when the app is current. The "do not show again" button gets an
        // empty label and no listener, and the dialog can be cancelled.
        AppUpdater appUpdaterEnviTeck = new AppUpdater(this);
        appUpdaterEnviTeck
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .setDisplay(Display.DIALOG);

        appUpdaterEnviTeck.showAppUpdated(false);
        appUpdaterEnviTeck.setButtonDoNotShowAgain("");
        appUpdaterEnviTeck.setButtonDoNotShowAgainClickListener(null);
        appUpdaterEnviTeck.setCancelable(true);
        // The check starts 10000 ms (10 seconds) after onCreate. The updater variable is captured
        // by the anonymous Runnable, which works because it is never reassigned.
        updateCheckHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                appUpdaterEnviTeck.start();
            }
        }, 10000);
	}

	/**
	 * Applies the saved language again through loadLocale each time the activity itself receives a
	 * configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		loadLocale();
	}

	/**
	 * Does not call super, so the action bar title never changes here; the value is only kept in
	 * mTitle.
	 */
	@Override
	public void setTitle(CharSequence title) {
		LogUtil.e("");
		mTitle = title;
	}

	/**
	 * Empty hook that only logs.
	 */
	protected void initViews() {
		LogUtil.e("");
	}

	/**
	 * Finds the drawer fragment by its container id and passes it that id and the DrawerLayout. If
	 * the layout lacks either view, the cast or the setUp call fails during onCreate.
	 */
	private void initInstancesDrawer() {
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		LogUtil.i("");
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		LogUtil.e("");
		super.onStart();
	}

	@Override
	protected void onResume() {
		LogUtil.e("");
		super.onResume();

		// Logs a Map screen event every time the activity resumes, not only on first start.
		FirebaseAnalyticsManager.INSTANCE.logEvent(AnalyticsType.Screen.Map, this);
	}

	@Override
	protected void onResumeFragments() {
		LogUtil.e("");
		super.onResumeFragments();
	}

	//menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The lookup result is discarded. The option menu is inflated only while the drawer is
		// closed; otherwise the default implementation decides.
		findViewById(daltara.max.appollution.R.id.toolbar);
		// Inflate the menu; this adds items to the action bar if it is present.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.option_menu, menu);
			// Returning true makes the inflated items appear in the action bar.
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		StringBuilder sb=new StringBuilder("Menu: ");
		for(int i=0;i<menu.size();i++) {
			sb.append(menu.getItem(i).getTitle()).append("  --  ");
		}

		// Only the option menu contains menu_Map, so this keeps a reference to that menu and not
		// to other menus passed in here.
		if(menu.findItem(R.id.menu_Map)!=null) {
			this.menu = menu;
		}

        // While the drawer is closed, the navigation items are re-enabled and menu_Messages is
        // hidden. The wind item is hidden when the configuration has no wind data. Each findItem
        // result is dereferenced, so option_menu must define all these ids.
        if (!mNavigationDrawerFragment.isDrawerOpen())
        {
			menu.findItem(R.id.menu_MyStations).setEnabled(true);
			menu.findItem(R.id.menu_List).setEnabled(true);
			menu.findItem(R.id.menu_Map).setEnabled(true);
            if (!AppConfig.Companion.isHasWind())
                menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_Messages).setVisible(false);
            menu.findItem(R.id.menu_Messages).setVisible(false);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtil.e(item.getTitle().toString());
		// Each navigation item clears any station popup and the back stack, then calls SelectItem
		// with the drawer code for its screen: MyStations goes to 1, List to 5, Reports to 6,
		// Messages to 9, smell hazard to 16. Returning true consumes the tap.
		int id = (int) item.getItemId();

		switch (id) {
			case R.id.menu_Map:
				// With any entry on the stack, the top one is popped through onBackPressed first.
				// SelectItem(0) then pops the rest and shows the map, and always leaves
				// fragmentMap set, so the forwarding call below has a target.
				if(getSupportFragmentManager().getBackStackEntryCount()>0){
					onBackPressed();
				}
				onNavigationDrawerItemSelected(0);
				fragmentMap.onOptionsItemSelected(item);
				return true;
			case R.id.menu_MyStations:
				hideStationPopupInfoWindow();
				FragmentManager fragmentmanagerMyStations = getSupportFragmentManager();
				LogUtil.i("menuListPressed popSize:"+String.valueOf(fragmentmanagerMyStations.getBackStackEntryCount()));
				int popSizeMyStations=fragmentmanagerMyStations.getBackStackEntryCount();
				// The loop runs count + 1 times, from the count down to 0; for example, 2 entries
				// give 3 calls. Once the stack is empty, popBackStackImmediate just returns false.
				for(int i=popSizeMyStations;i>=0;i--){
					fragmentmanagerMyStations.popBackStackImmediate();
				}
				// Both branches end in SelectItem(1), so the result is the same whether or not the
				// grid fragment is still found.
				Fragment fragmentGridStationsMyStations=fragmentmanagerMyStations.findFragmentByTag(FragmentGridStations.TAG);
				if(fragmentGridStationsMyStations==null) {
					SelectItem(1);
					return true;
				}

				SelectItem(1);
				return true;
			// Returning false passes the wind item on to the fragments' own onOptionsItemSelected
			// handlers.
			case R.id.menu_Wind:
			return false;
			case R.id.menu_List:
				hideStationPopupInfoWindow();
				FragmentManager fragmentmanagerList=getSupportFragmentManager();
				LogUtil.i("menuListPressed popSize:"+String.valueOf(fragmentmanagerList.getBackStackEntryCount()));
				int popSizeList=fragmentmanagerList.getBackStackEntryCount();
				for(int i=popSizeList;i>=0;i--){
					fragmentmanagerList.popBackStackImmediate();
				}
				// The tag matches the one SelectItem(5) gives the station list. Both branches open
				// the list again.
				Fragment fragmentSearchList=fragmentmanagerList.findFragmentByTag("FragmentSearchList");
                if(fragmentSearchList==null) {
                    SelectItem(5);
					return true;
				}
				
				SelectItem(5);
				return true;

			case R.id.menu_Reports:
				hideStationPopupInfoWindow();
				FragmentManager fragmentmanagerReports=getSupportFragmentManager();
				LogUtil.i("menuListPressed popSize"+String.valueOf(fragmentmanagerReports.getBackStackEntryCount()));
				int popSizeReports=fragmentmanagerReports.getBackStackEntryCount();
				for(int i=popSizeReports;i>=0;i--){
					fragmentmanagerReports.popBackStackImmediate();
				}
				// Both branches open the reports grid through SelectItem(6).
				Fragment fragmentGridReports=fragmentmanagerReports.findFragmentByTag(FragmentGridReports.TAG);

				if(fragmentGridReports==null) {
					SelectItem(6);
					return true;
				}
				
				SelectItem(6);
				return true;

			case R.id.menu_Messages:
                hideStationPopupInfoWindow();
				FragmentManager fragmentManagerMessages=getSupportFragmentManager();

				LogUtil.i("menuListPressed popSize"+String.valueOf(fragmentManagerMessages.getBackStackEntryCount()));
				int popSizeMessages=fragmentManagerMessages.getBackStackEntryCount();
				for(int i=popSizeMessages;i>=0;i--){
					fragmentManagerMessages.popBackStackImmediate();
				}
				// Both branches open the messages screen through SelectItem(9).
				Fragment fragmentMessages=fragmentManagerMessages.findFragmentByTag(MessagesFragment.Companion.getTAG());

				if(fragmentMessages==null) {
                    SelectItem(9);
					return true;
				}
				SelectItem(9);
				return true;

			// Rebuilds the menu and returns false, so attached fragments also receive this item.
			case R.id.menu_StationFav:
				LogUtil.i("menu_StationFav do");
				
				invalidateOptionsMenu();
				return false;

			// Opens the smell hazard flow and then falls through to the default handling below
			// instead of returning true.
			case R.id.menu_smell_hazard:
                SelectItem(16);
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns true only when the map exists and its info window was open. In that case the map's
	 * checkbox is unchecked before the window is hidden. Callers here ignore the result.
	 */
	public boolean hideStationPopupInfoWindow(){
		if(fragmentMap!=null) {
			if (fragmentMap.isInfoWindowShown()) {
				fragmentMap.chbIsMrkerDism.setChecked(false);
				fragmentMap.hideInfoWindow();
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Installs the toolbar as the action bar. When WebViewFragment.isHaveWebView() holds, the logo
	 * also opens a web view screen. The title is hidden and the home button is shown as up.
	 */
	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(daltara.max.appollution.R.id.toolbar);
		setSupportActionBar(toolbar);
		ImageView imageView = (ImageView) toolbar.findViewById(R.id.toolBarLogo);
		if(WebViewFragment.isHaveWebView()) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fragmentManager =  getSupportFragmentManager();
					WebViewFragment fragment = (WebViewFragment) fragmentManager.findFragmentByTag(WebViewFragment.Companion.getTAG());
					// If a web view is already on screen, the back stack is emptied first. A fresh
					// web view fragment is then added on top with a back stack entry named by its
					// tag.
					if(fragment != null) {
						int backStackNum = fragmentManager.getBackStackEntryCount();
						// Runs exactly as many times as there were entries, for example 2 entries
						// give 2 pops.
						for (int i = backStackNum; i > 0; i--) {
							fragmentManager.popBackStackImmediate();
						}
					}
					WebViewFragment webViewFragment = WebViewFragment.newInstance();

					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
					fragmentTransaction.addToBackStack(WebViewFragment.Companion.getTAG());
					fragmentTransaction.add(R.id.content_frame,webViewFragment,WebViewFragment.Companion.getTAG());
					fragmentTransaction.commit();
				}

			});
		}

		// Option_menu is also inflated straight into the toolbar.
		toolbar.inflateMenu(R.menu.option_menu);
        getSupportActionBar().setTitle("");
        // The three calls that follow leave the title display disabled, since the last one wins.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Open menu to action bar
        getSupportActionBar().setHomeButtonEnabled(true);
		// getIdentifier returns 0 when the platform has no action_bar_title id, hence the check
		// for a value above 0 before the lookup.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if(titleId > 0) {
			TextView textView = (TextView) findViewById(titleId);
			if(textView != null) {
				textView.setTextColor(Color.WHITE);
			}
		}

	}

	@Override
	protected void onPause() {
		LogUtil.e("");
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.e("");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		LogUtil.e("");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.e("");
		super.onDestroy();
		updateCheckHandler.removeCallbacksAndMessages(null);
		// Drops the reference so the destroyed activity no longer holds the map fragment.
		if (fragmentMap != null) {
			fragmentMap = null;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		LogUtil.e("");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		LogUtil.e("");
		// An open drawer only closes; nothing else happens on that press.
		if(mNavigationDrawerFragment.isDrawerOpen())
		{
			mNavigationDrawerFragment.closeDrawer();
		}
		else {
			FragmentManager fm = getSupportFragmentManager();

			// Checks the oldest back stack entry (index 0). If it is named "FragmentMonitorChart",
			// one entry is popped and the press ends there.
			if (fm != null && fm.getBackStackEntryCount() >= 1
					&& fm.getBackStackEntryAt(0) != null
					&& fm.getBackStackEntryAt(0).getName().equals("FragmentMonitorChart")) {
				fm.popBackStackImmediate();
				return;
			} else if (fm != null && fm.getBackStackEntryCount() >= 1) {
				// The top entry's name is used as a fragment tag. This works because SelectItem
				// registers screens with the same string as back stack name and tag. A
				// BaseFragment returning true from onBackPressed consumes the press.
				Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
				if (fragment instanceof BaseFragment) {
					if (((BaseFragment) fragment).onBackPressed())
						return;
				}

			}

			// Next, a visible map may consume the press, for example to close its own popup.
			// Otherwise the default behaviour pops the top entry or finishes the activity.
			if (fragmentMap != null && fragmentMap.isVisible()) {
				if (fragmentMap.onBackPressed()) {
					return;
				} else {
					LogUtil.e("");
				}
			}

			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent msg) {
		// Returning true consumes the hardware menu key, so it only toggles the drawer and opens
		// no menu panel.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Toggles the app drawer.
			if (!mNavigationDrawerFragment.isDrawerOpen())
				mNavigationDrawerFragment.openDrawer();
			else
				mNavigationDrawerFragment.closeDrawer();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}



	/**
	 * From API 17 (JELLY_BEAN_MR1), where setLayoutDirection first exists, the window mirrors for
	 * right-to-left languages of the current locale. Older versions keep the default direction.
	 */
	private void forceRTLIfSupported()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		}
	}

	/**
	 * Writes the current default language under "LanguageAndroid", then reads the saved choice
	 * under "Lang", falling back to that same default language, and applies it. A stored empty
	 * string makes changeLang return with no change.
	 */
	public void loadLocale() {
		final SharedPreferences prefs = this.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);

		SharedPreferences.Editor editoe = prefs.edit();
		Log.e("Language:", "This is load Map Base lan: " + Locale.getDefault().getLanguage());
		editoe.putString("LanguageAndroid", Locale.getDefault().getLanguage());
		// commit() writes synchronously, before the preference is read back below.
		editoe.commit();

		LogUtil.e("Locale Device:"+Locale.getDefault());
		String language = prefs.getString("Lang", Locale.getDefault().getLanguage());
		changeLang(language);
	}

	/**
	 * An empty code is ignored. Otherwise the code becomes the JVM default locale, for example
	 * "he" becomes new Locale("he"). It is applied to both the activity's and the application's
	 * resources, and LocaleManager gets the same code.
	 */
	public  void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		Locale myLocale = new Locale(lang);
		Log.e("Language:", "This is change Map Base lan: " + lang);
		Locale.setDefault(myLocale);
		// A fresh Configuration carries only the locale set on the next line into
		// updateConfiguration.
		Configuration config = new Configuration();
		config.locale = myLocale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		ApplicationMy.getAppContext().getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());
		LocaleManager.updateResources(ApplicationMy.getAppContext(), lang);
	}

	/**
	 * Navigation drawer navigating entry
	 * */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Drawer selections use the same position codes, and the same SelectItem routing, as the
		// toolbar menu.
		SelectItem(position);

	}

	/**
	 * Maps a drawer code to a screen. Codes 0, 1, 3, 5, 6 and 9 are fragments in the content
	 * frame. Codes 4, 10, 12, 13, 15 and 16 are dialogs or fragments shown by their own helpers.
	 * Code 7 starts AdminActivity, 8 shares the app, 11 runs the user guide and 14 opens the
	 * accessibility settings. Any other code does nothing in the switch, but still updates the
	 * title and the checked drawer item.
	 */
	public void SelectItem(int position) {
		LogUtil.e(NavigationDrawerFragment.MenuItemTypeMy.findMenuItemByCode(position).menuName());
		Bundle args = new Bundle();

		switch (position) {
			case 0:
				FragmentManager fragmentManagerMap = getSupportFragmentManager();
				FragmentTransaction fragmentTransactionMapStations = fragmentManagerMap
						.beginTransaction();
				fragmentMap = (MapBaseFragment) fragmentManagerMap
						.findFragmentByTag("FragmentMap");
				// With no map yet, one is built by MapFactory and replaces the frame's content.
				// With an existing map, every back stack entry is popped so the map is on top
				// again.
				if (fragmentMap == null) {
                    LogUtil.e("if fragmentMap==" + fragmentMap);
					fragmentMap = MapFactory.getMap("KoupioAir");
                    fragmentTransactionMapStations.replace(R.id.content_frame, fragmentMap, "FragmentMap");
                } else {
					int popSize = fragmentManagerMap.getBackStackEntryCount();
					for(int i = popSize; i > 0;i--){
						fragmentManagerMap.popBackStackImmediate();
					}
				}

				// Committed on both paths, even when the transaction holds nothing.
				fragmentTransactionMapStations.commit();

				break;
			case 1:

				hideStationPopupInfoWindow();

				FragmentManager fragmentmanagerStations = getSupportFragmentManager();
				// An existing grid fragment is reused when found and not added; otherwise a new one
				// is created. Either way it is added over the frame with a back stack entry named by its tag.
				FragmentGridStations fragmentGridStations=(FragmentGridStations) fragmentmanagerStations.findFragmentByTag(FragmentGridStations.TAG);
				if (fragmentGridStations == null || fragmentGridStations.isAdded()) {
					fragmentGridStations = FragmentGridStations.newInstance();
				}

				FragmentTransaction ft7 = fragmentmanagerStations.beginTransaction();
				ft7.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
				ft7.addToBackStack(FragmentGridStations.TAG);
				ft7.add(R.id.content_frame, fragmentGridStations, FragmentGridStations.TAG);
				ft7.commit();

				break;

			case 3:
				hideStationPopupInfoWindow();

                FragmentManager fragmentManagerAdmin = getSupportFragmentManager();
				FragmentTransaction fragmentTransactionAdmin = fragmentManagerAdmin
						.beginTransaction();
				// An existing settings screen means the back stack is emptied first. A new
				// settings fragment is then added, so the stack holds one copy.
				Fragment fragmentAdmin =  fragmentManagerAdmin.findFragmentByTag(FragmentSettings.TAG);
				if(fragmentAdmin != null) {
					int backStackNum = fragmentManagerAdmin.getBackStackEntryCount();
					for (int i = backStackNum; i > 0; i--) {
						fragmentManagerAdmin.popBackStackImmediate();
					}
				}
				fragmentTransactionAdmin.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
				fragmentTransactionAdmin.addToBackStack(FragmentSettings.TAG);
				fragmentTransactionAdmin.add(R.id.content_frame,FragmentSettings.newInstance(),FragmentSettings.TAG);
				fragmentTransactionAdmin.commit();

				break;
			case 4:
				hideStationPopupInfoWindow();

				String appTitle=getString(R.string.About);
				// Shows the About dialog, titled with the localized string, under the tag
				// "OutputDialogFragment".
				OutputDialogFragment outputDialogFragment = new OutputDialogFragment(getApplicationContext(),appTitle,false);
				outputDialogFragment.show(getSupportFragmentManager(),"OutputDialogFragment");

				break;

			case 5:
				hideStationPopupInfoWindow();

				final FragmentManager fragmentManagerListStantions = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManagerListStantions.beginTransaction();
				ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
				// The tag and back stack name "FragmentSearchList" match the lookup in
				// onOptionsItemSelected and the tag-based Back handling.
				ft.add(R.id.content_frame, ListStationsFactory.getListStationsFragment("KoupioAir"), "FragmentSearchList");
				ft.addToBackStack("FragmentSearchList");
				ft.commit();
                break;

			case 6:
				hideStationPopupInfoWindow();

				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransactionReports = fragmentManager.beginTransaction();
				// Same pattern as settings: an existing reports grid means the stack is cleared,
				// then a new instance is added with its tag as the back stack name.
				Fragment fragmentReports = fragmentManager.findFragmentByTag(FragmentGridReports.TAG);
				if(fragmentReports != null) {
					int backStackNum = fragmentManager.getBackStackEntryCount();
					for (int i = backStackNum; i > 0; i--) {
						fragmentManager.popBackStackImmediate();
					}
				}
				fragmentTransactionReports.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
				fragmentTransactionReports.addToBackStack(FragmentGridReports.TAG);
				fragmentTransactionReports.add(R.id.content_frame,FragmentGridReports.newInstance(),FragmentGridReports.TAG);
				fragmentTransactionReports.commit();
				break;
			case 7:
				hideStationPopupInfoWindow();

				// Opens AdminActivity. If a real-time notifications fragment is present, the back
				// stack here is emptied.
				AdminActivity.Companion.start(this);

				FragmentManager fragmentManagerAdminNotifications = getSupportFragmentManager();
				FragmentTransaction fragmentTransactionAdminContacts = fragmentManagerAdminNotifications
						.beginTransaction();
				Fragment fragmentAdminNotifications =  fragmentManagerAdminNotifications.findFragmentByTag(AdminRealTimeNotificationsFragment.Companion.getTAG());
				if(fragmentAdminNotifications != null) {
					int backStackNum = fragmentManagerAdminNotifications.getBackStackEntryCount();
					for (int i = backStackNum; i > 0; i--) {
						fragmentManagerAdminNotifications.popBackStackImmediate();
					}
				}

				break;

			case 8:
				hideStationPopupInfoWindow();

				try {
					Uri uriAppGoogleFull = Uri.parse("https://play.google.com/store/apps/details?id=app.daltara.KoupioAir");
					Uri uriAppGoogle = Uri.parse("http://onelink.to/"+"KoupioAir");
					Uri uriAppIOS = Uri.parse("https://appurl.io/IsraelFloods");

					// Offers a plain-text recommendation through the system chooser. Any exception
					// in this block is printed and the switch carries on.
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							"Let me recommend you this application \n"
									+ uriAppGoogle + "\n");

					startActivity(Intent.createChooser(sharingIntent, "Share using"));

					sharingIntent.resolveActivity(getPackageManager());

					PackageManager packageManager = getPackageManager();
					List<ResolveInfo> activities = packageManager.queryIntentActivities(sharingIntent, 0);
					int sizeActivities=activities.size();

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType(Intent.CATEGORY_APP_EMAIL);
					intent.putExtra(Intent.EXTRA_EMAIL,  new String[]{"jon@example.com"});//to
					intent.putExtra(Intent.EXTRA_SUBJECT, "Email subject");
					intent.putExtra(Intent.EXTRA_TEXT, "Email message text");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://path/to/email/attachment"));

					Uri uriAndroid = Uri.parse("http://www.android.com");
					new Intent(Intent.ACTION_VIEW, uriAndroid).putExtra(Intent.EXTRA_TEXT, "http://codepath.com");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:
                hideStationPopupInfoWindow();

                // Same pattern as reports: an existing messages fragment means the stack is
                // cleared, then a new instance is added.
                FragmentManager fragmentManagerMessage = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				Fragment fragmentMessage = fragmentManagerMessage.findFragmentByTag(MessagesFragment.Companion.getTAG());
				if(fragmentMessage != null) {
					int backStackNum = fragmentManagerMessage.getBackStackEntryCount();
					for (int i = backStackNum; i > 0; i--) {
						fragmentManagerMessage.popBackStackImmediate();
					}
				}
				fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
				fragmentTransaction.addToBackStack(MessagesFragment.Companion.getTAG());
				fragmentTransaction.add(R.id.content_frame,MessagesFragment.Companion.newInstance(),MessagesFragment.Companion.getTAG());
				fragmentTransaction.commit();
				break;

			case 10:
                hideStationPopupInfoWindow();

                // Shows the policy dialog through the fragment's own helper. The second argument
                // is true here and for the other helper calls below.
                PolicyFragment.Companion.showPolicyFragmentDialog(this.getSupportFragmentManager(), true);
				break;
			case 11:
				showUserGuide();
				break;
			case 12:
				UserGuideSimpleFragment.Companion.showFragment(this.getSupportFragmentManager());
				break;
			case 13:
                hideStationPopupInfoWindow();

                ContactUsFragment.Companion.showFragment(this.getSupportFragmentManager(), true);
                break;
			case 14:
				// Opens the system accessibility settings as a new cleared task that is kept out
				// of the recents list.
				Intent intentOpenAccessibilitySetting = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
				intentOpenAccessibilitySetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intentOpenAccessibilitySetting);
				break;
            case  15:
                hideStationPopupInfoWindow();

                ForecastFragment.Companion.showFragment(this.getSupportFragmentManager(), true);
                break;
            case  16:
                hideStationPopupInfoWindow();

                StepOneFragment.Companion.showFragment(this.getSupportFragmentManager(), true);
                break;
        }

		// Runs after every code, so the stored title is cleared and the drawer highlights the
		// chosen position.
		setTitle("");
		if (mNavigationDrawerFragment != null)
		mNavigationDrawerFragment.setItemChecked(position);

	}

	/**
	 * Looks up the fragments stored under "FragmentMap", commits their removal on a new transaction
	 * and pops every back stack entry at once.
	 */
	public void clearFragment(FragmentManager fragmentManager){

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		MapBaseFragment fragment = (MapBaseFragment) fragmentManager
				.findFragmentByTag("FragmentMap");
		mapGoogleFragment = (MapGoogleFragment)fragmentManager
                .findFragmentByTag("FragmentMap");
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}
		if (mapGoogleFragment != null) {
			fragmentTransaction.remove(mapGoogleFragment);
		}
		fragmentTransaction.commit();
		if(fragmentManager.getBackStackEntryCount() > 0){
			int stackHeight = fragmentManager.getBackStackEntryCount();
			while(stackHeight > 0) {
				fragmentManager.popBackStackImmediate();
				--stackHeight;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Rebuilding the menu lets onPrepareOptionsMenu update the item states.
		invalidateOptionsMenu();
	}

	private class DrawerItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
								final int position, final long id) {
			// The adapter position is passed unchanged as the SelectItem code.
			SelectItem(position);
		}
	}

    @Override
    public void OnSettingsMapTypeSelect(int mapType) {
        // A map type change from settings is dropped when no map exists yet.
        if(fragmentMap!=null) {
            fragmentMap.setMapType(mapType);
        }
    }

    @Override
    public void OnMarkerMyClick() {
        // Marker clicks and dismissals both rebuild the options menu.
        invalidateOptionsMenu();
    }

    @Override
    public void OnMarkerMyDismiss() {
        invalidateOptionsMenu();
    }

    @Override
    public void OnInfoWindowMarkerClick(Station station) {

        // Any open popup is closed first, and both checkboxes are reset, so it is not still
        // showing under the dashboard.
        if (fragmentMap != null && fragmentMap.isInfoWindowShown()) {
            fragmentMap.hideInfoWindow();
            chbIsMrkerDismiss.setChecked(false);
            fragmentMap.chbIsMrkerDism.setChecked(false);
            OnMarkerMyDismiss();
        }

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);

        // The station dashboard uses the map's current static pollutant mode. It is added under
        // the tag and back stack name "FragmentAboutTahana", so Back can look it up.
        fragmentTransaction.add(R.id.content_frame,
                StationDashboardFactory.getStationDashboard("KoupioAir",station,MapBaseFragment.pollutantModeDrawMap), "FragmentAboutTahana");
        fragmentTransaction.addToBackStack("FragmentAboutTahana");

        fragmentTransaction.commit();
    }

    @Override
    public void OnGridItemStationFavoritClick(Station station) {

        if (fragmentMap != null && fragmentMap.isInfoWindowShown()) {
            fragmentMap.hideInfoWindow();
            chbIsMrkerDismiss.setChecked(false);
            fragmentMap.chbIsMrkerDism.setChecked(false);
            OnMarkerMyDismiss();
        }

        // Pops the top entry, normally the grid added by SelectItem(1), so the dashboard takes its
        // place instead of stacking on it. The dashboard is added with no tag, so onBackPressed
        // finds no fragment by the entry name and moves on to the map check.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate();

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                        .add(R.id.content_frame,
                                StationDashboardFactory.getStationDashboard("KoupioAir", station, MapBaseFragment.pollutantModeDrawMap))
                        .addToBackStack("FragmentAboutTahana")
                        .commit();
    }

    @Override
    public void OnDefaultStationChanged() {

        // Removes and re-adds the grid fragment in one transaction, which rebuilds its view after
        // the default station changes. No back stack entry is added.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FragmentGridStations fragmentGridStations = (FragmentGridStations) fragmentManager.findFragmentByTag(FragmentGridStations.TAG);
        if (fragmentGridStations == null) {
            fragmentGridStations = FragmentGridStations.newInstance();
        }
        fragmentTransaction.remove(fragmentGridStations);
        fragmentTransaction.add(R.id.content_frame, fragmentGridStations, FragmentGridStations.TAG);
        fragmentTransaction.commit();
    }

	/**
	 * Closes the drawer, prepares several guided-tour builders and sets the user-guide flag in
	 * SharedPreferencesManager to true. It then empties the back stack so the map is on top, and
	 * hands over to the map's own guide. fragmentMap is dereferenced without a check, so the map
	 * must already exist.
	 */
	public void showUserGuide()
	{
		LogUtil.e("isDrawerOpen():"+mNavigationDrawerFragment.isDrawerOpen());
		if (mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
		}
		LogUtil.e("isDrawerOpen():"+mNavigationDrawerFragment.isDrawerOpen());

		final Toolbar toolbar = (Toolbar) findViewById(daltara.max.appollution.R.id.toolbar);
		toolbar.findViewById(R.id.menu_Map);
		toolbar.findViewById(R.id.menu_MyStations);
		for (int childPos = 0; childPos < toolbar.getChildCount(); childPos++) {
			final View child = toolbar.getChildAt(childPos);

			/* Walk through all ActionMenuViews */
			if (child instanceof ActionMenuView) {
				final ActionMenuView amv = (ActionMenuView) child;

				for (int j = 0; j < amv.getChildCount(); j++) {
					final View grandChild = amv.getChildAt(j);

					if (grandChild instanceof ActionMenuItemView) {
						ActionMenuItemView actionMenuItemView = (ActionMenuItemView)grandChild;
					}
				}
			}
		}

		if (menu != null) {
			menu.findItem(R.id.menu_Map);
		}

		for (int childPos = 0; childPos < toolbar.getChildCount(); childPos++) {
			final View child = toolbar.getChildAt(childPos);

			if (child instanceof ActionMenuView) {
				final ActionMenuView amv = (ActionMenuView) child;
				amv.findViewById(R.id.menu_Map);

				for (int j = 0; j < amv.getChildCount(); j++) {
					final View grandChild = amv.getChildAt(j);

					if (grandChild instanceof ActionMenuItemView) {
						ActionMenuItemView actionMenuItemView = (ActionMenuItemView)grandChild;
					}
				}
			}
		}

		BubbleShowCaseBuilder bubbleShowCaseBuilderGENERAL = new BubbleShowCaseBuilder(MapBaseActivity.this) //Activity instance
				.title(getString(R.string.menu_user_guide))
				.description(getString(R.string.user_guide_general));

		BubbleShowCaseBuilder bubbleShowCaseBuilderMap = new BubbleShowCaseBuilder(MapBaseActivity.this) //Activity instance
				.title(getString(R.string.menu_map))
				.description(getString(R.string.user_guide_upper_menu_Map))
				.image(getResources().getDrawable(R.drawable.map_icon)) //Image asset to draw
				.targetView(toolbar);//Target

		BubbleShowCaseBuilder bubbleShowCaseBuilderStations = new BubbleShowCaseBuilder(MapBaseActivity.this) //Activity instance
				.title(getString(R.string.menu_list))
				.description(getString(R.string.user_guide_upper_menu_Stations))
				.image(getResources().getDrawable(R.drawable.menu_list_icon)) //Image asset to draw
				.targetView(toolbar);//Target

		BubbleShowCaseBuilder bubbleShowCaseBuilderMyStations = new BubbleShowCaseBuilder(MapBaseActivity.this) //Activity instance
				.title(getString(R.string.menu_my_stations))
				.description(getString(R.string.user_guide_upper_menu_FavoriteStations))
				.image(getResources().getDrawable(R.drawable.favorite)) //Image asset to draw
				.targetView(toolbar);//Target

		// The wind step exists only when the configuration has wind data. It stays null otherwise,
		// which is why the sequence below is split into two branches that differ only by that
		// step.
		BubbleShowCaseBuilder bubbleShowCaseBuilderWD = null;
		if(AppConfig.Companion.isHasWind())
			bubbleShowCaseBuilderWD = new BubbleShowCaseBuilder(MapBaseActivity.this) //Activity instance
					.title(getString(R.string.WD))
					.description(getString(R.string.user_guide_upper_menu_WD))
					.image(getResources().getDrawable(R.drawable.windd_on)) //Image asset to draw
					.targetView(toolbar);//Target

		BubbleShowCaseBuilder bubbleShowCaseBuilderSettings = new BubbleShowCaseBuilder(MapBaseActivity.this) //Activity instance
				.title(getString(R.string.menu_settings))
				.description(getString(R.string.user_guide_upper_menu_Settings))
				.image(getResources().getDrawable(R.drawable.ic_action_settings_white)) //Image asset to draw
				.targetView(toolbar);//Target

		BubbleShowCaseBuilder bubbleShowCaseBuilderMapTypeButton = new BubbleShowCaseBuilder(MapBaseActivity.this) //Activity instance
				.title(getString(R.string.menu_map))
				.description(getString(R.string.user_guide_map_screen))
				.image(getResources().getDrawable(R.drawable.map_icon)) //Image asset to draw
				.targetView(toolbar);

		BubbleShowCaseBuilder bubbleShowCaseBuilderLegendButton = new BubbleShowCaseBuilder(MapBaseActivity.this) //Activity instance
				.title("Legend window")
				.description(getString(R.string.user_guide_map_legend))
				.targetView(findViewById(R.id.llayoutLegend));//Target

		BubbleShowCaseBuilder bubbleShowCaseBuilderBottomMenu = new BubbleShowCaseBuilder(MapBaseActivity.this) //Activity instance
				.title("Bottom menu")
				.description(getString(R.string.user_guide_map_bottom_menu))
				.targetView(findViewById(R.id.svStationsModButtonsBar));//Target

		if(AppConfig.Companion.isHasWind())
			new BubbleShowCaseSequence()
					.addShowCase(bubbleShowCaseBuilderGENERAL) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderStations) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderMyStations) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderWD) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderSettings) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderMapTypeButton) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderLegendButton) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderBottomMenu) //Add a builder to the sequence
			;
		else
			new BubbleShowCaseSequence()
					.addShowCase(bubbleShowCaseBuilderGENERAL) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderStations) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderMyStations) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderSettings) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderMapTypeButton) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderLegendButton) //Add a builder to the sequence
					.addShowCase(bubbleShowCaseBuilderBottomMenu) //Add a builder to the sequence
			;


		// Leaves a 50 ms delay between items of the material sequence.
		ShowcaseConfig config = new ShowcaseConfig();
		config.setDelay(50);

		// The sequence id "user_guide" is the same single-use id that buildMaterialShowcaseView
		// resets.
		MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(MapBaseActivity.this, "user_guide");
		sequence.setConfig(config);
		sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
			@Override
			public void onShow(MaterialShowcaseView itemView, int position) {
				// Each item shown pops a short toast and a log line with its position.
				Toast.makeText(itemView.getContext(), "Item #" + position, Toast.LENGTH_SHORT).show();
				LogUtil.e("Item #" + position);
			}
		});
		sequence.addSequenceItem(buildMaterialShowcaseView(toolbar.findViewById(R.id.toolBarLogo), getString(R.string.user_guide_general)));
		sequence.addSequenceItem(buildMaterialShowcaseView(toolbar, getString(R.string.user_guide_upper_menu)));
		sequence.addSequenceItem(buildMaterialShowcaseView(toolbar.findViewById(R.id.toolBarLogo), getString(R.string.user_guide_navigation_drawer_screen)));
		sequence.addSequenceItem(buildMaterialShowcaseView(toolbar.findViewById(R.id.toolBarLogo), getString(R.string.user_guide_map_screen)));
		sequence.addSequenceItem(buildMaterialShowcaseView(findViewById(R.id.llayoutLegend), getString(R.string.user_guide_map_legend)));
		sequence.addSequenceItem(buildMaterialShowcaseView(findViewById(R.id.svStationsModButtonsBar), getString(R.string.user_guide_map_bottom_menu)));
		sequence.addSequenceItem(buildMaterialShowcaseView(findViewById(R.id.svStationsModButtonsBar), getString(R.string.user_guide_map_dashboard_popup)));

		// The listener passes itself to the next guide, so every later dismissal runs the same
		// check on the dismissed view.
		new GuideListener() {
			@Override
			public void onDismiss(View view, GuideView.Direction direction) {
				// After the logo guide, show the next one anchored on the favorite stations item
				if(view.getId() == R.id.toolBarLogo) {
					buildGuideViewBuilder(toolbar.findViewById(R.id.menu_MyStations), "Title", getString(R.string.user_guide_upper_menu)).setGuideListener(this).build().show();
				}
			}
		};

		SharedPreferencesManager.Companion.getInstance().setShowUserGuide(true);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// Pops exactly as many entries as counted, so the map is on top when its guide starts.
		int backStackNum = fragmentManager.getBackStackEntryCount();
		for (int i = backStackNum; i > 0; i--) {
			fragmentManager.popBackStackImmediate();
		}

		fragmentMap.showUserGuide();

		// Circles the legend with a border. A tap on the overlay only logs the view and its class.
		TutoShowcase.from(this).on(R.id.llayoutLegend).addCircle().withBorder().onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e(v.toString() + " " + v.getClass().getSimpleName());
			}
		}).show();
	}

	// Reads the toolbar's private navigation button through reflection
	private ImageButton getNavButtonView(Toolbar toolbar) {
		// Returns null when the field is missing or access is refused, so callers must handle
		// null. The field name belongs to Toolbar's internals and is looked up by name.
		try {
			Field navButtonViewField = Toolbar.class.getDeclaredField("mNavButtonView");
			navButtonViewField.setAccessible(true);
			return (ImageButton) navButtonViewField.get(toolbar);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the builder unbuilt, so a caller can attach a GuideListener before build().show(),
	 * as showUserGuide does. Gravity is auto, the guide closes on a touch anywhere, and the text
	 * sizes are 14 for content and 16 for the title.
	 */
	public GuideView.Builder buildGuideViewBuilder(View v, String title, String contentText) {
		GuideView.Builder builder = new GuideView.Builder(this)
				.setTitle(title)
				.setContentText(contentText)
				.setGravity(Gravity.auto) //optional
				.setDismissType(DismissType.anywhere) //optional
				.setTargetView(v)
				.setContentTextSize(14)//optional
				.setTitleTextSize(16);//optional
		return builder;
	}


	public MaterialShowcaseView buildMaterialShowcaseView(View v, String contentText) {
		// The single-use record for "user_guide" is cleared before each item is built, so the item
		// is shown again each time the guide runs despite singleUse below.
		MaterialShowcaseView.resetSingleUse(this, "user_guide");
		MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(this).
				setTarget(v)
				.setContentText(contentText)
				.setDismissText("GOT IT")
				.setDismissOnTouch(true)
				.setDelay(50)
				.singleUse("user_guide") // provide a unique ID used to ensure it is only shown once
				.setShape(new CircleShape())
				.useFadeAnimation()
				.setShapePadding(40);

		return builder.build();
	}

	public void showSequenceMaterialIntroView(){

		// The legend builder is created first, so the lambda below can capture it. The toolbar
		// intro's listener shows the legend intro after it.
		MaterialIntroView.Builder builder2 = buildMaterialIntroView(findViewById(R.id.llayoutLegend),"llayoutLegend",getString(R.string.user_guide_map_legend));

		buildMaterialIntroView(findViewById(daltara.max.appollution.R.id.toolbar), "toolbar", getString(R.string.user_guide_upper_menu))
				.setListener(item -> builder2.show()).show();


	}
	/**
	 * Returns an unshown builder with a 200 ms delay, a centred minimum focus and fade and dot
	 * animations. The usage id is the key under which the library records that this intro was
	 * seen.
	 */
	public MaterialIntroView.Builder buildMaterialIntroView(View v, String materialIntroViewId, String intoText) {
		MaterialIntroView.Builder builder = new MaterialIntroView.Builder(this)
				.enableDotAnimation(true)
				.enableIcon(true)
				.setFocusGravity(FocusGravity.CENTER)
				.setFocusType(Focus.MINIMUM)
				.setDelayMillis(200)
				.enableFadeAnimation(true)
						.performClick(true)
						.setInfoText(intoText)
						.setTarget(v)
						.setUsageId(materialIntroViewId);

		return builder;
	}

	@Override
	public void OnTableRowClickListenerESCIL(Station currentStationESCIL) {
		// Only records the station from the table row; nothing else runs.
		this.currentStationESCIL = currentStationESCIL;
	}
}

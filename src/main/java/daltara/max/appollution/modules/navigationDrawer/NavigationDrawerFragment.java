/*
 * Builds and runs the app's side navigation drawer: a list of seventeen menu entries whose clicks
 * become menu codes that are passed to the host activity. The host attaches the fragment and then
 * calls setUp with the drawer container id and the DrawerLayout. setUp wires an
 * ActionBarDrawerToggle to the toolbar; until it runs, the open, close and toggle-driven methods
 * have nothing to act on. A click flows from onItemClick into selectItem, which records the
 * position, closes the drawer, updates the checked row and reports the entry's code, not its list
 * position, through NavigationDrawerCallbacks. The selected position survives recreation through
 * the saved state bundle, and a default preference records whether the drawer was ever opened.
 */
package daltara.max.appollution.modules.navigationDrawer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.models.DrawerItem;
import daltara.max.appollution.modules.analytics.AnalyticsType;
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Default-preferences key recording whether the drawer has been opened once; while it is false
     * and state is not being restored, setUp opens the drawer by itself.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Bundle key for mCurrentSelectedPosition, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Host receiver for selections: set in onAttach or onStart, cleared in onDetach, and
     * null-checked before use in selectItem.
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Created only in setUp, so onConfigurationChanged, onOptionsItemSelected and showDrawerButton
     * need setUp to have run first.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private ListView mLvDrawerMenu;
    /**
     * The drawer view found by id in setUp; every open, close and isDrawerOpen call targets it.
     */
    private View mFragmentContainerView;

    /**
     * List position of the selected row, not a menu code; the two match for most rows but differ
     * at positions 4 to 7 and 14.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True only when onCreate received a saved bundle; it suppresses both the initial selection
     * and the first-launch auto-open in setUp.
     */
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;

    private static final String ARG_title = "title";
    private static final String ARG_PARAM2 = "param2";

    private String mTitle;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Stores the title in the arguments bundle so onCreate can read it back after the system
     * recreates the fragment.
     */
    public static NavigationDrawerFragment newInstance(String title) {
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_title, title);
        fragment.setArguments(args);
        return fragment;
    }

    public NavigationDrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);

        // The checks are exclusive: a host implementing OnFragmentInteractionListener gets
        // mCallbacks set only later, in onStart, and a context implementing neither interface
        // fails here.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else if (context instanceof NavigationDrawerCallbacks) {
            mCallbacks = (NavigationDrawerCallbacks) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("");

        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_title);
        }

        // Defaults to true, so the drawer opens by itself only when the preference was explicitly
        // stored as false.
        mUserLearnedDrawer = PreferenceManager
                .getDefaultSharedPreferences(getActivity())
                .getBoolean(PREF_USER_LEARNED_DRAWER, true);

        // A restored position replaces the default 0 and marks the fragment as recreated.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
            mFromSavedInstanceState = true;
        }

        // Reads the start-screen setting from a private preferences file; 1 is used when the key
        // is absent.
        SharedPreferences prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);

        // Start screen 2 opens the list right after the map: the map opens it once loaded
        // (MapGoogleFragment's onMapLoaded), so a second list is not added here.
        int ScreenStart = prefs.getInt("ScreenStart", 1);
        // On a fresh start entry 0 is selected before the view exists, so selectItem takes its
        // no-list path and treats 0 as the Map code.
        if (!mFromSavedInstanceState) {
            if (ScreenStart == 2) {
                selectItem(R.id.lvDrawerMenu, 0);
            } else selectItem(R.id.lvDrawerMenu, 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("");

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        TextView tvDrawerTitle = (TextView) v.findViewById(R.id.tvDrawerTitle);

        // Clears any background drawable, and then -1, which is 0xFFFFFFFF in ARGB, paints the
        // panel opaque white.
        v.setBackgroundResource(0);
        v.setBackgroundColor(-1);

        mLvDrawerMenu = (ListView) v.findViewById(R.id.lvDrawerMenu);

        //tvVersionInfo
        TextView tvVersionInfo = (TextView) v.findViewById(R.id.tvVersionInfo);
        String versionName = "v-2.6.3";
        tvVersionInfo.setText(versionName);


        // Set up menu
        List<DrawerItem> drawerItems = new ArrayList<>();


        // First menu item
        drawerItems.add(new DrawerItem(MenuItemType.map
                        , getResources().getString(R.string.menu_map)
                        , MenuItemTypeMy.Map.drawableResId()
                )
        );


        drawerItems.add(new DrawerItem(MenuItemType.my_stations
                        , getResources().getString(R.string.menu_my_stations)
                        , MenuItemTypeMy.My_stations.drawableResId()
                )
        );


        drawerItems.add(new DrawerItem(MenuItemType.profile
                        , getResources().getString(R.string.menu_profile)
                        , MenuItemTypeMy.Profile.drawableResId()
                )
        );

        drawerItems.add(new DrawerItem(MenuItemType.settings
                        , getResources().getString(R.string.menu_settings)
                        , MenuItemTypeMy.Settings.drawableResId()
                )
        );

        drawerItems.add(new DrawerItem(MenuItemType.Accessibility
                        , getResources().getString(R.string.Accessibility_Settings)
                        , MenuItemTypeMy.Accessibility.drawableResId()
                )
        );

        drawerItems.add(new DrawerItem(MenuItemType.about
                        , getResources().getString(R.string.menu_about)
                        , MenuItemTypeMy.About.drawableResId()
                )
        );

        drawerItems.add(new DrawerItem(MenuItemType.list
                        , getResources().getString(R.string.menu_list)
                        , MenuItemTypeMy.List.drawableResId()
                )
        );

        // The reports entry keeps the same type and icon either way; only its label changes, with
        // the hourly-data text used when exactly one report is defined.
        if (ConstAppollution.Reports.getAllReports().size() == 1) {
            // Reports
            drawerItems.add(new DrawerItem(MenuItemType.reports
                            , getResources().getString(R.string.reports_hourly_data)
                            , MenuItemTypeMy.Reports.drawableResId()
                    )
            );
        } else {

            drawerItems.add(new DrawerItem(MenuItemType.reports
                            , getResources().getString(R.string.menu_reports)
                            , MenuItemTypeMy.Reports.drawableResId()
                    )
            );
        }



        drawerItems.add(new DrawerItem(MenuItemType.shareApp
                        , getResources().getString(R.string.menu_shareApp)
                        , MenuItemTypeMy.ShareApp.drawableResId()
                )
        );

        drawerItems.add(new DrawerItem(MenuItemType.Messages
                        , getResources().getString(R.string.menu_messages)
                        , MenuItemTypeMy.Messages.drawableResId()
                )
        );


        drawerItems.add(new DrawerItem(MenuItemType.Policy
                        , getResources().getString(R.string.menu_policy)
                        , MenuItemTypeMy.Policy.drawableResId()
                )
        );


        drawerItems.add(new DrawerItem(MenuItemType.UserGuide
                        , getResources().getString(R.string.menu_user_guide)
                        , MenuItemTypeMy.UserGuide.drawableResId()
                )
        );


        drawerItems.add(new DrawerItem(MenuItemType.UserGuideSimple
                        , getResources().getString(R.string.menu_user_guide_simple)
                        , MenuItemTypeMy.UserGuideSimple.drawableResId()
                )
        );

        drawerItems.add(new DrawerItem(MenuItemType.ContactUs
                        , getResources().getString(R.string.menu_contact_us)
                        , MenuItemTypeMy.ContactUs.drawableResId()
                )
        );

        drawerItems.add(new DrawerItem(MenuItemType.logIn
                        , getResources().getString(R.string.menu_logIn)
                        , MenuItemTypeMy.LogIn.drawableResId()
                )
        );

        drawerItems.add(new DrawerItem(MenuItemType.WeatherForecast
                        , getResources().getString(R.string.menu_weather_forecast)
                        , MenuItemTypeMy.WeatherForecast.drawableResId()
                )
        );

        drawerItems.add(new DrawerItem(MenuItemType.SmellHazard
                        , getResources().getString(R.string.menu_smell_hazard)
                        , MenuItemTypeMy.SmellHazard.drawableResId()
                )
        );


        //adapter
        CustomDrawerAdapter arrayAdapter = new CustomDrawerAdapter(getActivity(), drawerItems);

        mLvDrawerMenu.setAdapter(arrayAdapter);

        // Highlights the restored row; on first creation this checks row 0.
        mLvDrawerMenu.setItemChecked(mCurrentSelectedPosition, true);

        // Clicks go to this fragment's onItemClick, which forwards to selectItem.
        mLvDrawerMenu.setOnItemClickListener(this);


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.i("");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("");
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment's onCreateOptionsMenu and onOptionsItemSelected take part in the
        // activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        // Saving the row position lets onCreate restore the highlight and skip the initial
        // selection after recreation.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the toggle's indicator in step with the new configuration.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();

        // Overwrites whatever onAttach set with the hosting activity; a host that does not
        // implement NavigationDrawerCallbacks throws ClassCastException here.
        mCallbacks = (NavigationDrawerCallbacks) getActivity();
    }

    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();

        //Firebase analytics
        FirebaseAnalyticsManager.INSTANCE.logEvent(AnalyticsType.Screen.NavigationMenu, getActivity());
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();

        // Dropping both references keeps selections made after detach from reaching the old host.
        mListener = null;
        mCallbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");
        // Runs again after each invalidateOptionsMenu from the toggle callbacks; while the drawer
        // is open, the drawer's own menu is inflated and the title shows the app name.
        if (mDrawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.navigation_drawer, menu);

            showGlobalContextActionBar();
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i("");
        // Lets the toggle consume the home button so that it opens or closes the drawer.
        if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showGlobalContextActionBar() {
        // Assumes the host is an AppCompatActivity with a support action bar set.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.app_name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(parent.getId(), position);
    }

    public void closeDrawer() {
        // mDrawerLayout stays null until setUp, so this and openDrawer do nothing before then.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Must run after the host's layout contains fragmentId and a view with id toolbar, because
     * both are looked up in the activity.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(daltara.max.appollution.R.id.toolbar);

        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(), mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                LogUtil.i("");
                super.onDrawerClosed(drawerView);

                // Drawer callbacks can arrive after the fragment is removed, when getActivity
                // would return null.
                if (!isAdded()) {
                    return;
                }

                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(true);
                // Empties the title, then rebuilds the menu so that onCreateOptionsMenu sees the
                // drawer closed and skips the drawer menu.
                actionBar.setTitle("");

                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                LogUtil.i("");
                super.onDrawerOpened(drawerView);

                // The keyboard is hidden before the isAdded check, so this runs even when the
                // fragment is gone.
                UiUtils.hideSoftKeyboard(NavigationDrawerFragment.this.getActivity());

                if (!isAdded()) {
                    return;
                }

                // The first opening stores the preference, so later launches skip the automatic
                // open.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                getActivity().invalidateOptionsMenu();
            }
        };

        // Opens the drawer on its own only for a user who has never opened it, and not after
        // recreation.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // syncState is posted to run after the current message, once the DrawerLayout has settled
        // its open or closed state, so the toggle icon matches it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });

        // Registering the toggle as listener drives its indicator animation and the opened and
        // closed callbacks above.
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
    }

    public void showBackButton() {
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showDrawerButton() {
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Restores the drawer indicator after the up arrow is turned off; this needs setUp to have
        // created the toggle.
        mActionBarDrawerToggle.syncState();
    }

    public void selectItem(Integer viewId, int position) {
        DrawerItem item = null;
        // With the list built, the row at position supplies the item; before onCreateView there is
        // no list, so position is read as a menu code and a DrawerItem is built from the enum,
        // which needs a value from 0 to 16.
        if (getLvDrawerMenu() != null) {
            item = (DrawerItem) getLvDrawerMenu().getAdapter().getItem(position);
        } else {
            MenuItemTypeMy menuItemType = MenuItemTypeMy.findMenuItemByCode(position);
            item = new DrawerItem(menuItemType.code(), menuItemType.menuName(), menuItemType.drawableResId());
        }

        // Looks the item's code up again for the log, so the type must match a defined enum code.
        LogUtil.e(MenuItemTypeMy.findMenuItemByCode(item.getMenuItemType()).menuName());


        mCurrentSelectedPosition = position;

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        // Setting the checked row needs the list, which exists only after onCreateView.
        if (mLvDrawerMenu != null) {
            setItemChecked(mCurrentSelectedPosition);
        }

        if (mCallbacks != null) {
            // The callback receives the menu code: tapping row 4 passes 14 (Accessibility), not 4.
            mCallbacks.onNavigationDrawerItemSelected(item.getMenuItemType());
        }
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only when the host implemented OnFragmentInteractionListener and was stored in
        // onAttach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public static void saveSharedSetting(Context ctx, String name, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        editor.apply();
    }

    public static String readSharedSetting(Context ctx, String name, String defaultValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns defaultValue when no string is stored under name.
        return settings.getString(name, defaultValue);

    }

    public static interface NavigationDrawerCallbacks {
        /**
         * Despite the parameter name, selectItem passes a MenuItemType code here, not a list
         * position.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    public static interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Compile-time int constants, usable as switch labels in setItemChecked; each value equals the
     * code of the MenuItemTypeMy constant with the same meaning.
     */
    public static class MenuItemType {
        public static final int map = 0;
        public static final int my_stations = 1;
        public static final int profile = 2;
        public static final int settings = 3;
        public static final int about = 4;
        public static final int list = 5;
        public static final int reports = 6;
        public static final int logIn = 7;
        public static final int shareApp = 8;
        public static final int Messages = 9;
        public static final int Policy = 10;
        public static final int UserGuide = 11;
        public static final int UserGuideSimple = 12;
        public static final int ContactUs = 13;
        public static final int Accessibility = 14;
        public static final int WeatherForecast = 15;
        public static final int SmellHazard = 16;
    }

    public enum MenuItemTypeMy {
        /**
         * Each name is read from the application context when the enum class first loads, so
         * ApplicationMy.getContext must be available by then, and the text keeps the language
         * current at that moment.
         */
        Map(0, ApplicationMy.getContext().getString(R.string.menu_map), R.drawable.menu_map_selector),
        My_stations(1, ApplicationMy.getContext().getString(R.string.menu_my_stations), R.drawable.menu_favorite_selector),
        Profile(2, ApplicationMy.getContext().getString(R.string.menu_profile), R.drawable.profile), Settings(3,
                ApplicationMy.getContext().getString(R.string.menu_settings), R.drawable.ic_action_settings),
        About(4, ApplicationMy.getContext().getString(R.string.menu_about), R.drawable.ic_action_about_us),
        List(5, ApplicationMy.getContext().getString(R.string.menu_list), R.drawable.menu_list_selector),
        Reports(6, ApplicationMy.getContext().getString(R.string.menu_reports), R.drawable.menu_reports_selector),
        LogIn(7, ApplicationMy.getContext().getString(R.string.menu_logIn), R.drawable.profile),
        ShareApp(8, ApplicationMy.getContext().getString(R.string.menu_shareApp), R.drawable.ic_share),
        Messages(9, ApplicationMy.getContext().getString(R.string.menu_messages), R.drawable.menu_alerts_selector),
        Policy(10, ApplicationMy.getContext().getString(R.string.menu_policy), R.drawable.ic_policy),
        UserGuide(11, ApplicationMy.getContext().getString(R.string.menu_user_guide), R.drawable.ic_user_guide),
        UserGuideSimple(12, ApplicationMy.getContext().getString(R.string.menu_user_guide_simple), R.drawable.ic_user_guide_simple),
        ContactUs(13, ApplicationMy.getContext().getString(R.string.menu_contact_us), R.drawable.ic_contact_us),
        Accessibility(14, ApplicationMy.getContext().getString(R.string.Accessibility_Settings), R.drawable.ic_accessibility),
        WeatherForecast(15, ApplicationMy.getContext().getString(R.string.menu_weather_forecast), R.drawable.weather_forecast),
        SmellHazard(16, ApplicationMy.getContext().getString(R.string.menu_smell_hazard), R.drawable.smell_hazard);


        private int code;
        private String name;
        private int drawableResId;

        MenuItemTypeMy(int code, String name, int drawableResId) {
            this.code = code;
            this.name = name;
            this.drawableResId = drawableResId;
        }

        @Override
        public String toString() {
            return name;
        }

        public String menuName() {
            return name;
        }

        public Integer code() {
            return code;
        }




        public int drawableResId() {
            return drawableResId;
        }

        /**
         * Builds items in declaration order, which is code order 0 to 16, not the order of the
         * drawer list.
         */
        public static List<DrawerItem> getAllMenuItemTypes() {
            List<DrawerItem> menuItems = new ArrayList<>();
            for(MenuItemTypeMy menuItem : MenuItemTypeMy.values()) {
                menuItems.add(new DrawerItem(menuItem.code(), menuItem.menuName(), menuItem.drawableResId()));
            }

            return menuItems;
        }

        /**
         * Linear scan over the seventeen constants; any code outside 0 to 16 yields null.
         */
        public static MenuItemTypeMy findMenuItemByCode(int code) {
            for (MenuItemTypeMy menuItem : MenuItemTypeMy.values()) {
                if (menuItem.code == code) {
                    return menuItem;
                }
            }

            return null;
        }
    }

    /**
     * Takes the row at position and asks the adapter for that item's index; shareApp, logIn,
     * about, Policy and UserGuide are left unchecked and every other type is checked, so position
     * 14, which holds logIn, ends unchecked.
     */
    public void setItemChecked(int position) {
        if (mLvDrawerMenu != null) {
            DrawerItem item = (DrawerItem) getLvDrawerMenu().getAdapter().getItem(position);

            int index = ((CustomDrawerAdapter) getLvDrawerMenu().getAdapter()).getPosition(item);

            switch (item.getMenuItemType()) {
                case MenuItemType.shareApp:
                case MenuItemType.logIn:
                case MenuItemType.about:
                case MenuItemType.Policy:
                case MenuItemType.UserGuide:
                    mLvDrawerMenu.setItemChecked(index, false);
                    break;

                default:
                    mLvDrawerMenu.setItemChecked(index, true);
                    break;
            }
        }
    }

    /**
     * Null until setUp runs.
     */
    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Replacing the layout here does not move the toggle listener already registered on the old
     * layout in setUp.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
    }

    public ListView getLvDrawerMenu() {
        return mLvDrawerMenu;
    }

    /**
     * Changes which list selectItem and setItemChecked read from and highlight.
     */
    public void setLvDrawerMenu(ListView lvDrawerMenu) {
        mLvDrawerMenu = lvDrawerMenu;
    }
}

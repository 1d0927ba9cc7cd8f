/*
 * Abstract map fragment that builds the overlay controls (legend, advisory pager, favorites menu,
 * progress bar), tracks the device location and refreshes region data on a timer, leaving the map
 * itself to subclasses. loadRegions starts an RxJava interval whose chain reloads regions and
 * passes them to onRegionsReceived, which resets progress and regionListGlobal. The chain then
 * updates each region's data and index and hands every region to regionDataIndexSubscriber on the
 * main thread for drawRegion. btnlastPressed decides whether legend, popups and table rows show
 * index or monitor values. rxSubscriptions is recreated in onResume and unsubscribed in onStop, so
 * loadRegions must run after onResume.
 */
package daltara.max.appollution.modules.map;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ErrorDialogFragment;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.PollutantInfo;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.apiadapter.utils.RetryWithDelay;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.managers.SharedPreferencesManager;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.modules.BaseFragment;
import daltara.max.appollution.modules.favoriteLocations.AddFavoriteLocationFragment;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.modules.policy.PolicyFragment;
import daltara.max.appollution.modules.pollutantInfo.PollutantInfoFragment;
import daltara.max.appollution.modules.userGuideSimple.UserGuideSimpleFragment;
import daltara.max.appollution.utils.AppStartProfiles;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.MultitaskingUtils;
import daltara.max.appollution.utils.PermissionUtils;
import daltara.max.appollution.utils.UiUtils;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.HorizontalNoCutingScrollView;
import daltara.max.appollution.views.MyViews.LegendView;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * The host context must implement OnTableRowClickListenerESCIL, because onAttach casts it, and the
 * activity must be a MapBaseActivity, because onPrepareOptionsMenu casts it. Subclasses must
 * implement isInfoWindowShown, hideInfoWindow and setMapType, and must call initViews with their
 * inflated root view before any legend, popup or progress method runs.
 */
public abstract class MapBaseFragment extends BaseFragment
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Argument keys that onCreate reads into mParam1 and mParam2; both fields stay null when the
     * fragment has no arguments.
     */
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";
    public final static String TAG = "FragmentMap";
    /**
     * Location request settings: updates every 20000 ms, never faster than 5000 ms, balanced power
     * accuracy, and only after the device has moved at least 500 metres. Static and final, so
     * every instance shares the same request object.
     */
    private static final LocationRequest locationRequest = LocationRequest.create()
            .setInterval(20000)
            .setFastestInterval(5000)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setSmallestDisplacement(500);
    /**
     * Pollutant id currently drawn on the map. Because it is static, every instance of every
     * subclass reads and writes the same value. setDefaultPollutant puts it back to 321 on each
     * onCreate, and the legend, the pollutant info button, buildMapModeText and
     * regionDataIndexSubscriber all read it.
     */
    public static int monPollIdDraw = Const.Pollutants.IndexKlali;
    /**
     * Static drawing-mode holder that setDefaultPollutant keeps in step with monPollIdDraw. It is
     * passed to AppConfig when the ESCIL popup builds its pollutant list and to
     * FragmentMonitorChart when a row is tapped.
     */
    public static PollutantModeDrawMap pollutantModeDrawMap = new PollutantModeDrawMap(monPollIdDraw, "");
    /**
     * Count of regions processed in the current load. It is static, so all instances share it, and
     * it changes only through the synchronized progressStatus methods because region callbacks can
     * arrive on other threads.
     */
    protected static int progressStatus = 0;
    /**
     * Sentinel range values for the legends. When a range truncates to one of these ints, its
     * label is replaced with the text Current Data or No Current Data instead of a number.
     */
    private static int CURRENT_DATA = -10001;
    private static int NO_CURRENT_DATA = -10000;

    /**
     * Pollutant entries for the current mode. buildStationPopupESCIL fills it from AppConfig, and
     * both popup builders add rows only for monitors whose pollutant id equals a Madad id in this
     * list.
     */
    List<Madad> listMadads;
    /**
     * Set to true when the ESCIL dialog is built and to false when its close button is tapped. The
     * Boolean is null until the first popup.
     */
    Boolean isDialogOpen;
    /**
     * Wind toggle, checked by default in initViews. onPrepareOptionsMenu picks the wind menu icon
     * from its state.
     */
    public ToggleButton chbWind;
    /**
     * Changing this checkbox invalidates the options menu, so onPrepareOptionsMenu runs again.
     */
    public CheckBox chbIsMrkerDism;
    LinearLayout llStationsModButtons;
    private HorizontalNoCutingScrollView horizontalNoCutingScrollView;
    /**
     * Mode button that was pressed last. Popup builders, table rows and headers compare its id
     * with btIndex, btMeteo, btMezahmim, btWater and btDailySummary to choose columns, colors and
     * the stale-data window, so it must be set before any of them runs.
     */
    MapModeButton btnlastPressed;
    MapModeButton mapModeButtonActivePressed;
    /**
     * Stays null until the first-launch branch of onResume stores the activity. A non-null value
     * makes that branch return early, so the simple guide appears at most once per retained
     * fragment instance.
     */
    MapBaseActivity mapBaseActivity;
    /**
     * Host activity, cast in onAttach. It is told which station's row was tapped in the ESCIL
     * popup before the monitor chart opens.
     */
    OnTableRowClickListenerESCIL onTableRowClickListenerESCIL;
    /**
     * Latest region list. onRegionsReceived and the region list listener replace it. It is used to
     * look up stations for favorites and monitors for legends, and its size is the progress bar
     * maximum.
     */
    public List<Region> regionListGlobal = new ArrayList<>();
    /**
     * Advisory received in buildAdvisoryPagerView. It starts as an empty Advisory, so it is never
     * null before the response arrives.
     */
    protected Advisory advisoryGlobal = new Advisory();
    TextView tvUpdatedAt;
    TextView tvMapMode;
    RelativeLayout advisoryLayout;
    GuideView.Builder builderGuideView;
    ProgressBar progressBar;
    TextView tvProgressBar;
    SharedPreferences prefs;
    protected GoogleApiClient googleApiClient;
    protected LocationListener locationListener;
    private final android.location.LocationListener gpsLocationListener = location -> locationListener.onLocationChanged(location);
    private boolean gpsUpdatesRequested = false;
    protected LocationManager locationManager;
    protected Location locationMyLast;
    /**
     * ESCIL legend state. When false, the next tap slides the legend to its closed offset; when
     * true, the next tap returns it to translation zero.
     */
    private Boolean openCloseLegendESCIL = false;
    /**
     * Callback contracts for map subclasses and hosts. Of these, only OnTableRowClickListenerESCIL
     * is bound in the code shown, in onAttach.
     */
    public interface OnInfoWindowMarkerClickListener {
        void OnInfoWindowMarkerClick(Station station);
    }

    public interface OnMarkerMyClickListener {
        void OnMarkerMyClick();
    }

    public interface OnMarkerMyDismissListener {
        void OnMarkerMyDismiss();
    }

    public interface OnTableRowClickListenerESCIL {
        void OnTableRowClickListenerESCIL(Station station);
    }

    /**
     * When this guide is showing, onBackPressed dismisses it and consumes the back press.
     */
    GuideView guideView;
    AlertDialog.Builder dialogBuilderESCIL;
    AlertDialog dialogESCIL;
    protected Button btLegendToggle;

    protected String mParam1;
    protected String mParam2;
    protected int mTrackingMode;

    boolean IsExistIndex = false;
    /**
     * Legend panel flags. IsStrAns is true while the alternative legend is active, and it makes
     * the slide methods add 65 px. IsSlideToLeft is true while the legend sits at its laid-out
     * position. IsAltSlide records whether the alternative legend was pushed aside. isFirstTime
     * lets slideToRightRapidly and the ESCIL legend apply their first-time offset once.
     */
    boolean IsStrAns = false;
    boolean IsAltSlide = false;
    boolean IsSlideToLeft = true;
    boolean isFirstTime = true;
    /**
     * Limits the location explanation dialog in checkLocationPermission to one showing per
     * fragment instance.
     */
    boolean hasShowDialog = false;

    /**
     * Holds the RxJava subscriptions started by loadRegions. An unsubscribed CompositeSubscription
     * immediately unsubscribes anything added to it later, which is why onResume replaces it with
     * a fresh instance.
     */
    protected CompositeSubscription rxSubscriptions = new CompositeSubscription();

    /**
     * Tri-state flag: null until onCreate or onActivityCreated sees a saved state, then true.
     * Nothing in this class sets it to false.
     */
    protected Boolean isSavedInstanceState = null;

    /**
     * Resource id of the mode button used as the default; setDefaultPollutant resets it to
     * btIndex.
     */
    protected int mapModeButtonDefaultResId = R.id.btIndex;
    /**
     * Worst value per region, keyed by region id and maintained by buildRegionValueMap.
     */
    protected Map<Integer, Float> regionValueMap = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        // Throws ClassCastException unless the host context implements
        // OnTableRowClickListenerESCIL.
        onTableRowClickListenerESCIL = (OnTableRowClickListenerESCIL) context;
        super.onAttach(context);
    }

    /**
     * onStop and onDestroy set both to null, so the next loadRegions builds a new subscriber and a
     * new interval. An RxJava Subscriber that has been unsubscribed cannot be reused.
     */
    Subscription intervalSubscription;
    Subscriber<Region> regionDataIndexSubscriber;
    /**
     * buildStationPopupInfo dismisses this popup right after it clicks btnlastPressed.
     */
    ListPopupWindow listPopupWindow;
    AdapterMadad adapterMadad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);

        super.onCreate(savedInstanceState);

        // The instance is retained across configuration changes, so fields such as
        // regionListGlobal, mapBaseActivity and the subscriptions survive rotation while the views
        // are rebuilt.
        setRetainInstance(true);

        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The system location manager serves updateMyLoc for last known fixes and
        // startLocationUpdates for GPS updates.
        locationManager = (LocationManager)
                getActivity().getSystemService(Context.LOCATION_SERVICE);

        // This listener only stores the newest fix in locationMyLast, which the favorites menu
        // reads.
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                locationMyLast = location;
                locationMyLast.setLatitude(location.getLatitude());
                locationMyLast.setLongitude(location.getLongitude());
            }
        };
        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }

        // Resets the static pollutant to its default on every creation, replacing whatever another
        // instance chose last.
        setDefaultPollutant();

        LogUtil.e("getRegions=" + EnvistaDataManager.getInstance().getRegions().toString() +
                " regionListGlobal=" + regionListGlobal);
        regionListGlobal.size();

        // The policy dialog appears only on a fresh creation and not when state is restored, so
        // rotating the device does not show it again.
        if (savedInstanceState == null) {
            PolicyFragment.Companion.showPolicyFragmentDialog(getActivity().getSupportFragmentManager(), false);
        }
    }

    /**
     * Sets the index as the default pollutant drawn on the map
     */
    private void setDefaultPollutant() {
        monPollIdDraw = Const.Pollutants.IndexKlali;
        mapModeButtonDefaultResId = R.id.btIndex;
        pollutantModeDrawMap.initialise(monPollIdDraw, getString(R.string.IndexKlali),
                PollutantModeDrawMap.Utils.initDrawMapMode(mapModeButtonDefaultResId), "");
        // tvMapMode is still null during onCreate because initViews has not run, so this update
        // happens only on later calls. When it does run, btnlastPressed must already be set and
        // its text must have two lines.
        if (tvMapMode != null)
            tvMapMode.setText(buildMapModeText(btnlastPressed.getText().toString()));
    }

    /**
     * Binds and wires the overlay views of the subclass layout, and returns the same root so it
     * can be chained. The legend, advisory, progress and favorites fields are all null until this
     * has run.
     */
    protected View initViews(View rootView, Bundle savedInstanceState) {
        llStationsModButtons = (LinearLayout) rootView.findViewById(R.id.llStationsModButtons);

        horizontalNoCutingScrollView = (HorizontalNoCutingScrollView) rootView.findViewById(R.id.svStationsModButtonsBar);

        chbIsMrkerDism = (CheckBox) rootView.findViewById(R.id.chbIsMrkerDism);
        chbIsMrkerDism.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getActivity().invalidateOptionsMenu();
            }
        });

        chbWind = (ToggleButton) rootView.findViewById(R.id.chbWind);
        // Wind starts checked. Its change listener does nothing, so only the menu icon set in
        // onPrepareOptionsMenu reflects its state.
        chbWind.setChecked(true);
        chbWind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        ConstraintLayout llTempWindIndicator = (ConstraintLayout) rootView.findViewById(R.id.llTempWindIndicatorContainer);
        llTempWindIndicator.setVisibility(View.GONE);

        LinearLayout llDownloadProgress = (LinearLayout) rootView.findViewById(R.id.llDownloadProgress);

        final LinearLayout llayoutLegend = (LinearLayout) rootView.findViewById(R.id.llayoutLegend);

        btLegendToggle = (Button) rootView.findViewById(R.id.btLegendToggle);
        // The toggle reads the legend's visibility, swaps the toggle drawable and slides the
        // legend. It does not change IsSlideToLeft, which the legend's own click listener
        // maintains.
        btLegendToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llayoutLegend.getVisibility() == View.VISIBLE) {
                    btLegendToggle.setBackgroundResource(R.drawable.toggle_no);
                    slideToLeft(llayoutLegend);
                } else {
                    btLegendToggle.setBackgroundResource(R.drawable.toggle_yes);
                    slideToRight(llayoutLegend);
                }
            }
        });

        View ivPollutantInfo = rootView.findViewById(R.id.ivPollutantInfo);
        if (ivPollutantInfo != null) {
            ivPollutantInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the monitor for the current static pollutant in the latest region
                    // list, so the info dialog follows the pollutant being drawn.
                    Monitor monitor = Monitor.getMonitorForDescription(regionListGlobal, monPollIdDraw);
                    PollutantInfoFragment.Companion.showPollutantInfoFragmentDialog(monitor, getChildFragmentManager());
                }
            });
            ivPollutantInfo.setVisibility(View.VISIBLE);
        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvProgressBar = (TextView) rootView.findViewById(R.id.tvProgressBar);
        // Progress starts hidden; onRegionsReceived shows it when a region list arrives.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        tvProgressBar.setVisibility(View.GONE);

        advisoryLayout = (RelativeLayout) rootView.findViewById(R.id.advisoryLayout);
        // Starts the asynchronous advisory request. advisoryLayout must be bound first, because
        // the callback looks up its children.
        buildAdvisoryPagerView();

        tvMapMode = (TextView) rootView.findViewById(R.id.tvMapMode);
        GradientDrawable drawable;
        // Shown only when configured: the border drawable gets a white fill at alpha 150 of 255,
        // so the map shows through. Otherwise the label is made INVISIBLE and still keeps its
        // space in the layout.
        if (AppConfig.Companion.isShowMapModePopup()) {
            drawable = (GradientDrawable) (ApplicationMy.getAppContext()).getResources().getDrawable(R.drawable.background_border_customizable);
            drawable.setColor(getResources().getColor(R.color.white));
            drawable.setAlpha((150));
            tvMapMode.setBackground(drawable);
        } else {
            tvMapMode.setVisibility(View.INVISIBLE);
        }

        tvUpdatedAt = (TextView) rootView.findViewById(R.id.tvUpdatedAt);
        // Shows the current time as the last update; onRegionsReceived refreshes it for every new
        // region list.
        if (AppConfig.Companion.isShowMapLastUpdate()) {
            tvUpdatedAt.setText(DateUtil.dateToString(Calendar.getInstance().getTime(), ApplicationMy.getContext()));
        } else {
            tvUpdatedAt.setVisibility(View.GONE);
        }

        ImageButton btUserGuideSimple = rootView.findViewById(R.id.btUserGuideSimple);

        // The button may be absent from a layout, so both branches check it for null.
        if (AppConfig.Companion.isShowUserGuideSimple() && btUserGuideSimple != null) {

            btUserGuideSimple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserGuideSimpleFragment.Companion.showFragment(getActivity().getSupportFragmentManager());
                }
            });
        } else if (btUserGuideSimple != null) {
            btUserGuideSimple.setVisibility(View.GONE);
        }

        TextView tvTimeDisplayedByXTime = rootView.findViewById(R.id.tvTimeDisplayedByXTime);

        if (AppConfig.Companion.isShowTimeDisplayedByXTime() && tvTimeDisplayedByXTime != null) {
            String time = getString(R.string.time_displayed_by_X_time);
            tvTimeDisplayedByXTime.setText(time);
            // An empty string leaves the view visible but sized 0 by 0, so it takes no space.
            if (time.isEmpty()) {
                tvTimeDisplayedByXTime.setWidth(0);
                tvTimeDisplayedByXTime.setHeight(0);
            }

            tvTimeDisplayedByXTime.setVisibility(View.VISIBLE);
        } else if (tvTimeDisplayedByXTime != null) {
            tvTimeDisplayedByXTime.setVisibility(View.GONE);
        }

        final FloatingActionMenu fabMenuAddToFavorites = (FloatingActionMenu) rootView.findViewById(R.id.fabMenuAddToFavorites);
        fabMenuAddToFavorites.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
            }
        });

        // One handler serves every favorites button. The current-location buttons pass the last
        // fix when there is one; otherwise they warn and open the dialog without a location.
        // fabByMapClick has no case in the switch, so tapping it only closes the menu. The menu is
        // closed after every tap.
        View.OnClickListener fabMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("fabMenuClickListener");
                switch (v.getId()) {
                    case R.id.fabMenuAddToFavorites:
                        fabMenuAddToFavorites.toggle(true);
                        break;
                    case R.id.fabCurrentLocation:
                    case R.id.fabCurrentLocationOnly:
                        if (locationMyLast != null) {
                            AddFavoriteLocationFragment.showDialog(getActivity().getSupportFragmentManager(),
                                    new daltara.max.apiadapter.models.Location(locationMyLast.getLatitude(), locationMyLast.getLongitude()));
                        } else {
                            Snackbar.make(rootView, "Can't take your location", Snackbar.LENGTH_SHORT).show();
                            AddFavoriteLocationFragment.showDialog(getActivity().getSupportFragmentManager(), null);
                        }
                        break;
                    case R.id.fabByAddress:
                    case R.id.fabByAddressOnly:
                        AddFavoriteLocationFragment.showDialog(getActivity().getSupportFragmentManager(), null);
                        break;
                }
                fabMenuAddToFavorites.close(true);
            }
        };

        com.github.clans.fab.FloatingActionButton fabCurrentLocation = (com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.fabCurrentLocation);
        com.github.clans.fab.FloatingActionButton fabByAddress = (com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.fabByAddress);
        com.github.clans.fab.FloatingActionButton fabByMapClick = (com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.fabByMapClick);

        fabCurrentLocation.setOnClickListener(fabMenuClickListener);
        fabByAddress.setOnClickListener(fabMenuClickListener);
        fabByMapClick.setOnClickListener(fabMenuClickListener);

        for (int i = 0; i < fabMenuAddToFavorites.getChildCount(); i++) {
            if (fabMenuAddToFavorites.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton) {
                if (fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabCurrentLocation ||
                        fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabByAddress ||
                        fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabByMapClick) {
                    fabMenuAddToFavorites.getChildAt(i).setOnClickListener(fabMenuClickListener);
                }
            }
        }

        com.github.clans.fab.FloatingActionButton fabCurrentLocationOnly = (com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.fabCurrentLocationOnly);
        com.github.clans.fab.FloatingActionButton fabByAddressOnly = (com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.fabByAddressOnly);

        // The stand-alone buttons are painted in the primary color for every state (ripple,
        // pressed, normal and background).
        int color = getResources().getColor(R.color.primary);
        fabCurrentLocationOnly.setColorRipple(color);
        fabCurrentLocationOnly.setColorPressed(color);
        fabCurrentLocationOnly.setColorNormal(color);
        fabCurrentLocationOnly.setBackgroundColor(color);

        fabByAddressOnly.setColorRipple(color);
        fabByAddressOnly.setColorPressed(color);
        fabByAddressOnly.setColorNormal(color);
        fabByAddressOnly.setBackgroundColor(color);

        fabCurrentLocationOnly.setOnClickListener(fabMenuClickListener);
        fabByAddressOnly.setOnClickListener(fabMenuClickListener);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("");
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                break;
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        savePrefs();
        super.onSaveInstanceState(outState);

    }

    void savePrefs() {
        SharedPreferences prefs = getActivity().getSharedPreferences("Vaymaks", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.apply();
    }

    private void loadPref() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Boolean value = prefs.getBoolean("checkbox_preference", false);
        String text = prefs.getString("edittext_preference", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }
    }

    @Override
    public void onStart() {
        LogUtil.i("");

        super.onStart();

        // A new client is built only when Play Services are usable. Otherwise
        // checkGooglePlayServices may show a dialog or finish the activity.
        if (checkGooglePlayServices()) {

            buildGoogleApiClient();
        }

        // buildGoogleApiClient already connects a new client. This call also reconnects a client
        // left over from an earlier start when no new one is built.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.i("");

        // May build the client. Location updates start if the client is already connected at
        // this moment, or if they were running before the fragment stopped.
        setUpLocationClientIfNeeded();
        if (gpsUpdatesRequested) {
            startLocationUpdates();
        }

        // A fresh composite is needed because the one unsubscribed in onStop would immediately
        // unsubscribe anything that loadRegions adds later.
        rxSubscriptions = new CompositeSubscription();

        if (AppConfig.Companion.isShowUserGuide() || AppConfig.Companion.isShowUserGuideSimple()) {
            // On a normal start the guide flag is cleared. On a first launch, or the first launch
            // of a new version, the simple guide is shown when configured.
            switch (new AppStartProfiles().checkAppStart()) {
                case NORMAL:
                    // We don't want to show user the simple guide
                    SharedPreferencesManager.Companion.getInstance().setShowUserGuide(false);
                    break;

                case FIRST_TIME:
                case FIRST_TIME_VERSION:
                    if (mapBaseActivity != null) {
                        return;
                    }
                    mapBaseActivity = (MapBaseActivity) getActivity();

                    if (AppConfig.Companion.isShowUserGuideSimple()) {
                        UserGuideSimpleFragment.Companion.showFragment(getActivity().getSupportFragmentManager());
                    }
                    break;
            }
        }
    }

    @Override
    public void onPause() {

        LogUtil.i("");
        savePrefs();
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        // Disconnects location and cancels the region refresh. Setting intervalSubscription and
        // regionDataIndexSubscriber to null makes the next loadRegions build both again.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        if (rxSubscriptions != null) {
            rxSubscriptions.unsubscribe();
            rxSubscriptions.clear();
            intervalSubscription = null;
            regionDataIndexSubscriber = null;
        }
        locationManager.removeUpdates(gpsLocationListener);
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        if (rxSubscriptions != null) {
            rxSubscriptions.unsubscribe();
            rxSubscriptions.clear();
            intervalSubscription = null;
            regionDataIndexSubscriber = null;
        }
    }

    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
    }

    /**
     * Returns true when the press was consumed. A showing guide is dismissed first, then an open
     * info window is hidden; false lets the host handle back.
     */
    @Override
    public boolean onBackPressed() {
        LogUtil.i("");
        if (guideView != null) {
            if (guideView.isShowing()) {
                guideView.dismiss(null);
                return true;
            }
        }
        if (isInfoWindowShown()) {
            LogUtil.i("mLastShownInfoWindowMarker.isShowing:" + isInfoWindowShown());
            hideInfoWindow();
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        LogUtil.i("");

        // Casts the activity to MapBaseActivity. Menu items are adjusted only while the navigation
        // drawer is closed.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {

            if (!chbWind.isChecked()) {
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_off);
            } else {
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_on);
            }

            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            // Reports stay enabled only when at least one report exists and the config allows
            // them; otherwise the item is hidden.
            if (ConstAppollution.Reports.getAllReports().size() != 0 && AppConfig.Companion.isShowReports()) {
                menu.findItem(R.id.menu_Reports).setEnabled(true);
            } else {
                menu.findItem(R.id.menu_Reports).setVisible(false);
            }
            menu.findItem(R.id.menu_Map).setEnabled(false);
            menu.findItem(R.id.menu_Map).setEnabled(true);

            // The station-favorite item is visible only while the subclass reports an open info
            // window.
            if (isInfoWindowShown()) {
                menu.findItem(R.id.menu_StationFav).setVisible(true);
            } else {
                menu.findItem(R.id.menu_StationFav).setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i("" + item.getTitle().toString());
        // The map, station-favorite and wind items are consumed here with no further action; all
        // other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_Map:
                return true;
            case R.id.menu_StationFav:
                LogUtil.i("menu_StationFav");
                return true;
            case R.id.menu_Wind:

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onMenuSettingsClick() {
        this.getActivity().openOptionsMenu();
    }

    public void onMenu(View v) {
        this.getActivity().openOptionsMenu();
    }

    /**
     * Returns true only when Play Services report SUCCESS. A user-resolvable problem shows the
     * platform error dialog with request code 100. Any other problem shows a dialog and a toast
     * and finishes the host activity. In every failure case the caller gets false and skips
     * building the client.
     */
    public boolean checkGooglePlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            LogUtil.e(googleApiAvailability.getErrorString(resultCode));
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(getActivity(), resultCode, 100).show();
            } else {
                LogUtil.e("This device is not supported.");
                HelperMyViews.showDialog(getActivity(), "This device is not supported.");
                HelperMyViews.showToast(getActivity(), "This device is not supported.");
                getActivity().finish();
            }
            return false;
        }
        LogUtil.e("googleApiAvailability Error:\n" + googleApiAvailability.getErrorString(resultCode));
        return true;
    }

    private void showErrorDialog(int errorCode) {
        ErrorDialogFragment frag = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt("ERROR_CODE", errorCode);
        frag.setArguments(args);
    }

    /**
     * Saves a station to the local favorites database and confirms it with a short-lived dialog.
     */
    public void addStationToFavorites(Station stationFav) {
        // Replaces the argument with the station that has the same id in the latest region list,
        // so the saved name and location come from current data. If no id matches, the passed
        // object is saved as it is.
        for (Station stationRespons : Station.getStationsFromRegions(regionListGlobal)) {
            if (stationRespons.getStationId().equals(stationFav.getStationId())) {
                stationFav = stationRespons;
                break;
            }
        }
        StationFavDbAdapter myStationFavDbAdapter;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.added_to_my_stations) + stationFav.getName());
        builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alert = builder.create();

        alert.show();

        // Dismiss the dialog automatically
        new CountDownTimer(2000, 1000) {
            // With 2000 ms in total and a 1000 ms step, onFinish fires after two seconds and
            // closes the dialog even if the user has not tapped Continue. The ticks do nothing.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                alert.dismiss();
            }
        }.start();

        // The database write runs on the calling thread after the dialog is shown, and the adapter
        // is opened and closed around the single insert.
        myStationFavDbAdapter = new StationFavDbAdapter(ApplicationMy.getAppContext());
        myStationFavDbAdapter.open();
        myStationFavDbAdapter.createStationFav(stationFav.getStationId(),
                stationFav.getName(), stationFav.getLocation());
        myStationFavDbAdapter.close();
    }

    /**
     * Builds a client for the location API, with this fragment as the connection and failure
     * callback, and starts connecting. The connection completes later through onConnected or
     * onConnectionFailed. Each call replaces the previous client reference.
     */
    protected synchronized void buildGoogleApiClient() {
        LogUtil.i("");

        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        LogUtil.e("");
        ContextCompat.checkSelfPermission(
                this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogUtil.e("cause: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtil.e("connectionResult: " + connectionResult);
    }

    /**
     * Play Services callback, and also where updateMyLoc sends its fix. It only records the
     * location for the favorites menu.
     */
    @Override
    public void onLocationChanged(Location myLocation) {
        LogUtil.e("");

        locationMyLast = myLocation;
    }

    protected void startLocationUpdates() {
        LogUtil.e("");

        // Does nothing when there is no client or when fine-location permission is not granted.
        if (googleApiClient == null) {
            return;
        }
        boolean isAllowed = ContextCompat.checkSelfPermission(
                this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
        if (isAllowed) {
            final LocationCallback mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) {
                        return;
                    }
                    for (Location location : locationResult.getLocations()) {
                        locationMyLast = location;
                    }
                }
            };

            // Requests GPS updates from the platform manager with a minimum time and distance of
            // zero.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                    gpsLocationListener);
            gpsUpdatesRequested = true;
        }
    }

    private void setUpLocationClientIfNeeded() {
        LogUtil.i("");

        // 1 = track the user's location
        mTrackingMode = 1;
        if (googleApiClient == null) {
            buildGoogleApiClient();
        }

        // connect() reports completion later through onConnected. So a client built just above is
        // not yet connected here, and updates start at this point only when an earlier client is
        // already connected.
        if (googleApiClient != null && googleApiClient.isConnected() &&
                mTrackingMode == 1) {
            startLocationUpdates();
        }
    }

    public boolean onMyLocationButtonClick() {
        return updateMyLoc();
    }

    /**
     * @return always true
     */
    protected boolean updateMyLoc() {
        LogUtil.e(" MapBaseFragment");
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }
        // Prefers the GPS provider's last fix and falls back to the network provider. When both
        // are null, the stored location is left unchanged and only a log line is written.
        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnownLocation == null) {
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (lastKnownLocation != null) {
            onLocationChanged(lastKnownLocation);
            LogUtil.e("MyLocation MY");
        } else {
            LogUtil.e("MyLocation DEF");
        }

        return true;
    }

    /**
     * Returns true when fine location is granted. While it is denied, the method returns false; on
     * the first such call per fragment instance it also shows an explanation dialog. The dialog's
     * OK button requests the permission with request code 33, and onRequestPermissionsResult
     * handles the answer.
     */
    public Boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_DENIED) {
            if (!hasShowDialog) {
                hasShowDialog = true;
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                builder.setTitle(ApplicationMy.getAppContext().getResources().getString(R.string.BackGroundLocationTitle));
                builder.setMessage(ApplicationMy.getAppContext().getResources().getString(R.string.BackGroundLocation));
                builder.setPositiveButton(ApplicationMy.getAppContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    33);
                        } else {
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    33);
                        }
                    }
                });
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 33 is handled. A denial shows an indefinite snackbar whose OK button
        // asks again. A grant shows a short snackbar and, in a MapGoogleFragment, calls
        // enableMyLocation.
        if (requestCode == 33) {
            if (!PermissionUtils.INSTANCE.isPermissionGranted(permissions, grantResults,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                Snackbar.make(
                        getView(),
                        "PERMISSION_DENIED",
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(
                                        getActivity(),
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        33);
                            }
                        })
                        .show();
            } else {
                Snackbar.make(getView(), "PERMISSION_GRANTED", Snackbar.LENGTH_SHORT)
                        .show();
                if (this instanceof MapGoogleFragment) {
                    ((MapGoogleFragment) this).enableMyLocation();
                }
            }
        }
    }

    /**
     * Initialize the progress status to 0
     */
    public synchronized int progressStatusInit() {
        // Assignment expression: sets the shared counter to 0 and returns 0.
        return progressStatus = 0;
    }

    /**
     * Increments progress and returns the previous value
     */
    public synchronized int progressStatusIncrement() {
        // Post-increment: with the counter at 4 this returns 4 and leaves 5, so callers read
        // progressStatusValue to get the new count.
        return progressStatus++;
    }

    /**
     * Returns the current progress
     */
    public synchronized int progressStatusValue() {
        return progressStatus;
    }

    /**
     * Requests the advisory for the site table string and fills the pager when it arrives. The
     * callback may come after the fragment is detached, so it returns when getActivity is null,
     * and all view work is posted to the UI thread.
     */
    protected void buildAdvisoryPagerView() {
        String siteTable = getString(R.string.site_table);
        EnvistaDataManager.getInstanceUsingDoubleLocking().getAdvisoryGlobal(false, siteTable, new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(final Advisory advisoryResp) {
                if (getActivity() == null) {
                    return;
                }
                advisoryGlobal = advisoryResp;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Button btPagerPrev = (Button) advisoryLayout.findViewById(R.id.btPagerPrev);
                        final Button btPagerPlay_Pause = (Button) advisoryLayout.findViewById(R.id.btPagerPlay_Pause);
                        final Button btPagerNext = (Button) advisoryLayout.findViewById(R.id.btPagerNext);
                        final ViewFlipper viewFlipperAdvisory = (ViewFlipper) advisoryLayout.findViewById(R.id.viewFlipperAdvisory);
                        Animation inAnimation = AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_in_from_left);
                        Animation outAnimation = AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_out_to_right);
                        viewFlipperAdvisory.setInAnimation(inAnimation);
                        viewFlipperAdvisory.setOutAnimation(outAnimation);

                        // Each advisory item becomes a centered yellow TextView in the flipper. An
                        // empty or missing list gets a single placeholder view, and the whole
                        // advisory layout is hidden.
                        if (advisoryGlobal != null &&
                                advisoryGlobal.getAdvisoryItemList() != null &&
                                advisoryGlobal.getAdvisoryItemList().size() > 0) {
                            viewFlipperAdvisory.setVisibility(View.VISIBLE);
                            for (Advisory.AdvisoryItem advisoryItem : advisoryGlobal.getAdvisoryItemList()) {

                                TextView tv = new TextView(getActivity());
                                int sdp = UiUtils.convertToPixels(ApplicationMy.getAppContext(), 3);
                                tv.setPadding(sdp, sdp / 2, sdp, sdp / 2);
                                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                tv.setGravity(4);
                                tv.setText(advisoryItem.getComments());
                                tv.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                                tv.setAlpha(0.9f);
                                tv.setTextColor(Color.YELLOW);

                                viewFlipperAdvisory.addView(tv);
                            }

                            // Automatic flipping every 5000 ms starts only when there are two or
                            // more items. A single item leaves the play icon showing.
                            if (advisoryGlobal.getAdvisoryItemList().size() >= 2) {
                                viewFlipperAdvisory.setAutoStart(true);
                                viewFlipperAdvisory.setFlipInterval(5000);
                                viewFlipperAdvisory.startFlipping();
                            } else {
                                viewFlipperAdvisory.setAutoStart(false);
                                viewFlipperAdvisory.setFlipInterval(5000);
                                btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                            }
                        } else {
                            TextView tv = new TextView(getActivity());
                            int sdp = UiUtils.convertToPixels(ApplicationMy.getAppContext(), 3);
                            tv.setPadding(sdp, sdp / 2, sdp, sdp / 2);
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            tv.setGravity(4);
                            tv.setText(R.string.No_Current_Advisories);
                            tv.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                            tv.setAlpha(0.5f);
                            tv.setTextColor(Color.YELLOW);
                            viewFlipperAdvisory.addView(tv);
                            viewFlipperAdvisory.setAutoStart(false);
                            viewFlipperAdvisory.setFlipInterval(5000);
                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                            btPagerPlay_Pause.setVisibility(View.INVISIBLE);

                            advisoryLayout.setVisibility(View.GONE);
                        }

                        View.OnClickListener myClickListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                switch (v.getId()) {

                                    // Play/pause toggles automatic flipping. When resuming, it
                                    // restores the left-in, right-out animations that the previous
                                    // button may have replaced.
                                    case R.id.btPagerPlay_Pause:
                                        if (viewFlipperAdvisory.isFlipping()) {
                                            viewFlipperAdvisory.stopFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        } else {
                                            Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
                                            Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right);
                                            viewFlipperAdvisory.setInAnimation(inAnimation);
                                            viewFlipperAdvisory.setOutAnimation(outAnimation);
                                            viewFlipperAdvisory.startFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_pause));
                                        }
                                        break;

                                    // Previous uses right-in, left-out animations so the slide
                                    // direction matches the step. Both manual steps stop automatic
                                    // flipping and show the play icon.
                                    case R.id.btPagerPrev:
                                        Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
                                        Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
                                        viewFlipperAdvisory.setInAnimation(inAnimation);
                                        viewFlipperAdvisory.setOutAnimation(outAnimation);
                                        viewFlipperAdvisory.showPrevious();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;

                                    case R.id.btPagerNext:
                                        // Reuses the animation variables declared in the previous
                                        // case; all cases share the scope of the switch block.
                                        inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
                                        outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right);
                                        viewFlipperAdvisory.setInAnimation(inAnimation);
                                        viewFlipperAdvisory.setOutAnimation(outAnimation);
                                        viewFlipperAdvisory.showNext();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;

                                }

                            }

                        };

                        // Listen for clicks on the pager control buttons.
                        btPagerNext.setOnClickListener(myClickListener);

                        btPagerPrev.setOnClickListener(myClickListener);

                        btPagerPlay_Pause.setOnClickListener(myClickListener);

                        Button button_Advisory = (Button) advisoryLayout.findViewById(R.id.btAdvisory);
                        button_Advisory.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                LinearLayout llAdvisoryControlButtons = (LinearLayout) advisoryLayout.findViewById(R.id.llAdvisoryControlButtons);
                                // The control buttons are hidden only when the roll-out animation
                                // ends. Rolling in makes the flipper and the buttons visible first
                                // and then animates.
                                if (llAdvisoryControlButtons.getVisibility() == View.VISIBLE) {

                                    YoYo.with(Techniques.RollOut)
                                            .duration(500)
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    llAdvisoryControlButtons.setVisibility(View.INVISIBLE);
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            })
                                            .playOn(viewFlipperAdvisory);

                                } else {
                                    viewFlipperAdvisory.setVisibility(View.VISIBLE);
                                    llAdvisoryControlButtons.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.RollIn).duration(700).playOn(viewFlipperAdvisory);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Draws the alternative legend for a pollutant into a bitmap, sets it as the background of
     * llayoutLegendAlternative and hides the main legend. Setting IsStrAns makes later slides use
     * the offset that is 65 px wider.
     */
    protected void drawLegendByPollIdForAlternative(Integer myMonitorId) {

        IsStrAns = true;
        final LinearLayout llayoutLegend = (LinearLayout) getView().findViewById(R.id.llayoutLegend);

        llayoutLegend.clearAnimation();
        llayoutLegend.setVisibility(View.GONE);

        final LinearLayout llayoutLegendAlternative = (LinearLayout) getView().findViewById(R.id.llayoutLegendAlternative);
        llayoutLegendAlternative.setVisibility(View.VISIBLE);

        llayoutLegendAlternative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (IsSlideToLeft) {
                    slideToRight(view);
                    IsSlideToLeft = false;
                } else {
                    slideToLeft(view);
                    IsSlideToLeft = true;
                }
            }
        });

        // The return value is discarded. The two array getters below take no pollutant id, so this
        // call for myMonitorId comes first.
        Pickers.getColorHexByValAndPollId(10f, myMonitorId);
        String[] colorsArr = Pickers.getColorsArrayByPollId();
        Float[] rangesArr = Pickers.getRangesArrayByPollId();

        // A square canvas 100 dp on each side, filled opaque white.
        Bitmap bitmap = Bitmap.createBitmap(
                UiUtils.convertToPixels(getActivity(), 100), UiUtils.convertToPixels(getActivity(), 100), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(255, 255, 255, 255);
        float sizeLabel = UiUtils.convertToPixels(getActivity(), 15);
        int dyPix = Float.valueOf(sizeLabel * 0.8f).intValue();

        // The legend is pushed aside without animation when it was at rest or had not been pushed
        // before. The first time it moves by two thirds of its width plus 130 px, and afterwards
        // by two thirds plus 65 px.
        if (IsSlideToLeft || !IsAltSlide) {
            slideToRightRapidly(llayoutLegendAlternative);
            IsSlideToLeft = false;
            IsAltSlide = true;
        }

        // Fixed layout size of 250 by 400 px, independent of screen density.
        ViewGroup.LayoutParams params = llayoutLegendAlternative.getLayoutParams();
        params.height = 250;
        params.width = 400;
        llayoutLegendAlternative.setLayoutParams(params);

        // Bands are stacked from top to bottom. With n colors, each band is (canvas height minus 3
        // × dyPix) / n pixels by integer division, with an extra 10 px per index and a shift of
        // topPix. Example: a 200 px canvas with dyPix 24 and 4 colors gives 128 / 4 = 32 px bands,
        // and with topPix 36 band 1 spans 78 to 110 px.
        if (colorsArr.length > 0 && rangesArr.length > 0) {
            int yPosPixelDyPixStart = canvas.getHeight() - dyPix * 3;
            int xPosPixelDxPixStart = canvas.getWidth() / (colorsArr.length);
            float dyPixGraph = yPosPixelDyPixStart / (colorsArr.length);

            // The monitor must exist in regionListGlobal for myMonitorId, because its units are
            // read next.
            Monitor monitor = Monitor.getMonitorForDescription(regionListGlobal, myMonitorId);

            String units = monitor.getUnitsWithOutBrackets();
            // Units choice: ids 61, 62, 69 and 75 use the index string. Ids 910 and 911 take units
            // from pollutant info 37 in the current language. Index pollutants take units from
            // pollutant info 321 when localized info exists; otherwise the monitor's own units
            // remain.
            switch (myMonitorId) {
                case 61:
                case 62:
                case 69:
                case 75:
                    monitor.isRedirectMonitor();
                    units = getResources().getString(R.string.index);
                    break;
                case 910:
                case 911:
                    PollutantInfo pollutantInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(37);
                    if (pollutantInfo != null) {
                        units = pollutantInfo.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage()).getUnits();
                    }
                    break;
                default:
                    if (PollutantUtils.isIndexPollutant(myMonitorId)) {
                        PollutantInfo pollutantInfoInd = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(Const.Pollutants.IndexKlali);

                        if (pollutantInfoInd != null && pollutantInfoInd.getPollutantLocalInfos() != null
                                && pollutantInfoInd.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage()) != null) {
                            LogUtil.d(Locale.getDefault().getLanguage() + " -- " + pollutantInfoInd.getPollutantLocalInfos());
                            units = pollutantInfoInd.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage()).getUnits();
                        }
                    }
                    break;
            }

            int indent = dyPix + dyPix;
            int count = colorsArr.length;
            int fontSize = 30;
            // Iterates up to the length of the shorter array. Each range's lower bound labels its
            // band: a whole float such as 50.0 is printed as 50, while 12.5 keeps its decimals.
            for (int i = 0; i < rangesArr.length && i < colorsArr.length; i++) {
                Float colorRange = rangesArr[i];
                int colorRangeInt = colorRange.intValue();

                float topPix = indent * 0.75f;

                RectF rectF = new RectF(
                        sizeLabel * 0.1f,
                        (yPosPixelDyPixStart / (colorsArr.length) * i) + i * 10 + topPix,
                        sizeLabel, (yPosPixelDyPixStart / (colorsArr.length)) + dyPixGraph * (i) + topPix + i * 10);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.parseColor(colorsArr[i]));
                canvas.drawRect(rectF, paint);

                paint.setColor(Color.BLACK);
                paint.setTextSize(fontSize);

                String formatValue = colorRange.floatValue() == colorRange.intValue() ? "" + colorRange.intValue() : colorRange.toString();
                String formatValueLast = "No Current Data";

                if (colorRangeInt == NO_CURRENT_DATA) {
                    formatValue = "No Current Data";
                }
                if (colorRangeInt == CURRENT_DATA) {
                    formatValue = "Current Data";
                }

                // When both arrays have the same length, every band gets its own label. Otherwise
                // a label that repeats the previous band's color is blanked, so merged bands show
                // one value.
                if ((colorsArr.length == rangesArr.length)) {
                    canvas.drawText(formatValue, ((formatValue.length() / 2) + sizeLabel), (yPosPixelDyPixStart / (colorsArr.length) * i) + i * 10 + topPix + (paint.getTextSize()) + (dyPixGraph * 0.2f), paint);
                } else {

                    if ((i >= 1 && colorsArr[i - 1].equals(colorsArr[i]))) {
                        formatValue = "";
                    }

                    canvas.drawText(formatValue, (sizeLabel * 1.1f), (yPosPixelDyPixStart / (colorsArr.length) * i) + indent + (paint.getTextSize() / 3f), paint);
                }

                // For the last band, the next range value becomes the top boundary label. If
                // rangesArr has no element after it, the ArrayIndexOutOfBoundsException is caught,
                // nothing is drawn, and only a log line records the missing bound.
                if (i == colorsArr.length - 1) {
                    try {
                        Float rangesArrayFloat = rangesArr[i + 1];
                        String formatValue2 = rangesArrayFloat.floatValue() == rangesArrayFloat.intValue() ? "" + rangesArrayFloat.intValue() : rangesArrayFloat.toString();

                        if (colorRangeInt != NO_CURRENT_DATA) {
                            formatValueLast = formatValue2;
                        }

                        if (colorRangeInt == CURRENT_DATA) {
                            formatValueLast = "Current Data";
                        }
                        canvas.drawText(formatValueLast, (sizeLabel * 1.1f), (yPosPixelDyPixStart / (colorsArr.length)) + dyPixGraph * (i) + indent + (paint.getTextSize() / 3f), paint);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        float colorRangeLastOBuch;
                        if (myMonitorId.toString().contains("321")) {
                            colorRangeLastOBuch = rangesArr[i];
                        } else {
                            colorRangeLastOBuch = rangesArr[i] * 1.3f;
                        }
                        LogUtil.e("NOT DRAWING -- ArrayIndexOutOfBoundsException rangesArray " +
                                rangesArr[i] + " <-> " + colorRangeLastOBuch + "(" + rangesArr[i] + "*1.3)");
                    }
                }
            }
        }

        // setBackground exists from API 16 (JELLY_BEAN); older releases use the deprecated
        // setBackgroundDrawable.
        int sdk = Build.VERSION.SDK_INT;

        BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            llayoutLegendAlternative.setBackground(background);
        } else {
            llayoutLegendAlternative.setBackgroundDrawable(background);
        }
    }

    /**
     * Draws the main legend for a pollutant as a 50 by 250 dp bitmap on translucent gray (alpha
     * 180) and makes it visible. If the alternative legend was active, it is hidden.
     */
    protected void drawLegendByPollId(Integer myMonitorId) {

        final LinearLayout llayoutLegend = (LinearLayout) getView().findViewById(R.id.llayoutLegend);
        llayoutLegend.setVisibility(View.VISIBLE);

        final LinearLayout llayoutLegendAlternative = (LinearLayout) getView().findViewById(R.id.llayoutLegendAlternative);

        if (IsStrAns) {
            llayoutLegendAlternative.setVisibility(View.GONE);
            llayoutLegendAlternative.clearAnimation();
        }
        // Clearing IsStrAns switches the slide methods back to the plain two-thirds offset.
        IsStrAns = false;

        // Each tap alternates between sliding out and sliding back. Sliding out clears IsAltSlide,
        // so the alternative legend is pushed aside again the next time it is drawn.
        llayoutLegend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsSlideToLeft) {

                    slideToRight(view);
                    IsAltSlide = false;
                    IsSlideToLeft = false;
                } else {
                    slideToLeft(view);
                    IsSlideToLeft = true;
                    IsAltSlide = true;
                }
            }
        });

        Pickers.getColorHexByValAndPollId(10f, myMonitorId);
        String[] colorsArr = Pickers.getColorsArrayByPollId();
        Float[] rangesArr = Pickers.getRangesArrayByPollId();

        Bitmap bitmap = Bitmap.createBitmap(UiUtils.convertToPixels(getActivity(), 50), UiUtils.convertToPixels(getActivity(), 250), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(180, 200, 200, 200);
        float sizeLabel = UiUtils.convertToPixels(getActivity(), 15);
        int dyPix = Float.valueOf(sizeLabel * 0.8f).intValue();

        // A legend that was left slid out is brought back before redrawing, so a newly drawn
        // legend starts in view.
        if (!IsSlideToLeft) {
            slideToLeft(llayoutLegend);
            IsSlideToLeft = true;
        }

        if (colorsArr.length > 0 && rangesArr.length > 0) {
            int yPosPixelDyPixStart = canvas.getHeight() - dyPix * 3;
            int width = canvas.getWidth();
            int xPosPixelDxPixStart = width / (colorsArr.length);
            float dyPixGraph = yPosPixelDyPixStart / (colorsArr.length);

            Monitor monitor = Monitor.getMonitorForDescription(regionListGlobal, myMonitorId);

            String units = monitor.getUnitsWithOutBrackets();
            switch (myMonitorId) {
                case 61:
                case 62:
                case 69:
                case 75:
                    monitor.isRedirectMonitor();
                    units = getResources().getString(R.string.index) + "  ";
                    break;
                case 910:
                case 911:
                    PollutantInfo pollutantInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(37);
                    if (pollutantInfo != null) {
                        units = pollutantInfo.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage()).getUnits() + "  ";
                    }
                    break;
                default:
                    if (PollutantUtils.isIndexPollutant(myMonitorId)) {
                        PollutantInfo pollutantInfoInd = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(Const.Pollutants.IndexKlali);

                        if (pollutantInfoInd != null && pollutantInfoInd.getPollutantLocalInfos() != null
                                && pollutantInfoInd.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage()) != null) {
                            LogUtil.d(Locale.getDefault().getLanguage() + " -- " + pollutantInfoInd.getPollutantLocalInfos());
                            units = pollutantInfoInd.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage()).getUnits();
                        }
                    }
                    break;
            }

            // Units are right-aligned against the right edge with their baseline at dyPix, above
            // the first band, which starts at 2 × dyPix.
            Paint paintUnits = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintUnits.setColor(Color.BLUE);
            paintUnits.setTextSize(sizeLabel * 0.9f);
            paintUnits.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(" " + units + " ", width, dyPix, paintUnits);

            int indent = dyPix + dyPix;
            int count = colorsArr.length;
            // Example: if sizeLabel is 30 px, then dyPix is 24 and indent is 48. With a 500 px
            // canvas and 6 colors, each band is (500 − 72) / 6 = 71 px, so band 2 spans 190 to 261
            // px.
            for (int i = 0; i < rangesArr.length && i < colorsArr.length; i++) {
                Float colorRange = rangesArr[i];
                int colorRangeInt = colorRange.intValue();

                float topPix = indent;

                RectF rectF = new RectF(
                        sizeLabel * 0.1f,
                        (yPosPixelDyPixStart / (colorsArr.length) * i) + indent,
                        sizeLabel, (yPosPixelDyPixStart / (colorsArr.length)) + dyPixGraph * (i) + topPix);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.parseColor(colorsArr[i]));
                canvas.drawRect(rectF, paint);

                paint.setColor(Color.BLUE);
                paint.setTextSize(sizeLabel * 0.85f);

                String formatValue = colorRange.floatValue() == colorRange.intValue() ? "" + colorRange.intValue() : colorRange.toString();
                String formatValueLast = "No Current Data";

                if (colorRangeInt == NO_CURRENT_DATA) {
                    formatValue = "No Current Data";
                }
                if (colorRangeInt == CURRENT_DATA) {
                    formatValue = "Current Data";
                }

                // With equal lengths the label sits inside its band. With different lengths it
                // sits at the band's top edge, and labels repeating the previous color are
                // blanked.
                if ((colorsArr.length == rangesArr.length)) {
                    canvas.drawText(formatValue, (sizeLabel * 1.1f) + formatValue.length(), (yPosPixelDyPixStart / (colorsArr.length) * i) + indent + (paint.getTextSize()) + (dyPixGraph * 0.2f), paint);
                } else {

                    if ((i >= 1 && colorsArr[i - 1].equals(colorsArr[i]))) {
                        formatValue = "";
                    }

                    canvas.drawText(formatValue, (sizeLabel * 1.1f), (yPosPixelDyPixStart / (colorsArr.length) * i) + indent + (paint.getTextSize() / 3f), paint);
                }

                // Same top-boundary handling as the alternative legend: a missing element after
                // the last range is caught and only logged.
                if (i == colorsArr.length - 1) {
                    try {
                        Float rangesArrayFloat = rangesArr[i + 1];
                        String formatValue2 = rangesArrayFloat.floatValue() == rangesArrayFloat.intValue() ? "" + rangesArrayFloat.intValue() : rangesArrayFloat.toString();

                        if (colorRangeInt != NO_CURRENT_DATA) {
                            formatValueLast = formatValue2;
                        }

                        canvas.drawText(colorRangeInt == CURRENT_DATA ? "Current Data" : formatValueLast, (sizeLabel * 1.1f), (yPosPixelDyPixStart / (colorsArr.length)) + dyPixGraph * (i) + topPix + (paint.getTextSize() / 3f), paint);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        float colorRangeLastOBuch;
                        if (myMonitorId.toString().contains("321")) {
                            colorRangeLastOBuch = rangesArr[i];
                        } else {
                            colorRangeLastOBuch = rangesArr[i] * 1.3f;
                        }
                        LogUtil.e("NOT DRAWING -- ArrayIndexOutOfBoundsException rangesArray " +
                                rangesArr[i] + " <-> " + colorRangeLastOBuch + "(" + rangesArr[i] + "*1.3)");
                    }
                }
            }
        }

        int sdk = Build.VERSION.SDK_INT;

        BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            llayoutLegend.setBackground(background);
        } else {
            llayoutLegend.setBackgroundDrawable(background);
        }
    }

    /**
     * Replaces both bitmap legends with a LegendView of five status colors and labels, added to
     * llayoutLegendAlternative. After layout it slides the view to its closed offset once.
     */
    protected void drawLegendForESCIL(Integer myMonitorId) {

        LinearLayout llayoutLegend = (LinearLayout) getView().findViewById(R.id.llayoutLegend);
        llayoutLegend.clearAnimation();
        llayoutLegend.setVisibility(View.GONE);

        final LinearLayout llayoutLegendAlternative = (LinearLayout) getView().findViewById(R.id.llayoutLegendAlternative);
        llayoutLegendAlternative.clearAnimation();
        llayoutLegendAlternative.setVisibility(View.VISIBLE);

        RelativeLayout fragmentMap = getView().findViewById(R.id.fragment_map);

        Pickers.getColorHexByValAndPollId(10f, myMonitorId);
        // Masking with 0x00FFFFFF drops the alpha byte so the hex string holds only red, green and
        // blue; for example, 0xFF112233 becomes #112233.
        int colorWork = ContextCompat.getColor(getContext(), R.color.legend_work_status_color) & 0x00FFFFFF;
        int colorSilence = ContextCompat.getColor(getContext(), R.color.legend_silence_status_color) & 0x00FFFFFF;
        int colorException = ContextCompat.getColor(getContext(), R.color.legend_exception_status_color) & 0x00FFFFFF;
        int colorMalfunction = ContextCompat.getColor(getContext(), R.color.legend_malfunction_status_color) & 0x00FFFFFF;
        int colorTesting = ContextCompat.getColor(getContext(), R.color.legend_testing_status_color) & 0x00FFFFFF;

        // Colors and labels are paired by index: work, malfunction, testing, silent, exception.
        String[] colorsArr = {"#" + Integer.toHexString(colorWork),
                "#" + Integer.toHexString(colorMalfunction),
                "#" + Integer.toHexString(colorTesting),
                "#" + Integer.toHexString(colorSilence),
                "#" + Integer.toHexString(colorException)};
        String job = getString(R.string.legend_job);
        String malfunction = getString(R.string.legend_malfunction);
        String testing = getString(R.string.legend_testing);
        String silent = getString(R.string.legend_silent);
        String exception = getString(R.string.legend_exception);

        String[] rangesArr = {
                job,
                malfunction,
                testing,
                silent,
                exception};

        legendView = new LegendView(getContext(), colorsArr, rangesArr);

        int animationFactor = legendView.getAnimationFactor();

        // Toggle the legend between its open and closed position
        legendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing moves the view right by its width minus the animation factor, so only
                // that many pixels stay on screen; a 300 px view with factor 60 moves 240 px. The
                // other branch computes (width − width) × −1 = 0, so the view returns to
                // translation zero.
                if (openCloseLegendESCIL) {
                    ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX",
                            legendView.getWidth() - animationFactor);
                    animation.setDuration(500);
                    animation.start();
                } else {
                    float movingRange = (legendView.getWidth() - legendView.getWidth()) * -1;
                    float twoThirdsMooving = movingRange / 3;
                    ObjectAnimator animation;
                    animation = ObjectAnimator.ofFloat(view, "translationX",
                            twoThirdsMooving);
                    animation.setDuration(500);
                    animation.start();
                }
                openCloseLegendESCIL = !openCloseLegendESCIL;
            }
        });

        // Posted so that the width is known after layout. The first-time slide uses the same
        // closed offset as a tap and clears isFirstTime, which slideToRightRapidly also reads.
        llayoutLegendAlternative.post(new Runnable() {
            @Override
            public void run() {
                if (isFirstTime) {
                    ObjectAnimator animation;
                    animation = ObjectAnimator.ofFloat(legendView, "translationX",
                            legendView.getWidth() - legendView.getAnimationFactor());
                    animation.setDuration(500);
                    animation.start();
                    isFirstTime = false;
                }
            }
        });

        // legendView always refers to the view added by the latest call.
        llayoutLegendAlternative.addView(legendView);
    }

    /**
     * Moves the view down by its own height over 500 ms. fillAfter keeps the end position, and
     * visibility is set to GONE right after the animation starts; slideToTop does the same upward.
     */
    public void slideToBottom(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public void slideToTop(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Translates from rest to the right by two thirds of the width, plus 65 px while IsStrAns is
     * set; a 300 px wide view moves 200 px, or 265 px. fillAfter keeps the view there, because
     * TranslateAnimation moves only the drawing, not the layout.
     */
    public void slideToRight(View view) {
        if (!IsStrAns) {
            TranslateAnimation animate = new TranslateAnimation(0, view.getWidth() - (view.getWidth() / 3), 0, 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            view.startAnimation(animate);
        } else {
            TranslateAnimation animate = new TranslateAnimation(0, view.getWidth() - (view.getWidth() / 3) + 65, 0, 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            view.startAnimation(animate);
        }
    }

    /**
     * Zero-duration variant. The first call while isFirstTime is set moves by two thirds plus 130
     * px and clears the flag; later calls move by two thirds plus 65 px.
     */
    public void slideToRightRapidly(View view) {
        if (isFirstTime) {
            TranslateAnimation animate = new TranslateAnimation(0, view.getWidth() - (view.getWidth() / 3) + 130, 0, 0);
            animate.setDuration(0);
            animate.setFillAfter(true);
            view.startAnimation(animate);
            isFirstTime = false;
        } else {
            TranslateAnimation animate = new TranslateAnimation(0, view.getWidth() - (view.getWidth() / 3) + 65, 0, 0);
            animate.setDuration(0);
            animate.setFillAfter(true);
            view.startAnimation(animate);
        }
    }

    /**
     * Inverse of slideToRight: it starts from the same offset and ends at rest, so both calls must
     * see the same IsStrAns value for the positions to line up.
     */
    public void slideToLeft(View view) {
        if (!IsStrAns) {
            TranslateAnimation animate = new TranslateAnimation(view.getWidth() - (view.getWidth() / 3), 0, 0, 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            view.startAnimation(animate);

        } else {
            TranslateAnimation animate = new TranslateAnimation(view.getWidth() - (view.getWidth() / 3) + 65, 0, 0, 0);
            animate.setDuration(500);
            animate.setFillAfter(true);
            view.startAnimation(animate);
        }
    }

    /**
     * Animates a view so that its center lands on the display center. statusBarOffset is the
     * display height minus the fragment root height; on a 1920 px display with an 1800 px root it
     * is 120, so a 100 px tall view aims at y = 960 − 50 − 120 = 790.
     */
    private void moveViewToScreenCenter(View view) {
        RelativeLayout root = (RelativeLayout) getView().findViewById(R.id.fragment_map);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int statusBarOffset = dm.heightPixels - root.getMeasuredHeight();
        int originalPos[] = new int[2];
        view.getLocationOnScreen(originalPos);
        int xDest = dm.widthPixels / 2;
        xDest -= (view.getMeasuredWidth() / 2);
        int yDest = dm.heightPixels / 2 - (view.getMeasuredHeight() / 2) - statusBarOffset;
        TranslateAnimation anim = new TranslateAnimation(0, xDest - originalPos[0], 0, yDest - originalPos[1]);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    LegendView legendView;

    public void showUserGuide() {
    }

    /**
     * Entry point for the periodic region refresh; it must run after onResume, because
     * rxSubscriptions is replaced there. It draws the legend for the current pollutant, resets
     * progress, and then starts the interval pipeline or reuses the existing one.
     */
    public void loadRegions() {
        LogUtil.e("started");

        drawLegendByPollId(monPollIdDraw);

        progressStatusInit();

        LogUtil.e("Region.getRegions start request");

        // Callback form of region loading. Given a region list, it stores regionListGlobal, sets
        // the progress maximum on the UI thread and requests the latest data and index for every
        // region.
        Regions.RegionListReceivedListener regionsRespMapListener = new Regions.RegionListReceivedListener() {
            @Override
            public void onRegionListReceivedListener(List<Region> regionResp) {
                if (getActivity() == null) {
                    return;
                }

                if (regionResp == null) {
                    return;
                }

                for (int i = 0; i < regionResp.size(); i++) {
                    LogUtil.e("Region List response in MapBaseFragmant  => " + String.valueOf(regionResp.get(i)));
                }

                progressStatusInit();

                regionListGlobal = regionResp;
                LogUtil.e("received regionList.size=" + regionListGlobal.size());

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setMax(regionListGlobal.size());
                        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                    }
                });

                LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
                for (final Region region : regionResp) {
                    Region.RegionDataLatestReceivedListener regionDataRespListener = new Region.RegionDataLatestReceivedListener() {
                        @Override
                        public void onRegionDataLatestReceivedListener(Region regionData) {

                            if (getActivity() == null) {
                            }
                        }
                    };

                    Region.RegionIndexLatestReceivedListener regionIndexRespListener = new Region.RegionIndexLatestReceivedListener() {
                        @Override
                        public void onRegionIndexLatestReceivedListener(Region regionIndex) {
                            // Counts one region per index response before the detached check, so
                            // the shared counter advances even when the activity is gone.
                            progressStatusIncrement();

                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                                    if (getActivity() == null) {
                                        return;
                                    }

                                    progressBar.setProgress(progressStatusValue());
                                    tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));

                                    // The bar and its text are hidden once the processed count
                                    // reaches the list size.
                                    if (progressStatusValue() >= regionListGlobal.size()) {
                                        progressBar.setVisibility(View.GONE);
                                        tvProgressBar.setVisibility(View.GONE);
                                    }
                                }
                            });

                            if (regionIndex != null) {
                                LogUtil.e(region.getRegionId() + "");
                                regionIndex.getRegionId();
                                region.getRegionId();

                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        LogUtil.e("drawRegion(" + region.toString() + ") WAS(not) called here");
                                    }
                                });
                            }

                        }
                    };

                    region.data.getLatestDataAllByRegionId(region, regionDataRespListener);

                    region.index.getLatestIndexAllByRegionId(region,
                            ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                            regionIndexRespListener);
                }
            }

        };

        // Subscriber form of the same handling: each Regions emission goes to onRegionsReceived,
        // and errors are only logged.
        Subscriber<Regions> regionsSubscriber = new Subscriber<Regions>() {
            @Override
            public void onCompleted() {
                LogUtil.e("regionsSubscriber Observer");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("regionsSubscriber Observer " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(Regions regions) {
                onRegionsReceived(regions);
            }
        };

        // Created once and reused across loadRegions calls until onStop clears it. Through
        // observeOn it runs on the main thread, so it can update the progress views and call
        // drawRegion for each region with the current static pollutant.
        if (regionDataIndexSubscriber == null) {
            regionDataIndexSubscriber = new Subscriber<Region>() {
                @Override
                public void onCompleted() {
                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread());
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread() + e.toString());
                    e.printStackTrace();
                }

                @Override
                public void onNext(Region region) {

                    progressStatusIncrement();

                    progressBar.setProgress(progressStatusValue());
                    tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));

                    LogUtil.i("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread() + progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions) + " " + region.toString());

                    if (progressStatusValue() >= regionListGlobal.size()) {
                        progressBar.setVisibility(View.GONE);
                        tvProgressBar.setVisibility(View.GONE);
                    }

                    drawRegion(monPollIdDraw, region);
                }
            };
        }

        rxSubscriptions.add(regionDataIndexSubscriber);

        // The pipeline is built once per start. Ticks begin immediately and then repeat every
        // IntervalDataIndexRequest minutes on the io scheduler.
        if (intervalSubscription == null) {
            intervalSubscription =
                    Observable.interval(0, getResources().getInteger(R.integer.IntervalDataIndexRequest), TimeUnit.MINUTES, Schedulers.io())
                            .flatMap(new Func1<Long, Observable<Regions>>() {
                                @Override
                                public Observable<Regions> call(Long tick) {
                                    LogUtil.e(" MAX ticker call # " + tick + " " + MultitaskingUtils.printIsMainThread());
                                    // First request normal, the following ones forced
                                    Boolean isForceRefresh = tick >= 1;
                                    // Tick 0 asks for regions without forcing a refresh, and every
                                    // later tick forces one; ticks 0, 1 and 2 give false, true and
                                    // true. A failed request is retried and then skipped within its
                                    // tick, so it does not end the interval.
                                    return getRegionsOfTick(isForceRefresh);
                                }
                            })
                            .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                            .onErrorResumeNext(new Func1<Throwable, Observable<? extends Regions>>() {
                                @Override
                                public Observable<Regions> call(Throwable throwable) {
                                    // Each stage retries through RetryWithDelay(20, 60000 ms) and
                                    // then turns any remaining error into an empty Observable. An
                                    // empty Observable completes, so once any stage gives up the
                                    // whole interval ends with onCompleted, and no further ticks
                                    // come until loadRegions builds a new pipeline.
                                    LogUtil.e("afterGetRegions " + throwable.toString());
                                    throwable.printStackTrace();
                                    return Observable.empty();
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(new Func1<Regions, Observable<Region>>() {
                                @Override
                                public Observable<Region> call(Regions regions) {
                                    LogUtil.e("onRegionsReceived " + MultitaskingUtils.printIsMainThread() + " " + regions.toString());
                                    // onRegionsReceived runs here on the main thread, before the
                                    // regions are emitted one by one for the data and index
                                    // update.
                                    onRegionsReceived(regions);
                                    return Observable.from(regions.getRegions()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
                                }
                            })
                            .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                            .onErrorResumeNext(new Func1<Throwable, Observable<? extends Region>>() {
                                @Override
                                public Observable<Region> call(Throwable throwable) {
                                    LogUtil.e("afterOnRegionsReceived " + throwable.toString());
                                    throwable.printStackTrace();
                                    return Observable.empty();
                                }
                            })
                            .flatMap(new Func1<Region, Observable<Region>>() {
                                @Override
                                public Observable<Region> call(Region region) {

                                    LogUtil.i("onBeforeRegion DataIndex Update " + MultitaskingUtils.printIsMainThread() + region.toString());
                                    // Each region is updated with its latest data and index, and
                                    // the updated region reaches regionDataIndexSubscriber on the
                                    // main thread.
                                    return EnvistaDataManager.getInstance().updateDataIndexForRegion(region);
                                }
                            })
                            .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                            .onErrorResumeNext(new Func1<Throwable, Observable<? extends Region>>() {
                                @Override
                                public Observable<Region> call(Throwable throwable) {
                                    LogUtil.e("afterUpdateDataIndexForRegion " + throwable.toString());
                                    throwable.printStackTrace();
                                    return Observable.empty();
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(regionDataIndexSubscriber);

        }

        // Added on every call, including when the existing interval is reused.
        rxSubscriptions.add(intervalSubscription);
    }

    /**
     * The regions for one tick of a polling chain: a failed request is retried like the chain's
     * stages and then skipped, so it does not end the interval.
     */
    protected Observable<Regions> getRegionsOfTick(boolean isForceRefresh) {
        return Observable.defer(() -> EnvistaDataManager.getInstance().getRegions(isForceRefresh, null))
                .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                .onErrorResumeNext(Observable.<Regions>empty());
    }

    /**
     * Resets state for a fresh region list. It stores the list globally and in EnvistaDataManager,
     * shows the progress views with the region count as maximum and a zeroed counter, clears the
     * map through mapClear, and stamps the update time. With 7 regions the text reads 0/7 followed
     * by the regions string.
     */
    private void onRegionsReceived(Regions regions) {
        Log.e("Tag", "regionsSubscriber Observer blabla" + MultitaskingUtils.printIsMainThread() + " " + Thread.currentThread() + " " + regions.toString());
        regionListGlobal = regions.getRegions();

        progressBar.setVisibility(View.VISIBLE);
        tvProgressBar.setVisibility(View.VISIBLE);

        progressStatusInit();
        progressBar.setMax(regionListGlobal.size());
        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));

        EnvistaDataManager.getInstance().setRegions(regions);
        mapClear();

        if (tvUpdatedAt != null)
            tvUpdatedAt.setText(DateUtil.dateToString(Calendar.getInstance().getTime(), ApplicationMy.getContext()));
    }

    /**
     * Keeps the worst value of every region
     */
    protected void buildRegionValueMap(int regionId, boolean skip, Boolean isIndex, Float value) {
        if (skip) {
            return;
        }
        // The first value for a region is stored as it is. For index values, the resources set the
        // direction: if indexMaxValue is greater than indexMinValue the smaller value is kept,
        // otherwise the larger. Example: ascending index, stored 4, new 2, so 2 replaces it.
        // Non-index values always keep the larger one: stored 20 and new 35 give 35.
        if (regionValueMap.get(regionId) == null) {
            regionValueMap.put(regionId, value);
        } else if (isIndex) {
            boolean isIndexAscending = getResources().getInteger(R.integer.indexMaxValue)
                    > getResources().getInteger(R.integer.indexMinValue);
            Float current = regionValueMap.get(regionId);
            if (isIndexAscending) {
                if (current > value) {
                    regionValueMap.put(regionId, value);
                }
            } else if (current < value) {
                regionValueMap.put(regionId, value);
            }
        } else if (regionValueMap.get(regionId).floatValue() < value) {
            regionValueMap.put(regionId, value);
        }
    }

    @Deprecated
    private void showUserGuideSimple() {
        UserGuideSimpleFragment.Companion.showFragment(getActivity().getSupportFragmentManager());
    }

    /**
     * Builds the map-mode label from a two-line button text such as Name X, newline, X. For index
     * pollutants the first line becomes the Air_Quality_Index string. The second line is then
     * removed from the first, giving the Map_of string followed by Name : X. Text without a line
     * break makes lines[1] throw ArrayIndexOutOfBoundsException.
     */
    public String buildMapModeText(String buttonText) {
        String[] lines = buttonText.split("\n");
        if (PollutantUtils.isIndexPollutant(monPollIdDraw)) {
            lines[0] = getString(R.string.Air_Quality_Index);
        }
        if (lines[0].contains(lines[1])) {
            lines[0] = lines[0].replace(lines[1], "");
        }
        return getString(R.string.Map_of) + " " + lines[0] + ": " + lines[1];
    }

    /**
     * onRegionsReceived calls this hook after storing each new region list; its body here is
     * empty.
     */
    void mapClear() {

    }

    void initBottomBar() {

    }

    /**
     * regionDataIndexSubscriber calls this hook for every refreshed region with monPollIdDraw; its
     * body here is empty.
     */
    void drawRegion(Integer pollId, Region region) {

    }

    /**
     * Supplied by the subclass; onBackPressed and onPrepareOptionsMenu depend on it.
     */
    public abstract Boolean isInfoWindowShown();

    public abstract void hideInfoWindow();

    /**
     * Builds the marker info window for a station. In index mode it shows the worst index and one
     * row per index that has a value. In meteo, mezahmim or water mode it shows one row per
     * displayable monitor that matches a Madad. With mustCreate false it returns null while the
     * station is still loading, so the caller can skip the window.
     */
    protected View buildStationPopupInfo(Station stationForInfoWin, boolean mustCreate) {
        LogUtil.e(" stationForInfoWin:" + stationForInfoWin.getName() + " " + stationForInfoWin.getStationId());

        View infoWindowView = (View) getActivity().getLayoutInflater()
                .inflate(R.layout.layout_marker_info_window, null);

        TextView title = (TextView) infoWindowView.findViewById(R.id.title);
        title.setText(stationForInfoWin.getName());

        ImageView ivInd = (ImageView) infoWindowView.findViewById(R.id.btnIndexImg);
        TextView tvInd = (TextView) infoWindowView.findViewById(R.id.tvInd);
        TextView tvIndKoteret = (TextView) infoWindowView.findViewById(R.id.tvIndKoteret);

        if (R.id.btIndex == btnlastPressed.getId()) {

            // A worst index of -9999 is handled like a missing index: with mustCreate false the
            // loading message is set, otherwise the text is hidden.
            if (stationForInfoWin.getIndexLatest() == null || stationForInfoWin.getIndexLatest().getWorstIndex().getIndexValue() == -9999) {

                if (!mustCreate) {
                    tvIndKoteret.setText("The information about\n station in Loading.\n Close the pop up and click again");
                } else
                    tvIndKoteret.setVisibility(View.GONE);
                tvInd.setVisibility(View.GONE);
                ivInd.setVisibility(View.GONE);
            } else {

                IndexValue indexLastLast = new IndexValue(stationForInfoWin.getIndexLatest().getWorstIndex());
                String indColor = indexLastLast.getColor();
                boolean isOld = false;
                // An index older than the default range window, unless its value is the -9999
                // marker, is painted in notValidMonitorColor on both the text background and the
                // smiley drawable.
                if (!DateUtils.isInRangeByMinutes(stationForInfoWin.getIndexLatest().getDate()) &&
                        stationForInfoWin.getIndexLatest().getWorstIndex().getValue() != -9999) {
                    isOld = true;
                    indColor = getString(R.color.notValidMonitorColor);
                }

                tvInd.setText(indexLastLast.getIndexValue("KoupioAir").toString());
                if (isOld) {
                    indexLastLast.setColor(getString(R.color.notValidMonitorColor));
                }
                ivInd.setBackground(new SmileGradientDrawable(getActivity(), indexLastLast));
                tvIndKoteret.setText(getResources().getString(R.string.Air_Quality) + "\n" + Pickers.getIndexDescriptionResource(indexLastLast));

                tvIndKoteret.setBackgroundColor(Color.parseColor(indColor));
                // HelperMyViews picks the text color from the background color so the text stays
                // readable.
                tvIndKoteret.setTextColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, indColor)));
                tvInd.setTextColor(Color.BLACK);
            }
        } else {
            tvIndKoteret.setVisibility(View.GONE);
            tvInd.setVisibility(View.GONE);
            ivInd.setVisibility(View.GONE);
        }

        TableLayout tableLayout = (TableLayout) infoWindowView.findViewById(R.id.tableLayout1);

        TextView tvDateTime = (TextView) infoWindowView.findViewById(R.id.tvDateTime);

        if (R.id.btIndex == btnlastPressed.getId()) {

            // If listMadads has not been filled yet, the last mode button is clicked and
            // listPopupWindow dismissed before the list is read below.
            if (listMadads == null) {
                btnlastPressed.performClick();
                listPopupWindow.dismiss();
            }

            // Monitors are ordered by the current pollutant and then by the order of the Madad ids
            // before any rows are added.
            stationForInfoWin.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));

            if (stationForInfoWin.getIndexLatest() != null) {

                // The header row and the date are added once, at the first index whose value is
                // not -9999; indexes with -9999 get no row.
                boolean addHeaders = true;
                for (IndexValue index : stationForInfoWin.getIndexLatest().getIndexes()) {
                    if (index.getIndexValue() == -9999) {
                        continue;
                    }

                    if (addHeaders) {
                        addHeaders = false;
                        tvDateTime.setText(DateUtil.dateToString(stationForInfoWin.getIndexLatest().getDate(), ApplicationMy.getContext()));
                        TableRow rowHeaders = buildHeadersTableRow(tableLayout, null, null, null);
                        tableLayout.addView(rowHeaders);
                    }

                    TableRow rowData = buildMonitorTableRow(tableLayout, stationForInfoWin, stationForInfoWin.getMonitorByPollutantId(index.getPollutantId()), index);
                    tableLayout.addView(rowData);
                }
            }
        } else if (R.id.btMeteo == btnlastPressed.getId() ||
                R.id.btMezahmim == btnlastPressed.getId() ||
                R.id.btWater == btnlastPressed.getId()) {

            // In monitor modes the last mode button is always clicked again and the popup
            // dismissed before sorting.
            btnlastPressed.performClick();

            listPopupWindow.dismiss();

            stationForInfoWin.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));

            boolean addHeaders = true;
            for (Monitor monitor : stationForInfoWin.getMonitors()) {
                // Null, non-displayable and value-less monitors are skipped. Unless mustCreate is
                // set, they also set the loading message, which a later valid monitor clears.
                if (monitor == null || !monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()) || monitor.getMonitorLatestValue() == null) {
                    if (!mustCreate) {
                        tvIndKoteret.setText("The information about\n station in Loading.\n Close the pop up and click again");
                    }
                    continue;
                }

                tvIndKoteret.setText("");

                if (addHeaders) {
                    addHeaders = false;
                    tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                    TableRow rowHeaders = buildHeadersTableRow(tableLayout, null, null, null);
                    tableLayout.addView(rowHeaders);
                }

                // A monitor gets a row for each Madad with its pollutant id, so monitors absent
                // from listMadads are left out.
                for (Madad madad : listMadads) {
                    if (madad.getMadadId().equals(monitor.getPollutantId())) {
                        TableRow rowData = buildMonitorTableRow(tableLayout, stationForInfoWin, monitor, null);
                        tableLayout.addView(rowData);
                    }
                }
            }
        }

        // The null result for the loading case depends on the loading message still being in
        // tvIndKoteret at this point.
        if (!mustCreate && tvIndKoteret.getText() == "The information about\n station in Loading.\n Close the pop up and click again")
            return null;

        return infoWindowView;
    }

    /**
     * Shows a dialog with one row per displayable monitor of the station whose pollutant is in the
     * current mode's Madad list, and returns the inflated view. Tapping a row dismisses the
     * dialog, notifies the host and opens the monitor chart.
     */
    protected View buildStationPopupESCIL(Station stationForInfoWin, boolean mustCreate) {
        isDialogOpen = true;
        dialogBuilderESCIL = new AlertDialog.Builder(getContext());
        listMadads = AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);

        View infoWindowView = (View) getActivity().getLayoutInflater()
                .inflate(R.layout.escil_custom_popup, null);

        ImageView escil_popup_container_btn_close = infoWindowView.findViewById(R.id.escil_popup_container_btn_close);
        ConstraintLayout escil_popup_container = infoWindowView.findViewById(R.id.escil_popup_container);
        TextView tvEscil_popup_container_title = infoWindowView.findViewById(R.id.escil_popup_container_title);
        TextView tvDateTime = (TextView) infoWindowView.findViewById(R.id.tvDate);
        TableLayout tableLayout = infoWindowView.findViewById(R.id.escil_popup_container_table_layout);

        // The title, the date and the header row are added only when mustCreate is true, at the
        // first displayable monitor.
        boolean addHeaders = mustCreate;
        escil_popup_container.setBackgroundResource(R.drawable.description_login);

        escil_popup_container_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogOpen = false;
                dialogESCIL.dismiss();
            }
        });

        for (Monitor monitor : stationForInfoWin.getMonitors()) {
            if (monitor == null || !monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                continue;
            }

            if (addHeaders) {
                addHeaders = false;
                tvEscil_popup_container_title.setText(getString(R.string.station_number) + " " + stationForInfoWin.getStationId());
                tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), getContext()));
                TableRow rowHeaders = buildHeadersTableRowESCIL(tableLayout, null, null, null);
                rowHeaders.setBackgroundColor(Color.WHITE);

                tableLayout.addView(rowHeaders);
            }

            for (Madad madad : listMadads) {
                if (madad.getMadadId().equals(monitor.getPollutantId())) {
                    TableRow rowData = buildMonitorTableRowESCIL(tableLayout, stationForInfoWin, monitor, null);
                    // buildMonitorTableRowESCIL returns null for status rows, and those are
                    // skipped.
                    if (rowData != null) {
                        rowData.setBackgroundColor(Color.WHITE);
                        Monitor finalMonitor = monitor;
                        rowData.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogESCIL.dismiss();
                                onTableRowClickListenerESCIL.OnTableRowClickListenerESCIL(stationForInfoWin);
                                FragmentMonitorChart.openFragmentMonitorChart(stationForInfoWin, finalMonitor, pollutantModeDrawMap, getActivity().getSupportFragmentManager());
                            }
                        });
                        tableLayout.addView(rowData);
                    }
                }
            }
        }

        dialogBuilderESCIL.setView(infoWindowView);

        dialogESCIL = dialogBuilderESCIL.create();

        dialogESCIL.show();
        // Window attributes are changed after show(). Dimming is turned off, and the width is set
        // to 80 % of the display width with content height; a 1080 px wide screen gives 864 px.
        dialogESCIL.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogESCIL.getWindow().getAttributes());
        lp.width = (int) (width * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogESCIL.getWindow().setAttributes(lp);
        return infoWindowView;
    }

    /**
     * Returns a parsed ARGB color for a station marker. With a value present, the color comes from
     * the status of the station's first monitor with that pollutant id, or status 0 when none is
     * found; a missing value gives the malfunction color. Data older than the API's old-station
     * window also gets the malfunction color, unless the value is the -9999 marker.
     */
    public int getMonitorMarkerBackgroundColorESCIL(Station stationForInfoWin, Monitor monitor) {
        String mibHexColor;
        if (monitor == null || monitor.getMonitorLatestValue().getValue() == null) {
            mibHexColor = getResources().getString(R.color.legend_malfunction_status_color);
        } else {
            Monitor firstMonitor = stationForInfoWin.getMonitorByPollutantId(monitor.getPollutantId(), true);
            mibHexColor = Pickers.getColorForValueESCIL(firstMonitor != null ? (float) firstMonitor.getMonitorLatestValue().getStatus() : 0.0f, firstMonitor, getResources());
        }
        Integer rangeMinutes = EnviApi.getOldStationRangeMinutes();

        // -9999 marks a missing value
        if (monitor != null && (DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), rangeMinutes) || monitor.getMonitorLatestValue().getValue() == -9999)) {
            return Color.parseColor(mibHexColor);
        } else {
            mibHexColor = getResources().getString(R.color.legend_malfunction_status_color);
            return Color.parseColor(mibHexColor);
        }
    }

    /**
     * Same rules as getMonitorMarkerBackgroundColorESCIL, but it reads the monitor's own status
     * and returns a color resource id, not a color. buildMonitorTableRowESCIL resolves that id
     * through getResources().getColor.
     */
    public int getRowTableItemBackgroundColorESCIL(Station stationForInfoWin, Monitor monitor) {
        int mibHexColor;
        if (monitor == null || monitor.getMonitorLatestValue().getValue() == null) {
            mibHexColor = R.color.legend_malfunction_status_color;
        } else {
            mibHexColor = Pickers.getColorForRowTableItemESCIL(monitor != null ? (float) monitor.getMonitorLatestValue().getStatus() : 0.0f, monitor);
        }
        Integer rangeMinutes = EnviApi.getOldStationRangeMinutes();

        // -9999 marks a missing value
        if (DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), rangeMinutes) || monitor.getMonitorLatestValue().getValue() == -9999) {
            return mibHexColor;
        } else {
            mibHexColor = R.color.legend_malfunction_status_color;
            return mibHexColor;
        }
    }

    /**
     * Inflates a monitor row: rowParameter goes to the parameter cell, rowNumber to the value cell
     * and rowValue to the units cell.
     */
    private View rowBuild(String rowNumber, String rowParameter, String rowValue) {
        TableRow row = new TableRow(getActivity());
        View rowData = LayoutInflater.from(getActivity()).inflate(R.layout.row_table_monitor, row, false);
        ((TextView) rowData.findViewById(R.id.tvParameter)).setText(rowParameter);
        ((TextView) rowData.findViewById(R.id.tvValue)).setText(rowNumber);
        ((TextView) rowData.findViewById(R.id.tvUnits)).setText(rowValue);
        return rowData;
    }

    protected void createTableRow() {

        TableLayout table = (TableLayout) getView().findViewById(R.id.tableLayout1);
        TableRow row = new TableRow(getActivity());
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(lp);

        TextView tv1 = new TextView(getActivity());
        tv1.setLayoutParams(lp);
        tv1.setBackgroundColor(Color.WHITE);
        tv1.setText("OMG");

        TextView tv2 = new TextView(getActivity());
        tv2.setLayoutParams(lp);
        tv2.setBackgroundColor(Color.WHITE);
        tv2.setText("It");

        TextView tv3 = new TextView(getActivity());
        tv3.setLayoutParams(lp);
        tv3.setBackgroundColor(Color.WHITE);
        tv3.setText("WORKED!!!");

        row.addView(tv1);
        row.addView(tv2);
        row.addView(tv3);

        table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a label and a right-aligned edit field with the given id. The field width is length × 7
     * px for both minimum and maximum, so a length of 10 gives 70 px.
     */
    public void inputRow(TableLayout table, String label, int length, int idEdit) {
        TableRow row = new TableRow(getActivity());
        TextView v1 = new TextView(getActivity());
        EditText et = new EditText(getActivity());
        row.setPadding(20, 10, 20, 0);
        v1.setText(label);

        int len = length * 7;
        et.setMaxWidth(len);
        et.setMinimumWidth(len);
        et.setId(idEdit);
        et.setGravity(Gravity.RIGHT);

        row.addView(v1);
        row.addView(et);

        table.addView(row);
    }

    public void drawScreen() {
        TableRow r3 = new TableRow(getActivity());
        TableRow r6 = new TableRow(getActivity());
        r3.setPadding(20, 10, 20, 10);
        r6.setPadding(20, 10, 20, 10);
        TextView txtTitle = new TextView(getActivity());
        txtTitle.setText("Data input form");
        txtTitle.setTextSize(14);
        txtTitle.setTextColor(Color.YELLOW);
        txtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        r6.addView(txtTitle);
        r6.setGravity(Gravity.CENTER);
        TableLayout tl1 = new TableLayout(getActivity());
        tl1.addView(r6);
        TableLayout tl2 = new TableLayout(getActivity());
        r3.setPadding(20, 50, 40, 0);
        Button btnSubmit = new Button(getActivity());
        btnSubmit.setText("Accept");
        Button btnClean = new Button(getActivity());
        btnClean.setText("Cancel");
        r3.addView(btnSubmit);
        r3.addView(btnClean);
        r3.setGravity(Gravity.RIGHT);
        tl2.addView(r3);
    }

    /**
     * Draw table parameters & values
     */
    protected TableRow drawTableTitles() {

        TableRow row = new TableRow(getActivity());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 15;
        layoutParams.rightMargin = 15;
        row.setBackgroundColor(getResources().getColor(R.color.violet_dark));

        //Column 1
        TextView tvParameter = new TextView(getActivity());
        tvParameter.setLayoutParams(layoutParams);
        tvParameter.setGravity(Gravity.CENTER_HORIZONTAL);
        tvParameter.setPadding(5, 1, 5, 1);
        tvParameter.setTextColor(Color.WHITE);
        tvParameter.setText(getString(R.string.Pollutant));

        //Column 2
        TextView tvValue = new TextView(getActivity());
        tvValue.setLayoutParams(layoutParams);
        tvValue.setGravity(Gravity.CENTER_HORIZONTAL);
        tvValue.setPadding(5, 1, 5, 1);
        tvValue.setTextColor(Color.WHITE);
        // The value column is titled index in index mode. A units column is added only in meteo,
        // mezahmim or water mode.
        if (R.id.btIndex == btnlastPressed.getId()) {
            tvValue.setText(getString(R.string.index) + "  ");
        } else {
            tvValue.setText(getString(R.string.Value));
        }

        row.addView(tvParameter);
        row.addView(tvValue);

        //Column 3
        if (R.id.btMeteo == btnlastPressed.getId() ||
                R.id.btMezahmim == btnlastPressed.getId() ||
                R.id.btWater == btnlastPressed.getId()) {

            TextView tvUnits = new TextView(getActivity());
            tvUnits.setLayoutParams(layoutParams);
            tvUnits.setGravity(Gravity.CENTER_HORIZONTAL);
            tvUnits.setPadding(5, 1, 1, 1);
            tvUnits.setText(getString(R.string.Units));
            tvUnits.setTextColor(Color.WHITE);
            row.addView(tvUnits);
        }
        return row;
    }

    /**
     * Builds the four-column header of the ESCIL table. The texts passed in are ignored and
     * replaced with the Pollutant, Value, Units and Threshold strings.
     */
    protected TableRow buildHeadersTableRowESCIL(TableLayout table, String rowNumber, String rowParameter, String rowValue) {
        int rowDarkOrangeColor = getResources().getColor(R.color.PrimaryColor);
        int rowWhiteColor = getResources().getColor(R.color.popup_header_background_color);
        TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor_cells, table, false);

        TextView parameterView = (TextView) row.findViewById(R.id.tvParameter);
        TextView valueView = (TextView) row.findViewById(R.id.tvValue);
        TextView unitView = (TextView) row.findViewById(R.id.tvUnits);
        TextView thresholdNumber = (TextView) row.findViewById(R.id.tvThreshold);
        rowParameter = getString(R.string.Pollutant);
        rowNumber = getString(R.string.Value);
        rowValue = getString(R.string.Units);
        String threshold = getString(R.string.Threshold);

        valueView.setTextColor(rowDarkOrangeColor);
        unitView.setTextColor(rowDarkOrangeColor);
        thresholdNumber.setTextColor(rowDarkOrangeColor);

        if (parameterView != null && !rowParameter.isEmpty()) {
            // Cell drawables are tinted with the header background color through SRC_IN, which
            // keeps each drawable's shape and replaces its color. The start and end shapes go to
            // the first and last cells.
            Drawable parameterDrawable = ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.drawable.cell_shape_start);
            parameterDrawable.setColorFilter(new PorterDuffColorFilter(rowWhiteColor,
                    PorterDuff.Mode.SRC_IN));
            parameterView.setTextColor(rowDarkOrangeColor);
            parameterView.setBackground(parameterDrawable);
        }

        Drawable valueDrawable = ContextCompat.getDrawable(getContext(), R.drawable.cell_shape);
        valueDrawable.setColorFilter(new PorterDuffColorFilter(rowWhiteColor, PorterDuff.Mode.SRC_IN));
        valueView.setBackground(valueDrawable);

        Drawable unitDrawable = ContextCompat.getDrawable(getContext(), R.drawable.cell_shape);
        unitDrawable.setColorFilter(new PorterDuffColorFilter(rowWhiteColor, PorterDuff.Mode.SRC_IN));
        unitView.setBackground(unitDrawable);

        Drawable thresholdDrawable = ContextCompat.getDrawable(getContext(), R.drawable.cell_shape_end);
        thresholdDrawable.setColorFilter(new PorterDuffColorFilter(rowWhiteColor, PorterDuff.Mode.SRC_IN));
        thresholdNumber.setBackground(thresholdDrawable);

        if (!TextUtils.isEmpty(rowParameter))
            parameterView.setText(rowParameter);
        if (!TextUtils.isEmpty(rowNumber))
            valueView.setText(rowNumber);
        if (!TextUtils.isEmpty(rowValue))
            unitView.setText(rowValue);
        if (!TextUtils.isEmpty(threshold))
            thresholdNumber.setText(threshold);

        return row;
    }

    /**
     * With an empty rowNumber, the row becomes the default header for the current mode. Index mode
     * shows Pollutant and index with no units cell; other modes show Pollutant, or Parameter for
     * meteo, followed by Value and Units. A non-empty rowNumber fills the first cell, and the
     * other cells come from the arguments, with empty ones hidden.
     */
    protected TableRow buildHeadersTableRow(TableLayout table, String rowNumber, String rowParameter, String rowValue) {
        TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor, table, false);
        TextView parameterView = (TextView) row.findViewById(R.id.tvParameter);
        TextView valueView = (TextView) row.findViewById(R.id.tvValue);
        TextView unitView = (TextView) row.findViewById(R.id.tvUnits);
        if (TextUtils.isEmpty(rowNumber)) {
            parameterView.setText(getString(R.string.Pollutant));
            if (R.id.btIndex == btnlastPressed.getId()) {
                rowParameter = getString(R.string.index);
                rowValue = null;
            } else {
                rowParameter = getString(R.string.Value);
                rowValue = getString(R.string.Units);
                if (R.id.btMeteo == btnlastPressed.getId()) {
                    parameterView.setText(getString(R.string.Parameter));
                }
            }
        } else {
            parameterView.setText(rowNumber);
        }
        if (TextUtils.isEmpty(rowParameter)) {
            valueView.setVisibility(View.GONE);
        } else {
            rowParameter.matches(getString(R.string.index));
            valueView.setText(rowParameter);
        }
        if (TextUtils.isEmpty(rowValue)) {
            unitView.setVisibility(View.GONE);
        } else {
            unitView.setText(rowValue);
        }

        return row;
    }

    /**
     * Builds one row of the info window; either monitor or index may be null. The name comes from
     * the monitor alias, otherwise from the index pollutant name, otherwise ---. In index mode the
     * value is padded to width 4 (42 becomes two spaces then 42), or Invalid when index is null.
     * Other modes require a monitor.
     */
    protected TableRow buildMonitorTableRow(TableLayout table, Station stationForInfoWin, Monitor monitor, IndexValue index) {
        String parameter = "---";
        if (monitor == null) {
            if (index.getPollutantName() != null && !index.getPollutantName().isEmpty()) {
                parameter = index.getPollutantName();
            }
        }

        TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor, table, false);
        TextView parameterView = (TextView) row.findViewById(R.id.tvParameter);
        TextView valueView = (TextView) row.findViewById(R.id.tvValue);
        TextView unitView = (TextView) row.findViewById(R.id.tvUnits);

        parameterView.setTextColor(Color.BLACK);
        parameterView.setText(monitor != null ? monitor.getAlias() : parameter);

        valueView.setTextColor(Color.BLACK);
        valueView.setText(R.id.btIndex == btnlastPressed.getId() ? (index == null ? "Invalid" : (String.format("%4d", index.getIndexValue("KoupioAir")))) : monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true));

        if (btnlastPressed.getId() != R.id.btIndex) {
            if (monitor != null) {

                String unit = monitor.getUnitsWithOutBrackets();
                unitView.setText(monitor.getUnitsWithBrackets());

            }
        } else {
            unitView.setVisibility(View.GONE);
        }

        // Background color: in index mode the index color, or notValidMonitorColor when there is
        // no index; otherwise the pollutant color for the value, using a redirect monitor's child
        // value. Data outside the freshness window turns the row notValidMonitorColor. The window
        // is the API default, or 1440 minutes in daily summary mode.
        GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();

        boolean isOld = false;
        String markerBackgroundColor;
        if (R.id.btIndex == btnlastPressed.getId()) {
            if (index == null) {
                markerBackgroundColor = getString(R.color.notValidMonitorColor);
            } else {
                markerBackgroundColor = index.getColor();
                if (!DateUtils.isInRangeByMinutes(stationForInfoWin.getIndexLatest().getDate()) &&
                        index.getValue() != -9999) {
                    isOld = true;
                }

            }
        } else {
            if (monitor.isRedirectMonitor()) {
                Monitor child = stationForInfoWin.getMonitorByPollutantId(monitor.getPollutantId(), true);
                markerBackgroundColor = Pickers.getColorHexByValAndPollId(child != null ? child.getMonitorLatestValue().getValue() : 0.0f, monitor.getPollutantId());
            } else {
                markerBackgroundColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
            }

            Integer rangeMinutes = EnviApi.getOldStationRangeMinutes();
            if (R.id.btDailySummary == btnlastPressed.getId()) {
                rangeMinutes = 24 * 60;
            }

            if (!DateUtils.isInRangeByMinutes(monitor.getMonitorLatestValue().getDate(), rangeMinutes) &&
                    monitor.getMonitorLatestValue().getValue() != -9999) {
                isOld = true;
            }
        }

        if (isOld) {
            markerBackgroundColor = getString(R.color.notValidMonitorColor);
        }

        shape.setColor(Color.parseColor(markerBackgroundColor));

        row.setBackground(shape);
        String hexColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, markerBackgroundColor);
        parameterView.setTextColor(Color.parseColor(hexColor));
        valueView.setTextColor(Color.parseColor(hexColor));
        unitView.setTextColor(Color.parseColor(hexColor));

        return row;
    }

    /**
     * Builds a four-column ESCIL row for a monitor: name, value, units in brackets, and the alias
     * in the threshold column. Returns null for the Unit Status monitor or units [None], so
     * callers must check for null. For WD, [Deg] or WDD the threshold cell shows --.
     */
    protected TableRow buildMonitorTableRowESCIL(TableLayout table, Station stationForInfoWin, Monitor monitor, IndexValue index) {
        String parameter = monitor.getName();
        String value = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
        String unit = monitor.getUnitsWithBrackets();
        String threshold = monitor.getAlias();
        if (parameter.equals("WD") || unit.equals("[Deg]") || threshold.equals("WDD")) {
            threshold = "--";
        }
        if (parameter.equals("Unit Status") || unit.equals("[None]") || threshold.equals("Unit Status")) {
            return null;
        } else {
            // The resource id from getRowTableItemBackgroundColorESCIL tints every cell shape,
            // with the start and end shapes on the outer cells.
            int monitorMarkerBackgroundColor = getRowTableItemBackgroundColorESCIL(stationForInfoWin, monitor);

            TableRow row = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor_cells, table, false);
            TextView parameterView = (TextView) row.findViewById(R.id.tvParameter);
            TextView valueView = (TextView) row.findViewById(R.id.tvValue);
            TextView unitView = (TextView) row.findViewById(R.id.tvUnits);
            TextView thresholdView = (TextView) row.findViewById(R.id.tvThreshold);

            parameterView.setTextColor(Color.WHITE);
            valueView.setTextColor(Color.WHITE);
            unitView.setTextColor(Color.WHITE);
            thresholdView.setTextColor(Color.WHITE);

            // Empty values leave the inflated default text in their cells.
            if (parameter != null && !parameter.isEmpty()) {
                parameterView.setText(parameter);
            }

            if (value != null && !value.isEmpty()) {
                valueView.setText(value);
            }

            if (unit != null && !unit.isEmpty()) {
                unitView.setText(unit);
            }

            if (threshold != null && !threshold.isEmpty()) {
                thresholdView.setText(threshold);
            }

            Drawable parameterDrawable = ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.drawable.cell_shape_start);
            parameterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(monitorMarkerBackgroundColor),
                    PorterDuff.Mode.SRC_IN));
            parameterView.setBackground(parameterDrawable);

            Drawable valueDrawable = ContextCompat.getDrawable(getContext(), R.drawable.cell_shape);
            valueDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(monitorMarkerBackgroundColor),
                    PorterDuff.Mode.SRC_IN));
            valueView.setBackground(valueDrawable);

            Drawable unitDrawable = ContextCompat.getDrawable(getContext(), R.drawable.cell_shape);
            unitDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(monitorMarkerBackgroundColor),
                    PorterDuff.Mode.SRC_IN));
            unitView.setBackground(unitDrawable);

            Drawable thresholdDrawable = ContextCompat.getDrawable(getContext(), R.drawable.cell_shape_end);
            thresholdDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(monitorMarkerBackgroundColor),
                    PorterDuff.Mode.SRC_IN));
            thresholdView.setBackground(thresholdDrawable);

            return row;
        }
    }

    /**
     * Built in code like buildMonitorTableRow, but with no freshness check. Index mode reads the
     * index value and color, so index must be non-null. Other modes read the monitor's latest
     * value and add a units column in meteo, mezahmim or water mode.
     */
    protected TableRow drawTableRowPollutants(Station stationForInfoWin, Monitor monitor, IndexValue index) {
        String parameter = "---";
        if (monitor == null) {
            if (index.getPollutantName() != null && !index.getPollutantName().isEmpty()) {
                parameter = index.getPollutantName();
            }
        }

        TableRow row = new TableRow(getActivity());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(layoutParams);
        row.setPadding(2, 2, 2, 2);

        //Column 1
        TextView tvParameter = new TextView(getActivity());
        tvParameter.setLayoutParams(layoutParams);
        tvParameter.setGravity(Gravity.CENTER_HORIZONTAL);
        tvParameter.setPadding(5, 1, 5, 1);
        tvParameter.setTextColor(Color.BLACK);
        tvParameter.setText(monitor != null ? monitor.getName() : parameter);

        //Column 2
        TextView tvValue = new TextView(getActivity());
        tvValue.setLayoutParams(layoutParams);
        tvValue.setGravity(Gravity.CENTER_HORIZONTAL);
        tvValue.setPadding(5, 1, 1, 1);
        tvValue.setTextColor(Color.BLACK);

        if (R.id.btIndex == btnlastPressed.getId()) {

            tvValue.setText((String.format("%4d", index.getIndexValue("KoupioAir"))));

        } else {

            tvValue.setText(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor, true));
        }

        GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();

        String markerBackgroundColor;
        if (R.id.btIndex == btnlastPressed.getId()) {

            markerBackgroundColor = index.getColor();
            shape.setColor(Color.parseColor(markerBackgroundColor));

        } else {

            markerBackgroundColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
            shape.setColor(Color.parseColor(markerBackgroundColor));

        }
        row.setBackground(shape);
        String hexColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, markerBackgroundColor);
        tvParameter.setTextColor(Color.parseColor(hexColor));
        tvValue.setTextColor(Color.parseColor(hexColor));

        row.addView(tvParameter);
        row.addView(tvValue);

        //Column 3
        if (R.id.btMeteo == btnlastPressed.getId() ||
                R.id.btMezahmim == btnlastPressed.getId() ||
                R.id.btWater == btnlastPressed.getId()) {

            TextView tvUnits = new TextView(getActivity());
            tvUnits.setLayoutParams(layoutParams);
            tvUnits.setGravity(Gravity.CENTER_HORIZONTAL);
            tvUnits.setPadding(5, 1, 5, 1);
            tvUnits.setText(monitor.getUnitsWithBrackets());
            tvUnits.setTextColor(Color.parseColor(hexColor));
            row.addView(tvUnits);
        }

        return row;
    }

    public abstract void setMapType(int mapType);

    /**
     * Default layout for subclasses that do not override this method.
     */
    protected int getLayoutId() {
        return R.layout.fragment_map_google;
    }
}

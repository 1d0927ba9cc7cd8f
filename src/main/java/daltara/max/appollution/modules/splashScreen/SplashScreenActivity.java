/*
 * Runs the launch screen: it applies the stored language, starts a time-zone fetch and an advisory
 * request, plays a circular reveal over the splash layout, and then opens MapGoogleActivity. Two
 * paths lead to the map. In one, the advisory callback subscribes regionsSubscriber to a regions
 * request, and the result is filtered, stored in EnvistaDataManager and passed to
 * onRegionsReceivedListener. In the other, the reveal's end calls animationsFinished. The flags
 * hasAnimationStarted and hasAnimationFinished are shared by the focus callback, the animator
 * listener and the regions callback: regions that arrive while the reveal runs do not open the
 * map, and the reveal's end does. onStop unsubscribes and drops regionsSubscriber, after which no
 * new regions subscription is made.
 */
package daltara.max.appollution.modules.splashScreen;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.viksaa.sssplash.lib.model.ConfigSplash;
import com.viksaa.sssplash.lib.utils.UIUtil;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.PollutantInfo;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.TimeServer;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.RetryWithDelay;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.managers.LocaleManager;
import daltara.max.appollution.modules.analytics.AnalyticsType;
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager;
import daltara.max.appollution.modules.login.LoginFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.Pickers;

import io.codetail.animation.ViewAnimationUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Implements three callback interfaces so other modules can call back into this screen.
 * EnvistaDataManager reports the advisory through onAdvisoryReceivedListener, which only starts
 * the regions request. The onNext of regionsSubscriber calls onRegionsReceivedListener directly. A
 * LoginFragment reports through onLoginFragmentInteraction. The regions and login callbacks can
 * each end in starting MapGoogleActivity and finishing this activity.
 */
public class SplashScreenActivity extends AppCompatActivity implements
        Advisory.AdvisoryReceivedListener,
        Regions.RegionsReceivedListener, LoginFragment.OnLoginFragmentInteractionListener {
    /**
     * Used as the screen name in sendScreenViewAnalyse, so renaming the class changes the name
     * reported to analytics.
     */
    public static String TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Intent extra key that start() sets on the intent it builds, with the value "explicitly".
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Assigned in onCreate from the application object before onResume reads it in
     * sendScreenViewAnalyse, so that order must hold.
     */
    private Tracker mTracker;
    /**
     * The layout the circular reveal grows over; the permission Snackbars also anchor to it.
     */
    private RelativeLayout mRlReveal;
    private ImageView mImgLogo;
    private AppCompatTextView mTvOrganization;
    private AppCompatTextView mTvAppName;
    private AppCompatTextView mTvDescription;
    private FrameLayout mFl;
    /**
     * Built in onCreate just before initUI, which reads it at once; startCircularReveal reads it
     * later, and startTextAnimation writes its title technique.
     */
    SplashConfig splashConfig;
    /**
     * Created once in onCreate, then set to null by onStop or by startMap's runnable right after
     * it is unsubscribed. An unsubscribed RxJava Subscriber gets no further events, and the null
     * checks elsewhere keep a dropped subscriber from being subscribed again.
     */
    Subscriber<Regions> regionsSubscriber;
    Subscription subscription;

    /**
     * Set true in startCircularReveal right after the reveal starts; onWindowFocusChanged checks
     * it so only the first focus gain starts the reveal.
     */
    private boolean hasAnimationStarted = false;
    /**
     * Starts true so regions that arrive before any reveal open the map at once. The animator
     * listener sets it false when the reveal begins and back to true after its end, and
     * onRegionsReceivedListener only proceeds while it is true.
     */
    private boolean hasAnimationFinished = true;

    public static final String OBLAKO_MY = "m 46.334746,31.175847 c -1.048729,0 -2.097458,0 -3.146187,0 -0.286017,0 -0.586711,-0.09045 -0.858051,0 -0.09045,0.03015 0.06741,0.218603 0,0.286017 -0.06741,0.06742 -0.190677,0 -0.286016,0 -0.286017,0 -0.577589,-0.05609 -0.858051,0 -0.209045,0.04181 -0.36979,0.218603 -0.572034,0.286017 -0.09045,0.03015 -0.200743,-0.04264 -0.286017,0 -0.120596,0.0603 -0.190678,0.190678 -0.286017,0.286017 -0.190678,0.190678 -0.347664,0.422454 -0.572034,0.572034 -0.07933,0.05288 -0.190678,0 -0.286017,0 -0.09534,0 -0.190678,0 -0.286017,0 -0.149564,0 -1.068862,0.0376 -1.144068,0 -0.120595,-0.0603 -0.165421,-0.225719 -0.286017,-0.286017 -0.08527,-0.04264 -0.190678,0 -0.286017,0 -0.09534,-0.09534 -0.165421,-0.225719 -0.286017,-0.286017 -0.08527,-0.04264 -0.200743,0.04264 -0.286017,0 -0.120596,-0.0603 -0.259574,-0.153805 -0.286016,-0.286017 -0.08656,-0.432774 0,-1.197863 0,-1.716101 0,-0.381356 0,-0.762712 0,-1.144068 0,-0.286017 -0.06937,-0.580574 0,-0.858051 0.198389,-0.793556 0.260819,0.0252 0.572033,-0.286017 0.06741,-0.06742 0,-0.190678 0,-0.286017 0,-0.09534 0.06741,-0.218602 0,-0.286017 -0.06741,-0.06742 -0.218602,0.06742 -0.286017,0 -0.01296,-0.01296 0,-1.295228 0,-1.430085 0,-0.09534 0.06742,-0.218602 0,-0.286017 -0.134829,-0.134829 -0.437204,0.13483 -0.572033,0 -0.06742,-0.06741 0.04264,-0.200743 0,-0.286016 -0.0603,-0.120596 -0.190678,-0.190678 -0.286017,-0.286017 -0.09534,-0.09534 -0.165422,-0.22572 -0.286017,-0.286017 -0.08527,-0.04264 -0.218602,0.06741 -0.286017,0 -0.06741,-0.06742 0.06742,-0.218602 0,-0.286017 -0.150744,-0.150744 -0.394654,-0.167764 -0.572034,-0.286017 -0.260366,-0.173577 -0.604543,-0.731297 -0.858051,-0.858051 -0.08527,-0.04264 -0.218602,0.06742 -0.286017,0 -0.06741,-0.06742 0.08527,-0.24338 0,-0.286017 -0.170548,-0.08527 -0.391141,0.0603 -0.572034,0 -0.89275,-0.297584 0.09534,-0.190678 -0.286017,-0.572034 -0.06742,-0.06742 -0.190678,0 -0.286017,0 -0.190678,0 -0.381356,0 -0.572034,0 -1.239406,0 -2.478813,0 -3.71822,0 -0.858051,0 -1.716102,0 -2.574153,0 -0.190677,0 -0.381355,0 -0.572033,0 -0.09534,0 -0.200744,-0.04264 -0.286017,0 -0.120596,0.0603 -0.22572,0.165422 -0.286017,0.286017 -0.06108,0.122153 0,1.317019 0,1.430085 0,0.09534 0.04264,0.200743 0,0.286017 -0.120596,0.24119 -0.451439,0.330843 -0.572034,0.572034 -0.04264,0.08527 0,0.190678 0,0.286017 0,0.242654 0.04744,1.526339 0,1.716101 -0.0517,0.20682 -0.218602,0.36979 -0.286017,0.572034 -0.03015,0.09045 0.06742,0.218602 0,0.286017 -0.06742,0.06742 -0.286017,0.09534 -0.286017,0 0,-0.09534 0.381356,0 0.286017,0 -1.90678,0 -3.813559,0 -5.720339,0 -0.572034,0 -1.144068,0 -1.716102,0 -0.190678,0 -0.381356,0 -0.572034,0 -0.09534,0 -0.19557,-0.03015 -0.286017,0 -2.07174,0.69058 0.450937,-0.08246 -0.858051,0.572034 -0.08527,0.04264 -0.200743,-0.04264 -0.286016,0 -1.308988,0.654494 1.213689,-0.118546 -0.858051,0.572034 -0.09045,0.03015 -0.200744,-0.04264 -0.286017,0 -0.120596,0.0603 -0.165422,0.225719 -0.286017,0.286017 -0.08527,0.04264 -0.200743,-0.04264 -0.286017,0 -0.120596,0.0603 -0.190678,0.190678 -0.286017,0.286017 -0.09534,0.09534 -0.225719,0.165421 -0.286017,0.286017 -0.0376,0.07521 0,0.994503 0,1.144068 0,0.341965 -0.06222,1.529429 0,1.716101 0.09534,0.190678 0.190678,0.381356 0.286017,0.572034 0.09534,0 0.218602,-0.06741 0.286017,0 0.06742,0.06742 0,0.190678 0,0.286017 0,0.09534 0,0.190678 0,0.286017 0,1.716102 0,3.432203 0,5.148305 0,0.286017 0,0.572034 0,0.858051 0,0.09534 0.09534,0.286017 0,0.286017 -0.09534,0 -0.09045,-0.316166 0,-0.286017 0.326109,0.108703 0.583051,0.365784 0.858051,0.572034 0.215727,0.161795 0.330843,0.451438 0.572034,0.572034 0.170547,0.08527 0.401486,-0.08527 0.572033,0 0.120596,0.0603 0.165422,0.225719 0.286017,0.286017 0.08527,0.04264 0.195571,-0.03015 0.286017,0 0.202245,0.06741 0.365215,0.234312 0.572034,0.286017 0.184985,0.04625 0.381356,0 0.572034,0 0.190678,0.09534 0.374097,0.206842 0.572034,0.286017 0.279925,0.11197 0.565564,0.212895 0.858051,0.286017 0.229297,0.05732 0.997478,-0.0733 1.144068,0 0.307459,0.153729 0.538887,0.444368 0.858051,0.572033 0.17704,0.07082 0.381355,0 0.572033,0 0.476695,0 0.95339,0 1.430085,0 1.90678,0 3.81356,0 5.720339,0 3.984763,0 8.260346,0 11.440678,0 1.239407,0 2.478814,0 3.71822,0 0.572034,0 1.148486,0.07095 1.716102,0 0.390057,-0.04876 0.758609,-0.208925 1.144068,-0.286017 0.275016,-0.055 0.583035,0.055 0.858051,0 0.295633,-0.05913 0.565564,-0.212895 0.858051,-0.286016 0.184984,-0.04625 0.381356,0 0.572034,0 0.572033,0 1.144067,0 1.716101,0 0.190678,0 0.401487,0.08527 0.572034,0 0.241191,-0.120596 0.347664,-0.422454 0.572034,-0.572034 0.07933,-0.05289 0.218602,0.06741 0.286017,0 0.06741,-0.06742 -0.04264,-0.200744 0,-0.286017 0.0603,-0.120596 0.225719,-0.165422 0.286017,-0.286017 0.08527,-0.170548 -0.08527,-0.401487 0,-0.572034 0.0603,-0.120596 0.253316,-0.155213 0.286017,-0.286017 0.06937,-0.277477 -0.06937,-0.580574 0,-0.858051 0.0327,-0.130804 0.24338,-0.158106 0.286017,-0.286017 0.05125,-0.153764 0,-0.901911 0,-1.144068 0,-0.858051 0,-1.716101 0,-2.574152 0,-0.572034 0,-1.144068 0,-1.716102 0,-0.190678 0.08527,-0.401486 0,-0.572034 -0.04264,-0.08527 -0.200743,0.04264 -0.286017,0 -0.241191,-0.120595 -0.316213,-0.48676 -0.572034,-0.572034 -0.13082,-0.04361 -1.016797,0.06364 -1.144068,0 -0.120595,-0.0603 -0.165421,-0.225719 -0.286017,-0.286017 -0.170547,-0.08527 -0.401486,0.08527 -0.572034,0 -0.120595,-0.0603 -0.165421,-0.225719 -0.286017,-0.286017 -0.255821,-0.12791 -0.602229,0.127911 -0.85805,0 -0.08527,-0.04264 0.08527,-0.24338 0,-0.286017 -0.912525,-0.456262 -2.391184,-0.286017 -3.432204,-0.286017 -0.286017,0 -0.572034,0 -0.858051,0 -0.09534,0 -0.193524,-0.02312 -0.286017,0 -0.706863,0.176716 -0.838305,0.276145 -1.430084,0.572034 -0.190678,0.09534 -0.42129,0.135273 -0.572034,0.286017 -0.06742,0.06741 0,0.190678 0,0.286017 0,0.286017 0,0.572034 0,0.858051 0,0.09534 -0.06742,0.218602 0,0.286017 0.06741,0.06742 0.218602,-0.06741 0.286017,0 0.06741,0.06742 0,0.190678 0,0.286017 0,0.09534 0,0.190678 0,0.286017 0,0.286017 0,0.572034 0,0.858051 0,0.09534 0.09534,0.286017 0,0.286017 -0.09534,0 0.06741,-0.353432 0,-0.286017 -0.01833,0.01833 -0.536516,1.090791 -0.572034,1.144068 -0.14958,0.22437 -0.381356,0.381356 -0.572034,0.572033";

    public static final String DROID_LAUNCHER_Bad = "M 56.25,27.332801 C 56.25,25.241975 53.415605,22.5 51.254305,22.5 50.392563,22.5 49.6875,22.078125 49.6875,21.5625 c 0,-1.963065 4.598317,-0.877871 6.494456,1.53268 2.037366,2.590091 2.606457,5.96732 1.005544,5.96732 -0.515625,0 -0.9375,-0.778365 -0.9375,-1.729699 zm 66.97286,24.84375 c -5.03e-4,-13.921875 0.129967,-19.7478789 0.289934,-12.946675 0.159966,6.801203 0.160377,18.191828 9.14e-4,25.3125 -0.159464,7.120671 -0.290346,1.55605 -0.290848,-12.365825 z M 24.652224,43.364877 c 4.019661,-0.17616 10.347786,-0.175085 14.0625,0.0023 3.714715,0.177516 0.425901,0.321648 -7.308474,0.320334 -7.734375,-0.0013 -10.773686,-0.146519 -6.754026,-0.322678 z M 11.25,35.211578 c 0,-0.803867 0.421875,-1.461578 0.9375,-1.461578 0.515625,0 0.9375,0.396977 0.9375,0.882172 0,0.485194 -0.421875,1.142904 -0.9375,1.461578 -0.515625,0.318674 -0.9375,-0.0783 -0.9375,-0.882172 z m 29.0625,0.05947 c 0,-0.194677 0.738281,-0.932959 1.640625,-1.640625 1.486927,-1.166131 1.520087,-1.132972 0.353958,0.353956 -1.224721,1.561639 -1.994583,2.058262 -1.994583,1.286667 z m 8.179565,-2.843313 c -1.546374,-1.173254 -1.496018,-1.294787 0.711323,-1.716747 1.777549,-0.3398 2.139505,-0.169741 1.437944,0.67559 -0.51566,0.621332 -0.659974,1.407285 -0.320698,1.746561 1.058518,1.058518 -0.08521,0.617303 -1.828569,-0.705404 z M 13.125,31.40625 C 13.766896,30.632812 14.692436,30 15.181756,30 c 0.48932,0 0.25686,0.632812 -0.516578,1.40625 -0.773437,0.773437 -1.698977,1.40625 -2.056755,1.40625 -0.357779,0 -0.125319,-0.632813 0.516577,-1.40625 z m 9.973476,0 C 22.801679,30.632812 22.967481,30 23.466923,30 c 0.499442,0 0.908077,0.632812 0.908077,1.40625 0,0.773437 -0.165802,1.40625 -0.368448,1.40625 -0.202646,0 -0.611281,-0.632813 -0.908076,-1.40625 z m 2.500678,-4.717126 C 27.045876,25.416355 28.660275,24.375 29.186708,24.375 c 0.526434,0 -0.296273,1.054687 -1.828237,2.34375 -3.608812,3.036615 -5.21391,3.009586 -1.759317,-0.02962 zm 33.480601,66.802834 33.011851,-0.263942 0.325257,-8.428059 0.325256,-8.428058 -0.05586,8.674237 L 67.03125,67.03125 33.75,67.049013 0.46875,67.066776 33.480601,66.802834 Z M 57.81604,28.344765 c 0.294407,-1.168192 0.906237,-2.353246 1.359623,-2.633453 1.283022,-0.792952 0.970495,0.922193 -0.535285,2.937629 -1.311721,1.755696 -1.340763,1.74498 -0.824338,-0.304176 z m -1.985303,-5.764693 c -0.301852,-0.488407 -0.149216,-1.134983 0.339191,-1.436835 0.488407,-0.301852 1.134983,-0.149216 1.436835,0.339191 0.301852,0.488407 0.149216,1.134983 -0.339191,1.436835 -0.488407,0.301852 -1.134983,0.149216 -1.436835,-0.339191 z m -5.729678,-2.47045 c 2.015436,-1.50578 3.730581,-1.818307 2.937629,-0.535285 -0.280207,0.453386 -1.465261,1.065216 -2.633453,1.359623 -2.049156,0.516425 -2.059872,0.487383 -0.304176,-0.824338 zm 59.149295,24.730766 c -0.91978,-2.543607 -2.13932,-3.777074 -4.866298,-4.921875 -3.845116,-1.6142 -4.757315,-2.93803 -2.017372,-2.927714 3.862889,0.01454 9.496389,5.663954 9.576155,9.603198 0.05611,2.771021 -1.39907,1.823267 -2.692485,-1.753609 zm 9.4490128,35.078125 c 0.044981,-1.092134 0.2671322,-1.314281 0.5664062,-0.566406 0.270817,0.676758 0.23751,1.485351 -0.074015,1.796875 C 9.62988,36.620117 9.4083028,36.066406 9.44901,35.078125 Z M 0,15.9375 0,0 33.28125,0 66.5625,0 l 0,15.9375 0,15.9375 -7.838745,0 -7.838745,0 0.463629,-2.425319 c 0.404942,-2.118318 0.180812,-2.385269 -1.77063,-2.108921 -1.389752,0.196805 -2.19063,0.902832 -2.118831,1.867887 0.0807,1.084661 -0.801359,1.658519 -2.931486,1.907199 -2.723479,0.317951 -3.165466,0.02786 -4.163734,-2.732803 -2.223969,-6.150276 -10.836683,-7.857647 -16.190712,-3.20962 -2.047503,1.777512 -4.103114,2.667667 -6.134002,2.656249 C 16.17818,27.81921 14.139946,28.60614 12.822571,29.84375 11.128359,31.435379 9.5067938,31.875 5.330202,31.875 L 0,31.875 0,15.9375 Z m 55.3125,12.495695 c 0,-2.1613 -2.741975,-4.995695 -4.832801,-4.995695 -2.260354,0 -2.230039,1.589846 0.04408,2.311623 0.975578,0.309636 1.99077,1.392754 2.255982,2.406926 0.587,2.244702 2.532738,2.457615 2.532738,0.277146 z m 5.270489,0.334118 C 61.515153,29.125017 61.875,28.425727 61.875,26.256552 61.875,22.135621 56.670622,16.875 52.59375,16.875 c -1.598437,0 -2.90625,0.421875 -2.90625,0.9375 0,0.515625 0.502507,0.9375 1.116684,0.9375 0.614176,0 0.311452,0.5888 -0.672721,1.308444 -1.692571,1.237639 -1.607668,1.384378 1.568951,2.711655 2.363401,0.987492 3.677331,2.318228 4.435025,4.49175 0.788172,2.260949 1.355193,2.810019 2.116105,2.049107 0.571689,-0.571689 1.620839,-0.816328 2.331445,-0.543643 z m -2.844255,-4.161728 c -0.373996,-1.162242 -1.811178,-2.727382 -3.193738,-3.47809 -1.53614,-0.834099 -1.939254,-1.379523 -1.03654,-1.402459 1.952442,-0.04961 5.8701,4.178223 5.33262,5.754825 -0.262392,0.76968 -0.679886,0.438562 -1.102342,-0.874276 z";
    public static final String DROID_LAUNCHER_BAD2 = "M 56.25,27.332801 C 56.25,25.241975 53.415605,22.5 51.254305,22.5 50.392563,22.5 49.6875,22.078125 49.6875,21.5625 c 0,-1.963065 4.598317,-0.877871 6.494456,1.53268 2.037366,2.590091 2.606457,5.96732 1.005544,5.96732 -0.515625,0 -0.9375,-0.778365 -0.9375,-1.729699 zm 66.97286,24.84375 c -5.03e-4,-13.921875 0.129967,-19.7478789 0.289934,-12.946675 0.159966,6.801203 0.160377,18.191828 9.14e-4,25.3125 -0.159464,7.120671 -0.290346,1.55605 -0.290848,-12.365825 z M 24.652224,43.364877 c 4.019661,-0.17616 10.347786,-0.175085 14.0625,0.0023 3.714715,0.177516 0.425901,0.321648 -7.308474,0.320334 -7.734375,-0.0013 -10.773686,-0.146519 -6.754026,-0.322678 z M 11.25,35.211578 c 0,-0.803867 0.421875,-1.461578 0.9375,-1.461578 0.515625,0 0.9375,0.396977 0.9375,0.882172 0,0.485194 -0.421875,1.142904 -0.9375,1.461578 -0.515625,0.318674 -0.9375,-0.0783 -0.9375,-0.882172 z m 29.0625,0.05947 c 0,-0.194677 0.738281,-0.932959 1.640625,-1.640625 1.486927,-1.166131 1.520087,-1.132972 0.353958,0.353956 -1.224721,1.561639 -1.994583,2.058262 -1.994583,1.286667 z m 8.179565,-2.843313 c -1.546374,-1.173254 -1.496018,-1.294787 0.711323,-1.716747 1.777549,-0.3398 2.139505,-0.169741 1.437944,0.67559 -0.51566,0.621332 -0.659974,1.407285 -0.320698,1.746561 1.058518,1.058518 -0.08521,0.617303 -1.828569,-0.705404 z M 13.125,31.40625 C 13.766896,30.632812 14.692436,30 15.181756,30 c 0.48932,0 0.25686,0.632812 -0.516578,1.40625 -0.773437,0.773437 -1.698977,1.40625 -2.056755,1.40625 -0.357779,0 -0.125319,-0.632813 0.516577,-1.40625 z m 9.973476,0 C 22.801679,30.632812 22.967481,30 23.466923,30 c 0.499442,0 0.908077,0.632812 0.908077,1.40625 0,0.773437 -0.165802,1.40625 -0.368448,1.40625 -0.202646,0 -0.611281,-0.632813 -0.908076,-1.40625 z m 2.500678,-4.717126 C 27.045876,25.416355 28.660275,24.375 29.186708,24.375 c 0.526434,0 -0.296273,1.054687 -1.828237,2.34375 -3.608812,3.036615 -5.21391,3.009586 -1.759317,-0.02962 z";
    public static final String DROID_LOGO_Short = "M 149.22,22.00 C 148.23,20.07 146.01,16.51 146.73,14.32 148.08,10.21 152.36,14.11 153.65,16.06 153.65,16.06 165.00,37.00 165.00,37.00 194.29,27.24 210.71,27.24 240.00,37.00 240.00,37.00 251.35,16.06 251.35,16.06 252.64,14.11 256.92,10.21 258.27,14.32 258.99,16.51 256.77,20.08 255.78,22.00 252.53,28.28 248.44,34.36 246.00,41.00 252.78,43.16 258.78,48.09 263.96,52.85 281.36,68.83 289.00,86.62 289.00,110.00 289.00,110.00 115.00,110.00 115.00,110.00 115.00,110.00 117.66,91.00 117.66,91.00 120.91,76.60 130.30,62.72 141.04,52.85 146.22,48.09 152.22,43.16 159.00,41.00 159.00,41.00 149.22,22.00 149.22,22.00 Z\n           M 70.80,56.00 C 70.80,56.00 97.60,100.00 97.60,100.00 101.34,106.21 108.32,116.34 110.21,123.00 113.76,135.52 103.90,147.92 91.00,147.92 78.74,147.92 74.44,139.06 69.00,130.00 69.00,130.00 39.80,82.00 39.80,82.00 35.73,75.29 28.40,66.08 29.20,58.00 30.26,47.20 38.61,40.47 49.00,39.72 61.22,40.24 64.96,46.28 70.80,56.00 Z\n           M 375.80,58.00 C 376.60,66.08 369.27,75.29 365.20,82.00 365.20,82.00 336.00,130.00 336.00,130.00 330.71,138.82 326.73,147.24 315.00,147.89 301.74,148.63 291.14,135.87 294.79,123.00 296.68,116.34 303.66,106.21 307.40,100.00 307.40,100.00 333.00,58.00 333.00,58.00 339.02,47.98 342.23,40.92 355.00,39.72 365.83,40.00 374.69,46.77 375.80,58.00 Z\n           M 289.00,116.00 C 289.00,116.00 289.00,239.00 289.00,239.00 288.98,249.72 285.92,257.31 275.00,261.10 265.22,264.50 258.37,259.56 255.02,264.43 253.78,266.24 254.00,269.84 254.00,272.00 254.00,272.00 254.00,298.00 254.00,298.00 254.00,304.85 254.77,310.07 250.36,315.93 242.35,326.68 226.84,326.49 218.80,315.93 215.07,311.00 215.01,306.83 215.00,301.00 215.00,301.00 215.00,262.00 215.00,262.00 215.00,262.00 190.00,262.00 190.00,262.00 190.00,262.00 190.00,301.00 190.00,301.00 189.99,306.83 189.93,311.00 186.20,315.93 178.16,326.49 162.65,326.68 154.64,315.93 151.09,311.22 151.01,307.61 151.00,302.00 151.00,302.00 151.00,272.00 151.00,272.00 151.00,269.84 151.22,266.24 149.98,264.43 146.53,259.42 138.97,264.76 129.00,260.86 118.39,256.72 116.02,248.29 116.00,238.00 116.00,238.00 116.00,116.00 116.00,116.00 116.00,116.00 289.00,116.00 289.00,116.00 Z";
    public static final String DROID_LOGO = "M 149.22,22.00\n           C 148.23,20.07 146.01,16.51 146.73,14.32\n             148.08,10.21 152.36,14.11 153.65,16.06\n             153.65,16.06 165.00,37.00 165.00,37.00\n             194.29,27.24 210.71,27.24 240.00,37.00\n             240.00,37.00 251.35,16.06 251.35,16.06\n             252.64,14.11 256.92,10.21 258.27,14.32\n             258.99,16.51 256.77,20.08 255.78,22.00\n             252.53,28.28 248.44,34.36 246.00,41.00\n             252.78,43.16 258.78,48.09 263.96,52.85\n             281.36,68.83 289.00,86.62 289.00,110.00\n             289.00,110.00 115.00,110.00 115.00,110.00\n             115.00,110.00 117.66,91.00 117.66,91.00\n             120.91,76.60 130.30,62.72 141.04,52.85\n             146.22,48.09 152.22,43.16 159.00,41.00\n             159.00,41.00 149.22,22.00 149.22,22.00 Z\n           M 70.80,56.00\n           C 70.80,56.00 97.60,100.00 97.60,100.00\n             101.34,106.21 108.32,116.34 110.21,123.00\n             113.76,135.52 103.90,147.92 91.00,147.92\n             78.74,147.92 74.44,139.06 69.00,130.00\n             69.00,130.00 39.80,82.00 39.80,82.00\n             35.73,75.29 28.40,66.08 29.20,58.00\n             30.26,47.20 38.61,40.47 49.00,39.72\n             61.22,40.24 64.96,46.28 70.80,56.00 Z\n           M 375.80,58.00\n           C 376.60,66.08 369.27,75.29 365.20,82.00\n             365.20,82.00 336.00,130.00 336.00,130.00\n             330.71,138.82 326.73,147.24 315.00,147.89\n             301.74,148.63 291.14,135.87 294.79,123.00\n             296.68,116.34 303.66,106.21 307.40,100.00\n             307.40,100.00 333.00,58.00 333.00,58.00\n             339.02,47.98 342.23,40.92 355.00,39.72\n             365.83,40.00 374.69,46.77 375.80,58.00 Z\n           M 289.00,116.00\n           C 289.00,116.00 289.00,239.00 289.00,239.00\n             288.98,249.72 285.92,257.31 275.00,261.10\n             265.22,264.50 258.37,259.56 255.02,264.43\n             253.78,266.24 254.00,269.84 254.00,272.00\n             254.00,272.00 254.00,298.00 254.00,298.00\n             254.00,304.85 254.77,310.07 250.36,315.93\n             242.35,326.68 226.84,326.49 218.80,315.93\n             215.07,311.00 215.01,306.83 215.00,301.00\n             215.00,301.00 215.00,262.00 215.00,262.00\n             215.00,262.00 190.00,262.00 190.00,262.00\n             190.00,262.00 190.00,301.00 190.00,301.00\n             189.99,306.83 189.93,311.00 186.20,315.93\n             178.16,326.49 162.65,326.68 154.64,315.93\n             151.09,311.22 151.01,307.61 151.00,302.00\n             151.00,302.00 151.00,272.00 151.00,272.00\n             151.00,269.84 151.22,266.24 149.98,264.43\n             146.53,259.42 138.97,264.76 129.00,260.86\n             118.39,256.72 116.02,248.29 116.00,238.00\n             116.00,238.00 116.00,116.00 116.00,116.00\n             116.00,116.00 289.00,116.00 289.00,116.00 Z";
    public static final String DROID_OBLAKO = "M0,54.023c0,3.043,1.385,5.764,3.568,7.598V46.43C1.385,48.259,0,50.982,0,54.023 M7.342,44.432v19.183   C8.233,63.861,9.174,64,10.143,64h0.974V44.094c-0.325-0.027-0.65-0.045-0.98-0.045C9.165,44.049,8.23,44.184,7.342,44.432    M15.678,45.677c-0.258-0.165-0.515-0.317-0.789-0.457V64h3.773V38.881C17.16,40.841,16.113,43.155,15.678,45.677 M22.437,35.349   V64h3.774V33.491C24.862,33.945,23.596,34.577,22.437,35.349 M29.984,32.71V64h3.774V32.825c-0.773-0.115-1.569-0.175-2.38-0.175   C30.906,32.65,30.441,32.673,29.984,32.71 M39.612,34.916c-1.232-0.73-2.558-1.306-3.966-1.69V64h5.66V32.646   C40.688,33.359,40.12,34.12,39.612,34.916 M43.195,30.754V64h35.852v-0.044C86.596,63.473,90,58.79,90,53.075   c0-6.035-4.562-10.925-10.703-10.925c-1.576,0-2.874,0.325-4.245,0.913C74.07,33.481,65.941,26,55.932,26   C51.036,26,46.586,27.793,43.195,30.754";

    /**
     * Callers should pass an Activity context: the intent carries no FLAG_ACTIVITY_NEW_TASK, which
     * Android requires when starting an activity from other kinds of context.
     */
    static public void start(Context context) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra(EXTRA_DATA, "explicitly");
        context.startActivity(intent);
    }

    /**
     * Holds the splash screen's look: reveal start sides, background resource, logo, title colour
     * and size, and animation durations and techniques. Values come from field initializers and
     * the constructor; after that, startTextAnimation is the only code here that changes a field
     * (animTitleTechnique).
     */
    public static class SplashConfig {

        /**
         * Instance field initializers run before this body, so the assignments here win. Where a
         * field is assigned more than once, the last assignment holds: animCircularRevealDuration
         * ends at 700 ms and animTitleDuration at 1000 ms.
         */
        public SplashConfig() {

            backgroundColorRes = R.color.primary;
            animCircularRevealDuration = 300;

            animCircularRevealDuration = 300;

            logoSplashRes = R.mipmap.ic_launcher;

            logoSplashRes = R.mipmap.ic_launcher;
            animLogoSplashDuration = 700;
            animCircularRevealDuration = 700;
            animLogoSplashTechnique = Techniques.FadeIn;

            titleSplashRes = R.string.app_name;

            titleTextColorRes = R.color.Wheat;
            // backgroundColorRes was just set to R.color.primary, a colour ID, so it does not
            // equal this drawable ID and the else branch sets white. The Wheat value from the line
            // above is always replaced by one of the two branches.
            if (backgroundColorRes == R.drawable.bg_fragments_clouds) {
                titleTextColorRes = R.color.Black;
            } else {
                titleTextColorRes = R.color.white;
            }

            // Applied in startTextAnimation through setTextSize(float), which reads the value as
            // scaled pixels (sp).
            titleTextSize = 40;

            animTitleDuration = 1000;
            animTitleDuration = 1000;
            animTitleTechnique = Techniques.FlipInX;
        }

        /**
         * Side codes from Flags; startCircularReveal passes them to UIUtil.getRevealDirection,
         * which turns them into the x and y of the reveal's centre on mRlReveal.
         */
        int revealFlagX = Flags.REVEAL_RIGHT;
        int revealFlagY = Flags.REVEAL_BOTTOM;
        // Resources
        int backgroundColorRes = R.color.primary;
        int animCircularRevealDuration;

        // Logo
        int logoSplashRes;
        int animLogoSplashDuration;
        Techniques animLogoSplashTechnique;

        // Title
        int titleSplashRes;
        /**
         * A colour resource ID that initUI resolves with getResources().getColor and applies to
         * the organization, app name and description texts.
         */
        int titleTextColorRes;
        float titleTextSize;
        /**
         * Sets both the circular reveal's length in startCircularReveal and the length of the
         * title's YoYo play in startTextAnimation, so changing it changes both.
         */
        int animTitleDuration;
        Techniques animTitleTechnique;

        /**
         * The four REVEAL_ values are side codes for revealFlagX and revealFlagY. WITH_PATH and
         * WITH_LOGO reuse the numbers 1 and 2, so a code's meaning depends on the field that holds
         * it.
         */
        public class Flags {
            public static final int REVEAL_TOP = 1;
            public static final int REVEAL_BOTTOM = 2;
            public static final int REVEAL_LEFT = 3;
            public static final int REVEAL_RIGHT = 4;

            public static final int WITH_PATH = 1;
            public static final int WITH_LOGO = 2;
        }
    }

    /**
     * Order matters here. The language is applied before initUI inflates the layout, mTracker is
     * set before onResume uses it, and splashConfig is built before initUI reads it. The network
     * work runs only on first creation, and regionsSubscriber is created last, after the advisory
     * request has been sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("savedInstanceState:" + savedInstanceState);
        initAttachedData();

        // The check reads analytics_global_tracker.xml. A placeholder tracking ID or a parse
        // failure shows a Snackbar that stays until dismissed, and startup carries on either way.
        if (!checkGoogleAnalyticsConfiguration()) {
            Snackbar.make(findViewById(android.R.id.content), "Bad GA Config", Snackbar.LENGTH_INDEFINITE).show();
        }

        // Reads the saved language from the "Vaymaks" preferences, falling back to the device's
        // current language code when "Lang" was never stored. It is applied before any layout is
        // inflated, so initUI picks up strings for that locale. A stored empty string makes
        // changeLang return without changes.
        SharedPreferences prefs = getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        String lang = prefs.getString("Lang", Locale.getDefault().getLanguage());
        changeLang(lang);

        // Obtain the shared Tracker instance.
        ApplicationMy application = (ApplicationMy) getApplication();
        mTracker = application.getDefaultTracker();

        // savedInstanceState is null only on a fresh launch. After a re-creation such as a
        // rotation, the time-zone fetch and the advisory request are not repeated, so no regions
        // request starts and the map opens from the reveal's end.
        if (savedInstanceState == null) {
            setDefaultAppTimeZone();
            Pickers.getColorHexByValAndPollId(10f, 15);

            String siteTable = getString(R.string.site_table);
            // Passes this activity as the listener; onAdvisoryReceivedListener then starts the
            // regions request. The table name comes from the site_table string resource.
            EnvistaDataManager.getInstanceUsingDoubleLocking().getAdvisoryGlobal(true, siteTable, this);
        }

        splashConfig = new SplashConfig();
        initUI();

        // Created after the advisory request is sent; onAdvisoryReceivedListener subscribes it
        // only if it is non-null by the time that callback runs.
        regionsSubscriber = new Subscriber<Regions>() {
            @Override
            public void onCompleted() {
                // Also reached when the request fails after retrying, because onErrorResumeNext
                // swaps the error for an empty sequence. In that case onNext never ran, no regions
                // were stored, and the map is left to the reveal's end.
                LogUtil.e("regionsSubscriber " + Thread.currentThread());
            }

            @Override
            public void onError(Throwable e) {
                // Logs the error and reports it to Crashlytics; nothing moves on to the map from
                // here. RxJava 1's subscribe wraps the subscriber, so an exception thrown inside
                // onNext below is routed to this method too.
                LogUtil.e("regionsSubscriber " + e.toString() + " " + Thread.currentThread());
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            @Override
            public void onNext(Regions regions) {
                // Filters before clearing. The filtered list is a new ArrayList, so clearing the
                // received list afterwards leaves it intact, whereas clearing first would leave
                // nothing to filter. Example: region A with 3 stations and region B with 0
                // stations yield a list holding only A.
                List<Region> reg = filterStationsFromRegion(regions.getRegions());
                regions.getRegions().clear();
                regions.setRegions(reg);
                LogUtil.e("regionsSubscriber " + Thread.currentThread() + " " + regions);
                // Stored in the data manager before onRegionsReceivedListener can start the map,
                // so the filtered regions are in place when it opens.
                EnvistaDataManager.getInstance().setRegions(regions);

                PollutantsInfoManager.Companion.getInstance().getPollutantsInfo();
                List<Station> stations = null;
                // Runs only when the build flag is set. Every monitor of every station gets a
                // PollutantInfo built from its pollutant's colours and ranges, and that info is
                // added to the manager's collection. Monitors sharing a pollutant id each make
                // their own addPollutantInfo call.
                if (AppConfig.Companion.isBuildPollutantsInfoFile()) {
                    stations = Station.getStationsFromRegions(regions.getRegions());
                    List<Monitor> monitors;
                    for (Station s : stations) {
                        monitors = s.getMonitors();
                        for (Monitor m : monitors) {
                            // The two array getters below take no pollutant id, so this lookup for
                            // m's pollutant has to run first, and both arrays are read before the
                            // next monitor's lookup.
                            Pickers.getColorHexByValAndPollId(10f, m.getPollutantId());
                            String[] colorsArray = Pickers.getColorsArrayByPollId();
                            Float[] rangesArray = Pickers.getRangesArrayByPollId();
                            PollutantInfo pollutantInfo = PollutantInfo.Companion.buildPollutantInfo(m, colorsArray, rangesArray);
                            PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().addPollutantInfo(pollutantInfo);
                        }
                    }
                    // Saved once, after every monitor has been added, not once per monitor.
                    PollutantsInfoManager.Companion.getInstance().savePollutantsInfo();
                }
                // Called directly, so this path follows the same hasAnimationFinished rule as any
                // other caller.
                onRegionsReceivedListener(regions);
            }
        };
    }

    /**
     * удаляем все регионы, у которых нет станций
     */
    private List<Region> filterStationsFromRegion(List<Region> regions) {
        // Keeps the input order. Each region must return a non-null station list, since size() is
        // called on it, and an empty input gives an empty list.
        List<Region> filtered = new ArrayList<Region>();
        for (Region r : regions) {
            if (r.getStationsList().size() > 0)
                filtered.add(r);
        }
        return filtered;
    }

    /**
     * changes the app locale unless the language code is empty
     *
     * @param lang - language name
     */
    public void changeLang(String lang) {
        // equalsIgnoreCase("") is true only for the empty string, which leaves the locale
        // unchanged. lang must not be null, since the method is called on it.
        if (lang.equalsIgnoreCase("")) return;
        Locale newLocale = new Locale(lang);
        Log.e("Language:", "This is change Map Base lan: " + lang);

        // Locale.setDefault changes the default for the whole process, so later locale-dependent
        // formatting anywhere in the app uses this language, not only this activity.
        Locale.setDefault(newLocale);

        Configuration config = new Configuration();
        config.locale = newLocale;

        // Both this activity's resources and the application context's resources are updated, so
        // strings loaded through either one pick up the new locale. LocaleManager then applies the
        // same language to the app context.
        this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
        ApplicationMy.getAppContext().getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
        LocaleManager.updateResources(ApplicationMy.getAppContext(), lang);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Sends a screen view on every resume, including returns from another app, not only on the
     * first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendScreenViewAnalyse();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unsubscribing here stops regions results from reaching onNext after the activity leaves the
     * screen, and in RxJava 1 it also ends the upstream chain, including any pending retry. With
     * the field nulled, a later advisory callback makes no subscription.
     */
    @Override
    protected void onStop() {
        LogUtil.e("regionsSubscriber.unsubscribe();");

        if (regionsSubscriber != null) {
            regionsSubscriber.unsubscribe();
            regionsSubscriber = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Inflates the splash layout and styles it from splashConfig, so splashConfig must already be
     * set. startCircularReveal repeats the background choice just before the animation.
     */
    public void initUI() {
        LogUtil.i("");
        setContentView(R.layout.activity_splash_screen_test);
        mRlReveal = (RelativeLayout) findViewById(R.id.rlColor);

        // bg_fragments_clouds is a drawable, so it is applied as a background resource. Any other
        // value is treated as a colour resource ID and resolved with getColor.
        if (splashConfig.backgroundColorRes == R.drawable.bg_fragments_clouds) {
            mRlReveal.setBackgroundResource(R.drawable.bg_fragments_clouds);
        } else
            mRlReveal.setBackgroundColor(getResources().getColor(splashConfig.backgroundColorRes));
        mTvOrganization = (AppCompatTextView) findViewById(R.id.tvOrganization);
        mTvOrganization.setTextColor(getResources().getColor(splashConfig.titleTextColorRes));
        mTvAppName = (AppCompatTextView) findViewById(R.id.tvAppName);
        mTvAppName.setTextColor(getResources().getColor(splashConfig.titleTextColorRes));
        mTvDescription = (AppCompatTextView) findViewById(R.id.tvDescription);
        mTvDescription.setTextColor(getResources().getColor(splashConfig.titleTextColorRes));
        mImgLogo = (ImageView) findViewById(R.id.imgLogo);
        mFl = (FrameLayout) findViewById(R.id.flCentral);
        // setText(int) takes a string resource ID, here titleSplashRes, which the config sets to
        // R.string.app_name.
        mTvAppName.setText(splashConfig.titleSplashRes);
        mTvOrganization.setText(R.string.app_organization);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d("hasFocus:" + hasFocus);
        LogUtil.d("hasAnimationStarted:" + hasAnimationStarted);
        // The reveal starts on the first focus gain only. hasAnimationStarted keeps later focus
        // gains, for example after a dialog closes or the user comes back, from starting it again.
        if (hasFocus && !hasAnimationStarted) {
            LogUtil.d("startCircularReveal()");
            // By the time the window gains focus, the first layout pass has run, so mRlReveal has
            // the width and height that the reveal radius needs.
            startCircularReveal();
        }
    }

    @Override
    public void onAdvisoryReceivedListener(Advisory advisory) {
        // The advisory object is not read; its arrival only triggers the regions request.
        boolean clean = true;
        // regions используется в onRegionsReceivedListener(regions)
        Observable<Regions> regionsObservable = EnvistaDataManager.getInstance().getRegions(clean, this);
        // RetryWithDelay receives 20 and one minute in milliseconds, cast to int (60000). Any
        // error that still leaves retryWhen is logged and replaced by an empty Observable, so
        // regionsSubscriber sees onCompleted without onNext.
        Observable<Regions> afterGetRegions = regionsObservable
                .retryWhen(new RetryWithDelay(20, (int) TimeUnit.MINUTES.toMillis(1)))
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Regions>>() {
                    @Override
                    public Observable<? extends Regions> call(Throwable throwable) {
                        LogUtil.e("afterGetRegions " + throwable.toString());
                        throwable.printStackTrace();
                        return Observable.empty();
                    }
                });
        // Null when onStop or startMap has already run, or when this callback fires before
        // onCreate has created the subscriber; in those cases nothing subscribes.
        if (regionsSubscriber != null) {
            afterGetRegions.subscribe(regionsSubscriber);
        }
    }

    @Override
    public void onRegionsReceivedListener(Regions regions) {
        // Regions reported while the reveal is running are dropped here, and the reveal's
        // onAnimationEnd opens the map instead. Before the reveal starts or after it ends, the map
        // opens through showMapScreen.
        if (hasAnimationFinished) {
            LogUtil.e("regions: " + regions);
            showMapScreen();
        }
    }

    /**
     * Needs the measured size of mRlReveal, so it runs from onWindowFocusChanged rather than from
     * onCreate.
     */
    public void startCircularReveal() {

        // The largest side plus half the height is always longer than the layout's diagonal, so
        // the circle covers the whole layout. Example: a 1080 by 1920 layout gives 1920 + 960 =
        // 2880 px, against a diagonal of about 2203 px.
        int radius = Math.max(mRlReveal.getWidth(), mRlReveal.getHeight()) + mRlReveal.getHeight() / 2;

        // getRevealDirection turns the config's side codes into the circle's centre coordinates on
        // mRlReveal; the pair is then passed as (x, y).
        int flagY = UIUtil.getRevealDirection(mRlReveal, splashConfig.revealFlagY);
        int flagX = UIUtil.getRevealDirection(mRlReveal, splashConfig.revealFlagX);
        if (splashConfig.backgroundColorRes == R.drawable.bg_fragments_clouds) {
            mRlReveal.setBackgroundResource(R.drawable.bg_fragments_clouds);
        } else
            mRlReveal.setBackgroundColor(getResources().getColor(splashConfig.backgroundColorRes));

        // Uses the io.codetail ViewAnimationUtils, and the circle grows from radius 0 to the value
        // computed above.
        Animator anim = ViewAnimationUtils.createCircularReveal(mRlReveal, flagX, flagY, 0, radius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Times the reveal with animTitleDuration, which SplashConfig sets to 1000 ms.
        anim.setDuration(splashConfig.animTitleDuration);

        // The logo is made visible before the reveal starts, so the reveal uncovers it together
        // with the background.
        startLogoAnimation();
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // From here until the reveal ends, onRegionsReceivedListener ignores incoming
                // regions.
                hasAnimationFinished = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // animationsFinished starts the map and calls finish(). finish() only schedules
                // the end of the activity, so the flag below is still set.
                animationsFinished();
                hasAnimationFinished = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        anim.start();
        // Set after start() so that a focus change during the reveal cannot start a second one.
        hasAnimationStarted = true;
    }

    /**
     * Only makes mImgLogo visible with splashConfig's logo; no animation is run here.
     */
    public void startLogoAnimation() {
        // Toggle visibility of the views
        mImgLogo.setVisibility(View.VISIBLE);
        mImgLogo.setImageResource(splashConfig.logoSplashRes);
    }

    /**
     * Moves mTvAppName below the central frame, centred horizontally, then plays a YoYo technique
     * on it for animTitleDuration ms. The new LayoutParams replace any layout rules the view had
     * before.
     */
    public void startTextAnimation() {

        mTvAppName.setTextSize(splashConfig.titleTextSize);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.BELOW, R.id.flCentral);

        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTvAppName.setLayoutParams(lp);

        mTvAppName.setVisibility(View.VISIBLE);
        // Overwrites the config's FlipInX with Bounce. The listener reads this same field again
        // when it replays the animation.
        splashConfig.animTitleTechnique = Techniques.Bounce;
        YoYo.with(splashConfig.animTitleTechnique).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                /**
                 * zацикливает анимацию , а слушатель стоит ТОЛЬКО НА ЭТУ анимацую.
                 * Даже если вставить внутрь Handlera - loop такую анимацую невозможно сделать. только вызовом метода заново.
                 */
                YoYo.with(splashConfig.animTitleTechnique).withListener(this).repeat(100).playOn(mTvAppName);
                // Every play that ends reaches here, and each time animationsFinished starts
                // MapGoogleActivity and finishes this activity.
                animationsFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).duration(splashConfig.animTitleDuration).playOn(mTvAppName);
    }

    /**
     * Fills a ConfigSplash from the sssplash library with fixed values and leaves splashConfig
     * untouched. setAnimTitleTechnique is called twice, so the later FlipInX is the value that
     * stays. Colours are passed as resource IDs, not as resolved colour values.
     */
    public void initSplash(ConfigSplash configSplash) {
        LogUtil.e("");
        /* you don't have to override every property */

        //Customize Circular Reveal
        configSplash.setBackgroundColor(R.color.primary); //any color you want form colors.xml
        configSplash.setAnimCircularRevealDuration(300); //int ms
        configSplash.setRevealFlagX(SplashConfig.Flags.REVEAL_RIGHT); //or Flags.REVEAL_LEFT
        configSplash.setRevealFlagY(SplashConfig.Flags.REVEAL_BOTTOM); //or Flags.REVEAL_TOP

        //Customize Logo
        configSplash.setLogoSplash(R.mipmap.ic_launcher); //or any other drawable
        configSplash.setAnimLogoSplashDuration(500); //int ms
        configSplash.setAnimTitleTechnique(Techniques.FlipInX); //choose one form Techniques

        //Customize Title
        configSplash.setTitleSplash(getString(R.string.app_name));
        configSplash.setTitleTextColor(R.color.Wheat);
        configSplash.setTitleTextSize(30f); //float value
        configSplash.setAnimTitleDuration(1000);
        configSplash.setAnimTitleTechnique(Techniques.FlipInX);
    }

    /**
     * Shared end point of the reveal, the title animation and startMap. It starts
     * MapGoogleActivity and finishes this activity so Back does not return to the splash.
     */
    public void animationsFinished() {
        startActivity(new Intent(this, MapGoogleActivity.class));
        finish();
    }

    @Override
    public void onLoginFragmentInteraction(boolean success) {
        // A failed login leaves the splash screen as it is; only a success opens the map.
        if (success) {
            startActivity(new Intent(this, MapGoogleActivity.class));
            finish();
        }
    }

    /**
     * Request code sent with every location request and matched in onRequestPermissionsResult;
     * both sides must use the same value.
     */
    private static final int REQUEST_LOCATION = 33;

    private void showMapScreen() {
        // Check if the Location permission has been granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Permission is available
            LogUtil.e("Location permission is available. Starting Map");
            // The two branches differ only in this log line; the map starts whether or not
            // location is granted.
            startMap();
        } else {
            // The map is started without the permission as well
            startMap();
        }
    }

    /**
     * The delay is 0 seconds converted to 0 ms, so the runnable runs on a later pass of the
     * Looper, after the current callback returns. new Handler() binds to the calling thread's
     * Looper, so startMap must run on a thread that has one, such as the main thread.
     */
    private void startMap() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(" startMap exec");
                // animationsFinished starts the map and calls finish(). The subscriber is then
                // unsubscribed and dropped so no later regions reach this activity.
                // finishAndRemoveTask needs API level 21 or later.
                animationsFinished();
                if (regionsSubscriber != null) {
                    regionsSubscriber.unsubscribe();
                    regionsSubscriber = null;
                }
                SplashScreenActivity.this.finish();
                SplashScreenActivity.this.finish();
                SplashScreenActivity.this.finishAndRemoveTask(); // удаляет активити из стека
            }
        }, TimeUnit.MILLISECONDS.convert(0, TimeUnit.SECONDS));
    }

    /**
     * When Android says a rationale should be shown, both a Snackbar with an OK action and a
     * dialog appear, and either button sends the request. Otherwise the request goes out at once.
     * Results come back in onRequestPermissionsResult under REQUEST_LOCATION.
     */
    private void requestLocationPermission() {
        // Permission has not been granted and must be requested.
        // Provide an additional rationale to the user if the permission was not granted
        // and the user would benefit from additional context for the use of the permission.
        // Display a SnackBar with a button to request the missing permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar.make(mRlReveal, "Location access is required to display the information nearby.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request the permission
                    ActivityCompat.requestPermissions(SplashScreenActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_LOCATION);
                }
            }).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogDayNightMy);
            builder.setTitle("Location access");
            builder.setMessage("Location access is required to display the information nearby.");
            // Add OK Button
            builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Request the permission
                    ActivityCompat.requestPermissions(SplashScreenActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_LOCATION);
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            LogUtil.e("Permission Location is not available. Requesting Location permission.");
            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        }
    }

    /*
    * Callback received when a permissions request has been completed.
    * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are only handed to the superclass call above.
        if (requestCode == REQUEST_LOCATION) {
            // Request for Location permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                LogUtil.e("Location permission was granted. Starting preview.");
                // Only one permission is requested, so a grant arrives as exactly one
                // PERMISSION_GRANTED entry. An empty array, which Android delivers when the
                // request is interrupted, falls to the denied branch.
                startMap();
            } else {
                // Permission request was denied.
                LogUtil.e("Location permission denied.");
                // Each denial shows a Snackbar and a dialog whose button asks again, so the user
                // is prompted again after each denial. The map is not started from this branch.
                Snackbar.make(mRlReveal, "Location permission denied.", Snackbar.LENGTH_INDEFINITE).show();

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogDayNightMy);
                builder.setTitle("Location access");
                builder.setMessage("Location access is required to display the information nearby.");
                // Add OK Button
                builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Request the permission
                        ActivityCompat.requestPermissions(SplashScreenActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_LOCATION);
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }
    }

    private void initAttachedData() {

    }

    /**
     * Walks the XML events of analytics_global_tracker. Each start tag sets isTrackerIdTag to
     * whether it is a string tag named ga_trackingId, and a text event while that flag holds fails
     * the check if it contains REPLACE_ME. Example: a ga_trackingId string whose text is
     * REPLACE_ME returns false; other text lets the loop reach END_DOCUMENT and return true.
     */
    private boolean checkGoogleAnalyticsConfiguration() {
        XmlResourceParser parser = getResources().getXml(R.xml.analytics_global_tracker);
        boolean isTrackerIdTag = false;

        try {

            // The event type is read before next() on each pass, so the first event
            // (START_DOCUMENT) passes through both checks unmatched, and the loop stops once
            // END_DOCUMENT is current.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    String id = parser.getAttributeValue(null, "name");
                    // Only start tags reset the flag, so text after the closing string tag and
                    // before the next start tag is still checked.
                    isTrackerIdTag = "string".equals(name) && "ga_trackingId".equals(id);
                }
                if (eventType == XmlPullParser.TEXT && isTrackerIdTag) {
                    if (parser.getText().contains("REPLACE_ME")) {
                        return false;
                    }
                }
                parser.next();
            }
            return true;
        } catch (Exception ex) {
            LogUtil.e("checkConfiguration " + ex);
            ex.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including the early return false and the exception path, so the
            // parser is closed in each case.
            parser.close();
        }
    }

    /**
     * Sets the tracker's screen name to TAG before sending, because a screen view hit carries the
     * name currently set on the tracker. The same visit is also logged to Firebase as the Splash
     * screen event.
     */
    private void sendScreenViewAnalyse() {
        // [START screen_view_hit]
        String screenName = TAG;
        LogUtil.i("Setting screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalyticsManager.INSTANCE.logEvent(AnalyticsType.Screen.Splash, this);
        // [END screen_view_hit]
    }

    public void setDefaultAppTimeZone() {
        // Asks TimeServer for the server time and changes the process-wide default TimeZone based
        // on its offset. A null reply leaves both the time zone and the stored "DefaultTimeZone"
        // unchanged.
        TimeServer.DOWNLOAD.INSTANCE.getTimeServer(new TimeServer.TimeServerReceivedListener() {
            @Override
            public void onTimeServerReceivedListener(String timeFromServerString) {
                if (timeFromServerString != null) {
                    String offset_Zformat = DateUtils.getOffset_ZString(timeFromServerString);
                    SharedPreferences prefs = ApplicationMy.getAppContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = prefs.edit();
                    // Defaults to true when the preference was never written, so a fresh install
                    // uses the server offset as it is.
                    Boolean isServer = prefs.getBoolean("DataTimeRepresentation_isTimeEnding", true);
                    if (isServer) {
                        // TimeZone.getTimeZone returns GMT for an ID it cannot parse, so an offset
                        // string in an unexpected form sets GMT without any error.
                        TimeZone.setDefault(TimeZone.getTimeZone(offset_Zformat));
                        LogUtil.e("Default From server TimeZone:" + offset_Zformat);
                        ed.putString("DefaultTimeZone", offset_Zformat);
                        ed.apply();
                    } else {
                        // Stores the raw offset first; the adjusted zone further down overwrites
                        // it on success.
                        ed.putString("DefaultTimeZone", offset_Zformat);
                        ed.apply();
                        // Strips the GMT or UTC prefix and splits hours from minutes. Example:
                        // "GMT+03:00" gives "+03:00", then ["+03", "00"]. A string without a colon
                        // gives one part and throws below.
                        String diff = offset_Zformat.replace("GMT", "").replace("UTC", "");
                        String[] hoursMins = diff.split(":");
                        if (hoursMins.length < 2) {
                            // The RuntimeException is thrown inside the listener callback and is
                            // not caught in this method.
                            throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX  and was found " + getString(R.string.time_zone_identifier_time_is));
                        } else {
                            try {
                                String sign = "GMT";
                                // Integer.parseInt accepts a leading + or -, so "+03" gives 3 and
                                // "-05" gives -5; the hour is then lowered by one.
                                Integer i = Integer.parseInt(hoursMins[0]);
                                i -= 1; // коррекция - стандартное представление времени GMT
                                // Rebuilds a GMT ID with a two-digit hour. Example: 3 - 1 = 2
                                // gives "GMT+02:00", and -5 - 1 = -6 gives sign "GMT-0" with i =
                                // 6, so "GMT-06:30" for minutes "30". Hour 0 becomes -1 and yields
                                // "GMT-01:00". Hours of 10 or more, or -10 or less, get no
                                // padding.
                                if (i >= 0) {
                                    sign = "GMT+";
                                    if (i < 10)
                                        sign += "0";

                                } else if (i < 0) {
                                    sign = "GMT-";
                                    if (i > -10) {
                                        sign += "0";
                                    }
                                    i *= -1;
                                }
                                // hoursMins[1] is used unchanged, so the minutes keep whatever
                                // text followed the colon.
                                String defaultTimeZone = sign + i.toString() + ":" + hoursMins[1];
                                TimeZone.setDefault(TimeZone.getTimeZone(defaultTimeZone));
                                LogUtil.e("Default From server TimeZone:" + TimeZone.getTimeZone(defaultTimeZone).toString());
                                // Stores the TimeZone's toString() text rather than the ID string
                                // built above.
                                ed.putString("DefaultTimeZone", TimeZone.getTimeZone(defaultTimeZone).toString());
                                ed.apply();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX  and was found " + getString(R.string.time_zone_identifier_time_is));
                            }
                        }
                    }
                }
            }
        });
    }
}

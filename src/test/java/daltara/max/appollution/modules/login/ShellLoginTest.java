/*
 * Exercises the admin login and the remembered-credentials login against the local API server's
 * auth endpoint, and sending a real-time notification once logged in. Robolectric has no
 * AndroidKeyStore, so the @Before method registers a JCA provider under that name. Its KeyStore
 * and AES KeyGenerator keep keys in one static map, and the method also resets the helper's static
 * keyHelper field by reflection. logIn walks from the launcher to AdminActivity through drawer
 * code 7 and submits fixed credentials. remember stores an encrypted Basic header the way
 * remember-me does, which lets loginUser be called directly.
 */
package daltara.max.appollution.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import apiserver.ApiServer;

import daltara.max.apiadapter.security.AuthHeader;
import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.adminActivity.AdminActivity;
import daltara.max.appollution.modules.adminRealTimeNotifications.AdminRealTimeNotificationsFragment;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The admin login and remembered-credentials login against the server's auth endpoint, and the real-time notification. */
@RunWith(RobolectricTestRunner.class)
public class ShellLoginTest {

    @Test
    public void adminLogsInAndSendsARealTimeNotification() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            // Logs in with the server still running; the notification fragment is polled for
            // because it is looked up only as the looper runs.
            AdminActivity admin = logIn(server, false);
            Fragment send = null;
            // At most 100 rounds of 100 ms of wall-clock looper stepping.
            for (int i = 0; i < 100 && send == null; i++) {
                AppHost.idle(100);
                send = admin.getSupportFragmentManager().findFragmentByTag(AdminRealTimeNotificationsFragment.getTAG());
            }
            assertTrue(LoginUtils.INSTANCE.isUserLoggedIn(admin));

            View view = send.requireView();
            ((EditText) view.findViewById(R.id.etTitle)).setText("Smoke");
            ((EditText) view.findViewById(R.id.etMessage)).setText("Keep windows closed.");
            // Sending is asynchronous: the status text stays empty until an answer arrives, so the
            // loop waits for any text and then compares it with the success string.
            view.findViewById(R.id.btSend).performClick();
            TextView status = view.findViewById(R.id.tvSendStatus);
            for (int i = 0; i < 100 && status.getText().length() == 0; i++) AppHost.idle(100);
            assertEquals(admin.getString(R.string.notification_send_successfully), status.getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The launch screen's login (the other flavour's start): remember me stores the credentials and the
     *  splash screen opens; the next start's auto-login then signs in with them by itself. */
    @Test
    public void launchLoginRemembersTheUserAndTheNextStartLogsInByItself() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            // Granted before the activity is built, so LaunchActivity starts with the location
            // permission already held.
            shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            shadowOf(launch).getNextStartedActivity();   // this flavour's own start: straight to the splash screen
            // initializeLogin puts LoginFragment on the launch screen; idle(200) lets that
            // transaction commit before the fragment is looked up.
            launch.initializeLogin();
            AppHost.idle(200);
            View login = launch.getSupportFragmentManager().findFragmentByTag(LoginFragment.Companion.getTAG()).requireView();
            CheckBox remember = login.findViewById(R.id.login_remember_me);
            assertEquals(View.VISIBLE, remember.getVisibility());
            ((EditText) login.findViewById(R.id.etUserName)).setText("admin");
            ((EditText) login.findViewById(R.id.etPassword)).setText("secret");
            // performClick toggles the checkbox as a tap would, so the sign-in that follows stores
            // the credentials.
            remember.performClick();
            login.findViewById(R.id.btn_SignIn).performClick();
            Intent next = null;
            // The splash screen is started only after the sign-in completes, so
            // getNextStartedActivity is polled; each call also removes the intent it returns.
            for (int i = 0; i < 100 && next == null; i++) {
                AppHost.idle(100);
                next = shadowOf(launch).getNextStartedActivity();
            }
            assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
            assertNotNull(LoginUtils.INSTANCE.getUserCredentials(launch));

            // A second LaunchActivity plays the next app start; its own splash intent is drained
            // first, so the intent checked afterwards comes from the auto-login.
            LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            shadowOf(again).getNextStartedActivity();
            // initializeAutoLogin is private and is called through reflection; the intent is read
            // right after the call, so the test expects the auto-login to start the splash screen
            // without any looper run.
            Method autoLogin = LaunchActivity.class.getDeclaredMethod("initializeAutoLogin");
            autoLogin.setAccessible(true);
            autoLogin.invoke(again);
            assertEquals(SplashScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void loginWithoutTheServerSaysTheConnectionFailed() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        // Passing true stops the server after the app has loaded but before sign-in, so the login
        // request cannot connect.
        AdminActivity admin = logIn(server, true);
        TextView message = admin.findViewById(R.id.login_form_error_msg);
        // Polls until the error text equals the connection-failed string, or 100 rounds have
        // passed.
        for (int i = 0; i < 100 && !message.getText().toString().equals(admin.getString(R.string.error_connection_failed)); i++) AppHost.idle(100);
        assertEquals(admin.getString(R.string.error_connection_failed), message.getText().toString());
        assertFalse(LoginUtils.INSTANCE.isUserLoggedIn(admin));
    }

    @Test
    public void rememberedCredentialsLogInAgainWithoutTheUser() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            Context context = ApplicationProvider.getApplicationContext();
            // Stores an encrypted Basic header for admin:secret and logs in with it; the test
            // expects 200 for credentials the server accepts.
            assertEquals(200, LoginFragment.Companion.loginUser(context, remember(context, "Basic " + Base64.encodeToString("admin:secret".getBytes(), Base64.NO_WRAP))));
            // the stored key lasts 30 days; after that MapGoogleFragment asks for a new login
            long days = (LoginUtils.INSTANCE.getKeyEndDate(context) - System.currentTimeMillis()) / 86_400_000L;
            // Integer division by 86,400,000 ms per day floors the remaining time, so a key that
            // ends 30 days from now, less the milliseconds already elapsed, gives 29; that is why
            // both 29 and 30 are accepted.
            assertTrue(days >= 29 && days <= 30);
            // credentials the server refuses
            assertEquals(204, LoginFragment.Companion.loginUser(context, remember(context, "Basic %%%")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverTokenLastsUntilItsExpiry() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            Context context = ApplicationProvider.getApplicationContext();
            // Fetches a token from the login endpoint with a plain Retrofit client on the app's
            // HostName base URL, without going through the app's login screens.
            LoginResponseModel token = new Retrofit.Builder().baseUrl(context.getString(R.string.HostName))
                    .addConverterFactory(GsonConverterFactory.create()).build()
                    .create(LoginApi.class).getLoginRequestResponse().execute().body();
            AuthHeader header = new AuthHeader(token.getApiToken(), token.getExpired(), 101);
            // The server's expiry must still lie ahead, while a fixed timestamp in the past, with
            // a +0200 offset, must count as expired.
            assertFalse(header.checkIsApiTokenExpired(header.getApiTokenExpirationDate()));
            assertTrue(header.checkIsApiTokenExpired("2020-01-01T00:00:00+0200"));
        } finally {
            server.stop();
        }
    }

    /** Stores the header as the login's remember-me does: encrypted with the device key. */
    private static String remember(Context context, String header) throws Exception {
        // Encrypts through UserValidationHelper, whose key comes from the in-memory
        // AndroidKeyStore provider that installKeyStore registers.
        String encrypted = UserValidationHelper.getInstance(context).encrypt(context, header);
        LoginUtils.INSTANCE.saveUserCredentials(context, encrypted);
        // Marks remember-me as chosen alongside the saved credentials, as the login's own
        // remember-me does.
        LoginUtils.INSTANCE.setIsUserClickedRememberMe(context, true);
        return header;
    }

    /** The device's AndroidKeyStore, which Robolectric lacks: keeps the generated keys in memory. */
    @Before
    public void installKeyStore() throws Exception {
        // each test is a new device: no keys, and no helper left with another test's stored IV
        Store.KEYS.clear();
        // keyHelper is static, so it is set with a null target, and clearing it to null drops the
        // instance kept from an earlier test.
        Field helper = UserValidationHelper.class.getDeclaredField("keyHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        // Any provider already registered under the name is removed first, because addProvider
        // ignores a provider whose name is already installed and would leave the earlier one in
        // place.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new Provider("AndroidKeyStore", 1.0, "in-memory key store") {
            {
                // Maps the KeyStore type and the AES KeyGenerator algorithm to the nested classes
                // by name; the JCA instantiates them reflectively, so both classes must be public
                // and static with a no-argument constructor.
                put("KeyStore.AndroidKeyStore", Store.class.getName());
                put("KeyGenerator.AES", Generator.class.getName());
            }
        });
    }

    /**
     * A minimal KeyStoreSpi over the static KEYS map: keys are stored and fetched by alias with
     * passwords ignored, no certificates are kept, and load and store do nothing, so loading the
     * key store needs no stream.
     */
    public static class Store extends KeyStoreSpi {
        /**
         * Static and shared by every Store instance and by Generator, so a key generated under an
         * alias is found through a later KeyStore.getInstance; installKeyStore clears it before
         * each test.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /**
     * An AES generator that records the alias from the KeyGenParameterSpec passed to init and
     * files each new key under that alias in Store.KEYS.
     */
    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(SecureRandom random) { }
        /**
         * The spec is cast to KeyGenParameterSpec, so any other spec type throws
         * ClassCastException.
         */
        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) { alias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
        @Override protected void engineInit(int keySize, SecureRandom random) { }
        @Override protected SecretKey engineGenerateKey() {
            // 16 random bytes make a 128-bit AES key.
            SecretKey key = new SecretKeySpec(new SecureRandom().generateSeed(16), "AES");
            Store.KEYS.put(alias, key);
            return key;
        }
    }

    /** Opens the admin screen from the drawer code 7 and signs in there. */
    private static AdminActivity logIn(ApiServer server, boolean stopServer) throws Exception {
        // 6000 ms lets the launcher reach the map before the server may be stopped, so the app's
        // first data loads in both cases.
        MapBaseActivity map = (MapBaseActivity) AppHost.run(LaunchActivity.class, 6000);
        if (stopServer) server.stop();
        map.SelectItem(7);
        // SelectItem(7) only records the AdminActivity intent, and the test builds that activity
        // from it.
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        // idle(200) runs the looper so that the login fragment has been added before it is looked
        // up.
        AppHost.idle(200);
        View login = admin.getSupportFragmentManager().findFragmentByTag(LoginFragment.Companion.getTAG()).requireView();
        ((EditText) login.findViewById(R.id.etUserName)).setText("admin");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret");
        // The click starts the login request, and the caller waits for its outcome.
        login.findViewById(R.id.btn_SignIn).performClick();
        return admin;
    }
}

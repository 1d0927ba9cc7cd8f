/*
 * Shows a login form and checks the entered user name and password against the server through a
 * Retrofit client whose interceptor adds a Basic authorization header and a data source header.
 * showFragment swaps the fragment into the content frame. From the form, attemptLogin builds the
 * client into the shared companion loginApi and launches the request on an IO coroutine. Inside
 * LaunchActivity the request goes to loginApiRequestESCIL, which on success may store encrypted
 * credentials, initializes EnviApi with the returned token and opens the splash screen. Elsewhere
 * loginApiRequest sets EnviApi credentials and opens the admin notifications fragment. The
 * companion's loginUser repeats a login from stored credentials and returns a status code.
 */
package daltara.max.appollution.modules.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.textfield.TextInputEditText

import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.models.TimeServer
import daltara.max.apiadapter.security.AuthHeader
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.modules.adminRealTimeNotifications.AdminRealTimeNotificationsFragment
import daltara.max.appollution.modules.analytics.AnalyticsType
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager
import daltara.max.appollution.modules.launch.LaunchActivity
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity
import daltara.max.appollution.utils.UiUtils

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LoginFragment : Fragment() {

    /**
     * Starts false and is flipped on each checkbox click, then saved through LoginUtils. It is
     * kept apart from the checkbox's isChecked, which is what loginApiRequestESCIL reads after a
     * successful login.
     */
    var rememberMeStatus: Boolean? = false
    /**
     * The status line under the form (login_form_error_msg), not a focus target: it shows red
     * errors, the black loading text and the green success message.
     */
    var focusView: TextView? = null
    var etPassword: TextInputEditText? = null
    var etUserName: TextInputEditText? = null
    var rememberMeCheckBox : CheckBox? = null
    private var mListener: OnFragmentInteractionListener? = null
    var login_progress: ProgressBar? = null
    var btSignIn: Button? = null
    var ivAppLogo: ImageView? = null
    private var onLoginFragmentInteractionListener : OnLoginFragmentInteractionListener? = null

    companion object {

        val TAG = LoginFragment::class.java.simpleName
        /**
         * Timeout in milliseconds for both instance login paths: 20000 ms is 20 s.
         * userLoginApiRequest uses its own equal local value instead.
         */
        var LOGIN_REQUEST_TIME_LIMIT : Long  = 20000
        @SuppressLint("StaticFieldLeak")
        private lateinit var mContext: Context
        /**
         * Shared by every instance and by the companion. Each login path builds a new client into
         * it, so the most recently built one decides which headers the next request carries.
         */
        lateinit var loginApi : LoginApi
        lateinit var userValidationHelper : UserValidationHelper

        fun newInstance(): LoginFragment {
            return LoginFragment()
        }

        fun showFragment(appContext: Context, fragmentManager: FragmentManager?,
                         onLoginFragmentInteractionListener: OnLoginFragmentInteractionListener?) {
            // Must run before a remembered login is saved, since saveUserLoginDetails gets its
            // UserValidationHelper from this context.
            mContext = appContext
            val fragmentTransaction = fragmentManager?.beginTransaction()
            fragmentTransaction?.setCustomAnimations(R.animator.card_flip_right_in,
                R.animator.card_flip_right_out,
                R.animator.card_flip_left_in,
                R.animator.card_flip_left_out)
            val fragment = LoginFragment.newInstance()
            fragment.onLoginFragmentInteractionListener = onLoginFragmentInteractionListener
            // The tag is what clearFragment later looks up to remove this fragment after a
            // successful login.
            fragmentTransaction?.replace(R.id.content_frame, fragment, LoginFragment.TAG)
            // Being on the back stack, a back press pops the login screen and restores whatever
            // content_frame held before.
            fragmentTransaction?.addToBackStack(LoginFragment.TAG)
            fragmentTransaction?.commit()
        }

        /**
         * Blocks the calling thread until userLoginApiRequest returns, up to its 20 s timeout. The
         * credentials used are read from LoginUtils inside that call.
         */
        fun loginUser(context: Context, userCredentialsB64: String): Int {
            return runBlocking {
                userLoginApiRequest(context)
            }
        }

        /**
         * Returns 200 for a successful answer, 204 for an unsuccessful one, and 408 when the call
         * timed out or failed with an IOException. getUserCredentials is unwrapped with !!, so
         * credentials must already be stored, as saveUserLoginDetails does.
         */
        suspend fun userLoginApiRequest(context: Context): Int {
            val res = withContext(Dispatchers.IO) {

                val userValidationHelper = UserValidationHelper.getInstance(context)

                val sourceHeader = context.getString(R.string.DB_Source)
                val httpClient = OkHttpClient.Builder()
                // The decrypted value is passed as the whole header because saveUserLoginDetails
                // encrypts the complete "Basic <base64>" text, not the bare user name and
                // password.
                httpClient.addInterceptor(LoginHeaderInterceptor(userValidationHelper
                    .decrypt(context, LoginUtils.getUserCredentials(context)!!),
                    sourceHeader))
                val client = httpClient.build()

                loginApi = Retrofit.Builder()
                    .baseUrl(context.getString(R.string.HostName))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(LoginApi::class.java)

                var response: Response<LoginResponseModel>? = null

                val timeLimit: Long = 20 * 1000
                var loginStatus: Int? = null
                try {
                    withTimeout(timeLimit) {
                        response = loginApi?.getLoginRequestResponse()?.execute()
                        // The result is reported as a status code, 200 or 204 as in
                        // LoginApiRequest. A timeout leaves it null.
                        loginStatus = if(response!!.isSuccessful)
                            200
                        else
                            204
                    }
                } catch (ex: TimeoutCancellationException) {
                } catch (ex: IOException) {
                } finally {
                    // The elvis only runs setCredentials(null) when no status was set, that is
                    // after a timeout or IOException; a 204 answer leaves EnviApi's credentials as
                    // they were.
                    loginStatus ?: EnviApi.setCredentials(null)
                }
                // This value is what callers receive from loginUser: 200, 204 or 408 (timed out).
                loginStatus ?: 408
            }
            return res
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener, otherwise attaching throws. When it does,
        // it replaces any listener that showFragment set.
        if (context is OnLoginFragmentInteractionListener)
            onLoginFragmentInteractionListener = context
        else
            throw Error(" MUST implement OnLoginFragmentInteractionListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained instance survives configuration changes, so field values and a request
        // already in flight outlive a rotation; only the views are rebuilt in onCreateView.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        etUserName = view.findViewById(R.id.etUserName)
        etPassword = view.findViewById(R.id.etPassword)
        btSignIn = view.findViewById(R.id.btn_SignIn)
        focusView = view.findViewById(R.id.login_form_error_msg)
        ivAppLogo = view.findViewById(R.id.ivAppLogo)
        login_progress = view.findViewById(R.id.login_progress)
        rememberMeCheckBox = view.findViewById(R.id.login_remember_me)

        etPassword?.setOnEditorActionListener(TextView.OnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_DONE) {
                attemptLogin();
                return@OnEditorActionListener true
            }
            false
        })

        btSignIn?.setOnClickListener {
            attemptLogin()
        }

        rememberMeCheckBox?.setOnClickListener {
            setLoginRememberMeStatus()
        }

        //Changing the logIn Layout
        val logo: ViewGroup.LayoutParams? = ivAppLogo?.layoutParams

        // Both sizes are set to wrap content on the copied params, and they take effect when
        // reassigned to the logo below.
        logo?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        logo?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Remember me serves the launch screen's login (auto-login on the next start); the admin login hides it.
        if (activity !is LaunchActivity) rememberMeCheckBox?.visibility = View.GONE
        ivAppLogo?.layoutParams = logo
        ivAppLogo?.setBackgroundResource(R.mipmap.ic_launcher)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The screen event is sent on every resume, so returning to this fragment from the back
        // stack logs it again.
        FirebaseAnalyticsManager.logEvent(AnalyticsType.Screen.Login, activity!!)
    }

    override fun onDetach() {
        super.onDetach()
        rememberMeCheckBox = null
        mListener = null
        etUserName = null
        etPassword = null
        btSignIn = null
        focusView = null
        login_progress = null
        onLoginFragmentInteractionListener = null
        ivAppLogo = null
    }

    override fun onDestroy() {
        super.onDestroy()
        rememberMeCheckBox = null
        mListener = null
        etUserName = null
        etPassword = null
        btSignIn = null
        focusView = null
        ivAppLogo = null
        login_progress = null
        onLoginFragmentInteractionListener = null
    }

    /**
     * Drops the view references so the retained fragment does not keep the old view hierarchy.
     * onCreateView sets them again. onDetach and onDestroy null the same fields once more.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        btSignIn = null
        rememberMeCheckBox = null
        mListener = null
        etUserName = null
        etPassword = null
        focusView = null
        ivAppLogo = null
        login_progress = null
        onLoginFragmentInteractionListener = null
    }

    private fun setLoginRememberMeStatus() {
        // With the initial false, the first click stores true and a second click stores false
        // again.
        rememberMeStatus = !rememberMeStatus!!
        LoginUtils.setIsUserClickedRememberMe(context!!, rememberMeStatus)
    }

    private fun attemptLogin() {

        etUserName?.error = null
        etPassword?.error = null

        val userNameStr = etUserName?.text.toString()
        val passwordStr = etPassword?.text.toString()

        // Only emptiness is checked: a name made of spaces passes, because TextUtils.isEmpty tests
        // length, not content.
        if(!validateUserInput(userNameStr, passwordStr)) {
            focusView?.setTextColor(Color.parseColor("#FF0000"))
            focusView?.text = getString(R.string.error_invalid_user)
        } else {
            focusView?.setTextColor(Color.parseColor("#000000"))
            focusView?.text = getString(R.string.loading_status)
            // Keyboard hide
            UiUtils.hideSoftKeyboard(activity)
            // For user "a" and password "b", "a:b" encodes to "YTpi", giving the header "Basic
            // YTpi".
            val auth = "Basic " + encodeBase64("$userNameStr:$passwordStr")
            val sourceHeader = getString(R.string.DB_Source)
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(LoginHeaderInterceptor(auth, sourceHeader))
            val client = httpClient.build()

            loginApi = Retrofit.Builder()
                .baseUrl(getString(R.string.HostName))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(LoginApi::class.java)

            // The scope is not tied to the fragment's lifecycle, so the request runs to completion
            // after the user leaves; the handlers check isAdded before touching the UI.
            CoroutineScope(Dispatchers.IO).launch {
                // LaunchActivity uses getLoginRequestResponse, whose body carries a token. Any
                // other host uses loginRequest, which answers with a TimeServer.
                if (activity is LaunchActivity) loginApiRequestESCIL(userNameStr, passwordStr)
                else loginApiRequest(userNameStr, passwordStr)
            }
        }
    }

    /**
     * Only called for unsuccessful responses, so the stored logged-in flag becomes false. Codes of
     * 500 and above read as a connection failure: 503 shows error_connection_failed while 401
     * shows error_invalid_user.
     */
    private fun onResponseErrorESCIL(response: Response<LoginResponseModel>) {
        val code = response.code()
        val context = ApplicationMy.getAppContext()
        LoginUtils.setUserLoggedIn(context, response.isSuccessful)

        focusView?.setTextColor(Color.parseColor("#FF0000"))

        if (code >= 500)
            focusView?.text = getString(R.string.error_connection_failed)
        else
            focusView?.text = getString(R.string.error_invalid_user)
    }

    /**
     * Same status handling as onResponseErrorESCIL, for the TimeServer answers of the admin login
     * path.
     */
    private fun onResponseError(response: Response<TimeServer>) {
        val code = response.code()
        val context = ApplicationMy.getAppContext()
        LoginUtils.setUserLoggedIn(context, response.isSuccessful)

        focusView?.setTextColor(Color.parseColor("#FF0000"))

        if (code >= 500)
            focusView?.text = getString(R.string.error_connection_failed)
        else
            focusView?.text = getString(R.string.error_invalid_user)
    }

    /**
     * Runs the token login with a timeout, then switches to the main thread to show the outcome. A
     * successful answer saves state, initializes EnviApi and leaves for the splash screen. An
     * unsuccessful one goes to onResponseErrorESCIL, and no answer goes to onConnectionError.
     */
    private suspend fun loginApiRequestESCIL(userNameStr: String, passwordStr: String) {
        withContext(Dispatchers.IO) {

            var response: Response<LoginResponseModel>? = null

            try {
                withTimeout(LOGIN_REQUEST_TIME_LIMIT) {
                    val responseCall = loginApi?.getLoginRequestResponse()
                    response = responseCall?.execute()
                }
            } catch (ex: TimeoutCancellationException) {
            } catch (ex: IOException) {
                // No answer (server unreachable): like a timeout, response stays null.
            } finally {
                // A null response means no answer arrived, either from a timeout or because
                // loginApi was not set. The views and the next screen are handled on the main thread.
                withContext(Dispatchers.Main) {
                // If the fragment was removed while the request ran, getString and activity could
                // not be used, so nothing is shown.
                if (!isAdded) return@withContext
                if(response != null) {
                    if(response!!.isSuccessful) {
                        focusView?.setTextColor(Color.parseColor("#1efc67"))
                        focusView?.text = getString(R.string.valid_user_successful_login)
                        // Saving the login status and returning to the calling activity
                        //save the user credentials in preference
                        val context = ApplicationMy.getAppContext();
                        LoginUtils.setUserLoggedIn(context, response!!.isSuccessful)
                        // The box is read only at this moment, so toggling it after a successful
                        // login has no effect on what is saved.
                        if(rememberMeCheckBox!!.isChecked){
                            saveUserLoginDetails(userNameStr, passwordStr)
                        }

                        val apiToken = response!!.body()?.ApiToken
                        val expired = response!!.body()?.Expired

                        // ApiToken and Expired come from the body through safe calls, so a body
                        // that fails to parse reaches AuthHeader as nulls.
                        EnviApi.init(
                            getString(R.string.HostName),
                            AuthHeader(apiToken,
                                expired,
                                101),
                            getString(R.string.DB_Source),
                            "KoupioAir",
                            resources.getInteger(R.integer.HoursBackLatestData_IndexStation),
                            resources.getInteger(R.integer.defaultDataTimeBase),
                            resources.getInteger(R.integer.oldStationRangeMinutes),
                            resources.getInteger(R.integer.unitConvertionIds))
                        // navigate to the 1st module
                        clearFragment(fragmentManager!!)
                        // The extra is read by SplashScreenActivity. Finishing this activity
                        // afterwards keeps back from returning to the login screen.
                        val intent = Intent(activity, SplashScreenActivity::class.java)
                        intent.putExtra("EXTRA_DATA", "explicitly")
                        startActivity(intent)
                        activity!!.finish()
                    } else {
                        onResponseErrorESCIL(response!!)
                    }
                } else {
                    onConnectionError()
                }
                }
            }
        }
    }

    /**
     * Unlike the token path, success only records the logged-in flag and opens the admin
     * notifications fragment in place of this one.
     */
    private suspend fun loginApiRequest(userNameStr: String, passwordStr: String) {
        withContext(Dispatchers.IO) {

            // The current header is kept so that a failed, timed out or unreachable attempt can
            // put it back.
            val authBask = EnviApi.getAuthHeader()
            // Credentials are set on the shared client before the request is made, and the
            // previous header is put back if it does not succeed.
            EnviApi.setCredentials(AuthHeader(userNameStr, passwordStr))

            var response: Response<TimeServer>? = null

            try {
                withTimeout(LOGIN_REQUEST_TIME_LIMIT) {
                    val responseCall = loginApi?.loginRequest()
                    response = responseCall?.execute()
                }
            } catch (ex: TimeoutCancellationException) {
            } catch (ex: IOException) {
                // No answer (server unreachable): like a timeout, response stays null.
            } finally {
                // The check against true covers a null response too, so every outcome except a
                // successful answer restores the earlier header.
                if (response?.isSuccessful != true) EnviApi.setCredentials(authBask)
                // The views and the fragment manager are used on the main thread.
                withContext(Dispatchers.Main) {
                if (!isAdded) return@withContext
                if(response != null) {
                    if(response!!.isSuccessful) {
                        // save the login status in preference
                        val context = ApplicationMy.getAppContext()
                        LoginUtils.setUserLoggedIn(context, response!!.isSuccessful)
                        // navigate to the 1st module
                        activity?.invalidateOptionsMenu()
                        // Removing the login fragment first means the admin fragment replaces
                        // whatever remains in content_frame, not the login form.
                        clearFragment(fragmentManager!!)
                        openAdminRealTimeNotificationsFragment()
                    } else {
                        onResponseError(response!!)
                    }
                } else {
                    onConnectionError()
                }
                }
            }
        }
    }

    private fun saveUserLoginDetails(userNameStr: String, passwordStr: String) {
        // Uses the context stored by showFragment; the encryption and preferences below use the
        // fragment's own context.
        userValidationHelper = UserValidationHelper.getInstance(mContext)

        val auth = "Basic " + encodeBase64("$userNameStr:$passwordStr")
        // The full "Basic ..." string is encrypted, which is the form userLoginApiRequest later
        // decrypts and sends unchanged.
        val encodedAuth = userValidationHelper.encrypt(context!!, auth)

        LoginUtils.saveUserCredentials(context!!, encodedAuth!!)
        LoginUtils.setIsUserClickedRememberMe(context!!, true)
        // Setting all three values together lets a later start find the credentials, the remember
        // choice and the logged-in flag in agreement.
        LoginUtils.setUserLoggedIn(context!!, true)
    }

    private fun clearFragment(fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        // The lookup goes through the given manager, and callers pass the manager holding this fragment.
        val prev = fragmentManager.findFragmentByTag(LoginFragment.TAG) as LoginFragment?
        if (prev != null) {
            transaction!!.remove(prev)
        }
        // Allows the removal even after the activity saved its state, at the cost that the removal
        // can be lost if that state is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Used when no response object exists: a timeout, an IOException, or no loginApi. The user is
     * marked logged out and shown the connection message.
     */
    private fun onConnectionError() {
        val context = ApplicationMy.getAppContext();
        LoginUtils.setUserLoggedIn(context, false)

        focusView?.setTextColor(Color.parseColor("#FF0000"))
        focusView?.text = getString(R.string.error_connection_failed)
    }

    private fun encodeBase64(source: String): String {
        var encoding = ByteArray(0)
        try {
            encoding = source.toByteArray(Charset.forName("UTF-8"))
        } catch (ex: UnsupportedEncodingException) {
            ex.printStackTrace()
        }

        // NO_WRAP keeps the output on one line; the default flags insert line breaks into long
        // output, which cannot go into a header value.
        return Base64.encodeToString(encoding, Base64.NO_WRAP)
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * onAttach enforces that the host activity implements this; showFragment can also set it
     * directly.
     */
    interface OnLoginFragmentInteractionListener {
        fun onLoginFragmentInteraction(isLogged: Boolean)
    }

    private fun validateUserInput(userName : String, userPass : String) : Boolean {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPass))
            return false
        return true
    }

    private  fun openAdminRealTimeNotificationsFragment() {
        // With no activity the manager passed is null, and showFragment receives it as its
        // nullable argument.
        AdminRealTimeNotificationsFragment.showFragment(activity?.supportFragmentManager)
    }
}

package daltara.max.appollution.modules.webView

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import daltara.max.appollution.modules.analytics.AnalyticsType
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager
import daltara.max.appollution.utils.ResourceUtils

/**
 * Shows the page that the app's string resource "web_view_url" names, inside the app. Without that
 * resource the app has no web view (isHaveWebView is false) and the toolbar logo opens nothing.
 */
class WebViewFragment : Fragment() {

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = WebView(requireContext())
        view.setBackgroundColor(Color.WHITE)
        view.settings.javaScriptEnabled = true
        // Links open in this view rather than in a browser.
        view.webViewClient = WebViewClient()
        webViewUrl()?.let { view.loadUrl(it) }
        webView = view
        return view
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalyticsManager.logEvent(AnalyticsType.Screen.WebView, requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
        webView = null
    }

    companion object {
        val TAG: String = WebViewFragment::class.java.simpleName
        private const val URL_RESOURCE_NAME = "web_view_url"

        @JvmStatic
        fun newInstance(): WebViewFragment {
            return WebViewFragment()
        }

        @JvmStatic
        fun isHaveWebView(): Boolean {
            return !webViewUrl().isNullOrEmpty()
        }

        private fun webViewUrl(): String? {
            return ResourceUtils.getStringResourceByName(URL_RESOURCE_NAME)?.toString()
        }
    }
}

/*
 * Shows one website inside a full-screen WebView and sets up OneSignal push messaging. onCreate
 * runs variables(), webViewClient() and then oneSignalSettings(), and that order matters because
 * the WebView setup reads siteUrl, which only variables() assigns. Each navigation the page starts
 * passes through shouldOverrideUrlLoading. It either hands the link to another app, reroutes PDFs
 * to an online viewer, or lets the WebView load the link behind a loading overlay. After each
 * load, onPageFinished injects page scripts chosen by BuildConfig flags, reloads the start URL
 * from the error page, and hides the overlay. Back presses walk the WebView history before leaving
 * the activity.
 */
package com.example.webviewapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.onesignal.OneSignal

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in variables() and read by both the initial load and the error-page reload; reading
     * it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var siteUrl: String
    lateinit var ONESIGNAL_APP_ID: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must run before webViewClient(), which calls loadUrl(siteUrl) right away.
        variables()
        webViewClient()
        oneSignalSettings()
    }

    fun variables() {
        siteUrl = "https://www.shop.example/?isAndroidDevice=1"
    }

    fun webViewClient() {
        // This plain client is replaced by the anonymous client assigned after loadUrl below.
        findViewById<WebView>(R.id.wb_Webview).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.wb_Webview).settings.javaScriptEnabled = true //Enable Javascript
        findViewById<WebView>(R.id.wb_Webview).settings.domStorageEnabled = true //Local Storage
        findViewById<WebView>(R.id.wb_Webview).settings.setAppCacheEnabled(true) //Caching Elements
        findViewById<WebView>(R.id.wb_Webview).settings.loadWithOverviewMode = true //  Zoom Out
        findViewById<WebView>(R.id.wb_Webview).settings.allowFileAccess = false
        findViewById<WebView>(R.id.wb_Webview).settings.allowContentAccess = true
        findViewById<WebView>(R.id.wb_Webview).loadUrl(siteUrl)
        findViewById<WebView>(R.id.wb_Webview).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                // Social, messaging and contact links are handed to external apps
                if (url.contains("whatsapp") || url.contains("youtube")
                            || url.contains("instagram") || url.contains("facebook") || url.contains("twitter")
                            || url.contains("telegram") || url.contains("+90")
                            || url.contains("mailto:") || url.contains("tel:") || url.contains("ticimax")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing component and selector leaves the URI scheme and host as the only
                    // things that pick the receiving app.
                    intent.component = null
                    intent.selector = null
                    try {
                        // When no app can handle the link, the exception is swallowed and true is
                        // still returned, so the tap does nothing.
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    return true
                } else if(url.contains("pdf")){
                    findViewById<WebView>(R.id.wb_Webview).loadUrl("https://docs.google.com/gview?embedded=true&url=${Uri.encode(url)}")
                    findViewById<FrameLayout>(R.id.fl_data_loading).visibility = View.VISIBLE
                    return true
                } else if (BuildConfig.LOADING_BAR) {
                    // The overlay is hidden again by onPageFinished, so it only appears when this
                    // flag is set.
                    findViewById<FrameLayout>(R.id.fl_data_loading).visibility = View.VISIBLE
                }
                return false
            }


            // Runs after every completed load, including the PDF viewer page and SystemError.aspx.
            // Each javascript: URL runs in the current page, so these scripts work only if that
            // page defines jQuery's $. The menu and login scripts also need translateIt and
            // globalModel from the page.
            override fun onPageFinished(view: WebView?, url: String?) {

                if (BuildConfig.FOOTER_HIDE)
                    findViewById<WebView>(R.id.wb_Webview).loadUrl("javascript: var FooterHideJs = \$(document).ready(function () {\$('#footer').hide();});")
                // Appends a fixed bar of four links, each 25% wide, and every link carries
                // isAndroidDevice=1. The two strings below differ only in how the link colour
                // value is written.
                if (BuildConfig.SHOW_BOTTOM_MENU) {
                    if (BuildConfig.CUSTOM_BOTTOM_MENU_COLOR) {
                        findViewById<WebView>(R.id.wb_Webview).loadUrl("javascript: var BottomMenuJs = \$('body').append('<div style=\"float: left; width: 100%; position: fixed; bottom: 0; left: 0; right: 0; z-index:998; background: #fff;border-top: 1px solid #cecece;display: block;\"> <ul style=\"margin: 0;list-style: none;\"> <li class=\"homeC\" style=\"float: left;width: 25%;\"> <a href=\"/?isAndroidDevice=1\" style=\"float: left;width: 100%;text-align:center;font-size: 12px;padding: 5px 0;color: #000000;position: relative;height: 49px;\"><i class=\"fa fa-home\" style=\"display: block;margin: 0 auto 3px;font-size: 18px;\" ></i><span>'+translateIt(\"GlobalMasterPage_Anasayfa\")+'</span></a> </li> <li class=\"favoC\" style=\"float: left;width: 25%;\"> <a href=\"/Hesabim.aspx#/Favorilerim/?isAndroidDevice=1\" style=\"float: left;width: 100%;text-align:center;font-size: 12px;padding: 5px 0;color: #000000;position: relative;height: 49px;\" ><i class=\"fa fa-heart\" style=\"display: block;margin: 0 auto 3px;font-size: 18px;\" ></i><span>'+translateIt(\"Favorilerim_Baslik\")+'</span><div class=\"favNum\"></div></a> </li> <li class=\"cartC\" style=\"float: left;width: 25%;\"> <a href=\"/Sepetim.aspx?isAndroidDevice=1\" style=\"float: left;width: 100%;text-align:center;font-size: 12px;padding: 5px 0;color: #000000;position: relative;height: 49px;\" ><i class=\"fa fa-shopping-cart\" style=\"display: block;margin: 0 auto 3px;font-size: 18px;\" ></i><span>'+translateIt(\"GlobalMasterPage_Sepetim\")+'</span></a> </li> <li class=\"welcC\" style=\"float: left;width: 25%;\"> <a href=\"/UyeGiris.aspx?isAndroidDevice=1\"style=\"float: left;width: 100%;text-align:center;font-size: 12px;padding: 5px 0;color: #000000;position: relative;height: 49px;\"><i class=\"fa fa-user\" style=\"display: block;margin: 0 auto 3px;font-size: 18px;\"></i><span>'+translateIt(\"GlobalMasterPage_MobilUyeGirisi\")+'</span></a> </li> </ul> </div>')")
                    } else {
                        findViewById<WebView>(R.id.wb_Webview).loadUrl("javascript: var BottomMenuJs = \$('body').append('<div style=\"float: left; width: 100%; position: fixed; bottom: 0; left: 0; right: 0; z-index:998; background: #fff;border-top: 1px solid #cecece;display: block;\"> <ul style=\"margin: 0;list-style: none;\"> <li class=\"homeC\" style=\"float: left;width: 25%;\"> <a href=\"/?isAndroidDevice=1\" style=\"float: left;width: 100%;text-align:center;font-size: 12px;padding: 5px 0;color: #000;position: relative;height: 49px;\"><i class=\"fa fa-home\" style=\"display: block;margin: 0 auto 3px;font-size: 18px;\" ></i><span>'+translateIt(\"GlobalMasterPage_Anasayfa\")+'</span></a> </li> <li class=\"favoC\" style=\"float: left;width: 25%;\"> <a href=\"/Hesabim.aspx#/Favorilerim/?isAndroidDevice=1\" style=\"float: left;width: 100%;text-align:center;font-size: 12px;padding: 5px 0;color: #000;position: relative;height: 49px;\" ><i class=\"fa fa-heart\" style=\"display: block;margin: 0 auto 3px;font-size: 18px;\" ></i><span>'+translateIt(\"Favorilerim_Baslik\")+'</span><div class=\"favNum\"></div></a> </li> <li class=\"cartC\" style=\"float: left;width: 25%;\"> <a href=\"/Sepetim.aspx?isAndroidDevice=1\" style=\"float: left;width: 100%;text-align:center;font-size: 12px;padding: 5px 0;color: #000;position: relative;height: 49px;\" ><i class=\"fa fa-shopping-cart\" style=\"display: block;margin: 0 auto 3px;font-size: 18px;\" ></i><span>'+translateIt(\"GlobalMasterPage_Sepetim\")+'</span></a> </li> <li class=\"welcC\" style=\"float: left;width: 25%;\"> <a href=\"/UyeGiris.aspx?isAndroidDevice=1\"style=\"float: left;width: 100%;text-align:center;font-size: 12px;padding: 5px 0;color: #000;position: relative;height: 49px;\"><i class=\"fa fa-user\" style=\"display: block;margin: 0 auto 3px;font-size: 18px;\"></i><span>'+translateIt(\"GlobalMasterPage_MobilUyeGirisi\")+'</span></a> </li> </ul> </div>')")
                    }
                }
                if (BuildConfig.FACEBOOK_LOGIN_HIDE) {
                    // The first two scripts each hide the social login buttons plus one named
                    // container, and only when the page's globalModel.isAndroidDevice is truthy.
                    // The third script hides its element with no condition.
                    findViewById<WebView>(R.id.wb_Webview).loadUrl("javascript: var socialMediaLoginContainerHideJs = \$(document).ready(function() { if (globalModel.isAndroidDevice) { \$('.socialMediaLoginButtons, #divFacebookLoginContainer').hide();}});")
                    findViewById<WebView>(R.id.wb_Webview).loadUrl("javascript: var facebookLoginContainerHideJs = \$(document).ready(function() { if (globalModel.isAndroidDevice) { \$('.socialMediaLoginButtons, #divGoogleLoginContainer').hide();}});")
                    findViewById<WebView>(R.id.wb_Webview).loadUrl("javascript: var CookieNotifyJs = \$(document).ready(function () {\$('#cerekKullanimUyari').hide();});")
                }
                // Reloading siteUrl from the error page leaves the overlay visible until the
                // reloaded page finishes.
                if (url!!.contains("SystemError.aspx"))
                    findViewById<WebView>(R.id.wb_Webview).loadUrl(siteUrl)
                else{
                    // After a 100 ms delay on the main thread the overlay is hidden, so it
                    // disappears shortly after the page completes.
                    val handler = Handler()
                    handler.postDelayed({
                        findViewById<FrameLayout>(R.id.fl_data_loading).visibility = View.GONE
                    }, 100)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Steps back through pages loaded in the WebView, and only leaves the activity once there
        // is no history left.
        if (findViewById<WebView>(R.id.wb_Webview).canGoBack())
            findViewById<WebView>(R.id.wb_Webview).goBack()
        else
            super.onBackPressed()
    }

    fun oneSignalSettings() {
        // Assigned right before setAppId reads it. Like siteUrl, it is lateinit and holds no value
        // until this method runs.
        ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
        // Sends verbose output to logcat and shows no on-screen log alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this)
        OneSignal.setAppId(ONESIGNAL_APP_ID)
    }
}

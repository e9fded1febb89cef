/*
 * Checks how MainActivity's WebView client routes links, handles finished and error pages, and
 * treats the back key. Robolectric builds the activity once per test instance, and the tests call
 * the client's callbacks directly. Results are read from the WebView shadow's recorded loads, the
 * activity shadow's started intents and the overlay's visibility.
 */
package com.example.webviewapp

import android.content.Intent
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

// Robolectric's WebView records its loads and runs no page: each test calls the client as the WebView would.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val startPage = "https://www.shop.example/?isAndroidDevice=1"
    /**
     * setup() runs create, start and resume, so the start page load and the client are already in
     * place when the fields below read them.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = activity.findViewById<WebView>(R.id.wb_Webview)
    private val overlay = activity.findViewById<FrameLayout>(R.id.fl_data_loading)
    private val client = shadowOf(webView).webViewClient

    /**
     * Hiding the overlay first means a later VISIBLE assertion shows that the client itself raised
     * it.
     */
    private fun hideOverlay() {
        overlay.visibility = View.GONE
    }

    @Test
    fun startOpensTheStartPage() {
        println("MainActivity shows: " + shadowOf(webView).lastLoadedUrl)
        assertEquals(startPage, shadowOf(webView).lastLoadedUrl)
        val settings = webView.settings
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled && settings.loadWithOverviewMode)
        assertFalse(settings.allowFileAccess)
        assertTrue(settings.allowContentAccess)
    }

    @Test
    fun outsideLinkGoesToAnotherApp() {
        val url = "https://api.whatsapp.com/send?phone=905551112233"
        assertTrue(client.shouldOverrideUrlLoading(webView, url))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
        // The last load is still the start page, so the outside link was not also opened in place.
        assertEquals(startPage, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun outsideLinkThatNoAppTakesDoesNothing() {
        // With checkActivities(true), starting an intent that no activity resolves throws, so this
        // checks that the activity starts nothing and keeps running.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@shop.example"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(startPage, shadowOf(webView).lastLoadedUrl)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun pdfLinkOpensInTheViewer() {
        hideOverlay()
        val url = "https://www.shop.example/catalog.pdf"
        assertTrue(client.shouldOverrideUrlLoading(webView, url))
        // The PDF address is percent-encoded into the url parameter, with ':' becoming %3A and '/'
        // becoming %2F.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fwww.shop.example%2Fcatalog.pdf", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    @Test
    fun otherLinkLoadsInTheWebViewUnderTheOverlay() {
        hideOverlay()
        // A false return lets the WebView load the link itself, with the overlay shown over it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.shop.example/Sepetim.aspx"))
        assertEquals(View.VISIBLE, overlay.visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun finishedPageHidesTheOverlayAndHidesTheFooter() {
        client.onPageFinished(webView, startPage)
        // The footer script is loaded as a URL, so its text shows up in lastLoadedUrl.
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("\$('#footer').hide()"))
        // After 99 ms the overlay is still up, and one more ms hides it, which pins the hide delay
        // at 100 ms.
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(99))
        assertEquals(View.VISIBLE, overlay.visibility)
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(1))
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun errorPageReloadsTheStartPageAndKeepsTheOverlay() {
        // Loading the error page first makes it the current page before the callback reports it
        // finished.
        webView.loadUrl("https://www.shop.example/SystemError.aspx")
        client.onPageFinished(webView, "https://www.shop.example/SystemError.aspx")
        assertEquals(startPage, shadowOf(webView).lastLoadedUrl)
        // After a full second the overlay is still visible, so an error page skips the delayed
        // hide.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    @Test
    fun backGoesBackInTheHistory() {
        // Two history entries let the WebView go back, so the back press calls goBack once instead
        // of finishing.
        shadowOf(webView).pushEntryToHistory(startPage)
        shadowOf(webView).pushEntryToHistory("https://www.shop.example/Sepetim.aspx")
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backWithNoHistoryClosesTheScreen() {
        activity.onBackPressed()
        assertEquals(0, shadowOf(webView).goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pushIsRegisteredWithTheAppId() {
        // Passes only if setup wrote a VERBOSE log entry containing the app id string.
        assertTrue(ShadowLog.getLogs().any { it.type == Log.VERBOSE && it.msg.contains("YOUR_ONESIGNAL_APP_ID") })
    }
}

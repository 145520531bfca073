package app.web

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.article.ArticleDetailListener
import app.offer.PipaTemplateDialogFragment
import app.pipa.state.PaywallListener
import app.pipa.state.PipaActionPayload
import app.pipa.state.StickyActionConfig
import com.google.gson.Gson

/**
 * Shows the template of a show-template pipa action. A screen with its own template web view
 * shows the payload's html there, inside [templateView] when it has one; otherwise, and for a
 * template that must be fetched by id, PipaTemplateDialogFragment shows it over [activity], its
 * buttons answered by [callback]. The screen ([owner]) and its paywall listener are handed over
 * by the callers; showing reads neither.
 */
object ReflectionProxy {
    @JvmStatic
    fun showTemplate(
        activity: FragmentActivity?,
        callback: StickyActionConfig?,
        templateView: View?,
        webView: WebView?,
        payload: PipaActionPayload?,
        owner: Any?,
        listener: PaywallListener?,
    ) {
        if (payload == null) return
        if (webView != null && !TextUtils.isEmpty(payload.html)) {
            templateView?.visibility = View.VISIBLE
            webView.visibility = View.VISIBLE
            webView.loadDataWithBaseURL("https://templates.example/", payload.html, "text/html", null, null)
            return
        }
        if (activity == null) return
        val dialog = PipaTemplateDialogFragment()
        dialog.presenter = callback as? ArticleDetailListener
        val arguments = Bundle()
        arguments.putString("parameter", Gson().toJson(payload))
        dialog.arguments = arguments
        dialog.show(activity.supportFragmentManager, "fragment_pipa_template")
    }
}

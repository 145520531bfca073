/*
 * Runs the click work for one kind: target and payload are cast to the types that kind expects, v
 * is the clicked view, a kind outside 1 to 17 returns null, and a target or payload of another
 * type throws ClassCastException. Kinds 1 to 5 call methods of card and in-app message views by
 * name through LibraryAccess. Kinds 6 to 8 dismiss a Snackbar, and kinds 9 and 17 open a dialog
 * fragment under one tag. The other kinds pass a clicked item or a switch state on to an adapter
 * callback or a view model. The function keeps no state of its own.
 */
package magazine

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.widget.SwitchCompat
import com.braze.models.cards.CaptionedImageCard
import com.braze.models.cards.ImageOnlyCard
import com.braze.models.cards.ShortNewsCard
import com.braze.models.cards.TextAnnouncementCard
import com.braze.ui.inappmessage.views.InAppMessageFullView
import com.braze.ui.widget.CaptionedImageCardView
import com.braze.ui.widget.ImageOnlyCardView
import com.braze.ui.widget.ShortNewsCardView
import com.braze.ui.widget.TextAnnouncementCardView
import com.google.android.material.snackbar.Snackbar
import com.lansano.otpublishers.headless.UI.adapter.a0_2
import com.lansano.otpublishers.headless.UI.adapter.b0_2
import com.lansano.otpublishers.headless.UI.adapter.d0_2
import com.lansano.otpublishers.headless.UI.adapter.j0_2
import com.lansano.otpublishers.headless.UI.fragment.g0_2
import com.lansano.otpublishers.headless.UI.fragment.w_2
import app.consent.SubGroupDetailsFactory
import org.json.JSONArray
import org.json.JSONObject
import app.util.LibraryAccess

// Kinds 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 of ClickDispatcher: second copies of Braze UI, Material Snackbar and consent SDK code that the library on the class path holds; no app code creates these kinds. Kept outside the build for good (README).
private fun libraryCopies(kind: Int, target: Any, payload: Any, v: View): Any? = when (kind) {
            // Each '$' in the method names is escaped so Kotlin reads it as a plain character, not
            // a string template; kind 1 passes the target again as the first argument, ahead of
            // the payload view and the clicked view.
            1 -> LibraryAccess.call<Unit>(target as InAppMessageFullView, "resetMessageMargins\$lambda\$3\$lambda\$2", target, payload as View, v)
            2 -> LibraryAccess.call<Unit>(target as CaptionedImageCardView, "lambda\$onSetCard\$0", payload as CaptionedImageCard, v)
            3 -> LibraryAccess.call<Unit>(target as ImageOnlyCardView, "lambda\$onSetCard\$0", payload as ImageOnlyCard, v)
            4 -> LibraryAccess.call<Unit>(target as ShortNewsCardView, "lambda\$onSetCard\$0", payload as ShortNewsCard, v)
            5 -> LibraryAccess.call<Unit>(target as TextAnnouncementCardView, "lambda\$onSetCard\$0", payload as TextAnnouncementCard, v)
            6 -> {
                val bar = target as Snackbar
                val action = payload as View.OnClickListener
                // The payload listener runs first and the bar is dismissed after it, so the
                // listener runs while the Snackbar is still shown.
                action.onClick(v)
                bar.dismiss()
            }
            7 -> {
                // Kinds 7 and 8 do the same for two target types: they dismiss the Snackbar
                // payload, then set the target's a to true if it is still false.
                val item = target as com.lansano.otpublishers.headless.Internal.syncnotif.c_2
                (payload as Snackbar).dismiss()
                if (!item.a) item.a = true
            }
            8 -> {
                val item = target as com.lansano.otpublishers.headless.Internal.syncnotif.f_2
                (payload as Snackbar).dismiss()
                if (!item.a) item.a = true
            }
            9 -> {
                val holder = target as com.lansano.otpublishers.headless.UI.adapter.i_2
                val data = payload as JSONObject
                val fragment = com.lansano.otpublishers.headless.UI.fragment.n_2()
                val args = Bundle()
                // The same tag is stored in the arguments under "string" and used again as the
                // fragment manager tag in show.
                args.putString("string", "OT_IAB_ILLUSTRATION_DETAILS_TAG")
                fragment.arguments = args
                fragment.B = holder.a
                fragment.F = data
                fragment.w = holder.h
                if (!fragment.isAdded) {
                    // holder.i must be a FragmentActivity; any other type throws
                    // ClassCastException here, after the fragment is already set up.
                    val fm = (holder.i as FragmentActivity).supportFragmentManager
                    fragment.show(fm, "OT_IAB_ILLUSTRATION_DETAILS_TAG")
                }
            }
            10 -> {
                val holder = target as b0_2
                val item = payload as a0_2
                // Keeps one checked item: the control held in holder.d is unchecked, the clicked
                // item's b is checked and becomes holder.d; on the first click holder.d is null
                // and the safe call skips the uncheck.
                holder.d?.isChecked = false
                item.b.isChecked = true
                holder.d = item.b
            }
            11 -> {
                val adapter = target as d0_2
                val item = payload as com.lansano.otpublishers.headless.UI.DataModels.j_2
                // Kinds 11 to 13 differ only in the target type and in which callback property (e
                // or f) receives the item's a.
                adapter.e.invoke(item.a)
            }
            12 -> {
                val adapter = target as j0_2
                val item = payload as com.lansano.otpublishers.headless.UI.DataModels.j_2
                adapter.f.invoke(item.a)
            }
            13 -> {
                val adapter = target as com.lansano.otpublishers.headless.UI.adapter.l0_2
                val item = payload as com.lansano.otpublishers.headless.UI.DataModels.j_2
                adapter.e.invoke(item.a)
            }
            14 -> {
                val fragment = target as com.lansano.otpublishers.headless.UI.fragment.l
                val property = payload as com.lansano.otpublishers.headless.UI.UIProperty.f_2
                // requireContext throws IllegalStateException when the fragment is not attached;
                // property.l.d is cast to a nullable String, so a null value is passed through as
                // it is.
                com.lansano.otpublishers.headless.Internal.a_2.f(fragment.requireContext(), property.l.d as String?)
            }
            15 -> {
                val fragment = target as w_2
                val holder = payload as com.lansano.otpublishers.headless.databinding.ItemEdsLatestNewsItemV2Binding
                val on = (holder.g as SwitchCompat).isChecked
                val vm = fragment.r.value as com.lansano.otpublishers.headless.UI.viewmodel.d_2
                val ids = vm.n
                // Both collections are cleared before they are filled, so they hold only the
                // entries from this click.
                ids.clear()
                val groups = vm.o
                groups.clear()
                // Each entry adds its a to ids, and when vm.l.f returns a non-null key for it,
                // groups maps that key to the id list.
                for (item in com.bumptech.glide.c_2.g(vm.r) as Iterable<com.lansano.otpublishers.headless.UI.DataModels.g_2>) {
                    ids.add(item.a)
                    val key = vm.l.f(item.a)
                    if (key != null) {
                        groups[key] = ids
                    }
                }
                val sdk = vm.d
                // The consent update is sent only when vm.d is non-null, for example ids ["x",
                // "y"] go as a two-element JSONArray with the switch state; vm.f() runs in both
                // cases.
                if (sdk != null) {
                    val array = JSONArray()
                    for (id in ids) {
                        array.put(id as String)
                    }
                    sdk.updateAllSDKConsentStatus(array, on)
                }
                vm.f()
            }
            16 -> {
                val fragment = target as g0_2
                val holder = payload as com.lansano.otpublishers.headless.databinding.h_2
                val on = holder.b.isChecked
                val vm = fragment.r.value as com.lansano.otpublishers.headless.UI.viewmodel.e_2
                // If vm.f is null the safe call skips the vendor update, but vm.i() below still
                // runs.
                vm.f?.updateAllVendorsConsentLocal(com.bumptech.glide.c_2.g(vm.j) as String, on)
                vm.i()
            }
            17 -> {
                val holder = target as com.lansano.otpublishers.headless.cmp.ui.mobile.adapters.f_2
                val data = payload as JSONObject
                // Unlike kind 9, a holder.b that is not a FragmentActivity is skipped by the safe
                // cast, and nothing is shown.
                val fragment = SubGroupDetailsFactory.create(holder.c, data, holder.d)
                fragment.w = holder.e
                if (!fragment.isAdded) {
                    val activity = holder.b as? FragmentActivity
                    if (activity != null) {
                        fragment.show(activity.supportFragmentManager, "OT_IAB_ILLUSTRATION_DETAILS_TAG")
                    }
                }
            }
            else -> null
        }

// Members of app.lib.ApkLibraries that copy library code and that nothing in the app reaches: the
// consent SDK's vendor list fragment factory (createVendorListFragment), Play Billing's internal
// function (apply), and the identity time adjuster, list factory, item-range callback and
// signature reader (convert, create, onItemRangeChanged, getSignatures), with the interfaces they
// implemented (TimeAdjuster, ObjectFactory, ValueFunction, SignatureReader, VersionChecker,
// RangeCallback, over ObservableItems), which exist nowhere in this app; the app creates
// ApkLibraries only as a page transformer (kind 15), a browser listener (23) and a product
// details consumer. Second copies of code that the libraries hold (the consent SDK's, its
// stand-in). Kept outside the build for good (README).
// Former supertypes: TimeAdjuster, ObjectFactory, ValueFunction, SignatureReader, VersionChecker, RangeCallback
package app.lib

import app.factory.ObjectFactory
import app.function.ValueFunction
import app.holder.RangeCallback
import app.signing.SignatureReader
import app.time.TimeAdjuster
import app.versions.VersionChecker
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import androidx.core.os.bundleOf
import app.list.ObservableItems
import com.google.android.gms.internal.play_billing.zzlk
import com.lansano.otpublishers.headless.Internal.Event.a_2
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.UI.fragment.g0_2

// ApkLibraries' members:
        /**
         * Creates the vendor list fragment.
         */
        @JvmStatic
        fun createVendorListFragment(
            otUiEventListener: a_2?,
            otConfiguration: OTConfiguration?
        ): g0_2 {
            // The tag is passed to the fragment in its arguments bundle, so it is restored along
            // with the fragment.
            val args = bundleOf("FRAGMENT_TAG" to "OT_VENDOR_LIST")
            val iabCountryListFragment: g0_2 = g0_2()
            iabCountryListFragment.setArguments(args)
            iabCountryListFragment.s = otUiEventListener
            iabCountryListFragment.t = otConfiguration
            return iabCountryListFragment
        }

    override fun apply(t: Any): Any {
        return (t as zzlk).zzh()
    }

    override fun convert(cacheTime: Long): Long {
        return cacheTime
    }

    override fun create(): Any = ArrayList<Any>()

    fun onItemRangeChanged(source: ObservableItems, start: Int, count: Int) {

    }

    /**
     * Throws NameNotFoundException when pkgName is not installed.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, pkgName: String): Array<Signature>? {
        val packageInfo: PackageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)
        return packageInfo.signatures
    }

package app.lib

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.view.View
import app.aztec.AztecWriter
import app.barcode.BarcodeWriter
import app.billing.MapConsumer
import app.bundles.BundleUtils
import app.datamatrix.DataMatrixWriter
import app.dispatch2.DatabaseHelper
import app.dispatch3.MultiWrapper
import app.dispatch3.SettingsStore
import app.encoding.EncodeException
import app.enums.EnumOrdinals
import app.factory.ObjectFactory
import app.function.ValueFunction
import app.holder.RangeCallback
import app.list.ObservableItems
import app.logging.LibLog
import app.matrix.BitMatrix
import app.modules.SelectionResult
import app.modules.VersionPolicy
import app.oned.CodabarWriter
import app.oned.OneDimensionalWriter
import app.oned.UpcEanWriter
import app.pager.PageTransformer
import app.signing.SignatureReader
import app.text.StringFormat
import app.time.TimeAdjuster
import app.versions.ModuleVersions
import app.versions.VersionChecker
import com.google.android.gms.internal.play_billing.zzlk
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import com.lansano.otpublishers.headless.Internal.Event.a_2
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.UI.fragment.g0_2
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.EnumMap
import java.util.HashSet
import java.util.TreeSet
import java.util.concurrent.ConcurrentSkipListMap
import java.util.regex.Pattern
import java.util.zip.ZipFile

/**
 * One class implements many single-method interfaces; only construct() reads `kind`, and every
 * other override behaves the same whatever `kind` holds.
 */
open class ApkLibraries(@JvmField val kind: Int) : TimeAdjuster, VersionPolicy, ObjectFactory, ObjectConstructor<Any>, ValueFunction, PageTransformer, SignatureReader, VersionChecker, RangeCallback, MapConsumer, BarcodeWriter {

    companion object {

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
            val args = BundleUtils.bundleOf("FRAGMENT_TAG" to "OT_VENDOR_LIST")
            val iabCountryListFragment: g0_2 = g0_2()
            iabCountryListFragment.setArguments(args)
            iabCountryListFragment.s = otUiEventListener
            iabCountryListFragment.t = otConfiguration
            return iabCountryListFragment
        }

        /**
         * Extracts the APK paths that this app uses.
         *
         * @return An array, of at minimum length 1. The 0th element is the "primary"
         * APK file.
         */
        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            val appInfo: ApplicationInfo = context.getApplicationInfo()
            val splitPaths = appInfo.splitSourceDirs

            // With split APKs the result is the primary APK first, then each split in platform
            // order; otherwise it is just the primary APK.
            return if (splitPaths != null && splitPaths.isNotEmpty()) {
                val allPaths = arrayOfNulls<String>(splitPaths.size + 1)
                allPaths[0] = appInfo.sourceDir
                System.arraycopy(splitPaths, 0, allPaths, 1, splitPaths.size)
                // Every slot is filled (index 0 from sourceDir, the rest from splitPaths), which
                // is what this cast relies on.
                allPaths as Array<String>
            } else {
                arrayOf(appInfo.sourceDir)
            }
        }

        /**
         * Looks up lib/<abi>/<libName> in each APK in getApkPaths order, trying ABIs in the order
         * given. The first hit wins. Its ZipFile is returned open in `first` with the entry in
         * `second`, and the caller must close it. Returns null if no APK holds the library.
         */
        @JvmStatic
        fun findNativeLibrary(
            context: Context,
            abis: Array<String>,
            libName: String,
        ): DatabaseHelper? {
            // Check each APK path for the library.
            for (path in getApkPaths(context)) {
                var zipfile: ZipFile? = null

                // Retry a few times to counter transient issues with ZipFile.
                for (i in 0 .. 4) {
                    try {
                        zipfile = ZipFile(File(path), ZipFile.OPEN_READ)
                    } catch ( e: IOException) {
                        continue
                    }
                    break
                }

                if (zipfile == null) {
                    // couldn't open file
                    continue
                }

                // Again, handle transient failures.
                for (j in 0..4) {
                    for (abi in abis) {
                        val libPath = "lib" + File.separatorChar +
                                abi + File.separatorChar + libName
                        LibLog.debug("Looking for %s in APK %s...", libPath, path)
                        val entry = zipfile.getEntry(libPath)

                        if (entry != null) {
                            val results = DatabaseHelper(22, false)
                            results.first = zipfile
                            results.second = entry

                            // The ZipFile stays open for the caller.

                            return results
                        }
                    }
                }

                // Reached only when no ABI matched in this APK, so this archive is not handed to
                // anyone and is closed here.
                try {
                    zipfile.close()
                } catch (e: IOException) {
                    // nop
                }
            }

            return null
        }

        /**
         * Iterates through all of the ZipEntries in the APKs and returns a deduped set
         * of all ABIs that are supported.
         */
        @JvmStatic
        fun listNativeLibraryAbis(context: Context, libName: String): Array<String> {
            // Matches lib/<abi>/<libName>, and group 1 captures the ABI segment, which cannot
            // contain a separator. For example "lib/arm64-v8a/libfoo.so" yields "arm64-v8a". A
            // single matcher is reset for each entry name.
            val matcher = Pattern
                .compile(
                    "lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" +
                            File.separatorChar + libName
                ).matcher(
                    ""
                )

            // A set, so an ABI found in several APKs is listed once; the order of the returned
            // array is not defined.
            val libAbis = HashSet<String>()

            // Check each APK path for the library.
            for (path in getApkPaths(context)) {
                // An APK that cannot be opened is skipped at once, with no retry.
                val zipfile: ZipFile = try {
                    ZipFile(File(path), ZipFile.OPEN_READ)
                } catch ( e: IOException) {
                    continue
                }

                val entries = zipfile.entries()
                while (entries.hasMoreElements()) {
                    val zipEntry = entries.nextElement()
                    val zipEntryName = zipEntry.getName()
                    matcher.reset(zipEntryName)
                    if (matcher.matches()) {
                        libAbis.add(matcher.group(1))
                    }
                }
                closeQuietly(zipfile)
            }

            return libAbis.toTypedArray()
        }

        /**
         * Closes the given `Closeable` and swallows any `IOException` that
         * may occur.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch ( ignored: IOException) {
                // nop
            }
        }


    }

    override fun apply(t: Any): Any {
        return (t as zzlk).zzh()
    }

    override fun convert(cacheTime: Long): Long {
        return cacheTime
    }

    override fun create(): Any = ArrayList<Any>()

    override fun accept2(code: Int, map: Map<Any?, Any?>?) {
    }

    fun onItemRangeChanged(source: ObservableItems, start: Int, count: Int) {

    }

    /**
     * position 0 is the centred page. Shifting by -width*position cancels the pager's own scroll,
     * so pages stay in place and cross-fade. At position 0.5 on a 200px view: translationX -100,
     * alpha 0.5.
     */
    override fun transformPage(view: View, position: Float) {
        val scrollXOffset: Float = view.width * -position
        view.translationX = scrollXOffset
        val alpha: Float = 1f - Math.abs(position)
        view.alpha = alpha
    }

    /**
     * The remote version takes precedence. Nonzero remote gives selection 1 and the local version
     * is never queried. Otherwise nonzero local gives -1. With both zero, selection keeps its
     * default.
     */
    override fun selectModule(context: Context, appName: String, value: ModuleVersions): SelectionResult {
        val result = SelectionResult()
        result.remoteVersion = value.getRemoteVersion(context, appName, true)
        if (result.remoteVersion != 0) {
            result.selection = 1
            return result
        }
        result.localVersion = value.getLocalVersion(context, appName)
        if (result.localVersion != 0) {
            result.selection = -1
        }
        return result
    }

    @Throws(EncodeException::class)
    override fun encode(
        contents: String?,
        format: Int,
        width: Int,
        height: Int,
        hints: EnumMap<*, *>?,
    ): BitMatrix {
        // Chooses the writer by the format's ordinal; any ordinal not listed throws
        // IllegalArgumentException.
        val writer: BarcodeWriter = when (EnumOrdinals.ordinal(format)) {
            6 -> UpcEanWriter(1)
            8 -> OneDimensionalWriter(0)
            15 -> UpcEanWriter(2)
            7 -> UpcEanWriter(0)
            2 -> OneDimensionalWriter(2)
            4 -> OneDimensionalWriter(1)
            0 -> AztecWriter()
            3 -> OneDimensionalWriter(3)
            5 -> DataMatrixWriter(4)
            1 -> CodabarWriter()
            11 -> SettingsStore(14)
            10 -> SettingsStore(12)
            14 -> MultiWrapper(1)
            else -> throw IllegalArgumentException(
                "No encoder available for format ${StringFormat.formatName(format)}"
            )
        }
        // The chosen writer receives exactly the caller's arguments, including format.
        return writer.encode(contents, format, width, height, hints)
    }

    /**
     * kind 9 gives a sorted set, kind 10 a concurrent sorted map, and any other kind a
     * LinkedTreeMap.
     */
    override fun construct(): Any {
        return when (kind) {
            9 -> TreeSet<Any>()
            10 -> ConcurrentSkipListMap<Any, Any>()
            else -> LinkedTreeMap<Any, Any>(true)
        }
    }

    /**
     * Throws NameNotFoundException when pkgName is not installed.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, pkgName: String): Array<Signature>? {
        val packageInfo: PackageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)
        return packageInfo.signatures
    }
}

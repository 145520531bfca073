/*
 * Bundles unrelated callbacks in one class, with the kind field choosing behaviour where needed.
 * The companion helpers list the app's base and split APK paths. They also search those APKs as
 * zip archives for a native library under lib/<abi>/<name>, and collect which ABI directories hold
 * it. The instance members implement a page transform that fades pages in place, a module version
 * policy that prefers a remote version over a local one, a barcode writer that dispatches on
 * BarcodeFormat to a zxing writer, and a Gson object constructor whose collection type depends on
 * kind. findNativeLibrary leaves the found ZipFile open, so its caller must close it.
 */
package app.lib

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import com.google.zxing.aztec.AztecWriter
import com.google.zxing.Writer as BarcodeWriter
import app.billing.MapConsumer
import com.google.zxing.datamatrix.DataMatrixWriter
import app.dispatch2.DatabaseHelper
import app.dispatch3.MultiWrapper
import com.google.zxing.WriterException as EncodeException
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import app.logging.LibLog
import com.google.zxing.common.BitMatrix
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy
import com.google.zxing.oned.CodaBarWriter as CodabarWriter
import com.google.zxing.oned.Code128Writer
import com.google.zxing.oned.Code39Writer
import com.google.zxing.oned.Code93Writer
import com.google.zxing.oned.ITFWriter
import com.google.zxing.oned.EAN13Writer
import com.google.zxing.oned.EAN8Writer
import com.google.zxing.oned.UPCEWriter
import com.google.zxing.pdf417.PDF417Writer
import com.google.zxing.qrcode.QRCodeWriter
import androidx.viewpager2.widget.ViewPager2.PageTransformer
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.IVersions as ModuleVersions
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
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
 * kind is fixed at construction and is read only by construct; every other member behaves the same
 * for any kind.
 */
open class ApkLibraries(@JvmField val kind: Int) : VersionPolicy, ObjectConstructor<Any>, PageTransformer, MapConsumer, BarcodeWriter {

    companion object {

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

            // A null or an empty splitSourceDirs both mean a single base APK, so the result always
            // has at least one element.
            return if (splitPaths != null && splitPaths.isNotEmpty()) {
                val allPaths = arrayOfNulls<String>(splitPaths.size + 1)
                allPaths[0] = appInfo.sourceDir
                System.arraycopy(splitPaths, 0, allPaths, 1, splitPaths.size)
                // The cast holds because every slot is filled: slot 0 gets sourceDir and the copy
                // fills slots 1 through size, so two splits give an array of length 3.
                allPaths as Array<String>
            } else {
                arrayOf(appInfo.sourceDir)
            }
        }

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
                        // With '/' as separator, abi x86 and libName libz.so give lib/x86/libz.so.
                        val libPath = "lib" + File.separatorChar +
                                abi + File.separatorChar + libName
                        LibLog.debug("Looking for %s in APK %s...", libPath, path)
                        val entry = zipfile.getEntry(libPath)

                        if (entry != null) {
                            // The holder carries the open archive in first and the matching entry
                            // in second, so the caller can read the entry and is then responsible
                            // for closing the archive.
                            val results = DatabaseHelper(22, false)
                            results.first = zipfile
                            results.second = entry

                            // The ZipFile stays open for the caller.

                            return results
                        }
                    }
                }

                // Only reached when no ABI matched, so the archive is closed before the next path
                // is tried.
                try {
                    zipfile.close()
                } catch (e: IOException) {
                    // nop
                }
            }

            // Null means no APK could be opened or none held the library under any of the given
            // ABIs.
            return null
        }

        /**
         * Iterates through all of the ZipEntries in the APKs and returns a deduped set
         * of all ABIs that are supported.
         */
        @JvmStatic
        fun listNativeLibraryAbis(context: Context, libName: String): Array<String> {
            // The group captures the single path segment between lib/ and /libName; the matcher is
            // built once on an empty string and reset for each entry name.
            val matcher = Pattern
                .compile(
                    "lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" +
                            File.separatorChar + libName
                ).matcher(
                    ""
                )

            // A set, so an ABI found in several APKs is reported once; the returned array has no
            // defined order and is empty when nothing matched.
            val libAbis = HashSet<String>()

            // Check each APK path for the library.
            for (path in getApkPaths(context)) {
                // An APK that fails to open is skipped without retry, unlike in findNativeLibrary.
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

    override fun accept2(code: Int, map: Map<Any?, Any?>?) {
    }

    override fun transformPage(view: View, position: Float) {
        // Shifting the page back by its own offset cancels the pager's slide, so pages stay in
        // place and fade: with width 400 and position 0.25, translationX is -100 and alpha is
        // 0.75.
        val scrollXOffset: Float = view.width * -position
        view.translationX = scrollXOffset
        val alpha: Float = 1f - Math.abs(position)
        view.alpha = alpha
    }

    override fun selectModule(context: Context, appName: String, value: ModuleVersions): SelectionResult {
        val result = SelectionResult()
        // The remote version is asked for first; any nonzero value selects it with selection 1,
        // and the local version is then never queried.
        result.remoteVersion = value.zza(context, appName, true)
        if (result.remoteVersion != 0) {
            result.selection = 1
            return result
        }
        result.localVersion = value.zzb(context, appName)
        // The local version is read only when the remote one is 0; a nonzero value gives selection
        // -1, otherwise selection keeps its initial value.
        if (result.localVersion != 0) {
            result.selection = -1
        }
        return result
    }

    @Throws(EncodeException::class)
    override fun encode(
        contents: String?,
        format: BarcodeFormat,
        width: Int,
        height: Int,
        hints: Map<EncodeHintType, *>?,
    ): BitMatrix {
        // Cases match BarcodeFormat ordinals in the enum's declaration order, so 11 is QR_CODE and
        // 14 (UPC_A) goes to MultiWrapper(1). Formats without a case, such as MAXICODE at 9, throw
        // IllegalArgumentException.
        val writer: BarcodeWriter = when (format.ordinal) {
            6 -> EAN8Writer()
            8 -> ITFWriter()
            15 -> UPCEWriter()
            7 -> EAN13Writer()
            2 -> Code39Writer()
            4 -> Code128Writer()
            0 -> AztecWriter()
            3 -> Code93Writer()
            5 -> DataMatrixWriter()
            1 -> CodabarWriter()
            11 -> QRCodeWriter()
            10 -> PDF417Writer()
            14 -> MultiWrapper(1)
            else -> throw IllegalArgumentException(
                "No encoder available for format $format"
            )
        }
        // The chosen writer receives the same arguments, so its own validation and any
        // WriterException reach the caller unchanged.
        return writer.encode(contents, format, width, height, hints)
    }

    /** As the five-argument encode, without hints. */
    override fun encode(contents: String?, format: BarcodeFormat, width: Int, height: Int): BitMatrix =
        encode(contents, format, width, height, null)

    override fun construct(): Any {
        // kind 9 gives a TreeSet, 10 a ConcurrentSkipListMap, and any other value a LinkedTreeMap
        // built with true.
        return when (kind) {
            9 -> TreeSet<Any>()
            10 -> ConcurrentSkipListMap<Any, Any>()
            else -> LinkedTreeMap<Any, Any>(true)
        }
    }
}

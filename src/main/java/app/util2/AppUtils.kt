/*
 * Helpers for an Android app: text formatting of counts, sizes, durations and times; theme and
 * user-agent strings; device and network checks; share and view intents; WebView and input-field
 * setup. Almost every method stands alone, reads system services or the clock, and returns a value
 * or changes the view passed in. The only shared state is the cached user-agent string, which is
 * built on the first call and reused for the rest of the process. The formatting methods build new
 * formatters on each call, so callers on any thread share nothing.
 */
package app.util2

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.os.SystemClock
import android.os.storage.StorageManager
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat
import app.dispatch2.HtmlUtils
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import util.Logger2
import app.telephony.ReflectionProxy
import app.textformat.DeviceUtils
import com.google.android.material.textfield.TextInputLayout
import com.lorlevex.news.R
import java.io.IOException
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.time.Duration.Companion.days

object AppUtils {
	@Volatile
	private var userAgent: String? = null

	/**
	 * Returns true only during one of two day ranges after first install, counted from the
	 * package's firstInstallTime. Window 0 covers day 1 to day 2 and window 1 covers day 3 to day
	 * 4, both ends included. For example, 30 hours after install, window 0 is true and window 1 is
	 * false. Any other window value, or any time past day 4, returns false.
	 */
	fun isWithinInstallWindow(activity: FragmentActivity, window: Int): Boolean {
		val packageManager = activity.packageManager
		val packageName = activity.packageName

		// Load package info (with flags on API 33+)
		val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
		} else {
			@Suppress("DEPRECATION")
			packageManager.getPackageInfo(packageName, 0)
		}

		// First install time in ms
		val installTime = packageInfo.firstInstallTime

		// Current system time in ms
		val currentTime = System.currentTimeMillis()

		// 4 days in ms
		val fourDaysMs = 4.days.inWholeMilliseconds

		// If we’re past installTime + 4 days, do nothing
		if (currentTime > installTime + fourDaysMs) {
			return false
		}

		// Window boundaries
		return when (window) {
			0 -> {
				val oneDayAfter = installTime + 1.days.inWholeMilliseconds
				val twoDaysAfter = installTime + 2.days.inWholeMilliseconds
				val now0 = System.currentTimeMillis()
				now0 in oneDayAfter..twoDaysAfter
			}
			1 -> {
				val threeDaysAfter = installTime + 3.days.inWholeMilliseconds
				val fourDaysAfter = installTime + 4.days.inWholeMilliseconds
				val now1 = System.currentTimeMillis()
				now1 in threeDaysAfter..fourDaysAfter
			}
			else -> false
		}
	}

	/**
	 * Changes the hint and box colours only when a context is given and the colour list resolves.
	 * The helper text's visibility follows isError in every case. A null textResId shows the view
	 * with whatever text it already holds.
	 */
	fun setInputErrorState(context: Context?, isError: Boolean, toShowLayout: TextInputLayout, toShowTextView: TextView, textResId: Int?) {
		val colorStateListId =
			if (isError) R.color.text_input_layout_error_selector else R.color.text_input_layout_selector
		val colorStateList = context?.let {
			ContextCompat.getColorStateList(it, colorStateListId)
		}
		if (colorStateList != null) {
			toShowLayout.defaultHintTextColor = colorStateList
			toShowLayout.setBoxStrokeColorStateList(colorStateList)
			toShowLayout.setHintTextColor(colorStateList)
		}
		if (isError) {
			toShowTextView.visibility = View.VISIBLE
			textResId?.let { toShowTextView.setText(it) }
		} else {
			toShowTextView.visibility = View.GONE
		}
	}

	@JvmStatic
	fun createSpanRange(start: Int, length: Int, contentLength: Int): HtmlUtils {
		val end = start + length
		return when {
			start < 0 ->
				ErrorResult2("Start index cannot be negative.")

			length <= 0 ->
				ErrorResult2("Span length cannot be zero or negative.")

			end > contentLength ->
				ErrorResult2(
					"End index must be less than or equal to content length."
				)

			else ->
				SafeRange(start, end)
		}
	}

	/**
	 * Registers the channel only on API 26 and up, because older releases have no channel API. The
	 * name and description come from string resources, and the importance is default.
	 */
	fun createNotificationChannel2(context: Context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val name: CharSequence = context.getString(R.string.app_name)
			val description = context.getString(R.string.app_description)
			val importance = NotificationManager.IMPORTANCE_DEFAULT
			val channel = NotificationChannel("EET", name, importance)
			channel.setDescription(description)
			val notificationManager = context.getSystemService(NotificationManager::class.java)
			notificationManager.createNotificationChannel(channel)
		}
	}

	/**
	 * The input is whole seconds as text, which is scaled to milliseconds before becoming a
	 * Duration. For example, "3725" is 1 hour and 62 total minutes, so it gives "01 hr, 02 min".
	 * Input that is not numeric is logged and gives an empty string.
	 */
	fun formatAudioDuration(duration: String): String {
		var durationString = ""
		try {
			val durationInMilliseconds = java.time.Duration.ofMillis(duration.toLong() * 1000)
			val hours = durationInMilliseconds.toHours().toInt()

			val minutes = durationInMilliseconds.toMinutes().toInt() - hours * 60
			durationString = if (hours == 0) {
				String.format(Locale.getDefault(), "%02d min", minutes)
			} else {
				String.format(Locale.getDefault(), "%02d hr, %02d min", hours, minutes)
			}
		} catch (e: Exception) {
			Logger2.error("Utils", "Error in generate audio durationString: $e")
		}
		return durationString
	}

	/**
	 * Zero gives an empty string. The shorthand keeps one truncated decimal below ten of a unit
	 * and whole numbers above that. For example, 1999 gives "1.9K", 2000 gives "2.0K" and then
	 * "2K", and 25,000,000 gives "25M".
	 */
	fun formatCount(count: Long): String {
		if (count == 0L) return ""
		val df = DecimalFormat("0.0")
		df.setRoundingMode(RoundingMode.DOWN)
		val result: String = if (count < 1000) {
			count.toString()
		} else if (count < 1000000) {
			df.format(count / 1000f) + "K"
		} else if (count < 10000000) {
			df.format(count / 1000000f) + "M"
		} else if (count < 1000000000) {
			(count / 1000000).toString() + "M"
		} else if (count < 10000000000L) {
			df.format(count / 1000000000.0) + "B"
		} else {
			(count / 1000000000).toString() + "B"
		}
		// Drops the ".0" produced by round values, so exact thousands, millions and billions show
		// no decimal.
		if (result.contains(".0")) {
			return result.replace(".0", "")
		}
		return result
	}

    /**
     * Both arguments are in seconds. Output shows weeks with leftover days, or else whole days, or
     * else hours and minutes. For example, a gap of 864000 seconds is 10 days, which gives "1 W 3
     * D". A gap under one minute gives an empty string.
     */
    fun formatElapsedTime(startTimeSeconds: Long, endTimeSeconds: Long): String {
        val secondsInMinute = 60L
        val elapsedTimeSeconds = endTimeSeconds - startTimeSeconds

        val minutes = elapsedTimeSeconds / secondsInMinute
        val hours = minutes / 60
        val days = hours / 24
        val weeks = days / 7

        val formattedTime = StringBuilder()
        if (weeks >= 1) {
            formattedTime.append("$weeks W")
            val remainingDays = days % 7
            if (remainingDays > 0) {
                formattedTime.append(" $remainingDays D")
            }
        } else if (days >= 1) {
             formattedTime.append("$days Day")
        } else {
            val remainingMinutes = minutes % 60
            if (hours > 0) {
                formattedTime.append("$hours Hr ")
            }
            if (remainingMinutes > 0) {
                formattedTime.append("$remainingMinutes Min")
            }
        }

        return formattedTime.toString().trim()
    }

	/**
	 * Picks the largest unit whose value is strictly above 1 and prints two decimals. For example,
	 * 1536 gives "1.50 KB". Exactly 1024 stays "1024.00 Bytes" because the test is "greater than",
	 * not "greater than or equal".
	 */
	fun formatFileSize(size: Long): String {
		var hrSize: String
		val b = size.toDouble()
		val k = b / 1024.0
		val m = k / 1024.0
		val g = m / 1024.0
		val t = g / 1024.0
		val dec = DecimalFormat("0.00")
		if (t > 1) {
			hrSize = dec.format(t).plus(" TB")
		} else if (g > 1) {
			hrSize = dec.format(g).plus(" GB")
		} else if (m > 1) {
			hrSize = dec.format(m).plus(" MB")
		} else if (k > 1) {
			hrSize = dec.format(k).plus(" KB")
		} else {
			hrSize = dec.format(b).plus(" Bytes")
		}
		return hrSize
	}

	/**
	 * For example, 3900 seconds is 65 minutes, which gives "1 Hr 5 Min". Seconds under a full
	 * minute are dropped, so 59 gives an empty string.
	 */
	fun formatMinutes(seconds: Int): String {
		val secondsInMinute = 60
		val minutesInHour = 60
		val minutes = seconds / secondsInMinute
		val hours = minutes / minutesInHour
		val remainingMinutes = minutes % minutesInHour

		val formattedTime = StringBuilder()
		if (hours > 0) {
			formattedTime.append("$hours Hr ")
		}
		if (remainingMinutes > 0) {
			formattedTime.append("$remainingMinutes Min")
		}

		return formattedTime.toString().trim()
	}

	/**
	 * Returns the text from the first place the fixed marker appears up to the end. A null input,
	 * or one without the marker, gives an empty string.
	 */
	fun stripDomainPrefix(originalString: String?): String {
		return if (originalString != null && originalString.contains("samplenews")) {
			val startIndex = originalString.indexOf("samplenews")
			originalString.substring(startIndex)
		} else ""
	}

	/**
	 * Builds a multi-line report, joining entries with the caller's separator. A null separator is
	 * appended as the text "null". Lookups that fail are skipped or left blank, so one missing
	 * value does not stop the report.
	 */
	fun buildDeviceInfo(context: Context, separator: String?): String {
		val sb = StringBuilder()
		sb.append("Device Info").append("\nRELEASE: ")
		sb.append(Build.VERSION.RELEASE).append(separator).append("DEVICE: ")
		sb.append(Build.DEVICE).append(separator).append("MODEL: ")
		sb.append(Build.MODEL).append(separator).append("PRODUCT: ")
		sb.append(Build.PRODUCT).append(separator).append("BRAND: ")
		sb.append(Build.BRAND).append(separator).append("DISPLAY: ")
		sb.append(Build.DISPLAY).append(separator).append("HARDWARE: ")
		sb.append(Build.HARDWARE).append(separator).append("ID: ")
		sb.append(Build.ID).append(separator).append("MANUFACTURER: ")
		sb.append(Build.MANUFACTURER).append(separator)
		sb.append("Country: ").append(ReflectionProxy.getCountry(context)).append(separator)
		sb.append("Carrier: ").append(ReflectionProxy.getCarrier(context)).append(separator)

		sb.append("Storage: ")
		var storageSize: Long = -1
		try {
			// On API 26 and up this first asks StorageManager how many bytes can be allocated on
			// the volume that holds the app's external files directory. Any error there is
			// swallowed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
				val storageStatsManager =
					context.getSystemService(StorageManager::class.java)
				val filePath = context.getExternalFilesDir(null)
				if (filePath != null && !filePath.exists()) {
					filePath.mkdirs()
				}
				storageSize = storageStatsManager.getAllocatableBytes(
					storageStatsManager.getUuidForPath(filePath)
				)
				} catch (e: Exception) {
				}
			}
			// This fallback runs when the first lookup failed or gave zero, and counts free blocks
			// times block size with StatFs. If this fails too, the size stays -1 and prints as
			// "-1.00 Bytes".
			if (storageSize <= 0) {
				val filePath = context.getExternalFilesDir(null)
				if (filePath != null && !filePath.exists()) {
					filePath.mkdirs()
				}
				val stats = StatFs(filePath!!.path)
				val blockSize = stats.blockSizeLong
				val availableBlocks = stats.availableBlocksLong
				storageSize = availableBlocks * blockSize
			}
		} catch (e: Exception) {
		}
		sb.append(formatFileSize(storageSize)).append(separator)

		sb.append("HOST: ").append(Build.HOST).append(separator)
		// Wall-clock time minus the time since boot gives the boot moment as epoch milliseconds.
		sb.append("Boot Time:").append(System.currentTimeMillis() - SystemClock.elapsedRealtime())
		sb.append(separator)
		sb.append("CPU_ABI: ").append(Arrays.toString(Build.SUPPORTED_ABIS))
		try {
			val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
			val memInfo = ActivityManager.MemoryInfo()
			activityManager.getMemoryInfo(memInfo)
			val mem = memInfo.totalMem
			sb.append(separator)
			sb.append("Total Memory: ").append(formatFileSize(mem))
		} catch (ignored: Exception) {
		}
		sb.append(separator).append("Language:").append(Locale.getDefault().language)
		sb.append(separator).append("TimeZone:").append(TimeZone.getDefault().id)
		try {
			val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
			sb.append(separator).append("App version: ").append(pInfo.versionName).append(" ")
				.append(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode.toString() else pInfo.versionCode.toString())
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		}
		// Resolves the default handler for the home intent to name the current launcher package.
		// On any failure the launcher name stays empty and its version is left out.
		val intent = Intent(Intent.ACTION_MAIN)
		intent.addCategory(Intent.CATEGORY_HOME)
		val packageManager = context.getPackageManager()
		var resolveInfo: ResolveInfo? = null
		var launcherPkg = ""
		var pInfo: PackageInfo? = null
		try {
			resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
			launcherPkg = resolveInfo!!.activityInfo.packageName
			pInfo = packageManager.getPackageInfo(launcherPkg, PackageManager.GET_ACTIVITIES)
		} catch (ignored: Exception) {
		}

		sb.append(separator).append("Launcher : ").append(launcherPkg)
		if (pInfo != null) sb.append(" ").append(pInfo.versionCode).append("/")
			.append(pInfo.versionName)
		return sb.toString()
	}

	/**
	 * Uses double-checked locking on the volatile field, so only one thread builds the string.
	 * Later calls return the cached value even when they pass a different context. The string
	 * starts with a space and carries a fixed app version, OS release, device names, a device
	 * class, language, time zone, country and carrier. A Chromebook is checked before the tablet
	 * resource flag.
	 */
	@JvmStatic
	fun getUserAgent(context: Context): String? {
		if (userAgent == null) {
			synchronized(this) {
				if (userAgent == null) {
					userAgent = String.format(
						Locale.US, " %s/%s (Android %s; %s; %s %s; %s; %s; %s; %s %s)",
						context.packageName,
						"3.1.19",
						Build.VERSION.RELEASE,
						Build.MODEL,
						Build.BRAND,
						Build.DEVICE,
						if (isChromebook()) "ChromeBook" else if (context.resources.getBoolean(R.bool.isTablet)) "Tablet" else "Phone",
						Locale.getDefault().language,
						TimeZone.getDefault().id,
						ReflectionProxy.getCountry(context),
						ReflectionProxy.getCarrier(context)
					)
				}
			}
		}
		return userAgent
	}

	/**
	 * Formats in UTC with a literal Z, so the output does not depend on the device time zone.
	 */
	fun formatIsoTimestamp(millis: Long): String {
		val sdf = SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
			Locale.getDefault()
		)
		sdf.timeZone = TimeZone.getTimeZone("UTC")
		return sdf.format(Date(millis))
	}

	/**
	 * Expects epoch seconds. A value more than 60000 ahead of the current seconds is taken to be
	 * milliseconds and divided by 1000. Under a minute gives "Just now", under an hour gives "Nm
	 * ago", and under a day gives "Nh ago". Anything older gives a US-style date, and the Boolean
	 * is true only in that case.
	 */
	fun getRelativeTimeLabel(timestamp: Long): Pair<String, Boolean> {
		val now = System.currentTimeMillis() / 1000
		val ts = if (now - timestamp < -60000) timestamp / 1000 else timestamp
		val diffInMinutes = (now - ts) / 60
		val diffInHours = diffInMinutes / 60
		val showTime = diffInHours >= 24
		val label = when {
			diffInMinutes < 1 -> "Just now"
			diffInMinutes < 60 -> "${diffInMinutes}m ago"
			diffInHours < 24 -> "${diffInHours}h ago"
			else -> SimpleDateFormat("MMM d, yyyy", Locale.US).format(Date(ts * 1000)) // fallback for older
		}
		return Pair(label, showTime)
	}

	/**
	 * When the FORCE_DARK feature is missing, this always returns "default". Modes 3 and -1 follow
	 * the system night-mode bits, mode 2 forces the dark name, and mode 1 or any other value gives
	 * "default".
	 */
	fun getThemeName(context: FragmentActivity, mode: Int): String? {
		var themeName: String? = "default"
		if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
			themeName = when (mode) {
				1 -> "default"
				2 -> "eetwdark"
				3, -1 -> {
					when (context.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK) {
						Configuration.UI_MODE_NIGHT_NO -> "default"
						Configuration.UI_MODE_NIGHT_YES -> "eetwdark"
						else -> "default"
					}
				}

				else -> "default"
			}
		}
		return themeName
	}

	/**
	 * Uses the same mode rules as getThemeName but with the name "dark", and wraps the result as a
	 * query string such as "?theme=dark".
	 */
	@JvmStatic
	fun getThemeQuery(context: Context, mode: Int): String? {
		var theme = "default"
		if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
			theme = when (mode) {
				1 -> "default"
				2 -> "dark"
				3, -1 -> {
					when (context.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK) {
						Configuration.UI_MODE_NIGHT_NO -> "default"
						Configuration.UI_MODE_NIGHT_YES -> "dark"
						else -> "default"
					}
				}

				else -> "default"
			}
		}
		return "?theme=$theme"
	}

	/**
	 * Gives an eight-digit year, month and day key in the device's default time zone.
	 */
	fun formatDateKey(millis: Long): String {
		val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
		var date = ""
		try {
			date = sdf.format(Date(millis))
		}
		catch (ignored: ParseException) {
			ignored.printStackTrace()
		}
		return date
	}

	/**
	 * Uses the raw offset, which leaves out daylight saving. For example, an offset of -210
	 * minutes gives "UTC-03:30".
	 */
	fun getUtcOffsetString(): String {
		val totalMinutes = TimeZone.getDefault().rawOffset / 60000
		val sign    = if (totalMinutes < 0) '-' else '+'
		val abs     = kotlin.math.abs(totalMinutes)
		val hours   = abs / 60
		val minutes = abs % 60

		return buildString(9) {                    // capacity hint → avoids growth
			append("UTC").append(sign)
			if (hours < 10) append('0')
			append(hours).append(':')
			if (minutes < 10) append('0')
			append(minutes)
		}
	}

	fun isChromebook(): Boolean {
		// True only when the device name ends in "_cheets" or starts with "cheets_".
		return Build.DEVICE?.matches(Regex(".+_cheets|cheets_.+")) == true
	}

	/**
	 * Requires the active network to have the internet capability and to use Wi-Fi or cellular
	 * transport. A network with only another transport, or no active network, returns false.
	 */
	fun hasInternetConnection(context: Context): Boolean {
		val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
			as? ConnectivityManager ?: return false
		val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
		return capabilities?.hasCapability(
			NetworkCapabilities.NET_CAPABILITY_INTERNET
		) == true && (
			capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
				capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
			)
	}

	@JvmStatic
	fun readAssetText(context: Context, fileName: String): String? {
		return try {
			val inputStream = context.assets.open(fileName)
			val buffer = ByteArray(inputStream.available())
			inputStream.read(buffer)
			inputStream.close()
			String(buffer, Charsets.UTF_8)
		} catch (e: IOException) {
			Logger2.warn("Utils", "Error opening asset $fileName")
			null
		}
	}

	/**
	 * Rewrites the public host prefix of the link to the marketing host, then adds two UTM
	 * parameters. The text is the encoded title and link. When extra text is given, it is followed
	 * by that text and a download link. The subject and a fixed CC address are set as well.
	 */
	fun createShareIntent(title: String, link: String, text: String?): Intent {
		val shareIntent = Intent(Intent.ACTION_SEND)
		shareIntent.setType("text/plain")
		val shareLink = if (!TextUtils.isEmpty("https://link.samplenews.example/mkt_app")) {
			link.replace("https://www.samplenews.example", "https://link.samplenews.example/mkt_app")
		} else link
		val linkWithParams = Uri.parse(shareLink).buildUpon().appendQueryParameter("utm_source", "ref_share").appendQueryParameter("utm_campaign", "app-cc").build().toString()
		shareIntent.putExtra(
			android.content.Intent.EXTRA_TEXT,
			if (TextUtils.isEmpty(text)) DeviceUtils.encode("$title\n \n$linkWithParams").asText()
			else "${DeviceUtils.encode("$title\n \n$linkWithParams").asText()}\n \n$text https://go.samplenews.example/DownloadApp"
		)
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title)
		shareIntent.putExtra(android.content.Intent.EXTRA_CC, arrayOf("giftaccess@samplenews.example"))
		return shareIntent
	}

	/**
	 * trimIndent removes the blank lines around the raw string, so only the store listing URL is
	 * encoded and shared.
	 */
	fun createAppShareIntent(): Intent {
		val shareIntent = Intent(Intent.ACTION_SEND)
		shareIntent.setType("text/plain")
		shareIntent.putExtra(
			android.content.Intent.EXTRA_TEXT,
			DeviceUtils.encode("""
    https://play.google.com/store/apps/details?id=com.samplenews.news
    """.trimIndent()).asText())
		return shareIntent
	}

	/**
	 * Works like createShareIntent but adds only a utm_source parameter. The text is the title and
	 * the link on separate lines, with no CC and no extra text.
	 */
	fun createShareIntentPlain(title: String, link: String): Intent {
		val shareIntent = Intent(Intent.ACTION_SEND)
		shareIntent.setType("text/plain")
		val shareLink = if (!TextUtils.isEmpty("https://link.samplenews.example/mkt_app")) {
			link.replace("https://www.samplenews.example", "https://link.samplenews.example/mkt_app")
		} else link
		val linkWithParams = Uri.parse(shareLink).buildUpon().appendQueryParameter("utm_source", "andshare").build().toString()
		shareIntent.putExtra(
			android.content.Intent.EXTRA_TEXT,
			DeviceUtils.encode("""
    $title
    $linkWithParams
    """.trimIndent()
			).asText()
		)
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title)
		return shareIntent
	}

	/**
	 * A null URL becomes an empty Uri. The activity starts only when some app resolves the intent,
	 * so a missing handler does nothing and does not throw.
	 */
	fun openUrl(context: Context, url: String?) {
		val uri = Uri.parse(url ?: "")
		val urlIntent = Intent(Intent.ACTION_VIEW, uri)
		if (urlIntent.resolveActivity(context.packageManager) != null) {
			context.startActivity(urlIntent)
		}
	}

	/**
	 * Parameter names come back as a set in the order they first appear, so the original order is
	 * kept. A key that repeats is written back once, with its first value.
	 */
	fun Uri.setQueryParameter(key: String, value: String?): Uri {
		// 1) Grab all existing keys
		val names = queryParameterNames

		// 2) Start a new builder, clearing any existing query
		val builder = buildUpon().clearQuery()

		// 3) Re-add all pairs, using the new value for the given key
		var seen = false
		for (k in names) {
			if (k == key) {
				// substitute with the new value
				builder.appendQueryParameter(k, value)
				seen = true
			} else {
				// keep untouched
				builder.appendQueryParameter(k, getQueryParameter(k))
			}
		}

		// 4) Add the key if it was not present yet
		if (!seen) {
			builder.appendQueryParameter(key, value)
		}

		return builder.build()
	}

	/**
	 * Any isRead value above zero uses the read colour, and zero or a negative value uses the
	 * normal title colour.
	 */
	fun setTitleColor(titleView: TextView, isRead: Int) {
		titleView.setTextColor(titleView.context.resources.getColor(if (isRead > 0) R.color.title_read else R.color.article_title_color))
	}

	@SuppressLint("SetJavaScriptEnabled")
	fun configureWebView(webView: WebView) {
		WebView.setWebContentsDebuggingEnabled(false)
		webView.setWebChromeClient(WebChromeClient())
		webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
		webView.isVerticalScrollBarEnabled = false
		webView.isHorizontalScrollBarEnabled = false
		val webSettings = webView.getSettings()
		webSettings.cacheMode = WebSettings.LOAD_DEFAULT
		webSettings.loadsImagesAutomatically = true
		webSettings.javaScriptEnabled = true
		webSettings.allowFileAccess = true
		webSettings.javaScriptCanOpenWindowsAutomatically = true
		webSettings.mediaPlaybackRequiresUserGesture = false
		webSettings.domStorageEnabled = false
		if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
			WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true)
		}
		webView.requestFocus(View.FOCUS_DOWN)
		webView.setWebViewClient(AppWebViewClient())
	}
}

package app.telephony

import android.content.Context
import android.telephony.TelephonyManager

/** The device's network country and carrier, as the telephony service reports them. */
object ReflectionProxy {
    private fun telephony(context: Context): TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    @JvmStatic
    fun getCountry(context: Context): String = telephony(context)?.networkCountryIso.orEmpty()

    @JvmStatic
    fun getCarrier(context: Context): String = telephony(context)?.networkOperatorName.orEmpty()
}

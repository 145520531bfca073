/*
 * Serves several unrelated callback and configuration roles, and the int kind chooses the
 * behaviour inside transform and getConfigValue. As a transformer it resets identity state. As an
 * API callback it logs the body of successful responses. As a config source it returns a value
 * read from a static accessor picked by kind. Kind is the only state held.
 */
package app.dispatch3

import analytics.TraitDefaults
import com.google.android.gms.internal.measurement.zzng
import com.google.android.gms.internal.measurement.zznl
import com.google.android.gms.internal.measurement.zzoe
import com.google.android.gms.internal.measurement.zzow
import com.google.android.gms.internal.measurement.zzpi
import com.google.android.gms.internal.measurement.zzpn
import com.google.android.gms.internal.measurement.zzpo
import com.google.android.gms.internal.measurement.zzpu
import config.ConfigValueSource
import entries.EntryList
import functions.callbacks
import identity.IdentityState
import java.io.IOException
import java.util.UUID
import util.Logger2
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import okhttp3.ResponseBody
import strings.empty

class ResponseEntry constructor(@JvmField val kind: Int): FeatureConfig,
    callbacks,
    ApiCallback,
    ConfigValueSource {

    override fun getAmount() = 1

    override fun getType() = ""

    override fun onCallFailure(call: ApiCall, t: Throwable) {
    }

    /**
     * Kind 9 always yields false. Every other kind expects an IdentityState and returns a copy
     * with a fresh random anonymousId, an empty userId and default traits, keeping its other
     * fields.
     */
    override fun transform(value: Any?): Any? =
        when(kind) {
            9 -> false
            else -> (value as IdentityState).copy(
                anonymousId = UUID.randomUUID().toString(),
                userId = String.empty(),
                traits = TraitDefaults.emptyTraits,
            )
            }


    override fun onCallResponse(call: ApiCall, response: ApiResponse) {
        val apiResponse = response.body as ResponseBody?
        val okhttpResponse = response.raw
        // A failed response or a missing body is passed over without logging.
        if (okhttpResponse.isSuccessful && apiResponse != null) {
            try {
                // string() reads the whole body and can throw IOException; that failure is
                // printed, not rethrown.
                Logger2.log("n2", "reportViewLive resp: " + apiResponse.string())
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun getConfigValue(): Any =
        when (kind) {
            0 -> zzng.zzf()
            1 -> zzpn.zzd()
            // Kinds 2 and 5 are converted to Int; the other kinds return the accessor's value as
            // it is.
            2 -> zzng.zzo().toInt()
            3 -> zzpi.zza()
            4 -> zzoe.zzd()
            5 -> zznl.zza().toInt()
            6 -> zzpo.zzb()
            7 -> zzpu.zzd()
            else -> zzow.zzb()
        }

    /**
     * Builds an instance of kind 14, which takes the default branch in both transform and
     * getConfigValue.
     */
    constructor(entries: EntryList) : this(14)
}

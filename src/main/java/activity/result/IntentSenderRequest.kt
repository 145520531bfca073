/*
 * Holds what is needed to launch an IntentSender: the sender, an optional fill-in Intent, and flag
 * values with their mask. It writes all four to a Parcel. CREATOR must read two parcelables and
 * then two ints, in the order writeToParcel writes them.
 */
package activity.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import com.lansano.otpublishers.headless.UI.DataModels.ActivityResultCreator
import kotlin.jvm.JvmField

class IntentSenderRequest(intentSender: IntentSender, fillInIntent: Intent?, flagsValues: Int, flagsMask: Int) : Parcelable {
    @JvmField
    val intentSender: IntentSender

    @JvmField
    val fillInIntent: Intent?

    @JvmField
    val flagsValues: Int

    @JvmField
    val flagsMask: Int

    init {
        this.intentSender = intentSender
        this.fillInIntent = fillInIntent
        this.flagsValues = flagsValues
        this.flagsMask = flagsMask
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Both objects go through writeParcelable, which can also write a null fillInIntent.
        dest.writeParcelable((intentSender as Parcelable?), flags)
        dest.writeParcelable(fillInIntent, flags)
        // flagsValues is written before flagsMask, and a reader must take the two ints in that
        // order.
        dest.writeInt(flagsValues)
        dest.writeInt(flagsMask)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest?> = ActivityResultCreator(14) as Parcelable.Creator<IntentSenderRequest?>
    }
}

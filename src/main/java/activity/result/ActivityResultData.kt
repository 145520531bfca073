/*
 * Carries an activity's result code and its optional result Intent across a Parcel. It writes the
 * code first, then a presence flag, then the Intent. Reading back is left to the shared creator in
 * CREATOR, so its reads must follow that same order.
 */
package activity.result

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.lansano.otpublishers.headless.UI.DataModels.ActivityResultCreator
import kotlin.jvm.JvmField

class ActivityResultData(
    @JvmField val data: Intent?, @JvmField val resultCode: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return (
            "ActivityResult{" +
                "resultCode=" + (if (resultCode ==
                    Activity.RESULT_OK
                ) {
                    "RESULT_OK"
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    "RESULT_CANCELED"
                } else {
                    // Any code other than RESULT_OK or RESULT_CANCELED prints as its number, so a
                    // custom code 5 shows as "resultCode=5".
                    resultCode.toString()
                }) +
                ", data=" + data + '}'
        )
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // The flag is 1 before a non-null Intent and 0 for null, so a reader can tell whether an
        // Intent follows the int.
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResultData?> = ActivityResultCreator(13) as Parcelable.Creator<ActivityResultData?>
    }
}

/*
 * Checks that ActivityResultData keeps its result code and its Intent, or the lack of one, after
 * being written to a Parcel and read back.
 */
package activity.result

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultParcelTest {
    /**
     * Writes value, rewinds the parcel so the creator reads from the start, and recycles the
     * parcel in finally even if reading throws.
     */
    private fun <T> roundTrip(value: Parcelable, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            // Without rewinding, reading would begin after the written data.
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun activityResultComesBackWithCodeAndData() {
        val back = roundTrip(ActivityResultData(Intent("done").putExtra("id", 7), Activity.RESULT_OK), ActivityResultData.CREATOR)!!
        assertEquals(Activity.RESULT_OK, back.resultCode)
        assertEquals(7, back.data!!.getIntExtra("id", 0))

        // A null Intent must come back as null, and the canceled code must be kept.
        val empty = roundTrip(ActivityResultData(null, Activity.RESULT_CANCELED), ActivityResultData.CREATOR)!!
        assertEquals(Activity.RESULT_CANCELED, empty.resultCode)
        assertNull(empty.data)
    }
}

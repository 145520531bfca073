package com.lansano.otpublishers.headless.UI.DataModels

import activity.result.ActivityResultData
import activity.result.IntentSenderRequest
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable.Creator shared by the result classes; kind a picks the class read back: 13
 * ActivityResultData, any other IntentSenderRequest. Each reads in the order its writeToParcel
 * writes.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class ActivityResultCreator(@JvmField val a: Int) : Parcelable.Creator<Any?> {
    override fun createFromParcel(source: Parcel): Any? = when (a) {
        13 -> {
            val resultCode = source.readInt()
            val data = if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source)
            ActivityResultData(data, resultCode)
        }

        else -> IntentSenderRequest(
            source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
            source.readParcelable<Intent>(Intent::class.java.classLoader),
            source.readInt(),
            source.readInt(),
        )
    }

    override fun newArray(size: Int): Array<Any?> = when (a) {
        13 -> arrayOfNulls<ActivityResultData>(size)
        else -> arrayOfNulls<IntentSenderRequest>(size)
    } as Array<Any?>
}

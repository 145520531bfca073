package castinternal

import android.os.Parcel

/** The remote cast service: [zza] opens a request parcel, [zzd] sends it with a call code. */
interface CastServiceProxy {
    fun zza(): Parcel

    fun zzd(code: Int, parcel: Parcel)
}

package castui

/** Hears a cast seek bar: [zza] when the user drags it, [zzb] with a new position. */
interface SeekBarListener {
    fun zza(dragging: Boolean)

    fun zzb(position: Long)
}

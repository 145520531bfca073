package datastore

import kotlin.jvm.internal.Ref

internal class UpdateDataLambda(
    private val label: Ref.ObjectRef<Any?>,
    private val store: ResultProvider,
    private val versionHolder: Ref.IntRef
) {
    suspend operator fun invoke() {
        try {
            // label is set before the version is read, so if that read throws, the catch writes
            // back the freshly read value.
            label.element = store.readValue()
            versionHolder.element = (store.versionTracker().readVersion() as Number).toInt()
        } catch (e: DataReadException) {
            // Reading failed: write the last read value back and take the version from that write
            versionHolder.element = (store.writeValue(label.element, true) as Number).toInt()
        }
    }
}

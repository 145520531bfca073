package recording

import records.RecordEntry

/** Begins a record and records its entries (ByteHelpers.beginAndRecord). */
interface Recorder {
    fun begin(i: Int)

    fun record(i: Int, entry: RecordEntry)
}

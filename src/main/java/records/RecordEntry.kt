package records

/** One entry that a Recorder records (ByteHelpers.beginAndRecord). */
interface RecordEntry

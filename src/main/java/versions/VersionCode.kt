package versions

/** A major.minor version; SortComparator kind 26 compares two of them. */
interface VersionCode {
    val major: Int
    val minor: Int
}

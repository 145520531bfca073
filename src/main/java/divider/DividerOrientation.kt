package divider

/** The axis an EETDivider draws along; the position is the value of its eetDividerOrientation attribute. */
enum class DividerOrientation {
    HORIZONTAL,
    VERTICAL;

    companion object {
        @JvmField
        val byValue: Array<DividerOrientation> = values()
    }
}

package divider

/** The line style of an EETDivider; the position is the value of its eetDividerType attribute. */
enum class DividerType {
    SOLID,
    DASHED,
    DOTTED;

    companion object {
        @JvmField
        val byValue: Array<DividerType> = values()
    }
}

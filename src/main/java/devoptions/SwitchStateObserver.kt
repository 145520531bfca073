/*
 * Applies an observed setting to a switch; a null value throws NullPointerException and a
 * non-Boolean throws ClassCastException, and the same assignment runs whatever switchFor is.
 */
package devoptions

import androidx.appcompat.widget.SwitchCompat

class SwitchStateObserver(
    val switch: SwitchCompat,
    val switchFor: Int
): Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val isChecked = value as Boolean?
        when (switchFor) {
            0 -> {
                switch.isChecked = isChecked!!
            }
            1 -> {
                switch.isChecked = isChecked!!
            }
            else -> {
                switch.isChecked = isChecked!!
            }
        }
    }

}

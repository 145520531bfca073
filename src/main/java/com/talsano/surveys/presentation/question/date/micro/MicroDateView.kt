/*
 * Day, month and year wheel picker that keeps its selected date in the public calendar.
 * Construction inflates the layout and builds twelve localized month names. setup must then be
 * called to load a date, style every wheel and fill each one with its choices and current value.
 * Each wheel's change listener is a DateWheelCallback tagged 0, 1 or 2, and updateDayWheel
 * rebuilds the day list from whatever month and year calendar holds.
 */
package com.talsano.surveys.presentation.question.date.micro

import K7.DateWheelCallback
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class MicroDateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val dayWheel: MicroWheelPickerView
    private val monthWheel: MicroWheelPickerView
    private val yearWheel: MicroWheelPickerView

    private val separatorView: View

    /**
     * LLLL gives the full stand-alone month name in the default locale captured at construction.
     */
    private val monthFormat = SimpleDateFormat("LLLL", Locale.getDefault())
    private val monthNames: ArrayList<String>

    val calendar: Calendar = Calendar.getInstance(Locale.getDefault())

    /**
     * Starts on January 1 so each one-month add lands on the first of the next month.
     */
    private val monthCursor = Calendar.getInstance().apply {
        set(2020, 0, 1)
    }

    init {
        View.inflate(context, R.layout.talsano_micro_numerical_date_layout, this).apply {
            dayWheel = findViewById(R.id.talsano_day_wheel)
            monthWheel = findViewById(R.id.talsano_month_wheel)
            yearWheel = findViewById(R.id.talsano_year_wheel)
            separatorView = findViewById(R.id.talsano_middle_separator)
        }
        // apply formats before advancing, so index 0 is January and indices match Calendar.MONTH
        // (0 to 11) as setupMonthWheel uses them.
        monthNames = (1..12).map {
            monthFormat.format(monthCursor.time).apply {
                monthCursor.add(Calendar.MONTH, 1)
            }
        }.toCollection(ArrayList())
    }

    fun setup(date: Date?, colorScheme: MicroColorScheme) {
        // A null date keeps calendar's current value, which is the construction time unless it was
        // changed since.
        date?.let { calendar.time = it }
        // Styling comes first because setupView creates each wheel's adapter, and the setWheelData
        // calls below do nothing without it.
        listOf(dayWheel, monthWheel, yearWheel).forEach { it.setupView(colorScheme) }
        setupDayWheel(DateWheelCallback(this, 0))
        setupMonthWheel(DateWheelCallback(this, 1))
        setupYearWheel(DateWheelCallback(this, 2))
    }

    private fun setupDayWheel(listener: (String) -> Unit) {
        // Day count follows calendar's month and year, e.g. February 2024 gives 29 entries.
        val monthMaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val days = (1..monthMaxDays).map { it.toString() }
        dayWheel.setWheelData(days)
        dayWheel.setNewValue(calendar[Calendar.DAY_OF_MONTH].toString())
        dayWheel.onValueChanged = listener
    }

    private fun setupMonthWheel(listener: (String) -> Unit) {
        val months = monthNames
        monthWheel.setWheelData(months)
        monthWheel.setNewValue(months[calendar[Calendar.MONTH]])
        monthWheel.onValueChanged = listener
    }

    private fun setupYearWheel(listener: (String) -> Unit) {
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        // For a current year of 2025 this yields 1945 through 2045, 101 entries.
        val years = (currentYear - 80..currentYear + 20).map { it.toString() }
        yearWheel.setWheelData(years)
        yearWheel.setNewValue(calendar[Calendar.YEAR].toString())
        yearWheel.onValueChanged = listener
    }

    companion object {

        @JvmStatic
        internal fun updateDayWheel(view: MicroDateView) {
            val calendar = view.calendar
            val monthMaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            val days = (1..monthMaxDays).map { it.toString() }
            with(view.dayWheel) {
                setWheelData(days)
                setNewValue(calendar[Calendar.DAY_OF_MONTH].toString())
            }
        }
    }
}

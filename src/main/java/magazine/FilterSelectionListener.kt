package magazine

import android.view.View
import android.widget.AdapterView

/**
 * kind 0 forwards an option choice. Any other kind updates the period in the shared filter state.
 */
class FilterSelectionListener(@JvmField val owner: FilterViewHolder, @JvmField val kind: Int) :
    AdapterView.OnItemSelectedListener {

    private fun clearAdapter(adapterView: AdapterView<*>?) {}

    private fun selectAdapter(adapterView: AdapterView<*>) {}

    override fun onItemSelected(
        owner1: AdapterView<*>?,
        itemClicked: View?,
        position: Int,
        selectedId: Long
    ) {
        when (kind) {
            0 -> {
                (owner1!!.getItemAtPosition(position) as OptionItem?)?.let {
                    owner.adapter.callbacks.mViewModel.setFilter(it.optionId, position)
                }
            }
            else -> {
                (owner1!!.getItemAtPosition(position) as PeriodItem?)?.let {
                    val filterData = owner.adapter.callbacks.mViewModel.selectedFilter
                    // With no state yet, a new one is created. The existing state is mutated in
                    // place and then republished. The period key is the filter text and its
                    // spinner position the order index.
                    var state = filterData.value as MagazineFilter?
                    if (state == null) {
                        state = MagazineFilter()
                    }
                    // only publish when the period actually changed
                    if (state.filterText != it.id || state.orderIndex != position) {
                        state.filterText = it.id
                        state.orderIndex = position
                        filterData.value = state
                    }
                }
            }
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        when (kind) {
            1 -> {

            }
        }
    }
}

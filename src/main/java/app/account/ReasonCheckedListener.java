/*
 * Keeps the cancel fragment's reason selections in step with the checkboxes. On each toggle it
 * writes the new state into the item at the position captured at bind time. It then counts every
 * selected item and enables the fragment's divider button only when at least one is selected.
 */
package app.account;

import android.widget.CompoundButton;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public final class ReasonCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ReasonViewHolder holder;
    public final int position;

    public ReasonCheckedListener(ReasonViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int hasSelection;
        // The host is a cancel fragment only in the adapter's cancellation mode, which is the only
        // mode that creates this listener. A null host makes the toggle a no-op.
        CancelSubscriptionFragment fragment = (CancelSubscriptionFragment) this.holder.adapter.host;
        if (fragment != null) {
            List items = fragment.reasonItems;
            ((CancelReasonItem) items.get(this.position)).selected = isChecked;
            int size = items.size();
            boolean enabled = false;
            int selectedCount = 0;
            int index = 0;
            while (index < size) {
                Object item = items.get(index);
                index++;
                if (((CancelReasonItem) item).selected) {
                    selectedCount++;
                }
            }
            MaterialButton materialButton = (MaterialButton) fragment.binding.divider;
            // For example, with three reasons and one checked, unchecking that one leaves a count
            // of 0 and disables the button.
            if (selectedCount > 0) {
                hasSelection = 1;
            } else {
                hasSelection = 0;
            }
            if (hasSelection != 0) {
                enabled = true;
            }
            materialButton.setEnabled(enabled);
        }
    }
}

/*
 * Groups a ConstraintLayout root, two EETDivider views, an EngagementBarBinding and a nested
 * MultiLayoutBinding. It performs no view lookups: whoever constructs it supplies the parts, which
 * are stored without checks in final fields.
 */
package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlevex.news.eds.EETDivider;

import engagement.EngagementBarBinding;
import v8.a_2;

public final class DividedSectionBinding implements a_2 {
    public final ConstraintLayout root;
    public final EETDivider leftDivider;
    public final EETDivider rightDivider;
    public final EngagementBarBinding engagementBar;
    public final MultiLayoutBinding section;

    public DividedSectionBinding(ConstraintLayout root, EETDivider leftDivider, EETDivider rightDivider, EngagementBarBinding engagementBar, MultiLayoutBinding section) {
        this.root = root;
        this.leftDivider = leftDivider;
        this.rightDivider = rightDivider;
        this.engagementBar = engagementBar;
        this.section = section;
    }
}

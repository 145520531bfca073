/*
 * Handles the close and back buttons of the email wall. If the fragment is shown as a child, it
 * pops the parent fragment's child back stack, and does nothing when there is no parent. Otherwise
 * it sends a back press through the activity's dispatcher. Both branches are identical.
 */
package app.offer;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class BackClickListener implements View.OnClickListener {
    // Selects the variant; every variant navigates back.
    public final int type;
    public final BottomEmailWallFragment fragment;

    public BackClickListener(BottomEmailWallFragment bottomEmailWallFragment, int type) {
        this.type = type;
        this.fragment = bottomEmailWallFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                BottomEmailWallFragment bottomEmailWallFragment = this.fragment;
                // The flag comes from the fragment's "extra_bool" argument and stays false when no
                // arguments were given.
                if (bottomEmailWallFragment.isChildFragment) {
                    Fragment parentFragment = bottomEmailWallFragment.getParentFragment();
                    if (parentFragment != null) {
                        // Pops only the parent's child stack, leaving the activity's own back
                        // stack alone.
                        parentFragment.getChildFragmentManager().popBackStack();
                        return;
                    }
                    return;
                }
                // Goes through the same dispatcher the fragment registers its BackPressedCallback
                // with in onCreate, so that callback can handle the press. requireActivity throws
                // if the fragment is detached.
                bottomEmailWallFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                BottomEmailWallFragment bottomEmailWallFragment2 = this.fragment;
                if (bottomEmailWallFragment2.isChildFragment) {
                    Fragment parentFragment2 = bottomEmailWallFragment2.getParentFragment();
                    if (parentFragment2 != null) {
                        parentFragment2.getChildFragmentManager().popBackStack();
                        return;
                    }
                    return;
                }
                bottomEmailWallFragment2.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}

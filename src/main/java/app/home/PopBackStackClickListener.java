package app.home;

import android.view.View;

 public final class PopBackStackClickListener implements View.OnClickListener {
    public final HomeCategoryFragment fragment;
    public final int mode;

    public PopBackStackClickListener(HomeCategoryFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Both modes pop the parent fragment manager's back stack. mode does not change the effect.
        switch(this.mode) {
            case 0:
                this.fragment.getParentFragmentManager().popBackStack();
                break;
            default:
                this.fragment.getParentFragmentManager().popBackStack();
                break;
        }

    }
}

/*
 * Each click launches a new DialogLoadCoroutine for viewModel and value, so repeated clicks start
 * separate coroutines. Mode 0 passes 0 and every other mode passes 1.
 */
package app.home;

import android.view.View;

public final class CoroutineClickListener
        implements View.OnClickListener {
    public final WhatsNewDialogFragment viewModel;
    public final String value;
    public final int mode;

    public CoroutineClickListener(WhatsNewDialogFragment viewModel, String value, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                new DialogLoadCoroutine(this.viewModel, this.value, 0).launch();
                break;
            case 1:
            default:
                new DialogLoadCoroutine(this.viewModel, this.value, 1).launch();
                break;
        }
    }
}

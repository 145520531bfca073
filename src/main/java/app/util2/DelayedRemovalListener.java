package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.w1_2;

import java.util.ArrayList;

import app.player2.PlaybackSettingsViewModel;
import listeners.PostActionListener;
import app.home.VideoContainer;

/**
 * On d, it drops itself from the recycler's list C and schedules a single delayed kind 0 autoplay
 * pass.
 */
public final class DelayedRemovalListener implements w1_2 {
    public final boolean flag;
    public final VideoContainer host;
    public final PlaybackSettingsViewModel model;
    public final PostActionListener listener;
    public final RecyclerView recyclerView;

    public DelayedRemovalListener(RecyclerView recyclerView, PlaybackSettingsViewModel playbackSettingsViewModel, PostActionListener postActionListener, VideoContainer videoContainer, boolean z) {
        this.recyclerView = recyclerView;
        this.host = videoContainer;
        this.model = playbackSettingsViewModel;
        this.flag = z;
        this.listener = postActionListener;
    }

    @Override
    public final void b(View view) {
    }

    @Override
    public final void d(View view) {
        ArrayList arrayList = this.recyclerView.C;
        // The list may be null, and removal is skipped in that case.
        if (arrayList != null) {
            arrayList.remove(this);
        }
        // Posted to the main looper with a 1000 ms delay. The runnable reads focus from the model
        // when it runs, one second later.
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(this.recyclerView, this.model, this.listener, this.host, this.flag), 1000);
    }
}

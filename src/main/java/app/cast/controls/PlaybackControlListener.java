/*
 * Handles clicks on cast playback controls, with one behaviour per listener picked by a fixed
 * action code: mute toggling, play/pause, queue next or previous, 30-second skips forward or back,
 * or opening the track chooser. Each branch looks up the session or media client at click time
 * instead of caching it. Each branch does nothing when that lookup finds no session or client, or
 * finds one that is not connected or has no media session. Seeks on live streams are clamped to
 * the range the controller's seek window reports.
 */
package app.cast.controls;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import app.cast.device.DeviceConnection;
import app.cast.logging.CastLogger;
import app.cast.media.MediaClient;
import app.cast.media.TrackSelectionDialog;
import app.cast.session.CastDeviceSession;
import app.cast.session.CastRuntime;
import app.support.FragmentTransactions;

import com.google.android.gms.common.internal.Preconditions;

import java.io.IOException;

public final class PlaybackControlListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 mute, 1 play/pause, 2 next, 3 previous, 4 forward, 5 back;
     * any other value, negatives included, opens the track chooser.
     */
    public final int action;
    /**
     * Supplies the activity, media client and seek window that the branches read on each click.
     */
    public final EvaluatedUser controller;

    public PlaybackControlListener(EvaluatedUser controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                {
                    // Toggles mute on the current cast session.
                    ImageView button = (ImageView) v;
                    // Looked up through the application context on every click, so a session that
                    // ended since the last click yields null and the toggle is skipped.
                    CastDeviceSession session = CastRuntime.getInstance(controller.activity.getApplicationContext()).getSessions().getCurrentSession();
                    if (session != null && session.isConnected()) {
                        try {
                            // Keeps the IOException catch below valid for the compiler.
                            if (false) {
                                throw (IOException) null;
                            }
                            Preconditions.checkMainThread("Must be called from the main thread.");
                            DeviceConnection connection = session.connection;
                            // True only when a connection exists, is connected and reports muted;
                            // a missing or disconnected connection counts as unmuted, so the call
                            // below then asks for mute. For example, a connected device with muted
                            // true leads to setMute(false).
                            boolean muted;
                            if (connection != null && connection.isConnected()) {
                                Preconditions.m(connection.isConnected(), "Not connected to device");
                                if (connection.muted) {
                                    muted = true;
                                } else {
                                    muted = false;
                                }
                            } else {
                                muted = false;
                            }
                            session.setMute(!muted);
                        } catch (IOException | IllegalArgumentException e) {
                            // The failure is logged with the exception as the format argument and
                            // then dropped, so a failed mute request does not escape the click
                            // handler.
                            CastLogger logger = EvaluatedUser.LOG;
                            Object[] args = {e};
                            Log.e(logger.tag, logger.format("Unable to call CastSession.setMute(boolean).", args));
                        }
                    }
                    return;
                }
            case 1:
                {
                    ImageView button = (ImageView) v;
                    MediaClient client = controller.getMediaClient();
                    // Cases 1 to 3 share this guard: without a client holding a media session the
                    // click is ignored.
                    if (client != null && client.hasMediaSession()) {
                        client.togglePlayback();
                    }
                    return;
                }
            case 2:
                {
                    MediaClient client = controller.getMediaClient();
                    if (client != null && client.hasMediaSession()) {
                        client.queueNext();
                    }
                    return;
                }
            case 3:
                {
                    MediaClient client = controller.getMediaClient();
                    if (client != null && client.hasMediaSession()) {
                        client.queuePrev();
                    }
                    return;
                }
            case 4:
                {
                    // Skips forward 30 seconds, clamped to the seekable end of a live stream.
                    EvaluatedUser owner = controller;
                    MediaClient client = owner.getMediaClient();
                    if (client != null && client.hasMediaSession()) {
                        if (client.isLiveStream()) {
                            // Positions are in milliseconds. With base time 50000 and max offset
                            // 120000 the limit is 170000, so from 150000 the target 180000 is cut
                            // to 170000, while from 100000 the target 130000 is used as is.
                            long target = client.getStreamPosition() + 30000L;
                            SeekWindow seekWindow = owner.seekWindow;
                            long maxOffset = seekWindow.getMaxOffset();
                            client.seek(Math.min(target, seekWindow.getBaseTime() + maxOffset));
                        } else {
                            // Only live streams are clamped; other media get the raw position plus
                            // 30000.
                            client.seek(client.getStreamPosition() + 30000L);
                        }
                    }
                    return;
                }
            case 5:
                {
                    // Rewinds 30 seconds, clamped to the seekable start of a live stream.
                    EvaluatedUser owner = controller;
                    MediaClient client = owner.getMediaClient();
                    if (client != null && client.hasMediaSession()) {
                        if (client.isLiveStream()) {
                            long target = client.getStreamPosition() - 30000L;
                            SeekWindow seekWindow = owner.seekWindow;
                            long minOffset = seekWindow.getMinOffset();
                            // Mirror of the forward case: with base time 50000 and min offset
                            // 10000 the floor is 60000, so from 80000 the target 50000 is raised
                            // to 60000.
                            client.seek(Math.max(target, seekWindow.getBaseTime() + minOffset));
                        } else {
                            client.seek(client.getStreamPosition() - 30000L);
                        }
                    }
                    return;
                }
            default:
                {
                    // Shows the track chooser, replacing any instance already shown.
                    EvaluatedUser owner = controller;
                    MediaClient client = owner.getMediaClient();
                    if (client != null && client.hasMediaSession()) {
                        // Without an activity there is no fragment manager to show the dialog
                        // through, so the click does nothing.
                        FragmentActivity activity = owner.activity;
                        if (activity != null) {
                            DialogFragment dialog = new TrackSelectionDialog();
                            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                            a_2 transaction = FragmentTransactions.startTransaction(supportFragmentManager, supportFragmentManager);
                            // The shared tag lets this lookup find a chooser shown by an earlier
                            // click, which is handed to the same transaction before the new dialog
                            // is shown under that tag.
                            Fragment previous = activity.getSupportFragmentManager().findFragmentByTag("TRACKS_CHOOSER_DIALOG_TAG");
                            if (previous != null) {
                                transaction.o(previous);
                            }
                            dialog.show(transaction, "TRACKS_CHOOSER_DIALOG_TAG");
                        }
                    }
                    return;
                }
        }
    }
}

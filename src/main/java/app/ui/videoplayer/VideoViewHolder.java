/*
 * A list row for a playable post that decides on each bind whether it holds the host's player or
 * shows its thumbnail, and keeps its views in step with the player. bind stores the post and flags
 * and attaches the player view when this is the playing row. It then calls onVideoHidden for the
 * autoplay row or onVideoResumed for the rest. As a Player.Listener, the row switches its
 * thumbnail, spinner and caption buttons on state changes. bind must run before onVideoHidden,
 * which dereferences post.
 */
package app.ui.videoplayer;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.custom.SimplePlayerView;
import com.lansano.otpublishers.headless.UI.adapter.CaptionsOnClickListener;
import com.lorlevex.news.R;

import app.feed.PlayablePost;
import app.home.VideoContainer;
import app.player2.PlaybackSettingsViewModel;
import app.util4.AppUtils;
import androidx.fragment.app.FragmentActivity;

public abstract class VideoViewHolder extends RecyclerView.ViewHolder implements VideoContainer, Player.Listener {
    public boolean autoPlay;
    public boolean muted;
    public final VideoContainer host;
    public final ProgressBar loadingProgressBar;
    public final PlaybackSettingsViewModel settings;
    public final ImageView playIconView;
    /**
     * Null until the first bind.
     */
    public PlayablePost post;
    public final PlayerView playerView;
    public final ImageView thumbnailView;

    /**
     * The volume buttons are wired only when the player view is a SimplePlayerView. Each listener
     * names the other button, so a tap hides the tapped button and shows its partner.
     */
    public VideoViewHolder(View view, VideoContainer videoContainer, PlaybackSettingsViewModel playbackSettingsViewModel) {
        super(view);
        this.autoPlay = true;
        this.thumbnailView = view.findViewById(R.id.thumbnail);
        this.playIconView = view.findViewById(R.id.icon_play);
        this.playerView = view.findViewById(R.id.video_player_view);
        this.settings = playbackSettingsViewModel;
        if (this.playerView instanceof SimplePlayerView) {
            AppCompatImageButton appCompatImageButton = this.playerView.findViewById(R.id.volumeUpButton);
            AppCompatImageButton appCompatImageButton2 = this.playerView.findViewById(R.id.volumeOffButton);
            appCompatImageButton.setOnClickListener(new VolumeToggleClickListener(this, playbackSettingsViewModel, appCompatImageButton, appCompatImageButton2, 0));
            appCompatImageButton2.setOnClickListener(new VolumeToggleClickListener(this, playbackSettingsViewModel, appCompatImageButton2, appCompatImageButton, 1));
        }
        this.playerView.setUseController(false);
        this.loadingProgressBar = view.findViewById(R.id.loadingProgressbar);
        this.host = videoContainer;
    }

    /**
     * Claims the player when autoplay is on and the row is unmuted or has a trailer URL; for
     * example, autoPlay true, muted true and an empty URL do nothing. It applies the stored list
     * volume at speed 1.0. If the host accepts the post, it replays the current state at once so
     * the views match a running player. Otherwise it shows the thumbnail and spinner until a
     * callback arrives.
     */
    @Override // app.home.VideoContainer
    public final void onVideoHidden() {
        if (this.autoPlay && (!this.muted || !TextUtils.isEmpty(this.post.getTrailerVideoUrl()))) {
            VideoContainer videoContainer = this.host;
            PlayerView playerView = this.playerView;
            videoContainer.attachPlayerView(playerView);
            Player player = playerView.getPlayer();
            if (player != null) {
                player.setVolume(this.settings.getScrollFraction());
                player.setPlaybackSpeed(1.0f);
                player.removeListener(this);
                player.addListener(this);
            }
            if (videoContainer.shouldConsumeTap(this.post, this.muted)) {
                if (player != null) {
                    onPlaybackStateChanged(player.getPlaybackState());
                }
            } else {
                showThumbnail();
                this.loadingProgressBar.setVisibility(View.VISIBLE);
            }
            videoContainer.onViewRecycled(this);
        }
    }

    /**
     * Stops listening to the current player, then posts a task holding this holder, the post and
     * that player to the item view, so its work runs later rather than inside this call.
     */
    @Override // app.home.VideoContainer
    public final void onVideoResumed() {
        Player player = this.playerView.getPlayer();
        if (player != null) {
            player.removeListener(this);
        }
        this.itemView.post(new androidx.fragment.app.KeyValueTask(this, this.post, player, 24));
    }

    /**
     * True only when AppUtils.visibleAreaFraction for the player view within the parent exceeds
     * 0.36 and the host also allows playback; 0.40 passes, while exactly 0.36 does not.
     */
    @Override // app.home.VideoContainer
    public final boolean isPlaybackAllowed() {
        ViewParent parent = this.itemView.getParent();
        PlayerView playerView = this.playerView;
        return AppUtils.visibleAreaFraction(playerView, parent) > 0.36d && this.host.isPlaybackAllowed();
    }

    /**
     * Both fields and post are assigned before any host call reads them.
     */
    public final void bind(PlayablePost post, int playingPosition, int autoplayPosition, boolean autoPlay, boolean muted) {
        this.autoPlay = autoPlay;
        this.post = post;
        this.muted = muted;
        // The player view is attached only when playingPosition equals this holder's adapter position and the
        // host both consumes and allows playback. Otherwise the holder stops listening and shows
        // the thumbnail.
        if (playingPosition == getAbsoluteAdapterPosition() && this.host.shouldConsumeTap(this.post, muted) && this.host.isPlaybackAllowed()) {
            this.host.attachPlayerView(this.playerView);
            this.thumbnailView.setVisibility(View.GONE);
            this.playIconView.setVisibility(View.GONE);
        } else {
            if (this.playerView.getPlayer() != null) {
                this.playerView.getPlayer().removeListener(this);
            }
            showThumbnail();
        }
        this.loadingProgressBar.setVisibility(View.GONE);
        // A fresh thumbnail listener is set on each bind so a tap carries this post and muted
        // flag, not those of an item the holder showed before.
        this.thumbnailView.setOnClickListener(new ThumbnailClickListener(this, post, muted));
        // Exactly one of onVideoHidden or onVideoResumed runs per bind. The autoplay row claims
        // the player if playback is allowed, and every other row drops its listener.
        if (getAbsoluteAdapterPosition() == autoplayPosition && this.host.isPlaybackAllowed()) {
            onVideoHidden();
        } else {
            onVideoResumed();
        }
    }

    /**
     * Idle look for the row, used when there is no player, when the player is idle or ended, and
     * when the row does not hold playback.
     */
    public final void showThumbnail() {
        this.playerView.setKeepScreenOn(false);
        this.thumbnailView.setVisibility(View.VISIBLE);
        this.playIconView.setVisibility(View.VISIBLE);
        this.loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * The activity is the host's activity when the host is a Fragment, or the host itself when it
     * is an activity. Any other host, a missing window, a lifecycle below RESUMED or no player
     * leaves keep-screen-on unchanged.
     */
    public final void updateKeepScreenOn() {
        FragmentActivity activity;
        PlayerView playerView = this.playerView;
        Player player = playerView.getPlayer();
        VideoContainer videoContainer = this.host;
        if (videoContainer instanceof Fragment) {
            activity = ((Fragment) videoContainer).getActivity();
        } else {
            activity = videoContainer instanceof FragmentActivity ? (FragmentActivity) videoContainer : null;
        }
        if (activity == null || activity.getWindow() == null || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) || player == null) {
            return;
        }
        // Media3 states 1 and 4 are idle and ended; in any other state the screen stays on only
        // while playWhenReady is set. For example, buffering (2) while set to play turns it on,
        // and ready (3) while paused turns it off.
        playerView.setKeepScreenOn((player.getPlaybackState() == 1 || player.getPlaybackState() == 4 || !player.getPlayWhenReady()) ? false : true);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        updateKeepScreenOn();
    }

    /**
     * No player, idle (1) and ended (4) show the thumbnail. Ready (3) hides the thumbnail, icon
     * and spinner and sets up the caption buttons. Buffering (2) changes only keep-screen-on.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int i) {
        PlayerView playerView = this.playerView;
        if (playerView.getPlayer() == null) {
            showThumbnail();
            return;
        }
        if (i != 1) {
            if (i == 3) {
                this.thumbnailView.setVisibility(View.GONE);
                this.playIconView.setVisibility(View.GONE);
                this.loadingProgressBar.setVisibility(View.GONE);
                Player player = playerView.getPlayer();
                if (player != null) {
                    AppCompatImageButton appCompatImageButton = playerView.findViewById(R.id.subtitleOnButton);
                    AppCompatImageButton appCompatImageButton2 = playerView.findViewById(R.id.subtitleOffButton);
                    if (appCompatImageButton != null && appCompatImageButton2 != null) {
                        String str2 = AppUtils.findPreferredTrackName(player, true);
                        PlaybackSettingsViewModel playbackSettingsViewModel = this.settings;
                        // Captions show only when the shared setting wants them and the track name
                        // is non-empty. For example, with the setting on but no name, the off
                        // button is shown and the language preference stays unchanged.
                        if (!playbackSettingsViewModel.hasSubtitles || TextUtils.isEmpty(str2)) {
                            // The preference is cleared only when the user turned subtitles off,
                            // not when the media simply lacks a track.
                            if (!playbackSettingsViewModel.hasSubtitles) {
                                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setPreferredTextLanguage(null).build());
                            }
                            appCompatImageButton.setVisibility(View.GONE);
                            appCompatImageButton2.setVisibility(View.VISIBLE);
                        } else {
                            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setPreferredTextLanguage(str2).build());
                            appCompatImageButton.setVisibility(View.VISIBLE);
                            appCompatImageButton2.setVisibility(View.GONE);
                        }
                        // Handlers are replaced on each ready state so they hold the current
                        // player and track name. Without a name, both buttons only show a toast
                        // that no captions exist.
                        if (!TextUtils.isEmpty(str2)) {
                            appCompatImageButton.setOnClickListener(new com.lansano.otpublishers.headless.UI.adapter.HolderButtonClickListener(4, this, player, appCompatImageButton, appCompatImageButton2));
                            appCompatImageButton2.setOnClickListener(new CaptionsOnClickListener(this, player, str2, appCompatImageButton, appCompatImageButton2, 1));
                        } else {
                            appCompatImageButton.setOnClickListener(new NoCaptionsClickListener(this, 0));
                            appCompatImageButton2.setOnClickListener(new NoCaptionsClickListener(this, 1));
                        }
                    }
                }
            } else if (i == 4) {
                showThumbnail();
            }
        } else {
            showThumbnail();
        }
        updateKeepScreenOn();
    }
}

/*
 * Holds three final values, a root, a content view and an overlay, which two binding paths fill
 * from very different layouts. bindHealthInfo checks two text views under a ConstraintLayout root.
 * bindVideoPlayer checks the player's controls, then the children inside an included overlay view,
 * then the player view itself, and throws naming whichever id is missing first. The overlay field
 * is typed Object because it receives a TextView, a FrameLayout or a TapFriendlySwipeRefreshLayout
 * depending on the path.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlevex.news.R;
import com.lorlevex.news.view.TapFriendlySwipeRefreshLayout;

import androidx.viewbinding.ViewBindings;
import v8.a_2;

public final class VideoPlayerBinding implements a_2 {
    public final View root;
    public final View content;
    /**
     * Object-typed: bindHealthInfo stores a TextView here, bindVideoPlayer a FrameLayout, and the
     * four-argument constructor a TapFriendlySwipeRefreshLayout.
     */
    public final Object overlay;

    public VideoPlayerBinding(View root, View content, Object overlay) {
        this.root = root;
        this.content = content;
        this.overlay = overlay;
    }

    /**
     * Requires tv_additional_info and then tv_health_desc, with missingId tracking the lookup in
     * progress so the throw names the first absent one. On success the additional-info text
     * becomes content, the health description becomes overlay, and the root is cast to
     * ConstraintLayout.
     */
    public static VideoPlayerBinding bindHealthInfo(View view) {
        int missingId = R.id.tv_additional_info;
        TextView additionalInfo = (TextView)ViewBindings.findChildViewById(view, R.id.tv_additional_info);
        if (additionalInfo != null) {
            missingId = R.id.tv_health_desc;
            TextView healthDesc = (TextView)ViewBindings.findChildViewById(view, R.id.tv_health_desc);
            if (healthDesc != null) {
                return new VideoPlayerBinding((ConstraintLayout)view, additionalInfo, healthDesc);
            }
        }

        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Lookups run in three stages with two id trackers: missingId for children of root and
     * missingOverlayId for children of the video_overlay view. Each stage fails into its own
     * throw, so the message always names the first missing view of that stage. For example, if
     * btn_share is missing inside the overlay, the root stage passes, missingOverlayId holds
     * R.id.btn_share, and the exception comes from the overlay branch. The returned binding keeps
     * root, the iv_image view as content and tap_control_overlay as overlay.
     */
    public static VideoPlayerBinding bindVideoPlayer(FrameLayout root) {
        int missingId = R.id.btn_play_pause;
        ImageButton playPause = (ImageButton)ViewBindings.findChildViewById(root, R.id.btn_play_pause);
        if (playPause != null) {
            missingId = R.id.btn_reload;
            ImageButton reload = (ImageButton)ViewBindings.findChildViewById(root, R.id.btn_reload);
            if (reload != null) {
                missingId = R.id.error_container;
                LinearLayout errorContainer = (LinearLayout)ViewBindings.findChildViewById(root, R.id.error_container);
                if (errorContainer != null) {
                    missingId = R.id.icon_play;
                    ImageView iconPlay = (ImageView)ViewBindings.findChildViewById(root, R.id.icon_play);
                    if (iconPlay != null) {
                        missingId = R.id.iv_image;
                        ImageView image = (ImageView)ViewBindings.findChildViewById(root, R.id.iv_image);
                        if (image != null) {
                            missingId = R.id.loadingProgressbar;
                            ProgressBar loadingProgressBar = (ProgressBar)ViewBindings.findChildViewById(root, R.id.loadingProgressbar);
                            if (loadingProgressBar != null) {
                                missingId = R.id.tap_control_overlay;
                                FrameLayout tapControlOverlay = (FrameLayout)ViewBindings.findChildViewById(root, R.id.tap_control_overlay);
                                if (tapControlOverlay != null) {
                                    missingId = R.id.tv_error_message;
                                    TextView errorMessage = (TextView)ViewBindings.findChildViewById(root, R.id.tv_error_message);
                                    if (errorMessage != null) {
                                        missingId = R.id.video_overlay;
                                        // The overlay is fetched as a plain View because its own
                                        // children are checked next, with searches inside it
                                        // rather than across the whole root.
                                        View videoOverlay = ViewBindings.findChildViewById(root, R.id.video_overlay);
                                        if (videoOverlay != null) {
                                            // Views of the included overlay are looked up inside it.
                                            int missingOverlayId = R.id.btn_cc;
                                            ImageButton cc = (ImageButton)ViewBindings.findChildViewById(videoOverlay, R.id.btn_cc);
                                            if (cc != null) {
                                                missingOverlayId = R.id.btn_click_to_unmute;
                                                MaterialButton clickToUnmute = (MaterialButton)ViewBindings.findChildViewById(videoOverlay, R.id.btn_click_to_unmute);
                                                if (clickToUnmute != null) {
                                                    missingOverlayId = R.id.btn_fullscreen;
                                                    ImageButton fullscreen = (ImageButton)ViewBindings.findChildViewById(videoOverlay, R.id.btn_fullscreen);
                                                    if (fullscreen != null) {
                                                        missingOverlayId = R.id.btn_mute;
                                                        ImageButton mute = (ImageButton)ViewBindings.findChildViewById(videoOverlay, R.id.btn_mute);
                                                        if (mute != null) {
                                                            missingOverlayId = R.id.btn_share;
                                                            ImageButton share = (ImageButton)ViewBindings.findChildViewById(videoOverlay, R.id.btn_share);
                                                            if (share != null) {
                                                                missingOverlayId = R.id.btn_unmute;
                                                                ImageButton unmute = (ImageButton)ViewBindings.findChildViewById(videoOverlay, R.id.btn_unmute);
                                                                if (unmute != null) {
                                                                    missingOverlayId = R.id.ly_replay;
                                                                    LinearLayoutCompat replayLayout = (LinearLayoutCompat)ViewBindings.findChildViewById(videoOverlay, R.id.ly_replay);
                                                                    if (replayLayout != null) {
                                                                        missingOverlayId = R.id.ly_share;
                                                                        LinearLayoutCompat shareLayout = (LinearLayoutCompat)ViewBindings.findChildViewById(videoOverlay, R.id.ly_share);
                                                                        if (shareLayout != null) {
                                                                            missingOverlayId = R.id.progressBar;
                                                                            ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(videoOverlay, R.id.progressBar);
                                                                            if (progressBar != null) {
                                                                                // The overlay's root must be a ConstraintLayout;
                                                                                // this cast runs only after all of the overlay's
                                                                                // children were found.
                                                                                ConstraintLayout overlayLayout = (ConstraintLayout)videoOverlay;
                                                                                // The player view is checked last, after the
                                                                                // overlay, and reuses missingId so the throw just
                                                                                // below names it.
                                                                                missingId = R.id.video_player_view;
                                                                                PlayerView playerView = (PlayerView)ViewBindings.findChildViewById(root, R.id.video_player_view);
                                                                                if (playerView != null) {
                                                                                    // root, the image and the tap overlay are the values
                                                                                    // kept from the checked views.
                                                                                    return new VideoPlayerBinding(root, image, tapControlOverlay);
                                                                                }

                                                                                // Thrown when every overlay child exists but
                                                                                // video_player_view does not.
                                                                                String resourceName = root.getResources().getResourceName(missingId);
                                                                                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Reached when an overlay child is missing; the name
                                            // is resolved through the overlay's resources using
                                            // missingOverlayId.
                                            String resourceName = videoOverlay.getResources().getResourceName(missingOverlayId);
                                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when a direct child of root checked before the overlay stage is missing,
        // including video_overlay itself.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The only constructor taking a RecyclerView and a TapFriendlySwipeRefreshLayout; they go into
     * content and overlay, and the FrameLayout argument becomes root.
     */
    public VideoPlayerBinding(ConstraintLayout layout, FrameLayout root, RecyclerView content, TapFriendlySwipeRefreshLayout overlay) {
        this.root = root;
        this.content = content;
        this.overlay = overlay;
    }
}

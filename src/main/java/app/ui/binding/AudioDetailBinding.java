/*
 * Inflates the audio detail layout and gathers sixteen of its views, plus the root, into one
 * object whose final fields callers read directly. inflate looks the views up one at a time in a
 * fixed order, with each lookup nested inside the null check of the previous one, and builds the
 * binding only when every view was found. A local id tracks the view being sought. When a lookup
 * fails, the method throws NullPointerException naming that view's resource instead of returning a
 * partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.ui.PlayerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lorlevex.news.R;

import androidx.viewbinding.ViewBindings;
import v8.a_2;

/**
 * ViewBinding implementation for the fragment_audio_detail.xml layout file.
 * 
 * - Inflates and provides access to all UI elements defined in
 *   fragment_audio_detail.xml.
 * - The variable names correspond directly to the IDs specified in the XML
 *   layout.
 */
public final class AudioDetailBinding implements a_2 {
    /**
     * The inflated root, cast to CoordinatorLayout in inflate; a layout whose root is another type
     * fails there with ClassCastException.
     */
    public final CoordinatorLayout rootView;
    public final ImageView audioBookmark;
    public final ImageView audioComment;
    /**
     * Media3 player surface; inflate only finds it and attaches no player.
     */
    public final PlayerView audioPlayerView;
    public final ImageView audioShare;
    public final ImageView audioThumbnail;
    public final TextView authorName;
    /**
     * An inner ConstraintLayout found by id, separate from the CoordinatorLayout root above.
     */
    public final ConstraintLayout content;
    public final TextView dateTime;
    /**
     * downloadIcon and moreButton are ImageButtons while the other icons are ImageViews. Changing
     * one of them in the layout means changing both this field and its cast in inflate.
     */
    public final ImageButton downloadIcon;
    /**
     * Typed as the Material circular indicator, so its progress API is reachable without a cast.
     */
    public final CircularProgressIndicator downloadProgressIndicator;
    /**
     * Kept as a plain View because its lookup has no cast, so any view type with this id is
     * accepted.
     */
    public final View downloadStateIndicator;
    public final ImageView minimizeButton;
    public final ImageButton moreButton;
    public final TextView playbackSpeed;
    public final ImageView readText;
    public final TextView title;

    /**
     * Stores each reference as given and checks none. Only bindings returned by inflate are known
     * to have every view non-null.
     */
    public AudioDetailBinding(final CoordinatorLayout rootView,
                              final ImageView audioBookmark,
                              final ImageView audioComment,
                              final PlayerView audioPlayerView,
                              final ImageView audioShare,
                              final ImageView audioThumbnail,
                              final TextView authorName,
                              final ConstraintLayout content,
                              final TextView dateTime,
                              final ImageButton downloadIcon,
                              final CircularProgressIndicator downloadProgressIndicator,
                              final View downloadStateIndicator,
                              final ImageView minimizeButton,
                              final ImageButton moreButton,
                              final TextView playbackSpeed,
                              final ImageView readText,
                              final TextView title) {
        // Plain field assignments; their order has no effect because nothing reads the fields
        // during construction.
        this.rootView = rootView;
        this.audioBookmark = audioBookmark;
        this.audioComment = audioComment;
        this.audioPlayerView = audioPlayerView;
        this.audioShare = audioShare;
        this.audioThumbnail = audioThumbnail;
        this.authorName = authorName;
        this.content = content;
        this.dateTime = dateTime;
        this.downloadIcon = downloadIcon;
        this.downloadProgressIndicator = downloadProgressIndicator;
        this.downloadStateIndicator = downloadStateIndicator;
        this.minimizeButton = minimizeButton;
        this.moreButton = moreButton;
        this.playbackSpeed = playbackSpeed;
        this.readText = readText;
        this.title = title;
    }

    /**
     * Inflation and binding happen together, so every binding this returns has all seventeen views
     * set.
     */
    public static AudioDetailBinding
    inflate(final LayoutInflater inflater, final ViewGroup view) {
        // Set before inflating so the id is ready if the very first lookup fails.
        var viewId = R.id.audioBookmark;
        // attachToRoot is false: the parent only supplies layout parameters, and the returned root
        // is not yet added to it.
        final var rootView = inflater.inflate(
                R.layout.fragment_audio_detail,
                view,
                false
        );
        // Each cast matches the widget type expected for the id; a view of another type throws
        // ClassCastException instead of the missing-view error.
        final var audioBookmark = (ImageView) ViewBindings.findChildViewById(
                rootView,
                R.id.audioBookmark
        );
        // Null here means the id is absent below the root, so control drops to the throw with
        // viewId still naming audioBookmark.
        if (null != audioBookmark) {
            // Updated before the lookup it names, never after, so the message always matches the
            // step that failed.
            viewId = R.id.audioComment;
            final var audioComment = (ImageView) ViewBindings.findChildViewById(
                    rootView,
                    R.id.audioComment
            );
            if (null != audioComment) {
                // The checks run in declaration order, so when several views are missing only the
                // first in this chain is reported.
                viewId = R.id.audioPlayerView;
                final var audioPlayerView = (PlayerView) ViewBindings.findChildViewById(
                        rootView,
                        R.id.audioPlayerView
                );
                if (null != audioPlayerView) {
                    viewId = R.id.audioShare;
                    final var audioShare = (ImageView) ViewBindings.findChildViewById(
                            rootView,
                            R.id.audioShare
                    );
                    if (null != audioShare) {
                        viewId = R.id.audioThumbnail;
                        final var audioThumbnail = (ImageView) ViewBindings.findChildViewById(
                                rootView,
                                R.id.audioThumbnail
                        );
                        // Each nesting level adds one more non-null view to the set guaranteed at
                        // the return below.
                        if (null != audioThumbnail) {
                            viewId = R.id.authorName;
                            final var authorName = (TextView) ViewBindings.findChildViewById(
                                    rootView,
                                    R.id.authorName
                            );
                            if (null != authorName) {
                                // content is looked up by id like the others. It is not the root,
                                // which stays typed as a plain View until the final cast.
                                viewId = R.id.content;
                                final var content = (ConstraintLayout) ViewBindings.findChildViewById(
                                        rootView,
                                        R.id.content
                                );
                                if (null != content) {
                                    viewId = R.id.dateTime;
                                    final var dateTime = (TextView) ViewBindings.findChildViewById(
                                            rootView,
                                            R.id.dateTime
                                    );
                                    if (null != dateTime) {
                                        // A missing downloadIcon stops the chain here, so none of
                                        // the download-related views after it are looked up.
                                        viewId = R.id.downloadIcon;
                                        final var downloadIcon = (ImageButton) ViewBindings.findChildViewById(
                                                rootView,
                                                R.id.downloadIcon
                                        );
                                        if (null != downloadIcon) {
                                            viewId = R.id.downloadProgressIndicator;
                                            final var downloadProgressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(
                                                    rootView,
                                                    R.id.downloadProgressIndicator
                                            );
                                            // The progress indicator and the state indicator are
                                            // checked separately; having one does not excuse the
                                            // absence of the other.
                                            if (null != downloadProgressIndicator) {
                                                viewId = R.id.downloadStateIndicator;
                                                final var downloadStateIndicator = ViewBindings.findChildViewById(
                                                        rootView,
                                                        R.id.downloadStateIndicator
                                                );
                                                if (null != downloadStateIndicator) {
                                                    viewId = R.id.minimizeButton;
                                                    final var minimizeButton = (ImageView) ViewBindings.findChildViewById(
                                                            rootView,
                                                            R.id.minimizeButton
                                                    );
                                                    if (null != minimizeButton) {
                                                        viewId = R.id.moreButton;
                                                        final var moreButton = (ImageButton) ViewBindings.findChildViewById(
                                                                rootView,
                                                                R.id.moreButton
                                                        );
                                                        if (null != moreButton) {
                                                            viewId = R.id.playbackSpeed;
                                                            final var playbackSpeed = (TextView) ViewBindings.findChildViewById(
                                                                    rootView,
                                                                    R.id.playbackSpeed
                                                            );
                                                            if (null != playbackSpeed) {
                                                                viewId = R.id.readText;
                                                                final var readText = (ImageView) ViewBindings.findChildViewById(
                                                                        rootView,
                                                                        R.id.readText
                                                                );
                                                                if (null != readText) {
                                                                    // title is the last id checked; it only appears in
                                                                    // the message if every earlier view was present.
                                                                    viewId = R.id.title;
                                                                    final var title = (TextView) ViewBindings.findChildViewById(
                                                                            rootView,
                                                                            R.id.title
                                                                    );
                                                                    // Only this innermost branch returns, so reaching it
                                                                    // means all sixteen lookups succeeded. The root is
                                                                    // cast to CoordinatorLayout here, after the lookups.
                                                                    if (null != title) {
                                                                        return new AudioDetailBinding(
                                                                                (CoordinatorLayout) rootView,
                                                                                audioBookmark,
                                                                                audioComment,
                                                                                audioPlayerView,
                                                                                audioShare,
                                                                                audioThumbnail,
                                                                                authorName,
                                                                                content,
                                                                                dateTime,
                                                                                downloadIcon,
                                                                                downloadProgressIndicator,
                                                                                downloadStateIndicator,
                                                                                minimizeButton,
                                                                                moreButton,
                                                                                playbackSpeed,
                                                                                readText,
                                                                                title
                                                                        );
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached by falling out of any failed branch. getResourceName turns the numeric viewId
        // into its resource name, so an absent title view is reported by the title id's name. The
        // inflated view is then dropped.
        throw new NullPointerException(
                "Missing required view with ID: "
                        + rootView.getResources()
                        .getResourceName(viewId)
        );
    }
}

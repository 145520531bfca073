package engagement;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import com.lorlevex.news.R;

import v8.a_2;

/**
 * The views of an article's engagement bar (layout_engagement_bar, included as engagement_bar):
 * share and comment counts, the listen button and the reading time. Callers cast the views to
 * the types they use.
 */
public final class EngagementBarBinding implements a_2 {
    public final View root;
    public final View shareButton;
    public final View commentButton;
    public final View audioButton;
    public final View readingTimeLabel;

    public EngagementBarBinding(View root, View shareButton, View commentButton, View audioButton, View readingTimeLabel) {
        this.root = root;
        this.shareButton = shareButton;
        this.commentButton = commentButton;
        this.audioButton = audioButton;
        this.readingTimeLabel = readingTimeLabel;
    }

    /**
     * The four views by position, as the section rows that HomeSectionAdapter builds on this
     * binding (live-event cards, feed headers, author cards) read them.
     */
    public View getFirstView() { return shareButton; }
    public View getSecondView() { return commentButton; }
    public View getThirdView() { return audioButton; }
    public View getFourthView() { return readingTimeLabel; }

    /**
     * The same four views as NewsListAdapter's post rows read them: a side view (thumbnail or
     * divider), two texts and the main view (title or video mark).
     */
    public View getAccessoryView() { return shareButton; }
    public View getPrimaryText() { return commentButton; }
    public View getSecondaryText() { return audioButton; }
    public View getFeatureView() { return readingTimeLabel; }

    public static EngagementBarBinding bind(View root) {
        int[] ids = {R.id.engagement_share, R.id.engagement_comment, R.id.engagement_audio, R.id.engagement_reading_time};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new EngagementBarBinding(root, views[0], views[1], views[2], views[3]);
    }

    public static EngagementBarBinding bindView(View root) {
        return bind(root);
    }
}

/*
 * Counts down five seconds in one-second ticks, updating a text view with the seconds left. When
 * it finishes, it opens the next article from the fragment, but only if the fragment is resumed.
 */
package app.article;

import jm.ArticleDetailFragment;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.lorlevex.news.R;
import app.feed.PlayablePost;

public final class NextVideoCountdownTimer extends CountDownTimer {
    public final PlayablePost article;
    public final TextView countdownView;
    public final ArticleDetailFragment fragment;

    public NextVideoCountdownTimer(TextView textView, ArticleDetailFragment articleDetailFragment, PlayablePost playablePost) {
        // Runs for 5000 ms with a tick every 1000 ms.
        super(5000L, 1000L);
        this.countdownView = textView;
        this.fragment = articleDetailFragment;
        this.article = playablePost;
    }

    @Override
    public final void onFinish() {
        // This keeps navigation from happening after the user has paused or left the fragment.
        if (!this.fragment.isResumed()) {
            return;
        }
        ArticleDetailFragment.openNextArticle(this.fragment, this.article);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        try {
            // Adds one to the whole seconds so the count never shows 0, e.g. 4990 ms left gives 4
            // + 1 = 5; any exception, such as getString on a detached fragment, is swallowed and
            // that tick is skipped.
            this.countdownView.setText(this.fragment.getString(R.string.next_video_playing_in_5_sec, Long.valueOf((millisUntilFinished / 1000) + 1)));
        } catch (Exception unused) {
        }
    }
}

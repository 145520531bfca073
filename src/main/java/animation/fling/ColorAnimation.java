/*
 * Builds a composition-aware animated value for a long target. The converter comes from the
 * default decay factory and is cached in the composer's remembered slot, so it is rebuilt only
 * when the target's value space changes or the slot is still empty. The target, converter and
 * listener then go to ArticleListAdapter.animateValue under the label "ColorAnimation".
 */
package animation.fling;

import db.queries.ArticleListAdapter;
import db.queries.ErrorViewListener;
import db.queries.GlobalLayoutListener;
import db.queries.PlatformConfig;

import format.TimeFormatter;

import runtime.Composer;
import runtime.ComposerEmpty;
import runtime.ComposerImpl;
import runtime.VideoContainer;

import spaces.ValueSpace;

public abstract class ColorAnimation {
    static {
        PlatformConfig.createDefault(0.0f, 0.0f, null, 7);
    }

    public static final VideoContainer animateColor(long targetValue, ErrorViewListener errorViewListener, Composer composer) {
        ValueSpace space = TimeFormatter.spaceOf(targetValue);
        ComposerImpl composerImpl = (ComposerImpl) composer;
        boolean changed = composerImpl.changed(space);
        Object remembered = composerImpl.rememberedValue();
        // Rebuild the converter when the value space changed or nothing was remembered yet.
        if (changed || remembered == ComposerEmpty.EMPTY) {
            remembered = (GlobalLayoutListener) FlingDefaults.defaultDecay.invoke(TimeFormatter.spaceOf(targetValue));
            composerImpl.updateRememberedValue(remembered);
        }
        // Past the branch, remembered holds either the converter stored just above or one stored
        // on an earlier pass, which the cast relies on.
        GlobalLayoutListener converter = (GlobalLayoutListener) remembered;
        // The target is wrapped in a fresh TimeFormatter on every call; only the converter is
        // reused across calls.
        return ArticleListAdapter.animateValue(new TimeFormatter(targetValue), converter, errorViewListener, "ColorAnimation", composerImpl, 0);
    }
}

/*
 * Tests of two view bindings: one inflates the audio detail layout, the other binds the engagement
 * bar to views that already exist. They check that each field points at the right view. They also
 * check that binding a root without the required ids fails with a NullPointerException naming the
 * id.
 */
package app.ui.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import com.lorlevex.news.R;

import engagement.EngagementBarBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void inflateFindsEveryViewOfTheAudioScreen() {
        // Inflation runs under a Material Components theme, so the layout's theme attributes
        // resolve from it.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_MaterialComponents_Light_NoActionBar);
        AudioDetailBinding binding = AudioDetailBinding.inflate(LayoutInflater.from(context), new FrameLayout(context));
        assertNotNull(binding.audioPlayerView);
        assertNotNull(binding.downloadProgressIndicator);
        // The content field must be the first child of the binding's root view.
        assertSame(binding.content, binding.rootView.getChildAt(0));
        assertNotNull(binding.title);
    }

    @Test
    public void engagementBarBindsItsViewsAndNamesAMissingOne() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.view.View bar = LayoutInflater.from(context).inflate(R.layout.layout_engagement_bar, null);
        // bind looks each view up by id inside the given root, so it returns the same instances
        // that findViewById finds.
        EngagementBarBinding binding = EngagementBarBinding.bind(bar);
        assertSame(bar.findViewById(R.id.engagement_share), binding.shareButton);
        assertSame(bar.findViewById(R.id.engagement_reading_time), binding.readingTimeLabel);

        // An empty FrameLayout has none of the ids, so bind throws. The message ends with the
        // resource name of the first view it could not find.
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> EngagementBarBinding.bind(new FrameLayout(context)));
        assertTrue(missing.getMessage().endsWith("id/engagement_share"));
    }
}

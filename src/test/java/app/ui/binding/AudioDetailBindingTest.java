package app.ui.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import com.lorlevex.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioDetailBindingTest {

    @Test
    public void inflateFindsEveryViewOfTheAudioScreen() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_MaterialComponents_Light_NoActionBar);
        AudioDetailBinding binding = AudioDetailBinding.inflate(LayoutInflater.from(context), new FrameLayout(context));
        assertNotNull(binding.audioPlayerView);
        assertNotNull(binding.downloadProgressIndicator);
        assertSame(binding.content, binding.rootView.getChildAt(0));
        assertNotNull(binding.title);
    }
}

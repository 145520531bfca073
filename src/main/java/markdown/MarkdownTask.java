package markdown;

import com.lorlevex.news.offer.view.MarkdownView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Runs on the view's executor: reads the markdown text at [url] and shows it in the view on its UI
 * thread. A read that fails leaves the view as it was.
 */
public final class MarkdownTask implements Runnable {
    public final MarkdownView view;
    public final String url;
    public final int kind;

    public MarkdownTask(MarkdownView view, String url, int kind) {
        this.view = view;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            String text = out.toString("UTF-8");
            view.post(() -> view.loadMarkdown(text));
        } catch (Exception e) {
            util.Logger2.debug("MarkdownTask", "markdown not loaded from " + url + ": " + e);
        }
    }
}

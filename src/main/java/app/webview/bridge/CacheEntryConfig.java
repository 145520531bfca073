/*
 * Pairs a path handler with its path under the fixed iamcache.braze domain.
 */
package app.webview.bridge;

import androidx.webkit.WebViewAssetLoader.PathHandler;

public final class CacheEntryConfig {
    public final String cacheDomain;
    public final String path;
    public final PathHandler provider;

    public CacheEntryConfig(String path, PathHandler provider) {
        // The path must begin and end with '/': "/" passes both checks, "" fails the first and
        // "/img" fails the second.
        if (path.isEmpty() || path.charAt(0) != '/') {
            throw new IllegalArgumentException("Path should start with a slash '/'.");
        }
        if (!path.endsWith("/")) {
            throw new IllegalArgumentException("Path should end with a slash '/'");
        }
        this.cacheDomain = "iamcache.braze";
        this.path = path;
        this.provider = provider;
    }
}

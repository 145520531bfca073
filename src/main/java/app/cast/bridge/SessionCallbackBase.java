package app.cast.bridge;

import app.dispatch3.FetchResult;

/**
 * Base for {@link FetchResult} implementations.
 */
public abstract class SessionCallbackBase implements FetchResult {
}

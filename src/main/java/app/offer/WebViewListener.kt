package app.offer

/**
 * The listener a CustomWebView holds for the dialog that shows it; once the page has content the
 * view makes that dialog visible.
 */
interface WebViewListener

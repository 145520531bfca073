package app.dispatch2

/** The result of checking a span against its text: a SafeRange or an ErrorResult2. */
abstract class HtmlUtils

/*
 * HttpResult variant that carries a failure object as its error.
 */
package app.encoding;

public final class ErrorNode extends HttpResult {
  public final Object error;

  public ErrorNode(Object error) {
    this.error = error;
  }
}

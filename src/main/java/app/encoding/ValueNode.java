/*
 * HttpResult variant that carries a value, which may be null.
 */
package app.encoding;

public final class ValueNode extends HttpResult {
  public final Object value;

  public ValueNode(Object value) {
    this.value = value;
  }
}

/*
 * Block base that adds a mutable closed flag for delimited nodes.
 */
package app.markdown;

public abstract class Delimited extends Block {
  public boolean closed;

  public Delimited() {
  }
}

package app.encoding;

/**
 * Holds a zero constant; loading this class also loads Base64Tables.
 */
public abstract class Constants {
  public static final int zero;

  static {
    zero = 0;
    // Reading the table forces the decode tables to be initialized.
    Object tables = Base64Tables.standardDecodeTable;
  }
}

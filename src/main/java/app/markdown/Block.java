/*
 * Base for block-level markdown nodes, whose parent must itself be a block.
 */
package app.markdown;

public abstract class Block extends StateObserver {

  public Block() {}

  @Override
  public StateObserver getParent() {
    return (Block) parent;
  }

  @Override
  public void setParent(StateObserver parent) {
    // instanceof is false for null, so a null parent is rejected too.
    if (!(parent instanceof Block)) {
      throw new IllegalArgumentException("Parent of block must also be block (can not be inline)");
    }
    this.parent = parent;
  }
}

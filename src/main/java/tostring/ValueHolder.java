package tostring;

/** One link of the value chain that TaggedHolder.toString prints; the head link holds no value. */
public final class ValueHolder {
    public final int kind;
    public Object value;
    public Object next;

    public ValueHolder(int kind) {
        this.kind = kind;
    }
}

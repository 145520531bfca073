package app.pool;

import java.util.List;

/** One key's entry in a grouped pool: its values, last in first out, in a ring linked by prev/next. */
public class GroupEntry {
    public final Object key;
    public List<Object> values;
    public GroupEntry prev = this;
    public GroupEntry next = this;

    public GroupEntry(Object key) {
        this.key = key;
    }
}

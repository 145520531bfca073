package app.proto;

import com.google.protobuf.e2;
import com.google.protobuf.s0_2;
import com.google.protobuf.y0_2;

/**
 * Only passes parent to the superclass constructor and adds no members.
 */
public final class ProtoBuilder extends s0_2 implements e2 {
    public ProtoBuilder(y0_2 parent) {
        super(parent);
    }
}

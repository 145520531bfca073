/*
 * Adapts the value-encoder interface to one wrapped proto encoder and accepts at most one value
 * per context. The caller sets fieldDescriptor and nested, then calls add exactly once. That add
 * checks the one-value rule and passes the value, the current descriptor and the nested flag to a
 * matching encoder method. Strings and byte arrays share one overloaded encoder method name. Ints
 * and booleans share another.
 */
package encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.proto.c_2;

import java.io.IOException;

public final class ProtoValueEncoderContext implements ValueEncoderContext {
    public final c_2 encoder;
    /**
     * Field that the next value is written under. No method here sets it, so the caller must
     * assign it before calling add.
     */
    public FieldDescriptor fieldDescriptor;
    /**
     * Becomes true on the first add. Only ensureSingleValue touches it, so a reused context throws
     * on every add unless the caller resets this to false.
     */
    public boolean valueWritten = false;
    /**
     * Passed unchanged to each encoder call along with the descriptor.
     */
    public boolean nested = false;

    public ProtoValueEncoderContext(c_2 encoder) {
        this.encoder = encoder;
    }

    /**
     * The first call marks the context as used. Any later call throws EncodingException before
     * anything reaches the encoder.
     */
    public final void ensureSingleValue() {
        if (!this.valueWritten) {
            this.valueWritten = true;
            return;
        }
        throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }

    @Override
    public final ValueEncoderContext add(String value) throws IOException {
        ensureSingleValue();
        c_2 encoder = this.encoder;
        FieldDescriptor fieldDescriptor = this.fieldDescriptor;
        boolean nested = this.nested;
        encoder.a(fieldDescriptor, value, nested);
        return this;
    }

    @Override
    public final ValueEncoderContext add(float value) throws IOException {
        ensureSingleValue();
        c_2 encoder = this.encoder;
        FieldDescriptor fieldDescriptor = this.fieldDescriptor;
        boolean nested = this.nested;
        encoder.c(fieldDescriptor, value, nested);
        return this;
    }

    @Override
    public final ValueEncoderContext add(double value) throws IOException {
        ensureSingleValue();
        c_2 encoder = this.encoder;
        FieldDescriptor fieldDescriptor = this.fieldDescriptor;
        boolean nested = this.nested;
        encoder.b(fieldDescriptor, value, nested);
        return this;
    }

    @Override
    public final ValueEncoderContext add(int value) throws IOException {
        ensureSingleValue();
        c_2 encoder = this.encoder;
        FieldDescriptor fieldDescriptor = this.fieldDescriptor;
        boolean nested = this.nested;
        encoder.d(fieldDescriptor, value, nested);
        return this;
    }

    @Override
    public final ValueEncoderContext add(long value) throws IOException {
        ensureSingleValue();
        c_2 encoder = this.encoder;
        FieldDescriptor fieldDescriptor = this.fieldDescriptor;
        boolean nested = this.nested;
        encoder.e(fieldDescriptor, value, nested);
        return this;
    }

    @Override
    public final ValueEncoderContext add(boolean value) throws IOException {
        ensureSingleValue();
        c_2 encoder = this.encoder;
        FieldDescriptor fieldDescriptor = this.fieldDescriptor;
        boolean nested = this.nested;
        // Booleans reuse the int path, so true is written as 1 and false as 0.
        encoder.d(fieldDescriptor, value ? 1 : 0, nested);
        return this;
    }

    @Override
    public final ValueEncoderContext add(byte[] value) throws IOException {
        ensureSingleValue();
        c_2 encoder = this.encoder;
        FieldDescriptor fieldDescriptor = this.fieldDescriptor;
        boolean nested = this.nested;
        encoder.a(fieldDescriptor, value, nested);
        return this;
    }
}

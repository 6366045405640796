/*
 * Takes the byte[] produced by the source child and passes it to read, with byte order, star flag
 * and length fixed at construction. Bit 0 of state marks that a byte[] was seen; execute checks
 * that bit and the value type, and executeAndSpecialize sets the bit or throws for any other
 * value.
 */
package org.renvitia.core.format.read.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.nio.ByteOrder;

import org.renvitia.core.format.read.SourceNode;

@GeneratedBy(ReadBitStringNode.class)
public final class ReadBitStringNodeGen extends ReadBitStringNode {

    @Child private SourceNode source;

    /**
     * Only bit 0 is ever set here, so the value is 0 before the first byte[] and 1 after it.
     */
    private @CompilationFinal int state;

    private ReadBitStringNodeGen(ByteOrder byteOrder, boolean star, int length, SourceNode source) {
        super(byteOrder, star, length);
        this.source = source;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = this.state;
        Object sourceValue_ = this.source.execute(frameValue);
        // Both conditions must hold; a byte[] arriving while state is 0 still takes the slow path
        // once.
        if (state_ != 0 /* is-active */ && sourceValue_ instanceof byte[] sourceValue__) {
            return read(frameValue, sourceValue__);
        }
        // Invalidates compiled code because state is CompilationFinal and is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_ = this.state;
        if (sourceValue instanceof byte[] sourceValue_) {
            this.state = state_ = state_ | 0b1 /* add-active read(byte[]) */;
            return read(frameValue, sourceValue_);
        }
        // Non-byte[] source values are rejected and state is left as it was.
        throw new UnsupportedSpecializationException(this, new Node[] {this.source}, sourceValue);
    }

    @NeverDefault
    public static ReadBitStringNode create(ByteOrder byteOrder, boolean star, int length, SourceNode source) {
        return new ReadBitStringNodeGen(byteOrder, star, length, source);
    }

}

/*
 * Runs the source child and hands a byte[] result, with the count given at construction, to read.
 * The first byte[] sets bit 0 of state, and later calls with a byte[] go straight to read; any
 * other value goes through executeAndSpecialize and is rejected.
 */
package org.renvitia.core.format.read.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.read.SourceNode;

@GeneratedBy(ReadBase64StringNode.class)
public final class ReadBase64StringNodeGen extends ReadBase64StringNode {

    @Child private SourceNode source;

    /**
     * 0 until the first byte[] arrives, then 1 for the life of the node.
     */
    private @CompilationFinal int state;

    private ReadBase64StringNodeGen(int count, SourceNode source) {
        super(count);
        this.source = source;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = this.state;
        Object sourceValue_ = this.source.execute(frameValue);
        // Any nonzero state means the single byte[] case is active, since no other bit is ever
        // set.
        if (state_ != 0 /* is-active */ && sourceValue_ instanceof byte[] sourceValue__) {
            return read(frameValue, sourceValue__);
        }
        // Deoptimizes before the slow path may write state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_ = this.state;
        if (sourceValue instanceof byte[] sourceValue_) {
            this.state = state_ = state_ | 0b1 /* add-active read(byte[]) */;
            return read(frameValue, sourceValue_);
        }
        // Non-byte[] values always end here, even after specialization.
        throw new UnsupportedSpecializationException(this, new Node[] {this.source}, sourceValue);
    }

    @NeverDefault
    public static ReadBase64StringNode create(int count, SourceNode source) {
        return new ReadBase64StringNodeGen(count, source);
    }

}

/*
 * Runs ReadHashValueNode's Object[] case for its fixed key. The source child is evaluated, and
 * after a first call has accepted an Object[] source, later array sources go straight to read. A
 * source of any other type throws UnsupportedSpecializationException naming the source child and
 * the value.
 */
package org.renvitia.core.format.read.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.read.SourceNode;

@GeneratedBy(ReadHashValueNode.class)
public final class ReadHashValueNodeGen extends ReadHashValueNode {

    @Child private SourceNode source;
    /**
     * Zero until executeAndSpecialize first sees an array; after that, bit 0 stays set.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;


    private ReadHashValueNodeGen(Object key, SourceNode source) {
        super(key);
        this.source = source;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0_ = this.state_0_;
        Object sourceValue = this.source.execute(frameValue);
        // Both the state and the type must match. A non-array source with the bit set still takes
        // the slow path and throws there.
        if (state_0_ != 0 /* is-active Object read(VirtualFrame, Object[]) */ && sourceValue instanceof Object[]) {
            Object[] sourceValue_ = (Object[]) sourceValue;
            return read(frameValue, sourceValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_0_ = this.state_0_;
        if (sourceValue instanceof Object[]) {
            Object[] sourceValue_ = (Object[]) sourceValue;
            this.state_0_ = state_0_ = state_0_ | 0b1 /* add-active Object read(VirtualFrame, Object[]) */;
            return read(frameValue, sourceValue_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.source}, sourceValue);
    }

    @NeverDefault
    public static ReadHashValueNode create(Object key, SourceNode source) {
        return new ReadHashValueNodeGen(key, source);
    }

}

/*
 * Runs the Object[] case of ReadArgumentIndexValueNode. It evaluates the source child, and once a
 * first call has seen an Object[] source, later calls with an array go straight to read. A source
 * of any other type throws UnsupportedSpecializationException.
 */
package org.renvitia.core.format.read.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.read.SourceNode;

@GeneratedBy(ReadArgumentIndexValueNode.class)
public final class ReadArgumentIndexValueNodeGen extends ReadArgumentIndexValueNode {

    @Child private SourceNode source;
    /**
     * Bit 0 set means the Object[] path has been taken once. The field is compilation-final, so
     * compiled code treats it as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;


    private ReadArgumentIndexValueNodeGen(int index, SourceNode source) {
        super(index);
        this.source = source;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0_ = this.state_0_;
        Object sourceValue = this.source.execute(frameValue);
        if (state_0_ != 0 /* is-active Object read(VirtualFrame, Object[]) */ && sourceValue instanceof Object[]) {
            Object[] sourceValue_ = (Object[]) sourceValue;
            return read(frameValue, sourceValue_);
        }
        // A zero state or a non-array source leaves the fast path. Compiled code built on the old
        // state is discarded before specializing.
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
        // The exception names the source child and the value it produced.
        throw new UnsupportedSpecializationException(this, new Node[] {this.source}, sourceValue);
    }

    @NeverDefault
    public static ReadArgumentIndexValueNode create(int index, SourceNode source) {
        return new ReadArgumentIndexValueNodeGen(index, source);
    }

}

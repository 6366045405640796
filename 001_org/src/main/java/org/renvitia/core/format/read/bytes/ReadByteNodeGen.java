/*
 * Evaluates the source child and dispatches on its value: one that FormatGuards.isNull accepts
 * goes to read(Object) with a null result, and a byte[] goes to read(byte[]). The bits in state
 * record which of the two have occurred, so execute only takes paths already seen and hands
 * anything new to executeAndSpecialize.
 */
package org.renvitia.core.format.read.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatGuards;
import org.renvitia.core.format.read.SourceNode;

@GeneratedBy(ReadByteNode.class)
public final class ReadByteNodeGen extends ReadByteNode {

    @Child private SourceNode source;

    /**
     * Bit 0 marks the null-accepted case and bit 1 the byte[] case; both may be set together.
     */
    private @CompilationFinal int state;

    private ReadByteNodeGen(SourceNode source) {
        this.source = source;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = this.state;
        Object sourceValue_ = this.source.execute(frameValue);
        // Skips both checks while nothing has been specialized yet.
        if (state_ != 0 /* is-active */) {
            // The null guard is tried before the byte[] test in both paths, keeping the dispatch
            // order the same.
            if ((state_ & 0b1) != 0 /* is-active read(Object) */ && FormatGuards.isNull(sourceValue_)) {
                read(frameValue, sourceValue_);
                return null;
            }
            if ((state_ & 0b10) != 0 /* is-active read(byte[]) */ && sourceValue_ instanceof byte[] sourceValue__) {
                return read(frameValue, sourceValue__);
            }
        }
        // Invalidation happens before any write to the CompilationFinal state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_ = this.state;
        if (FormatGuards.isNull(sourceValue)) {
            // For example, a first call with a null-accepted value moves state from 0 to 0b1, and
            // a later byte[] raises it to 0b11.
            this.state = state_ = state_ | 0b1 /* add-active read(Object) */;
            read(frameValue, sourceValue);
            return null;
        }
        if (sourceValue instanceof byte[] sourceValue_) {
            this.state = state_ = state_ | 0b10 /* add-active read(byte[]) */;
            return read(frameValue, sourceValue_);
        }
        // Thrown for any value that is neither accepted by FormatGuards.isNull nor a byte[].
        throw new UnsupportedSpecializationException(this, new Node[] {this.source}, sourceValue);
    }

    @NeverDefault
    public static ReadByteNode create(SourceNode source) {
        return new ReadByteNodeGen(source);
    }

}

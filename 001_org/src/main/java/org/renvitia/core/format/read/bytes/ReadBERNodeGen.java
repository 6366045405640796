/*
 * Evaluates the source child and, when it yields a byte[], passes it to encode together with an
 * inlined FixnumOrBignumNode whose own state lives in bits of this node's state field. execute is
 * the fast path that trusts the recorded bit, and executeAndSpecialize is the slow path that
 * records the byte[] case or throws.
 */
package org.renvitia.core.format.read.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.format.read.SourceNode;
import org.renvitia.core.numeric.FixnumOrBignumNode;
import org.renvitia.core.numeric.FixnumOrBignumNodeGen;

@GeneratedBy(ReadBERNode.class)
public final class ReadBERNodeGen extends ReadBERNode {

    /**
     * Gives the inlined node atomic access to the field named state, so that field must keep its
     * name.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(
            MethodHandles.lookup(), "state");
    /**
     * subUpdater(1, 4) hands bits 1 through 4 to the inlined node, which leaves bit 0 for this
     * node's own encode flag.
     */
    private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen
            .inline(InlineTarget.create(FixnumOrBignumNode.class, STATE_UPDATER.subUpdater(1, 4)));

    @Child private SourceNode source;

    private @CompilationFinal @UnsafeAccessedField int state;

    private ReadBERNodeGen(SourceNode source) {
        this.source = source;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = this.state;
        Object sourceValue_ = this.source.execute(frameValue);
        // The byte[] check is repeated even with bit 0 set, because a later source value of
        // another type must still reach the slow path.
        if ((state_ & 0b1) != 0 /* is-active encode(byte[], FixnumOrBignumNode) */ && sourceValue_ instanceof byte[] sourceValue__) {
            return encode(frameValue, sourceValue__, INLINED_FIXNUM_OR_BIGNUM_NODE);
        }
        // state is CompilationFinal, so compiled code that folded its old value is invalidated
        // before the slow path changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_ = this.state;
        if (sourceValue instanceof byte[] sourceValue_) {
            this.state = state_ = state_ | 0b1 /* add-active encode(byte[], FixnumOrBignumNode) */;
            return encode(frameValue, sourceValue_, INLINED_FIXNUM_OR_BIGNUM_NODE);
        }
        // Reached for any non-byte[] value, including null.
        throw new UnsupportedSpecializationException(this, new Node[] {this.source}, sourceValue);
    }

    @NeverDefault
    public static ReadBERNode create(SourceNode source) {
        return new ReadBERNodeGen(source);
    }

}

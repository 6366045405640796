/*
 * Truffle DSL node that evaluates its value child once per call and sends the result to
 * hashLengthCheck when it is a RubyHash and to notHash otherwise; minimumKeys is handed to the
 * parent class. state_0_ records which paths have been seen, with bit 0 for the hash path and bit
 * 1 for the other. A value whose path bit is still clear drops to the interpreter, invalidates
 * compiled code, sets the bit and runs that path, so later calls with the same kind of value take
 * the fast branch.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;

import org.renvitia.language.RubyNode;

@GeneratedBy(HashPatternLengthCheckNode.class)
public final class HashPatternLengthCheckNodeGen extends HashPatternLengthCheckNode {

    @Child private RubyNode valueNode_;

    @CompilationFinal private int state_0_;

    private HashPatternLengthCheckNodeGen(int minimumKeys, RubyNode valueNode) {
        super(minimumKeys);
        this.valueNode_ = valueNode;
    }

    @Override
    RubyNode getValueNode() {
        return valueNode_;
    }

    /**
     * Returns false only for a RubyHash while bit 0 is clear, so that hash goes to specialization
     * instead of notHash. For example, state 0b10 with a hash gives false.
     */
    private boolean fallbackGuard_(int state_0, Object valueNodeValue) {
        if ((state_0 & 0b1) == 0 /* only-active hashLengthCheck(RubyHash) */ && valueNodeValue instanceof RubyHash) {
            return false;
        }
        return true;
    }

    @Override
    public Object execute(VirtualFrame frame) {
        int state_0 = state_0_;
        Object valueNodeValue_ = this.valueNode_.execute(frame);
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 /* is-active hashLengthCheck(RubyHash) */ && valueNodeValue_ instanceof RubyHash) {
                RubyHash valueNodeValue__ = (RubyHash) valueNodeValue_;
                return hashLengthCheck(valueNodeValue__);
            }
            if ((state_0 & 0b10) != 0 /* is-active notHash(Object) */ && fallbackGuard_(state_0, valueNodeValue_)) {
                return notHash(valueNodeValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueNodeValue_);
    }

    private boolean executeAndSpecialize(Object valueNodeValue) {
        int state_0 = state_0_;
        if (valueNodeValue instanceof RubyHash) {
            RubyHash valueNodeValue_ = (RubyHash) valueNodeValue;
            state_0 = state_0 | 0b1 /* add-active hashLengthCheck(RubyHash) */;
            state_0_ = state_0;
            return hashLengthCheck(valueNodeValue_);
        }
        {
            state_0 = state_0 | 0b10 /* add-active notHash(Object) */;
            state_0_ = state_0;
            return notHash(valueNodeValue);
        }
    }

    @NeverDefault
    public static HashPatternLengthCheckNode create(int minimumKeys, RubyNode valueNode) {
        return new HashPatternLengthCheckNodeGen(minimumKeys, valueNode);
    }
}

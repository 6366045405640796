/*
 * Dispatches ngettext to its one path, which needs an Integer n and String messages and takes
 * domain as any Object. execute runs getText directly once the state is non-zero and the argument
 * types match. Otherwise it invalidates compiled code and executeAndSpecialize checks the types
 * again, sets the state and evaluates. getCost reports UNINITIALIZED until that first
 * specialization and MONOMORPHIC after it.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(NGetText.class)
public final class NGetTextNodeGen extends NGetText {

    /**
     * Only bit 0 is ever set. Unlike the other nodes here, the field is not volatile and is
     * written without a lock.
     */
    @CompilationFinal private int state_;

    private NGetTextNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object nValue, Object msg1Value, Object msg2Value, Object domainValue) {
        int state = state_;
        // A non-zero state means the single path is enabled; the argument types are still checked
        // on every call because the state records no types.
        if (state != 0 /* is-active getText(int, String, String, Object) */ && nValue instanceof Integer) {
            int nValue_ = (int) nValue;
            if (msg1Value instanceof String) {
                String msg1Value_ = (String) msg1Value;
                if (msg2Value instanceof String) {
                    String msg2Value_ = (String) msg2Value;
                    return getText(nValue_, msg1Value_, msg2Value_, domainValue);
                }
            }
        }
        // Reached on the first call, or whenever n is not an Integer or a message is not a String.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(nValue, msg1Value, msg2Value, domainValue);
    }

    /**
     * Takes no lock. Setting bit 0 again is harmless, because the OR leaves the state unchanged
     * when the bit is already set.
     */
    private String executeAndSpecialize(Object nValue, Object msg1Value, Object msg2Value, Object domainValue) {
        int state = state_;
        if (nValue instanceof Integer) {
            int nValue_ = (int) nValue;
            if (msg1Value instanceof String) {
                String msg1Value_ = (String) msg1Value;
                if (msg2Value instanceof String) {
                    String msg2Value_ = (String) msg2Value;
                    this.state_ = state = state | 0b1 /* add-active getText(int, String, String, Object) */;
                    return getText(nValue_, msg1Value_, msg2Value_, domainValue);
                }
            }
        }
        // An unconverted argument, such as an n that is not an Integer, ends here with an error
        // that carries all four values.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, nValue, msg1Value, msg2Value, domainValue);
    }

    @Override
    public NodeCost getCost() {
        // With a single path there are only two states, so any non-zero value means monomorphic.
        return state_ == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
    }

    public static NGetText create() {
        return new NGetTextNodeGen();
    }

}

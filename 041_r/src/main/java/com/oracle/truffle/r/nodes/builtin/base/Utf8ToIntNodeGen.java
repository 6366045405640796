/*
 * Applies utf8ToInt to a String argument. The first String call sets a single bit, so later String
 * calls go straight to the conversion. A non-String argument always goes through
 * executeAndSpecialize, which throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RIntVector;

@GeneratedBy(Utf8ToInt.class)
public final class Utf8ToIntNodeGen extends Utf8ToInt {

    /**
     * 0 until a String has been seen, then 0x1; it is never cleared.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private Utf8ToIntNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object text) {
        int state_0 = stateBits;
        if (state_0 != 0 /* is-active utf8ToInt(String) */ && text instanceof String) {
            String textJavaClass_ = (String) text;
            return utf8ToInt(textJavaClass_);
        }
        // A non-String argument reaches this line on every call, invalidating compiled code before
        // the exception is thrown.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(text);
    }

    private RIntVector executeAndSpecialize(Object text) {
        int state_0 = stateBits;
        if (text instanceof String) {
            String textJavaClass_ = (String) text;
            state_0 = state_0 | 0x1 /* add-active utf8ToInt(String) */;
            stateBits = state_0;
            return utf8ToInt(textJavaClass_);
        }
        // No bit is set for a non-String argument, so it fails again on each call.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, text);
    }

    @Override
    public NodeCost getCost() {
        // With one route the state can only be 0 or 0x1, so the node is never polymorphic.
        int state = this.stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Utf8ToInt create() {
        return new Utf8ToIntNodeGen();
    }

}

/*
 * Passes three arguments to doQuit only when they are a String, an Integer and a Byte, and throws
 * UnsupportedSpecializationException for any other combination. One state bit records that this
 * single case is enabled, and getCost reports it as MONOMORPHIC; enabling it only sets that bit,
 * so no lock is taken.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(Quit.class)
public final class QuitNodeGen extends Quit {

    @CompilationFinal private int stateBits;

    private QuitNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frame, Object arg0, Object arg1, Object arg2) {
        int state = stateBits;
        if (state != 0 /* is-active doQuit(String, int, byte) */ && arg0 instanceof String) {
            String arg0String_ = (String) arg0;
            if (arg1 instanceof Integer) {
                int arg1Int_ = (int) arg1;
                if (arg2 instanceof Byte) {
                    byte arg2Byte_ = (byte) arg2;
                    return doQuit(arg0String_, arg1Int_, arg2Byte_);
                }
            }
        }
        // Mismatched argument types invalidate compiled code; specialization then either enables
        // the case again or throws.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1, arg2);
    }

    private Object executeAndSpecialize(Object arg0, Object arg1, Object arg2) {
        int state = stateBits;
        if (arg0 instanceof String) {
            String arg0String_ = (String) arg0;
            if (arg1 instanceof Integer) {
                int arg1Int_ = (int) arg1;
                if (arg2 instanceof Byte) {
                    byte arg2Byte_ = (byte) arg2;
                    this.stateBits = state = state | 0b1 /* add-active doQuit(String, int, byte) */;
                    return doQuit(arg0String_, arg1Int_, arg2Byte_);
                }
            }
        }
        // One null per argument stands for the absent child nodes.
        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, arg0, arg1, arg2);
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0 /* is-uninitialized doQuit(String, int, byte) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Quit create() {
        return new QuitNodeGen();
    }
}

/*
 * Node for Ls with a single case. execute calls ls directly once the state bit is on and the three
 * arguments are an REnvironment and two Booleans. Otherwise it drops compiled code and lets
 * executeAndSpecialize check the same classes, turn the bit on and call ls. If the classes do not
 * match, it throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(Ls.class)
public final class LsNodeGen extends Ls {

    /**
     * Zero until the one case has run once; after that it holds bit 0x1.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private LsNodeGen() {
    }

    @SuppressWarnings("unused")
    @Override
    public Object execute(VirtualFrame frameValue, Object envirValue, Object allNamesValue, Object sortedValue) {
        int state_0 = state_0_;
        // All three class checks must pass; a failure at any level falls through to
        // specialization.
        if (state_0 != 0 /* is-active ls(REnvironment, boolean, boolean) */ && envirValue instanceof REnvironment) {
            REnvironment envirJavaValue = (REnvironment) envirValue;
            if (allNamesValue instanceof Boolean) {
                boolean allNamesJavaValue = (boolean) allNamesValue;
                if (sortedValue instanceof Boolean) {
                    boolean sortedJavaValue = (boolean) sortedValue;
                    return ls(envirJavaValue, allNamesJavaValue, sortedJavaValue);
                }
            }
        }
        // Compiled code assumed the fast path held, so it is invalidated before the state is
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(envirValue, allNamesValue, sortedValue);
    }

    private RStringVector executeAndSpecialize(Object envirValue, Object allNamesValue, Object sortedValue) {
        int state_0 = state_0_;
        if (envirValue instanceof REnvironment) {
            REnvironment envirJavaValue = (REnvironment) envirValue;
            if (allNamesValue instanceof Boolean) {
                boolean allNamesJavaValue = (boolean) allNamesValue;
                if (sortedValue instanceof Boolean) {
                    boolean sortedJavaValue = (boolean) sortedValue;
                    // The bit is set before ls runs, so later calls take the fast path even if
                    // this call throws.
                    this.state_0_ = state_0 = state_0 | 0x00000001 /* add-active ls(REnvironment, boolean, boolean) */;
                    return ls(envirJavaValue, allNamesJavaValue, sortedJavaValue);
                }
            }
        }
        // Three null node slots, one per argument, are passed along with the rejected values.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, envirValue, allNamesValue, sortedValue);
    }

    /**
     * With one possible case, the node is either uninitialized or monomorphic, never polymorphic.
     */
    public NodeCost getCost() {
        int state = state_0_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static Ls create() {
        return new LsNodeGen();
    }
}

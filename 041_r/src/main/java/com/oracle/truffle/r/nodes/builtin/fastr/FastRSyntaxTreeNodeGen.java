/*
 * Calls printTree only when all four arguments have the expected types: an RFunction, a String,
 * and two Booleans. The first matching call records this in state_ through executeAndSpecialize.
 * After that, execute checks the types in the same nested order and calls printTree directly. If
 * any argument has another type, the slow path throws UnsupportedSpecializationException naming
 * all four values, and state_ stays as it was.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RNull;

@GeneratedBy(FastRSyntaxTree.class)
public final class FastRSyntaxTreeNodeGen extends FastRSyntaxTree {

    @CompilerDirectives.CompilationFinal private int state_;

    private FastRSyntaxTreeNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frame, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state = state_;
        // The four type tests are nested, so a single mismatch, such as a non-Boolean last
        // argument, skips the direct call and lands in executeAndSpecialize.
        if (state != 0 && arg0Value instanceof RFunction) {
            RFunction fun = (RFunction) arg0Value;
            if (arg1Value instanceof String) {
                String text = (String) arg1Value;
                if (arg2Value instanceof Boolean) {
                    boolean tree = (boolean) arg2Value;
                    if (arg3Value instanceof Boolean) {
                        boolean srcref = (boolean) arg3Value;
                        return printTree(fun, text, tree, srcref);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    private RNull executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state = state_;
        if (arg0Value instanceof RFunction) {
            RFunction fun = (RFunction) arg0Value;
            if (arg1Value instanceof String) {
                String text = (String) arg1Value;
                if (arg2Value instanceof Boolean) {
                    boolean tree = (boolean) arg2Value;
                    if (arg3Value instanceof Boolean) {
                        boolean srcref = (boolean) arg3Value;
                        // Set only after all four checks pass. With a single case, state_ is
                        // either 0 or 1.
                        this.state_ = state = state | 0b1;
                        return printTree(fun, text, tree, srcref);
                    }
                }
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
    }

    @Override
    public NodeCost getCost() {
        // Only one case exists, so any non-zero state means MONOMORPHIC.
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static FastRSyntaxTree create() {
        return new FastRSyntaxTreeNodeGen();
    }
}

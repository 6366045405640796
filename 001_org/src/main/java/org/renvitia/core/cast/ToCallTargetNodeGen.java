/*
 * Maps a value to the RootCallTarget to invoke. A RubyMethod, a RubyUnboundMethod or a RubyProc
 * each go to their own ToCallTargetNode helper, and every other value goes to
 * ToCallTargetNode.string. The inlined node keeps no state of its own; four bits in the host
 * node's state field record which of the four paths have been taken. execute tries the recorded
 * paths in a fixed order and, when none fits, drops to the interpreter so executeAndSpecialize can
 * pick a path and set its bit.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.core.method.RubyMethod;
import org.renvitia.core.method.RubyUnboundMethod;
import org.renvitia.core.proc.RubyProc;

@GeneratedBy(ToCallTargetNode.class)
public final class ToCallTargetNodeGen {

    @NeverDefault
    @SuppressWarnings({"static-method", "unused"})
    public static ToCallTargetNode inline(
                    @InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 4) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(ToCallTargetNode.class)
    @DenyReplace
    private static final class Inlined extends ToCallTargetNode implements UnadoptableNode {

        /**
         * Bits 0 to 3 mark the bound method, unbound method, proc and string paths, in the order
         * they are tried.
         */
        private final InlineSupport.StateField stateBits;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(ToCallTargetNode.class);
            // Reads a four-bit slice, starting at offset 0, of the host's only required field.
            this.stateBits = target.getState(0, 4);
        }

        @Override
        public RootCallTarget execute(Node node_, Object value) {
            int state_0 = stateBits.get(node_);
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0 /* is-active BoundMethod(RMethod) */ && (value instanceof RubyMethod)) {
                    RubyMethod method = (RubyMethod) value;
                    return ToCallTargetNode.boundMethod(method);
                }
                if ((state_0 & 0b10) != 0 /* is-active UnboundMethod(RUnboundMethod) */ && (value instanceof RubyUnboundMethod)) {
                    RubyUnboundMethod method = (RubyUnboundMethod) value;
                    return ToCallTargetNode.unboundMethod(method);
                }
                if ((state_0 & 0b100) != 0 /* is-active Proc(RProc) */ && (value instanceof RubyProc)) {
                    RubyProc proc = (RubyProc) value;
                    return ToCallTargetNode.proc(proc);
                }
                // The string path checks no type, so it takes any value that reaches it; once bit
                // 3 is set, this method never falls through to respecialization.
                if ((state_0 & 0b1000) != 0 /* is-active String(Object) */) {
                    return ToCallTargetNode.string(node_, value);
                }
            }
            // Reached when no recorded path fits, for example a RubyProc while only bit 0 is set;
            // compiled code that assumed the old bits is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node_, value);
        }

        private RootCallTarget executeAndSpecialize(Node node, Object value) {
            int state_0 = stateBits.get(node);
            if (value instanceof RubyMethod) {
                RubyMethod method = (RubyMethod) value;
                state_0 = state_0 | 0b1 /* add-active BoundMethod(RMethod) */;
                stateBits.set(node, state_0);
                return ToCallTargetNode.boundMethod(method);
            }
            if (value instanceof RubyUnboundMethod) {
                RubyUnboundMethod method = (RubyUnboundMethod) value;
                state_0 = state_0 | 0b10 /* add-active UnboundMethod(RUnboundMethod) */;
                stateBits.set(node, state_0);
                return ToCallTargetNode.unboundMethod(method);
            }
            if (value instanceof RubyProc) {
                RubyProc proc = (RubyProc) value;
                state_0 = state_0 | 0b100 /* add-active Proc(RProc) */;
                stateBits.set(node, state_0);
                return ToCallTargetNode.proc(proc);
            }
            // No exception path exists here: a value that is none of the three types sets bit 3
            // and is handed to string together with the host node.
            state_0 = state_0 | 0b1000 /* add-active String(Object) */;
            stateBits.set(node, state_0);
            return ToCallTargetNode.string(node, value);
        }

    }
}

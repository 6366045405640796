/*
 * Provides the inlined and uncached forms of AllocateHandleNode, which allocates a handle for a
 * ValueWrapper by calling allocateSharedHandleOnKnownThread when isSharedObject(value) holds and
 * allocateHandleOnKnownThread otherwise. The inlined form remembers which of the two cases it has
 * met in two bits of its host node's state, so compiled code contains only those branches; a new
 * case leaves compiled code and records itself. The uncached form makes the same choice on every
 * call with no state.
 */
package org.renvitia.cext;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.cext.ValueWrapperManager.AllocateHandleNode;

@GeneratedBy(ValueWrapperManager.class)
public final class ValueWrapperManagerFactory {

    @GeneratedBy(AllocateHandleNode.class)
    public static final class AllocateHandleNodeGen {

        @NeverDefault
        public static AllocateHandleNode inline(@RequiredField(bits = 2, value = StateField.class) InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static AllocateHandleNode getUncached() {
            return AllocateHandleNodeGen.UNCACHED;
        }

        @GeneratedBy(AllocateHandleNode.class)
        @DenyReplace
        private static final class Inlined extends AllocateHandleNode implements UnadoptableNode {
            // bit 0b1: unshared object specialization, bit 0b10: shared object specialization
            @SuppressWarnings("unused") private final StateField state_0_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(AllocateHandleNode.class);
                // The two bits are taken from the start of the range the caller supplied, not from
                // a fixed place in the host's field.
                this.state_0_ = target.getState(0, 2);
            }

            @Override
            public long execute(Node node, ValueWrapper value) {
                // State is read from the node argument, not from this, because one Inlined
                // instance is shared by every host node and holds no state of its own.
                int state_0 = state_0_.get(node);
                if (state_0 != 0) {
                    // With state 0b01 an unshared value takes the fast path; a shared value falls
                    // through both tests to the slow path below.
                    if ((state_0 & 0b1) != 0 && !isSharedObject(value)) {
                        return allocateHandleOnKnownThread(node, value);
                    }
                    if ((state_0 & 0b10) != 0 && (isSharedObject(value))) {
                        return allocateSharedHandleOnKnownThread(node, value);
                    }
                }
                // Seeing a new case changes the state that compiled code relies on, so the code is
                // invalidated before the state is updated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, value);
            }

            @SuppressWarnings("static-method")
            private long executeAndSpecialize(Node node, ValueWrapper value) {
                int state_0 = state_0_.get(node);
                if (!isSharedObject(value)) {
                    // Bits are only ever set, never cleared: after both kinds of value are seen
                    // the state is 0b11 and execute handles either one without further
                    // invalidation.
                    state_0 = state_0 | 0b1;
                    state_0_.set(node, state_0);
                    return allocateHandleOnKnownThread(node, value);
                }
                if ((isSharedObject(value))) {
                    state_0 = state_0 | 0b10;
                    state_0_.set(node, state_0);
                    return allocateSharedHandleOnKnownThread(node, value);
                }
                // Reached only if isSharedObject gives different answers on its two calls for the
                // same value.
                throw AllocateHandleNodeGen.newUnsupportedSpecializationException2(this, node, value);
            }
        }
        @GeneratedBy(AllocateHandleNode.class)
        @DenyReplace
        private static final class Uncached extends AllocateHandleNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public long execute(Node node, ValueWrapper value) {
                if (!isSharedObject(value)) {
                    return allocateHandleOnKnownThread(node, value);
                }
                if ((isSharedObject(value))) {
                    return allocateSharedHandleOnKnownThread(node, value);
                }
                throw AllocateHandleNodeGen.newUnsupportedSpecializationException2(this, node, value);
            }
        }
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object node, Object value) {
            // Both the caller's node and the value are reported as the inputs that matched no
            // case.
            return new UnsupportedSpecializationException(thisNode_, null, node, value);
        }

        /**
         * getUncached always returns this one instance, which is possible because Uncached has no
         * fields.
         */
        private static final Uncached UNCACHED = new Uncached();
    }
}

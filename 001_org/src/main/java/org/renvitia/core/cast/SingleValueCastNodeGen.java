/*
 * Reduces an argument array to a single value by choosing one of three cases by argument count:
 * none, one, or more. Each case is delegated to a static method of SingleValueCastNode. The
 * uncached form tests the cases on every call. The inlined form keeps one bit per case in a 3-bit
 * state owned by the parent node; it tries only active cases and specializes on a miss.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.language.RubyGuards;

@GeneratedBy(SingleValueCastNode.class)
public final class SingleValueCastNodeGen {

    /**
     * Kept behind a boundary so building the exception stays out of compiled code. null is passed
     * as the node list, and node and args are reported as the values.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode, Object node,
            Object args) {
        return new UnsupportedSpecializationException(thisNode, null, node, args);
    }

    /**
     * One shared instance is returned by getUncached.
     */
    private static final SingleValueCastNode UNCACHED = new Uncached();

    @NeverDefault
    public static SingleValueCastNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(SingleValueCastNode.class)
    @DenyReplace
    private static final class Uncached extends SingleValueCastNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Node node, Object[] args) {
            // The third test is the exact negation of the first two, so each call returns from one
            // of the three cases, tested as none, then one, then many.
            if ((RubyGuards.noArguments(args))) {
                return SingleValueCastNode.castNil(args);
            }
            if ((RubyGuards.singleArgument(args))) {
                return SingleValueCastNode.castSingle(args);
            }
            if ((!RubyGuards.noArguments(args) && !RubyGuards.singleArgument(args))) {
                // castMany also gets the node, unlike the other two cases.
                return SingleValueCastNode.castMany(node, args);
            }
            throw SingleValueCastNodeGen.newUnsupportedSpecializationException2(this, node, args);
        }

    }
    /**
     * The parent must reserve 3 state bits, one per case.
     */
    @NeverDefault
    public static SingleValueCastNode inline(@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(SingleValueCastNode.class)
    @DenyReplace
    private static final class Inlined extends SingleValueCastNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(SingleValueCastNode.class);
            this.stateField = target.getState(0, 3);
        }

        @Override
        public Object execute(Node node, Object[] args) {
            // Bit 0b1 is nil, 0b10 single and 0b100 many. For example, after calls with 0 and 2
            // arguments the state is 0b101; a 1-argument call then misses, specializes, and leaves
            // the state at 0b111.
            int state = stateField.get(node);
            if (state != 0 /* is-active castNil(Object[]) || castSingle(Object[]) || castMany(Node, Object[]) */) {
                if ((state & 0b1) != 0 /* is-active castNil(Object[]) */ && (RubyGuards.noArguments(args))) {
                    return SingleValueCastNode.castNil(args);
                }
                if ((state & 0b10) != 0 /* is-active castSingle(Object[]) */ && (RubyGuards.singleArgument(args))) {
                    return SingleValueCastNode.castSingle(args);
                }
                if ((state & 0b100) != 0 /* is-active castMany(Node, Object[]) */ && (!RubyGuards.noArguments(args) && !RubyGuards.singleArgument(args))) {
                    return SingleValueCastNode.castMany(node, args);
                }
            }
            // Compiled code that assumed the old bits is discarded before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, args);
        }

        private Object executeAndSpecialize(Node node, Object[] args) {
            // Bits are only ever added here, never cleared, so the set of active cases only grows.
            int state = stateField.get(node);
            if ((RubyGuards.noArguments(args))) {
                this.stateField.set(node, state | 0b1 /* add-active castNil(Object[]) */);
                return SingleValueCastNode.castNil(args);
            }
            if ((RubyGuards.singleArgument(args))) {
                this.stateField.set(node, state | 0b10 /* add-active castSingle(Object[]) */);
                return SingleValueCastNode.castSingle(args);
            }
            if ((!RubyGuards.noArguments(args) && !RubyGuards.singleArgument(args))) {
                this.stateField.set(node, state | 0b100 /* add-active castMany(Node, Object[]) */);
                return SingleValueCastNode.castMany(node, args);
            }
            throw SingleValueCastNodeGen.newUnsupportedSpecializationException2(this, node, args);
        }

    }
}

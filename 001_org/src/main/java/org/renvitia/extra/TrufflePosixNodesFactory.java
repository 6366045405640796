/*
 * Builds the node behind the posix_invalidate_env primitive. A singleton NodeFactory checks the
 * creation arguments and constructs InvalidateEnvNodeGen, which evaluates its single child and
 * passes the value to invalidate, inherited from InvalidateEnvNode, when that value is a Ruby
 * string. The node starts with no specialization active, so the first call always goes through
 * executeAndSpecialize, which sets bit 0 of state_0_. Later calls take the fast path in execute
 * while the value remains a Ruby string, and any other value ends in
 * UnsupportedSpecializationException.
 */
package org.renvitia.extra;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.extra.TrufflePosixNodes.InvalidateEnvNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(TrufflePosixNodes.class)
public final class TrufflePosixNodesFactory {

    /**
     * The list has a single element because this class defines exactly one node factory.
     */
    public static List<NodeFactory<InvalidateEnvNode>> getFactories() {
        return List.of(TrufflePosixNodesFactory.InvalidateEnvNodeFactory.getInstance());
    }

    @GeneratedBy(InvalidateEnvNode.class)
    public static final class InvalidateEnvNodeFactory implements NodeFactory<InvalidateEnvNode> {

        private InvalidateEnvNodeFactory() {
        }

        @Override
        public Class<InvalidateEnvNode> getNodeClass() {
            return InvalidateEnvNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InvalidateEnvNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array, matching
            // getNodeSignatures. A null array produces a node whose child is null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InvalidateEnvNode> getInstance() {
            return INVALIDATE_ENV_NODE_FACTORY_INSTANCE;
        }

        private static final InvalidateEnvNodeFactory INVALIDATE_ENV_NODE_FACTORY_INSTANCE = new InvalidateEnvNodeFactory();

        @NeverDefault
        public static InvalidateEnvNode create(RubyNode[] argumentNodes) {
            return new InvalidateEnvNodeGen(argumentNodes);
        }

        @GeneratedBy(InvalidateEnvNode.class)
        public static final class InvalidateEnvNodeGen extends InvalidateEnvNode {

            /**
             * The StateField locates state_1_ by its name through the lookup, so renaming that
             * field breaks initialization of this class.
             */
            private static final InlineSupport.StateField STATE_1_InvalidateEnvNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * The inlined string library keeps its own state in bits 0 through 5 of state_1_,
             * which leaves state_0_ only for this node's specialization bit.
             */
            private static final RubyStringLibrary INLINED_LIB_ENV_VAR_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_InvalidateEnvNode_UPDATER.subUpdater(0, 6)));

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private InvalidateEnvNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is kept and any further elements are dropped. A null or empty
                // array leaves the child null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A new array is built on every call, so writing into it never replaces the node's
                // child.
                return new RubyNode[] { argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The fast path needs both the Invalidate bit and a Ruby string. A non-string
                // value with the bit set still falls through to the slow path.
                if ((state_0 & 0b1) != 0 /* is-active Invalidate(Object) */ && INLINED_LIB_ENV_VAR_.isRubyString(this, argumentNodes0Value_)) {
                    return invalidate(argumentNodes0Value_, INLINED_LIB_ENV_VAR_);
                }
                // state_0_ is compilation-final, so compiled code that assumed the old state is
                // invalidated before the slow path may change it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Set when the specialization is already active and accepts the value, so the
                // state is not written twice.
                boolean Invalidate_duplicateFound_ = false;
                if ((state_0 & 0b1) != 0 /* is-active Invalidate(Object) */) {
                    if (INLINED_LIB_ENV_VAR_.isRubyString(this, argumentNodes0Value)) {
                        Invalidate_duplicateFound_ = true;
                    }
                }
                if (!Invalidate_duplicateFound_) {
                    if (INLINED_LIB_ENV_VAR_.isRubyString(this, argumentNodes0Value)) {
                        {
                            // Example: state_0_ starts at 0, and the first call with a Ruby string
                            // makes it 0b1 and stores it, so the next call stays in execute.
                            state_0 = (state_0 | 0b1) /* add-active Invalidate(Object) */;
                            state_0_ = state_0;
                            Invalidate_duplicateFound_ = true;
                        }
                    }
                }
                if (Invalidate_duplicateFound_) {
                    return invalidate(argumentNodes0Value, INLINED_LIB_ENV_VAR_);
                }
                // Reached only for a value that is not a Ruby string; the exception carries the
                // child node and the rejected value.
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_ }, argumentNodes0Value);
            }

        }
    }

}

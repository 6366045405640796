/*
 * Supplies three Truffle node factories for frozen-error objects: one node allocates an instance
 * from a class value, one reads its receiver, and one sets it. Each factory is a lazily shared
 * singleton whose create method builds a node from an array of child argument nodes. Each node
 * evaluates its children, then runs a fast path when its state bit is already set and the first
 * value has the expected type. Otherwise it leaves compiled code, sets the bit and calls the same
 * method, or throws UnsupportedSpecializationException for any other type. getFactories exposes
 * all three factories together.
 */
package org.renvitia.core.exception;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;

/**
 * Only a container: the nested factories and getFactories are the whole public surface, and it
 * holds no state of its own.
 */
@GeneratedBy(FrozenErrorNodes.class)
public final class FrozenErrorNodesFactory {

    /**
     * Builds AllocateNode instances whose single child must produce a RubyClass at run time.
     */
    @GeneratedBy(FrozenErrorNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<FrozenErrorNodes.AllocateNode> {

        private AllocateNodeFactory() {
        }

        @Override
        public Class<FrozenErrorNodes.AllocateNode> getNodeClass() {
            return FrozenErrorNodes.AllocateNode.class;
        }

        /**
         * The execution signature lists the one child the node evaluates, while the node signature
         * below describes the single RubyNode[] constructor argument that create accepts.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is null or a RubyNode[], for example createNode(new
         * RubyNode[] {classNode}); two arguments or a String argument fall through to the
         * IllegalArgumentException.
         */
        @Override
        public FrozenErrorNodes.AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the same instance on every call, so callers can compare factories by identity.
         */
        public static NodeFactory<FrozenErrorNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FrozenErrorNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new FrozenErrorNodesFactory.AllocateNodeFactory.AllocateNodeGen(argumentNodes);
        }

        /**
         * Created during class initialization, which makes getInstance free of locking.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        @GeneratedBy(FrozenErrorNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends FrozenErrorNodes.AllocateNode {

            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * Only bit 0 is used, set once a RubyClass has been seen; being compilation-final,
             * compiled code treats it as a constant, which is why it changes only after
             * deoptimizing.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            /**
             * Only element 0 is kept and any further elements are ignored; a null or empty array
             * leaves the child null.
             */
            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * The child is always evaluated first, so its side effects happen even when the value
             * later fails the type check.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 != 0) && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocateFrozenError(argumentNodes0Value__);
                }
                // Invalidates compiled code before the state write, since that code was built
                // assuming the current state and would otherwise keep skipping the new case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Runs in the interpreter; a RubyClass sets bit 0 so later calls take the fast path,
             * while any other value, for example an Integer 5, throws with the child node and
             * value and leaves the state unchanged.
             */
            private RubyFrozenError executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    state_0 = state_0 | 0b1 /* add-active SpecializationData(AllocateNode allocateFrozenError(RubyClass)) */;
                    this.state_0_ = state_0;
                    return allocateFrozenError((RubyClass) argumentNodes0Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Builds ReceiverNode instances, which need a RubyFrozenError from their child and also carry
     * an inlined branch profile.
     */
    @GeneratedBy(FrozenErrorNodes.ReceiverNode.class)
    public static final class ReceiverNodeFactory implements NodeFactory<FrozenErrorNodes.ReceiverNode> {

        private ReceiverNodeFactory() {
        }

        @Override
        public Class<FrozenErrorNodes.ReceiverNode> getNodeClass() {
            return FrozenErrorNodes.ReceiverNode.class;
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
        public FrozenErrorNodes.ReceiverNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FrozenErrorNodes.ReceiverNode> getInstance() {
            return RECEIVER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FrozenErrorNodes.ReceiverNode create(RubyNode[] argumentNodes) {
            return new FrozenErrorNodesFactory.ReceiverNodeFactory.ReceiverNodeGen(argumentNodes);
        }

        private static final ReceiverNodeFactory RECEIVER_NODE_FACTORY_INSTANCE = new ReceiverNodeFactory();

        @GeneratedBy(FrozenErrorNodes.ReceiverNode.class)
        public static final class ReceiverNodeGen extends FrozenErrorNodes.ReceiverNode {

            /**
             * Gives the inlined profile a handle onto this node's state_0_ field, so the profile
             * keeps its bits in the same int instead of in a separate object field.
             */
            private static final InlineSupport.StateField STATE_0_ReceiverNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(1, 1) hands the profile one bit starting at offset 1, so bit 0 stays the
             * specialization flag and bit 1 records whether the profiled branch was ever entered.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReceiverNode_UPDATER.subUpdater(1, 1) /* ERROR_PROFILE[0] */));

            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * Shared by the specialization flag in bit 0 and the branch profile in bit 1; the
             * unsafe-access marker covers the writes the profile makes through the updater.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            private ReceiverNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Masks to bit 0 because bit 1 belongs to the profile; a state of 0b10 alone must
                // still go through specialization.
                if (((state_0 & 0b1)) != 0 && argumentNodes0Value_ instanceof RubyFrozenError) {
                    RubyFrozenError argumentNodes0Value__ = (RubyFrozenError) argumentNodes0Value_;
                    // The profile object is static and shared, but its recorded bit lives in this
                    // node's state_0_, so each node profiles independently.
                    return this.receiver(argumentNodes0Value__, INLINED_ERROR_PROFILE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyFrozenError) {
                    // The OR keeps any profile bit already present, for example 0b10 becomes 0b11
                    // rather than being cleared.
                    state_0 = state_0 | 0b1 /* add-active SpecializationData(ReceiverNode receiver(RubyFrozenError, InlinedBranchProfile)) */;
                    this.state_0_ = state_0;
                    return this.receiver((RubyFrozenError) argumentNodes0Value, INLINED_ERROR_PROFILE_);
                }
                // Reports the offending value together with the child that produced it; the state
                // is not touched on this path.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Builds ReceiverSetNode instances with two children: the error object and the value to store.
     */
    @GeneratedBy(FrozenErrorNodes.ReceiverSetNode.class)
    public static final class ReceiverSetNodeFactory implements NodeFactory<FrozenErrorNodes.ReceiverSetNode> {

        private ReceiverSetNodeFactory() {
        }

        @Override
        public Class<FrozenErrorNodes.ReceiverSetNode> getNodeClass() {
            return FrozenErrorNodes.ReceiverSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries here, matching the two child fields, even though create still takes one
            // RubyNode[].
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FrozenErrorNodes.ReceiverSetNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FrozenErrorNodes.ReceiverSetNode> getInstance() {
            return RECEIVER_SET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FrozenErrorNodes.ReceiverSetNode create(RubyNode[] argumentNodes) {
            return new FrozenErrorNodesFactory.ReceiverSetNodeFactory.ReceiverSetNodeGen(argumentNodes);
        }

        private static final ReceiverSetNodeFactory RECEIVER_SET_NODE_FACTORY_INSTANCE = new ReceiverSetNodeFactory();

        @GeneratedBy(FrozenErrorNodes.ReceiverSetNode.class)
        public static final class ReceiverSetNodeGen extends FrozenErrorNodes.ReceiverSetNode {

            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private ReceiverSetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // Element 1 is taken only if the array has at least two entries; a one-element
                // array leaves this child null.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Allocates a fresh two-element array on each call from the current child fields, so
             * changing the returned array does not replace the children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // Both children run in order, 0 then 1, before any type check, so the second
                // child's side effects occur even when the first value is not a RubyFrozenError.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Only the first value is checked; the second is passed on as a plain Object of
                // any type.
                if ((state_0 != 0) && argumentNodes0Value_ instanceof RubyFrozenError) {
                    RubyFrozenError argumentNodes0Value__ = (RubyFrozenError) argumentNodes0Value_;
                    return this.setReceiver(argumentNodes0Value__, argumentNodes1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyFrozenError) {
                    // A single specialization means bit 0 is the only state bit, matching the
                    // state_0 != 0 test in execute.
                    state_0 = state_0 | 0b1 /* add-active SpecializationData(ReceiverSetNode setReceiver(RubyFrozenError, Object)) */;
                    this.state_0_ = state_0;
                    return this.setReceiver((RubyFrozenError) argumentNodes0Value, argumentNodes1Value);
                }
                // Both children and both values are reported, even though only the first value
                // caused the failure.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Returns an unmodifiable list in the order allocate, receiver, receiver-set, each entry being
     * the shared singleton from getInstance.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(FrozenErrorNodesFactory.AllocateNodeFactory.getInstance(), FrozenErrorNodesFactory.ReceiverNodeFactory.getInstance(), FrozenErrorNodesFactory.ReceiverSetNodeFactory.getInstance());
    }

}

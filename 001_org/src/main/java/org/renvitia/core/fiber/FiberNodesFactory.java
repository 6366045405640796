/*
 * Builds and runs the Truffle node classes that back the fiber built-ins declared in FiberNodes.
 * Callers get a node from getFactories or a factory's create, passing one RubyNode[] of argument
 * children. Most nodes follow one pattern: execute evaluates the children in order and reads an
 * int state field. If the state bit and the runtime types match, it calls the matching FiberNodes
 * method directly; otherwise it leaves compiled code, sets the bit in executeAndSpecialize, or
 * throws UnsupportedSpecializationException. The transfer, raise, resume and yield nodes also pack
 * the bits of shared inlined helper nodes into that same state int, at fixed bit offsets.
 */
package org.renvitia.core.fiber;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.cast.SingleValueCastNode;
import org.renvitia.core.cast.SingleValueCastNodeGen;
import org.renvitia.core.exception.RubyException;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.thread.RubyThread;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.arguments.ArgumentsDescriptor;

@GeneratedBy(FiberNodes.class)
public final class FiberNodesFactory {

    /**
     * Returns one NodeFactory per fiber node that can be built from a RubyNode[] array, in a fixed
     * order, as an immutable List.of. FiberTransferNodeGen and FiberResumeNodeGen are absent
     * because they have no factory classes and are only reached through their inline methods.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(
                AllocateNodeFactory.getInstance(),
                InitializeNodeFactory.getInstance(),
                TransferNodeFactory.getInstance(),
                FiberRaiseNodeFactory.getInstance(),
                ResumeNodeFactory.getInstance(),
                YieldNodeFactory.getInstance(),
                AliveNodeFactory.getInstance(),
                CurrentNodeFactory.getInstance(),
                FiberSourceLocationNodeFactory.getInstance(),
                FiberStatusNodeFactory.getInstance(),
                FiberThreadNodeFactory.getInstance(),
                FiberGetExceptionNodeFactory.getInstance(),
                FiberGetCatchTagsNodeFactory.getInstance(),
                IsBlockingInstanceNodeFactory.getInstance(),
                IsBlockingNodeFactory.getInstance(),
                FiberCGlobalVariablesNodeFactory.getInstance(),
                FiberGetErrorInfoNodeFactory.getInstance(),
                FiberSetErrorInfoNodeFactory.getInstance());
    }

    /**
     * Holds the inlined form of FiberTransferNode. That form keeps no per-node fields of its own:
     * its profile and cast state live in 4 bits of a state int owned by whichever node inlines it.
     */
    @GeneratedBy(FiberNodes.FiberTransferNode.class)
    public static final class FiberTransferNodeGen {

        /**
         * The RequiredField annotation tells the inlining node to reserve 4 state bits for this
         * node. Every caller in this class passes a subUpdater exactly 4 bits wide, for example
         * TransferNodeGen at bits 1 to 4.
         */
        @NeverDefault
        public static FiberNodes.FiberTransferNode inline(
                @InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 4) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(FiberNodes.FiberTransferNode.class)
        @DenyReplace
        private static final class Inlined extends FiberNodes.FiberTransferNode implements UnadoptableNode {

            /**
             * This is the 4-bit window of the host's state int. The two helpers below split it
             * into 3 bits for the cast node and 1 bit for the branch profile.
             */
            private final InlineSupport.StateField stateField;
            private final SingleValueCastNode singleValueCastNode;
            private final InlinedBranchProfile errorProfile;

            /**
             * The target supplies the host's state field. The assert rejects a target declared for
             * an unrelated node class.
             */
            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(FiberNodes.FiberTransferNode.class);
                this.stateField = target.getState(0, 4);
                // The cast node gets bits 0 to 2 of this window. Nested inside TransferNodeGen's
                // window at bits 1 to 4, these become host bits 1 to 3.
                this.singleValueCastNode = SingleValueCastNodeGen.inline(InlineSupport.InlineTarget.create(SingleValueCastNode.class, this.stateField.subUpdater(0, 3)));
                // The error profile takes the one remaining bit of the window, bit 3, which is
                // host bit 4 when inlined into TransferNodeGen.
                this.errorProfile = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, this.stateField.subUpdater(3, 1)));
            }

            @Override
            public Object execute(Node inliningTarget, RubyFiber fiber, RubyFiber parentFiber, FiberOperation operation, ArgumentsDescriptor argumentsDescriptor, Object[] args) {
                // Checks that inliningTarget really owns the state field this instance was built
                // for. One Inlined object is shared as a static constant, so passing the wrong
                // node would read or write another node's bits.
                assert InlineSupport.validate(inliningTarget, this.stateField, this.stateField);
                // All logic lives in the static FiberNodes.FiberTransferNode.transfer. It receives
                // the inlined helpers together with inliningTarget, so the helpers can find their
                // state bits through that node.
                return FiberNodes.FiberTransferNode.transfer(inliningTarget, fiber, parentFiber, operation, argumentsDescriptor, args, singleValueCastNode, errorProfile);
            }
        }

    }

    /**
     * Factory for the allocate node. It takes one child, and createNode accepts only a single
     * RubyNode[] argument or null.
     */
    @GeneratedBy(FiberNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<FiberNodes.AllocateNode> {

        /**
         * A single shared instance, handed out by getInstance and by getFactories.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public Class<FiberNodes.AllocateNode> getNodeClass() {
            return FiberNodes.AllocateNode.class;
        }

        /**
         * Lists one RubyNode.class for each child that execute evaluates. Here that is one,
         * matching argument0Node.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * There is a single constructor shape, one RubyNode[] parameter, which is why createNode
         * checks for exactly that.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.AllocateNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; a null array is passed
            // on, and the constructor turns it into a null child. Any other count or type, for
            // example two arrays or a String, raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault records that this method never returns null, so callers may cache the
         * result without a null check.
         */
        @NeverDefault
        public static FiberNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        /**
         * Allocate node with a single specialization that needs a RubyClass argument. Bit 0 of
         * state records that the specialization has been taken.
         */
        @GeneratedBy(FiberNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends FiberNodes.AllocateNode {

            @Node.Child private RubyNode argument0Node;
            /**
             * CompilationFinal makes compiled code treat this value as a constant. Every write to
             * it therefore comes after transferToInterpreterAndInvalidate, so the stale compiled
             * code is discarded.
             */
            @CompilerDirectives.CompilationFinal private int state;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // Takes element 0 if the array has one. With a null or empty array the child stays
                // null, and execute will fail when it dereferences it, so callers must pass at
                // least one node.
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read once into a local, so the guard below sees a single consistent
                // value even if another thread specializes this node meanwhile.
                int state_ = state;
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                // Fast path: bit already set and the value is a RubyClass. On the first call state
                // is 0, so even a valid RubyClass takes the slow path once.
                if (state_ != 0 /* is-state_0 allocate(RubyClass) */ && argument0Value_ instanceof RubyClass) {
                    RubyClass argument0Value__ = (RubyClass) argument0Value_;
                    return allocate(argument0Value__);
                }
                // Reaching here means the state must change or the input is unsupported.
                // Deoptimizing first keeps the CompilationFinal state write from going unseen by
                // compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_);
            }

            /**
             * Runs the specialization and records it. Trace: first call with a RubyClass sets
             * state from 0 to 1, and later RubyClass calls return from execute directly. A later
             * non-RubyClass value goes through here again and throws.
             */
            private RubyFiber executeAndSpecialize(Object argument0Value) {
                int state_ = state;
                if (argument0Value instanceof RubyClass) {
                    RubyClass argument0Value_ = (RubyClass) argument0Value;
                    state_ = state = state_ | 0b1 /* add-state_0 allocate(RubyClass) */;
                    return allocate(argument0Value_);
                }
                // The exception carries the child node and the value it produced, so the error can
                // name the offending argument.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, argument0Value);
            }

        }
    }

    /**
     * Factory for the initialize node, which evaluates three children. The other factory methods
     * follow the same single-array pattern as the allocate factory.
     */
    @GeneratedBy(FiberNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<FiberNodes.InitializeNode> {

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        private InitializeNodeFactory() {
        }

        @Override
        public Class<FiberNodes.InitializeNode> getNodeClass() {
            return FiberNodes.InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three entries, one for each of argument0Node, argument1Node and argument2Node in
            // evaluation order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.InitializeNode create(RubyNode[] argumentNodes) {
            return new InitializeNodeGen(argumentNodes);
        }

        /**
         * Initialize node with two specializations that share the first two argument types and
         * differ on the third. Bit 0b1 is the RubyProc case and bit 0b10 is the Nil case.
         */
        @GeneratedBy(FiberNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends FiberNodes.InitializeNode {

            @Node.Child private RubyNode argument0Node;
            @Node.Child private RubyNode argument1Node;
            @Node.Child private RubyNode argument2Node;
            /**
             * Holds 0 to 3. Both bits can be set when one call site sees both a proc and nil as
             * third argument.
             */
            @CompilerDirectives.CompilationFinal private int state;

            private InitializeNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                // Each index is guarded separately. An array of length 2, for example, fills the
                // first two children and leaves argument2Node null.
                this.argument2Node = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new array on each call, so changing its elements does not replace the
                // node's children.
                return new RubyNode[] {this.argument0Node, this.argument1Node, this.argument2Node};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state;
                // All three children are evaluated, left to right, before any type check. Side
                // effects of every argument happen even when specialization then fails.
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                Object argument1Value_ = this.argument1Node.execute(frameValue);
                Object argument2Value_ = this.argument2Node.execute(frameValue);
                // The outer guard tests the shared requirements once: some bit set, a RubyFiber
                // first and a Boolean second. The inner checks then pick the variant by the third
                // argument.
                if (state_ != 0 /* is-state_0 initialize(RubyFiber, boolean, RubyProc) || noBlock(RubyFiber, boolean, Nil) */ && argument0Value_ instanceof RubyFiber && argument1Value_ instanceof Boolean) {
                    RubyFiber argument0Value__ = (RubyFiber) argument0Value_;
                    // Unboxes the Boolean checked above, so the FiberNodes method receives a
                    // primitive boolean.
                    boolean argument1Value__ = (boolean) argument1Value_;
                    // RubyProc variant, used only when bit 0b1 was already set by an earlier
                    // slow-path call.
                    if ((state_ & 0b1) != 0 /* is-state_0 initialize(RubyFiber, boolean, RubyProc) */ && argument2Value_ instanceof RubyProc) {
                        RubyProc argument2Value__ = (RubyProc) argument2Value_;
                        return initialize(argument0Value__, argument1Value__, argument2Value__);
                    }
                    // Nil variant. Nil is tested through RubyTypes.isNil rather than instanceof,
                    // and asNil does the conversion.
                    if ((state_ & 0b10) != 0 /* is-state_0 noBlock(RubyFiber, boolean, Nil) */ && RubyTypes.isNil(argument2Value_)) {
                        Nil argument2Value__ = RubyTypes.asNil(argument2Value_);
                        return noBlock(argument0Value__, argument1Value__, argument2Value__);
                    }
                }
                // Falls here for an unset bit or a third argument that is neither proc nor nil.
                // For example, state 0b01 followed by a nil argument deoptimizes, and the slow
                // path then sets state to 0b11.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_, argument1Value_, argument2Value_);
            }

            /**
             * Checks run in the same order as the fast path: proc first, then nil. Only the chosen
             * variant's bit is ORed in, so bits already set are kept.
             */
            private Object executeAndSpecialize(Object argument0Value, Object argument1Value, Object argument2Value) {
                int state_ = state;
                if (argument0Value instanceof RubyFiber && argument1Value instanceof Boolean) {
                    RubyFiber argument0Value_ = (RubyFiber) argument0Value;
                    boolean argument1Value_ = (boolean) argument1Value;
                    if (argument2Value instanceof RubyProc) {
                        RubyProc argument2Value_ = (RubyProc) argument2Value;
                        // Setting the bit before the call means the bit stays set even if
                        // initialize throws.
                        state_ = state = state_ | 0b1 /* add-state_0 initialize(RubyFiber, boolean, RubyProc) */;
                        return initialize(argument0Value_, argument1Value_, argument2Value_);
                    }
                    if (RubyTypes.isNil(argument2Value)) {
                        Nil argument2Value_ = RubyTypes.asNil(argument2Value);
                        state_ = state = state_ | 0b10 /* add-state_0 noBlock(RubyFiber, boolean, Nil) */;
                        return noBlock(argument0Value_, argument1Value_, argument2Value_);
                    }
                }
                // Reports all three children and values. This covers a non-fiber receiver, a
                // non-Boolean second argument, and a third argument of any other type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node, this.argument2Node}, argument0Value, argument1Value, argument2Value);
            }

        }
    }

    /**
     * Factory for the transfer node, which evaluates two children: a fiber and an argument array.
     */
    @GeneratedBy(FiberNodes.TransferNode.class)
    public static final class TransferNodeFactory implements NodeFactory<FiberNodes.TransferNode> {

        private static final TransferNodeFactory TRANSFER_NODE_FACTORY_INSTANCE = new TransferNodeFactory();

        private TransferNodeFactory() {
        }

        @Override
        public Class<FiberNodes.TransferNode> getNodeClass() {
            return FiberNodes.TransferNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.TransferNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.TransferNode> getInstance() {
            return TRANSFER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.TransferNode create(RubyNode[] argumentNodes) {
            return new TransferNodeGen(argumentNodes);
        }

        /**
         * Transfer node whose helpers are inlined into its own state int rather than kept as child
         * nodes. Layout: bit 0 specialization, bits 1-4 FiberTransferNode, bits 5-7
         * SingleValueCastNode, bits 8-9 same-fiber condition profile, bit 10 error profile, 11
         * bits in all.
         */
        @GeneratedBy(FiberNodes.TransferNode.class)
        public static final class TransferNodeGen extends FiberNodes.TransferNode {

            /**
             * Binds to the field literally named "state" in this class through
             * MethodHandles.lookup. Renaming that field would break this lookup when the class
             * initializes.
             */
            private static final InlineSupport.StateField STATE_UPDATER_TRANSFER_NODE = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
            /**
             * These helper objects are static, so every TransferNodeGen instance shares them. Each
             * instance keeps its own bits, because the helpers read them through the state field
             * of the node they run for.
             */
            private static final FiberNodes.FiberTransferNode INLINED_FIBER_TRANSFER_NODE = FiberTransferNodeGen.inline(InlineSupport.InlineTarget.create(FiberNodes.FiberTransferNode.class, STATE_UPDATER_TRANSFER_NODE.subUpdater(1, 4)));
            /**
             * Bits 5 to 7 hold a direct SingleValueCastNode, separate from the one nested inside
             * the FiberTransferNode window at bits 1 to 3.
             */
            private static final SingleValueCastNode INLINED_SINGLE_VALUE_CAST_NODE = SingleValueCastNodeGen.inline(InlineSupport.InlineTarget.create(SingleValueCastNode.class, STATE_UPDATER_TRANSFER_NODE.subUpdater(5, 3)));
            /**
             * A condition profile needs 2 bits, one for each outcome seen, hence bits 8 and 9.
             */
            private static final InlinedConditionProfile INLINED_SAME_FIBER_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER_TRANSFER_NODE.subUpdater(8, 2)));
            /**
             * Bit 10 is the last bit used. Adding another inlined helper would have to start at
             * bit 11.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER_TRANSFER_NODE.subUpdater(10, 1)));

            @Node.Child private RubyNode argument0Node;
            @Node.Child private RubyNode argument1Node;
            /**
             * UnsafeAccessedField marks that the inlined helpers write this int through the
             * StateField handle as well as through plain field access.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

            private TransferNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state;
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                Object argument1Value_ = this.argument1Node.execute(frameValue);
                // Only bit 0 matters for dispatch. The higher bits belong to the inlined helpers,
                // so the test uses a mask instead of state_ != 0, which would be wrong once any
                // helper bit is set.
                if ((state_ & 0b1) != 0 /* is-state_0 transfer(VirtualFrame, RubyFiber, Object[], FiberTransferNode, SingleValueCastNode, InlinedConditionProfile, InlinedBranchProfile) */ && argument0Value_ instanceof RubyFiber && argument1Value_ instanceof Object[]) {
                    RubyFiber argument0Value__ = (RubyFiber) argument0Value_;
                    Object[] argument1Value__ = (Object[]) argument1Value_;
                    return transfer(frameValue, argument0Value__, argument1Value__, INLINED_FIBER_TRANSFER_NODE, INLINED_SINGLE_VALUE_CAST_NODE, INLINED_SAME_FIBER_PROFILE, INLINED_ERROR_PROFILE);
                }
                // Any non-fiber first value or non-array second value lands here and then throws
                // from executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argument0Value_, argument1Value_);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object argument0Value, Object argument1Value) {
                int state_ = state;
                if (argument0Value instanceof RubyFiber && argument1Value instanceof Object[]) {
                    RubyFiber argument0Value_ = (RubyFiber) argument0Value;
                    Object[] argument1Value_ = (Object[]) argument1Value;
                    // Sets only bit 0. Helper bits 1 to 10 are changed by the helpers themselves
                    // while transfer runs.
                    state_ = state = state_ | 0b1 /* add-state_0 transfer(VirtualFrame, RubyFiber, Object[], FiberTransferNode, SingleValueCastNode, InlinedConditionProfile, InlinedBranchProfile) */;
                    return transfer(frameValue, argument0Value_, argument1Value_, INLINED_FIBER_TRANSFER_NODE, INLINED_SINGLE_VALUE_CAST_NODE, INLINED_SAME_FIBER_PROFILE, INLINED_ERROR_PROFILE);
                }
                // Reports both children with their values, for example a fiber paired with a
                // non-array.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node}, argument0Value, argument1Value);
            }

        }
    }

    /**
     * Holds the inlined form of FiberResumeNode. It needs 5 bits of its host's state: 4 for a
     * nested FiberTransferNode and 1 for a branch profile.
     */
    @GeneratedBy(FiberNodes.FiberResumeNode.class)
    public static final class FiberResumeNodeGen {

        /**
         * Both hosts below, FiberRaiseNodeGen and ResumeNodeGen, reserve this window at bits 1 to
         * 5.
         */
        @NeverDefault
        public static FiberNodes.FiberResumeNode inline(
                @InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 5) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(FiberNodes.FiberResumeNode.class)
        @DenyReplace
        private static final class Inlined extends FiberNodes.FiberResumeNode implements UnadoptableNode {

            private final InlineSupport.StateField stateField;
            private final FiberNodes.FiberTransferNode fiberTransferNode;
            private final InlinedBranchProfile errorProfile;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(FiberNodes.FiberResumeNode.class);
                // Takes the whole 5-bit window starting at the offset its host chose.
                this.stateField = target.getState(0, 5);
                // The nested transfer node gets window bits 0 to 3. Inside a host window at bits 1
                // to 5 that is host bits 1 to 4, and its own cast node then sits at host bits 1 to
                // 3.
                this.fiberTransferNode = FiberTransferNodeGen.inline(InlineSupport.InlineTarget.create(FiberNodes.FiberTransferNode.class, this.stateField.subUpdater(0, 4)));
                // Window bit 4, which is host bit 5 in both hosts.
                this.errorProfile = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, this.stateField.subUpdater(4, 1)));
            }

            @Override
            public Object execute(Node inliningTarget, FiberOperation operation, RubyFiber fiber, ArgumentsDescriptor descriptor, Object[] args) {
                // The same ownership check as in FiberTransferNodeGen, needed because this
                // instance is also a shared static.
                assert InlineSupport.validate(inliningTarget, this.stateField, this.stateField);
                // Delegates to the static FiberNodes.FiberResumeNode.resume, passing the nested
                // transfer node and profile with inliningTarget so they resolve their bits through
                // it.
                return FiberNodes.FiberResumeNode.resume(inliningTarget, operation, fiber, descriptor, args, fiberTransferNode, errorProfile);
            }
        }

    }

    /**
     * Factory for the raise node, which evaluates two children: the target fiber and the
     * exception.
     */
    @GeneratedBy(FiberNodes.FiberRaiseNode.class)
    public static final class FiberRaiseNodeFactory implements NodeFactory<FiberNodes.FiberRaiseNode> {

        private static final FiberRaiseNodeFactory FIBER_RAISE_NODE_FACTORY_INSTANCE = new FiberRaiseNodeFactory();

        private FiberRaiseNodeFactory() {
        }

        @Override
        public Class<FiberNodes.FiberRaiseNode> getNodeClass() {
            return FiberNodes.FiberRaiseNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.FiberRaiseNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.FiberRaiseNode> getInstance() {
            return FIBER_RAISE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.FiberRaiseNode create(RubyNode[] argumentNodes) {
            return new FiberRaiseNodeGen(argumentNodes);
        }

        /**
         * Raise node that inlines a resume node, a transfer node and a branch profile into one
         * state int. Layout: bit 0 specialization, bits 1-5 resume, bits 6-9 transfer, bit 10
         * profile.
         */
        @GeneratedBy(FiberNodes.FiberRaiseNode.class)
        public static final class FiberRaiseNodeGen extends FiberNodes.FiberRaiseNode {

            /**
             * Bound by name to this class's "state" field, in the same way as in TransferNodeGen.
             */
            private static final InlineSupport.StateField STATE_UPDATER_FIBER_RAISE_NODE = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
            /**
             * The 5-bit resume window at bits 1 to 5, with its own nested transfer node at bits 1
             * to 4.
             */
            private static final FiberNodes.FiberResumeNode INLINED_FIBER_RESUME_NODE = FiberResumeNodeGen.inline(InlineSupport.InlineTarget.create(FiberNodes.FiberResumeNode.class, STATE_UPDATER_FIBER_RAISE_NODE.subUpdater(1, 5)));
            /**
             * A second, independent transfer node at bits 6 to 9, so its cast node uses bits 6 to
             * 8 and its profile bit 9.
             */
            private static final FiberNodes.FiberTransferNode INLINED_FIBER_TRANSFER_NODE = FiberTransferNodeGen.inline(InlineSupport.InlineTarget.create(FiberNodes.FiberTransferNode.class, STATE_UPDATER_FIBER_RAISE_NODE.subUpdater(6, 4)));
            /**
             * Bit 10. The three windows here do not overlap: 1-5, 6-9, 10.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER_FIBER_RAISE_NODE.subUpdater(10, 1)));

            @Node.Child private RubyNode argument0Node;
            @Node.Child private RubyNode argument1Node;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

            private FiberRaiseNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Gives a fresh two-element array, in the same order as evaluation.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node, this.argument1Node};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state;
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                Object argument1Value_ = this.argument1Node.execute(frameValue);
                // The second argument has to be a RubyException instance. Any other value, even
                // one the caller means as an error, deoptimizes and then throws.
                if ((state_ & 0b1) != 0 /* is-state_0 raise(RubyFiber, RubyException, FiberResumeNode, FiberTransferNode, InlinedBranchProfile) */ && argument0Value_ instanceof RubyFiber && argument1Value_ instanceof RubyException) {
                    RubyFiber argument0Value__ = (RubyFiber) argument0Value_;
                    RubyException argument1Value__ = (RubyException) argument1Value_;
                    return raise(argument0Value__, argument1Value__, INLINED_FIBER_RESUME_NODE, INLINED_FIBER_TRANSFER_NODE, INLINED_ERROR_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both values are already evaluated, so the slow path reuses them instead of
                // running the children again.
                return executeAndSpecialize(argument0Value_, argument1Value_);
            }

            private Object executeAndSpecialize(Object argument0Value, Object argument1Value) {
                int state_ = state;
                if (argument0Value instanceof RubyFiber && argument1Value instanceof RubyException) {
                    RubyFiber argument0Value_ = (RubyFiber) argument0Value;
                    RubyException argument1Value_ = (RubyException) argument1Value;
                    // After this call the bit is set for good; there is no code path that clears
                    // it.
                    state_ = state = state_ | 0b1 /* add-state_0 raise(RubyFiber, RubyException, FiberResumeNode, FiberTransferNode, InlinedBranchProfile) */;
                    return raise(argument0Value_, argument1Value_, INLINED_FIBER_RESUME_NODE, INLINED_FIBER_TRANSFER_NODE, INLINED_ERROR_PROFILE);
                }
                // Reports both children with their values, for example a RubyFiber paired with a
                // string message.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node}, argument0Value, argument1Value);
            }

        }
    }

    /**
     * Factory for the resume node, which takes a fiber and an argument array as two children.
     */
    @GeneratedBy(FiberNodes.ResumeNode.class)
    public static final class ResumeNodeFactory implements NodeFactory<FiberNodes.ResumeNode> {

        private static final ResumeNodeFactory RESUME_NODE_FACTORY_INSTANCE = new ResumeNodeFactory();

        private ResumeNodeFactory() {
        }

        @Override
        public Class<FiberNodes.ResumeNode> getNodeClass() {
            return FiberNodes.ResumeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.ResumeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.ResumeNode> getInstance() {
            return RESUME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.ResumeNode create(RubyNode[] argumentNodes) {
            return new ResumeNodeGen(argumentNodes);
        }

        /**
         * Resume node with a single specialization. State bit 0 is the specialization flag and
         * bits 1 to 5 belong to the inlined FiberResumeNode.
         */
        @GeneratedBy(FiberNodes.ResumeNode.class)
        public static final class ResumeNodeGen extends FiberNodes.ResumeNode {

            /**
             * Bound to the field named "state" of this class.
             */
            private static final InlineSupport.StateField STATE_UPDATER_RESUME_NODE = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
            /**
             * Uses the same 1-to-5 window as FiberRaiseNodeGen. The inlined resume node's nested
             * transfer node therefore occupies bits 1 to 4 here as well.
             */
            private static final FiberNodes.FiberResumeNode INLINED_FIBER_RESUME_NODE = FiberResumeNodeGen.inline(InlineSupport.InlineTarget.create(FiberNodes.FiberResumeNode.class, STATE_UPDATER_RESUME_NODE.subUpdater(1, 5)));

            @Node.Child private RubyNode argument0Node;
            @Node.Child private RubyNode argument1Node;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

            private ResumeNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state;
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                Object argument1Value_ = this.argument1Node.execute(frameValue);
                // Masks bit 0 for the same reason as in TransferNodeGen: once resume has run,
                // helper bits can make state nonzero even when bit 0 is clear.
                if ((state_ & 0b1) != 0 /* is-state_0 resume(VirtualFrame, RubyFiber, Object[], FiberResumeNode) */ && argument0Value_ instanceof RubyFiber && argument1Value_ instanceof Object[]) {
                    RubyFiber argument0Value__ = (RubyFiber) argument0Value_;
                    Object[] argument1Value__ = (Object[]) argument1Value_;
                    return resume(frameValue, argument0Value__, argument1Value__, INLINED_FIBER_RESUME_NODE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argument0Value_, argument1Value_);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object argument0Value, Object argument1Value) {
                int state_ = state;
                if (argument0Value instanceof RubyFiber && argument1Value instanceof Object[]) {
                    RubyFiber argument0Value_ = (RubyFiber) argument0Value;
                    Object[] argument1Value_ = (Object[]) argument1Value;
                    // The frame is passed through to resume in both the fast and slow paths.
                    state_ = state = state_ | 0b1 /* add-state_0 resume(VirtualFrame, RubyFiber, Object[], FiberResumeNode) */;
                    return resume(frameValue, argument0Value_, argument1Value_, INLINED_FIBER_RESUME_NODE);
                }
                // Reports a non-fiber receiver or a non-array argument list.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node}, argument0Value, argument1Value);
            }

        }
    }

    /**
     * Factory for the yield node, which has one child: the array of yielded values.
     */
    @GeneratedBy(FiberNodes.YieldNode.class)
    public static final class YieldNodeFactory implements NodeFactory<FiberNodes.YieldNode> {

        private static final YieldNodeFactory YIELD_NODE_FACTORY_INSTANCE = new YieldNodeFactory();

        private YieldNodeFactory() {
        }

        @Override
        public Class<FiberNodes.YieldNode> getNodeClass() {
            return FiberNodes.YieldNode.class;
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
        public FiberNodes.YieldNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.YieldNode> getInstance() {
            return YIELD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.YieldNode create(RubyNode[] argumentNodes) {
            return new YieldNodeGen(argumentNodes);
        }

        /**
         * Yield node with one specialization on an Object[] argument. Bit 0 is the flag, bits 1-4
         * the inlined FiberTransferNode, and bit 5 the error profile.
         */
        @GeneratedBy(FiberNodes.YieldNode.class)
        public static final class YieldNodeGen extends FiberNodes.YieldNode {

            /**
             * Bound to the field named "state" of this class.
             */
            private static final InlineSupport.StateField STATE_UPDATER_YIELD_NODE = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
            /**
             * Within bits 1 to 4 the transfer node's cast uses bits 1 to 3 and its profile bit 4.
             */
            private static final FiberNodes.FiberTransferNode INLINED_FIBER_TRANSFER_NODE = FiberTransferNodeGen.inline(InlineSupport.InlineTarget.create(FiberNodes.FiberTransferNode.class, STATE_UPDATER_YIELD_NODE.subUpdater(1, 4)));
            /**
             * A separate profile at bit 5, distinct from the one inside the transfer window.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER_YIELD_NODE.subUpdater(5, 1)));

            @Node.Child private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

            private YieldNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state;
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                // There is no fiber argument, only the array. The target is not passed, so
                // fiberYield works it out itself.
                if ((state_ & 0b1) != 0 /* is-state_0 fiberYield(VirtualFrame, Object[], FiberTransferNode, InlinedBranchProfile) */ && argument0Value_ instanceof Object[]) {
                    Object[] argument0Value__ = (Object[]) argument0Value_;
                    return fiberYield(frameValue, argument0Value__, INLINED_FIBER_TRANSFER_NODE, INLINED_ERROR_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argument0Value_);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object argument0Value) {
                int state_ = state;
                if (argument0Value instanceof Object[]) {
                    Object[] argument0Value_ = (Object[]) argument0Value;
                    // Records the Object[] specialization. An empty array passes the check, since
                    // only the type is tested.
                    state_ = state = state_ | 0b1 /* add-state_0 fiberYield(VirtualFrame, Object[], FiberTransferNode, InlinedBranchProfile) */;
                    return fiberYield(frameValue, argument0Value_, INLINED_FIBER_TRANSFER_NODE, INLINED_ERROR_PROFILE);
                }
                // Thrown when the child produced anything other than an Object[].
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, argument0Value);
            }

        }
    }

    /**
     * Factory for the alive node, with one fiber child.
     */
    @GeneratedBy(FiberNodes.AliveNode.class)
    public static final class AliveNodeFactory implements NodeFactory<FiberNodes.AliveNode> {

        private static final AliveNodeFactory ALIVE_NODE_FACTORY_INSTANCE = new AliveNodeFactory();

        private AliveNodeFactory() {
        }

        @Override
        public Class<FiberNodes.AliveNode> getNodeClass() {
            return FiberNodes.AliveNode.class;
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
        public FiberNodes.AliveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.AliveNode> getInstance() {
            return ALIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.AliveNode create(RubyNode[] argumentNodes) {
            return new AliveNodeGen(argumentNodes);
        }

        /**
         * Node with one specialization on RubyFiber. Because no inlined helpers share the state,
         * the state_ != 0 test is the same as testing bit 0.
         */
        @GeneratedBy(FiberNodes.AliveNode.class)
        public static final class AliveNodeGen extends FiberNodes.AliveNode {

            @Node.Child private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal private int state;

            private AliveNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state;
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                // Dispatches directly once the bit is set and the value is a fiber.
                if (state_ != 0 /* is-state_0 alive(RubyFiber) */ && argument0Value_ instanceof RubyFiber) {
                    RubyFiber argument0Value__ = (RubyFiber) argument0Value_;
                    return alive(argument0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_);
            }

            /**
             * Returns a primitive boolean that execute boxes into its Object result.
             */
            private boolean executeAndSpecialize(Object argument0Value) {
                int state_ = state;
                if (argument0Value instanceof RubyFiber) {
                    RubyFiber argument0Value_ = (RubyFiber) argument0Value;
                    state_ = state = state_ | 0b1 /* add-state_0 alive(RubyFiber) */;
                    return alive(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, argument0Value);
            }

        }
    }

    /**
     * Factory for the current node. It ignores any argument nodes passed to it.
     */
    @GeneratedBy(FiberNodes.CurrentNode.class)
    public static final class CurrentNodeFactory implements NodeFactory<FiberNodes.CurrentNode> {

        private static final CurrentNodeFactory CURRENT_NODE_FACTORY_INSTANCE = new CurrentNodeFactory();

        private CurrentNodeFactory() {
        }

        @Override
        public Class<FiberNodes.CurrentNode> getNodeClass() {
            return FiberNodes.CurrentNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // An empty execution signature, because the node evaluates no children.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.CurrentNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.CurrentNode> getInstance() {
            return CURRENT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.CurrentNode create(RubyNode[] argumentNodes) {
            return new CurrentNodeGen(argumentNodes);
        }

        /**
         * Has no children and no state, so there is no slow path and no exception path here.
         */
        @GeneratedBy(FiberNodes.CurrentNode.class)
        public static final class CurrentNodeGen extends FiberNodes.CurrentNode {

            /**
             * The argumentNodes array is accepted so createNode has the same shape as every other
             * factory, but it is not used.
             */
            private CurrentNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls current directly with no arguments, so the frame is not used.
                return current();
            }

        }
    }

    /**
     * Factory for the source-location node, which has one fiber child.
     */
    @GeneratedBy(FiberNodes.FiberSourceLocationNode.class)
    public static final class FiberSourceLocationNodeFactory implements NodeFactory<FiberNodes.FiberSourceLocationNode> {

        private static final FiberSourceLocationNodeFactory FIBER_SOURCE_LOCATION_NODE_FACTORY_INSTANCE = new FiberSourceLocationNodeFactory();

        private FiberSourceLocationNodeFactory() {
        }

        @Override
        public Class<FiberNodes.FiberSourceLocationNode> getNodeClass() {
            return FiberNodes.FiberSourceLocationNode.class;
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
        public FiberNodes.FiberSourceLocationNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.FiberSourceLocationNode> getInstance() {
            return FIBER_SOURCE_LOCATION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.FiberSourceLocationNode create(RubyNode[] argumentNodes) {
            return new FiberSourceLocationNodeGen(argumentNodes);
        }

        /**
         * Besides the specialization bit, this node keeps a cached FromJavaStringNode child,
         * created on first use.
         */
        @GeneratedBy(FiberNodes.FiberSourceLocationNode.class)
        public static final class FiberSourceLocationNodeGen extends FiberNodes.FiberSourceLocationNode {

            @Node.Child private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * Stays null until the first slow-path call. The fast path tests it as well as the
             * state bit.
             */
            @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode;

            private FiberSourceLocationNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state;
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                // Both the bit and the cached node must be present. If a reader sees the bit but
                // an unset field, it takes the slow path rather than passing null.
                if (state_ != 0 /* is-state_0 sourceLocation(RubyFiber, FromJavaStringNode) */ && argument0Value_ instanceof RubyFiber) {
                    RubyFiber argument0Value__ = (RubyFiber) argument0Value_;
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode;
                    // Makes sure a null cache value never reaches sourceLocation.
                    if (fromJavaStringNode__ != null) {
                        return sourceLocation(argument0Value__, fromJavaStringNode__);
                    }
                }
                // Reached on the first call, on a type mismatch, or while the cache field is still
                // unset.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_);
            }

            private RubyString executeAndSpecialize(Object argument0Value) {
                int state_ = state;
                if (argument0Value instanceof RubyFiber) {
                    RubyFiber argument0Value_ = (RubyFiber) argument0Value;
                    // insert adopts the new node into this node's tree, so it gets a parent before
                    // use. Every slow-path pass creates a fresh one and overwrites the field.
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.insert(TruffleString.FromJavaStringNode.create());
                    // Guards the NeverDefault rule for this cache: a null from create would fail
                    // here with the explanatory message.
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the stores made while building the node before the field write below,
                    // so a thread that reads the field sees a fully set-up node.
                    VarHandle.storeStoreFence();
                    this.fromJavaStringNode = fromJavaStringNode__;
                    // The bit is set only after the cache field is published, so the fast-path
                    // order of checks finds both ready.
                    state_ = state = state_ | 0b1 /* add-state_0 sourceLocation(RubyFiber, FromJavaStringNode) */;
                    return sourceLocation(argument0Value_, fromJavaStringNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, argument0Value);
            }

        }
    }

    /**
     * Factory for the status node, which has one fiber child and the same cached-string-node
     * scheme as the source-location node.
     */
    @GeneratedBy(FiberNodes.FiberStatusNode.class)
    public static final class FiberStatusNodeFactory implements NodeFactory<FiberNodes.FiberStatusNode> {

        private static final FiberStatusNodeFactory FIBER_STATUS_NODE_FACTORY_INSTANCE = new FiberStatusNodeFactory();

        private FiberStatusNodeFactory() {
        }

        @Override
        public Class<FiberNodes.FiberStatusNode> getNodeClass() {
            return FiberNodes.FiberStatusNode.class;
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
        public FiberNodes.FiberStatusNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.FiberStatusNode> getInstance() {
            return FIBER_STATUS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.FiberStatusNode create(RubyNode[] argumentNodes) {
            return new FiberStatusNodeGen(argumentNodes);
        }

        /**
         * Node with one specialization on RubyFiber that needs a FromJavaStringNode, which is
         * cached lazily in a child field.
         */
        @GeneratedBy(FiberNodes.FiberStatusNode.class)
        public static final class FiberStatusNodeGen extends FiberNodes.FiberStatusNode {

            @Node.Child private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * Null until executeAndSpecialize first installs it.
             */
            @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode;

            private FiberStatusNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state;
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                // Dispatches only when the bit is set, the value is a fiber and the cache is
                // installed.
                if (state_ != 0 /* is-state_0 status(RubyFiber, FromJavaStringNode) */ && argument0Value_ instanceof RubyFiber) {
                    RubyFiber argument0Value__ = (RubyFiber) argument0Value_;
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode;
                    if (fromJavaStringNode__ != null) {
                        return status(argument0Value__, fromJavaStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_);
            }

            private RubyString executeAndSpecialize(Object argument0Value) {
                int state_ = state;
                if (argument0Value instanceof RubyFiber) {
                    RubyFiber argument0Value_ = (RubyFiber) argument0Value;
                    // Creates and adopts the string node in the interpreter. Building it on the
                    // fast path would need a cache field that is already set.
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.insert(TruffleString.FromJavaStringNode.create());
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // This fence pairs with the plain read of fromJavaStringNode on the fast path:
                    // the node is fully built before the reference becomes visible.
                    VarHandle.storeStoreFence();
                    this.fromJavaStringNode = fromJavaStringNode__;
                    state_ = state = state_ | 0b1 /* add-state_0 status(RubyFiber, FromJavaStringNode) */;
                    return status(argument0Value_, fromJavaStringNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, argument0Value);
            }

        }
    }

    /**
     * Factory for the thread node, which has one fiber child.
     */
    @GeneratedBy(FiberNodes.FiberThreadNode.class)
    public static final class FiberThreadNodeFactory implements NodeFactory<FiberNodes.FiberThreadNode> {

        private static final FiberThreadNodeFactory FIBER_THREAD_NODE_FACTORY_INSTANCE = new FiberThreadNodeFactory();

        private FiberThreadNodeFactory() {
        }

        @Override
        public Class<FiberNodes.FiberThreadNode> getNodeClass() {
            return FiberNodes.FiberThreadNode.class;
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
        public FiberNodes.FiberThreadNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.FiberThreadNode> getInstance() {
            return FIBER_THREAD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.FiberThreadNode create(RubyNode[] argumentNodes) {
            return new FiberThreadNodeGen(argumentNodes);
        }

        /**
         * Node with a single RubyFiber specialization, with no cache and no inlined helpers.
         */
        @GeneratedBy(FiberNodes.FiberThreadNode.class)
        public static final class FiberThreadNodeGen extends FiberNodes.FiberThreadNode {

            @Node.Child private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal private int state;

            private FiberThreadNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state;
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                // The fast path requires a prior slow-path call to have set the bit.
                if (state_ != 0 /* is-state_0 thread(RubyFiber) */ && argument0Value_ instanceof RubyFiber) {
                    RubyFiber argument0Value__ = (RubyFiber) argument0Value_;
                    return thread(argument0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_);
            }

            /**
             * Returns the RubyThread from thread, which execute passes back as an Object.
             */
            private RubyThread executeAndSpecialize(Object argument0Value) {
                int state_ = state;
                if (argument0Value instanceof RubyFiber) {
                    RubyFiber argument0Value_ = (RubyFiber) argument0Value;
                    state_ = state = state_ | 0b1 /* add-state_0 thread(RubyFiber) */;
                    return thread(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, argument0Value);
            }

        }
    }

    /**
     * Factory for the get-exception node, which takes no children.
     */
    @GeneratedBy(FiberNodes.FiberGetExceptionNode.class)
    public static final class FiberGetExceptionNodeFactory implements NodeFactory<FiberNodes.FiberGetExceptionNode> {

        private static final FiberGetExceptionNodeFactory FIBER_GET_EXCEPTION_NODE_FACTORY_INSTANCE = new FiberGetExceptionNodeFactory();

        private FiberGetExceptionNodeFactory() {
        }

        @Override
        public Class<FiberNodes.FiberGetExceptionNode> getNodeClass() {
            return FiberNodes.FiberGetExceptionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty, since execute evaluates nothing.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.FiberGetExceptionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.FiberGetExceptionNode> getInstance() {
            return FIBER_GET_EXCEPTION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.FiberGetExceptionNode create(RubyNode[] argumentNodes) {
            return new FiberGetExceptionNodeGen(argumentNodes);
        }

        /**
         * Node without children or state; execute calls the FiberNodes method directly.
         */
        @GeneratedBy(FiberNodes.FiberGetExceptionNode.class)
        public static final class FiberGetExceptionNodeGen extends FiberNodes.FiberGetExceptionNode {

            /**
             * The argument array is ignored, whatever its length.
             */
            private FiberGetExceptionNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Always an empty array, which matches the empty execution signature.
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // No type check happens, so this path can never raise
                // UnsupportedSpecializationException.
                return getException();
            }

        }
    }

    /**
     * Factory for the get-catch-tags node, which takes no children.
     */
    @GeneratedBy(FiberNodes.FiberGetCatchTagsNode.class)
    public static final class FiberGetCatchTagsNodeFactory implements NodeFactory<FiberNodes.FiberGetCatchTagsNode> {

        private static final FiberGetCatchTagsNodeFactory FIBER_GET_CATCH_TAGS_NODE_FACTORY_INSTANCE = new FiberGetCatchTagsNodeFactory();

        private FiberGetCatchTagsNodeFactory() {
        }

        @Override
        public Class<FiberNodes.FiberGetCatchTagsNode> getNodeClass() {
            return FiberNodes.FiberGetCatchTagsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.FiberGetCatchTagsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.FiberGetCatchTagsNode> getInstance() {
            return FIBER_GET_CATCH_TAGS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.FiberGetCatchTagsNode create(RubyNode[] argumentNodes) {
            return new FiberGetCatchTagsNodeGen(argumentNodes);
        }

        /**
         * Like the get-exception node, it has no children or state and calls its method directly.
         */
        @GeneratedBy(FiberNodes.FiberGetCatchTagsNode.class)
        public static final class FiberGetCatchTagsNodeGen extends FiberNodes.FiberGetCatchTagsNode {

            private FiberGetCatchTagsNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls getCatchTags directly with no arguments, with no type checks and no slow
                // path.
                return getCatchTags();
            }

        }
    }

    /**
     * Factory for the instance form of is-blocking, which has one fiber child.
     */
    @GeneratedBy(FiberNodes.IsBlockingInstanceNode.class)
    public static final class IsBlockingInstanceNodeFactory implements NodeFactory<FiberNodes.IsBlockingInstanceNode> {

        private static final IsBlockingInstanceNodeFactory IS_BLOCKING_INSTANCE_NODE_FACTORY_INSTANCE = new IsBlockingInstanceNodeFactory();

        private IsBlockingInstanceNodeFactory() {
        }

        @Override
        public Class<FiberNodes.IsBlockingInstanceNode> getNodeClass() {
            return FiberNodes.IsBlockingInstanceNode.class;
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
        public FiberNodes.IsBlockingInstanceNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.IsBlockingInstanceNode> getInstance() {
            return IS_BLOCKING_INSTANCE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.IsBlockingInstanceNode create(RubyNode[] argumentNodes) {
            return new IsBlockingInstanceNodeGen(argumentNodes);
        }

        /**
         * Specializes once on RubyFiber, using bit 0 of state as the flag.
         */
        @GeneratedBy(FiberNodes.IsBlockingInstanceNode.class)
        public static final class IsBlockingInstanceNodeGen extends FiberNodes.IsBlockingInstanceNode {

            @Node.Child private RubyNode argument0Node;
            @CompilerDirectives.CompilationFinal private int state;

            private IsBlockingInstanceNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state;
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                // Unlike the no-argument form below, this one needs a RubyFiber value and
                // deoptimizes on anything else.
                if (state_ != 0 /* is-state_0 isBlocking(RubyFiber) */ && argument0Value_ instanceof RubyFiber) {
                    RubyFiber argument0Value__ = (RubyFiber) argument0Value_;
                    return isBlocking(argument0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_);
            }

            /**
             * Returns a primitive boolean, which is boxed by execute's Object return type.
             */
            private boolean executeAndSpecialize(Object argument0Value) {
                int state_ = state;
                if (argument0Value instanceof RubyFiber) {
                    RubyFiber argument0Value_ = (RubyFiber) argument0Value;
                    state_ = state = state_ | 0b1 /* add-state_0 isBlocking(RubyFiber) */;
                    return isBlocking(argument0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node}, argument0Value);
            }

        }
    }

    /**
     * Factory for the no-argument form of is-blocking.
     */
    @GeneratedBy(FiberNodes.IsBlockingNode.class)
    public static final class IsBlockingNodeFactory implements NodeFactory<FiberNodes.IsBlockingNode> {

        private static final IsBlockingNodeFactory IS_BLOCKING_NODE_FACTORY_INSTANCE = new IsBlockingNodeFactory();

        private IsBlockingNodeFactory() {
        }

        @Override
        public Class<FiberNodes.IsBlockingNode> getNodeClass() {
            return FiberNodes.IsBlockingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // No children are evaluated, so the list is empty.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.IsBlockingNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.IsBlockingNode> getInstance() {
            return IS_BLOCKING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.IsBlockingNode create(RubyNode[] argumentNodes) {
            return new IsBlockingNodeGen(argumentNodes);
        }

        /**
         * Node with no state, calling the no-argument isBlocking overload.
         */
        @GeneratedBy(FiberNodes.IsBlockingNode.class)
        public static final class IsBlockingNodeGen extends FiberNodes.IsBlockingNode {

            private IsBlockingNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Resolves to the overload with no parameters, not the RubyFiber one used by
                // IsBlockingInstanceNodeGen.
                return isBlocking();
            }

        }
    }

    /**
     * Factory for the C-global-variables node, which takes no children.
     */
    @GeneratedBy(FiberNodes.FiberCGlobalVariablesNode.class)
    public static final class FiberCGlobalVariablesNodeFactory implements NodeFactory<FiberNodes.FiberCGlobalVariablesNode> {

        private static final FiberCGlobalVariablesNodeFactory FIBER_CGLOBAL_VARIABLES_NODE_FACTORY_INSTANCE = new FiberCGlobalVariablesNodeFactory();

        private FiberCGlobalVariablesNodeFactory() {
        }

        @Override
        public Class<FiberNodes.FiberCGlobalVariablesNode> getNodeClass() {
            return FiberNodes.FiberCGlobalVariablesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.FiberCGlobalVariablesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.FiberCGlobalVariablesNode> getInstance() {
            return FIBER_CGLOBAL_VARIABLES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.FiberCGlobalVariablesNode create(RubyNode[] argumentNodes) {
            return new FiberCGlobalVariablesNodeGen(argumentNodes);
        }

        /**
         * Has no children or state; execute returns cGlobalVariables directly.
         */
        @GeneratedBy(FiberNodes.FiberCGlobalVariablesNode.class)
        public static final class FiberCGlobalVariablesNodeGen extends FiberNodes.FiberCGlobalVariablesNode {

            private FiberCGlobalVariablesNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // There is no guard or fallback; the result is returned as is.
                return cGlobalVariables();
            }

        }
    }

    /**
     * Factory for the get-error-info node, which takes no children.
     */
    @GeneratedBy(FiberNodes.FiberGetErrorInfoNode.class)
    public static final class FiberGetErrorInfoNodeFactory implements NodeFactory<FiberNodes.FiberGetErrorInfoNode> {

        private static final FiberGetErrorInfoNodeFactory FIBER_GET_ERROR_INFO_NODE_FACTORY_INSTANCE = new FiberGetErrorInfoNodeFactory();

        private FiberGetErrorInfoNodeFactory() {
        }

        @Override
        public Class<FiberNodes.FiberGetErrorInfoNode> getNodeClass() {
            return FiberNodes.FiberGetErrorInfoNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.FiberGetErrorInfoNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.FiberGetErrorInfoNode> getInstance() {
            return FIBER_GET_ERROR_INFO_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.FiberGetErrorInfoNode create(RubyNode[] argumentNodes) {
            return new FiberGetErrorInfoNodeGen(argumentNodes);
        }

        /**
         * Has no children or state and reads through getErrorInfo.
         */
        @GeneratedBy(FiberNodes.FiberGetErrorInfoNode.class)
        public static final class FiberGetErrorInfoNodeGen extends FiberNodes.FiberGetErrorInfoNode {

            private FiberGetErrorInfoNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls getErrorInfo directly with no arguments, with no type checks and no slow
                // path.
                return getErrorInfo();
            }

        }
    }

    /**
     * Factory for the set-error-info node, which takes one child of any type.
     */
    @GeneratedBy(FiberNodes.FiberSetErrorInfoNode.class)
    public static final class FiberSetErrorInfoNodeFactory implements NodeFactory<FiberNodes.FiberSetErrorInfoNode> {

        private static final FiberSetErrorInfoNodeFactory FIBER_SET_ERROR_INFO_NODE_FACTORY_INSTANCE = new FiberSetErrorInfoNodeFactory();

        private FiberSetErrorInfoNodeFactory() {
        }

        @Override
        public Class<FiberNodes.FiberSetErrorInfoNode> getNodeClass() {
            return FiberNodes.FiberSetErrorInfoNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry, for the single child whose value is stored.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FiberNodes.FiberSetErrorInfoNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FiberNodes.FiberSetErrorInfoNode> getInstance() {
            return FIBER_SET_ERROR_INFO_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FiberNodes.FiberSetErrorInfoNode create(RubyNode[] argumentNodes) {
            return new FiberSetErrorInfoNodeGen(argumentNodes);
        }

        /**
         * The only node here with a child but no state field, because it applies no type check.
         */
        @GeneratedBy(FiberNodes.FiberSetErrorInfoNode.class)
        public static final class FiberSetErrorInfoNodeGen extends FiberNodes.FiberSetErrorInfoNode {

            /**
             * Must be set for execute to work, so the array passed to create needs at least one
             * element.
             */
            @Node.Child private RubyNode argument0Node;

            private FiberSetErrorInfoNodeGen(RubyNode[] argumentNodes) {
                this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argument0Node};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The raw value is passed on without any instanceof check, so any object, Nil
                // included, reaches setErrorInfo, and this node never throws
                // UnsupportedSpecializationException.
                Object argument0Value_ = this.argument0Node.execute(frameValue);
                return setErrorInfo(argument0Value_);
            }

        }
    }
}

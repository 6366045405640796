/*
 * Builds the Truffle nodes behind several Ruby thread primitives: the current thread, a thread's
 * group, kill, pending-interrupt query, interrupt handling with a block, and thread allocation.
 * Each nested factory is a singleton NodeFactory that checks a one-element argument array holding
 * a RubyNode[] and constructs a concrete subclass of the matching ThreadNodes node. Nodes with
 * children evaluate them on each execute, test the runtime types against their single
 * specialization, and call the inherited operation. A state_0_ int records in bit 0 whether that
 * specialization is active; the first call goes through executeAndSpecialize in the interpreter
 * and sets it. Some nodes pack inlined profiles and an inlined block-call node into higher bits of
 * that same word.
 */
package org.renvitia.core.thread;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * Container for the per-node factories; it holds no state and only groups the nested classes.
 */
@GeneratedBy(ThreadNodes.class)
public final class ThreadNodesFactory {

    /**
     * Factory for the node that yields the current thread; it has no child nodes, so it needs no
     * specialization state.
     */
    @GeneratedBy(ThreadNodes.CurrentNode.class)
    public static final class CurrentNodeFactory implements NodeFactory<ThreadNodes.CurrentNode> {

        /**
         * Single shared instance returned by getInstance; the private constructor keeps it the
         * only one.
         */
        private static final CurrentNodeFactory CURRENT_NODE_FACTORY_INSTANCE = new CurrentNodeFactory();

        private CurrentNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.CurrentNode> getNodeClass() {
            return ThreadNodes.CurrentNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because CurrentNode evaluates no child expressions before it runs.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One accepted constructor shape: a single RubyNode[] holding the argument
            // expressions.
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.CurrentNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; null passes because it is
            // checked before instanceof. For example, createNode(new RubyNode[0]) succeeds, while
            // createNode() or createNode("x") throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.CurrentNode> getInstance() {
            return CURRENT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.CurrentNode create(RubyNode[] argumentNodes0) {
            return new CurrentNodeGen(argumentNodes0);
        }

        @GeneratedBy(ThreadNodes.CurrentNode.class)
        public static final class CurrentNodeGen extends ThreadNodes.CurrentNode {

            /**
             * The argument array is dropped, since this node reads no children.
             */
            private CurrentNodeGen(RubyNode[] argumentNodes) {
                super();
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // No type checks or state: each execution delegates straight to the inherited
                // current().
                return current();
            }

        }
    }

    /**
     * Factory for the node that returns a thread's group, taking one child that must evaluate to a
     * RubyThread.
     */
    @GeneratedBy(ThreadNodes.GroupNode.class)
    public static final class GroupNodeFactory implements NodeFactory<ThreadNodes.GroupNode> {

        private static final GroupNodeFactory GROUP_NODE_FACTORY_INSTANCE = new GroupNodeFactory();

        private GroupNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.GroupNode> getNodeClass() {
            return ThreadNodes.GroupNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child expression, the receiver thread.
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.GroupNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.GroupNode> getInstance() {
            return GROUP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.GroupNode create(RubyNode[] argumentNodes0) {
            return new GroupNodeGen(argumentNodes0);
        }

        @GeneratedBy(ThreadNodes.GroupNode.class)
        public static final class GroupNodeGen extends ThreadNodes.GroupNode {

            /**
             * The receiver expression, taken from element 0 of the constructor array.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 set means the RubyThread specialization has been seen; it is never cleared in
             * this class.
             */
            @CompilationFinal private int state_0_;

            private GroupNodeGen(RubyNode[] argumentNodes) {
                super();
                // Takes the first element, or null when the array is null or empty.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read before the child runs so the decision uses one consistent value.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path needs both the active bit and a RubyThread value; a non-thread
                // value falls through even after specialization.
                if (state_0 != 0 && argumentNodes0Value_ instanceof RubyThread) {
                    RubyThread argumentNodes0Value = (RubyThread) argumentNodes0Value_;
                    return group(argumentNodes0Value);
                }
                // Leaves compiled code and invalidates it so the state change below is picked up
                // on recompilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Activates the only specialization on first matching input. Trace: state 0 and a
             * RubyThread gives state 0b1 and calls group; a later call with an Integer reaches
             * here again and throws, because no other case exists.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return group(argumentNodes0Value_);
                }
                // Reports the child node and the value that matched no specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that kills a thread, with the same one-child, one-specialization shape
     * as the group node.
     */
    @GeneratedBy(ThreadNodes.KillNode.class)
    public static final class KillNodeFactory implements NodeFactory<ThreadNodes.KillNode> {

        private static final KillNodeFactory KILL_NODE_FACTORY_INSTANCE = new KillNodeFactory();

        private KillNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.KillNode> getNodeClass() {
            return ThreadNodes.KillNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child expression, the thread to kill.
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.KillNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.KillNode> getInstance() {
            return KILL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.KillNode create(RubyNode[] argumentNodes0) {
            return new KillNodeGen(argumentNodes0);
        }

        @GeneratedBy(ThreadNodes.KillNode.class)
        public static final class KillNodeGen extends ThreadNodes.KillNode {

            /**
             * The thread expression, element 0 of the constructor array.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks that a RubyThread has been seen and kill may run on the fast path.
             */
            @CompilationFinal private int state_0_;

            private KillNodeGen(RubyNode[] argumentNodes) {
                super();
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once so the fast-path test and the later specialization start from the same
                // value.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Requires both the active bit and a RubyThread; otherwise the call is handled in
                // the interpreter below.
                if (state_0 != 0 && argumentNodes0Value_ instanceof RubyThread) {
                    RubyThread argumentNodes0Value = (RubyThread) argumentNodes0Value_;
                    return kill(argumentNodes0Value);
                }
                // Drops compiled code before the state may change, so compiled code never runs
                // against a stale state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns RubyThread because that is what kill yields; any non-thread input throws
             * rather than specializing.
             */
            private RubyThread executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return kill(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that asks whether a thread has a pending interrupt, using an inlined
     * branch profile for its error path.
     */
    @GeneratedBy(ThreadNodes.PendingInterruptNode.class)
    public static final class PendingInterruptNodeFactory implements NodeFactory<ThreadNodes.PendingInterruptNode> {

        private static final PendingInterruptNodeFactory PENDING_INTERRUPT_NODE_FACTORY_INSTANCE = new PendingInterruptNodeFactory();

        private PendingInterruptNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.PendingInterruptNode> getNodeClass() {
            return ThreadNodes.PendingInterruptNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child expression, the thread to inspect.
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.PendingInterruptNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.PendingInterruptNode> getInstance() {
            return PENDING_INTERRUPT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.PendingInterruptNode create(RubyNode[] argumentNodes0) {
            return new PendingInterruptNodeGen(argumentNodes0);
        }

        @GeneratedBy(ThreadNodes.PendingInterruptNode.class)
        public static final class PendingInterruptNodeGen extends ThreadNodes.PendingInterruptNode {

            /**
             * Updater over this class's state_0_ field, letting inlined objects read and write
             * chosen bits of it.
             */
            private static final StateField STATE_0_PendingInterruptNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Branch profile stored in one bit starting at bit 1 of state_0_; bit 0 stays reserved
             * for the specialization flag. The profile object is static, while its bit lives in
             * each node's own state word.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_PendingInterruptNode_UPDATER.subUpdater(1, 1)));

            /**
             * The thread expression, element 0 of the constructor array.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Marked for unsafe access because the StateField updater writes the profile bit here
             * as well as the plain reads below.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            private PendingInterruptNodeGen(RubyNode[] argumentNodes) {
                super();
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Masks bit 0 only, since bit 1 belongs to the profile. For example, a state of
                // 0b10 masks to 0 and still takes the slow path.
                if ((state_0 & 0b1) != 0 /* is-active pendingInterrupt(RubyThread, InlinedBranchProfile) */ && argumentNodes0Value_ instanceof RubyThread) {
                    RubyThread argumentNodes0Value = (RubyThread) argumentNodes0Value_;
                    return pendingInterrupt(argumentNodes0Value, INLINED_ERROR_PROFILE_);
                }
                // Interpreter transfer needed before executeAndSpecialize writes state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * OR-ing in 0b1 keeps any profile bit already set; returns the boolean result of
             * pendingInterrupt.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return pendingInterrupt(argumentNodes0Value_, INLINED_ERROR_PROFILE_);
                }
                // Thrown for any non-thread value, as the node has no other specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that runs a block under an interrupt-handling mode for a thread, taking
     * a thread, a symbol and a proc.
     */
    @GeneratedBy(ThreadNodes.HandleInterruptNode.class)
    public static final class HandleInterruptNodeFactory implements NodeFactory<ThreadNodes.HandleInterruptNode> {

        private static final HandleInterruptNodeFactory HANDLE_INTERRUPT_NODE_FACTORY_INSTANCE = new HandleInterruptNodeFactory();

        private HandleInterruptNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.HandleInterruptNode> getNodeClass() {
            return ThreadNodes.HandleInterruptNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children, in order: thread, symbol, proc.
            return List.of(
                            RubyNode.class,
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The three children still arrive packed in a single RubyNode[].
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.HandleInterruptNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.HandleInterruptNode> getInstance() {
            return HANDLE_INTERRUPT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.HandleInterruptNode create(RubyNode[] argumentNodes0) {
            return new HandleInterruptNodeGen(argumentNodes0);
        }

        @GeneratedBy(ThreadNodes.HandleInterruptNode.class)
        public static final class HandleInterruptNodeGen extends ThreadNodes.HandleInterruptNode {

            private static final StateField STATE_0_HandleInterruptNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Profile occupying bit 1 of state_0_, passed as the before-block profile.
             */
            private static final InlinedBranchProfile INLINED_BEFORE_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_HandleInterruptNode_UPDATER.subUpdater(1, 1)));
            /**
             * Profile occupying bit 2 of state_0_, passed as the after-block profile.
             */
            private static final InlinedBranchProfile INLINED_AFTER_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_HandleInterruptNode_UPDATER.subUpdater(2, 1)));
            /**
             * Inlined block-call node using bits 3 and 4 of state_0_ plus two Node reference
             * fields for its children. Layout of the state word: bit 0 specialization, bit 1
             * before profile, bit 2 after profile, bits 3 to 4 block-call state.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, STATE_0_HandleInterruptNode_UPDATER.subUpdater(3, 2), ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            /**
             * Children for the thread, symbol and proc, filled from indexes 0, 1 and 2.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Shared by the specialization flag, both profiles and the block-call node, so the bit
             * ranges above must not overlap.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node yieldNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field2_;

            private HandleInterruptNodeGen(RubyNode[] argumentNodes) {
                super();
                // Each index is bounded by the array length; a shorter array leaves the later
                // children null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // All three children run before any type test, so each one's side effects happen
                // even when the specialization then misses.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Bit 0 must be set and every argument must match its type; one mismatch sends the
                // call to the slow path.
                if ((state_0 & 0b1) != 0 /* is-active handleInterrupt(RubyThread, RubySymbol, RubyProc, InlinedBranchProfile, InlinedBranchProfile, CallBlockNode) */ && argumentNodes0Value_ instanceof RubyThread && argumentNodes1Value_ instanceof RubySymbol && argumentNodes2Value_ instanceof RubyProc) {
                    RubyThread argumentNodes0Value = (RubyThread) argumentNodes0Value_;
                    RubySymbol argumentNodes1Value = (RubySymbol) argumentNodes1Value_;
                    RubyProc argumentNodes2Value = (RubyProc) argumentNodes2Value_;
                    // Passes the static inlined helpers, which hold no per-node data themselves;
                    // their state is read from this node's fields.
                    return handleInterrupt(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, INLINED_BEFORE_PROFILE_, INLINED_AFTER_PROFILE_, INLINED_YIELD_NODE_);
                }
                // Transfer comes after evaluating the children, so their values are reused rather
                // than computed twice.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Same three type checks as the fast path; setting bit 0 with OR leaves the profile
             * and block-call bits unchanged.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyThread && argumentNodes1Value instanceof RubySymbol && argumentNodes2Value instanceof RubyProc) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    RubySymbol argumentNodes1Value_ = (RubySymbol) argumentNodes1Value;
                    RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return handleInterrupt(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_BEFORE_PROFILE_, INLINED_AFTER_PROFILE_, INLINED_YIELD_NODE_);
                }
                // Lists all three children and all three values, even when only one of them has
                // the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the node that allocates a new thread object from a class, taking one child that
     * must evaluate to a RubyClass.
     */
    @GeneratedBy(ThreadNodes.ThreadAllocateNode.class)
    public static final class ThreadAllocateNodeFactory implements NodeFactory<ThreadNodes.ThreadAllocateNode> {

        private static final ThreadAllocateNodeFactory THREAD_ALLOCATE_NODE_FACTORY_INSTANCE = new ThreadAllocateNodeFactory();

        private ThreadAllocateNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadAllocateNode> getNodeClass() {
            return ThreadNodes.ThreadAllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child expression, the class to allocate from.
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadAllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.ThreadAllocateNode> getInstance() {
            return THREAD_ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadAllocateNode create(RubyNode[] argumentNodes0) {
            return new ThreadAllocateNodeGen(argumentNodes0);
        }

        @GeneratedBy(ThreadNodes.ThreadAllocateNode.class)
        public static final class ThreadAllocateNodeGen extends ThreadNodes.ThreadAllocateNode {

            /**
             * The class expression, element 0 of the constructor array.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks that a RubyClass has been seen and allocate may run directly.
             */
            @CompilationFinal private int state_0_;

            private ThreadAllocateNodeGen(RubyNode[] argumentNodes) {
                super();
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Unlike the other nodes here, this one exposes its children: it builds a fresh
             * one-element array around the stored child on each call.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read first, then the child is evaluated once and reused by either path.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Requires the active bit and a RubyClass value.
                if (state_0 != 0 && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value = (RubyClass) argumentNodes0Value_;
                    return allocate(argumentNodes0Value);
                }
                // Compiled code is left and invalidated before the specialization is recorded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns the RubyThread made by allocate; any non-class input throws instead of being
             * converted.
             */
            private RubyThread executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                // Carries the child node and its value for the error report.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

}

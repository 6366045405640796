/*
 * Builds the nodes behind the mutex core methods. Each nested factory is a singleton that accepts
 * one RubyNode[] and constructs a node. On each call, that node evaluates its child argument nodes
 * and hands the values to the operation inherited from the matching MutexNodes class. Every node
 * keeps an int state_0_ whose bit 0 records that its single specialization is active. The first
 * call, or any call whose values fail the type checks, leaves compiled code and goes through
 * executeAndSpecialize, which either sets the bit and runs the operation or throws
 * UnsupportedSpecializationException. Some nodes also pack inlined profiles and helper nodes into
 * higher bits of that same int, and getFactories collects all eight singletons into one list.
 */
package org.renvitia.core.mutex;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.builtins.CoreMethodArrayArgumentsNode;
import org.renvitia.core.cast.DurationToNanoSecondsNode;
import org.renvitia.core.cast.DurationToNanoSecondsNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.RubyNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * Only a holder for the per-method factory classes and the getFactories list; it has no state of
 * its own.
 */
@GeneratedBy(MutexNodes.class)
public final class MutexNodesFactory {

    /**
     * Factory for the allocate node; the node's one child evaluates to the class being
     * instantiated.
     */
    @GeneratedBy(MutexNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<MutexNodes.AllocateNode> {

        /**
         * Shared singleton returned by getInstance; the private constructor keeps it the only
         * instance.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        /**
         * Reflective entry point: it accepts exactly one argument, which must be a RubyNode[] or
         * null. For example, createNode(new RubyNode[]{n}) builds a node, while createNode(n1, n2)
         * or a lone non-array argument throws IllegalArgumentException.
         */
        @Override
        public MutexNodes.AllocateNode createNode(Object... arguments) {
            // A null element is allowed through and reaches the node constructor, which then
            // leaves the child unset.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MutexNodes.AllocateNode> getNodeClass() {
            return MutexNodes.AllocateNode.class;
        }

        /**
         * Returns the shared singleton and does not create a new factory.
         */
        public static NodeFactory<MutexNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault tells the DSL that this method never yields null, so callers can cache the
         * result without a null check.
         */
        @NeverDefault
        public static MutexNodes.AllocateNode create(RubyNode[] arguments) {
            return new AllocateNodeGen(arguments);
        }

        /**
         * One child node is evaluated per execution, matching the single argumentNode0 field of
         * the node.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * One constructor shape only: a single RubyNode[] holding the child nodes.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Concrete allocate node: evaluates its child and calls allocate once the value is known
         * to be a RubyClass.
         */
        @GeneratedBy(MutexNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends MutexNodes.AllocateNode {

            /**
             * Evaluates to the receiver class; it is read on every execute call, so it must be set
             * before execution.
             */
            @Node.Child private RubyNode argumentNode0;

            /**
             * Zero until the first successful specialization, then 1. CompilationFinal lets
             * compiled code treat it as a constant, which is why every write is preceded by a
             * deoptimization.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Takes element 0 when present. With a null or empty array the child stays null, and
             * execute dereferences it, so callers must supply at least one node.
             */
            private AllocateNodeGen(RubyNode [] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local before the child runs, so the guard checks
                // one consistent value.
                int state_ = state_0_;
                // The child is evaluated before the guard so that it runs exactly once whether the
                // fast path or the specializing path follows.
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // Because this node has no other state bits, a non-zero test is enough to mean
                // that allocate(RubyClass) is active.
                if (state_ != 0 /* is-active allocate(RubyClass) */
                        && arg0Value_ instanceof RubyClass) {
                    RubyClass arg0Value_1_ = (RubyClass) arg0Value_;
                    return allocate(arg0Value_1_);
                }
                // Drops compiled code and continues in the interpreter, so the state change below
                // causes recompilation instead of being ignored by code that folded the old value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Slow path: it receives the already-evaluated value, so the child is not executed a
             * second time.
             */
            private RubyMutex executeAndSpecialize(Object arg0Value) {
                int state_ = state_0_;
                if (arg0Value instanceof RubyClass) {
                    RubyClass arg0Value_ = (RubyClass) arg0Value;
                    // Sets bit 0 so later executions take the fast path. Setting the bit again on
                    // a node that is already active leaves it at 1.
                    this.state_0_ = state_ = state_ | 0b1 /* add-active allocate(RubyClass) */;
                    return allocate(arg0Value_);
                }
                // Reached when the value is not a RubyClass, for example a string or integer
                // receiver. The exception carries the child node and the offending value for error
                // reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, arg0Value);
            }

        }
    }

    /**
     * Factory for the lock node, which takes the mutex as its single child value.
     */
    @GeneratedBy(MutexNodes.LockNode.class)
    public static final class LockNodeFactory implements NodeFactory<MutexNodes.LockNode> {

        private static final LockNodeFactory LOCK_NODE_FACTORY_INSTANCE = new LockNodeFactory();

        private LockNodeFactory() {
        }

        @Override
        public MutexNodes.LockNode createNode(Object... arguments) {
            // The same one-argument rule as the other factories: a RubyNode[] or null, anything
            // else throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MutexNodes.LockNode> getNodeClass() {
            return MutexNodes.LockNode.class;
        }

        public static NodeFactory<MutexNodes.LockNode> getInstance() {
            return LOCK_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MutexNodes.LockNode create(RubyNode[] arguments) {
            return new LockNodeGen(arguments);
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Lock node: dispatches to lock with an inlined branch profile whose data lives in this
         * node's state_0_.
         */
        @GeneratedBy(MutexNodes.LockNode.class)
        public static final class LockNodeGen extends MutexNodes.LockNode {

            /**
             * Gives inlined objects bit-level access to this node's state_0_ through a
             * method-handle lookup, so the profile below needs no separate field.
             */
            private static final InlineSupport.StateField STATE_LOCK_NODE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A one-bit profile at offset 1, so bit 0 stays the specialization flag and bit 1
             * belongs to the error profile. The profile object is static and shared, while its
             * per-node data sits in each instance's state_0_.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_LOCK_NODE_UPDATER.subUpdater(1, 1)));

            @Node.Child private RubyNode argumentNode0;

            /**
             * UnsafeAccessedField is required because the inlined profile writes this field
             * through the StateField rather than by ordinary assignment.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private LockNodeGen(RubyNode[] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state_0_;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // The guard masks with 0b1 instead of testing for non-zero, because bit 1 may be
                // set by the error profile and must not count as activation.
                if ((state_ & 0b1) != 0 /* is-active lock(RubyMutex, InlinedBranchProfile) */
                        && arg0Value_ instanceof RubyMutex) {
                    RubyMutex arg0Value_1_ = (RubyMutex) arg0Value_;
                    // Passes the shared static profile; it reads and updates the profile bit in
                    // this node's state.
                    return lock(arg0Value_1_, INLINED_ERROR_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Returns RubyMutex, matching lock's result type, so the fast and slow paths give the
             * same value.
             */
            private RubyMutex executeAndSpecialize(Object arg0Value) {
                int state_ = state_0_;
                if (arg0Value instanceof RubyMutex) {
                    RubyMutex arg0Value_ = (RubyMutex) arg0Value;
                    // Only bit 0 is OR-ed in, and any profile bit already recorded is kept.
                    this.state_0_ = state_ = state_ | 0b1 /* add-active lock(RubyMutex, InlinedBranchProfile) */;
                    return lock(arg0Value_, INLINED_ERROR_PROFILE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, arg0Value);
            }

        }
    }

    /**
     * Factory for the locked-state query node; its single child yields the mutex.
     */
    @GeneratedBy(MutexNodes.IsLockedNode.class)
    public static final class IsLockedNodeFactory implements NodeFactory<MutexNodes.IsLockedNode> {

        private static final IsLockedNodeFactory IS_LOCKED_NODE_FACTORY_INSTANCE = new IsLockedNodeFactory();

        private IsLockedNodeFactory() {
        }

        @Override
        public MutexNodes.IsLockedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MutexNodes.IsLockedNode> getNodeClass() {
            return MutexNodes.IsLockedNode.class;
        }

        public static NodeFactory<MutexNodes.IsLockedNode> getInstance() {
            return IS_LOCKED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MutexNodes.IsLockedNode create(RubyNode[] arguments) {
            return new IsLockedNodeGen(arguments);
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Has no inlined profiles, so state_0_ only ever holds 0 or 1, and the guard can test for
         * non-zero.
         */
        @GeneratedBy(MutexNodes.IsLockedNode.class)
        public static final class IsLockedNodeGen extends MutexNodes.IsLockedNode {

            @Node.Child private RubyNode argumentNode0;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsLockedNodeGen(RubyNode [] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state_0_;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // Non-zero means isLocked(RubyMutex) was activated earlier; the value must still
                // pass the instanceof check.
                if (state_ != 0 /* is-active isLocked(RubyMutex) */
                        && arg0Value_ instanceof RubyMutex) {
                    RubyMutex arg0Value_1_ = (RubyMutex) arg0Value_;
                    return isLocked(arg0Value_1_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Returns a primitive boolean, which execute boxes into an Object on the slow path.
             */
            private boolean executeAndSpecialize(Object arg0Value) {
                int state_ = state_0_;
                if (arg0Value instanceof RubyMutex) {
                    RubyMutex arg0Value_ = (RubyMutex) arg0Value;
                    this.state_0_ = state_ = state_ | 0b1 /* add-active isLocked(RubyMutex) */;
                    return isLocked(arg0Value_);
                }
                // Reached for any value that is not a RubyMutex, such as a plain object on which
                // the method was invoked.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, arg0Value);
            }

        }
    }

    /**
     * Factory for the ownership query node, structured like the locked-state query: one child, one
     * specialization, no profiles.
     */
    @GeneratedBy(MutexNodes.IsOwnedNode.class)
    public static final class IsOwnedNodeFactory implements NodeFactory<MutexNodes.IsOwnedNode> {

        private static final IsOwnedNodeFactory IS_OWNED_NODE_FACTORY_INSTANCE = new IsOwnedNodeFactory();

        private IsOwnedNodeFactory() {
        }

        @Override
        public MutexNodes.IsOwnedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MutexNodes.IsOwnedNode> getNodeClass() {
            return MutexNodes.IsOwnedNode.class;
        }

        public static NodeFactory<MutexNodes.IsOwnedNode> getInstance() {
            return IS_OWNED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MutexNodes.IsOwnedNode create(RubyNode[] arguments) {
            return new IsOwnedNodeGen(arguments);
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @GeneratedBy(MutexNodes.IsOwnedNode.class)
        public static final class IsOwnedNodeGen extends MutexNodes.IsOwnedNode {

            @Node.Child private RubyNode argumentNode0;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsOwnedNodeGen(RubyNode [] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state_0_;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // State is only 0 or 1 here, so the non-zero test is equivalent to checking bit 0.
                if (state_ != 0 /* is-active isOwned(RubyMutex) */
                        && arg0Value_ instanceof RubyMutex) {
                    RubyMutex arg0Value_1_ = (RubyMutex) arg0Value_;
                    return isOwned(arg0Value_1_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Sets the activation bit and returns isOwned's boolean directly, or throws for a
             * value that is not a RubyMutex.
             */
            private boolean executeAndSpecialize(Object arg0Value) {
                int state_ = state_0_;
                if (arg0Value instanceof RubyMutex) {
                    RubyMutex arg0Value_ = (RubyMutex) arg0Value;
                    this.state_0_ = state_ = state_ | 0b1 /* add-active isOwned(RubyMutex) */;
                    return isOwned(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, arg0Value);
            }

        }
    }

    /**
     * Factory for the try-lock node; one child yields the mutex.
     */
    @GeneratedBy(MutexNodes.TryLockNode.class)
    public static final class TryLockNodeFactory implements NodeFactory<MutexNodes.TryLockNode> {

        private static final TryLockNodeFactory TRY_LOCK_NODE_FACTORY_INSTANCE = new TryLockNodeFactory();

        private TryLockNodeFactory() {
        }

        @Override
        public MutexNodes.TryLockNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MutexNodes.TryLockNode> getNodeClass() {
            return MutexNodes.TryLockNode.class;
        }

        public static NodeFactory<MutexNodes.TryLockNode> getInstance() {
            return TRY_LOCK_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MutexNodes.TryLockNode create(RubyNode[] arguments) {
            return new TryLockNodeGen(arguments);
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Try-lock node: calls tryLock with an inlined condition profile recording whether the
         * current thread already held the lock.
         */
        @GeneratedBy(MutexNodes.TryLockNode.class)
        public static final class TryLockNodeGen extends MutexNodes.TryLockNode {

            private static final InlineSupport.StateField STATE_TRY_LOCK_NODE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A condition profile takes two bits, one for each observed outcome, starting at
             * offset 1, so it occupies bits 1 and 2 next to the activation flag in bit 0.
             */
            private static final InlinedConditionProfile INLINED_HELD_BY_CURRENT_THREAD_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_TRY_LOCK_NODE_UPDATER.subUpdater(1, 2)));

            @Node.Child private RubyNode argumentNode0;

            /**
             * Written both by ordinary assignment and through the condition profile's sub-updater,
             * hence the UnsafeAccessedField marker.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private TryLockNodeGen(RubyNode[] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state_0_;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // The mask isolates bit 0; bits 1 and 2 reflect profile history, not activation.
                if ((state_ & 0b1) != 0 /* is-active tryLock(RubyMutex, InlinedConditionProfile) */
                        && arg0Value_ instanceof RubyMutex) {
                    RubyMutex arg0Value_1_ = (RubyMutex) arg0Value_;
                    return tryLock(arg0Value_1_, INLINED_HELD_BY_CURRENT_THREAD_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Returns boolean, the same type tryLock returns on the fast path.
             */
            private boolean executeAndSpecialize(Object arg0Value) {
                int state_ = state_0_;
                if (arg0Value instanceof RubyMutex) {
                    RubyMutex arg0Value_ = (RubyMutex) arg0Value;
                    this.state_0_ = state_ = state_ | 0b1 /* add-active tryLock(RubyMutex, InlinedConditionProfile) */;
                    return tryLock(arg0Value_, INLINED_HELD_BY_CURRENT_THREAD_PROFILE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, arg0Value);
            }

        }
    }

    /**
     * Factory for the unlock node; one child yields the mutex.
     */
    @GeneratedBy(MutexNodes.UnlockNode.class)
    public static final class UnlockNodeFactory implements NodeFactory<MutexNodes.UnlockNode> {

        private static final UnlockNodeFactory UNLOCK_NODE_FACTORY_INSTANCE = new UnlockNodeFactory();

        private UnlockNodeFactory() {
        }

        @Override
        public MutexNodes.UnlockNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MutexNodes.UnlockNode> getNodeClass() {
            return MutexNodes.UnlockNode.class;
        }

        public static NodeFactory<MutexNodes.UnlockNode> getInstance() {
            return UNLOCK_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MutexNodes.UnlockNode create(RubyNode[] arguments) {
            return new UnlockNodeGen(arguments);
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Unlock node: same layout as the lock node, with the error profile in bit 1 and the
         * activation flag in bit 0.
         */
        @GeneratedBy(MutexNodes.UnlockNode.class)
        public static final class UnlockNodeGen extends MutexNodes.UnlockNode {

            private static final InlineSupport.StateField STATE_UNLOCK_NODE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The error branch profile takes one bit at offset 1 of state_0_.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UNLOCK_NODE_UPDATER.subUpdater(1, 1)));

            @Node.Child private RubyNode argumentNode0;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private UnlockNodeGen(RubyNode[] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state_0_;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // The mask is needed because the profile bit may already be set once an error path
                // has been taken.
                if ((state_ & 0b1) != 0 /* is-active unlock(RubyMutex, InlinedBranchProfile) */
                        && arg0Value_ instanceof RubyMutex) {
                    RubyMutex arg0Value_1_ = (RubyMutex) arg0Value_;
                    return unlock(arg0Value_1_, INLINED_ERROR_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Returns the RubyMutex produced by unlock, or throws when the value is not a
             * RubyMutex.
             */
            private RubyMutex executeAndSpecialize(Object arg0Value) {
                int state_ = state_0_;
                if (arg0Value instanceof RubyMutex) {
                    RubyMutex arg0Value_ = (RubyMutex) arg0Value;
                    this.state_0_ = state_ = state_ | 0b1 /* add-active unlock(RubyMutex, InlinedBranchProfile) */;
                    return unlock(arg0Value_, INLINED_ERROR_PROFILE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, arg0Value);
            }

        }
    }

    /**
     * Factory for the synchronize node, which takes the mutex and the block as two child values.
     */
    @GeneratedBy(MutexNodes.SynchronizeNode.class)
    public static final class SynchronizeNodeFactory implements NodeFactory<MutexNodes.SynchronizeNode> {

        private static final SynchronizeNodeFactory SYNCHRONIZE_NODE_FACTORY_INSTANCE = new SynchronizeNodeFactory();

        private SynchronizeNodeFactory() {
        }

        @Override
        public MutexNodes.SynchronizeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MutexNodes.SynchronizeNode> getNodeClass() {
            return MutexNodes.SynchronizeNode.class;
        }

        public static NodeFactory<MutexNodes.SynchronizeNode> getInstance() {
            return SYNCHRONIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MutexNodes.SynchronizeNode create(RubyNode[] arguments) {
            return new SynchronizeNodeGen(arguments);
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children are evaluated per call: the mutex first, then the block.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Both children still arrive through one RubyNode[], at indices 0 and 1.
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Synchronize node: needs a RubyMutex and a RubyProc, and hands both to synchronize along
         * with an error profile and an inlined block-calling node.
         */
        @GeneratedBy(MutexNodes.SynchronizeNode.class)
        public static final class SynchronizeNodeGen extends MutexNodes.SynchronizeNode {

            private static final InlineSupport.StateField STATE_SYNCHRONIZE_NODE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_SYNCHRONIZE_NODE_UPDATER.subUpdater(1, 1)));
            /**
             * Inlined CallBlockNode using two state bits at offset 2, which gives bits 2 and 3
             * after the activation flag in bit 0 and the error profile in bit 1. Its two
             * child-node slots are the yieldNode fields, so it needs no separate node instance.
             */
            private static final CallBlockNode INLINED_YIELD_NODE = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_SYNCHRONIZE_NODE_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            @Node.Child private RubyNode argumentNode0;
            @Node.Child private RubyNode argumentNode1;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Storage for the inlined CallBlockNode's first child; marked as a child so the node
             * tree adopts whatever is placed here.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node yieldNode__field1_;
            /**
             * Second child slot of the inlined CallBlockNode, accessed through the ReferenceField
             * set up above.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node yieldNode__field2_;

            private SynchronizeNodeGen(RubyNode[] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
                // Index 1 is read independently of index 0, so a one-element array leaves this
                // child null, and execute would fail on it.
                this.argumentNode1 = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state_0_;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // Both children are evaluated before any type check, in order, so each runs once
                // per call regardless of which path follows.
                Object arg1Value_ = this.argumentNode1.execute(frameValue);
                // The fast path requires the activation bit and both instanceof checks. A mutex
                // paired with a non-RubyProc second value falls through to the slow path.
                if ((state_ & 0b1) != 0 /* is-active synchronize(RubyMutex, RubyProc, InlinedBranchProfile, CallBlockNode) */
                        && arg0Value_ instanceof RubyMutex) {
                    RubyMutex arg0Value_1_ = (RubyMutex) arg0Value_;
                    if (arg1Value_ instanceof RubyProc) {
                        RubyProc arg1Value_1_ = (RubyProc) arg1Value_;
                        return synchronize(arg0Value_1_, arg1Value_1_, INLINED_ERROR_PROFILE, INLINED_YIELD_NODE);
                    }
                }
                // Reached on first use or on any type mismatch; deoptimizes before
                // executeAndSpecialize may change state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Returns Object because synchronize yields whatever the block returns.
             */
            private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int state_ = state_0_;
                if (arg0Value instanceof RubyMutex) {
                    RubyMutex arg0Value_ = (RubyMutex) arg0Value;
                    if (arg1Value instanceof RubyProc) {
                        RubyProc arg1Value_ = (RubyProc) arg1Value;
                        // The bit is set only after both types match. A failing call therefore
                        // leaves the node unspecialized and lets it throw again on the next
                        // mismatch.
                        this.state_0_ = state_ = state_ | 0b1 /* add-active synchronize(RubyMutex, RubyProc, InlinedBranchProfile, CallBlockNode) */;
                        return synchronize(arg0Value_, arg1Value_, INLINED_ERROR_PROFILE, INLINED_YIELD_NODE);
                    }
                }
                // The exception lists both children and both values. For example, a RubyMutex with
                // a non-proc second value reports both entries.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0, this.argumentNode1}, arg0Value, arg1Value);
            }

        }
    }

    /**
     * Factory for the sleep node, which takes the mutex and a duration value.
     */
    @GeneratedBy(MutexNodes.SleepNode.class)
    public static final class SleepNodeFactory implements NodeFactory<MutexNodes.SleepNode> {

        private static final SleepNodeFactory SLEEP_NODE_FACTORY_INSTANCE = new SleepNodeFactory();

        private SleepNodeFactory() {
        }

        @Override
        public MutexNodes.SleepNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MutexNodes.SleepNode> getNodeClass() {
            return MutexNodes.SleepNode.class;
        }

        public static NodeFactory<MutexNodes.SleepNode> getInstance() {
            return SLEEP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MutexNodes.SleepNode create(RubyNode[] arguments) {
            return new SleepNodeGen(arguments);
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children per call: the mutex, then the duration.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Sleep node: checks only the mutex type, passes the duration through unchanged, and lets
         * sleep convert it with inlined helpers.
         */
        @GeneratedBy(MutexNodes.SleepNode.class)
        public static final class SleepNodeGen extends MutexNodes.SleepNode {

            private static final InlineSupport.StateField STATE_SLEEP_NODE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlined duration converter given ten state bits starting at offset 1, so bits 1
             * through 10, plus one child reference slot.
             */
            private static final DurationToNanoSecondsNode INLINED_DURATION_TO_NANO_SECONDS_NODE = DurationToNanoSecondsNodeGen.inline(InlineSupport.InlineTarget.create(DurationToNanoSecondsNode.class, STATE_SLEEP_NODE_UPDATER.subUpdater(1, 10), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "durationToNanoSecondsNode__field1_", Node.class)));
            /**
             * A two-bit condition profile placed right after the converter's bits, at bits 11 and
             * 12, that the sleep operation receives for its nil-duration branch.
             */
            private static final InlinedConditionProfile INLINED_NIL_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_SLEEP_NODE_UPDATER.subUpdater(11, 2)));
            /**
             * One-bit error profile at bit 13. Together with the activation flag, the layout
             * covers bits 0 to 13 of the int without overlap.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_SLEEP_NODE_UPDATER.subUpdater(13, 1)));

            @Node.Child private RubyNode argumentNode0;
            @Node.Child private RubyNode argumentNode1;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Child slot owned by the inlined duration converter and reached through its
             * ReferenceField, not by direct reads here.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node durationToNanoSecondsNode__field1_;

            private SleepNodeGen(RubyNode[] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNode1 = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = state_0_;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                Object arg1Value_ = this.argumentNode1.execute(frameValue);
                // Only the first value is type-checked; the duration stays an Object, so any value
                // reaches sleep and is handled there.
                if ((state_ & 0b1) != 0 /* is-active sleep(RubyMutex, Object, DurationToNanoSecondsNode, InlinedConditionProfile, InlinedBranchProfile) */
                        && arg0Value_ instanceof RubyMutex) {
                    RubyMutex arg0Value_1_ = (RubyMutex) arg0Value_;
                    // All three inlined helpers are shared static objects; their per-node data
                    // lives in state_0_ and the converter's child field.
                    return sleep(arg0Value_1_, arg1Value_, INLINED_DURATION_TO_NANO_SECONDS_NODE, INLINED_NIL_PROFILE, INLINED_ERROR_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Returns a primitive long, the result of sleep, which execute boxes as an Object.
             */
            private long executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int state_ = state_0_;
                if (arg0Value instanceof RubyMutex) {
                    RubyMutex arg0Value_ = (RubyMutex) arg0Value;
                    // Activation depends only on the mutex type, so later calls with differently
                    // typed durations still use the fast path.
                    this.state_0_ = state_ = state_ | 0b1 /* add-active sleep(RubyMutex, Object, DurationToNanoSecondsNode, InlinedConditionProfile, InlinedBranchProfile) */;
                    return sleep(arg0Value_, arg1Value, INLINED_DURATION_TO_NANO_SECONDS_NODE, INLINED_NIL_PROFILE, INLINED_ERROR_PROFILE);
                }
                // Thrown only when the first value is not a RubyMutex; the duration value is
                // included in the report for context.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0, this.argumentNode1}, arg0Value, arg1Value);
            }

        }
    }

    /**
     * Returns an immutable list of the eight factory singletons in a fixed order: allocate, lock,
     * locked query, ownership query, try-lock, unlock, synchronize, sleep. Repeated calls hand out
     * the same factory instances.
     */
    public static List<NodeFactory<? extends CoreMethodArrayArgumentsNode>> getFactories() {
        return List.of(AllocateNodeFactory.getInstance(), LockNodeFactory.getInstance(), IsLockedNodeFactory.getInstance(), IsOwnedNodeFactory.getInstance(), TryLockNodeFactory.getInstance(), UnlockNodeFactory.getInstance(), SynchronizeNodeFactory.getInstance(), SleepNodeFactory.getInstance());
    }

}

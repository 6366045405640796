/*
 * Builds and runs three thread-related nodes, each through a singleton NodeFactory whose
 * createNode takes one RubyNode[] (or null) and hands it to the static create method. Each node
 * first runs its child nodes in order, then tests state bits recorded by earlier runs to choose a
 * fast path. If no recorded path fits, it drops to the interpreter and calls executeAndSpecialize,
 * which checks the values, records new state bits and makes the call. The call node keeps a linked
 * cache of per-receiver interop libraries up to a limit, then switches to an uncached library and
 * drops the cache. The list node has no children and no state.
 */
package org.renvitia.core.thread;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.hash.RubyHash;
import org.renvitia.interop.TranslateInteropExceptionNode;
import org.renvitia.interop.TranslateInteropExceptionNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(ThreadNodes.class)
public final class ThreadNodesFactory {

    /**
     * Resolved once and shared by all nodes here; it gives receiver-specialized libraries through
     * create and shared ones through getUncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(ThreadNodes.CallWithUnblockingFunctionNode.class)
    public static final class CallWithUnblockingFunctionNodeFactory implements NodeFactory<ThreadNodes.CallWithUnblockingFunctionNode> {

        /**
         * Single shared factory, reached through getInstance; the private constructor blocks other
         * instances.
         */
        private static final CallWithUnblockingFunctionNodeFactory CALL_WITH_UNBLOCKING_FUNCTION_NODE_FACTORY_INSTANCE = new CallWithUnblockingFunctionNodeFactory();

        private CallWithUnblockingFunctionNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.CallWithUnblockingFunctionNode> getNodeClass() {
            return ThreadNodes.CallWithUnblockingFunctionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Six child nodes run in this order; the first value must be a RubyThread, and the
            // fifth and sixth must convert implicitly to long.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.CallWithUnblockingFunctionNode createNode(Object... arguments) {
            // A null array passes this check; the constructor then leaves every child slot null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.CallWithUnblockingFunctionNode> getInstance() {
            return CALL_WITH_UNBLOCKING_FUNCTION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.CallWithUnblockingFunctionNode create(RubyNode[] argumentNodes) {
            return new CallWithUnblockingFunctionNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.CallWithUnblockingFunctionNode.class)
        public static final class CallWithUnblockingFunctionNodeGen extends ThreadNodes.CallWithUnblockingFunctionNode {

            /**
             * Updater for the state int inside each Call0Data; its bits 0-7 back the inlined
             * translate node of cached entries, so each cache entry holds its own state for it.
             */
            private static final InlineSupport.StateField CALL0_CALL_WITH_UNBLOCKING_FUNCTION_NODE_CALL0_STATE_0_UPDATER = InlineSupport.StateField.create(Call0Data.lookup_(), "call0_state_0_");
            /**
             * Updater for this node's state_0_; the uncached path's inlined translate node keeps
             * its state in bits 6-13 of it, via subUpdater(6, 8).
             */
            private static final InlineSupport.StateField STATE_0_CallWithUnblockingFunctionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compareAndSet on call0_cache, so two threads adding entries
             * at once cannot lose one.
             */
            static final InlineSupport.ReferenceField<Call0Data> CALL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "call0_cache", Call0Data.class);
            /**
             * Inlined translate node for the cached path; it reads and writes its state in
             * whichever Call0Data is passed as the node argument.
             */
            private static final TranslateInteropExceptionNode INLINED_CALL0_TRANSLATE_INTEROP_EXCEPTION_NODE_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, CALL0_CALL_WITH_UNBLOCKING_FUNCTION_NODE_CALL0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Inlined translate node for the uncached path; its state lives in this node's own
             * state_0_, beside the specialization bits.
             */
            private static final TranslateInteropExceptionNode INLINED_CALL1_TRANSLATE_INTEROP_EXCEPTION_NODE_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_CallWithUnblockingFunctionNode_UPDATER.subUpdater(6, 8)));

            /**
             * Child slots filled from the argument array, one for each of the six execution
             * positions.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;
            @Node.Child private RubyNode argumentNodes4_;
            @Node.Child private RubyNode argumentNodes5_;
            // bit 0: cached call active, bit 1: uncached call active,
            // bits 2-5: implicit long casts of arguments 4 and 5, bits 6-13: inlined uncached translate node
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list, newest entry first; set to null once the uncached path takes
             * over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Call0Data call0_cache;
            /**
             * Written once, when the uncached path is set up; a non-null value means that path can
             * run.
             */
            @CompilerDirectives.CompilationFinal private ThreadManager.BlockingCallInterruptible call1_blockingCallInterruptible_;

            private CallWithUnblockingFunctionNodeGen(RubyNode[] argumentNodes) {
                // Positions missing from a short array stay null; entries beyond index 5 are
                // ignored.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? argumentNodes[3] : null);
                this.argumentNodes4_ = ((argumentNodes != null && 4 < argumentNodes.length) ? argumentNodes[4] : null);
                this.argumentNodes5_ = ((argumentNodes != null && 5 < argumentNodes.length) ? argumentNodes[5] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A new array is built on each call, so changing it does not change the children.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_, this.argumentNodes5_};
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once so that every test below works on the same value.
                int state_0 = state_0_;
                // All six children run, in order, before any type test, so their side effects
                // happen even when no specialization matches.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                Object argumentNodes4Value_ = this.argumentNodes4_.execute(frameValue);
                Object argumentNodes5Value_ = this.argumentNodes5_.execute(frameValue);
                // Mask 0b11 is true if either the cached (bit 0) or uncached (bit 1) path was
                // recorded.
                if ((state_0 & 0b11) != 0 && argumentNodes0Value_ instanceof RubyThread) {
                    RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                    // The two-bit code at bits 2-3 picks which implicit long conversion was seen
                    // for argument 4; for example state 0b0101 gives (0b0100 >>> 2) = 1.
                    if (RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes4Value_)) {
                        long argumentNodes4Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes4Value_);
                        if (RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes5Value_)) {
                            long argumentNodes5Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes5Value_);
                            if ((state_0 & 0b1) != 0) {
                                Call0Data s0_ = this.call0_cache;
                                while (s0_ != null) {
                                    // The first entry whose library accepts argument 1 is used,
                                    // and the entry itself is passed as the node so that the
                                    // inlined translate node uses that entry's state.
                                    if (s0_.receivers_.accepts(argumentNodes1Value_)) {
                                        Node node__ = (s0_);
                                        return ThreadNodes.CallWithUnblockingFunctionNode.call(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value__, argumentNodes5Value__, s0_.receivers_, INLINED_CALL0_TRANSLATE_INTEROP_EXCEPTION_NODE_, node__, s0_.blockingCallInterruptible_);
                                    }
                                    s0_ = s0_.next_;
                                }
                            }
                            // Reached when the cached path is off or no cached entry accepts the
                            // receiver.
                            if ((state_0 & 0b10) != 0) {
                                ThreadManager.BlockingCallInterruptible blockingCallInterruptible__ = this.call1_blockingCallInterruptible_;
                                // The uncached call runs only once its interruptible object has
                                // been stored.
                                if (blockingCallInterruptible__ != null) {
                                    return call1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value__, argumentNodes5Value__, blockingCallInterruptible__);
                                }
                            }
                        }
                    }
                }
                // Any mismatch throws away compiled code for this node and specializes again in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, argumentNodes5Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object call1Boundary(int state_0, RubyThread argumentNodes0Value__, Object argumentNodes1Value_, Object argumentNodes2Value_, Object argumentNodes3Value_, long argumentNodes4Value__, long argumentNodes5Value__, ThreadManager.BlockingCallInterruptible blockingCallInterruptible__) {
                // This node is set as the encapsulating node while the uncached library runs; the
                // finally block restores the previous one even if the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes1Value_);
                    Node node__ = (this);
                    return ThreadNodes.CallWithUnblockingFunctionNode.call(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value__, argumentNodes5Value__, receivers__, INLINED_CALL1_TRANSLATE_INTEROP_EXCEPTION_NODE_, node__, blockingCallInterruptible__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter only; it records which path and conversions apply, then
             * makes the call itself so the first run gets a result.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value, Object argumentNodes4Value, Object argumentNodes5Value) {
                int state_0 = state_0_;
                int longCast4;
                int longCast5;
                // specializeImplicitLong returns 0 when a value cannot become a long, so a nonzero
                // code acts as both the type test and the bits later stored in the state.
                if (argumentNodes0Value instanceof RubyThread
                        && (longCast4 = RubyTypesGen.specializeImplicitLong(argumentNodes4Value)) != 0
                        && (longCast5 = RubyTypesGen.specializeImplicitLong(argumentNodes5Value)) != 0) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    long argumentNodes4Value_ = RubyTypesGen.asImplicitLong(longCast4, argumentNodes4Value);
                    long argumentNodes5Value_ = RubyTypesGen.asImplicitLong(longCast5, argumentNodes5Value);
                    Node node__ = null;
                    // The cached list is searched only while the uncached path is off; after bit 1
                    // is set, every receiver goes through the uncached library.
                    if ((state_0 & 0b10) == 0) {
                        while (true) {
                            int count0_ = 0;
                            // s0_original keeps the head read here, so compareAndSet below can
                            // detect a change by another thread.
                            Call0Data s0_ = CALL0_CACHE_UPDATER.getVolatile(this);
                            Call0Data s0_original = s0_;
                            while (s0_ != null) {
                                if (s0_.receivers_.accepts(argumentNodes1Value)) {
                                    node__ = (s0_);
                                    break;
                                }
                                s0_ = s0_.next_;
                                // Counts the entries checked, so a full list is known when no
                                // entry matched.
                                count0_++;
                            }
                            if (s0_ == null) {
                                // With a limit of 3 and three entries already present, count0_
                                // reaches 3, nothing is added, and control goes on to the uncached
                                // path.
                                if (count0_ < (getCacheLimit())) {
                                    // The new entry is put before the old head, so the list grows
                                    // at the front.
                                    s0_ = (this.insert(new Call0Data(s0_original)));
                                    InteropLibrary receivers__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes1Value)));
                                    // A null library would leave the entry unusable, so creation
                                    // fails here instead.
                                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = (receivers__);

                                    node__ = (s0_);
                                    // The entry itself is the node for its interruptible object,
                                    // matching the node passed to the call below.
                                    s0_.blockingCallInterruptible_ = new ThreadManager.BlockingCallInterruptible(node__, receivers__, INLINED_CALL0_TRANSLATE_INTEROP_EXCEPTION_NODE_);
                                    // If another thread changed the head since it was read, this
                                    // entry is dropped and the whole search runs again on the new
                                    // list.
                                    if (!CALL0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // Records this run's cast codes for arguments 4 and 5 and
                                    // turns on the cached path.
                                    state_0 = state_0 | (longCast4) << 2 | (longCast5) << 4;
                                    state_0 = state_0 | 0b1;
                                    state_0_ = state_0;
                                }
                            } else {
                                // A matching entry already exists; the bits are still set so that
                                // this run's cast codes are included in the state.
                                state_0 = state_0 | (longCast4) << 2 | (longCast5) << 4;
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                            // s0_ is null here only when the limit stopped a new entry, and then
                            // the uncached path below is used.
                            if (s0_ != null) {
                                return ThreadNodes.CallWithUnblockingFunctionNode.call(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value_, argumentNodes5Value_, s0_.receivers_, INLINED_CALL0_TRANSLATE_INTEROP_EXCEPTION_NODE_, node__, s0_.blockingCallInterruptible_);
                            }
                            break;
                        }
                    }
                    // Switch to the uncached path, which takes any receiver from now on.
                    Node node__1 = null;
                    InteropLibrary receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes1Value));
                        node__1 = (this);
                        // The fence orders the earlier writes, building the interruptible object
                        // included, so that another thread reading the new state cannot see the
                        // interruptible field before the objects it refers to.
                        ThreadManager.BlockingCallInterruptible blockingCallInterruptible__ = new ThreadManager.BlockingCallInterruptible(node__1, receivers__, INLINED_CALL1_TRANSLATE_INTEROP_EXCEPTION_NODE_);
                        VarHandle.storeStoreFence();
                        this.call1_blockingCallInterruptible_ = blockingCallInterruptible__;
                        // The cache list is dropped; bit 0 is cleared below, so the fast path no
                        // longer looks for it.
                        this.call0_cache = null;
                        // 0xfffffffe clears only bit 0, keeping earlier cast codes and the
                        // translate node's bits 6-13; bit 1 is then set.
                        state_0 = (state_0 & 0xfffffffe) | (longCast4) << 2 | (longCast5) << 4;
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        // The field just written is passed, which matches what the fast path reads
                        // on later runs.
                        return ThreadNodes.CallWithUnblockingFunctionNode.call(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value_, argumentNodes5Value_, receivers__, INLINED_CALL1_TRANSLATE_INTEROP_EXCEPTION_NODE_, node__1, this.call1_blockingCallInterruptible_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Thrown when argument 0 is not a RubyThread or argument 4 or 5 has no long
                // conversion; it carries all children and values.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_, this.argumentNodes5_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value, argumentNodes5Value);
            }

            /**
             * One cache entry for one kind of receiver; it is itself a node, so the inlined
             * translate node can keep state in it.
             */
            @GeneratedBy(ThreadNodes.CallWithUnblockingFunctionNode.class)
            @DenyReplace
            private static final class Call0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the list.
                 */
                @Node.Child Call0Data next_;
                /**
                 * Used only through its updater, as state storage for the cached path's inlined
                 * translate node.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int call0_state_0_;
                /**
                 * Library created for the receiver that first missed; accepts decides whether
                 * later receivers reuse this entry.
                 */
                @Node.Child InteropLibrary receivers_;
                @CompilerDirectives.CompilationFinal ThreadManager.BlockingCallInterruptible blockingCallInterruptible_;

                Call0Data(Call0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class a lookup with access to this class's private state field,
                 * which it needs to build its updater.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }
    }

    /**
     * Factory for a node with no execution children; whatever array is given, the node returns the
     * result of list().
     */
    @GeneratedBy(ThreadNodes.ListNode.class)
    public static final class ListNodeFactory implements NodeFactory<ThreadNodes.ListNode> {

        private static final ListNodeFactory LIST_NODE_FACTORY_INSTANCE = new ListNodeFactory();

        private ListNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ListNode> getNodeClass() {
            return ThreadNodes.ListNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty, since no child values are computed before list() runs.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ListNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ListNode> getInstance() {
            return LIST_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ListNode create(RubyNode[] argumentNodes) {
            return new ListNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ListNode.class)
        public static final class ListNodeGen extends ThreadNodes.ListNode {

            /**
             * The argument array is ignored; this node keeps no children.
             */
            private ListNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // No state or type tests are needed, so each run calls list() directly.
                return list();
            }

        }
    }

    /**
     * Factory for a one-child node that returns the thread-local variables hash of a RubyThread.
     */
    @GeneratedBy(ThreadNodes.ThreadLocalVariablesPrimitiveNode.class)
    public static final class ThreadLocalVariablesPrimitiveNodeFactory implements NodeFactory<ThreadNodes.ThreadLocalVariablesPrimitiveNode> {

        private static final ThreadLocalVariablesPrimitiveNodeFactory THREAD_LOCAL_VARIABLES_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadLocalVariablesPrimitiveNodeFactory();

        private ThreadLocalVariablesPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadLocalVariablesPrimitiveNode> getNodeClass() {
            return ThreadNodes.ThreadLocalVariablesPrimitiveNode.class;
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
        public ThreadNodes.ThreadLocalVariablesPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ThreadLocalVariablesPrimitiveNode> getInstance() {
            return THREAD_LOCAL_VARIABLES_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadLocalVariablesPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadLocalVariablesPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ThreadLocalVariablesPrimitiveNode.class)
        public static final class ThreadLocalVariablesPrimitiveNodeGen extends ThreadNodes.ThreadLocalVariablesPrimitiveNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Only bit 0 is used; it is set once a RubyThread has been seen.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadLocalVariablesPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path only after the first success and only while the value is still a
                // RubyThread.
                if (state_0 != 0 /* is-state_0 threadLocalVariables(RubyThread) */ && argumentNodes0Value_ instanceof RubyThread) {
                    RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                    return threadLocalVariables(argumentNodes0Value__);
                }
                // Any other value throws away compiled code and goes through the interpreter check
                // again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyHash executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // A value of another type throws below without changing the state, so a later
                // RubyThread can still turn on the fast path.
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active threadLocalVariables(RubyThread) */;
                    state_0_ = state_0;
                    return threadLocalVariables(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

}

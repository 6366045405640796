/*
 * Builds and runs three Truffle nodes that each evaluate one Ruby child expression and pass its
 * value, with an InteropLibrary, to an operation of InteropNodes: throwException, isExecutable or
 * hasExecutableName. Each factory is a singleton whose create method wraps the first element of a
 * RubyNode array in a node. At run time a node keeps a short linked list of InteropLibrary
 * instances, one per kind of receiver they accept. When that list would grow past
 * getInteropCacheLimit(), the node switches for good to one uncached library. The int state_0_
 * records which path is active; execute only reads it, and executeAndSpecialize changes it after
 * compiled code has been invalidated.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * Resolved once and shared by all three nodes; it supplies both the per-receiver libraries
     * (create) and the fallback libraries (getUncached).
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Factory for the node that ends in InteropNodes.ThrowExceptionNode.throwException; the
     * constructor is private, so getInstance returns the only instance.
     */
    @GeneratedBy(InteropNodes.ThrowExceptionNode.class)
    public static final class ThrowExceptionNodeFactory implements NodeFactory<InteropNodes.ThrowExceptionNode> {

        private static final ThrowExceptionNodeFactory THROW_EXCEPTION_NODE_FACTORY_INSTANCE = new ThrowExceptionNodeFactory();

        private ThrowExceptionNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ThrowExceptionNode> getNodeClass() {
            return InteropNodes.ThrowExceptionNode.class;
        }

        /**
         * One executed child of type RubyNode, matching the single argumentNodes0_ field that
         * execute evaluates.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * The only accepted constructor shape is a single RubyNode[] argument, which createNode
         * checks again.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ThrowExceptionNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. A null is passed on, and
            // the node then stores a null child. Any other shape, such as two arguments or a lone
            // RubyNode, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ThrowExceptionNode> getInstance() {
            return THROW_EXCEPTION_NODE_FACTORY_INSTANCE;
        }

        /**
         * Returns a new node on each call; NeverDefault tells the DSL the result is never null, so
         * callers may cache it without a default check.
         */
        @NeverDefault
        public static InteropNodes.ThrowExceptionNode create(RubyNode[] argumentNodes) {
            return new ThrowExceptionNodeGen(argumentNodes);
        }

        /**
         * Keeps two paths in bits 0 and 1 of state_0_. Bit 0x1 means throwException0_cache holds
         * per-receiver entries, and bit 0x2 means the uncached library is used for every value.
         * Bits 2 to 9 belong to the inlined exception translator of the uncached path.
         */
        @GeneratedBy(InteropNodes.ThrowExceptionNode.class)
        public static final class ThrowExceptionNodeGen extends InteropNodes.ThrowExceptionNode {

            /**
             * Handle to the private int inside each cache entry, so the cached path's inlined
             * translator keeps its state per entry and not in this node.
             */
            private static final InlineSupport.StateField THROW_EXCEPTION0_THROW_EXCEPTION_NODE_THROW_EXCEPTION0_STATE_0_UPDATER = InlineSupport.StateField.create(ThrowExceptionNodeGen.ThrowException0Data.lookup_(), "throwException0_state_0_");
            private static final InlineSupport.StateField STATE_0_ThrowExceptionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<ThrowExceptionNodeGen.ThrowException0Data> THROW_EXCEPTION0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "throwException0_cache", ThrowExceptionNodeGen.ThrowException0Data.class);
            /**
             * Inlined translator for the cached path. It is one shared object whose state lives in
             * bits 0 to 7 of whichever ThrowException0Data is passed as the node argument, which
             * is why execute passes the matching entry.
             */
            private static final TranslateInteropExceptionNode INLINED_THROW_EXCEPTION0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, THROW_EXCEPTION0_THROW_EXCEPTION_NODE_THROW_EXCEPTION0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Inlined translator for the uncached path. It stores its state in bits 2 to 9 of this
             * node's state_0_, above the two path bits.
             */
            private static final TranslateInteropExceptionNode INLINED_THROW_EXCEPTION1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ThrowExceptionNode_UPDATER.subUpdater(2, 8)));

            /**
             * Compiled code treats this field as a constant, so every write must follow
             * transferToInterpreterAndInvalidate, as execute does before calling
             * executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Head of a singly linked list, newest entry first. It is replaced through
             * THROW_EXCEPTION0_CACHE_UPDATER, so an entry is installed only if the head still
             * holds the value read; otherwise the list is read again.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private ThrowExceptionNodeGen.ThrowException0Data throwException0_cache;

            private ThrowExceptionNodeGen(RubyNode[] argumentNodes) {
                // Only the first array element is kept; a null or empty array leaves the child
                // null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once, so every check in this call sees the same bits even if another thread
                // specializes meanwhile.
                int state_0 = state_0_;
                // The child runs exactly once per call, before any state check; the specializing
                // path receives this value instead of running the child again.
                Object argumentNodeValue_ = this.argumentNodes0_.execute(frameValue);
                // Only bits 0 and 1 select a path; bits 2 and up hold translator state.
                if ((state_0 & 0x3) != 0) {
                    if ((state_0 & 0x1) != 0) {
                        // The first entry whose library accepts the value wins. ExplodeLoop
                        // unrolls this walk in compiled code, and the cache limit bounds how many
                        // entries there can be.
                        for (ThrowExceptionNodeGen.ThrowException0Data s0_ = throwException0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodeValue_)) {
                                // The entry itself is the node passed on, because the cached
                                // translator keeps its state inside that entry.
                                Node node__ = (s0_);
                                return InteropNodes.ThrowExceptionNode.throwException(argumentNodeValue_, INLINED_THROW_EXCEPTION0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                            }
                        }
                    }
                    // Reached when no entry accepted the value, or when only the uncached bit is
                    // set; the uncached library takes any value.
                    if ((state_0 & 0x2) != 0) {
                        return throwException1Boundary(state_0, argumentNodeValue_);
                    }
                }
                // Neither path fits, so execution leaves compiled code and discards it, because
                // state_0_ and the cache are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * TruffleBoundary keeps the uncached lookup and call out of compiled code. This node
             * is set as the encapsulating node so the uncached library, which has no parent, can
             * report it as its location. The previous value is restored in finally, even when the
             * call ends with an exception.
             */
            @CompilerDirectives.TruffleBoundary
            private Object throwException1Boundary(int state_0, Object argumentNodeValue_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodeValue_));
                    Node node__ = (this);
                    return InteropNodes.ThrowExceptionNode.throwException(argumentNodeValue_, INLINED_THROW_EXCEPTION1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter. Unless the uncached path is already active, it looks for an
             * accepting entry and adds one while fewer than getInteropCacheLimit() entries exist.
             * Otherwise it moves the node to the uncached path. Example with a limit of 2:
             * receivers of two kinds create two entries and set bit 0x1. A third kind finds
             * count0_ equal to 2, so the cache is dropped and the path bits become 0x2.
             */
            private Object executeAndSpecialize(Object argumentNodeValue) {
                int state_0 = state_0_;
                Node node__ = (null);
                // Once bit 0x2 is set, the cache is never rebuilt, and every later miss goes
                // straight to the uncached block.
                if ((state_0 & 0x2) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head, used for the walk and as the expected value
                        // of the later compareAndSet.
                        ThrowExceptionNodeGen.ThrowException0Data cur = THROW_EXCEPTION0_CACHE_UPDATER.getVolatile(this);
                        ThrowExceptionNodeGen.ThrowException0Data c0_ = cur;
                        for (; c0_ != null; c0_ = c0_.next_) {
                            if (c0_.receivers_.accepts(argumentNodeValue)) {
                                node__ = (c0_);
                                break;
                            }
                            count0_++;
                        }
                        // count0_ counts the entries walked without a match, so it equals the list
                        // length when c0_ is null.
                        if (c0_ == null && count0_ < (getInteropCacheLimit())) {
                            // The new entry links to the current head and is adopted into the tree
                            // by insert before it is published.
                            c0_ = insert(new ThrowExceptionNodeGen.ThrowException0Data(cur));
                            // Created for this value and made a child of the entry, not of this
                            // node.
                            InteropLibrary receivers__ = (c0_.insert(INTEROP_LIBRARY_.create(argumentNodeValue)));
                            // A null library from create would fail later when accepts is called
                            // on it, so it is rejected here.
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            c0_.receivers_ = receivers__;
                            node__ = (c0_);
                            // If another thread replaced the head since the read, this entry is
                            // discarded. The loop reads the list again and may find that an entry
                            // now accepts the value.
                            if (!THROW_EXCEPTION0_CACHE_UPDATER.compareAndSet(this, cur, c0_)) {
                                // Retry
                                continue;
                            }
                            // The cache bit is set only after the entry has been published.
                            state_0 = state_0 | 0x1;
                            state_0_ = state_0;
                        }
                        // c0_ is non-null when an existing entry matched or a new one was just
                        // added; otherwise the limit was reached and the loop exits.
                        if (c0_ != null) {
                            return InteropNodes.ThrowExceptionNode.throwException(argumentNodeValue, INLINED_THROW_EXCEPTION0_TRANSLATE_INTEROP_EXCEPTION_, c0_.receivers_, node__);
                        }
                        break;
                    }
                }
                {
                    // Fallback with the same encapsulating-node setup as throwException1Boundary;
                    // it leaves the node on the uncached path.
                    Node node__1 = (null);
                    InteropLibrary receivers__1 = (null);
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        node__1 = (this);
                        receivers__1 = (INTEROP_LIBRARY_.getUncached(argumentNodeValue));
                        // Dropping the entries and clearing bit 0x1 makes later calls skip the
                        // list and go to the boundary method.
                        throwException0_cache = null;
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0x2;
                        state_0_ = state_0;
                        return InteropNodes.ThrowExceptionNode.throwException(argumentNodeValue, INLINED_THROW_EXCEPTION1_TRANSLATE_INTEROP_EXCEPTION_, receivers__1, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * A cache entry holds a receiver library, the link to the older entry, and an int with
             * the inlined translator state for calls made through it. DenyReplace forbids
             * replacing it in the tree.
             */
            @GeneratedBy(InteropNodes.ThrowExceptionNode.class)
            @DenyReplace
            private static final class ThrowException0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ThrowExceptionNodeGen.ThrowException0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int throwException0_state_0_;
                @Node.Child InteropLibrary receivers_;

                ThrowException0Data(ThrowExceptionNodeGen.ThrowException0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the StateField of the enclosing class access to the private
                 * throwException0_state_0_ field.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    /**
     * Factory for InteropNodes.IsExecutableNode; like the throw factory, it accepts only one
     * argument that is a RubyNode[] or null.
     */
    @GeneratedBy(InteropNodes.IsExecutableNode.class)
    public static final class IsExecutableNodeFactory implements NodeFactory<InteropNodes.IsExecutableNode> {

        private static final IsExecutableNodeFactory IS_EXECUTABLE_NODE_FACTORY_INSTANCE = new IsExecutableNodeFactory();

        private IsExecutableNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsExecutableNode> getNodeClass() {
            return InteropNodes.IsExecutableNode.class;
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
        public InteropNodes.IsExecutableNode createNode(Object... arguments) {
            // Same argument check as the throw factory; a mismatch throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsExecutableNode> getInstance() {
            return IS_EXECUTABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsExecutableNode create(RubyNode[] argumentNodes) {
            return new IsExecutableNodeGen(argumentNodes);
        }

        /**
         * Uses the same two-path scheme as ThrowExceptionNodeGen but has no inlined translator.
         * Only bits 0x1 and 0x2 are written to state_0_, and the entries carry no state of their
         * own.
         */
        @GeneratedBy(InteropNodes.IsExecutableNode.class)
        public static final class IsExecutableNodeGen extends InteropNodes.IsExecutableNode {

            /**
             * Atomic access to isExecutable0_cache, used for the volatile read and compareAndSet
             * in executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<IsExecutableNodeGen.IsExecutable0Data> IS_EXECUTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isExecutable0_cache", IsExecutableNodeGen.IsExecutable0Data.class);

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @InlineSupport.UnsafeAccessedField @Node.Child private IsExecutableNodeGen.IsExecutable0Data isExecutable0_cache;

            private IsExecutableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodeValue_ = this.argumentNodes0_.execute(frameValue);
                // Unlike the throw node, any non-zero state means a path is set up, since only
                // bits 0 and 1 are ever written.
                if (state_0 != 0) {
                    if ((state_0 & 0x1) != 0) {
                        for (IsExecutableNodeGen.IsExecutable0Data s0_ = isExecutable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodeValue_)) {
                                // The boolean result is boxed, because execute returns Object; no
                                // node argument is needed here.
                                return isExecutable(argumentNodeValue_, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0x2) != 0) {
                        return isExecutable1Boundary(state_0, argumentNodeValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * Same encapsulating-node handling as the throw node's boundary method, with an
             * uncached library looked up on each call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isExecutable1Boundary(int state_0, Object argumentNodeValue_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodeValue_));
                    return isExecutable(argumentNodeValue_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns boolean, since both paths end in isExecutable. The search, limit check and
             * switch to the uncached path follow the throw node's steps.
             */
            private boolean executeAndSpecialize(Object argumentNodeValue) {
                int state_0 = state_0_;
                if ((state_0 & 0x2) == 0) {
                    while (true) {
                        int count0_ = 0;
                        IsExecutableNodeGen.IsExecutable0Data cur = IS_EXECUTABLE0_CACHE_UPDATER.getVolatile(this);
                        IsExecutableNodeGen.IsExecutable0Data c0_ = cur;
                        // Stops at the first accepting entry; count0_ counts only the rejecting
                        // ones, so on a miss it equals the list length.
                        while (c0_ != null && !(c0_.receivers_.accepts(argumentNodeValue))) {
                            c0_ = c0_.next_;
                            count0_++;
                        }
                        // Example: with a limit of 3 and two entries that both reject, count0_ is
                        // 2 and a third entry is added. With three rejecting entries, the uncached
                        // block below runs.
                        if (c0_ == null && count0_ < (getInteropCacheLimit())) {
                            c0_ = insert(new IsExecutableNodeGen.IsExecutable0Data(cur));
                            InteropLibrary receivers__ = (c0_.insert(INTEROP_LIBRARY_.create(argumentNodeValue)));
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            c0_.receivers_ = receivers__;
                            // A failed swap means the head changed, so the loop restarts and reads
                            // it again.
                            if (!IS_EXECUTABLE0_CACHE_UPDATER.compareAndSet(this, cur, c0_)) {
                                // Retry
                                continue;
                            }
                            state_0 = state_0 | 0x1;
                            state_0_ = state_0;
                        }
                        if (c0_ != null) {
                            return isExecutable(argumentNodeValue, c0_.receivers_);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary receivers__1 = (null);
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__1 = (INTEROP_LIBRARY_.getUncached(argumentNodeValue));
                        // Dropping the cache and leaving only bit 0x2 makes execute go directly to
                        // isExecutable1Boundary from now on.
                        isExecutable0_cache = null;
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0x2;
                        state_0_ = state_0;
                        return isExecutable(argumentNodeValue, receivers__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Cache entry with only the link and one library; DenyReplace forbids replacing it in
             * the tree.
             */
            @GeneratedBy(InteropNodes.IsExecutableNode.class)
            @DenyReplace
            private static final class IsExecutable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsExecutableNodeGen.IsExecutable0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsExecutable0Data(IsExecutableNodeGen.IsExecutable0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Factory for InteropNodes.HasExecutableNameNode, built like the other two factories.
     */
    @GeneratedBy(InteropNodes.HasExecutableNameNode.class)
    public static final class HasExecutableNameNodeFactory implements NodeFactory<InteropNodes.HasExecutableNameNode> {

        private static final HasExecutableNameNodeFactory HAS_EXECUTABLE_NAME_NODE_FACTORY_INSTANCE = new HasExecutableNameNodeFactory();

        private HasExecutableNameNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasExecutableNameNode> getNodeClass() {
            return InteropNodes.HasExecutableNameNode.class;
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
        public InteropNodes.HasExecutableNameNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.HasExecutableNameNode> getInstance() {
            return HAS_EXECUTABLE_NAME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HasExecutableNameNode create(RubyNode[] argumentNodes) {
            return new HasExecutableNameNodeGen(argumentNodes);
        }

        /**
         * Same two-path scheme as IsExecutableNodeGen, ending in hasExecutableName instead of
         * isExecutable.
         */
        @GeneratedBy(InteropNodes.HasExecutableNameNode.class)
        public static final class HasExecutableNameNodeGen extends InteropNodes.HasExecutableNameNode {

            static final InlineSupport.ReferenceField<HasExecutableNameNodeGen.HasExecutableName0Data> HAS_EXECUTABLE_NAME0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasExecutableName0_cache", HasExecutableNameNodeGen.HasExecutableName0Data.class);

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @InlineSupport.UnsafeAccessedField @Node.Child private HasExecutableNameNodeGen.HasExecutableName0Data hasExecutableName0_cache;

            private HasExecutableNameNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodeValue_ = this.argumentNodes0_.execute(frameValue);
                // The cache path sets bit 0x1 only while 0x2 is clear, and the uncached path
                // clears 0x1, so a non-zero state has exactly one of them.
                if (state_0 != 0) {
                    if ((state_0 & 0x1) != 0) {
                        // Walks from the newest entry; the loop is unrolled in compiled code.
                        for (HasExecutableNameNodeGen.HasExecutableName0Data s0_ = hasExecutableName0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodeValue_)) {
                                return hasExecutableName(argumentNodeValue_, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0x2) != 0) {
                        // Reached when the value matched no entry, or when only the uncached bit
                        // is set.
                        return hasExecutableName1Boundary(state_0, argumentNodeValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * Looks up an uncached library on each call, with this node as the encapsulating node
             * until the call returns.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hasExecutableName1Boundary(int state_0, Object argumentNodeValue_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodeValue_));
                    return hasExecutableName(argumentNodeValue_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Called only after execute has run transferToInterpreterAndInvalidate, so changing
             * state_0_ here cannot leave stale compiled code.
             */
            private boolean executeAndSpecialize(Object argumentNodeValue) {
                int state_0 = state_0_;
                if ((state_0 & 0x2) == 0) {
                    while (true) {
                        int count0_ = 0;
                        HasExecutableNameNodeGen.HasExecutableName0Data cur = HAS_EXECUTABLE_NAME0_CACHE_UPDATER.getVolatile(this);
                        HasExecutableNameNodeGen.HasExecutableName0Data c0_ = cur;
                        while (c0_ != null && !(c0_.receivers_.accepts(argumentNodeValue))) {
                            c0_ = c0_.next_;
                            count0_++;
                        }
                        // Under the limit, an entry is added for this kind of receiver and linked
                        // in front of the current head.
                        if (c0_ == null && count0_ < (getInteropCacheLimit())) {
                            c0_ = insert(new HasExecutableNameNodeGen.HasExecutableName0Data(cur));
                            InteropLibrary receivers__ = (c0_.insert(INTEROP_LIBRARY_.create(argumentNodeValue)));
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            c0_.receivers_ = receivers__;
                            // If another thread changed the head, the new entry is dropped and the
                            // search starts over.
                            if (!HAS_EXECUTABLE_NAME0_CACHE_UPDATER.compareAndSet(this, cur, c0_)) {
                                // Retry
                                continue;
                            }
                            state_0 = state_0 | 0x1;
                            state_0_ = state_0;
                        }
                        if (c0_ != null) {
                            return hasExecutableName(argumentNodeValue, c0_.receivers_);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary receivers__1 = (null);
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__1 = (INTEROP_LIBRARY_.getUncached(argumentNodeValue));
                        // From here on the node stays uncached, and the old entries are no longer
                        // reachable from this field.
                        hasExecutableName0_cache = null;
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0x2;
                        state_0_ = state_0;
                        return hasExecutableName(argumentNodeValue, receivers__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Entry type for this node, with the same fields and rules as IsExecutable0Data.
             */
            @GeneratedBy(InteropNodes.HasExecutableNameNode.class)
            @DenyReplace
            private static final class HasExecutableName0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HasExecutableNameNodeGen.HasExecutableName0Data next_;
                @Node.Child InteropLibrary receivers_;

                HasExecutableName0Data(HasExecutableNameNodeGen.HasExecutableName0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }
}

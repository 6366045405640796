/*
 * Builds Truffle nodes for two Ruby interop operations, each of which evaluates one child argument
 * node and passes the value, together with an InteropLibrary, to the isIterator or getIterator
 * method of its superclass. Each node keeps a bit set in state_0_: bit 0 means a linked list of
 * cached libraries is in use, where each library accepts the receivers it was created for, and bit
 * 1 means an uncached library is used behind a TruffleBoundary. execute tries whichever cases are
 * active. When none of them matches, it deoptimizes and calls executeAndSpecialize, which grows
 * the list up to getInteropCacheLimit() entries and then switches to the uncached case for good.
 * Each nested factory is a singleton that reports the node's signatures and builds the node from a
 * RubyNode array.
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
     * One resolved library factory shared by both nodes; create gives a library specialized to a
     * receiver for the cache, and getUncached gives a library that works for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.IsIteratorNode.class)
    public static final class IsIteratorNodeFactory implements NodeFactory<InteropNodes.IsIteratorNode> {

        private IsIteratorNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsIteratorNode> getNodeClass() {
            return InteropNodes.IsIteratorNode.class;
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
        public InteropNodes.IsIteratorNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be a RubyNode[] or null; any other count or
            // type throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsIteratorNode> getInstance() {
            return IS_ITERATOR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsIteratorNode create(RubyNode[] argumentNodes) {
            return new IsIteratorNodeGen(argumentNodes);
        }

        private static final IsIteratorNodeFactory IS_ITERATOR_NODE_FACTORY_INSTANCE = new IsIteratorNodeFactory();

        @GeneratedBy(InteropNodes.IsIteratorNode.class)
        public static final class IsIteratorNodeGen extends InteropNodes.IsIteratorNode {

            private IsIteratorNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; a null or empty array leaves the child field
                // null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so every check in this call works from the
                // same snapshot.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // The loop can be unrolled because the list length is bounded by the cache
                        // limit enforced in executeAndSpecialize.
                        for (IsIterator0Data s0_ = isIterator0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                return isIterator(argumentNodes0Value_, s0_.interop_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return isIterator1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Reaching this point means no active case accepted the value; compiled code
                // treats state_0_ as a constant, so it must be invalidated before specialization
                // changes the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isIterator1Boundary(int state_0, Object argumentNodes0Value_) {
                // The current encapsulating node is set to this node so that calls through the
                // uncached library are attributed to it; the finally block restores the previous
                // node even when isIterator throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return isIterator(argumentNodes0Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Once bit 1 is set, the cache is never consulted or grown again.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // The volatile read sees list heads published by other threads through the
                        // compareAndSet below.
                        IsIterator0Data s0_ = IS_ITERATOR0_CACHE_UPDATER.getVolatile(this);
                        IsIterator0Data s0_original = s0_;
                        // Look for a cached library that accepts the value
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            // For example, with a limit of 3 and three non-accepting entries,
                            // count0_ is 3, no entry is added, s0_ stays null, and control falls
                            // through to the uncached case.
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry is prepended and points at the old head; insert
                                // adopts it as a child of this node.
                                s0_ = this.insert(new IsIterator0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(interop__,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                // Retry if another thread changed the cache meanwhile
                                if (!IS_ITERATOR0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit 0 is set only after a successful publish, so execute never
                                // walks a list that has not been installed.
                                state_0 = state_0_ = state_0 | 0b1;
                            }
                        }
                        if (s0_ != null) {
                            return isIterator(argumentNodes0Value, s0_.interop_);
                        }
                        // Reached only when the list is full and no entry accepts the value.
                        break;
                    }
                }
                {
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        // The cached list is dropped and the state moves from cached to uncached.
                        // For example, 0b01 is masked with 0xfffffffe to 0b00 and then ORed to
                        // 0b10.
                        isIterator0_cache = null;
                        state_0 = state_0_ = state_0 & 0xfffffffe;
                        state_0 = state_0_ = state_0 | 0b10;
                        return isIterator(argumentNodes0Value, interop__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.IsIteratorNode.class)
            @DenyReplace
            private static final class IsIterator0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child IsIterator0Data next_;
                @Child InteropLibrary interop_;

                IsIterator0Data(IsIterator0Data next_) {
                    this.next_ = next_;
                }

            }
            @Child private RubyNode argumentNodes0_;
            /**
             * Compilation-final, so any change to it must be preceded by invalidation, as execute
             * does before specializing.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @InlineSupport.UnsafeAccessedField @Child private IsIterator0Data isIterator0_cache;
            /**
             * Gives volatile reads and compare-and-set on isIterator0_cache, which
             * executeAndSpecialize needs to publish list heads without locks.
             */
            static final InlineSupport.ReferenceField<IsIterator0Data> IS_ITERATOR0_CACHE_UPDATER = InlineSupport.ReferenceField.create(java.lang.invoke.MethodHandles.lookup(), "isIterator0_cache", IsIterator0Data.class);

        }

    }

    @GeneratedBy(InteropNodes.GetIteratorNode.class)
    public static final class GetIteratorNodeFactory implements NodeFactory<InteropNodes.GetIteratorNode> {

        private GetIteratorNodeFactory() {
        }

        @Override
        public Class<InteropNodes.GetIteratorNode> getNodeClass() {
            return InteropNodes.GetIteratorNode.class;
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
        public InteropNodes.GetIteratorNode createNode(Object... arguments) {
            // Same argument rule as the iterator-check factory: a single RubyNode[] or null,
            // otherwise IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.GetIteratorNode> getInstance() {
            return GET_ITERATOR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.GetIteratorNode create(RubyNode[] argumentNodes) {
            return new GetIteratorNodeGen(argumentNodes);
        }

        private static final GetIteratorNodeFactory GET_ITERATOR_NODE_FACTORY_INSTANCE = new GetIteratorNodeFactory();

        @GeneratedBy(InteropNodes.GetIteratorNode.class)
        public static final class GetIteratorNodeGen extends InteropNodes.GetIteratorNode {

            private GetIteratorNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Only the low two bits are tested, because higher bits of state_0_ hold the state
                // of the inlined exception-translation node, so a nonzero state alone does not
                // mean that a case is active.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (GetIterator0Data s0_ = getIterator0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                // In the cached case the inlined exception node is bound to the
                                // matching cache entry, whose own state field stores that node's
                                // state.
                                Node node__ = (s0_);
                                return getIterator(argumentNodes0Value_, s0_.interop_, INLINED_GET_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return getIterator1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object getIterator1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    // In the uncached case the inlined node is bound to this node, so its state is
                    // read from state_0_.
                    Node node__1 = (this);
                    return getIterator(argumentNodes0Value_, interop__, INLINED_GET_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // node__ records which node the inlined exception node must be bound to, and it is
                // set only when a cache entry is found or created.
                Node node__ = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        GetIterator0Data s0_ = GET_ITERATOR0_CACHE_UPDATER.getVolatile(this);
                        int count0_ = 0;
                        GetIterator0Data s0_original = s0_;
                        // Look for a cached library that accepts the value
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                node__ = (s0_);
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            // The same limit rule as the iterator-check node applies: a new entry
                            // is added only while fewer than getInteropCacheLimit() entries exist.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = this.insert(new GetIterator0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(interop__,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                node__ = (s0_);
                                // Retry if another thread changed the cache meanwhile
                                if (!GET_ITERATOR0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0_ = state_0 | 0b1;
                            }
                        }
                        if (s0_ != null) {
                            return getIterator(argumentNodes0Value, s0_.interop_, INLINED_GET_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary interop__ = null;
                    Node node__1 = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = (this);
                        getIterator0_cache = null;
                        // Bit 0 is cleared and bit 1 is set, while the inlined node's bits above
                        // bit 1 are left as they were.
                        state_0 = state_0_ = state_0 & 0xfffffffe;
                        state_0 = state_0_ = state_0 | 0b10;
                        return getIterator(argumentNodes0Value, interop__, INLINED_GET_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.GetIteratorNode.class)
            @DenyReplace
            private static final class GetIterator0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child GetIterator0Data next_;
                /**
                 * State storage for the inlined exception node when it is bound to this entry; it
                 * is written through an updater rather than by name.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getIterator0_state_0_;
                @Child InteropLibrary interop_;

                GetIterator0Data(GetIterator0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Supplies a Lookup with access to this class's private field, so the outer class
                 * can build the updater for getIterator0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return java.lang.invoke.MethodHandles.lookup();
                }

            }
            @Child private RubyNode argumentNodes0_;
            /**
             * Marked for unsafe access because the inlined exception node in the uncached case
             * writes its bits of this field through STATE_0_GetIteratorNode_UPDATER.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @InlineSupport.UnsafeAccessedField @Child private GetIterator0Data getIterator0_cache;
            private static final InlineSupport.StateField GET_ITERATOR0_GET_ITERATOR_NODE_GET_ITERATOR0_STATE_0_UPDATER = InlineSupport.StateField.create(GetIterator0Data.lookup_(), "getIterator0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetIteratorNode_UPDATER = InlineSupport.StateField.create(java.lang.invoke.MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetIterator0Data> GET_ITERATOR0_CACHE_UPDATER = InlineSupport.ReferenceField.create(java.lang.invoke.MethodHandles.lookup(), "getIterator0_cache", GetIterator0Data.class);
            /**
             * The inlined node for the cached case uses eight bits of the entry's state field
             * starting at bit 0; that field holds nothing else.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_ITERATOR0_GET_ITERATOR_NODE_GET_ITERATOR0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * The inlined node for the uncached case uses eight bits of state_0_ starting at bit
             * 2, so it stays clear of the two specialization bits.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_GetIteratorNode_UPDATER.subUpdater(2, 8)));

        }

    }

}

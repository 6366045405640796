/*
 * Provides singleton factories for three nodes that each evaluate one child expression and query
 * the resulting value through InteropLibrary: IsBooleanNode, AsBooleanNode and IsDateNode. Each
 * node keeps its specialization in state_0_: bit value 1 means a chain of cached libraries is in
 * use, and bit value 2 means it has switched to uncached lookups. The execute methods take the
 * fast path through the current state. When no cached entry accepts the value, they invalidate
 * compiled code and call executeAndSpecialize, which either prepends a new cached entry or, once
 * getInteropCacheLimit() entries exist, drops the chain and moves to uncached mode for good.
 * AsBooleanNode also passes an inlined TranslateInteropExceptionNode whose state is packed into
 * bit ranges of int fields.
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
     * Resolved once and shared by all three nodes, both to create a cached library per receiver
     * kind and to fetch uncached libraries when the cache limit is exceeded.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.IsBooleanNode.class)
    public static final class IsBooleanNodeFactory implements NodeFactory<InteropNodes.IsBooleanNode> {
        /**
         * The single instance handed out by getInstance; the private constructor prevents any
         * others.
         */
        private static final IsBooleanNodeFactory IS_BOOLEAN_NODE_FACTORY_INSTANCE = new IsBooleanNodeFactory();

        private IsBooleanNodeFactory() {}

        @Override
        public Class<InteropNodes.IsBooleanNode> getNodeClass() {
            return InteropNodes.IsBooleanNode.class;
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
         * Accepts exactly one argument, which must be a RubyNode[] or null; a null array reaches
         * create and yields a node with no argument child. Any other count or type throws
         * IllegalArgumentException.
         */
        @Override
        public InteropNodes.IsBooleanNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsBooleanNode> getInstance() {
            return IS_BOOLEAN_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a fresh node, so the result is never null, which the NeverDefault
         * marker promises to callers that cache it.
         */
        @NeverDefault
        public static InteropNodes.IsBooleanNode create(RubyNode[] argumentNodes) {
            return new IsBooleanNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsBooleanNode.class)
        public static final class IsBooleanNodeGen extends InteropNodes.IsBooleanNode {

            /**
             * Gives volatile reads and compare-and-set on isBoolean0_cache, so two threads
             * specializing at once cannot overwrite each other's newly prepended entries.
             */
            static final InlineSupport.ReferenceField<IsBoolean0Data> IS_BOOLEAN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isBoolean0_cache", IsBoolean0Data.class);
            /**
             * Zero means nothing is specialized yet. Because it is compilation-final, compiled
             * code treats the value as a constant, so every change to it must follow an
             * invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of cache entries, newest first, each guarding one
             * library by its accepts check.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private IsBoolean0Data isBoolean0_cache;
            @Node.Child private RubyNode argumentNodes0_;

            private IsBooleanNodeGen(RubyNode[] argumentNodes) {
                // Only the first element of the array is used; a null or empty array leaves the
                // child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frame) {
                int state = this.state_0_;
                Object argumentNodeValue0_ = this.argumentNodes0_.execute(frame);
                if (state != 0) {
                    if ((state & 1) != 0) {
                        // The list is bounded by the cache limit, which lets the loop be unrolled
                        // in compiled code; the first entry whose library accepts the value
                        // handles it.
                        for(IsBoolean0Data s0_ = this.isBoolean0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodeValue0_)) {
                                return isBoolean(argumentNodeValue0_, s0_.receivers_);
                            }
                        }
                    }

                    if ((state & 2) != 0) {
                        return this.isBoolean1Boundary(state, argumentNodeValue0_);
                    }
                }

                // Reached on the first call or when a value matches no cached entry while not in
                // uncached mode; compiled code is discarded because the state is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodeValue0_);
            }

            /**
             * Kept out of compiled code because uncached lookups dispatch dynamically. Setting the
             * encapsulating node to this makes uncached library calls see this node as their
             * location, and the finally block restores the previous one even when isBoolean
             * throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isBoolean1Boundary(int state, Object argumentNodeValue0_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);

                try {
                    InteropLibrary uncacheable0_ = INTEROP_LIBRARY_.getUncached(argumentNodeValue0_);
                    return isBoolean(argumentNodeValue0_, uncacheable0_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Once bit 2 is set the cached search is skipped entirely, so uncached mode is never
             * undone. Example with a limit of 3: three entries that all reject the value leave
             * count0_ at 3, which is not below 3, so control falls through to the uncached branch.
             */
            private boolean executeAndSpecialize(Object argumentNodeValue0_) {
                int state = this.state_0_;
                if ((state & 2) == 0) {
                    // retried when another thread changed the cache list concurrently
                    while (true) {
                        int count0_ = 0;
                        // The snapshot is kept in prev so the later compare-and-set succeeds only
                        // if no other thread has changed the head since this read.
                        IsBoolean0Data s0_ = IS_BOOLEAN0_CACHE_UPDATER.getVolatile(this);

                        IsBoolean0Data prev = s0_;
                        for(; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodeValue0_)) {
                                break;
                            }

                            ++count0_;
                        }

                        // A new entry is created only when no entry accepted the value and the
                        // limit still has room; it points at the old head, which makes it the new
                        // first element.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = this.insert(new IsBoolean0Data(prev));
                            // The library is adopted as a child of the entry rather than of this
                            // node, so it sits in the tree beneath its own cache entry.
                            InteropLibrary library = s0_.insert(INTEROP_LIBRARY_.create(argumentNodeValue0_));
                            Objects.requireNonNull(library, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = library;
                            // A failed compare-and-set means another thread changed the list; the
                            // new entry is discarded and the whole search restarts from a fresh
                            // read.
                            if (!IS_BOOLEAN0_CACHE_UPDATER.compareAndSet(this, prev, s0_)) {
                                continue;
                            }
                            // The bit is set only after the entry is published, so the fast path
                            // never looks for a list that has not been installed yet.
                            state |= 1;
                            this.state_0_ = state;
                        }

                        if (s0_ != null) {
                            return isBoolean(argumentNodeValue0_, s0_.receivers_);
                        }
                        // Only reached when the limit was hit with no accepting entry; leaving the
                        // loop falls into uncached mode.
                        break;
                    }
                }

                InteropLibrary uncached_library = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);

                try {
                    uncached_library = INTEROP_LIBRARY_.getUncached(argumentNodeValue0_);
                    // Clearing the list and bit 1 means the fast path no longer walks cached
                    // entries. Example: state 1 becomes (1 & -2) | 2 = 2.
                    this.isBoolean0_cache = null;
                    state = state & -2 | 2;
                    this.state_0_ = state;
                    return isBoolean(argumentNodeValue0_, uncached_library);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One link of the cache list. DenyReplace stops node replacement from swapping an
             * entry out while it is shared through next_ links.
             */
            @GeneratedBy(InteropNodes.IsBooleanNode.class)
            @DenyReplace
            private static final class IsBoolean0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child IsBoolean0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsBoolean0Data(IsBoolean0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    @GeneratedBy(InteropNodes.AsBooleanNode.class)
    public static final class AsBooleanNodeFactory implements NodeFactory<InteropNodes.AsBooleanNode> {
        private static final AsBooleanNodeFactory AS_BOOLEAN_NODE_FACTORY_INSTANCE = new AsBooleanNodeFactory();

        private AsBooleanNodeFactory() {}

        @Override
        public Class<InteropNodes.AsBooleanNode> getNodeClass() {
            return InteropNodes.AsBooleanNode.class;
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
        public InteropNodes.AsBooleanNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.AsBooleanNode> getInstance() {
            return AS_BOOLEAN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.AsBooleanNode create(RubyNode[] argumentNodes) {
            return new AsBooleanNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.AsBooleanNode.class)
        public static final class AsBooleanNodeGen extends InteropNodes.AsBooleanNode {

            /**
             * Field handles on the entry's own state int and on the node's state_0_; they let
             * inlined nodes read and write sub-ranges of those ints directly.
             */
            private static final InlineSupport.StateField AS_BOOLEAN0_AS_BOOLEAN_NODE_AS_BOOLEAN0_STATE_0_UPDATER = InlineSupport.StateField.create(AsBoolean0Data.lookup_(), "asBoolean0_state_0_");
            private static final InlineSupport.StateField STATE_0_AsBooleanNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<AsBoolean0Data> AS_BOOLEAN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "asBoolean0_cache", AsBoolean0Data.class);
            /**
             * The translator for cached calls stores its state in bits 0 to 7 of each cache
             * entry's asBoolean0_state_0_, so every entry carries its own translator state.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_BOOLEAN0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, new InlineSupport.StateField[]{AS_BOOLEAN0_AS_BOOLEAN_NODE_AS_BOOLEAN0_STATE_0_UPDATER.subUpdater(0, 8)}));
            /**
             * The translator for uncached calls uses 8 bits of state_0_ starting at offset 2,
             * directly above the two specialization bits.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_BOOLEAN1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, new InlineSupport.StateField[]{STATE_0_AsBooleanNode_UPDATER.subUpdater(2, 8)}));
            /**
             * Marked for unsafe access because the inlined translator writes its bits through
             * STATE_0_AsBooleanNode_UPDATER as well as through normal writes.
             */
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private AsBoolean0Data asBoolean0_cache;
            @Node.Child private RubyNode argumentNodes0_;

            private AsBooleanNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frame) {
                int state = this.state_0_;
                Object argumentNodeValue0_ = this.argumentNodes0_.execute(frame);
                // Only the low two bits are tested, because the upper bits may already hold the
                // uncached translator's state while neither specialization is active.
                if ((state & 3) != 0) {
                    if ((state & 1) != 0) {
                        for(AsBoolean0Data s0_ = this.asBoolean0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodeValue0_)) {
                                // The entry is passed as the node that holds the inlined
                                // translator's state, matching the field behind
                                // INLINED_AS_BOOLEAN0_TRANSLATE_INTEROP_EXCEPTION_.
                                Node cacheNode0__ = s0_;
                                return InteropNodes.AsBooleanNode.asBoolean(argumentNodeValue0_, INLINED_AS_BOOLEAN0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, cacheNode0__);
                            }
                        }
                    }

                    if ((state & 2) != 0) {
                        return this.asBoolean1Boundary(state, argumentNodeValue0_);
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodeValue0_);
            }

            /**
             * Like the cached path, but the translator's state lives in this node's state_0_, so
             * this is passed as its holder node.
             */
            @CompilerDirectives.TruffleBoundary
            private Object asBoolean1Boundary(int state, Object argumentNodeValue0_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);

                try {
                    InteropLibrary uncacheable0_ = INTEROP_LIBRARY_.getUncached(argumentNodeValue0_);
                    Node thisNode0__ = this;
                    return InteropNodes.AsBooleanNode.asBoolean(argumentNodeValue0_, INLINED_AS_BOOLEAN1_TRANSLATE_INTEROP_EXCEPTION_, uncacheable0_, thisNode0__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same cached, then uncached, search as in the other nodes. cacheNode0__ follows
             * whichever entry will serve the call so the cached translator gets the right state
             * holder.
             */
            private boolean executeAndSpecialize(Object argumentNodeValue0_) {
                int state = this.state_0_;
                Node cacheNode0__ = null;
                if ((state & 2) == 0) {
                    // retried when another thread changed the cache list concurrently
                    while (true) {
                        int count0_ = 0;
                        AsBoolean0Data s0_ = AS_BOOLEAN0_CACHE_UPDATER.getVolatile(this);

                        AsBoolean0Data prev = s0_;
                        while(s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodeValue0_)) {
                                cacheNode0__ = s0_;
                                break;
                            }

                            ++count0_;
                            s0_ = s0_.next_;
                        }

                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = this.insert(new AsBoolean0Data(prev));
                            InteropLibrary library = s0_.insert(INTEROP_LIBRARY_.create(argumentNodeValue0_));
                            Objects.requireNonNull(library, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = library;
                            // Set before the compare-and-set; if the set fails, the retry
                            // overwrites it with an entry from the fresh list.
                            cacheNode0__ = s0_;
                            if (!AS_BOOLEAN0_CACHE_UPDATER.compareAndSet(this, prev, s0_)) {
                                continue;
                            }
                            state |= 1;
                            this.state_0_ = state;
                        }

                        if (s0_ != null) {
                            // This covers both an existing accepting entry and the one just
                            // published.
                            return InteropNodes.AsBooleanNode.asBoolean(argumentNodeValue0_, INLINED_AS_BOOLEAN0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, cacheNode0__);
                        }
                        break;
                    }
                }

                Node thisNode0__ = null;
                InteropLibrary uncached_library = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);

                try {
                    uncached_library = INTEROP_LIBRARY_.getUncached(argumentNodeValue0_);
                    thisNode0__ = this;
                    this.asBoolean0_cache = null;
                    // The mask clears only bit 1 and keeps bits 2 and above, so translator state
                    // read at the start survives. Example: 0x0D & -2 = 0x0C, then | 2 gives 0x0E.
                    state = state & -2 | 2;
                    this.state_0_ = state;
                    return InteropNodes.AsBooleanNode.asBoolean(argumentNodeValue0_, INLINED_AS_BOOLEAN1_TRANSLATE_INTEROP_EXCEPTION_, uncached_library, thisNode0__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.AsBooleanNode.class)
            @DenyReplace
            private static final class AsBoolean0Data extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * Holds only the cached translator's state bits for this entry, reached through
                 * AS_BOOLEAN0_AS_BOOLEAN_NODE_AS_BOOLEAN0_STATE_0_UPDATER.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int asBoolean0_state_0_;
                @Node.Child AsBoolean0Data next_;
                @Node.Child InteropLibrary receivers_;

                /**
                 * Returns a lookup created inside this class, which is needed to build a field
                 * handle on its private asBoolean0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                AsBoolean0Data(AsBoolean0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    @GeneratedBy(InteropNodes.IsDateNode.class)
    public static final class IsDateNodeFactory implements NodeFactory<InteropNodes.IsDateNode> {
        private static final IsDateNodeFactory IS_DATE_NODE_FACTORY_INSTANCE = new IsDateNodeFactory();

        private IsDateNodeFactory() {}

        @Override
        public Class<InteropNodes.IsDateNode> getNodeClass() {
            return InteropNodes.IsDateNode.class;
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
        public InteropNodes.IsDateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsDateNode> getInstance() {
            return IS_DATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsDateNode create(RubyNode[] argumentNodes) {
            return new IsDateNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsDateNode.class)
        public static final class IsDateNodeGen extends InteropNodes.IsDateNode {

            /**
             * Serves isDate0_cache the same way IS_BOOLEAN0_CACHE_UPDATER serves the boolean
             * check: atomic head updates for concurrent specialization.
             */
            static final InlineSupport.ReferenceField<IsDate0Data> IS_DATE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isDate0_cache", IsDate0Data.class);
            /**
             * Uses the same encoding as the boolean check: 1 means a cached list, 2 means
             * uncached, and 0 means the node has not run yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsDate0Data isDate0_cache;
            @Node.Child private RubyNode argumentNodes0_;

            private IsDateNodeGen(RubyNode[] argumentNodes) {
                // As in the other nodes, only the first argument node is kept.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frame) {
                int state = this.state_0_;
                Object argumentNodeValue0_ = this.argumentNodes0_.execute(frame);
                if (state != 0) {
                    if ((state & 1) != 0) {
                        // Each entry's accepts check picks the library for the receiver; if none
                        // accepts, control falls through to specialization.
                        for(IsDate0Data s0_ = this.isDate0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodeValue0_)) {
                                return isDate(argumentNodeValue0_, s0_.receivers_);
                            }
                        }
                    }

                    if ((state & 2) != 0) {
                        return this.isDate1Boundary(state, argumentNodeValue0_);
                    }
                }

                // Invalidation comes before executeAndSpecialize changes state_0_ or the list.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodeValue0_);
            }

            /**
             * Keeps uncached date checks out of compiled code and sets this node as the
             * encapsulating node while they run.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isDate1Boundary(int state, Object argumentNodeValue0_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);

                try {
                    InteropLibrary uncacheable0_ = INTEROP_LIBRARY_.getUncached(argumentNodeValue0_);
                    return isDate(argumentNodeValue0_, uncacheable0_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Walks the list counting rejecting entries. A match returns at once; a miss under the
             * limit prepends an entry; a miss at the limit switches to uncached mode.
             */
            private boolean executeAndSpecialize(Object argumentNodeValue0_) {
                int state = this.state_0_;
                if ((state & 2) == 0) {
                    // retried when another thread changed the cache list concurrently
                    while (true) {
                        int count0_ = 0;
                        IsDate0Data s0_ = IS_DATE0_CACHE_UPDATER.getVolatile(this);

                        IsDate0Data prev = s0_;
                        for(; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodeValue0_)) {
                                break;
                            }

                            ++count0_;
                        }

                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = this.insert(new IsDate0Data(prev));
                            InteropLibrary library = s0_.insert(INTEROP_LIBRARY_.create(argumentNodeValue0_));
                            Objects.requireNonNull(library, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = library;
                            // On contention the loop re-reads the head and searches again, so a
                            // matching entry added by the other thread is found instead of being
                            // duplicated.
                            if (!IS_DATE0_CACHE_UPDATER.compareAndSet(this, prev, s0_)) {
                                continue;
                            }
                            state |= 1;
                            this.state_0_ = state;
                        }

                        if (s0_ != null) {
                            return isDate(argumentNodeValue0_, s0_.receivers_);
                        }
                        break;
                    }
                }

                InteropLibrary uncached_library = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);

                try {
                    uncached_library = INTEROP_LIBRARY_.getUncached(argumentNodeValue0_);
                    // Dropping the list frees its entries and libraries; state then becomes 2, so
                    // later misses use the boundary method instead of respecializing.
                    this.isDate0_cache = null;
                    state = state & -2 | 2;
                    this.state_0_ = state;
                    return isDate(argumentNodeValue0_, uncached_library);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same shape as IsBoolean0Data: a next link and the library adopted for one receiver
             * kind.
             */
            @GeneratedBy(InteropNodes.IsDateNode.class)
            @DenyReplace
            private static final class IsDate0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child IsDate0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsDate0Data(IsDate0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

}

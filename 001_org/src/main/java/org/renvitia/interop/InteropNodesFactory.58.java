/*
 * Builds the executable nodes for two hash interop operations, each behind a singleton NodeFactory
 * that checks its creation arguments and constructs the node. Each node evaluates its child
 * argument nodes in order and then calls a static operation on the first value through an
 * InteropLibrary. That library comes either from a bounded chain of cached libraries, matched by
 * what each one accepts, or, once the chain is full, from the uncached library behind a boundary.
 * A per-node int state records which of the two paths is active. executeAndSpecialize is the only
 * method that changes this state, and it is reached after deoptimization when no active path fits.
 * Both node classes share this layout and differ only in argument count and target operation.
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
     * Resolved once and shared by both node classes: create(value) yields a library specialized
     * for that receiver, and getUncached(value) yields a general one used when caching is
     * abandoned.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);


    /**
     * Singleton factory for the three-argument read node; the constructor is private, so
     * getInstance is the only way to reach it.
     */
    @GeneratedBy(InteropNodes.ReadHashValueOrDefaultNode.class)
    public static final class ReadHashValueOrDefaultNodeFactory implements NodeFactory<InteropNodes.ReadHashValueOrDefaultNode> {

        private static final ReadHashValueOrDefaultNodeFactory READ_HASH_VALUE_OR_DEFAULT_NODE_FACTORY_INSTANCE = new ReadHashValueOrDefaultNodeFactory();

        private ReadHashValueOrDefaultNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ReadHashValueOrDefaultNode> getNodeClass() {
            return InteropNodes.ReadHashValueOrDefaultNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three child nodes are evaluated on each execution, in this order; the first child's
            // value is the receiver whose library is selected.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ReadHashValueOrDefaultNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode[] or null; any other count or type,
            // such as two arrays or a single RubyNode, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ReadHashValueOrDefaultNode> getInstance() {
            return READ_HASH_VALUE_OR_DEFAULT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ReadHashValueOrDefaultNode create(RubyNode[] argumentNodes) {
            return new ReadHashValueOrDefaultNodeGen(argumentNodes);
        }

        /**
         * Node with two paths chosen by state_0_: bit 0 enables the cached chain in
         * readHashValueOrDefault0_cache, and bit 1 enables the uncached library. Once bit 1 is
         * set, bit 0 is cleared and the chain is never rebuilt.
         */
        @GeneratedBy(InteropNodes.ReadHashValueOrDefaultNode.class)
        public static final class ReadHashValueOrDefaultNodeGen extends InteropNodes.ReadHashValueOrDefaultNode {

            /**
             * Updater over the state field inside each cache entry, so the cached path's inlined
             * exception translator keeps separate state per entry.
             */
            private static final InlineSupport.StateField READ_HASH_VALUE_OR_DEFAULT0_READ_HASH_VALUE_OR_DEFAULT_NODE_READ_HASH_VALUE_OR_DEFAULT0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadHashValueOrDefault0Data.lookup_(), "readHashValueOrDefault0_state_0_");

            /**
             * Updater over this node's state_0_; bits 0 and 1 are the path flags, and the bits
             * above them are lent to the uncached path's inlined translator.
             */
            private static final InlineSupport.StateField STATE_0_ReadHashValueOrDefaultNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            static final InlineSupport.ReferenceField<ReadHashValueOrDefault0Data> READ_HASH_VALUE_OR_DEFAULT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readHashValueOrDefault0_cache", ReadHashValueOrDefault0Data.class);

            /**
             * The cached-path translator uses bits 0 to 7 of the entry's own state field, so it
             * must be called with that entry as its node; this is why s0_ is passed as node__.
             */
            private static final TranslateInteropExceptionNode INLINED_READ_HASH_VALUE_OR_DEFAULT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, ReadHashValueOrDefaultNodeGen.READ_HASH_VALUE_OR_DEFAULT0_READ_HASH_VALUE_OR_DEFAULT_NODE_READ_HASH_VALUE_OR_DEFAULT0_STATE_0_UPDATER.subUpdater(0, 8)));

            /**
             * The uncached-path translator stores its state in bits 2 to 9 of state_0_, just above
             * the two path flags, so it must be given this node.
             */
            private static final TranslateInteropExceptionNode INLINED_READ_HASH_VALUE_OR_DEFAULT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, ReadHashValueOrDefaultNodeGen.STATE_0_ReadHashValueOrDefaultNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * CompilationFinal means compiled code treats the value as a constant. Each change is
             * therefore preceded by transferToInterpreterAndInvalidate in execute.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked chain of entries; new entries are prepended, so the most
             * recently added library is tried first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadHashValueOrDefault0Data readHashValueOrDefault0_cache;

            private ReadHashValueOrDefaultNodeGen(RubyNode[] argumentNodes) {
                // A null array, or one shorter than three, leaves the missing children null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once, before the children run, and the dispatch below acts on
                // that snapshot.
                int state_0 = state_0_;
                // All three children run before any dispatch, so their side effects happen even
                // when the call goes on to respecialize.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // ExplodeLoop unrolls this walk in compiled code; the chain never grows
                        // beyond getInteropCacheLimit entries.
                        for (ReadHashValueOrDefault0Data s0_ = this.readHashValueOrDefault0_cache; s0_ != null; s0_ = s0_.next_) {
                            // The first entry whose library accepts the receiver handles the call.
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                Node node__ = s0_;
                                return InteropNodes.ReadHashValueOrDefaultNode.readHashValueOrDefault(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, s0_.interop_, INLINED_READ_HASH_VALUE_OR_DEFAULT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Bit 1 is only ever set together with clearing bit 0, so this branch is
                    // reached only after the cached chain has been dropped.
                    if ((state_0 & 0b10) != 0) {
                        return readHashValueOrDefault1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                    }
                }
                // No active path fits, for example a new receiver type while the chain is still
                // under its limit. Compiled code is discarded and a path is chosen in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Runs the uncached path outside compiled code, because getUncached resolves the
             * library on every call. This node is set as the encapsulating node so the operation
             * can use it as its location. The previous encapsulating node is restored in finally,
             * even if the operation throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object readHashValueOrDefault1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_, Object argumentNodes2Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = this;
                    return InteropNodes.ReadHashValueOrDefaultNode.readHashValueOrDefault(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, interop__, INLINED_READ_HASH_VALUE_OR_DEFAULT1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Chooses and records a path for these values, then runs it. Example with a cache
             * limit of 2: the first receiver type adds entry A and sets bit 0; a second type adds
             * B, giving B then A. A third type rejects both, count0_ reaches 2, which is not below
             * the limit, so the chain is dropped and bit 1 replaces bit 0.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Try the cached libraries first, until the cache limit is reached
                if ((state_0 & 0b10) == 0) {
                    // The loop repeats only when the compareAndSet below loses a race with another
                    // thread.
                    while (true) {
                        int count0_ = 0;
                        // Volatile read, so an entry published concurrently by another thread is
                        // seen here.
                        ReadHashValueOrDefault0Data s0_ = READ_HASH_VALUE_OR_DEFAULT0_CACHE_UPDATER.getVolatile(this);
                        ReadHashValueOrDefault0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                node__ = s0_;
                                break;
                            }
                            // Counts entries that rejected the receiver; when nothing matches,
                            // this equals the chain length.
                            count0_++;
                        }
                        // A null s0_ means no entry accepted the receiver; a new entry is allowed
                        // only while the chain is shorter than the limit.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            // The new entry links to the head read above and is adopted as a child
                            // of this node before its library is inserted into it.
                            s0_ = insert(new ReadHashValueOrDefault0Data(s0_original));
                            // Library specialized for this receiver, adopted as a child of the
                            // entry.
                            InteropLibrary interop__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(interop__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop__;
                            node__ = s0_;
                            // Publishes the new head only if the chain still starts with
                            // s0_original. On failure another thread changed the chain, so this
                            // entry is discarded and the loop rereads and rescans.
                            if (!READ_HASH_VALUE_OR_DEFAULT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // Bit 0 is set only after a successful publication, so execute never
                            // walks an empty chain while believing it is active.
                            state_0 |= 0b1;
                            state_0_ = state_0;
                        }
                        // Non-null either because an existing entry matched or because a new one
                        // was just added.
                        if (s0_ != null) {
                            return InteropNodes.ReadHashValueOrDefaultNode.readHashValueOrDefault(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, s0_.interop_, INLINED_READ_HASH_VALUE_OR_DEFAULT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        // The chain is full and nothing matched, so control falls through to the
                        // uncached path.
                        break;
                    }
                }
                // Fall back to the uncached library and drop the cache
                Node node__1 = null;
                InteropLibrary interop__ = null;
                // Same encapsulating-node handling as the boundary method, since this path also
                // calls the operation with the uncached library.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = this;
                    // The chain is cleared and bit 0 dropped before bit 1 is set. Later calls go
                    // straight to the boundary method, and no entries are added again because the
                    // cached branch above is skipped while bit 1 is set.
                    readHashValueOrDefault0_cache = null;
                    state_0 &= ~0b1;
                    state_0 |= 0b10;
                    state_0_ = state_0;
                    return InteropNodes.ReadHashValueOrDefaultNode.readHashValueOrDefault(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, interop__, INLINED_READ_HASH_VALUE_OR_DEFAULT1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Cache entry: it holds one library and the link to the next entry. DenyReplace keeps
             * it from being swapped out by node replacement, and its own state field holds the
             * inlined translator's state for this entry.
             */
            @GeneratedBy(InteropNodes.ReadHashValueOrDefaultNode.class)
            @DenyReplace
            private static final class ReadHashValueOrDefault0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ReadHashValueOrDefault0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readHashValueOrDefault0_state_0_;
                @Node.Child InteropLibrary interop_;

                ReadHashValueOrDefault0Data(ReadHashValueOrDefault0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class's static updater access to this class's private state
                 * field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }
    }


    /**
     * Singleton factory for the two-argument removal node; its creation rules match the read
     * factory.
     */
    @GeneratedBy(InteropNodes.RemoveHashEntryNode.class)
    public static final class RemoveHashEntryNodeFactory implements NodeFactory<InteropNodes.RemoveHashEntryNode> {

        private static final RemoveHashEntryNodeFactory REMOVE_HASH_ENTRY_NODE_FACTORY_INSTANCE = new RemoveHashEntryNodeFactory();

        private RemoveHashEntryNodeFactory() {
        }

        @Override
        public Class<InteropNodes.RemoveHashEntryNode> getNodeClass() {
            return InteropNodes.RemoveHashEntryNode.class;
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
        public InteropNodes.RemoveHashEntryNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode[] or null; anything else throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.RemoveHashEntryNode> getInstance() {
            return REMOVE_HASH_ENTRY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.RemoveHashEntryNode create(RubyNode[] argumentNodes) {
            return new RemoveHashEntryNodeGen(argumentNodes);
        }

        /**
         * Uses the same two-path scheme as ReadHashValueOrDefaultNodeGen, applied to
         * removeHashEntry with two evaluated arguments: bit 0 of state_0_ enables the cached
         * chain, and bit 1 enables the uncached library.
         */
        @GeneratedBy(InteropNodes.RemoveHashEntryNode.class)
        public static final class RemoveHashEntryNodeGen extends InteropNodes.RemoveHashEntryNode {

            private static final InlineSupport.StateField REMOVE_HASH_ENTRY0_REMOVE_HASH_ENTRY_NODE_REMOVE_HASH_ENTRY0_STATE_0_UPDATER = InlineSupport.StateField.create(RemoveHashEntry0Data.lookup_(), "removeHashEntry0_state_0_");

            private static final InlineSupport.StateField STATE_0_RemoveHashEntryNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            static final InlineSupport.ReferenceField<RemoveHashEntry0Data> REMOVE_HASH_ENTRY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "removeHashEntry0_cache", RemoveHashEntry0Data.class);

            /**
             * The cached-path translator keeps its state in bits 0 to 7 of each entry's field, so
             * each call passes that entry as its node.
             */
            private static final TranslateInteropExceptionNode INLINED_REMOVE_HASH_ENTRY0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, RemoveHashEntryNodeGen.REMOVE_HASH_ENTRY0_REMOVE_HASH_ENTRY_NODE_REMOVE_HASH_ENTRY0_STATE_0_UPDATER.subUpdater(0, 8)));

            /**
             * The uncached-path translator uses bits 2 to 9 of state_0_, above the two path flags.
             */
            private static final TranslateInteropExceptionNode INLINED_REMOVE_HASH_ENTRY1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, RemoveHashEntryNodeGen.STATE_0_RemoveHashEntryNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private RemoveHashEntry0Data removeHashEntry0_cache;

            private RemoveHashEntryNodeGen(RubyNode[] argumentNodes) {
                // A null array, or one shorter than two, leaves the missing children null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before any dispatch, in this order; the first value is the
                // receiver.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11) != 0) {
                    // Walks the chain newest first and takes the first library that accepts the
                    // receiver.
                    if ((state_0 & 0b1) != 0) {
                        for (RemoveHashEntry0Data s0_ = this.removeHashEntry0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                Node node__ = s0_;
                                return InteropNodes.RemoveHashEntryNode.removeHashEntry(argumentNodes0Value_, argumentNodes1Value_, s0_.interop_, INLINED_REMOVE_HASH_ENTRY0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Reached only once the chain has been dropped, because bit 1 is never set
                    // while bit 0 stays set.
                    if ((state_0 & 0b10) != 0) {
                        return removeHashEntry1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // No active path fits, so compiled code is discarded and a path is chosen in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Keeps the uncached library lookup out of compiled code and sets this node as the
             * encapsulating node until the operation returns or throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object removeHashEntry1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = this;
                    return InteropNodes.RemoveHashEntryNode.removeHashEntry(argumentNodes0Value_, argumentNodes1Value_, interop__, INLINED_REMOVE_HASH_ENTRY1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Follows the same selection as the read node: it reuses an accepting entry, adds a
             * new one while the chain is under getInteropCacheLimit, and otherwise switches
             * permanently to the uncached library. With a limit of 1, a second receiver type drops
             * the chain at once.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Try the cached libraries first, until the cache limit is reached
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the chain head, so entries published by other threads
                        // are seen.
                        RemoveHashEntry0Data s0_ = REMOVE_HASH_ENTRY0_CACHE_UPDATER.getVolatile(this);
                        RemoveHashEntry0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                node__ = s0_;
                                break;
                            }
                            count0_++;
                        }
                        // A new entry is allowed only when nothing matched and the chain is still
                        // below the limit.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = insert(new RemoveHashEntry0Data(s0_original));
                            InteropLibrary interop__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(interop__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop__;
                            node__ = s0_;
                            // Publishes the new head only if the head is unchanged; otherwise the
                            // loop retries with a fresh read and discards this entry.
                            if (!REMOVE_HASH_ENTRY0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 |= 0b1;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return InteropNodes.RemoveHashEntryNode.removeHashEntry(argumentNodes0Value, argumentNodes1Value, s0_.interop_, INLINED_REMOVE_HASH_ENTRY0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                // Fall back to the uncached library and drop the cache
                Node node__1 = null;
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = this;
                    // The chain is cleared and bit 0 dropped, so the node stays on the uncached
                    // path from now on.
                    removeHashEntry0_cache = null;
                    state_0 &= ~0b1;
                    state_0 |= 0b10;
                    state_0_ = state_0;
                    return InteropNodes.RemoveHashEntryNode.removeHashEntry(argumentNodes0Value, argumentNodes1Value, interop__, INLINED_REMOVE_HASH_ENTRY1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Cache entry for the removal node: it holds one library and the next link, plus the
             * state field that the cached-path translator uses for this entry.
             */
            @GeneratedBy(InteropNodes.RemoveHashEntryNode.class)
            @DenyReplace
            private static final class RemoveHashEntry0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child RemoveHashEntry0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int removeHashEntry0_state_0_;
                @Node.Child InteropLibrary interop_;

                RemoveHashEntry0Data(RemoveHashEntry0Data next_) {
                    this.next_ = next_;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }
    }

}

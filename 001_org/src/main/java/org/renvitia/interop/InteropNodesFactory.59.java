/*
 * Builds and runs two Truffle interop nodes. One evaluates three child nodes and passes their
 * values, with an InteropLibrary for the first value, to WriteHashEntryNode.writeHashEntry. The
 * other evaluates two children and passes them to isIdentical with one library per side. Each node
 * first tries a linked chain of cached libraries that accept its value or values. On a miss it
 * drops to the interpreter and specializes: it adds an entry while the chain is shorter than
 * getInteropCacheLimit(), and otherwise discards the chain and switches for good to uncached
 * libraries called behind a boundary.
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
     * Shared by both nodes, both to create cached libraries bound to one value (create) and to
     * fetch uncached ones (getUncached).
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Stateless factory for the hash-entry write node, so the one instance kept in
     * WRITE_HASH_ENTRY_NODE_FACTORY_INSTANCE serves every caller.
     */
    @GeneratedBy(InteropNodes.WriteHashEntryNode.class)
    public static final class WriteHashEntryNodeFactory implements NodeFactory<InteropNodes.WriteHashEntryNode> {

        private WriteHashEntryNodeFactory() {
        }

        @Override
        public Class<InteropNodes.WriteHashEntryNode> getNodeClass() {
            return InteropNodes.WriteHashEntryNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The three children, in the order execute evaluates them; only the first child's
            // value selects the InteropLibrary, and the other two values are passed on as they
            // are.
            return List.of(
                            RubyNode.class,
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted creation shape is a single RubyNode array, which matches the check
            // in createNode.
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public InteropNodes.WriteHashEntryNode createNode(Object... arguments) {
            // A null array passes this check and yields a node whose three children are null; any
            // other argument count or type is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.WriteHashEntryNode> getInstance() {
            return WRITE_HASH_ENTRY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.WriteHashEntryNode create(RubyNode[] argumentNodes) {
            return new WriteHashEntryNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.WriteHashEntryNode.class)
        public static final class WriteHashEntryNodeGen extends InteropNodes.WriteHashEntryNode {

            /**
             * state_0_ bit layout: bit 0 marks the cached chain active, bit 1 marks the uncached
             * path active, and the 8 bits starting at bit 2 belong to the inlined translator used
             * on the uncached path.
             */
            private static final InlineSupport.StateField STATE_0_WriteHashEntryNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Each cache entry has its own state int, so the translator used with a cached library
             * keeps separate state per entry, in the low 8 bits of that entry's field.
             */
            private static final InlineSupport.StateField WRITE_HASH_ENTRY0_WRITE_HASH_ENTRY_NODE_WRITE_HASH_ENTRY0_STATE_0_UPDATER = InlineSupport.StateField.create(WriteHashEntry0Data.lookup_(), "writeHashEntry0_state_0_");
            /**
             * Atomic access to the chain head, used by executeAndSpecialize to read it with
             * volatile semantics and publish new entries by compare-and-set.
             */
            static final InlineSupport.ReferenceField<WriteHashEntry0Data> WRITE_HASH_ENTRY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeHashEntry0_cache", WriteHashEntry0Data.class);
            private static final TranslateInteropExceptionNode INLINED_WRITE_HASH_ENTRY0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, WRITE_HASH_ENTRY0_WRITE_HASH_ENTRY_NODE_WRITE_HASH_ENTRY0_STATE_0_UPDATER.subUpdater(0, 8)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_HASH_ENTRY1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_WriteHashEntryNode_UPDATER.subUpdater(2, 8)));
            /**
             * Children taken from the constructor array by position; missing positions stay null.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked chain of cache entries; new entries are prepended, so the
             * newest is tried first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private WriteHashEntry0Data writeHashEntry0_cache;

            private WriteHashEntryNodeGen(RubyNode[] argumentNodes) {
                // Example: an array of length 2 fills argumentNodes0_ and argumentNodes1_ and
                // leaves argumentNodes2_ null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frame) {
                // State is read once so every dispatch check below sees the same snapshot.
                int state_0 = state_0_;
                // All three children run before any dispatch, so their side effects happen once,
                // even when the call then falls through to specialization.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frame);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frame);
                Object argumentNodes2Value_ = argumentNodes2_.execute(frame);
                // Neither bit set means the node has not specialized yet.
                if ((state_0 & 0b11) != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active writeHashEntry(Object, Object, Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                        // The chain length is bounded by the cache limit, which lets this walk be
                        // unrolled in compiled code.
                        for (WriteHashEntry0Data s0_ = writeHashEntry0_cache; s0_ != null; s0_ = s0_.next_) {
                            // The first entry whose library accepts the receiver wins; that entry
                            // is passed as the node argument so the inlined translator finds its
                            // state in the entry's own field.
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                Node node__ = (s0_);
                                {
                                    return InteropNodes.WriteHashEntryNode.writeHashEntry(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, s0_.interop_, INLINED_WRITE_HASH_ENTRY0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                                }
                            }
                        }
                    }
                    // Once bit 1 is set, bit 0 and the chain have been cleared, so this is then
                    // the only path taken.
                    if ((state_0 & 0b10) != 0 /* is-active writeHashEntry(Object, Object, Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                        return writeHashEntry1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                    }
                }
                // No active path handled the values, either on the first call or for a receiver
                // new to the chain; compiled code is invalidated before the node rewrites its
                // state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Keeps the uncached library lookup and the call out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object writeHashEntry1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_, Object argumentNodes2Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Makes this node the encapsulating node for the uncached call; the previous one
                // is restored in finally even if the call throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__1 = (this);
                    return InteropNodes.WriteHashEntryNode.writeHashEntry(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, interop__, INLINED_WRITE_HASH_ENTRY1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Walks the chain again, because another thread may have added entries since execute
             * read it. A hit is used directly. A miss below the limit builds and publishes a new
             * entry. Example with a limit of 3 and three entries, none accepting: count0_ reaches
             * 3, 3 < 3 fails, s0_ stays null, and the code falls to the uncached path.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                Node node__ = (null);
                // After the switch to uncached, the cached branch is never tried again.
                if ((state_0 & 0b10) == 0 /* is-not-active writeHashEntry(Object, Object, Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head; this value is also the expected value for the
                        // compare-and-set below.
                        WriteHashEntry0Data s0_ = WRITE_HASH_ENTRY0_CACHE_UPDATER.getVolatile(this);
                        WriteHashEntry0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                node__ = (s0_);
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry links to the old head and is adopted as a child of
                                // this node before its library is created.
                                s0_ = this.insert(new WriteHashEntry0Data(s0_original));
                                // The library is created for this receiver and adopted by the
                                // entry, so later accepts checks on it decide whether the entry
                                // matches.
                                InteropLibrary interop__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                s0_.interop_ = Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                node__ = (s0_);
                                // Fails if another thread replaced the head since it was read; the
                                // new entry is dropped and the loop restarts from the current
                                // head.
                                if (!WRITE_HASH_ENTRY0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The cached bit is set only after the entry has been published,
                                // so execute never sees bit 0 with an empty chain that this thread
                                // built.
                                state_0 = state_0 | 0b1 /* add-active writeHashEntry(Object, Object, Object, InteropLibrary, TranslateInteropExceptionNode) */;
                                state_0_ = state_0;
                            }
                        }
                        // Non-null here means an accepting entry was found or a new one was just
                        // installed.
                        if (s0_ != null) {
                            return InteropNodes.WriteHashEntryNode.writeHashEntry(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, s0_.interop_, INLINED_WRITE_HASH_ENTRY0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        // Reached only when the chain is full and no entry accepts the receiver.
                        break;
                    }
                }
                Node node__1 = (null);
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = (this);
                    // One-way switch: the chain is dropped and bit 0 cleared, bit 1 set. Example:
                    // state 0b01 becomes 0b10. The state is stored before the call, so an
                    // exception from writeHashEntry still leaves the node uncached.
                    writeHashEntry0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active writeHashEntry(Object, Object, Object, InteropLibrary, TranslateInteropExceptionNode) */;
                    state_0 = state_0 | 0b10 /* add-active writeHashEntry(Object, Object, Object, InteropLibrary, TranslateInteropExceptionNode) */;
                    state_0_ = state_0;
                    return InteropNodes.WriteHashEntryNode.writeHashEntry(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, interop__, INLINED_WRITE_HASH_ENTRY1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One cache entry: a link to the older entry, a library bound to one kind of receiver,
             * and the state for that entry's inlined translator.
             */
            @GeneratedBy(InteropNodes.WriteHashEntryNode.class)
            @DenyReplace
            private static final class WriteHashEntry0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child WriteHashEntry0Data next_;
                @Node.Child InteropLibrary interop_;
                /**
                 * Accessed through the state updater, which needs the lookup from lookup_ because
                 * the field is private to this class.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeHashEntry0_state_0_;

                WriteHashEntry0Data(WriteHashEntry0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the enclosing node's static StateField access to this class's private
                 * state field.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
        /**
         * Singleton returned by getInstance.
         */
        private static final WriteHashEntryNodeFactory WRITE_HASH_ENTRY_NODE_FACTORY_INSTANCE = new WriteHashEntryNodeFactory();
    }

    /**
     * Stateless factory for the identity-check node, shared through
     * IS_IDENTICAL_NODE_FACTORY_INSTANCE.
     */
    @GeneratedBy(InteropNodes.IsIdenticalNode.class)
    public static final class IsIdenticalNodeFactory implements NodeFactory<InteropNodes.IsIdenticalNode> {

        private IsIdenticalNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsIdenticalNode> getNodeClass() {
            return InteropNodes.IsIdenticalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: left and right operands, each given its own library.
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public InteropNodes.IsIdenticalNode createNode(Object... arguments) {
            // As with the other factory, a null array is accepted and leaves both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.IsIdenticalNode> getInstance() {
            return IS_IDENTICAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsIdenticalNode create(RubyNode[] argumentNodes) {
            return new IsIdenticalNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsIdenticalNode.class)
        public static final class IsIdenticalNodeGen extends InteropNodes.IsIdenticalNode {

            /**
             * Atomic access to the head of the pair cache, with the same volatile read and
             * compare-and-set protocol as the hash-entry node.
             */
            static final InlineSupport.ReferenceField<IsIdentical0Data> IS_IDENTICAL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isIdentical0_cache", IsIdentical0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Only bits 0 (cached) and 1 (uncached) are used; no inlined node shares this int,
             * which is why execute can test the whole value against 0.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsIdentical0Data isIdentical0_cache;

            private IsIdenticalNodeGen(RubyNode[] argumentNodes) {
                // Missing array positions leave the matching operand child null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Any nonzero state means some specialization is active.
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active isIdentical(Object, Object, InteropLibrary, InteropLibrary) */) {
                        for (IsIdentical0Data s0_ = isIdentical0_cache; s0_ != null; s0_ = s0_.next_) {
                            // An entry matches only if both libraries accept their operands.
                            // Example: an entry built for values of kinds A and B misses for kinds
                            // A and C, so the walk continues.
                            if (s0_.lhsInterop_.accepts(argumentNodes0Value_) && s0_.rhsInterop_.accepts(argumentNodes1Value_)) {
                                return isIdentical(argumentNodes0Value_, argumentNodes1Value_, s0_.lhsInterop_, s0_.rhsInterop_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isIdentical(Object, Object, InteropLibrary, InteropLibrary) */) {
                        // Reached only after the one-way switch, when the chain is null and bit 0
                        // is clear.
                        return isIdentical1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // A miss on all active paths invalidates compiled code before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Both uncached lookups and the comparison stay out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isIdentical1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // This node is the encapsulating node for the uncached calls; the previous one is
                // restored in finally.
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary lhsInterop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    InteropLibrary rhsInterop__ = INTEROP_LIBRARY_.getUncached(argumentNodes1Value_);
                    return isIdentical(argumentNodes0Value_, argumentNodes1Value_, lhsInterop__, rhsInterop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns a primitive boolean, which execute boxes as its Object result. The chain is
             * re-read because other threads may have extended it. The limit counts entries, and
             * each entry holds one library pair.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not-active isIdentical(Object, Object, InteropLibrary, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        // This head is both the starting point of the walk and the expected value
                        // for the compare-and-set.
                        IsIdentical0Data s0_ = IS_IDENTICAL0_CACHE_UPDATER.getVolatile(this);
                        IsIdentical0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.lhsInterop_.accepts(argumentNodes0Value) && s0_.rhsInterop_.accepts(argumentNodes1Value)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            // Example with a limit of 2 and two non-matching entries: count0_ is
                            // 2, no entry is added, and the node turns uncached.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = this.insert(new IsIdentical0Data(s0_original));
                                // Each side gets its own library, created for its operand and
                                // adopted by the entry.
                                InteropLibrary lhsInterop__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                s0_.lhsInterop_ = Objects.requireNonNull(lhsInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                InteropLibrary rhsInterop__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes1Value)));
                                s0_.rhsInterop_ = Objects.requireNonNull(rhsInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // If the head changed concurrently, the new entry is dropped and
                                // the lookup restarts.
                                if (!IS_IDENTICAL0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit 0 is set only after publication succeeds.
                                state_0 = state_0 | 0b1 /* add-active isIdentical(Object, Object, InteropLibrary, InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return isIdentical(argumentNodes0Value, argumentNodes1Value, s0_.lhsInterop_, s0_.rhsInterop_);
                        }
                        // Only a full chain with no matching pair reaches the uncached path.
                        break;
                    }
                }
                InteropLibrary rhsInterop__ = null;
                InteropLibrary lhsInterop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    lhsInterop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    rhsInterop__ = INTEROP_LIBRARY_.getUncached(argumentNodes1Value);
                    // Same one-way switch as the hash-entry node: the chain is cleared and the
                    // state moves from bit 0 to bit 1 before the comparison runs.
                    isIdentical0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active isIdentical(Object, Object, InteropLibrary, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active isIdentical(Object, Object, InteropLibrary, InteropLibrary) */;
                    state_0_ = state_0;
                    return isIdentical(argumentNodes0Value, argumentNodes1Value, lhsInterop__, rhsInterop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One cached pair of libraries, one per operand, linked to the older entry; unlike the
             * hash-entry cache it holds no extra state.
             */
            @GeneratedBy(InteropNodes.IsIdenticalNode.class)
            @DenyReplace
            private static final class IsIdentical0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsIdentical0Data next_;
                @Node.Child InteropLibrary lhsInterop_;
                @Node.Child InteropLibrary rhsInterop_;

                IsIdentical0Data(IsIdentical0Data next_) {
                    this.next_ = next_;
                }

            }
        }
        /**
         * Singleton returned by getInstance.
         */
        private static final IsIdenticalNodeFactory IS_IDENTICAL_NODE_FACTORY_INSTANCE = new IsIdenticalNodeFactory();
    }
}

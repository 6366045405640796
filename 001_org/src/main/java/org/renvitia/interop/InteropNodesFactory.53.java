/*
 * Builds and runs two Truffle nodes that pass a Ruby argument value, through an InteropLibrary, to
 * the hash-entry operations hashEntriesIterator and hashEntryExisting. Each factory hands out one
 * shared instance and creates node objects whose execute first evaluates child RubyNodes, then
 * dispatches on the int state_0_ field: bit 0 means a linked chain of cached libraries is in use,
 * and bit 1 means the uncached library path is in use. When no active path fits the value, execute
 * leaves compiled code and executeAndSpecialize either extends the chain or, once the chain holds
 * getInteropCacheLimit() entries, drops it and switches for good to the uncached path. The
 * HashEntriesIterator node also shares its state fields with inlined TranslateInteropExceptionNode
 * instances.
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
     * Resolved once and shared by both node kinds; create gives a library specialized to one
     * receiver for a cache entry, while getUncached gives one that works for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Describes and constructs HashEntriesIteratorNode instances, which take one child value per
     * node.
     */
    @GeneratedBy(InteropNodes.HashEntriesIteratorNode.class)
    public static final class HashEntriesIteratorNodeFactory implements NodeFactory<InteropNodes.HashEntriesIteratorNode> {

        /**
         * The private constructor keeps getInstance the only source of this instance.
         */
        private static final HashEntriesIteratorNodeFactory HASH_ENTRIES_ITERATOR_NODE_FACTORY_INSTANCE = new HashEntriesIteratorNodeFactory();

        private HashEntriesIteratorNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HashEntriesIteratorNode> getNodeClass() {
            return InteropNodes.HashEntriesIteratorNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child is executed per call, and its value becomes the receiver.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor form accepted, which takes the child nodes as one array.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.HashEntriesIteratorNode createNode(Object... arguments) {
            // Exactly one argument, either null or a RubyNode[], is accepted; anything else, such
            // as two separate RubyNode values, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.HashEntriesIteratorNode> getInstance() {
            return HASH_ENTRIES_ITERATOR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HashEntriesIteratorNode create(RubyNode[] argumentNodes) {
            return new InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen(argumentNodes);
        }

        /**
         * Node whose execute evaluates one child and chooses between the cached chain and the
         * uncached library by the low two bits of state_0_.
         */
        @GeneratedBy(InteropNodes.HashEntriesIteratorNode.class)
        public static final class HashEntriesIteratorNodeGen extends InteropNodes.HashEntriesIteratorNode {

            /**
             * Gives access to the per-entry state int inside each HashEntriesIterator0Data, so the
             * inlined exception translator for cached calls keeps separate state in every chain
             * entry.
             */
            private static final InlineSupport.StateField HASH_ENTRIES_ITERATOR0_HASH_ENTRIES_ITERATOR_NODE_HASH_ENTRIES_ITERATOR0_STATE_0_UPDATER = InlineSupport.StateField.create(InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HashEntriesIterator0Data.lookup_(), "hashEntriesIterator0_state_0_");
            /**
             * Gives access to state_0_; bits 0 and 1 are specialization flags, so the uncached
             * translator below is handed the bits above them to avoid overwriting the flags.
             */
            private static final InlineSupport.StateField STATE_0_HashEntriesIteratorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Used for volatile reads and compare-and-set of the chain head, so that concurrent
             * specialization cannot silently lose an update.
             */
            static final InlineSupport.ReferenceField<InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HashEntriesIterator0Data> HASH_ENTRIES_ITERATOR0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashEntriesIterator0_cache", InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HashEntriesIterator0Data.class);

            /**
             * Translator used with cached entries; it takes bits 0 to 7 of the state field of
             * whichever entry is passed as the node argument.
             */
            private static final TranslateInteropExceptionNode INLINED_HASH_ENTRIES_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HASH_ENTRIES_ITERATOR0_HASH_ENTRIES_ITERATOR_NODE_HASH_ENTRIES_ITERATOR0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Translator used on the uncached path; subUpdater(2, 8) places its 8 bits at bits 2
             * to 9 of state_0_, just after the two flag bits.
             */
            private static final TranslateInteropExceptionNode INLINED_HASH_ENTRIES_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.STATE_0_HashEntriesIteratorNode_UPDATER.subUpdater(2, 8)));

            /**
             * Receiver expression; it is evaluated on every execute before any state check.
             */
            @Node.Child
            private RubyNode argumentNodes0_;

            /**
             * Bit 0 set means the cached chain is active, bit 1 set means the uncached path is
             * active, and bits 2 to 9 hold the uncached translator's state. Because the field is
             * compilation-final, compiled code must be invalidated before it changes.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            /**
             * Head of the chain of cached libraries, with the newest entry first; it is null when
             * empty or after the switch to the uncached path.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HashEntriesIterator0Data hashEntriesIterator0_cache;

            /**
             * Only the first array element is kept; a null or empty array leaves the child null.
             */
            private HashEntriesIteratorNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? ((argumentNodes[0])) : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once so that every check in this call sees the same flags.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Zero in both flag bits means nothing is specialized yet, so control goes
                // straight to specialization.
                if ((state_0 & 0b11) != 0 /* is-active hashEntriesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active hashEntriesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // The loop is unrolled in compiled code, which works because the chain
                        // only changes after invalidation.
                        for (InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HashEntriesIterator0Data s0_ = this.hashEntriesIterator0_cache; s0_ != null; s0_ = s0_.next_) {
                            // The first library that accepts the receiver is used; entries are
                            // scanned newest first.
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                // The entry itself is passed as the node, so the inlined
                                // translator reads and writes that entry's state field.
                                Node node__ = (s0_);
                                return InteropNodes.HashEntriesIteratorNode.hashEntriesIterator(argumentNodes0Value_, s0_.interop_, INLINED_HASH_ENTRIES_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Reached when the chain is inactive or no entry accepts the value; the
                    // uncached path handles any receiver.
                    if ((state_0 & 0b10) != 0 /* is-active hashEntriesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        return hashEntriesIterator1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // No active path fits, so compiled code is discarded before state_0_ or the chain
                // is modified.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Kept out of compiled code, so the uncached library lookup and the call through it
             * are not partially evaluated.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hashEntriesIterator1Boundary(int state_0, Object argumentNodes0Value_) {
                // Uncached library calls have no adopting node, so this node is published as the
                // current encapsulating node for the call's duration. The previous one is restored
                // in finally, which also holds when the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = this;
                    return InteropNodes.HashEntriesIteratorNode.hashEntriesIterator(argumentNodes0Value_, interop__, INLINED_HASH_ENTRIES_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter. It tries to find or add a chain entry that accepts the
             * value, and if the chain is full it discards the chain and switches to the uncached
             * path; the result of the chosen path is returned directly.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Once bit 1 is set the chain is never consulted again, so a later miss goes
                // directly to the uncached section.
                if ((state_0 & 0b10) == 0 /* is-not hashEntriesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read so that an entry added by another thread is seen.
                        InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HashEntriesIterator0Data s0_ = HASH_ENTRIES_ITERATOR0_CACHE_UPDATER.getVolatile(this);
                        {
                            // The head as read is kept so the compare-and-set below succeeds only
                            // if no other thread has replaced it in the meantime.
                            InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HashEntriesIterator0Data s0_original = s0_;
                            // Counts the entries passed over; a hit stops the scan with count0_
                            // equal to the position of the hit.
                            while (s0_ != null) {
                                if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                    node__ = (s0_);
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                // If getInteropCacheLimit() returns 3 and the chain holds 2
                                // rejecting entries, count0_ is 2 and a third entry is added. With
                                // 3 rejecting entries, nothing is added and s0_ stays null.
                                if (count0_ < (getInteropCacheLimit())) {
                                    // The new entry links to the old head, so it becomes the front
                                    // of the chain; insert adopts it as a child of this node.
                                    s0_ = this.insert(new InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HashEntriesIterator0Data(s0_original));
                                    // A library is created for this particular receiver and
                                    // adopted by the entry, which becomes its parent.
                                    InteropLibrary interop__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                    Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop__;
                                    node__ = (s0_);
                                    // If the head changed in the meantime, the whole lookup
                                    // restarts from the fresh head and this new entry is not
                                    // published.
                                    if (!HASH_ENTRIES_ITERATOR0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // The flag is set only after the entry is published, so
                                    // execute never sees bit 0 with an empty chain.
                                    state_0 = state_0 | 0b1 /* add-active hashEntriesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        // Null here means the chain is full and no entry accepts the value, so
                        // control falls through to the uncached path.
                        if (s0_ != null) {
                            return InteropNodes.HashEntriesIteratorNode.hashEntriesIterator(argumentNodes0Value, s0_.interop_, INLINED_HASH_ENTRIES_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                Node node__1 = null;
                InteropLibrary interop__ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = this;
                        {
                            // The chain is dropped before the flag is set; after this every value
                            // goes to the uncached library and no further entries are built.
                            this.hashEntriesIterator0_cache = null;
                            // Clears bit 0 and sets bit 1 while keeping the translator bits; for
                            // example, 0b0101 becomes 0b0110.
                            state_0 = state_0 & 0xfffffffe /* remove-active hashEntriesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                            state_0 = state_0 | 0b10 /* add-active hashEntriesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                            state_0_ = state_0;
                            return InteropNodes.HashEntriesIteratorNode.hashEntriesIterator(argumentNodes0Value, interop__, INLINED_HASH_ENTRIES_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One chain element, holding a receiver-specific library, a link to the next older
             * element and the state of the inlined translator used with it. DenyReplace keeps the
             * node from being replaced in the tree.
             */
            @GeneratedBy(InteropNodes.HashEntriesIteratorNode.class)
            @DenyReplace
            private static final class HashEntriesIterator0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child
                InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HashEntriesIterator0Data next_;
                /**
                 * Bits 0 to 7 belong to the cached-path inlined translator whenever this entry is
                 * passed as its node.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int hashEntriesIterator0_state_0_;
                @Node.Child
                InteropLibrary interop_;

                HashEntriesIterator0Data(InteropNodesFactory.HashEntriesIteratorNodeFactory.HashEntriesIteratorNodeGen.HashEntriesIterator0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lookup in this class's scope, which is needed to create the state updater for
                 * its private field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    /**
     * Describes and constructs HashEntryExistingNode instances, which evaluate two child values
     * per call.
     */
    @GeneratedBy(InteropNodes.HashEntryExistingNode.class)
    public static final class HashEntryExistingNodeFactory implements NodeFactory<InteropNodes.HashEntryExistingNode> {

        private static final HashEntryExistingNodeFactory HASH_ENTRY_EXISTING_NODE_FACTORY_INSTANCE = new HashEntryExistingNodeFactory();

        private HashEntryExistingNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HashEntryExistingNode> getNodeClass() {
            return InteropNodes.HashEntryExistingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the first value is the receiver the library is chosen for, and the
            // second is only passed along.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.HashEntryExistingNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.HashEntryExistingNode> getInstance() {
            return HASH_ENTRY_EXISTING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HashEntryExistingNode create(RubyNode[] argumentNodes) {
            return new InteropNodesFactory.HashEntryExistingNodeFactory.HashEntryExistingNodeGen(argumentNodes);
        }

        /**
         * Uses the same cached-chain and uncached scheme as the iterator node, but with no inlined
         * translator, so state_0_ holds only the two flag bits.
         */
        @GeneratedBy(InteropNodes.HashEntryExistingNode.class)
        public static final class HashEntryExistingNodeGen extends InteropNodes.HashEntryExistingNode {

            static final InlineSupport.ReferenceField<InteropNodesFactory.HashEntryExistingNodeFactory.HashEntryExistingNodeGen.HashEntryExisting0Data> HASH_ENTRY_EXISTING0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashEntryExisting0_cache", InteropNodesFactory.HashEntryExistingNodeFactory.HashEntryExistingNodeGen.HashEntryExisting0Data.class);

            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks the cached chain as active and bit 1 the uncached path; no other bits
             * are used, so any nonzero value means some path is active.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private InteropNodesFactory.HashEntryExistingNodeFactory.HashEntryExistingNodeGen.HashEntryExisting0Data hashEntryExisting0_cache;

            /**
             * Children come from array positions 0 and 1; a missing position leaves that child
             * null.
             */
            private HashEntryExistingNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? ((argumentNodes[0])) : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? ((argumentNodes[1])) : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children are evaluated in order before any state check, so their side
                // effects happen on every path.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0 /* is-active hashEntryExisting(Object, Object, InteropLibrary) */) {
                    if ((state_0 & 0b1) != 0 /* is-active hashEntryExisting(Object, Object, InteropLibrary) */) {
                        for (InteropNodesFactory.HashEntryExistingNodeFactory.HashEntryExistingNodeGen.HashEntryExisting0Data s0_ = this.hashEntryExisting0_cache; s0_ != null; s0_ = s0_.next_) {
                            // Only the first value chooses the library; the second value plays no
                            // part in the match.
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return hashEntryExisting(argumentNodes0Value_, argumentNodes1Value_, s0_.interop_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active hashEntryExisting(Object, Object, InteropLibrary) */) {
                        return hashEntryExisting1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Same role as hashEntriesIterator1Boundary: the uncached lookup stays out of compiled
             * code, with this node as the encapsulating node.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hashEntryExisting1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hashEntryExisting(argumentNodes0Value_, argumentNodes1Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns the boolean result of hashEntryExisting, which execute then boxes as an
             * Object; otherwise the steps mirror the iterator node's executeAndSpecialize.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not hashEntryExisting(Object, Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        InteropNodesFactory.HashEntryExistingNodeFactory.HashEntryExistingNodeGen.HashEntryExisting0Data s0_ = HASH_ENTRY_EXISTING0_CACHE_UPDATER.getVolatile(this);
                        {
                            InteropNodesFactory.HashEntryExistingNodeFactory.HashEntryExistingNodeGen.HashEntryExisting0Data s0_original = s0_;
                            // Stops at the first entry that accepts the receiver and counts the
                            // rejected ones for the limit check.
                            while (s0_ != null && !((s0_.interop_.accepts(argumentNodes0Value)))) {
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                if (count0_ < (getInteropCacheLimit())) {
                                    s0_ = this.insert(new InteropNodesFactory.HashEntryExistingNodeFactory.HashEntryExistingNodeGen.HashEntryExisting0Data(s0_original));
                                    InteropLibrary interop__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                    Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop__;
                                    // If another thread changed the head, the lookup is retried
                                    // with a fresh read and this entry is discarded.
                                    if (!HASH_ENTRY_EXISTING0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1 /* add-active hashEntryExisting(Object, Object, InteropLibrary) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        if (s0_ != null) {
                            return hashEntryExisting(argumentNodes0Value, argumentNodes1Value, s0_.interop_);
                        }
                        break;
                    }
                }
                InteropLibrary interop__ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        {
                            // Dropping the chain and setting bit 1 sends every later value to the
                            // uncached boundary method; the state goes from 0b01 to 0b10.
                            this.hashEntryExisting0_cache = null;
                            state_0 = state_0 & 0xfffffffe /* remove-active hashEntryExisting(Object, Object, InteropLibrary) */;
                            state_0 = state_0 | 0b10 /* add-active hashEntryExisting(Object, Object, InteropLibrary) */;
                            state_0_ = state_0;
                            return hashEntryExisting(argumentNodes0Value, argumentNodes1Value, interop__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Chain element holding one receiver-specific library and the link to the next older
             * element.
             */
            @GeneratedBy(InteropNodes.HashEntryExistingNode.class)
            @DenyReplace
            private static final class HashEntryExisting0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child
                InteropNodesFactory.HashEntryExistingNodeFactory.HashEntryExistingNodeGen.HashEntryExisting0Data next_;
                @Node.Child
                InteropLibrary interop_;

                HashEntryExisting0Data(InteropNodesFactory.HashEntryExistingNodeFactory.HashEntryExistingNodeGen.HashEntryExisting0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }
}

/*
 * Builds and runs three node types that each evaluate two child nodes and pass both values, plus
 * an InteropLibrary chosen for the first value, to the matching hashEntry method of the
 * superclass. Each factory hands out one shared instance that checks create arguments and builds
 * the node from a RubyNode array. Each node keeps an int state in which bit 0b1 means a linked
 * chain of cached libraries is in use and bit 0b10 means the uncached library path is in use. Any
 * value that no active case accepts leaves compiled code and goes to executeAndSpecialize, which
 * grows the chain up to getInteropCacheLimit() entries and then switches to the uncached path for
 * good, dropping the chain.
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
     * One library factory is shared by all three node classes; create() builds a library node
     * specialized for one value, while getUncached() returns a library usable for any value
     * without caching.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Factory for the insertable check; the two factories after it repeat the same structure for
     * the modifiable and readable checks.
     */
    @GeneratedBy(InteropNodes.HashEntryInsertableNode.class)
    public static final class HashEntryInsertableNodeFactory implements NodeFactory<InteropNodes.HashEntryInsertableNode> {

        private HashEntryInsertableNodeFactory() {}

        @Override
        public InteropNodes.HashEntryInsertableNode createNode(Object... arguments) {
            // The only accepted call shape is exactly one argument that is null or a RubyNode[];
            // any other count or type, such as two arguments or a List, throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<InteropNodes.HashEntryInsertableNode> getNodeClass() {
            return InteropNodes.HashEntryInsertableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The two entries are the two child nodes whose values execute evaluates, in order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape exists, taking the whole RubyNode array.
            return List.of(
                    List.of(RubyNode[].class));
        }

        @NeverDefault
        public static InteropNodes.HashEntryInsertableNode create(RubyNode[] argumentNodes) {
            return new HashEntryInsertableNodeGen(argumentNodes);
        }

        /**
         * A single shared instance; the private constructor keeps getInstance() as the only way to
         * obtain a factory.
         */
        private static final HashEntryInsertableNodeFactory HASH_ENTRY_INSERTABLE_NODE_FACTORY_INSTANCE = new HashEntryInsertableNodeFactory();

        public static NodeFactory<InteropNodes.HashEntryInsertableNode> getInstance() {
            return HASH_ENTRY_INSERTABLE_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.HashEntryInsertableNode.class)
        public static final class HashEntryInsertableNodeGen extends InteropNodes.HashEntryInsertableNode {

            /**
             * The updater is bound to the field by its name string, so renaming
             * hashEntryInsertable0_cache without changing this string breaks it; it gives the
             * volatile read and the compare-and-set that executeAndSpecialize uses on the chain
             * head.
             */
            static final InlineSupport.ReferenceField<HashEntryInsertable0Data> HASH_ENTRY_INSERTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashEntryInsertable0_cache", HashEntryInsertable0Data.class);
            /**
             * The first child's value is the one each InteropLibrary in the chain is matched
             * against through accepts.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0b1 enables the cached chain and bit 0b10 the uncached path; zero means no call
             * has specialized yet. Being compilation-final, compiled code treats it as a constant,
             * so it is changed only after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the cache chain; the newest entry sits first and links to older ones through
             * next_.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HashEntryInsertable0Data hashEntryInsertable0_cache;

            /**
             * Only elements 0 and 1 are taken and any further elements are ignored.
             */
            private HashEntryInsertableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once before the children run, so the whole dispatch works on
                // one snapshot.
                int state_0 = state_0_;
                // Both children run before any dispatch check, so executeAndSpecialize receives
                // their values and does not run them a second time.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                if ((state_0 != 0)) {
                    if ((state_0 & 0b1) != 0 /* is-active hashEntryInsertable(Object, Object, InteropLibrary) */) {
                        HashEntryInsertable0Data s0_ = hashEntryInsertable0_cache;
                        // Each entry's library is asked whether it accepts the first value; the
                        // first entry that does handles the call. With @ExplodeLoop this walk is
                        // unrolled in compiled code, which relies on the chain staying fixed while
                        // the code is valid.
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return hashEntryInsertable(argumentNodes0Value_, argumentNodes1Value_, s0_.interop_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached when the chain is inactive or no entry accepted the value.
                    if ((state_0 & 0b10) != 0 /* is-active hashEntryInsertable(Object, Object, InteropLibrary) */) {
                        return hashEntryInsertable1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // No active case handled the values, so compiled code built on the current state
                // is discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hashEntryInsertable1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                // While this node is set as the encapsulating node, the uncached library can
                // attribute its work to this call site; finally restores the previous node even if
                // the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // An uncached library is looked up afresh for each value, so no per-value node
                    // is kept.
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hashEntryInsertable(argumentNodes0Value_, argumentNodes1Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Chooses or extends a case for the given values, updates state_0_, and returns the
             * boolean result of the hashEntryInsertable call made with the chosen library.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Once the uncached path is active, the chain is never consulted or grown again.
                if ((state_0 & 0b10) == 0 /* is-not-active hashEntryInsertable(Object, Object, InteropLibrary) */) {
                    // The loop repeats only when the compare-and-set below loses to a concurrent
                    // change of the chain head.
                    while (true) {
                        int count0_ = 0;
                        // A volatile read so a chain published by another thread is seen in full.
                        HashEntryInsertable0Data s0_ = HASH_ENTRY_INSERTABLE0_CACHE_UPDATER.getVolatile(this);
                        HashEntryInsertable0Data s0_original = s0_;
                        // count0_ ends as the number of entries passed over; when no entry
                        // accepts, that equals the chain length.
                        while (s0_ != null && !s0_.interop_.accepts(argumentNodes0Value)) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null){
                            // With a limit of 3, an empty chain gives count0_ = 0 and a new entry
                            // is added; a chain of three entries that all reject gives count0_ =
                            // 3, which is not below 3, so s0_ stays null and control falls through
                            // to the uncached path.
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry is prepended, linking to the head just read, and
                                // insert adopts it as a child of this node.
                                s0_ = insert(new HashEntryInsertable0Data(s0_original));
                                // The library node is created for this exact value and adopted as
                                // a child of the entry.
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                s0_.interop_ = Objects.requireNonNull(interop__, """
                                        A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
                                // If the head changed since it was read, the entry is dropped and
                                // the search restarts from the new head, so no concurrent addition
                                // is lost.
                                if (!HASH_ENTRY_INSERTABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Set only after the entry is published, so execute never sees bit
                                // 0b1 before the chain holds the entry.
                                state_0 = state_0 | 0b1 /* add-active hashEntryInsertable(Object, Object, InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        // s0_ is here either an existing entry that accepts the value or the entry
                        // just added.
                        if (s0_ != null) {
                            return hashEntryInsertable(argumentNodes0Value, argumentNodes1Value, s0_.interop_);
                        }
                        // Reached only when the limit is hit, leaving the chain search for the
                        // uncached path below.
                        break;
                    }
                }
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Dropping the chain frees its library nodes; execute no longer reads it
                    // because bit 0b1 is cleared next.
                    this.hashEntryInsertable0_cache = null;
                    // The mask clears bit 0b1 and keeps all other bits; for example a state of
                    // 0b01 becomes 0b10.
                    state_0 = (state_0 & 0xfffffffe) | 0b10 /* active hashEntryInsertable(Object, Object, InteropLibrary) */;
                    state_0_ = state_0;
                    return hashEntryInsertable(argumentNodes0Value, argumentNodes1Value, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.HashEntryInsertableNode.class)
            @DenyReplace
            private static final class HashEntryInsertable0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the tail.
                 */
                @Node.Child HashEntryInsertable0Data next_;
                /**
                 * Set right after construction in executeAndSpecialize and before the entry is
                 * published.
                 */
                @Node.Child InteropLibrary interop_;

                HashEntryInsertable0Data(HashEntryInsertable0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    /**
     * Same construction and dispatch as the insertable factory, calling hashEntryModifiable
     * instead.
     */
    @GeneratedBy(InteropNodes.HashEntryModifiableNode.class)
    public static final class HashEntryModifiableNodeFactory implements NodeFactory<InteropNodes.HashEntryModifiableNode> {

        private HashEntryModifiableNodeFactory() {}

        @Override
        public InteropNodes.HashEntryModifiableNode createNode(Object... arguments) {
            // Same rule as before: exactly one argument, null or RubyNode[], otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<InteropNodes.HashEntryModifiableNode> getNodeClass() {
            return InteropNodes.HashEntryModifiableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @NeverDefault
        public static InteropNodes.HashEntryModifiableNode create(RubyNode[] argumentNodes) {
            return new HashEntryModifiableNodeGen(argumentNodes);
        }

        private static final HashEntryModifiableNodeFactory HASH_ENTRY_MODIFIABLE_NODE_FACTORY_INSTANCE = new HashEntryModifiableNodeFactory();

        public static NodeFactory<InteropNodes.HashEntryModifiableNode> getInstance() {
            return HASH_ENTRY_MODIFIABLE_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.HashEntryModifiableNode.class)
        public static final class HashEntryModifiableNodeGen extends InteropNodes.HashEntryModifiableNode {

            /**
             * Bound by name to hashEntryModifiable0_cache; the string must follow any rename of
             * that field.
             */
            static final InlineSupport.ReferenceField<HashEntryModifiable0Data> HASH_ENTRY_MODIFIABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashEntryModifiable0_cache", HashEntryModifiable0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Same bit layout as in the insertable node: 0b1 for the chain, 0b10 for the uncached
             * path.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private HashEntryModifiable0Data hashEntryModifiable0_cache;

            private HashEntryModifiableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Children are evaluated once, up front, and their values reused on every path
                // below.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                if ((state_0 != 0)) {
                    if ((state_0 & 0b1) != 0 /* is-active hashEntryModifiable(Object, Object, InteropLibrary) */) {
                        HashEntryModifiable0Data s0_ = hashEntryModifiable0_cache;
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return hashEntryModifiable(argumentNodes0Value_, argumentNodes1Value_, s0_.interop_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Chain inactive or no entry accepted, so the uncached path handles the call
                    // if it is active.
                    if ((state_0 & 0b10) != 0 /* is-active hashEntryModifiable(Object, Object, InteropLibrary) */) {
                        return hashEntryModifiable1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Falling through means the current state cannot handle the values, so compiled
                // code is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hashEntryModifiable1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                // Marks this node as the current location for the uncached library call, restored
                // in finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hashEntryModifiable(argumentNodes0Value_, argumentNodes1Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same selection as the insertable node: reuse or add a chain entry below the limit,
             * otherwise switch to the uncached path for good.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not-active hashEntryModifiable(Object, Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        HashEntryModifiable0Data s0_ = HASH_ENTRY_MODIFIABLE0_CACHE_UPDATER.getVolatile(this);
                        HashEntryModifiable0Data s0_original = s0_;
                        // Stops at the first entry whose library accepts the value, counting
                        // entries passed.
                        while (s0_ != null && !s0_.interop_.accepts(argumentNodes0Value)) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null){
                            // The chain may grow only while its length is below
                            // getInteropCacheLimit(); at the limit the uncached path takes over.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = insert(new HashEntryModifiable0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                s0_.interop_ = Objects.requireNonNull(interop__, """
                                        A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
                                // A lost compare-and-set restarts the search against the chain
                                // that another thread installed.
                                if (!HASH_ENTRY_MODIFIABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active hashEntryModifiable(Object, Object, InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        // Only a found or newly added entry calls through the cached library.
                        if (s0_ != null) {
                            return hashEntryModifiable(argumentNodes0Value, argumentNodes1Value, s0_.interop_);
                        }
                        break;
                    }
                }
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // The chain is cleared and bit 0b1 removed together, so execute goes straight
                    // to the boundary method afterwards.
                    this.hashEntryModifiable0_cache = null;
                    state_0 = (state_0 & 0xfffffffe) | 0b10 /* active hashEntryModifiable(Object, Object, InteropLibrary) */;
                    state_0_ = state_0;
                    return hashEntryModifiable(argumentNodes0Value, argumentNodes1Value, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.HashEntryModifiableNode.class)
            @DenyReplace
            private static final class HashEntryModifiable0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the entry added before this one.
                 */
                @Node.Child HashEntryModifiable0Data next_;
                @Node.Child InteropLibrary interop_;

                HashEntryModifiable0Data(HashEntryModifiable0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    /**
     * Same construction and dispatch again, calling hashEntryReadable.
     */
    @GeneratedBy(InteropNodes.HashEntryReadableNode.class)
    public static final class HashEntryReadableNodeFactory implements NodeFactory<InteropNodes.HashEntryReadableNode> {

        private HashEntryReadableNodeFactory() {}

        @Override
        public InteropNodes.HashEntryReadableNode createNode(Object... arguments) {
            // A null array is accepted here, in which case the constructor leaves both children
            // null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<InteropNodes.HashEntryReadableNode> getNodeClass() {
            return InteropNodes.HashEntryReadableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @NeverDefault
        public static InteropNodes.HashEntryReadableNode create(RubyNode[] argumentNodes) {
            return new HashEntryReadableNodeGen(argumentNodes);
        }

        private static final HashEntryReadableNodeFactory HASH_ENTRY_READABLE_NODE_FACTORY_INSTANCE = new HashEntryReadableNodeFactory();

        public static NodeFactory<InteropNodes.HashEntryReadableNode> getInstance() {
            return HASH_ENTRY_READABLE_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.HashEntryReadableNode.class)
        public static final class HashEntryReadableNodeGen extends InteropNodes.HashEntryReadableNode {

            /**
             * Bound by name to hashEntryReadable0_cache for volatile reads and compare-and-set on
             * the chain head.
             */
            static final InlineSupport.ReferenceField<HashEntryReadable0Data> HASH_ENTRY_READABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashEntryReadable0_cache", HashEntryReadable0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Newest entry first; it is replaced only through the updater or cleared when the
             * uncached path takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HashEntryReadable0Data hashEntryReadable0_cache;

            private HashEntryReadableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Single snapshot of the state for this call.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                if ((state_0 != 0)) {
                    if ((state_0 & 0b1) != 0 /* is-active hashEntryReadable(Object, Object, InteropLibrary) */) {
                        HashEntryReadable0Data s0_ = hashEntryReadable0_cache;
                        // Unrolled walk over the cached libraries, taking the first that accepts
                        // the first value.
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return hashEntryReadable(argumentNodes0Value_, argumentNodes1Value_, s0_.interop_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active hashEntryReadable(Object, Object, InteropLibrary) */) {
                        // Uncached libraries are looked up behind a boundary, so that lookup is
                        // not compiled into this node's code.
                        return hashEntryReadable1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Invalidate before specializing, since the state and chain are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hashEntryReadable1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hashEntryReadable(argumentNodes0Value_, argumentNodes1Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same steps as the two nodes above, ending in hashEntryReadable with the chosen
             * library.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not-active hashEntryReadable(Object, Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the current chain head.
                        HashEntryReadable0Data s0_ = HASH_ENTRY_READABLE0_CACHE_UPDATER.getVolatile(this);
                        HashEntryReadable0Data s0_original = s0_;
                        while (s0_ != null && !s0_.interop_.accepts(argumentNodes0Value)) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null){
                            // For example, with a limit of 2 and one rejecting entry, count0_ = 1
                            // and a second entry is added; with two rejecting entries the uncached
                            // path is taken.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = insert(new HashEntryReadable0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                s0_.interop_ = Objects.requireNonNull(interop__, """
                                        A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
                                // Retry from the top if another thread changed the head first.
                                if (!HASH_ENTRY_READABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active hashEntryReadable(Object, Object, InteropLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return hashEntryReadable(argumentNodes0Value, argumentNodes1Value, s0_.interop_);
                        }
                        break;
                    }
                }
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // From here on, calls for any value use an uncached library and the chain is
                    // gone.
                    this.hashEntryReadable0_cache = null;
                    // Clears bit 0b1 and sets bit 0b10, so executeAndSpecialize skips the chain on
                    // later calls.
                    state_0 = (state_0 & 0xfffffffe) | 0b10 /* active hashEntryReadable(Object, Object, InteropLibrary) */;
                    state_0_ = state_0;
                    return hashEntryReadable(argumentNodes0Value, argumentNodes1Value, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Cached entry for the readable check, one library per entry, linked newest first.
             */
            @GeneratedBy(InteropNodes.HashEntryReadableNode.class)
            @DenyReplace
            private static final class HashEntryReadable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HashEntryReadable0Data next_;
                /**
                 * The library used for values it accepts; it is never null once the entry is
                 * published.
                 */
                @Node.Child InteropLibrary interop_;

                HashEntryReadable0Data(HashEntryReadable0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

}

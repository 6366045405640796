/*
 * Builds the Truffle nodes that run the `hashEntryRemovable` and `hashEntryWritable` operations of
 * InteropNodes, one factory per node class, with matching logic in each. Each node evaluates two
 * child RubyNodes and passes both values, plus an InteropLibrary chosen for the first value, to
 * the operation in its superclass. The library starts out as a short linked list of cached
 * instances, each accepting certain receivers. Once a new receiver arrives with the list already
 * at the limit from getInteropCacheLimit, the node drops the list for good and uses the uncached
 * library. Two bits in `state_0_` record which of these modes are live: `execute` reads them and
 * `executeAndSpecialize` changes them.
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

    @GeneratedBy(InteropNodes.HashEntryRemovableNode.class)
    public static final class HashEntryRemovableNodeFactory implements NodeFactory<InteropNodes.HashEntryRemovableNode> {

        /**
         * Single shared factory; the constructor is private, so getInstance is the only way to
         * reach it.
         */
        private static final HashEntryRemovableNodeFactory HASH_ENTRY_REMOVABLE_NODE_FACTORY_INSTANCE = new HashEntryRemovableNodeFactory();

        private HashEntryRemovableNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HashEntryRemovableNode> getNodeClass() {
            return InteropNodes.HashEntryRemovableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Both entries are RubyNode because the node holds exactly two RubyNode children,
            // matching the two values `execute` computes.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public InteropNodes.HashEntryRemovableNode createNode(Object... arguments) {
            // Only one argument is accepted, and it must be a RubyNode array or null; null is
            // passed on, and the node constructor then leaves both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the only constructor shape, a single RubyNode[], which is the same check
            // createNode makes.
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<InteropNodes.HashEntryRemovableNode> getInstance() {
            return HASH_ENTRY_REMOVABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HashEntryRemovableNode create(RubyNode[] argumentNodes) {
            // Always returns a fresh node, which is why create is marked NeverDefault.
            return new HashEntryRemovableNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HashEntryRemovableNode.class)
        public static final class HashEntryRemovableNodeGen extends InteropNodes.HashEntryRemovableNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0b1 means the cached-library list is in use, and bit 0b10 means the uncached
             * library is in use. The field is CompilationFinal, so compiled code treats it as
             * constant and every change must go through deoptimization first.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Gives atomic and volatile access to the list-head field by its name; the string must
             * match the field declared below, or creating the field will fail.
             */
            static final InlineSupport.ReferenceField<HashEntryRemovable0Data> HASH_ENTRY_REMOVABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashEntryRemovable0_cache", HashEntryRemovable0Data.class);
            /**
             * Head of a singly linked list of cache entries; new entries are pushed at the head,
             * so the newest receiver is checked first.
             */
            @Child @InlineSupport.UnsafeAccessedField private HashEntryRemovable0Data hashEntryRemovable0_cache;

            private HashEntryRemovableNodeGen(RubyNode[] argumentNodes) {
                // The children are the first two array elements; any element past index 1 is
                // ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before any state check, so their side effects happen once per
                // call whatever path is taken.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                if ((state_0 != 0)) {
                    if ((state_0 & 0b1) != 0) {
                        // ExplodeLoop unrolls this walk when compiled; this only works because the
                        // list can never grow past the cache limit.
                        for (HashEntryRemovable0Data s0_ = hashEntryRemovable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return hashEntryRemovable(argumentNodes0Value_, argumentNodes1Value_, s0_.interop_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        // Only reached when no cached entry accepted the value, or when the list
                        // was dropped; the uncached call sits behind a TruffleBoundary.
                        return hashEntryRemovable1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Invalidates compiled code before specializing, since `executeAndSpecialize` may
                // change the CompilationFinal state and the cache list.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hashEntryRemovable1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                // Makes this node the current encapsulating node while the uncached library runs,
                // and restores the previous one in finally, even if the operation throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    return hashEntryRemovable(argumentNodes0Value_, argumentNodes1Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns the operation's boolean result, which `execute` boxes. Example with a limit
             * of 2: receiver A gets entry one (count 0), receiver B walks past A and gets entry
             * two (count 1), and receiver C walks past both (count 2, not below 2), leaves the
             * loop and switches the node to uncached.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Once the uncached bit is set, the list is never rebuilt and every new value goes
                // straight to the uncached path.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Reads the head with volatile semantics so a list pushed by another
                        // thread is seen before deciding to add an entry.
                        HashEntryRemovable0Data s0_ = HASH_ENTRY_REMOVABLE0_CACHE_UPDATER.getVolatile(this);
                        HashEntryRemovable0Data s0_original = s0_;
                        // Counts the entries passed, so `count0_` ends equal to the list length
                        // when no entry accepts the value.
                        while (s0_ != null && (!s0_.interop_.accepts(argumentNodes0Value))) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry points at the head read above; it becomes visible
                                // only if the compareAndSet below succeeds.
                                s0_ = this.insert(new HashEntryRemovable0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                // A null library from create would make later accepts calls fail,
                                // so it is rejected here.
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                // If another thread changed the head since it was read, the built
                                // entry is dropped and the scan restarts from the new head.
                                if (!HASH_ENTRY_REMOVABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add */;
                                state_0_ = state_0;
                            }
                        }
                        // Covers both a matching existing entry and one just pushed; null here
                        // means the limit was reached.
                        if (s0_ != null) {
                            return hashEntryRemovable(argumentNodes0Value, argumentNodes1Value, s0_.interop_);
                        }
                        break;
                    }
                }
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                    // Dropping the list and clearing bit 0b1 together keeps `execute` from walking
                    // entries that are no longer used.
                    this.hashEntryRemovable0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove */;
                    state_0 = state_0 | 0b10 /* add */;
                    state_0_ = state_0;
                    return hashEntryRemovable(argumentNodes0Value, argumentNodes1Value, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.HashEntryRemovableNode.class)
            @DenyReplace
            private static final class HashEntryRemovable0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the next older entry; null ends the list.
                 */
                @Child HashEntryRemovable0Data next_;
                /**
                 * Library made for the receiver that created this entry; `accepts` tells whether
                 * it can serve a later value.
                 */
                @Child InteropLibrary interop_;

                HashEntryRemovable0Data(HashEntryRemovable0Data next_) {
                    this.next_ = next_;
                }

            }
        }

    }

    /**
     * Same factory and node shape as the removable case, but the node calls `hashEntryWritable`
     * instead.
     */
    @GeneratedBy(InteropNodes.HashEntryWritableNode.class)
    public static final class HashEntryWritableNodeFactory implements NodeFactory<InteropNodes.HashEntryWritableNode> {

        private static final HashEntryWritableNodeFactory HASH_ENTRY_WRITABLE_NODE_FACTORY_INSTANCE = new HashEntryWritableNodeFactory();

        private HashEntryWritableNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HashEntryWritableNode> getNodeClass() {
            return InteropNodes.HashEntryWritableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public InteropNodes.HashEntryWritableNode createNode(Object... arguments) {
            // Same check as the other factory: a single RubyNode[] or null, otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<InteropNodes.HashEntryWritableNode> getInstance() {
            return HASH_ENTRY_WRITABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HashEntryWritableNode create(RubyNode[] argumentNodes) {
            // Each call builds a new node with its own children and its own empty cache.
            return new HashEntryWritableNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HashEntryWritableNode.class)
        public static final class HashEntryWritableNodeGen extends InteropNodes.HashEntryWritableNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Same bit layout: 0b1 for the cached list, 0b10 for uncached. The two can be set
             * together only briefly, before the switch to uncached clears 0b1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * The field name string must match the list-head field below for atomic updates to
             * reach it.
             */
            static final InlineSupport.ReferenceField<HashEntryWritable0Data> HASH_ENTRY_WRITABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashEntryWritable0_cache", HashEntryWritable0Data.class);
            @Child @InlineSupport.UnsafeAccessedField private HashEntryWritable0Data hashEntryWritable0_cache;

            private HashEntryWritableNodeGen(RubyNode[] argumentNodes) {
                // Children are taken in order from the array; a missing element leaves that child
                // null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                if ((state_0 != 0)) {
                    if ((state_0 & 0b1) != 0) {
                        // Returns on the first entry whose library accepts the first value; order
                        // is newest first.
                        for (HashEntryWritable0Data s0_ = hashEntryWritable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return hashEntryWritable(argumentNodes0Value_, argumentNodes1Value_, s0_.interop_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        // The second value is passed through unchanged; only the first value picks
                        // the library.
                        return hashEntryWritable1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reached when state is zero on the first call, or when no live mode handled the
                // value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hashEntryWritable1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                // The previous encapsulating node is saved so nested interop calls report the
                // right location and it is put back afterwards.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    return hashEntryWritable(argumentNodes0Value_, argumentNodes1Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Tries the bounded cache first, then falls back to the uncached library for this call
             * and every later one.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        HashEntryWritable0Data s0_ = HASH_ENTRY_WRITABLE0_CACHE_UPDATER.getVolatile(this);
                        HashEntryWritable0Data s0_original = s0_;
                        // Stops at the first accepting entry; if none accepts, `s0_` ends null.
                        while (s0_ != null && (!s0_.interop_.accepts(argumentNodes0Value))) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // An entry is added only while the list is shorter than the limit,
                            // which keeps the unrolled loop in `execute` bounded.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = this.insert(new HashEntryWritable0Data(s0_original));
                                // Inserting the library under the entry adopts it into the node
                                // tree before it is published.
                                InteropLibrary interop__ = s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                // A failed compareAndSet means the head moved, so the loop rereads
                                // it and searches again.
                                if (!HASH_ENTRY_WRITABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add */;
                                // Written only after a successful push, so bit 0b1 is never set
                                // while the list is empty.
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return hashEntryWritable(argumentNodes0Value, argumentNodes1Value, s0_.interop_);
                        }
                        break;
                    }
                }
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The uncached library is looked up again for each value and never stored in
                    // the node.
                    interop__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                    // Letting go of the list releases its cached libraries; the cache path is not
                    // used again after this.
                    this.hashEntryWritable0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove */;
                    state_0 = state_0 | 0b10 /* add */;
                    state_0_ = state_0;
                    return hashEntryWritable(argumentNodes0Value, argumentNodes1Value, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.HashEntryWritableNode.class)
            @DenyReplace
            private static final class HashEntryWritable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child HashEntryWritable0Data next_;
                @Child InteropLibrary interop_;

                HashEntryWritable0Data(HashEntryWritable0Data next_) {
                    // Entries never change their link after construction; the list grows only by
                    // pushing new heads.
                    this.next_ = next_;
                }

            }
        }

    }

    /**
     * Shared by both node classes: create makes per-receiver cached libraries for the lists, and
     * getUncached serves the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

}

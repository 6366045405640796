/*
 * Builds and runs two nodes that ask the Truffle interop protocol whether an array element of a
 * receiver can be read, or can be modified, at a given index. Each factory hands out a singleton
 * NodeFactory that wraps a RubyNode[] into a node whose two children yield the receiver and the
 * index. At run time each node keeps a bit set in state_0_. The fast path in execute checks those
 * bits, converts the index to a long with the recorded conversion, and calls the InteropNodes
 * check with either a cached InteropLibrary that accepts the receiver or an uncached one. When no
 * active path fits, control drops to the interpreter, where executeAndSpecialize grows a linked
 * cache of per-receiver libraries up to getInteropCacheLimit and then switches for good to the
 * uncached library, discarding the cache.
 */
package org.renvitia.interop;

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
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/**
 * Groups the two factories, which share the single InteropLibrary factory below for creating
 * cached libraries and fetching uncached ones.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * Resolved once when the class loads; create(receiver) gives a library for a cache entry,
     * while getUncached(receiver) gives one that is used without any cache entry.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Describes the readable-check node to code that builds nodes reflectively: its class, its two
     * child kinds and its single creation shape.
     */
    @GeneratedBy(InteropNodes.IsArrayElementReadableNode.class)
    public static final class IsArrayElementReadableNodeFactory implements NodeFactory<InteropNodes.IsArrayElementReadableNode> {

        /**
         * Private, so the singleton returned by getInstance is the only instance.
         */
        private IsArrayElementReadableNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsArrayElementReadableNode> getNodeClass() {
            return InteropNodes.IsArrayElementReadableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The receiver and the index each come from one RubyNode child, in that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one creation shape exists: a single RubyNode[] holding the child nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.IsArrayElementReadableNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]. A null is
            // passed on to create and gives a node with both children null. Any other count or
            // type reaches the exception below.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsArrayElementReadableNode> getInstance() {
            return IS_ARRAY_ELEMENT_READABLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always builds a new node and never returns null.
         */
        @NeverDefault
        public static InteropNodes.IsArrayElementReadableNode create(RubyNode[] argumentNodes) {
            return new IsArrayElementReadableNodeGen(argumentNodes);
        }

        private static final IsArrayElementReadableNodeFactory IS_ARRAY_ELEMENT_READABLE_NODE_FACTORY_INSTANCE = new IsArrayElementReadableNodeFactory();

        /**
         * Adds specialization state to the readable check. It chooses between a chain of cached
         * InteropLibrary instances, each accepting some receivers, and one uncached-library path,
         * and records that choice in state_0_.
         */
        @GeneratedBy(InteropNodes.IsArrayElementReadableNode.class)
        public static final class IsArrayElementReadableNodeGen extends InteropNodes.IsArrayElementReadableNode {

            /**
             * Field handle for isArrayElementReadable0_cache, giving the volatile read and the
             * compare-and-set that executeAndSpecialize uses to prepend entries when threads race.
             */
            static final InlineSupport.ReferenceField<IsArrayElementReadable0Data> IS_ARRAY_ELEMENT_READABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isArrayElementReadable0_cache", IsArrayElementReadable0Data.class);
            /**
             * Yields the receiver; execute(VirtualFrame) evaluates it before the index child.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks the cached-library path as active, bit 1 marks the uncached path, and
             * bits 2-3 hold the nonzero code that specializeImplicitLong returned for the index.
             * Because the field is CompilationFinal, compiled code treats it as a constant, so
             * every change must first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a linked list of cache entries, newest first; it is set to null once the
             * uncached path takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private IsArrayElementReadable0Data isArrayElementReadable0_cache;

            private IsArrayElementReadableNodeGen(RubyNode[] argumentNodes) {
                // Takes element 0 as the receiver and element 1 as the index. A null array, or one
                // shorter than needed, leaves the matching child null; extra elements are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public boolean execute(Object receiver, long index) {
                int state = this.state_0_;
                // The fast path needs at least one path active and an index that the code stored
                // in bits 2-3 can convert. For example, state 0b0101 yields code 1 and the cached
                // path. Any other case falls through to respecialization.
                if ((state & 0b11) != 0 && RubyTypesGen.isImplicitLong((state & 0b1100) >>> 2, index)) {
                    long indexImplicitLong0 = RubyTypesGen.asImplicitLong((state & 0b1100) >>> 2, index);
                    if ((state & 0b1) != 0) {
                        // Walks the entries newest first and uses the first library that accepts
                        // the receiver. @ExplodeLoop unrolls this walk when compiled, which relies
                        // on the list changing only after invalidation.
                        for (IsArrayElementReadable0Data s0_ = isArrayElementReadable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(receiver)) {
                                return isArrayElementReadable(receiver, indexImplicitLong0, s0_.receivers_);
                            }
                        }
                    }
                    // Reached when no cached entry accepted the receiver. If only bit 0 is set,
                    // control falls through to respecialize instead.
                    if ((state & 0b10) != 0) {
                        return isArrayElementReadable1Boundary(state, receiver, indexImplicitLong0);
                    }
                }
                // Leaves compiled code and discards it before state_0_ or the cache can change,
                // since compiled code treats both as constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, index);
            }

            /**
             * Marked as a boundary, so compiled code calls this method instead of inlining the
             * uncached library lookup. The state argument is not read by the body.
             */
            @CompilerDirectives.TruffleBoundary
            private boolean isArrayElementReadable1Boundary(int state, Object receiver, long indexImplicitLong0) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    // Makes this node the current encapsulating node while the uncached library
                    // runs, so the call is attributed to this location; set returns the previous
                    // node so it can be put back.
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary library = INTEROP_LIBRARY_.getUncached(receiver);
                        return isArrayElementReadable(receiver, indexImplicitLong0, library);
                    } finally {
                        // Puts the previous node back even when the check throws, so outer code
                        // keeps its own location.
                        encapsulating_.set(prev_);
                    }
                }
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_0_;
                // The children run before the state check, so they run exactly once per call; the
                // respecialization path receives the values already computed.
                Object receiverValue_ = this.argumentNodes0_.execute(frameValue);
                Object indexValue_ = this.argumentNodes1_.execute(frameValue);
                if ((state & 0b11) != 0 && RubyTypesGen.isImplicitLong((state & 0b1100) >>> 2, indexValue_)) {
                    long indexImplicitLong0 = RubyTypesGen.asImplicitLong((state & 0b1100) >>> 2, indexValue_);
                    if ((state & 0b1) != 0) {
                        for (IsArrayElementReadable0Data s0_ = isArrayElementReadable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(receiverValue_))) {
                                return isArrayElementReadable(receiverValue_, indexImplicitLong0, s0_.receivers_);
                            }
                        }
                    }
                    if ((state & 0b10) != 0) {
                        return isArrayElementReadable1Boundary0(state, receiverValue_, indexImplicitLong0);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, indexValue_);
            }

            /**
             * Same as the boolean boundary method, but returns Object for the frame-based entry
             * point.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isArrayElementReadable1Boundary0(int state, Object receiverValue_, long indexImplicitLong0) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary library = INTEROP_LIBRARY_.getUncached(receiverValue_);
                        return isArrayElementReadable(receiverValue_, indexImplicitLong0, library);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Runs in the interpreter after invalidation. It picks a path for these values,
             * records it in state_0_ and returns the check's result. Both execute methods call it.
             */
            private boolean executeAndSpecialize(Object receiver, Object index) {
                int state = this.state_0_;
                int index_ = 0;
                // A code of zero means the index has no conversion to long, which leads to the
                // exception at the end.
                if ((index_ = RubyTypesGen.specializeImplicitLong(index)) != 0) {
                    long indexImplicitLong0 = RubyTypesGen.asImplicitLong(index_, index);
                    // Once the uncached path is recorded, no cache is searched or grown again.
                    if ((state & 0b10) == 0) {
                        // Find a cached library accepting the receiver, or add one while under the cache limit.
                        while (true) {
                            // Counts the entries walked without a match, so after a failed walk it
                            // equals the length of the list.
                            int count_ = 0;
                            IsArrayElementReadable0Data oldCache_;
                            // Reads the head with volatile semantics and keeps it as oldCache_ for
                            // the compare-and-set.
                            IsArrayElementReadable0Data cache__ = oldCache_ = IS_ARRAY_ELEMENT_READABLE0_CACHE_UPDATER.getVolatile(this);
                            while (cache__ != null && !cache__.receivers_.accepts(receiver)) {
                                cache__ = cache__.next_;
                                count_ = count_ + 1;
                            }
                            if (cache__ == null) {
                                // Example: with a limit of 3 and three entries, none of which
                                // accepts the receiver, count_ is 3 and nothing is added. cache__
                                // stays null and control leaves the loop for the uncached path.
                                if (count_ < getInteropCacheLimit()) {
                                    // The new entry points to the old head, so it is prepended;
                                    // insert adopts it as a child of this node.
                                    cache__ = this.insert(new IsArrayElementReadable0Data(oldCache_));
                                    InteropLibrary library_ = cache__.insert((INTEROP_LIBRARY_.create(receiver)));
                                    // A null from create fails here with a NullPointerException
                                    // carrying this message, instead of being cached.
                                    cache__.receivers_ = (Objects.requireNonNull((library_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                    // If another thread changed the head since it was read, this
                                    // entry is dropped and the walk restarts from the current
                                    // head, where that thread's entry may already accept the
                                    // receiver.
                                    if (!IS_ARRAY_ELEMENT_READABLE0_CACHE_UPDATER.compareAndSet(this, oldCache_, cache__)) {
                                        continue;
                                    }
                                    // Sets bit 0 and ORs the conversion code into bits 2-3,
                                    // keeping any earlier bits. For example, state 0 with code 1
                                    // gives 0b0101.
                                    this.state_0_ = state = state | (index_ << 2) | 0b1;
                                }
                            } else {
                                // An existing entry accepted the receiver, as can happen when a
                                // new index conversion forces respecialization; the bits are
                                // updated the same way.
                                this.state_0_ = state = state | (index_ << 2) | 0b1;
                            }
                            if (cache__ != null) {
                                return isArrayElementReadable(receiver, indexImplicitLong0, cache__.receivers_);
                            }
                            // Reached only when the list is full, and leads on to the uncached
                            // path.
                            break;
                        }
                    }
                    InteropLibrary library = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            library = (INTEROP_LIBRARY_.getUncached(receiver));
                            // Drops every cached entry, and clearing bit 0 stops the fast path
                            // from walking the old list. Example: state 0b0101 becomes 0b0100, and
                            // then with code 1 and bit 1 it becomes 0b0110.
                            this.isArrayElementReadable0_cache = null;
                            state = state & 0xfffffffe;
                            this.state_0_ = state = state | (index_ << 2) | 0b10;
                            return isArrayElementReadable(receiver, indexImplicitLong0, library);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached only when the index has no conversion to long; the exception reports
                // both child nodes and the values that were rejected.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, receiver, index);
            }

            /**
             * One cache entry: a library created for a receiver it accepts, plus a link to the
             * next older entry. DenyReplace stops the node from being replaced in the tree.
             */
            @GeneratedBy(InteropNodes.IsArrayElementReadableNode.class)
            @DenyReplace
            private static final class IsArrayElementReadable0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the list.
                 */
                @Node.Child IsArrayElementReadable0Data next_;
                /**
                 * Assigned once, right after construction, before the entry is published by
                 * compare-and-set.
                 */
                @Node.Child InteropLibrary receivers_;

                IsArrayElementReadable0Data(IsArrayElementReadable0Data next) {
                    this.next_ = next;
                }

            }
        }

    }

    /**
     * Mirrors the readable factory member for member, but produces the node that asks whether an
     * array element can be modified.
     */
    @GeneratedBy(InteropNodes.IsArrayElementModifiableNode.class)
    public static final class IsArrayElementModifiableNodeFactory implements NodeFactory<InteropNodes.IsArrayElementModifiableNode> {

        private IsArrayElementModifiableNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsArrayElementModifiableNode> getNodeClass() {
            return InteropNodes.IsArrayElementModifiableNode.class;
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
        public InteropNodes.IsArrayElementModifiableNode createNode(Object... arguments) {
            // Same argument rule as the readable factory: one argument that is null or a
            // RubyNode[], and anything else throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsArrayElementModifiableNode> getInstance() {
            return IS_ARRAY_ELEMENT_MODIFIABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsArrayElementModifiableNode create(RubyNode[] argumentNodes) {
            return new IsArrayElementModifiableNodeGen(argumentNodes);
        }

        private static final IsArrayElementModifiableNodeFactory IS_ARRAY_ELEMENT_MODIFIABLE_NODE_FACTORY_INSTANCE = new IsArrayElementModifiableNodeFactory();

        @GeneratedBy(InteropNodes.IsArrayElementModifiableNode.class)
        public static final class IsArrayElementModifiableNodeGen extends InteropNodes.IsArrayElementModifiableNode {

            /**
             * Handle for isArrayElementModifiable0_cache, used for the racing prepend in
             * executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<IsArrayElementModifiable0Data> IS_ARRAY_ELEMENT_MODIFIABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isArrayElementModifiable0_cache", IsArrayElementModifiable0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Uses the same bit layout as the readable node: bit 0 cached, bit 1 uncached, bits
             * 2-3 the index conversion code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsArrayElementModifiable0Data isArrayElementModifiable0_cache;

            private IsArrayElementModifiableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public boolean execute(Object receiver, long index) {
                int state = this.state_0_;
                // Takes the fast path only if a path is active and the stored conversion accepts
                // this index.
                if ((state & 0b11) != 0 && RubyTypesGen.isImplicitLong((state & 0b1100) >>> 2, index)) {
                    long indexImplicitLong0 = RubyTypesGen.asImplicitLong((state & 0b1100) >>> 2, index);
                    if ((state & 0b1) != 0) {
                        for (IsArrayElementModifiable0Data s0_ = isArrayElementModifiable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(receiver)) {
                                return isArrayElementModifiable(receiver, indexImplicitLong0, s0_.receivers_);
                            }
                        }
                    }
                    if ((state & 0b10) != 0) {
                        return isArrayElementModifiable1Boundary(state, receiver, indexImplicitLong0);
                    }
                }
                // Any miss invalidates compiled code before respecializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, index);
            }

            @CompilerDirectives.TruffleBoundary
            private boolean isArrayElementModifiable1Boundary(int state, Object receiver, long indexImplicitLong0) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary library = INTEROP_LIBRARY_.getUncached(receiver);
                        return isArrayElementModifiable(receiver, indexImplicitLong0, library);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_0_;
                // Receiver first, then index, evaluated once per call.
                Object receiverValue_ = this.argumentNodes0_.execute(frameValue);
                Object indexValue_ = this.argumentNodes1_.execute(frameValue);
                if ((state & 0b11) != 0 && RubyTypesGen.isImplicitLong((state & 0b1100) >>> 2, indexValue_)) {
                    long indexImplicitLong0 = RubyTypesGen.asImplicitLong((state & 0b1100) >>> 2, indexValue_);
                    if ((state & 0b1) != 0) {
                        for (IsArrayElementModifiable0Data s0_ = isArrayElementModifiable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(receiverValue_))) {
                                return isArrayElementModifiable(receiverValue_, indexImplicitLong0, s0_.receivers_);
                            }
                        }
                    }
                    if ((state & 0b10) != 0) {
                        return isArrayElementModifiable1Boundary0(state, receiverValue_, indexImplicitLong0);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, indexValue_);
            }

            /**
             * Returns Object for the frame entry point; otherwise the same as the boolean boundary
             * method.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isArrayElementModifiable1Boundary0(int state, Object receiverValue_, long indexImplicitLong0) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary library = INTEROP_LIBRARY_.getUncached(receiverValue_);
                        return isArrayElementModifiable(receiverValue_, indexImplicitLong0, library);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Chooses the cached or uncached path for the modifiable check, following the same
             * steps as the readable node's method.
             */
            private boolean executeAndSpecialize(Object receiver, Object index) {
                int state = this.state_0_;
                int index_ = 0;
                if ((index_ = RubyTypesGen.specializeImplicitLong(index)) != 0) {
                    long indexImplicitLong0 = RubyTypesGen.asImplicitLong(index_, index);
                    // Skips the cache entirely once bit 1 is set.
                    if ((state & 0b10) == 0) {
                        // Find a cached library accepting the receiver, or add one while under the cache limit.
                        while (true) {
                            int count_ = 0;
                            IsArrayElementModifiable0Data oldCache_;
                            IsArrayElementModifiable0Data cache__ = oldCache_ = IS_ARRAY_ELEMENT_MODIFIABLE0_CACHE_UPDATER.getVolatile(this);
                            while (cache__ != null && !cache__.receivers_.accepts(receiver)) {
                                cache__ = cache__.next_;
                                count_ = count_ + 1;
                            }
                            if (cache__ == null) {
                                // Adds an entry only while the walked length is below
                                // getInteropCacheLimit; at the limit, control moves to the
                                // uncached path.
                                if (count_ < getInteropCacheLimit()) {
                                    cache__ = this.insert(new IsArrayElementModifiable0Data(oldCache_));
                                    InteropLibrary library_ = cache__.insert((INTEROP_LIBRARY_.create(receiver)));
                                    cache__.receivers_ = (Objects.requireNonNull((library_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                    // A lost race discards this entry and rereads the head.
                                    if (!IS_ARRAY_ELEMENT_MODIFIABLE0_CACHE_UPDATER.compareAndSet(this, oldCache_, cache__)) {
                                        continue;
                                    }
                                    this.state_0_ = state = state | (index_ << 2) | 0b1;
                                }
                            } else {
                                this.state_0_ = state = state | (index_ << 2) | 0b1;
                            }
                            if (cache__ != null) {
                                return isArrayElementModifiable(receiver, indexImplicitLong0, cache__.receivers_);
                            }
                            break;
                        }
                    }
                    InteropLibrary library = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            library = (INTEROP_LIBRARY_.getUncached(receiver));
                            // Clearing the cache together with bit 0 makes the switch to the
                            // uncached path permanent.
                            this.isArrayElementModifiable0_cache = null;
                            state = state & 0xfffffffe;
                            this.state_0_ = state = state | (index_ << 2) | 0b10;
                            return isArrayElementModifiable(receiver, indexImplicitLong0, library);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Thrown when specializeImplicitLong returned zero for the index.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, receiver, index);
            }

            /**
             * Cache entry for the modifiable check, linked newest first like the readable node's
             * entries.
             */
            @GeneratedBy(InteropNodes.IsArrayElementModifiableNode.class)
            @DenyReplace
            private static final class IsArrayElementModifiable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsArrayElementModifiable0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsArrayElementModifiable0Data(IsArrayElementModifiable0Data next) {
                    this.next_ = next;
                }

            }
        }

    }
}

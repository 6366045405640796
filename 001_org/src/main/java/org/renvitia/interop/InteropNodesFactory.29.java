/*
 * Builds and runs three nodes that each evaluate one child RubyNode and pass its value, with an
 * InteropLibrary, to the inherited fits method. The three cover big-integer, float and double fit
 * checks. Each factory is a singleton that reports its node class and signatures, and createNode
 * or create builds the node. Each node keeps an int state word: bit 0b1 means a linked list of
 * cached libraries, one per accepted receiver, is active. Bit 0b10 means the node has switched for
 * good to an uncached library. Execution tries the cached list, then the uncached path, and
 * otherwise drops to the interpreter to grow the list or switch modes.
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
     * Shared by all three node classes: create gives a library cached for one receiver, and
     * getUncached gives a library looked up on every call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Stateless singleton that describes the big-integer node for generic construction; the work
     * happens in FitsInBigIntegerNodeGen.
     */
    @GeneratedBy(InteropNodes.FitsInBigIntegerNode.class)
    public static final class FitsInBigIntegerNodeFactory implements NodeFactory<InteropNodes.FitsInBigIntegerNode> {

        private static final FitsInBigIntegerNodeFactory FITS_IN_BIG_INTEGER_NODE_FACTORY_INSTANCE = new FitsInBigIntegerNodeFactory();

        private FitsInBigIntegerNodeFactory() {
        }

        @Override
        public Class<InteropNodes.FitsInBigIntegerNode> getNodeClass() {
            return InteropNodes.FitsInBigIntegerNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child is evaluated per execution, which matches the single
            // argumentNodes0_ field below.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only construction signature is a single RubyNode[] argument, which createNode
            // checks again.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.FitsInBigIntegerNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it may be null. For example, two arguments or
            // a String throw IllegalArgumentException, while a single null reaches create with a
            // null array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.FitsInBigIntegerNode> getInstance() {
            return FITS_IN_BIG_INTEGER_NODE_FACTORY_INSTANCE;
        }

        /**
         * Returns a new node each time; every node starts with state 0 and no cache entries.
         */
        @NeverDefault
        public static InteropNodes.FitsInBigIntegerNode create(RubyNode[] argumentNodes) {
            return new FitsInBigIntegerNodeGen(argumentNodes);
        }

        /**
         * Holds the one child, the state word and the cache head; execute is the entry point and
         * executeAndSpecialize is the only method that writes the state or the list.
         */
        @GeneratedBy(InteropNodes.FitsInBigIntegerNode.class)
        public static final class FitsInBigIntegerNodeGen extends InteropNodes.FitsInBigIntegerNode {

            /**
             * Only the first element of the array passed to create is kept here.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * CompilationFinal lets compiled code fold the state bits as constants, so execute
             * calls transferToInterpreterAndInvalidate before any path that may rewrite them.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            /**
             * Head of a linked list of Fits0Data entries, with new entries added at the front.
             * Specialization reads and swaps it atomically through FITS0_CACHE_UPDATER and clears
             * it when the node goes uncached.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private FitsInBigIntegerNodeGen.Fits0Data fits0_cache;

            private FitsInBigIntegerNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null; elements after index 0 are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frame) {
                // The state is read once, so the branches below all test the same snapshot.
                int stateBits = this.state_0_;
                Object argumentValue_ = this.argumentNodes0_.execute(frame);
                if (stateBits != 0) {
                    // bit 1: cached libraries, bit 2: uncached library
                    if ((stateBits & 0b1) != 0) {
                        // ExplodeLoop unrolls this walk in compiled code; the first entry whose
                        // library accepts the value answers the call.
                        for (FitsInBigIntegerNodeGen.Fits0Data s0_ = this.fits0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentValue_)) {
                                return fits(argumentValue_, s0_.receivers_);
                            }
                        }
                    }
                    // Reached when no cached entry accepted the value or the cached bit is clear;
                    // with bit 0b10 set, every value goes through the uncached library.
                    if ((stateBits & 0b10) != 0) {
                        return fits1Boundary(stateBits, argumentValue_);
                    }
                }
                // State 0 ends here, and so does a value that no cached library accepts before
                // uncached mode. Compiled code is invalidated and specialization runs in the
                // interpreter, where it may add an entry or switch modes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Kept out of compiled code because the library is looked up per value. This node is
             * set as the encapsulating node for the call, and finally restores the previous one
             * even when fits throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object fits1Boundary(int state_0,
                    Object argumentValue_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary library_ = INTEROP_LIBRARY_.getUncached(argumentValue_);
                    return fits(argumentValue_, library_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Either adds a cached library or switches to uncached mode, then computes the answer
             * for the current value. A retry loop copes with concurrent specialization: the list
             * head is read volatile, walked while counting entries, and replaced only by
             * compareAndSet.
             */
            private boolean executeAndSpecialize(Object argumentValue) {
                int stateBits = this.state_0_;
                // Once bit 0b10 is set, the cached list is never consulted or grown again.
                if ((stateBits & 0b10) == 0) {
                    while (true) {
                        int count = 0;
                        FitsInBigIntegerNodeGen.Fits0Data s0_ = FITS0_CACHE_UPDATER.getVolatile(this);
                        FitsInBigIntegerNodeGen.Fits0Data s0_original_ = s0_;
                        // count ends as the number of entries walked before a match, or the full
                        // list length when no entry accepts the value.
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentValue)) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count++;
                        }
                        // Take a limit of 2. The first receiver kind sees count 0 and adds an
                        // entry. A second kind walks one entry, and since 1 < 2 it adds another. A
                        // third kind walks both, and 2 is not below 2, so it falls through to the
                        // uncached path.
                        if (s0_ == null && count < getInteropCacheLimit()) {
                            // The new entry links to the head read above, so it goes on the front;
                            // insert adopts it as a child of this node.
                            s0_ = this.insert(new FitsInBigIntegerNodeGen.Fits0Data(s0_original_));
                            InteropLibrary library_ = s0_.insert(INTEROP_LIBRARY_.create(argumentValue));
                            // Throws NullPointerException with this message if the library factory
                            // produced null, before the entry can be published.
                            Objects.requireNonNull(library_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = library_;
                            // Fails if another thread swapped the head since the volatile read.
                            // The loop then rereads the list and may find that thread's matching
                            // entry instead of adding a duplicate.
                            if (!FITS0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                // another thread changed the cache, retry
                                continue;
                            }
                            // Set only after a successful swap, so the cached bit never claims an
                            // entry that was not published.
                            stateBits |= 0b1;
                            this.state_0_ = stateBits;
                        }
                        // Non-null here means an existing entry accepted the value or a new one
                        // was just published.
                        if (s0_ != null) {
                            return fits(argumentValue, s0_.receivers_);
                        }
                        // Reached only when the limit is hit; leaves the loop for the uncached
                        // path.
                        break;
                    }
                }
                // Fallback once the limit is reached or the node is already uncached; the
                // encapsulating node is handled as in fits1Boundary.
                InteropLibrary library_ = null;
                EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                Node prev__ = encapsulating__.set(this);
                try {
                    library_ = INTEROP_LIBRARY_.getUncached(argumentValue);
                    // Dropping the list and clearing bit 0b1 (0xfffffffe keeps every other bit)
                    // sends execute straight to fits1Boundary from now on. Bit 0b10 stays set for
                    // the rest of the node's life.
                    this.fits0_cache = null;
                    stateBits = stateBits & 0xfffffffe;
                    stateBits |= 0b10;
                    this.state_0_ = stateBits;
                    return fits(argumentValue, library_);
                } finally {
                    encapsulating__.set(prev__);
                }
            }

            /**
             * One cache entry holds the library created for one receiver and a link to the entry
             * added before it. DenyReplace stops the entry from being replaced in the tree.
             */
            @GeneratedBy(InteropNodes.FitsInBigIntegerNode.class)
            @DenyReplace
            private static final class Fits0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child FitsInBigIntegerNodeGen.Fits0Data next_;
                @Node.Child InteropLibrary receivers_;

                Fits0Data(FitsInBigIntegerNodeGen.Fits0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * Atomic accessor to the fits0_cache field, resolved by name through this class's
             * lookup, so the string must match the field name.
             */
            static final InlineSupport.ReferenceField<FitsInBigIntegerNodeGen.Fits0Data> FITS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fits0_cache", FitsInBigIntegerNodeGen.Fits0Data.class);
        }
    }

    /**
     * Same construction protocol and caching scheme as the big-integer factory, differing only in
     * the node class.
     */
    @GeneratedBy(InteropNodes.FitsInFloatNode.class)
    public static final class FitsInFloatNodeFactory implements NodeFactory<InteropNodes.FitsInFloatNode> {

        private static final FitsInFloatNodeFactory FITS_IN_FLOAT_NODE_FACTORY_INSTANCE = new FitsInFloatNodeFactory();

        private FitsInFloatNodeFactory() {
        }

        @Override
        public Class<InteropNodes.FitsInFloatNode> getNodeClass() {
            return InteropNodes.FitsInFloatNode.class;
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
        public InteropNodes.FitsInFloatNode createNode(Object... arguments) {
            // Same single-argument check: one RubyNode[] or null is accepted, and anything else
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.FitsInFloatNode> getInstance() {
            return FITS_IN_FLOAT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.FitsInFloatNode create(RubyNode[] argumentNodes) {
            return new FitsInFloatNodeGen(argumentNodes);
        }

        /**
         * Float variant: one child, a state word and a list of cached libraries, with the same
         * rules on who writes them.
         */
        @GeneratedBy(InteropNodes.FitsInFloatNode.class)
        public static final class FitsInFloatNodeGen extends InteropNodes.FitsInFloatNode {

            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * Same bit layout: 0b1 means the cached list is active and 0b10 means uncached mode;
             * only executeAndSpecialize writes either.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private FitsInFloatNodeGen.Fits0Data fits0_cache;

            private FitsInFloatNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frame) {
                int stateBits = this.state_0_;
                Object argumentValue_ = this.argumentNodes0_.execute(frame);
                // A zero state means nothing has been specialized yet, so the first execution
                // always reaches executeAndSpecialize.
                if (stateBits != 0) {
                    // bit 1: cached libraries, bit 2: uncached library
                    if ((stateBits & 0b1) != 0) {
                        for (FitsInFloatNodeGen.Fits0Data s0_ = this.fits0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentValue_)) {
                                return fits(argumentValue_, s0_.receivers_);
                            }
                        }
                    }
                    if ((stateBits & 0b10) != 0) {
                        return fits1Boundary(stateBits, argumentValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Uncached float check kept out of compiled code, with this node as the encapsulating
             * node for the call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object fits1Boundary(int state_0,
                    Object argumentValue_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary library_ = INTEROP_LIBRARY_.getUncached(argumentValue_);
                    return fits(argumentValue_, library_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object argumentValue) {
                int stateBits = this.state_0_;
                if ((stateBits & 0b10) == 0) {
                    while (true) {
                        int count = 0;
                        FitsInFloatNodeGen.Fits0Data s0_ = FITS0_CACHE_UPDATER.getVolatile(this);
                        FitsInFloatNodeGen.Fits0Data s0_original_ = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentValue)) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count++;
                        }
                        // getInteropCacheLimit bounds the list length; a value of a new receiver
                        // kind beyond it turns the whole node uncached.
                        if (s0_ == null && count < getInteropCacheLimit()) {
                            s0_ = this.insert(new FitsInFloatNodeGen.Fits0Data(s0_original_));
                            InteropLibrary library_ = s0_.insert(INTEROP_LIBRARY_.create(argumentValue));
                            Objects.requireNonNull(library_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = library_;
                            // A lost race leads to a retry from a fresh volatile read, so entries
                            // published by other threads are kept.
                            if (!FITS0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                // another thread changed the cache, retry
                                continue;
                            }
                            stateBits |= 0b1;
                            this.state_0_ = stateBits;
                        }
                        if (s0_ != null) {
                            return fits(argumentValue, s0_.receivers_);
                        }
                        break;
                    }
                }
                InteropLibrary library_ = null;
                EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                Node prev__ = encapsulating__.set(this);
                try {
                    library_ = INTEROP_LIBRARY_.getUncached(argumentValue);
                    this.fits0_cache = null;
                    // Clears the cached bit and sets the uncached bit; the list was dropped on the
                    // line before.
                    stateBits = stateBits & 0xfffffffe;
                    stateBits |= 0b10;
                    this.state_0_ = stateBits;
                    return fits(argumentValue, library_);
                } finally {
                    encapsulating__.set(prev__);
                }
            }

            @GeneratedBy(InteropNodes.FitsInFloatNode.class)
            @DenyReplace
            private static final class Fits0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * next_ points to the older entry and receivers_ holds the library used for values
                 * it accepts.
                 */
                @Node.Child FitsInFloatNodeGen.Fits0Data next_;
                @Node.Child InteropLibrary receivers_;

                Fits0Data(FitsInFloatNodeGen.Fits0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * Atomic handle for fits0_cache, used by the compareAndSet in the specialization loop.
             */
            static final InlineSupport.ReferenceField<FitsInFloatNodeGen.Fits0Data> FITS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fits0_cache", FitsInFloatNodeGen.Fits0Data.class);
        }
    }

    /**
     * Double variant of the same factory protocol, returning FitsInDoubleNodeGen instances.
     */
    @GeneratedBy(InteropNodes.FitsInDoubleNode.class)
    public static final class FitsInDoubleNodeFactory implements NodeFactory<InteropNodes.FitsInDoubleNode> {

        private static final FitsInDoubleNodeFactory FITS_IN_DOUBLE_NODE_FACTORY_INSTANCE = new FitsInDoubleNodeFactory();

        private FitsInDoubleNodeFactory() {
        }

        @Override
        public Class<InteropNodes.FitsInDoubleNode> getNodeClass() {
            return InteropNodes.FitsInDoubleNode.class;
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
        public InteropNodes.FitsInDoubleNode createNode(Object... arguments) {
            // Rejects anything but a single RubyNode[] or null with IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.FitsInDoubleNode> getInstance() {
            return FITS_IN_DOUBLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.FitsInDoubleNode create(RubyNode[] argumentNodes) {
            return new FitsInDoubleNodeGen(argumentNodes);
        }

        /**
         * Double node with the same state bits, cache list and specialization flow as the other
         * two.
         */
        @GeneratedBy(InteropNodes.FitsInDoubleNode.class)
        public static final class FitsInDoubleNodeGen extends InteropNodes.FitsInDoubleNode {

            @Node.Child
            private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private FitsInDoubleNodeGen.Fits0Data fits0_cache;

            private FitsInDoubleNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frame) {
                int stateBits = this.state_0_;
                // The child is evaluated on every call before any state check, so its effects
                // happen on the specialization path too.
                Object argumentValue_ = this.argumentNodes0_.execute(frame);
                if (stateBits != 0) {
                    // bit 1: cached libraries, bit 2: uncached library
                    if ((stateBits & 0b1) != 0) {
                        for (FitsInDoubleNodeGen.Fits0Data s0_ = this.fits0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentValue_)) {
                                return fits(argumentValue_, s0_.receivers_);
                            }
                        }
                    }
                    // With the cached bit clear after the switch, only this branch answers calls.
                    if ((stateBits & 0b10) != 0) {
                        return fits1Boundary(stateBits, argumentValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Per-value library lookup outside compiled code; the previous encapsulating node
             * comes back in finally.
             */
            @CompilerDirectives.TruffleBoundary
            private Object fits1Boundary(int state_0,
                    Object argumentValue_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary library_ = INTEROP_LIBRARY_.getUncached(argumentValue_);
                    return fits(argumentValue_, library_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object argumentValue) {
                int stateBits = this.state_0_;
                if ((stateBits & 0b10) == 0) {
                    while (true) {
                        int count = 0;
                        FitsInDoubleNodeGen.Fits0Data s0_ = FITS0_CACHE_UPDATER.getVolatile(this);
                        FitsInDoubleNodeGen.Fits0Data s0_original_ = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentValue)) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count++;
                        }
                        // A value no entry accepts adds an entry only while the walked count is
                        // below the limit.
                        if (s0_ == null && count < getInteropCacheLimit()) {
                            s0_ = this.insert(new FitsInDoubleNodeGen.Fits0Data(s0_original_));
                            InteropLibrary library_ = s0_.insert(INTEROP_LIBRARY_.create(argumentValue));
                            Objects.requireNonNull(library_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = library_;
                            // compareAndSet publishes the entry only if the head is still the one
                            // first read.
                            if (!FITS0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                // another thread changed the cache, retry
                                continue;
                            }
                            stateBits |= 0b1;
                            this.state_0_ = stateBits;
                        }
                        if (s0_ != null) {
                            return fits(argumentValue, s0_.receivers_);
                        }
                        break;
                    }
                }
                InteropLibrary library_ = null;
                EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                Node prev__ = encapsulating__.set(this);
                try {
                    library_ = INTEROP_LIBRARY_.getUncached(argumentValue);
                    this.fits0_cache = null;
                    // Drops the cached bit, keeps every other bit and sets the uncached bit.
                    stateBits = stateBits & 0xfffffffe;
                    stateBits |= 0b10;
                    this.state_0_ = stateBits;
                    return fits(argumentValue, library_);
                } finally {
                    encapsulating__.set(prev__);
                }
            }

            @GeneratedBy(InteropNodes.FitsInDoubleNode.class)
            @DenyReplace
            private static final class Fits0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Entries form a list in which the newest is first, linked through next_.
                 */
                @Node.Child FitsInDoubleNodeGen.Fits0Data next_;
                @Node.Child InteropLibrary receivers_;

                Fits0Data(FitsInDoubleNodeGen.Fits0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * Resolved once per class for atomic access to the cache head.
             */
            static final InlineSupport.ReferenceField<FitsInDoubleNodeGen.Fits0Data> FITS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fits0_cache", FitsInDoubleNodeGen.Fits0Data.class);
        }
    }

}

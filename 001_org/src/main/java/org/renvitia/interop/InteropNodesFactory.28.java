/*
 * Builds and runs three node types that each evaluate one child RubyNode and pass its value,
 * together with an InteropLibrary, to the inherited fits method, returning its boolean result.
 * Each nested factory is a singleton NodeFactory that checks its bindings and constructs its node
 * subclass. Each node keeps a state bitmask and a linked list of cached libraries. execute first
 * looks for a cached library that accepts the value, then falls back to an uncached library behind
 * a boundary, and otherwise drops to the interpreter so executeAndSpecialize can grow the list or
 * switch for good to the uncached form. The three factories share one resolved LibraryFactory and
 * differ only in the node class they build.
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
     * Resolved once and shared by all three node classes: create yields a library specialized to
     * one kind of receiver that must be adopted as a child, while getUncached yields one usable
     * for any receiver without adoption.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Stateless singleton that describes and builds FitsInShortNodeGen; the signature methods
     * report one RubyNode child built from a single RubyNode[] constructor argument.
     */
    @GeneratedBy(InteropNodes.FitsInShortNode.class)
    public static final class FitsInShortNodeFactory implements NodeFactory<InteropNodes.FitsInShortNode> {

        private FitsInShortNodeFactory() {
        }

        @Override
        public Class<InteropNodes.FitsInShortNode> getNodeClass() {
            return InteropNodes.FitsInShortNode.class;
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
        public InteropNodes.FitsInShortNode createNode(Object... bindings) {
            // Exactly one binding is accepted; a null array passes the check and leaves the node
            // with a null child, while any other count or type raises IllegalArgumentException.
            if (bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[])) {
                return create((RubyNode[]) bindings[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * The instance field is set during class initialization, which completes before this
         * method runs, so the shared factory returned here is never null.
         */
        public static NodeFactory<InteropNodes.FitsInShortNode> getInstance() {
            return FITS_IN_SHORT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.FitsInShortNode create(RubyNode[] arguments) {
            return new FitsInShortNodeGen(arguments);
        }

        private static final FitsInShortNodeFactory FITS_IN_SHORT_NODE_FACTORY_INSTANCE = new FitsInShortNodeFactory();

        @GeneratedBy(InteropNodes.FitsInShortNode.class)
        public static final class FitsInShortNodeGen extends InteropNodes.FitsInShortNode {

            /**
             * Gives atomic volatile reads and compare-and-set on fits0_cache by field name, so the
             * string must stay equal to that field's name.
             */
            static final InlineSupport.ReferenceField<Fits0Data> FITS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fits0_cache", Fits0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 means the cached-library list is in use, bit 0b10 means the uncached library
             * is in use; zero means nothing has run yet. Being compilation-final, compiled code
             * treats it as a constant, so every change happens only after invalidating compiled
             * code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a list of cached libraries, newest first; cleared to null once the node
             * switches to the uncached library.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Fits0Data fits0_cache;

            private FitsInShortNodeGen(RubyNode[] arguments) {
                // Only the first array element is used; a null or empty array leaves the child
                // null.
                this.argumentNodes0_ = ((arguments) != null && (0 < arguments.length) ? (arguments[0]) : null);
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once before evaluating the child so both checks below test the
                // same snapshot.
                int stateValue = state_0_;
                Object argumentValue = argumentNodes0_.execute(frameValue);
                if (stateValue != 0 /* is-active */) {
                    if ((stateValue & 0b1) != 0 /* is-active fits(Object, InteropLibrary) */) {
                        // @ExplodeLoop unrolls this walk in compiled code; the first library whose
                        // accepts returns true for the value handles it.
                        for (Fits0Data cache = fits0_cache; cache != null; cache = cache.next_) {
                            if ((cache.receivers_.accepts(argumentValue))) {
                                return fits(argumentValue, cache.receivers_);
                            }
                        }
                    }
                    // Reached only when no cached entry accepted the value or the list is not in
                    // use; the uncached form takes any value.
                    if ((stateValue & 0b10) != 0 /* is-active fits(Object, InteropLibrary) */) {
                        return fits1Boundary(stateValue, argumentValue);
                    }
                }
                // Reached on the first run, or when the list is active but no entry accepts the
                // value and the uncached form is not yet on; compiled code is discarded so the new
                // state can be recompiled.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue);
            }

            @CompilerDirectives.TruffleBoundary
            private Object fits1Boundary(int stateValue, Object argumentValue) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // The uncached library has no parent node of its own, so this node is published as
                // the current encapsulating node and the previous one is restored in finally even
                // when fits throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers = INTEROP_LIBRARY_.getUncached(argumentValue);
                    return fits(argumentValue, receivers);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter; it returns the same boolean as fits after updating state,
             * so the next execute can take a fast path.
             */
            private boolean executeAndSpecialize(Object argumentValue) {
                int stateValue = state_0_;
                if ((stateValue & 0b10) == 0 /* is-not-active fits(Object, InteropLibrary) */) {
                    // The loop repeats only when the compare-and-set below loses to another thread
                    // that changed the list head, so the walk and count start over on the fresh
                    // list.
                    while (true) {
                        int count1_ = 0;
                        Fits0Data cache = FITS0_CACHE_UPDATER.getVolatile(this);
                        Fits0Data originalCache = cache;
                        // Afterwards cache is the first entry that accepts the value, or null,
                        // with count1_ holding how many entries were passed over.
                        for (; cache != null && !(cache.receivers_.accepts(argumentValue)); cache = cache.next_) {
                            count1_++;
                        }
                        // Example with a limit of 3: two non-accepting entries give count1_ 2, so
                        // a third entry is added; with three such entries count1_ is 3, no entry
                        // is added and the code moves to the uncached form.
                        if (cache == null && count1_ < getInteropCacheLimit()) {
                            // The new entry points at the head just read, so it becomes the new
                            // head, and insert adopts it into this node's tree before its own
                            // child is inserted.
                            cache = insert(new Fits0Data(originalCache));
                            InteropLibrary receivers = cache.insert(INTEROP_LIBRARY_.create(argumentValue));
                            Objects.requireNonNull(receivers,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cache.receivers_ = receivers;
                            // Publishing succeeds only when the head is still originalCache;
                            // otherwise the built entry is dropped and the loop retries.
                            if (!FITS0_CACHE_UPDATER.compareAndSet(this, originalCache, cache)) {
                                continue;
                            }
                            // The cached bit is set only after the entry is reachable from
                            // fits0_cache, so execute never sees the bit with an empty list from
                            // this thread.
                            stateValue = stateValue | 0b1 /* add-active fits(Object, InteropLibrary) */;
                            this.state_0_ = stateValue;
                        }
                        if (cache != null) {
                            return fits(argumentValue, cache.receivers_);
                        }
                        // No entry accepts the value and the limit is reached, so control falls to
                        // the uncached form below.
                        break;
                    }
                }
                InteropLibrary receivers = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers = INTEROP_LIBRARY_.getUncached(argumentValue);
                    // Dropping the list and clearing bit 0b1 makes the uncached form the only
                    // active path; since bit 0b10 then stays set, later calls never rebuild the
                    // list.
                    fits0_cache = null;
                    stateValue = stateValue & 0xfffffffe /* remove-active fits(Object, InteropLibrary) */;
                    stateValue = stateValue | 0b10 /* add-active fits(Object, InteropLibrary) */;
                    this.state_0_ = stateValue;
                    return fits(argumentValue, receivers);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.FitsInShortNode.class)
            @DenyReplace
            private static final class Fits0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Fits0Data next_;
                @Node.Child InteropLibrary receivers_;

                Fits0Data(Fits0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    /**
     * Same structure as the short factory, building FitsInIntNodeGen with one RubyNode child taken
     * from a RubyNode[] argument.
     */
    @GeneratedBy(InteropNodes.FitsInIntNode.class)
    public static final class FitsInIntNodeFactory implements NodeFactory<InteropNodes.FitsInIntNode> {

        private FitsInIntNodeFactory() {
        }

        @Override
        public Class<InteropNodes.FitsInIntNode> getNodeClass() {
            return InteropNodes.FitsInIntNode.class;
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
        public InteropNodes.FitsInIntNode createNode(Object... bindings) {
            // Mirrors the short factory: a single null-or-RubyNode[] binding, anything else throws
            // IllegalArgumentException.
            if (bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[])) {
                return create((RubyNode[]) bindings[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.FitsInIntNode> getInstance() {
            return FITS_IN_INT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.FitsInIntNode create(RubyNode[] arguments) {
            return new FitsInIntNodeGen(arguments);
        }

        private static final FitsInIntNodeFactory FITS_IN_INT_NODE_FACTORY_INSTANCE = new FitsInIntNodeFactory();

        /**
         * Holds the same two-bit state and cached-library list as the short node, so the same
         * ordering rules apply when changing it.
         */
        @GeneratedBy(InteropNodes.FitsInIntNode.class)
        public static final class FitsInIntNodeGen extends InteropNodes.FitsInIntNode {

            static final InlineSupport.ReferenceField<Fits0Data> FITS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fits0_cache", Fits0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Fits0Data fits0_cache;

            private FitsInIntNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = ((arguments) != null && (0 < arguments.length) ? (arguments[0]) : null);
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue = state_0_;
                Object argumentValue = argumentNodes0_.execute(frameValue);
                // A zero state means no path has been chosen yet, so execution goes straight to
                // specialization.
                if (stateValue != 0 /* is-active */) {
                    if ((stateValue & 0b1) != 0 /* is-active fits(Object, InteropLibrary) */) {
                        for (Fits0Data cache = fits0_cache; cache != null; cache = cache.next_) {
                            if ((cache.receivers_.accepts(argumentValue))) {
                                return fits(argumentValue, cache.receivers_);
                            }
                        }
                    }
                    if ((stateValue & 0b10) != 0 /* is-active fits(Object, InteropLibrary) */) {
                        return fits1Boundary(stateValue, argumentValue);
                    }
                }
                // Invalidation must come before executeAndSpecialize, because that method writes
                // the compilation-final state and the cache list.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue);
            }

            @CompilerDirectives.TruffleBoundary
            private Object fits1Boundary(int stateValue, Object argumentValue) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers = INTEROP_LIBRARY_.getUncached(argumentValue);
                    return fits(argumentValue, receivers);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Either adds one accepting cached library, bounded by getInteropCacheLimit, or
             * switches the node permanently to the uncached library.
             */
            private boolean executeAndSpecialize(Object argumentValue) {
                int stateValue = state_0_;
                if ((stateValue & 0b10) == 0 /* is-not-active fits(Object, InteropLibrary) */) {
                    while (true) {
                        int count1_ = 0;
                        Fits0Data cache = FITS0_CACHE_UPDATER.getVolatile(this);
                        Fits0Data originalCache = cache;
                        for (; cache != null && !(cache.receivers_.accepts(argumentValue)); cache = cache.next_) {
                            count1_++;
                        }
                        if (cache == null && count1_ < getInteropCacheLimit()) {
                            cache = insert(new Fits0Data(originalCache));
                            // The library is created for this value and inserted as a child of the
                            // new entry before the entry is published, so readers never see an
                            // entry without a library.
                            InteropLibrary receivers = cache.insert(INTEROP_LIBRARY_.create(argumentValue));
                            Objects.requireNonNull(receivers,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cache.receivers_ = receivers;
                            // A failed compare-and-set means another thread published first;
                            // retrying keeps either entry from being lost.
                            if (!FITS0_CACHE_UPDATER.compareAndSet(this, originalCache, cache)) {
                                continue;
                            }
                            stateValue = stateValue | 0b1 /* add-active fits(Object, InteropLibrary) */;
                            this.state_0_ = stateValue;
                        }
                        if (cache != null) {
                            return fits(argumentValue, cache.receivers_);
                        }
                        break;
                    }
                }
                InteropLibrary receivers = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers = INTEROP_LIBRARY_.getUncached(argumentValue);
                    // Bit 0 is cleared with mask 0xfffffffe and bit 0b10 set, e.g. state 0b01
                    // becomes 0b10.
                    fits0_cache = null;
                    stateValue = stateValue & 0xfffffffe /* remove-active fits(Object, InteropLibrary) */;
                    stateValue = stateValue | 0b10 /* add-active fits(Object, InteropLibrary) */;
                    this.state_0_ = stateValue;
                    return fits(argumentValue, receivers);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * List entry for the int node, with next_ linking to the previously newest entry.
             */
            @GeneratedBy(InteropNodes.FitsInIntNode.class)
            @DenyReplace
            private static final class Fits0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Fits0Data next_;
                @Node.Child InteropLibrary receivers_;

                Fits0Data(Fits0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    /**
     * Same structure again, building FitsInLongNodeGen; only the node class differs from the other
     * two factories.
     */
    @GeneratedBy(InteropNodes.FitsInLongNode.class)
    public static final class FitsInLongNodeFactory implements NodeFactory<InteropNodes.FitsInLongNode> {

        private FitsInLongNodeFactory() {
        }

        @Override
        public Class<InteropNodes.FitsInLongNode> getNodeClass() {
            return InteropNodes.FitsInLongNode.class;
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
        public InteropNodes.FitsInLongNode createNode(Object... bindings) {
            if (bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[])) {
                return create((RubyNode[]) bindings[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.FitsInLongNode> getInstance() {
            return FITS_IN_LONG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.FitsInLongNode create(RubyNode[] arguments) {
            return new FitsInLongNodeGen(arguments);
        }

        private static final FitsInLongNodeFactory FITS_IN_LONG_NODE_FACTORY_INSTANCE = new FitsInLongNodeFactory();

        /**
         * Follows the same state and cache protocol as the other two nodes; a change to one of
         * them needs the same change here.
         */
        @GeneratedBy(InteropNodes.FitsInLongNode.class)
        public static final class FitsInLongNodeGen extends InteropNodes.FitsInLongNode {

            static final InlineSupport.ReferenceField<Fits0Data> FITS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fits0_cache", Fits0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Fits0Data fits0_cache;

            private FitsInLongNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = ((arguments) != null && (0 < arguments.length) ? (arguments[0]) : null);
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateValue = state_0_;
                Object argumentValue = argumentNodes0_.execute(frameValue);
                // Checks the cached list before the uncached form, so values accepted by a cached
                // library keep the specialized path.
                if (stateValue != 0 /* is-active */) {
                    if ((stateValue & 0b1) != 0 /* is-active fits(Object, InteropLibrary) */) {
                        for (Fits0Data cache = fits0_cache; cache != null; cache = cache.next_) {
                            if ((cache.receivers_.accepts(argumentValue))) {
                                return fits(argumentValue, cache.receivers_);
                            }
                        }
                    }
                    if ((stateValue & 0b10) != 0 /* is-active fits(Object, InteropLibrary) */) {
                        return fits1Boundary(stateValue, argumentValue);
                    }
                }
                // Reached with state 0b1 when a new kind of value arrives, giving the list a
                // chance to grow until the limit.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue);
            }

            @CompilerDirectives.TruffleBoundary
            private Object fits1Boundary(int stateValue, Object argumentValue) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers = INTEROP_LIBRARY_.getUncached(argumentValue);
                    return fits(argumentValue, receivers);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object argumentValue) {
                int stateValue = state_0_;
                if ((stateValue & 0b10) == 0 /* is-not-active fits(Object, InteropLibrary) */) {
                    while (true) {
                        int count1_ = 0;
                        Fits0Data cache = FITS0_CACHE_UPDATER.getVolatile(this);
                        Fits0Data originalCache = cache;
                        for (; cache != null && !(cache.receivers_.accepts(argumentValue)); cache = cache.next_) {
                            count1_++;
                        }
                        // An accepting entry found in the walk skips creation and is used directly
                        // by the return below.
                        if (cache == null && count1_ < getInteropCacheLimit()) {
                            cache = insert(new Fits0Data(originalCache));
                            InteropLibrary receivers = cache.insert(INTEROP_LIBRARY_.create(argumentValue));
                            Objects.requireNonNull(receivers,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cache.receivers_ = receivers;
                            // Compare-and-set against the head read at the top of this pass, not
                            // against the current field value.
                            if (!FITS0_CACHE_UPDATER.compareAndSet(this, originalCache, cache)) {
                                continue;
                            }
                            stateValue = stateValue | 0b1 /* add-active fits(Object, InteropLibrary) */;
                            this.state_0_ = stateValue;
                        }
                        if (cache != null) {
                            return fits(argumentValue, cache.receivers_);
                        }
                        break;
                    }
                }
                InteropLibrary receivers = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers = INTEROP_LIBRARY_.getUncached(argumentValue);
                    // After this write, the uncached path handles every later call and state keeps
                    // only bit 0b10 of the two.
                    fits0_cache = null;
                    stateValue = stateValue & 0xfffffffe /* remove-active fits(Object, InteropLibrary) */;
                    stateValue = stateValue | 0b10 /* add-active fits(Object, InteropLibrary) */;
                    this.state_0_ = stateValue;
                    return fits(argumentValue, receivers);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Entry in the long node's cache list; created only in executeAndSpecialize and
             * reachable only through fits0_cache.
             */
            @GeneratedBy(InteropNodes.FitsInLongNode.class)
            @DenyReplace
            private static final class Fits0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Fits0Data next_;
                @Node.Child InteropLibrary receivers_;

                Fits0Data(Fits0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }
}

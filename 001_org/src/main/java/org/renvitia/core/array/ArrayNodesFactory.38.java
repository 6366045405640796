/*
 * Builds and runs the node behind ArrayNodes.ZipNode, which evaluates two child expressions and,
 * when both results are RubyArray values, calls zipToPairs with ArrayStoreLibrary instances for
 * the two stores plus a dispatched library and three profiles. The execute fast path walks a chain
 * of cached entries, each holding libraries for one pair of store kinds, and otherwise calls the
 * shared uncached holder through a boundary. On any miss, executeAndSpecialize prepends a new
 * chain entry using compare-and-set, up to ArrayGuards.storageStrategyLimit(). Past that limit it
 * switches for good to uncached mode, which drops the chain. The bits of state_0_ record which of
 * the two modes is active and are read by every path.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.IntValueProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once and shared by every node. Cached entries call create per store, uncached mode
     * calls getUncached per call, and both modes call createDispatched(1) for the pairs library.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Factory managing instances of {@link ArrayNodes.ZipNode}.
     *
     * @see ArrayNodes.ZipNode
     */
    @GeneratedBy(ArrayNodes.ZipNode.class)
    public static final class ZipNodeFactory implements NodeFactory<ArrayNodes.ZipNode> {

        /**
         * The only instance, because the constructor is private; getInstance returns it.
         */
        private static final ZipNodeFactory ZIP_NODE_FACTORY_INSTANCE = new ZipNodeFactory();

        private ZipNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.ZipNode> getNodeClass() {
            return ArrayNodes.ZipNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries, one for each child that execute evaluates.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor shape: one RubyNode[] holding the argument nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.ZipNode createNode(Object... arguments) {
            // The call must pass exactly one argument, either null or a RubyNode[]. For example,
            // createNode((Object) new RubyNode[]{x, y}) builds a node with children x and y, while
            // createNode(x, y) has length 2 and throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.ZipNode> getInstance() {
            return ZIP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.ZipNode create(RubyNode[] argumentNodes) {
            // Marked NeverDefault because it always returns a new instance and never null.
            return new ZipNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.ZipNode.class)
        public static final class ZipNodeGen extends ArrayNodes.ZipNode {

            /**
             * Gives volatile reads and compare-and-set on zipToPairs0_cache. Two threads
             * specializing at the same time therefore cannot overwrite each other's new chain
             * entries.
             */
            static final InlineSupport.ReferenceField<ZipToPairs0Data> ZIP_TO_PAIRS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "zipToPairs0_cache", ZipToPairs0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0b1 means the cached chain is active, and bit 0b10 means uncached mode is
             * active. A value of 0 means the node has never specialized, so execute goes straight
             * to executeAndSpecialize. Because the field is CompilationFinal, compiled code treats
             * it as a constant, and execute invalidates before any path that changes it.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of entries. New entries are prepended, so the newest
             * store pair is tested first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ZipToPairs0Data zipToPairs0_cache;
            /**
             * Assigned only when the node switches to uncached mode, at the same moment the chain
             * is cleared.
             */
            @Node.Child private ZipToPairs1Data zipToPairs1_cache;

            private ZipNodeGen(RubyNode[] argumentNodes) {
                // Only indexes 0 and 1 are read. A null array, or an array shorter than two,
                // leaves the matching child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a fresh array on each call, so callers can change it without touching
                // the children.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once, so every check in this call sees the same state even if another
                // thread specializes meanwhile.
                int state_0 = state_0_;
                // Both children are evaluated in order before any type check, so their side
                // effects happen even when the values are then rejected.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // A state of 0 or a non-array first value skips every specialized path and goes to
                // the respecialization at the end.
                if (state_0 != 0 /* is-active unbound(Object, Object) */ && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof RubyArray) {
                        RubyArray argumentNodes1Value__ = (RubyArray) argumentNodes1Value_;
                        if ((state_0 & 0b1) != 0 /* is-active zipToPairs(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayStoreLibrary, ConditionProfile, IntValueProfile, LoopConditionProfile) */) {
                            // Exploded in compiled code, which is possible because the chain never
                            // grows past the strategy limit. The first entry whose two libraries
                            // accept both stores handles the call.
                            for (ZipToPairs0Data s0_ = zipToPairs0_cache; s0_ != null; s0_ = s0_.next_) {
                                // The store is read fresh for each entry, because accepts is
                                // tested against the current store object.
                                Object a__ = argumentNodes0Value__.getStore();
                                if (s0_.aStores_.accepts(a__)) {
                                    Object b__ = argumentNodes1Value__.getStore();
                                    if (s0_.bStores_.accepts(b__)) {
                                        return zipToPairs(argumentNodes0Value__, argumentNodes1Value__, a__, b__, s0_.aStores_, s0_.bStores_, s0_.pairs_, s0_.bNotSmallerProfile_, s0_.arraySizeProfile_, s0_.loopProfile_);
                                    }
                                }
                            }
                        }
                        // Reached when no chain entry matched the stores or the chain is inactive.
                        // The uncached holder accepts any pair of stores.
                        if ((state_0 & 0b10) != 0 /* is-active zipToPairs(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayStoreLibrary, ConditionProfile, IntValueProfile, LoopConditionProfile) */) {
                            ZipToPairs1Data s1_ = this.zipToPairs1_cache;
                            if (s1_ != null) {
                                // The boundary keeps the uncached library lookups and calls out of
                                // compiled code.
                                return zipToPairs1Boundary(state_0, s1_, argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                }
                // Any miss, including a non-array value, discards compiled code for this node
                // before its state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Either adds a specialization and returns its result, or throws for non-array
                // values.
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object zipToPairs1Boundary(int state_0, ZipToPairs1Data s1_, RubyArray argumentNodes0Value__, RubyArray argumentNodes1Value__) {
                // Marks this node as the current location while the uncached libraries run. The
                // finally block restores the previous node even if zipToPairs throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object a__ = argumentNodes0Value__.getStore();
                    Object b__ = argumentNodes1Value__.getStore();
                    // Looked up per call and never stored, which is why this path accepts any
                    // store kind.
                    ArrayStoreLibrary aStores__ = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(a__);
                    ArrayStoreLibrary bStores__ = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(b__);
                    return zipToPairs(argumentNodes0Value__, argumentNodes1Value__, a__, b__, aStores__, bStores__, s1_.pairs_, s1_.bNotSmallerProfile_, s1_.arraySizeProfile_, s1_.loopProfile_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Checks both values, then tries the cached chain unless uncached mode is already on,
             * and otherwise sets up uncached mode. It returns the zipToPairs result as soon as a
             * specialization is found or made.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int oldState_0 = state_0;
                // Snapshot taken before any change, compared afterwards by
                // checkForPolymorphicSpecialize.
                int oldCacheCount = countCaches();
                try {
                    // Both values must be RubyArray, and there is no fallback. The exception
                    // carries both children and both values.
                    if (!(argumentNodes0Value instanceof RubyArray)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                    }
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (!(argumentNodes1Value instanceof RubyArray)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                    }
                    RubyArray argumentNodes1Value_ = (RubyArray) argumentNodes1Value;
                    Object b__ = null;
                    Object a__ = null;
                    // Once uncached mode is on, the chain is never searched or extended again.
                    if ((state_0 & 0b10) == 0 /* uncached zipToPairs not yet active */) {
                        // Loops only when a compare-and-set fails. It then searches again from the
                        // new head.
                        while (true) {
                            int count0_ = 0;
                            // The volatile read sees entries that other threads have published.
                            ZipToPairs0Data s0_ = ZIP_TO_PAIRS0_CACHE_UPDATER.getVolatile(this);
                            ZipToPairs0Data s0_original = s0_;
                            // look for a cached entry whose libraries accept both stores
                            while (s0_ != null) {
                                a__ = argumentNodes0Value_.getStore();
                                if (s0_.aStores_.accepts(a__)) {
                                    b__ = argumentNodes1Value_.getStore();
                                    if (s0_.bStores_.accepts(b__)) {
                                        break;
                                    }
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            // A new entry is added only if none matched and the chain is below the
                            // limit. For example, if the limit were 3 and three entries exist,
                            // none matching, count0_ is 3, nothing is added and control falls
                            // through to uncached mode.
                            if (s0_ == null && count0_ < ArrayGuards.storageStrategyLimit()) {
                                // Built with the old head as next_, so it becomes the new head
                                // once published. insert adopts it as a child of this node.
                                s0_ = this.insert(new ZipToPairs0Data(s0_original));
                                a__ = argumentNodes0Value_.getStore();
                                b__ = argumentNodes1Value_.getStore();
                                // Created for this specific store, so a later accepts call admits
                                // stores of the same kind.
                                ArrayStoreLibrary aStores__ = s0_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(a__));
                                // Enforces that the cache initializer never yields null. A null
                                // value would be indistinguishable from an unset cache.
                                Objects.requireNonNull(aStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.aStores_ = aStores__;
                                ArrayStoreLibrary bStores__ = s0_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(b__));
                                Objects.requireNonNull(bStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.bStores_ = bStores__;
                                // A dispatched library with a limit of 1, not bound to either
                                // input store.
                                ArrayStoreLibrary pairs__ = s0_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.createDispatched(1));
                                Objects.requireNonNull(pairs__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.pairs_ = pairs__;
                                ConditionProfile bNotSmallerProfile__ = ConditionProfile.create();
                                Objects.requireNonNull(bNotSmallerProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.bNotSmallerProfile_ = bNotSmallerProfile__;
                                IntValueProfile arraySizeProfile__ = IntValueProfile.create();
                                Objects.requireNonNull(arraySizeProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.arraySizeProfile_ = arraySizeProfile__;
                                LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                                Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.loopProfile_ = loopProfile__;
                                // Publishes only if the head is still the one read at the start.
                                // On failure the filled entry is discarded and the search
                                // restarts, which may now find an entry the other thread added.
                                if (!ZIP_TO_PAIRS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    // Retry
                                    continue;
                                }
                                // Set after the entry is published, so the fast path sees the bit
                                // only once the chain holds the entry.
                                state_0 = state_0 | 0b1 /* add-active zipToPairs(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayStoreLibrary, ConditionProfile, IntValueProfile, LoopConditionProfile) */;
                                state_0_ = state_0;
                            }
                            // Non-null when an existing entry matched or a new one was just
                            // published.
                            if (s0_ != null) {
                                return zipToPairs(argumentNodes0Value_, argumentNodes1Value_, a__, b__, s0_.aStores_, s0_.bStores_, s0_.pairs_, s0_.bNotSmallerProfile_, s0_.arraySizeProfile_, s0_.loopProfile_);
                            }
                            // Only reached when the chain is full and no entry matched. Control
                            // then continues into the uncached setup.
                            break;
                        }
                    }
                    {
                        Object a__1 = null;
                        Object b__1 = null;
                        ArrayStoreLibrary aStores__ = null;
                        ArrayStoreLibrary bStores__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            // Holds only the pairs library and the profiles. The store libraries
                            // are looked up per call.
                            ZipToPairs1Data s1_ = this.insert(new ZipToPairs1Data());
                            a__1 = argumentNodes0Value_.getStore();
                            b__1 = argumentNodes1Value_.getStore();
                            // Used for this call only, the same way zipToPairs1Boundary obtains
                            // them on later calls.
                            aStores__ = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(a__1);
                            bStores__ = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(b__1);
                            ArrayStoreLibrary pairs__ = s1_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.createDispatched(1));
                            Objects.requireNonNull(pairs__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.pairs_ = pairs__;
                            ConditionProfile bNotSmallerProfile__ = ConditionProfile.create();
                            Objects.requireNonNull(bNotSmallerProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.bNotSmallerProfile_ = bNotSmallerProfile__;
                            IntValueProfile arraySizeProfile__ = IntValueProfile.create();
                            Objects.requireNonNull(arraySizeProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.arraySizeProfile_ = arraySizeProfile__;
                            LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                            Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.loopProfile_ = loopProfile__;
                            // Keeps the writes to the fields of s1_ ahead of the store that
                            // publishes s1_, so other threads never see a holder with unset
                            // fields.
                            VarHandle.storeStoreFence();
                            this.zipToPairs1_cache = s1_;
                            // Dropping the chain means later calls never try cached entries again.
                            this.zipToPairs0_cache = null;
                            // For example, a state of 0b1 becomes 0b0 here and then 0b10 on the
                            // next line.
                            state_0 = state_0 & 0xfffffffe /* remove-active zipToPairs(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayStoreLibrary, ConditionProfile, IntValueProfile, LoopConditionProfile) */;
                            state_0 = state_0 | 0b10 /* add-active zipToPairs(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, ArrayStoreLibrary, ConditionProfile, IntValueProfile, LoopConditionProfile) */;
                            state_0_ = state_0;
                            return zipToPairs(argumentNodes0Value_, argumentNodes1Value_, a__1, b__1, aStores__, bStores__, pairs__, bNotSmallerProfile__, arraySizeProfile__, loopProfile__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                } finally {
                    // Skipped on the very first specialization, when oldState_0 is 0. Only later
                    // respecializations are reported.
                    if (oldState_0 != 0) {
                        checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = state_0_;
                int newState_0 = state_0;
                // Reports when the mode bits changed or the chain grew. For example, old state 0b1
                // with one entry, followed by a second entry being added, gives 1 < 2, so it
                // reports. A switch from 0b1 to 0b10 also reports through the XOR.
                if ((oldState_0 ^ newState_0) != 0 || oldCacheCount < countCaches()) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts chain entries only. The uncached holder is not counted, because entering
             * uncached mode already changes the state bits.
             */
            private int countCaches() {
                int c = 0;
                for (ZipToPairs0Data cur = zipToPairs0_cache; cur != null; cur = cur.next_) {
                    c++;
                }
                return c;
            }

            @GeneratedBy(ArrayNodes.ZipNode.class)
            @DenyReplace
            private static final class ZipToPairs0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the tail.
                 */
                @Node.Child ZipToPairs0Data next_;
                @Node.Child ArrayStoreLibrary aStores_;
                @Node.Child ArrayStoreLibrary bStores_;
                @Node.Child ArrayStoreLibrary pairs_;
                /**
                 * Each profile is set once when the entry is built. Being CompilationFinal,
                 * compiled code treats the reference as a constant.
                 */
                @CompilerDirectives.CompilationFinal ConditionProfile bNotSmallerProfile_;
                @CompilerDirectives.CompilationFinal IntValueProfile arraySizeProfile_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                ZipToPairs0Data(ZipToPairs0Data next_) {
                    this.next_ = next_;
                }
            }

            @GeneratedBy(ArrayNodes.ZipNode.class)
            @DenyReplace
            private static final class ZipToPairs1Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ArrayStoreLibrary pairs_;
                @CompilerDirectives.CompilationFinal ConditionProfile bNotSmallerProfile_;
                @CompilerDirectives.CompilationFinal IntValueProfile arraySizeProfile_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                ZipToPairs1Data() {
                }
            }

        }
    }

}

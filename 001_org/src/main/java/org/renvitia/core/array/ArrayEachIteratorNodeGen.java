/*
 * Runs an array-each iteration by passing the array, an object, an int and an element consumer to
 * ArrayEachIteratorNode.iterateMany, and chooses which ArrayStoreLibrary goes with them. Each
 * store kind, up to ArrayGuards.storageStrategyLimit() kinds, gets a cached library in a linked
 * chain of IterateMany0Data nodes. Once a store matches no entry and the chain is full, the chain
 * is dropped and all later calls use one IterateMany1Data with an uncached library, looked up per
 * call behind a TruffleBoundary. state_0_ records the active mode: bit 0 means chained, bit 1
 * means uncached. execute deoptimizes into executeAndSpecialize whenever neither mode handles the
 * call. The Inlined class runs the same logic but keeps its state and both cache heads in fields
 * of the host node passed as the first argument.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.IntField;
import com.oracle.truffle.api.dsl.InlineSupport.LongField;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@SuppressWarnings({"javadoc", "unused", "cast", "rawtypes", "hiding", "static-method"})
@GeneratedBy(ArrayEachIteratorNode.class)
public final class ArrayEachIteratorNodeGen extends ArrayEachIteratorNode {

    // Each StateField views the int iterateMany*_state_0_ inside one data node, and
    // subUpdater(offset, length) splits its bits among the inlined profiles and nodes below.
    private static final StateField ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER = StateField.create(IterateMany0Data.lookup_(), "iterateMany0_state_0_");
    private static final StateField ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER = StateField.create(IterateMany1Data.lookup_(), "iterateMany1_state_0_");
    // Gives volatile reads and compare-and-set on this node's iterateMany0_cache, so the chain
    // head can be replaced atomically while other threads read it.
    @SuppressWarnings("unchecked")
    static final ReferenceField<IterateMany0Data> ITERATE_MANY0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "iterateMany0_cache", IterateMany0Data.class);

    // The profiles and helper nodes of the chained case keep their state in fields of
    // IterateMany0Data, not of this node, so each chain entry has its own copy; iterateMany gets
    // the entry as its first argument to reach them. Bits of iterateMany0_state_0_ are used as 0–1
    // array size profile, 2–3 strategy match profile, 4 lazy iterator node, 5–20 boolean cast node
    // and 21–22 yield node, 23 bits in all; any new range must not overlap these.
    private static final InlinedLoopConditionProfile INLINED_ITERATE_MANY0_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineTarget.create(InlinedLoopConditionProfile.class, LongField.create(IterateMany0Data.lookup_(), "iterateMany0_loopProfile__field0_"), IntField.create(IterateMany0Data.lookup_(), "iterateMany0_loopProfile__field1_")));
    private static final InlinedIntValueProfile INLINED_ITERATE_MANY0_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineTarget.create(InlinedIntValueProfile.class, ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER.subUpdater(0, 2), IntField.create(IterateMany0Data.lookup_(), "iterateMany0_arraySizeProfile__field1_")));
    private static final InlinedConditionProfile INLINED_ITERATE_MANY0_STRATEGY_MATCH_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER.subUpdater(2, 2)));
    private static final LazyArrayEachIteratorNode INLINED_ITERATE_MANY0_LAZY_ARRAY_EACH_ITERATOR_NODE_ = LazyArrayEachIteratorNodeGen.inline(InlineTarget.create(LazyArrayEachIteratorNode.class, ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER.subUpdater(4, 1), ReferenceField.create(IterateMany0Data.lookup_(), "iterateMany0_lazyArrayEachIteratorNode__field1_", Node.class)));
    private static final BooleanCastNode INLINED_ITERATE_MANY0_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(InlineTarget.create(BooleanCastNode.class, ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER.subUpdater(5, 16), ReferenceField.create(IterateMany0Data.lookup_(), "iterateMany0_booleanCastNode__field1_", Node.class)));
    private static final CallBlockNode INLINED_ITERATE_MANY0_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER.subUpdater(21, 2), ReferenceField.create(IterateMany0Data.lookup_(), "iterateMany0_yieldNode__field1_", Node.class), ReferenceField.create(IterateMany0Data.lookup_(), "iterateMany0_yieldNode__field2_", Node.class)));
    // Same layout as the chained set, but over the fields of the single IterateMany1Data used once
    // the node has gone uncached.
    private static final InlinedLoopConditionProfile INLINED_ITERATE_MANY1_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineTarget.create(InlinedLoopConditionProfile.class, LongField.create(IterateMany1Data.lookup_(), "iterateMany1_loopProfile__field0_"), IntField.create(IterateMany1Data.lookup_(), "iterateMany1_loopProfile__field1_")));
    private static final InlinedIntValueProfile INLINED_ITERATE_MANY1_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineTarget.create(InlinedIntValueProfile.class, ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER.subUpdater(0, 2), IntField.create(IterateMany1Data.lookup_(), "iterateMany1_arraySizeProfile__field1_")));
    private static final InlinedConditionProfile INLINED_ITERATE_MANY1_STRATEGY_MATCH_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER.subUpdater(2, 2)));
    private static final LazyArrayEachIteratorNode INLINED_ITERATE_MANY1_LAZY_ARRAY_EACH_ITERATOR_NODE_ = LazyArrayEachIteratorNodeGen.inline(InlineTarget.create(LazyArrayEachIteratorNode.class, ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER.subUpdater(4, 1), ReferenceField.create(IterateMany1Data.lookup_(), "iterateMany1_lazyArrayEachIteratorNode__field1_", Node.class)));
    private static final BooleanCastNode INLINED_ITERATE_MANY1_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(InlineTarget.create(BooleanCastNode.class, ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER.subUpdater(5, 16), ReferenceField.create(IterateMany1Data.lookup_(), "iterateMany1_booleanCastNode__field1_", Node.class)));
    private static final CallBlockNode INLINED_ITERATE_MANY1_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER.subUpdater(21, 2), ReferenceField.create(IterateMany1Data.lookup_(), "iterateMany1_yieldNode__field1_", Node.class), ReferenceField.create(IterateMany1Data.lookup_(), "iterateMany1_yieldNode__field2_", Node.class)));
    // create gives a cached library specialized to one store; getUncached gives a library for any
    // store, looked up on each call.
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    // Bit 0 means the IterateMany0Data chain is in use, bit 1 means the uncached IterateMany1Data
    // is in use, and 0 means not yet specialized. The field is compilation-final, so compiled code
    // folds these checks and any change must go through a deoptimization.
    @CompilationFinal private int state_0_;
    // Head of the chain of cached entries, newest first. It is replaced by compare-and-set through
    // ITERATE_MANY0_CACHE_UPDATER and set to null when the node switches to uncached.
    @Child @UnsafeAccessedField private IterateMany0Data iterateMany0_cache;
    // Set once, when the node goes uncached, and not cleared afterwards.
    @Child private IterateMany1Data iterateMany1_cache;

    private ArrayEachIteratorNodeGen() {
    }

    // Fast path: uses the first chain entry whose library accepts the array's current store, else
    // the uncached entry, else deoptimizes and specializes. The chain loop is unrolled in compiled
    // code; its length is capped at the strategy limit when entries are added.
    @Override
    @ExplodeLoop
    public RubyArray execute(Node arg0Value, RubyArray arg1Value, Object arg2Value, int arg3Value, ArrayElementConsumerNode arg4Value) {
        int state_0 = state_0_;
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0) {
                // Entries are tested newest first: after an A store and then a B store the chain
                // is B then A, so an A store tests B's library first and then matches A's.
                for (IterateMany0Data s0_ = iterateMany0_cache; s0_ != null; s0_ = s0_.next_) {
                    if (s0_.stores_.accepts((arg1Value.getStore()))) {
                        return ArrayEachIteratorNode.iterateMany(s0_, arg1Value, arg2Value, arg3Value, arg4Value, (s0_.stores_), INLINED_ITERATE_MANY0_LOOP_PROFILE_, INLINED_ITERATE_MANY0_ARRAY_SIZE_PROFILE_, INLINED_ITERATE_MANY0_STRATEGY_MATCH_PROFILE_, INLINED_ITERATE_MANY0_LAZY_ARRAY_EACH_ITERATOR_NODE_, INLINED_ITERATE_MANY0_BOOLEAN_CAST_NODE_, INLINED_ITERATE_MANY0_YIELD_NODE_);
                    }
                }
            }
            // Bit 1 means the chain was dropped; the uncached call sits behind a boundary so the
            // compiler does not inline the per-call library lookup.
            if ((state_0 & 0b10) != 0) {
                IterateMany1Data s1_ = iterateMany1_cache;
                if (s1_ != null) {
                    return iterateMany1Boundary(state_0, s1_, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
                }
            }
        }
        // Reached on the first call, or when no cached library accepts the store; compiled code is
        // invalidated because state_0_ or the chain is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
    }

    // Makes this node the encapsulating node while running, so uncached code that asks for the
    // current node sees this one; the previous value is restored in finally even if iterateMany
    // throws.
    @TruffleBoundary
    private RubyArray iterateMany1Boundary(int state_0, IterateMany1Data s1_, Node arg0Value, RubyArray arg1Value, Object arg2Value, int arg3Value, ArrayElementConsumerNode arg4Value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            // Looked up from the store's actual value on each call, because this path serves
            // stores of any kind.
            ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached((arg1Value.getStore()));
            return ArrayEachIteratorNode.iterateMany(s1_, arg1Value, arg2Value, arg3Value, arg4Value, stores__, INLINED_ITERATE_MANY1_LOOP_PROFILE_, INLINED_ITERATE_MANY1_ARRAY_SIZE_PROFILE_, INLINED_ITERATE_MANY1_STRATEGY_MATCH_PROFILE_, INLINED_ITERATE_MANY1_LAZY_ARRAY_EACH_ITERATOR_NODE_, INLINED_ITERATE_MANY1_BOOLEAN_CAST_NODE_, INLINED_ITERATE_MANY1_YIELD_NODE_);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    // Slow path, run in the interpreter. It reuses a matching chain entry, adds one while the
    // chain is below the limit, or else switches the node for good to the uncached entry; in each
    // case it then runs iterateMany once and returns its result.
    private RubyArray executeAndSpecialize(Node arg0Value, RubyArray arg1Value, Object arg2Value, int arg3Value, ArrayElementConsumerNode arg4Value) {
        int state_0 = state_0_;
        int oldState_0 = state_0;
        // Snapshots taken before any change; finally uses them to tell whether this call made the
        // node more polymorphic.
        int oldCacheCount = countCaches();
        try {
            // Once bit 1 is set the chain is never rebuilt, so the whole search is skipped.
            if ((state_0 & 0b10) == 0) {
                // Repeats only when the compare-and-set below loses a race; the chain is then
                // re-read and searched again from the new head.
                while (true) {
                    int count0_ = 0;
                    // A volatile read, so an entry added by another thread is seen; s0_original
                    // keeps the head for the compare-and-set below.
                    IterateMany0Data s0_ = ITERATE_MANY0_CACHE_UPDATER.getVolatile(this);
                    IterateMany0Data s0_original = s0_;
                    while (s0_ != null) {
                        if (s0_.stores_.accepts((arg1Value.getStore()))) {
                            break;
                        }
                        s0_ = s0_.next_;
                        count0_++;
                    }
                    // A new entry is added only when nothing matched and fewer than
                    // storageStrategyLimit entries exist. For example, with a limit of 3 and 3
                    // entries that all reject the store, count0_ ends at 3 and control falls
                    // through to the uncached switch.
                    if (s0_ == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                        // The new entry links to the old head and so becomes the first entry;
                        // insert adopts it as a child of this node.
                        s0_ = insert(new IterateMany0Data(s0_original));
                        // The cached library is created for this store and adopted by the entry;
                        // create must not return null, and requireNonNull fails with the message
                        // if it does.
                        ArrayStoreLibrary stores__ = s0_.insert((ARRAY_STORE_LIBRARY_.create((arg1Value.getStore()))));
                        Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s0_.stores_ = stores__;
                        // If another thread changed the head after it was read, this entry is
                        // discarded and the search restarts; the other thread's entry is kept, and
                        // it may already accept this store.
                        if (!ITERATE_MANY0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                            continue;
                        }
                        // Bit 0 is set only after the entry is in the chain, so execute walks the
                        // chain on the next call.
                        state_0 = state_0 | 0b1;
                        state_0_ = state_0;
                    }
                    // s0_ is the matched or newly added entry; null means the chain is full and
                    // nothing matched.
                    if (s0_ != null) {
                        return ArrayEachIteratorNode.iterateMany(s0_, arg1Value, arg2Value, arg3Value, arg4Value, (s0_.stores_), INLINED_ITERATE_MANY0_LOOP_PROFILE_, INLINED_ITERATE_MANY0_ARRAY_SIZE_PROFILE_, INLINED_ITERATE_MANY0_STRATEGY_MATCH_PROFILE_, INLINED_ITERATE_MANY0_LAZY_ARRAY_EACH_ITERATOR_NODE_, INLINED_ITERATE_MANY0_BOOLEAN_CAST_NODE_, INLINED_ITERATE_MANY0_YIELD_NODE_);
                    }
                    // Leaves the retry loop to switch to the uncached entry.
                    break;
                }
            }
            // Cache limit reached: replace the cached specialization with the uncached one.
            ArrayStoreLibrary stores__ = null;
            // Set before the uncached entry is created, so the library lookup and the first
            // uncached iteration run with this node as the encapsulating node.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                IterateMany1Data s1_ = (insert(new IterateMany1Data()));
                stores__ = (ARRAY_STORE_LIBRARY_.getUncached((arg1Value.getStore())));
                // Makes the fully built IterateMany1Data visible before the reference to it is
                // stored, so a reader of iterateMany1_cache never sees a partly built entry.
                VarHandle.storeStoreFence();
                iterateMany1_cache = s1_;
                // Unlinks the chain; with bit 0 cleared just below, execute never walks it again.
                iterateMany0_cache = null;
                // Clears bit 0, sets bit 1 and keeps all other bits: from 0b01 it gives (0b01 &
                // 0xfffffffe) | 0b10 = 0b10.
                state_0 = (state_0 & 0xfffffffe) | 0b10;
                state_0_ = state_0;
                RubyArray result = ArrayEachIteratorNode.iterateMany(s1_, arg1Value, arg2Value, arg3Value, arg4Value, stores__, INLINED_ITERATE_MANY1_LOOP_PROFILE_, INLINED_ITERATE_MANY1_ARRAY_SIZE_PROFILE_, INLINED_ITERATE_MANY1_STRATEGY_MATCH_PROFILE_, INLINED_ITERATE_MANY1_LAZY_ARRAY_EACH_ITERATOR_NODE_, INLINED_ITERATE_MANY1_BOOLEAN_CAST_NODE_, INLINED_ITERATE_MANY1_YIELD_NODE_);
                return result;
            } finally {
                encapsulating_.set(prev_);
            }
        } finally {
            // Skipped when the node was unspecialized before this call, so the first
            // specialization is not reported as polymorphic.
            if (oldState_0 != 0) {
                checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
            }
        }
    }

    // Reports polymorphism when the state bits changed during this call or the chain gained
    // entries. For example, 0b01 with 1 entry becoming 0b01 with 2 entries is reported, while an
    // unchanged state and count is not.
    private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
        int state_0 = state_0_;
        int newState_0 = state_0;
        if ((oldState_0 ^ newState_0) != 0 || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    // Counts chain entries only; the uncached entry is not counted, so a switch to it is detected
    // through the state bits.
    private int countCaches() {
        int cacheCount = 0;
        for (IterateMany0Data s0_ = iterateMany0_cache; s0_ != null; s0_ = s0_.next_) {
            cacheCount++;
        }
        return cacheCount;
    }

    // Creates a standalone node that holds its own state and caches.
    @NeverDefault
    public static ArrayEachIteratorNode create() {
        return new ArrayEachIteratorNodeGen();
    }

    // Builds a node whose data lives in the caller's fields, taken in this order: 2 state bits
    // (bit 0 chain, bit 1 uncached), then the Node references for the chain head and for the
    // uncached entry. The Inlined constructor reads them by the same indexes.
    @NeverDefault
    public static ArrayEachIteratorNode inline(@RequiredField(bits = 2, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
        return new Inlined(target);
    }

    // Shared, unadoptable form with only final fields. All mutable data is read and written
    // through arg0Value, so each execute call must pass the host node that owns the inlined
    // fields.
    @GeneratedBy(ArrayEachIteratorNode.class)
    @DenyReplace
    private static final class Inlined extends ArrayEachIteratorNode implements UnadoptableNode {

        private final StateField state_0_;
        private final ReferenceField<IterateMany0Data> iterateMany0_cache;
        private final ReferenceField<IterateMany1Data> iterateMany1_cache;
        private final InlinedLoopConditionProfile iterateMany0_loopProfile_;
        private final InlinedIntValueProfile iterateMany0_arraySizeProfile_;
        private final InlinedConditionProfile iterateMany0_strategyMatchProfile_;
        private final LazyArrayEachIteratorNode iterateMany0_lazyArrayEachIteratorNode_;
        private final BooleanCastNode iterateMany0_booleanCastNode_;
        private final CallBlockNode iterateMany0_yieldNode_;
        private final InlinedLoopConditionProfile iterateMany1_loopProfile_;
        private final InlinedIntValueProfile iterateMany1_arraySizeProfile_;
        private final InlinedConditionProfile iterateMany1_strategyMatchProfile_;
        private final LazyArrayEachIteratorNode iterateMany1_lazyArrayEachIteratorNode_;
        private final BooleanCastNode iterateMany1_booleanCastNode_;
        private final CallBlockNode iterateMany1_yieldNode_;

        /**
         * getState(0, 2) and getReference(1 and 2) take the required fields in the order declared
         * on inline(); the profiles are built exactly as the static ones, over the same data node
         * fields.
         */
        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(ArrayEachIteratorNode.class);
            this.state_0_ = target.getState(0, 2);
            this.iterateMany0_cache = target.getReference(1, IterateMany0Data.class);
            this.iterateMany1_cache = target.getReference(2, IterateMany1Data.class);
            this.iterateMany0_loopProfile_ = InlinedLoopConditionProfile.inline(InlineTarget.create(InlinedLoopConditionProfile.class, LongField.create(IterateMany0Data.lookup_(), "iterateMany0_loopProfile__field0_"), IntField.create(IterateMany0Data.lookup_(), "iterateMany0_loopProfile__field1_")));
            this.iterateMany0_arraySizeProfile_ = InlinedIntValueProfile.inline(InlineTarget.create(InlinedIntValueProfile.class, ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER.subUpdater(0, 2), IntField.create(IterateMany0Data.lookup_(), "iterateMany0_arraySizeProfile__field1_")));
            this.iterateMany0_strategyMatchProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER.subUpdater(2, 2)));
            this.iterateMany0_lazyArrayEachIteratorNode_ = LazyArrayEachIteratorNodeGen.inline(InlineTarget.create(LazyArrayEachIteratorNode.class, ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER.subUpdater(4, 1), ReferenceField.create(IterateMany0Data.lookup_(), "iterateMany0_lazyArrayEachIteratorNode__field1_", Node.class)));
            this.iterateMany0_booleanCastNode_ = BooleanCastNodeGen.inline(InlineTarget.create(BooleanCastNode.class, ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER.subUpdater(5, 16), ReferenceField.create(IterateMany0Data.lookup_(), "iterateMany0_booleanCastNode__field1_", Node.class)));
            this.iterateMany0_yieldNode_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, ITERATE_MANY0_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY0_STATE_0_UPDATER.subUpdater(21, 2), ReferenceField.create(IterateMany0Data.lookup_(), "iterateMany0_yieldNode__field1_", Node.class), ReferenceField.create(IterateMany0Data.lookup_(), "iterateMany0_yieldNode__field2_", Node.class)));
            this.iterateMany1_loopProfile_ = InlinedLoopConditionProfile.inline(InlineTarget.create(InlinedLoopConditionProfile.class, LongField.create(IterateMany1Data.lookup_(), "iterateMany1_loopProfile__field0_"), IntField.create(IterateMany1Data.lookup_(), "iterateMany1_loopProfile__field1_")));
            this.iterateMany1_arraySizeProfile_ = InlinedIntValueProfile.inline(InlineTarget.create(InlinedIntValueProfile.class, ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER.subUpdater(0, 2), IntField.create(IterateMany1Data.lookup_(), "iterateMany1_arraySizeProfile__field1_")));
            this.iterateMany1_strategyMatchProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER.subUpdater(2, 2)));
            this.iterateMany1_lazyArrayEachIteratorNode_ = LazyArrayEachIteratorNodeGen.inline(InlineTarget.create(LazyArrayEachIteratorNode.class, ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER.subUpdater(4, 1), ReferenceField.create(IterateMany1Data.lookup_(), "iterateMany1_lazyArrayEachIteratorNode__field1_", Node.class)));
            this.iterateMany1_booleanCastNode_ = BooleanCastNodeGen.inline(InlineTarget.create(BooleanCastNode.class, ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER.subUpdater(5, 16), ReferenceField.create(IterateMany1Data.lookup_(), "iterateMany1_booleanCastNode__field1_", Node.class)));
            this.iterateMany1_yieldNode_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, ITERATE_MANY1_ARRAY_EACH_ITERATOR_NODE_ITERATE_MANY1_STATE_0_UPDATER.subUpdater(21, 2), ReferenceField.create(IterateMany1Data.lookup_(), "iterateMany1_yieldNode__field1_", Node.class), ReferenceField.create(IterateMany1Data.lookup_(), "iterateMany1_yieldNode__field2_", Node.class)));
        }

        /**
         * Same dispatch as the standalone execute, with the state and cache heads read from
         * arg0Value.
         */
        @Override
        @ExplodeLoop
        public RubyArray execute(Node arg0Value, RubyArray arg1Value, Object arg2Value, int arg3Value, ArrayElementConsumerNode arg4Value) {
            int state_0 = state_0_.get(arg0Value);
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0) {
                    for (IterateMany0Data s0_ = iterateMany0_cache.get(arg0Value); s0_ != null; s0_ = s0_.next_) {
                        if (s0_.stores_.accepts((arg1Value.getStore()))) {
                            return ArrayEachIteratorNode.iterateMany(s0_, arg1Value, arg2Value, arg3Value, arg4Value, (s0_.stores_), iterateMany0_loopProfile_, iterateMany0_arraySizeProfile_, iterateMany0_strategyMatchProfile_, iterateMany0_lazyArrayEachIteratorNode_, iterateMany0_booleanCastNode_, iterateMany0_yieldNode_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0) {
                    IterateMany1Data s1_ = iterateMany1_cache.get(arg0Value);
                    if (s1_ != null) {
                        return iterateMany1Boundary0(state_0, s1_, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        /**
         * Uses arg0Value, the host node, as the encapsulating node, since this shared instance is
         * not part of any tree.
         */
        @TruffleBoundary
        private RubyArray iterateMany1Boundary0(int state_0, IterateMany1Data s1_, Node arg0Value, RubyArray arg1Value, Object arg2Value, int arg3Value, ArrayElementConsumerNode arg4Value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(arg0Value);
            try {
                ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached((arg1Value.getStore()));
                return ArrayEachIteratorNode.iterateMany(s1_, arg1Value, arg2Value, arg3Value, arg4Value, stores__, iterateMany1_loopProfile_, iterateMany1_arraySizeProfile_, iterateMany1_strategyMatchProfile_, iterateMany1_lazyArrayEachIteratorNode_, iterateMany1_booleanCastNode_, iterateMany1_yieldNode_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same steps as the standalone version, but new data nodes are adopted by arg0Value and
         * all state writes go to its fields.
         */
        private RubyArray executeAndSpecialize(Node arg0Value, RubyArray arg1Value, Object arg2Value, int arg3Value, ArrayElementConsumerNode arg4Value) {
            int state_0 = state_0_.get(arg0Value);
            int oldState_0 = state_0;
            int oldCacheCount = countCaches(arg0Value);
            try {
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        IterateMany0Data s0_ = iterateMany0_cache.getVolatile(arg0Value);
                        IterateMany0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.stores_.accepts((arg1Value.getStore()))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                            // Inserted under the host node, since this shared instance cannot
                            // adopt children.
                            s0_ = arg0Value.insert(new IterateMany0Data(s0_original));
                            ArrayStoreLibrary stores__ = s0_.insert((ARRAY_STORE_LIBRARY_.create((arg1Value.getStore()))));
                            Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.stores_ = stores__;
                            // Compare-and-set on the host's field; a lost race restarts the
                            // search, as in the standalone version.
                            if (!iterateMany0_cache.compareAndSet(arg0Value, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1;
                            state_0_.set(arg0Value, state_0);
                        }
                        if (s0_ != null) {
                            return ArrayEachIteratorNode.iterateMany(s0_, arg1Value, arg2Value, arg3Value, arg4Value, (s0_.stores_), iterateMany0_loopProfile_, iterateMany0_arraySizeProfile_, iterateMany0_strategyMatchProfile_, iterateMany0_lazyArrayEachIteratorNode_, iterateMany0_booleanCastNode_, iterateMany0_yieldNode_);
                        }
                        break;
                    }
                }
                // Cache limit reached: replace the cached specialization with the uncached one.
                ArrayStoreLibrary stores__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(arg0Value);
                try {
                    IterateMany1Data s1_ = (arg0Value.insert(new IterateMany1Data()));
                    stores__ = (ARRAY_STORE_LIBRARY_.getUncached((arg1Value.getStore())));
                    // The entry is fully built before the host's field points to it.
                    VarHandle.storeStoreFence();
                    iterateMany1_cache.set(arg0Value, s1_);
                    iterateMany0_cache.set(arg0Value, null);
                    state_0 = (state_0 & 0xfffffffe) | 0b10;
                    state_0_.set(arg0Value, state_0);
                    RubyArray result = ArrayEachIteratorNode.iterateMany(s1_, arg1Value, arg2Value, arg3Value, arg4Value, stores__, iterateMany1_loopProfile_, iterateMany1_arraySizeProfile_, iterateMany1_strategyMatchProfile_, iterateMany1_lazyArrayEachIteratorNode_, iterateMany1_booleanCastNode_, iterateMany1_yieldNode_);
                    return result;
                } finally {
                    encapsulating_.set(prev_);
                }
            } finally {
                if (oldState_0 != 0) {
                    checkForPolymorphicSpecialize(arg0Value, oldState_0, oldCacheCount);
                }
            }
        }

        /**
         * Reports on the host node, as this instance has no place in the tree.
         */
        private void checkForPolymorphicSpecialize(Node arg0Value, int oldState_0, int oldCacheCount) {
            int state_0 = state_0_.get(arg0Value);
            int newState_0 = state_0;
            if ((oldState_0 ^ newState_0) != 0 || oldCacheCount < countCaches(arg0Value)) {
                arg0Value.reportPolymorphicSpecialize();
            }
        }

        private int countCaches(Node arg0Value) {
            int cacheCount = 0;
            for (IterateMany0Data s0_ = iterateMany0_cache.get(arg0Value); s0_ != null; s0_ = s0_.next_) {
                cacheCount++;
            }
            return cacheCount;
        }

    }
    // One cached chain entry: the next link, the cached library for one store kind, and the
    // inlined profile and node state that iterateMany reaches through this entry. It extends Node
    // so that the library and the inlined child nodes are adopted under it.
    @GeneratedBy(ArrayEachIteratorNode.class)
    @DenyReplace
    private static final class IterateMany0Data extends Node implements SpecializationDataNode {

        /**
         * Older entry, or null at the chain's tail; set only at construction.
         */
        @Child IterateMany0Data next_;
        /**
         * Packed state bits for the inlined profiles and nodes, split as the static fields at the
         * top lay out.
         */
        @CompilationFinal @UnsafeAccessedField private int iterateMany0_state_0_;
        /**
         * Set right after construction and before the entry is published, so execute can call
         * accepts on it without a null check.
         */
        @Child ArrayStoreLibrary stores_;
        @CompilationFinal @UnsafeAccessedField private long iterateMany0_loopProfile__field0_;
        @CompilationFinal @UnsafeAccessedField private int iterateMany0_loopProfile__field1_;
        @CompilationFinal @UnsafeAccessedField private int iterateMany0_arraySizeProfile__field1_;
        @Child @UnsafeAccessedField private Node iterateMany0_lazyArrayEachIteratorNode__field1_;
        @Child @UnsafeAccessedField private Node iterateMany0_booleanCastNode__field1_;
        @Child @UnsafeAccessedField private Node iterateMany0_yieldNode__field1_;
        @Child @UnsafeAccessedField private Node iterateMany0_yieldNode__field2_;

        IterateMany0Data(IterateMany0Data next_) {
            this.next_ = next_;
        }

        /**
         * Gives the field updaters at the top private access to this class's fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
    // The single entry of the uncached mode. It holds the same inlined profile and node state as a
    // chain entry, but no library, which is fetched on each call, and no next link.
    @GeneratedBy(ArrayEachIteratorNode.class)
    @DenyReplace
    private static final class IterateMany1Data extends Node implements SpecializationDataNode {

        @CompilationFinal @UnsafeAccessedField private int iterateMany1_state_0_;
        @CompilationFinal @UnsafeAccessedField private long iterateMany1_loopProfile__field0_;
        @CompilationFinal @UnsafeAccessedField private int iterateMany1_loopProfile__field1_;
        @CompilationFinal @UnsafeAccessedField private int iterateMany1_arraySizeProfile__field1_;
        @Child @UnsafeAccessedField private Node iterateMany1_lazyArrayEachIteratorNode__field1_;
        @Child @UnsafeAccessedField private Node iterateMany1_booleanCastNode__field1_;
        @Child @UnsafeAccessedField private Node iterateMany1_yieldNode__field1_;
        @Child @UnsafeAccessedField private Node iterateMany1_yieldNode__field2_;

        IterateMany1Data() {
        }

        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}

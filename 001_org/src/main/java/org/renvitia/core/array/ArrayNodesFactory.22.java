/*
 * Picks and runs the right handler for an array initialization call that takes four inputs: a
 * receiver that must be a RubyArray, a size-like argument, an optional fill value and a block that
 * is either nil or a RubyProc. The first time a given input shape arrives, executeAndSpecialize
 * tests the shapes in a fixed order and takes the first one that matches. It sets that case's bit
 * in state_0_, creates and publishes the helper nodes the case needs, and then calls the handler.
 * The size-and-value case keeps a bounded chain of per-store caches and swaps it for a single
 * uncached variant once the chain is full. Inputs that fit no case raise
 * UnsupportedSpecializationException.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.WarningNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once for the whole class. Every ArrayStoreLibrary below is made through it, either
     * as a dispatched library with an accept limit or as one created for a specific store object.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Factory wrapper around the node class for ArrayNodes.InitializeNode.
     */
    @GeneratedBy(ArrayNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<ArrayNodes.InitializeNode> {

        /**
         * Node holding the four argument children plus helper nodes that are created only when a
         * case first needs them. This keeps uncommon paths from allocating anything.
         */
        @GeneratedBy(ArrayNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends ArrayNodes.InitializeNode {

            /**
             * Gives atomic getVolatile and compareAndSet access to the chain head field, found by
             * its name. The string must stay equal to the field name declared below, or the lookup
             * fails.
             */
            static final InlineSupport.ReferenceField<InitializeWithSizeAndValue0Data> INITIALIZE_WITH_SIZE_AND_VALUE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "initializeWithSizeAndValue0_cache", InitializeWithSizeAndValue0Data.class);

            /**
             * The argument children in order: the receiver, checked as RubyArray; the size-like
             * argument; the fill value; and the block, which is nil or a RubyProc. Together they
             * are reported in the exception when no case matches.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;

            /**
             * Bit set of cases taken so far, one bit per case, from 0b1 for no arguments up to bit
             * 11 for the general conversion case. Bits 12 and up hold the implicit-long cast code
             * shifted left by 12, so the two ranges never overlap.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Shared between the size-conversion case and the general case. Whichever case runs
             * first creates it, and the other reuses the same instance.
             */
            @Node.Child private ToIntNode toIntNode;
            /**
             * Created only when a block arrives with no size and no value.
             */
            @Node.Child private WarningNode initializeOnlyBlock_warningNode_;
            /**
             * Dispatched library used by the non-negative int size case that has no fill value.
             */
            @Node.Child private ArrayStoreLibrary initializeWithSizeNoValue_stores_;
            /**
             * Head of a linked list of per-store cache entries. It is read and replaced only
             * through the updater above, so that concurrent first executions do not lose entries.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private InitializeWithSizeAndValue0Data initializeWithSizeAndValue0_cache;
            /**
             * Single entry that replaces the chain once the chain is full. Its existence is marked
             * by bit 0b10000000.
             */
            @Node.Child private InitializeWithSizeAndValue1Data initializeWithSizeAndValue1_cache;
            /**
             * Holds the builder, library and loop profile for the block-fill case. It is also
             * passed to the handler as the node that the inlined helpers are bound to.
             */
            @Node.Child private InitializeBlockData initializeBlock_cache;
            /**
             * Used when the size argument is itself a RubyArray that is copied from.
             */
            @Node.Child private ArrayNodes.ReplaceNode initializeFromArray_replaceNode_;
            /**
             * Used only by the general case, together with the shared toIntNode.
             */
            @Node.Child private KernelNodes.RespondToNode initialize_respondToNode_;

            /**
             * Reads state_0_ once into a local, adds the chosen case's bits, and writes it back
             * just before calling the handler. Each check returns when it matches, so the order of
             * checks decides which case wins when shapes overlap. For example, a negative Integer
             * size always stops at the int check before any long or size-only check runs.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state = state_0_;
                // Every case requires a RubyArray receiver. Any other receiver falls straight
                // through to the exception at the end.
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    // No size, no value and a nil block means the call passes nothing, so
                    // initializeNoArgs is used.
                    if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                        NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                        if (RubyTypes.isNotProvided(argumentNodes2Value)) {
                            NotProvided argumentNodes2Value_ = RubyTypes.asNotProvided(argumentNodes2Value);
                            if (RubyTypes.isNil(argumentNodes3Value)) {
                                Nil argumentNodes3Value_ = RubyTypes.asNil(argumentNodes3Value);
                                {
                                    state |= 0b1;
                                    state_0_ = state;
                                    return initializeNoArgs(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, INLINED_IS_SHARED_NODE);
                                }
                            }
                            // No size and no value, but a real block. The WarningNode is inserted
                            // first, and the fence makes sure it is fully built before another
                            // thread can read it from the field.
                            if (argumentNodes3Value instanceof RubyProc) {
                                RubyProc argumentNodes3Value_ = (RubyProc) argumentNodes3Value;
                                {
                                    WarningNode warningNode__ = insert(new WarningNode());
                                    VarHandle.storeStoreFence();
                                    initializeOnlyBlock_warningNode_ = warningNode__;
                                    state |= 0b10;
                                    state_0_ = state;
                                    return initializeOnlyBlock(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, INLINED_IS_SHARED_NODE, initializeOnlyBlock_warningNode_);
                                }
                            }
                        }
                    }
                    // Negative Integer sizes are handled here, before the implicit-long check
                    // below. For example, -1 as an Integer sets bit 0b100, while -1 as a Long
                    // reaches the long check and sets 0b1000 instead.
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if (argumentNodes1Value_ < 0) {
                            {
                                state |= 0b100;
                                state_0_ = state;
                                return initializeNegativeIntSize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value, argumentNodes3Value);
                            }
                        }
                    }
                    int longCast1;
                    // A nonzero result means the size can be read as a long. The code is kept in
                    // state at bit 12 and up together with the case bit, so the conversion that
                    // was used is recorded.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        if (argumentNodes1Value_ < 0L) {
                            {
                                state |= longCast1 << 12;
                                state |= 0b1000;
                                state_0_ = state;
                                return initializeNegativeLongSize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value, argumentNodes3Value);
                            }
                        }
                    }
                    // All the remaining size-based cases, apart from the block case further down,
                    // require that no block was given.
                    if (RubyTypes.isNil(argumentNodes3Value)) {
                        Nil argumentNodes3Value_ = RubyTypes.asNil(argumentNodes3Value);
                        if (RubyTypes.isNotProvided(argumentNodes2Value)) {
                            NotProvided argumentNodes2Value_ = RubyTypes.asNotProvided(argumentNodes2Value);
                            int longCast11;
                            if ((longCast11 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                                long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast11, argumentNodes1Value);
                                // Applies only when no fill value is given. Any size at or above
                                // Integer.MAX_VALUE goes to initializeSizeTooBig, so 2147483647
                                // itself counts as too big. This check runs before the int check
                                // below, so it wins when both could match.
                                if (argumentNodes1Value_ >= Integer.MAX_VALUE) {
                                    {
                                        state |= longCast11 << 12;
                                        state |= 0b10000;
                                        state_0_ = state;
                                        return initializeSizeTooBig(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
                                    }
                                }
                            }
                            // A non-negative Integer size with no fill value. Negative Integers
                            // have already returned at the int check above, so this test only
                            // confirms it.
                            if (argumentNodes1Value instanceof Integer) {
                                int argumentNodes1Value_ = (int) argumentNodes1Value;
                                if (argumentNodes1Value_ >= 0) {
                                    {
                                        // Uses a dispatched library limited to
                                        // storageStrategyLimit accepted store kinds.
                                        // requireNonNull rejects a null result, because null is
                                        // what marks the field as not yet set.
                                        ArrayStoreLibrary stores__ = this.insert(ARRAY_STORE_LIBRARY_.createDispatched(ArrayGuards.storageStrategyLimit()));
                                        stores__ = Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        VarHandle.storeStoreFence();
                                        this.initializeWithSizeNoValue_stores_ = stores__;
                                        state |= 0b100000;
                                        state_0_ = state;
                                        return initializeWithSizeNoValue(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, INLINED_IS_SHARED_NODE, stores__);
                                    }
                                }
                            }
                        }
                        // An Integer size with a block of nil. The fill value is not yet known to
                        // be present here. It is checked in each guard below, and if it is
                        // missing, control goes on to the later checks.
                        if (argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_ = (int) argumentNodes1Value;
                            {
                                Object store__ = null;
                                // The per-store chain is used only until the uncached variant has
                                // been enabled. After that, bit 0b10000000 makes this whole block
                                // be skipped.
                                if ((state & 0b10000000) == 0) {
                                    // Retry loop: if another thread replaces the chain head
                                    // between the read and the compareAndSet, the walk starts
                                    // again from the new head.
                                    while (true) {
                                        int count6_ = 0;
                                        InitializeWithSizeAndValue0Data s6_ = INITIALIZE_WITH_SIZE_AND_VALUE0_CACHE_UPDATER.getVolatile(this);
                                        InitializeWithSizeAndValue0Data s6_original = s6_;
                                        // Walks the entries and stops at the first one whose
                                        // stores_ accepts the receiver's current store. count6_
                                        // counts the entries that were checked and rejected.
                                        while (s6_ != null) {
                                            store__ = argumentNodes0Value_.getStore();
                                            if (s6_.stores_.accepts(store__) && argumentNodes1Value_ >= 0 && RubyGuards.wasProvided(argumentNodes2Value)) {
                                                break;
                                            }
                                            count6_++;
                                            s6_ = s6_.next_;
                                        }
                                        // No entry matched, but the guards hold, so a new entry
                                        // may be added. For example, with a limit of 3 and 3
                                        // entries that all reject the store, count6_ is 3, nothing
                                        // is added, and s6_ stays null.
                                        if (s6_ == null && (argumentNodes1Value_ >= 0 && RubyGuards.wasProvided(argumentNodes2Value))) {
                                            if (count6_ < (ArrayGuards.storageStrategyLimit())) {
                                                // The new entry points to the old head, so it is
                                                // placed in front of the existing entries once the
                                                // compareAndSet succeeds.
                                                s6_ = this.insert(new InitializeWithSizeAndValue0Data(s6_original));
                                                store__ = argumentNodes0Value_.getStore();
                                                {
                                                    // This library is created for the current store, so
                                                    // the entry later accepts receivers whose store it
                                                    // accepts. The allocatedStores_ library below is
                                                    // dispatched with a limit of 1.
                                                    ArrayStoreLibrary stores__ = s6_.insert(ARRAY_STORE_LIBRARY_.create(store__));
                                                    s6_.stores_ = stores__ = Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                }
                                                {
                                                    ArrayStoreLibrary allocatedStores__ = s6_.insert(ARRAY_STORE_LIBRARY_.createDispatched(1));
                                                    s6_.allocatedStores_ = allocatedStores__ = Objects.requireNonNull(allocatedStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                }
                                                {
                                                    ConditionProfile needsFill__ = ConditionProfile.create();
                                                    s6_.needsFill_ = needsFill__ = Objects.requireNonNull(needsFill__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                }
                                                {
                                                    LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                                                    s6_.loopProfile_ = loopProfile__ = Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                }
                                                // Publishes the new head only if the head is still
                                                // the one read at the start. If it is not, the built
                                                // entry is dropped and the walk repeats.
                                                if (!INITIALIZE_WITH_SIZE_AND_VALUE0_CACHE_UPDATER.compareAndSet(this, s6_original, s6_)) {
                                                    continue;
                                                }
                                                // Marks the chain case as in use. This is set only
                                                // after a successful publish, never for a reused
                                                // entry.
                                                state |= 0b1000000;
                                                state_0_ = state;
                                            }
                                        }
                                        // s6_ is null when the guards fail or the chain is full.
                                        // The loop then breaks out and goes on to the uncached
                                        // variant.
                                        if (s6_ != null) {
                                            return initializeWithSizeAndValue(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value, argumentNodes3Value_, store__, s6_.stores_, s6_.allocatedStores_, s6_.needsFill_, s6_.loopProfile_);
                                        }
                                        break;
                                    }
                                }
                                // Uncached variant: the library is fetched for the current store
                                // on every call instead of being kept per store kind. This node is
                                // set as the encapsulating node for the whole block and restored
                                // in the finally clause, even if an exception is thrown.
                                ArrayStoreLibrary stores__1 = null;
                                Object store__1 = null;
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    if (argumentNodes1Value_ >= 0 && RubyGuards.wasProvided(argumentNodes2Value)) {
                                        InitializeWithSizeAndValue1Data s7_ = this.insert(new InitializeWithSizeAndValue1Data());
                                        store__1 = argumentNodes0Value_.getStore();
                                        stores__1 = ARRAY_STORE_LIBRARY_.getUncached(store__1);
                                        {
                                            ArrayStoreLibrary allocatedStores__ = s7_.insert(ARRAY_STORE_LIBRARY_.createDispatched(1));
                                            s7_.allocatedStores_ = allocatedStores__ = Objects.requireNonNull(allocatedStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        }
                                        {
                                            ConditionProfile needsFill__ = ConditionProfile.create();
                                            s7_.needsFill_ = needsFill__ = Objects.requireNonNull(needsFill__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        }
                                        {
                                            LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                                            s7_.loopProfile_ = loopProfile__ = Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        }
                                        VarHandle.storeStoreFence();
                                        // The single entry is published, then the chain is
                                        // dropped. The mask 0xffffffbf clears only bit 0b1000000
                                        // and then sets 0b10000000, so later calls skip the chain
                                        // code entirely.
                                        this.initializeWithSizeAndValue1_cache = s7_;
                                        this.initializeWithSizeAndValue0_cache = null;
                                        state = (state & 0xffffffbf) | 0b10000000 /* remove enabled */;
                                        state_0_ = state;
                                        return initializeWithSizeAndValue(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value, argumentNodes3Value_, store__1, stores__1, s7_.allocatedStores_, s7_.needsFill_, s7_.loopProfile_);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                        // A size that was given and cannot be read as a long, along with a fill
                        // value. The size goes to the handler as it is, together with the
                        // ToIntNode used for conversion.
                        if (RubyGuards.wasProvided(argumentNodes1Value) && !(RubyGuards.isImplicitLong(argumentNodes1Value)) && RubyGuards.wasProvided(argumentNodes2Value)) {
                            {
                                ToIntNode toIntNode__shared = (this.toIntNode);
                                ToIntNode toIntNode_;
                                // Reuses the shared node if it exists. Otherwise it inserts a new
                                // one and stores it only if the field is still null, so a node set
                                // in the meantime is kept. If it is null, null would look like the
                                // unset state, so it is rejected.
                                if (toIntNode__shared != null) {
                                    toIntNode_ = toIntNode__shared;
                                } else {
                                    toIntNode_ = this.insert(ToIntNodeGen.create());
                                    if (toIntNode_ == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                    if (toIntNode == null) {
                                        VarHandle.storeStoreFence();
                                        this.toIntNode = (toIntNode_);
                                    }
                                }
                                state |= 0b100000000;
                                state_0_ = state;
                                return initializeSizeOther(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value_, toIntNode_);
                            }
                        }
                    }
                    // Stays null unless the block case below runs, where it is set to the block
                    // data node.
                    Node node__ = null;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // A non-negative Integer size with a block, whatever the fill value is. A
                        // nil block never gets here, because RubyProc is required.
                        if (argumentNodes3Value instanceof RubyProc) {
                            RubyProc argumentNodes3Value_ = (RubyProc) argumentNodes3Value;
                            if (argumentNodes1Value_ >= 0) {
                                {
                                    // The data node is inserted first, and the builder and library
                                    // are inserted under it, so they sit below it in the tree.
                                    // Only after the fence is it stored in initializeBlock_cache.
                                    InitializeBlockData s9_ = this.insert(new InitializeBlockData());
                                    ArrayBuilderNode arrayBuilder__ = s9_.insert(ArrayBuilderNode.create());
                                    s9_.arrayBuilder_ = arrayBuilder__ = Objects.requireNonNull(arrayBuilder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    ArrayStoreLibrary stores__2 = s9_.insert(ARRAY_STORE_LIBRARY_.createDispatched(ArrayGuards.storageStrategyLimit()));
                                    s9_.stores_ = stores__2 = Objects.requireNonNull(stores__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    LoopConditionProfile loopProfile__1 = LoopConditionProfile.create();
                                    s9_.loopProfile_ = loopProfile__1 = Objects.requireNonNull(loopProfile__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    node__ = s9_;
                                    VarHandle.storeStoreFence();
                                    this.initializeBlock_cache = s9_;
                                    state |= 0b1000000000;
                                    state_0_ = state;
                                    // Static handler. The data node is passed as the last argument
                                    // so that the inlined helper nodes resolve their state against
                                    // it.
                                    return ArrayNodes.InitializeNode.initializeBlock(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value, argumentNodes3Value_, arrayBuilder__, stores__2, INLINED_INITIALIZE_BLOCK_IS_SHARED_NODE_, loopProfile__1, INLINED_INITIALIZE_BLOCK_YIELD_NODE_, node__);
                                }
                            }
                        }
                    }
                    // The last two cases both require that no fill value was given.
                    if (RubyTypes.isNotProvided(argumentNodes2Value)) {
                        NotProvided argumentNodes2Value_ = RubyTypes.asNotProvided(argumentNodes2Value);
                        // A RubyArray in the size position is copied through a ReplaceNode. This
                        // check runs before the general case, and the general case also excludes
                        // arrays explicitly.
                        if (argumentNodes1Value instanceof RubyArray) {
                            RubyArray argumentNodes1Value_ = (RubyArray) argumentNodes1Value;
                            {
                                ArrayNodes.ReplaceNode replaceNode__ = this.insert(ArrayNodes.ReplaceNode.create());
                                replaceNode__ = Objects.requireNonNull(replaceNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.initializeFromArray_replaceNode_ = replaceNode__;
                                state |= 0b10000000000;
                                state_0_ = state;
                                return initializeFromArray(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value, replaceNode__);
                            }
                        }
                        if (RubyTypes.isNil(argumentNodes3Value)) {
                            Nil argumentNodes3Value_ = RubyTypes.asNil(argumentNodes3Value);
                            // General fallback for a size that was given, cannot be read as a
                            // long, is not an array, and comes with no value and no block. Both a
                            // RespondToNode and the shared ToIntNode are passed to initialize.
                            if (!(RubyGuards.isImplicitLong(argumentNodes1Value)) && RubyGuards.wasProvided(argumentNodes1Value) && !(RubyGuards.isRubyArray(argumentNodes1Value))) {
                                {
                                    KernelNodes.RespondToNode respondToNode__ = this.insert(KernelNodesFactory.RespondToNodeFactory.create());
                                    respondToNode__ = Objects.requireNonNull(respondToNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    VarHandle.storeStoreFence();
                                    this.initialize_respondToNode_ = respondToNode__;
                                    {
                                        // Same shared-node logic as in the size-conversion case:
                                        // whichever of the two cases runs first creates toIntNode,
                                        // and the other reuses it.
                                        ToIntNode toIntNode_1_shared = (this.toIntNode);
                                        ToIntNode toIntNode_1;
                                        if (toIntNode_1_shared != null) {
                                            toIntNode_1 = toIntNode_1_shared;
                                        } else {
                                            toIntNode_1 = this.insert(ToIntNodeGen.create());
                                            if (toIntNode_1 == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                            if (toIntNode == null) {
                                                VarHandle.storeStoreFence();
                                                this.toIntNode = (toIntNode_1);
                                            }
                                        }
                                        state |= 0b100000000000;
                                        state_0_ = state;
                                        return initialize(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_, respondToNode__, toIntNode_1);
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when the receiver is not a RubyArray or no case guard matched. All four
                // argument nodes and values are included in the exception.
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_, argumentNodes1_, argumentNodes2_, argumentNodes3_ }, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

            /**
             * One entry in the per-store chain, linked through next_. Replacing this node is not
             * allowed, because the chain is reached through the owning node's field.
             */
            @GeneratedBy(ArrayNodes.InitializeNode.class)
            @DenyReplace
            private static final class InitializeWithSizeAndValue0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InitializeWithSizeAndValue0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                @Node.Child ArrayStoreLibrary allocatedStores_;
                @CompilerDirectives.CompilationFinal ConditionProfile needsFill_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                /**
                 * Takes the previous head, so each new entry is added in front of the entries
                 * already in the chain.
                 */
                InitializeWithSizeAndValue0Data(InitializeWithSizeAndValue0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Holder for the uncached variant. It has no stores_ field, because the library for
             * the store is looked up on each call instead.
             */
            @GeneratedBy(ArrayNodes.InitializeNode.class)
            @DenyReplace
            private static final class InitializeWithSizeAndValue1Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ArrayStoreLibrary allocatedStores_;
                @CompilerDirectives.CompilationFinal ConditionProfile needsFill_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                InitializeWithSizeAndValue1Data() {
                }

            }

        }
    }

}

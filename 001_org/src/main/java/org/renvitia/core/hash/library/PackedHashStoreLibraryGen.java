/*
 * Exports HashStoreLibrary for packed hash stores held as plain Object[] receivers, and forwards
 * every message to the static implementations in PackedHashStoreLibrary. A Cached variant, adopted
 * into an AST, picks a case on its first call and records that choice as bits in state_0_. It
 * creates the helper nodes that case needs and keeps them in fields, so later calls test those
 * bits and fields and go straight to the chosen case. A miss leaves compiled code and specializes
 * again. An Uncached variant makes the same calls with the uncached form of each helper, and the
 * static initializer registers both with LibraryExport.
 */
package org.renvitia.core.hash.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.collections.PEBiFunction;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.hash.CompareHashKeysNode;
import org.renvitia.core.hash.CompareHashKeysNodeGen;
import org.renvitia.core.hash.FreezeHashKeyIfNeededNode;
import org.renvitia.core.hash.FreezeHashKeyIfNeededNodeGen;
import org.renvitia.core.hash.HashGuards;
import org.renvitia.core.hash.HashingNodes;
import org.renvitia.core.hash.HashingNodesFactory;
import org.renvitia.core.hash.RubyHash;
import org.renvitia.language.objects.shared.PropagateSharingNode;
import org.renvitia.language.objects.shared.PropagateSharingNodeGen;

/**
 * A holder that is never instantiated, since its constructor is private; its static state is the
 * two library factories used below and the export registration.
 */
@GeneratedBy(PackedHashStoreLibrary.class)
@SuppressWarnings("javadoc")
final class PackedHashStoreLibraryGen {

    static {
        // Runs when this class is initialized, so LibraryFactory lookups of HashStoreLibrary for
        // an Object[] receiver can reach the Cached and Uncached implementations below.
        LibraryExport.register(PackedHashStoreLibrary.class, new HashStoreLibraryExports());
    }

    private PackedHashStoreLibraryGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that an Object[] receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Source of the dispatched child library kept by the non-empty set case, and of the uncached
     * library passed in Uncached.set.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);

    /**
     * Binds HashStoreLibrary to the receiver class Object[] and hands out a Cached node for inline
     * caches or an Uncached instance for slow paths; both factory methods assert that the receiver
     * is an Object[].
     */
    @GeneratedBy(PackedHashStoreLibrary.class)
    private static final class HashStoreLibraryExports extends LibraryExport<HashStoreLibrary> {

        private HashStoreLibraryExports() {
            // Fixes Object[] as the one receiver class this export serves.
            super(HashStoreLibrary.class, Object[].class, true, false, 0);
        }

        @Override
        protected HashStoreLibrary createUncached(Object receiver) {
            assert receiver instanceof Object[];
            // A fresh Uncached on each call; it holds no fields, so any instance behaves the same
            // as any other.
            HashStoreLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected HashStoreLibrary createCached(Object receiver) {
            assert receiver instanceof Object[];
            // A new Cached starts with all state bits zero, so the first call of each stateful
            // message goes through its AndSpecialize method.
            return new Cached();
        }

        @GeneratedBy(PackedHashStoreLibrary.class)
        private static final class Cached extends HashStoreLibrary {

            /**
             * Bits 0 to 5 flag the active cases: 0b1 setFirst, 0b10 set, 0b100 eachEntry, 0b1000
             * lookupOrDefault, 0b10000 delete and 0b100000 rehash. Bits 6 to 30 hold inlined
             * helper state, assigned by the subUpdater calls below.
             */
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Bits 0 to 3 continue the value-sharing helper's state, bits 4 to 19 hold the inlined
             * key comparison, and bits 20 and 21 hold the within-capacity profile of the set case.
             */
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_1_;

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * A second updater over the same state_1_ field, used only for the within-capacity
             * profile.
             */
            private static final InlineSupport.StateField STATE_1_Set_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Reference slots for the inlined helpers. Each *_fieldN_ field is reached through a
             * ReferenceField handle created below by its name as a string, so renaming a field
             * breaks that handle lookup.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private Node freezeHashKeyIfNeeded_field1_;
            /**
             * Shared ToHash child. It stays null until a specialization that needs it first runs,
             * and each specializer writes it only while it is still null, so it is set at most
             * once.
             */
            @Node.Child private HashingNodes.ToHash hashNode;
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private Object propagateSharingKey_field2_;
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private Object propagateSharingKey_field3_;
            @InlineSupport.UnsafeAccessedField @Node.Child private Node propagateSharingKey_field4_;
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private Object propagateSharingValue_field2_;
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private Object propagateSharingValue_field3_;
            @InlineSupport.UnsafeAccessedField @Node.Child private Node propagateSharingValue_field4_;
            @InlineSupport.UnsafeAccessedField @Node.Child private Node compareHashKeys_field1_;
            @InlineSupport.UnsafeAccessedField @Node.Child private Node compareHashKeys_field2_;
            /**
             * Dispatched library for the set case on non-empty hashes; a non-null value here is
             * also part of that case's fast-path guard.
             */
            @Node.Child private HashStoreLibrary set_set_hashes_;
            /**
             * Head of a chain of eachEntry caches keyed by hash size, newest first; it changes
             * only through a compare-and-set on EACH_ENTRY_EACH_ENTRY_CACHE_UPDATER.
             */
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private EachEntryEachEntryData eachEntry_eachEntry_cache;
            /**
             * Lookup helper created on the first lookupOrDefault call; a non-null value is part of
             * that call's fast-path guard.
             */
            @Node.Child private PackedHashStoreLibrary.LookupPackedEntryNode lookupOrDefaultNode__lookupOrDefault_lookupPackedEntryNode_;
            /**
             * Node holding the inlined sharing-propagation state for replace; once this field is
             * set, replace always takes its fast path, because it has no other guard.
             */
            @Node.Child private ReplaceNode_ReplaceData replaceNode__replace_cache;

            /**
             * Each INLINED_ constant is a stateless handle that reads and writes its helper's
             * state through bit ranges and reference fields of the node passed to it. For example,
             * subUpdater(6, 5) gives the freeze helper the 5 bits starting at bit 6, which are
             * bits 6 to 10.
             */
            private static final FreezeHashKeyIfNeededNode INLINED_FREEZE_HASH_KEY_IF_NEEDED = FreezeHashKeyIfNeededNodeGen.inline(InlineSupport.InlineTarget.create(FreezeHashKeyIfNeededNode.class, STATE_0_UPDATER.subUpdater(6, 5), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "freezeHashKeyIfNeeded_field1_", Node.class)));
            /**
             * The key and value sharing helpers each take 8 plus 4 state bits. The key uses bits
             * 11 to 18 and 19 to 22 of state_0_. The value uses bits 23 to 30 of state_0_ and bits
             * 0 to 3 of state_1_, so its state spans both ints.
             */
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_KEY = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, STATE_0_UPDATER.subUpdater(11, 8), STATE_0_UPDATER.subUpdater(19, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey_field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey_field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingKey_field4_", Node.class)));
            private static final PropagateSharingNode INLINED_PROPAGATE_SHARING_VALUE = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, STATE_0_UPDATER.subUpdater(23, 8), STATE_1_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue_field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue_field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "propagateSharingValue_field4_", Node.class)));
            /**
             * The key comparison keeps 16 state bits, bits 4 to 19 of state_1_; set, delete and
             * rehash all share this one instance and its state.
             */
            private static final CompareHashKeysNode INLINED_COMPARE_HASH_KEYS = CompareHashKeysNodeGen.inline(InlineSupport.InlineTarget.create(CompareHashKeysNode.class, STATE_1_UPDATER.subUpdater(4, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "compareHashKeys_field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "compareHashKeys_field2_", Node.class)));
            private static final InlinedConditionProfile INLINED_SET_SET_WITHIN_CAPACITY_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_1_Set_UPDATER.subUpdater(20, 2)));

            /**
             * Atomic access to the eachEntry chain head, giving the volatile reads and
             * compare-and-set that concurrent specialization relies on.
             */
            static final InlineSupport.ReferenceField<EachEntryEachEntryData> EACH_ENTRY_EACH_ENTRY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "eachEntry_eachEntry_cache", EachEntryEachEntryData.class);
            /**
             * Sharing helper for replace whose state lives in the fields of
             * ReplaceNode_ReplaceData, not in Cached. That data node, never this, must be passed
             * as its node.
             */
            private static final PropagateSharingNode INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, ReplaceNode_ReplaceData.REPLACE_REPLACE_NODE__REPLACE_STATE_0_UPDATER.subUpdater(0, 8), ReplaceNode_ReplaceData.REPLACE_REPLACE_NODE__REPLACE_STATE_0_UPDATER.subUpdater(8, 4), InlineSupport.ReferenceField.create(ReplaceNode_ReplaceData.lookup_(), "replaceNode__replace_propagateSharing__field2_", Object.class), InlineSupport.ReferenceField.create(ReplaceNode_ReplaceData.lookup_(), "replaceNode__replace_propagateSharing__field3_", Object.class), InlineSupport.ReferenceField.create(ReplaceNode_ReplaceData.lookup_(), "replaceNode__replace_propagateSharing__field4_", Node.class)));

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Any Object[] is accepted. When assertions are on, the check also confirms that
                // such a receiver does not ask for dynamic dispatch, which would bypass this fixed
                // export.
                assert !(receiver instanceof Object[]) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Object[];
            }

            @Override
            public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                Object[] store = (Object[]) receiver;
                int state_0 = this.state_0_;
                // Fast path. With hash.size 0 and the setFirst bit on, setFirst inserts the first
                // entry; with a size above 0 and the set bit on, set runs with the dispatched
                // library and the capacity profile. Any other mix, such as a size-3 hash when only
                // the setFirst bit is on, falls through to specialization.
                if ((state_0 & 0b11) != 0 /* is-active set(Object[], RubyHash, Object, Object, boolean, FreezeHashKeyIfNeededNode, HashingNodes.ToHash, PropagateSharingNode, PropagateSharingNode, CompareHashKeysNode, HashStoreLibrary, InlinedConditionProfile, Node) || set(Object[], RubyHash, Object, Object, boolean, FreezeHashKeyIfNeededNode, HashingNodes.ToHash, PropagateSharingNode, PropagateSharingNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active set(Object[], RubyHash, Object, Object, boolean, FreezeHashKeyIfNeededNode, HashingNodes.ToHash, PropagateSharingNode, PropagateSharingNode, Node) */ && (this.hashNode) != null && (hash.size == 0)) {
                        // The Cached node itself is the context from which the INLINED_ helpers
                        // read and write their state.
                        Node node = this;
                        return PackedHashStoreLibrary.Set.setFirst(store, hash, key, value, byIdentity, INLINED_FREEZE_HASH_KEY_IF_NEEDED, this.hashNode, INLINED_PROPAGATE_SHARING_KEY, INLINED_PROPAGATE_SHARING_VALUE, node);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active set(Object[], RubyHash, Object, Object, boolean, FreezeHashKeyIfNeededNode, HashingNodes.ToHash, PropagateSharingNode, PropagateSharingNode, CompareHashKeysNode, HashStoreLibrary, InlinedConditionProfile, Node) */ && (this.hashNode) != null && (this.set_set_hashes_) != null && (hash.size > 0)) {
                        Node node1 = this;
                        return PackedHashStoreLibrary.Set.set(store, hash, key, value, byIdentity, INLINED_FREEZE_HASH_KEY_IF_NEEDED, this.hashNode, INLINED_PROPAGATE_SHARING_KEY, INLINED_PROPAGATE_SHARING_VALUE, INLINED_COMPARE_HASH_KEYS, this.set_set_hashes_, INLINED_SET_SET_WITHIN_CAPACITY_, node1);
                    }
                }
                // Leaves compiled code and invalidates it, so the next compilation sees the state
                // bits that specialization is about to add.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return setAndSpecialize(store, hash, key, value, byIdentity);
            }

            /**
             * Chooses the case by hash.size: 0 enables setFirst and anything above 0 enables set.
             * A negative size matches neither and raises UnsupportedSpecializationException. The
             * flag is stored before the call, so the fast path serves the next call even if this
             * one throws.
             */
            private boolean setAndSpecialize(Object[] store, RubyHash hash, Object key, Object value, boolean byIdentity) {
                int state_0 = this.state_0_;
                Node node = null;
                if (hash.size == 0) {
                    // Reuses the shared ToHash if another specialization has already made one;
                    // otherwise it inserts a new child, and the null check rejects a factory that
                    // returns no node.
                    HashingNodes.ToHash sharedHashNode = (this.hashNode);
                    HashingNodes.ToHash toHash;
                    if (sharedHashNode != null) {
                        toHash = sharedHashNode;
                    } else {
                        toHash = super.insert((HashingNodesFactory.ToHashNodeGen.create()));
                        if (toHash == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Publishes the node only if the field is still unset. The store-store fence
                    // makes the node's own writes visible before any thread can read it from
                    // hashNode.
                    if (this.hashNode == null) {
                        VarHandle.storeStoreFence();
                        this.hashNode = toHash;
                    }
                    node = this;
                    state_0 = state_0 | 0b1 /* add-active set(Object[], RubyHash, Object, Object, boolean, FreezeHashKeyIfNeededNode, HashingNodes.ToHash, PropagateSharingNode, PropagateSharingNode, Node) */;
                    this.state_0_ = state_0;
                    return PackedHashStoreLibrary.Set.setFirst(store, hash, key, value, byIdentity, INLINED_FREEZE_HASH_KEY_IF_NEEDED, toHash, INLINED_PROPAGATE_SHARING_KEY, INLINED_PROPAGATE_SHARING_VALUE, node);
                }
                Node node1 = null;
                if (hash.size > 0) {
                    // Same ToHash sharing as the empty case, so both set cases and the other
                    // messages end up using one hashing node.
                    HashingNodes.ToHash sharedHashNode1 = (this.hashNode);
                    HashingNodes.ToHash toHash1;
                    if (sharedHashNode1 != null) {
                        toHash1 = sharedHashNode1;
                    } else {
                        toHash1 = super.insert((HashingNodesFactory.ToHashNodeGen.create()));
                        if (toHash1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.hashNode == null) {
                        VarHandle.storeStoreFence();
                        this.hashNode = toHash1;
                    }
                    // Dispatched library with cache limit hashStrategyLimit(), inserted as a child
                    // so it is adopted, then fenced and stored for every later non-empty set.
                    HashStoreLibrary hashes = super.insert((HASH_STORE_LIBRARY_.createDispatched(HashGuards.hashStrategyLimit())));
                    Objects.requireNonNull(hashes, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.set_set_hashes_ = hashes;
                    node1 = this;
                    state_0 = state_0 | 0b10 /* add-active set(Object[], RubyHash, Object, Object, boolean, FreezeHashKeyIfNeededNode, HashingNodes.ToHash, PropagateSharingNode, PropagateSharingNode, CompareHashKeysNode, HashStoreLibrary, InlinedConditionProfile, Node) */;
                    this.state_0_ = state_0;
                    return PackedHashStoreLibrary.Set.set(store, hash, key, value, byIdentity, INLINED_FREEZE_HASH_KEY_IF_NEEDED, toHash1, INLINED_PROPAGATE_SHARING_KEY, INLINED_PROPAGATE_SHARING_VALUE, INLINED_COMPARE_HASH_KEYS, hashes, INLINED_SET_SET_WITHIN_CAPACITY_, node1);
                }
                throw new UnsupportedSpecializationException(this, null, store, hash, key, value, byIdentity);
            }

            /**
             * Walks the size-keyed cache chain, which the compiler unrolls because the chain
             * fields are compilation-final. A hash whose size matches a link runs eachEntry with
             * that constant size and its loop profile. With cached sizes 5 and 2, a size-2 hash
             * takes the second link, while a size-4 hash misses and specializes.
             */
            @ExplodeLoop
            @Override
            public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                Object[] store = (Object[]) receiver;
                int state_0 = this.state_0_;
                if ((state_0 & 0b100) != 0 /* is-active eachEntry(Object[], RubyHash, EachEntryCallback, Object, HashStoreLibrary, int, LoopConditionProfile) */) {
                    EachEntryEachEntryData s1_ = this.eachEntry_eachEntry_cache;
                    while (s1_ != null) {
                        if ((hash.size == s1_.cachedSize_)) {
                            HashStoreLibrary storeLibrary = this;
                            return PackedHashStoreLibrary.EachEntry.eachEntry(store, hash, callback, state, storeLibrary, s1_.cachedSize_, s1_.loopProfile_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return eachEntryAndSpecialize(store, hash, callback, state);
            }

            /**
             * Adds a link for the current size unless a matching link exists or the chain already
             * holds packedHashLimit() links; in the limit case s1_ stays null and the call throws.
             * For example, with chain [2, 1] a size-3 hash walks two links, so count3_ ends at 2,
             * and if 2 is below the limit a link for 3 is prepended to give [3, 2, 1].
             */
            private Object eachEntryAndSpecialize(Object[] store, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                int state_0 = this.state_0_;
                HashStoreLibrary storeLibrary = null;
                EachEntryEachEntryData s1_;
                // retry until the new cache entry is published or an existing one matches
                while (true) {
                    int count3_ = 0;
                    // Volatile read of the head; originalChain keeps it as the expected value for
                    // the compare-and-set below.
                    s1_ = EACH_ENTRY_EACH_ENTRY_CACHE_UPDATER.getVolatile(this);
                    EachEntryEachEntryData originalChain = s1_;
                    while (s1_ != null) {
                        if ((hash.size == s1_.cachedSize_)) {
                            storeLibrary = this;
                            break;
                        }
                        count3_++;
                        s1_ = s1_.next_;
                    }
                    if (s1_ != null || count3_ >= (HashGuards.packedHashLimit())) {
                        break;
                    }
                    s1_ = new EachEntryEachEntryData(originalChain);
                    storeLibrary = this;
                    // The new link is fully filled in before publication, because readers on the
                    // fast path follow the chain without locking.
                    s1_.cachedSize_ = hash.size;
                    LoopConditionProfile loopProfile = LoopConditionProfile.create();
                    Objects.requireNonNull(loopProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.loopProfile_ = loopProfile;
                    // Publishes the link only if the head is unchanged. If another thread
                    // prepended meanwhile, the loop rereads the chain and may match that thread's
                    // link instead of adding a duplicate.
                    if ((EACH_ENTRY_EACH_ENTRY_CACHE_UPDATER.compareAndSet(this, originalChain, s1_))) {
                        // The eachEntry bit is set only after a successful publish, so the fast
                        // path never sees the bit with an empty chain.
                        state_0 = state_0 | 0b100 /* add-active eachEntry(Object[], RubyHash, EachEntryCallback, Object, HashStoreLibrary, int, LoopConditionProfile) */;
                        this.state_0_ = state_0;
                        break;
                    }
                }
                if (s1_ != null) {
                    return PackedHashStoreLibrary.EachEntry.eachEntry(store, hash, callback, state, storeLibrary, s1_.cachedSize_, s1_.loopProfile_);
                }
                throw new UnsupportedSpecializationException(this, null, store, hash, callback, state);
            }

            @Override
            public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                Object[] store = (Object[]) receiver;
                int state_0 = this.state_0_;
                // The fast path needs the lookupOrDefault bit and both helper fields; hashNode is
                // checked as well because it may have been filled in by a different message's
                // specialization.
                if ((state_0 & 0b1000) != 0 /* is-active lookupOrDefault(Object[], Frame, RubyHash, Object, PEBiFunction, LookupPackedEntryNode, HashingNodes.ToHash) */ && (this.lookupOrDefaultNode__lookupOrDefault_lookupPackedEntryNode_) != null && (this.hashNode) != null) {
                    return PackedHashStoreLibrary.lookupOrDefault(store, frame, hash, key, defaultNode, this.lookupOrDefaultNode__lookupOrDefault_lookupPackedEntryNode_, this.hashNode);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return lookupOrDefaultNode_AndSpecialize(store, frame, hash, key, defaultNode);
            }

            /**
             * Has no guard, so one specialization covers every call. It inserts a new lookup node,
             * fetches or creates the shared ToHash, sets bit 0b1000 and then performs the lookup.
             */
            private Object lookupOrDefaultNode_AndSpecialize(Object[] store, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
                int state_0 = this.state_0_;
                // The lookup node is published with a fence before the state bit is written, so a
                // fast-path reader that sees the bit also finds the node.
                PackedHashStoreLibrary.LookupPackedEntryNode lookupNode = super.insert((PackedHashStoreLibraryFactory.LookupPackedEntryNodeGen.create()));
                Objects.requireNonNull(lookupNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookupOrDefaultNode__lookupOrDefault_lookupPackedEntryNode_ = lookupNode;
                HashingNodes.ToHash hashNode;
                HashingNodes.ToHash sharedHashNode = (this.hashNode);
                if (sharedHashNode != null) {
                    hashNode = sharedHashNode;
                } else {
                    hashNode = super.insert((HashingNodesFactory.ToHashNodeGen.create()));
                    if (hashNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.hashNode == null) {
                    VarHandle.storeStoreFence();
                    this.hashNode = hashNode;
                }
                state_0 = state_0 | 0b1000 /* add-active lookupOrDefault(Object[], Frame, RubyHash, Object, PEBiFunction, LookupPackedEntryNode, HashingNodes.ToHash) */;
                this.state_0_ = state_0;
                return PackedHashStoreLibrary.lookupOrDefault(store, frame, hash, key, defaultNode, lookupNode, hashNode);
            }

            @Override
            public Object delete(Object receiver, RubyHash hash, Object key) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                Object[] store = (Object[]) receiver;
                int state_0 = this.state_0_;
                // Delete has a single unguarded case; after it specializes, only its bit and the
                // shared ToHash are checked.
                if ((state_0 & 0b10000) != 0 /* is-active delete(Object[], RubyHash, Object, HashingNodes.ToHash, CompareHashKeysNode, Node) */ && (this.hashNode) != null) {
                    Node node = this;
                    return PackedHashStoreLibrary.delete(store, hash, key, this.hashNode, INLINED_COMPARE_HASH_KEYS, node);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return deleteNode_AndSpecialize(store, hash, key);
            }

            /**
             * Same shared-ToHash setup as the other specializers. It then enables bit 0b10000 and
             * deletes with the shared key comparison, using this node as the inline context.
             */
            private Object deleteNode_AndSpecialize(Object[] store, RubyHash hash, Object key) {
                int state_0 = this.state_0_;
                Node node = null;
                HashingNodes.ToHash sharedHashNode = (this.hashNode);
                HashingNodes.ToHash toHash;
                if (sharedHashNode != null) {
                    toHash = sharedHashNode;
                } else {
                    toHash = super.insert((HashingNodesFactory.ToHashNodeGen.create()));
                    if (toHash == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.hashNode == null) {
                    VarHandle.storeStoreFence();
                    this.hashNode = toHash;
                }
                node = this;
                state_0 = state_0 | 0b10000 /* add-active delete(Object[], RubyHash, Object, HashingNodes.ToHash, CompareHashKeysNode, Node) */;
                this.state_0_ = state_0;
                return PackedHashStoreLibrary.delete(store, hash, key, toHash, INLINED_COMPARE_HASH_KEYS, node);
            }

            @Override
            public Object deleteLast(Object receiver, RubyHash hash, Object key) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                Object[] store = (Object[]) receiver;
                // deleteLast, eachEntrySafe, shift and verify keep no per-node state, so the
                // cached and uncached forms make the same calls.
                return PackedHashStoreLibrary.deleteLast(store, hash, key);
            }

            @Override
            public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                Object[] store = (Object[]) receiver;
                HashStoreLibrary self = this;
                return PackedHashStoreLibrary.eachEntrySafe(store, hash, callback, state, self);
            }

            @Override
            public void replace(Object receiver, RubyHash hash, RubyHash other) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                Object[] store = (Object[]) receiver;
                // Replace has a single unguarded case, so a non-null data node alone selects the
                // fast path.
                ReplaceNode_ReplaceData s0_ = this.replaceNode__replace_cache;
                if (s0_ != null) {
                    // The data node, not this, is the inline context, because the sharing helper's
                    // state fields live on it.
                    Node node = s0_;
                    PackedHashStoreLibrary.replace(store, hash, other, INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_, node);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                replaceNode_AndSpecialize(store, hash, other);
            }

            private void replaceNode_AndSpecialize(Object[] store, RubyHash hash, RubyHash other) {
                Node node = null;
                // The data node is inserted as a child so it is adopted into this tree; the fence
                // then orders its construction before the field write that publishes it.
                ReplaceNode_ReplaceData s0_ = super.insert((new ReplaceNode_ReplaceData()));
                node = s0_;
                VarHandle.storeStoreFence();
                this.replaceNode__replace_cache = s0_;
                PackedHashStoreLibrary.replace(store, hash, other, INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_, node);
            }

            @Override
            public RubyArray shift(Object receiver, RubyHash hash) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                Object[] store = (Object[]) receiver;
                HashStoreLibrary node = this;
                return PackedHashStoreLibrary.shift(store, hash, node);
            }

            @Override
            public void rehash(Object receiver, RubyHash hash) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                Object[] store = (Object[]) receiver;
                int state_0 = this.state_0_;
                // Rehash fast path: its bit plus the shared ToHash, with the same comparison
                // helper used by set and delete.
                if ((state_0 & 0b100000) != 0 /* is-active rehash(Object[], RubyHash, CompareHashKeysNode, HashingNodes.ToHash, Node) */ && (this.hashNode) != null) {
                    Node node = this;
                    PackedHashStoreLibrary.rehash(store, hash, INLINED_COMPARE_HASH_KEYS, this.hashNode, node);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                rehashNode_AndSpecialize(store, hash);
            }

            /**
             * Same setup as deleteNode_AndSpecialize but with bit 0b100000; it then rehashes with
             * the shared comparison and hashing helpers.
             */
            private void rehashNode_AndSpecialize(Object[] store, RubyHash hash) {
                int state_0 = this.state_0_;
                Node node = null;
                HashingNodes.ToHash sharedHashNode = (this.hashNode);
                HashingNodes.ToHash toHash;
                if (sharedHashNode != null) {
                    toHash = sharedHashNode;
                } else {
                    toHash = super.insert((HashingNodesFactory.ToHashNodeGen.create()));
                    if (toHash == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.hashNode == null) {
                    VarHandle.storeStoreFence();
                    this.hashNode = toHash;
                }
                node = this;
                state_0 = state_0 | 0b100000 /* add-active rehash(Object[], RubyHash, CompareHashKeysNode, HashingNodes.ToHash, Node) */;
                this.state_0_ = state_0;
                PackedHashStoreLibrary.rehash(store, hash, INLINED_COMPARE_HASH_KEYS, toHash, node);
            }

            /**
             * verify runs behind a boundary, so its body is never partially evaluated, even when
             * it is called through the cached node.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean verify(Object receiver, RubyHash hash) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                Object[] store = (Object[]) receiver;
                return PackedHashStoreLibrary.verify(store, hash);
            }

            /**
             * One link of the eachEntry cache. next_ is fixed at construction, and cachedSize_ and
             * loopProfile_ are filled in before the link's compare-and-set publication; no shown
             * code writes them after that.
             */
            @GeneratedBy(PackedHashStoreLibrary.class)
            @DenyReplace
            private static final class EachEntryEachEntryData extends Object implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal final EachEntryEachEntryData next_;
                @CompilerDirectives.CompilationFinal int cachedSize_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                EachEntryEachEntryData(EachEntryEachEntryData next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Child node carrying the replace sharing helper's inlined state: bits 0 to 7 and 8 to
             * 11 of replace_state_0_ plus the three reference fields. Cached reaches all of them
             * through handles looked up by field name.
             */
            @GeneratedBy(PackedHashStoreLibrary.class)
            @DenyReplace
            private static final class ReplaceNode_ReplaceData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int replace_state_0_;
                @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private Object replaceNode__replace_propagateSharing__field2_;
                @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private Object replaceNode__replace_propagateSharing__field3_;
                @InlineSupport.UnsafeAccessedField @Node.Child private Node replaceNode__replace_propagateSharing__field4_;

                static final InlineSupport.StateField REPLACE_REPLACE_NODE__REPLACE_STATE_0_UPDATER = InlineSupport.StateField.create(lookup_(), "replace_state_0_");

                /**
                 * Gives Cached a lookup with access to this class's private fields, which the
                 * StateField and ReferenceField handles built in Cached need.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }
        /**
         * Stateless form used where no node is adopted. Each message calls the same static
         * implementation with getUncached() helpers and passes itself as the node. Every method
         * except lookupOrDefault runs behind a TruffleBoundary.
         */
        @GeneratedBy(PackedHashStoreLibrary.class)
        @DenyReplace
        private static final class Uncached extends HashStoreLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Object[]) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Object[];
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Object[] store = (Object[]) receiver;
                // Same size split as Cached.set: 0 goes to setFirst, a size above 0 goes to set,
                // and a negative size goes to the exception built below.
                if ((hash.size == 0)) {
                    return PackedHashStoreLibrary.Set.setFirst(store, hash, key, value, byIdentity, FreezeHashKeyIfNeededNodeGen.getUncached(), HashingNodes.ToHash.getUncached(), PropagateSharingNodeGen.getUncached(), PropagateSharingNodeGen.getUncached(), this);
                }
                if ((hash.size > 0)) {
                    return PackedHashStoreLibrary.Set.set(store, hash, key, value, byIdentity, FreezeHashKeyIfNeededNodeGen.getUncached(), HashingNodes.ToHash.getUncached(), PropagateSharingNodeGen.getUncached(), PropagateSharingNodeGen.getUncached(), CompareHashKeysNodeGen.getUncached(), HASH_STORE_LIBRARY_.getUncached(), InlinedConditionProfile.getUncached(), this);
                }
                throw newUnsupportedSpecializationException5LLLLZ(this, store, hash, key, value, byIdentity);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Object[] store = (Object[]) receiver;
                // With no cache, the live hash.size is passed where Cached passes its cached
                // constant size, together with the uncached loop profile.
                return PackedHashStoreLibrary.EachEntry.eachEntry(store, hash, callback, state, this, hash.size, LoopConditionProfile.getUncached());
            }

            @Override
            public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Object[] store = (Object[]) receiver;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return PackedHashStoreLibrary.lookupOrDefault(store, frame, hash, key, defaultNode, PackedHashStoreLibraryFactory.LookupPackedEntryNodeGen.getUncached(), HashingNodes.ToHash.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object delete(Object receiver, RubyHash hash, Object key) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Object[] store = (Object[]) receiver;
                // Uses the uncached ToHash and key comparison, with this instance as the node
                // argument in place of an inline context.
                return PackedHashStoreLibrary.delete(store, hash, key, HashingNodes.ToHash.getUncached(), CompareHashKeysNodeGen.getUncached(), this);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object deleteLast(Object receiver, RubyHash hash, Object key) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Object[] store = (Object[]) receiver;
                return PackedHashStoreLibrary.deleteLast(store, hash, key);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Object[] store = (Object[]) receiver;
                return PackedHashStoreLibrary.eachEntrySafe(store, hash, callback, state, this);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void replace(Object receiver, RubyHash hash, RubyHash other) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Object[] store = (Object[]) receiver;
                // The uncached sharing helper takes this instance as its node, since there is no
                // data node holding inline state.
                PackedHashStoreLibrary.replace(store, hash, other, PropagateSharingNodeGen.getUncached(), this);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public RubyArray shift(Object receiver, RubyHash hash) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Object[] store = (Object[]) receiver;
                return PackedHashStoreLibrary.shift(store, hash, this);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void rehash(Object receiver, RubyHash hash) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Object[] store = (Object[]) receiver;
                PackedHashStoreLibrary.rehash(store, hash, CompareHashKeysNodeGen.getUncached(), HashingNodes.ToHash.getUncached(), this);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean verify(Object receiver, RubyHash hash) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Object[] store = (Object[]) receiver;
                return PackedHashStoreLibrary.verify(store, hash);
            }

            /**
             * Builds the exception that set raises when hash.size matches neither case, carrying
             * the receiver store and all of set's arguments.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException5LLLLZ(Node node, Object store, Object hash, Object key, Object value, boolean byIdentity) {
                return new UnsupportedSpecializationException(node, null, store, hash, key, value, byIdentity);
            }

        }
    }
}

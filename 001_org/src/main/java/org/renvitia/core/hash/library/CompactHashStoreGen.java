/*
 * Connects CompactHashStore to HashStoreLibrary: the static block registers an export that hands
 * out either a Cached node for use inside an AST or an Uncached instance. Each Cached message
 * checks a bit in state_0_ or a per-message data node. When its helpers exist, it forwards
 * straight to the matching CompactHashStore method along with inlined helper nodes and profiles.
 * On first use it deoptimizes, creates and adopts the helpers, publishes them behind a store-store
 * fence, marks the message active and then forwards. lookupOrDefault, set, delete, deleteLast and
 * shift share one ToHash child, while Uncached forwards every message with uncached helpers and
 * itself as the node.
 */
package org.renvitia.core.hash.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import org.renvitia.collections.PEBiFunction;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.hash.FreezeHashKeyIfNeededNode;
import org.renvitia.core.hash.FreezeHashKeyIfNeededNodeGen;
import org.renvitia.core.hash.HashingNodes;
import org.renvitia.core.hash.HashingNodesFactory;
import org.renvitia.core.hash.RubyHash;
import org.renvitia.language.objects.shared.PropagateSharingNode;
import org.renvitia.language.objects.shared.PropagateSharingNodeGen;

@GeneratedBy(CompactHashStore.class)
final class CompactHashStoreGen {

    /**
     * Resolved once when the class loads. It is used only by the accepts assertions, which check
     * that a CompactHashStore receiver does not also ask for dynamic dispatch, since this export
     * does not handle that.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering in the static initializer makes the export visible to library lookups for
        // CompactHashStore as soon as this class is loaded; both the cached and uncached variants
        // are created through the instance registered here.
        LibraryExport.register(CompactHashStore.class, new HashStoreLibraryExports());
    }

    /**
     * Only holds the static export and its nested classes; it is never instantiated.
     */
    private CompactHashStoreGen() {
    }

    @GeneratedBy(CompactHashStore.class)
    private static final class HashStoreLibraryExports extends LibraryExport<HashStoreLibrary> {

        private HashStoreLibraryExports() {
            // Binds this export to the messages of HashStoreLibrary for receivers of class
            // CompactHashStore.
            super(HashStoreLibrary.class, CompactHashStore.class, false, false, 0);
        }

        @Override
        protected HashStoreLibrary createUncached(Object receiver) {
            // Uncached keeps no per-receiver state, so the receiver matters here only to the
            // assertion; each call returns a new Uncached.
            assert receiver instanceof CompactHashStore;
            HashStoreLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected HashStoreLibrary createCached(Object receiver) {
            // Each call yields a fresh Cached with all specialization state cleared; because
            // accepts is a plain instanceof test, one cached node serves any CompactHashStore
            // receiver that reaches it.
            assert receiver instanceof CompactHashStore;
            return new Cached();
        }

        /**
         * Node-based implementation whose messages specialize lazily. Activity bits live in
         * state_0_: bit 0 lookupOrDefault, 1 set, 2 delete, 3 deleteLast, 4 shift. eachEntry,
         * replace and rehash count as active once their data node field is non-null, and
         * eachEntrySafe and verify never specialize. For example, state_0_ == 0b101 means
         * lookupOrDefault and delete take the fast path while a first set call still goes through
         * setNode_AndSpecialize.
         */
        @GeneratedBy(CompactHashStore.class)
        private static final class Cached extends HashStoreLibrary {

            /**
             * The four updaters on state_0_ (this one and those named for lookupOrDefault, set and
             * delete) all address the same int field; they differ only in the bit range each
             * inlined helper is later given via subUpdater.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            private static final InlineSupport.StateField STATE_0_LookupOrDefaultNode__UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_0_SetNode__UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * These two updaters reach the private int fields of SetNode_SetData through its
             * lookup_() method, so set's own helpers keep their state in the data node rather than
             * in Cached.
             */
            private static final InlineSupport.StateField SET_SET_NODE__SET_STATE_0_UPDATER = InlineSupport.StateField.create(SetNode_SetData.lookup_(), "set_state_0_");
            private static final InlineSupport.StateField SET_SET_NODE__SET_STATE_1_UPDATER = InlineSupport.StateField.create(SetNode_SetData.lookup_(), "set_state_1_");
            private static final InlineSupport.StateField STATE_0_DeleteNode__UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Same pattern for the eachEntry, replace and rehash data nodes: each updater targets
             * the state int of its own data class, opened with that class's lookup_().
             */
            private static final InlineSupport.StateField EACH_ENTRY_EACH_ENTRY_NODE__EACH_ENTRY_STATE_0_UPDATER = InlineSupport.StateField.create(EachEntryNode_EachEntryData.lookup_(), "eachEntry_state_0_");
            private static final InlineSupport.StateField REPLACE_REPLACE_NODE__REPLACE_STATE_0_UPDATER = InlineSupport.StateField.create(ReplaceNode_ReplaceData.lookup_(), "replace_state_0_");
            private static final InlineSupport.StateField REHASH_REHASH_NODE__REHASH_STATE_0_UPDATER = InlineSupport.StateField.create(RehashNode_RehashData.lookup_(), "rehash_state_0_");
            /**
             * Key lookup helper for lookupOrDefault and delete. It takes 20 bits of state_0_
             * starting at bit 5 (bits 5 to 24) plus two child node fields. Starting above the five
             * activity bits keeps the flags and the helper state from overlapping.
             */
            private static final CompactHashStore.GetIndexPosForKeyNode INLINED_GET_INDEX_POS_FOR_KEY_NODE = CompactHashStoreFactory.GetIndexPosForKeyNodeGen.inline(InlineSupport.InlineTarget.create(CompactHashStore.GetIndexPosForKeyNode.class, STATE_0_UPDATER.subUpdater(5, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIndexPosForKeyNode_field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIndexPosForKeyNode_field2_", Node.class)));
            /**
             * Key-position helper for deleteLast and shift; it takes bits 0 to 3 of state_1_, the
             * only bits of that field in use.
             */
            private static final CompactHashStore.GetIndexPosFromKeyPosNode INLINED_GET_INDEX_POS_FROM_KEY_POS_NODE = CompactHashStoreFactory.GetIndexPosFromKeyPosNodeGen.inline(InlineSupport.InlineTarget.create(CompactHashStore.GetIndexPosFromKeyPosNode.class, STATE_1_UPDATER.subUpdater(0, 4)));
            /**
             * Loop profile shared by deleteLast and shift, kept in a long field and an int field
             * of Cached rather than in state bits.
             */
            private static final InlinedLoopConditionProfile INLINED_NON_NULL_KEY_NOT_YET_FOUND = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(MethodHandles.lookup(), "nonNullKeyNotYetFound_field0_"), InlineSupport.IntField.create(MethodHandles.lookup(), "nonNullKeyNotYetFound_field1_")));
            /**
             * Bits 25 and 26 of state_0_, directly above the lookup helper's range, record which
             * way lookupOrDefault's key-not-found condition has gone.
             */
            private static final InlinedConditionProfile INLINED_LOOKUP_OR_DEFAULT_NODE__LOOKUP_OR_DEFAULT_KEY_NOT_FOUND_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_LookupOrDefaultNode__UPDATER.subUpdater(25, 2)));
            /**
             * Built from the same bit range (5 to 24 of state_0_) and the same two reference
             * fields as INLINED_GET_INDEX_POS_FOR_KEY_NODE, so set, lookupOrDefault and delete
             * read and write one shared helper state.
             */
            private static final CompactHashStore.GetIndexPosForKeyNode INLINED_SET_GET_INDEX_POS_FOR_KEY_NODE = CompactHashStoreFactory.GetIndexPosForKeyNodeGen.inline(InlineSupport.InlineTarget.create(CompactHashStore.GetIndexPosForKeyNode.class, STATE_0_SetNode__UPDATER.subUpdater(5, 20), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIndexPosForKeyNode_field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIndexPosForKeyNode_field2_", Node.class)));
            /**
             * set's key-freezing helper takes bits 0 to 4 of set_state_0_ in SetNode_SetData, plus
             * one child field there.
             */
            private static final FreezeHashKeyIfNeededNode INLINED_SET_NODE__SET_FREEZE_KEY_ = FreezeHashKeyIfNeededNodeGen.inline(InlineSupport.InlineTarget.create(FreezeHashKeyIfNeededNode.class, SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(0, 5), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_freezeKey__field1_", Node.class)));
            /**
             * The key and value sharing helpers each take an 8-bit and a 4-bit slice of
             * set_state_0_. The key uses bits 5 to 12 and 13 to 16, the value uses 17 to 24 and 25
             * to 28, and the freeze helper's bits 0 to 4 stay untouched.
             */
            private static final PropagateSharingNode INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_KEY_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(5, 8), SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(13, 4), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingForKey__field2_", Object.class), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingForKey__field3_", Object.class), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingForKey__field4_", Node.class)));
            private static final PropagateSharingNode INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_VAL_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(17, 8), SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(25, 4), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingForVal__field2_", Object.class), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingForVal__field3_", Object.class), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingForVal__field4_", Node.class)));
            /**
             * The key/value store helper gets bits 0 to 5 of a separate int, set_state_1_, since
             * set_state_0_ is already used up to bit 28.
             */
            private static final CompactHashStore.SetKvAtNode INLINED_SET_NODE__SET_SET_KV_ = CompactHashStoreFactory.SetKvAtNodeGen.inline(InlineSupport.InlineTarget.create(CompactHashStore.SetKvAtNode.class, SET_SET_NODE__SET_STATE_1_UPDATER.subUpdater(0, 6)));
            /**
             * Bits 27 and 28 of state_0_, just above the lookupOrDefault profile, so state_0_ is
             * occupied from bit 0 through bit 28.
             */
            private static final InlinedConditionProfile INLINED_DELETE_NODE__DELETE_KEY_NOT_FOUND_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_DeleteNode__UPDATER.subUpdater(27, 2)));
            /**
             * eachEntry's key-not-null profile takes bits 0 and 1 of the state int in
             * EachEntryNode_EachEntryData; the loop profile below uses that class's long and int
             * pair.
             */
            private static final InlinedConditionProfile INLINED_EACH_ENTRY_NODE__EACH_ENTRY_KEY_NOT_NULL_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, EACH_ENTRY_EACH_ENTRY_NODE__EACH_ENTRY_STATE_0_UPDATER.subUpdater(0, 2)));
            private static final InlinedLoopConditionProfile INLINED_EACH_ENTRY_NODE__EACH_ENTRY_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(EachEntryNode_EachEntryData.lookup_(), "eachEntryNode__eachEntry_loopProfile__field0_"), InlineSupport.IntField.create(EachEntryNode_EachEntryData.lookup_(), "eachEntryNode__eachEntry_loopProfile__field1_")));
            /**
             * replace's sharing helper uses bits 0 to 11 of replace_state_0_ and three fields of
             * the data node; the no-replace-needed profile below takes the next two bits, 12 and
             * 13.
             */
            private static final PropagateSharingNode INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, REPLACE_REPLACE_NODE__REPLACE_STATE_0_UPDATER.subUpdater(0, 8), REPLACE_REPLACE_NODE__REPLACE_STATE_0_UPDATER.subUpdater(8, 4), InlineSupport.ReferenceField.create(ReplaceNode_ReplaceData.lookup_(), "replaceNode__replace_propagateSharing__field2_", Object.class), InlineSupport.ReferenceField.create(ReplaceNode_ReplaceData.lookup_(), "replaceNode__replace_propagateSharing__field3_", Object.class), InlineSupport.ReferenceField.create(ReplaceNode_ReplaceData.lookup_(), "replaceNode__replace_propagateSharing__field4_", Node.class)));
            private static final InlinedConditionProfile INLINED_REPLACE_NODE__REPLACE_NO_REPLACE_NEEDED_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, REPLACE_REPLACE_NODE__REPLACE_STATE_0_UPDATER.subUpdater(12, 2)));
            /**
             * rehash's slot-used profile takes bits 0 and 1 of rehash_state_0_; its loop profile
             * uses the long and int fields of RehashNode_RehashData.
             */
            private static final InlinedConditionProfile INLINED_REHASH_NODE__REHASH_SLOT_USED_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, REHASH_REHASH_NODE__REHASH_STATE_0_UPDATER.subUpdater(0, 2)));
            private static final InlinedLoopConditionProfile INLINED_REHASH_NODE__REHASH_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(RehashNode_RehashData.lookup_(), "rehashNode__rehash_loopProfile__field0_"), InlineSupport.IntField.create(RehashNode_RehashData.lookup_(), "rehashNode__rehash_loopProfile__field1_")));

            /**
             * Bits 0 to 4 flag the active messages and higher bits belong to the inlined helpers
             * set up above. The field is compilation-final, so compiled code folds the checks;
             * each specialize method runs only after transferToInterpreterAndInvalidate, before it
             * changes the field.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Only bits 0 to 3, the key-position helper's, are used.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            /** Inlined by {@link #INLINED_GET_INDEX_POS_FOR_KEY_NODE}. */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getIndexPosForKeyNode_field1_;
            /** Inlined by {@link #INLINED_GET_INDEX_POS_FOR_KEY_NODE}. */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getIndexPosForKeyNode_field2_;
            /**
             * A single ToHash child shared by lookupOrDefault, set, delete, deleteLast and shift;
             * whichever specializes first creates it and the others reuse it. Null means it has
             * not been created yet.
             */
            @Node.Child private HashingNodes.ToHash hashFunction;
            /** Inlined by {@link #INLINED_NON_NULL_KEY_NOT_YET_FOUND}. */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long nonNullKeyNotYetFound_field0_;
            /** Inlined by {@link #INLINED_NON_NULL_KEY_NOT_YET_FOUND}. */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int nonNullKeyNotYetFound_field1_;
            /**
             * Per-message data nodes, null until that message specializes. For eachEntry, replace
             * and rehash the null check is the whole activation test.
             */
            @Node.Child private SetNode_SetData setNode__set_cache;
            @Node.Child private EachEntryNode_EachEntryData eachEntryNode__eachEntry_cache;
            @Node.Child private ReplaceNode_ReplaceData replaceNode__replace_cache;
            @Node.Child private RehashNode_RehashData rehashNode__rehash_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion matters only for CompactHashStore receivers and checks they do not
                // dispatch dynamically; the returned result is a plain type test.
                assert !(receiver instanceof CompactHashStore) || CompactHashStoreGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof CompactHashStore;
            }

            @Override
            public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultBlock) {
                // Callers must have checked accepts first, and this cached library must already be
                // adopted into an AST before any message runs.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                int state_0 = state_0_;
                // The fast path needs both the activity bit and the ToHash child; if either is
                // missing, control falls through to the deoptimizing slow path.
                if ((state_0 & 0b1) != 0 /* is-active lookupOrDefault(Frame, RubyHash, Object, PEBiFunction, GetIndexPosForKeyNode, ToHash, InlinedConditionProfile, Node) */) {
                    HashingNodes.ToHash hashFunction_ = hashFunction;
                    if (hashFunction_ != null) {
                        // The inlined helpers and the profile keep their state in fields of this
                        // node, so this node is the one handed to the store.
                        Node node = this;
                        return compactHashStore.lookupOrDefault(frame, hash, key, defaultBlock, INLINED_GET_INDEX_POS_FOR_KEY_NODE, hashFunction_, INLINED_LOOKUP_OR_DEFAULT_NODE__LOOKUP_OR_DEFAULT_KEY_NOT_FOUND_, node);
                    }
                }
                // Invalidates compiled code before the compilation-final state is changed, then
                // specializes and completes the call in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return lookupOrDefaultNode_AndSpecialize(compactHashStore, frame, hash, key, defaultBlock);
            }

            /**
             * Reuses the ToHash another message may already have made; otherwise it creates one
             * and adopts it as a child of this node via insert.
             */
            private Object lookupOrDefaultNode_AndSpecialize(CompactHashStore compactHashStore, Frame frame, RubyHash hash, Object key, PEBiFunction defaultBlock) {
                int state_0 = state_0_;
                Node node = null;
                HashingNodes.ToHash hashFunction__shared = hashFunction;
                HashingNodes.ToHash hashFunction_;
                if (hashFunction__shared != null) {
                    hashFunction_ = hashFunction__shared;
                } else {
                    hashFunction_ = (insert(HashingNodesFactory.ToHashNodeGen.create()));
                    if (hashFunction_ == null) {
                        // Null marks the not-yet-created state, so a null from the initializer
                        // could not be told apart from uninitialized and is rejected.
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Publishes only if the field is still unset; the fence orders the new child's
                // construction before its reference becomes visible to threads reading
                // hashFunction.
                if (hashFunction == null) {
                    VarHandle.storeStoreFence();
                    hashFunction = hashFunction_;
                }
                node = this;
                // The bit is set only after hashFunction is stored, and this first call already
                // runs with the local hashFunction_.
                state_0 = state_0 | 0b1 /* add-active lookupOrDefault(Frame, RubyHash, Object, PEBiFunction, GetIndexPosForKeyNode, ToHash, InlinedConditionProfile, Node) */;
                state_0_ = state_0;
                return compactHashStore.lookupOrDefault(frame, hash, key, defaultBlock, INLINED_GET_INDEX_POS_FOR_KEY_NODE, hashFunction_, INLINED_LOOKUP_OR_DEFAULT_NODE__LOOKUP_OR_DEFAULT_KEY_NOT_FOUND_, node);
            }

            @Override
            public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                int state_0 = state_0_;
                if ((state_0 & 0b10) != 0 /* is-active set(RubyHash, Object, Object, boolean, ToHash, GetIndexPosForKeyNode, FreezeHashKeyIfNeededNode, PropagateSharingNode, PropagateSharingNode, SetKvAtNode, Node) */) {
                    // set needs both its data node and the shared ToHash; a missing one sends the
                    // call to the slow path even when bit 1 is set.
                    SetNode_SetData setData = setNode__set_cache;
                    if (setData != null) {
                        HashingNodes.ToHash hashFunction_ = hashFunction;
                        if (hashFunction_ != null) {
                            // set's own helpers keep their fields in SetNode_SetData, so the data
                            // node rather than this is passed as the node.
                            Node node = setData;
                            return compactHashStore.set(hash, key, value, byIdentity, hashFunction_, INLINED_SET_GET_INDEX_POS_FOR_KEY_NODE, INLINED_SET_NODE__SET_FREEZE_KEY_, INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_KEY_, INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_VAL_, INLINED_SET_NODE__SET_SET_KV_, node);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return setNode_AndSpecialize(compactHashStore, hash, key, value, byIdentity);
            }

            private boolean setNode_AndSpecialize(CompactHashStore compactHashStore, RubyHash hash, Object key, Object value, boolean byIdentity) {
                int state_0 = state_0_;
                Node node = null;
                // The data node is inserted first, so when no ToHash exists yet, the one created
                // below is adopted under setData instead of under this node.
                SetNode_SetData setData = (insert(new SetNode_SetData()));
                HashingNodes.ToHash hashFunction__shared = hashFunction;
                HashingNodes.ToHash hashFunction_;
                if (hashFunction__shared != null) {
                    hashFunction_ = hashFunction__shared;
                } else {
                    hashFunction_ = (setData.insert(HashingNodesFactory.ToHashNodeGen.create()));
                    if (hashFunction_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // No fence of its own here: the fence below follows this store and precedes both
                // setNode__set_cache and the activity bit.
                if (hashFunction == null) {
                    hashFunction = hashFunction_;
                }
                node = setData;
                // Orders the data node's construction and any newly stored hashFunction before
                // setNode__set_cache becomes visible to other threads.
                VarHandle.storeStoreFence();
                setNode__set_cache = setData;
                state_0 = state_0 | 0b10 /* add-active set(RubyHash, Object, Object, boolean, ToHash, GetIndexPosForKeyNode, FreezeHashKeyIfNeededNode, PropagateSharingNode, PropagateSharingNode, SetKvAtNode, Node) */;
                state_0_ = state_0;
                return compactHashStore.set(hash, key, value, byIdentity, hashFunction_, INLINED_SET_GET_INDEX_POS_FOR_KEY_NODE, INLINED_SET_NODE__SET_FREEZE_KEY_, INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_KEY_, INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_VAL_, INLINED_SET_NODE__SET_SET_KV_, node);
            }

            @Override
            public Object delete(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                int state_0 = state_0_;
                // delete shares the key lookup helper with lookupOrDefault and set but uses its
                // own not-found profile at bits 27 and 28.
                if ((state_0 & 0b100) != 0 /* is-active delete(RubyHash, Object, GetIndexPosForKeyNode, ToHash, InlinedConditionProfile, Node) */) {
                    HashingNodes.ToHash hashFunction_ = hashFunction;
                    if (hashFunction_ != null) {
                        Node node = this;
                        return compactHashStore.delete(hash, key, INLINED_GET_INDEX_POS_FOR_KEY_NODE, hashFunction_, INLINED_DELETE_NODE__DELETE_KEY_NOT_FOUND_, node);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return deleteNode_AndSpecialize(compactHashStore, hash, key);
            }

            /**
             * Same steps as lookupOrDefault: reuse or insert the shared ToHash, publish it behind
             * a fence, then set bit 2.
             */
            private Object deleteNode_AndSpecialize(CompactHashStore compactHashStore, RubyHash hash, Object key) {
                int state_0 = state_0_;
                Node node = null;
                HashingNodes.ToHash hashFunction__shared = hashFunction;
                HashingNodes.ToHash hashFunction_;
                if (hashFunction__shared != null) {
                    hashFunction_ = hashFunction__shared;
                } else {
                    hashFunction_ = (insert(HashingNodesFactory.ToHashNodeGen.create()));
                    if (hashFunction_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (hashFunction == null) {
                    VarHandle.storeStoreFence();
                    hashFunction = hashFunction_;
                }
                node = this;
                state_0 = state_0 | 0b100 /* add-active delete(RubyHash, Object, GetIndexPosForKeyNode, ToHash, InlinedConditionProfile, Node) */;
                state_0_ = state_0;
                return compactHashStore.delete(hash, key, INLINED_GET_INDEX_POS_FOR_KEY_NODE, hashFunction_, INLINED_DELETE_NODE__DELETE_KEY_NOT_FOUND_, node);
            }

            @Override
            public Object deleteLast(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                int state_0 = state_0_;
                // deleteLast uses the key-position helper and the loop profile instead of the key
                // lookup helper, but still needs the ToHash child.
                if ((state_0 & 0b1000) != 0 /* is-active deleteLast(RubyHash, Object, ToHash, GetIndexPosFromKeyPosNode, InlinedLoopConditionProfile, Node) */) {
                    HashingNodes.ToHash hashFunction_ = hashFunction;
                    if (hashFunction_ != null) {
                        Node node = this;
                        return compactHashStore.deleteLast(hash, key, hashFunction_, INLINED_GET_INDEX_POS_FROM_KEY_POS_NODE, INLINED_NON_NULL_KEY_NOT_YET_FOUND, node);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return deleteLastNode_AndSpecialize(compactHashStore, hash, key);
            }

            /**
             * Same creation and publication steps as the other key messages, ending by setting bit
             * 3.
             */
            private Object deleteLastNode_AndSpecialize(CompactHashStore compactHashStore, RubyHash hash, Object key) {
                int state_0 = state_0_;
                Node node = null;
                HashingNodes.ToHash hashFunction__shared = hashFunction;
                HashingNodes.ToHash hashFunction_;
                if (hashFunction__shared != null) {
                    hashFunction_ = hashFunction__shared;
                } else {
                    hashFunction_ = (insert(HashingNodesFactory.ToHashNodeGen.create()));
                    if (hashFunction_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (hashFunction == null) {
                    VarHandle.storeStoreFence();
                    hashFunction = hashFunction_;
                }
                node = this;
                state_0 = state_0 | 0b1000 /* add-active deleteLast(RubyHash, Object, ToHash, GetIndexPosFromKeyPosNode, InlinedLoopConditionProfile, Node) */;
                state_0_ = state_0;
                return compactHashStore.deleteLast(hash, key, hashFunction_, INLINED_GET_INDEX_POS_FROM_KEY_POS_NODE, INLINED_NON_NULL_KEY_NOT_YET_FOUND, node);
            }

            @Override
            public RubyArray shift(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                int state_0 = state_0_;
                // shift has no key argument yet still needs ToHash; it shares the key-position
                // helper and loop profile with deleteLast, so runs of either message feed the same
                // profile state.
                if ((state_0 & 0b10000) != 0 /* is-active shift(RubyHash, ToHash, GetIndexPosFromKeyPosNode, InlinedLoopConditionProfile, Node) */) {
                    HashingNodes.ToHash hashFunction_ = hashFunction;
                    if (hashFunction_ != null) {
                        Node node = this;
                        return compactHashStore.shift(hash, hashFunction_, INLINED_GET_INDEX_POS_FROM_KEY_POS_NODE, INLINED_NON_NULL_KEY_NOT_YET_FOUND, node);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return shiftNode_AndSpecialize(compactHashStore, hash);
            }

            /**
             * Same steps again, setting bit 4, the highest activity bit.
             */
            private RubyArray shiftNode_AndSpecialize(CompactHashStore compactHashStore, RubyHash hash) {
                int state_0 = state_0_;
                Node node = null;
                HashingNodes.ToHash hashFunction__shared = hashFunction;
                HashingNodes.ToHash hashFunction_;
                if (hashFunction__shared != null) {
                    hashFunction_ = hashFunction__shared;
                } else {
                    hashFunction_ = (insert(HashingNodesFactory.ToHashNodeGen.create()));
                    if (hashFunction_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (hashFunction == null) {
                    VarHandle.storeStoreFence();
                    hashFunction = hashFunction_;
                }
                node = this;
                state_0 = state_0 | 0b10000 /* add-active shift(RubyHash, ToHash, GetIndexPosFromKeyPosNode, InlinedLoopConditionProfile, Node) */;
                state_0_ = state_0;
                return compactHashStore.shift(hash, hashFunction_, INLINED_GET_INDEX_POS_FROM_KEY_POS_NODE, INLINED_NON_NULL_KEY_NOT_YET_FOUND, node);
            }

            @Override
            public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                // eachEntry has no state bit: a non-null data node alone makes the fast path
                // active, because its two profiles need no shared child.
                EachEntryNode_EachEntryData eachEntryData = eachEntryNode__eachEntry_cache;
                if (eachEntryData != null /* is-active eachEntry(RubyHash, EachEntryCallback, Object, InlinedConditionProfile, InlinedLoopConditionProfile, Node) */) {
                    Node node = eachEntryData;
                    return compactHashStore.eachEntry(hash, callback, state, INLINED_EACH_ENTRY_NODE__EACH_ENTRY_KEY_NOT_NULL_, INLINED_EACH_ENTRY_NODE__EACH_ENTRY_LOOP_PROFILE_, node);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return eachEntryNode_AndSpecialize(compactHashStore, hash, callback, state);
            }

            private Object eachEntryNode_AndSpecialize(CompactHashStore compactHashStore, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                Node node = null;
                // The data node is built and adopted, then fenced, then published, so a racing
                // reader that sees the field also sees its initialized profile fields.
                EachEntryNode_EachEntryData eachEntryData = (insert(new EachEntryNode_EachEntryData()));
                node = eachEntryData;
                VarHandle.storeStoreFence();
                eachEntryNode__eachEntry_cache = eachEntryData;
                return compactHashStore.eachEntry(hash, callback, state, INLINED_EACH_ENTRY_NODE__EACH_ENTRY_KEY_NOT_NULL_, INLINED_EACH_ENTRY_NODE__EACH_ENTRY_LOOP_PROFILE_, node);
            }

            @Override
            public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                // eachEntrySafe keeps no state here and goes straight to the store, with this
                // cached library as its hashLib argument.
                HashStoreLibrary hashLib = this;
                return compactHashStore.eachEntrySafe(hash, callback, state, hashLib);
            }

            @Override
            public void replace(Object receiver, RubyHash hash, RubyHash other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                ReplaceNode_ReplaceData replaceData = replaceNode__replace_cache;
                // Like eachEntry, replace is active once its data node exists; since it returns
                // nothing, the fast path ends with an explicit return.
                if (replaceData != null /* is-active replace(RubyHash, RubyHash, PropagateSharingNode, InlinedConditionProfile, Node) */) {
                    Node node = replaceData;
                    compactHashStore.replace(hash, other, INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_, INLINED_REPLACE_NODE__REPLACE_NO_REPLACE_NEEDED_, node);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                replaceNode_AndSpecialize(compactHashStore, hash, other);
            }

            private void replaceNode_AndSpecialize(CompactHashStore compactHashStore, RubyHash hash, RubyHash other) {
                Node node = null;
                // Inserted, fenced and published in the same order as the eachEntry data node.
                ReplaceNode_ReplaceData replaceData = (insert(new ReplaceNode_ReplaceData()));
                node = replaceData;
                VarHandle.storeStoreFence();
                replaceNode__replace_cache = replaceData;
                compactHashStore.replace(hash, other, INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_, INLINED_REPLACE_NODE__REPLACE_NO_REPLACE_NEEDED_, node);
            }

            @Override
            public void rehash(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                RehashNode_RehashData rehashData = rehashNode__rehash_cache;
                if (rehashData != null /* is-active rehash(RubyHash, InlinedConditionProfile, InlinedLoopConditionProfile, HashStoreLibrary, Node) */) {
                    // rehash gets this cached library as hashLib and the data node as node, so its
                    // profiles live in RehashNode_RehashData.
                    HashStoreLibrary hashLib = this;
                    Node node = rehashData;
                    compactHashStore.rehash(hash, INLINED_REHASH_NODE__REHASH_SLOT_USED_, INLINED_REHASH_NODE__REHASH_LOOP_PROFILE_, hashLib, node);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                rehashNode_AndSpecialize(compactHashStore, hash);
            }

            private void rehashNode_AndSpecialize(CompactHashStore compactHashStore, RubyHash hash) {
                Node node = null;
                HashStoreLibrary hashLib = null;
                // Same insert, fence and publish order as the other data nodes.
                RehashNode_RehashData rehashData = (insert(new RehashNode_RehashData()));
                hashLib = this;
                node = rehashData;
                VarHandle.storeStoreFence();
                rehashNode__rehash_cache = rehashData;
                compactHashStore.rehash(hash, INLINED_REHASH_NODE__REHASH_SLOT_USED_, INLINED_REHASH_NODE__REHASH_LOOP_PROFILE_, hashLib, node);
            }

            @Override
            public boolean verify(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                // verify has no helpers or state and always forwards directly.
                return ((CompactHashStore) receiver).verify(hash);
            }

            /**
             * Storage for set's helpers: 29 bits in set_state_0_, 6 bits in set_state_1_, and the
             * object and child fields the freeze and sharing helpers use. DenyReplace keeps it
             * from being replaced in the tree.
             */
            @GeneratedBy(CompactHashStore.class)
            @DenyReplace
            private static final class SetNode_SetData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits 0 to 4 freeze key, 5 to 16 key sharing, 17 to 28 value sharing.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int set_state_0_;
                /** Inlined by {@link #INLINED_SET_NODE__SET_SET_KV_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int set_state_1_;
                /** Inlined by {@link #INLINED_SET_NODE__SET_FREEZE_KEY_}. */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node setNode__set_freezeKey__field1_;
                /** Inlined by {@link #INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_KEY_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object setNode__set_propagateSharingForKey__field2_;
                /** Inlined by {@link #INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_KEY_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object setNode__set_propagateSharingForKey__field3_;
                /** Inlined by {@link #INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_KEY_}. */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node setNode__set_propagateSharingForKey__field4_;
                /** Inlined by {@link #INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_VAL_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object setNode__set_propagateSharingForVal__field2_;
                /** Inlined by {@link #INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_VAL_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object setNode__set_propagateSharingForVal__field3_;
                /** Inlined by {@link #INLINED_SET_NODE__SET_PROPAGATE_SHARING_FOR_VAL_}. */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node setNode__set_propagateSharingForVal__field4_;

                SetNode_SetData() {
                }

                /**
                 * Called while Cached's static updaters initialize, giving InlineSupport a Lookup
                 * that can access this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Holds eachEntry's key-not-null profile in bits 0 and 1 of eachEntry_state_0_ and its
             * loop profile in the long and int pair.
             */
            @GeneratedBy(CompactHashStore.class)
            @DenyReplace
            private static final class EachEntryNode_EachEntryData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eachEntry_state_0_;
                /** Inlined by {@link #INLINED_EACH_ENTRY_NODE__EACH_ENTRY_LOOP_PROFILE_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long eachEntryNode__eachEntry_loopProfile__field0_;
                /** Inlined by {@link #INLINED_EACH_ENTRY_NODE__EACH_ENTRY_LOOP_PROFILE_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eachEntryNode__eachEntry_loopProfile__field1_;

                EachEntryNode_EachEntryData() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Holds replace's sharing helper in bits 0 to 11 and three fields, plus the
             * no-replace-needed profile in bits 12 and 13.
             */
            @GeneratedBy(CompactHashStore.class)
            @DenyReplace
            private static final class ReplaceNode_ReplaceData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int replace_state_0_;
                /** Inlined by {@link #INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object replaceNode__replace_propagateSharing__field2_;
                /** Inlined by {@link #INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object replaceNode__replace_propagateSharing__field3_;
                /** Inlined by {@link #INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_}. */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node replaceNode__replace_propagateSharing__field4_;

                ReplaceNode_ReplaceData() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Holds rehash's slot-used profile in bits 0 and 1 and its loop profile in the long
             * and int pair.
             */
            @GeneratedBy(CompactHashStore.class)
            @DenyReplace
            private static final class RehashNode_RehashData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int rehash_state_0_;
                /** Inlined by {@link #INLINED_REHASH_NODE__REHASH_LOOP_PROFILE_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long rehashNode__rehash_loopProfile__field0_;
                /** Inlined by {@link #INLINED_REHASH_NODE__REHASH_LOOP_PROFILE_}. */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int rehashNode__rehash_loopProfile__field1_;

                RehashNode_RehashData() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        /**
         * Used where no AST node is available. It cannot be adopted, keeps no state, and hands
         * each CompactHashStore method the uncached form of every helper and profile, with itself
         * as the node.
         */
        @GeneratedBy(CompactHashStore.class)
        @DenyReplace
        private static final class Uncached extends HashStoreLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CompactHashStore) || CompactHashStoreGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof CompactHashStore;
            }

            @Override
            public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultBlock) {
                // Takes the frame through to the store; invalidating first makes any compiled
                // caller deoptimize before the uncached helpers run.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Same helper order as the cached fast path, but each argument is the uncached
                // instance.
                return compactHashStore.lookupOrDefault(frame, hash, key, defaultBlock, CompactHashStoreFactory.GetIndexPosForKeyNodeGen.getUncached(), HashingNodes.ToHash.getUncached(), InlinedConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                // Both sharing helper slots receive the same uncached PropagateSharingNode, as the
                // uncached form carries no per-site state.
                return compactHashStore.set(hash, key, value, byIdentity, HashingNodes.ToHash.getUncached(), CompactHashStoreFactory.GetIndexPosForKeyNodeGen.getUncached(), FreezeHashKeyIfNeededNodeGen.getUncached(), PropagateSharingNodeGen.getUncached(), PropagateSharingNodeGen.getUncached(), CompactHashStoreFactory.SetKvAtNodeGen.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object delete(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                // Same order as the cached delete: key lookup helper, ToHash, not-found profile,
                // then the node.
                return compactHashStore.delete(hash, key, CompactHashStoreFactory.GetIndexPosForKeyNodeGen.getUncached(), HashingNodes.ToHash.getUncached(), InlinedConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object deleteLast(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                // Key-position helper and loop profile in uncached form, matching the cached
                // deleteLast arguments.
                return compactHashStore.deleteLast(hash, key, HashingNodes.ToHash.getUncached(), CompactHashStoreFactory.GetIndexPosFromKeyPosNodeGen.getUncached(), InlinedLoopConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RubyArray shift(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                // Same helpers as deleteLast, without a key.
                return compactHashStore.shift(hash, HashingNodes.ToHash.getUncached(), CompactHashStoreFactory.GetIndexPosFromKeyPosNodeGen.getUncached(), InlinedLoopConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                // Both profiles in uncached form; this node stands in for the data node the cached
                // path passes.
                return compactHashStore.eachEntry(hash, callback, state, InlinedConditionProfile.getUncached(), InlinedLoopConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                // As in Cached, this library itself is the hashLib argument.
                return compactHashStore.eachEntrySafe(hash, callback, state, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void replace(Object receiver, RubyHash hash, RubyHash other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                // Uncached sharing helper and profile, with this as the node.
                compactHashStore.replace(hash, other, PropagateSharingNodeGen.getUncached(), InlinedConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void rehash(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompactHashStore compactHashStore = ((CompactHashStore) receiver);
                // this is passed twice: once as the HashStoreLibrary argument and once as the
                // node.
                compactHashStore.rehash(hash, InlinedConditionProfile.getUncached(), InlinedLoopConditionProfile.getUncached(), this, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean verify(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // verify needs no helpers and forwards directly, as in Cached.
                return ((CompactHashStore) receiver).verify(hash);
            }

        }
    }
}

/*
 * Connects the RubyHash receiver to Truffle's InteropLibrary, so foreign code can get a hash's
 * size, test, read, write and remove entries, and iterate its keys, values or pairs. A static
 * block registers an export whose createUncached and createCached return one of two library
 * objects. Uncached looks up every helper on each call, behind a boundary. Cached is a node that
 * builds its helpers on first use and records which paths are active in bits of one int. Each
 * message in both forwards to the matching RubyHash method, passing whichever store library,
 * conversion node, frozen check or dispatch node that method needs.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownKeyException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.interop.ForeignToRubyNode;
import org.renvitia.interop.ForeignToRubyNodeGen;
import org.renvitia.interop.TranslateInteropRubyExceptionNode;
import org.renvitia.language.RubyDynamicObjectGen;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.dispatch.InternalRespondToNode;
import org.renvitia.language.objects.IsFrozenNode;
import org.renvitia.language.objects.IsFrozenNodeGen;

@GeneratedBy(RubyHash.class)
final class RubyHashGen {

    /**
     * Resolved once when the class loads. getUncached(store) and create(store) on it give the
     * HashStoreLibrary for a hash's store object, which the existence, read and read-or-default
     * messages need.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);

    /**
     * Holds only static members and nested types, so nothing creates an instance of it.
     */
    private RubyHashGen() {
    }

    static {
        // Runs at class load and makes RubyHash's InteropLibrary messages resolve to the Uncached
        // and Cached implementations below.
        LibraryExport.register(RubyHash.class, new InteropLibraryExports());
    }

    /**
     * Factory the library framework calls to get an InteropLibrary for a RubyHash receiver. It
     * returns either the per-call Uncached form or the node-based Cached form.
     */
    @GeneratedBy(RubyHash.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyHash.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The export is registered for RubyHash only, so the receiver type is checked by
            // assertion rather than by a run-time test.
            assert receiver instanceof RubyHash;
            InteropLibrary uncached = new Uncached(receiver);
            return (uncached);
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyHash;
            // Each call returns a fresh Cached node with state_0_ at zero, so every message on it
            // specializes on its first use.
            return new Cached(receiver);
        }

        /**
         * Stateless form, used where no adopted node is available. Each message asserts the
         * receiver is accepted, casts it to RubyHash and passes uncached helpers, with this
         * standing in as node and as interop library. Messages not overridden here fall to the
         * RubyDynamicObjectGen parent, and DenyReplace keeps the node from being replaced in a
         * tree.
         */
        @GeneratedBy(RubyHash.class)
        @DenyReplace
        private static final class Uncached extends RubyDynamicObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Like every message in this class it sits behind a boundary, so compiled callers do
             * not inline the uncached lookups. The accept test itself is the parent's.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean hasHashEntries(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Needs no helper, so the RubyHash method is called directly with nothing looked
                // up.
                return (((RubyHash) receiver)).hasHashEntries();
            }

            @TruffleBoundary
            @Override
            public long getHashSize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return (((RubyHash) receiver)).getHashSize();
            }

            @TruffleBoundary
            @Override
            public boolean isHashEntryReadable(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                // Readable is answered by existence alone. This is the same call
                // isHashEntryExisting makes further down, with the store's uncached
                // HashStoreLibrary and the uncached ForeignToRubyNode.
                return (arg0Value.isHashEntryExisting(arg1Value, HASH_STORE_LIBRARY_.getUncached(arg0Value.store), org.renvitia.interop.ForeignToRubyNodeGen.getUncached(), this));
            }

            @TruffleBoundary
            @Override
            public boolean isHashEntryModifiable(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                // Modifiable and removable share one RubyHash method, which receives this library
                // and the uncached IsFrozenNode.
                return (arg0Value.isHashEntryModifiableAndRemovable(arg1Value, this, org.renvitia.language.objects.IsFrozenNodeGen.getUncached()));
            }

            @TruffleBoundary
            @Override
            public boolean isHashEntryInsertable(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                // Insertable has its own RubyHash method but takes the same two helpers as the
                // modifiable check.
                return (arg0Value.isHashEntryInsertable(arg1Value, this, org.renvitia.language.objects.IsFrozenNodeGen.getUncached()));
            }

            @TruffleBoundary
            @Override
            public boolean isHashEntryRemovable(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                // Gives the same answer as isHashEntryModifiable for the same key, since both call
                // the same method with the same helpers.
                return (arg0Value.isHashEntryModifiableAndRemovable(arg1Value, this, org.renvitia.language.objects.IsFrozenNodeGen.getUncached()));
            }

            @TruffleBoundary
            @Override
            public Object readHashValue(Object arg0Value_, Object arg1Value) throws UnknownKeyException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                // InlinedConditionProfile.getUncached() fills the profile argument that the cached
                // form keeps as inline state. An UnknownKeyException from RubyHash reaches the
                // caller unchanged.
                return (arg0Value.readHashValue(arg1Value, HASH_STORE_LIBRARY_.getUncached(arg0Value.store), org.renvitia.interop.ForeignToRubyNodeGen.getUncached(), InlinedConditionProfile.getUncached(), this));
            }

            @TruffleBoundary
            @Override
            public void writeHashEntry(Object arg0Value_, Object arg1Value, Object arg2Value) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                // A fresh uncached DispatchNode is passed together with the frozen check and the
                // conversion node. this fills the node argument.
                arg0Value.writeHashEntry(arg1Value, arg2Value, DispatchNode.getUncached(), org.renvitia.language.objects.IsFrozenNodeGen.getUncached(), org.renvitia.interop.ForeignToRubyNodeGen.getUncached(), this);
            }

            @TruffleBoundary
            @Override
            public void removeHashEntry(Object arg0Value_, Object arg1Value) throws UnsupportedMessageException, UnknownKeyException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                // this is passed twice, once as the InteropLibrary argument and once as the node
                // argument. The Cached form does the same with its interop__ and node__.
                arg0Value.removeHashEntry(arg1Value, DispatchNode.getUncached(), org.renvitia.language.objects.IsFrozenNodeGen.getUncached(), this, org.renvitia.interop.ForeignToRubyNodeGen.getUncached(), this);
            }

            @TruffleBoundary
            @Override
            public Object getHashEntriesIterator(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                // Each iterator message needs only a DispatchNode. The cached form keeps a
                // separate one per message.
                return (arg0Value.getHashEntriesIterator(DispatchNode.getUncached()));
            }

            @TruffleBoundary
            @Override
            public Object getHashKeysIterator(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                return (arg0Value.getHashKeysIterator(DispatchNode.getUncached()));
            }

            @TruffleBoundary
            @Override
            public Object getHashValuesIterator(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                return (arg0Value.getHashValuesIterator(DispatchNode.getUncached()));
            }

            @TruffleBoundary
            @Override
            public boolean isHashEntryExisting(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                return (arg0Value.isHashEntryExisting(arg1Value, HASH_STORE_LIBRARY_.getUncached(arg0Value.store), org.renvitia.interop.ForeignToRubyNodeGen.getUncached(), this));
            }

            @TruffleBoundary
            @Override
            public Object readHashValueOrDefault(Object arg0Value_, Object arg1Value, Object arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyHash arg0Value = (RubyHash) arg0Value_;
                // arg2Value is the fallback value, passed to RubyHash after the key.
                return (arg0Value.readHashValueOrDefault(arg1Value, arg2Value, HASH_STORE_LIBRARY_.getUncached(arg0Value.store), org.renvitia.interop.ForeignToRubyNodeGen.getUncached(), this));
            }
        }

        /**
         * Node form. Its int state_0_ is both a specialization bitmap and storage for inlined
         * nodes: bits 0-12 mark which path of each message is active, bits 13-16 hold
         * INLINED_TO_RUBY's state, and bits 17-22 hold the inlined helpers of readHashValue's
         * uncached path. Each message checks its bits on the fast path; otherwise it deoptimizes
         * and calls its _AndSpecialize method, which creates helpers, sets bits and then answers.
         */
        @GeneratedBy(RubyHash.class)
        private static final class Cached extends RubyDynamicObjectGen.InteropLibraryExports.Cached {

            /**
             * Lets the inlined node constants below read and write slices of state_0_.
             * subUpdater(start, length) picks the bit range.
             */
            private static final StateField STATE_0_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Bits 0 and 1 are the per-store and uncached paths of isHashEntryExisting and
             * isHashEntryReadable. Bit 2 is modifiable and removable, bit 3 insertable, bits 4 and
             * 5 readHashValue's two paths, 6 write and 7 remove. Bits 8 to 10 are the entries,
             * keys and values iterators, and 11 and 12 readHashValueOrDefault's two paths. Because
             * it is CompilationFinal, compiled code treats it as a constant and must be
             * invalidated before it changes.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal private BranchProfile errorProfile;
            @Child private TranslateInteropRubyExceptionNode translateRubyException;
            /**
             * Shared by the modifiable, removable, insertable, write and remove paths. Whichever
             * of them specializes first creates it, and the rest reuse it.
             */
            @Child private IsFrozenNode isFrozenNode;
            @Child private InternalRespondToNode definedNode;
            @CompilationFinal private ConditionProfile dynamicProfile;
            @CompilationFinal private ConditionProfile ivarFoundProfile;
            /**
             * Head of the per-store chain for isHashEntryExisting and isHashEntryReadable, newest
             * entry first. An entry is added only for a store that no existing entry's library
             * accepts.
             */
            @Child @UnsafeAccessedField private IsHashEntryExistingNode_IsHashEntryExisting0Data isHashEntryExistingNode__isHashEntryExisting0_cache;
            /**
             * Gives volatile reads and compare-and-set on the chain head, so two threads that
             * specialize at once do not lose each other's entries.
             */
            static final ReferenceField<IsHashEntryExistingNode_IsHashEntryExisting0Data> IS_HASH_ENTRY_EXISTING_NODE__IS_HASH_ENTRY_EXISTING0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "isHashEntryExistingNode__isHashEntryExisting0_cache", IsHashEntryExistingNode_IsHashEntryExisting0Data.class);
            /**
             * Uses bits 13-16 of state_0_. Shared by isHashEntryExisting, readHashValueOrDefault,
             * write and remove on both their paths, so all of these share one conversion state.
             */
            private static final ForeignToRubyNode INLINED_TO_RUBY = ForeignToRubyNodeGen.inline(InlineTarget.create(ForeignToRubyNode.class, STATE_0_UPDATER.subUpdater(13, 4)));
            /**
             * Head of readHashValue's per-store chain. Each entry also carries its own inline
             * state.
             */
            @Child @UnsafeAccessedField private ReadHashValueNode_ReadHashValue0Data readHashValueNode__readHashValue0_cache;
            static final ReferenceField<ReadHashValueNode_ReadHashValue0Data> READ_HASH_VALUE_NODE__READ_HASH_VALUE0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "readHashValueNode__readHashValue0_cache", ReadHashValueNode_ReadHashValue0Data.class);
            /**
             * Addresses each chain entry's own readHashValue0_state_0_ field. It is reached
             * through lookup_() because that field is private to the data class.
             */
            private static final StateField READ_HASH_VALUE0_READ_HASH_VALUE_NODE__READ_HASH_VALUE0_STATE_0_UPDATER = StateField.create(ReadHashValueNode_ReadHashValue0Data.lookup_(), "readHashValue0_state_0_");
            /**
             * Bits 0-3 of a chain entry's own state. Each cached store therefore keeps its own
             * conversion state, apart from the shared bits 13-16.
             */
            private static final ForeignToRubyNode INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE0_TO_RUBY_ = ForeignToRubyNodeGen.inline(InlineTarget.create(ForeignToRubyNode.class, READ_HASH_VALUE0_READ_HASH_VALUE_NODE__READ_HASH_VALUE0_STATE_0_UPDATER.subUpdater(0, 4)));
            /**
             * Bits 4-5 of the same entry field, so each cached store also profiles unknown keys
             * separately.
             */
            private static final InlinedConditionProfile INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE0_UNKNOWN_KEY_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, READ_HASH_VALUE0_READ_HASH_VALUE_NODE__READ_HASH_VALUE0_STATE_0_UPDATER.subUpdater(4, 2)));
            /**
             * A second updater on the same state_0_ field as STATE_0_UPDATER, used for
             * readHashValue's uncached path.
             */
            private static final StateField STATE_0_ReadHashValueNode__UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bits 17-20, placed above INLINED_TO_RUBY's 13-16, so the two conversion states never
             * overwrite each other or the specialization bits.
             */
            private static final ForeignToRubyNode INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE1_TO_RUBY_ = ForeignToRubyNodeGen.inline(InlineTarget.create(ForeignToRubyNode.class, STATE_0_ReadHashValueNode__UPDATER.subUpdater(17, 4)));
            /**
             * Bits 21-22, the highest bits state_0_ uses.
             */
            private static final InlinedConditionProfile INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE1_UNKNOWN_KEY_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_ReadHashValueNode__UPDATER.subUpdater(21, 2)));
            /**
             * Each DispatchNode field belongs to one message and is created the first time that
             * message specializes. While it is null, the fast path of that message is not taken.
             */
            @Child private DispatchNode writeHashEntryNode__writeHashEntry_set_;
            @Child private DispatchNode removeHashEntryNode__removeHashEntry_delete_;
            @Child private DispatchNode getHashEntriesIteratorNode__getHashEntriesIterator_eachPair_;
            @Child private DispatchNode getHashKeysIteratorNode__getHashKeysIterator_eachKey_;
            @Child private DispatchNode getHashValuesIteratorNode__getHashValuesIterator_eachValue_;
            /**
             * Head of readHashValueOrDefault's per-store chain. Its entries carry no state of
             * their own.
             */
            @Child @UnsafeAccessedField private ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data readHashValueOrDefaultNode__readHashValueOrDefault0_cache;
            static final ReferenceField<ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data> READ_HASH_VALUE_OR_DEFAULT_NODE__READ_HASH_VALUE_OR_DEFAULT0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "readHashValueOrDefaultNode__readHashValueOrDefault0_cache", ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data.class);

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean hasHashEntries(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached inserts child nodes and keeps inline state, so it must be adopted into a
                // tree before any message runs.
                assert assertAdopted();
                // No cached helper is involved, so no state bit is checked and nothing
                // specializes.
                return (((RubyHash) receiver)).hasHashEntries();
            }

            @Override
            public long getHashSize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return (((RubyHash) receiver)).getHashSize();
            }

            /**
             * ExplodeLoop unrolls the chain walk in compiled code. The walk stays short because
             * entries are only added while the chain is below HashGuards.hashStrategyLimit().
             */
            @ExplodeLoop
            @Override
            public boolean isHashEntryReadable(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                // Bits 0 and 1 tested together: if neither path of this message has run, control
                // goes straight to specializing.
                if ((state_0 & 0b11) != 0 /* is-active isHashEntryExisting(Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active isHashEntryExisting(Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                        IsHashEntryExistingNode_IsHashEntryExisting0Data s0_ = isHashEntryExistingNode__isHashEntryExisting0_cache;
                        while (s0_ != null) {
                            // The first entry whose library accepts this hash's store answers the
                            // call. If none does, control falls through to the uncached check or
                            // to specializing.
                            if (s0_.hashStores_.accepts(arg0Value.store)) {
                                return (arg0Value.isHashEntryExisting(arg1Value, s0_.hashStores_, INLINED_TO_RUBY, this));
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isHashEntryExisting(Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                        // Once bit 1 is set, the chain has been dropped and bit 0 cleared, so
                        // every store ends up here.
                        return (isHashEntryExistingNode__IsHashEntryExisting1Boundary(state_0, arg0Value, arg1Value));
                    }
                }
                // Reached on the first call or for a store no entry accepts. Compiled code is
                // invalidated because state_0_ and the chain are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isHashEntryExistingNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Fallback for stores past the cache limit. It looks up the store's uncached
             * HashStoreLibrary on every call, behind a boundary so compiled code stays small. This
             * node is made the encapsulating node for the call so that uncached code needing a
             * current location finds it. The previous node is restored in finally, even when an
             * exception is thrown.
             */
            @TruffleBoundary
            private boolean isHashEntryExistingNode__IsHashEntryExisting1Boundary(int state_0, RubyHash arg0Value, Object arg1Value) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        HashStoreLibrary hashStores__ = HASH_STORE_LIBRARY_.getUncached(arg0Value.store);
                        return (arg0Value.isHashEntryExisting(arg1Value, hashStores__, INLINED_TO_RUBY, this));
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Chooses between the per-store chain and the uncached path. Example: the first call
             * with store A finds an empty chain, count0_ is 0, so an entry for A is pushed and bit
             * 0 set. A later store B walks past A (count0_ becomes 1) and, if 1 is below the
             * limit, goes in front of A. When count0_ reaches the limit, the uncached block runs
             * and replaces bit 0 with bit 1.
             */
            private boolean isHashEntryExistingNode_AndSpecialize(RubyHash arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                // Once bit 1 is active, the chain is never rebuilt and every call takes the
                // uncached route.
                if ((state_0 & 0b10) == 0 /* is-not-active isHashEntryExisting(Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read, so the walk sees entries that another thread has
                        // published.
                        IsHashEntryExistingNode_IsHashEntryExisting0Data s0_ = IS_HASH_ENTRY_EXISTING_NODE__IS_HASH_ENTRY_EXISTING0_CACHE_UPDATER.getVolatile(this);
                        IsHashEntryExistingNode_IsHashEntryExisting0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.hashStores_.accepts(arg0Value.store)) {
                                break;
                            }
                            // When no entry matches, count0_ ends equal to the chain length, which
                            // is what the limit test compares.
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null && count0_ < HashGuards.hashStrategyLimit()) {
                            // The new entry points at the old head, so it becomes the first one
                            // checked on the next call.
                            s0_ = this.insert(new IsHashEntryExistingNode_IsHashEntryExisting0Data(s0_original));
                            HashStoreLibrary hashStores__ = (s0_.insert(HASH_STORE_LIBRARY_.create(arg0Value.store)));
                            // A null library would look like an empty slot, so it is rejected with
                            // an exception.
                            s0_.hashStores_ = Objects.requireNonNull(hashStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // If another thread changed the head in the meantime, the new entry is
                            // discarded and the walk restarts against the current chain.
                            if (!IS_HASH_ENTRY_EXISTING_NODE__IS_HASH_ENTRY_EXISTING0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0_ = state_0 | 0b1 /* add-active isHashEntryExisting(Object, HashStoreLibrary, ForeignToRubyNode, Node) */;
                        }
                        // s0_ is either an existing match or the entry just added. It is null only
                        // when the limit stopped the insertion.
                        if (s0_ != null) {
                            return (arg0Value.isHashEntryExisting(arg1Value, s0_.hashStores_, INLINED_TO_RUBY, this));
                        }
                        break;
                    }
                }
                // Past the limit: from here the message is answered by the uncached library, with
                // this node set as the encapsulating node.
                Node node__ = (this);
                HashStoreLibrary hashStores__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    hashStores__ = HASH_STORE_LIBRARY_.getUncached(arg0Value.store);
                    // The chain is not consulted once bit 1 is set, so it is dropped and its
                    // entries are no longer referenced from this field.
                    isHashEntryExistingNode__isHashEntryExisting0_cache = null;
                    // 0xfffffffe clears bit 0 and | 0b10 sets bit 1. For example, state 0b01
                    // becomes 0b10, while the higher bits, including INLINED_TO_RUBY's, are kept.
                    state_0 = state_0_ = state_0 & 0xfffffffe /* remove-active isHashEntryExisting(Object, HashStoreLibrary, ForeignToRubyNode, Node) */ | 0b10 /* add-active isHashEntryExisting(Object, HashStoreLibrary, ForeignToRubyNode, Node) */;
                    return (arg0Value.isHashEntryExisting(arg1Value, hashStores__, INLINED_TO_RUBY, node__));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public boolean isHashEntryModifiable(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                // The fast path is taken only if this message has specialized and the shared
                // isFrozenNode is already set.
                if ((state_0 & 0b100) != 0 /* is-active isHashEntryModifiableAndRemovable(Object, InteropLibrary, IsFrozenNode) */ && isFrozenNode != null) {
                    return (arg0Value.isHashEntryModifiableAndRemovable(arg1Value, this, isFrozenNode));
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isHashEntryModifiableAndRemovableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Shared by isHashEntryModifiable and isHashEntryRemovable. It reuses isFrozenNode if
             * another message already created it, otherwise inserts a new one. This library itself
             * is passed as the InteropLibrary argument.
             */
            private boolean isHashEntryModifiableAndRemovableNode_AndSpecialize(RubyHash arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                InteropLibrary interop__ = null;
                interop__ = (this);
                IsFrozenNode isFrozenNode_ = null;
                isFrozenNode_ = (this.isFrozenNode);
                if (isFrozenNode_ == null) {
                    isFrozenNode_ = this.insert(IsFrozenNodeGen.create());
                    if (isFrozenNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Rechecked before publishing, so an isFrozenNode that is already set is kept. The
                // store-store fence makes the node's fields visible before the reference to it is.
                if (this.isFrozenNode == null) {
                    VarHandle.storeStoreFence();
                    this.isFrozenNode = isFrozenNode_;
                }
                // Bit 2 turns on the fast path for both modifiable and removable at once.
                state_0 = state_0_ = state_0 | 0b100 /* add-active isHashEntryModifiableAndRemovable(Object, InteropLibrary, IsFrozenNode) */;
                return (arg0Value.isHashEntryModifiableAndRemovable(arg1Value, interop__, isFrozenNode_));
            }

            @Override
            public boolean isHashEntryInsertable(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000) != 0 /* is-active isHashEntryInsertable(Object, InteropLibrary, IsFrozenNode) */ && isFrozenNode != null) {
                    return (arg0Value.isHashEntryInsertable(arg1Value, this, isFrozenNode));
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isHashEntryInsertableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Same steps as the modifiable specialization, but it records bit 3. Insertable and
             * modifiable therefore specialize independently while still sharing isFrozenNode.
             */
            private boolean isHashEntryInsertableNode_AndSpecialize(RubyHash arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                InteropLibrary interop__ = null;
                interop__ = (this);
                IsFrozenNode isFrozenNode_ = null;
                isFrozenNode_ = (this.isFrozenNode);
                if (isFrozenNode_ == null) {
                    isFrozenNode_ = this.insert(IsFrozenNodeGen.create());
                    if (isFrozenNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.isFrozenNode == null) {
                    VarHandle.storeStoreFence();
                    this.isFrozenNode = isFrozenNode_;
                }
                // Bit 3 belongs only to isHashEntryInsertable.
                state_0 = state_0_ = state_0 | 0b1000 /* add-active isHashEntryInsertable(Object, InteropLibrary, IsFrozenNode) */;
                return (arg0Value.isHashEntryInsertable(arg1Value, interop__, isFrozenNode_));
            }

            @Override
            public boolean isHashEntryRemovable(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                // Same bit and same RubyHash method as isHashEntryModifiable, so specializing
                // either one enables both.
                if ((state_0 & 0b100) != 0 /* is-active isHashEntryModifiableAndRemovable(Object, InteropLibrary, IsFrozenNode) */ && isFrozenNode != null) {
                    return (arg0Value.isHashEntryModifiableAndRemovable(arg1Value, this, isFrozenNode));
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isHashEntryModifiableAndRemovableNode_AndSpecialize(arg0Value, arg1Value);
            }

            @ExplodeLoop
            @Override
            public Object readHashValue(Object arg0Value_, Object arg1Value) throws UnsupportedMessageException, UnknownKeyException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                // Bits 4 and 5 are readHashValue's per-store and uncached paths.
                if ((state_0 & 0b110000) != 0 /* is-active readHashValue(Object, HashStoreLibrary, ForeignToRubyNode, InlinedConditionProfile, Node) */) {
                    if ((state_0 & 0b10000) != 0 /* is-active readHashValue(Object, HashStoreLibrary, ForeignToRubyNode, InlinedConditionProfile, Node) */) {
                        ReadHashValueNode_ReadHashValue0Data s0_ = readHashValueNode__readHashValue0_cache;
                        while (s0_ != null) {
                            if (s0_.hashStores_.accepts(arg0Value.store)) {
                                // The entry s0_ is passed as the node. The inlined conversion and
                                // unknown-key profile therefore use that entry's own
                                // readHashValue0_state_0_, not state_0_.
                                return (arg0Value.readHashValue(arg1Value, s0_.hashStores_, INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE0_TO_RUBY_, INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE0_UNKNOWN_KEY_, s0_));
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active readHashValue(Object, HashStoreLibrary, ForeignToRubyNode, InlinedConditionProfile, Node) */) {
                        // Reached only after the chain was dropped for exceeding the limit.
                        return (readHashValueNode__ReadHashValue1Boundary(state_0, arg0Value, arg1Value));
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readHashValueNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Uncached read path. Every store shares the inline state in bits 17-22 of state_0_,
             * with this as the node, and looks up the store library per call.
             */
            @TruffleBoundary
            private Object readHashValueNode__ReadHashValue1Boundary(int state_0, RubyHash arg0Value, Object arg1Value) throws UnsupportedMessageException, UnknownKeyException {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        HashStoreLibrary hashStores__ = HASH_STORE_LIBRARY_.getUncached(arg0Value.store);
                        return (arg0Value.readHashValue(arg1Value, hashStores__, INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE1_TO_RUBY_, INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE1_UNKNOWN_KEY_, this));
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Same chain-or-uncached choice as isHashEntryExisting's specialization, applied to
             * readHashValue's chain with bits 4 and 5.
             */
            private Object readHashValueNode_AndSpecialize(RubyHash arg0Value, Object arg1Value) throws UnknownKeyException {
                int state_0 = state_0_;
                if ((state_0 & 0b100000) == 0 /* is-not-active readHashValue(Object, HashStoreLibrary, ForeignToRubyNode, InlinedConditionProfile, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        ReadHashValueNode_ReadHashValue0Data s0_ = READ_HASH_VALUE_NODE__READ_HASH_VALUE0_CACHE_UPDATER.getVolatile(this);
                        ReadHashValueNode_ReadHashValue0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.hashStores_.accepts(arg0Value.store)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // The new entry starts with readHashValue0_state_0_ at zero, so its
                        // profiles begin fresh for this store.
                        if (s0_ == null && count0_ < HashGuards.hashStrategyLimit()) {
                            s0_ = this.insert(new ReadHashValueNode_ReadHashValue0Data(s0_original));
                            HashStoreLibrary hashStores__ = (s0_.insert(HASH_STORE_LIBRARY_.create(arg0Value.store)));
                            s0_.hashStores_ = Objects.requireNonNull(hashStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // A failed compare-and-set means another thread changed the head; the
                            // walk repeats against the current chain.
                            if (!READ_HASH_VALUE_NODE__READ_HASH_VALUE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0_ = state_0 | 0b10000 /* add-active readHashValue(Object, HashStoreLibrary, ForeignToRubyNode, InlinedConditionProfile, Node) */;
                        }
                        if (s0_ != null) {
                            // Passes the entry as the node, so this first read already updates
                            // that entry's own profile state.
                            return (arg0Value.readHashValue(arg1Value, s0_.hashStores_, INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE0_TO_RUBY_, INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE0_UNKNOWN_KEY_, s0_));
                        }
                        break;
                    }
                }
                Node node__ = (this);
                HashStoreLibrary hashStores__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    hashStores__ = HASH_STORE_LIBRARY_.getUncached(arg0Value.store);
                    // Dropping the chain removes its per-entry profile states as well. The
                    // uncached path keeps its own in state_0_.
                    readHashValueNode__readHashValue0_cache = null;
                    // 0xffffffef clears bit 4 (0b10000) and | 0b100000 sets bit 5. All other bits
                    // stay as they were.
                    state_0 = state_0_ = state_0 & 0xffffffef /* remove-active readHashValue(Object, HashStoreLibrary, ForeignToRubyNode, InlinedConditionProfile, Node) */ | 0b100000 /* add-active readHashValue(Object, HashStoreLibrary, ForeignToRubyNode, InlinedConditionProfile, Node) */;
                    // node__ is this, so the inline state used here is bits 17-22 of state_0_.
                    return (arg0Value.readHashValue(arg1Value, hashStores__, INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE1_TO_RUBY_, INLINED_READ_HASH_VALUE_NODE__READ_HASH_VALUE1_UNKNOWN_KEY_, node__));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * The fast path needs bit 6 and both cached children. If any is missing, the call goes
             * back to specializing.
             */
            @Override
            public void writeHashEntry(Object arg0Value_, Object arg1Value, Object arg2Value) throws UnsupportedMessageException, UnknownKeyException, UnsupportedTypeException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                // The bit is checked before the fields. A set bit alone does not let the fast path
                // run while a field is still null.
                if ((state_0 & 0b1000000) != 0 /* is-active writeHashEntry(Object, Object, DispatchNode, IsFrozenNode, ForeignToRubyNode, Node) */) {
                    DispatchNode set__ = writeHashEntryNode__writeHashEntry_set_;
                    if (set__ != null) {
                        IsFrozenNode isFrozenNode_ = isFrozenNode;
                        if (isFrozenNode_ != null) {
                            {
                                Node node__ = (this);
                                arg0Value.writeHashEntry(arg1Value, arg2Value, set__, isFrozenNode_, INLINED_TO_RUBY, node__);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeHashEntryNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Creates a new DispatchNode for the write and publishes it, then obtains the shared
             * isFrozenNode the same way the other frozen-checking messages do, and marks bit 6.
             */
            private void writeHashEntryNode_AndSpecialize(RubyHash arg0Value, Object arg1Value, Object arg2Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                Node node__ = null;
                DispatchNode set__ = null;
                IsFrozenNode isFrozenNode_ = null;
                // insert adopts the DispatchNode as a child of this node before it is stored in
                // the field.
                set__ = (this.insert(DispatchNode.create()));
                set__ = Objects.requireNonNull(set__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the node's fields visible before the field that refers to it.
                VarHandle.storeStoreFence();
                writeHashEntryNode__writeHashEntry_set_ = set__;
                isFrozenNode_ = (this.isFrozenNode);
                if (isFrozenNode_ == null) {
                    isFrozenNode_ = this.insert(IsFrozenNodeGen.create());
                    if (isFrozenNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.isFrozenNode == null) {
                    VarHandle.storeStoreFence();
                    this.isFrozenNode = isFrozenNode_;
                }
                node__ = (this);
                state_0 = state_0_ = state_0 | 0b1000000 /* add-active writeHashEntry(Object, Object, DispatchNode, IsFrozenNode, ForeignToRubyNode, Node) */;
                // The write runs after the bit is set, so an exception thrown by RubyHash leaves
                // the specialization in place.
                arg0Value.writeHashEntry(arg1Value, arg2Value, set__, isFrozenNode_, INLINED_TO_RUBY, node__);
            }

            @Override
            public void removeHashEntry(Object arg0Value_, Object arg1Value) throws UnsupportedMessageException, UnknownKeyException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                // The fast path needs bit 7, the delete DispatchNode and the shared isFrozenNode.
                if ((state_0 & 0b10000000) != 0 /* is-active removeHashEntry(Object, DispatchNode, IsFrozenNode, InteropLibrary, ForeignToRubyNode, Node) */) {
                    DispatchNode delete__ = removeHashEntryNode__removeHashEntry_delete_;
                    if (delete__ != null) {
                        IsFrozenNode isFrozenNode_ = isFrozenNode;
                        if (isFrozenNode_ != null) {
                            {
                                // this serves as both the InteropLibrary and the node argument, as
                                // in the Uncached form.
                                InteropLibrary interop__ = (this);
                                Node node__ = (this);
                                arg0Value.removeHashEntry(arg1Value, delete__, isFrozenNode_, interop__, INLINED_TO_RUBY, node__);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                removeHashEntryNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Same steps as the write specialization, but with its own delete DispatchNode and bit
             * 7. It reuses isFrozenNode if present.
             */
            private void removeHashEntryNode_AndSpecialize(RubyHash arg0Value, Object arg1Value) throws UnsupportedMessageException, UnknownKeyException {
                int state_0 = state_0_;
                Node node__ = null;
                DispatchNode delete__ = null;
                IsFrozenNode isFrozenNode_ = null;
                InteropLibrary interop__ = null;
                // A separate DispatchNode from the write's, so the two messages build their
                // dispatch caches independently.
                delete__ = (this.insert(DispatchNode.create()));
                delete__ = Objects.requireNonNull(delete__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                removeHashEntryNode__removeHashEntry_delete_ = delete__;
                isFrozenNode_ = (this.isFrozenNode);
                if (isFrozenNode_ == null) {
                    isFrozenNode_ = this.insert(IsFrozenNodeGen.create());
                    if (isFrozenNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.isFrozenNode == null) {
                    VarHandle.storeStoreFence();
                    this.isFrozenNode = isFrozenNode_;
                }
                interop__ = (this);
                node__ = (this);
                state_0 = state_0_ = state_0 | 0b10000000 /* add-active removeHashEntry(Object, DispatchNode, IsFrozenNode, InteropLibrary, ForeignToRubyNode, Node) */;
                arg0Value.removeHashEntry(arg1Value, delete__, isFrozenNode_, interop__, INLINED_TO_RUBY, node__);
            }

            /**
             * Each iterator message keeps its own DispatchNode, created on first use. The fast
             * path needs bit 8 and that node.
             */
            @Override
            public Object getHashEntriesIterator(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000) != 0 /* is-active getHashEntriesIterator(Object, DispatchNode) */) {
                    DispatchNode eachPair__ = getHashEntriesIteratorNode__getHashEntriesIterator_eachPair_;
                    if (eachPair__ != null) {
                        return (arg0Value.getHashEntriesIterator(eachPair__));
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getHashEntriesIteratorNode_AndSpecialize(arg0Value);
            }

            /**
             * Publishes eachPair__ after a fence, so a thread that sees the field also sees a
             * constructed node. It then sets bit 8 and returns the iterator.
             */
            private Object getHashEntriesIteratorNode_AndSpecialize(RubyHash arg0Value) {
                int state_0 = state_0_;
                DispatchNode eachPair__ = null;
                eachPair__ = (this.insert(DispatchNode.create()));
                eachPair__ = Objects.requireNonNull(eachPair__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                getHashEntriesIteratorNode__getHashEntriesIterator_eachPair_ = eachPair__;
                state_0 = state_0_ = state_0 | 0b100000000 /* add-active getHashEntriesIterator(Object, DispatchNode) */;
                return (arg0Value.getHashEntriesIterator(eachPair__));
            }

            /**
             * Same pattern as the entries iterator, with its own DispatchNode and bit 9.
             */
            @Override
            public Object getHashKeysIterator(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000) != 0 /* is-active getHashKeysIterator(Object, DispatchNode) */) {
                    DispatchNode eachKey__ = getHashKeysIteratorNode__getHashKeysIterator_eachKey_;
                    if (eachKey__ != null) {
                        return (arg0Value.getHashKeysIterator(eachKey__));
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getHashKeysIteratorNode_AndSpecialize(arg0Value);
            }

            /**
             * Creates and publishes eachKey__, then sets bit 9.
             */
            private Object getHashKeysIteratorNode_AndSpecialize(RubyHash arg0Value) {
                int state_0 = state_0_;
                DispatchNode eachKey__ = null;
                eachKey__ = (this.insert(DispatchNode.create()));
                eachKey__ = Objects.requireNonNull(eachKey__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                getHashKeysIteratorNode__getHashKeysIterator_eachKey_ = eachKey__;
                state_0 = state_0_ = state_0 | 0b1000000000 /* add-active getHashKeysIterator(Object, DispatchNode) */;
                return (arg0Value.getHashKeysIterator(eachKey__));
            }

            /**
             * Same pattern, with its own DispatchNode and bit 10.
             */
            @Override
            public Object getHashValuesIterator(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                // 0b10000000000 is bit 10.
                if ((state_0 & 0b10000000000) != 0 /* is-active getHashValuesIterator(Object, DispatchNode) */) {
                    DispatchNode eachValue__ = getHashValuesIteratorNode__getHashValuesIterator_eachValue_;
                    if (eachValue__ != null) {
                        return (arg0Value.getHashValuesIterator(eachValue__));
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getHashValuesIteratorNode_AndSpecialize(arg0Value);
            }

            /**
             * Creates and publishes eachValue__, then sets bit 10.
             */
            private Object getHashValuesIteratorNode_AndSpecialize(RubyHash arg0Value) {
                int state_0 = state_0_;
                DispatchNode eachValue__ = null;
                eachValue__ = (this.insert(DispatchNode.create()));
                eachValue__ = Objects.requireNonNull(eachValue__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                getHashValuesIteratorNode__getHashValuesIterator_eachValue_ = eachValue__;
                state_0 = state_0_ = state_0 | 0b10000000000 /* add-active getHashValuesIterator(Object, DispatchNode) */;
                return (arg0Value.getHashValuesIterator(eachValue__));
            }

            /**
             * Identical to isHashEntryReadable: the same bits 0 and 1, the same chain and the same
             * boundary, so specializing either message serves the other.
             */
            @ExplodeLoop
            @Override
            public boolean isHashEntryExisting(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0 /* is-active isHashEntryExisting(Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active isHashEntryExisting(Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                        IsHashEntryExistingNode_IsHashEntryExisting0Data s0_ = isHashEntryExistingNode__isHashEntryExisting0_cache;
                        while (s0_ != null) {
                            if (s0_.hashStores_.accepts(arg0Value.store)) {
                                return (arg0Value.isHashEntryExisting(arg1Value, s0_.hashStores_, INLINED_TO_RUBY, this));
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isHashEntryExisting(Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                        return (isHashEntryExistingNode__IsHashEntryExisting1Boundary(state_0, arg0Value, arg1Value));
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isHashEntryExistingNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Bits 11 and 12 choose the per-store chain or the uncached lookup. Unlike
             * readHashValue, it passes this as the node and uses the shared INLINED_TO_RUBY.
             */
            @ExplodeLoop
            @Override
            public Object readHashValueOrDefault(Object arg0Value_, Object arg1Value, Object arg2Value) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyHash arg0Value = (RubyHash) arg0Value_;
                int state_0 = state_0_;
                // 0b1100000000000 tests bits 11 and 12 together.
                if ((state_0 & 0b1100000000000) != 0 /* is-active readHashValueOrDefault(Object, Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                    if ((state_0 & 0b100000000000) != 0 /* is-active readHashValueOrDefault(Object, Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                        ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data s0_ = readHashValueOrDefaultNode__readHashValueOrDefault0_cache;
                        while (s0_ != null) {
                            // A matching entry supplies only its store library. The conversion
                            // state is shared in state_0_ bits 13-16.
                            if (s0_.hashStores_.accepts(arg0Value.store)) {
                                return (arg0Value.readHashValueOrDefault(arg1Value, arg2Value, s0_.hashStores_, INLINED_TO_RUBY, this));
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b1000000000000) != 0 /* is-active readHashValueOrDefault(Object, Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                        return (readHashValueOrDefaultNode__ReadHashValueOrDefault1Boundary(state_0, arg0Value, arg1Value, arg2Value));
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readHashValueOrDefaultNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Fallback past the cache limit. It looks up the uncached store library per call with
             * this set as the encapsulating node, and restores the previous node in finally.
             */
            @TruffleBoundary
            private Object readHashValueOrDefaultNode__ReadHashValueOrDefault1Boundary(int state_0, RubyHash arg0Value, Object arg1Value, Object arg2Value) throws UnsupportedMessageException {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        HashStoreLibrary hashStores__ = HASH_STORE_LIBRARY_.getUncached(arg0Value.store);
                        return (arg0Value.readHashValueOrDefault(arg1Value, arg2Value, hashStores__, INLINED_TO_RUBY, this));
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Same chain-or-uncached choice as the other two store-dependent messages, using
             * readHashValueOrDefault's chain and bits 11 and 12.
             */
            private Object readHashValueOrDefaultNode_AndSpecialize(RubyHash arg0Value, Object arg1Value, Object arg2Value) {
                int state_0 = state_0_;
                // Bit 12 already set means the chain was dropped, so the uncached path is taken
                // directly.
                if ((state_0 & 0b1000000000000) == 0 /* is-not-active readHashValueOrDefault(Object, Object, HashStoreLibrary, ForeignToRubyNode, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data s0_ = READ_HASH_VALUE_OR_DEFAULT_NODE__READ_HASH_VALUE_OR_DEFAULT0_CACHE_UPDATER.getVolatile(this);
                        ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.hashStores_.accepts(arg0Value.store)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // Entries are added only while count0_ is below
                        // HashGuards.hashStrategyLimit(). The new entry becomes the head.
                        if (s0_ == null && count0_ < HashGuards.hashStrategyLimit()) {
                            s0_ = this.insert(new ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data(s0_original));
                            HashStoreLibrary hashStores__ = (s0_.insert(HASH_STORE_LIBRARY_.create(arg0Value.store)));
                            s0_.hashStores_ = Objects.requireNonNull(hashStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // If the head changed under another thread, the walk restarts.
                            if (!READ_HASH_VALUE_OR_DEFAULT_NODE__READ_HASH_VALUE_OR_DEFAULT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0_ = state_0 | 0b100000000000 /* add-active readHashValueOrDefault(Object, Object, HashStoreLibrary, ForeignToRubyNode, Node) */;
                        }
                        if (s0_ != null) {
                            return (arg0Value.readHashValueOrDefault(arg1Value, arg2Value, s0_.hashStores_, INLINED_TO_RUBY, this));
                        }
                        break;
                    }
                }
                Node node__ = (this);
                HashStoreLibrary hashStores__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    hashStores__ = HASH_STORE_LIBRARY_.getUncached(arg0Value.store);
                    // The chain is unreachable once bit 12 is set, so the field is cleared.
                    readHashValueOrDefaultNode__readHashValueOrDefault0_cache = null;
                    // 0xfffff7ff clears bit 11 (0x800) and | 0b1000000000000 sets bit 12.
                    state_0 = state_0_ = state_0 & 0xfffff7ff /* remove-active readHashValueOrDefault(Object, Object, HashStoreLibrary, ForeignToRubyNode, Node) */ | 0b1000000000000 /* add-active readHashValueOrDefault(Object, Object, HashStoreLibrary, ForeignToRubyNode, Node) */;
                    return (arg0Value.readHashValueOrDefault(arg1Value, arg2Value, hashStores__, INLINED_TO_RUBY, node__));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One link of isHashEntryExisting's chain. It holds a child HashStoreLibrary for one
             * store and a child link to the next, older entry; both are children, so the tree
             * adopts them. DenyReplace keeps the link from being replaced.
             */
            @GeneratedBy(RubyHash.class)
            @DenyReplace
            private static final class IsHashEntryExistingNode_IsHashEntryExisting0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child IsHashEntryExistingNode_IsHashEntryExisting0Data next_;
                @Child HashStoreLibrary hashStores_;

                /**
                 * Takes the current head, so new links are pushed on the front.
                 */
                IsHashEntryExistingNode_IsHashEntryExisting0Data(IsHashEntryExistingNode_IsHashEntryExisting0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Like the isHashEntryExisting link, but it carries its own int of inline state, used
             * by the conversion (bits 0-3) and the unknown-key profile (bits 4-5) for this store.
             */
            @GeneratedBy(RubyHash.class)
            @DenyReplace
            private static final class ReadHashValueNode_ReadHashValue0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child ReadHashValueNode_ReadHashValue0Data next_;
                /**
                 * CompilationFinal, so compiled code built for this entry treats its profile state
                 * as constant.
                 */
                @CompilationFinal @UnsafeAccessedField private int readHashValue0_state_0_;
                @Child HashStoreLibrary hashStores_;

                ReadHashValueNode_ReadHashValue0Data(ReadHashValueNode_ReadHashValue0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the enclosing class a Lookup with access to this class's private state
                 * field, which it needs to create its StateField.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * Same shape as the isHashEntryExisting link. It needs no state of its own because
             * this message uses INLINED_TO_RUBY in state_0_.
             */
            @GeneratedBy(RubyHash.class)
            @DenyReplace
            private static final class ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Set after insertion and never reassigned. It is what the accept test on each
                 * walk consults.
                 */
                @Child ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data next_;
                @Child HashStoreLibrary hashStores_;

                ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data(ReadHashValueOrDefaultNode_ReadHashValueOrDefault0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }
}

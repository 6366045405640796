/*
 * Registers an ArrayStoreLibrary export for NativeArrayStorage receivers and supplies two
 * implementations of it. The first is a cached node that specializes per call site on first use.
 * The second is an uncached one whose every message runs behind a Truffle boundary. Each message
 * casts the receiver and forwards to a NativeArrayStorage instance or static method, passing the
 * helper nodes, profiles and the library itself that those methods need. In the cached node, the
 * int state_0_ records which specializations exist: bit 0 for shareElements, bit 1 for write, bit
 * 2 for the per-destination copyContents list and bit 3 for generic copyContents. Bits 4 to 18
 * belong to the inlined UnwrapNode. A fast-path miss deoptimizes and calls an ...AndSpecialize
 * method, which builds the cache, publishes it, sets the bit and then performs the operation.
 */
package org.renvitia.core.array.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.cext.UnwrapNode;
import org.renvitia.cext.UnwrapNodeGen;
import org.renvitia.cext.WrapNode;
import org.renvitia.cext.WrapNodeGen;
import org.renvitia.core.array.ArrayGuards;
import org.renvitia.language.objects.shared.WriteBarrierNode;
import org.renvitia.language.objects.shared.WriteBarrierNodeGen;

@GeneratedBy(NativeArrayStorage.class)
final class NativeArrayStorageGen {

    static {
        // Runs when this holder class is initialized; after that the library factory can find this
        // export for any receiver whose class is NativeArrayStorage.
        LibraryExport.register(NativeArrayStorage.class, new ArrayStoreLibraryExports());
    }

    @GeneratedBy(NativeArrayStorage.class)
    private static final class ArrayStoreLibraryExports extends LibraryExport<ArrayStoreLibrary> {

        private ArrayStoreLibraryExports() {
            // Binds the export to ArrayStoreLibrary and to the NativeArrayStorage receiver class.
            super(ArrayStoreLibrary.class, NativeArrayStorage.class, false, false, 0);
        }

        @Override
        protected ArrayStoreLibrary createUncached(Object receiver) {
            // The check runs only with assertions enabled. Uncached keeps no per-instance state,
            // so a fresh instance per call behaves the same as a shared one.
            assert receiver instanceof NativeArrayStorage;
            ArrayStoreLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected ArrayStoreLibrary createCached(Object receiver) {
            // Each call yields a new node whose state_0_ is zero, so every message specializes
            // independently on its first execution at that call site.
            assert receiver instanceof NativeArrayStorage;
            return new Cached();
        }

        @GeneratedBy(NativeArrayStorage.class)
        private static final class Cached extends ArrayStoreLibrary {

            /**
             * Updater over this node's state_0_, shared with the inlined UnwrapNode that owns a
             * bit range of it.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Updater over the state int inside ShareElementsCached_Data, which hosts the inlined
             * WriteBarrierNode.
             */
            private static final InlineSupport.StateField SHARE_ELEMENTS_CACHED_0_STATE_0_UPDATER = InlineSupport.StateField.create(ShareElementsCached_Data.lookup(), "shareElementsCached_state_0_");
            /**
             * Updater over the state int inside WriteCached3_Data, which hosts the inlined write
             * profile.
             */
            private static final InlineSupport.StateField WRITE_CACHED3_STATE_0_UPDATER = InlineSupport.StateField.create(WriteCached3_Data.lookup(), "writeCached3_state_0_");
            /**
             * A single static UnwrapNode serves every Cached instance, because its state is kept
             * in the caller's fields: bits 4 to 18 of state_0_ (offset 4, length 15) plus
             * unwrapNode_field1_. It must therefore be invoked with the owning Cached node as its
             * node argument, as read, boxedCopyOfRange and toJavaArrayCopy do with this.
             */
            private static final UnwrapNode UNWRAP_NODE = UnwrapNodeGen.inline(InlineSupport.InlineTarget.create(UnwrapNode.class,
                    STATE_0_UPDATER.subUpdater(4, 15),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unwrapNode_field1_", Node.class)));
            /**
             * Inlined write barrier whose state is bits 0 to 5 of shareElementsCached_state_0_
             * plus two reference slots, all inside ShareElementsCached_Data. Callers must pass
             * that data node as the node argument, as shareElements does with s0_.
             */
            private static final WriteBarrierNode WRITE_BARRIER_NODE = WriteBarrierNodeGen.inline(InlineSupport.InlineTarget.create(WriteBarrierNode.class,
                    SHARE_ELEMENTS_CACHED_0_STATE_0_UPDATER.subUpdater(0, 6),
                    InlineSupport.ReferenceField.create(ShareElementsCached_Data.lookup(), "shareElementsCached_writeBarrierNode__value", Object.class),
                    InlineSupport.ReferenceField.create(ShareElementsCached_Data.lookup(), "shareElementsCached_writeBarrierNode__node", Node.class)));
            /**
             * Inlined condition profile using bits 0 and 1 of writeCached3_state_0_. It is only
             * meaningful when called with the WriteCached3_Data node that holds those bits.
             */
            private static final InlinedConditionProfile WRITE_IS_POINTER_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                    WRITE_CACHED3_STATE_0_UPDATER.subUpdater(0, 2)));

            /**
             * Null until shareElements first specializes; non-null whenever bit 0 of state_0_ is
             * set.
             */
            @Node.Child private ShareElementsCached_Data shareElementsCached_cache;
            /**
             * Null until write first specializes; paired with bit 1 of state_0_.
             */
            @Node.Child private WriteCached3_Data writeCached3_cache;
            /**
             * Set once, when copyContents goes generic. It is read only after bit 3 is seen, and
             * is null-checked again before use.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile copyContentsUpTo4_loop_profile_;
            /**
             * Gives volatile reads and compare-and-set on copyContentsUpTo4_cache, so concurrent
             * specializations that add list entries do not lose one another.
             */
            static final InlineSupport.ReferenceField<CopyContentsUpTo4_Data> COPY_CONTENTS_UP_TO4_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyContentsUpTo4_cache", CopyContentsUpTo4_Data.class);
            /**
             * Compilation-final, so compiled code treats the specialization bits as constants; any
             * change must be preceded by an invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Reference slot used by the inlined UNWRAP_NODE; it is a child so whatever node it
             * stores is adopted by this one.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node unwrapNode_field1_;
            /**
             * Head of a linked list of per-destination copyContents caches, newest first. It is
             * cleared to null when copyContents switches to the generic path.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private CopyContentsUpTo4_Data copyContentsUpTo4_cache;

            protected Cached() {}

            @Override
            public boolean accepts(Object receiver) {
                // Accepts purely by class. Under assertions it also checks that the receiver
                // declares no dynamic dispatch target, since this export is bound by class alone.
                assert !(receiver instanceof NativeArrayStorage) || NativeArrayStorageGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiver instanceof NativeArrayStorage);
            }

            @Override
            public void shareElements(Object receiverValue, int index, int length) {
                // Every cached message begins with these two checks. Callers must have verified
                // accepts, and the node must be adopted so that insert and deoptimization work.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                int state_0 = this.state_0_;
                // Fast path: both the state bit and a non-null cache are required before the
                // cached profile and barrier are used.
                if ((state_0 & 0b1) != 0) {
                    ShareElementsCached_Data s0_ = this.shareElementsCached_cache;
                    if (s0_ != null) {
                        ArrayStoreLibrary node__ = this;
                        Node node = s0_;
                        // This library is passed for nested store calls, and s0_ is passed as the
                        // node so WRITE_BARRIER_NODE resolves its state inside s0_.
                        NativeArrayStorage.ShareElements.shareElements(receiverCasted, index, length, node__, s0_.loopProfile, WRITE_BARRIER_NODE, node);
                        return;
                    }
                }
                // Nothing matched, so compiled code for this node is discarded before the node's
                // shape changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                shareElementsAndSpecialize(receiverCasted, index, length);
            }

            /**
             * Builds the single shareElements cache and runs the operation with it. There is no
             * limit or fallback: once bit 0 is set, every later call takes the fast path.
             */
            private void shareElementsAndSpecialize(NativeArrayStorage receiverCasted, int index,
                            int length) {
                int state_0 = this.state_0_;
                Node node = null;
                ArrayStoreLibrary node__ = null;
                // insert adopts the data node as a child, which the inline barrier state and later
                // insertions rely on.
                ShareElementsCached_Data s0_ = insert(new ShareElementsCached_Data());
                node__ = this;
                LoopConditionProfile loopProfile = LoopConditionProfile.create();
                // A null profile would make the fast path fail its null check on every call, so a
                // null here is rejected outright.
                Objects.requireNonNull(loopProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.loopProfile = loopProfile;
                node = s0_;
                // Orders the loopProfile store before the cache field and state bit are published,
                // so any thread that sees bit 0 also sees an initialized profile.
                VarHandle.storeStoreFence();
                this.shareElementsCached_cache = s0_;
                state_0 = state_0 | 0b1;
                this.state_0_ = state_0;
                // The first call is served with the new profile and the same inline barrier
                // binding as the fast path.
                NativeArrayStorage.ShareElements.shareElements(receiverCasted, index, length, node__, loopProfile, WRITE_BARRIER_NODE, node);
            }

            @Override
            public boolean acceptsValue(Object receiverValue, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                // Plain queries need no cached helpers, so they forward directly to the receiver.
                return ((NativeArrayStorage) receiverValue).acceptsValue(value);
            }

            @Override
            public boolean acceptsAllValues(Object receiverValue, Object otherStore) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).acceptsAllValues(otherStore);
            }

            @Override
            public boolean isMutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).isMutable();
            }

            @Override
            public boolean isNative(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).isNative();
            }

            @Override
            public String toString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                // toString is static on NativeArrayStorage and takes the receiver explicitly.
                return NativeArrayStorage.toString((NativeArrayStorage) receiver);
            }

            @Override
            public Object read(Object receiverValue, int index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                Node node = this;
                // this is passed as the node because UNWRAP_NODE keeps its state in this Cached
                // instance.
                return receiverCasted.read(index, UNWRAP_NODE, node);
            }

            @Override
            public void write(Object receiverValue, int index, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                int state_0 = this.state_0_;
                // Write fast path, guarded by bit 1 and a non-null cache.
                if ((state_0 & 0b10) != 0) {
                    WriteCached3_Data s1_ = this.writeCached3_cache;
                    if (s1_ != null) {
                        InteropLibrary wrappers__ = s1_.wrappers_;
                        WrapNode wrapNode__ = s1_.wrapNode_;
                        Node node = s1_;
                        // Passes the cached interop library and wrap node. The profile's state
                        // lives in s1_, so s1_ is the node argument.
                        receiverCasted.write(index, value, wrappers__, wrapNode__, WRITE_IS_POINTER_PROFILE, node);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeAndSpecialize(receiverCasted, index, value);
            }

            /**
             * Builds the single write cache: a dispatched interop library, a wrap node and storage
             * for the inline profile. Then it performs the write.
             */
            private void writeAndSpecialize(NativeArrayStorage receiverCasted, int index, Object value) {
                int state_0 = this.state_0_;
                Node node = null;
                WriteCached3_Data s1_ = insert(new WriteCached3_Data());
                // createDispatched(1) yields an interop library that specializes for one receiver
                // class before dispatching more generally. It is inserted under s1_ so its parent
                // is the data node.
                InteropLibrary wrappers__ = s1_.insert(NativeArrayStorageGen.INTEROP_LIBRARY.createDispatched(1));
                Objects.requireNonNull(wrappers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.wrappers_ = wrappers__;
                WrapNode wrapNode__ = s1_.insert(WrapNode.create());
                Objects.requireNonNull(wrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.wrapNode_ = wrapNode__;
                node = s1_;
                // Publishes fully initialized children before the cache reference and bit 1 become
                // visible.
                VarHandle.storeStoreFence();
                this.writeCached3_cache = s1_;
                state_0 = state_0 | 0b10;
                this.state_0_ = state_0;
                receiverCasted.write(index, value, wrappers__, wrapNode__, WRITE_IS_POINTER_PROFILE, node);
            }

            @Override
            public int capacity(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).capacity();
            }

            @Override
            public Object expand(Object receiverValue, int newCapacity) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                ArrayStoreLibrary node = this;
                // The library itself is handed to expand so the receiver can issue further store
                // messages through it.
                return receiverCasted.expand(newCapacity, node);
            }

            @Override
            public Object[] boxedCopyOfRange(Object receiverValue, int start, int end) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                Node node = this;
                // Same unwrap binding as read: UNWRAP_NODE with this as its state holder.
                return receiverCasted.boxedCopyOfRange(start, end, UNWRAP_NODE, node);
            }

            @Override
            public Object makeShared(Object receiverValue, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                ArrayStoreLibrary stores = this;
                // Static helper; this library is passed as the store dispatcher for the receiver.
                return NativeArrayStorage.makeShared(receiverCasted, length, stores);
            }

            /**
             * ExplodeLoop unrolls the walk over the per-destination list. This is possible because
             * the list is bounded by storageStrategyLimit() and its links are child fields.
             */
            @Override
            @ExplodeLoop
            public void copyContents(Object receiverValue, int srcStart, Object dest, int destStart, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                int state_0 = this.state_0_;
                // Checks both copy specializations at once. If neither bit 2 nor bit 3 is set,
                // control goes straight to specialization.
                if ((state_0 & 0b1100) != 0) {
                    if ((state_0 & 0b100) != 0) {
                        CopyContentsUpTo4_Data s0_ = this.copyContentsUpTo4_cache;
                        while (s0_ != null) {
                            // Each entry holds a library created for a particular destination, and
                            // the first entry whose library accepts dest is used. With entries for
                            // store classes A then B, a dest of class B fails the first entry and
                            // matches the second.
                            if (s0_.destStores_.accepts(dest)) {
                                ArrayStoreLibrary srcStores = this;
                                receiverCasted.copyContents(srcStart, dest, destStart, length, srcStores, s0_.loopProfile_, s0_.destStores_);
                                return;
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Generic path. It is reached only when no list entry matched, or when the
                    // list was dropped on switching to generic.
                    if ((state_0 & 0b1000) != 0) {
                        LoopConditionProfile loopProfile = this.copyContentsUpTo4_loop_profile_;
                        if (loopProfile != null) {
                            copyContentsGenericBoundary(state_0, receiverCasted, srcStart, dest, destStart, length, loopProfile);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyContentsAndSpecialize(receiverCasted, srcStart, dest, destStart, length);
            }

            /**
             * Kept out of compiled code because the destination library is looked up uncached on
             * every call.
             */
            @CompilerDirectives.TruffleBoundary
            private void copyContentsGenericBoundary(int state_0, NativeArrayStorage receiverCasted, int srcStart, Object dest, int destStart, int length, LoopConditionProfile loopProfile) {
                // Sets this node as the encapsulating node for the duration of the uncached call,
                // and restores the previous one in finally even if the copy throws.
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    ArrayStoreLibrary srcStores = this;
                    // Resolves a library for dest's actual class on every call, so any destination
                    // store type is handled.
                    ArrayStoreLibrary destStores = NativeArrayStorageGen.ARRAY_STORE_LIBRARY.getUncached(dest);
                    receiverCasted.copyContents(srcStart, dest, destStart, length, srcStores, loopProfile, destStores);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Adds a per-destination entry while fewer than storageStrategyLimit() entries exist.
             * Otherwise it switches permanently to the generic path and performs the copy either
             * way.
             */
            private void copyContentsAndSpecialize(NativeArrayStorage receiverCasted, int srcStart, Object dest,
                            int destStart, int length) {
                int state_0 = this.state_0_;
                ArrayStoreLibrary srcStores = null;
                // Once bit 3 is set the list is never consulted or extended again.
                if ((state_0 & 0b1000) == 0) {
                    while (true) {
                        int count1_ = 0;
                        // Volatile read of the list head. The same value is kept in
                        // copyContentsUpTo4__ as the expected head for the compare-and-set.
                        CopyContentsUpTo4_Data s0_ = COPY_CONTENTS_UP_TO4_CACHE_UPDATER.getVolatile(this);
                        CopyContentsUpTo4_Data copyContentsUpTo4__ = s0_;
                        // Walks the list counting entries. A match can occur when another thread
                        // added the entry after this call missed on the fast path.
                        while (s0_ != null) {
                            if (s0_.destStores_.accepts(dest)) {
                                srcStores = this;
                                break;
                            }
                            s0_ = s0_.next_;
                            count1_++;
                        }
                        if (s0_ == null) {
                            // With a limit of 3, a walk over three non-matching entries ends with
                            // count1_ 3, which fails this test and leads to the generic path.
                            if (count1_ < (ArrayGuards.storageStrategyLimit())) {
                                // The new entry links to the head read above, so it is prepended.
                                s0_ = insert(new CopyContentsUpTo4_Data(copyContentsUpTo4__));
                                srcStores = this;
                                LoopConditionProfile loopProfile = LoopConditionProfile.create();
                                Objects.requireNonNull(loopProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.loopProfile_ = loopProfile;
                                // Creates a library specialized to dest's class and adopts it
                                // under the new entry.
                                ArrayStoreLibrary destStores = s0_.insert(NativeArrayStorageGen.ARRAY_STORE_LIBRARY.create(dest));
                                Objects.requireNonNull(destStores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.destStores_ = destStores;
                                // If another thread changed the head since it was read, the built
                                // entry is discarded and the lookup restarts from the new head.
                                if (!COPY_CONTENTS_UP_TO4_CACHE_UPDATER.compareAndSet(this, copyContentsUpTo4__, s0_)) {
                                    // the cache list changed concurrently, look it up again
                                    continue;
                                }
                                // Bit 2 is set only after the entry is reachable from the head, so
                                // the fast path never sees the bit without a list to walk.
                                state_0 = state_0 | 0b100;
                                this.state_0_ = state_0;
                            }
                        }
                        // s0_ is non-null here when an entry matched or was just added; it is null
                        // only when the limit was reached.
                        if (s0_ != null) {
                            receiverCasted.copyContents(srcStart, dest, destStart, length, srcStores, s0_.loopProfile_, s0_.destStores_);
                            return;
                        }
                        break;
                    }
                }
                // Generic specialization: one shared loop profile and an uncached destination
                // library per call.
                ArrayStoreLibrary destStores = null;
                ArrayStoreLibrary srcStores_ = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    srcStores_ = this;
                    LoopConditionProfile loopProfile = LoopConditionProfile.create();
                    Objects.requireNonNull(loopProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The profile must be visible before bit 3 is set, because the fast path reads
                    // it after testing that bit.
                    VarHandle.storeStoreFence();
                    this.copyContentsUpTo4_loop_profile_ = loopProfile;
                    destStores = NativeArrayStorageGen.ARRAY_STORE_LIBRARY.getUncached(dest);
                    // Dropping the list and clearing bit 2 means every later copy goes through the
                    // boundary path. For example, state 0b0101 becomes (0b0101 & 0xfffffffb) |
                    // 0b1000 = 0b1001.
                    this.copyContentsUpTo4_cache = null;
                    state_0 = (state_0 & 0xfffffffb) | 0b1000;
                    this.state_0_ = state_0;
                    receiverCasted.copyContents(srcStart, dest, destStart, length, srcStores_, loopProfile, destStores);
                } finally {
                    encapsulating.set(prev);
                }
            }

            @Override
            public void clear(Object receiverValue, int start, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                ((NativeArrayStorage) receiverValue).clear(start, length);
            }

            @Override
            public void fill(Object receiverValue, int start, int length, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                ArrayStoreLibrary stores = this;
                // Static helper; this library is passed so the fill can dispatch store messages on
                // the receiver.
                NativeArrayStorage.fill(receiverCasted, start, length, value, stores);
            }

            @Override
            public Object toJavaArrayCopy(Object receiverValue, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                Node node = this;
                // Unwraps elements through UNWRAP_NODE with this as its state holder, like read.
                return receiverCasted.toJavaArrayCopy(length, UNWRAP_NODE, node);
            }

            @Override
            public Iterable<Object> getIterable(Object receiverValue, int start, int end) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                ArrayStoreLibrary stores = this;
                // The returned iterable is built with this library as its dispatcher.
                return NativeArrayStorage.getIterable(receiverCasted, start, end, stores);
            }

            @Override
            public boolean isDefaultValue(Object receiverValue, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).isDefaultValue(value);
            }

            @Override
            public ArrayStoreLibrary.ArrayAllocator allocator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).allocator();
            }

            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForValue(Object receiverValue, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).generalizeForValue(value);
            }

            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForStore(Object receiverValue, Object newStore) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).generalizeForStore(newStore);
            }

            @Override
            public ArrayStoreLibrary.ArrayAllocator generalizeForSharing(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).generalizeForSharing();
            }

            @Override
            public Object allocateForNewValue(Object receiverValue, Object value, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).allocateForNewValue(value, length);
            }

            @Override
            public Object allocateForNewStore(Object receiverValue, Object newStore, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return ((NativeArrayStorage) receiverValue).allocateForNewStore(newStore, length);
            }

            /**
             * Holds the shareElements loop profile plus the state int and two reference slots
             * backing the inlined WriteBarrierNode. DenyReplace keeps it from being replaced in
             * the tree.
             */
            @GeneratedBy(NativeArrayStorage.class)
            @DenyReplace
            private static final class ShareElementsCached_Data extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int shareElementsCached_state_0_;
                @InlineSupport.UnsafeAccessedField @Node.Child private Node shareElementsCached_writeBarrierNode__node;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object shareElementsCached_writeBarrierNode__value;

                ShareElementsCached_Data() {}

                /**
                 * Exposes private-field access so the static updaters in Cached can bind to this
                 * class's fields.
                 */
                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * Holds the write path's interop library and wrap node as adopted children, plus the
             * state int for the inline write profile.
             */
            @GeneratedBy(NativeArrayStorage.class)
            @DenyReplace
            private static final class WriteCached3_Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary wrappers_;
                @Node.Child WrapNode wrapNode_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeCached3_state_0_;

                WriteCached3_Data() {}

                /**
                 * Lookup for the WRITE_CACHED3_STATE_0_UPDATER binding to writeCached3_state_0_.
                 */
                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * One list entry per accepted destination store class. next_ is a child so the whole
             * chain is adopted and visible to the loop unrolling in copyContents.
             */
            @GeneratedBy(NativeArrayStorage.class)
            @DenyReplace
            private static final class CopyContentsUpTo4_Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ArrayStoreLibrary destStores_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;
                @Node.Child CopyContentsUpTo4_Data next_;

                /**
                 * Takes the current head, so each new entry becomes the new front of the list.
                 */
                CopyContentsUpTo4_Data(CopyContentsUpTo4_Data next_) {
                    this.next_ = next_;
                }
            }
        }

        @GeneratedBy(NativeArrayStorage.class)
        @DenyReplace
        private static final class Uncached extends ArrayStoreLibrary implements UnadoptableNode {

            protected Uncached() {}

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NativeArrayStorage) || NativeArrayStorageGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiver instanceof NativeArrayStorage);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void shareElements(Object receiverValue, int index, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                // Uses an uncached loop profile and an uncached write barrier, with this as the
                // node argument.
                NativeArrayStorage.ShareElements.shareElements(receiverCasted, index, length, this, LoopConditionProfile.getUncached(), WriteBarrierNodeGen.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean acceptsValue(Object receiverValue, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).acceptsValue(value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean acceptsAllValues(Object receiverValue, Object otherStore) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).acceptsAllValues(otherStore);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).isMutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNative(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).isNative();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String toString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativeArrayStorage.toString((NativeArrayStorage) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object read(Object receiverValue, int index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                Node node = this;
                return receiverCasted.read(index, UnwrapNodeGen.getUncached(), node);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void write(Object receiverValue, int index, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                // Uncached interop, wrap node and condition profile stand in for the cached write
                // specialization.
                receiverCasted.write(index, value, NativeArrayStorageGen.INTEROP_LIBRARY.getUncached(), WrapNodeGen.getUncached(), InlinedConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int capacity(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).capacity();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object expand(Object receiverValue, int newCapacity) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                // Passes itself as the library so nested store calls also stay uncached.
                return receiverCasted.expand(newCapacity, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object[] boxedCopyOfRange(Object receiverValue, int start, int end) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                return receiverCasted.boxedCopyOfRange(start, end, UnwrapNodeGen.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object makeShared(Object receiverValue, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                return NativeArrayStorage.makeShared(receiverCasted, length, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void copyContents(Object receiverValue, int srcStart, Object dest, int destStart, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                // The destination library is resolved for dest's class on each call, the same as
                // the cached generic path.
                receiverCasted.copyContents(srcStart, dest, destStart, length, this, LoopConditionProfile.getUncached(), NativeArrayStorageGen.ARRAY_STORE_LIBRARY.getUncached(dest));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void clear(Object receiverValue, int start, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((NativeArrayStorage) receiverValue).clear(start, length);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void fill(Object receiverValue, int start, int length, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                NativeArrayStorage.fill(receiverCasted, start, length, value, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toJavaArrayCopy(Object receiverValue, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                return receiverCasted.toJavaArrayCopy(length, UnwrapNodeGen.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Iterable<Object> getIterable(Object receiverValue, int start, int end) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArrayStorage receiverCasted = (NativeArrayStorage) receiverValue;
                return NativeArrayStorage.getIterable(receiverCasted, start, end, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDefaultValue(Object receiverValue, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).isDefaultValue(value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayStoreLibrary.ArrayAllocator allocator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).allocator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayStoreLibrary.ArrayAllocator generalizeForValue(Object receiverValue, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).generalizeForValue(value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayStoreLibrary.ArrayAllocator generalizeForStore(Object receiverValue, Object newStore) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).generalizeForStore(newStore);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayStoreLibrary.ArrayAllocator generalizeForSharing(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).generalizeForSharing();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object allocateForNewValue(Object receiverValue, Object value, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).allocateForNewValue(value, length);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object allocateForNewStore(Object receiverValue, Object newStore, int length) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArrayStorage) receiverValue).allocateForNewStore(newStore, length);
            }
        }
    }

    /**
     * Holder only: it exists for its static registration and nested types and is never
     * instantiated.
     */
    private NativeArrayStorageGen() {
    }

    /**
     * Resolved once at class initialization. accepts uses it to assert that no dynamic dispatch is
     * declared.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of the dispatched interop library in the cached write path and the uncached one in
     * Uncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Used to create cached destination libraries for the copyContents list and uncached ones for
     * the generic and Uncached paths.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory.resolve(ArrayStoreLibrary.class);
}

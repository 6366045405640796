/*
 * Writes a named field into a RubyDynamicObject, choosing between a local path for objects that
 * are not shared and a shared path that also runs a write barrier. `execute` tests the state bits
 * in a fixed order: the per-shape library list, then the uncached local library, then the shared
 * dispatched library. If no enabled path fits, `executeAndSpecialize` builds the needed cache,
 * sets its bit and performs the write. `Uncached` serves callers that have no node tree, and
 * `Inlined` keeps the same state and cache references in fields owned by a host node.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.DynamicObjectLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.objects.shared.WriteBarrierNode;
import org.renvitia.language.objects.shared.WriteBarrierNodeGen;

/**
 * State bit 0 enables the per-library local list, bit 1 enables the uncached local path, and bit 2
 * enables the shared path; bits 0 and 1 are never both set after a specialization step.
 */
@GeneratedBy(WriteObjectFieldNode.class)
public final class WriteObjectFieldNodeGen extends WriteObjectFieldNode {

    /**
     * Points at the int field inside SharedCacheData, not at this node's `state`, so the inlined
     * write barrier keeps its bits in each shared cache instance.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(SharedCacheData.lookup(), "writeShared_state_0_");
    /**
     * Gives volatile and compare-and-set access to the head of the local list, so concurrent
     * specializers can prepend entries without a lock.
     */
    static final InlineSupport.ReferenceField<LocalCacheData> LOCAL_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeLocal0_cache", LocalCacheData.class);
    /**
     * The write barrier takes bits 0 to 5 of SharedCacheData's int plus its two reference fields,
     * which is why `writeShared` is later passed the SharedCacheData itself as its node.
     */
    private static final WriteBarrierNode INLINED_SHARED_WRITE_BARRIER_NODE = WriteBarrierNodeGen.inline(InlineSupport.InlineTarget.create(WriteBarrierNode.class, STATE_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(SharedCacheData.lookup(), "writeShared_writeBarrierNode__field1_", Object.class), InlineSupport.ReferenceField.create(SharedCacheData.lookup(), "writeShared_writeBarrierNode__field2_", Node.class)));
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once per class and shared by the cached, uncached and inlined variants for both
     * creating libraries and fetching uncached ones.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * Read once per call into a local, so one execution sees a single consistent set of bits even
     * if another thread specializes meanwhile.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Head of a singly linked list of LocalCacheData, newest first; its length is bounded by
     * `getDynamicObjectCacheLimit()` because entries are added only while the walked count is
     * below it.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private LocalCacheData writeLocal0_cache;
    /**
     * Published only after its library is set and a store fence has run, and stays null until bit
     * 2 is first set.
     */
    @Node.Child private SharedCacheData writeShared_cache;

    private WriteObjectFieldNodeGen() {}

    @Override
    @ExplodeLoop
    public void execute(Node node, RubyDynamicObject object, Object name, Object value) {
        // When state is 0 nothing has specialized yet, so all checks are skipped and control goes
        // straight to `executeAndSpecialize`.
        int state = this.state;
        if (state != 0) {
            if ((state & 0b1) != 0) {
                // `@ExplodeLoop` unrolls this walk in compiled code; an entry matches only if its
                // library accepts the object and the object is not shared.
                for (LocalCacheData localData_ = writeLocal0_cache; localData_ != null; localData_ = localData_.next) {
                    if (localData_.objectLibrary.accepts(object) && !localData_.objectLibrary.isShared(object)) {
                        WriteObjectFieldNode.writeLocal(object, name, value, localData_.objectLibrary);
                        return;
                    }
                }
            }
            // Bit 1 replaces the whole local list with one uncached library, which handles any
            // unshared object.
            if ((state & 0b10) != 0) {
                DynamicObjectLibrary library = DYNAMIC_OBJECT_LIBRARY.getUncached();
                if (!library.isShared(object)) {
                    writeLocalBoundary(state, node, object, name, value);
                    return;
                }
            }
            // Shared objects reach this branch only; a null check is kept because the bit and the
            // field are separate writes.
            if ((state & 0b100) != 0) {
                SharedCacheData sharedData_ = this.writeShared_cache;
                if (sharedData_ != null && sharedData_.objectLibrary.isShared(object)) {
                    WriteObjectFieldNode.writeShared(sharedData_, object, name, value, sharedData_.objectLibrary, INLINED_SHARED_WRITE_BARRIER_NODE);
                    return;
                }
            }
        }
        // Invalidates compiled code, so after a miss the next compilation sees the newly enabled
        // bits instead of running the miss again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(node, object, name, value);
    }

    /**
     * The uncached library call stays behind a boundary, so compiled code does not inline its
     * generic dispatch.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeLocalBoundary(int state, Node node, RubyDynamicObject object, Object name, Object value) {
        DynamicObjectLibrary library = DYNAMIC_OBJECT_LIBRARY.getUncached();
        WriteObjectFieldNode.writeLocal(object, name, value, library);
    }

    /**
     * Runs in the interpreter only; each return path performs the write after updating state, so
     * the caller never needs to retry.
     */
    private void executeAndSpecialize(Node node, RubyDynamicObject object, Object name, Object value) {
        int state = this.state;
        int oldState = state;
        // The list length before this call is compared afterwards to tell whether a new entry was
        // added.
        int oldCacheCount = countCaches();
        try {
            DynamicObjectLibrary library00_;
            // Once bit 1 is set, the local list is no longer extended and the code goes straight
            // to the uncached choice.
            if ((state & 0b10) == 0) /* is-not writeLocal1_ */ {
                while (true) {
                    int count0_ = 0;
                    LocalCacheData localData_ = LOCAL_CACHE_UPDATER.getVolatile(this);
                    LocalCacheData originalLocal = localData_;
                    // Skips entries that reject the object or see it as shared; `count0_` ends as
                    // the number skipped, for example 2 when the third entry matches or the list
                    // holds two non-matching entries.
                    for (; localData_ != null && (!localData_.objectLibrary.accepts(object) || localData_.objectLibrary.isShared(object)); localData_ = localData_.next) {
                        count0_++;
                    }
                    // Reached when no entry fits: a library specialized to this object is created,
                    // and an entry is added only for unshared objects while room remains.
                    if (localData_ == null) {
                        library00_ = this.insert(DYNAMIC_OBJECT_LIBRARY.create(object));
                        // With a limit of 3 and three non-matching entries, `count0_` is 3 and not
                        // below 3, so nothing is added and the code falls through to the uncached
                        // path.
                        if (!library00_.isShared(object) && count0_ < (getDynamicObjectCacheLimit())) {
                            localData_ = this.insert(new LocalCacheData(originalLocal));
                            localData_.objectLibrary = Objects.requireNonNull(localData_.insert((library00_)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // If another thread changed the head since it was read, the new entry
                            // is dropped and the loop rereads the list and recounts.
                            if (!LOCAL_CACHE_UPDATER.compareAndSet(this, originalLocal, localData_)) {
                                continue;
                            }
                            state = state | 0b1;
                            this.state = state;
                        }
                    }
                    // Non-null here means an existing match or a freshly published entry; null
                    // means a shared object or a full list.
                    if (localData_ != null) {
                        WriteObjectFieldNode.writeLocal(object, name, value, localData_.objectLibrary);
                        return;
                    }
                    // Leaves the retry loop without writing, so the uncached check below decides
                    // between the local and shared paths.
                    break;
                }
            }
            library00_ = null;
            library00_ = DYNAMIC_OBJECT_LIBRARY.getUncached();
            // Unshared objects that did not fit the list end up here and switch this node to the
            // uncached local path for good.
            if (!library00_.isShared(object)) {
                this.writeLocal0_cache = null;
                // For example 0b101 becomes 0b100 and then 0b110; the list is cleared first so the
                // fast path never walks a list whose bit is off.
                state = state & 0xfffffffe /* remove writeLocal0_ */;
                state = state | 0b10 /* add writeLocal1_ */;
                this.state = state;
                WriteObjectFieldNode.writeLocal(object, name, value, library00_);
                return;
            } else {
                // Gets a dispatched library that covers up to the cache limit of object kinds, so
                // one SharedCacheData serves every shared object.
                DynamicObjectLibrary sharedLibrary_ = this.insert(DYNAMIC_OBJECT_LIBRARY.createDispatched(getDynamicObjectCacheLimit()));
                // Checks sharedness again with the new library and throws if it disagrees with the
                // uncached answer seen above.
                if (!sharedLibrary_.isShared(object)) {
                    throw new UnsupportedSpecializationException(this, null, node, object, name, value);
                }
                SharedCacheData sharedData_ = this.insert(new SharedCacheData());
                sharedData_.objectLibrary = Objects.requireNonNull(sharedData_.insert((sharedLibrary_)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes sure the `objectLibrary` store is visible before the reference is
                // published, since `execute` reads `writeShared_cache` without locking.
                VarHandle.storeStoreFence();
                this.writeShared_cache = sharedData_;
                state = state | 0b100 /* add writeShared_ */;
                this.state = state;
                // SharedCacheData is passed as the node because the inlined write barrier keeps
                // its state in that instance's fields.
                WriteObjectFieldNode.writeShared(sharedData_, object, name, value, sharedLibrary_, INLINED_SHARED_WRITE_BARRIER_NODE);
                return;
            }
        } finally {
            // The first specialization from state 0 is never reported; later ones are checked even
            // if a write threw.
            if (oldState != 0) {
                checkForPolymorphicSpecialize(oldState, oldCacheCount);
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
        int state = this.state;
        int newState = state;
        // Reports when any state bit flipped or the local list grew; for example oldState 0b1 with
        // one entry and two entries after is reported.
        if ((oldState ^ newState) != 0 || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Counts only the local list, so switching to the shared or uncached path shows up through the
     * state bits instead.
     */
    private int countCaches() {
        int cacheCount = 0;
        for (LocalCacheData localData_ = writeLocal0_cache; localData_ != null; localData_ = localData_.next) {
            cacheCount++;
        }
        return cacheCount;
    }

    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object node, Object object, Object name, Object value) {
        return new UnsupportedSpecializationException(thisNode, null, node, object, name, value);
    }

    @NeverDefault
    public static WriteObjectFieldNode create() {
        return new WriteObjectFieldNodeGen();
    }

    /**
     * One shared instance with no caches, for use where node adoption is not possible.
     */
    @NeverDefault
    public static WriteObjectFieldNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must provide a 3-bit state field and two node references, used in that order:
     * state, then the local list head, then the shared cache.
     */
    @NeverDefault
    public static WriteObjectFieldNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 3), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(WriteObjectFieldNode.class)
    @DenyReplace
    private static final class LocalCacheData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Set once in the constructor to the previous head, so the list is built by prepending.
         */
        @Node.Child LocalCacheData next;
        @Node.Child DynamicObjectLibrary objectLibrary;

        LocalCacheData(LocalCacheData next) {
            this.next = next;
        }

    }
    /**
     * Holds the shared-path library and the storage for the inlined write barrier's state and
     * references.
     */
    @GeneratedBy(WriteObjectFieldNode.class)
    @DenyReplace
    private static final class SharedCacheData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Only bits 0 to 5 are handed to the write barrier through `STATE_UPDATER.subUpdater(0,
         * 6)`.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeShared_state_0_;
        @Node.Child DynamicObjectLibrary objectLibrary;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object writeShared_writeBarrierNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node writeShared_writeBarrierNode__field2_;

        SharedCacheData() {
        }

        /**
         * Exposes a lookup with private access so the static updaters outside this class can reach
         * these private fields.
         */
        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }
    }
    /**
     * Decides on every call with uncached libraries and keeps no state, so each call pays full
     * lookup cost.
     */
    @GeneratedBy(WriteObjectFieldNode.class)
    @DenyReplace
    private static final class Uncached extends WriteObjectFieldNode implements UnadoptableNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public void execute(Node node, RubyDynamicObject object, Object name, Object value) {
            // For unshared objects it uses the library looked up for this specific object.
            if (!DYNAMIC_OBJECT_LIBRARY.getUncached(object).isShared(object)) {
                WriteObjectFieldNode.writeLocal(object, name, value, DYNAMIC_OBJECT_LIBRARY.getUncached(object));
                return;
            }
            // A generic uncached library and the uncached write barrier are used, and the caller's
            // node is passed through as the barrier's node.
            if (DYNAMIC_OBJECT_LIBRARY.getUncached().isShared(object)) {
                WriteObjectFieldNode.writeShared(node, object, name, value, DYNAMIC_OBJECT_LIBRARY.getUncached(), WriteBarrierNodeGen.getUncached());
                return;
            }
            throw newUnsupportedSpecializationException(this, node, object, name, value);
        }

    }

    /**
     * Holds field handles instead of fields, so every read and write goes through the host `node`
     * passed to each call.
     */
    @GeneratedBy(WriteObjectFieldNode.class)
    @DenyReplace
    private static final class Inlined extends WriteObjectFieldNode implements UnadoptableNode {

        private final InlineSupport.StateField state;
        private final InlineSupport.ReferenceField<LocalCacheData> writeLocal0_cache;
        private final InlineSupport.ReferenceField<SharedCacheData> writeShared_cache;
        private final WriteBarrierNode sharedWriteBarrierNode;

        /**
         * Takes indexes 0 to 2 of the target in the same order `inline` declares its required
         * fields.
         */
        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(WriteObjectFieldNode.class);
            this.state = target.getState(0, 3);
            this.writeLocal0_cache = target.getReference(1, LocalCacheData.class);
            this.writeShared_cache = target.getReference(2, SharedCacheData.class);
            // Built the same way as the static barrier, so its state still lives in each
            // SharedCacheData and not in the host node.
            this.sharedWriteBarrierNode = WriteBarrierNodeGen.inline(InlineSupport.InlineTarget.create(WriteBarrierNode.class, STATE_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(SharedCacheData.lookup(), "writeShared_writeBarrierNode__field1_", Object.class), InlineSupport.ReferenceField.create(SharedCacheData.lookup(), "writeShared_writeBarrierNode__field2_", Node.class)));
        }

        /**
         * Follows the same check order as the cached `execute`, reading state and caches from
         * `node`.
         */
        @Override
        @ExplodeLoop
        public void execute(Node node, RubyDynamicObject object, Object name, Object value) {
            int state = this.state.get(node);
            if (state != 0) {
                if ((state & 0b1) != 0) {
                    for (LocalCacheData localData_ = this.writeLocal0_cache.get(node); localData_ != null; localData_ = localData_.next) {
                        if (localData_.objectLibrary.accepts(object) && !localData_.objectLibrary.isShared(object)) {
                            WriteObjectFieldNode.writeLocal(object, name, value, localData_.objectLibrary);
                            return;
                        }
                    }
                }
                if ((state & 0b10) != 0) {
                    DynamicObjectLibrary library = DYNAMIC_OBJECT_LIBRARY.getUncached();
                    if (!library.isShared(object)) {
                        writeLocalBoundary0(state, node, object, name, value);
                        return;
                    }
                }
                if ((state & 0b100) != 0) {
                    SharedCacheData sharedData_ = this.writeShared_cache.get(node);
                    if (sharedData_ != null && sharedData_.objectLibrary.isShared(object)) {
                        WriteObjectFieldNode.writeShared(sharedData_, object, name, value, sharedData_.objectLibrary, this.sharedWriteBarrierNode);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(node, object, name, value);
        }

        @CompilerDirectives.TruffleBoundary
        private void writeLocalBoundary0(int state, Node node, RubyDynamicObject object, Object name, Object value) {
            DynamicObjectLibrary library = DYNAMIC_OBJECT_LIBRARY.getUncached();
            WriteObjectFieldNode.writeLocal(object, name, value, library);
        }

        /**
         * New child nodes are inserted under the host `node`, because this inlined object is never
         * adopted into the tree.
         */
        private void executeAndSpecialize(Node node, RubyDynamicObject object, Object name, Object value) {
            int state = this.state.get(node);
            int oldState = state;
            int oldCacheCount = countCaches(node);
            try {
                DynamicObjectLibrary library00_;
                if ((state & 0b10) == 0) /* is-not writeLocal1_ */ {
                    while (true) {
                        int count0_ = 0;
                        // A volatile read, so the later compare-and-set is measured against the
                        // freshest head.
                        LocalCacheData localData_ = this.writeLocal0_cache.getVolatile(node);
                        LocalCacheData originalLocal = localData_;
                        for (; localData_ != null && (!localData_.objectLibrary.accepts(object) || localData_.objectLibrary.isShared(object)); localData_ = localData_.next) {
                            count0_++;
                        }
                        if (localData_ == null) {
                            library00_ = node.insert(DYNAMIC_OBJECT_LIBRARY.create(object));
                            if (!library00_.isShared(object) && count0_ < (getDynamicObjectCacheLimit())) {
                                localData_ = node.insert(new LocalCacheData(originalLocal));
                                localData_.objectLibrary = Objects.requireNonNull(localData_.insert((library00_)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // The compare-and-set runs against the host node's field; on
                                // failure the loop restarts with a fresh read, as in the cached
                                // variant.
                                if (!this.writeLocal0_cache.compareAndSet(node, originalLocal, localData_)) {
                                    continue;
                                }
                                state = state | 0b1;
                                this.state.set(node, state);
                            }
                        }
                        if (localData_ != null) {
                            WriteObjectFieldNode.writeLocal(object, name, value, localData_.objectLibrary);
                            return;
                        }
                        break;
                    }
                }
                library00_ = null;
                library00_ = DYNAMIC_OBJECT_LIBRARY.getUncached();
                if (!library00_.isShared(object)) {
                    // Clears the list in the host node before bit 1 is set, keeping bit 0 and the
                    // list in step.
                    this.writeLocal0_cache.set(node, null);
                    state = state & 0xfffffffe /* remove writeLocal0_ */;
                    state = state | 0b10 /* add writeLocal1_ */;
                    this.state.set(node, state);
                    WriteObjectFieldNode.writeLocal(object, name, value, library00_);
                    return;
                } else {
                    DynamicObjectLibrary sharedLibrary_ = node.insert(DYNAMIC_OBJECT_LIBRARY.createDispatched(getDynamicObjectCacheLimit()));
                    if (!sharedLibrary_.isShared(object)) {
                        throw newUnsupportedSpecializationException(this, node, object, name, value);
                    }
                    SharedCacheData sharedData_ = node.insert(new SharedCacheData());
                    sharedData_.objectLibrary = Objects.requireNonNull(sharedData_.insert((sharedLibrary_)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.writeShared_cache.set(node, sharedData_);
                    state = state | 0b100 /* add writeShared_ */;
                    this.state.set(node, state);
                    WriteObjectFieldNode.writeShared(sharedData_, object, name, value, sharedLibrary_, this.sharedWriteBarrierNode);
                    return;
                }
            } finally {
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(node, oldState, oldCacheCount);
                }
            }
        }

        /**
         * Reports on the host `node`, because the inlined object is not part of the tree itself.
         */
        private void checkForPolymorphicSpecialize(Node node, int oldState, int oldCacheCount) {
            int state = this.state.get(node);
            int newState = state;
            if ((oldState ^ newState) != 0 || oldCacheCount < countCaches(node)) {
                node.reportPolymorphicSpecialize();
            }
        }

        /**
         * Walks the list reached through the host node, giving the count used for the growth
         * check.
         */
        private int countCaches(Node node) {
            int cacheCount = 0;
            for (LocalCacheData localData_ = this.writeLocal0_cache.get(node); localData_ != null; localData_ = localData_.next) {
                cacheCount++;
            }
            return cacheCount;
        }
    }
}

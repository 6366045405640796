/*
 * Runs the write barrier for a value about to be stored, picking a handler by the kind of value:
 * values that are neither Ruby dynamic objects nor finalizers go to noWriteBarrier, Ruby objects
 * with a shared shape go to an already-shared handler, Ruby objects with an unshared shape go to a
 * write-barrier handler, and FinalizerReference values go to writeBarrierFinalizer. The node has
 * three forms: a standalone node keeping its state in its own fields, an Inlined form keeping the
 * same six state bits and two references in fields of a host node, and a stateless Uncached
 * singleton. In the stateful forms, executeInternal tries only the active cases and falls back to
 * executeAndSpecialize. That method turns on the case that fits, caches at most one shape per
 * Ruby-object case, and moves to the shape-independent variant when a second shape shows up.
 */
package org.renvitia.language.objects.shared;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.Shape;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.FinalizerReference;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;

/**
 * Specializing form of WriteBarrierNode. Bit layout of stateBits: 0b1 no barrier, 0b10
 * already-shared with cached shape, 0b100 already-shared for any shape, 0b1000 write barrier with
 * cached shape, 0b10000 write barrier for any shape, 0b100000 finalizer. Zero means nothing has
 * been specialized yet.
 */
@GeneratedBy(WriteBarrierNode.class)
public final class WriteBarrierNodeGen extends WriteBarrierNode {

    /**
     * Updater for the two-bit state field inside WriteBarrierCachedData. The lookup_ of that
     * nested class is needed because the field is private to it.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(
            WriteBarrierNodeGen.WriteBarrierCachedData.lookup_(),
            "writeBarrierCached_state_0_");
    /**
     * Field updaters allow volatile reads and compare-and-set on the two cache fields, so
     * concurrent specialization cannot lose a cache write.
     */
    final static InlineSupport.ReferenceField<WriteBarrierNodeGen.AlreadySharedCachedData> ALREADY_SHARED_CACHE_UPDATER = InlineSupport.ReferenceField.create(
            MethodHandles.lookup(), "alreadySharedCached_cache", WriteBarrierNodeGen.AlreadySharedCachedData.class);
    final static InlineSupport.ReferenceField<WriteBarrierNodeGen.WriteBarrierCachedData> WRITE_BARRIER_CACHE_UPDATER = InlineSupport.ReferenceField.create(
            MethodHandles.lookup(), "writeBarrierCached_cache", WriteBarrierNodeGen.WriteBarrierCachedData.class);

    /**
     * A single ShareObjectNode instance is shared by every node of this class. Its per-use state
     * is not held here: it lives in bits 0-1 of writeBarrierCached_state_0_ and in the child
     * reference field of whichever WriteBarrierCachedData is passed to it as the node argument.
     */
    private static final ShareObjectNode SHARE_OBJECT_NODE = ShareObjectNodeGen.inline(
            InlineSupport.InlineTarget.create(ShareObjectNode.class,
                    WriteBarrierNodeGen.STATE_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(
                            WriteBarrierNodeGen.WriteBarrierCachedData.lookup_(),
                            "writeBarrierCached_shareObjectNode__field1_",
                            Node.class)));
    /**
     * Shared stateless instance returned by getUncached.
     */
    private static final WriteBarrierNodeGen.Uncached UNCACHED = new WriteBarrierNodeGen.Uncached();

    /**
     * Compilation-final, so compiled code treats the active bits as constants. Every change goes
     * through executeAndSpecialize after invalidation.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * Holds the one shared shape seen by the already-shared cached case. Null means no shape is
     * cached.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private WriteBarrierNodeGen.AlreadySharedCachedData alreadySharedCached_cache;
    /**
     * Declared as a child because WriteBarrierCachedData is a Node and must be adopted by this
     * node. It holds the shape for the unshared cached case plus the inline state of the
     * share-object node.
     */
    @Child @InlineSupport.UnsafeAccessedField private WriteBarrierNodeGen.WriteBarrierCachedData writeBarrierCached_cache;

    /**
     * Private, so instances come only from create().
     */
    private WriteBarrierNodeGen() {
    }

    /**
     * Fast path. The active cases are tried in the same order executeAndSpecialize uses, and each
     * case re-checks its own guard. Falling through every case means the value fits nothing active
     * yet.
     */
    @Override
    protected void executeInternal(Node node, Object object, int ownership) {
        int state_0 = stateBits;
        if (state_0 != 0 /* is-active */) {
            // Bit 0b1 covers any value that is neither a Ruby dynamic object nor a finalizer, and
            // the guard is re-evaluated on every call.
            if ((state_0 & 0b1) != 0 /* is-active no-write-barrier(Object, int) */ && (!(RubyGuards.isRubyDynamicObject(object)) && !(WriteBarrierNode.isFinalizer(object)))) {
                WriteBarrierNode.noWriteBarrier(this, object, ownership);
                return;
            }
            // The mask 0b11110 tests all four Ruby-object cases at once, so the cast and shape
            // reads run only when at least one of them is active.
            if ((state_0 & 0b11110) != 0 /* is-active already-shared-cached(RubyDynamicObject, int, Shape) || already-shared-uncached(RubyDynamicObject, int) || write-barrier-cached(WriteBarrierCachedData, RubyDynamicObject, int, Shape, ShareObjectNode) || write-barrier-uncached(RubyDynamicObject, int) */ && (object instanceof RubyDynamicObject)) {
                RubyDynamicObject rubyObject = (RubyDynamicObject) object;
                if ((state_0 & 0b10) != 0 /* is-active already-shared-cached(RubyDynamicObject, int, Shape) */) {
                    AlreadySharedCachedData alreadySharedCached__cache = this.alreadySharedCached_cache;
                    // The cache can be null even with the bit set, if another thread has not
                    // published it yet. In that case the code falls through to the next check.
                    if (alreadySharedCached__cache != null) {
                        if ((rubyObject.getShape()) == (alreadySharedCached__cache.cachedShape_)) {
                            // Shared-ness of the cached shape is assumed fixed. The assertion
                            // confirms it still holds whenever the cached entry is used.
                            assert DSLSupport.assertIdempotence(alreadySharedCached__cache.cachedShape_.isShared());
                            {
                                WriteBarrierNode.alreadySharedCached(rubyObject, ownership, alreadySharedCached__cache.cachedShape_);
                                return;
                            }
                        }
                    }
                }
                // Shape-independent variant: any object whose current shape is shared.
                if ((state_0 & 0b100) != 0 /* is-active already-shared-uncached(RubyDynamicObject, int) */ && ((rubyObject.getShape()).isShared())) {
                    {
                        WriteBarrierNode.alreadySharedUncached(rubyObject, ownership);
                        return;
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active write-barrier-cached(WriteBarrierCachedData, RubyDynamicObject, int, Shape, ShareObjectNode) */) {
                    WriteBarrierCachedData writeBarrierCached_cache = this.writeBarrierCached_cache;
                    if (writeBarrierCached_cache != null) {
                        // The cached barrier applies only when ownership is below 3 and the shape
                        // is the one cached. For example, ownership 3 on a matching unshared shape
                        // skips this case and is handled by the shape-independent variant.
                        if ((ownership < 3) && (rubyObject.getShape()) == (writeBarrierCached_cache.cachedShape_)) {
                            assert DSLSupport.assertIdempotence(!writeBarrierCached_cache.cachedShape_.isShared());
                            {
                                // The cache object is passed as the node argument, which gives
                                // SHARE_OBJECT_NODE its per-cache inline state.
                                WriteBarrierNode.writeBarrierCached(writeBarrierCached_cache, rubyObject, ownership, writeBarrierCached_cache.cachedShape_, SHARE_OBJECT_NODE);
                                return;
                            }
                        }
                    }
                }
                // Handles any object whose shape is unshared, whatever the ownership value.
                if ((state_0 & 0b10000) != 0 /* is-active write-barrier-uncached(RubyDynamicObject, int) */ && (!((rubyObject.getShape()).isShared()))) {
                    {
                        WriteBarrierNode.writeBarrierUncached(this, rubyObject, ownership);
                        return;
                    }
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-active write-barrier-finalizer(FinalizerReference, int) */ && (object instanceof FinalizerReference)) {
                FinalizerReference finalizerRef = (FinalizerReference) object;
                {
                    WriteBarrierNode.writeBarrierFinalizer(this, finalizerRef, ownership);
                    return;
                }
            }
        }
        // No active case accepted the value, so compiled code depending on the current state is
        // discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(node, object, ownership);
    }

    /**
     * Slow path. It picks the first case whose guard fits, records its bit, and calls the handler.
     * The order is: no barrier, already-shared cached, already-shared for any shape, write barrier
     * cached, write barrier for any shape, finalizer. For example, shared shape S1 first sets 0b10
     * and caches S1. A later shared shape S2 fails the count check, so the cache is dropped, 0b10
     * is cleared and 0b100 is set.
     */
    private void executeAndSpecialize(Node node, Object object, int ownership) {
        int state_0 = stateBits;
        // Kept so the finally block can tell whether this call changed an already specialized
        // node.
        int oldState0 = state_0;
        try {
            // Values matching this guard always take the no-barrier case and never reach the
            // Ruby-object or finalizer checks below.
            if (!(RubyGuards.isRubyDynamicObject(object)) && !(WriteBarrierNode.isFinalizer(object))) {
                this.stateBits = state_0 = state_0 | 0b1 /* add-active no-write-barrier(Object, int) */;
                {
                    WriteBarrierNode.noWriteBarrier(this, object, ownership);
                    return;
                }
            }
            if (object instanceof RubyDynamicObject) {
                RubyDynamicObject rubyObject = (RubyDynamicObject) object;
                // Once the any-shape variant is active, the cached variant is never tried again,
                // so a node that has gone generic stays generic.
                if ((state_0 & 0b100) == 0 /* is-not-active already-shared-uncached(RubyDynamicObject, int) */) {
                    // The loop repeats only when the compare-and-set below fails because another
                    // thread replaced the cache after the volatile read.
                    while (true) {
                        // Counts cached entries that did not match. The limit of 1 allows one
                        // cached shape.
                        int count8_ = 0;
                        WriteBarrierNodeGen.AlreadySharedCachedData alreadySharedCached__cache = ALREADY_SHARED_CACHE_UPDATER.getVolatile(this);
                        AlreadySharedCachedData alreadySharedCached__cache_ = alreadySharedCached__cache;
                        if (alreadySharedCached__cache != null) {
                            if ((rubyObject.getShape()) == (alreadySharedCached__cache.cachedShape_)) {
                                assert DSLSupport.assertIdempotence(alreadySharedCached__cache.cachedShape_.isShared());
                            } else {
                                // The cached shape differs from this object's shape. Setting the
                                // count to 1 stops a second cache entry from being made, so
                                // control moves on to the any-shape variant.
                                count8_++;
                                alreadySharedCached__cache = null;
                            }
                        }
                        if (alreadySharedCached__cache == null) {
                            if (count8_ < 1) {
                                Shape shape = (rubyObject).getShape();
                                // Only a shared shape is cached here. An unshared object leaves
                                // the cache null and moves on to the write-barrier checks.
                                if (((rubyObject.getShape()) == (shape)) && ((shape).isShared())) {
                                    alreadySharedCached__cache = new AlreadySharedCachedData();
                                    // A null shape cannot be cached because null in the cache
                                    // field means the slot is empty.
                                    java.util.Objects.requireNonNull((shape), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    alreadySharedCached__cache.cachedShape_ = shape;
                                    // Publishes the new entry only if the field still holds the
                                    // value read at the start of the loop. Otherwise the loop
                                    // retries with the fresh value.
                                    if (!ALREADY_SHARED_CACHE_UPDATER.compareAndSet(this, alreadySharedCached__cache_, alreadySharedCached__cache)) {
                                        continue;
                                    }
                                    // The bit is set after the cache is published, so the fast
                                    // path never sees the bit without a cache already stored.
                                    this.stateBits = state_0 = state_0 | 0b10 /* add-active already-shared-cached(RubyDynamicObject, int, Shape) */;
                                }
                            }
                        }
                        if (alreadySharedCached__cache != null) {
                            {
                                WriteBarrierNode.alreadySharedCached(rubyObject, ownership, alreadySharedCached__cache.cachedShape_);
                                return;
                            }
                        }
                        break;
                    }
                }
                // Replaces the cached variant: the cache is cleared and its bit is removed before
                // the any-shape bit is added. This keeps the fast path from matching a stale
                // shape.
                if ((rubyObject.getShape()).isShared()) {
                    this.alreadySharedCached_cache = null;
                    this.stateBits = state_0 = (state_0 & 0xfffffffd) /* remove-active already-shared-cached(RubyDynamicObject, int, Shape) */;
                    this.stateBits = state_0 = state_0 | 0b100 /* add-active already-shared-uncached(RubyDynamicObject, int) */;
                    {
                        WriteBarrierNode.alreadySharedUncached(rubyObject, ownership);
                        return;
                    }
                }
                // Same single-entry scheme as above, for unshared shapes. The ownership guard is
                // part of both the match and the creation.
                if ((state_0 & 0b10000) == 0 /* is-not-active write-barrier-uncached(RubyDynamicObject, int) */) {
                    while (true) {
                        int count20_ = 0;
                        WriteBarrierNodeGen.WriteBarrierCachedData writeBarrierCached_cache = WRITE_BARRIER_CACHE_UPDATER.getVolatile(this);
                        WriteBarrierCachedData writeBarrierCached_cache_ = writeBarrierCached_cache;
                        if (writeBarrierCached_cache != null) {
                            // A cache entry counts as a miss either when the shape differs or when
                            // ownership is 3 or more. Either way count20_ becomes 1, and the code
                            // switches to the uncached variant below.
                            if (ownership < 3 && (rubyObject.getShape()) == (writeBarrierCached_cache.cachedShape_)) {
                                assert DSLSupport.assertIdempotence(!writeBarrierCached_cache.cachedShape_.isShared());
                            } else {
                                count20_++;
                                writeBarrierCached_cache = null;
                            }
                        }
                        if (writeBarrierCached_cache == null) {
                            // With ownership at 3 or above, no cache is created even on the first
                            // call. The object then reaches the replacement at the any-shape step.
                            if (count20_ < 1 && ownership < 3) {
                                Shape shape1 = (rubyObject).getShape();
                                if (((rubyObject.getShape()) == (shape1)) && (!((shape1).isShared()))) {
                                    // insert adopts the data node as a child of this node before
                                    // it is published, since it carries the share-object node's
                                    // state.
                                    writeBarrierCached_cache = this.insert(new WriteBarrierCachedData());
                                    java.util.Objects.requireNonNull((shape1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    writeBarrierCached_cache.cachedShape_ = shape1;
                                    // If another thread won the race, the new data node is dropped
                                    // and the loop reads the current cache again.
                                    if (!WRITE_BARRIER_CACHE_UPDATER.compareAndSet(this, writeBarrierCached_cache_, writeBarrierCached_cache)) {
                                        continue;
                                    }
                                    this.stateBits = state_0 = state_0 | 0b1000 /* add-active write-barrier-cached(WriteBarrierCachedData, RubyDynamicObject, int, Shape, ShareObjectNode) */;
                                }
                            }
                        }
                        if (writeBarrierCached_cache != null) {
                            {
                                WriteBarrierNode.writeBarrierCached(writeBarrierCached_cache, rubyObject, ownership, writeBarrierCached_cache.cachedShape_, SHARE_OBJECT_NODE);
                                return;
                            }
                        }
                        break;
                    }
                }
                if (!((rubyObject.getShape()).isShared())) {
                    this.writeBarrierCached_cache = null;
                    this.stateBits = state_0 = (state_0 & 0xfffffff7) /* remove-active write-barrier-cached(WriteBarrierCachedData, RubyDynamicObject, int, Shape, ShareObjectNode) */;
                    this.stateBits = state_0 = state_0 | 0b10000 /* add-active write-barrier-uncached(RubyDynamicObject, int) */;
                    {
                        WriteBarrierNode.writeBarrierUncached(this, rubyObject, ownership);
                        return;
                    }
                }
            }
            // A Ruby dynamic object always returns above, because its shape is either shared or
            // not. So only a finalizer reference can still be handled here, and any other value is
            // rejected.
            if (!(object instanceof FinalizerReference)) {
                throw new UnsupportedSpecializationException(this, null, node, object, ownership);
            } else {
                FinalizerReference finalizerRef = (FinalizerReference) object;
                this.stateBits = state_0 = state_0 | 0b100000 /* add-active write-barrier-finalizer(FinalizerReference, int) */;
                {
                    WriteBarrierNode.writeBarrierFinalizer(this, finalizerRef, ownership);
                    return;
                }
            }
        } finally {
            // Only a node that was already specialized before this call reports. The first
            // specialization from state 0 does not.
            if (oldState0 != 0) {
                this.checkForPolymorphicSpecialize(oldState0);
            }
        }
    }

    /**
     * Reports a polymorphic specialization to the runtime when the state bits after specializing
     * differ from those before.
     */
    private void checkForPolymorphicSpecialize(int oldState0) {
        int state_0 = stateBits;
        int newState0 = state_0;
        if ((oldState0 ^ newState0) != 0) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Builds the rejection exception outside compiled code. Used by the Inlined and Uncached
     * forms.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException3LLI(
            Node thisNode, Object node, Object object, int ownership) {
        return new UnsupportedSpecializationException(thisNode, null, node, object, ownership);
    }

    /**
     * Returns a fresh node with all state bits clear, so the first call always takes the slow
     * path.
     */
    @NeverDefault
    public static WriteBarrierNode create() {
        return new WriteBarrierNodeGen();
    }

    /**
     * Returns the shared stateless instance, which decides every call from scratch.
     */
    @NeverDefault
    public static WriteBarrierNode getUncached() {
        return WriteBarrierNodeGen.UNCACHED;
    }

    /**
     * Builds a form whose state lives in the host's fields: six state bits, a reference to the
     * already-shared cache, and a Node reference to the write-barrier cache.
     */
    @NeverDefault
    public static WriteBarrierNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 6, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new WriteBarrierNodeGen.Inlined(target);
    }

    @GeneratedBy(WriteBarrierNode.class)
    @DenyReplace
    private static final class AlreadySharedCachedData implements DSLSupport.SpecializationDataNode {

        /**
         * Compilation-final, so compiled code compares object shapes against it as a constant.
         */
        @CompilerDirectives.CompilationFinal Shape cachedShape_;

        AlreadySharedCachedData() {
        }
    }

    @GeneratedBy(WriteBarrierNode.class)
    @DenyReplace
    private static final class WriteBarrierCachedData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Bits 0-1 belong to the share-object node through STATE_UPDATER.subUpdater(0, 2).
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeBarrierCached_state_0_;
        @CompilerDirectives.CompilationFinal Shape cachedShape_;
        /**
         * Child slot used by the inlined share-object node for its own node reference.
         */
        @Child @InlineSupport.UnsafeAccessedField private Node writeBarrierCached_shareObjectNode__field1_;

        WriteBarrierCachedData() {
        }

        /**
         * Gives outer field updaters access to this class's private fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    @GeneratedBy(WriteBarrierNode.class)
    @DenyReplace
    private static final class Inlined extends WriteBarrierNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;
        private final InlineSupport.ReferenceField<WriteBarrierNodeGen.AlreadySharedCachedData> alreadySharedCache;
        private final InlineSupport.ReferenceField<WriteBarrierNodeGen.WriteBarrierCachedData> writeBarrierCache;
        private final ShareObjectNode shareObjectNode;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(WriteBarrierNode.class);
            // Takes six bits starting at 0, matching the six cases and the bits requested by
            // inline.
            this.stateField = target.getState(0, 6);
            // Reference indexes 1 and 2 follow the order of the required fields declared on
            // inline.
            this.alreadySharedCache = target.getReference(1, WriteBarrierNodeGen.AlreadySharedCachedData.class);
            this.writeBarrierCache = target.getReference(2, WriteBarrierNodeGen.WriteBarrierCachedData.class);
            // Built the same way as SHARE_OBJECT_NODE: its state is kept in the
            // WriteBarrierCachedData given at call time, not in this instance.
            this.shareObjectNode = ShareObjectNodeGen.inline(
                    InlineSupport.InlineTarget.create(ShareObjectNode.class,
                            WriteBarrierNodeGen.STATE_UPDATER.subUpdater(0, 2),
                            InlineSupport.ReferenceField.create(WriteBarrierNodeGen.WriteBarrierCachedData.lookup_(),
                                    "writeBarrierCached_shareObjectNode__field1_",
                                    Node.class)));
        }

        @Override
        protected void executeInternal(Node node, Object object, int ownership) {
            // State is read from the host node, so each host keeps its own specialization even
            // though this instance is shared.
            int state_0 = this.stateField.get(node);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active no-write-barrier(Object, int) */ && (!(RubyGuards.isRubyDynamicObject(object)) && !(WriteBarrierNode.isFinalizer(object)))) {
                    // Handlers receive the host node rather than this, because this unadopted
                    // instance has no place in the tree.
                    WriteBarrierNode.noWriteBarrier(node, object, ownership);
                    return;
                }
                if ((state_0 & 0b11110) != 0 /* is-active already-shared-cached(RubyDynamicObject, int, Shape) || already-shared-uncached(RubyDynamicObject, int) || write-barrier-cached(WriteBarrierCachedData, RubyDynamicObject, int, Shape, ShareObjectNode) || write-barrier-uncached(RubyDynamicObject, int) */ && (object instanceof RubyDynamicObject)) {
                    RubyDynamicObject rubyObject = (RubyDynamicObject) object;
                    if ((state_0 & 0b10) != 0 /* is-active already-shared-cached(RubyDynamicObject, int, Shape) */) {
                        // A plain read of the host's reference field. The fast path needs no
                        // volatile read because changes are made only on the slow path after
                        // invalidation.
                        AlreadySharedCachedData alreadySharedCached__cache = this.alreadySharedCache.get(node);
                        if (alreadySharedCached__cache != null) {
                            if ((rubyObject.getShape()) == (alreadySharedCached__cache.cachedShape_)) {
                                assert DSLSupport.assertIdempotence(alreadySharedCached__cache.cachedShape_.isShared());
                                {
                                    WriteBarrierNode.alreadySharedCached(rubyObject, ownership, alreadySharedCached__cache.cachedShape_);
                                    return;
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active already-shared-uncached(RubyDynamicObject, int) */ && ((rubyObject.getShape()).isShared())) {
                        {
                            WriteBarrierNode.alreadySharedUncached(rubyObject, ownership);
                            return;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active write-barrier-cached(WriteBarrierCachedData, RubyDynamicObject, int, Shape, ShareObjectNode) */) {
                        WriteBarrierCachedData writeBarrierCached_cache = this.writeBarrierCache.get(node);
                        if (writeBarrierCached_cache != null) {
                            if ((ownership < 3) && (rubyObject.getShape()) == (writeBarrierCached_cache.cachedShape_)) {
                                assert DSLSupport.assertIdempotence(!writeBarrierCached_cache.cachedShape_.isShared());
                                {
                                    // Uses this instance's share-object node, whose state comes
                                    // from the cache passed as the first argument.
                                    WriteBarrierNode.writeBarrierCached(writeBarrierCached_cache, rubyObject, ownership, writeBarrierCached_cache.cachedShape_, this.shareObjectNode);
                                    return;
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active write-barrier-uncached(RubyDynamicObject, int) */ && (!((rubyObject.getShape()).isShared()))) {
                        {
                            WriteBarrierNode.writeBarrierUncached(node, rubyObject, ownership);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b100000) != 0 /* is-active write-barrier-finalizer(FinalizerReference, int) */ && (object instanceof FinalizerReference)) {
                    FinalizerReference finalizerRef = (FinalizerReference) object;
                    {
                        WriteBarrierNode.writeBarrierFinalizer(node, finalizerRef, ownership);
                        return;
                    }
                }
            }
            // Same fallback as the standalone form: invalidate compiled code, then specialize
            // against the host's state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(node, object, ownership);
        }

        /**
         * Same decision steps as the standalone slow path. State bits and caches are read and
         * written through the host's fields, and nodes are adopted by the host.
         */
        private void executeAndSpecialize(Node node, Object object, int ownership) {
            int state_0 = this.stateField.get(node);
            int oldState0 = state_0;
            try {
                if (!(RubyGuards.isRubyDynamicObject(object)) && !(WriteBarrierNode.isFinalizer(object))) {
                    // The new state value is written to the host's state field. The local copy is
                    // kept in step for later checks in this call.
                    this.stateField.set(node, state_0 = state_0 | 0b1 /* add-active no-write-barrier(Object, int) */);
                    {
                        WriteBarrierNode.noWriteBarrier(node, object, ownership);
                        return;
                    }
                }
                if (object instanceof RubyDynamicObject) {
                    RubyDynamicObject rubyObject = (RubyDynamicObject) object;
                    if ((state_0 & 0b100) == 0 /* is-not-active already-shared-uncached(RubyDynamicObject, int) */) {
                        while (true) {
                            int count8_ = 0;
                            // A volatile read of the host's cache pairs with the compare-and-set
                            // below, so concurrent specializations of the same host retry instead
                            // of overwriting each other.
                            WriteBarrierNodeGen.AlreadySharedCachedData alreadySharedCached__cache = this.alreadySharedCache.getVolatile(node);
                            AlreadySharedCachedData alreadySharedCached__cache_ = alreadySharedCached__cache;
                            if (alreadySharedCached__cache != null) {
                                if ((rubyObject.getShape()) == (alreadySharedCached__cache.cachedShape_)) {
                                    assert DSLSupport.assertIdempotence(alreadySharedCached__cache.cachedShape_.isShared());
                                } else {
                                    count8_++;
                                    alreadySharedCached__cache = null;
                                }
                            }
                            if (alreadySharedCached__cache == null) {
                                if (count8_ < 1) {
                                    Shape shape = (rubyObject).getShape();
                                    if (((rubyObject.getShape()) == (shape)) && ((shape).isShared())) {
                                        alreadySharedCached__cache = new AlreadySharedCachedData();
                                        java.util.Objects.requireNonNull((shape), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        alreadySharedCached__cache.cachedShape_ = shape;
                                        if (!this.alreadySharedCache.compareAndSet(node, alreadySharedCached__cache_, alreadySharedCached__cache)) {
                                            continue;
                                        }
                                        this.stateField.set(node, state_0 = state_0 | 0b10 /* add-active already-shared-cached(RubyDynamicObject, int, Shape) */);
                                    }
                                }
                            }
                            if (alreadySharedCached__cache != null) {
                                {
                                    WriteBarrierNode.alreadySharedCached(rubyObject, ownership, alreadySharedCached__cache.cachedShape_);
                                    return;
                                }
                            }
                            break;
                        }
                    }
                    // The host's cache is cleared before the cached bit is removed and the
                    // any-shape bit is set, so the host's fast path cannot match a stale shape.
                    if ((rubyObject.getShape()).isShared()) {
                        this.alreadySharedCache.set(node, null);
                        this.stateField.set(node, state_0 = (state_0 & 0xfffffffd) /* remove-active already-shared-cached(RubyDynamicObject, int, Shape) */);
                        this.stateField.set(node, state_0 = state_0 | 0b100 /* add-active already-shared-uncached(RubyDynamicObject, int) */);
                        {
                            WriteBarrierNode.alreadySharedUncached(rubyObject, ownership);
                            return;
                        }
                    }
                    if ((state_0 & 0b10000) == 0 /* is-not-active write-barrier-uncached(RubyDynamicObject, int) */) {
                        while (true) {
                            int count20_ = 0;
                            WriteBarrierNodeGen.WriteBarrierCachedData writeBarrierCached_cache = this.writeBarrierCache.getVolatile(node);
                            WriteBarrierCachedData writeBarrierCached_cache_ = writeBarrierCached_cache;
                            if (writeBarrierCached_cache != null) {
                                if (ownership < 3 && (rubyObject.getShape()) == (writeBarrierCached_cache.cachedShape_)) {
                                    assert DSLSupport.assertIdempotence(!writeBarrierCached_cache.cachedShape_.isShared());
                                } else {
                                    count20_++;
                                    writeBarrierCached_cache = null;
                                }
                            }
                            if (writeBarrierCached_cache == null) {
                                if (count20_ < 1 && ownership < 3) {
                                    Shape shape1 = (rubyObject).getShape();
                                    if (((rubyObject.getShape()) == (shape1)) && (!((shape1).isShared()))) {
                                        // The host node adopts the new data node, because this
                                        // Inlined instance is not part of the tree.
                                        writeBarrierCached_cache = node.insert(new WriteBarrierCachedData());
                                        java.util.Objects.requireNonNull((shape1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        writeBarrierCached_cache.cachedShape_ = shape1;
                                        if (!this.writeBarrierCache.compareAndSet(node, writeBarrierCached_cache_, writeBarrierCached_cache)) {
                                            continue;
                                        }
                                        this.stateField.set(node, state_0 = state_0 | 0b1000 /* add-active write-barrier-cached(WriteBarrierCachedData, RubyDynamicObject, int, Shape, ShareObjectNode) */);
                                    }
                                }
                            }
                            if (writeBarrierCached_cache != null) {
                                {
                                    WriteBarrierNode.writeBarrierCached(writeBarrierCached_cache, rubyObject, ownership, writeBarrierCached_cache.cachedShape_, this.shareObjectNode);
                                    return;
                                }
                            }
                            break;
                        }
                    }
                    if (!((rubyObject.getShape()).isShared())) {
                        // Same replacement as in the standalone form, applied to the host's
                        // fields.
                        this.writeBarrierCache.set(node, null);
                        this.stateField.set(node, state_0 = (state_0 & 0xfffffff7) /* remove-active write-barrier-cached(WriteBarrierCachedData, RubyDynamicObject, int, Shape, ShareObjectNode) */);
                        this.stateField.set(node, state_0 = state_0 | 0b10000 /* add-active write-barrier-uncached(RubyDynamicObject, int) */);
                        {
                            WriteBarrierNode.writeBarrierUncached(node, rubyObject, ownership);
                            return;
                        }
                    }
                }
                // As in the standalone form, only a finalizer reference can still be handled here,
                // and any other value is rejected with an exception built outside compiled code.
                if (!(object instanceof FinalizerReference)) {
                    throw newUnsupportedSpecializationException3LLI(this, node, object, ownership);
                } else {
                    FinalizerReference finalizerRef = (FinalizerReference) object;
                    this.stateField.set(node, state_0 = state_0 | 0b100000 /* add-active write-barrier-finalizer(FinalizerReference, int) */);
                    {
                        WriteBarrierNode.writeBarrierFinalizer(node, finalizerRef, ownership);
                        return;
                    }
                }
            } finally {
                // The report goes to the host node, which is the node whose state changed.
                if (oldState0 != 0) {
                    this.checkForPolymorphicSpecialize(node, oldState0);
                }
            }
        }

        /**
         * Compares the host's state bits before and after, and asks the host to report when they
         * differ.
         */
        private void checkForPolymorphicSpecialize(Node node, int oldState0) {
            int state_0 = this.stateField.get(node);
            int newState0 = state_0;
            if ((oldState0 ^ newState0) != 0) {
                node.reportPolymorphicSpecialize();
            }
        }
    }

    @GeneratedBy(WriteBarrierNode.class)
    @DenyReplace
    private static final class Uncached extends WriteBarrierNode implements UnadoptableNode {

        /**
         * Kept out of compiled code as a whole, since it has no constant state to specialize on.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        protected void executeInternal(Node node, Object object, int ownership) {
            // Same first guard as the stateful forms, so a value is sent to the same handler
            // whichever form runs.
            if (!(RubyGuards.isRubyDynamicObject(object)) && !(WriteBarrierNode.isFinalizer(object))) {
                {
                    WriteBarrierNode.noWriteBarrier(node, object, ownership);
                    return;
                }
            }
            if (object instanceof RubyDynamicObject) {
                RubyDynamicObject rubyObject = (RubyDynamicObject) object;
                // Without a cache, a shared shape always goes to the any-shape already-shared
                // handler, whatever the ownership.
                if ((rubyObject.getShape()).isShared()) {
                    {
                        WriteBarrierNode.alreadySharedUncached(rubyObject, ownership);
                        return;
                    }
                }
                // Covers every remaining Ruby object, including ownership of 3 or more, since this
                // form has no cached variant.
                if (!((rubyObject.getShape()).isShared())) {
                    {
                        WriteBarrierNode.writeBarrierUncached(node, rubyObject, ownership);
                        return;
                    }
                }
            }
            // Finalizer references are accepted only after the Ruby-object checks, which follows
            // the order of the stateful forms.
            if (object instanceof FinalizerReference) {
                FinalizerReference finalizerRef = (FinalizerReference) object;
                {
                    WriteBarrierNode.writeBarrierFinalizer(node, finalizerRef, ownership);
                    return;
                }
            }
            // Reached only by a value that failed the first guard's exclusion yet matched neither
            // the Ruby-object nor the finalizer case.
            throw newUnsupportedSpecializationException3LLI(this, node, object, ownership);
        }
    }
}

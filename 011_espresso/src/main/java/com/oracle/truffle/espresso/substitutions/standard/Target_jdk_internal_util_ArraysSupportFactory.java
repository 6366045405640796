/*
 * Specializing nodes for the vectorizedMismatch substitution. VectorizedMismatchNodeGen picks one
 * of four paths by whether each argument is an Espresso object or a foreign object. The foreign
 * paths use CopyToGuestArrayNodeGen children to turn a foreign array into a guest array. Each node
 * keeps a bit mask in state: execute tests the active bits and their child fields in a fixed
 * order. On a miss it leaves compiled code and calls executeAndSpecialize, which builds the
 * children, publishes them behind a store-store fence, sets the bit last, and runs the matching do
 * method.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds the two node classes. Only the shared interop library factory lives at this outer level.
 */
@GeneratedBy(Target_jdk_internal_util_ArraysSupport.class)
public final class Target_jdk_internal_util_ArraysSupportFactory {
    /**
     * Resolved once when the class initializes. CopyToGuestArrayNodeGen uses it both for
     * per-object cached libraries and for its dispatched generic library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Specializing node for the four argument kinds. Bits are only ever added to state here and
     * none is removed, so a node that has seen several kinds keeps every one of those paths active
     * at once.
     */
    @GeneratedBy(Target_jdk_internal_util_ArraysSupport.VectorizedMismatch.class)
    static final class VectorizedMismatchNodeGen extends Target_jdk_internal_util_ArraysSupport.VectorizedMismatch {
        /**
         * Bit meanings: 0b1 both Espresso, 0b10 both foreign, 0b100 left foreign and right
         * Espresso, 0b1000 left Espresso and right foreign. Compiled code treats the value as a
         * constant, so it is only changed after transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Call node to the guest method body without its substitution, so the all-Espresso path
         * can run the plain Java implementation.
         */
        @Node.Child private DirectCallNode espressoOriginal;

        /**
         * Children for the both-foreign path; a null in either field means that path is not built
         * yet.
         */
        @Node.Child private Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode bothForeignCopyNode;
        @Node.Child private DirectCallNode bothForeignOriginal;

        /**
         * Children for the path where only the left argument is foreign.
         */
        @Node.Child private Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode firstForeignCopyNode;
        @Node.Child private DirectCallNode firstForeignOriginal;

        /**
         * The left-Espresso, right-foreign path keeps both of its children in one holder node, so
         * a single field write publishes them together.
         */
        @Node.Child private VectorizedMismatchNodeGen.SecondForeignData secondForeignCache;

        private VectorizedMismatchNodeGen() {
        }

        @Override
        int execute(StaticObject left, long leftOffset, StaticObject right, long rightOffset, int length, int log2Scale) {
            // State is read once, so every test in this call sees the same value even if another
            // thread specializes meanwhile.
            int state_ = state;
            if (state_ != 0 /* is-active */ ) {
                if ((state_ & 0b1) != 0 /* is-active execute(StaticObject, long, StaticObject, long, int, int) */ ) {
                    DirectCallNode executeEspresso_original__ = espressoOriginal;
                    if (executeEspresso_original__ != null) {
                        // The argument kinds are re-tested on every call, because a set bit only
                        // means this path was built, not that these arguments fit it.
                        if (left.isEspressoObject() && right.isEspressoObject()) {
                            Meta meta = getMeta();
                            return doEspresso(left, leftOffset, right, rightOffset, length, log2Scale, meta, executeEspresso_original__);
                        }
                    }
                }
                if ((state_ & 0b10) != 0 /* is-active execute(StaticObject, long, StaticObject, long, int, int) */ ) {
                    Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode executeBothForeign_copyNode__ = bothForeignCopyNode;
                    if (executeBothForeign_copyNode__ != null) {
                        DirectCallNode executeBothForeign_original__ = bothForeignOriginal;
                        if (executeBothForeign_original__ != null) {
                            if (left.isForeignObject() && right.isForeignObject()) {
                                Meta meta = getMeta();
                                return doBothForeign(left, leftOffset, right, rightOffset, length, log2Scale, meta, executeBothForeign_copyNode__, executeBothForeign_original__);
                            }
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active execute(StaticObject, long, StaticObject, long, int, int) */ ) {
                    Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode executeFirstForeign_copyNode__ = firstForeignCopyNode;
                    if (executeFirstForeign_copyNode__ != null) {
                        DirectCallNode executeFirstForeign_original__ = firstForeignOriginal;
                        if (executeFirstForeign_original__ != null) {
                            if (left.isForeignObject() && right.isEspressoObject()) {
                                Meta meta = getMeta();
                                return doFirstForeign(left, leftOffset, right, rightOffset, length, log2Scale, executeFirstForeign_copyNode__, meta, executeFirstForeign_original__);
                            }
                        }
                    }
                }
                if ((state_ & 0b1000) != 0 /* is-active execute(StaticObject, long, StaticObject, long, int, int) */ ) {
                    VectorizedMismatchNodeGen.SecondForeignData secondForeignData = secondForeignCache;
                    if (secondForeignData != null) {
                        if (left.isEspressoObject() && right.isForeignObject()) {
                            Meta meta = getMeta();
                            return doSecondForeign(left, leftOffset, right, rightOffset, length, log2Scale, meta, secondForeignData.copyNode, secondForeignData.original);
                        }
                    }
                }
            }
            // Reached on the first call (state 0) or when no built path fits the arguments. For
            // example, a node so far used only with two Espresso arrays (state 0b1) that now gets
            // a foreign left argument falls through to here and adds 0b100.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, leftOffset, right, rightOffset, length, log2Scale);
        }

        /**
         * Tests the argument kinds in the same order as execute, and the first match wins. Each
         * branch builds that path's children, publishes them, ORs in its bit and runs the path
         * once with the new children.
         */
        private int executeAndSpecialize(StaticObject left, long leftOffset, StaticObject right, long rightOffset, int length, int log2Scale) {
            int state_ = state;
            Meta meta = null;
            if (left.isEspressoObject() && right.isEspressoObject()) {
                meta = getMeta();
                // insert adopts the new call node as a child of this node before it is stored in a
                // field.
                DirectCallNode espressoOriginal_ = (DirectCallNode) super.insert((DirectCallNode.create(meta.jdk_internal_util_ArraysSupport_vectorizedMismatch.getCallTargetNoSubstitution())));
                // The fence orders the child's initialization before the field write that makes it
                // visible to other threads running execute.
                VarHandle.storeStoreFence();
                espressoOriginal = espressoOriginal_;
                // The bit is set only after the field is written, so a reader that sees the bit
                // also finds the child.
                state_ = state_ | 0b1 /* add-active execute(StaticObject, long, StaticObject, long, int, int) */;
                state = state_;
                return doEspresso(left, leftOffset, right, rightOffset, length, log2Scale, meta, espressoOriginal);
            }
            Meta meta1 = null;
            if (left.isForeignObject() && right.isForeignObject()) {
                meta1 = getMeta();
                Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode copyNode =
                        super.insert((CopyToGuestArrayNodeGen.create()));
                // A null here would be indistinguishable from "not yet built" in execute, so it is
                // rejected at once.
                Objects.requireNonNull(copyNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                bothForeignCopyNode = copyNode;
                DirectCallNode bothForeignOriginal_ = (DirectCallNode) super.insert((DirectCallNode.create(meta1.jdk_internal_util_ArraysSupport_vectorizedMismatch.getCallTargetNoSubstitution())));
                VarHandle.storeStoreFence();
                bothForeignOriginal = bothForeignOriginal_;
                state_ = state_ | 0b10 /* add-active execute(StaticObject, long, StaticObject, long, int, int) */;
                state = state_;
                return doBothForeign(left, leftOffset, right, rightOffset, length, log2Scale, meta1, copyNode, bothForeignOriginal);
            }
            Meta meta2 = null;
            // Unlike the both-foreign branch, the copy node is created before the Meta lookup.
            // Each child is still fenced and stored before the bit is set.
            if (left.isForeignObject() && right.isEspressoObject()) {
                Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode copyNode1 =
                        super.insert((CopyToGuestArrayNodeGen.create()));
                Objects.requireNonNull(copyNode1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                firstForeignCopyNode = copyNode1;
                meta2 = getMeta();
                DirectCallNode firstForeignOriginal_ = (DirectCallNode) super.insert((DirectCallNode.create(meta2.jdk_internal_util_ArraysSupport_vectorizedMismatch.getCallTargetNoSubstitution())));
                VarHandle.storeStoreFence();
                firstForeignOriginal = firstForeignOriginal_;
                state_ = state_ | 0b100 /* add-active execute(StaticObject, long, StaticObject, long, int, int) */;
                state = state_;
                return doFirstForeign(left, leftOffset, right, rightOffset, length, log2Scale, copyNode1, meta2, firstForeignOriginal);
            }
            Meta meta3 = null;
            if (left.isEspressoObject() && right.isForeignObject()) {
                // The holder is adopted first and the children are inserted into it, so they hang
                // under the holder rather than directly under this node.
                VectorizedMismatchNodeGen.SecondForeignData secondForeignData = super.insert((new VectorizedMismatchNodeGen.SecondForeignData()));
                meta3 = getMeta();
                Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode copyNode2 =
                        secondForeignData.insert((CopyToGuestArrayNodeGen.create()));
                Objects.requireNonNull(copyNode2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                secondForeignData.copyNode = (copyNode2);
                secondForeignData.original = secondForeignData.insert((DirectCallNode.create(meta3.jdk_internal_util_ArraysSupport_vectorizedMismatch.getCallTargetNoSubstitution())));
                // A single fence covers both children, since only the holder field is published.
                VarHandle.storeStoreFence();
                secondForeignCache = secondForeignData;
                state_ = state_ | 0b1000 /* add-active execute(StaticObject, long, StaticObject, long, int, int) */;
                state = state_;
                return doSecondForeign(left, leftOffset, right, rightOffset, length, log2Scale, meta3, copyNode2, secondForeignData.original);
            }
            // Reached when the arguments match none of the four kind pairs, for example an
            // argument for which both isEspressoObject and isForeignObject are false.
            throw new UnsupportedSpecializationException(this, null, left, leftOffset, right, rightOffset, length, log2Scale);
        }

        /**
         * Returns a fresh node with state 0, so each caller specializes independently.
         */
        @NeverDefault
        public static Target_jdk_internal_util_ArraysSupport.VectorizedMismatch create() {
            return new VectorizedMismatchNodeGen();
        }

        /**
         * Holder node for the left-Espresso, right-foreign path. DenyReplace keeps the holder from
         * being replaced in the tree.
         */
        @GeneratedBy(Target_jdk_internal_util_ArraysSupport.VectorizedMismatch.class)
        @DenyReplace
        private static final class SecondForeignData extends Node implements DSLSupport.SpecializationDataNode {
            @Node.Child Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode copyNode;
            @Node.Child DirectCallNode original;

            SecondForeignData() {
            }
        }
    }

    /**
     * Converts a foreign object into a guest array. The cached path keeps up to four entries, each
     * keyed by the object's Klass and by an interop library that accepts the raw foreign object.
     * Once the generic path with its dispatched library is chosen, the cache list is dropped and
     * not used again.
     */
    @GeneratedBy(Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode.class)
    static final class CopyToGuestArrayNodeGen extends Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode {
        /**
         * Gives a volatile read and a compareAndSet on cached_cache, so threads specializing at
         * the same time cannot overwrite each other's new list head.
         */
        static final InlineSupport.ReferenceField<CopyToGuestArrayNodeGen.CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "cached_cache",
                        CopyToGuestArrayNodeGen.CachedData.class);

        /**
         * Bit meanings: 0b1 cached list active, 0b10 generic active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Head of a singly linked list of entries, newest first. New entries are prepended with
         * the old head as their next.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private CopyToGuestArrayNodeGen.CachedData cached_cache;
        @Node.Child private InteropLibrary genericInterop;

        private CopyToGuestArrayNodeGen() {
        }

        /**
         * ExplodeLoop unrolls the walk over the cache list in compiled code. The list is bounded
         * at four entries in executeAndSpecialize.
         */
        @ExplodeLoop
        @Override
        public StaticObject execute(StaticObject object) {
            int state_ = state;
            if (state_ != 0 /* is-active execute(StaticObject) */ ) {
                if ((state_ & 0b1) != 0 /* is-active execute(StaticObject) */ ) {
                    // The first entry whose library accepts this raw foreign object and whose
                    // cachedKlass is the object's Klass handles the call.
                    for (CopyToGuestArrayNodeGen.CachedData cached_cache = this.cached_cache; cached_cache != null; cached_cache = cached_cache.next) {
                        Meta meta = getMeta();
                        if ((cached_cache.interop.accepts(object.rawForeignObject(meta.getLanguage())) && object.getKlass() == cached_cache.cachedKlass)) {
                            return doCached(object, cached_cache.cachedKlass, meta, cached_cache.interop);
                        }
                    }
                }
                // The generic path has no guard beyond its child being present.
                if ((state_ & 0b10) != 0 /* is-active execute(StaticObject) */ ) {
                    InteropLibrary genericInterop__ = genericInterop;
                    if (genericInterop__ != null) {
                        Meta meta = getMeta();
                        return generic(object, meta, genericInterop__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object);
        }

        private StaticObject executeAndSpecialize(StaticObject object) {
            int state_ = state;
            Meta meta = null;
            // The cache is only consulted or grown while generic is not active; after that, every
            // new kind goes straight to generic.
            if ((state_ & 0b10) == 0 /* is-not-active execute(StaticObject) */ ) {
                // The loop repeats only when compareAndSet loses a race, rereading the head that
                // another thread installed.
                while (true) {
                    int cachedCount = 0;
                    CopyToGuestArrayNodeGen.CachedData local_cached = (CopyToGuestArrayNodeGen.CachedData) CACHED_CACHE_UPDATER.getVolatile(this);
                    CopyToGuestArrayNodeGen.CachedData original_local_cached = local_cached;
                    for (; local_cached != null; local_cached = local_cached.next) {
                        meta = getMeta();
                        if ((local_cached.interop.accepts(object.rawForeignObject(meta.getLanguage())) && object.getKlass() == local_cached.cachedKlass)) {
                            break;
                        }
                        cachedCount++;
                    }
                    if (local_cached == null) {
                        Klass k0 = object.getKlass();
                        // Growth is capped at four entries. Example: with four entries and none
                        // matching, cachedCount is 4, 4 < 4 fails, local_cached stays null, and
                        // the code falls through to generic.
                        if (object.getKlass() == k0 && (cachedCount) < (4)) {
                            local_cached = super.insert(new CopyToGuestArrayNodeGen.CachedData(original_local_cached));
                            local_cached.cachedKlass = k0;
                            meta = getMeta();
                            InteropLibrary interop;
                            // The library is created for this particular raw foreign object and
                            // adopted by the entry, not by this node.
                            interop = local_cached.insert(INTEROP_LIBRARY.create(object.rawForeignObject(meta.getLanguage())));
                            Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            local_cached.interop = interop;
                            // Publishes the new head only if the head is still what was read at
                            // the top. Otherwise the loop retries on the new list, which may
                            // already hold a matching entry.
                            if (!CACHED_CACHE_UPDATER.compareAndSet(this, original_local_cached, local_cached)) {
                                continue;
                            }
                            state_ = state_ | 0b1 /* add-active execute(StaticObject) */;
                            state = state_;
                        }
                    }
                    // Here local_cached is either a matching older entry or the entry just added.
                    if (local_cached != null) {
                        return doCached(object, local_cached.cachedKlass, meta, local_cached.interop);
                    }
                    // No entry matched and the cap was hit, so the code leaves the loop for the
                    // generic path.
                    break;
                }
            }
            Meta genericMeta = null;
            InteropLibrary genericInteropLocal = null;
            genericMeta = getMeta();
            // A dispatched interop library with a limit of 4, adopted as a child of this node.
            genericInteropLocal = super.insert((INTEROP_LIBRARY.createDispatched(4)));
            Objects.requireNonNull(genericInteropLocal, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            genericInterop = genericInteropLocal;
            // Drops the cache list so its nodes are no longer reachable from this node.
            cached_cache = null;
            // Clears the cached bit and sets the generic bit. Example: state 0b1 becomes (0b1 &
            // 0xfffffffe) | 0b10 = 0b10.
            state = (state_ & 0xfffffffe /* remove-active execute(StaticObject) */ ) | 0b10 /* add-active execute(StaticObject) */;
            return generic(object, genericMeta, genericInteropLocal);
        }

        @NeverDefault
        public static Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode create() {
            return new CopyToGuestArrayNodeGen();
        }

        /**
         * One cache entry. cachedKlass is compilation-final, so compiled guards compare against a
         * constant Klass.
         */
        @GeneratedBy(Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode.class)
        @DenyReplace
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {
            @Node.Child CopyToGuestArrayNodeGen.CachedData next;

            @CompilerDirectives.CompilationFinal Klass cachedKlass;
            @Node.Child InteropLibrary interop;

            /**
             * Receives the current list head, so the new entry becomes the head in front of it.
             */
            CachedData(CopyToGuestArrayNodeGen.CachedData next) {
                this.next = (next);
            }
        }
    }
}

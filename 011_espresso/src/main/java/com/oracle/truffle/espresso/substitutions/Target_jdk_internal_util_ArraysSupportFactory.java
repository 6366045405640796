/*
 * Implements two self-specializing nodes for the ArraysSupport.vectorizedMismatch substitution.
 * VectorizedMismatchNodeGen picks one of four paths by whether each array is an Espresso object or
 * a foreign object. For each path it caches a direct call to the method's call target from
 * getCallTargetNoSubstitution and, when an operand is foreign, a CopyToGuestArrayNodeGen.
 * CopyToGuestArrayNodeGen keeps an inline cache of up to four entries keyed on the array's Klass
 * and an InteropLibrary, and it switches to one dispatched library once a fifth kind appears. Both
 * nodes publish cached children before setting state bits.
 */
package com.oracle.truffle.espresso.substitutions;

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

@GeneratedBy(Target_jdk_internal_util_ArraysSupport.class)
public final class Target_jdk_internal_util_ArraysSupportFactory {
    /**
     * Shared by every CopyToGuestArrayNodeGen: it creates the receiver-specific libraries for
     * cache entries and the dispatched library for the generic path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(Target_jdk_internal_util_ArraysSupport.VectorizedMismatch.class)
    static final class VectorizedMismatchNodeGen extends Target_jdk_internal_util_ArraysSupport.VectorizedMismatch {
        /**
         * Bits record which paths are initialized: 0b1 both Espresso, 0b10 both foreign, 0b100
         * only arrayA foreign, 0b1000 only arrayB foreign. Bits are only ever added, so one node
         * can serve several operand combinations over time.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Each path has its own call node and copy node, so the paths share no cached child.
         */
        @Node.Child private DirectCallNode espressoOriginal;
        @Node.Child private Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode bothForeignCopyNode;
        @Node.Child private DirectCallNode bothForeignOriginal;
        @Node.Child private Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode firstForeignCopyNode;
        @Node.Child private DirectCallNode firstForeignOriginal;
        /**
         * Holds the copy node and call node of the arrayB-foreign path together, so one non-null
         * check covers both.
         */
        @Node.Child private SecondForeignData secondForeignCache;

        private VectorizedMismatchNodeGen() {
        }

        @Override
        int execute(StaticObject arrayA, long offsetA, StaticObject arrayB, long offsetB, int length, int log2ArrayIndexScale) {
            int state = this.state;
            // Paths are tried in bit order. A set bit alone is not enough: the cached fields must
            // be non-null and the operands must still match that path's predicates, otherwise
            // control falls through to specialization.
            if (state != 0) {
                if ((state & 0b1) != 0) {
                    DirectCallNode espressoOriginalCached = this.espressoOriginal;
                    if (espressoOriginalCached != null && arrayA.isEspressoObject() && arrayB.isEspressoObject()) {
                        Meta meta = this.getMeta();
                        return doEspresso(arrayA, offsetA, arrayB, offsetB, length, log2ArrayIndexScale, meta, espressoOriginalCached);
                    }
                }
                if ((state & 0b10) != 0) {
                    Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode bothForeignCopyNodeCached = this.bothForeignCopyNode;
                    if (bothForeignCopyNodeCached != null) {
                        DirectCallNode bothForeignOriginalCached = this.bothForeignOriginal;
                        if (bothForeignOriginalCached != null && arrayA.isForeignObject() && arrayB.isForeignObject()) {
                            Meta meta = this.getMeta();
                            return doBothForeign(arrayA, offsetA, arrayB, offsetB, length, log2ArrayIndexScale, meta, bothForeignCopyNodeCached, bothForeignOriginalCached);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode firstForeignCopyNodeCached = this.firstForeignCopyNode;
                    if (firstForeignCopyNodeCached != null) {
                        DirectCallNode firstForeignOriginalCached = this.firstForeignOriginal;
                        if (firstForeignOriginalCached != null && arrayA.isForeignObject() && arrayB.isEspressoObject()) {
                            Meta meta = this.getMeta();
                            return doFirstForeign(arrayA, offsetA, arrayB, offsetB, length, log2ArrayIndexScale, firstForeignCopyNodeCached, meta, firstForeignOriginalCached);
                        }
                    }
                }
                if ((state & 0b1000) != 0) {
                    SecondForeignData secondForeignCacheCached = this.secondForeignCache;
                    if (secondForeignCacheCached != null && arrayA.isEspressoObject() && arrayB.isForeignObject()) {
                        Meta meta = this.getMeta();
                        return doSecondForeign(arrayA, offsetA, arrayB, offsetB, length, log2ArrayIndexScale, meta, secondForeignCacheCached.copyNode_, secondForeignCacheCached.original_);
                    }
                }
            }
            // No initialized path fits these operands, so compiled code that assumed the current
            // state is invalidated and a path is added in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(arrayA, offsetA, arrayB, offsetB, length, log2ArrayIndexScale);
        }

        private int executeAndSpecialize(StaticObject arrayA, long offsetA, StaticObject arrayB, long offsetB, int length, int log2ArrayIndexScale) {
            int state = this.state;
            Meta metaCached = null;
            // Each branch checks the operand kinds again regardless of state, initializes one path
            // and returns that path's result.
            if (arrayA.isEspressoObject() && arrayB.isEspressoObject()) {
                metaCached = this.getMeta();
                DirectCallNode espressoOriginal_ = this.insert(DirectCallNode.create(metaCached.jdk_internal_util_ArraysSupport_vectorizedMismatch.getCallTargetNoSubstitution()));
                // The fence makes the adopted call node's construction visible before the field
                // store, since the fast path reads the field without locking.
                VarHandle.storeStoreFence();
                this.espressoOriginal = espressoOriginal_;
                this.state = state = state | 0b1;
                return doEspresso(arrayA, offsetA, arrayB, offsetB, length, log2ArrayIndexScale, metaCached, espressoOriginal);
            }
            Meta metaCached1 = null;
            if (arrayA.isForeignObject() && arrayB.isForeignObject()) {
                metaCached1 = this.getMeta();
                // The copy node is stored before the call node. The fast path requires both to be
                // non-null, so a path that is only partly published is skipped rather than used.
                Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode copyNode__ = this.insert(CopyToGuestArrayNodeGen.create());
                Objects.requireNonNull(copyNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.bothForeignCopyNode = copyNode__;
                DirectCallNode bothForeignOriginal_ = this.insert(DirectCallNode.create(metaCached1.jdk_internal_util_ArraysSupport_vectorizedMismatch.getCallTargetNoSubstitution()));
                VarHandle.storeStoreFence();
                this.bothForeignOriginal = bothForeignOriginal_;
                this.state = state = state | 0b10;
                return doBothForeign(arrayA, offsetA, arrayB, offsetB, length, log2ArrayIndexScale, metaCached1, copyNode__, bothForeignOriginal);
            }
            Meta metaCached2 = null;
            // Only arrayA is foreign here, so a single copy node is cached and passed to
            // doFirstForeign along with the call node.
            if (arrayA.isForeignObject() && arrayB.isEspressoObject()) {
                Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode copyNode_ = this.insert(CopyToGuestArrayNodeGen.create());
                Objects.requireNonNull(copyNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.firstForeignCopyNode = copyNode_;
                metaCached2 = this.getMeta();
                DirectCallNode firstForeignOriginal_ = this.insert(DirectCallNode.create(metaCached2.jdk_internal_util_ArraysSupport_vectorizedMismatch.getCallTargetNoSubstitution()));
                VarHandle.storeStoreFence();
                this.firstForeignOriginal = firstForeignOriginal_;
                this.state = state = state | 0b100;
                return doFirstForeign(arrayA, offsetA, arrayB, offsetB, length, log2ArrayIndexScale, copyNode_, metaCached2, firstForeignOriginal);
            }
            Meta metaCached3 = null;
            if (arrayA.isEspressoObject() && arrayB.isForeignObject()) {
                // The holder is adopted and filled first; only the store after the fence makes it
                // reachable from the fast path, so a reader never sees it half-filled.
                SecondForeignData secondForeignCache__ = this.insert(new SecondForeignData());
                metaCached3 = this.getMeta();
                Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode copyNode__1 = secondForeignCache__.insert(CopyToGuestArrayNodeGen.create());
                Objects.requireNonNull(copyNode__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                secondForeignCache__.copyNode_ = copyNode__1;
                secondForeignCache__.original_ = secondForeignCache__.insert(DirectCallNode.create(metaCached3.jdk_internal_util_ArraysSupport_vectorizedMismatch.getCallTargetNoSubstitution()));
                VarHandle.storeStoreFence();
                this.secondForeignCache = secondForeignCache__;
                this.state = state = state | 0b1000;
                return doSecondForeign(arrayA, offsetA, arrayB, offsetB, length, log2ArrayIndexScale, metaCached3, copyNode__1, secondForeignCache__.original_);
            }
            // Reached when no kind pair matches, for example when an operand is neither an
            // Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, null, arrayA, offsetA, arrayB, offsetB, length, log2ArrayIndexScale);
        }

        @NeverDefault
        public static Target_jdk_internal_util_ArraysSupport.VectorizedMismatch create() {
            return new VectorizedMismatchNodeGen();
        }

        @GeneratedBy(Target_jdk_internal_util_ArraysSupport.VectorizedMismatch.class)
        @DenyReplace
        private static final class SecondForeignData extends Node implements DSLSupport.SpecializationDataNode {
            @Node.Child Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode copyNode_;
            @Node.Child DirectCallNode original_;

            SecondForeignData() {
            }
        }
    }

    @GeneratedBy(Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode.class)
    static final class CopyToGuestArrayNodeGen extends Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode {
        /**
         * Provides volatile reads and compareAndSet on cached_cache, so concurrent specializations
         * can prepend entries without losing each other's.
         */
        static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);
        /**
         * 0b1 means the cached list is active and 0b10 means the generic library is active; after
         * the switch only 0b10 remains.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Head of the entry list, newest entry first, with at most four entries chained through
         * next.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private CachedData cached_cache;
        /**
         * Set only when the cache overflows; from then on it serves every receiver.
         */
        @Node.Child private InteropLibrary genericInterop;

        private CopyToGuestArrayNodeGen() {
        }

        /**
         * The cache loop is unrolled in compiled code, and the four-entry bound keeps that
         * unrolling finite.
         */
        @ExplodeLoop
        @Override
        public StaticObject execute(StaticObject array) {
            int state = this.state;
            if (state != 0) {
                if ((state & 0b1) != 0) {
                    CachedData s0_ = this.cached_cache;
                    for (CachedData s0_cached = s0_; s0_cached != null; s0_cached = s0_cached.next) {
                        Meta meta = this.getMeta();
                        // An entry matches only if its library accepts the raw foreign object and
                        // the array's Klass is identical to the cached one.
                        if (s0_cached.interop.accepts(array.rawForeignObject(meta.getLanguage()))) {
                            if (array.getKlass() == s0_cached.cachedKlass) {
                                return doCached(array, s0_cached.cachedKlass, meta, s0_cached.interop);
                            }
                        }
                    }
                }
                // The generic path uses one dispatched library for any receiver once the cache has
                // overflowed.
                if ((state & 0b10) != 0) {
                    InteropLibrary genericInteropCached = this.genericInterop;
                    if (genericInteropCached != null) {
                        Meta meta = this.getMeta();
                        return generic(array, meta, genericInteropCached);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(array);
        }

        private StaticObject executeAndSpecialize(StaticObject array) {
            int state = this.state;
            Meta metaCached = null;
            // Once the generic path is active, the list is never read or extended again.
            if ((state & 0b10) == 0) {
                while (true) {
                    int count = 0;
                    // A volatile read of the head lets the walk see entries published by other
                    // threads, and s0_original keeps that head for the compareAndSet.
                    CachedData s0_ = CACHED_CACHE_UPDATER.getVolatile(this);
                    CachedData s0_original = s0_;
                    for (; s0_ != null; s0_ = s0_.next) {
                        metaCached = this.getMeta();
                        if (s0_.interop.accepts(array.rawForeignObject(metaCached.getLanguage()))) {
                            if (array.getKlass() == s0_.cachedKlass) {
                                break;
                            }
                        }
                        // count ends as the number of entries checked without a match, which
                        // equals the list length when the walk runs off the end.
                        count++;
                    }
                    // No entry matched, and a new one is added only below four entries. For
                    // example, three entries give count 3 and a fourth is added, while four
                    // entries give count 4 and fall through to generic.
                    if (s0_ == null) {
                        Klass newCachedKlass__ = array.getKlass();
                        if (array.getKlass() == newCachedKlass__ && count < 4) {
                            // The new entry points at the old head, so prepending leaves existing
                            // entries intact.
                            s0_ = this.insert(new CachedData(s0_original));
                            s0_.cachedKlass = newCachedKlass__;
                            metaCached = this.getMeta();
                            // The library is created for this specific raw foreign object, and its
                            // accepts check then guards later uses of the entry.
                            InteropLibrary interopCacheNode = s0_.insert(INTEROP_LIBRARY.create(array.rawForeignObject(metaCached.getLanguage())));
                            Objects.requireNonNull(interopCacheNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop = interopCacheNode;
                            // If another thread changed the head after it was read, the prepared
                            // entry is dropped and the walk restarts from the new head.
                            if (!CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                // the cache list was changed concurrently; retry
                                continue;
                            }
                            this.state = state = state | 0b1;
                        }
                    }
                    // s0_ is non-null either from a matching existing entry or from the entry just
                    // added.
                    if (s0_ != null) {
                        return doCached(array, s0_.cachedKlass, metaCached, s0_.interop);
                    }
                    // Reached only when the list is full and nothing matched, which leads to the
                    // generic path below.
                    break;
                }
            }
            Meta meta__ = null;
            meta__ = this.getMeta();
            // A dispatched library with limit 4 takes over receivers that the per-klass cache can
            // no longer hold.
            InteropLibrary genericInteropNode = this.insert(INTEROP_LIBRARY.createDispatched(4));
            Objects.requireNonNull(genericInteropNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.genericInterop = genericInteropNode;
            // Dropping the list and clearing bit 0b1 with the mask sends the fast path straight to
            // generic; for example, state 0b1 becomes 0b10.
            this.cached_cache = null;
            this.state = state = (state & 0xfffffffe) | 0b10;
            return generic(array, meta__, genericInteropNode);
        }

        @NeverDefault
        public static Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode create() {
            return new CopyToGuestArrayNodeGen();
        }

        @GeneratedBy(Target_jdk_internal_util_ArraysSupport.CopyToGuestArrayNode.class)
        @DenyReplace
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {
            @Node.Child CachedData next;
            /**
             * Compilation-final, so compiled code can fold the identity check against the cached
             * Klass.
             */
            @CompilerDirectives.CompilationFinal Klass cachedKlass;
            @Node.Child InteropLibrary interop;

            CachedData(CachedData next) {
                this.next = next;
            }
        }
    }
}

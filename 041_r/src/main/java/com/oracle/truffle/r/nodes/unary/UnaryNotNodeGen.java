/*
 * Implements R's unary not for one argument as a self-specializing node that picks an
 * implementation by the argument's runtime type. Each call to execute tests the bits in state_0_
 * for cases already chosen and runs the matching do* method inherited from UnaryNotNode: bytes,
 * ints, doubles, raw values, logical vectors, other vectors, foreign arrays, other foreign
 * objects, and finally invalidArgType. When no chosen case fits, execute drops out of compiled
 * code and calls executeAndSpecialize. That method takes the node lock, picks the first case whose
 * guard holds, records it in state_0_, builds its cached child nodes and runs it. Cached cases
 * keep short linked lists of entries; once a list is full, a generic case replaces it and an
 * exclude_ bit stops that cached case from being chosen again.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UnaryNotNode.class)
public final class UnaryNotNodeGen extends UnaryNotNode {

    /**
     * Resolved once per class; execute and executeAndSpecialize use it both to create cached
     * InteropLibrary instances for one foreign object and to get the shared uncached instance.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bits 0x1 to 0x1000 mark active cases, in the order execute tests them; bits 13 and 14 (mask
     * 0x6000) hold the implicit-cast profile for logical vectors; bits 15 to 21 (mask 0x3f8000)
     * hold the profile for abstract vectors.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Bit 0x1 excludes the cached logical-vector case, 0x2 the cached vector case, 0x4 the cached
     * foreign-array case and 0x8 the cached non-array foreign case; bits are only ever added, so a
     * generic replacement is permanent.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of a list of at most three entries, each pairing a VectorAccess with a VectorReuse; new
     * entries are put in front.
     */
    @Node.Child private LogicalVectorCachedData logicalVector_cache;
    /**
     * Shared VectorReuse for the generic logical-vector case, set only when that case is
     * activated.
     */
    @Node.Child private VectorReuse logicalGeneric_reuse_;
    /**
     * Head of a list of at most three entries for non-logical vectors, each with an input
     * accessor, logical and raw result accessors and a factory.
     */
    @Node.Child private VectorCachedData vector_cache;
    @Node.Child private RDataFactory.VectorFactory generic_factory_;
    /**
     * Cached foreign-array entries, bounded by DSLConfig.getInteropLibraryCacheSize(), each with
     * its own InteropLibrary, converter and nested node from createRecursive.
     */
    @Node.Child private Foreign0Data foreign0_cache;
    /**
     * Converter and nested node used by the uncached foreign-array case; both are set together
     * when bit 0x200 is added.
     */
    @Node.Child private ConvertForeignObjectNode foreign1_convertForeign_;
    @Node.Child private UnaryNotNode foreign1_recursive_;
    /**
     * Cached entries for foreign objects that are not arrays, bounded like foreign0_cache.
     */
    @Node.Child private Foreign2Data foreign2_cache;

    /**
     * Instances are made only through create(), so each starts with state_0_ and exclude_ at zero
     * and specializes on first use.
     */
    private UnaryNotNodeGen() {
    }

    /**
     * Fast path: only cases already recorded in state_0_ are tried, so on the first call every
     * test fails and control reaches executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue) {
        // The volatile field is read once so every test in this call sees the same snapshot, even
        // if another thread specializes the node concurrently.
        int state_0 = state_0_;
        // Scalar cases need only an instanceof check; their order matters only in that the first
        // active match wins.
        if ((state_0 & 0x1) != 0 /* is-active doLogical(byte) */ && xValue instanceof Byte) {
            byte xValue_ = (byte) xValue;
            return doLogical(xValue_);
        }
        if ((state_0 & 0x2) != 0 /* is-active doInt(int) */ && xValue instanceof Integer) {
            int xValue_ = (int) xValue;
            return doInt(xValue_);
        }
        if ((state_0 & 0x4) != 0 /* is-active doDouble(double) */ && xValue instanceof Double) {
            double xValue_ = (double) xValue;
            return doDouble(xValue_);
        }
        if ((state_0 & 0x8) != 0 /* is-active doRaw(RRaw) */ && xValue instanceof RRaw) {
            RRaw xValue_ = (RRaw) xValue;
            return doRaw(xValue_);
        }
        // One test covers both logical-vector cases; the profile stored in bits 13 and 14 tells
        // RTypesGen which implicit conversion was seen, so the value is converted the same way it
        // was when the case was chosen.
        if ((state_0 & 0x30) != 0 /* is-active doLogicalVectorCached(RLogicalVector, VectorAccess, VectorReuse) || doLogicalGenericGeneric(RLogicalVector, VectorReuse) */ && RTypesGen.isImplicitRLogicalVector((state_0 & 0x6000) >>> 13 /* extract(implicit-cast-profile-state) */, xValue)) {
            RLogicalVector xValueCast = RTypesGen.asImplicitRLogicalVector((state_0 & 0x6000) >>> 13 /* extract(implicit-cast-profile-state) */, xValue);
            if ((state_0 & 0x10) != 0 /* is-active doLogicalVectorCached(RLogicalVector, VectorAccess, VectorReuse) */) {
                LogicalVectorCachedData s1_ = logicalVector_cache;
                // Walks the cached entries and uses the first whose accessor and reuse both accept
                // this vector; if none does, control goes on to the generic case or, failing that,
                // to the other cases.
                while (s1_ != null) {
                    if ((s1_.vectorAccess.supports(xValueCast)) && (s1_.reuse.supports(xValueCast))) {
                        return doLogicalVectorCached(xValueCast, s1_.vectorAccess, s1_.reuse);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state_0 & 0x20) != 0 /* is-active doLogicalGenericGeneric(RLogicalVector, VectorReuse) */) {
                return doLogicalGenericGeneric(xValueCast, logicalGeneric_reuse_);
            }
        }
        // Vectors that convert to RAbstractVector; the profile sits in bits 15 to 21, extracted by
        // shifting right 15 after masking with 0x3f8000.
        if ((state_0 & 0xc0) != 0 /* is-active doVectorCached(RAbstractVector, VectorAccess, VectorAccess, VectorAccess, Factory) || doGenericGeneric(RAbstractVector, Factory) */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0x3f8000) >>> 15 /* extract(implicit-cast-profile-state) */, xValue)) {
            RAbstractVector xValueCast = RTypesGen.asImplicitRAbstractVector((state_0 & 0x3f8000) >>> 15 /* extract(implicit-cast-profile-state) */, xValue);
            if ((state_0 & 0x40) != 0 /* is-active doVectorCached(RAbstractVector, VectorAccess, VectorAccess, VectorAccess, Factory) */) {
                VectorCachedData s2_ = vector_cache;
                while (s2_ != null) {
                    // Logical vectors are refused here so they stay with the dedicated
                    // logical-vector cases tested just above.
                    if ((s2_.vectorAccess.supports(xValueCast)) && (!(RBaseNode.isRLogicalVector(xValueCast)))) {
                        return doVectorCached(xValueCast, s2_.vectorAccess, s2_.resultAccess, s2_.rawResultAccess, s2_.factory);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state_0 & 0x80) != 0 /* is-active doGenericGeneric(RAbstractVector, Factory) */ && (!(RBaseNode.isRLogicalVector(xValueCast)))) {
                return doGenericGeneric(xValueCast, generic_factory_);
            }
        }
        // Four foreign cases share one TruffleObject test: cached and uncached variants for
        // arrays, then cached and uncached variants for other foreign objects.
        if ((state_0 & 0xf00) != 0 /* is-active doForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, UnaryNotNode, InteropLibrary) || doForeign(VirtualFrame, TruffleObject, InteropLibrary) */ && xValue instanceof TruffleObject) {
            TruffleObject xValue_ = (TruffleObject) xValue;
            if ((state_0 & 0x100) != 0 /* is-active doForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, UnaryNotNode, InteropLibrary) */) {
                Foreign0Data s3_ = foreign0_cache;
                while (s3_ != null) {
                    // accepts must hold before isForeignArray is asked, because a cached
                    // InteropLibrary may only be used with the objects it accepts.
                    if ((s3_.interop.accepts(xValue_))
                                    && (ConvertForeignObjectNode.isForeignArray(xValue_, s3_.interop))) {
                        return doForeign(frameValue, xValue_, s3_.convertForeign, s3_.recursive, s3_.interop);
                    }
                    s3_ = s3_.next;
                }
            }
            // The uncached variant is tested after the cached list, so an entry in foreign0_cache
            // still wins; both bits can be set only if the cache was in use on another path before
            // exclusion cleared it.
            if ((state_0 & 0x200) != 0 /* is-active doForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, UnaryNotNode, InteropLibrary) */) {
                // The uncached library has no parent node, so this node is installed as the
                // current encapsulating node for the duration of the call and the previous one is
                // restored in finally, even on exception.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    InteropLibrary foreign1_interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    if (ConvertForeignObjectNode.isForeignArray(xValue_, foreign1_interop)) {
                        return doForeign(frameValue, xValue_, foreign1_convertForeign_, foreign1_recursive_, foreign1_interop);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
            // Matches foreign objects that RRuntime treats as foreign and that are not arrays, the
            // complement of the array cases above.
            if ((state_0 & 0x400) != 0 /* is-active doForeign(VirtualFrame, TruffleObject, InteropLibrary) */) {
                Foreign2Data s6_ = foreign2_cache;
                while (s6_ != null) {
                    if ((s6_.interop.accepts(xValue_))
                                    && (RRuntime.isForeignObject(xValue_))
                                    && !ConvertForeignObjectNode.isForeignArray(xValue_, s6_.interop)) {
                        return doForeign(frameValue, xValue_, s6_.interop);
                    }
                    s6_ = s6_.next;
                }
            }
            // Uncached counterpart of the check above; isForeignObject is tested before the
            // library is fetched.
            if ((state_0 & 0x800) != 0 /* is-active doForeign(VirtualFrame, TruffleObject, InteropLibrary) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    if (RRuntime.isForeignObject(xValue_)) {
                        InteropLibrary foreign3_interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        if (!ConvertForeignObjectNode.isForeignArray(xValue_, foreign3_interop)) {
                            return doForeign(frameValue, xValue_, foreign3_interop);
                        }
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
        }
        // fallbackGuard_ keeps the error path from swallowing a value that some other case could
        // still take once specialized.
        if ((state_0 & 0x1000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, xValue)) {
            return invalidArgType(xValue);
        }
        // Reaching here means state must change, so compiled code built on the old state is
        // invalidated before executeAndSpecialize rewrites it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, xValue);
    }

    /**
     * Repeats the guard order of execute without regard to what is already active, adds the chosen
     * case to state_0_ and runs it; every return releases the lock before running the case so that
     * case bodies, including nested nodes, never run while holding it.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object xValue) {
        // The lock serializes specialization of this node so two threads cannot both build and
        // publish cache entries at the same time.
        Lock lock = getLock();
        // Tracks whether the lock is still held, so the finally block unlocks only when an
        // exception left it locked and never unlocks twice.
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            int exclude = exclude_;
            // Scalar cases need no cached state, so only their bit is set before the lock is
            // released.
            if (xValue instanceof Byte) {
                byte xValue_ = (byte) xValue;
                this.state_0_ = state_0 = state_0 | 0x1 /* add-active doLogical(byte) */;
                lock.unlock();
                hasLock = false;
                return doLogical(xValue_);
            }
            if (xValue instanceof Integer) {
                int xValue_ = (int) xValue;
                this.state_0_ = state_0 = state_0 | 0x2 /* add-active doInt(int) */;
                lock.unlock();
                hasLock = false;
                return doInt(xValue_);
            }
            if (xValue instanceof Double) {
                double xValue_ = (double) xValue;
                this.state_0_ = state_0 = state_0 | 0x4 /* add-active doDouble(double) */;
                lock.unlock();
                hasLock = false;
                return doDouble(xValue_);
            }
            if (xValue instanceof RRaw) {
                RRaw xValue_ = (RRaw) xValue;
                this.state_0_ = state_0 = state_0 | 0x8 /* add-active doRaw(RRaw) */;
                lock.unlock();
                hasLock = false;
                return doRaw(xValue_);
            }
            // A non-zero result from specializeImplicitRLogicalVector both signals a match and is
            // the profile later stored at bit 13.
            int implicitRLogicalVectorCast;
            if ((implicitRLogicalVectorCast = RTypesGen.specializeImplicitRLogicalVector(xValue)) != 0) {
                RLogicalVector xValueCast = RTypesGen.asImplicitRLogicalVector(implicitRLogicalVectorCast, xValue);
                // While the cached case is not excluded, look for a matching entry, counting
                // entries passed; the count decides whether a new entry still fits.
                if ((exclude & 0x1) == 0 /* is-not-excluded doLogicalVectorCached(RLogicalVector, VectorAccess, VectorReuse) */) {
                    int logicalVector_cacheLength = 0;
                    LogicalVectorCachedData s1_ = this.logicalVector_cache;
                    if ((state_0 & 0x10) != 0 /* is-active doLogicalVectorCached(RLogicalVector, VectorAccess, VectorReuse) */) {
                        while (s1_ != null) {
                            if ((s1_.vectorAccess.supports(xValueCast)) && (s1_.reuse.supports(xValueCast))) {
                                break;
                            }
                            s1_ = s1_.next;
                            logicalVector_cacheLength++;
                        }
                    }
                    // No matching entry: build a fresh accessor and reuse for this vector and keep
                    // them only if both accept it and fewer than three entries exist; for example,
                    // a fourth kind of vector with three entries already cached gets none and
                    // falls to the generic case.
                    if (s1_ == null) {
                        VectorAccess newVectorAccess = super.insert((xValueCast.access()));
                        if (newVectorAccess.supports(xValueCast)) {
                            VectorReuse newReuse = super.insert((VectorReuse.createTemporary(xValueCast)));
                            if (newReuse.supports(xValueCast)) {
                                if (logicalVector_cacheLength < (3)) {
                                    s1_ = super.insert(new LogicalVectorCachedData(logicalVector_cache));
                                    s1_.vectorAccess = s1_.insertAccessor(newVectorAccess);
                                    s1_.reuse = s1_.insertAccessor(newReuse);
                                    this.logicalVector_cache = s1_;
                                    this.state_0_ = state_0 = state_0 | (implicitRLogicalVectorCast << 13) /* set-implicit-cast-profile-state */ | 0x10 /* add-active doLogicalVectorCached(RLogicalVector, VectorAccess, VectorReuse) */;
                                }
                            }
                        }
                    } else {
                        this.state_0_ = state_0 = state_0 | (implicitRLogicalVectorCast << 13) /* set-implicit-cast-profile-state */ | 0x10 /* add-active doLogicalVectorCached(RLogicalVector, VectorAccess, VectorReuse) */;
                    }
                    // A non-null entry here is either an existing match or the one just added.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doLogicalVectorCached(xValueCast, s1_.vectorAccess, s1_.reuse);
                    }
                }
                // Generic logical case: the cache is dropped, its bit cleared with mask 0xffffffef
                // and exclusion bit 0x1 set, so later logical vectors all go through one shared
                // temporary-generic reuse.
                this.logicalGeneric_reuse_ = super.insert((VectorReuse.createTemporaryGeneric()));
                this.exclude_ = exclude = exclude | 0x1 /* exclude doLogicalVectorCached(RLogicalVector, VectorAccess, VectorReuse) */;
                this.logicalVector_cache = null;
                // Clearing bit 0x10 while adding 0x20 keeps execute from testing a list that is
                // now null.
                this.state_0_ = state_0 = (state_0 & 0xffffffef /* remove doLogicalVectorCached(RLogicalVector, VectorAccess, VectorReuse) */) | (implicitRLogicalVectorCast << 13) /* set-implicit-cast-profile-state */ | 0x20 /* add-active doLogicalGenericGeneric(RLogicalVector, VectorReuse) */;
                lock.unlock();
                hasLock = false;
                return doLogicalGenericGeneric(xValueCast, logicalGeneric_reuse_);
            }
            int implicitRAbstractVectorCast;
            // Same cached-then-generic scheme for other vectors, with the profile shifted to bit
            // 15 and exclusion bit 0x2.
            if ((implicitRAbstractVectorCast = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0) {
                RAbstractVector xValueCast = RTypesGen.asImplicitRAbstractVector(implicitRAbstractVectorCast, xValue);
                if ((exclude & 0x2) == 0 /* is-not-excluded doVectorCached(RAbstractVector, VectorAccess, VectorAccess, VectorAccess, Factory) */) {
                    int vector_cacheLength = 0;
                    VectorCachedData s2_ = this.vector_cache;
                    if ((state_0 & 0x40) != 0 /* is-active doVectorCached(RAbstractVector, VectorAccess, VectorAccess, VectorAccess, Factory) */) {
                        while (s2_ != null) {
                            if ((s2_.vectorAccess.supports(xValueCast)) && (!(RBaseNode.isRLogicalVector(xValueCast)))) {
                                break;
                            }
                            s2_ = s2_.next;
                            vector_cacheLength++;
                        }
                    }
                    if (s2_ == null) {
                        VectorAccess newVector_accessor_ = super.insert((xValueCast.access()));
                        // The fresh accessor is kept only if it accepts this vector and the vector
                        // is not logical; otherwise no entry is created.
                        if (newVector_accessor_.supports(xValueCast) && (!(RBaseNode.isRLogicalVector(xValueCast)))) {
                            // Limit of three entries; a new entry gets its own logical and raw
                            // result accessors and a vector factory.
                            if (vector_cacheLength < (3)) {
                                s2_ = super.insert(new VectorCachedData(vector_cache));
                                s2_.vectorAccess = s2_.insertAccessor(newVector_accessor_);
                                s2_.resultAccess = s2_.insertAccessor((VectorAccess.createNew(RType.Logical)));
                                s2_.rawResultAccess = s2_.insertAccessor((VectorAccess.createNew(RType.Raw)));
                                s2_.factory = s2_.insertAccessor((RDataFactory.VectorFactory.create()));
                                this.vector_cache = s2_;
                                this.state_0_ = state_0 = state_0 | (implicitRAbstractVectorCast << 15) /* set-implicit-cast-profile-state */ | 0x40 /* add-active doVectorCached(RAbstractVector, VectorAccess, VectorAccess, VectorAccess, Factory) */;
                            }
                        }
                    } else {
                        this.state_0_ = state_0 = state_0 | (implicitRAbstractVectorCast << 15) /* set-implicit-cast-profile-state */ | 0x40 /* add-active doVectorCached(RAbstractVector, VectorAccess, VectorAccess, VectorAccess, Factory) */;
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doVectorCached(xValueCast, s2_.vectorAccess, s2_.resultAccess, s2_.rawResultAccess, s2_.factory);
                    }
                }
                // Logical vectors skip the generic vector case and continue to the foreign checks,
                // matching the guard used in execute.
                if (!(RBaseNode.isRLogicalVector(xValueCast))) {
                    this.generic_factory_ = super.insert((RDataFactory.VectorFactory.create()));
                    this.exclude_ = exclude = exclude | 0x2 /* exclude doVectorCached(RAbstractVector, VectorAccess, VectorAccess, VectorAccess, Factory) */;
                    this.vector_cache = null;
                    // Mask 0xffffffbf clears the cached-vector bit 0x40 before the generic bit
                    // 0x80 is added.
                    this.state_0_ = state_0 = (state_0 & 0xffffffbf /* remove doVectorCached(RAbstractVector, VectorAccess, VectorAccess, VectorAccess, Factory) */) | (implicitRAbstractVectorCast << 15) /* set-implicit-cast-profile-state */ | 0x80 /* add-active doGenericGeneric(RAbstractVector, Factory) */;
                    lock.unlock();
                    hasLock = false;
                    return doGenericGeneric(xValueCast, generic_factory_);
                }
            }
            // A TruffleObject can reach all four foreign cases in turn; each case that does not
            // apply lets control fall to the next and finally to the fallback.
            if (xValue instanceof TruffleObject) {
                TruffleObject xValue_ = (TruffleObject) xValue;
                if ((exclude & 0x4) == 0 /* is-not-excluded doForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, UnaryNotNode, InteropLibrary) */) {
                    int foreign0_cacheLength = 0;
                    Foreign0Data s3_ = this.foreign0_cache;
                    if ((state_0 & 0x100) != 0 /* is-active doForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, UnaryNotNode, InteropLibrary) */) {
                        while (s3_ != null) {
                            if ((s3_.interop.accepts(xValue_))
                                            && (ConvertForeignObjectNode.isForeignArray(xValue_, s3_.interop))) {
                                break;
                            }
                            s3_ = s3_.next;
                            foreign0_cacheLength++;
                        }
                    }
                    if (s3_ == null) {
                        // A library specialized for this object is created before the array test,
                        // since the test is made through it.
                        InteropLibrary foreign0_interop__ = super.insert((INTEROP_LIBRARY_.create(xValue_)));
                        if (ConvertForeignObjectNode.isForeignArray(xValue_, foreign0_interop__)) {
                            // The foreign caches use the configurable interop cache size rather
                            // than the fixed three used for vectors.
                            if (foreign0_cacheLength < (DSLConfig.getInteropLibraryCacheSize())) {
                                s3_ = super.insert(new Foreign0Data(foreign0_cache));
                                s3_.convertForeign = s3_.insertAccessor((ConvertForeignObjectNode.create()));
                                s3_.recursive = s3_.insertAccessor((createRecursive()));
                                s3_.interop = s3_.insertAccessor(foreign0_interop__);
                                this.foreign0_cache = s3_;
                                this.state_0_ = state_0 = state_0 | 0x100 /* add-active doForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, UnaryNotNode, InteropLibrary) */;
                            }
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(frameValue, xValue_, s3_.convertForeign, s3_.recursive, s3_.interop);
                    }
                }
                // The uncached array case is reached when the cached one is excluded or has no
                // room; activating it clears foreign0_cache and sets exclusion bit 0x4.
                InteropLibrary foreign1_interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    foreign1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                    if (ConvertForeignObjectNode.isForeignArray(xValue_, foreign1_interop__)) {
                        this.foreign1_convertForeign_ = super.insert((ConvertForeignObjectNode.create()));
                        this.foreign1_recursive_ = super.insert((createRecursive()));
                        // Once excluded, later calls in this method skip the cached foreign-array
                        // search and go straight to this uncached path.
                        this.exclude_ = exclude = exclude | 0x4 /* exclude doForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, UnaryNotNode, InteropLibrary) */;
                        this.foreign0_cache = null;
                        this.state_0_ = state_0 = (state_0 & 0xfffffeff /* remove doForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, UnaryNotNode, InteropLibrary) */) | 0x200 /* add-active doForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, UnaryNotNode, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(frameValue, xValue_, foreign1_convertForeign_, foreign1_recursive_, foreign1_interop__);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                // Non-array foreign objects: a new entry is made only if isForeignObject holds,
                // the object is not an array and the cache has room.
                if ((exclude & 0x8) == 0 /* is-not-excluded doForeign(VirtualFrame, TruffleObject, InteropLibrary) */) {
                    int foreign2_cacheLength = 0;
                    Foreign2Data s6_ = this.foreign2_cache;
                    if ((state_0 & 0x400) != 0 /* is-active doForeign(VirtualFrame, TruffleObject, InteropLibrary) */) {
                        while (s6_ != null) {
                            if ((s6_.interop.accepts(xValue_))
                                            && (RRuntime.isForeignObject(xValue_))
                                            && !ConvertForeignObjectNode.isForeignArray(xValue_, s6_.interop)) {
                                break;
                            }
                            s6_ = s6_.next;
                            foreign2_cacheLength++;
                        }
                    }
                    if (s6_ == null) {
                        // isForeignObject is tested first, so no library is created for objects it
                        // rejects.
                        if (RRuntime.isForeignObject(xValue_)) {
                            InteropLibrary foreign2_interop__ = super.insert((INTEROP_LIBRARY_.create(xValue_)));
                            if (!ConvertForeignObjectNode.isForeignArray(xValue_, foreign2_interop__)) {
                                if (foreign2_cacheLength < (DSLConfig.getInteropLibraryCacheSize())) {
                                    s6_ = super.insert(new Foreign2Data(foreign2_cache));
                                    s6_.interop = s6_.insertAccessor(foreign2_interop__);
                                    this.foreign2_cache = s6_;
                                    this.state_0_ = state_0 = state_0 | 0x400 /* add-active doForeign(VirtualFrame, TruffleObject, InteropLibrary) */;
                                }
                            }
                        }
                    }
                    if (s6_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeign(frameValue, xValue_, s6_.interop);
                    }
                }
                // Uncached non-array case; activating it sets exclusion bit 0x8, drops
                // foreign2_cache and swaps bit 0x400 for 0x800.
                InteropLibrary foreign3_interop__ = null;
                EncapsulatingNodeReference encapsulating_3 = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_3 = encapsulating_3.set(this);
                try {
                    if (RRuntime.isForeignObject(xValue_)) {
                        foreign3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        if (!ConvertForeignObjectNode.isForeignArray(xValue_, foreign3_interop__)) {
                            this.exclude_ = exclude = exclude | 0x8 /* exclude doForeign(VirtualFrame, TruffleObject, InteropLibrary) */;
                            this.foreign2_cache = null;
                            this.state_0_ = state_0 = (state_0 & 0xfffffbff /* remove doForeign(VirtualFrame, TruffleObject, InteropLibrary) */) | 0x800 /* add-active doForeign(VirtualFrame, TruffleObject, InteropLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeign(frameValue, xValue_, foreign3_interop__);
                        }
                    }
                } finally {
                    encapsulating_3.set(encapsulatingNode_3);
                }
            }
            // No case applied, so the fallback bit is set; from then on execute can answer such
            // values through fallbackGuard_ without respecializing.
            this.state_0_ = state_0 = state_0 | 0x1000 /* add-active fallback */;
            lock.unlock();
            hasLock = false;
            return invalidArgType(xValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Derived from the case bits only, the low 13 bits under mask 0x1fff, together with the
     * lengths of the cache lists.
     */
    @Override
    public NodeCost getCost() {
        int state = state_0_;
        // No case bit set means nothing has run yet.
        if ((state & 0x1fff) == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0x1fff) & ((state & 0x1fff) - 1)) == 0 /* is-single-active  */) {
            LogicalVectorCachedData logicalVector_cache__ = this.logicalVector_cache;
            VectorCachedData vector_cache__ = this.vector_cache;
            Foreign0Data foreign0_cache__ = this.foreign0_cache;
            Foreign2Data foreign2_cache__ = this.foreign2_cache;
            // A single active case still counts as polymorphic if any cache list holds more than
            // one entry.
            if ((logicalVector_cache__ == null || logicalVector_cache__.next == null) && (vector_cache__ == null || vector_cache__.next == null) && (foreign0_cache__ == null || foreign0_cache__.next == null) && (foreign2_cache__ == null || foreign2_cache__.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false when the value could be taken by one of the other cases, so execute calls
     * executeAndSpecialize for it rather than invalidArgType; returns true otherwise.
     */
    private static boolean fallbackGuard_(int state_0, Object xValue) {
        // A scalar with an already active case never reaches here from execute, because that case
        // is tested first; the check matters only while the case is inactive.
        if (((state_0 & 0x2) == 0 /* is-not-active doInt(int) */) && xValue instanceof Integer) {
            return false;
        } else if (((state_0 & 0x4) == 0 /* is-not-active doDouble(double) */) && xValue instanceof Double) {
            return false;
        } else if (((state_0 & 0x8) == 0 /* is-not-active doRaw(RRaw) */) && xValue instanceof RRaw) {
            return false;
        }
        // These checks use the plain RTypesGen conversions, not the stored profiles, so any
        // implicitly convertible vector is kept off the error path.
        if (RTypesGen.isImplicitRLogicalVector(xValue)) {
            return false;
        }
        // An abstract vector that is logical is not excluded here, since the earlier logical check
        // already covers logical vectors.
        if (RTypesGen.isImplicitRAbstractVector(xValue)) {
            RAbstractVector xValueCast = RTypesGen.asImplicitRAbstractVector(xValue);
            if (!(RBaseNode.isRLogicalVector(xValueCast))) {
                return false;
            }
        }
        // Foreign checks use the uncached library because no cached one exists for an arbitrary
        // value at this point.
        if (xValue instanceof TruffleObject) {
            TruffleObject xValueCast = (TruffleObject) xValue;
            if (ConvertForeignObjectNode.isForeignArray(xValueCast, (InteropLibrary) INTEROP_LIBRARY_.getUncached())) {
                return false;
            }
        }
        if (xValue instanceof TruffleObject) {
            TruffleObject xValueCast = (TruffleObject) xValue;
            if (RRuntime.isForeignObject(xValueCast)) {
                if (!ConvertForeignObjectNode.isForeignArray(xValueCast, (InteropLibrary) INTEROP_LIBRARY_.getUncached())) {
                    return false;
                }
            }
        }
        // Only values rejected by every check above reach invalidArgType through the fast path.
        return true;
    }

    /**
     * Factory for new nodes; each one starts uninitialized.
     */
    public static UnaryNotNode create() {
        return new UnaryNotNodeGen();
    }

    /**
     * Entry in the logical-vector cache; getCost reports NONE so entries do not count toward the
     * cost of the node tree.
     */
    @GeneratedBy(UnaryNotNode.class)
    private static final class LogicalVectorCachedData extends Node {

        @Node.Child LogicalVectorCachedData next;
        @Node.Child VectorAccess vectorAccess;
        @Node.Child VectorReuse reuse;

        /**
         * The new entry links to the current head, so lists grow at the front and the newest entry
         * is tested first.
         */
        LogicalVectorCachedData(LogicalVectorCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt children under this entry
            // rather than under itself.
            return super.insert(node);
        }

    }

    /**
     * Entry in the non-logical vector cache, holding the input accessor, logical and raw result
     * accessors and the factory passed to doVectorCached.
     */
    @GeneratedBy(UnaryNotNode.class)
    private static final class VectorCachedData extends Node {

        @Node.Child VectorCachedData next;
        @Node.Child VectorAccess vectorAccess;
        @Node.Child VectorAccess resultAccess;
        @Node.Child VectorAccess rawResultAccess;
        @Node.Child RDataFactory.VectorFactory factory;

        /**
         * Prepends like LogicalVectorCachedData.
         */
        VectorCachedData(VectorCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Entry in the foreign-array cache; interop is created for one object and is reused only for
     * objects it accepts.
     */
    @GeneratedBy(UnaryNotNode.class)
    private static final class Foreign0Data extends Node {

        @Node.Child Foreign0Data next;
        @Node.Child ConvertForeignObjectNode convertForeign;
        @Node.Child UnaryNotNode recursive;
        @Node.Child InteropLibrary interop;

        /**
         * Prepends to foreign0_cache.
         */
        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Entry in the non-array foreign cache, holding only a specialized InteropLibrary.
     */
    @GeneratedBy(UnaryNotNode.class)
    private static final class Foreign2Data extends Node {

        @Node.Child Foreign2Data next;
        @Node.Child InteropLibrary interop;

        /**
         * Prepends to foreign2_cache.
         */
        Foreign2Data(Foreign2Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Adopts the library as a child of this entry, as in the other entry classes.
            return super.insert(node);
        }

    }
}

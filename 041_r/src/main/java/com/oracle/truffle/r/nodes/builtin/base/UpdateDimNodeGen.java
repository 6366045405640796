/*
 * Routes a value and a dimensions argument to one of UpdateDim's updateDimNull,
 * updateDimNullGeneric, updateDim, updateDimGeneric or noVector methods, specializing on the
 * argument types seen so far. execute first tries the already-active specializations without
 * locking, reading the stateBits word and walking per-specialization cache lists. On a miss it
 * leaves compiled code and calls executeAndSpecialize, which under the node lock picks a
 * specialization, installs its cache entry, updates stateBits and excludeBits, releases the lock
 * and then runs the chosen method. Cached lists are capped by
 * DSLConfig.getVectorAccessCacheSize(); past the cap a generic variant takes over and the cached
 * one is excluded and dropped.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;
import com.oracle.truffle.r.runtime.data.nodes.attributes.RemoveFixedAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SetFixedAttributeNode;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UpdateDim.class)
public final class UpdateDimNodeGen extends UpdateDim {

    /**
     * Resolved once per class; executeAndSpecialize uses create() for per-entry cached library
     * instances, while the fully generic path uses getUncached() on every call.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits 0 to 5 mark active specializations in this order: updateDimNull, updateDimNullGeneric,
     * updateDim, cached updateDimGeneric, uncached updateDimGeneric, noVector. Bits 6 to 12 record
     * which implicit casts to RAbstractVector were seen, and bits 13 to 14 those to RIntVector.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 excludes updateDimNull, bit 1 updateDim and bit 2 cached updateDimGeneric; an excluded
     * specialization is never reinstalled, because a more generic one has replaced it.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a linked list of updateDimNull entries, each guarded by its own VectorReuse; cleared
     * once updateDimNullGeneric takes over.
     */
    @Child private UpdateDimNullData nullCache;
    /**
     * Single reuse node shared by every updateDimNullGeneric call, set when that specialization is
     * activated.
     */
    @Child private VectorReuse genericReuseNode;
    /**
     * Head of the updateDim entry list; new entries are prepended, so the most recently added one
     * is tried first.
     */
    @Child private UpdateDimData dimCache;
    @Child private UpdateDimGeneric0Data generic0Cache;
    /**
     * Only holds the profile and attribute nodes; the libraries for this path are fetched uncached
     * on each call.
     */
    @Child private UpdateDimGeneric1Data generic1Cache;

    private UpdateDimNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        // Read once so every check in this call sees one consistent snapshot, even if another
        // thread specializes concurrently.
        int state = stateBits;
        /* Implicit cast results */
        RAbstractVector arg0Cast_;
        RNull arg1Cast;
        RIntVector arg1Cast_;
        /* Fast path: try existing specializations without acquiring the lock */
        if ((state & 0b11111) != 0 /* is-active any specialization taking RAbstractVector */) {
            // Only implicit casts already recorded in bits 6 to 12 are tried, so a value needing a
            // new cast falls through to executeAndSpecialize, which records it.
            if (RTypesGen.isImplicitRAbstractVector(state >>> 6 & 0b1111111, arg0Value)) {
                arg0Cast_ = RTypesGen.asImplicitRAbstractVector(state >>> 6 & 0b1111111, arg0Value);
                if ((state & 0b11) != 0 /* is-active updateDimNull or updateDimNullGeneric */) {
                    if (RTypes.isRNull(arg1Value)) {
                        arg1Cast = RTypes.asRNull(arg1Value);
                        if ((state & 0b1) != 0 /* is-active updateDimNull(RAbstractVector, RNull, VectorReuse) */) {
                            // First entry whose reuse node supports the vector wins; if none
                            // matches and the generic bit is off, control reaches the
                            // respecialization at the end.
                            for (UpdateDimNullData s = nullCache; s != null; s = s.next) {
                                if (s.reuseNode.supports(arg0Cast_)) {
                                    return updateDimNull(arg0Cast_, arg1Cast, s.reuseNode);
                                }
                            }
                        }
                        if ((state & 0b10) != 0 /* is-active updateDimNullGeneric(RAbstractVector, RNull, VectorReuse) */) {
                            // The generic variant has no guard, so it accepts any vector once
                            // active.
                            return updateDimNullGeneric(arg0Cast_, arg1Cast, genericReuseNode);
                        }
                    }
                }
                if ((state & 0b11100) != 0 /* is-active updateDim or updateDimGeneric */) {
                    // Same idea for the second argument, using the two RIntVector cast bits at 13
                    // and 14.
                    if (RTypesGen.isImplicitRIntVector(state >>> 13 & 0b11, arg1Value)) {
                        arg1Cast_ = RTypesGen.asImplicitRIntVector(state >>> 13 & 0b11, arg1Value);
                        if ((state & 0b100) != 0 /* is-active updateDim(RAbstractVector, RIntVector, Object) */) {
                            // An entry matches only if both container libraries, the data library
                            // of the dimensions' data and the reuse node all accept the current
                            // arguments; these are the same four conditions executeAndSpecialize
                            // checks before reusing an entry.
                            for (UpdateDimData s = dimCache; s != null; s = s.next) {
                                if (s.dimsLib.accepts(arg1Cast_)) {
                                    if (s.vectorLib.accepts(arg0Cast_)) {
                                        if (s.dimsDataLib.accepts(arg1Cast_.getData())) {
                                            if (s.reuseNode.supports(arg0Cast_)) {
                                                return updateDim(arg0Cast_, arg1Cast_, s.dimsLib, s.vectorLib, s.dimsDataLib, s.initAttrProfile, s.putDimensions, s.removeNames, s.removeDimNames, s.reuseNode);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active updateDimGeneric(RAbstractVector, RIntVector, Object) */) {
                            // Like the updateDim loop but without the reuse-node guard, since
                            // these entries carry a generic reuse node.
                            for (UpdateDimGeneric0Data s = generic0Cache; s != null; s = s.next) {
                                if (s.dimsLib.accepts(arg1Cast_)) {
                                    if (s.vectorLib.accepts(arg0Cast_)) {
                                        if (s.dimsDataLib.accepts(arg1Cast_.getData())) {
                                            return updateDimGeneric(arg0Cast_, arg1Cast_, s.dimsLib, s.vectorLib, s.dimsDataLib, s.initAttrProfile, s.putDimensions, s.removeNames, s.removeDimNames, s.reuseNode);
                                        }
                                    }
                                }
                            }
                        }
                        if ((state & 0b10000) != 0 /* is-active updateDimGeneric(RAbstractVector, RIntVector, Object) */) {
                            // The uncached variant has a single entry and no guard, so it handles
                            // any remaining RAbstractVector and RIntVector pair.
                            UpdateDimGeneric1Data s = generic1Cache;
                            if (s != null) {
                                return updateDimGeneric1Boundary(state, s, arg0Cast_, arg1Cast_);
                            }
                        }
                    }
                }
            }
        }
        // Tried after all vector paths, and only when the first argument is not an RAbstractVector
        // at all.
        if ((state & 0b100000) != 0 /* is-active noVector(Object, RIntVector) */) {
            if (RTypesGen.isImplicitRIntVector(state >>> 13 & 0b11, arg1Value)) {
                arg1Cast_ = RTypesGen.asImplicitRIntVector(state >>> 13 & 0b11, arg1Value);
                if (!RBaseNode.isRAbstractVector(arg0Value)) {
                    return noVector(arg0Value, arg1Cast_);
                }
            }
        }
        // Any change to stateBits or the caches invalidates compiled code that was specialized on
        // the old state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    @TruffleBoundary
    private Object updateDimGeneric1Boundary(int state, UpdateDimGeneric1Data s, RAbstractVector arg0Cast_, RIntVector arg1Cast_) {
        // Uncached library calls have no parent node, so this node is published as the current
        // encapsulating node for the duration of the call and the previous one is restored in
        // finally, even if updateDimGeneric throws.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            {
                AbstractContainerLibrary dimsLib = (AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY.getUncached(arg1Cast_);
                AbstractContainerLibrary vectorLib = (AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY.getUncached(arg0Cast_);
                VectorDataLibrary dimsDataLib = (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached(arg1Cast_.getData());
                return updateDimGeneric(arg0Cast_, arg1Cast_, dimsLib, vectorLib, dimsDataLib, s.initAttrProfile, s.putDimensions, s.removeNames, s.removeDimNames, s.reuseNode);
            }
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Chooses and installs a specialization for the given arguments, trying them from most to
     * least specific, and returns that specialization's result. Throws
     * UnsupportedSpecializationException when no specialization applies.
     */
    private RAbstractVector executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        // The lock is released before each specialization method runs, so hasLock tells the
        // finally block whether it still has to unlock.
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            /* Implicit cast results */
            RAbstractVector arg0Cast_;
            RNull arg1Cast;
            RIntVector arg1Cast_;
            /* Implicit cast assignment variables */
            int rAbstractVectorCast;
            int rIntVectorCast;
            // A nonzero result is the bit of the implicit cast that applies; it is shifted into
            // bits 6 to 12 of the state once a specialization is chosen.
            if ((rAbstractVectorCast = RTypesGen.specializeImplicitRAbstractVector(arg0Value)) != 0) {
                arg0Cast_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast, arg0Value);
                if (RTypes.isRNull(arg1Value)) {
                    arg1Cast = RTypes.asRNull(arg1Value);
                    if ((exclude & 0b1) == 0 /* is-not-excluded updateDimNull(RAbstractVector, RNull, VectorReuse) */) {
                        {
                            // Counts the entries searched; it bounds the list length against the
                            // cache limit.
                            int count = 0;
                            UpdateDimNullData s = nullCache;
                            if ((state & 0b1) != 0 /* is-active updateDimNull(RAbstractVector, RNull, VectorReuse) */) {
                                // Only searched when updateDimNull is already active; otherwise
                                // nullCache is expected to be empty and a first entry is created.
                                while (s != null && !s.reuseNode.supports(arg0Cast_)) {
                                    s = s.next;
                                    count++;
                                }
                            }
                            if (s == null) {
                                {
                                    VectorReuse reuseNodeShared_ = (VectorReuse) super.insert(VectorReuse.createNonShared(arg0Cast_));
                                    if (reuseNodeShared_.supports(arg0Cast_)) {
                                        // With a cache size of 3 and three non-matching entries,
                                        // count is 3, no entry is added, s stays null and control
                                        // falls to the generic variant below.
                                        if (count < DSLConfig.getVectorAccessCacheSize()) {
                                            // The new entry links to the old head and becomes the
                                            // new head.
                                            s = super.insert(new UpdateDimNullData(nullCache));
                                            s.reuseNode = s.insertAccessor(reuseNodeShared_);
                                            this.nullCache = s;
                                            state = state | (rAbstractVectorCast << 6);
                                            this.stateBits = state = state | 0b1 /* add-active updateDimNull(RAbstractVector, RNull, VectorReuse) */;
                                        }
                                    }
                                }
                            } else {
                                // An existing entry already matches; the cast bits are still ORed
                                // in, since this call may have needed a cast not yet recorded.
                                state = state | (rAbstractVectorCast << 6);
                                this.stateBits = state = state | 0b1 /* add-active updateDimNull(RAbstractVector, RNull, VectorReuse) */;
                            }
                            if (s != null) {
                                lock.unlock();
                                hasLock = false;
                                return updateDimNull(arg0Cast_, arg1Cast, s.reuseNode);
                            }
                        }
                    }
                    {
                        // Reached when updateDimNull is excluded, the cache is full or a new reuse
                        // node cannot support the vector: the generic variant replaces it,
                        // excludes it and drops its cache, and the active bit is cleared so the
                        // fast path no longer walks the list.
                        this.genericReuseNode = (VectorReuse) super.insert(VectorReuse.createNonSharedGeneric());
                        this.excludeBits = exclude = exclude | 0b1 /* add-exclude updateDimNull(RAbstractVector, RNull, VectorReuse) */;
                        this.nullCache = null;
                        state = state & 0xfffffffe /* remove-active updateDimNull(RAbstractVector, RNull, VectorReuse) */;
                        state = state | (rAbstractVectorCast << 6);
                        this.stateBits = state = state | 0b10 /* add-active updateDimNullGeneric(RAbstractVector, RNull, VectorReuse) */;
                        lock.unlock();
                        hasLock = false;
                        return updateDimNullGeneric(arg0Cast_, arg1Cast, this.genericReuseNode);
                    }
                }
                // A vector argument with an RNull second argument always returned above, so only a
                // second argument castable to RIntVector continues here.
                if ((rIntVectorCast = RTypesGen.specializeImplicitRIntVector(arg1Value)) != 0) {
                    arg1Cast_ = RTypesGen.asImplicitRIntVector(rIntVectorCast, arg1Value);
                    if ((exclude & 0b10) == 0 /* is-not-excluded updateDim(RAbstractVector, RIntVector, Object) */) {
                        {
                            int count1_ = 0;
                            UpdateDimData s_ = dimCache;
                            if ((state & 0b100) != 0 /* is-active updateDim(RAbstractVector, RIntVector, Object) */) {
                                // Same four-part guard as the fast path; a partial match does not
                                // count.
                                while (s_ != null && !(s_.dimsLib.accepts(arg1Cast_) && s_.vectorLib.accepts(arg0Cast_) && s_.dimsDataLib.accepts(arg1Cast_.getData()) && s_.reuseNode.supports(
                                                arg0Cast_))) {
                                    s_ = s_.next;
                                    count1_++;
                                }
                            }
                            if (s_ == null) {
                                {
                                    VectorReuse reuseNodeShared_1_ = (VectorReuse) super.insert(VectorReuse.createNonShared(arg0Cast_));
                                    if (reuseNodeShared_1_.supports(arg0Cast_)) {
                                        // Same cap as the null cache; a full list or an
                                        // unsupported vector sends control to the cached generic
                                        // variant.
                                        if (count1_ < DSLConfig.getVectorAccessCacheSize()) {
                                            s_ = super.insert(new UpdateDimData(dimCache));
                                            s_.dimsLib = s_.insertAccessor((AbstractContainerLibrary) (ABSTRACT_CONTAINER_LIBRARY.create(arg1Cast_)));
                                            s_.vectorLib = s_.insertAccessor((AbstractContainerLibrary) (ABSTRACT_CONTAINER_LIBRARY.create(arg0Cast_)));
                                            s_.dimsDataLib = s_.insertAccessor((VectorDataLibrary) (VECTOR_DATA_LIBRARY.create(arg1Cast_.getData())));
                                            s_.initAttrProfile = ConditionProfile.createBinaryProfile();
                                            s_.putDimensions = s_.insertAccessor(SetFixedAttributeNode.createDim());
                                            s_.removeNames = s_.insertAccessor(RemoveFixedAttributeNode.createNames());
                                            s_.removeDimNames = s_.insertAccessor(RemoveFixedAttributeNode.createDimNames());
                                            s_.reuseNode = s_.insertAccessor(reuseNodeShared_1_);
                                            this.dimCache = s_;
                                            state = state | (rAbstractVectorCast << 6);
                                            state = state | (rIntVectorCast << 13);
                                            this.stateBits = state = state | 0b100 /* add-active updateDim(RAbstractVector, RIntVector, Object) */;
                                        }
                                    }
                                }
                            } else {
                                // Matching entry found; only the cast bits for this call are
                                // added.
                                state = state | (rAbstractVectorCast << 6);
                                state = state | (rIntVectorCast << 13);
                                this.stateBits = state = state | 0b100 /* add-active updateDim(RAbstractVector, RIntVector, Object) */;
                            }
                            if (s_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return updateDim(arg0Cast_, arg1Cast_, s_.dimsLib, s_.vectorLib, s_.dimsDataLib, s_.initAttrProfile, s_.putDimensions, s_.removeNames, s_.removeDimNames,
                                                s_.reuseNode);
                            }
                        }
                    }
                    if ((exclude & 0b100) == 0 /* is-not-excluded updateDimGeneric(RAbstractVector, RIntVector, Object) */) {
                        {
                            int count2_ = 0;
                            UpdateDimGeneric0Data s_1_ = generic0Cache;
                            if ((state & 0b1000) != 0 /* is-active updateDimGeneric(RAbstractVector, RIntVector, Object) */) {
                                while (s_1_ != null && !(s_1_.dimsLib.accepts(arg1Cast_) && s_1_.vectorLib.accepts(arg0Cast_) && s_1_.dimsDataLib.accepts(arg1Cast_.getData()))) {
                                    s_1_ = s_1_.next;
                                    count2_++;
                                }
                            }
                            if (s_1_ == null) {
                                {
                                    // Cached generic entries need no reuse-node guard, so only the
                                    // list length can prevent a new entry.
                                    if (count2_ < DSLConfig.getVectorAccessCacheSize()) {
                                        s_1_ = super.insert(new UpdateDimGeneric0Data(generic0Cache));
                                        s_1_.dimsLib = s_1_.insertAccessor((AbstractContainerLibrary) (ABSTRACT_CONTAINER_LIBRARY.create(arg1Cast_)));
                                        s_1_.vectorLib = s_1_.insertAccessor((AbstractContainerLibrary) (ABSTRACT_CONTAINER_LIBRARY.create(arg0Cast_)));
                                        s_1_.dimsDataLib = s_1_.insertAccessor((VectorDataLibrary) (VECTOR_DATA_LIBRARY.create(arg1Cast_.getData())));
                                        s_1_.initAttrProfile = ConditionProfile.createBinaryProfile();
                                        s_1_.putDimensions = s_1_.insertAccessor(SetFixedAttributeNode.createDim());
                                        s_1_.removeNames = s_1_.insertAccessor(RemoveFixedAttributeNode.createNames());
                                        s_1_.removeDimNames = s_1_.insertAccessor(RemoveFixedAttributeNode.createDimNames());
                                        s_1_.reuseNode = s_1_.insertAccessor(VectorReuse.createNonSharedGeneric());
                                        this.generic0Cache = s_1_;
                                        // Activating this variant excludes updateDim for good,
                                        // discards its entries and clears bit 2 so the fast path
                                        // skips it.
                                        this.excludeBits = exclude = exclude | 0b10 /* add-exclude updateDim(RAbstractVector, RIntVector, Object) */;
                                        this.dimCache = null;
                                        state = state & 0xfffffffb /* remove-active updateDim(RAbstractVector, RIntVector, Object) */;
                                        state = state | (rAbstractVectorCast << 6);
                                        state = state | (rIntVectorCast << 13);
                                        this.stateBits = state = state | 0b1000 /* add-active updateDimGeneric(RAbstractVector, RIntVector, Object) */;
                                    }
                                }
                            } else {
                                state = state | (rAbstractVectorCast << 6);
                                state = state | (rIntVectorCast << 13);
                                this.stateBits = state = state | 0b1000 /* add-active updateDimGeneric(RAbstractVector, RIntVector, Object) */;
                            }
                            if (s_1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return updateDimGeneric(arg0Cast_, arg1Cast_, s_1_.dimsLib, s_1_.vectorLib, s_1_.dimsDataLib, s_1_.initAttrProfile, s_1_.putDimensions, s_1_.removeNames,
                                                s_1_.removeDimNames, s_1_.reuseNode);
                            }
                        }
                    }
                    {
                        // Reached when the cached generic list is full or excluded; this variant
                        // always succeeds for an RAbstractVector and RIntVector pair.
                        AbstractContainerLibrary dimsLib_ = null;
                        AbstractContainerLibrary vectorLib_ = null;
                        VectorDataLibrary dimsDataLib_ = null;
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            // The libraries are fetched uncached into locals rather than stored in
                            // the entry; the fast path fetches them again in
                            // updateDimGeneric1Boundary on every call.
                            UpdateDimGeneric1Data s_2_ = super.insert(new UpdateDimGeneric1Data());
                            dimsLib_ = (AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY.getUncached(arg1Cast_);
                            vectorLib_ = (AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY.getUncached(arg0Cast_);
                            dimsDataLib_ = (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached(arg1Cast_.getData());
                            s_2_.initAttrProfile = ConditionProfile.createBinaryProfile();
                            s_2_.putDimensions = s_2_.insertAccessor(SetFixedAttributeNode.createDim());
                            s_2_.removeNames = s_2_.insertAccessor(RemoveFixedAttributeNode.createNames());
                            s_2_.removeDimNames = s_2_.insertAccessor(RemoveFixedAttributeNode.createDimNames());
                            s_2_.reuseNode = s_2_.insertAccessor(VectorReuse.createNonSharedGeneric());
                            this.generic1Cache = s_2_;
                            // 0b110 excludes both updateDim and the cached generic variant, and
                            // both caches are dropped so only this single entry remains in use.
                            this.excludeBits = exclude = exclude | 0b110 /* add-exclude updateDim and cached updateDimGeneric */;
                            this.dimCache = null;
                            this.generic0Cache = null;
                            state = state & 0xfffffff3 /* remove-active updateDim and cached updateDimGeneric */;
                            state = state | (rAbstractVectorCast << 6);
                            state = state | (rIntVectorCast << 13);
                            this.stateBits = state = state | 0b10000 /* add-active updateDimGeneric(RAbstractVector, RIntVector, Object) */;
                            lock.unlock();
                            hasLock = false;
                            return updateDimGeneric(arg0Cast_, arg1Cast_, dimsLib_, vectorLib_, dimsDataLib_, s_2_.initAttrProfile, s_2_.putDimensions, s_2_.removeNames, s_2_.removeDimNames,
                                            s_2_.reuseNode);
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
            }
            // Reached when the first argument was not implicitly castable to an RAbstractVector;
            // the second must still be castable to an RIntVector.
            if ((rIntVectorCast = RTypesGen.specializeImplicitRIntVector(arg1Value)) != 0) {
                arg1Cast_ = RTypesGen.asImplicitRIntVector(rIntVectorCast, arg1Value);
                if (!RBaseNode.isRAbstractVector(arg0Value)) {
                    state = state | (rIntVectorCast << 13);
                    this.stateBits = state = state | 0b100000 /* add-active noVector(Object, RIntVector) */;
                    lock.unlock();
                    hasLock = false;
                    return noVector(arg0Value, arg1Cast_);
                }
            }
            {
                // Thrown, for example, when the second argument is neither RNull nor castable to
                // an RIntVector.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{arg0Value, arg1Value});
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // No specialization bit among bits 0 to 5 is set yet, so the node has never executed.
        if ((state & 0b111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly one
            // specialization is active: 0b100 & 0b011 is 0, while 0b1100 & 0b1011 is 0b1000, which
            // is polymorphic.
            if ((state & 0b111111 & ((state & 0b111111) - 1)) == 0) {
                UpdateDimNullData updateDimNull_reuseNode__cache = this.nullCache;
                UpdateDimData updateDim_dimsLib__cache = this.dimCache;
                UpdateDimGeneric0Data updateDimGeneric_dimsLib__cache = this.generic0Cache;
                // One active specialization is still polymorphic if any of its cache lists holds
                // more than one entry.
                if ((updateDimNull_reuseNode__cache == null || updateDimNull_reuseNode__cache.next == null) && (updateDim_dimsLib__cache == null || updateDim_dimsLib__cache.next == null) &&
                                (updateDimGeneric_dimsLib__cache == null || updateDimGeneric_dimsLib__cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Starts with stateBits and excludeBits at 0, so the first execute always goes through
     * executeAndSpecialize.
     */
    public static UpdateDim create() {
        return new UpdateDimNodeGen();
    }

    /**
     * One updateDimNull cache entry, a list node guarded by its reuse node; entries report
     * NodeCost.NONE so only the enclosing node's cost is counted, and insertAccessor lets the
     * enclosing node adopt children under this entry.
     */
    @GeneratedBy(UpdateDim.class)
    private static final class UpdateDimNullData extends Node {

        @Child UpdateDimNullData next;
        @Child VectorReuse reuseNode;

        UpdateDimNullData(UpdateDimNullData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }

    /**
     * One updateDim cache entry holding the libraries and attribute nodes that the updateDim call
     * needs, with a link to the next entry.
     */
    @GeneratedBy(UpdateDim.class)
    private static final class UpdateDimData extends Node {

        @Child UpdateDimData next;
        @Child AbstractContainerLibrary dimsLib;
        @Child AbstractContainerLibrary vectorLib;
        @Child VectorDataLibrary dimsDataLib;
        /**
         * A plain field marked compilation-final rather than a child node, since a profile is not
         * a node; it is created once per entry and not replaced.
         */
        @CompilationFinal ConditionProfile initAttrProfile;
        @Child SetFixedAttributeNode putDimensions;
        @Child RemoveFixedAttributeNode removeNames;
        @Child RemoveFixedAttributeNode removeDimNames;
        @Child VectorReuse reuseNode;

        UpdateDimData(UpdateDimData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }

    /**
     * Cached updateDimGeneric entry with the same fields as an updateDim entry, but guarded only
     * by its libraries, with a generic reuse node.
     */
    @GeneratedBy(UpdateDim.class)
    private static final class UpdateDimGeneric0Data extends Node {

        @Child UpdateDimGeneric0Data next;
        @Child AbstractContainerLibrary dimsLib;
        @Child AbstractContainerLibrary vectorLib;
        @Child VectorDataLibrary dimsDataLib;
        @CompilationFinal ConditionProfile initAttrProfile;
        @Child SetFixedAttributeNode putDimensions;
        @Child RemoveFixedAttributeNode removeNames;
        @Child RemoveFixedAttributeNode removeDimNames;
        @Child VectorReuse reuseNode;

        UpdateDimGeneric0Data(UpdateDimGeneric0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }

    /**
     * Single entry for the uncached generic variant, with no next link and no library fields,
     * since its libraries are fetched uncached on each call.
     */
    @GeneratedBy(UpdateDim.class)
    private static final class UpdateDimGeneric1Data extends Node {

        @CompilationFinal ConditionProfile initAttrProfile;
        @Child SetFixedAttributeNode putDimensions;
        @Child RemoveFixedAttributeNode removeNames;
        @Child RemoveFixedAttributeNode removeDimNames;
        @Child VectorReuse reuseNode;

        UpdateDimGeneric1Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
}

/*
 * Copies attributes of two operand vectors onto a target vector through one of four cases, tried
 * in a fixed order: neither operand's data has metadata; equal lengths; left shorter than right;
 * left longer than right. Each case has a cached form, a chain of holder nodes keyed by libraries
 * that accept the operands' data and capped at DSLConfig.getGenericVectorAccessCacheSize()
 * entries. Each case also has an uncached form that takes libraries from getUncached() and runs
 * behind a TruffleBoundary. execute only dispatches on the cases whose bits are set in stateBits.
 * On a miss it calls executeAndSpecialize, which under the node lock adds a cache entry or
 * switches that case to its uncached form for good.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetDimAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetDimNamesAttributeNode;

import java.util.concurrent.locks.Lock;

/**
 * Node built only through create(boolean). It holds the per-case caches and the two bit sets that
 * execute reads to choose a path, and all respecialization happens inside executeAndSpecialize
 * while the lock is held.
 */
@GeneratedBy(CopyAttributesNode.class)
public final class CopyAttributesNodeGen extends CopyAttributesNode {

    /**
     * Factories are resolved once per class and shared by every instance. create(receiver) gives a
     * library bound to one receiver kind, which must be checked with accepts before use.
     * getUncached() gives a library that dispatches on each call and fits any receiver.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);

    /**
     * Active-case bits, two per case: 0b1 and 0b10 are no-metadata cached and uncached, 0b100 and
     * 0b1000 are same-length, 0b10000 and 0b100000 are shorter, 0b1000000 and 0b10000000 are
     * longer. Zero means nothing has been specialized yet. The field is volatile so other threads
     * see updates, and compilation-final so compiled code treats it as a constant until it is
     * invalidated.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Exclusion bits, one per case: 0b1 no-metadata, 0b10 same-length, 0b100 shorter, 0b1000
     * longer. Once a bit is set, executeAndSpecialize never searches or grows that case's cached
     * chain again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Heads of the cached chains. A new entry is put at the head, so the newest entry is tried
     * first. A head is set to null when its case switches to the uncached form.
     */
    @Child private CopyNoMetadataData copyNoMetadataCache;
    @Child private CopySameLengthData copySameLengthCache;
    /**
     * Boundary holders keep only the helper nodes and profiles for an uncached case. There is at
     * most one holder per case, and a later switch of the same case replaces it.
     */
    @Child private CopySameLengthBoundaryData copySameLengthBoundaryCache;
    @Child private CopyShorterData copyShorterCache;
    @Child private CopyShorterBoundaryData copyShorterBoundaryCache;
    @Child private CopyLongerData copyLongerCache;
    @Child private CopyLongerBoundaryData copyLongerBoundaryCache;

    /**
     * Private, so instances come only from create. The flag is handed to the parent unchanged.
     */
    private CopyAttributesNodeGen(boolean copyAllAttributes) {
        super(copyAllAttributes);
    }

    @Override
    @ExplodeLoop
    public RAbstractVector execute(RAbstractVector target, RAbstractVector left, int leftLength, RAbstractVector right, int rightLength) {
        // Read once, so every test below works on one snapshot even if another thread
        // respecializes during the call.
        int state = stateBits;
        // A zero state skips every check and goes straight to specialization, which happens on the
        // first call.
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active copyNoMetadata(RAbstractVector, RAbstractVector, int, RAbstractVector, int, VectorDataLibrary, VectorDataLibrary) */) {
                for (CopyNoMetadataData s0_ = copyNoMetadataCache; s0_ != null; s0_ = s0_.next) {
                    // A cached library may only be used for data it accepts. An entry whose
                    // library rejects the current data is passed over, and the walk moves on to
                    // the next entry.
                    if (s0_.leftLibrary.accepts(left.getData()) && s0_.rightLibrary.accepts(right.getData())) {
                        // The metadata guard is checked again on every call, because the same kind
                        // of data can have metadata on one call and none on the next.
                        if (!containsMetadata(s0_.leftLibrary, left) && !containsMetadata(s0_.rightLibrary, right)) {
                            return copyNoMetadata(target, left, leftLength, right, rightLength, s0_.leftLibrary, s0_.rightLibrary);
                        }
                    }
                }
            }
            // Uncached no-metadata path. It needs no holder node because copyNoMetadata takes
            // nothing but the two libraries.
            if ((state & 0b10) != 0 /* is-active copyNoMetadata with uncached libraries */) {
                {
                    // Makes this node the current encapsulating node while uncached libraries run,
                    // so node-dependent operations inside them have a node to attach to. The
                    // finally block below restores the earlier node even when a guard or the copy
                    // throws.
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        VectorDataLibrary left_noMetadataBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                        if (!containsMetadata(left_noMetadataBoundary_lib, left)) {
                            // The right library is fetched only after the left operand has passed
                            // its guard, in the same order as the cached check.
                            VectorDataLibrary right_noMetadataBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                            if (!containsMetadata(right_noMetadataBoundary_lib, right)) {
                                // Done in a separate @TruffleBoundary method, so compiled code
                                // does not inline the uncached library calls.
                                return copyNoMetadataBoundary(state, target, left, leftLength, right, rightLength);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
            }
            // Cached same-length case. Besides both data libraries it checks a container library
            // bound to the target itself, not to its data.
            if ((state & 0b100) != 0 /* is-active copySameLength(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, BranchProfile, BranchProfile, BranchProfile, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */) {
                for (CopySameLengthData s0_ = copySameLengthCache; s0_ != null; s0_ = s0_.next) {
                    if (s0_.targetLib.accepts(target) && s0_.leftLibrary.accepts(left.getData()) && s0_.rightLibrary.accepts(right.getData())) {
                        // Length is tested first, so the metadata checks run only for equal
                        // lengths, for example 5 and 5.
                        if (leftLength == rightLength) {
                            // The || means one operand with metadata is enough to select this
                            // case. Two operands without metadata belong to the no-metadata case.
                            if (containsMetadata(s0_.leftLibrary, left) || containsMetadata(s0_.rightLibrary, right)) {
                                return copySameLength(target, left, leftLength, right, rightLength, s0_.targetLib, s0_.copyOfRegLeft, s0_.copyOfRegRight, s0_.removeDim, s0_.removeDimNames, s0_.initAttributes, s0_.putNames, s0_.putDim, s0_.putDimNames, s0_.leftHasDimensions, s0_.rightHasDimensions, s0_.noDimensions, s0_.hasNamesLeft, s0_.hasNamesRight, s0_.hasDimNames, s0_.getLeftDimsNode, s0_.getRightDimsNode, s0_.setDimNamesNode, s0_.leftLibrary, s0_.rightLibrary);
                            }
                        }
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active copySameLength with uncached libraries */) {
                // The uncached form still needs the helper nodes and profiles kept in the boundary
                // holder. If that holder is missing, this path is skipped and the call falls
                // through.
                if (copySameLengthBoundaryCache != null) {
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (leftLength == rightLength) {
                            VectorDataLibrary left_sameLengthBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                            VectorDataLibrary right_sameLengthBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                            if (containsMetadata(left_sameLengthBoundary_lib, left) || containsMetadata(right_sameLengthBoundary_lib, right)) {
                                // The holder is passed in explicitly, so the boundary method uses
                                // the same helper nodes that the uncached switch created.
                                return copySameLengthBoundary(state, copySameLengthBoundaryCache, target, left, leftLength, right, rightLength);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active copyShorter(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, ConditionProfile, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */) {
                for (CopyShorterData s0_ = copyShorterCache; s0_ != null; s0_ = s0_.next) {
                    if (s0_.targetLib.accepts(target) && s0_.leftLibrary.accepts(left.getData()) && s0_.rightLibrary.accepts(right.getData())) {
                        // Strict: for lengths 3 and 7 this case applies, and equal lengths never
                        // reach it.
                        if (leftLength < rightLength) {
                            if (containsMetadata(s0_.leftLibrary, left) || containsMetadata(s0_.rightLibrary, right)) {
                                return copyShorter(target, left, leftLength, right, rightLength, s0_.targetLib, s0_.copyOfReg, s0_.rightNotResultProfile, s0_.leftHasDimensions, s0_.rightHasDimensions, s0_.noDimensions, s0_.putNames, s0_.putDim, s0_.initAttributes, s0_.hasNames, s0_.hasDimNames, s0_.getLeftDimsNode, s0_.getRightDimsNode, s0_.setDimNamesNode, s0_.leftLibrary, s0_.rightLibrary);
                            }
                        }
                    }
                }
            }
            // Uncached shorter path. It has the same structure as the same-length one but with the
            // strict less-than length guard.
            if ((state & 0b100000) != 0 /* is-active copyShorter with uncached libraries */) {
                if (copyShorterBoundaryCache != null) {
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (leftLength < rightLength) {
                            VectorDataLibrary left_shorterBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                            VectorDataLibrary right_shorterBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                            if (containsMetadata(left_shorterBoundary_lib, left) || containsMetadata(right_shorterBoundary_lib, right)) {
                                return copyShorterBoundary(state, copyShorterBoundaryCache, target, left, leftLength, right, rightLength);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
            }
            if ((state & 0b1000000) != 0 /* is-active copyLonger(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */) {
                for (CopyLongerData s0_ = copyLongerCache; s0_ != null; s0_ = s0_.next) {
                    if (s0_.targetLib.accepts(target) && s0_.leftLibrary.accepts(left.getData()) && s0_.rightLibrary.accepts(right.getData())) {
                        // Strict greater-than, for example 7 and 3, which finishes the three-way
                        // split of the lengths.
                        if (leftLength > rightLength) {
                            if (containsMetadata(s0_.leftLibrary, left) || containsMetadata(s0_.rightLibrary, right)) {
                                return copyLonger(target, left, leftLength, right, rightLength, s0_.targetLib, s0_.copyOfReg, s0_.leftHasDimensions, s0_.rightHasDimensions, s0_.noDimensions, s0_.putNames, s0_.putDim, s0_.initAttributes, s0_.hasNames, s0_.hasDimNames, s0_.getLeftDimsNode, s0_.getRightDimsNode, s0_.setDimNamesNode, s0_.leftLibrary, s0_.rightLibrary);
                            }
                        }
                    }
                }
            }
            // Uncached longer path. It is the last case tried before falling back to
            // specialization.
            if ((state & 0b10000000) != 0 /* is-active copyLonger with uncached libraries */) {
                if (copyLongerBoundaryCache != null) {
                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (leftLength > rightLength) {
                            VectorDataLibrary left_longerBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                            VectorDataLibrary right_longerBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                            if (containsMetadata(left_longerBoundary_lib, left) || containsMetadata(right_longerBoundary_lib, right)) {
                                return copyLongerBoundary(state, copyLongerBoundaryCache, target, left, leftLength, right, rightLength);
                            }
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
            }
        }
        // No active case matched. Compiled code built on the current state is invalidated, and the
        // slow path may change stateBits, excludeBits and the caches.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(target, left, leftLength, right, rightLength);
    }

    /**
     * Boundary entry for the uncached no-metadata case. It fetches fresh uncached libraries here,
     * because library instances from the caller's frame are not passed across the boundary.
     */
    @TruffleBoundary
    private RAbstractVector copyNoMetadataBoundary(int state, RAbstractVector target, RAbstractVector left, int leftLength, RAbstractVector right, int rightLength) {
        VectorDataLibrary left_noMetadataBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
        VectorDataLibrary right_noMetadataBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
        return copyNoMetadata(target, left, leftLength, right, rightLength, left_noMetadataBoundary_lib, right_noMetadataBoundary_lib);
    }

    /**
     * Boundary entry for the uncached same-length case. It combines getUncached() libraries for
     * the target and both operands with the helper nodes kept in the holder s0_.
     */
    @TruffleBoundary
    private RAbstractVector copySameLengthBoundary(int state, CopySameLengthBoundaryData s0_, RAbstractVector target, RAbstractVector left, int leftLength, RAbstractVector right, int rightLength) {
        AbstractContainerLibrary sameLengthBoundary_targetLib__ = ABSTRACT_CONTAINER_LIBRARY.getUncached();
        VectorDataLibrary left_sameLengthBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
        VectorDataLibrary right_sameLengthBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
        return copySameLength(target, left, leftLength, right, rightLength, sameLengthBoundary_targetLib__, s0_.copyOfRegLeft, s0_.copyOfRegRight, s0_.removeDim, s0_.removeDimNames, s0_.initAttributes, s0_.putNames, s0_.putDim, s0_.putDimNames, s0_.leftHasDimensions, s0_.rightHasDimensions, s0_.noDimensions, s0_.hasNamesLeft, s0_.hasNamesRight, s0_.hasDimNames, s0_.getLeftDimsNode, s0_.getRightDimsNode, s0_.setDimNamesNode, left_sameLengthBoundary_lib, right_sameLengthBoundary_lib);
    }

    /**
     * Boundary entry for the uncached shorter case. It takes the same shape as the same-length one
     * but passes the shorter case's single copy helper and its extra right-side profile.
     */
    @TruffleBoundary
    private RAbstractVector copyShorterBoundary(int state, CopyShorterBoundaryData s0_, RAbstractVector target, RAbstractVector left, int leftLength, RAbstractVector right, int rightLength) {
        AbstractContainerLibrary shorterBoundary_targetLib__ = ABSTRACT_CONTAINER_LIBRARY.getUncached();
        VectorDataLibrary left_shorterBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
        VectorDataLibrary right_shorterBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
        return copyShorter(target, left, leftLength, right, rightLength, shorterBoundary_targetLib__, s0_.copyOfReg, s0_.rightNotResultProfile, s0_.leftHasDimensions, s0_.rightHasDimensions, s0_.noDimensions, s0_.putNames, s0_.putDim, s0_.initAttributes, s0_.hasNames, s0_.hasDimNames, s0_.getLeftDimsNode, s0_.getRightDimsNode, s0_.setDimNamesNode, left_shorterBoundary_lib, right_shorterBoundary_lib);
    }

    /**
     * Boundary entry for the uncached longer case. It passes the same helpers as the shorter case,
     * minus the right-side profile.
     */
    @TruffleBoundary
    private RAbstractVector copyLongerBoundary(int state, CopyLongerBoundaryData s0_, RAbstractVector target, RAbstractVector left, int leftLength, RAbstractVector right, int rightLength) {
        AbstractContainerLibrary longerBoundary_targetLib__ = ABSTRACT_CONTAINER_LIBRARY.getUncached();
        VectorDataLibrary left_longerBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
        VectorDataLibrary right_longerBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
        return copyLonger(target, left, leftLength, right, rightLength, longerBoundary_targetLib__, s0_.copyOfReg, s0_.leftHasDimensions, s0_.rightHasDimensions, s0_.noDimensions, s0_.putNames, s0_.putDim, s0_.initAttributes, s0_.hasNames, s0_.hasDimNames, s0_.getLeftDimsNode, s0_.getRightDimsNode, s0_.setDimNamesNode, left_longerBoundary_lib, right_longerBoundary_lib);
    }

    /**
     * Slow path. It walks the four cases in the same order as execute, and for each it reuses a
     * matching cache entry, adds a new one, or switches the case to its uncached form, then runs
     * the chosen case. Every change to fields happens while the lock is held. The lock is released
     * before the copy runs, so the copy itself never holds it.
     */
    private RAbstractVector executeAndSpecialize(RAbstractVector target, RAbstractVector left, int leftLength, RAbstractVector right, int rightLength) {
        // The lock guards stateBits, excludeBits and the chain heads against concurrent
        // respecialization of this node.
        Lock lock = getLock();
        // Tracks whether this method still owns the lock. Each early return clears it after
        // unlocking, so the finally block never unlocks twice.
        boolean hasLock = true;
        lock.lock();
        try {
            // Re-read under the lock, because another thread may have changed the state since
            // execute took its snapshot.
            int state = stateBits;
            int exclude = excludeBits;
            // An excluded case is never searched or grown again. The uncached fallback below it is
            // still tried.
            if ((exclude & 0b1) == 0 /* is-not-exclude copyNoMetadata(RAbstractVector, RAbstractVector, int, RAbstractVector, int, VectorDataLibrary, VectorDataLibrary) */) {
                // Counts the entries rejected during the walk. When nothing matches, the count
                // equals the chain length, and that length is checked against the cache cap.
                int count1_ = 0;
                CopyNoMetadataData s1_ = copyNoMetadataCache;
                if ((state & 0b1) != 0 /* is-active copyNoMetadata(RAbstractVector, RAbstractVector, int, RAbstractVector, int, VectorDataLibrary, VectorDataLibrary) */) {
                    while (s1_ != null) {
                        // An entry is skipped if either library rejects its data, or if either
                        // operand has metadata under that entry's libraries. The loop stops at the
                        // first entry that passes everything.
                        if (!s1_.leftLibrary.accepts(left.getData()) || !s1_.rightLibrary.accepts(right.getData()) || containsMetadata(s1_.leftLibrary, left) || containsMetadata(s1_.rightLibrary, right)) {
                            s1_ = s1_.next;
                            count1_++;
                        } else {
                            break;
                        }
                    }
                }
                // No entry matched, so a new one is tried. The libraries are created for the
                // current data, adopted as children, and used to evaluate the guard before any
                // entry exists.
                if (s1_ == null) {
                    VectorDataLibrary left_noMetadata_lib = super.insert(VECTOR_DATA_LIBRARY.create(left.getData()));
                    if (!containsMetadata(left_noMetadata_lib, left)) {
                        VectorDataLibrary right_noMetadata_lib = super.insert(VECTOR_DATA_LIBRARY.create(right.getData()));
                        if (!containsMetadata(right_noMetadata_lib, right)) {
                            // With a cap of 3 and three rejecting entries, count1_ is 3 and no
                            // entry is added. s1_ stays null, and control goes on to the uncached
                            // switch below.
                            if (count1_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                // The constructor links the current head as next, so the new entry
                                // becomes the head and the older entries follow it.
                                s1_ = super.insert(new CopyNoMetadataData(copyNoMetadataCache));
                                s1_.leftLibrary = s1_.insertAccessor(left_noMetadata_lib);
                                s1_.rightLibrary = s1_.insertAccessor(right_noMetadata_lib);
                                // The chain head is published before the state bit. A thread that
                                // sees the bit therefore also sees a non-empty chain.
                                copyNoMetadataCache = s1_;
                                state = state | 0b1 /* add-active copyNoMetadata(RAbstractVector, RAbstractVector, int, RAbstractVector, int, VectorDataLibrary, VectorDataLibrary) */;
                                stateBits = state;
                            }
                        }
                    }
                }
                // A match, found or newly added, runs here. The lock is released first so the copy
                // does not run under it.
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return copyNoMetadata(target, left, leftLength, right, rightLength, s1_.leftLibrary, s1_.rightLibrary);
                }
            }
            // Reached when the cached no-metadata case was excluded, full, or failed its guard. If
            // the guard holds under uncached libraries, the case switches to its uncached form for
            // good.
            VectorDataLibrary right_noMetadataBoundary_lib = null;
            VectorDataLibrary left_noMetadataBoundary_lib = null;
            {
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    left_noMetadataBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                    if (!containsMetadata(left_noMetadataBoundary_lib, left)) {
                        right_noMetadataBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                        if (!containsMetadata(right_noMetadataBoundary_lib, right)) {
                            // The case is marked excluded so that cached search for it stops. Its
                            // cached bit is cleared, 0xfffffffe being every bit except bit 0, and
                            // its chain is dropped. Then the uncached bit 0b10 is set.
                            exclude = exclude | 0b1 /* add-exclude copyNoMetadata(RAbstractVector, RAbstractVector, int, RAbstractVector, int, VectorDataLibrary, VectorDataLibrary) */;
                            excludeBits = exclude;
                            state = state & 0xfffffffe /* remove-active copyNoMetadata(RAbstractVector, RAbstractVector, int, RAbstractVector, int, VectorDataLibrary, VectorDataLibrary) */;
                            copyNoMetadataCache = null;
                            state = state | 0b10 /* add-active copyNoMetadata with uncached libraries */;
                            stateBits = state;
                            // Unlock happens after stateBits is written, so other threads see the
                            // finished switch before this one runs the copy.
                            lock.unlock();
                            hasLock = false;
                            return copyNoMetadata(target, left, leftLength, right, rightLength, left_noMetadataBoundary_lib, right_noMetadataBoundary_lib);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }
            // Same-length case. It follows the same pattern as above, but the cache key also
            // includes the target's container library.
            if ((exclude & 0b10) == 0 /* is-not-exclude copySameLength(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, BranchProfile, BranchProfile, BranchProfile, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */) {
                int count2_ = 0;
                CopySameLengthData s1_ = copySameLengthCache;
                if ((state & 0b100) != 0 /* is-active copySameLength(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, BranchProfile, BranchProfile, BranchProfile, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */) {
                    while (s1_ != null) {
                        // Because && binds tighter than ||, the last term reads as "neither
                        // operand has metadata". Entries are also skipped when the lengths differ,
                        // so a chain built for equal lengths never serves 3 against 7.
                        if (!s1_.targetLib.accepts(target) || !s1_.leftLibrary.accepts(left.getData()) || !s1_.rightLibrary.accepts(right.getData()) || leftLength != rightLength || !containsMetadata(s1_.leftLibrary, left) && !containsMetadata(s1_.rightLibrary, right)) {
                            s1_ = s1_.next;
                            count2_++;
                        } else {
                            break;
                        }
                    }
                }
                if (s1_ == null) {
                    // Libraries are created only for equal lengths. Other length relations fall
                    // through to the later cases without touching this chain.
                    if (leftLength == rightLength) {
                        VectorDataLibrary left_sameLength_lib = super.insert(VECTOR_DATA_LIBRARY.create(left.getData()));
                        VectorDataLibrary right_sameLength_lib = super.insert(VECTOR_DATA_LIBRARY.create(right.getData()));
                        if (containsMetadata(left_sameLength_lib, left) || containsMetadata(right_sameLength_lib, right)) {
                            if (count2_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                // Each entry gets its own helper nodes and profiles, so profiling
                                // data stays separate for each combination of data kinds.
                                s1_ = super.insert(new CopySameLengthData(copySameLengthCache));
                                // Bound to the target vector itself, while the other two libraries
                                // are bound to the operands' data.
                                s1_.targetLib = s1_.insertAccessor(ABSTRACT_CONTAINER_LIBRARY.create(target));
                                s1_.copyOfRegLeft = s1_.insertAccessor(CopyOfRegAttributesNode.create());
                                s1_.copyOfRegRight = s1_.insertAccessor(CopyOfRegAttributesNode.create());
                                s1_.removeDim = s1_.insertAccessor((RemoveFixedAttributeNode.createDim()));
                                s1_.removeDimNames = s1_.insertAccessor((RemoveFixedAttributeNode.createDimNames()));
                                s1_.initAttributes = s1_.insertAccessor((InitAttributesNode.create()));
                                s1_.putNames = s1_.insertAccessor((SetFixedPropertyNode.createNames()));
                                s1_.putDim = s1_.insertAccessor((SetFixedPropertyNode.createDim()));
                                s1_.putDimNames = s1_.insertAccessor((SetFixedPropertyNode.createDimNames()));
                                // Profiles are plain objects, not nodes, so they are assigned
                                // directly instead of adopted with insertAccessor.
                                s1_.leftHasDimensions = (BranchProfile.create());
                                s1_.rightHasDimensions = (BranchProfile.create());
                                s1_.noDimensions = (BranchProfile.create());
                                s1_.hasNamesLeft = (ConditionProfile.createBinaryProfile());
                                s1_.hasNamesRight = (ConditionProfile.createBinaryProfile());
                                s1_.hasDimNames = (ConditionProfile.createBinaryProfile());
                                s1_.getLeftDimsNode = s1_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                                s1_.getRightDimsNode = s1_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                                s1_.setDimNamesNode = s1_.insertAccessor((SpecialAttributesFunctions.SetDimNamesAttributeNode.create()));
                                // The libraries already adopted by this node while the guard was
                                // checked are now adopted by the entry as well.
                                s1_.leftLibrary = s1_.insertAccessor(left_sameLength_lib);
                                s1_.rightLibrary = s1_.insertAccessor(right_sameLength_lib);
                                copySameLengthCache = s1_;
                                state = state | 0b100 /* add-active copySameLength(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, BranchProfile, BranchProfile, BranchProfile, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */;
                                stateBits = state;
                            }
                        }
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return copySameLength(target, left, leftLength, right, rightLength, s1_.targetLib, s1_.copyOfRegLeft, s1_.copyOfRegRight, s1_.removeDim, s1_.removeDimNames, s1_.initAttributes, s1_.putNames, s1_.putDim, s1_.putDimNames, s1_.leftHasDimensions, s1_.rightHasDimensions, s1_.noDimensions, s1_.hasNamesLeft, s1_.hasNamesRight, s1_.hasDimNames, s1_.getLeftDimsNode, s1_.getRightDimsNode, s1_.setDimNamesNode, s1_.leftLibrary, s1_.rightLibrary);
                }
            }
            // Uncached switch for the same-length case. It runs even if the case is already
            // excluded, so a later miss here builds a new boundary holder.
            VectorDataLibrary right_sameLengthBoundary_lib = null;
            VectorDataLibrary left_sameLengthBoundary_lib = null;
            AbstractContainerLibrary sameLengthBoundary_targetLib__ = null;
            {
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (leftLength == rightLength) {
                        left_sameLengthBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                        right_sameLengthBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                        if (containsMetadata(left_sameLengthBoundary_lib, left) || containsMetadata(right_sameLengthBoundary_lib, right)) {
                            // Any boundary holder stored earlier for this case is replaced.
                            // Callers in execute always read the current field.
                            CopySameLengthBoundaryData s0_ = super.insert(new CopySameLengthBoundaryData());
                            // The target library is not kept in the holder. The boundary method
                            // fetches it again, because an uncached library fits any receiver.
                            sameLengthBoundary_targetLib__ = ABSTRACT_CONTAINER_LIBRARY.getUncached();
                            s0_.copyOfRegLeft = s0_.insertAccessor(CopyOfRegAttributesNode.create());
                            s0_.copyOfRegRight = s0_.insertAccessor(CopyOfRegAttributesNode.create());
                            s0_.removeDim = s0_.insertAccessor((RemoveFixedAttributeNode.createDim()));
                            s0_.removeDimNames = s0_.insertAccessor((RemoveFixedAttributeNode.createDimNames()));
                            s0_.initAttributes = s0_.insertAccessor((InitAttributesNode.create()));
                            s0_.putNames = s0_.insertAccessor((SetFixedPropertyNode.createNames()));
                            s0_.putDim = s0_.insertAccessor((SetFixedPropertyNode.createDim()));
                            s0_.putDimNames = s0_.insertAccessor((SetFixedPropertyNode.createDimNames()));
                            s0_.leftHasDimensions = (BranchProfile.create());
                            s0_.rightHasDimensions = (BranchProfile.create());
                            s0_.noDimensions = (BranchProfile.create());
                            s0_.hasNamesLeft = (ConditionProfile.createBinaryProfile());
                            s0_.hasNamesRight = (ConditionProfile.createBinaryProfile());
                            s0_.hasDimNames = (ConditionProfile.createBinaryProfile());
                            s0_.getLeftDimsNode = s0_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                            s0_.getRightDimsNode = s0_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                            s0_.setDimNamesNode = s0_.insertAccessor((SpecialAttributesFunctions.SetDimNamesAttributeNode.create()));
                            copySameLengthBoundaryCache = s0_;
                            exclude = exclude | 0b10 /* add-exclude copySameLength(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, BranchProfile, BranchProfile, BranchProfile, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */;
                            excludeBits = exclude;
                            // 0xfffffffb clears only bit 2, the cached same-length bit, before the
                            // uncached bit 0b1000 is added.
                            state = state & 0xfffffffb /* remove-active copySameLength(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, BranchProfile, BranchProfile, BranchProfile, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */;
                            copySameLengthCache = null;
                            state = state | 0b1000 /* add-active copySameLength with uncached libraries */;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return copySameLength(target, left, leftLength, right, rightLength, sameLengthBoundary_targetLib__, s0_.copyOfRegLeft, s0_.copyOfRegRight, s0_.removeDim, s0_.removeDimNames, s0_.initAttributes, s0_.putNames, s0_.putDim, s0_.putDimNames, s0_.leftHasDimensions, s0_.rightHasDimensions, s0_.noDimensions, s0_.hasNamesLeft, s0_.hasNamesRight, s0_.hasDimNames, s0_.getLeftDimsNode, s0_.getRightDimsNode, s0_.setDimNamesNode, left_sameLengthBoundary_lib, right_sameLengthBoundary_lib);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }
            // Shorter case. It keeps the same cache, limit and switch pattern as same-length,
            // keyed by the target and both data libraries.
            if ((exclude & 0b100) == 0 /* is-not-exclude copyShorter(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, ConditionProfile, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */) {
                int count3_ = 0;
                CopyShorterData s1_ = copyShorterCache;
                if ((state & 0b10000) != 0 /* is-active copyShorter(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, ConditionProfile, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */) {
                    while (s1_ != null) {
                        // leftLength >= rightLength rejects an entry. Equal and longer pairs, for
                        // example 4 and 4, fall to other cases.
                        if (!s1_.targetLib.accepts(target) || !s1_.leftLibrary.accepts(left.getData()) || !s1_.rightLibrary.accepts(right.getData()) || leftLength >= rightLength || !containsMetadata(s1_.leftLibrary, left) && !containsMetadata(s1_.rightLibrary, right)) {
                            s1_ = s1_.next;
                            count3_++;
                        } else {
                            break;
                        }
                    }
                }
                if (s1_ == null) {
                    if (leftLength < rightLength) {
                        VectorDataLibrary left_shorter_lib = super.insert(VECTOR_DATA_LIBRARY.create(left.getData()));
                        VectorDataLibrary right_shorter_lib = super.insert(VECTOR_DATA_LIBRARY.create(right.getData()));
                        if (containsMetadata(left_shorter_lib, left) || containsMetadata(right_shorter_lib, right)) {
                            if (count3_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                // New shorter entry. Its helper set differs from the same-length
                                // one: a single copy helper and no remove-attribute nodes.
                                s1_ = super.insert(new CopyShorterData(copyShorterCache));
                                s1_.targetLib = s1_.insertAccessor(ABSTRACT_CONTAINER_LIBRARY.create(target));
                                s1_.copyOfReg = s1_.insertAccessor(CopyOfRegAttributesNode.create());
                                // Only the shorter case carries this profile, in both its cached
                                // and boundary holders.
                                s1_.rightNotResultProfile = (ConditionProfile.createBinaryProfile());
                                s1_.leftHasDimensions = (BranchProfile.create());
                                s1_.rightHasDimensions = (BranchProfile.create());
                                s1_.noDimensions = (BranchProfile.create());
                                s1_.putNames = s1_.insertAccessor((SetFixedPropertyNode.createNames()));
                                s1_.putDim = s1_.insertAccessor((SetFixedPropertyNode.createDim()));
                                s1_.initAttributes = s1_.insertAccessor((InitAttributesNode.create()));
                                s1_.hasNames = (ConditionProfile.createBinaryProfile());
                                s1_.hasDimNames = (ConditionProfile.createBinaryProfile());
                                s1_.getLeftDimsNode = s1_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                                s1_.getRightDimsNode = s1_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                                s1_.setDimNamesNode = s1_.insertAccessor((SpecialAttributesFunctions.SetDimNamesAttributeNode.create()));
                                s1_.leftLibrary = s1_.insertAccessor(left_shorter_lib);
                                s1_.rightLibrary = s1_.insertAccessor(right_shorter_lib);
                                copyShorterCache = s1_;
                                state = state | 0b10000 /* add-active copyShorter(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, ConditionProfile, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */;
                                stateBits = state;
                            }
                        }
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return copyShorter(target, left, leftLength, right, rightLength, s1_.targetLib, s1_.copyOfReg, s1_.rightNotResultProfile, s1_.leftHasDimensions, s1_.rightHasDimensions, s1_.noDimensions, s1_.putNames, s1_.putDim, s1_.initAttributes, s1_.hasNames, s1_.hasDimNames, s1_.getLeftDimsNode, s1_.getRightDimsNode, s1_.setDimNamesNode, s1_.leftLibrary, s1_.rightLibrary);
                }
            }
            // Uncached switch for the shorter case. It is reached when the cached shorter form was
            // excluded, full, or rejected by its guards.
            VectorDataLibrary right_shorterBoundary_lib = null;
            VectorDataLibrary left_shorterBoundary_lib = null;
            AbstractContainerLibrary shorterBoundary_targetLib__ = null;
            {
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (leftLength < rightLength) {
                        left_shorterBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                        right_shorterBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                        if (containsMetadata(left_shorterBoundary_lib, left) || containsMetadata(right_shorterBoundary_lib, right)) {
                            // Replaces any earlier shorter boundary holder. execute reads the
                            // field afresh on each call.
                            CopyShorterBoundaryData s0_ = super.insert(new CopyShorterBoundaryData());
                            shorterBoundary_targetLib__ = ABSTRACT_CONTAINER_LIBRARY.getUncached();
                            s0_.copyOfReg = s0_.insertAccessor(CopyOfRegAttributesNode.create());
                            s0_.rightNotResultProfile = (ConditionProfile.createBinaryProfile());
                            s0_.leftHasDimensions = (BranchProfile.create());
                            s0_.rightHasDimensions = (BranchProfile.create());
                            s0_.noDimensions = (BranchProfile.create());
                            s0_.putNames = s0_.insertAccessor((SetFixedPropertyNode.createNames()));
                            s0_.putDim = s0_.insertAccessor((SetFixedPropertyNode.createDim()));
                            s0_.initAttributes = s0_.insertAccessor((InitAttributesNode.create()));
                            s0_.hasNames = (ConditionProfile.createBinaryProfile());
                            s0_.hasDimNames = (ConditionProfile.createBinaryProfile());
                            s0_.getLeftDimsNode = s0_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                            s0_.getRightDimsNode = s0_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                            s0_.setDimNamesNode = s0_.insertAccessor((SpecialAttributesFunctions.SetDimNamesAttributeNode.create()));
                            copyShorterBoundaryCache = s0_;
                            exclude = exclude | 0b100 /* add-exclude copyShorter(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, ConditionProfile, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */;
                            excludeBits = exclude;
                            // 0xffffffef clears only bit 4, the cached shorter bit, before
                            // 0b100000 is set.
                            state = state & 0xffffffef /* remove-active copyShorter(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, ConditionProfile, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */;
                            copyShorterCache = null;
                            state = state | 0b100000 /* add-active copyShorter with uncached libraries */;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return copyShorter(target, left, leftLength, right, rightLength, shorterBoundary_targetLib__, s0_.copyOfReg, s0_.rightNotResultProfile, s0_.leftHasDimensions, s0_.rightHasDimensions, s0_.noDimensions, s0_.putNames, s0_.putDim, s0_.initAttributes, s0_.hasNames, s0_.hasDimNames, s0_.getLeftDimsNode, s0_.getRightDimsNode, s0_.setDimNamesNode, left_shorterBoundary_lib, right_shorterBoundary_lib);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }
            // Longer case, the last cached form tried. It has the same structure as the shorter
            // case but with the reverse length guard.
            if ((exclude & 0b1000) == 0 /* is-not-exclude copyLonger(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */) {
                int count4_ = 0;
                CopyLongerData s1_ = copyLongerCache;
                if ((state & 0b1000000) != 0 /* is-active copyLonger(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */) {
                    while (s1_ != null) {
                        // leftLength <= rightLength rejects an entry, so only pairs such as 7 and
                        // 3 reuse it.
                        if (!s1_.targetLib.accepts(target) || !s1_.leftLibrary.accepts(left.getData()) || !s1_.rightLibrary.accepts(right.getData()) || leftLength <= rightLength || !containsMetadata(s1_.leftLibrary, left) && !containsMetadata(s1_.rightLibrary, right)) {
                            s1_ = s1_.next;
                            count4_++;
                        } else {
                            break;
                        }
                    }
                }
                if (s1_ == null) {
                    if (leftLength > rightLength) {
                        VectorDataLibrary left_longer_lib = super.insert(VECTOR_DATA_LIBRARY.create(left.getData()));
                        VectorDataLibrary right_longer_lib = super.insert(VECTOR_DATA_LIBRARY.create(right.getData()));
                        if (containsMetadata(left_longer_lib, left) || containsMetadata(right_longer_lib, right)) {
                            if (count4_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                // New longer entry. It holds the same helper set as a shorter
                                // entry except for the right-side profile.
                                s1_ = super.insert(new CopyLongerData(copyLongerCache));
                                s1_.targetLib = s1_.insertAccessor(ABSTRACT_CONTAINER_LIBRARY.create(target));
                                s1_.copyOfReg = s1_.insertAccessor(CopyOfRegAttributesNode.create());
                                s1_.leftHasDimensions = (BranchProfile.create());
                                s1_.rightHasDimensions = (BranchProfile.create());
                                s1_.noDimensions = (BranchProfile.create());
                                s1_.putNames = s1_.insertAccessor((SetFixedPropertyNode.createNames()));
                                s1_.putDim = s1_.insertAccessor((SetFixedPropertyNode.createDim()));
                                s1_.initAttributes = s1_.insertAccessor((InitAttributesNode.create()));
                                s1_.hasNames = (ConditionProfile.createBinaryProfile());
                                s1_.hasDimNames = (ConditionProfile.createBinaryProfile());
                                s1_.getLeftDimsNode = s1_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                                s1_.getRightDimsNode = s1_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                                s1_.setDimNamesNode = s1_.insertAccessor((SpecialAttributesFunctions.SetDimNamesAttributeNode.create()));
                                s1_.leftLibrary = s1_.insertAccessor(left_longer_lib);
                                s1_.rightLibrary = s1_.insertAccessor(right_longer_lib);
                                copyLongerCache = s1_;
                                state = state | 0b1000000 /* add-active copyLonger(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */;
                                stateBits = state;
                            }
                        }
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return copyLonger(target, left, leftLength, right, rightLength, s1_.targetLib, s1_.copyOfReg, s1_.leftHasDimensions, s1_.rightHasDimensions, s1_.noDimensions, s1_.putNames, s1_.putDim, s1_.initAttributes, s1_.hasNames, s1_.hasDimNames, s1_.getLeftDimsNode, s1_.getRightDimsNode, s1_.setDimNamesNode, s1_.leftLibrary, s1_.rightLibrary);
                }
            }
            // Uncached switch for the longer case. It is the last chance before the exception
            // below.
            VectorDataLibrary right_longerBoundary_lib = null;
            VectorDataLibrary left_longerBoundary_lib = null;
            AbstractContainerLibrary longerBoundary_targetLib__ = null;
            {
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (leftLength > rightLength) {
                        left_longerBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                        right_longerBoundary_lib = VECTOR_DATA_LIBRARY.getUncached();
                        if (containsMetadata(left_longerBoundary_lib, left) || containsMetadata(right_longerBoundary_lib, right)) {
                            // Replaces any earlier longer boundary holder in the same way as the
                            // other cases.
                            CopyLongerBoundaryData s0_ = super.insert(new CopyLongerBoundaryData());
                            longerBoundary_targetLib__ = ABSTRACT_CONTAINER_LIBRARY.getUncached();
                            s0_.copyOfReg = s0_.insertAccessor(CopyOfRegAttributesNode.create());
                            s0_.leftHasDimensions = (BranchProfile.create());
                            s0_.rightHasDimensions = (BranchProfile.create());
                            s0_.noDimensions = (BranchProfile.create());
                            s0_.putNames = s0_.insertAccessor((SetFixedPropertyNode.createNames()));
                            s0_.putDim = s0_.insertAccessor((SetFixedPropertyNode.createDim()));
                            s0_.initAttributes = s0_.insertAccessor((InitAttributesNode.create()));
                            s0_.hasNames = (ConditionProfile.createBinaryProfile());
                            s0_.hasDimNames = (ConditionProfile.createBinaryProfile());
                            s0_.getLeftDimsNode = s0_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                            s0_.getRightDimsNode = s0_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                            s0_.setDimNamesNode = s0_.insertAccessor((SpecialAttributesFunctions.SetDimNamesAttributeNode.create()));
                            copyLongerBoundaryCache = s0_;
                            exclude = exclude | 0b1000 /* add-exclude copyLonger(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */;
                            excludeBits = exclude;
                            // 0xffffffbf clears only bit 6, the cached longer bit, before
                            // 0b10000000 is set.
                            state = state & 0xffffffbf /* remove-active copyLonger(RAbstractVector, RAbstractVector, int, RAbstractVector, int, AbstractContainerLibrary, CopyOfRegAttributesNode, BranchProfile, BranchProfile, BranchProfile, SetFixedPropertyNode, SetFixedPropertyNode, InitAttributesNode, ConditionProfile, ConditionProfile, GetDimAttributeNode, GetDimAttributeNode, SetDimNamesAttributeNode, VectorDataLibrary, VectorDataLibrary) */;
                            copyLongerCache = null;
                            state = state | 0b10000000 /* add-active copyLonger with uncached libraries */;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return copyLonger(target, left, leftLength, right, rightLength, longerBoundary_targetLib__, s0_.copyOfReg, s0_.leftHasDimensions, s0_.rightHasDimensions, s0_.noDimensions, s0_.putNames, s0_.putDim, s0_.initAttributes, s0_.hasNames, s0_.hasDimNames, s0_.getLeftDimsNode, s0_.getRightDimsNode, s0_.setDimNamesNode, left_longerBoundary_lib, right_longerBoundary_lib);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }
            // Reached only when none of the four uncached guard checks held. The nulls give no
            // child nodes for the five arguments.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, target, left, leftLength, right, rightLength);
        } finally {
            // Releases the lock only when no early return has done so already, which covers the
            // exception path.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how specialized the node is for tooling: uninitialized with no bits set, monomorphic
     * with one bit and at most one entry per chain, polymorphic otherwise.
     */
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only for one set bit.
            // 0b100 & 0b011 is 0, while 0b101 & 0b100 is 0b100.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                CopyNoMetadataData constructor0_copyNoMetadataCache__ = copyNoMetadataCache;
                CopySameLengthData constructor1_copySameLengthCache__ = copySameLengthCache;
                CopyShorterData constructor2_copyShorterCache__ = copyShorterCache;
                CopyLongerData constructor3_copyLongerCache__ = copyLongerCache;
                // One active bit is not enough. A single cached case whose chain has two or more
                // entries still counts as polymorphic.
                if ((constructor0_copyNoMetadataCache__ == null || constructor0_copyNoMetadataCache__.next == null) && (constructor1_copySameLengthCache__ == null || constructor1_copySameLengthCache__.next == null) && (constructor2_copyShorterCache__ == null || constructor2_copyShorterCache__.next == null) && (constructor3_copyLongerCache__ == null || constructor3_copyLongerCache__.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The only way to build this node, since the constructor is private.
     */
    public static CopyAttributesNode create(boolean copyAllAttributes) {
        return new CopyAttributesNodeGen(copyAllAttributes);
    }

    /**
     * One entry in the cached no-metadata chain. It holds just the two data libraries that the
     * guard and the copy use.
     */
    @GeneratedBy(CopyAttributesNode.class)
    private static final class CopyNoMetadataData extends Node {

        /**
         * Adopted as a child, so every entry in the chain stays in the node tree under the head.
         */
        @Child CopyNoMetadataData next;
        /**
         * Bound to the left operand's data when created. accepts must pass before this entry is
         * reused.
         */
        @Child VectorDataLibrary leftLibrary;
        @Child VectorDataLibrary rightLibrary;

        CopyNoMetadataData(CopyNoMetadataData next) {
            this.next = next;
        }

        /**
         * Holders are bookkeeping only and report no cost of their own.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Node.insert is protected, so this wrapper lets the outer node adopt children under
            // this holder instead of under itself.
            return super.insert(node);
        }
    }

    /**
     * One entry in the cached same-length chain. It holds the container library for the target,
     * both data libraries, and the attribute helper nodes and profiles that copySameLength
     * receives.
     */
    @GeneratedBy(CopyAttributesNode.class)
    private static final class CopySameLengthData extends Node {

        /**
         * Next older entry in the chain, or null at the end. The chain holds at most
         * DSLConfig.getGenericVectorAccessCacheSize() entries.
         */
        @Child CopySameLengthData next;
        /**
         * Checked with accepts(target) against the target vector itself, not its data.
         */
        @Child AbstractContainerLibrary targetLib;
        /**
         * Separate helpers for each operand, as copySameLength receives one for the left and one
         * for the right.
         */
        @Child CopyOfRegAttributesNode copyOfRegLeft;
        @Child CopyOfRegAttributesNode copyOfRegRight;
        @Child RemoveFixedAttributeNode removeDim;
        @Child RemoveFixedAttributeNode removeDimNames;
        @Child InitAttributesNode initAttributes;
        @Child SetFixedPropertyNode putNames;
        @Child SetFixedPropertyNode putDim;
        @Child SetFixedPropertyNode putDimNames;
        /**
         * Compilation-final, so compiled code can treat a profile as fixed until it changes and
         * triggers deoptimization.
         */
        @CompilationFinal BranchProfile leftHasDimensions;
        @CompilationFinal BranchProfile rightHasDimensions;
        @CompilationFinal BranchProfile noDimensions;
        @CompilationFinal ConditionProfile hasNamesLeft;
        @CompilationFinal ConditionProfile hasNamesRight;
        @CompilationFinal ConditionProfile hasDimNames;
        @Child GetDimAttributeNode getLeftDimsNode;
        @Child GetDimAttributeNode getRightDimsNode;
        @Child SetDimNamesAttributeNode setDimNamesNode;
        /**
         * Created for the operands' data and checked with accepts on each fast-path walk.
         */
        @Child VectorDataLibrary leftLibrary;
        @Child VectorDataLibrary rightLibrary;

        CopySameLengthData(CopySameLengthData next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Shared holder for the uncached same-length form. It has no libraries and no next link,
     * because libraries come from getUncached() on each call and only one holder exists at a time.
     */
    @GeneratedBy(CopyAttributesNode.class)
    private static final class CopySameLengthBoundaryData extends Node {

        @Child CopyOfRegAttributesNode copyOfRegLeft;
        @Child CopyOfRegAttributesNode copyOfRegRight;
        @Child RemoveFixedAttributeNode removeDim;
        @Child RemoveFixedAttributeNode removeDimNames;
        @Child InitAttributesNode initAttributes;
        @Child SetFixedPropertyNode putNames;
        @Child SetFixedPropertyNode putDim;
        @Child SetFixedPropertyNode putDimNames;
        @CompilationFinal BranchProfile leftHasDimensions;
        @CompilationFinal BranchProfile rightHasDimensions;
        @CompilationFinal BranchProfile noDimensions;
        @CompilationFinal ConditionProfile hasNamesLeft;
        @CompilationFinal ConditionProfile hasNamesRight;
        @CompilationFinal ConditionProfile hasDimNames;
        @Child GetDimAttributeNode getLeftDimsNode;
        @Child GetDimAttributeNode getRightDimsNode;
        @Child SetDimNamesAttributeNode setDimNamesNode;

        CopySameLengthBoundaryData() {
        }

        /**
         * Reports no cost, like the cached holders.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * One entry in the cached shorter chain. Unlike same-length it has a single copy helper, no
     * remove-attribute nodes, and an extra right-side condition profile.
     */
    @GeneratedBy(CopyAttributesNode.class)
    private static final class CopyShorterData extends Node {

        /**
         * Older shorter entry, or null. Entries are prepended, so the newest one is checked first.
         */
        @Child CopyShorterData next;
        @Child AbstractContainerLibrary targetLib;
        @Child CopyOfRegAttributesNode copyOfReg;
        /**
         * Set directly from ConditionProfile.createBinaryProfile() and never adopted, as for every
         * profile here.
         */
        @CompilationFinal ConditionProfile rightNotResultProfile;
        @CompilationFinal BranchProfile leftHasDimensions;
        @CompilationFinal BranchProfile rightHasDimensions;
        @CompilationFinal BranchProfile noDimensions;
        @Child SetFixedPropertyNode putNames;
        @Child SetFixedPropertyNode putDim;
        @Child InitAttributesNode initAttributes;
        @CompilationFinal ConditionProfile hasNames;
        @CompilationFinal ConditionProfile hasDimNames;
        @Child GetDimAttributeNode getLeftDimsNode;
        @Child GetDimAttributeNode getRightDimsNode;
        @Child SetDimNamesAttributeNode setDimNamesNode;
        /**
         * Bound to the data kinds seen when the entry was created. Other kinds fail accepts and go
         * to another entry or to specialization.
         */
        @Child VectorDataLibrary leftLibrary;
        @Child VectorDataLibrary rightLibrary;

        CopyShorterData(CopyShorterData next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Single holder for the uncached shorter form. It has the same helpers as a shorter entry but
     * no libraries or chain link.
     */
    @GeneratedBy(CopyAttributesNode.class)
    private static final class CopyShorterBoundaryData extends Node {

        @Child CopyOfRegAttributesNode copyOfReg;
        @CompilationFinal ConditionProfile rightNotResultProfile;
        @CompilationFinal BranchProfile leftHasDimensions;
        @CompilationFinal BranchProfile rightHasDimensions;
        @CompilationFinal BranchProfile noDimensions;
        @Child SetFixedPropertyNode putNames;
        @Child SetFixedPropertyNode putDim;
        @Child InitAttributesNode initAttributes;
        @CompilationFinal ConditionProfile hasNames;
        @CompilationFinal ConditionProfile hasDimNames;
        @Child GetDimAttributeNode getLeftDimsNode;
        @Child GetDimAttributeNode getRightDimsNode;
        @Child SetDimNamesAttributeNode setDimNamesNode;

        CopyShorterBoundaryData() {
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * One entry in the cached longer chain. It matches a shorter entry field for field, except
     * that it has no right-side profile.
     */
    @GeneratedBy(CopyAttributesNode.class)
    private static final class CopyLongerData extends Node {

        /**
         * Next older longer entry, or null at the end of the chain.
         */
        @Child CopyLongerData next;
        @Child AbstractContainerLibrary targetLib;
        @Child CopyOfRegAttributesNode copyOfReg;
        @CompilationFinal BranchProfile leftHasDimensions;
        @CompilationFinal BranchProfile rightHasDimensions;
        @CompilationFinal BranchProfile noDimensions;
        @Child SetFixedPropertyNode putNames;
        @Child SetFixedPropertyNode putDim;
        @Child InitAttributesNode initAttributes;
        @CompilationFinal ConditionProfile hasNames;
        @CompilationFinal ConditionProfile hasDimNames;
        @Child GetDimAttributeNode getLeftDimsNode;
        @Child GetDimAttributeNode getRightDimsNode;
        @Child SetDimNamesAttributeNode setDimNamesNode;
        /**
         * Data libraries for this entry. The longer guard checks them with accepts and with the
         * metadata test.
         */
        @Child VectorDataLibrary leftLibrary;
        @Child VectorDataLibrary rightLibrary;

        CopyLongerData(CopyLongerData next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Single holder for the uncached longer form. It keeps only helper nodes and profiles, and the
     * libraries are fetched again on each boundary call.
     */
    @GeneratedBy(CopyAttributesNode.class)
    private static final class CopyLongerBoundaryData extends Node {

        @Child CopyOfRegAttributesNode copyOfReg;
        @CompilationFinal BranchProfile leftHasDimensions;
        @CompilationFinal BranchProfile rightHasDimensions;
        @CompilationFinal BranchProfile noDimensions;
        @Child SetFixedPropertyNode putNames;
        @Child SetFixedPropertyNode putDim;
        @Child InitAttributesNode initAttributes;
        @CompilationFinal ConditionProfile hasNames;
        @CompilationFinal ConditionProfile hasDimNames;
        @Child GetDimAttributeNode getLeftDimsNode;
        @Child GetDimAttributeNode getRightDimsNode;
        @Child SetDimNamesAttributeNode setDimNamesNode;

        CopyLongerBoundaryData() {
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Adopts the given helper under this holder so it becomes part of the node tree.
            return super.insert(node);
        }
    }
}

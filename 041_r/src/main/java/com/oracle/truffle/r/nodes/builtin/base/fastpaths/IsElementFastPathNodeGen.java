/*
 * Routes a two-argument call to one of several inherited operations, chosen by the runtime types
 * of the arguments. The cases are pairs of string vectors, pairs of boxed doubles, a double vector
 * with a double vector, and a double vector with an integer vector (split into sequence and
 * non-sequence cases), plus a catch-all fallback; each vector case also requires the first
 * argument's data to have length 1. execute reads the state_ bitmask and tries only cases already
 * activated, walking short cached lists of per-data VectorDataLibrary entries, and on a miss it
 * leaves compiled code and calls executeAndSpecialize. That method works under the node lock: it
 * picks the first case that fits, adds a cache entry or switches the case to its uncached-library
 * form, records activation and implicit-cast codes in state_ and exclusions in exclude_, and runs
 * the operation after releasing the lock. getCost derives the node's polymorphism from the same
 * bits and list lengths.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(IsElementFastPath.class)
public final class IsElementFastPathNodeGen extends IsElementFastPath {

    /**
     * Resolved once per class; cached cases call create on it for a specific data object, while
     * uncached cases and fallbackGuard_ use getUncached.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits 0-8 mark active cases in execution order (0 cached strings, 1 uncached strings, 2 boxed
     * doubles, 3 cached double vectors, 4 uncached double vectors, 5 sequence, 6 cached
     * double/int, 7 uncached double/int, 8 fallback); bit pairs at 9, 11, 13, 15 and 17 hold the
     * implicit-cast codes for each vector argument. It is written only under the lock, and
     * compiled code treats it as a constant until invalidated.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bits 0-3 mark cached cases that have been replaced (strings, double vectors, sequence,
     * double/int); executeAndSpecialize never adds entries for an excluded case again.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a linked list of string-case entries; new entries are prepended and the list length
     * is bounded by DSLConfig.getTypedVectorDataLibraryCacheSize().
     */
    @Child private IselementOneCachedString0Data iselementOneCachedString0_cache;
    /**
     * Shared branch profiles for the uncached string case, created once when that case is
     * activated and passed along with uncached libraries.
     */
    @CompilationFinal private BranchProfile iselementOneCachedString1_trueProfile_;
    @CompilationFinal private BranchProfile iselementOneCachedString1_falseProfile_;
    /**
     * List of cached entries for the double-vector/double-vector case, kept like the string list.
     */
    @Child private IselementOne1Data iselementOne1_cache;
    /**
     * Profiles for the uncached double-vector case, set when bit 4 is activated.
     */
    @CompilationFinal private BranchProfile iselementOne2_trueProfile_;
    @CompilationFinal private BranchProfile iselementOne2_falseProfile_;
    /**
     * Entries for the sequence case; each holds only a library for the first argument, because the
     * second argument is read through its sequence.
     */
    @Child private IsElementOneSequenceData isElementOneSequence_cache;
    /**
     * Entries for the double-vector/non-sequence-integer-vector case.
     */
    @Child private IsElementOne3Data isElementOne3_cache;
    /**
     * Profiles for the uncached double/int case, created when bit 7 is activated.
     */
    @CompilationFinal private BranchProfile isElementOne4_trueProfile_;
    @CompilationFinal private BranchProfile isElementOne4_falseProfile_;

    /**
     * Instances come only from create().
     */
    private IsElementFastPathNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object... args) {
        // One read of the volatile field, so every check below sees the same snapshot.
        int state = state_;
        Object arg1Value = args[1];
        // The string case is tried only when bit 0 or 1 is active and the first argument converts
        // with the cast code stored in bits 9-10; e.g. a stored code of 1 was saved as 1 << 9, and
        // (state & 0b110_0000_0000) >>> 9 gives 1 back.
        if ((state & 0b11) != 0 /* is-active iselementOneCachedString(RStringVector, RStringVector) || iselementOneCachedString(RStringVector, RStringVector) */ && RTypesGen.isImplicitRStringVector((state & 0b110_0000_0000) >>> 9, args[0])) {
            RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110_0000_0000) >>> 9, args[0]);
            if (RTypesGen.isImplicitRStringVector((state & 0b1_1000_0000_0000) >>> 11, arg1Value)) {
                RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((state & 0b1_1000_0000_0000) >>> 11, arg1Value);
                // An entry matches only if both of its libraries accept the current data objects
                // and the first argument's data length is 1; otherwise the next entry is checked.
                if ((state & 0b1) != 0 /* is-active iselementOneCachedString(RStringVector, RStringVector) */) {
                    for (IselementOneCachedString0Data s1_ = this.iselementOneCachedString0_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.elLib_.accepts(arg0Value_.getData())) && (s1_.setLib_.accepts(arg1Value_.getData())) && (s1_.elLib_.getLength(arg0Value_.getData()) == 1)) {
                            return iselementOneCachedString(arg0Value_, arg1Value_, s1_.elLib_, s1_.setLib_, s1_.trueProfile_, s1_.falseProfile_);
                        }
                    }
                }
                // The uncached form has no per-data libraries, so only the length-1 condition is
                // rechecked; if it fails, control falls through to the later cases.
                if ((state & 0b10) != 0 /* is-active iselementOneCachedString(RStringVector, RStringVector) */) {
                    {
                        // While the uncached library queries the length, this node is made the
                        // current encapsulating node, and the finally block restores the previous
                        // one even if the call throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            VectorDataLibrary iselementOneCachedString1_elLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
                            if (iselementOneCachedString1_elLib__.getLength(arg0Value_.getData()) == 1) {
                                return iselementOneCachedString1Boundary(state, arg0Value_, arg1Value_);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // Matches only boxed Double arguments; a double vector with length 1 does not take this
        // path.
        if ((state & 0b100) != 0 /* is-active isElementOne(double, double) */ && args[0] instanceof Double) {
            double arg0Value_ = (double) args[0];
            if (arg1Value instanceof Double) {
                double arg1Value_ = (double) arg1Value;
                return isElementOne(arg0Value_, arg1Value_);
            }
        }
        // Bits 3-7 are all the cases whose first argument is a double vector, so one test skips
        // the whole group when none is active.
        if ((state & 0b1111_1000) != 0 /* is-active iselementOne(RDoubleVector, RDoubleVector) || iselementOne(RDoubleVector, RDoubleVector) || isElementOneSequence(RDoubleVector, RIntVector) || isElementOne(RDoubleVector, RIntVector) || isElementOne(RDoubleVector, RIntVector) */) {
            if (RTypesGen.isImplicitRDoubleVector((state & 0b110_0000_0000_0000) >>> 13, args[0])) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110_0000_0000_0000) >>> 13, args[0]);
                // Bits 13-14 give the cast for the first argument and bits 15-16 the cast for the
                // second in the double-vector pair case.
                if ((state & 0b1_1000) != 0 /* is-active iselementOne(RDoubleVector, RDoubleVector) || iselementOne(RDoubleVector, RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((state & 0b1_1000_0000_0000_0000) >>> 15, arg1Value)) {
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b1_1000_0000_0000_0000) >>> 15, arg1Value);
                    if ((state & 0b1000) != 0 /* is-active iselementOne(RDoubleVector, RDoubleVector) */) {
                        for (IselementOne1Data s4_ = this.iselementOne1_cache; s4_ != null; s4_ = s4_.next_) {
                            if ((s4_.elLib_.accepts(arg0Value_.getData())) && (s4_.setLib_.accepts(arg1Value_.getData())) && (s4_.elLib_.getLength(arg0Value_.getData()) == 1)) {
                                return iselementOne(arg0Value_, arg1Value_, s4_.elLib_, s4_.setLib_, s4_.trueProfile_, s4_.falseProfile_);
                            }
                        }
                    }
                    // Reached when no cached entry matched; the uncached form handles any data,
                    // still only with a length-1 first argument.
                    if ((state & 0b1_0000) != 0 /* is-active iselementOne(RDoubleVector, RDoubleVector) */) {
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                VectorDataLibrary iselementOne2_elLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
                                if (iselementOne2_elLib__.getLength(arg0Value_.getData()) == 1) {
                                    return iselementOne2Boundary(state, arg0Value_, arg1Value_);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // Integer-vector second arguments use the cast code in bits 17-18 and are shared
                // by the sequence and both non-sequence forms.
                if ((state & 0b1110_0000) != 0 /* is-active isElementOneSequence(RDoubleVector, RIntVector) || isElementOne(RDoubleVector, RIntVector) || isElementOne(RDoubleVector, RIntVector) */ && RTypesGen.isImplicitRIntVector((state & 0b110_0000_0000_0000_0000) >>> 17, arg1Value)) {
                    RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector((state & 0b110_0000_0000_0000_0000) >>> 17, arg1Value);
                    if ((state & 0b10_0000) != 0 /* is-active isElementOneSequence(RDoubleVector, RIntVector) */) {
                        for (IsElementOneSequenceData s6_ = this.isElementOneSequence_cache; s6_ != null; s6_ = s6_.next_) {
                            // Besides the library and length checks, the second argument must
                            // report a sequence whose stride is 0 or more, so a sequence with
                            // negative stride skips this case.
                            if ((s6_.elLib_.accepts(arg0Value_.getData())) && (arg1Value_.isSequence()) && (s6_.elLib_.getLength(arg0Value_.getData()) == 1) && (arg1Value_.getSequence().getStride() >= 0)) {
                                return isElementOneSequence(arg0Value_, arg1Value_, s6_.elLib_, s6_.profile_);
                            }
                        }
                    }
                    if ((state & 0b100_0000) != 0 /* is-active isElementOne(RDoubleVector, RIntVector) */) {
                        for (IsElementOne3Data s7_ = this.isElementOne3_cache; s7_ != null; s7_ = s7_.next_) {
                            // Non-sequence integer vectors only; a sequence argument never matches
                            // here, even when the sequence case is excluded.
                            if ((s7_.elLib_.accepts(arg0Value_.getData())) && (s7_.setLib_.accepts(arg1Value_.getData())) && (!arg1Value_.isSequence()) && (s7_.elLib_.getLength(arg0Value_.getData()) == 1)) {
                                return isElementOne(arg0Value_, arg1Value_, s7_.elLib_, s7_.setLib_, s7_.trueProfile_, s7_.falseProfile_);
                            }
                        }
                    }
                    if ((state & 0b1000_0000) != 0 /* is-active isElementOne(RDoubleVector, RIntVector) */) {
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                // The uncached double/int form keeps the non-sequence condition
                                // before it checks the length.
                                if (!arg1Value_.isSequence()) {
                                    VectorDataLibrary isElementOne4_elLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
                                    if (isElementOne4_elLib__.getLength(arg0Value_.getData()) == 1) {
                                        return isElementOne4Boundary(state, arg0Value_, arg1Value_);
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
        }
        // Fallback runs only when it is active and fallbackGuard_ confirms no typed case fits
        // these arguments.
        if ((state & 0b1_0000_0000) != 0 /* is-active fallback(Object, Object) */ && fallbackGuard_(state, args[0], arg1Value)) {
            return fallback(args[0], arg1Value);
        }
        // Deoptimizes the compiled code first, so the state change made by executeAndSpecialize
        // takes effect when the code is compiled again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(args[0], arg1Value);
    }

    /**
     * Keeps uncached library calls out of compiled code; both libraries are the uncached
     * singletons, and the profiles are the shared fields set at activation.
     */
    @TruffleBoundary
    private Object iselementOneCachedString1Boundary(int state, RStringVector arg0Value_, RStringVector arg1Value_) {
        VectorDataLibrary iselementOneCachedString1_elLib__;
        iselementOneCachedString1_elLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
        VectorDataLibrary iselementOneCachedString1_setLib__;
        iselementOneCachedString1_setLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
        return iselementOneCachedString(arg0Value_, arg1Value_, iselementOneCachedString1_elLib__, iselementOneCachedString1_setLib__, iselementOneCachedString1_trueProfile_, iselementOneCachedString1_falseProfile_);
    }

    /**
     * Boundary call for the uncached double-vector pair case, with fresh uncached libraries and
     * the shared profiles from bit 4's activation.
     */
    @TruffleBoundary
    private Object iselementOne2Boundary(int state, RDoubleVector arg0Value_, RDoubleVector arg1Value_) {
        VectorDataLibrary iselementOne2_elLib__;
        iselementOne2_elLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
        VectorDataLibrary iselementOne2_setLib__;
        iselementOne2_setLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
        return iselementOne(arg0Value_, arg1Value_, iselementOne2_elLib__, iselementOne2_setLib__, iselementOne2_trueProfile_, iselementOne2_falseProfile_);
    }

    /**
     * Boundary call for the uncached double/int case; the non-sequence and length conditions were
     * already checked by the caller.
     */
    @TruffleBoundary
    private Object isElementOne4Boundary(int state, RDoubleVector arg0Value_, RIntVector arg1Value_) {
        VectorDataLibrary isElementOne4_elLib__;
        isElementOne4_elLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
        VectorDataLibrary isElementOne4_setLib__;
        isElementOne4_setLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
        return isElementOne(arg0Value_, arg1Value_, isElementOne4_elLib__, isElementOne4_setLib__, isElementOne4_trueProfile_, isElementOne4_falseProfile_);
    }

    /**
     * Runs in the interpreter under the node lock, tries the cases in the same order as execute,
     * updates state_, exclude_ and the cache lists, and returns the chosen operation's result.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        // Tracks whether this thread still holds the lock, because each successful branch unlocks
        // before calling the operation and the finally block must not unlock twice.
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        // Local copies are changed and written back explicitly, so a case that does not fit leaves
        // the fields untouched.
        int exclude = exclude_;
        try {
            int rStringVectorCast0;
            // A nonzero code means the value converts to a string vector; the code is kept so it
            // can be ORed into state bits 9-10.
            if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                int rStringVectorCast1;
                if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                    RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast1, arg1Value);
                    // Cached entries are considered only until the case has been excluded by a
                    // switch to the uncached form.
                    if ((exclude & 0b1) == 0 /* is-not-excluded iselementOneCachedString(RStringVector, RStringVector) */) {
                        int count1_ = 0;
                        IselementOneCachedString0Data s1_ = this.iselementOneCachedString0_cache;
                        // The existing list is searched only if the case is active; count1_ ends
                        // as the number of entries passed, which is compared with the cache limit.
                        if ((state & 0b1) != 0 /* is-active iselementOneCachedString(RStringVector, RStringVector) */) {
                            while (s1_ != null && (!s1_.elLib_.accepts(arg0Value_.getData()) || !s1_.setLib_.accepts(arg1Value_.getData()) || s1_.elLib_.getLength(arg0Value_.getData()) != 1)) {
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        // No entry matched, so a new one is built, but only if the first
                        // argument's data has length 1 and the list has room; e.g. with a limit of
                        // 4 and 4 non-matching entries, count1_ is 4, nothing is added, and the
                        // uncached form below takes over.
                        if (s1_ == null) {
                            VectorDataLibrary elLib__;
                            elLib__ = super.insert((VectorDataLibrary) ((LibraryFactory<?>) VECTOR_DATA_LIBRARY_).create(arg0Value_.getData()));
                            if (elLib__.getLength(arg0Value_.getData()) == 1) {
                                if (count1_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                    // The new entry is prepended by passing the current head as
                                    // its next_ and is adopted into the tree; the libraries are
                                    // then inserted as children of the entry.
                                    s1_ = super.insert(new IselementOneCachedString0Data(this.iselementOneCachedString0_cache));
                                    s1_.elLib_ = s1_.insertAccessor(elLib__);
                                    s1_.setLib_ = s1_.insertAccessor((VectorDataLibrary) ((LibraryFactory<?>) VECTOR_DATA_LIBRARY_).create(arg1Value_.getData()));
                                    s1_.trueProfile_ = BranchProfile.create();
                                    s1_.falseProfile_ = BranchProfile.create();
                                    this.iselementOneCachedString0_cache = s1_;
                                    // Records the cast codes used for this call; ORing keeps codes
                                    // already seen by earlier calls.
                                    state = state | (rStringVectorCast0 << 9);
                                    state = state | (rStringVectorCast1 << 11);
                                    state = state | 0b1 /* add-active iselementOneCachedString(RStringVector, RStringVector) */;
                                    this.state_ = state;
                                }
                            }
                        } else {
                            // A matching entry already exists, and the cast codes and active bit
                            // are ORed in again.
                            state = state | (rStringVectorCast0 << 9);
                            state = state | (rStringVectorCast1 << 11);
                            state = state | 0b1 /* add-active iselementOneCachedString(RStringVector, RStringVector) */;
                            this.state_ = state;
                        }
                        // The operation runs after unlocking, so it never executes while the lock
                        // is held.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return iselementOneCachedString(arg0Value_, arg1Value_, s1_.elLib_, s1_.setLib_, s1_.trueProfile_, s1_.falseProfile_);
                        }
                    }
                    // Reached when the string case is excluded, when the list is full, or when the
                    // length check failed; the uncached form applies only with a length-1 first
                    // argument.
                    VectorDataLibrary iselementOneCachedString1_elLib__ = null;
                    VectorDataLibrary iselementOneCachedString1_setLib__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            iselementOneCachedString1_elLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
                            if (iselementOneCachedString1_elLib__.getLength(arg0Value_.getData()) == 1) {
                                iselementOneCachedString1_setLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
                                iselementOneCachedString1_trueProfile_ = BranchProfile.create();
                                iselementOneCachedString1_falseProfile_ = BranchProfile.create();
                                // Switching to the uncached form excludes the cached form for
                                // good, drops its list and clears bit 0, so execute checks only
                                // bit 1 for string pairs from then on.
                                this.exclude_ = exclude | 0b1 /* add-excluded iselementOneCachedString(RStringVector, RStringVector) */;
                                this.iselementOneCachedString0_cache = null;
                                state = state & 0xfffffffe /* remove-active iselementOneCachedString(RStringVector, RStringVector) */;
                                state = state | (rStringVectorCast0 << 9);
                                state = state | (rStringVectorCast1 << 11);
                                state = state | 0b10 /* add-active iselementOneCachedString(RStringVector, RStringVector) */;
                                this.state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return iselementOneCachedString(arg0Value_, arg1Value_, iselementOneCachedString1_elLib__, iselementOneCachedString1_setLib__, iselementOneCachedString1_trueProfile_, iselementOneCachedString1_falseProfile_);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // Boxed doubles activate bit 2 with no cache or libraries.
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    this.state_ = state = state | 0b100 /* add-active isElementOne(double, double) */;
                    lock.unlock();
                    hasLock = false;
                    return isElementOne(arg0Value_, arg1Value_);
                }
            }
            int rDoubleVectorCast0;
            // Same pattern for double vectors: try the double-vector second argument first, then
            // the integer-vector one.
            if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                int rDoubleVectorCast1;
                if ((rDoubleVectorCast1 = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0) {
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1, arg1Value);
                    // Shares the list search, size limit and replacement steps of the string case,
                    // with bits 3 and 4 and cast codes at 13 and 15.
                    if ((exclude & 0b10) == 0 /* is-not-excluded iselementOne(RDoubleVector, RDoubleVector) */) {
                        int count4_ = 0;
                        IselementOne1Data s4_ = this.iselementOne1_cache;
                        if ((state & 0b1000) != 0 /* is-active iselementOne(RDoubleVector, RDoubleVector) */) {
                            while (s4_ != null && (!s4_.elLib_.accepts(arg0Value_.getData()) || !s4_.setLib_.accepts(arg1Value_.getData()) || s4_.elLib_.getLength(arg0Value_.getData()) != 1)) {
                                s4_ = s4_.next_;
                                count4_++;
                            }
                        }
                        if (s4_ == null) {
                            VectorDataLibrary elLib__1;
                            elLib__1 = super.insert((VectorDataLibrary) ((LibraryFactory<?>) VECTOR_DATA_LIBRARY_).create(arg0Value_.getData()));
                            if (elLib__1.getLength(arg0Value_.getData()) == 1) {
                                // For example, with room left the first length-1 call adds one
                                // entry, and later calls with data the entry's libraries accept
                                // reuse it without adding more.
                                if (count4_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                    s4_ = super.insert(new IselementOne1Data(this.iselementOne1_cache));
                                    s4_.elLib_ = s4_.insertAccessor(elLib__1);
                                    s4_.setLib_ = s4_.insertAccessor((VectorDataLibrary) ((LibraryFactory<?>) VECTOR_DATA_LIBRARY_).create(arg1Value_.getData()));
                                    s4_.trueProfile_ = BranchProfile.create();
                                    s4_.falseProfile_ = BranchProfile.create();
                                    this.iselementOne1_cache = s4_;
                                    state = state | (rDoubleVectorCast0 << 13);
                                    state = state | (rDoubleVectorCast1 << 15);
                                    state = state | 0b1000 /* add-active iselementOne(RDoubleVector, RDoubleVector) */;
                                    this.state_ = state;
                                }
                            }
                        } else {
                            state = state | (rDoubleVectorCast0 << 13);
                            state = state | (rDoubleVectorCast1 << 15);
                            state = state | 0b1000 /* add-active iselementOne(RDoubleVector, RDoubleVector) */;
                            this.state_ = state;
                        }
                        if (s4_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return iselementOne(arg0Value_, arg1Value_, s4_.elLib_, s4_.setLib_, s4_.trueProfile_, s4_.falseProfile_);
                        }
                    }
                    VectorDataLibrary iselementOne2_elLib__ = null;
                    VectorDataLibrary iselementOne2_setLib__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            iselementOne2_elLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
                            if (iselementOne2_elLib__.getLength(arg0Value_.getData()) == 1) {
                                iselementOne2_setLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
                                iselementOne2_trueProfile_ = BranchProfile.create();
                                iselementOne2_falseProfile_ = BranchProfile.create();
                                // Moving to the uncached double-vector form excludes the cached
                                // one, clears its list and bit 3, and sets bit 4.
                                this.exclude_ = exclude | 0b10 /* add-excluded iselementOne(RDoubleVector, RDoubleVector) */;
                                this.iselementOne1_cache = null;
                                state = state & 0xfffffff7 /* remove-active iselementOne(RDoubleVector, RDoubleVector) */;
                                state = state | (rDoubleVectorCast0 << 13);
                                state = state | (rDoubleVectorCast1 << 15);
                                state = state | 0b1_0000 /* add-active iselementOne(RDoubleVector, RDoubleVector) */;
                                this.state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return iselementOne(arg0Value_, arg1Value_, iselementOne2_elLib__, iselementOne2_setLib__, iselementOne2_trueProfile_, iselementOne2_falseProfile_);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                int rIntVectorCast1;
                // Tried only when the second argument did not resolve through the double-vector
                // branch above or was not a double vector.
                if ((rIntVectorCast1 = RTypesGen.specializeImplicitRIntVector(arg1Value)) != 0) {
                    RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast1, arg1Value);
                    // The sequence case caches only the first argument's library; the sequence and
                    // stride conditions are read from the second argument on every call.
                    if ((exclude & 0b100) == 0 /* is-not-excluded isElementOneSequence(RDoubleVector, RIntVector) */) {
                        int count6_ = 0;
                        IsElementOneSequenceData s6_ = this.isElementOneSequence_cache;
                        if ((state & 0b10_0000) != 0 /* is-active isElementOneSequence(RDoubleVector, RIntVector) */) {
                            // The search stops at the first entry whose library accepts the data
                            // and whose conditions hold; when the current second argument is not a
                            // non-negative-stride sequence, no entry matches.
                            while (s6_ != null && (!s6_.elLib_.accepts(arg0Value_.getData()) || !arg1Value_.isSequence() || s6_.elLib_.getLength(arg0Value_.getData()) != 1 || arg1Value_.getSequence().getStride() < 0)) {
                                s6_ = s6_.next_;
                                count6_++;
                            }
                        }
                        if (s6_ == null) {
                            // A new sequence entry needs all of: a sequence second argument, a
                            // length-1 first argument, a stride of 0 or more, and room in the
                            // list.
                            if (arg1Value_.isSequence()) {
                                VectorDataLibrary elLib__2;
                                elLib__2 = super.insert((VectorDataLibrary) ((LibraryFactory<?>) VECTOR_DATA_LIBRARY_).create(arg0Value_.getData()));
                                if (elLib__2.getLength(arg0Value_.getData()) == 1) {
                                    if (arg1Value_.getSequence().getStride() >= 0) {
                                        if (count6_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                            s6_ = super.insert(new IsElementOneSequenceData(this.isElementOneSequence_cache));
                                            s6_.elLib_ = s6_.insertAccessor(elLib__2);
                                            // Holds a binary condition profile in place of the two
                                            // branch profiles used by the other cached cases.
                                            s6_.profile_ = ConditionProfile.createBinaryProfile();
                                            this.isElementOneSequence_cache = s6_;
                                            state = state | (rDoubleVectorCast0 << 13);
                                            state = state | (rIntVectorCast1 << 17);
                                            state = state | 0b10_0000 /* add-active isElementOneSequence(RDoubleVector, RIntVector) */;
                                            this.state_ = state;
                                        }
                                    }
                                }
                            }
                        } else {
                            state = state | (rDoubleVectorCast0 << 13);
                            state = state | (rIntVectorCast1 << 17);
                            state = state | 0b10_0000 /* add-active isElementOneSequence(RDoubleVector, RIntVector) */;
                            this.state_ = state;
                        }
                        if (s6_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return isElementOneSequence(arg0Value_, arg1Value_, s6_.elLib_, s6_.profile_);
                        }
                    }
                    // Reached for non-sequence integer vectors, or for sequences that did not
                    // satisfy the sequence case's conditions.
                    if ((exclude & 0b1000) == 0 /* is-not-excluded isElementOne(RDoubleVector, RIntVector) */) {
                        int count7_ = 0;
                        IsElementOne3Data s7_ = this.isElementOne3_cache;
                        if ((state & 0b100_0000) != 0 /* is-active isElementOne(RDoubleVector, RIntVector) */) {
                            while (s7_ != null && (!s7_.elLib_.accepts(arg0Value_.getData()) || !s7_.setLib_.accepts(arg1Value_.getData()) || arg1Value_.isSequence() || s7_.elLib_.getLength(arg0Value_.getData()) != 1)) {
                                s7_ = s7_.next_;
                                count7_++;
                            }
                        }
                        if (s7_ == null) {
                            if (!arg1Value_.isSequence()) {
                                VectorDataLibrary elLib__3;
                                elLib__3 = super.insert((VectorDataLibrary) ((LibraryFactory<?>) VECTOR_DATA_LIBRARY_).create(arg0Value_.getData()));
                                if (elLib__3.getLength(arg0Value_.getData()) == 1) {
                                    if (count7_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        s7_ = super.insert(new IsElementOne3Data(this.isElementOne3_cache));
                                        s7_.elLib_ = s7_.insertAccessor(elLib__3);
                                        s7_.setLib_ = s7_.insertAccessor((VectorDataLibrary) ((LibraryFactory<?>) VECTOR_DATA_LIBRARY_).create(arg1Value_.getData()));
                                        s7_.trueProfile_ = BranchProfile.create();
                                        s7_.falseProfile_ = BranchProfile.create();
                                        this.isElementOne3_cache = s7_;
                                        // Adding a cached non-sequence entry also excludes the
                                        // sequence case, drops its list and clears bit 5, so later
                                        // sequence arguments no longer use that path.
                                        this.exclude_ = exclude | 0b100 /* add-excluded isElementOneSequence(RDoubleVector, RIntVector) */;
                                        this.isElementOneSequence_cache = null;
                                        state = state & 0xffffffdf /* remove-active isElementOneSequence(RDoubleVector, RIntVector) */;
                                        state = state | (rDoubleVectorCast0 << 13);
                                        state = state | (rIntVectorCast1 << 17);
                                        state = state | 0b100_0000 /* add-active isElementOne(RDoubleVector, RIntVector) */;
                                        this.state_ = state;
                                    }
                                }
                            }
                        } else {
                            state = state | (rDoubleVectorCast0 << 13);
                            state = state | (rIntVectorCast1 << 17);
                            state = state | 0b100_0000 /* add-active isElementOne(RDoubleVector, RIntVector) */;
                            this.state_ = state;
                        }
                        if (s7_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return isElementOne(arg0Value_, arg1Value_, s7_.elLib_, s7_.setLib_, s7_.trueProfile_, s7_.falseProfile_);
                        }
                    }
                    // The uncached double/int form is used once the cached non-sequence case is
                    // excluded or full.
                    VectorDataLibrary isElementOne4_elLib__ = null;
                    VectorDataLibrary isElementOne4_setLib__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            if (!arg1Value_.isSequence()) {
                                isElementOne4_elLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
                                if (isElementOne4_elLib__.getLength(arg0Value_.getData()) == 1) {
                                    isElementOne4_setLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached();
                                    isElementOne4_trueProfile_ = BranchProfile.create();
                                    isElementOne4_falseProfile_ = BranchProfile.create();
                                    // Activating the uncached form excludes both cached double/int
                                    // cases, so bits 5 and 6 are cleared together (mask
                                    // 0xffffff9f) and both lists are dropped.
                                    this.exclude_ = exclude | 0b1100 /* add-excluded isElementOneSequence(RDoubleVector, RIntVector), isElementOne(RDoubleVector, RIntVector) */;
                                    this.isElementOneSequence_cache = null;
                                    this.isElementOne3_cache = null;
                                    state = state & 0xffffff9f /* remove-active isElementOneSequence(RDoubleVector, RIntVector), isElementOne(RDoubleVector, RIntVector) */;
                                    state = state | (rDoubleVectorCast0 << 13);
                                    state = state | (rIntVectorCast1 << 17);
                                    state = state | 0b1000_0000 /* add-active isElementOne(RDoubleVector, RIntVector) */;
                                    this.state_ = state;
                                    lock.unlock();
                                    hasLock = false;
                                    return isElementOne(arg0Value_, arg1Value_, isElementOne4_elLib__, isElementOne4_setLib__, isElementOne4_trueProfile_, isElementOne4_falseProfile_);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // Every argument combination not handled above ends here; fallback is activated and
            // called without further checks.
            this.state_ = state = state | 0b1_0000_0000 /* add-active fallback(Object, Object) */;
            lock.unlock();
            hasLock = false;
            return fallback(arg0Value, arg1Value);
        } finally {
            // Releases the lock only if no branch has already done so, including when an exception
            // is thrown.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Derived from the active-case bits and the cache list lengths, without touching the cast-code
     * bits.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        // No active bit among 0-8 means no call has been specialized yet.
        if ((state & 0b1_1111_1111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is 0 only when exactly one case
            // is active; e.g. 0b1000 & 0b0111 is 0, while 0b1100 & 0b1011 is 0b1000.
            if ((state & 0b1_1111_1111 & ((state & 0b1_1111_1111) - 1)) == 0 /* is-single-active  */) {
                IselementOneCachedString0Data s1_ = this.iselementOneCachedString0_cache;
                IselementOne1Data s4_ = this.iselementOne1_cache;
                IsElementOneSequenceData s6_ = this.isElementOneSequence_cache;
                IsElementOne3Data s7_ = this.isElementOne3_cache;
                // Even with a single active case, a cache list with two or more entries makes the
                // node polymorphic.
                if ((s1_ == null || s1_.next_ == null) && (s4_ == null || s4_.next_ == null) && (s6_ == null || s6_.next_ == null) && (s7_ == null || s7_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false when the arguments fit a typed case that fallback must not take over; it uses
     * the uncached library and checks every implicit cast, not only the ones recorded in state.
     */
    private static boolean fallbackGuard_(int state, Object arg0Value, Object arg1Value) {
        // A string-vector pair with a length-1 first argument belongs to the string case.
        if ((RTypesGen.isImplicitRStringVector(arg0Value)) && (RTypesGen.isImplicitRStringVector(arg1Value))) {
            RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(arg0Value);
            if (((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached()).getLength(arg0Value_.getData()) == 1) {
                return false;
            }
        }
        // A boxed-double pair is rejected only while bit 2 is still inactive, so
        // executeAndSpecialize can activate that case.
        if (((state & 0b100) == 0 /* is-not isElementOne(double, double) */ ) && (arg0Value instanceof Double) && (arg1Value instanceof Double)) {
            return false;
        }
        // A double-vector first argument of length 1 is rejected when the second is a double
        // vector, or a non-sequence integer vector.
        if (RTypesGen.isImplicitRDoubleVector(arg0Value)) {
            if (RTypesGen.isImplicitRDoubleVector(arg1Value)) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(arg0Value);
                if (((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached()).getLength(arg0Value_.getData()) == 1) {
                    return false;
                }
            }
            if (RTypesGen.isImplicitRIntVector(arg1Value)) {
                RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(arg1Value);
                if (!arg1Value_.isSequence()) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(arg0Value);
                    if (((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached()).getLength(arg0Value_.getData()) == 1) {
                        return false;
                    }
                }
            }
        }
        // Nothing matched a typed case, so fallback may handle these arguments.
        return true;
    }

    /**
     * Only way to obtain a node; state starts at zero, so the first execute call always
     * specializes.
     */
    public static IsElementFastPath create() {
        return new IsElementFastPathNodeGen();
    }

    /**
     * One entry of the cached string list; its fields are written only while the entry is being
     * built under the lock.
     */
    @GeneratedBy(IsElementFastPath.class)
    private static final class IselementOneCachedString0Data extends Node {

        /**
         * Next older entry, or null at the end of the list; as a child it stays part of the node
         * tree.
         */
        @Child IselementOneCachedString0Data next_;
        @Child VectorDataLibrary elLib_;
        @Child VectorDataLibrary setLib_;
        /**
         * Profiles are per entry, so each cached data type has its own branch history.
         */
        @CompilationFinal BranchProfile trueProfile_;
        @CompilationFinal BranchProfile falseProfile_;

        /**
         * The caller passes the current head, which makes the new entry the new head.
         */
        IselementOneCachedString0Data(IselementOneCachedString0Data next__) {
            this.next_ = next__;
        }

        /**
         * Entries report NONE so they do not affect the node cost, which getCost computes itself.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Makes Node.insert available to the outer class, so libraries become children of this
            // entry and not of the outer node.
            return super.insert(node);
        }

    }

    /**
     * One entry of the cached double-vector pair list, with the same shape and rules as the string
     * entry.
     */
    @GeneratedBy(IsElementFastPath.class)
    private static final class IselementOne1Data extends Node {

        @Child IselementOne1Data next_;
        @Child VectorDataLibrary elLib_;
        @Child VectorDataLibrary setLib_;
        @CompilationFinal BranchProfile trueProfile_;
        @CompilationFinal BranchProfile falseProfile_;

        IselementOne1Data(IselementOne1Data next__) {
            this.next_ = next__;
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
     * One entry of the sequence list, holding a library for the first argument and a condition
     * profile.
     */
    @GeneratedBy(IsElementFastPath.class)
    private static final class IsElementOneSequenceData extends Node {

        @Child IsElementOneSequenceData next_;
        @Child VectorDataLibrary elLib_;
        /**
         * Created once per entry as a binary condition profile and passed to the sequence
         * operation.
         */
        @CompilationFinal ConditionProfile profile_;

        IsElementOneSequenceData(IsElementOneSequenceData next__) {
            this.next_ = next__;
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
     * One entry of the cached double/non-sequence-integer list, holding a library for each
     * argument and a pair of branch profiles.
     */
    @GeneratedBy(IsElementFastPath.class)
    private static final class IsElementOne3Data extends Node {

        @Child IsElementOne3Data next_;
        @Child VectorDataLibrary elLib_;
        @Child VectorDataLibrary setLib_;
        @CompilationFinal BranchProfile trueProfile_;
        @CompilationFinal BranchProfile falseProfile_;

        IsElementOne3Data(IsElementOne3Data next__) {
            this.next_ = next__;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
}

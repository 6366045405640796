/*
 * Decides, for one R value and a boolean flag, whether it holds an NA by picking an isNA,
 * anyNACached or isNARecursive routine of the AnyNA superclass that fits the argument's runtime
 * type. The state_ bitmask records which routines have been seen so far. Both execute methods test
 * only those bits on the fast path. Any value that fits no active routine goes to
 * executeAndSpecialize, which takes the node lock, sets a bit, fills caches and runs the chosen
 * routine. Vector and list routines keep their per-case nodes in small linked lists of child
 * nodes. These lists hang off this node and are read without the lock.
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
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.control.RLengthNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.ops.na.NAOrNaNCheck;

import java.util.concurrent.locks.Lock;

/**
 * Node that dispatches on argument type for AnyNA. Routine choice is driven by state_ and
 * exclude_, and fast paths only read what executeAndSpecialize has already written.
 */
@GeneratedBy(AnyNA.class)
public final class AnyNANodeGen extends AnyNA {

    /**
     * Resolved once and shared by all instances; it creates both the cached libraries adopted per
     * entry and the uncached libraries used on the fallback path.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits 0-10 each mark one active routine in the order the execute methods test them. Bits
     * 11-17 keep the implicit-cast code for the atomic vector case. Being volatile, it is read
     * once into a local per call so that every test in a call sees the same snapshot.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 set means the cached-library vector routine was given up for the uncached one; once
     * set, executeAndSpecialize never builds a vector cache entry again.
     */
    @CompilationFinal private volatile int exclude_;

    /**
     * Head of the list of vector entries, each pairing a data library with its own NA/NaN check.
     * New entries are pushed in front, and the list is dropped when exclude_ bit 0 is set.
     */
    @Child private AnyNACached0Data anyNACached0_cache;
    /**
     * NA/NaN check used by the uncached vector routine, assigned each time executeAndSpecialize
     * takes that path.
     */
    @CompilationFinal private NAOrNaNCheck anyNACached1_nanCheck_;

    /**
     * Entries for recursive list handling, keyed by the boolean flag value; used only when
     * isRecursive is true.
     */
    @Child private IsNARecursiveData isNARecursive_cache;

    /**
     * Entries for non-recursive list handling, keyed by the boolean flag value. Each entry owns a
     * child AnyNA from createRecursive; used only when isRecursive is false.
     */
    @Child private IsNA7Data isNA7_cache;

    /**
     * No-argument form, using the superclass's no-argument constructor; reached through create().
     */
    private AnyNANodeGen() {
    }

    /**
     * Passes the flag to the superclass, where it selects which of the two RList routines
     * executeAndSpecialize may activate.
     */
    private AnyNANodeGen(boolean isRecursive) {
        super(isRecursive);
    }

    /**
     * Frame-taking entry that returns the result boxed as Object. The flag must arrive as a
     * Boolean for any fast path to match; otherwise control falls to executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        // One volatile read. The rest of the method works only on this local copy.
        int state = state_;
        // 0b11111111111 covers bits 0-10, so a fresh node with state 0 skips every test and goes
        // straight to specialization.
        if ((state & 0b11111111111) != 0 /* is-active */ && arg1Value instanceof Boolean) {
            boolean arg1Value_ = (boolean) arg1Value;
            // The scalar tests run in the same order as in executeAndSpecialize. For example, with
            // state 0b10 only an Integer argument matches here; a Double falls through and then
            // sets bit 0b100.
            if ((state & 0b1) != 0 /* is-active isNA(byte,boolean) */ && arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return isNA(arg0Value_, arg1Value_);
            }
            if ((state & 0b10) != 0 /* is-active isNA(int,boolean) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return isNA(arg0Value_, arg1Value_);
            }
            if ((state & 0b100) != 0 /* is-active isNA(double,boolean) */ && arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return isNA(arg0Value_, arg1Value_);
            }
            if ((state & 0b1000) != 0 /* is-active isNA(RComplex,boolean) */ && arg0Value instanceof RComplex) {
                RComplex arg0Value_ = (RComplex) arg0Value;
                return isNA(arg0Value_, arg1Value_);
            }
            if ((state & 0b10000) != 0 /* is-active isNA(String,boolean) */ && arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return isNA(arg0Value_, arg1Value_);
            }
            if ((state & 0b100000) != 0 /* is-active isNA(RRaw,boolean) */ && arg0Value instanceof RRaw) {
                RRaw arg0Value_ = (RRaw) arg0Value;
                return isNA(arg0Value_, arg1Value_);
            }
            if ((state & 0b1000000) != 0 /* is-active isNA(RNull,boolean) */ && RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                return isNA(arg0Value_, arg1Value_);
            }
            // Bits 7 and 8 are the cached and uncached vector routines. The saved cast code is
            // shifted back down, e.g. a code of 3 is stored as 3 << 11 = 0b1100000000000, and
            // masking with 0b111111100000000000 then >>> 11 gives 3 again.
            if ((state & 0b110000000) != 0 /* is-active anyNACached(RAbstractAtomicVector,boolean) */ && RTypesGen.isImplicitRAbstractAtomicVector((state & 0b111111100000000000) >>> 11, arg0Value)) {
                RAbstractAtomicVector arg0Value_ = RTypesGen.asImplicitRAbstractAtomicVector((state & 0b111111100000000000) >>> 11, arg0Value);
                // Walks the cached entries in list order and uses the first library whose accepts
                // returns true for the vector's data object.
                if ((state & 0b10000000) != 0 /* is-active anyNACached(RAbstractAtomicVector,boolean) with cached library */) {
                    // ExplodeLoop unrolls this walk in compiled code, which is workable because
                    // the list length is capped by DSLConfig.getVectorAccessCacheSize().
                    for (AnyNACached0Data s8_ = anyNACached0_cache; s8_ != null; s8_ = s8_.next_) {
                        if ((s8_.xDataLib_.accepts((arg0Value_.getData())))) {
                            return anyNACached(arg0Value_, arg1Value_, s8_.nanCheck_, s8_.xDataLib_);
                        }
                    }
                }
                // Reached when no cached library accepted the data or the uncached routine
                // replaced the cached one; the call is kept behind a boundary.
                if ((state & 0b100000000) != 0 /* is-active anyNACached(RAbstractAtomicVector,boolean) with uncached library */) {
                    return anyNACached1Boundary(state, arg0Value_, arg1Value_);
                }
            }
            // Bits 9 and 10 are the two list routines. Only the one matching isRecursive can ever
            // be set, which the asserts below check.
            if ((state & 0b11000000000) != 0 /* is-active isNARecursive or isNA(RList,boolean) */ && arg0Value instanceof RList) {
                RList arg0Value_ = (RList) arg0Value;
                // Recursive list routine: the entry whose stored flag equals the incoming flag
                // supplies its profile and length node.
                if ((state & 0b1000000000) != 0 /* is-active isNARecursive(RList,boolean,boolean,ValueProfile,RLengthNode) */) {
                    // executeAndSpecialize sets bit 9 only when isRecursive is true, so this must
                    // hold here.
                    assert isRecursive;
                    for (IsNARecursiveData s10_ = isNARecursive_cache; s10_ != null; s10_ = s10_.next_) {
                        if (arg1Value_ == s10_.cachedRecursive_) {
                            return isNARecursive(arg0Value_, arg1Value_, s10_.cachedRecursive_, s10_.elementProfile_, s10_.length_);
                        }
                    }
                }
                // Non-recursive list routine. Each entry also owns a child AnyNA that is handed to
                // the superclass isNA routine.
                if ((state & 0b10000000000) != 0 /* is-active isNA(RList,boolean,boolean,AnyNA,ValueProfile,RLengthNode) */) {
                    assert !isRecursive;
                    for (IsNA7Data s11_ = isNA7_cache; s11_ != null; s11_ = s11_.next_) {
                        if (arg1Value_ == s11_.cachedRecursive_) {
                            return isNA(arg0Value_, arg1Value_, s11_.cachedRecursive_, s11_.recursiveNode_, s11_.elementProfile_, s11_.length_);
                        }
                    }
                }
            }
        }
        // No active routine fits these arguments, so compiled code is invalidated before state_
        // can change, and the slow path then adds a routine.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Kept out of compiled code because it fetches an uncached library for whatever data object
     * arrives.
     */
    @TruffleBoundary
    private Object anyNACached1Boundary(int state, RAbstractAtomicVector arg0Value_, boolean arg1Value_) {
        // This node is set as the encapsulating node for the uncached library calls, so they are
        // tied to this node while they run.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            // A fresh uncached library for each call, picked by the data object's class.
            VectorDataLibrary anyNACached1_xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
            return anyNACached(arg0Value_, arg1Value_, anyNACached1_nanCheck_, anyNACached1_xDataLib__);
        } finally {
            // Restores the previous encapsulating node even if anyNACached throws.
            encapsulating_.set(prev_);
        }
    }

    /**
     * Unboxed entry with the same dispatch as the frame-taking execute, except the flag is already
     * a primitive boolean so no Boolean test is needed.
     */
    @Override
    @ExplodeLoop
    public byte execute(Object arg0Value, boolean arg1Value) {
        int state = state_;
        // State 0 means no routine is active yet, and the call goes straight to specialization.
        if ((state & 0b11111111111) != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active isNA(byte,boolean) */ && arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return isNA(arg0Value_, arg1Value);
            }
            if ((state & 0b10) != 0 /* is-active isNA(int,boolean) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return isNA(arg0Value_, arg1Value);
            }
            if ((state & 0b100) != 0 /* is-active isNA(double,boolean) */ && arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return isNA(arg0Value_, arg1Value);
            }
            if ((state & 0b1000) != 0 /* is-active isNA(RComplex,boolean) */ && arg0Value instanceof RComplex) {
                RComplex arg0Value_ = (RComplex) arg0Value;
                return isNA(arg0Value_, arg1Value);
            }
            if ((state & 0b10000) != 0 /* is-active isNA(String,boolean) */ && arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return isNA(arg0Value_, arg1Value);
            }
            if ((state & 0b100000) != 0 /* is-active isNA(RRaw,boolean) */ && arg0Value instanceof RRaw) {
                RRaw arg0Value_ = (RRaw) arg0Value;
                return isNA(arg0Value_, arg1Value);
            }
            if ((state & 0b1000000) != 0 /* is-active isNA(RNull,boolean) */ && RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                return isNA(arg0Value_, arg1Value);
            }
            // Same cast-code decode as the Object-returning execute: bits 11-17 shifted down by
            // 11.
            if ((state & 0b110000000) != 0 /* is-active anyNACached(RAbstractAtomicVector,boolean) */ && RTypesGen.isImplicitRAbstractAtomicVector((state & 0b111111100000000000) >>> 11, arg0Value)) {
                RAbstractAtomicVector arg0Value_ = RTypesGen.asImplicitRAbstractAtomicVector((state & 0b111111100000000000) >>> 11, arg0Value);
                if ((state & 0b10000000) != 0 /* is-active anyNACached(RAbstractAtomicVector,boolean) with cached library */) {
                    for (AnyNACached0Data s8_ = anyNACached0_cache; s8_ != null; s8_ = s8_.next_) {
                        if ((s8_.xDataLib_.accepts((arg0Value_.getData())))) {
                            return anyNACached(arg0Value_, arg1Value, s8_.nanCheck_, s8_.xDataLib_);
                        }
                    }
                }
                // Uncached vector case, run through the byte-returning boundary helper.
                if ((state & 0b100000000) != 0 /* is-active anyNACached(RAbstractAtomicVector,boolean) with uncached library */) {
                    return anyNACached1Boundary0(state, arg0Value_, arg1Value);
                }
            }
            // Only the RList routine matching isRecursive can be set, so at most one of the two
            // loops below runs.
            if ((state & 0b11000000000) != 0 /* is-active isNARecursive or isNA(RList,boolean) */ && arg0Value instanceof RList) {
                RList arg0Value_ = (RList) arg0Value;
                if ((state & 0b1000000000) != 0 /* is-active isNARecursive(RList,boolean,boolean,ValueProfile,RLengthNode) */) {
                    assert isRecursive;
                    for (IsNARecursiveData s10_ = isNARecursive_cache; s10_ != null; s10_ = s10_.next_) {
                        if (arg1Value == s10_.cachedRecursive_) {
                            return isNARecursive(arg0Value_, arg1Value, s10_.cachedRecursive_, s10_.elementProfile_, s10_.length_);
                        }
                    }
                }
                if ((state & 0b10000000000) != 0 /* is-active isNA(RList,boolean,boolean,AnyNA,ValueProfile,RLengthNode) */) {
                    assert !isRecursive;
                    for (IsNA7Data s11_ = isNA7_cache; s11_ != null; s11_ = s11_.next_) {
                        if (arg1Value == s11_.cachedRecursive_) {
                            return isNA(arg0Value_, arg1Value, s11_.cachedRecursive_, s11_.recursiveNode_, s11_.elementProfile_, s11_.length_);
                        }
                    }
                }
            }
        }
        // Leaves compiled code before executeAndSpecialize changes state_ or the cache lists.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Byte-returning twin of anyNACached1Boundary, with the same encapsulating-node handling and a
     * fresh uncached library per call.
     */
    @TruffleBoundary
    private byte anyNACached1Boundary0(int state, RAbstractAtomicVector arg0Value_, boolean arg1Value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary anyNACached1_xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
            return anyNACached(arg0Value_, arg1Value, anyNACached1_nanCheck_, anyNACached1_xDataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path run under the node lock. It tests types in the same order as the fast paths, sets
     * the matching state bit, extends or replaces caches, then calls the chosen routine. If the
     * flag is not a Boolean, or the value fits no routine, it throws
     * UnsupportedSpecializationException.
     */
    private byte executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        // Tracks whether this method still holds the lock. Each branch unlocks before running the
        // routine, and this flag stops the finally block from unlocking a second time.
        boolean hasLock = true;
        lock.lock();
        try {
            // state_ and exclude_ are re-read under the lock because another thread may have
            // changed them since the fast path read them.
            int state = state_;
            int exclude = exclude_;
            // A flag that is not a Boolean skips every branch and reaches the exception below.
            if (arg1Value instanceof Boolean) {
                boolean arg1Value_ = (boolean) arg1Value;
                if (arg0Value instanceof Byte) {
                    byte arg0Value_ = (byte) arg0Value;
                    // State is written before unlocking so later fast-path calls can use the
                    // scalar routine without coming back here.
                    this.state_ = state = state | 0b1 /* add-active isNA(byte,boolean) */;
                    // The lock is released before the routine runs, so the routine's own work
                    // happens outside the lock.
                    lock.unlock();
                    hasLock = false;
                    return isNA(arg0Value_, arg1Value_);
                }
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    this.state_ = state = state | 0b10 /* add-active isNA(int,boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return isNA(arg0Value_, arg1Value_);
                }
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    this.state_ = state = state | 0b100 /* add-active isNA(double,boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return isNA(arg0Value_, arg1Value_);
                }
                if (arg0Value instanceof RComplex) {
                    RComplex arg0Value_ = (RComplex) arg0Value;
                    this.state_ = state = state | 0b1000 /* add-active isNA(RComplex,boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return isNA(arg0Value_, arg1Value_);
                }
                if (arg0Value instanceof String) {
                    String arg0Value_ = (String) arg0Value;
                    this.state_ = state = state | 0b10000 /* add-active isNA(String,boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return isNA(arg0Value_, arg1Value_);
                }
                if (arg0Value instanceof RRaw) {
                    RRaw arg0Value_ = (RRaw) arg0Value;
                    this.state_ = state = state | 0b100000 /* add-active isNA(RRaw,boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return isNA(arg0Value_, arg1Value_);
                }
                if (RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    this.state_ = state = state | 0b1000000 /* add-active isNA(RNull,boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return isNA(arg0Value_, arg1Value_);
                }
                // Holds the implicit-cast code; 0 means the value cannot be viewed as an atomic
                // vector.
                int rAbstractAtomicVectorCast0;
                // A nonzero code is later shifted into bits 11-17 so that the fast paths can apply
                // the same cast.
                if ((rAbstractAtomicVectorCast0 = RTypesGen.specializeImplicitRAbstractAtomicVector(arg0Value)) != 0) {
                    RAbstractAtomicVector arg0Value_ = RTypesGen.asImplicitRAbstractAtomicVector(rAbstractAtomicVectorCast0, arg0Value);
                    // While exclude_ bit 0 is clear, the cached-library routine is tried first.
                    if ((exclude & 0b1) == 0 /* enabled anyNACached(RAbstractAtomicVector,boolean) with cached library */) {
                        int count8_ = 0;
                        AnyNACached0Data s8_ = anyNACached0_cache;
                        // Looks for an existing entry whose library accepts this data and counts
                        // the entries passed. That count is compared with the cache limit when no
                        // entry matches.
                        if ((state & 0b10000000) != 0 /* is-active anyNACached(RAbstractAtomicVector,boolean) with cached library */) {
                            while (s8_ != null) {
                                if ((s8_.xDataLib_.accepts((arg0Value_.getData())))) {
                                    break;
                                }
                                s8_ = s8_.next_;
                                count8_++;
                            }
                        }
                        // No entry matched. A new one is added only while the list is shorter than
                        // DSLConfig.getVectorAccessCacheSize(); a full list leaves s8_ null and
                        // moves on to the uncached routine.
                        if (s8_ == null) {
                            if (count8_ < (DSLConfig.getVectorAccessCacheSize())) {
                                // The new entry is pushed in front of the current head and adopted
                                // as a child of this node.
                                s8_ = super.insert(new AnyNACached0Data(anyNACached0_cache));
                                s8_.nanCheck_ = NAOrNaNCheck.create();
                                s8_.xDataLib_ = s8_.insertAccessor((VECTOR_DATA_LIBRARY_.create(arg0Value_.getData())));
                                anyNACached0_cache = s8_;
                                // Records the cast code for this value's type alongside any codes
                                // already stored, so the fast-path decode covers it.
                                state = state | (rAbstractAtomicVectorCast0 << 11);
                                this.state_ = state = state | 0b10000000 /* add-active anyNACached(RAbstractAtomicVector,boolean) with cached library */;
                            }
                        } else {
                            // An existing entry matched, but the cast code and bit 7 are still
                            // ORed in. Bit 7 may not have been set when the entry was found
                            // because state_ changed concurrently, so this keeps the state in step
                            // with the list.
                            state = state | (rAbstractAtomicVectorCast0 << 11);
                            this.state_ = state = state | 0b10000000 /* add-active anyNACached(RAbstractAtomicVector,boolean) with cached library */;
                        }
                        // s8_ is null only when the cache was full or exclude_ was set, and both
                        // cases go on to the uncached routine.
                        if (s8_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return anyNACached(arg0Value_, arg1Value_, s8_.nanCheck_, s8_.xDataLib_);
                        }
                    }
                    // Uncached vector routine. It replaces the cached routine for good on this
                    // node.
                    VectorDataLibrary anyNACached1_xDataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // A fresh NA/NaN check, stored in the field that the boundary helpers
                        // read.
                        this.anyNACached1_nanCheck_ = NAOrNaNCheck.create();
                        anyNACached1_xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
                        // Setting the exclude bit means later calls skip the cached branch above
                        // entirely.
                        this.exclude_ = exclude = exclude | 0b1 /* add-exclude anyNACached(RAbstractAtomicVector,boolean) with cached library */;
                        // The cached entries are dropped, so they are no longer reachable from
                        // this node.
                        this.anyNACached0_cache = null;
                        // 0xffffff7f clears only bit 7, the cached vector routine, and leaves the
                        // other routines and the cast bits as they were.
                        state = (state & 0xffffff7f) /* remove-active anyNACached(RAbstractAtomicVector,boolean) with cached library */;
                        state = state | (rAbstractAtomicVectorCast0 << 11);
                        this.state_ = state = state | 0b100000000 /* add-active anyNACached(RAbstractAtomicVector,boolean) with uncached library */;
                        lock.unlock();
                        hasLock = false;
                        // The routine is called with the library fetched above, and the lock is
                        // already released.
                        return anyNACached(arg0Value_, arg1Value_, anyNACached1_nanCheck_, anyNACached1_xDataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Lists are tried only after the scalar and atomic-vector tests have failed.
                if (arg0Value instanceof RList) {
                    RList arg0Value_ = (RList) arg0Value;
                    // isRecursive is fixed at construction, so each node uses only one of the two
                    // list routines.
                    if (this.isRecursive) {
                        int count10_ = 0;
                        IsNARecursiveData s10_ = isNARecursive_cache;
                        if ((state & 0b1000000000) != 0 /* is-active isNARecursive(RList,boolean,boolean,ValueProfile,RLengthNode) */) {
                            while (s10_ != null) {
                                if (arg1Value_ == s10_.cachedRecursive_) {
                                    break;
                                }
                                s10_ = s10_.next_;
                                count10_++;
                            }
                        }
                        // The key is a boolean, so at most two entries can ever form, and the
                        // limit of 3 is never what stops a new entry.
                        if (s10_ == null && count10_ < 3) {
                            s10_ = super.insert(new IsNARecursiveData(isNARecursive_cache));
                            // The entry is keyed on the flag value it was created for, and the
                            // fast path matches on this exact value.
                            s10_.cachedRecursive_ = arg1Value_;
                            s10_.elementProfile_ = ValueProfile.createClassProfile();
                            s10_.length_ = s10_.insertAccessor(RLengthNode.create());
                            isNARecursive_cache = s10_;
                            this.state_ = state = state | 0b1000000000 /* add-active isNARecursive(RList,boolean,boolean,ValueProfile,RLengthNode) */;
                        }
                        if (s10_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return isNARecursive(arg0Value_, arg1Value_, s10_.cachedRecursive_, s10_.elementProfile_, s10_.length_);
                        }
                    }
                    // Non-recursive list routine, chosen when the node was built with isRecursive
                    // false.
                    if (!this.isRecursive) {
                        int count11_ = 0;
                        IsNA7Data s11_ = isNA7_cache;
                        if ((state & 0b10000000000) != 0 /* is-active isNA(RList,boolean,boolean,AnyNA,ValueProfile,RLengthNode) */) {
                            while (s11_ != null) {
                                if (arg1Value_ == s11_.cachedRecursive_) {
                                    break;
                                }
                                s11_ = s11_.next_;
                                count11_++;
                            }
                        }
                        // Same cap and boolean key as the recursive list entries.
                        if (s11_ == null && count11_ < 3) {
                            s11_ = super.insert(new IsNA7Data(isNA7_cache));
                            s11_.cachedRecursive_ = arg1Value_;
                            // Adopts the child AnyNA from the superclass's createRecursive under
                            // the entry, so it becomes part of this node's tree.
                            s11_.recursiveNode_ = s11_.insertAccessor(this.createRecursive());
                            s11_.elementProfile_ = ValueProfile.createClassProfile();
                            s11_.length_ = s11_.insertAccessor(RLengthNode.create());
                            isNA7_cache = s11_;
                            this.state_ = state = state | 0b10000000000 /* add-active isNA(RList,boolean,boolean,AnyNA,ValueProfile,RLengthNode) */;
                        }
                        if (s11_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return isNA(arg0Value_, arg1Value_, s11_.cachedRecursive_, s11_.recursiveNode_, s11_.elementProfile_, s11_.length_);
                        }
                    }
                }
            }
            // Reached when the flag is not a Boolean or the value matches no routine. The two
            // nulls stand for the node's absence of child argument nodes.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0Value, arg1Value);
        } finally {
            // Unlocks only when no branch has already released the lock before running its
            // routine.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how specialized the node is from the active bits and the cache list lengths.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        // No routine is active yet.
        if ((state & 0b11111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11111111111 & ((state & 0b11111111111) - 1)) == 0 /* is-single-active */) {
            AnyNACached0Data s8_ = this.anyNACached0_cache;
            IsNARecursiveData s10_ = this.isNARecursive_cache;
            IsNA7Data s11_ = this.isNA7_cache;
            // Even with one active routine, the node counts as monomorphic only if each cache list
            // has at most one entry.
            if ((s8_ == null || s8_.next_ == null) && (s10_ == null || s10_.next_ == null) && (s11_ == null || s11_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Builds a node with the superclass's default isRecursive.
     */
    public static AnyNA create() {
        return new AnyNANodeGen();
    }

    /**
     * The flag decides which list routine this node may use.
     */
    public static AnyNA create(boolean isRecursive) {
        return new AnyNANodeGen(isRecursive);
    }

    /**
     * One entry in the vector cache, holding the library and NA/NaN check used for data objects
     * that the library accepts.
     */
    @GeneratedBy(AnyNA.class)
    private static final class AnyNACached0Data extends Node {

        /**
         * Link to the previously added entry, so the newest entry is at the head.
         */
        @Child AnyNACached0Data next_;
        /**
         * Each entry keeps its own check object, separate from the uncached routine's field.
         */
        @CompilationFinal NAOrNaNCheck nanCheck_;
        /**
         * Adopted child library; its accepts method is the key used to match this entry.
         */
        @Child VectorDataLibrary xDataLib_;

        AnyNACached0Data(AnyNACached0Data next_) {
            this.next_ = next_;
        }

        /**
         * The entry is bookkeeping only, so it adds nothing to the reported cost.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt children under this entry
            // instead of directly under itself.
            return super.insert(node);
        }

    }

    /**
     * One entry for the recursive list routine, keyed by the flag value.
     */
    @GeneratedBy(AnyNA.class)
    private static final class IsNARecursiveData extends Node {

        @Child IsNARecursiveData next_;
        /**
         * Flag value this entry serves. The fast path compares it with ==, and since it is
         * compilation-final, compiled code can treat it as a constant.
         */
        @CompilationFinal boolean cachedRecursive_;
        @CompilationFinal ValueProfile elementProfile_;
        @Child RLengthNode length_;

        /**
         * Takes the current head, so the new entry is prepended.
         */
        IsNARecursiveData(IsNARecursiveData next_) {
            this.next_ = next_;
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
     * One entry for the non-recursive list routine. Besides the flag key, profile and length node,
     * it owns a child AnyNA.
     */
    @GeneratedBy(AnyNA.class)
    private static final class IsNA7Data extends Node {

        @Child IsNA7Data next_;
        @CompilationFinal boolean cachedRecursive_;
        /**
         * AnyNA child built by createRecursive and adopted under this entry.
         */
        @Child AnyNA recursiveNode_;
        @CompilationFinal ValueProfile elementProfile_;
        @Child RLengthNode length_;

        /**
         * Prepends to the existing list in the same way as the other entry types.
         */
        IsNA7Data(IsNA7Data next_) {
            this.next_ = next_;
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

/*
 * Dispatches a two-index element read on R vectors to one of several specialized paths, chosen at
 * run time from the argument types and rewritten as new argument shapes arrive. The execute entry
 * points read the bit set state_ and try, in order, integer, double and string vectors, each with
 * per-data cached accessors or their uncached forms, then lists, and finally a fallback path. When
 * no enabled case fits, executeAndSpecialize takes the node's lock, enables the matching case or
 * the fallback, updates the caches, state_ and exclude_, and performs the read. getCost reports
 * the node's polymorphism from the same state bits.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix.special;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.nodes.ExtractListElement;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SubsetSpecial2.class)
@SuppressWarnings("unused")
public final class SubsetSpecial2NodeGen extends SubsetSpecial2 {

    /**
     * Resolved once for the class: create gives a library bound to one data object's shape, while
     * getUncached gives a lookup that works for any data at a higher cost per call.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit set of enabled cases: 1 cached int, 2 uncached int, 4 cached double, 8 uncached double,
     * 16 cached string, 32 generic string, 64 list, 128 fallback. Compiled code treats it as
     * constant, and it is changed only in executeAndSpecialize, which every execute entry reaches
     * after transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bits of cached cases that were replaced by their uncached or generic form: 1 int, 2 double,
     * 4 string. Once a bit is set, executeAndSpecialize never rebuilds that cache, so the node
     * cannot switch back to the cached case.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Heads of singly linked caches, newest entry first, one entry per data shape seen; each head
     * is set to null when its case is excluded.
     */
    @Child private AccessInt0Data accessInt0_cache;
    @Child private AccessDouble20Data accessDouble20_cache;
    @Child private AccessStringData accessString_cache;
    /**
     * Created when the list case is first enabled and passed to every later list read.
     */
    @Child private ExtractListElement access_extract_;

    /**
     * inReplacement is held by the superclass and blocks the list case: when it is true, lists go
     * to the fallback.
     */
    private SubsetSpecial2NodeGen(boolean inReplacement) {
        super(inReplacement);
    }

    // true when none of the specialized cases applies to the arguments
    private boolean fallbackGuard_(Object arg0Value, Object arg1Value, Object arg2Value) {
        // Mirrors the guards of the specialized cases in the same order; indices that are not both
        // Integer never fit any case. A list fits only outside replacement, so in replacement mode
        // a list read that passes both guards is still a fallback read.
        if (arg1Value instanceof Integer && arg2Value instanceof Integer) {
            if (arg0Value instanceof RIntVector) {
                RIntVector arg0Value_ = (RIntVector) arg0Value;
                if (simpleVector(arg0Value_)) {
                    int arg1Value_ = (int) arg1Value;
                    int arg2Value_ = (int) arg2Value;
                    if (isValidIndex(arg0Value_, arg1Value_, arg2Value_)) {
                        return false;
                    }
                }
            }
            if (arg0Value instanceof RDoubleVector) {
                RDoubleVector arg0Value_ = (RDoubleVector) arg0Value;
                if (simpleVector(arg0Value_)) {
                    int arg1Value_ = (int) arg1Value;
                    int arg2Value_ = (int) arg2Value;
                    if (isValidIndex(arg0Value_, arg1Value_, arg2Value_)) {
                        return false;
                    }
                }
            }
            if (arg0Value instanceof RStringVector) {
                RStringVector arg0Value_ = (RStringVector) arg0Value;
                if (simpleVector(arg0Value_)) {
                    int arg1Value_ = (int) arg1Value;
                    int arg2Value_ = (int) arg2Value;
                    if (isValidIndex(arg0Value_, arg1Value_, arg2Value_)) {
                        return false;
                    }
                }
            }
            if (arg0Value instanceof RList) {
                RList arg0Value_ = (RList) arg0Value;
                if (simpleVector(arg0Value_)) {
                    int arg2Value_ = (int) arg2Value;
                    int arg1Value_ = (int) arg1Value;
                    if (isValidIndex(arg0Value_, arg1Value_, arg2Value_) && !(inReplacement)) {
                        assert !inReplacement;
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Generic entry: indices arrive boxed and are unboxed only once some case is enabled. Within
     * each vector type the cached entries are tried first, then the uncached form; a miss falls
     * through to the next type, then to the fallback check, and finally to specialization.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object arg0Value, Object arg1Value, Object arg2Value) {
        int state = state_;
        // The mask 0b1111111 covers the seven non-fallback bits, so when only the fallback is on
        // this whole block is skipped.
        if ((state & 0b1111111) != 0 && arg1Value instanceof Integer) {
            int arg1Value_ = (int) arg1Value;
            if (arg2Value instanceof Integer) {
                int arg2Value_ = (int) arg2Value;
                if ((state & 0b0000011) != 0 && arg0Value instanceof RIntVector) {
                    RIntVector arg0Value_ = (RIntVector) arg0Value;
                    if ((state & 0b0000001) != 0) {
                        // An entry matches only if its library accepts this vector's data and both
                        // guards hold, so an index that fails isValidIndex skips every entry.
                        for (AccessInt0Data s1_ = accessInt0_cache; s1_ != null; s1_ = s1_.next_) {
                            if ((s1_.dataLib_.accepts(arg0Value_.getData())) && ((simpleVector(arg0Value_))) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                return accessInt(arg0Value_, arg1Value_, arg2Value_, s1_.dataLib_);
                            }
                        }
                    }
                    // The uncached case has no library test, so it takes any int vector whose
                    // guards hold.
                    if ((state & 0b0000010) != 0 && (simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                        return accessInt1Boundary(state, arg0Value_, arg1Value_, arg2Value_);
                    }
                }
                if ((state & 0b0001100) != 0 && arg0Value instanceof RDoubleVector) {
                    RDoubleVector arg0Value_ = (RDoubleVector) arg0Value;
                    if ((state & 0b0000100) != 0) {
                        for (AccessDouble20Data s3_ = accessDouble20_cache; s3_ != null; s3_ = s3_.next_) {
                            if ((s3_.dataLib_.accepts(arg0Value_.getData())) && ((simpleVector(arg0Value_))) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                return accessDouble2(arg0Value_, arg1Value_, arg2Value_, s3_.dataLib_);
                            }
                        }
                    }
                    if ((state & 0b0001000) != 0 && (simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                        return accessDouble21Boundary(state, arg0Value_, arg1Value_, arg2Value_);
                    }
                }
                if ((state & 0b0110000) != 0 && arg0Value instanceof RStringVector) {
                    RStringVector arg0Value_ = (RStringVector) arg0Value;
                    if ((state & 0b0010000) != 0) {
                        for (AccessStringData s5_ = accessString_cache; s5_ != null; s5_ = s5_.next_) {
                            // String entries match on the supports test of their VectorAccess
                            // rather than on a data library.
                            if ((s5_.access_.supports(arg0Value_)) && ((simpleVector(arg0Value_))) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                return accessString(arg0Value_, arg1Value_, arg2Value_, s5_.access_);
                            }
                        }
                    }
                    if ((state & 0b0100000) != 0 && (simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                        return accessStringGeneric(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
                // This bit is only set when inReplacement was false at specialization time.
                if ((state & 0b1000000) != 0 && arg0Value instanceof RList) {
                    RList arg0Value_ = (RList) arg0Value;
                    if ((simpleVector(arg0Value_)) && (isValidIndex(arg0Value_, arg1Value_, arg2Value_))) {
                        assert !inReplacement;
                        return access(arg0Value_, arg1Value_, arg2Value_, access_extract_);
                    }
                }
            }
        }
        // The fallback bit alone is not enough: fallbackGuard_ must also confirm that no
        // specialized case fits, so arguments that a not yet enabled case would take go to
        // executeAndSpecialize, which enables that case.
        if ((state & 0b10000000) != 0
                        && (fallbackGuard_(arg0Value, arg1Value, arg2Value))) {
            return AccessSpecial2.access(arg0Value, arg1Value, arg2Value);
        }
        // A miss means the enabled cases do not cover these arguments; compiled code is dropped
        // before the state changes, so the next compilation sees the new bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Runs outside compiled code and looks up an uncached library on each call. This node is set
     * as the encapsulating node around the read so uncached code below can find a node to report
     * from; the finally restores the previous node even when the read throws.
     */
    @CompilerDirectives.TruffleBoundary
    private Object accessInt1Boundary(int state, RIntVector arg0Value_, int arg1Value_, int arg2Value_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary accessInt1_dataLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
            return accessInt(arg0Value_, arg1Value_, arg2Value_, accessInt1_dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same pattern as accessInt1Boundary, for double vectors.
     */
    @CompilerDirectives.TruffleBoundary
    private Object accessDouble21Boundary(int state, RDoubleVector arg0Value_, int arg1Value_, int arg2Value_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary accessDouble21_dataLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
            return accessDouble2(arg0Value_, arg1Value_, arg2Value_, accessDouble21_dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same dispatch as the Object-index execute, for callers that already hold int indices, so no
     * Integer checks are needed; on a miss the indices are boxed when passed to
     * executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object arg0Value, int arg1Value, int arg2Value) {
        int state = state_;
        if ((state & 0b1111111) != 0) {
            if ((state & 0b0000011) != 0 && arg0Value instanceof RIntVector) {
                RIntVector arg0Value_ = (RIntVector) arg0Value;
                if ((state & 0b0000001) != 0) {
                    for (AccessInt0Data s1_ = accessInt0_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.dataLib_.accepts(arg0Value_.getData())) && ((simpleVector(arg0Value_))) && ((isValidIndex(arg0Value_, arg1Value, arg2Value)))) {
                            return accessInt(arg0Value_, arg1Value, arg2Value, s1_.dataLib_);
                        }
                    }
                }
                if ((state & 0b0000010) != 0 && (simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value, arg2Value)))) {
                    return accessInt1Boundary0(state, arg0Value_, arg1Value, arg2Value);
                }
            }
            if ((state & 0b0001100) != 0 && arg0Value instanceof RDoubleVector) {
                RDoubleVector arg0Value_ = (RDoubleVector) arg0Value;
                if ((state & 0b0000100) != 0) {
                    for (AccessDouble20Data s3_ = accessDouble20_cache; s3_ != null; s3_ = s3_.next_) {
                        if ((s3_.dataLib_.accepts(arg0Value_.getData())) && ((simpleVector(arg0Value_))) && ((isValidIndex(arg0Value_, arg1Value, arg2Value)))) {
                            return accessDouble2(arg0Value_, arg1Value, arg2Value, s3_.dataLib_);
                        }
                    }
                }
                if ((state & 0b0001000) != 0 && (simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value, arg2Value)))) {
                    return accessDouble21Boundary1(state, arg0Value_, arg1Value, arg2Value);
                }
            }
            if ((state & 0b0110000) != 0 && arg0Value instanceof RStringVector) {
                RStringVector arg0Value_ = (RStringVector) arg0Value;
                if ((state & 0b0010000) != 0) {
                    for (AccessStringData s5_ = accessString_cache; s5_ != null; s5_ = s5_.next_) {
                        if ((s5_.access_.supports(arg0Value_)) && ((simpleVector(arg0Value_))) && ((isValidIndex(arg0Value_, arg1Value, arg2Value)))) {
                            return accessString(arg0Value_, arg1Value, arg2Value, s5_.access_);
                        }
                    }
                }
                if ((state & 0b0100000) != 0 && (simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value, arg2Value)))) {
                    return accessStringGeneric(arg0Value_, arg1Value, arg2Value);
                }
            }
            if ((state & 0b1000000) != 0 && arg0Value instanceof RList) {
                RList arg0Value_ = (RList) arg0Value;
                if ((simpleVector(arg0Value_)) && (isValidIndex(arg0Value_, arg1Value, arg2Value))) {
                    assert !inReplacement;
                    return access(arg0Value_, arg1Value, arg2Value, access_extract_);
                }
            }
        }
        if ((state & 0b10000000) != 0
                        && (fallbackGuard_(arg0Value, arg1Value, arg2Value))) {
            return AccessSpecial2.access(arg0Value, arg1Value, arg2Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Copy of accessInt1Boundary used by the int-index execute.
     */
    @CompilerDirectives.TruffleBoundary
    private Object accessInt1Boundary0(int state, RIntVector arg0Value_, int arg1Value, int arg2Value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary accessInt1_dataLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
            return accessInt(arg0Value_, arg1Value, arg2Value, accessInt1_dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Copy of accessDouble21Boundary used by the int-index execute.
     */
    @CompilerDirectives.TruffleBoundary
    private Object accessDouble21Boundary1(int state, RDoubleVector arg0Value_, int arg1Value, int arg2Value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary accessDouble21_dataLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
            return accessDouble2(arg0Value_, arg1Value, arg2Value, accessDouble21_dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Typed entry for double vectors. When the fallback is on, the call goes through the generic
     * execute and its result is cast to double; otherwise only the double cases are tried, since
     * the parameter type already rules out the others.
     */
    @Override
    @ExplodeLoop
    public double executeDouble(RDoubleVector arg0Value, int arg1Value, int arg2Value) {
        int state = state_;
        if ((state & 0b10000000) != 0) {
            return (double) execute(arg0Value, arg1Value, arg2Value);
        }
        if ((state & 0b0001100) != 0) {
            if ((state & 0b0000100) != 0) {
                for (AccessDouble20Data s3_ = accessDouble20_cache; s3_ != null; s3_ = s3_.next_) {
                    if ((s3_.dataLib_.accepts(arg0Value.getData())) && ((simpleVector(arg0Value))) && ((isValidIndex(arg0Value, arg1Value, arg2Value)))) {
                        return accessDouble2(arg0Value, arg1Value, arg2Value, s3_.dataLib_);
                    }
                }
            }
            if ((state & 0b0001000) != 0 && (simpleVector(arg0Value)) && ((isValidIndex(arg0Value, arg1Value, arg2Value)))) {
                return accessDouble21Boundary2(state, arg0Value, arg1Value, arg2Value);
            }
        }
        // The result of the general specialization is unboxed here, which requires it to be a
        // Double.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return (double) executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Primitive-returning copy of accessDouble21Boundary for executeDouble.
     */
    @CompilerDirectives.TruffleBoundary
    private double accessDouble21Boundary2(int state, RDoubleVector arg0Value, int arg1Value, int arg2Value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary accessDouble21_dataLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(arg0Value.getData());
            return accessDouble2(arg0Value, arg1Value, arg2Value, accessDouble21_dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Typed entry for int vectors, built like executeDouble but over the int cases and state bits
     * 1 and 2.
     */
    @Override
    @ExplodeLoop
    public int executeInteger(RIntVector arg0Value, int arg1Value, int arg2Value) {
        int state = state_;
        if ((state & 0b10000000) != 0) {
            return (int) execute(arg0Value, arg1Value, arg2Value);
        }
        if ((state & 0b0000011) != 0) {
            if ((state & 0b0000001) != 0) {
                for (AccessInt0Data s1_ = accessInt0_cache; s1_ != null; s1_ = s1_.next_) {
                    if ((s1_.dataLib_.accepts(arg0Value.getData())) && ((simpleVector(arg0Value))) && ((isValidIndex(arg0Value, arg1Value, arg2Value)))) {
                        return accessInt(arg0Value, arg1Value, arg2Value, s1_.dataLib_);
                    }
                }
            }
            if ((state & 0b0000010) != 0 && (simpleVector(arg0Value)) && ((isValidIndex(arg0Value, arg1Value, arg2Value)))) {
                return accessInt1Boundary3(state, arg0Value, arg1Value, arg2Value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return (int) executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Primitive-returning copy of accessInt1Boundary for executeInteger.
     */
    @CompilerDirectives.TruffleBoundary
    private int accessInt1Boundary3(int state, RIntVector arg0Value, int arg1Value, int arg2Value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary accessInt1_dataLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(arg0Value.getData());
            return accessInt(arg0Value, arg1Value, arg2Value, accessInt1_dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Runs under the node's lock so that concurrent specializations do not corrupt the caches or
     * state bits. Local copies of state_ and exclude_ are changed and written back before each
     * read. The lock is released before calling a specialization so the read itself runs unlocked,
     * and hasLock keeps the finally from unlocking a second time.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            // Cases are considered in the same order as in execute, and one that fits returns at
            // once, so later cases are reached only when earlier ones reject.
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    if (arg0Value instanceof RIntVector) {
                        RIntVector arg0Value_ = (RIntVector) arg0Value;
                        // The cached int case is skipped for good once exclude bit 1 is set.
                        if ((exclude & 0b0000001) == 0) {
                            int count1_ = 0;
                            AccessInt0Data s1_ = accessInt0_cache;
                            // Looks for an existing entry for this data; when none matches,
                            // count1_ ends as the length of the list.
                            if ((state & 0b0000001) != 0) {
                                while (s1_ != null) {
                                    if ((s1_.dataLib_.accepts(arg0Value_.getData())) && ((simpleVector(arg0Value_))) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            if (s1_ == null) {
                                if ((simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                    // An entry is added only while the list is shorter than the
                                    // configured limit. Example: with limit 4 and four entries
                                    // that all reject, count1_ is 4, nothing is added, s1_ stays
                                    // null and the uncached case below takes over.
                                    if (count1_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        // The new entry is prepended, pointing at the old head,
                                        // and adopted by this node; its library is created for
                                        // this data and adopted by the entry.
                                        s1_ = super.insert(new AccessInt0Data(accessInt0_cache));
                                        s1_.dataLib_ = s1_.insertAccessor((VectorDataLibrary) VECTOR_DATA_LIBRARY_.create(arg0Value_.getData()));
                                        accessInt0_cache = s1_;
                                        state = state | 0b0000001;
                                        state_ = state;
                                    }
                                }
                            }
                            // s1_ is non-null after a match or a new entry; if the guards failed
                            // it stays null and control moves on to the uncached check.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return accessInt(arg0Value_, arg1Value_, arg2Value_, s1_.dataLib_);
                            }
                        }
                        // Switching to the uncached case sets exclude bit 1, drops the cache list
                        // and swaps state bit 1 for bit 2; for example state 0b0000001 becomes
                        // 0b0000000 after the mask 0xfffffffe, then 0b0000010. The encapsulating
                        // node is set around the lookup as in the boundary methods.
                        VectorDataLibrary accessInt1_dataLib__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            if ((simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                accessInt1_dataLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
                                exclude = exclude | 0b0000001;
                                exclude_ = exclude;
                                accessInt0_cache = null;
                                state = state & 0xfffffffe;
                                state = state | 0b0000010;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return accessInt(arg0Value_, arg1Value_, arg2Value_, accessInt1_dataLib__);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if (arg0Value instanceof RDoubleVector) {
                        RDoubleVector arg0Value_ = (RDoubleVector) arg0Value;
                        // Same steps as the int case, with the double cache, exclude bit 2 and
                        // state bits 4 and 8; the mask 0xfffffffb clears the bit of value 4.
                        if ((exclude & 0b0000010) == 0) {
                            int count3_ = 0;
                            AccessDouble20Data s3_ = accessDouble20_cache;
                            if ((state & 0b0000100) != 0) {
                                while (s3_ != null) {
                                    if ((s3_.dataLib_.accepts(arg0Value_.getData())) && ((simpleVector(arg0Value_))) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                        break;
                                    }
                                    s3_ = s3_.next_;
                                    count3_++;
                                }
                            }
                            if (s3_ == null) {
                                if ((simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                    if (count3_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        s3_ = super.insert(new AccessDouble20Data(accessDouble20_cache));
                                        s3_.dataLib_ = s3_.insertAccessor((VectorDataLibrary) VECTOR_DATA_LIBRARY_.create(arg0Value_.getData()));
                                        accessDouble20_cache = s3_;
                                        state = state | 0b0000100;
                                        state_ = state;
                                    }
                                }
                            }
                            if (s3_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return accessDouble2(arg0Value_, arg1Value_, arg2Value_, s3_.dataLib_);
                            }
                        }
                        VectorDataLibrary accessDouble21_dataLib__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            if ((simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                accessDouble21_dataLib__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
                                exclude = exclude | 0b0000010;
                                exclude_ = exclude;
                                accessDouble20_cache = null;
                                state = state & 0xfffffffb;
                                state = state | 0b0001000;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return accessDouble2(arg0Value_, arg1Value_, arg2Value_, accessDouble21_dataLib__);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if (arg0Value instanceof RStringVector) {
                        RStringVector arg0Value_ = (RStringVector) arg0Value;
                        if ((exclude & 0b0000100) == 0) {
                            int count5_ = 0;
                            AccessStringData s5_ = accessString_cache;
                            if ((state & 0b0010000) != 0) {
                                while (s5_ != null) {
                                    if ((s5_.access_.supports(arg0Value_)) && ((simpleVector(arg0Value_))) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                        break;
                                    }
                                    s5_ = s5_.next_;
                                    count5_++;
                                }
                            }
                            if (s5_ == null) {
                                // A VectorAccess for this vector is obtained and adopted before
                                // its supports test, whether or not it is then cached.
                                VectorAccess access__ = super.insert(arg0Value_.access());
                                if ((access__.supports(arg0Value_)) && ((simpleVector(arg0Value_))) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                                    // String entries are capped at three rather than the
                                    // configured library limit. Example: with three entries that
                                    // all reject this vector, count5_ is 3, nothing is added and
                                    // the generic string case is enabled below.
                                    if (count5_ < (3)) {
                                        s5_ = super.insert(new AccessStringData(accessString_cache));
                                        s5_.access_ = s5_.insertAccessor(access__);
                                        accessString_cache = s5_;
                                        state = state | 0b0010000;
                                        state_ = state;
                                    }
                                }
                            }
                            if (s5_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return accessString(arg0Value_, arg1Value_, arg2Value_, s5_.access_);
                            }
                        }
                        // Switching to the generic string case sets exclude bit 4, drops the cache
                        // list and replaces state bit 16, cleared by the mask 0xffffffef, with bit
                        // 32.
                        if ((simpleVector(arg0Value_)) && ((isValidIndex(arg0Value_, arg1Value_, arg2Value_)))) {
                            exclude = exclude | 0b0000100;
                            exclude_ = exclude;
                            accessString_cache = null;
                            state = state & 0xffffffef;
                            state = state | 0b0100000;
                            state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return accessStringGeneric(arg0Value_, arg1Value_, arg2Value_);
                        }
                    }
                    if (arg0Value instanceof RList) {
                        RList arg0Value_ = (RList) arg0Value;
                        // A list is taken only outside replacement; the ExtractListElement created
                        // here is stored in access_extract_ for later list reads.
                        if ((simpleVector(arg0Value_)) && (isValidIndex(arg0Value_, arg1Value_, arg2Value_)) && !(inReplacement)) {
                            access_extract_ = super.insert((ExtractListElement.create()));
                            state = state | 0b1000000;
                            state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return access(arg0Value_, arg1Value_, arg2Value_, access_extract_);
                        }
                    }
                }
            }
            // Nothing fit: the fallback bit is added without clearing the others, so later calls
            // still try the specialized cases first.
            state = state | 0b10000000;
            state_ = state;
            lock.unlock();
            hasLock = false;
            return AccessSpecial2.access(arg0Value, arg1Value, arg2Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports uninitialized when no bit is set, monomorphic when exactly one bit is set and each
     * cache holds at most one entry, and polymorphic otherwise. Example: state 0b0000100 gives 4 &
     * 3 = 0, one bit; state 0b0000101 gives 5 & 4 = 4, more than one bit.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                AccessInt0Data s1_ = accessInt0_cache;
                AccessDouble20Data s3_ = accessDouble20_cache;
                AccessStringData s5_ = accessString_cache;
                if ((s1_ == null || s1_.next_ == null) && (s3_ == null || s3_.next_ == null) && (s5_ == null || s5_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * The only way to build the node, since the constructor is private.
     */
    public static SubsetSpecial2 create(boolean inReplacement) {
        return new SubsetSpecial2NodeGen(inReplacement);
    }

    /**
     * One entry of the cached int case: a library created for one data shape, plus a link to the
     * next entry. As a Node, the entry can adopt both as children in the node tree.
     */
    @GeneratedBy(SubsetSpecial2.class)
    private static final class AccessInt0Data extends Node {

        @Child AccessInt0Data next_;
        @Child VectorDataLibrary dataLib_;

        AccessInt0Data(AccessInt0Data next_) {
            this.next_ = next_;
        }

        /**
         * Entries report NONE, so only the outer node's cost is counted.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert so the outer node can adopt a child under this
            // entry.
            return super.insert(node);
        }

    }
    /**
     * Entry of the cached double case, with the same structure as AccessInt0Data.
     */
    @GeneratedBy(SubsetSpecial2.class)
    private static final class AccessDouble20Data extends Node {

        @Child AccessDouble20Data next_;
        @Child VectorDataLibrary dataLib_;

        AccessDouble20Data(AccessDouble20Data next_) {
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
     * Entry of the cached string case; it holds a VectorAccess instead of a library, and matching
     * uses that access's supports test.
     */
    @GeneratedBy(SubsetSpecial2.class)
    private static final class AccessStringData extends Node {

        @Child AccessStringData next_;
        @Child VectorAccess access_;

        AccessStringData(AccessStringData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
}

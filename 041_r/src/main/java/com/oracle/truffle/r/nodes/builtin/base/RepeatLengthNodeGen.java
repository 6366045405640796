/*
 * Dispatches an R repeat-to-length operation on a value x and an int n to one of nine
 * specializations recorded as bits in state_0_. Seven repLen overloads take R null, raw, int,
 * double, string, complex and byte values directly. Values convertible to RAbstractVector go
 * through repLenCached, either with per-shape cached library nodes kept in a list bounded by
 * DSLConfig's generic data library cache size, or, once that list overflows, through a boundary
 * method using uncached libraries. execute tries the active specializations in a fixed order and
 * calls executeAndSpecialize, which works under the node lock, on any miss.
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
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RepeatLength.class)
public final class RepeatLengthNodeGen extends RepeatLength {

    /**
     * Library factories resolved once per class; they make cached library nodes bound to one
     * receiver and return uncached instances for the generic path.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
    /**
     * Bit 0 RNull, 1 RRaw, 2 int, 3 double, 4 String, 5 RComplex, 6 byte, 7 repLenCached0, 8
     * repLenCached1; bits 9 to 15 hold the implicit cast used to turn x into an RAbstractVector.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0 set means repLenCached0 is excluded, so vectors skip the cache search and use
     * repLenCached1.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Newest-first list of cached library entries; set to null when repLenCached1 is enabled.
     */
    @Child private RepLenCached0Data repLenCached0_cache;
    /**
     * Result data library and profile shared by all repLenCached1 calls, created once when that
     * specialization is enabled; the result library is a dispatched one, not bound to a single
     * receiver.
     */
    @Child private VectorDataLibrary repLenCached1resultDataLib;
    @CompilationFinal private ConditionProfile repLenCached1emptyProfile;

    private RepeatLengthNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object nValue) {
        int state_0 = state_0_;
        // Every specialization needs n as a boxed Integer; any other n falls to
        // executeAndSpecialize, which then throws. The checks below follow the same order as
        // executeAndSpecialize, so a value takes the path it was specialized for.
        if ((state_0 & 0b111111111) != 0 /* is-active repLen(RRaw, int) || (repLenCached0(RAbstractVector, int, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile) || repLenCached1(RAbstractVector, int)) || repLen(double, int) || repLen(int, int) || repLen(RComplex, int) || repLen(byte, int) || repLen(String, int) || repLen(RNull, int) */ && nValue instanceof Integer) {
            int n = (int) nValue;
            if ((state_0 & 0b1) != 0 /* is-active repLen(RNull, int) */ && RTypes.isRNull(xValue)) {
                RNull x = RTypes.asRNull(xValue);
                return repLen(x, n);
            }
            if ((state_0 & 0b10) != 0 /* is-active repLen(RRaw, int) */ && xValue instanceof RRaw) {
                RRaw x1 = (RRaw) xValue;
                return repLen(x1, n);
            }
            if ((state_0 & 0b100) != 0 /* is-active repLen(int, int) */ && xValue instanceof Integer) {
                int x2 = (int) xValue;
                return repLen(x2, n);
            }
            if ((state_0 & 0b1000) != 0 /* is-active repLen(double, int) */ && xValue instanceof Double) {
                double x3 = (double) xValue;
                return repLen(x3, n);
            }
            if ((state_0 & 0b10000) != 0 /* is-active repLen(String, int) */ && xValue instanceof String) {
                String x4 = (String) xValue;
                return repLen(x4, n);
            }
            if ((state_0 & 0b100000) != 0 /* is-active repLen(RComplex, int) */ && xValue instanceof RComplex) {
                RComplex x5 = (RComplex) xValue;
                return repLen(x5, n);
            }
            if ((state_0 & 0b1000000) != 0 /* is-active repLen(byte, int) */ && xValue instanceof Byte) {
                byte x6 = (byte) xValue;
                return repLen(x6, n);
            }
            // Vectors are tried only after every scalar check; bits 9 to 15 give the cast, for
            // example a cast code 2 is stored as 2 << 9 = 0x400.
            if ((state_0 & 0b110000000) != 0 /* is-active repLenCached0(RAbstractVector, int, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile) || repLenCached1(RAbstractVector, int) */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0b1111111000000000) >>> 9, xValue)) {
                RAbstractVector x = (RAbstractVector) RTypesGen.asImplicitRAbstractVector((state_0 & 0b1111111000000000) >>> 9, xValue);
                if ((state_0 & 0b10000000) != 0 /* is-active repLenCached0(RAbstractVector, int, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile) */) {
                    RepLenCached0Data s0_ = repLenCached0_cache;
                    while (s0_ != null) {
                        // An entry matches only when its container library accepts x and its data
                        // library accepts x's data, so vectors with different data representations
                        // get separate entries.
                        if (s0_.xContainerLib_.accepts(x) && s0_.xDataLib_.accepts(x.getData())) {
                            return repLenCached(x, n, s0_.xContainerLib_, s0_.xDataLib_, s0_.resultDataLib_, s0_.emptyProfile_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                // Reached when the cache is excluded or no entry matched; repLenCached1 and
                // repLenCached0 are not active together, since enabling the former clears bit 7
                // and the exclude bit blocks re-adding it.
                if ((state_0 & 0b100000000) != 0 /* is-active repLenCached1(RAbstractVector, int) */) {
                    return repLenCached1Boundary(state_0, x, n);
                }
            }
        }
        // No active path applies: compiled code is invalidated and the node respecializes in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, nValue);
    }

    @TruffleBoundary
    private Object repLenCached1Boundary(int state_0, RAbstractVector x, int n) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            AbstractContainerLibrary xContainerLib = ABSTRACT_CONTAINER_LIBRARY.getUncached(x);
            VectorDataLibrary xDataLib = VECTOR_DATA_LIBRARY.getUncached(x.getData());
            return this.repLenCached(x, n, xContainerLib, xDataLib, this.repLenCached1resultDataLib, this.repLenCached1emptyProfile);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Picks the first matching specialization in the fixed order, sets its bit in state_0_,
     * releases the lock and then runs it; clearing hasLock keeps the finally block from unlocking
     * a second time.
     */
    private RBaseObject executeAndSpecialize(Object xValue, Object nValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_0_;
        int exclude = exclude_;
        try {
            if (nValue instanceof Integer) {
                int n = (int) nValue;
                // The null and scalar cases need no cached state, so specializing them only sets
                // one bit.
                if (RTypes.isRNull(xValue)) {
                    RNull x = RTypes.asRNull(xValue);
                    state_0 = state_0 | (0b1 /* add-active repLen(RNull, int) */);
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return repLen(x, n);
                }
                if (xValue instanceof RRaw) {
                    RRaw x1 = (RRaw) xValue;
                    state_0 = state_0 | (0b10 /* add-active repLen(RRaw, int) */);
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return repLen(x1, n);
                }
                if (xValue instanceof Integer) {
                    int x2 = (int) xValue;
                    state_0 = state_0 | (0b100 /* add-active repLen(int, int) */);
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return repLen(x2, n);
                }
                if (xValue instanceof Double) {
                    double x3 = (double) xValue;
                    state_0 = state_0 | (0b1000 /* add-active repLen(double, int) */);
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return repLen(x3, n);
                }
                if (xValue instanceof String) {
                    String x4 = (String) xValue;
                    state_0 = state_0 | (0b10000 /* add-active repLen(String, int) */);
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return repLen(x4, n);
                }
                if (xValue instanceof RComplex) {
                    RComplex x5 = (RComplex) xValue;
                    state_0 = state_0 | (0b100000 /* add-active repLen(RComplex, int) */);
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return repLen(x5, n);
                }
                if (xValue instanceof Byte) {
                    byte x6 = (byte) xValue;
                    state_0 = state_0 | (0b1000000 /* add-active repLen(byte, int) */);
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return repLen(x6, n);
                }
                int xCast;
                if ((xCast = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0) {
                    RAbstractVector x7 = RTypesGen.asImplicitRAbstractVector(xCast, xValue);
                    // While the cache is not excluded, entries are searched and counted, so an
                    // argument an entry already accepts reuses it instead of adding a duplicate.
                    if (exclude == 0) {
                        int repLenCached0_cacheSize_ = 0;
                        RepLenCached0Data s1_ = repLenCached0_cache;
                        if ((state_0 & 0b10000000) != 0 /* is-active repLenCached0(RAbstractVector, int, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile) */) {
                            while (s1_ != null) {
                                if (s1_.xContainerLib_.accepts(x7) && s1_.xDataLib_.accepts(x7.getData())) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                repLenCached0_cacheSize_++;
                            }
                        }
                        if (s1_ == null) {
                            // New entries are added only while fewer than
                            // DSLConfig.getGenericDataLibraryCacheSize() exist; for example with a
                            // limit of 2 and two non-matching entries, s1_ stays null and control
                            // falls to the generic path below.
                            if (repLenCached0_cacheSize_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                s1_ = (RepLenCached0Data) super.insert(new RepLenCached0Data(repLenCached0_cache));
                                // Container and data libraries are created for this x and its
                                // data, so they accept only receivers like them; the result
                                // library is dispatched with the same limit, and the entry gets
                                // its own binary profile.
                                s1_.xContainerLib_ = s1_.insertAccessor((ABSTRACT_CONTAINER_LIBRARY.create(x7)));
                                s1_.xDataLib_ = s1_.insertAccessor((VECTOR_DATA_LIBRARY.create(x7.getData())));
                                s1_.resultDataLib_ = s1_.insertAccessor((VECTOR_DATA_LIBRARY.createDispatched(DSLConfig.getGenericDataLibraryCacheSize())));
                                s1_.emptyProfile_ = ConditionProfile.createBinaryProfile();
                                repLenCached0_cache = s1_;
                                state_0 = state_0 | (xCast << 9);
                                state_0 = state_0 | (0b10000000 /* add-active repLenCached0(RAbstractVector, int, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile) */);
                                state_0_ = state_0;
                            }
                        } else {
                            // An existing entry accepted x: the cast and active bit are recorded
                            // again, and may already be set.
                            state_0 = state_0 | (xCast << 9);
                            state_0 = state_0 | (0b10000000 /* add-active repLenCached0(RAbstractVector, int, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile) */);
                            state_0_ = state_0;
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return repLenCached(x7, n, s1_.xContainerLib_, s1_.xDataLib_, s1_.resultDataLib_, s1_.emptyProfile_);
                        }
                    }
                    // Generic transition: uncached libraries are looked up for this x alone, while
                    // the shared result library and profile are stored on the node. The exclude
                    // bit is set, the cache dropped and bit 7 replaced by bit 8, so later vectors
                    // of any shape go through repLenCached1Boundary.
                    VectorDataLibrary xDataLib = null;
                    AbstractContainerLibrary xContainerLib = null;

                    {
                        // This node is the encapsulating node while uncached libraries are
                        // obtained and used; the previous one is restored in finally.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulating = encapsulating_.set(this);
                        try {
                            xContainerLib = ABSTRACT_CONTAINER_LIBRARY.getUncached(x7);
                            xDataLib = VECTOR_DATA_LIBRARY.getUncached(x7.getData());
                            this.repLenCached1resultDataLib = super.insert((VECTOR_DATA_LIBRARY.createDispatched(DSLConfig.getGenericDataLibraryCacheSize())));
                            this.repLenCached1emptyProfile = ConditionProfile.createBinaryProfile();
                            exclude = exclude | (0b1);
                            exclude_ = exclude;
                            repLenCached0_cache = null;
                            state_0 = state_0 & 0xffffff7f /* remove-active repLenCached0(RAbstractVector, int, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile) */;
                            state_0 = state_0 | (xCast << 9);
                            state_0 = state_0 | (0b100000000 /* add-active repLenCached1(RAbstractVector, int) */);
                            state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            return repLenCached(x7, n, xContainerLib, xDataLib, this.repLenCached1resultDataLib, this.repLenCached1emptyProfile);
                        } finally {
                            encapsulating_.set(encapsulating);
                        }
                    }
                }
            }
            // Thrown when n is not an Integer, or x matches no scalar type and has no implicit
            // conversion to RAbstractVector.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xValue, nValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Nine bits cover every specialization; one set bit with at most one cache entry is
        // monomorphic, for example 0b10000000 with a single entry. Two bits, such as int and
        // double (0b1100 & 0b1011 = 0b1000, not zero), give polymorphic.
        if ((state_0 & 0b111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b111111111 & (state_0 & 0b111111111) - 1) == 0 /* is-single-active repLen(RRaw, int) || (repLenCached0(RAbstractVector, int, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile) || repLenCached1(RAbstractVector, int)) || repLen(double, int) || repLen(int, int) || repLen(RComplex, int) || repLen(byte, int) || repLen(String, int) || repLen(RNull, int)*/) {
            RepLenCached0Data s0_ = repLenCached0_cache;
            if ((s0_ == null || s0_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static RepeatLength create() {
        return new RepeatLengthNodeGen();
    }

    @GeneratedBy(RepeatLength.class)
    private static final class RepLenCached0Data extends Node {

        @Child RepLenCached0Data next_;
        @Child AbstractContainerLibrary xContainerLib_;
        @Child VectorDataLibrary xDataLib_;
        @Child VectorDataLibrary resultDataLib_;
        @CompilationFinal ConditionProfile emptyProfile_;

        RepLenCached0Data(RepLenCached0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Lets the enclosing node adopt libraries as children of this entry, since insert is
            // protected on Node; the profile is a plain field and is assigned directly.
            return super.insert(accessor);
        }
    }
}

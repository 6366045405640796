/*
 * Reduces a varargs bundle, NULL or an implicitly missing first argument, together with a Boolean
 * second argument, to a result by picking among Truffle specializations recorded in bit fields.
 * The fast path in execute tests stateBits for cases already enabled. On a miss it invalidates
 * compiled code and calls executeAndSpecialize, which enables the case matching the argument types
 * under the node lock and then runs it. Varargs bundles are first served by a per-length list of
 * OpCachedLengthData entries. Once that list refuses a new length it is discarded for good, and
 * one general case with a ConditionProfile takes over. The nested ProcessArgumentNodeGen applies
 * the same scheme to a single logical vector or byte, caching VectorDataLibrary instances until a
 * configured limit and then switching to an uncached library behind a boundary.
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Quantifier.class)
public final class QuantifierNodeGen extends Quantifier {

    /**
     * Resolved once for the class; the nested node uses it both to create cached libraries for
     * specific vector data and to fetch uncached ones.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
    /**
     * Bits 0-3 mark the active cases: NULL, missing, cached-length varargs and general varargs.
     * Bits 4-5 hold the implicit cast code chosen for the missing case. The field is volatile
     * because it is written under the lock but read without it in execute.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the cached-length case is replaced by the general varargs case; after
     * that, no length entries are ever added again.
     */
    @CompilationFinal private volatile int excludeBits;
    /**
     * Head of a singly linked list of cached lengths; new entries are prepended, so the newest
     * length is checked first.
     */
    @CompilationFinal private OpCachedLengthData opCachedLengthCache;
    /**
     * Created only when the general varargs case is enabled, and passed to every call of that
     * case.
     */
    @CompilationFinal private ConditionProfile naRmProfile;

    private QuantifierNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frame, Object arg0, Object arg1) {
        int state = stateBits;
        // Every case needs a Boolean second argument, so any other value skips straight to
        // specialization, which then throws.
        if ((state & 0b1111) != 0 /* is-active op(RNull, boolean) || op(RMissing, boolean) || opCachedLength(RArgsValuesAndNames, boolean, int) || op(RArgsValuesAndNames, boolean, ConditionProfile) */ && arg1 instanceof Boolean) {
            boolean arg1Boolean_ = (boolean) arg1;
            if ((state & 0b1) != 0 /* is-active op(RNull, boolean) */ && RTypes.isRNull(arg0)) {
                RNull arg0RNull_ = RTypes.asRNull(arg0);
                return op(arg0RNull_, arg1Boolean_);
            }
            // The shift extracts the cast code stored at specialization time, so the check reuses
            // exactly the conversion that was chosen then.
            if ((state & 0b10) != 0 /* is-active op(RMissing, boolean) */ && RTypesGen.isImplicitRMissing((state & 0b110000) >>> 4, arg0)) {
                RMissing arg0RMissing_ = RTypesGen.asImplicitRMissing((state & 0b110000) >>> 4, arg0);
                return op(arg0RMissing_, arg1Boolean_);
            }
            if ((state & 0b1100) != 0 /* is-active opCachedLength(RArgsValuesAndNames, boolean, int) || op(RArgsValuesAndNames, boolean, ConditionProfile) */ && arg0 instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames arg0RArgsValuesAndNames_ = (RArgsValuesAndNames) arg0;
                if ((state & 0b100) != 0 /* is-active opCachedLength(RArgsValuesAndNames, boolean, int) */) {
                    OpCachedLengthData s2_ = opCachedLengthCache;
                    while (s2_ != null) {
                        // The first entry whose length equals the bundle length wins. For example,
                        // with entries for 3 and 1, a one-argument bundle passes 3 and matches 1.
                        if ((s2_.cachedLength == ((RArgsValuesAndNames) (arg0RArgsValuesAndNames_)).getLength())) {
                            // Entries are only created for lengths below getCacheSize(10), so any
                            // matching entry must satisfy this.
                            assert s2_.cachedLength < DSLConfig.getCacheSize(10);
                            return opCachedLength(arg0RArgsValuesAndNames_, arg1Boolean_, s2_.cachedLength);
                        }
                        s2_ = s2_.next;
                    }
                }
                // Reached when no length entry matches or the cached-length case is inactive.
                if ((state & 0b1000) != 0 /* is-active op(RArgsValuesAndNames, boolean, ConditionProfile) */) {
                    return op(arg0RArgsValuesAndNames_, arg1Boolean_, this.naRmProfile);
                }
            }
        }
        // No enabled case fits these arguments, so compiled code that assumed the current state
        // must be discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1);
    }

    /**
     * Tries the cases in a fixed order (NULL, missing, varargs), records the first one that fits
     * in stateBits, and then runs it. The declared byte type is the result of those op calls.
     */
    private byte executeAndSpecialize(Object arg0, Object arg1) {
        Lock lock = getLock();
        boolean isLocked = true;
        // The lock serializes state changes. Each path releases it before calling the operation,
        // so the operation itself runs unlocked. isLocked tells the finally block whether an
        // unlock is still owed, for example when the code throws.
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (arg1 instanceof Boolean) {
                boolean arg1Boolean_ = (boolean) arg1;
                if (RTypes.isRNull(arg0)) {
                    RNull arg0RNull_ = RTypes.asRNull(arg0);
                    this.stateBits = state = state | 0b1 /* add-active op(RNull, boolean) */;
                    lock.unlock();
                    isLocked = false;
                    return op(arg0RNull_, arg1Boolean_);
                }
                int arg0Cast0;
                // A nonzero code means arg0 can be viewed as RMissing. That code is kept in bits
                // 4-5 so the fast path can repeat the same conversion.
                if ((arg0Cast0 = RTypesGen.specializeImplicitRMissing(arg0)) != 0) {
                    RMissing arg0RMissing_ = RTypesGen.asImplicitRMissing(arg0Cast0, arg0);
                    state = state | (arg0Cast0 << 4);
                    this.stateBits = state = state | 0b10 /* add-active op(RMissing, boolean) */;
                    lock.unlock();
                    isLocked = false;
                    return op(arg0RMissing_, arg1Boolean_);
                }
                if (arg0 instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg0RArgsValuesAndNames_ = (RArgsValuesAndNames) arg0;
                    // Cached lengths are only tried while the cached-length case has not been
                    // excluded.
                    if (exclude == 0) {
                        int count0_ = 0;
                        OpCachedLengthData s2_ = opCachedLengthCache;
                        if ((state & 0b100) != 0 /* is-active opCachedLength(RArgsValuesAndNames, boolean, int) */) {
                            // The walk also counts the existing entries, so when nothing matches,
                            // count0_ equals the list size used by the limit below.
                            while (s2_ != null) {
                                if ((s2_.cachedLength == ((RArgsValuesAndNames) (arg0RArgsValuesAndNames_)).getLength())) {
                                    assert s2_.cachedLength < DSLConfig.getCacheSize(10);
                                    break;
                                }
                                s2_ = s2_.next;
                                count0_++;
                            }
                        }
                        if (s2_ == null) {
                            // opCachedLength initialize
                            int opCachedLength__arg2_cachedLength__ = (((RArgsValuesAndNames) (arg0RArgsValuesAndNames_)).getLength());
                            // The first comparison always holds, because both sides read the same
                            // length. The real limits are a length below getCacheSize(10) and
                            // fewer than getCacheSize(1) entries. If getCacheSize(1) returned 1, a
                            // second distinct length would fail this test and fall through to the
                            // general case.
                            if ((((RArgsValuesAndNames) (arg0RArgsValuesAndNames_)).getLength()) == opCachedLength__arg2_cachedLength__ && opCachedLength__arg2_cachedLength__ < DSLConfig.getCacheSize(10) && count0_ < (DSLConfig.getCacheSize(1))) {
                                // The new entry links to the current head and then becomes the
                                // head.
                                s2_ = new OpCachedLengthData(opCachedLengthCache);
                                s2_.cachedLength = opCachedLength__arg2_cachedLength__;
                                this.opCachedLengthCache = s2_ = s2_;
                                this.stateBits = state = state | 0b100 /* add-active opCachedLength(RArgsValuesAndNames, boolean, int) */;
                            }
                        }
                        // Non-null either from a matching entry or from one just created.
                        if (s2_ != null) {
                            lock.unlock();
                            isLocked = false;
                            return opCachedLength(arg0RArgsValuesAndNames_, arg1Boolean_, s2_.cachedLength);
                        }
                    }
                    // Reached when cached lengths are excluded or the limits refused a new entry.
                    // The general case is installed: its profile is created, the exclude bit is
                    // set, the list is dropped and bit 2 is swapped for bit 3.
                    this.naRmProfile = ConditionProfile.createBinaryProfile();
                    this.excludeBits = exclude = exclude | 0b1 /* exclude opCachedLength(RArgsValuesAndNames, boolean, int) */;
                    this.opCachedLengthCache = null;
                    state = state & 0xfffffffb /* remove-active opCachedLength(RArgsValuesAndNames, boolean, int) */;
                    this.stateBits = state = state | 0b1000 /* add-active op(RArgsValuesAndNames, boolean, ConditionProfile) */;
                    lock.unlock();
                    isLocked = false;
                    return op(arg0RArgsValuesAndNames_, arg1Boolean_, this.naRmProfile);
                }
            }
            // Also reached whenever the second argument is not a Boolean, since every case
            // requires one.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0, arg1);
        } finally {
            if (isLocked) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b1111) == 0 /* is-uninitialized op(RNull, boolean) || op(RMissing, boolean) || opCachedLength(RArgsValuesAndNames, boolean, int) || op(RArgsValuesAndNames, boolean, ConditionProfile) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1111 & ((state & 0b1111) - 1)) == 0 /* is-single-active op(RNull, boolean) || op(RMissing, boolean) || opCachedLength(RArgsValuesAndNames, boolean, int) || op(RArgsValuesAndNames, boolean, ConditionProfile) */) {
            OpCachedLengthData op_cachedLength_cache = this.opCachedLengthCache;
            if (op_cachedLength_cache == null || op_cachedLength_cache.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Quantifier create() {
        return new QuantifierNodeGen();
    }

    /**
     * Reduces one argument, either a logical vector or a single byte, to a byte result. It uses
     * the same lock-guarded state scheme as the outer node, with the Quantifier passed in kept by
     * the superclass.
     */
    @GeneratedBy(Quantifier.ProcessArgumentNode.class)
    static final class ProcessArgumentNodeGen extends ProcessArgumentNode {

        /**
         * Bit 0 marks the per-library vector case, bit 1 the uncached vector case and bit 2 the
         * single-byte case; there are no cast bits.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;
        /**
         * A child list whose entries each hold an adopted library that accepted some vector's
         * data; newest entries come first.
         */
        @Child private Vector0Data vector0Cache;
        /**
         * This profile and the next one are created when the single-byte case is enabled, and
         * passed to every later call of that case.
         */
        @CompilationFinal private BranchProfile singleByteIsNaProfile;
        @CompilationFinal private BranchProfile singleByteTrueBranchProfile;

        private ProcessArgumentNodeGen(Quantifier imp) {
            super(imp);
        }

        @Override
        @ExplodeLoop
        public byte execute(Object arg0, boolean arg1) {
            int state = stateBits;
            if (state != 0 /* is-active doVector(RLogicalVector, boolean, VectorDataLibrary) || doVector(RLogicalVector, boolean, VectorDataLibrary) || doSingleByte(byte, boolean, BranchProfile, BranchProfile) */) {
                if ((state & 0b11) != 0 /* is-active doVector(RLogicalVector, boolean, VectorDataLibrary) || doVector(RLogicalVector, boolean, VectorDataLibrary) */ && arg0 instanceof RLogicalVector) {
                    RLogicalVector arg0RLogicalVector_ = (RLogicalVector) arg0;
                    if ((state & 0b1) != 0 /* is-active doVector(RLogicalVector, boolean, VectorDataLibrary) */) {
                        Vector0Data s2_ = vector0Cache;
                        while (s2_ != null) {
                            // accepts decides whether a cached library can handle this vector's
                            // data; the first accepting entry is used.
                            if ((s2_.argDataLib.accepts(((RLogicalVector) (arg0RLogicalVector_)).getData()))) {
                                return doVector(arg0RLogicalVector_, arg1, s2_.argDataLib);
                            }
                            s2_ = s2_.next;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doVector(RLogicalVector, boolean, VectorDataLibrary) */) {
                        // After the per-library case is excluded, every vector goes through the
                        // uncached library outside compiled code.
                        return vector1Boundary(state, arg0RLogicalVector_, arg1);
                    }
                }
                if ((state & 0b100) != 0 /* is-active doSingleByte(byte, boolean, BranchProfile, BranchProfile) */ && arg0 instanceof Byte) {
                    byte arg0Byte_ = (byte) arg0;
                    return doSingleByte(arg0Byte_, arg1, this.singleByteIsNaProfile, this.singleByteTrueBranchProfile);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1);
        }

        /**
         * Runs the vector case with an uncached library behind a TruffleBoundary. While the
         * library is used, this node is set as the encapsulating node, and the previous one is
         * restored in finally even if the call throws.
         */
        @TruffleBoundary
        private byte vector1Boundary(int state, RLogicalVector arg0RLogicalVector_, boolean arg1) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                VectorDataLibrary vectorArgDataLib = VECTOR_DATA_LIBRARY.getUncached(((RLogicalVector) (arg0RLogicalVector_)).getData());
                return doVector(arg0RLogicalVector_, arg1, vectorArgDataLib);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Vectors are tried before bytes. A vector first gets a cached library entry while the
         * limit allows, and otherwise switches permanently to the uncached case.
         */
        private byte executeAndSpecialize(Object arg0, boolean arg1) {
            Lock lock = getLock();
            boolean isLocked = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                if (arg0 instanceof RLogicalVector) {
                    RLogicalVector arg0RLogicalVector_ = (RLogicalVector) arg0;
                    if (exclude == 0) {
                        int count0_ = 0;
                        Vector0Data s2_ = vector0Cache;
                        if ((state & 0b1) != 0 /* is-active doVector(RLogicalVector, boolean, VectorDataLibrary) */) {
                            while (s2_ != null) {
                                if ((s2_.argDataLib.accepts(((RLogicalVector) (arg0RLogicalVector_)).getData()))) {
                                    break;
                                }
                                s2_ = s2_.next;
                                count0_++;
                            }
                        }
                        if (s2_ == null) {
                            // cached doVector initialize
                            if (count0_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // insert adopts the entry into the tree, and insertAccessor then
                                // adopts the new library under that entry so the library has a
                                // parent.
                                s2_ = super.insert(new Vector0Data(vector0Cache));
                                s2_.argDataLib = s2_.insertAccessor(VECTOR_DATA_LIBRARY.create(((RLogicalVector) (arg0RLogicalVector_)).getData()));
                                this.vector0Cache = s2_;
                                this.stateBits = state = state | 0b1 /* add-active doVector(RLogicalVector, boolean, VectorDataLibrary) */;
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            isLocked = false;
                            return doVector(arg0RLogicalVector_, arg1, s2_.argDataLib);
                        }
                    }
                    // Reached when the per-library case is excluded or full. The list is dropped
                    // and bit 0 is swapped for bit 1, so later vectors skip the cached search
                    // entirely.
                    VectorDataLibrary vectorArgDataLib = null;
                    // The encapsulating node is set around getUncached and the call, and restored
                    // in finally.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        vectorArgDataLib = VECTOR_DATA_LIBRARY.getUncached(((RLogicalVector) (arg0RLogicalVector_)).getData());
                        this.excludeBits = exclude = exclude | 0b1 /* exclude doVector(RLogicalVector, boolean, VectorDataLibrary) */;
                        this.vector0Cache = null;
                        state = state & 0xfffffffe /* remove-active doVector(RLogicalVector, boolean, VectorDataLibrary) */;
                        this.stateBits = state = state | 0b10 /* add-active doVector(RLogicalVector, boolean, VectorDataLibrary) */;
                        lock.unlock();
                        isLocked = false;
                        return doVector(arg0RLogicalVector_, arg1, vectorArgDataLib);
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
                if (arg0 instanceof Byte) {
                    byte arg0Byte_ = (byte) arg0;
                    this.singleByteIsNaProfile = BranchProfile.create();
                    this.singleByteTrueBranchProfile = BranchProfile.create();
                    this.stateBits = state = state | 0b100 /* add-active doSingleByte(byte, boolean, BranchProfile, BranchProfile) */;
                    lock.unlock();
                    isLocked = false;
                    return doSingleByte(arg0Byte_, arg1, this.singleByteIsNaProfile, this.singleByteTrueBranchProfile);
                }
                // Neither a logical vector nor a Byte.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0, arg1);
            } finally {
                if (isLocked) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0 /* is-uninitialized doVector(RLogicalVector, boolean, VectorDataLibrary) || doVector(RLogicalVector, boolean, VectorDataLibrary) || doSingleByte(byte, boolean, BranchProfile, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active doVector(RLogicalVector, boolean, VectorDataLibrary) || doVector(RLogicalVector, boolean, VectorDataLibrary) || doSingleByte(byte, boolean, BranchProfile, BranchProfile) */) {
                Vector0Data vector0_cache = this.vector0Cache;
                if (vector0_cache == null || vector0_cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static Quantifier.ProcessArgumentNode create(Quantifier imp) {
            return new ProcessArgumentNodeGen(imp);
        }

        /**
         * One list entry, made a Node so that its library is adopted into the tree. It reports
         * NONE so that it does not add to the cost shown for the tree.
         */
        @GeneratedBy(Quantifier.ProcessArgumentNode.class)
        private static final class Vector0Data extends Node {

            @Child Vector0Data next;
            @Child VectorDataLibrary argDataLib;

            Vector0Data(Vector0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                // Lets the enclosing node adopt a library as this entry's child, because insert is
                // protected on Node.
                return super.insert(accessor);
            }
        }
    }

    /**
     * A plain list entry holding one cached varargs length. Its fields are set under the lock
     * before the entry is stored in the head field.
     */
    @GeneratedBy(Quantifier.class)
    private static final class OpCachedLengthData {

        @CompilationFinal OpCachedLengthData next;
        @CompilationFinal int cachedLength;

        OpCachedLengthData(OpCachedLengthData next) {
            this.next = next;
        }
    }
}

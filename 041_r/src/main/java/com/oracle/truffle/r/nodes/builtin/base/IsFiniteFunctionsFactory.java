/*
 * Nodes that dispatch R is.finite, is.infinite, is.nan and a shared adapter form on the runtime
 * type of one argument, each built on Truffle's self-specializing node pattern. Every node keeps
 * an int state_ word recording which specialization methods of its parent class are active and
 * which implicit-cast source was seen, an int exclude_ word recording cached variants that were
 * abandoned, and linked chains of VectorDataLibrary cache entries. execute() tries only the active
 * paths in a fixed order and, on a miss, drops to the interpreter and calls
 * executeAndSpecialize(). That method runs under the AST lock, widens the state, then calls the
 * chosen specialization with the lock released. Compiled code treats the state and caches as
 * constants, so every change to them invalidates compiled code first.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the four node classes and the one library factory they share; it has no state of its
 * own and only the nested create() methods build instances.
 */
@GeneratedBy(IsFiniteFunctions.class)
public final class IsFiniteFunctionsFactory {

    /**
     * Resolved once per class load and shared by every node below, both to create cached library
     * instances bound to one kind of vector data and to fetch the uncached library on the slow
     * paths.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Specializing subclass of IsFiniteFunctions.Adapter that handles only null, string, raw,
     * foreign and "other" inputs; the numeric vector cases are absent here, so they all reach the
     * doIsFiniteOther fallback. It is built by create() with the predicates handed straight to the
     * parent constructor.
     */
    @GeneratedBy(IsFiniteFunctions.Adapter.class)
    public static final class AdapterNodeGen extends IsFiniteFunctions.Adapter {

        /**
         * Bits 0 to 6 mark the active specializations in the order execute() tests them (null,
         * cached string, uncached string, cached raw, uncached raw, foreign, other). Bits 7-8 hold
         * the string implicit-cast code and bits 9-10 the raw one. It is volatile because a
         * specializing thread writes it while other threads read it without the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 blocks the cached string variant and bit 1 the cached raw variant after either
         * outgrew its cache limit, so executeAndSpecialize never rebuilds a chain it gave up on.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Head of a linked list of per-data-kind library entries for strings; a new entry goes in
         * at the front, and the list is nulled once the uncached string variant takes over.
         */
        @Child private String0Data string0_cache;
        /**
         * Head of the raw-vector library chain, managed the same way as the string chain but with
         * its own limit count and exclude bit.
         */
        @Child private Raw0Data raw0_cache;

        /**
         * Private so instances come only from create(); the predicates object is kept by the
         * parent and is not touched in this class.
         */
        private AdapterNodeGen(IsFiniteFunctions.Adapter.Predicates predicates) {
            super(predicates);
        }

        /**
         * The fast path reads state_ once into a local so every test in one call sees the same
         * snapshot, even if another thread specializes in the meantime. An input that matches no
         * active path falls through to the slow path at the end.
         */
        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            // doNull is tried first. A null that arrives before this bit is set fails the fallback
            // guard as well, so it still reaches executeAndSpecialize.
            if ((state & 0b1) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(valueValue)) {
                RNull value = RTypes.asRNull(valueValue);
                return doNull(value);
            }
            // (state & 0x180) >>> 7 recovers the two-bit cast code stored when the string
            // specialization was activated, so only the source types already seen are tested. For
            // example, a state holding 0x80 yields code 1. A value of some other source type fails
            // here and is specialized later.
            if ((state & 0b110) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) || doString(RStringVector, VectorDataLibrary) */ && RTypesGen.isImplicitRStringVector((state & 0x180) >>> 7, valueValue)) {
                RStringVector value = RTypesGen.asImplicitRStringVector((state & 0x180) >>> 7, valueValue);
                if ((state & 0b10) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) */) {
                    String0Data s2_ = string0_cache;
                    // Each cache entry holds a library bound to one kind of data, so entries are
                    // tried in list order until one accepts value.getData(). @ExplodeLoop unrolls
                    // this walk in compiled code, and the cache limit keeps its length small.
                    while (s2_ != null) {
                        if (s2_.dataLib_.accepts(value.getData())) {
                            return doString(value, s2_.dataLib_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                // Reached when no cached entry accepted the data or the cached variant was
                // replaced. The uncached library is fetched behind a boundary so that compiled
                // code does not inline it.
                if ((state & 0b100) != 0 /* is-active doString(RStringVector, VectorDataLibrary) */) {
                    return string1Boundary(state, value);
                }
            }
            // The raw path mirrors the string one: (state & 0x600) >>> 9 extracts the raw cast
            // code from bits 9-10, then the raw chain is walked before the uncached raw variant is
            // tried.
            if ((state & 0b11000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) || doRaw(RRawVector, VectorDataLibrary) */ && RTypesGen.isImplicitRRawVector((state & 0x600) >>> 9, valueValue)) {
                RRawVector value = RTypesGen.asImplicitRRawVector((state & 0x600) >>> 9, valueValue);
                if ((state & 0b1000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) */) {
                    Raw0Data s4_ = raw0_cache;
                    while (s4_ != null) {
                        if (s4_.dataLib_.accepts(value.getData())) {
                            return doRaw(value, s4_.dataLib_);
                        }
                        s4_ = s4_.next_;
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doRaw(RRawVector, VectorDataLibrary) */) {
                    return raw1Boundary(state, value);
                }
            }
            // Foreign values are tested after strings and raws, so an input accepted by those
            // paths never gets here. The instanceof check is a cheap pre-filter before
            // RRuntime.isForeignObject is asked.
            if ((state & 0b100000) != 0 /* is-active doIsForeign(TruffleObject) */ && valueValue instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(value)) {
                    return doIsForeign(value);
                }
            }
            // doIsFiniteOther runs only when the guard confirms the value matches none of the more
            // specific cases. This keeps a value that needs a not-yet-active specialization from
            // being caught by the catch-all.
            if ((state & 0b1000000) != 0 /* is-active doIsFiniteOther(Object) */ && fallbackGuard_(state, valueValue)) {
                return doIsFiniteOther(valueValue);
            }
            // No active path matched, so any compiled code that assumed the current state is
            // dropped before the state word is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        @TruffleBoundary
        private Object string1Boundary(int state, RStringVector value) {
            // This node is recorded as the encapsulating node for the duration of the uncached
            // library call, and the previous node is restored in finally. Even if doString throws,
            // the thread-wide reference is left as it was found.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary string1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doString(value, string1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Raw counterpart of string1Boundary: it looks up the uncached library for this vector's
         * data and calls doRaw under the same encapsulating-node bracket.
         */
        @TruffleBoundary
        private Object raw1Boundary(int state, RRawVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary raw1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doRaw(value, raw1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path that decides which specialization the value gets, records that in state_ and
         * exclude_, and calls it. The tests run in the same order as in execute(), so the first
         * matching case wins. Null, for example, is never sent to a vector path.
         */
        private Object executeAndSpecialize(Object valueValue) {
            // The AST lock serializes specialization, so two threads cannot both insert a cache
            // entry or flip the same bits at once.
            Lock lock = getLock();
            lock.lock();
            // Each successful branch clears hasLock and unlocks before calling the specialization,
            // so a long or reentrant body never runs under the lock. If anything throws before
            // that point, the finally block releases the lock.
            boolean hasLock = true;
            try {
                int state = state_;
                int exclude = exclude_;
                // Activating doNull only sets bit 0. Later nulls are then served by the first test
                // in execute().
                if (RTypes.isRNull(valueValue)) {
                    RNull value = RTypes.asRNull(valueValue);
                    state_ = state = state | 0b1;
                    hasLock = false;
                    lock.unlock();
                    return doNull(value);
                }
                int rStringVectorCast0;
                // specializeImplicitRStringVector returns 0 when the value cannot be used as a
                // string vector. Otherwise it returns a code for its source type, and that code is
                // shifted into bits 7-8 below.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(valueValue)) != 0) {
                    RStringVector value = RTypesGen.asImplicitRStringVector(rStringVectorCast0, valueValue);
                    // Cached strings are tried only while exclude bit 0 is clear. Once it is set,
                    // every string goes straight to the uncached branch below.
                    if ((exclude & 0b1) == 0 /* is-not-exclude doString(RStringVector, cached VectorDataLibrary) */) {
                        int count2_ = 0;
                        String0Data s2_ = string0_cache;
                        // The existing chain is walked only if the cached variant is active.
                        // count2_ ends up as the number of entries that refused this data, which
                        // is the current chain length when none accepted it.
                        if ((state & 0b10) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) */) {
                            while (s2_ != null && !s2_.dataLib_.accepts(value.getData())) {
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        // A new entry is added only while the chain is shorter than the configured
                        // limit. With a limit of 2, a third kind of string data finds count2_ ==
                        // 2, fails this test, and falls through with s2_ still null to the
                        // uncached switch.
                        if (s2_ == null) {
                            if (count2_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // The new entry links to the old head and becomes the new head, so
                                // the most recently added data kind is tried first. insert()
                                // adopts the entry into this node's tree before its library child
                                // is attached.
                                s2_ = super.insert(new String0Data(string0_cache));
                                s2_.dataLib_ = s2_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                string0_cache = s2_;
                                state_ = state = state | (rStringVectorCast0 << 7) | 0b10;
                            }
                        } else {
                            // A matching entry was found, possibly one another thread added since
                            // the fast path ran. The bits are OR-ed in again, which changes
                            // nothing when they are already set.
                            state_ = state = state | (rStringVectorCast0 << 7) | 0b10 /* add-active doString(RStringVector, cached VectorDataLibrary) */;
                        }
                        // s2_ is non-null either because a matching entry was found or because one
                        // was just inserted. In both cases that entry's library handles this call.
                        if (s2_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doString(value, s2_.dataLib_);
                        }
                    }
                    // Reached when exclude bit 0 is set or the chain is full. From here on the
                    // cached string variant is replaced for good by the uncached one.
                    VectorDataLibrary string1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        string1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Three steps flip the string path: set exclude bit 0 so no cache is
                        // rebuilt, drop the chain, and clear active bit 1 with mask 0xfffffffd
                        // (every bit but bit 1) while setting bit 2. After that, execute() sends
                        // every string straight to string1Boundary.
                        exclude_ = exclude = exclude | 0b1 /* add-exclude doString(RStringVector, cached VectorDataLibrary) */;
                        string0_cache = null;
                        state_ = state = (state & 0xfffffffd /* remove-active doString(RStringVector, cached VectorDataLibrary) */) | (rStringVectorCast0 << 7) |
                                        0b100;
                        hasLock = false;
                        lock.unlock();
                        return doString(value, string1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rRawVectorCast0;
                // The raw transition repeats the string logic with exclude bit 1, the raw cast
                // code shifted into bits 9-10, cached bit 3 and uncached bit 4.
                if ((rRawVectorCast0 = RTypesGen.specializeImplicitRRawVector(valueValue)) != 0) {
                    RRawVector value = RTypesGen.asImplicitRRawVector(rRawVectorCast0, valueValue);
                    if ((exclude & 0b10) == 0 /* is-not-exclude doRaw(RRawVector, cached VectorDataLibrary) */) {
                        int count4_ = 0;
                        Raw0Data s4_ = raw0_cache;
                        if ((state & 0b1000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) */) {
                            while (s4_ != null && !s4_.dataLib_.accepts(value.getData())) {
                                s4_ = s4_.next_;
                                count4_++;
                            }
                        }
                        if (s4_ == null) {
                            // The same limit applies to each chain independently, so a full string
                            // cache has no effect on how many raw entries may be added.
                            if (count4_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s4_ = super.insert(new Raw0Data(raw0_cache));
                                s4_.dataLib_ = s4_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                raw0_cache = s4_;
                                state_ = state = state | (rRawVectorCast0 << 9) | 0b1000;
                            }
                        } else {
                            state_ = state = state | (rRawVectorCast0 << 9) | 0b1000 /* add-active doRaw(RRawVector, cached VectorDataLibrary) */;
                        }
                        if (s4_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doRaw(value, s4_.dataLib_);
                        }
                    }
                    VectorDataLibrary raw1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        raw1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // 0xfffffff7 keeps every bit except bit 3, so the cached-raw flag is
                        // cleared while the cast code and other flags survive, and bit 4 turns on
                        // the uncached raw path.
                        exclude_ = exclude = exclude | 0b10 /* add-exclude doRaw(RRawVector, cached VectorDataLibrary) */;
                        raw0_cache = null;
                        state_ = state = (state & 0xfffffff7 /* remove-active doRaw(RRawVector, cached VectorDataLibrary) */) | (rRawVectorCast0 << 9) |
                                        0b10000;
                        hasLock = false;
                        lock.unlock();
                        return doRaw(value, raw1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // A TruffleObject that RRuntime reports as foreign activates bit 5. Non-foreign
                // TruffleObjects continue on to the catch-all below.
                if (valueValue instanceof TruffleObject) {
                    TruffleObject value = (TruffleObject) valueValue;
                    if (RRuntime.isForeignObject(value)) {
                        state_ = state = state | 0b100000;
                        hasLock = false;
                        lock.unlock();
                        return doIsForeign(value);
                    }
                }
                // Anything left, including every numeric vector in this adapter, activates the
                // catch-all bit 6 and is handled by doIsFiniteOther.
                state_ = state = state | 0b1000000;
                hasLock = false;
                lock.unlock();
                return doIsFiniteOther(valueValue);
            } finally {
                // The lock is still held only when an exception escaped before a branch released
                // it. Without this check a normal return would unlock twice and throw
                // IllegalMonitorStateException.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports cost from the active bits and the chain lengths. No active bit means
         * UNINITIALIZED. One active bit with every chain at most one entry long means MONOMORPHIC.
         * Anything else is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1111111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Subtraction binds tighter than &, so this is state & ((state & 0x7f) - 1). For
                // state 0b10, (0b10 - 1) = 0b01 and 0b10 & 0b01 = 0, so exactly one bit is active.
                // For 0b110, 0b101 & 0b110 = 0b100, which is not zero.
                if ((state & (state & 0b1111111) - 1) == 0) {
                    String0Data s2_ = string0_cache;
                    Raw0Data s4_ = raw0_cache;
                    // A single active cached variant still counts as polymorphic once its chain
                    // holds two or more data kinds.
                    if ((s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns true only for values no other specialization could take. Unlike the fast-path
         * tests, the implicit-type checks here ignore the stored cast codes, so any convertible
         * string or raw is left to executeAndSpecialize rather than to the catch-all.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            // When doNull is already active, a null has returned before this guard is reached, so
            // the null check matters only while doNull is still inactive.
            if ((state & 0b1) == 0 /* is-not-active doNull(RNull) */ && RTypes.isRNull(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRStringVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRRawVector(valueValue)) {
                return false;
            }
            if (valueValue instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(value)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Static entry point that builds an adapter node around the given predicates; every node
         * starts with state 0 and therefore specializes on its first call.
         */
        public static IsFiniteFunctions.Adapter create(IsFiniteFunctions.Adapter.Predicates predicates) {
            return new AdapterNodeGen(predicates);
        }

        /**
         * One link in the string library cache. It is a Node so its library child is adopted into
         * the AST, and it reports NONE so it does not add to the enclosing node's cost.
         */
        @GeneratedBy(IsFiniteFunctions.Adapter.class)
        private static final class String0Data extends Node {

            /**
             * Next older entry, or null at the end of the chain; entries are never removed one by
             * one, only the whole chain is dropped.
             */
            @Child String0Data next_;
            /**
             * Library bound to the data kind that created this entry; it is written once, right
             * after the entry is inserted and before the entry becomes the chain head.
             */
            @Child VectorDataLibrary dataLib_;

            String0Data(String0Data next_) {
                this.next_ = next_;
            }

            /**
             * Cache links add nothing to the cost report; the owning node's getCost() already
             * accounts for chain length.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                // Exposes the protected Node.insert so the outer node can adopt the library as
                // this entry's child.
                return super.insert(accessor);
            }
        }

        /**
         * One link in the raw library cache, built and linked the same way as String0Data.
         */
        @GeneratedBy(IsFiniteFunctions.Adapter.class)
        private static final class Raw0Data extends Node {

            @Child Raw0Data next_;
            @Child VectorDataLibrary dataLib_;

            Raw0Data(Raw0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }
    }

    /**
     * Specializing subclass of IsFiniteFunctions.IsFinite. Besides the adapter's cases it sends
     * double, int, logical and complex vectors to doIsFinite overloads, each with a cached and an
     * uncached variant. The int and logical overloads also take a ConditionProfile.
     */
    @GeneratedBy(IsFiniteFunctions.IsFinite.class)
    public static final class IsFiniteNodeGen extends IsFiniteFunctions.IsFinite {

        /**
         * Bits 0 to 14 mark active specializations in test order: null, string cached and
         * uncached, raw cached and uncached, foreign, then double, int, logical and complex as
         * cached/uncached pairs at bits 6-13, and the catch-all at bit 14. Above them sit two-bit
         * cast codes: string 15-16, raw 17-18, double 19-20, int 21-22, logical 23-24, complex
         * 25-26.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Six bits, one per cached variant, in the order string, raw, double, int, logical,
         * complex. A set bit means that cache overflowed and must not be rebuilt.
         */
        @CompilationFinal private volatile int exclude_;
        @Child private String0Data string0_cache;
        @Child private Raw0Data raw0_cache;
        @Child private IsFinite0Data isFinite0_cache;
        @Child private IsFinite2Data isFinite2_cache;
        /**
         * Profile used only by the uncached int path. It is assigned in executeAndSpecialize
         * before bit 9 is set, so isFinite3Boundary never sees it null.
         */
        @CompilationFinal private ConditionProfile isFinite3_isCompleteProfile_;
        @Child private IsFinite4Data isFinite4_cache;
        /**
         * Same role for the uncached logical path. It is assigned just before bit 11 is activated.
         */
        @CompilationFinal private ConditionProfile isFinite5_isCompleteProfile_;
        @Child private IsFinite6Data isFinite6_cache;

        /**
         * Private no-argument constructor; instances come from create() and start with every state
         * and exclude bit clear.
         */
        private IsFiniteNodeGen() {
        }

        /**
         * Paths are tried in the same order as executeAndSpecialize assigns them, so a value goes
         * back to the specialization that first claimed it. The catch-all bit is honored only when
         * the fallback guard rules out all typed cases.
         */
        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(valueValue)) {
                RNull value = RTypes.asRNull(valueValue);
                return doNull(value);
            }
            // The string cast code is read from bits 15-16, because the lower 15 bits hold the
            // active flags of this larger node.
            if ((state & 0b110) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) || doString(RStringVector, VectorDataLibrary) */ && RTypesGen.isImplicitRStringVector((state & 0x18000) >>> 15, valueValue)) {
                RStringVector value = RTypesGen.asImplicitRStringVector((state & 0x18000) >>> 15, valueValue);
                if ((state & 0b10) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) */) {
                    String0Data s2_ = string0_cache;
                    while (s2_ != null) {
                        if (s2_.dataLib_.accepts(value.getData())) {
                            return doString(value, s2_.dataLib_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state & 0b100) != 0 /* is-active doString(RStringVector, VectorDataLibrary) */) {
                    return string1Boundary(state, value);
                }
            }
            // The raw cast code sits in bits 17-18. A raw vector whose source type was never seen
            // fails this test and goes to executeAndSpecialize, which ORs its code in as well.
            if ((state & 0b11000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) || doRaw(RRawVector, VectorDataLibrary) */ && RTypesGen.isImplicitRRawVector((state & 0x60000) >>> 17, valueValue)) {
                RRawVector value = RTypesGen.asImplicitRRawVector((state & 0x60000) >>> 17, valueValue);
                if ((state & 0b1000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) */) {
                    Raw0Data s4_ = raw0_cache;
                    while (s4_ != null) {
                        if (s4_.dataLib_.accepts(value.getData())) {
                            return doRaw(value, s4_.dataLib_);
                        }
                        s4_ = s4_.next_;
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doRaw(RRawVector, VectorDataLibrary) */) {
                    return raw1Boundary(state, value);
                }
            }
            if ((state & 0b100000) != 0 /* is-active doIsForeign(TruffleObject) */ && valueValue instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(value)) {
                    return doIsForeign(value);
                }
            }
            // Double vectors are tested only after foreign objects, so a foreign object is never
            // cast to a double vector here. The cast code in bits 19-20 limits the implicit
            // conversions to the source types already seen.
            if ((state & 0b11000000) != 0 /* is-active doIsFinite(RDoubleVector, cached VectorDataLibrary) || doIsFinite(RDoubleVector, VectorDataLibrary) */ &&
                            RTypesGen.isImplicitRDoubleVector((state & 0x180000) >>> 19, valueValue)) {
                RDoubleVector value = RTypesGen.asImplicitRDoubleVector((state & 0x180000) >>> 19, valueValue);
                if ((state & 0b1000000) != 0 /* is-active doIsFinite(RDoubleVector, cached VectorDataLibrary) */) {
                    IsFinite0Data s7_ = isFinite0_cache;
                    // Each double-cache entry is tried in turn; the first library that accepts the
                    // vector's data handles the call.
                    while (s7_ != null) {
                        if (s7_.dataLib_.accepts(value.getData())) {
                            return doIsFinite(value, s7_.dataLib_);
                        }
                        s7_ = s7_.next_;
                    }
                }
                if ((state & 0b10000000) != 0 /* is-active doIsFinite(RDoubleVector, VectorDataLibrary) */) {
                    return isFinite1Boundary(state, value);
                }
            }
            // Int vectors use bits 8 and 9 and the cast code in bits 21-22. Each cached entry
            // brings its own profile.
            if ((state & 0b1100000000) != 0 /* is-active doIsFinite(RIntVector, cached VectorDataLibrary) || doIsFinite(RIntVector, VectorDataLibrary) */ && RTypesGen.isImplicitRIntVector(
                            (state & 0x600000) >>> 21, valueValue)) {
                RIntVector value = RTypesGen.asImplicitRIntVector((state & 0x600000) >>> 21, valueValue);
                if ((state & 0b100000000) != 0 /* is-active doIsFinite(RIntVector, cached VectorDataLibrary) */) {
                    IsFinite2Data s9_ = isFinite2_cache;
                    while (s9_ != null) {
                        if (s9_.dataLib_.accepts(value.getData())) {
                            // The profile stored in the matching entry is passed along, so each
                            // data kind keeps its own branch statistics for the int path.
                            return doIsFinite(value, s9_.isCompleteProfile_, s9_.dataLib_);
                        }
                        s9_ = s9_.next_;
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active doIsFinite(RIntVector, VectorDataLibrary) */) {
                    return isFinite3Boundary(state, value);
                }
            }
            // Logical vectors come after ints. The logical cast code is in bits 23-24, and each
            // entry again carries its own profile.
            if ((state & 0b110000000000) != 0 /* is-active doIsFinite(RLogicalVector, cached VectorDataLibrary) || doIsFinite(RLogicalVector, VectorDataLibrary) */ &&
                            RTypesGen.isImplicitRLogicalVector((state & 0x1800000) >>> 23, valueValue)) {
                RLogicalVector value = RTypesGen.asImplicitRLogicalVector((state & 0x1800000) >>> 23, valueValue);
                if ((state & 0b10000000000) != 0 /* is-active doIsFinite(RLogicalVector, cached VectorDataLibrary) */) {
                    IsFinite4Data s11_ = isFinite4_cache;
                    while (s11_ != null) {
                        if (s11_.dataLib_.accepts(value.getData())) {
                            return doIsFinite(value, s11_.isCompleteProfile_, s11_.dataLib_);
                        }
                        s11_ = s11_.next_;
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active doIsFinite(RLogicalVector, VectorDataLibrary) */) {
                    return isFinite5Boundary(state, value);
                }
            }
            // Complex vectors are the last typed case. Bits 12 and 13 select cached or uncached,
            // and bits 25-26 hold the cast code.
            if ((state & 0b11000000000000) != 0 /* is-active doIsFinite(RComplexVector, cached VectorDataLibrary) || doIsFinite(RComplexVector, VectorDataLibrary) */ &&
                            RTypesGen.isImplicitRComplexVector((state & 0x6000000) >>> 25, valueValue)) {
                RComplexVector value = RTypesGen.asImplicitRComplexVector((state & 0x6000000) >>> 25, valueValue);
                if ((state & 0b1000000000000) != 0 /* is-active doIsFinite(RComplexVector, cached VectorDataLibrary) */) {
                    IsFinite6Data s13_ = isFinite6_cache;
                    while (s13_ != null) {
                        if (s13_.dataLib_.accepts(value.getData())) {
                            return doIsFinite(value, s13_.dataLib_);
                        }
                        s13_ = s13_.next_;
                    }
                }
                if ((state & 0b10000000000000) != 0 /* is-active doIsFinite(RComplexVector, VectorDataLibrary) */) {
                    return isFinite7Boundary(state, value);
                }
            }
            // The catch-all is reached only after every typed path above has missed and the guard
            // confirms the value is of none of those types.
            if ((state & 0b100000000000000) != 0 /* is-active doIsFiniteOther(Object) */ && fallbackGuard_(state, valueValue)) {
                return doIsFiniteOther(valueValue);
            }
            // Compiled code is discarded before the state changes, so it never keeps running under
            // assumptions about state_ that no longer hold.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Uncached string path for this node, identical in shape to the adapter's: fetch the
         * uncached library for the data, call doString, and restore the encapsulating node.
         */
        @TruffleBoundary
        private Object string1Boundary(int state, RStringVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary string1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doString(value, string1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached raw path, kept behind a boundary so the library lookup stays interpreted.
         */
        @TruffleBoundary
        private Object raw1Boundary(int state, RRawVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary raw1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doRaw(value, raw1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached double path: the library is looked up for this particular vector's data on each
         * call, so any data kind is handled without a cache.
         */
        @TruffleBoundary
        private Object isFinite1Boundary(int state, RDoubleVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary isFinite1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doIsFinite(value, isFinite1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uses the node-level profile instead of a per-entry one, so one profile serves every data
         * kind once the int cache has been abandoned.
         */
        @TruffleBoundary
        private Object isFinite3Boundary(int state, RIntVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary isFinite3_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doIsFinite(value, isFinite3_isCompleteProfile_, isFinite3_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached logical path. Like the int one, it shares a single node-level profile across
         * all data kinds.
         */
        @TruffleBoundary
        private Object isFinite5Boundary(int state, RLogicalVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary isFinite5_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doIsFinite(value, isFinite5_isCompleteProfile_, isFinite5_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached complex path; unlike int and logical it takes no profile, matching the complex
         * doIsFinite overload used by the cached path.
         */
        @TruffleBoundary
        private Object isFinite7Boundary(int state, RComplexVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary isFinite7_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doIsFinite(value, isFinite7_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path for IsFinite. The structure is the adapter's, extended with four numeric
         * sections that each follow the same cache-or-uncached pattern, with their own exclude
         * bit, active-bit pair and cast-code slot.
         */
        private Object executeAndSpecialize(Object valueValue) {
            Lock lock = getLock();
            lock.lock();
            boolean hasLock = true;
            try {
                int state = state_;
                int exclude = exclude_;
                // Null is decided before any vector test, so RNull never reaches a cast method.
                if (RTypes.isRNull(valueValue)) {
                    RNull value = RTypes.asRNull(valueValue);
                    state_ = state = state | 0b1;
                    hasLock = false;
                    lock.unlock();
                    return doNull(value);
                }
                int rStringVectorCast0;
                // A zero code means strings cannot take this value. Any other code is shifted by
                // 15 into this node's string cast slot.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(valueValue)) != 0) {
                    RStringVector value = RTypesGen.asImplicitRStringVector(rStringVectorCast0, valueValue);
                    if ((exclude & 0b1) == 0 /* is-not-exclude doString(RStringVector, cached VectorDataLibrary) */) {
                        int count2_ = 0;
                        String0Data s2_ = string0_cache;
                        if ((state & 0b10) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) */) {
                            // Walks the string chain only when the cached variant is active.
                            // count2_ ends as the number of refusing entries, which is what the
                            // limit below is compared against.
                            while (s2_ != null && !s2_.dataLib_.accepts(value.getData())) {
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // With a limit of 3 and three string entries already refusing, count2_
                            // is 3 and the test fails. s2_ stays null, the inner block is skipped,
                            // and control reaches the uncached switch.
                            if (count2_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s2_ = super.insert(new String0Data(string0_cache));
                                s2_.dataLib_ = s2_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                string0_cache = s2_;
                                // The state is published only after the entry and its library are
                                // fully linked, so a thread reading bit 1 never walks a chain with
                                // a half-built head.
                                state_ = state = state | (rStringVectorCast0 << 15) | 0b10;
                            }
                        } else {
                            state_ = state = state | (rStringVectorCast0 << 15) | 0b10 /* add-active doString(RStringVector, cached VectorDataLibrary) */;
                        }
                        if (s2_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doString(value, s2_.dataLib_);
                        }
                    }
                    VectorDataLibrary string1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        string1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Marks the string cache as exhausted, drops every cached library, and
                        // swaps bit 1 (cleared by 0xfffffffd) for bit 2 in one state write.
                        exclude_ = exclude = exclude | 0b1 /* add-exclude doString(RStringVector, cached VectorDataLibrary) */;
                        string0_cache = null;
                        state_ = state = (state & 0xfffffffd /* remove-active doString(RStringVector, cached VectorDataLibrary) */) | (rStringVectorCast0 << 15) |
                                        0b100;
                        hasLock = false;
                        lock.unlock();
                        return doString(value, string1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rRawVectorCast0;
                // Raw conversion is attempted only after strings, so a value that can serve as
                // both is always treated as a string.
                if ((rRawVectorCast0 = RTypesGen.specializeImplicitRRawVector(valueValue)) != 0) {
                    RRawVector value = RTypesGen.asImplicitRRawVector(rRawVectorCast0, valueValue);
                    if ((exclude & 0b10) == 0 /* is-not-exclude doRaw(RRawVector, cached VectorDataLibrary) */) {
                        int count4_ = 0;
                        Raw0Data s4_ = raw0_cache;
                        if ((state & 0b1000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) */) {
                            while (s4_ != null && !s4_.dataLib_.accepts(value.getData())) {
                                s4_ = s4_.next_;
                                count4_++;
                            }
                        }
                        if (s4_ == null) {
                            if (count4_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // New raw entries go to the front of raw0_cache; with the limit
                                // reached the code below moves the node to the uncached raw path
                                // instead.
                                s4_ = super.insert(new Raw0Data(raw0_cache));
                                s4_.dataLib_ = s4_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                raw0_cache = s4_;
                                state_ = state = state | (rRawVectorCast0 << 17) | 0b1000;
                            }
                        } else {
                            state_ = state = state | (rRawVectorCast0 << 17) | 0b1000 /* add-active doRaw(RRawVector, cached VectorDataLibrary) */;
                        }
                        if (s4_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doRaw(value, s4_.dataLib_);
                        }
                    }
                    VectorDataLibrary raw1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        raw1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Exclude bit 1 blocks the raw cache. Clearing bit 3 with 0xfffffff7 and
                        // setting bit 4 sends later raws to raw1Boundary.
                        exclude_ = exclude = exclude | 0b10 /* add-exclude doRaw(RRawVector, cached VectorDataLibrary) */;
                        raw0_cache = null;
                        state_ = state = (state & 0xfffffff7 /* remove-active doRaw(RRawVector, cached VectorDataLibrary) */) | (rRawVectorCast0 << 17) |
                                        0b10000;
                        hasLock = false;
                        lock.unlock();
                        return doRaw(value, raw1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Foreign objects are claimed before the numeric vector casts, so a foreign object
                // that might also convert is handled by doIsForeign.
                if (valueValue instanceof TruffleObject) {
                    TruffleObject value = (TruffleObject) valueValue;
                    if (RRuntime.isForeignObject(value)) {
                        state_ = state = state | 0b100000;
                        hasLock = false;
                        lock.unlock();
                        return doIsForeign(value);
                    }
                }
                int rDoubleVectorCast0;
                // Double vectors are checked before ints, logicals and complexes. A value accepted
                // by more than one of these casts therefore lands on the double path.
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(valueValue)) != 0) {
                    RDoubleVector value = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, valueValue);
                    if ((exclude & 0b100) == 0 /* is-not-exclude doIsFinite(RDoubleVector, cached VectorDataLibrary) */) {
                        int count7_ = 0;
                        IsFinite0Data s7_ = isFinite0_cache;
                        if ((state & 0b1000000) != 0 /* is-active doIsFinite(RDoubleVector, cached VectorDataLibrary) */) {
                            // count7_ counts refusing entries in the double chain exactly as
                            // count2_ does for strings.
                            while (s7_ != null && !s7_.dataLib_.accepts(value.getData())) {
                                s7_ = s7_.next_;
                                count7_++;
                            }
                        }
                        if (s7_ == null) {
                            if (count7_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // Each new double entry wraps a library created for this vector's
                                // data and is pushed to the front of isFinite0_cache before bit 6
                                // is published.
                                s7_ = super.insert(new IsFinite0Data(isFinite0_cache));
                                s7_.dataLib_ = s7_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                isFinite0_cache = s7_;
                                state_ = state = state | (rDoubleVectorCast0 << 19) | 0b1000000;
                            }
                        } else {
                            state_ = state = state | (rDoubleVectorCast0 << 19) | 0b1000000 /* add-active doIsFinite(RDoubleVector, cached VectorDataLibrary) */;
                        }
                        if (s7_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIsFinite(value, s7_.dataLib_);
                        }
                    }
                    VectorDataLibrary isFinite1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        isFinite1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Exclude bit 2 is set for doubles. Mask 0xffffffbf keeps every bit except
                        // bit 6, which clears the cached-double flag, and bit 7 enables the
                        // uncached double path.
                        exclude_ = exclude = exclude | 0b100 /* add-exclude doIsFinite(RDoubleVector, cached VectorDataLibrary) */;
                        isFinite0_cache = null;
                        state_ = state = (state & 0xffffffbf /* remove-active doIsFinite(RDoubleVector, cached VectorDataLibrary) */) | (rDoubleVectorCast0 << 19) |
                                        0b10000000;
                        hasLock = false;
                        lock.unlock();
                        return doIsFinite(value, isFinite1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rIntVectorCast0;
                // Int conversion is tried only when none of the earlier paths took the value.
                if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(valueValue)) != 0) {
                    RIntVector value = RTypesGen.asImplicitRIntVector(rIntVectorCast0, valueValue);
                    if ((exclude & 0b1000) == 0 /* is-not-exclude doIsFinite(RIntVector, cached VectorDataLibrary) */) {
                        int count9_ = 0;
                        IsFinite2Data s9_ = isFinite2_cache;
                        if ((state & 0b100000000) != 0 /* is-active doIsFinite(RIntVector, cached VectorDataLibrary) */) {
                            while (s9_ != null && !s9_.dataLib_.accepts(value.getData())) {
                                s9_ = s9_.next_;
                                count9_++;
                            }
                        }
                        if (s9_ == null) {
                            if (count9_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s9_ = super.insert(new IsFinite2Data(isFinite2_cache));
                                // Each int cache entry gets a fresh binary profile before its
                                // library is attached, so the profile is in place before the entry
                                // is published through state_.
                                s9_.isCompleteProfile_ = ConditionProfile.createBinaryProfile();
                                s9_.dataLib_ = s9_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                isFinite2_cache = s9_;
                                state_ = state = state | (rIntVectorCast0 << 21) | 0b100000000;
                            }
                        } else {
                            state_ = state = state | (rIntVectorCast0 << 21) | 0b100000000 /* add-active doIsFinite(RIntVector, cached VectorDataLibrary) */;
                        }
                        if (s9_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIsFinite(value, s9_.isCompleteProfile_, s9_.dataLib_);
                        }
                    }
                    VectorDataLibrary isFinite3_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The shared profile is created before bit 9 is set in state_, so the fast
                        // path's call to isFinite3Boundary always finds it assigned.
                        isFinite3_isCompleteProfile_ = ConditionProfile.createBinaryProfile();
                        isFinite3_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        exclude_ = exclude = exclude | 0b1000 /* add-exclude doIsFinite(RIntVector, cached VectorDataLibrary) */;
                        // Dropping the int chain also drops its per-entry profiles; from now on
                        // every int vector shares the node-level profile.
                        isFinite2_cache = null;
                        // 0xfffffeff clears only bit 8, the cached-int flag. Bit 9 turns on the
                        // uncached int path and the cast code lands in bits 21-22.
                        state_ = state = (state & 0xfffffeff /* remove-active doIsFinite(RIntVector, cached VectorDataLibrary) */) | (rIntVectorCast0 << 21) |
                                        0b1000000000;
                        hasLock = false;
                        lock.unlock();
                        return doIsFinite(value, isFinite3_isCompleteProfile_, isFinite3_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rLogicalVectorCast0;
                // Logical vectors follow ints and use exclude bit 4, active bits 10 and 11, and
                // cast bits 23-24.
                if ((rLogicalVectorCast0 = RTypesGen.specializeImplicitRLogicalVector(valueValue)) != 0) {
                    RLogicalVector value = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast0, valueValue);
                    if ((exclude & 0b10000) == 0 /* is-not-exclude doIsFinite(RLogicalVector, cached VectorDataLibrary) */) {
                        int count11_ = 0;
                        IsFinite4Data s11_ = isFinite4_cache;
                        if ((state & 0b10000000000) != 0 /* is-active doIsFinite(RLogicalVector, cached VectorDataLibrary) */) {
                            while (s11_ != null && !s11_.dataLib_.accepts(value.getData())) {
                                s11_ = s11_.next_;
                                count11_++;
                            }
                        }
                        if (s11_ == null) {
                            if (count11_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s11_ = super.insert(new IsFinite4Data(isFinite4_cache));
                                // As with ints, the per-entry profile is set before the library
                                // and before the entry joins the chain.
                                s11_.isCompleteProfile_ = ConditionProfile.createBinaryProfile();
                                s11_.dataLib_ = s11_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                isFinite4_cache = s11_;
                                state_ = state = state | (rLogicalVectorCast0 << 23) | 0b10000000000;
                            }
                        } else {
                            state_ = state = state | (rLogicalVectorCast0 << 23) | 0b10000000000 /* add-active doIsFinite(RLogicalVector, cached VectorDataLibrary) */;
                        }
                        if (s11_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIsFinite(value, s11_.isCompleteProfile_, s11_.dataLib_);
                        }
                    }
                    VectorDataLibrary isFinite5_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The node-level logical profile is assigned ahead of the state write that
                        // activates bit 11.
                        isFinite5_isCompleteProfile_ = ConditionProfile.createBinaryProfile();
                        isFinite5_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        exclude_ = exclude = exclude | 0b10000 /* add-exclude doIsFinite(RLogicalVector, cached VectorDataLibrary) */;
                        isFinite4_cache = null;
                        // 0xfffff7ff clears bit 11's neighbour, bit 10, the cached-logical flag,
                        // while bit 11 enables the uncached logical path.
                        state_ = state = (state & 0xfffff7ff /* remove-active doIsFinite(RLogicalVector, cached VectorDataLibrary) */) | (rLogicalVectorCast0 << 23) |
                                        0b100000000000;
                        hasLock = false;
                        lock.unlock();
                        return doIsFinite(value, isFinite5_isCompleteProfile_, isFinite5_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rComplexVectorCast0;
                // Complex is the last typed conversion. Exclude bit 5 guards its cache, and its
                // cast code goes to bits 25-26, the highest cast slot.
                if ((rComplexVectorCast0 = RTypesGen.specializeImplicitRComplexVector(valueValue)) != 0) {
                    RComplexVector value = RTypesGen.asImplicitRComplexVector(rComplexVectorCast0, valueValue);
                    if ((exclude & 0b100000) == 0 /* is-not-exclude doIsFinite(RComplexVector, cached VectorDataLibrary) */) {
                        int count13_ = 0;
                        IsFinite6Data s13_ = isFinite6_cache;
                        if ((state & 0b1000000000000) != 0 /* is-active doIsFinite(RComplexVector, cached VectorDataLibrary) */) {
                            while (s13_ != null && !s13_.dataLib_.accepts(value.getData())) {
                                s13_ = s13_.next_;
                                count13_++;
                            }
                        }
                        if (s13_ == null) {
                            if (count13_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // Complex cache entries carry only a library, because the complex
                                // doIsFinite overload takes no profile.
                                s13_ = super.insert(new IsFinite6Data(isFinite6_cache));
                                s13_.dataLib_ = s13_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                isFinite6_cache = s13_;
                                state_ = state = state | (rComplexVectorCast0 << 25) | 0b1000000000000;
                            }
                        } else {
                            state_ = state = state | (rComplexVectorCast0 << 25) | 0b1000000000000 /* add-active doIsFinite(RComplexVector, cached VectorDataLibrary) */;
                        }
                        if (s13_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIsFinite(value, s13_.dataLib_);
                        }
                    }
                    VectorDataLibrary isFinite7_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        isFinite7_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        exclude_ = exclude = exclude | 0b100000 /* add-exclude doIsFinite(RComplexVector, cached VectorDataLibrary) */;
                        isFinite6_cache = null;
                        // 0xffffefff clears bit 12 and leaves the rest, so after this write
                        // complex vectors use only isFinite7Boundary.
                        state_ = state = (state & 0xffffefff /* remove-active doIsFinite(RComplexVector, cached VectorDataLibrary) */) | (rComplexVectorCast0 << 25) |
                                        0b10000000000000;
                        hasLock = false;
                        lock.unlock();
                        return doIsFinite(value, isFinite7_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // No typed case matched, so the catch-all bit 14 is set and the value goes to
                // doIsFiniteOther without the lock.
                state_ = state = state | 0b100000000000000;
                hasLock = false;
                lock.unlock();
                return doIsFiniteOther(valueValue);
            } finally {
                if (hasLock) {
                    // Only reached with the lock still held, which means an exception was thrown
                    // before any branch released it.
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the adapter's, widened to 15 active bits and six chains.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b111111111111111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // The subtraction again binds first. With only bit 6 active, (0x40 - 1) = 0x3f has
                // no bit in common with the active bits, so the test gives 0. Adding bit 8 leaves
                // 0x100 set after the AND.
                if ((state & (state & 0b111111111111111) - 1) == 0) {
                    String0Data s2_ = string0_cache;
                    Raw0Data s4_ = raw0_cache;
                    IsFinite0Data s7_ = isFinite0_cache;
                    IsFinite2Data s9_ = isFinite2_cache;
                    IsFinite4Data s11_ = isFinite4_cache;
                    IsFinite6Data s13_ = isFinite6_cache;
                    // Every one of the six chains must hold at most one entry for a single active
                    // specialization to count as monomorphic.
                    if ((s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null) && (s7_ == null || s7_.next_ == null) && (s9_ == null || s9_.next_ == null) &&
                                    (s11_ == null || s11_.next_ == null) && (s13_ == null || s13_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The catch-all guard for IsFinite. It rejects null while doNull is inactive, then any
         * value that the string, raw, foreign, double, int, logical or complex paths could take,
         * so only leftovers reach doIsFiniteOther.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active doNull(RNull) */ && RTypes.isRNull(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRStringVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRRawVector(valueValue)) {
                return false;
            }
            if (valueValue instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(value)) {
                    return false;
                }
            }
            // The numeric tests here accept any convertible source type, which is wider than the
            // cast codes the fast path uses, so a convertible vector is never swallowed by the
            // catch-all.
            if (RTypesGen.isImplicitRDoubleVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRIntVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRLogicalVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRComplexVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Static factory; the new node has empty caches and specializes on its first execute()
         * call.
         */
        public static IsFiniteFunctions.IsFinite create() {
            return new IsFiniteNodeGen();
        }

        /**
         * String cache link for IsFinite, separate from the adapter's class of the same name
         * because each is nested in a different node.
         */
        @GeneratedBy(IsFiniteFunctions.IsFinite.class)
        private static final class String0Data extends Node {

            @Child String0Data next_;
            @Child VectorDataLibrary dataLib_;

            String0Data(String0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        @GeneratedBy(IsFiniteFunctions.IsFinite.class)
        private static final class Raw0Data extends Node {

            @Child Raw0Data next_;
            @Child VectorDataLibrary dataLib_;

            Raw0Data(Raw0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Link in the double-vector library chain; it holds only a library because the double
         * doIsFinite overload takes no profile.
         */
        @GeneratedBy(IsFiniteFunctions.IsFinite.class)
        private static final class IsFinite0Data extends Node {

            @Child IsFinite0Data next_;
            @Child VectorDataLibrary dataLib_;

            IsFinite0Data(IsFinite0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Link in the int chain. Besides the library it owns the binary profile passed to
         * doIsFinite for data this entry accepts.
         */
        @GeneratedBy(IsFiniteFunctions.IsFinite.class)
        private static final class IsFinite2Data extends Node {

            @Child IsFinite2Data next_;
            /**
             * Written once when the entry is created and never replaced, so compiled code can
             * treat it as a constant.
             */
            @CompilationFinal ConditionProfile isCompleteProfile_;
            @Child VectorDataLibrary dataLib_;

            IsFinite2Data(IsFinite2Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Link in the logical chain; like the int link it pairs a library with its own profile.
         */
        @GeneratedBy(IsFiniteFunctions.IsFinite.class)
        private static final class IsFinite4Data extends Node {

            @Child IsFinite4Data next_;
            /**
             * Profile for logical data matching this entry, created in executeAndSpecialize before
             * the entry is linked.
             */
            @CompilationFinal ConditionProfile isCompleteProfile_;
            @Child VectorDataLibrary dataLib_;

            IsFinite4Data(IsFinite4Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Link in the complex chain, holding just the library bound to one kind of complex data.
         */
        @GeneratedBy(IsFiniteFunctions.IsFinite.class)
        private static final class IsFinite6Data extends Node {

            @Child IsFinite6Data next_;
            @Child VectorDataLibrary dataLib_;

            IsFinite6Data(IsFinite6Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }
    }

    /**
     * Specializing subclass of IsFiniteFunctions.IsInfinite. Its state layout matches
     * IsFiniteNodeGen bit for bit, but doubles and complexes go to doIsInfinite while ints and
     * logicals go to doComplete. None of its specializations take a profile.
     */
    @GeneratedBy(IsFiniteFunctions.IsInfinite.class)
    public static final class IsInfiniteNodeGen extends IsFiniteFunctions.IsInfinite {

        /**
         * Same layout as in IsFiniteNodeGen: active flags in bits 0-14 and two-bit cast codes from
         * bit 15 up. Here bits 8-11 select the doComplete paths for ints and logicals.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Exclude bits, one per cached variant in the order string, raw, double, int, logical,
         * complex.
         */
        @CompilationFinal private volatile int exclude_;
        @Child private String0Data string0_cache;
        @Child private Raw0Data raw0_cache;
        /**
         * Chain for doubles sent to doIsInfinite.
         */
        @Child private IsInfinite0Data isInfinite0_cache;
        /**
         * Chain for int vectors sent to doComplete; unlike the IsFinite int chain its entries
         * carry no profile.
         */
        @Child private Complete0Data complete0_cache;
        /**
         * Chain for logical vectors, also routed to doComplete.
         */
        @Child private Complete2Data complete2_cache;
        /**
         * Chain for complex vectors sent to doIsInfinite.
         */
        @Child private IsInfinite2Data isInfinite2_cache;

        /**
         * Private constructor; nodes are built only through create().
         */
        private IsInfiniteNodeGen() {
        }

        /**
         * Test order and bit use match IsFiniteNodeGen. Only the target methods differ for the
         * numeric kinds, so changing one class's bit layout means changing every mask in that
         * class, though not in the others.
         */
        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(valueValue)) {
                RNull value = RTypes.asRNull(valueValue);
                return doNull(value);
            }
            // The string cast code comes from bits 15-16, as in IsFinite.
            if ((state & 0b110) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) || doString(RStringVector, VectorDataLibrary) */ && RTypesGen.isImplicitRStringVector(
                            (state & 0x18000) >>> 15, valueValue)) {
                RStringVector value = RTypesGen.asImplicitRStringVector((state & 0x18000) >>> 15, valueValue);
                if ((state & 0b10) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) */) {
                    String0Data s2_ = string0_cache;
                    while (s2_ != null) {
                        if (s2_.dataLib_.accepts(value.getData())) {
                            return doString(value, s2_.dataLib_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state & 0b100) != 0 /* is-active doString(RStringVector, VectorDataLibrary) */) {
                    return string1Boundary(state, value);
                }
            }
            // The raw cast code comes from bits 17-18.
            if ((state & 0b11000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) || doRaw(RRawVector, VectorDataLibrary) */ && RTypesGen.isImplicitRRawVector(
                            (state & 0x60000) >>> 17, valueValue)) {
                RRawVector value = RTypesGen.asImplicitRRawVector((state & 0x60000) >>> 17, valueValue);
                if ((state & 0b1000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) */) {
                    Raw0Data s4_ = raw0_cache;
                    while (s4_ != null) {
                        if (s4_.dataLib_.accepts(value.getData())) {
                            return doRaw(value, s4_.dataLib_);
                        }
                        s4_ = s4_.next_;
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doRaw(RRawVector, VectorDataLibrary) */) {
                    return raw1Boundary(state, value);
                }
            }
            // Foreign TruffleObjects are handled before any numeric conversion.
            if ((state & 0b100000) != 0 /* is-active doIsForeign(TruffleObject) */ && valueValue instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(value)) {
                    return doIsForeign(value);
                }
            }
            // Double vectors take the doIsInfinite path, tried first through the cached chain and
            // then, if active, through the uncached boundary.
            if ((state & 0b11000000) != 0 /* is-active doIsInfinite(RDoubleVector, cached VectorDataLibrary) || doIsInfinite(RDoubleVector, VectorDataLibrary) */ &&
                            RTypesGen.isImplicitRDoubleVector((state & 0x180000) >>> 19, valueValue)) {
                RDoubleVector value = RTypesGen.asImplicitRDoubleVector((state & 0x180000) >>> 19, valueValue);
                if ((state & 0b1000000) != 0 /* is-active doIsInfinite(RDoubleVector, cached VectorDataLibrary) */) {
                    IsInfinite0Data s7_ = isInfinite0_cache;
                    while (s7_ != null) {
                        if (s7_.dataLib_.accepts(value.getData())) {
                            return doIsInfinite(value, s7_.dataLib_);
                        }
                        s7_ = s7_.next_;
                    }
                }
                if ((state & 0b10000000) != 0 /* is-active doIsInfinite(RDoubleVector, VectorDataLibrary) */) {
                    return isInfinite1Boundary(state, value);
                }
            }
            // Int vectors are dispatched to doComplete. Bit 8 selects the cache walk and bit 9 the
            // uncached boundary.
            if ((state & 0b1100000000) != 0 /* is-active doComplete(RIntVector, cached VectorDataLibrary) || doComplete(RIntVector, VectorDataLibrary) */ && RTypesGen.isImplicitRIntVector(
                            (state & 0x600000) >>> 21, valueValue)) {
                RIntVector value = RTypesGen.asImplicitRIntVector((state & 0x600000) >>> 21, valueValue);
                if ((state & 0b100000000) != 0 /* is-active doComplete(RIntVector, cached VectorDataLibrary) */) {
                    Complete0Data s9_ = complete0_cache;
                    while (s9_ != null) {
                        if (s9_.dataLib_.accepts(value.getData())) {
                            // The matching entry's library is passed to doComplete with no profile
                            // argument.
                            return doComplete(value, s9_.dataLib_);
                        }
                        s9_ = s9_.next_;
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active doComplete(RIntVector, VectorDataLibrary) */) {
                    return complete1Boundary(state, value);
                }
            }
            // Logical vectors also go to doComplete, through their own chain and the cast code in
            // bits 23-24.
            if ((state & 0b110000000000) != 0 /* is-active doComplete(RLogicalVector, cached VectorDataLibrary) || doComplete(RLogicalVector, VectorDataLibrary) */ &&
                            RTypesGen.isImplicitRLogicalVector((state & 0x1800000) >>> 23, valueValue)) {
                RLogicalVector value = RTypesGen.asImplicitRLogicalVector((state & 0x1800000) >>> 23, valueValue);
                if ((state & 0b10000000000) != 0 /* is-active doComplete(RLogicalVector, cached VectorDataLibrary) */) {
                    Complete2Data s11_ = complete2_cache;
                    while (s11_ != null) {
                        if (s11_.dataLib_.accepts(value.getData())) {
                            return doComplete(value, s11_.dataLib_);
                        }
                        s11_ = s11_.next_;
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active doComplete(RLogicalVector, VectorDataLibrary) */) {
                    return complete3Boundary(state, value);
                }
            }
            // Complex vectors return to doIsInfinite, by way of the complex chain or
            // isInfinite3Boundary.
            if ((state & 0b11000000000000) != 0 /* is-active doIsInfinite(RComplexVector, cached VectorDataLibrary) || doIsInfinite(RComplexVector, VectorDataLibrary) */ &&
                            RTypesGen.isImplicitRComplexVector((state & 0x6000000) >>> 25, valueValue)) {
                RComplexVector value = RTypesGen.asImplicitRComplexVector((state & 0x6000000) >>> 25, valueValue);
                if ((state & 0b1000000000000) != 0 /* is-active doIsInfinite(RComplexVector, cached VectorDataLibrary) */) {
                    IsInfinite2Data s13_ = isInfinite2_cache;
                    while (s13_ != null) {
                        if (s13_.dataLib_.accepts(value.getData())) {
                            return doIsInfinite(value, s13_.dataLib_);
                        }
                        s13_ = s13_.next_;
                    }
                }
                if ((state & 0b10000000000000) != 0 /* is-active doIsInfinite(RComplexVector, VectorDataLibrary) */) {
                    return isInfinite3Boundary(state, value);
                }
            }
            // The catch-all is taken only when the guard rules out every typed case, as in the
            // other nodes.
            if ((state & 0b100000000000000) != 0 /* is-active doIsFiniteOther(Object) */ && fallbackGuard_(state, valueValue)) {
                return doIsFiniteOther(valueValue);
            }
            // Compiled code is invalidated before the slow path touches state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Uncached string path: the library is fetched for this vector's data inside the
         * encapsulating-node bracket.
         */
        @TruffleBoundary
        private Object string1Boundary(int state, RStringVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary string1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doString(value, string1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached raw path, handled the same way.
         */
        @TruffleBoundary
        private Object raw1Boundary(int state, RRawVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary raw1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doRaw(value, raw1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached double path calling doIsInfinite with a library fetched per call.
         */
        @TruffleBoundary
        private Object isInfinite1Boundary(int state, RDoubleVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary isInfinite1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doIsInfinite(value, isInfinite1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached int path. doComplete takes only the vector and the library, so no node-level
         * profile exists for it.
         */
        @TruffleBoundary
        private Object complete1Boundary(int state, RIntVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary complete1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doComplete(value, complete1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached logical path, also calling doComplete.
         */
        @TruffleBoundary
        private Object complete3Boundary(int state, RLogicalVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary complete3_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doComplete(value, complete3_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached complex path calling doIsInfinite.
         */
        @TruffleBoundary
        private Object isInfinite3Boundary(int state, RComplexVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary isInfinite3_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doIsInfinite(value, isInfinite3_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path for IsInfinite. Its order, locking and cache handling match IsFiniteNodeGen,
         * but no profiles are created anywhere here.
         */
        private Object executeAndSpecialize(Object valueValue) {
            Lock lock = getLock();
            lock.lock();
            boolean hasLock = true;
            try {
                int state = state_;
                int exclude = exclude_;
                // Null wins over every vector test and only sets bit 0.
                if (RTypes.isRNull(valueValue)) {
                    RNull value = RTypes.asRNull(valueValue);
                    state_ = state = state | 0b1;
                    hasLock = false;
                    lock.unlock();
                    return doNull(value);
                }
                int rStringVectorCast0;
                // A nonzero code means the value can serve as a string vector; it is stored in
                // bits 15-16.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(valueValue)) != 0) {
                    RStringVector value = RTypesGen.asImplicitRStringVector(rStringVectorCast0, valueValue);
                    if ((exclude & 0b1) == 0 /* is-not-exclude doString(RStringVector, cached VectorDataLibrary) */) {
                        int count2_ = 0;
                        String0Data s2_ = string0_cache;
                        if ((state & 0b10) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) */) {
                            // Counts string entries that refuse the data, to compare against the
                            // per-chain limit.
                            while (s2_ != null && !s2_.dataLib_.accepts(value.getData())) {
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // Below the limit a new entry is pushed on the front; at the limit s2_
                            // stays null and the uncached branch takes over.
                            if (count2_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s2_ = super.insert(new String0Data(string0_cache));
                                s2_.dataLib_ = s2_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                string0_cache = s2_;
                                state_ = state = state | (rStringVectorCast0 << 15) | 0b10;
                            }
                        } else {
                            state_ = state = state | (rStringVectorCast0 << 15) | 0b10 /* add-active doString(RStringVector, cached VectorDataLibrary) */;
                        }
                        if (s2_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doString(value, s2_.dataLib_);
                        }
                    }
                    VectorDataLibrary string1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        string1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Exclude bit 0 stops the string cache from being rebuilt, and the chain
                        // is released for collection.
                        exclude_ = exclude = exclude | 0b1 /* add-exclude doString(RStringVector, cached VectorDataLibrary) */;
                        string0_cache = null;
                        state_ = state = (state & 0xfffffffd /* remove-active doString(RStringVector, cached VectorDataLibrary) */) | (rStringVectorCast0 << 15) |
                                        0b100;
                        hasLock = false;
                        lock.unlock();
                        return doString(value, string1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rRawVectorCast0;
                // Raw handling, after strings and before foreign objects.
                if ((rRawVectorCast0 = RTypesGen.specializeImplicitRRawVector(valueValue)) != 0) {
                    RRawVector value = RTypesGen.asImplicitRRawVector(rRawVectorCast0, valueValue);
                    if ((exclude & 0b10) == 0 /* is-not-exclude doRaw(RRawVector, cached VectorDataLibrary) */) {
                        int count4_ = 0;
                        Raw0Data s4_ = raw0_cache;
                        if ((state & 0b1000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) */) {
                            while (s4_ != null && !s4_.dataLib_.accepts(value.getData())) {
                                s4_ = s4_.next_;
                                count4_++;
                            }
                        }
                        if (s4_ == null) {
                            // The limit is counted per chain, so the raw cache fills independently
                            // of the string cache.
                            if (count4_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s4_ = super.insert(new Raw0Data(raw0_cache));
                                s4_.dataLib_ = s4_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                raw0_cache = s4_;
                                state_ = state = state | (rRawVectorCast0 << 17) | 0b1000;
                            }
                        } else {
                            state_ = state = state | (rRawVectorCast0 << 17) | 0b1000 /* add-active doRaw(RRawVector, cached VectorDataLibrary) */;
                        }
                        if (s4_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doRaw(value, s4_.dataLib_);
                        }
                    }
                    VectorDataLibrary raw1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        raw1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Exclude bit 1 for raws, then bit 3 is cleared and bit 4 set in one
                        // write.
                        exclude_ = exclude = exclude | 0b10 /* add-exclude doRaw(RRawVector, cached VectorDataLibrary) */;
                        raw0_cache = null;
                        state_ = state = (state & 0xfffffff7 /* remove-active doRaw(RRawVector, cached VectorDataLibrary) */) | (rRawVectorCast0 << 17) |
                                        0b10000;
                        hasLock = false;
                        lock.unlock();
                        return doRaw(value, raw1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Only foreign TruffleObjects take doIsForeign; other TruffleObjects continue to
                // the numeric tests and the catch-all.
                if (valueValue instanceof TruffleObject) {
                    TruffleObject value = (TruffleObject) valueValue;
                    if (RRuntime.isForeignObject(value)) {
                        state_ = state = state | 0b100000;
                        hasLock = false;
                        lock.unlock();
                        return doIsForeign(value);
                    }
                }
                int rDoubleVectorCast0;
                // Double vectors are offered to doIsInfinite before any other numeric kind.
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(valueValue)) != 0) {
                    RDoubleVector value = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, valueValue);
                    if ((exclude & 0b100) == 0 /* is-not-exclude doIsInfinite(RDoubleVector, cached VectorDataLibrary) */) {
                        int count7_ = 0;
                        IsInfinite0Data s7_ = isInfinite0_cache;
                        if ((state & 0b1000000) != 0 /* is-active doIsInfinite(RDoubleVector, cached VectorDataLibrary) */) {
                            while (s7_ != null && !s7_.dataLib_.accepts(value.getData())) {
                                s7_ = s7_.next_;
                                count7_++;
                            }
                        }
                        if (s7_ == null) {
                            // With a limit of 1, a second kind of double data finds count7_ == 1
                            // and is not cached; the node then changes to the uncached double
                            // path.
                            if (count7_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s7_ = super.insert(new IsInfinite0Data(isInfinite0_cache));
                                s7_.dataLib_ = s7_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                isInfinite0_cache = s7_;
                                state_ = state = state | (rDoubleVectorCast0 << 19) | 0b1000000;
                            }
                        } else {
                            state_ = state = state | (rDoubleVectorCast0 << 19) | 0b1000000 /* add-active doIsInfinite(RDoubleVector, cached VectorDataLibrary) */;
                        }
                        if (s7_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIsInfinite(value, s7_.dataLib_);
                        }
                    }
                    VectorDataLibrary isInfinite1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        isInfinite1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // 0xffffffbf clears bit 6 and bit 7 is set, so later doubles are served
                        // through isInfinite1Boundary.
                        exclude_ = exclude = exclude | 0b100 /* add-exclude doIsInfinite(RDoubleVector, cached VectorDataLibrary) */;
                        isInfinite0_cache = null;
                        state_ = state = (state & 0xffffffbf /* remove-active doIsInfinite(RDoubleVector, cached VectorDataLibrary) */) | (rDoubleVectorCast0 << 19) |
                                        0b10000000;
                        hasLock = false;
                        lock.unlock();
                        return doIsInfinite(value, isInfinite1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rIntVectorCast0;
                // Int vectors go to doComplete. Exclude bit 3 guards their cache, and their cast
                // code lives in bits 21-22.
                if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(valueValue)) != 0) {
                    RIntVector value = RTypesGen.asImplicitRIntVector(rIntVectorCast0, valueValue);
                    if ((exclude & 0b1000) == 0 /* is-not-exclude doComplete(RIntVector, cached VectorDataLibrary) */) {
                        int count9_ = 0;
                        Complete0Data s9_ = complete0_cache;
                        if ((state & 0b100000000) != 0 /* is-active doComplete(RIntVector, cached VectorDataLibrary) */) {
                            while (s9_ != null && !s9_.dataLib_.accepts(value.getData())) {
                                s9_ = s9_.next_;
                                count9_++;
                            }
                        }
                        if (s9_ == null) {
                            if (count9_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // A complete0 entry is built with only a library; no profile is
                                // made, unlike the IsFinite int path.
                                s9_ = super.insert(new Complete0Data(complete0_cache));
                                s9_.dataLib_ = s9_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                complete0_cache = s9_;
                                state_ = state = state | (rIntVectorCast0 << 21) | 0b100000000;
                            }
                        } else {
                            state_ = state = state | (rIntVectorCast0 << 21) | 0b100000000 /* add-active doComplete(RIntVector, cached VectorDataLibrary) */;
                        }
                        if (s9_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doComplete(value, s9_.dataLib_);
                        }
                    }
                    VectorDataLibrary complete1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        complete1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // 0xfffffeff clears bit 8 and bit 9 is set, moving int vectors to
                        // complete1Boundary for good.
                        exclude_ = exclude = exclude | 0b1000 /* add-exclude doComplete(RIntVector, cached VectorDataLibrary) */;
                        complete0_cache = null;
                        state_ = state = (state & 0xfffffeff /* remove-active doComplete(RIntVector, cached VectorDataLibrary) */) | (rIntVectorCast0 << 21) |
                                        0b1000000000;
                        hasLock = false;
                        lock.unlock();
                        return doComplete(value, complete1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rLogicalVectorCast0;
                // Logical vectors also go to doComplete, using exclude bit 4 and active bits 10
                // and 11.
                if ((rLogicalVectorCast0 = RTypesGen.specializeImplicitRLogicalVector(valueValue)) != 0) {
                    RLogicalVector value = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast0, valueValue);
                    if ((exclude & 0b10000) == 0 /* is-not-exclude doComplete(RLogicalVector, cached VectorDataLibrary) */) {
                        int count11_ = 0;
                        Complete2Data s11_ = complete2_cache;
                        if ((state & 0b10000000000) != 0 /* is-active doComplete(RLogicalVector, cached VectorDataLibrary) */) {
                            while (s11_ != null && !s11_.dataLib_.accepts(value.getData())) {
                                s11_ = s11_.next_;
                                count11_++;
                            }
                        }
                        if (s11_ == null) {
                            if (count11_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // New logical entries are prepended to complete2_cache.
                                s11_ = super.insert(new Complete2Data(complete2_cache));
                                s11_.dataLib_ = s11_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                complete2_cache = s11_;
                                state_ = state = state | (rLogicalVectorCast0 << 23) | 0b10000000000;
                            }
                        } else {
                            state_ = state = state | (rLogicalVectorCast0 << 23) | 0b10000000000 /* add-active doComplete(RLogicalVector, cached VectorDataLibrary) */;
                        }
                        if (s11_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doComplete(value, s11_.dataLib_);
                        }
                    }
                    VectorDataLibrary complete3_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        complete3_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // 0xfffff7ff clears bit 10 and bit 11 is set, so logical vectors then use
                        // complete3Boundary.
                        exclude_ = exclude = exclude | 0b10000 /* add-exclude doComplete(RLogicalVector, cached VectorDataLibrary) */;
                        complete2_cache = null;
                        state_ = state = (state & 0xfffff7ff /* remove-active doComplete(RLogicalVector, cached VectorDataLibrary) */) | (rLogicalVectorCast0 << 23) |
                                        0b100000000000;
                        hasLock = false;
                        lock.unlock();
                        return doComplete(value, complete3_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rComplexVectorCast0;
                // Complex vectors go to doIsInfinite, using exclude bit 5 and cast bits 25-26.
                if ((rComplexVectorCast0 = RTypesGen.specializeImplicitRComplexVector(valueValue)) != 0) {
                    RComplexVector value = RTypesGen.asImplicitRComplexVector(rComplexVectorCast0, valueValue);
                    if ((exclude & 0b100000) == 0 /* is-not-exclude doIsInfinite(RComplexVector, cached VectorDataLibrary) */) {
                        int count13_ = 0;
                        IsInfinite2Data s13_ = isInfinite2_cache;
                        if ((state & 0b1000000000000) != 0 /* is-active doIsInfinite(RComplexVector, cached VectorDataLibrary) */) {
                            while (s13_ != null && !s13_.dataLib_.accepts(value.getData())) {
                                s13_ = s13_.next_;
                                count13_++;
                            }
                        }
                        if (s13_ == null) {
                            if (count13_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // New complex entries are pushed to the front of
                                // isInfinite2_cache.
                                s13_ = super.insert(new IsInfinite2Data(isInfinite2_cache));
                                s13_.dataLib_ = s13_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                isInfinite2_cache = s13_;
                                state_ = state = state | (rComplexVectorCast0 << 25) | 0b1000000000000;
                            }
                        } else {
                            state_ = state = state | (rComplexVectorCast0 << 25) | 0b1000000000000 /* add-active doIsInfinite(RComplexVector, cached VectorDataLibrary) */;
                        }
                        if (s13_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIsInfinite(value, s13_.dataLib_);
                        }
                    }
                    VectorDataLibrary isInfinite3_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        isInfinite3_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // 0xffffefff clears bit 12 and bit 13 is set, moving complex vectors to
                        // isInfinite3Boundary.
                        exclude_ = exclude = exclude | 0b100000 /* add-exclude doIsInfinite(RComplexVector, cached VectorDataLibrary) */;
                        isInfinite2_cache = null;
                        state_ = state = (state & 0xffffefff /* remove-active doIsInfinite(RComplexVector, cached VectorDataLibrary) */) | (rComplexVectorCast0 << 25) |
                                        0b10000000000000;
                        hasLock = false;
                        lock.unlock();
                        return doIsInfinite(value, isInfinite3_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // The catch-all bit 14 is set for anything no typed branch claimed.
                state_ = state = state | 0b100000000000000;
                hasLock = false;
                lock.unlock();
                return doIsFiniteOther(valueValue);
            } finally {
                if (hasLock) {
                    // Releases the lock only when an exception left it held.
                    lock.unlock();
                }
            }
        }

        /**
         * Cost is computed as in IsFiniteNodeGen, over the same 15 active bits and six chains.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b111111111111111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With one active bit k, (state & mask) - 1 has only bits below k set, and those
                // are clear in state, so the AND is 0. Two active bits leave the higher one set.
                if ((state & (state & 0b111111111111111) - 1) == 0) {
                    String0Data s2_ = string0_cache;
                    Raw0Data s4_ = raw0_cache;
                    IsInfinite0Data s7_ = isInfinite0_cache;
                    Complete0Data s9_ = complete0_cache;
                    Complete2Data s11_ = complete2_cache;
                    IsInfinite2Data s13_ = isInfinite2_cache;
                    // Each chain must have at most one link for the node to count as monomorphic.
                    if ((s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null) && (s7_ == null || s7_.next_ == null) && (s9_ == null || s9_.next_ == null) &&
                                    (s11_ == null || s11_.next_ == null) && (s13_ == null || s13_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Catch-all guard for IsInfinite. It lists the same value kinds as the IsFinite guard
         * because both nodes accept the same input types; only their target methods differ.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active doNull(RNull) */ && RTypes.isRNull(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRStringVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRRawVector(valueValue)) {
                return false;
            }
            if (valueValue instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(value)) {
                    return false;
                }
            }
            if (RTypesGen.isImplicitRDoubleVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRIntVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRLogicalVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRComplexVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Static factory returning an unspecialized IsInfinite node.
         */
        public static IsFiniteFunctions.IsInfinite create() {
            return new IsInfiniteNodeGen();
        }

        /**
         * String cache link for IsInfinite.
         */
        @GeneratedBy(IsFiniteFunctions.IsInfinite.class)
        private static final class String0Data extends Node {

            @Child String0Data next_;
            @Child VectorDataLibrary dataLib_;

            String0Data(String0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Raw cache link for IsInfinite.
         */
        @GeneratedBy(IsFiniteFunctions.IsInfinite.class)
        private static final class Raw0Data extends Node {

            @Child Raw0Data next_;
            @Child VectorDataLibrary dataLib_;

            Raw0Data(Raw0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Double cache link; the library it holds serves doIsInfinite for one kind of double data.
         */
        @GeneratedBy(IsFiniteFunctions.IsInfinite.class)
        private static final class IsInfinite0Data extends Node {

            @Child IsInfinite0Data next_;
            @Child VectorDataLibrary dataLib_;

            IsInfinite0Data(IsInfinite0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Int cache link serving doComplete; a library only, no profile.
         */
        @GeneratedBy(IsFiniteFunctions.IsInfinite.class)
        private static final class Complete0Data extends Node {

            @Child Complete0Data next_;
            @Child VectorDataLibrary dataLib_;

            Complete0Data(Complete0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Logical cache link serving doComplete.
         */
        @GeneratedBy(IsFiniteFunctions.IsInfinite.class)
        private static final class Complete2Data extends Node {

            @Child Complete2Data next_;
            @Child VectorDataLibrary dataLib_;

            Complete2Data(Complete2Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Complex cache link serving doIsInfinite.
         */
        @GeneratedBy(IsFiniteFunctions.IsInfinite.class)
        private static final class IsInfinite2Data extends Node {

            @Child IsInfinite2Data next_;
            @Child VectorDataLibrary dataLib_;

            IsInfinite2Data(IsInfinite2Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }
    }

    /**
     * Specializing subclass of IsFiniteFunctions.IsNaN with the same 15-flag state layout. All
     * four numeric kinds go to doIsNan overloads without profiles, and strings, raws, null,
     * foreign values and the rest go to the shared parent methods.
     */
    @GeneratedBy(IsFiniteFunctions.IsNaN.class)
    public static final class IsNaNNodeGen extends IsFiniteFunctions.IsNaN {

        /**
         * Active flags sit in bits 0-14 and cast codes in bits 15-26, as in the other two numeric
         * nodes.
         */
        @CompilationFinal private volatile int state_;
        /**
         * One exclude bit per cached variant, from string at bit 0 through complex at bit 5.
         */
        @CompilationFinal private volatile int exclude_;
        @Child private String0Data string0_cache;
        @Child private Raw0Data raw0_cache;
        /**
         * Double chain for doIsNan.
         */
        @Child private IsNan0Data isNan0_cache;
        /**
         * Int chain for doIsNan; entries hold only a library.
         */
        @Child private IsNan2Data isNan2_cache;
        /**
         * Logical chain for doIsNan.
         */
        @Child private IsNan4Data isNan4_cache;
        /**
         * Complex chain for doIsNan.
         */
        @Child private IsNan6Data isNan6_cache;

        /**
         * Private constructor used by create().
         */
        private IsNaNNodeGen() {
        }

        /**
         * Fast path with the same test order as the other nodes. A change to one class's ordering
         * must be matched in its executeAndSpecialize and fallbackGuard_, or values could be
         * routed inconsistently.
         */
        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(valueValue)) {
                RNull value = RTypes.asRNull(valueValue);
                return doNull(value);
            }
            // Strings are matched with the cast code from bits 15-16.
            if ((state & 0b110) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) || doString(RStringVector, VectorDataLibrary) */ && RTypesGen.isImplicitRStringVector(
                            (state & 0x18000) >>> 15, valueValue)) {
                RStringVector value = RTypesGen.asImplicitRStringVector((state & 0x18000) >>> 15, valueValue);
                if ((state & 0b10) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) */) {
                    String0Data s2_ = string0_cache;
                    while (s2_ != null) {
                        if (s2_.dataLib_.accepts(value.getData())) {
                            return doString(value, s2_.dataLib_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state & 0b100) != 0 /* is-active doString(RStringVector, VectorDataLibrary) */) {
                    return string1Boundary(state, value);
                }
            }
            // Raws are matched with the cast code from bits 17-18.
            if ((state & 0b11000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) || doRaw(RRawVector, VectorDataLibrary) */ && RTypesGen.isImplicitRRawVector(
                            (state & 0x60000) >>> 17, valueValue)) {
                RRawVector value = RTypesGen.asImplicitRRawVector((state & 0x60000) >>> 17, valueValue);
                if ((state & 0b1000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) */) {
                    Raw0Data s4_ = raw0_cache;
                    while (s4_ != null) {
                        if (s4_.dataLib_.accepts(value.getData())) {
                            return doRaw(value, s4_.dataLib_);
                        }
                        s4_ = s4_.next_;
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doRaw(RRawVector, VectorDataLibrary) */) {
                    return raw1Boundary(state, value);
                }
            }
            // Foreign values are tested before any numeric kind.
            if ((state & 0b100000) != 0 /* is-active doIsForeign(TruffleObject) */ && valueValue instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(value)) {
                    return doIsForeign(value);
                }
            }
            // Doubles go to doIsNan, first through the cached chain (bit 6) and otherwise through
            // the uncached boundary (bit 7).
            if ((state & 0b11000000) != 0 /* is-active doIsNan(RDoubleVector, cached VectorDataLibrary) || doIsNan(RDoubleVector, VectorDataLibrary) */ && RTypesGen.isImplicitRDoubleVector(
                            (state & 0x180000) >>> 19, valueValue)) {
                RDoubleVector value = RTypesGen.asImplicitRDoubleVector((state & 0x180000) >>> 19, valueValue);
                if ((state & 0b1000000) != 0 /* is-active doIsNan(RDoubleVector, cached VectorDataLibrary) */) {
                    IsNan0Data s7_ = isNan0_cache;
                    while (s7_ != null) {
                        if (s7_.dataLib_.accepts(value.getData())) {
                            return doIsNan(value, s7_.dataLib_);
                        }
                        s7_ = s7_.next_;
                    }
                }
                if ((state & 0b10000000) != 0 /* is-active doIsNan(RDoubleVector, VectorDataLibrary) */) {
                    return isNan1Boundary(state, value);
                }
            }
            // Ints also go to doIsNan, with no profile, unlike the IsFinite int path.
            if ((state & 0b1100000000) != 0 /* is-active doIsNan(RIntVector, cached VectorDataLibrary) || doIsNan(RIntVector, VectorDataLibrary) */ && RTypesGen.isImplicitRIntVector(
                            (state & 0x600000) >>> 21, valueValue)) {
                RIntVector value = RTypesGen.asImplicitRIntVector((state & 0x600000) >>> 21, valueValue);
                if ((state & 0b100000000) != 0 /* is-active doIsNan(RIntVector, cached VectorDataLibrary) */) {
                    IsNan2Data s9_ = isNan2_cache;
                    while (s9_ != null) {
                        if (s9_.dataLib_.accepts(value.getData())) {
                            return doIsNan(value, s9_.dataLib_);
                        }
                        s9_ = s9_.next_;
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active doIsNan(RIntVector, VectorDataLibrary) */) {
                    return isNan3Boundary(state, value);
                }
            }
            // Logical vectors go to doIsNan through their own chain or isNan5Boundary.
            if ((state & 0b110000000000) != 0 /* is-active doIsNan(RLogicalVector, cached VectorDataLibrary) || doIsNan(RLogicalVector, VectorDataLibrary) */ &&
                            RTypesGen.isImplicitRLogicalVector((state & 0x1800000) >>> 23, valueValue)) {
                RLogicalVector value = RTypesGen.asImplicitRLogicalVector((state & 0x1800000) >>> 23, valueValue);
                if ((state & 0b10000000000) != 0 /* is-active doIsNan(RLogicalVector, cached VectorDataLibrary) */) {
                    IsNan4Data s11_ = isNan4_cache;
                    while (s11_ != null) {
                        if (s11_.dataLib_.accepts(value.getData())) {
                            return doIsNan(value, s11_.dataLib_);
                        }
                        s11_ = s11_.next_;
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active doIsNan(RLogicalVector, VectorDataLibrary) */) {
                    return isNan5Boundary(state, value);
                }
            }
            // Complex vectors go to doIsNan through the complex chain or isNan7Boundary.
            if ((state & 0b11000000000000) != 0 /* is-active doIsNan(RComplexVector, cached VectorDataLibrary) || doIsNan(RComplexVector, VectorDataLibrary) */ &&
                            RTypesGen.isImplicitRComplexVector((state & 0x6000000) >>> 25, valueValue)) {
                RComplexVector value = RTypesGen.asImplicitRComplexVector((state & 0x6000000) >>> 25, valueValue);
                if ((state & 0b1000000000000) != 0 /* is-active doIsNan(RComplexVector, cached VectorDataLibrary) */) {
                    IsNan6Data s13_ = isNan6_cache;
                    while (s13_ != null) {
                        if (s13_.dataLib_.accepts(value.getData())) {
                            return doIsNan(value, s13_.dataLib_);
                        }
                        s13_ = s13_.next_;
                    }
                }
                if ((state & 0b10000000000000) != 0 /* is-active doIsNan(RComplexVector, VectorDataLibrary) */) {
                    return isNan7Boundary(state, value);
                }
            }
            // Catch-all, taken only when the guard excludes every typed kind.
            if ((state & 0b100000000000000) != 0 /* is-active doIsFiniteOther(Object) */ && fallbackGuard_(state, valueValue)) {
                return doIsFiniteOther(valueValue);
            }
            // Any compiled code built on the current state is dropped before respecializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Uncached string path for IsNaN.
         */
        @TruffleBoundary
        private Object string1Boundary(int state, RStringVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary string1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doString(value, string1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached raw path for IsNaN.
         */
        @TruffleBoundary
        private Object raw1Boundary(int state, RRawVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary raw1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doRaw(value, raw1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached double path, calling doIsNan with a library fetched for this vector's data.
         */
        @TruffleBoundary
        private Object isNan1Boundary(int state, RDoubleVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary isNan1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doIsNan(value, isNan1_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached int path calling doIsNan.
         */
        @TruffleBoundary
        private Object isNan3Boundary(int state, RIntVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary isNan3_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doIsNan(value, isNan3_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached logical path calling doIsNan.
         */
        @TruffleBoundary
        private Object isNan5Boundary(int state, RLogicalVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary isNan5_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doIsNan(value, isNan5_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached complex path calling doIsNan.
         */
        @TruffleBoundary
        private Object isNan7Boundary(int state, RComplexVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary isNan7_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doIsNan(value, isNan7_dataLib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path for IsNaN, following the same order, locking protocol and per-chain limits as
         * the other nodes, with every numeric branch targeting doIsNan.
         */
        private Object executeAndSpecialize(Object valueValue) {
            Lock lock = getLock();
            lock.lock();
            boolean hasLock = true;
            try {
                int state = state_;
                int exclude = exclude_;
                // Null is settled first and only sets bit 0.
                if (RTypes.isRNull(valueValue)) {
                    RNull value = RTypes.asRNull(valueValue);
                    state_ = state = state | 0b1;
                    hasLock = false;
                    lock.unlock();
                    return doNull(value);
                }
                int rStringVectorCast0;
                // A nonzero string cast code is kept for bits 15-16.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(valueValue)) != 0) {
                    RStringVector value = RTypesGen.asImplicitRStringVector(rStringVectorCast0, valueValue);
                    if ((exclude & 0b1) == 0 /* is-not-exclude doString(RStringVector, cached VectorDataLibrary) */) {
                        int count2_ = 0;
                        String0Data s2_ = string0_cache;
                        if ((state & 0b10) != 0 /* is-active doString(RStringVector, cached VectorDataLibrary) */) {
                            // Counts refusing string entries for the limit check.
                            while (s2_ != null && !s2_.dataLib_.accepts(value.getData())) {
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // At the limit no entry is added, which leads to the uncached string
                            // switch below.
                            if (count2_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s2_ = super.insert(new String0Data(string0_cache));
                                s2_.dataLib_ = s2_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                string0_cache = s2_;
                                state_ = state = state | (rStringVectorCast0 << 15) | 0b10;
                            }
                        } else {
                            state_ = state = state | (rStringVectorCast0 << 15) | 0b10 /* add-active doString(RStringVector, cached VectorDataLibrary) */;
                        }
                        if (s2_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doString(value, s2_.dataLib_);
                        }
                    }
                    VectorDataLibrary string1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        string1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Blocks the string cache, drops it, and swaps the cached-string bit for
                        // the uncached one.
                        exclude_ = exclude = exclude | 0b1 /* add-exclude doString(RStringVector, cached VectorDataLibrary) */;
                        string0_cache = null;
                        state_ = state = (state & 0xfffffffd /* remove-active doString(RStringVector, cached VectorDataLibrary) */) | (rStringVectorCast0 << 15) |
                                        0b100;
                        hasLock = false;
                        lock.unlock();
                        return doString(value, string1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rRawVectorCast0;
                // Raw conversion after strings, with cast code bits 17-18.
                if ((rRawVectorCast0 = RTypesGen.specializeImplicitRRawVector(valueValue)) != 0) {
                    RRawVector value = RTypesGen.asImplicitRRawVector(rRawVectorCast0, valueValue);
                    if ((exclude & 0b10) == 0 /* is-not-exclude doRaw(RRawVector, cached VectorDataLibrary) */) {
                        int count4_ = 0;
                        Raw0Data s4_ = raw0_cache;
                        if ((state & 0b1000) != 0 /* is-active doRaw(RRawVector, cached VectorDataLibrary) */) {
                            while (s4_ != null && !s4_.dataLib_.accepts(value.getData())) {
                                s4_ = s4_.next_;
                                count4_++;
                            }
                        }
                        if (s4_ == null) {
                            // A raw entry is added only while fewer than the limit already refuse
                            // the data.
                            if (count4_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s4_ = super.insert(new Raw0Data(raw0_cache));
                                s4_.dataLib_ = s4_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                raw0_cache = s4_;
                                state_ = state = state | (rRawVectorCast0 << 17) | 0b1000;
                            }
                        } else {
                            state_ = state = state | (rRawVectorCast0 << 17) | 0b1000 /* add-active doRaw(RRawVector, cached VectorDataLibrary) */;
                        }
                        if (s4_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doRaw(value, s4_.dataLib_);
                        }
                    }
                    VectorDataLibrary raw1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        raw1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Blocks the raw cache and moves raws to the uncached path through mask
                        // 0xfffffff7 and bit 4.
                        exclude_ = exclude = exclude | 0b10 /* add-exclude doRaw(RRawVector, cached VectorDataLibrary) */;
                        raw0_cache = null;
                        state_ = state = (state & 0xfffffff7 /* remove-active doRaw(RRawVector, cached VectorDataLibrary) */) | (rRawVectorCast0 << 17) |
                                        0b10000;
                        hasLock = false;
                        lock.unlock();
                        return doRaw(value, raw1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Foreign objects take doIsForeign before the numeric conversions are tried.
                if (valueValue instanceof TruffleObject) {
                    TruffleObject value = (TruffleObject) valueValue;
                    if (RRuntime.isForeignObject(value)) {
                        state_ = state = state | 0b100000;
                        hasLock = false;
                        lock.unlock();
                        return doIsForeign(value);
                    }
                }
                int rDoubleVectorCast0;
                // Double conversion comes first among the numeric kinds, with cast code bits
                // 19-20.
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(valueValue)) != 0) {
                    RDoubleVector value = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, valueValue);
                    if ((exclude & 0b100) == 0 /* is-not-exclude doIsNan(RDoubleVector, cached VectorDataLibrary) */) {
                        int count7_ = 0;
                        IsNan0Data s7_ = isNan0_cache;
                        if ((state & 0b1000000) != 0 /* is-active doIsNan(RDoubleVector, cached VectorDataLibrary) */) {
                            while (s7_ != null && !s7_.dataLib_.accepts(value.getData())) {
                                s7_ = s7_.next_;
                                count7_++;
                            }
                        }
                        if (s7_ == null) {
                            // New double entries are prepended while the chain is under the limit.
                            if (count7_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s7_ = super.insert(new IsNan0Data(isNan0_cache));
                                s7_.dataLib_ = s7_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                isNan0_cache = s7_;
                                state_ = state = state | (rDoubleVectorCast0 << 19) | 0b1000000;
                            }
                        } else {
                            state_ = state = state | (rDoubleVectorCast0 << 19) | 0b1000000 /* add-active doIsNan(RDoubleVector, cached VectorDataLibrary) */;
                        }
                        if (s7_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIsNan(value, s7_.dataLib_);
                        }
                    }
                    VectorDataLibrary isNan1_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        isNan1_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Exclude bit 2 set, bit 6 cleared by 0xffffffbf, and bit 7 set for the
                        // uncached double path.
                        exclude_ = exclude = exclude | 0b100 /* add-exclude doIsNan(RDoubleVector, cached VectorDataLibrary) */;
                        isNan0_cache = null;
                        state_ = state = (state & 0xffffffbf /* remove-active doIsNan(RDoubleVector, cached VectorDataLibrary) */) | (rDoubleVectorCast0 << 19) |
                                        0b10000000;
                        hasLock = false;
                        lock.unlock();
                        return doIsNan(value, isNan1_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rIntVectorCast0;
                // Int vectors are considered only after doubles refused the value.
                if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(valueValue)) != 0) {
                    RIntVector value = RTypesGen.asImplicitRIntVector(rIntVectorCast0, valueValue);
                    if ((exclude & 0b1000) == 0 /* is-not-exclude doIsNan(RIntVector, cached VectorDataLibrary) */) {
                        int count9_ = 0;
                        IsNan2Data s9_ = isNan2_cache;
                        if ((state & 0b100000000) != 0 /* is-active doIsNan(RIntVector, cached VectorDataLibrary) */) {
                            while (s9_ != null && !s9_.dataLib_.accepts(value.getData())) {
                                s9_ = s9_.next_;
                                count9_++;
                            }
                        }
                        if (s9_ == null) {
                            if (count9_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // An int entry holds only its library; doIsNan for ints takes no
                                // profile.
                                s9_ = super.insert(new IsNan2Data(isNan2_cache));
                                s9_.dataLib_ = s9_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                isNan2_cache = s9_;
                                state_ = state = state | (rIntVectorCast0 << 21) | 0b100000000;
                            }
                        } else {
                            state_ = state = state | (rIntVectorCast0 << 21) | 0b100000000 /* add-active doIsNan(RIntVector, cached VectorDataLibrary) */;
                        }
                        if (s9_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIsNan(value, s9_.dataLib_);
                        }
                    }
                    VectorDataLibrary isNan3_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        isNan3_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Exclude bit 3 set, bit 8 cleared by 0xfffffeff, and bit 9 set so ints
                        // use isNan3Boundary.
                        exclude_ = exclude = exclude | 0b1000 /* add-exclude doIsNan(RIntVector, cached VectorDataLibrary) */;
                        isNan2_cache = null;
                        state_ = state = (state & 0xfffffeff /* remove-active doIsNan(RIntVector, cached VectorDataLibrary) */) | (rIntVectorCast0 << 21) |
                                        0b1000000000;
                        hasLock = false;
                        lock.unlock();
                        return doIsNan(value, isNan3_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rLogicalVectorCast0;
                // Logical vectors follow ints, with cast code bits 23-24.
                if ((rLogicalVectorCast0 = RTypesGen.specializeImplicitRLogicalVector(valueValue)) != 0) {
                    RLogicalVector value = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast0, valueValue);
                    if ((exclude & 0b10000) == 0 /* is-not-exclude doIsNan(RLogicalVector, cached VectorDataLibrary) */) {
                        int count11_ = 0;
                        IsNan4Data s11_ = isNan4_cache;
                        if ((state & 0b10000000000) != 0 /* is-active doIsNan(RLogicalVector, cached VectorDataLibrary) */) {
                            while (s11_ != null && !s11_.dataLib_.accepts(value.getData())) {
                                s11_ = s11_.next_;
                                count11_++;
                            }
                        }
                        if (s11_ == null) {
                            if (count11_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // New logical entries are prepended while the limit allows.
                                s11_ = super.insert(new IsNan4Data(isNan4_cache));
                                s11_.dataLib_ = s11_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                isNan4_cache = s11_;
                                state_ = state = state | (rLogicalVectorCast0 << 23) | 0b10000000000;
                            }
                        } else {
                            state_ = state = state | (rLogicalVectorCast0 << 23) | 0b10000000000 /* add-active doIsNan(RLogicalVector, cached VectorDataLibrary) */;
                        }
                        if (s11_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIsNan(value, s11_.dataLib_);
                        }
                    }
                    VectorDataLibrary isNan5_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        isNan5_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Exclude bit 4 set, bit 10 cleared by 0xfffff7ff, and bit 11 set so
                        // logicals use isNan5Boundary.
                        exclude_ = exclude = exclude | 0b10000 /* add-exclude doIsNan(RLogicalVector, cached VectorDataLibrary) */;
                        isNan4_cache = null;
                        state_ = state = (state & 0xfffff7ff /* remove-active doIsNan(RLogicalVector, cached VectorDataLibrary) */) | (rLogicalVectorCast0 << 23) |
                                        0b100000000000;
                        hasLock = false;
                        lock.unlock();
                        return doIsNan(value, isNan5_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                int rComplexVectorCast0;
                // Complex vectors are the last typed kind, with cast code bits 25-26.
                if ((rComplexVectorCast0 = RTypesGen.specializeImplicitRComplexVector(valueValue)) != 0) {
                    RComplexVector value = RTypesGen.asImplicitRComplexVector(rComplexVectorCast0, valueValue);
                    if ((exclude & 0b100000) == 0 /* is-not-exclude doIsNan(RComplexVector, cached VectorDataLibrary) */) {
                        int count13_ = 0;
                        IsNan6Data s13_ = isNan6_cache;
                        if ((state & 0b1000000000000) != 0 /* is-active doIsNan(RComplexVector, cached VectorDataLibrary) */) {
                            while (s13_ != null && !s13_.dataLib_.accepts(value.getData())) {
                                s13_ = s13_.next_;
                                count13_++;
                            }
                        }
                        if (s13_ == null) {
                            if (count13_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // New complex entries go to the front of isNan6_cache.
                                s13_ = super.insert(new IsNan6Data(isNan6_cache));
                                s13_.dataLib_ = s13_.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                                isNan6_cache = s13_;
                                state_ = state = state | (rComplexVectorCast0 << 25) | 0b1000000000000;
                            }
                        } else {
                            state_ = state = state | (rComplexVectorCast0 << 25) | 0b1000000000000 /* add-active doIsNan(RComplexVector, cached VectorDataLibrary) */;
                        }
                        if (s13_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIsNan(value, s13_.dataLib_);
                        }
                    }
                    VectorDataLibrary isNan7_dataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        isNan7_dataLib__ = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        // Exclude bit 5 set, bit 12 cleared by 0xffffefff, and bit 13 set so
                        // complex vectors use isNan7Boundary.
                        exclude_ = exclude = exclude | 0b100000 /* add-exclude doIsNan(RComplexVector, cached VectorDataLibrary) */;
                        isNan6_cache = null;
                        state_ = state = (state & 0xffffefff /* remove-active doIsNan(RComplexVector, cached VectorDataLibrary) */) | (rComplexVectorCast0 << 25) |
                                        0b10000000000000;
                        hasLock = false;
                        lock.unlock();
                        return doIsNan(value, isNan7_dataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Leftover values activate catch-all bit 14.
                state_ = state = state | 0b100000000000000;
                hasLock = false;
                lock.unlock();
                return doIsFiniteOther(valueValue);
            } finally {
                if (hasLock) {
                    // Releases the lock only if an exception skipped every branch's own release.
                    lock.unlock();
                }
            }
        }

        /**
         * Cost rule as in the other nodes: no active bit, exactly one with short chains, or
         * anything else.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b111111111111111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // For example, with state 0b101000000 (bits 6 and 8), subtracting 1 from the
                // active bits gives 0b100111111. ANDed with state this leaves 0b100000000, so the
                // node is polymorphic.
                if ((state & (state & 0b111111111111111) - 1) == 0) {
                    String0Data s2_ = string0_cache;
                    Raw0Data s4_ = raw0_cache;
                    IsNan0Data s7_ = isNan0_cache;
                    IsNan2Data s9_ = isNan2_cache;
                    IsNan4Data s11_ = isNan4_cache;
                    IsNan6Data s13_ = isNan6_cache;
                    // All six chains must be empty or single-link for a monomorphic report.
                    if ((s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null) && (s7_ == null || s7_.next_ == null) && (s9_ == null || s9_.next_ == null) &&
                                    (s11_ == null || s11_.next_ == null) && (s13_ == null || s13_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Catch-all guard for IsNaN. It rules out the same value kinds as the IsFinite and
         * IsInfinite guards, so only values no typed path can take go to doIsFiniteOther.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active doNull(RNull) */ && RTypes.isRNull(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRStringVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRRawVector(valueValue)) {
                return false;
            }
            if (valueValue instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(value)) {
                    return false;
                }
            }
            if (RTypesGen.isImplicitRDoubleVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRIntVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRLogicalVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRComplexVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Static factory returning an unspecialized IsNaN node.
         */
        public static IsFiniteFunctions.IsNaN create() {
            return new IsNaNNodeGen();
        }

        /**
         * String cache link for IsNaN.
         */
        @GeneratedBy(IsFiniteFunctions.IsNaN.class)
        private static final class String0Data extends Node {

            @Child String0Data next_;
            @Child VectorDataLibrary dataLib_;

            String0Data(String0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Raw cache link for IsNaN.
         */
        @GeneratedBy(IsFiniteFunctions.IsNaN.class)
        private static final class Raw0Data extends Node {

            @Child Raw0Data next_;
            @Child VectorDataLibrary dataLib_;

            Raw0Data(Raw0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Double cache link for doIsNan.
         */
        @GeneratedBy(IsFiniteFunctions.IsNaN.class)
        private static final class IsNan0Data extends Node {

            @Child IsNan0Data next_;
            @Child VectorDataLibrary dataLib_;

            IsNan0Data(IsNan0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Int cache link for doIsNan; it holds a library only.
         */
        @GeneratedBy(IsFiniteFunctions.IsNaN.class)
        private static final class IsNan2Data extends Node {

            @Child IsNan2Data next_;
            @Child VectorDataLibrary dataLib_;

            IsNan2Data(IsNan2Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Logical cache link for doIsNan.
         */
        @GeneratedBy(IsFiniteFunctions.IsNaN.class)
        private static final class IsNan4Data extends Node {

            @Child IsNan4Data next_;
            @Child VectorDataLibrary dataLib_;

            IsNan4Data(IsNan4Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Complex cache link for doIsNan, the last chain type in this node.
         */
        @GeneratedBy(IsFiniteFunctions.IsNaN.class)
        private static final class IsNan6Data extends Node {

            @Child IsNan6Data next_;
            @Child VectorDataLibrary dataLib_;

            IsNan6Data(IsNan6Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }
    }
}

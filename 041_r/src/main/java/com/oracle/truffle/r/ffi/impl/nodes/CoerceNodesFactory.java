/*
 * Provides self-specializing node implementations for three coercions: casting to a pair list,
 * turning a factor into character data, and coercing a vector to an integer mode. Each node keeps
 * a bit set of active cases in state_0_. The fast execute path tests only the cases already
 * active. On a miss it discards compiled code and calls executeAndSpecialize, which picks the
 * first matching case, sets its bit and runs it. getCost reads the bit set as no case, one case or
 * several. The vector coercion node also caches a cast node per mode in two linked chains, guarded
 * by the node lock, and can collapse them into one generic case.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.ffi.impl.nodes.CoerceNodes.AsCharacterFactor;
import com.oracle.truffle.r.ffi.impl.nodes.CoerceNodes.CastPairListNode;
import com.oracle.truffle.r.ffi.impl.nodes.CoerceNodes.CoerceVectorNode;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.gnur.SEXPTYPE;
import com.oracle.truffle.r.runtime.nodes.unary.CastNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CoerceNodes.class)
public final class CoerceNodesFactory {

    @GeneratedBy(CoerceNodes.CastPairListNode.class)
    @SuppressWarnings("unused")
    public static final class CastPairListNodeGen extends CastPairListNode {

        /**
         * Bits 0x1, 0x2, 0x4 and 0x8 mark the vector, RNull, pair list and fallback cases; bits 4
         * to 10 (mask 0x07f0) accumulate the implicit-conversion codes seen for vectors. Because
         * the field is compilation-final, every write is preceded by invalidation.
         */
        @CompilationFinal private int state_0_;

        private CastPairListNodeGen(SEXPTYPE mode) {
            super(mode);
        }

        @Override
        public Object execute(Object value) {
            int state_0 = state_0_;
            // The stored conversion codes are shifted down by 4 before the check, so a vector
            // whose representation was never recorded fails here and goes to executeAndSpecialize,
            // which ORs its code into the state.
            if ((state_0 & 0x1) != 0 /* is-active execute(RAbstractVector) */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0x07f0) >>> 4, value)) {
                RAbstractVector value0_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0x07f0) >>> 4, value);
                return convert(value0_);
            }
            if ((state_0 & 0x2) != 0 /* is-active execute(RNull) */ && RTypes.isRNull(value)) {
                RNull value1_ = RTypes.asRNull(value);
                return convert(value1_);
            }
            if ((state_0 & 0x4) != 0 /* is-active execute(RPairList) */ && value instanceof RPairList) {
                RPairList value2_ = (RPairList) value;
                return convert(value2_);
            }
            // The fallback runs only when fallbackGuard_ confirms that none of the typed cases
            // would accept the value.
            if ((state_0 & 0x8) != 0 /* is-active FallbackError */ && fallbackGuard_(state_0, value)) {
                return doFallback(value);
            }
            // Invalidation must happen before the state changes, because compiled code has folded
            // the old state in as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private Object executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            int ivvar;
            // A zero result means the value is not convertible to RAbstractVector; a nonzero code
            // is used both to convert now and, shifted left by 4, to let later calls match the
            // same representation.
            if ((ivvar = RTypesGen.specializeImplicitRAbstractVector(value)) != 0) {
                RAbstractVector value0_ = RTypesGen.asImplicitRAbstractVector(ivvar, value);
                state_0 = state_0 | (ivvar << 4) /* set-implicit execute(RAbstractVector) */;
                this.state_0_ = state_0 = state_0 | 0x1 /* set-active execute(RAbstractVector) */;
                return convert(value0_);
            }
            if (RTypes.isRNull(value)) {
                RNull value1_ = RTypes.asRNull(value);
                this.state_0_ = state_0 = state_0 | 0x2 /* add-active execute(RNull) */;
                return convert(value1_);
            }
            if (value instanceof RPairList) {
                RPairList value2_ = (RPairList) value;
                this.state_0_ = state_0 = state_0 | 0x4 /* add-active execute(RPairList) */;
                return convert(value2_);
            }
            // Reached for any value that is neither a convertible vector, RNull nor an RPairList.
            this.state_0_ = state_0 = state_0 | 0x8 /* set-active FallbackError */;
            return doFallback(value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only the low four bits are case bits; the conversion codes above them are ignored
            // when judging cost.
            if ((state_0 & 0xf) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so zero means exactly one case: 0x4 gives
                // 0x4 & 0x3 = 0, monomorphic, while 0x5 gives 0x4, polymorphic.
                if ((state_0 & 0xf & ((state_0 & 0xf) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false for any value a typed case could take. RNull and pair lists are only
         * excluded while their case is inactive, because an active case would already have
         * returned earlier in execute.
         */
        private static boolean fallbackGuard_(int state_0, Object value) {
            if (RTypesGen.isImplicitRAbstractVector(value)) {
                return false;
            }
            if ((state_0 & 0x2) == 0 /* is-not-active execute(RNull) */ && RTypes.isRNull(value)) {
                return false;
            }
            if ((state_0 & 0x4) == 0 /* is-not-active execute(RPairList) */ && value instanceof RPairList) {
                return false;
            }
            return true;
        }

        public static CastPairListNode create(SEXPTYPE mode) {
            return new CastPairListNodeGen(mode);
        }

    }

    @GeneratedBy(CoerceNodes.AsCharacterFactor.class)
    @SuppressWarnings("unused")
    public static final class AsCharacterFactorNodeGen extends AsCharacterFactor {

        /**
         * There is only one case, bit 0x1, so any nonzero state means it is active.
         */
        @CompilationFinal private int state_0_;

        private AsCharacterFactorNodeGen() {
        }

        @Override
        public Object executeObject(Object value) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active execute(RIntVector) */ && value instanceof RIntVector) {
                RIntVector value0_ = (RIntVector) value;
                return doFactor(value0_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private Object executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            if (value instanceof RIntVector) {
                RIntVector value0_ = (RIntVector) value;
                this.state_0_ = state_0 = state_0 | 0x1 /* add-active execute(RIntVector) */;
                return doFactor(value0_);
            }
            // The state is left unchanged, so every later non-RIntVector input also takes the slow
            // path and throws again.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {value});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static AsCharacterFactor create() {
            return new AsCharacterFactorNodeGen();
        }

    }

    @GeneratedBy(CoerceVectorNode.class)
    @SuppressWarnings("unused")
    public static final class CoerceVectorNodeGen extends CoerceVectorNode {

        /**
         * One shared stateless instance is returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits: 0x1 S4 object, 0x2 cached non-list, 0x4 cached list, 0x8 generic, 0x10 fallback.
         * The field is volatile because it is written under the node lock but read without it.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Bit 0x1 excludes the cached non-list case and 0x2 the cached list case; once set,
         * executeAndSpecialize never builds those caches again.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Heads of the two chains; each new entry is prepended, so the newest mode is tested
         * first.
         */
        @Child private CachedNotListData cachedNotListCache;
        @Child private CachedData cachedCache;

        private CoerceVectorNodeGen() {
        }

        @ExplodeLoop
        @Override
        public Object executeObject(Object value, Object mode) {
            int state_0 = state_0_;
            // Every case except the fallback needs an Integer mode; mask 0xf covers those four
            // cases.
            if ((state_0 & 0xf) != 0 /* is-active execute(Object, Object) */ && mode instanceof Integer) {
                int mode1_ = (int) mode;
                if ((state_0 & 0x1) != 0 /* is-active execute(RBaseObject, int) */ && value instanceof RBaseObject) {
                    RBaseObject value0_ = (RBaseObject) value;
                    // S4 objects take priority over all the caching cases.
                    if (value0_.isS4()) {
                        return doS4Object(value0_, mode1_);
                    }
                }
                if ((state_0 & 0x2) != 0 /* is-active execute(Object, int) */ && !(isS4Object(value))) {
                    for (CachedNotListData s = cachedNotListCache; s != null; s = s.next) {
                        if (s.cachedMode == mode1_) {
                            assert isValidMode(s.cachedMode);
                            // A chain entry with the right mode but a list value does not return
                            // here, and control moves on to the list and generic checks.
                            if (isNotList(value)) {
                                return doCachedNotList(value, mode1_, s.cachedMode, s.castNode);
                            }
                        }
                    }
                }
                if ((state_0 & 0x4) != 0 /* is-active execute(RList, int) */ && value instanceof RList) {
                    RList value1_ = (RList) value;
                    if (!(isS4Object(value1_))) {
                        for (CachedData s1 = cachedCache; s1 != null; s1 = s1.next) {
                            if (s1.cachedMode == mode1_) {
                                assert isValidMode(s1.cachedMode);
                                return doCached(value1_, mode1_, s1.cachedMode, s1.castNode);
                            }
                        }
                    }
                }
                // The generic case handles any valid mode without a per-mode cast node.
                if ((state_0 & 0x8) != 0 /* is-active execute(Object, int) */ && !(isS4Object(value)) && isValidMode(mode1_)) {
                    return doGeneric(value, mode1_);
                }
            }
            if ((state_0 & 0x10) != 0 /* is-active FallbackError */ && fallbackGuard_(value, mode)) {
                return doFallback(value, mode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, mode);
        }

        private Object executeAndSpecialize(Object value, Object mode) {
            // The node lock serializes specialization, so two threads cannot both prepend entries
            // to a chain or overwrite each other's state bits.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int exclude = exclude_;
                if (mode instanceof Integer) {
                    int mode1_ = (int) mode;
                    if (value instanceof RBaseObject) {
                        RBaseObject value0_ = (RBaseObject) value;
                        if (value0_.isS4()) {
                            this.state_0_ = state_0 = state_0 | 0x1 /* add-active execute(RBaseObject, int) */;
                            // The lock is released before the case body runs, so the coercion
                            // itself runs unlocked; hasLock tells the finally block whether an
                            // unlock is still owed.
                            if (hasLock) {
                                lock.unlock();
                                hasLock = false;
                            }
                            return doS4Object(value0_, mode1_);
                        }
                    }
                    if ((exclude & 0x1) == 0 /* is-not-exclude execute(Object, int) */ && !(isS4Object(value))) {
                        int typeNotListCount_ = 0;
                        {
                            // An entry is only trusted while bit 0x2 is set; the loop counts the
                            // entries already present to enforce the size limit.
                            s: for (CachedNotListData s = cachedNotListCache; s != null; s = s.next) {
                                if ((state_0 & 0x2) == 0) {
                                    break s;
                                }
                                if (s.cachedMode == mode1_) {
                                    assert isValidMode(s.cachedMode);
                                    if (isNotList(value)) {
                                        if (hasLock) {
                                            lock.unlock();
                                            hasLock = false;
                                        }
                                        return doCachedNotList(value, mode1_, s.cachedMode, s.castNode);
                                    }
                                }
                                typeNotListCount_++;
                            }
                        }
                        if (isValidMode(mode1_) && isNotList(value)) {
                            // At most 99 modes are cached. When the limit is reached and the value
                            // is not an RList, control falls through to the generic case, which
                            // drops both caches.
                            if (typeNotListCount_ < 99) {
                                // insert adopts the entry into the node tree, and insertAccessor
                                // then adopts the cast node with the entry as its parent. The
                                // entry becomes the chain head only after both fields are set.
                                CachedNotListData s3 = super.insert(new CachedNotListData(cachedNotListCache));
                                s3.cachedMode = mode1_;
                                s3.castNode = s3.insertAccessor((createCastNode(mode1_)));
                                cachedNotListCache = s3;
                                this.state_0_ = state_0 = state_0 | 0x2 /* add-active execute(Object, int) */;
                                if (hasLock) {
                                    lock.unlock();
                                    hasLock = false;
                                }
                                return doCachedNotList(value, mode1_, s3.cachedMode, s3.castNode);
                            }
                        }
                    }
                    if ((exclude & 0x2) == 0 /* is-not-exclude execute(RList, int) */ && value instanceof RList) {
                        RList value1_ = (RList) value;
                        if (!(isS4Object(value1_))) {
                            int listCount_ = 0;
                            {
                                s1: for (CachedData s1 = cachedCache; s1 != null; s1 = s1.next) {
                                    if ((state_0 & 0x4) == 0) {
                                        break s1;
                                    }
                                    if (s1.cachedMode == mode1_) {
                                        assert isValidMode(s1.cachedMode);
                                        if (hasLock) {
                                            lock.unlock();
                                            hasLock = false;
                                        }
                                        return doCached(value1_, mode1_, s1.cachedMode, s1.castNode);
                                    }
                                    listCount_++;
                                }
                            }
                            // Same limit and construction as the non-list chain, but the cast node
                            // comes from createCastNodeForList.
                            if (isValidMode(mode1_) && listCount_ < 99) {
                                CachedData s4 = super.insert(new CachedData(cachedCache));
                                s4.cachedMode = mode1_;
                                s4.castNode = s4.insertAccessor((createCastNodeForList(mode1_)));
                                cachedCache = s4;
                                this.state_0_ = state_0 = state_0 | 0x4 /* add-active execute(RList, int) */;
                                if (hasLock) {
                                    lock.unlock();
                                    hasLock = false;
                                }
                                return doCached(value1_, mode1_, s4.cachedMode, s4.castNode);
                            }
                        }
                    }
                    // Switching to generic sets both exclude bits, drops both chains and clears
                    // bits 0x2 and 0x4 via mask 0xfffffff9. For example, state 0x6 becomes (0x6 &
                    // 0xfffffff9) | 0x8 = 0x8.
                    if (!(isS4Object(value)) && isValidMode(mode1_)) {
                        int oldExclude = 0;
                        oldExclude = oldExclude | 0x1 << 0; // execute(Object, int)
                        oldExclude = oldExclude | 0x1 << 1; // execute(RList, int)
                        this.exclude_ = exclude = exclude | oldExclude;
                        this.cachedNotListCache = null;
                        cachedCache = null;
                        this.state_0_ = state_0 = (state_0 & 0xfffffff9 /* remove-active execute(Object, int), remove-active execute(RList, int) */) | 0x8 /* add-active execute(Object, int) */;
                        if (hasLock) {
                            lock.unlock();
                            hasLock = false;
                        }
                        return doGeneric(value, mode1_);
                    }
                }
                // Reached when mode is not an Integer or when no earlier case accepted the value
                // with that mode.
                this.state_0_ = state_0 = state_0 | 0x10 /* set-active FallbackError */;
                if (hasLock) {
                    lock.unlock();
                    hasLock = false;
                }
                return doFallback(value, mode);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Monomorphic needs a single active bit and no chain longer than one entry; state 0x2
            // with two cached modes counts as polymorphic.
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                CachedNotListData s0 = this.cachedNotListCache;
                CachedData s1 = this.cachedCache;
                if ((s0 == null || s0.next == null) && (s1 == null || s1.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Mirrors the S4 and generic guards. The cached cases need no separate test, because any
         * value they take also passes the generic guard, so the fallback only receives values no
         * other case accepts.
         */
        private static boolean fallbackGuard_(Object value, Object mode) {
            if (mode instanceof Integer) {
                if (value instanceof RBaseObject) {
                    RBaseObject value0_ = (RBaseObject) value;
                    if (value0_.isS4()) {
                        return false;
                    }
                }
                if (!(isS4Object(value))) {
                    int mode1_ = (int) mode;
                    if (isValidMode(mode1_)) {
                        return false;
                    }
                }
            }
            return true;
        }

        public static CoerceVectorNode create() {
            return new CoerceVectorNodeGen();
        }

        public static CoerceVectorNode getUncached() {
            return UNCACHED;
        }

        /**
         * One list-chain entry per mode; cachedMode is compilation-final and is fixed right after
         * the entry is inserted.
         */
        @GeneratedBy(CoerceVectorNode.class)
        private static final class CachedData extends Node {

            @Child CachedData next;
            @CompilationFinal int cachedMode;
            @Child CastNode castNode;

            CachedData(CachedData next0) {
                this.next = next0;
            }

            @Override
            public NodeCost getCost() {
                // Entries report no cost of their own, so only the enclosing node's getCost
                // decides polymorphism.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Gives the enclosing node access to the protected insert, so the cast node is
                // adopted with this entry as its parent.
                return super.insert(node);
            }

        }
        /**
         * Non-list chain entry, with the same layout as CachedData but holding a cast node from
         * createCastNode.
         */
        @GeneratedBy(CoerceVectorNode.class)
        private static final class CachedNotListData extends Node {

            @Child CachedNotListData next;
            @CompilationFinal int cachedMode;
            @Child CastNode castNode;

            CachedNotListData(CachedNotListData next0) {
                this.next = next0;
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
         * Applies the S4, generic and fallback cases in that order on every call, without caches
         * or state.
         */
        @GeneratedBy(CoerceVectorNode.class)
        private static final class Uncached extends CoerceVectorNode {

            /**
             * The boundary keeps this stateless path out of compiled callers, so it runs
             * interpreted.
             */
            @TruffleBoundary
            @Override
            public Object executeObject(Object value, Object mode) {
                if (mode instanceof Integer) {
                    int mode1_ = (int) mode;
                    if (value instanceof RBaseObject) {
                        RBaseObject value0_ = (RBaseObject) value;
                        if (value0_.isS4()) {
                            return doS4Object(value0_, mode1_);
                        }
                    }
                    if (!(isS4Object(value)) && isValidMode(mode1_)) {
                        return doGeneric(value, mode1_);
                    }
                }
                return doFallback(value, mode);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
}

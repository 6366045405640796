/*
 * Holds two self-specializing Truffle nodes for PPSum. IntgrtVecNodeGen sends two implicitly cast
 * double vectors and an int length to doIntegrateVector. PPSumExternalNodeGen sends a double
 * vector u and an int pool to doPPSum or to doPPSumGeneric. Each node records the path it chose in
 * a state_ bitmask, and execute checks the arguments against those bits. On a miss, execute
 * invalidates compiled code and calls executeAndSpecialize, which matches the arguments, records
 * new bits and runs the path. PPSumExternalNodeGen also keeps a bounded, lock-guarded list of
 * vector accessors, and it switches to the generic path for good once no list entry can serve u.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(PPSum.class)
public final class PPSumFactory {

    /**
     * Has a single path, doIntegrateVector, so it needs no cache, no lock and no exclusion bits.
     */
    @GeneratedBy(PPSum.IntgrtVecNode.class)
    public static final class IntgrtVecNodeGen extends PPSum.IntgrtVecNode {

        /**
         * Bit 0 marks doIntegrateVector as active, bits 1–2 hold the implicit cast code for r, and
         * bits 3–4 hold the one for rg. CompilationFinal lets compiled code fold this value as a
         * constant, so every write must come after an invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private IntgrtVecNodeGen() {
        }

        @Override
        public Object execute(Object r_, Object rg_, Object length_) {
            int state = state_;
            // Fast path: all three checks must hold, using the cast codes already recorded. Any
            // mismatch drops to specialization, and so does a first call, where state is 0.
            if ((state & 0b1) != 0 /* is-active doIntegrateVector(RDoubleVector, RDoubleVector, int) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, r_) && RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3, rg_) && length_ instanceof Integer) {
                int length__ = (int) length_;
                return doIntegrateVector(RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, r_), RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3, rg_), length__);
            } else {
                // Compiled code has the old state_ folded in, so it is discarded before
                // executeAndSpecialize changes the field.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(r_, rg_, length_);
            }
        }

        /**
         * Accepts r and rg only if specializeImplicitRDoubleVector gives each a nonzero cast code,
         * and accepts length only as a boxed Integer. Example: codes 1 for r and 2 for rg,
         * starting from state 0, give 0b1 | 1<<1 | 2<<3 = 0b10011.
         */
        private RDoubleVector executeAndSpecialize(Object r_, Object rg_, Object length_) {
            int state = state_;
            {
                int r__specializeImplicitRDoubleVector = RTypesGen.specializeImplicitRDoubleVector(r_);
                if (r__specializeImplicitRDoubleVector != 0) {
                    RDoubleVector r__ = RTypesGen.asImplicitRDoubleVector(r__specializeImplicitRDoubleVector, r_);
                    {
                        int rg__specializeImplicitRDoubleVector = RTypesGen.specializeImplicitRDoubleVector(rg_);
                        if (rg__specializeImplicitRDoubleVector != 0) {
                            RDoubleVector rg__ = RTypesGen.asImplicitRDoubleVector(rg__specializeImplicitRDoubleVector, rg_);
                            if (length_ instanceof Integer) {
                                int length__ = (int) length_;
                                state = state | (r__specializeImplicitRDoubleVector << 1) | (rg__specializeImplicitRDoubleVector << 3);
                                state_ = state = state | 0b1;
                                return doIntegrateVector(r__, rg__, length__);
                            }
                        }
                    }
                }
            }
            // Thrown when either vector has no cast code or length is not an Integer. The null
            // entries mean that no child node supplied the three arguments.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{r_, rg_, length_});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Only one path exists, so any active state counts as monomorphic.
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The constructor is private, so instances come only from here, starting with state 0.
         */
        public static PPSum.IntgrtVecNode create() {
            return new IntgrtVecNodeGen();
        }

    }

    /**
     * Has a cached path keyed by the kind of vector access u needs, plus a generic fallback that
     * replaces the cache once it is taken.
     */
    @GeneratedBy(PPSum.PPSumExternal.class)
    public static final class PPSumExternalNodeGen extends PPSum.PPSumExternal {

        /**
         * One cache entry: a VectorAccess that supports some kind of u, together with its own
         * VectorFactory. Entries are chained through next_, with the newest at the head.
         */
        @GeneratedBy(PPSum.PPSumExternal.class)
        private static final class PPSumData extends Node {

            @Child PPSumData next_;
            @Child RDataFactory.VectorFactory factory_;
            @Child VectorAccess uAccess_;

            PPSumData(PPSumData next_) {
                this.next_ = next_;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }

            /**
             * Reports NONE, so cache entries do not add to the cost of the node that owns them.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }

        /**
         * Bit 0 marks doPPSum as active, bit 1 marks doPPSumGeneric, and bits 2–3 hold the cast
         * code for u. This field and exclude_ are volatile because they are written under the lock
         * but read without it in execute.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * When bit 0 is set, doPPSum is not considered again; no code clears the bit.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Head of the accessor cache list; it is set to null when the node switches to the generic
         * path.
         */
        @Child private PPSumData pPSum_cache;
        @Child private RDataFactory.VectorFactory pPSumGeneric_factory_;

        private PPSumExternalNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(Object u, Object uPool) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active doPPSum(RDoubleVector, int, VectorFactory, VectorAccess) || doPPSumGeneric(RDoubleVector, int, VectorFactory) */ && RTypesGen.isImplicitRDoubleVector((state & 0b1100) >>> 2, u) && uPool instanceof Integer) {
                int uPool_ = (int) uPool;
                RDoubleVector u_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100) >>> 2, u);
                // Tries each cached accessor in order, and the first one that supports u_ runs
                // with its entry's factory.
                if ((state & 0b1) != 0 /* is-active doPPSum(RDoubleVector, int, VectorFactory, VectorAccess) */) {
                    PPSumData s1_ = pPSum_cache;
                    while (s1_ != null) {
                        if (s1_.uAccess_.supports(u_)) {
                            return doPPSum(u_, uPool_, s1_.factory_, s1_.uAccess_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                // Reached when no cached accessor fits u_ or when the cached path is not active.
                if ((state & 0b10) != 0 /* is-active doPPSumGeneric(RDoubleVector, int, VectorFactory) */) {
                    return doPPSumGeneric(u_, uPool_, pPSumGeneric_factory_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(u, uPool);
        }

        /**
         * Holds the node lock while it reads and updates state_, exclude_ and the cache. If no
         * cached entry supports u, a fresh accessor from u_.access() becomes the new head, but
         * only while fewer entries than DSLConfig.getVectorAccessCacheSize() were walked. Example:
         * with a limit of 2 and two entries that both reject u, s1_iterations_ is 2, so no entry
         * is added and control falls to the generic path.
         */
        private RDoubleVector executeAndSpecialize(Object u, Object uPool) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int exclude = exclude_;
                {
                    int uc = RTypesGen.specializeImplicitRDoubleVector(u);
                    if (uc != 0) {
                        RDoubleVector u_ = RTypesGen.asImplicitRDoubleVector(uc, u);
                        if (uPool instanceof Integer) {
                            int uPool_ = (int) uPool;
                            if ((exclude & 0b1) == 0 /* is-not-exclude doPPSum(RDoubleVector, int, VectorFactory, VectorAccess) */) {
                                PPSumData s1_ = pPSum_cache;
                                int s1_iterations_ = 0;
                                if ((state & 0b1) != 0 /* is-active doPPSum(RDoubleVector, int, VectorFactory, VectorAccess) */) {
                                    // When no entry matches, the count ends equal to the list
                                    // length.
                                    while (s1_ != null && !s1_.uAccess_.supports(u_)) {
                                        s1_ = s1_.next_;
                                        s1_iterations_++;
                                    }
                                }
                                if (s1_ == null) {
                                    VectorAccess u_accessor = super.insert(u_.access());
                                    if (u_accessor.supports(u_) && s1_iterations_ < DSLConfig.getVectorAccessCacheSize()) {
                                        s1_ = super.insert(new PPSumData(pPSum_cache));
                                        s1_.factory_ = s1_.insertAccessor((RDataFactory.VectorFactory.create()));
                                        s1_.uAccess_ = s1_.insertAccessor((u_accessor));
                                        pPSum_cache = s1_;
                                        state_ = state = state | (uc << 2) | 0b1;
                                    }
                                } else {
                                    state_ = state = state | (uc << 2) | 0b1;
                                }
                                if (s1_ != null) {
                                    // The lock is released before the specialization runs.
                                    // Clearing hasLock stops the finally block from unlocking a
                                    // second time.
                                    lock.unlock();
                                    hasLock = false;
                                    return doPPSum(u_, uPool_, s1_.factory_, s1_.uAccess_);
                                }
                            }
                            // Reached when doPPSum is excluded or when no cache entry could be
                            // used.
                            pPSumGeneric_factory_ = super.insert((RDataFactory.VectorFactory.create()));
                            // Excludes the cached path and drops the list, so later calls go to
                            // doPPSumGeneric.
                            exclude_ = exclude = exclude | 0b1;
                            pPSum_cache = null;
                            // The mask 0xfffffffe keeps every bit except bit 0; then bit 1 and the
                            // cast code are set. Example: state 0b0101 with cast code 1 becomes
                            // 0b0110.
                            state = (state & 0xfffffffe /* remove doPPSum(RDoubleVector, int, VectorFactory, VectorAccess) */) | 0b10 /* add doPPSumGeneric(RDoubleVector, int, VectorFactory) */ | (uc << 2);
                            state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return doPPSumGeneric(u_, uPool_, pPSumGeneric_factory_);
                        }
                    }
                }
                // Reached when u has no double-vector cast code or uPool is not an Integer.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{u, uPool});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state & 0b11) - 1) == 0 /* is-single-active doPPSum(RDoubleVector, int, VectorFactory, VectorAccess) || doPPSumGeneric(RDoubleVector, int, VectorFactory) */) {
                PPSumData s0_ = pPSum_cache;
                if (s0_ == null || s0_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static PPSum.PPSumExternal create() {
            return new PPSumExternalNodeGen();
        }

    }
}

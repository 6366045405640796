/*
 * Self-specializing node that sends integers n and k and an implicitly cast double vector prob
 * either to doMultinom, with a cached VectorAccess for prob, or to doMultinomGeneric. execute
 * checks the state_ bits and walks the accessor cache. On a miss, it invalidates compiled code,
 * and executeAndSpecialize, holding the node lock, either adds an accessor entry or switches the
 * node to the generic path. After the switch, exclude_ keeps doMultinom off and the cache is
 * dropped.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RMultinomNode.class)
public final class RMultinomNodeGen extends RMultinomNode {

    /**
     * Cache entry holding one VectorAccess for prob, linked through next_ with the newest entry
     * first.
     */
    @GeneratedBy(RMultinomNode.class)
    private static final class MultinomData extends Node {

        @Child MultinomData next_;
        @Child VectorAccess probsAccess_;

        MultinomData(MultinomData next_) {
            this.next_ = next_;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
    }

    /**
     * Bit 0 marks doMultinom as active, bit 1 marks doMultinomGeneric, and bits 2–3 hold the cast
     * code for prob. The field is volatile because it is written under the lock and read without
     * it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * When bit 0 is set, doMultinom is not chosen again; no code clears the bit.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    @Child private MultinomData multinom_cache;

    private RMultinomNodeGen() {
    }

    /**
     * The cache loop is unrolled in compiled code, and its length never exceeds
     * DSLConfig.getVectorAccessCacheSize().
     */
    @Override
    @ExplodeLoop
    public Object execute(Object n_, Object k_, Object prob) {
        int state = state_;
        // n and k must be boxed Integers, and prob must fit the recorded cast code. A first call,
        // where state is 0, fails this check.
        if ((state & 0b11) != 0 /* is-active doMultinom(int, int, RDoubleVector, VectorAccess) || doMultinomGeneric(int, int, RDoubleVector) */ && n_ instanceof Integer && k_ instanceof Integer && RTypesGen.isImplicitRDoubleVector((state & 0b1100) >>> 2, prob)) {
            int n__ = (int) n_;
            int k__ = (int) k_;
            RDoubleVector prob_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100) >>> 2, prob);
            if ((state & 0b1) != 0 /* is-active doMultinom(int, int, RDoubleVector, VectorAccess) */) {
                MultinomData s1_ = multinom_cache;
                while (s1_ != null) {
                    if (s1_.probsAccess_.supports(prob_)) {
                        return doMultinom(n__, k__, prob_, s1_.probsAccess_);
                    }
                    s1_ = s1_.next_;
                }
            }
            if ((state & 0b10) != 0 /* is-active doMultinomGeneric(int, int, RDoubleVector) */) {
                return doMultinomGeneric(n__, k__, prob_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(n_, k_, prob);
    }

    /**
     * An entry is added only while fewer entries than the cache size were walked without a match.
     * Example: with a limit of 3 and three entries that all reject prob, nothing is added and the
     * node turns generic.
     */
    private RIntVector executeAndSpecialize(Object n_, Object k_, Object prob) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (n_ instanceof Integer) {
                int n__ = (int) n_;
                if (k_ instanceof Integer) {
                    int k__ = (int) k_;
                    {
                        int prob_cast0 = RTypesGen.specializeImplicitRDoubleVector(prob);
                        if (prob_cast0 != 0) {
                            RDoubleVector prob_ = RTypesGen.asImplicitRDoubleVector(prob_cast0, prob);
                            if ((exclude & 0b1) == 0 /* is-not-exclude doMultinom(int, int, RDoubleVector, VectorAccess) */) {
                                MultinomData s1_ = multinom_cache;
                                int s1_iterations_ = 0;
                                if ((state & 0b1) != 0 /* is-active doMultinom(int, int, RDoubleVector, VectorAccess) */) {
                                    while (s1_ != null && !s1_.probsAccess_.supports(prob_)) {
                                        s1_ = s1_.next_;
                                        s1_iterations_++;
                                    }
                                }
                                if (s1_ == null) {
                                    VectorAccess prob_accessor = super.insert(prob_.access());
                                    if (prob_accessor.supports(prob_) && s1_iterations_ < DSLConfig.getVectorAccessCacheSize()) {
                                        s1_ = super.insert(new MultinomData(multinom_cache));
                                        s1_.probsAccess_ = s1_.insertAccessor((prob_accessor));
                                        multinom_cache = s1_;
                                        state_ = state = state | ((prob_cast0 << 2)) | 0b1;
                                    }
                                } else {
                                    state_ = state = state | ((prob_cast0 << 2)) | 0b1;
                                }
                                // Unlocks before calling doMultinom. Setting hasLock to false
                                // keeps the finally block from unlocking again.
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return doMultinom(n__, k__, prob_, s1_.probsAccess_);
                                }
                            }
                            exclude_ = exclude = exclude | 0b1;
                            multinom_cache = null;
                            // Clears bit 0, then sets bit 1 and the cast code. Example: state
                            // 0b101 with code 1 becomes 0b110.
                            state = (state & 0xfffffffe /* remove doMultinom(int, int, RDoubleVector, VectorAccess) */) | 0b10 /* add doMultinomGeneric(int, int, RDoubleVector) */ | (prob_cast0 << 2);
                            state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return doMultinomGeneric(n__, k__, prob_);
                        }
                    }
                }
            }
            // Thrown when n or k is not an Integer, or when prob has no double-vector cast code.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{n_, k_, prob});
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
        } else if ((state & (state & 0b11) - 1) == 0 /* is-single-active doMultinom(int, int, RDoubleVector, VectorAccess) || doMultinomGeneric(int, int, RDoubleVector) */) {
            MultinomData s0_ = multinom_cache;
            if (s0_ == null || s0_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static RMultinomNode create() {
        return new RMultinomNodeGen();
    }
}

/*
 * Dispatches an R repeat operation over a vector and an integer times vector to one of two
 * specializations, chosen at run time and recorded in bit fields. execute reads state_0_ and, when
 * the arguments convert with the recorded implicit casts, tries each RepCachedData entry whose
 * accessors support both arguments and then the generic path. Any miss goes to
 * executeAndSpecialize. That method, holding the node lock, either adds a cache entry (at most
 * three) or switches for good to repGeneric by setting exclude_ and discarding the cache. It runs
 * the chosen specialization only after releasing the lock.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RDataFactory.VectorFactory;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RepeatInternal.class)
public final class RepeatInternalNodeGen extends RepeatInternal {

    /**
     * Bit 0 marks repCached active, bit 1 repGeneric active, bits 2 to 8 hold the implicit cast
     * used for the vector and bits 9 and 10 the cast for times; bits are only ever added, except
     * bit 0, which is cleared when repGeneric takes over.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0 set means repCached is excluded for good, so executeAndSpecialize skips the cache
     * search and goes straight to repGeneric.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a singly linked list of cache entries, newest first; new entries are prepended in
     * executeAndSpecialize and the whole list is set to null when repGeneric is enabled.
     */
    @Child private RepCachedData repCache_cache;
    /**
     * Factory shared by every repGeneric call, created when that specialization is enabled.
     */
    @Child private VectorFactory repGeneric_factory;

    private RepeatInternalNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object vectorValue, Object timesValue) {
        int state_0 = state_0_;
        // (state_0 & 0b111111100) >>> 2 recovers the vector cast recorded at specialization; for
        // example a cast code 3 was stored as 3 << 2 = 0b1100. The conversion is only tried if at
        // least one specialization is active.
        if ((state_0 & 0b11) != 0 /* is-active repCached(RAbstractVector, RIntVector, VectorFactory, VectorAccess, VectorAccess, VectorAccess) || repGeneric(RAbstractVector, RIntVector, VectorFactory) */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0b111111100) >>> 2, vectorValue)) {
            RAbstractVector vector = (RAbstractVector) RTypesGen.asImplicitRAbstractVector((state_0 & 0b111111100) >>> 2, vectorValue);
            if (RTypesGen.isImplicitRIntVector((state_0 & 0b11000000000) >>> 9, timesValue)) {
                RIntVector times = (RIntVector) RTypesGen.asImplicitRIntVector((state_0 & 0b11000000000) >>> 9, timesValue);
                if ((state_0 & 0b1) != 0 /* is-active repCached(RAbstractVector, RIntVector, VectorFactory, VectorAccess, VectorAccess, VectorAccess) */) {
                    RepCachedData s1_ = repCache_cache;
                    // The first entry whose vector and times accessors both support the arguments
                    // wins; if none match, repGeneric is tried only when its bit is set.
                    while (s1_ != null) {
                        if (s1_.vectorAccess_.supports(vector) && s1_.timesAccess_.supports(times)) {
                            return repCached(vector, times, s1_.factory, s1_.vectorAccess_, s1_.timesAccess_, s1_.resultAccess_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active repGeneric(RAbstractVector, RIntVector, VectorFactory) */) {
                    return repGeneric(vector, times, repGeneric_factory);
                }
            }
        }
        // Nothing matched, so the state is about to change: compiled code is invalidated and
        // specialization continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vectorValue, timesValue);
    }

    /**
     * Old active bits, exclude bits and cache length are captured before any change so the finally
     * block can tell whether this call widened the node.
     */
    private RAbstractVector executeAndSpecialize(Object vectorValue, Object timesValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_0_;
        int exclude = exclude_;
        int oldState_0 = state_0 & 0b11;
        int oldExclude = exclude;
        // On the very first specialization nothing is active, so the list walk is skipped.
        int oldCacheCount = state_0 == 0 ? 0 : countCaches();
        try {
            int vectorCast;
            if ((vectorCast = RTypesGen.specializeImplicitRAbstractVector(vectorValue)) != 0) {
                RAbstractVector vector = RTypesGen.asImplicitRAbstractVector(vectorCast, vectorValue);
                int timesCast1;
                if ((timesCast1 = RTypesGen.specializeImplicitRIntVector(timesValue)) != 0) {
                    RIntVector times1 = RTypesGen.asImplicitRIntVector(timesCast1, timesValue);
                    // While repCached is not excluded, existing entries are searched and counted,
                    // so arguments an entry already supports reuse it instead of adding a
                    // duplicate.
                    if (exclude == 0) {
                        int repCache_cacheSize_ = 0;
                        RepCachedData s2_ = repCache_cache;
                        if ((state_0 & 0b1) != 0 /* is-active repCached(RAbstractVector, RIntVector, VectorFactory, VectorAccess, VectorAccess, VectorAccess) */) {
                            while (s2_ != null) {
                                if (s2_.vectorAccess_.supports(vector) && s2_.timesAccess_.supports(times1)) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                repCache_cacheSize_++;
                            }
                        }
                        if (s2_ == null) {
                            // Accessors are inserted as children of this node before the support
                            // checks; if either does not support its argument, or three entries
                            // already exist, s2_ stays null and control falls through to
                            // repGeneric.
                            VectorAccess vectorAccess = (VectorAccess) super.insert((vector.access()));
                            if (vectorAccess.supports(vector)) {
                                VectorAccess timesAccess = (VectorAccess) super.insert((times1.access()));
                                // Example: with three entries, none supporting the arguments,
                                // repCache_cacheSize_ is 3, so no fourth entry is made and the
                                // node goes generic below.
                                if (timesAccess.supports(times1) && (repCache_cacheSize_ < (3))) {
                                    s2_ = (RepCachedData) super.insert(new RepCachedData(repCache_cache));
                                    s2_.factory = s2_.insertAccessor((RDataFactory.VectorFactory.create()));
                                    s2_.vectorAccess_ = s2_.insertAccessor((vectorAccess));
                                    s2_.timesAccess_ = s2_.insertAccessor((timesAccess));
                                    // The result accessor is created for the input vector's R
                                    // type.
                                    s2_.resultAccess_ = s2_.insertAccessor((VectorAccess.createNew(vector.getRType())));
                                    repCache_cache = s2_;
                                    state_0 = state_0 | (vectorCast << 2);
                                    state_0 = state_0 | (timesCast1 << 9);
                                    state_0 = state_0 | (0b1 /* add-active repCached(RAbstractVector, RIntVector, VectorFactory, VectorAccess, VectorAccess, VectorAccess) */);
                                    state_0_ = state_0;
                                }
                            }
                        } else {
                            // An existing entry supports the arguments: only the casts and the
                            // active bit are recorded, which may already be set.
                            state_0 = state_0 | (vectorCast << 2);
                            state_0 = state_0 | (timesCast1 << 9);
                            state_0 = state_0 | (0b1 /* add-active repCached(RAbstractVector, RIntVector, VectorFactory, VectorAccess, VectorAccess, VectorAccess) */);
                            state_0_ = state_0;
                        }
                        if (s2_ != null) {
                            // The lock is released before running the specialization so its body
                            // does not run under the lock; clearing hasLock stops the finally
                            // block from unlocking twice.
                            lock.unlock();
                            hasLock = false;
                            return repCached(vector, times1, s2_.factory, s2_.vectorAccess_, s2_.timesAccess_, s2_.resultAccess_);
                        }
                    }
                    // Generic transition: the exclude bit stops repCached from ever being
                    // re-added, every cache entry is dropped and bit 0 cleared, leaving repGeneric
                    // as the one active path.
                    repGeneric_factory = (RDataFactory.VectorFactory) super.insert((RDataFactory.VectorFactory.create()));
                    exclude = exclude | (0b1);
                    exclude_ = exclude;
                    repCache_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active repCached(RAbstractVector, RIntVector, VectorFactory, VectorAccess, VectorAccess, VectorAccess) */;
                    state_0 = state_0 | (vectorCast << 2);
                    state_0 = state_0 | (timesCast1 << 9);
                    state_0 = state_0 | (0b10 /* add-active repGeneric(RAbstractVector, RIntVector, VectorFactory) */);
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return repGeneric(vector, times1, this.repGeneric_factory);
                }
            }
            // Reached when vectorValue has no implicit conversion to RAbstractVector or timesValue
            // none to RIntVector.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, vectorValue, timesValue);
        } finally {
            // Polymorphism is reported only when some state existed before this call and the
            // active bits or exclude bits changed or the cache grew.
            if (oldState_0 != 0 || oldExclude != 0) {
                checkForPolymorphicSpecialize(oldState_0, oldExclude, oldCacheCount);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState_0, int oldExclude, int oldCacheCount) {
        int newState_0 = state_0_ & 0b11;
        int newExclude = exclude_;
        if ((oldState_0 ^ newState_0) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches()) {
            this.reportPolymorphicSpecialize();
        }
    }

    /**
     * Length of the cache list; zero once repCached is excluded, since the list is then null.
     */
    private int countCaches() {
        int cacheCount = 0;
        RepCachedData s1_ = repCache_cache;
        while (s1_ != null) {
            cacheCount++;
            s1_ = s1_.next_;
        }
        return cacheCount;
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // x & (x - 1) is zero only when a single bit is set; for example 0b11 & 0b10 = 0b10, so
        // both specializations active gives polymorphic. One active specialization with at most
        // one cache entry is monomorphic.
        if ((state_0 & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0 /* is-single-active repCached(RAbstractVector, RIntVector, VectorFactory, VectorAccess, VectorAccess, VectorAccess) || repGeneric(RAbstractVector, RIntVector, VectorFactory)*/) {
            RepCachedData s1_ = repCache_cache;
            if ((s1_ == null || s1_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static RepeatInternal create() {
        return new RepeatInternalNodeGen();
    }

    @GeneratedBy(RepeatInternal.class)
    private static final class RepCachedData extends Node {

        @Child RepCachedData next_;
        @Child VectorFactory factory;
        @Child VectorAccess vectorAccess_;
        @Child VectorAccess timesAccess_;
        @Child VectorAccess resultAccess_;

        RepCachedData(RepCachedData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Lets the enclosing node adopt accessors as children of this entry rather than of
            // itself, since insert is protected on Node.
            return super.insert(accessor);
        }
    }
}

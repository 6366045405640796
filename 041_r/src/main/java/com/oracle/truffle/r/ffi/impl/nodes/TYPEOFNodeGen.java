/*
 * Works out the SEXPTYPE classification of a value through a node that adapts to the classes it
 * sees. Pairlists and functions go to their own static handlers. Other values whose class passes
 * isNotSpecial are first served from a per-class cache: a linked list of GetTypeCachedData holding
 * a class and the SEXPTYPE computed once for it. Once the list reaches the size from
 * DSLConfig.getCacheSize(16), the list is dropped and getType handles every such value.
 * executeObject and execute run the same fast path, and every state change happens in
 * executeAndSpecialize under the node lock.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.gnur.SEXPTYPE;

import java.util.concurrent.locks.Lock;

@GeneratedBy(TYPEOFNode.class)
public final class TYPEOFNodeGen extends TYPEOFNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 marks doPairlist, bit 1 doFun, bit 2 the class cache and bit 3 the generic getType;
     * zero means no call has been specialized yet.
     */
    @CompilationFinal private volatile int stateBits;
    @CompilationFinal private volatile int excludeBits;
    /**
     * Head of the class cache. New entries are put in front, so the newest class is checked first.
     */
    @CompilationFinal private GetTypeCachedData getTypeCachedCache;

    private TYPEOFNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object xArg) {
        int state = stateBits;
        // Pairlists and functions are tested before the class cache, so values of those types
        // never reach it.
        if ((state & 0b11) != 0 /* is-state_0 doPairlist(RPairList) || doFun(RFunction) */) {
            if ((state & 0b1) != 0 /* is-state_0 doPairlist(RPairList) */ && xArg instanceof RPairList) {
                RPairList x = (RPairList) xArg;
                return TYPEOFNode.doPairlist(x);
            }
            if ((state & 0b10) != 0 /* is-state_0 doFun(RFunction) */ && xArg instanceof RFunction) {
                RFunction x = (RFunction) xArg;
                return TYPEOFNode.doFun(x);
            }
        }
        if ((state & 0b1100) != 0 /* is-state_0 getTypeCached(Object, SEXPTYPE, Class<?>) || getType(Object) */) {
            if ((state & 0b100) != 0 /* is-state_0 getTypeCached(Object, SEXPTYPE, Class<?>) */) {
                // @ExplodeLoop unrolls this walk. Because the list is compilation-final, compiled
                // code compares the value's class against each cached class in turn.
                for (GetTypeCachedData s = getTypeCachedCache; s != null; s = s.next) {
                    if (s.clazz == xArg.getClass()) {
                        assert TYPEOFNode.isNotSpecial(s.clazz);
                        return TYPEOFNode.getTypeCached(xArg, s.typeForClass, s.clazz);
                    }
                }
            }
            // The generic path checks isNotSpecial on every call, whereas the cached path checked
            // it once, when the entry was added.
            if ((state & 0b1000) != 0 /* is-state_0 getType(Object) */ && TYPEOFNode.isNotSpecial(xArg.getClass())) {
                return TYPEOFNode.getType(xArg);
            }
        }
        // No enabled path matched, so compiled code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xArg);
    }

    @Override
    @ExplodeLoop
    public Object execute(Object xArg) {
        int state = stateBits;
        if ((state & 0b11) != 0 /* is-state_0 doPairlist(RPairList) || doFun(RFunction) */) {
            if ((state & 0b1) != 0 /* is-state_0 doPairlist(RPairList) */ && xArg instanceof RPairList) {
                RPairList x = (RPairList) xArg;
                return TYPEOFNode.doPairlist(x);
            }
            if ((state & 0b10) != 0 /* is-state_0 doFun(RFunction) */ && xArg instanceof RFunction) {
                RFunction x = (RFunction) xArg;
                return TYPEOFNode.doFun(x);
            }
        }
        if ((state & 0b1100) != 0 /* is-state_0 getTypeCached(Object, SEXPTYPE, Class<?>) || getType(Object) */) {
            if ((state & 0b100) != 0 /* is-state_0 getTypeCached(Object, SEXPTYPE, Class<?>) */) {
                for (GetTypeCachedData s = getTypeCachedCache; s != null; s = s.next) {
                    if (s.clazz == xArg.getClass()) {
                        assert TYPEOFNode.isNotSpecial(s.clazz);
                        return TYPEOFNode.getTypeCached(xArg, s.typeForClass, s.clazz);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-state_0 getType(Object) */ && TYPEOFNode.isNotSpecial(xArg.getClass())) {
                return TYPEOFNode.getType(xArg);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xArg);
    }

    private int executeAndSpecialize(Object xArg) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        int oldState = state;
        int oldExclude = exclude;
        // The old state, exclusion and cache count are saved so that finally can tell whether this
        // call widened the node. An uninitialized node has no list, so counting is skipped.
        int oldCacheCount = oldState == 0 ? 0 : countCaches();
        try {
            if (xArg instanceof RPairList) {
                RPairList x = (RPairList) xArg;
                // The pairlist bit is added without clearing any other bit, so the handlers can be
                // enabled side by side.
                state |= 0b1 /* add-state_0 doPairlist(RPairList) */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return TYPEOFNode.doPairlist(x);
            } else if (xArg instanceof RFunction) {
                RFunction x = (RFunction) xArg;
                state |= 0b10 /* add-state_0 doFun(RFunction) */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return TYPEOFNode.doFun(x);
            } else if (exclude == 0) {
                int count1_ = 0;
                GetTypeCachedData s_ = getTypeCachedCache;
                // Walks the list for an entry with this exact class. On a miss, count1_ ends up
                // equal to the list length.
                if ((state & 0b100) != 0 /* is-state_0 getTypeCached(Object, SEXPTYPE, Class<?>) */) {
                    while (s_ != null) {
                        if (s_.clazz == xArg.getClass()) {
                            assert TYPEOFNode.isNotSpecial(s_.clazz);
                            break;
                        }
                        s_ = s_.next;
                        count1_++;
                    }
                }
                if (s_ == null) {
                    {
                        Class<?> clazz = xArg.getClass();
                        if (clazz == xArg.getClass() && TYPEOFNode.isNotSpecial(clazz)) {
                            // When count1_ has reached the configured limit, no entry is added and
                            // s_ stays null, so control falls through to the generic path.
                            if (count1_ < (DSLConfig.getCacheSize(16))) {
                                s_ = new GetTypeCachedData(getTypeCachedCache);
                                // The SEXPTYPE is computed once, from this value, and is reused
                                // for every later value of the same class.
                                s_.typeForClass = TYPEOFNode.getTypeForClass(xArg);
                                s_.clazz = clazz;
                                getTypeCachedCache = s_;
                                state |= 0b100 /* add-state_0 getTypeCached(Object, SEXPTYPE, Class<?>) */;
                                stateBits = state;
                            }
                        }
                    }
                }
                // s_ is non-null when an entry was found or just added; the lock is released
                // before the cached handler runs.
                if (s_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return TYPEOFNode.getTypeCached(xArg, s_.typeForClass, s_.clazz);
                }
            }
            // Example: state 0b101 (pairlist plus cache) becomes 0b1001. The cache bit is cleared,
            // getType's bit is set, and the list is dropped so its entries can be freed.
            if (TYPEOFNode.isNotSpecial(xArg.getClass())) {
                exclude |= 0b1 /* add-exclude-state_0 getTypeCached(Object, SEXPTYPE, Class<?>) */;
                this.getTypeCachedCache = null;
                state = state & 0xfffffffb /* remove-state_0 getTypeCached(Object, SEXPTYPE, Class<?>) */;
                state |= 0b1000 /* add-state_0 getType(Object) */;
                excludeBits = exclude;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return TYPEOFNode.getType(xArg);
            }
            // Reached for a value that is neither an RPairList nor an RFunction and whose class
            // fails isNotSpecial.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xArg);
        } finally {
            // Runs on every exit, after the early unlocks too. A node that was still uninitialized
            // is not reported, so only changes after the first specialization count.
            if (oldState != 0 || oldExclude != 0) {
                checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
        int newState = stateBits;
        int newExclude = excludeBits;
        // Reports when any state or exclude bit changed, or when the class cache grew, even if the
        // bits stayed the same.
        if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Counts the number of caches for a given node.
     */
    private int countCaches() {
        int cacheCount2;
        cacheCount2 = 0;
        GetTypeCachedData s0 = getTypeCachedCache;
        while (s0 != null) {
            cacheCount2++;
            s0 = s0.next;
        }
        return cacheCount2;
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A single state bit alone is not enough. For example, state 0b100 with two cached
            // classes is POLYMORPHIC, while zero or one entry counts as MONOMORPHIC.
            if ((state & state - 1) == 0) {
                GetTypeCachedData s0 = getTypeCachedCache;
                if (s0 == null || s0.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static TYPEOFNode create() {
        return new TYPEOFNodeGen();
    }

    public static TYPEOFNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(TYPEOFNode.class)
    private static final class GetTypeCachedData {

        /**
         * Entries are filled in before they are linked into getTypeCachedCache and are not
         * modified afterwards.
         */
        @CompilationFinal GetTypeCachedData next;
        @CompilationFinal SEXPTYPE typeForClass;
        @CompilationFinal Class<?> clazz;

        GetTypeCachedData(GetTypeCachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(TYPEOFNode.class)
    private static final class Uncached extends TYPEOFNode {

        /**
         * Uses the same order of checks as the node, but without the class cache: every value that
         * is not a pairlist or function goes through getType.
         */
        @Override
        @TruffleBoundary
        public Object executeObject(Object xArg) {
            if (xArg instanceof RPairList) {
                RPairList x = (RPairList) xArg;
                return TYPEOFNode.doPairlist(x);
            } else if (xArg instanceof RFunction) {
                RFunction x = (RFunction) xArg;
                return TYPEOFNode.doFun(x);
            } else if (TYPEOFNode.isNotSpecial(xArg.getClass())) {
                return TYPEOFNode.getType(xArg);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xArg);
        }

        @Override
        @TruffleBoundary
        public Object execute(Object x) {
            if (x instanceof RPairList) {
                RPairList casted = (RPairList) x;
                return TYPEOFNode.doPairlist(casted);
            } else if (x instanceof RFunction) {
                RFunction casted = (RFunction) x;
                return TYPEOFNode.doFun(casted);
            } else if (TYPEOFNode.isNotSpecial(x.getClass())) {
                return TYPEOFNode.getType(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, x);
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

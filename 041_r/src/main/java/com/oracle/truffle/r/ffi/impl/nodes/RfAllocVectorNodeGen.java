/*
 * Allocates a vector through doIt from an integer type code and a long length, resolving the code
 * to an SEXPTYPE via getType. The cached node keeps a linked list of TypeCacheData entries, one
 * per type code seen and at most RfAllocVectorNode.SEXPTYPE_COUNT long. executeObject and execute
 * scan that list and, on a miss, fall to executeAndSpecialize, which adds an entry under the node
 * lock. The typed execute passes its primitives to executeAndSpecialize boxed as Integer and Long,
 * so the same instanceof checks accept them. The Uncached variant resolves the type on every call
 * instead of caching it.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.gnur.SEXPTYPE;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RfAllocVectorNode.class)
public final class RfAllocVectorNodeGen extends RfAllocVectorNode {

    private static final Uncached UNCACHED = new Uncached();

    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Head of the cache list; new entries are prepended, so the most recently added type code is
     * checked first.
     */
    @CompilerDirectives.CompilationFinal private RfAllocVectorNodeGen.TypeCacheData typeCache_cache;

    private RfAllocVectorNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object executeObject(Object typeCode, Object length) {
        int state = state_;
        if (state != 0 && typeCode instanceof Integer) {
            int typeCode_ = (int) typeCode;
            if (length instanceof Long) {
                long length_ = (long) length;
                // ExplodeLoop unrolls this scan in compiled code, which works because the list and
                // its entries are compilation-final and bounded in length.
                for (RfAllocVectorNodeGen.TypeCacheData s0_ = this.typeCache_cache; s0_ != null; s0_ = s0_.next) {
                    if (typeCode_ == s0_.type.code) {
                        return doIt(typeCode_, length_, s0_.type);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(typeCode, length);
    }

    @ExplodeLoop
    @Override
    public Object execute(int typeCode, long length) {
        int state = state_;
        if (state != 0) {
            for (RfAllocVectorNodeGen.TypeCacheData s0_ = this.typeCache_cache; s0_ != null; s0_ = s0_.next) {
                if (typeCode == s0_.type.code) {
                    return doIt(typeCode, length, s0_.type);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(typeCode, length);
    }

    private Object executeAndSpecialize(Object typeCode, Object length) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int oldState = state;
        // Counted before any change so that checkForPolymorphicSpecialize can tell whether this
        // call grew the cache.
        int oldCacheCount = state == 0 ? 0 : countCaches();
        try {
            if (typeCode instanceof Integer) {
                int typeCode_ = (int) typeCode;
                if (length instanceof Long) {
                    long length_ = (long) length;
                    int count0_ = 0;
                    RfAllocVectorNodeGen.TypeCacheData typeCache1 = this.typeCache_cache;
                    if (state != 0) {
                        while (typeCache1 != null && typeCode_ != typeCache1.type.code) {
                            typeCache1 = typeCache1.next;
                            count0_++;
                        }
                    }
                    if (typeCache1 == null) {
                        SEXPTYPE type = getType(typeCode_);
                        // The entry is kept only if getType returns a type whose code equals the
                        // requested one and the list holds fewer than SEXPTYPE_COUNT entries;
                        // otherwise typeCache1 stays null and the call ends in
                        // UnsupportedSpecializationException.
                        if (typeCode_ == type.code && count0_ < RfAllocVectorNode.SEXPTYPE_COUNT) {
                            typeCache1 = new RfAllocVectorNodeGen.TypeCacheData(this.typeCache_cache);
                            typeCache1.type = type;
                            this.typeCache_cache = typeCache1;
                            state_ = state |= 1;
                        }
                    }
                    if (typeCache1 != null) {
                        lock.unlock();
                        hasLock = false;
                        return doIt(typeCode_, length_, typeCache1.type);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {typeCode, length});
        } finally {
            // Only a node that was already specialized reports; the first specialization from
            // state 0 is not counted as going polymorphic.
            if (oldState != 0) {
                checkForPolymorphicSpecialize(oldState, oldCacheCount);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
        int newState = state_;
        // For example, a node caching one type code that meets a second code has oldCacheCount 1
        // and countCaches 2, so the growth is reported even though state stays 1.
        if ((oldState ^ newState) != 0 || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    private int countCaches() {
        int cacheCount = 0;
        for (RfAllocVectorNodeGen.TypeCacheData s0_ = this.typeCache_cache; s0_ != null; s0_ = s0_.next) {
            cacheCount++;
        }
        return cacheCount;
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // state & (state - 1) is zero when at most one bit is set; with a single cached type the
        // node is monomorphic, and with two or more it is polymorphic.
        if ((state & state - 1) == 0) {
            RfAllocVectorNodeGen.TypeCacheData s0_ = this.typeCache_cache;
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static RfAllocVectorNode create() {
        return new RfAllocVectorNodeGen();
    }

    public static RfAllocVectorNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(RfAllocVectorNode.class)
    private static final class Uncached extends RfAllocVectorNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeObject(Object typeCode, Object length) {
            if (typeCode instanceof Integer) {
                int typeCode_ = (int) typeCode;
                if (length instanceof Long) {
                    long length_ = (long) length;
                    if (typeCode_ == getType(typeCode_).code) {
                        return doIt(typeCode_, length_, getType(typeCode_));
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {typeCode, length});
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object execute(int typeCode, long length) {
            // getType is called once for the guard and again for the argument, since nothing is
            // cached in this variant.
            if (typeCode == getType(typeCode).code) {
                return doIt(typeCode, length, getType(typeCode));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {typeCode, length});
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

    @GeneratedBy(RfAllocVectorNode.class)
    private static final class TypeCacheData {

        /**
         * Entries form a singly linked list; next is assigned only in the constructor, so an
         * entry's link does not change after it is published.
         */
        @CompilerDirectives.CompilationFinal RfAllocVectorNodeGen.TypeCacheData next;
        @CompilerDirectives.CompilationFinal SEXPTYPE type;

        TypeCacheData(RfAllocVectorNodeGen.TypeCacheData next) {
            this.next = next;
        }
    }
}

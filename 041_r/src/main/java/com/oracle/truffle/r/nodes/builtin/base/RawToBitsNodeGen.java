/*
 * Dispatches a call with one argument x to one of two rawToBits implementations inherited from
 * RawToBits. The cached one is given a VectorAccess that supports x, and the generic one takes no
 * accessor. execute reads state_ and tries the chain of cached accessors. On a miss it drops to
 * the interpreter, and executeAndSpecialize, under the node lock, either adds an accessor or moves
 * for good to the generic variant through exclude_.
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
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RawToBits.class)
public final class RawToBitsNodeGen extends RawToBits {

    /**
     * Bit 0 of state_ marks the cached variant, bit 1 marks the generic one, and bits 2-3 record
     * the implicit casts to RRawVector accepted so far. Bit 0 of exclude_ rules out the cached
     * variant after the switch.
     */
    @CompilationFinal private volatile int state_;
    @CompilationFinal private volatile int exclude_;

    /**
     * This is the newest-first chain of accessors, at most DSLConfig.getVectorAccessCacheSize()
     * entries long. It is set to null on the switch to the generic variant.
     */
    @Child private RawToBitsNodeGen.RawToBitsData rawToBits_cache;

    private RawToBitsNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object xValue) {
        int stateValue = this.state_;
        // An x whose implicit cast kind is not recorded in bits 2-3 fails here, even if a cached
        // accessor would support it.
        if ((stateValue & 0b11) != 0 /* only-active rawToBits(RRawVector, VectorAccess) */ && RTypesGen.isImplicitRRawVector((stateValue & 0b1100) >>> 2 /* extract-implicit-state-xValue */, xValue)) {
            RRawVector xValueCast_ = RTypesGen.asImplicitRRawVector((stateValue & 0b1100) >>> 2 /* extract-implicit-state-xValue */, xValue);
            if ((stateValue & 0b1) != 0 /* is-active rawToBits(RRawVector, VectorAccess) */) {
                RawToBitsData s1_ = rawToBits_cache;
                while (s1_ != null) {
                    if (s1_.xAccess_.supports(xValueCast_)) {
                        return rawToBits(xValueCast_, s1_.xAccess_);
                    }
                    s1_ = s1_.next_;
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active rawToBitsGeneric(RRawVector) */) {
                return rawToBitsGeneric(xValueCast_);
            }
        }
        // Invalidation comes first because the fields read above are folded into compiled code and
        // are about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue);
    }

    private RRawVector executeAndSpecialize(Object xValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateValue = this.state_;
        int excludeValue = this.exclude_;
        try {
            int implicitRRawVectorCast_;
            if ((implicitRRawVectorCast_ = RTypesGen.specializeImplicitRRawVector(xValue)) != 0) {
                RRawVector xValueCast_ = RTypesGen.asImplicitRRawVector(implicitRRawVectorCast_, xValue);
                if ((excludeValue & 0b1) == 0 /* is-not-excluded rawToBits(RRawVector, VectorAccess) */) {
                    // Counting the entries visited lets the size check below refuse a new entry
                    // once the chain is full. When that happens, control continues to the generic
                    // switch.
                    int count0_ = 0;
                    RawToBitsData s2_ = rawToBits_cache;
                    if ((stateValue & 0b1) != 0 /* is-active rawToBits(RRawVector, VectorAccess) */) {
                        while (s2_ != null && !s2_.xAccess_.supports(xValueCast_)) {
                            s2_ = s2_.next_;
                            count0_++;
                        }
                    }
                    if (s2_ == null) {
                        VectorAccess accessor;
                        // The accessor is adopted before the checks. If it does not support x, or
                        // the chain is full, s2_ stays null and the generic variant is used.
                        if ((accessor = (VectorAccess) super.insert((xValueCast_.access()))).supports(xValueCast_) && count0_ < DSLConfig.getVectorAccessCacheSize()) {
                            s2_ = super.insert(new RawToBitsNodeGen.RawToBitsData(rawToBits_cache));
                            s2_.xAccess_ = s2_.insertAccessor(accessor);
                            rawToBits_cache = s2_;
                            this.state_ = stateValue = stateValue | implicitRRawVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b1 /* add-active-rawToBits(RRawVector, VectorAccess) */;
                        }
                    } else {
                        this.state_ = stateValue = stateValue | implicitRRawVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b1 /* add-active-rawToBits(RRawVector, VectorAccess) */;
                    }
                    // The lock is released before the builtin runs, and hasLock is cleared so the
                    // finally block does not unlock twice.
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return rawToBits(xValueCast_, s2_.xAccess_);
                    }
                }
                // Order matters: the exclude bit, the cleared chain and the cleared bit 0 together
                // stop the cached variant from ever becoming active again.
                this.exclude_ = excludeValue = excludeValue | 0b1;
                this.rawToBits_cache = null;
                stateValue = stateValue & 0xfffffffe;
                this.state_ = stateValue = stateValue | implicitRRawVectorCast_ << 2 /* set-implicit-state-xValue */ | 0b10 /* set-active-rawToBitsGeneric(RRawVector) */;
                lock.unlock();
                hasLock = false;
                return rawToBitsGeneric(xValueCast_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xValue);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue = this.state_;
        if ((stateValue & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateValue & 0b11 & (stateValue & 0b11) - 1) == 0) {
            RawToBitsData s3_ = rawToBits_cache;
            if (s3_ == null || s3_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * A chain link with one accessor. It reports NodeCost.NONE so it is not counted separately
     * from its owner.
     */
    @GeneratedBy(RawToBits.class)
    private static final class RawToBitsData extends Node {

        @Child RawToBitsNodeGen.RawToBitsData next_;
        @Child VectorAccess xAccess_;

        RawToBitsData(RawToBitsNodeGen.RawToBitsData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // This lets the owner adopt the accessor as a child of this link.
            return super.insert(accessor);
        }

    }

    public static RawToBits create() {
        return new RawToBitsNodeGen();
    }

}

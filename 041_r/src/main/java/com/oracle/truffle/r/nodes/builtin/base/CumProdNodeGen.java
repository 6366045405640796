/*
 * Dispatches a one-argument cumulative-product builtin to six specialized methods inherited from
 * CumProd: a double scalar, RNull, double vectors and complex vectors, each vector kind either
 * with a cached VectorAccess or generically. execute reads the packed state_ bits and calls the
 * first active specialization that accepts the argument. If none matches, it invalidates compiled
 * code and calls executeAndSpecialize, which, under the node lock, sets the needed bits, may
 * prepend a cache entry, and then runs the specialization. Cached double and complex entries form
 * linked lists capped by DSLConfig.getVectorAccessCacheSize(). exclude_ records when a cached path
 * has been given up for its generic counterpart.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CumProd.class)
public final class CumProdNodeGen extends CumProd {

    /**
     * Bits 0 to 5 mark the active specializations in the order execute tests them (double scalar,
     * null, cached double vector, generic double vector, cached complex vector, generic complex
     * vector); bits 6-7 and 8-9 hold the implicit-conversion codes recorded for double and complex
     * vectors.
     */
    private volatile @CompilerDirectives.CompilationFinal int state_;
    /**
     * Bit 0 is set once the cached double-vector path has been replaced by the generic one, and
     * bit 1 likewise for complex; after that executeAndSpecialize never builds that cache again.
     */
    private volatile @CompilerDirectives.CompilationFinal int exclude_;
    /**
     * Head of a newest-first list of entries, each holding one VectorAccess that supports some
     * vector seen so far.
     */
    private @Node.Child CumprodDoubleData cumprodDouble_cache;
    private @Node.Child CumprodComplexData cumprodComplex_cache;

    private CumProdNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object xValue) {
        // The volatile field is read once so every check in this call sees the same snapshot.
        int state = state_;
        if ((state & 0b1) != 0 /* is-active cumrpod(double) */ && xValue instanceof Double) {
            double xValue_ = (double) xValue;
            return cumrpod(xValue_);
        }
        if ((state & 0b10) != 0 /* is-active cumNull(RNull) */ && RTypes.isRNull(xValue)) {
            RNull xValue_ = RTypes.asRNull(xValue);
            return cumNull(xValue_);
        }
        // The recorded two-bit conversion code is passed along, so only conversions already
        // accepted during specialization match on this fast path.
        if ((state & 0b1100) != 0 /* is-active */ && RTypesGen.isImplicitRDoubleVector((state & 0b11000000) >>> 6, xValue)) {
            RDoubleVector xValue_ = (RDoubleVector) RTypesGen.asImplicitRDoubleVector((state & 0b11000000) >>> 6, xValue);
            if ((state & 0b100) != 0 /* is-active cumprodDouble(RDoubleVector, VectorAccess) */) {
                CumprodDoubleData s1_ = cumprodDouble_cache;
                // The first entry whose access supports this vector is used; if none does, control
                // falls to the generic path if it is active, otherwise to respecialization.
                while (s1_ != null) {
                    if ((s1_.xAccess_.supports(xValue_))) {
                        return cumprodDouble(xValue_, s1_.xAccess_);
                    }
                    s1_ = s1_.next_;
                }
            }
            if ((state & 0b1000) != 0 /* is-active cumprodDoubleGeneric(RDoubleVector) */) {
                return cumprodDoubleGeneric(xValue_);
            }
        }
        if ((state & 0b110000) != 0 /* is-active */ && RTypesGen.isImplicitRComplexVector((state & 0b1100000000) >>> 8, xValue)) {
            RComplexVector xValue_ = (RComplexVector) RTypesGen.asImplicitRComplexVector((state & 0b1100000000) >>> 8, xValue);
            if ((state & 0b10000) != 0 /* is-active cumprodComplex(RComplexVector, VectorAccess) */) {
                CumprodComplexData s4_ = cumprodComplex_cache;
                while (s4_ != null) {
                    if ((s4_.xAccess_.supports(xValue_))) {
                        return cumprodComplex(xValue_, s4_.xAccess_);
                    }
                    s4_ = s4_.next_;
                }
            }
            if ((state & 0b100000) != 0 /* is-active cumprodComplexGeneric(RComplexVector) */) {
                return cumprodComplexGeneric(xValue_);
            }
        }
        // No active specialization accepted the argument, so the state is about to change and
        // compiled code built on the old state must be discarded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue);
    }

    private Object executeAndSpecialize(Object xValue) {
        // The lock serializes state changes between threads. Each branch unlocks before running
        // its specialization, so the computation never runs under the lock, and hasLock tells the
        // finally block whether a release is still owed, for example after the exception at the
        // end.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            if (xValue instanceof Double) {
                double xValue_ = (double) xValue;
                this.state_ = state = state | 0b1 /* add-active cumrpod(double) */;
                lock.unlock();
                hasLock = false;
                return cumrpod(xValue_);
            }
            if (RTypes.isRNull(xValue)) {
                RNull xValue_ = RTypes.asRNull(xValue);
                this.state_ = state = state | 0b10 /* add-active cumNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return cumNull(xValue_);
            }
            int xValue_cast0;
            // A result of zero means no implicit conversion to a double vector applies; a nonzero
            // code is stored shifted left by 6.
            if ((xValue_cast0 = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                RDoubleVector xValue_ = (RDoubleVector) RTypesGen.asImplicitRDoubleVector(xValue_cast0, xValue);
                if ((exclude & 0b1) == 0 /* is-not-exclude cumprodDouble(RDoubleVector, VectorAccess) */) {
                    int count5_ = 0;
                    CumprodDoubleData s1_ = cumprodDouble_cache;
                    // The existing list is searched only while the cached path is active; count5_
                    // counts the entries passed so it can be compared with the cache size limit.
                    if ((state & 0b100) != 0 /* is-active cumprodDouble(RDoubleVector, VectorAccess) */) {
                        while (s1_ != null) {
                            if ((s1_.xAccess_.supports(xValue_))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count5_++;
                        }
                    }
                    if (s1_ == null) {
                        VectorAccess xAccess = this.insert(xValue_.access());
                        // A new entry is added only if the fresh access supports the vector and
                        // the list is below the limit; with a limit of 3 and three non-matching
                        // entries, count5_ is 3, no entry is made, and control reaches the generic
                        // switch below.
                        if ((xAccess.supports(xValue_)) && count5_ < (DSLConfig.getVectorAccessCacheSize())) {
                            // The new entry points at the old head, so it becomes the first one
                            // execute tries.
                            s1_ = this.insert(new CumprodDoubleData(cumprodDouble_cache));
                            s1_.xAccess_ = s1_.insertAccessor(xAccess);
                            this.cumprodDouble_cache = s1_;
                            this.state_ = state = state | (xValue_cast0 << 6) | 0b100;
                        }
                    } else {
                        // An existing entry matched, but the conversion code is still ORed in,
                        // because this value may have arrived through a different implicit
                        // conversion.
                        this.state_ = state = state | (xValue_cast0 << 6) | 0b100;
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return cumprodDouble(xValue_, s1_.xAccess_);
                    }
                }
                // Reached when the cached path was already excluded or refused a new entry: its
                // list is dropped, its bit is cleared and the generic bit is set, so later double
                // vectors go straight to cumprodDoubleGeneric.
                this.exclude_ = exclude = exclude | 0b1 /* add-exclude cumprodDouble(RDoubleVector, VectorAccess) */;
                this.cumprodDouble_cache = null;
                state = state & 0xfffffffb /* remove-active cumprodDouble(RDoubleVector, VectorAccess) */;
                this.state_ = state = state | (xValue_cast0 << 6) /* set-implicit-state0 */ | 0b1000 /* add-active cumprodDoubleGeneric(RDoubleVector) */;
                lock.unlock();
                hasLock = false;
                return cumprodDoubleGeneric(xValue_);
            }
            int xValue_cast1;
            // Mirrors the double-vector branch, using state bits 4 and 5, conversion code bits 8-9
            // and exclude bit 1.
            if ((xValue_cast1 = RTypesGen.specializeImplicitRComplexVector(xValue)) != 0) {
                RComplexVector xValue_ = (RComplexVector) RTypesGen.asImplicitRComplexVector(xValue_cast1, xValue);
                if ((exclude & 0b10) == 0 /* is-not-exclude cumprodComplex(RComplexVector, VectorAccess) */) {
                    int count5_ = 0;
                    CumprodComplexData s4_ = cumprodComplex_cache;
                    if ((state & 0b10000) != 0 /* is-active cumprodComplex(RComplexVector, VectorAccess) */) {
                        while (s4_ != null) {
                            if ((s4_.xAccess_.supports(xValue_))) {
                                break;
                            }
                            s4_ = s4_.next_;
                            count5_++;
                        }
                    }
                    if (s4_ == null) {
                        VectorAccess xAccess = this.insert(xValue_.access());
                        if ((xAccess.supports(xValue_)) && count5_ < (DSLConfig.getVectorAccessCacheSize())) {
                            s4_ = this.insert(new CumprodComplexData(cumprodComplex_cache));
                            s4_.xAccess_ = s4_.insertAccessor(xAccess);
                            this.cumprodComplex_cache = s4_;
                            this.state_ = state = state | (xValue_cast1 << 8) | 0b10000;
                        }
                    } else {
                        this.state_ = state = state | (xValue_cast1 << 8) | 0b10000;
                    }
                    if (s4_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return cumprodComplex(xValue_, s4_.xAccess_);
                    }
                }
                this.exclude_ = exclude = exclude | 0b10 /* add-exclude cumprodComplex(RComplexVector, VectorAccess) */;
                this.cumprodComplex_cache = null;
                state = state & 0xffffffef /* remove-active cumprodComplex(RComplexVector, VectorAccess) */;
                this.state_ = state = state | (xValue_cast1 << 8) /* set-implicit-state1 */ | 0b100000 /* add-active cumprodComplexGeneric(RComplexVector) */;
                lock.unlock();
                hasLock = false;
                return cumprodComplexGeneric(xValue_);
            }
            // The argument is not a Double, not RNull, and not convertible to a double or complex
            // vector.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, xValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Only the six active bits count; the conversion-code bits above them are masked off.
        int actualState_ = this.state_ & 0b111111;
        if (actualState_ == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero exactly when one bit is set, for example 0b100 & 0b011 = 0.
            if ((actualState_ & (actualState_ - 1)) == 0 /* is-single-active */) {
                CumprodDoubleData cumprodDouble_cache__ = this.cumprodDouble_cache;
                CumprodComplexData cumprodComplex_cache__ = this.cumprodComplex_cache;
                // A single active specialization still counts as polymorphic if either cache list
                // holds more than one entry.
                if ((cumprodDouble_cache__ == null || cumprodDouble_cache__.next_ == null) && (cumprodComplex_cache__ == null || cumprodComplex_cache__.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The constructor is private, so nodes are built only through this factory.
     */
    public static CumProd create() {
        return new CumProdNodeGen();
    }

    /**
     * One entry of the cached double-vector list; it is itself a Node, so its access node and
     * successor are adopted as children in the tree.
     */
    @GeneratedBy(CumProd.class)
    private static final class CumprodDoubleData extends Node {

        @Node.Child CumprodDoubleData next_;
        @Node.Child VectorAccess xAccess_;

        CumprodDoubleData(CumprodDoubleData next_) {
            this.next_ = next_;
        }

        /**
         * Entries report no cost of their own; the outer node's getCost accounts for them.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Adopts the access node as a child of this entry, even though it was first inserted
            // under the outer node.
            return super.insert(node);
        }
    }

    /**
     * One entry of the cached complex-vector list, built and searched the same way as the
     * double-vector entries.
     */
    @GeneratedBy(CumProd.class)
    private static final class CumprodComplexData extends Node {

        @Node.Child CumprodComplexData next_;
        @Node.Child VectorAccess xAccess_;

        CumprodComplexData(CumprodComplexData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}

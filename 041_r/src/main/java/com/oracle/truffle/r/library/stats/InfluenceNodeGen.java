/*
 * Runs doInfluence on a list argument, a boolean, a double vector and a double tolerance through a
 * single specialization. execute checks all four argument types and the implicit-type bits in
 * state_. On a hit it passes the helper nodes held in influence_cache to doInfluence. A miss
 * deoptimizes into executeAndSpecialize, which under the node lock builds a new InfluenceData,
 * stores it, records the type bits and then makes the call. getCost reports only uninitialized or
 * monomorphic.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.helpers.AccessListField;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.GetReadonlyData;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.data.nodes.attributes.UnaryCopyAttributesNode;
import com.oracle.truffle.r.runtime.nodes.unary.CastNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Influence.class)
public final class InfluenceNodeGen extends Influence {

    /**
     * Bit 0 marks doInfluence active and bits 1-2 hold the implicit-type bits accepted for the res
     * argument.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Holds every helper node doInfluence needs; it is replaced each time executeAndSpecialize
     * runs.
     */
    @Node.Child private InfluenceData influence_cache;

    private InfluenceNodeGen() {
    }

    @Override
    public Object execute(Object qrValue, Object doCoefValue, Object resValue, Object tolValue) {
        int state = state_;
        // qrValue and doCoefValue must already be an RList and a Boolean; no conversion is tried
        // for them.
        if ((state & 0b1) != 0 /* is-active doInfluence */ && qrValue instanceof RList) {
            RList qr = (RList) qrValue;
            if (doCoefValue instanceof Boolean) {
                boolean doCoef = (boolean) doCoefValue;
                // res may arrive as any type whose implicit conversion bit is already recorded.
                // For example, a value needing an unrecorded conversion misses and adds its bit.
                if (RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, resValue)) {
                    RDoubleVector res = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, resValue);
                    if (tolValue instanceof Double) {
                        double tol = (double) tolValue;
                        InfluenceData s = influence_cache;
                        // Guards the case where the cache is not yet set even though the type
                        // checks pass.
                        if (s != null) {
                            return doInfluence(qr, doCoef, res, tol, s.getDimAttribute_, s.getReadonlyData_, s.accessQrField_, s.accessQrauxField_, s.accessRankField_, s.copyResidAttrs_, s.vectorFactory_, s.resultVectorFactory_, s.scalarIntCast_);
                        }
                    }
                }
            }
        }
        // Deoptimizes before the specialization below rewrites the node.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(qrValue, doCoefValue, resValue, tolValue);
    }

    private RList executeAndSpecialize(Object qrValue, Object doCoefValue, Object resValue, Object tolValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // State is read under the lock so bits set by another thread are kept and ORed into.
        int state = state_;
        try {
            if (qrValue instanceof RList) {
                RList qr = (RList) qrValue;
                if (doCoefValue instanceof Boolean) {
                    boolean doCoef = (boolean) doCoefValue;
                    int res_implicitTypeIn = RTypesGen.specializeImplicitRDoubleVector(resValue);
                    if (res_implicitTypeIn != 0) {
                        RDoubleVector res = RTypesGen.asImplicitRDoubleVector(res_implicitTypeIn, resValue);
                        if (tolValue instanceof Double) {
                            double tol = (double) tolValue;
                            // A new InfluenceData is built on every miss and replaces the previous
                            // one rather than joining a list.
                            InfluenceData s = super.insert(new InfluenceData());
                            s.getDimAttribute_ = s.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s.getReadonlyData_ = s.insertAccessor(GetReadonlyData.Double.create());
                            s.accessQrField_ = s.insertAccessor(AccessListField.create());
                            // Each list field read gets its own AccessListField node.
                            s.accessQrauxField_ = s.insertAccessor(AccessListField.create());
                            s.accessRankField_ = s.insertAccessor(AccessListField.create());
                            s.copyResidAttrs_ = s.insertAccessor(UnaryCopyAttributesNode.create());
                            s.vectorFactory_ = s.insertAccessor(RDataFactory.VectorFactory.create());
                            // Two separate vector factories are kept, one passed as vectorFactory
                            // and one as resultVectorFactory.
                            s.resultVectorFactory_ = s.insertAccessor(RDataFactory.VectorFactory.create());
                            s.scalarIntCast_ = s.insertAccessor(createIntScalarCast());
                            influence_cache = s;
                            state |= (res_implicitTypeIn << 1);
                            state |= 0b1 /* add-active doInfluence */;
                            // The cache field is written before state_, so the fast path never
                            // sees bit 0 while the cache is unset.
                            state_ = state;
                            // The lock is released before doInfluence runs, and hasLock set to
                            // false stops finally from unlocking again.
                            lock.unlock();
                            hasLock = false;
                            return doInfluence(qr, doCoef, res, tol, s.getDimAttribute_, s.getReadonlyData_, s.accessQrField_, s.accessQrauxField_, s.accessRankField_, s.copyResidAttrs_, s.vectorFactory_, s.resultVectorFactory_, s.scalarIntCast_);
                        }
                    }
                }
            }
            // Thrown when any argument is outside the accepted types, for example a tolValue that
            // is not a Double.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, qrValue, doCoefValue, resValue, tolValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // With one specialization and no cache list, the node can only be uninitialized or
        // monomorphic.
        if ((state & 0b1) == 0b0 /* only-inactive doInfluence */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @GeneratedBy(Influence.class)
    private static final class InfluenceData extends Node {

        @Node.Child SpecialAttributesFunctions.GetDimAttributeNode getDimAttribute_;
        @Node.Child GetReadonlyData.Double getReadonlyData_;
        @Node.Child AccessListField accessQrField_;
        @Node.Child AccessListField accessQrauxField_;
        @Node.Child AccessListField accessRankField_;
        @Node.Child UnaryCopyAttributesNode copyResidAttrs_;
        @Node.Child RDataFactory.VectorFactory vectorFactory_;
        @Node.Child RDataFactory.VectorFactory resultVectorFactory_;
        @Node.Child CastNode scalarIntCast_;

        InfluenceData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Inserts the node as a child of this holder rather than of the enclosing node.
            return super.insert(node);
        }
    }

    public static Influence create() {
        return new InfluenceNodeGen();
    }

}

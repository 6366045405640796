/*
 * Picks and caches how to run matrix(...) for one argument shape: data that converts implicitly to
 * an RAbstractVector, int row and column counts, and boolean byrow, fill and dimnames-names flags,
 * with dimNames passed through as any Object. The first call goes through executeAndSpecialize.
 * Under the node lock it checks and converts each argument, builds one MatrixData holder with a
 * CopyResized node and two SetDimAttributeNode children, stores the data argument's implicit-cast
 * code in state_0_, and calls matrix. Later calls through either execute method reuse that holder
 * while the cached checks hold. Any mismatch goes back to the interpreter and specializes again.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.CopyResized;
import com.oracle.truffle.r.runtime.data.nodes.CopyResizedNodeGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Matrix.class)
public final class MatrixNodeGen extends Matrix {

    /**
     * Bit 0 marks the matrix specialization active. Bits 1 to 7 hold the implicit-cast codes
     * accepted for the data argument, read back as (state & 0b11111110) >>> 1. The field is
     * compilation-final, so compiled code is invalidated before it changes.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Holder for the three children the specialization passes to matrix. It is null until the
     * first specialization, so both fast paths check it before use.
     */
    @Node.Child private MatrixData matrixCache;

    private MatrixNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object dataValue, Object nrowValue, Object ncolValue, Object byrowValue, Object dimNamesValue, Object fillIncomplMatValue, Object shouldDoDimNamesNamesValue) {
        int state_0 = state_0_;
        // Fast path taken only when the specialization is active and dataValue fits the recorded
        // cast codes; for example, state 0b101 yields cast code (0b101 & 0b11111110) >>> 1 = 2.
        // The remaining arguments must then be exactly Integer, Integer and Boolean boxes.
        if ((state_0 & 0b1) != 0 /* is-active matrix(RAbstractVector, int, int, boolean, Object, boolean, boolean, CopyResized, SetDimAttributeNode, SetDimAttributeNode) */ && RTypesGen.isImplicitRAbstractVector((((state_0 & 0b11111110)) >>> (1)), dataValue) && nrowValue instanceof Integer) {
            RAbstractVector dataValue_ = RTypesGen.asImplicitRAbstractVector((((state_0 & 0b11111110)) >>> (1)), dataValue);
            int nrowValue_ = (int) nrowValue;
            if (ncolValue instanceof Integer) {
                int ncolValue_ = (int) ncolValue;
                if (byrowValue instanceof Boolean) {
                    boolean byrowValue_ = (boolean) byrowValue;
                    if (fillIncomplMatValue instanceof Boolean) {
                        boolean fillIncomplMatValue_ = (boolean) fillIncomplMatValue;
                        if (shouldDoDimNamesNamesValue instanceof Boolean) {
                            boolean shouldDoDimNamesNamesValue_ = (boolean) shouldDoDimNamesNamesValue;
                            // Reading the field once into a local keeps the null check and the
                            // call on the same holder.
                            MatrixData s3_ = this.matrixCache;
                            if (s3_ != null) {
                                return matrix(dataValue_, nrowValue_, ncolValue_, byrowValue_, dimNamesValue, fillIncomplMatValue_, shouldDoDimNamesNamesValue_, s3_.copyResizedNode, s3_.setDimAttributeNode, s3_.setDimNode);
                            }
                        }
                    }
                }
            }
        }
        // Every failed check ends here; compiled code is dropped first because
        // executeAndSpecialize rewrites compilation-final state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(dataValue, nrowValue, ncolValue, byrowValue, dimNamesValue, fillIncomplMatValue, shouldDoDimNamesNamesValue);
    }

    /**
     * Typed entry for callers that already hold unboxed values, so only the active bit and the
     * holder are checked.
     */
    @Override
    public RAbstractVector execute(RAbstractVector dataValue, int nrowValue, int ncolValue, boolean byrowValue, Object dimNamesValue, boolean fillIncomplMatValue, boolean shouldDoDimNamesNamesValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active matrix(RAbstractVector, int, int, boolean, Object, boolean, boolean, CopyResized, SetDimAttributeNode, SetDimAttributeNode) */) {
            MatrixData s3_ = this.matrixCache;
            if (s3_ != null) {
                return matrix(dataValue, nrowValue, ncolValue, byrowValue, dimNamesValue, fillIncomplMatValue, shouldDoDimNamesNamesValue, s3_.copyResizedNode, s3_.setDimAttributeNode, s3_.setDimNode);
            }
        }
        // The typed values are boxed and handed on, and executeAndSpecialize checks them again
        // like any Object input.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(dataValue, nrowValue, ncolValue, byrowValue, dimNamesValue, fillIncomplMatValue, shouldDoDimNamesNamesValue);
    }

    /**
     * Runs under the node's lock so that concurrent first calls don't build two holders or
     * interleave state writes. Arguments are checked in order, and the first that doesn't fit
     * throws with all seven raw values.
     */
    private RAbstractVector executeAndSpecialize(Object dataValue, Object nrowValue, Object ncolValue, Object byrowValue, Object dimNamesValue, Object fillIncomplMatValue, Object shouldDoDimNamesNamesValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            RAbstractVector dataValue_;
            // Zero means no implicit conversion to RAbstractVector applies. A nonzero code both
            // drives the cast and is kept in the state bits.
            int dataValue_cast_ = RTypesGen.specializeImplicitRAbstractVector(dataValue);
            if (dataValue_cast_ != 0) {
                dataValue_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector(dataValue_cast_, dataValue);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, dataValue, nrowValue, ncolValue, byrowValue, dimNamesValue, fillIncomplMatValue, shouldDoDimNamesNamesValue);
            }
            int nrowValue_;
            if (nrowValue instanceof Integer) {
                nrowValue_ = (int) nrowValue;
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, dataValue, nrowValue, ncolValue, byrowValue, dimNamesValue, fillIncomplMatValue, shouldDoDimNamesNamesValue);
            }
            int ncolValue_;
            if (ncolValue instanceof Integer) {
                ncolValue_ = (int) ncolValue;
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, dataValue, nrowValue, ncolValue, byrowValue, dimNamesValue, fillIncomplMatValue, shouldDoDimNamesNamesValue);
            }
            boolean byrowValue_;
            if (byrowValue instanceof Boolean) {
                byrowValue_ = (boolean) byrowValue;
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, dataValue, nrowValue, ncolValue, byrowValue, dimNamesValue, fillIncomplMatValue, shouldDoDimNamesNamesValue);
            }
            boolean fillIncomplMatValue_;
            if (fillIncomplMatValue instanceof Boolean) {
                fillIncomplMatValue_ = (boolean) fillIncomplMatValue;
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, dataValue, nrowValue, ncolValue, byrowValue, dimNamesValue, fillIncomplMatValue, shouldDoDimNamesNamesValue);
            }
            boolean shouldDoDimNamesNamesValue_;
            if (shouldDoDimNamesNamesValue instanceof Boolean) {
                shouldDoDimNamesNamesValue_ = (boolean) shouldDoDimNamesNamesValue;
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, dataValue, nrowValue, ncolValue, byrowValue, dimNamesValue, fillIncomplMatValue, shouldDoDimNamesNamesValue);
            }
            // Children are adopted into the holder before it is published in matrixCache, and
            // state_0_ is written last. A caller that reads the active bit therefore also finds a
            // filled holder.
            MatrixData s3_ = this.insert(new MatrixData());
            s3_.copyResizedNode = s3_.insertAccessor(CopyResizedNodeGen.create());
            s3_.setDimAttributeNode = s3_.insertAccessor(SpecialAttributesFunctions.SetDimAttributeNode.create());
            s3_.setDimNode = s3_.insertAccessor(SpecialAttributesFunctions.SetDimAttributeNode.create());
            this.matrixCache = s3_;
            // ORs the cast code, shifted past bit 0, together with the active bit, so earlier cast
            // codes are never cleared. Each new specialization replaces the holder.
            state_0 = state_0 | (dataValue_cast_ << 1) | 0b1 /* add-active matrix(RAbstractVector, int, int, boolean, Object, boolean, boolean, CopyResized, SetDimAttributeNode, SetDimAttributeNode) */;
            state_0_ = state_0;
            // The lock is released before matrix runs so that the builtin's work doesn't happen
            // under it; setting hasLock to false stops the finally block from unlocking a second
            // time.
            lock.unlock();
            hasLock = false;
            return matrix(dataValue_, nrowValue_, ncolValue_, byrowValue_, dimNamesValue, fillIncomplMatValue_, shouldDoDimNamesNamesValue_, s3_.copyResizedNode, s3_.setDimAttributeNode, s3_.setDimNode);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Only one specialization exists, so the cost is UNINITIALIZED before the first call and
     * MONOMORPHIC afterwards.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @GeneratedBy(Matrix.class)
    private static final class MatrixData extends Node {

        @Child CopyResized copyResizedNode;
        @Child SpecialAttributesFunctions.SetDimAttributeNode setDimAttributeNode;
        @Child SpecialAttributesFunctions.SetDimAttributeNode setDimNode;

        MatrixData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Node.insert is protected, so the outer node adopts children into this holder through
            // this accessor.
            return super.insert(accessor);
        }
    }

    /**
     * The returned node starts with state 0, so its first execute always specializes.
     */
    public static Matrix create() {
        return new MatrixNodeGen();
    }

}

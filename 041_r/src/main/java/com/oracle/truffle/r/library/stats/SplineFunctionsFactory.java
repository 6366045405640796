/*
 * Two self-specializing nodes for the spline functions. SplineCoefNodeGen takes an integer method
 * plus xOrig and yOrig, each either an implicitly cast double vector or RNull, and sends them to
 * one of four splineCoef overloads. SplineEvalNodeGen sends an implicitly cast double vector and
 * an RList to splineEval. Each node keeps its active overloads and cast codes in a state_ bitmask
 * that execute checks. On a miss, it invalidates compiled code, and executeAndSpecialize matches
 * the arguments, ORs in new bits and calls the overload. Bits only accumulate, so every type mix a
 * node has seen stays active.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(SplineFunctions.class)
public final class SplineFunctionsFactory {

    @GeneratedBy(SplineFunctions.SplineCoef.class)
    public static final class SplineCoefNodeGen extends SplineFunctions.SplineCoef {

        /**
         * Bits 0–3 mark the overloads (vector, vector), (vector, NULL), (NULL, vector) and (NULL,
         * NULL). Bits 4–5 hold xOrig's cast code and bits 6–7 hold yOrig's. No code clears a bit
         * once it is set.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private SplineCoefNodeGen() {
        }

        @Override
        public Object execute(Object method_, Object xOrig_, Object yOrig_) {
            int state = state_;
            // method must be a boxed Integer on every path.
            if ((state & 0b1111) != 0 /* is-active splineCoef(int, RDoubleVector, RDoubleVector) || splineCoef(int, RDoubleVector, RNull) || splineCoef(int, RNull, RDoubleVector) || splineCoef(int, RNull, RNull) */ && method_ instanceof Integer) {
                int method__ = (int) method_;
                // The vector-xOrig overloads are tried first. If yOrig fails both of their checks,
                // the NULL-xOrig block then fails its xOrig check, and the call respecializes.
                if ((state & 0b11) != 0 /* is-active splineCoef(int, RDoubleVector, RDoubleVector) || splineCoef(int, RDoubleVector, RNull) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110000) >>> 4, xOrig_)) {
                    RDoubleVector xOrig__ = RTypesGen.asImplicitRDoubleVector((state & 0b110000) >>> 4, xOrig_);
                    if ((state & 0b1) != 0 /* is-active splineCoef(int, RDoubleVector, RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((state & 0b11000000) >>> 6, yOrig_)) {
                        RDoubleVector yOrig__ = RTypesGen.asImplicitRDoubleVector((state & 0b11000000) >>> 6, yOrig_);
                        return splineCoef(method__, xOrig__, yOrig__);
                    } else if ((state & 0b10) != 0 /* is-active splineCoef(int, RDoubleVector, RNull) */ && RTypes.isRNull(yOrig_)) {
                        RNull yOrig__ = RTypes.asRNull(yOrig_);
                        return splineCoef(method__, xOrig__, yOrig__);
                    }
                }
                if ((state & 0b1100) != 0 /* is-active splineCoef(int, RNull, RDoubleVector) || splineCoef(int, RNull, RNull) */ && RTypes.isRNull(xOrig_)) {
                    RNull xOrig__ = RTypes.asRNull(xOrig_);
                    if ((state & 0b100) != 0 /* is-active splineCoef(int, RNull, RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((state & 0b11000000) >>> 6, yOrig_)) {
                        RDoubleVector yOrig__ = RTypesGen.asImplicitRDoubleVector((state & 0b11000000) >>> 6, yOrig_);
                        return splineCoef(method__, xOrig__, yOrig__);
                    } else if ((state & 0b1000) != 0 /* is-active splineCoef(int, RNull, RNull) */ && RTypes.isRNull(yOrig_)) {
                        RNull yOrig__ = RTypes.asRNull(yOrig_);
                        return splineCoef(method__, xOrig__, yOrig__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(method_, xOrig_, yOrig_);
        }

        /**
         * Takes no lock, and state_ is not volatile here. For each argument, the double-vector
         * form is tried before RNull. Example: an xOrig with cast code 1 and a NULL yOrig turn
         * state 0 into 1<<4 | 0b10 = 0b10010.
         */
        private Object executeAndSpecialize(Object method_, Object xOrig_, Object yOrig_) {
            int state = state_;
            if (method_ instanceof Integer) {
                int method__ = (int) method_;
                {
                    int xOrig__specializeImplicitRDoubleVector = RTypesGen.specializeImplicitRDoubleVector(xOrig_);
                    if (xOrig__specializeImplicitRDoubleVector != 0) {
                        RDoubleVector xOrig__ = RTypesGen.asImplicitRDoubleVector(xOrig__specializeImplicitRDoubleVector, xOrig_);
                        {
                            int yOrig__specializeImplicitRDoubleVector = RTypesGen.specializeImplicitRDoubleVector(yOrig_);
                            if (yOrig__specializeImplicitRDoubleVector != 0) {
                                RDoubleVector yOrig__ = RTypesGen.asImplicitRDoubleVector(yOrig__specializeImplicitRDoubleVector, yOrig_);
                                state_ = state = state | (xOrig__specializeImplicitRDoubleVector << 4) | (yOrig__specializeImplicitRDoubleVector << 6) | 0b1;
                                return splineCoef(method__, xOrig__, yOrig__);
                            } else if (RTypes.isRNull(yOrig_)) {
                                RNull yOrig__ = RTypes.asRNull(yOrig_);
                                state_ = state = state | (xOrig__specializeImplicitRDoubleVector << 4) | 0b10;
                                return splineCoef(method__, xOrig__, yOrig__);
                            }
                        }
                    }
                    // Reached when xOrig has no double-vector cast code, or when it has one but
                    // yOrig is neither form. In the second case isRNull(xOrig_) is false, and the
                    // exception follows.
                    if (RTypes.isRNull(xOrig_)) {
                        RNull xOrig__ = RTypes.asRNull(xOrig_);
                        {
                            int yOrig__specializeImplicitRDoubleVector = RTypesGen.specializeImplicitRDoubleVector(yOrig_);
                            if (yOrig__specializeImplicitRDoubleVector != 0) {
                                RDoubleVector yOrig__ = RTypesGen.asImplicitRDoubleVector(yOrig__specializeImplicitRDoubleVector, yOrig_);
                                state_ = state = state | (yOrig__specializeImplicitRDoubleVector << 6) | 0b100;
                                return splineCoef(method__, xOrig__, yOrig__);
                            } else if (RTypes.isRNull(yOrig_)) {
                                RNull yOrig__ = RTypes.asRNull(yOrig_);
                                // Neither argument is converted, so no cast bits are recorded.
                                state_ = state = state | 0b1000;
                                return splineCoef(method__, xOrig__, yOrig__);
                            }
                        }
                    }
                }
            }
            // Thrown when method is not an Integer, or when an argument is neither a convertible
            // double vector nor RNull.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{method_, xOrig_, yOrig_});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state & 0b1111) - 1) == 0 /* only-active splineCoef(int, RDoubleVector, RDoubleVector) || splineCoef(int, RDoubleVector, RNull) || splineCoef(int, RNull, RDoubleVector) || splineCoef(int, RNull, RNull) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static SplineFunctions.SplineCoef create() {
            return new SplineCoefNodeGen();
        }

    }

    @GeneratedBy(SplineFunctions.SplineEval.class)
    public static final class SplineEvalNodeGen extends SplineFunctions.SplineEval {

        /**
         * Bit 0 marks splineEval as active, and bits 1–2 hold u's cast code.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private SplineEvalNodeGen() {
        }

        @Override
        public Object execute(Object u, Object coeff) {
            int state = state_;
            // coeff is matched only as an RList; any other type respecializes and then throws.
            if ((state & 0b1) != 0 /* is-active splineEval(RDoubleVector, RList) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, u) && coeff instanceof RList) {
                RList coeff_ = (RList) coeff;
                return splineEval(RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, u), coeff_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(u, coeff);
            }
        }

        /**
         * Example: a u with cast code 2 and an RList coeff turn state 0 into 2<<1 | 1 = 0b101.
         */
        private Object executeAndSpecialize(Object u, Object coeff) {
            int state = state_;
            {
                int u_specializeImplicitRDoubleVector = RTypesGen.specializeImplicitRDoubleVector(u);
                if (u_specializeImplicitRDoubleVector != 0) {
                    RDoubleVector u_ = RTypesGen.asImplicitRDoubleVector(u_specializeImplicitRDoubleVector, u);
                    if (coeff instanceof RList) {
                        RList coeff_ = (RList) coeff;
                        state_ = state = state | (u_specializeImplicitRDoubleVector << 1) | 0b1;
                        return splineEval(u_, coeff_);
                    }
                }
            }
            // Thrown when u has no double-vector cast code or coeff is not an RList.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{u, coeff});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SplineFunctions.SplineEval create() {
            return new SplineEvalNodeGen();
        }

    }
}

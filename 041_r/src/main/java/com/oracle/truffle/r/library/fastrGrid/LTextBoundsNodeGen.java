/*
 * Computes text bounds for the seven-argument builtin by implicitly casting text to RStringVector,
 * x and y to RAbstractVector, and the justification and rotation arguments to RDoubleVector. The
 * seventh argument must arrive as a boxed Double. execute checks the casts recorded in state_0_
 * and calls textBounds with the child gridTextNode. Otherwise executeAndSpecialize takes the
 * node's lock, computes and records the cast codes, installs a bounds-calculating GridTextNode,
 * and releases the lock before running textBounds.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LTextBounds.class)
public final class LTextBoundsNodeGen extends LTextBounds {

    /**
     * Bit 0 marks the specialization active; bits 1-2 hold text's cast code, 3-9 x, 10-16 y, 17-18
     * hjust, 19-20 vjust, 21-22 rotation. For example, an x code of 5 is stored as 5 << 3 =
     * 0b101000 and read back by (state & 0b1111111000) >>> 3. It is volatile because it is written
     * under the lock but read without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Set only in executeAndSpecialize, before bit 0 is set; the fast path relies on that order to
     * find it non-null.
     */
    @Node.Child private GridTextNode gridTextNode;

    private LTextBoundsNodeGen() {
    }

    /**
     * A single state read feeds every check, so one call never mixes two versions of state_0_.
     */
    @Override
    public Object execute(Object textValue, Object xValue, Object yValue, Object hjustValue, Object vjustValue, Object rotationValue, Object dummyNaValue) {
        int state_0 = state_0_;
        // Each argument must fit a cast code recorded for it, nested in argument order; the first
        // mismatch drops to respecialization.
        if ((state_0 & 0b1) != 0 /* is-active textBounds(RStringVector, RAbstractVector, RAbstractVector, RDoubleVector, RDoubleVector, RDoubleVector, double) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b110) >>> 1, textValue)) {
            RStringVector textValueCast_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110) >>> 1, textValue);
            if (RTypesGen.isImplicitRAbstractVector((state_0 & 0b1111111000) >>> 3, xValue)) {
                RAbstractVector xValueCast_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b1111111000) >>> 3, xValue);
                if (RTypesGen.isImplicitRAbstractVector((state_0 & 0b11111110000000000) >>> 10, yValue)) {
                    RAbstractVector yValueCast_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b11111110000000000) >>> 10, yValue);
                    if (RTypesGen.isImplicitRDoubleVector((state_0 & 0b1100000000000000000) >>> 17, hjustValue)) {
                        RDoubleVector hjustValueCast_ = RTypesGen.asImplicitRDoubleVector((state_0 & 0b1100000000000000000) >>> 17, hjustValue);
                        if (RTypesGen.isImplicitRDoubleVector((state_0 & 0b110000000000000000000) >>> 19, vjustValue)) {
                            RDoubleVector vjustValueCast_ = RTypesGen.asImplicitRDoubleVector((state_0 & 0b110000000000000000000) >>> 19, vjustValue);
                            if (RTypesGen.isImplicitRDoubleVector((state_0 & 0b11000000000000000000000) >>> 21, rotationValue)) {
                                RDoubleVector rotationValueCast_ = RTypesGen.asImplicitRDoubleVector((state_0 & 0b11000000000000000000000) >>> 21, rotationValue);
                                // dummyNa is not cast, so anything other than a boxed Double
                                // always misses the fast path and then fails in
                                // executeAndSpecialize.
                                if (dummyNaValue instanceof Double) {
                                    double dummyNaValue_ = (double) dummyNaValue;
                                    return textBounds(textValueCast_, xValueCast_, yValueCast_, hjustValueCast_, vjustValueCast_, rotationValueCast_, dummyNaValue_, gridTextNode);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Invalidates compiled code before the state and child are changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(textValue, xValue, yValue, hjustValue, vjustValue, rotationValue, dummyNaValue);
    }

    @SuppressWarnings("cast")
    private Object executeAndSpecialize(Object textValue, Object xValue, Object yValue, Object hjustValue, Object vjustValue, Object rotationValue, Object dummyNaValue) {
        Lock lock = getLock();
        // Tracks whether the finally block still owns the lock, because the success path releases
        // it early.
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            int textValue_typeCast = 0;
            // A zero code from any specializeImplicit call means that argument fits no implicit
            // cast and leads to the exception below.
            if (((textValue_typeCast = RTypesGen.specializeImplicitRStringVector(textValue)) != 0)) {
                int xValue_typeCast = 0;
                if (((xValue_typeCast = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0)) {
                    int yValue_typeCast = 0;
                    if (((yValue_typeCast = RTypesGen.specializeImplicitRAbstractVector(yValue)) != 0)) {
                        int hjustValue_typeCast = 0;
                        if (((hjustValue_typeCast = RTypesGen.specializeImplicitRDoubleVector(hjustValue)) != 0)) {
                            int vjustValue_typeCast = 0;
                            if (((vjustValue_typeCast = RTypesGen.specializeImplicitRDoubleVector(vjustValue)) != 0)) {
                                int rotationValue_typeCast = 0;
                                if (((rotationValue_typeCast = RTypesGen.specializeImplicitRDoubleVector(rotationValue)) != 0)) {
                                    if (dummyNaValue instanceof Double) {
                                        double dummyNaValue_ = (double) dummyNaValue;
                                        {
                                            RStringVector textValueCast1 = RTypesGen.asImplicitRStringVector(textValue_typeCast, textValue);
                                            RAbstractVector xValueCast1 = RTypesGen.asImplicitRAbstractVector(xValue_typeCast, xValue);
                                            RAbstractVector yValueCast1 = RTypesGen.asImplicitRAbstractVector(yValue_typeCast, yValue);
                                            RDoubleVector hjustValueCast1 = RTypesGen.asImplicitRDoubleVector(hjustValue_typeCast, hjustValue);
                                            RDoubleVector vjustValueCast1 = RTypesGen.asImplicitRDoubleVector(vjustValue_typeCast, vjustValue);
                                            RDoubleVector rotationValueCast1 = RTypesGen.asImplicitRDoubleVector(rotationValue_typeCast, rotationValue);
                                            // insert adopts the new GridTextNode as a child of
                                            // this node. Each successful pass through here
                                            // installs a fresh bounds node, replacing the previous
                                            // one.
                                            this.gridTextNode = super.insert((GridTextNode.createCalculateBounds()));
                                            // The child is assigned before bit 0 is published, so
                                            // a reader that sees the active bit also finds
                                            // gridTextNode set. Cast bits are only ORed, so
                                            // earlier codes stay accepted.
                                            this.state_0_ = state_0 = state_0 | (textValue_typeCast << 1) | (xValue_typeCast << 3) | (yValue_typeCast << 10) | (hjustValue_typeCast << 17) | (vjustValue_typeCast << 19) | (rotationValue_typeCast << 21) | 0b1;
                                            // Releases the lock before textBounds so the
                                            // computation does not run while holding it; hasLock =
                                            // false keeps finally from unlocking a second time.
                                            lock.unlock();
                                            hasLock = false;
                                            return textBounds(textValueCast1, xValueCast1, yValueCast1, hjustValueCast1, vjustValueCast1, rotationValueCast1, dummyNaValue_, gridTextNode);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Thrown while the lock is still held; the finally block releases it on this path.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, textValue, xValue, yValue, hjustValue, vjustValue, rotationValue, dummyNaValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * New nodes start with state_0_ at zero and no child, so the first execute always specializes.
     */
    public static LTextBounds create() {
        return new LTextBoundsNodeGen();
    }
}

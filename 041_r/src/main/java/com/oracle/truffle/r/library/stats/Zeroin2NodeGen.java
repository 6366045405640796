/*
 * Dispatches a seven-argument call to its only specialization, zeroin2, and records in one state
 * bit whether that specialization has been taken. execute tries a fast path that unboxes every
 * argument once the bit is set. On the first call, or on any type mismatch, it falls back to
 * executeAndSpecialize. That method sets the bit and calls zeroin2, or throws when the argument
 * types do not fit. getCost reports the node as uninitialized until the bit is set.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RFunction;

@GeneratedBy(Zeroin2.class)
public final class Zeroin2NodeGen extends Zeroin2 {

    /**
     * Bit 0b1 marks zeroin2 as active. CompilationFinal lets compiled code fold the value as a
     * constant, so the field may only change after that code is invalidated.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private Zeroin2NodeGen() {
    }

    @Override
    public Object execute(Object function, Object ax, Object bx, Object fax, Object fbx, Object tol, Object maxIter) {
        int state = stateBits;
        // function must be an RFunction, ax through tol must each be a boxed Double, and maxIter
        // must be a boxed Integer. For example, a maxIter of 100.0 arrives as a Double, fails this
        // test and the one in executeAndSpecialize, and ends in the exception.
        if (state != 0 /* is-active zeroin2(RFunction, double, double, double, double, double, int) */ && function instanceof RFunction) {
            RFunction functionCast = (RFunction) function;
            if (ax instanceof Double) {
                double axCast = (double) ax;
                if (bx instanceof Double) {
                    double bxCast = (double) bx;
                    if (fax instanceof Double) {
                        double faxCast = (double) fax;
                        if (fbx instanceof Double) {
                            double fbxCast = (double) fbx;
                            if (tol instanceof Double) {
                                double tolCast = (double) tol;
                                if (maxIter instanceof Integer) {
                                    int maxIterCast = (int) maxIter;
                                    return zeroin2(functionCast, axCast, bxCast, faxCast, fbxCast, tolCast, maxIterCast);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Compiled code assumed the old stateBits, so it has to be left and invalidated before
        // executeAndSpecialize writes the field.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(function, ax, bx, fax, fbx, tol, maxIter);
    }

    private RDoubleVector executeAndSpecialize(Object function, Object ax, Object bx, Object fax, Object fbx, Object tol, Object maxIter) {
        int state = stateBits;
        if (function instanceof RFunction) {
            RFunction functionCast = (RFunction) function;
            if (ax instanceof Double) {
                double axCast = (double) ax;
                if (bx instanceof Double) {
                    double bxCast = (double) bx;
                    if (fax instanceof Double) {
                        double faxCast = (double) fax;
                        if (fbx instanceof Double) {
                            double fbxCast = (double) fbx;
                            if (tol instanceof Double) {
                                double tolCast = (double) tol;
                                if (maxIter instanceof Integer) {
                                    int maxIterCast = (int) maxIter;
                                    // The bit is set before zeroin2 runs, so later calls with the
                                    // same types take the fast path even if this call throws.
                                    this.stateBits = state = state | 0b1 /* add-active zeroin2(RFunction, double, double, double, double, double, int) */;
                                    return zeroin2(functionCast, axCast, bxCast, faxCast, fbxCast, tolCast, maxIterCast);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on any type mismatch; the seven-entry null array pairs with the seven argument
        // values reported.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, function, ax, bx, fax, fbx, tol, maxIter);
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // There is only one specialization, so any nonzero state means exactly one is active and
        // MONOMORPHIC is the only other answer.
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Stands in for the private constructor; each call returns a fresh node whose state is zero.
     */
    public static Zeroin2 create() {
        return new Zeroin2NodeGen();
    }

}

/*
 * Routes seven arguments to doDouble or doOther. Both need ndata, nvars and nobjects as Integer,
 * tol as Double, and work convertible to RDoubleVector by RTypesGen's implicit conversions.
 * doDouble also needs xval and y convertible to RDoubleVector, while doOther accepts any implicit
 * RAbstractVector and receives a CastDoubleNode child. state_0_ packs both active bits together
 * with the conversion code chosen for each vector argument. Once doOther is chosen, exclude_ keeps
 * doDouble from ever being chosen again. Specialization runs under the node lock, and execute
 * reads the state without it.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.unary.CastDoubleNode;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FastrDqrls.class)
public final class FastrDqrlsNodeGen extends FastrDqrls {

    /**
     * Bit 0 enables doDouble and bit 1 doOther; bits 2-3, 4-5 and 6-7 hold the xval, y and work
     * conversion codes for doDouble (work's code is shared); bits 8-14 and 15-21 hold the xval and
     * y codes for doOther.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0 is set when doOther is specialized; executeAndSpecialize tests it before trying
     * doDouble, so double inputs then go to doOther as well.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Inserted only when doOther is first specialized and null before that; doOther receives it
     * for converting to doubles.
     */
    @Child private CastDoubleNode other_toDoubleVector_;

    private FastrDqrlsNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xvalObj, Object ndataObj, Object nvarsObj, Object yObj, Object nobjectsObj, Object tolObj, Object workObj) {
        int state_0 = state_0_;
        // Either active bit admits the scalar checks; which vector branch runs is decided below.
        if ((state_0 & 0b11) != 0 /* is-active init(G,M) */ && ndataObj instanceof Integer) {
            int ndataObjj0 = (int) ndataObj;
            if (nvarsObj instanceof Integer) {
                int nvarsObjj0 = (int) nvarsObj;
                if (nobjectsObj instanceof Integer) {
                    int nobjectsObjj0 = (int) nobjectsObj;
                    if (tolObj instanceof Double) {
                        double tolObjj0 = (double) tolObj;
                        // The stored code selects which implicit conversion to test and apply, so
                        // only conversions already recorded pass; an input needing another
                        // conversion falls through, and specialization ORs its code into the
                        // field.
                        if (RTypesGen.isImplicitRDoubleVector((state_0 & 0b11000000) >>> 6 /* extract-active init(M4) */, workObj)) {
                            RDoubleVector workObjj0_ = RTypesGen.asImplicitRDoubleVector((state_0 & 0b11000000) >>> 6 /* extract-active init(M4) */, workObj);
                            // doDouble is tried first; if xval or y fails its check, control still
                            // reaches the doOther test below.
                            if ((state_0 & 0b1) != 0 /* is-active init(M0) */ && RTypesGen.isImplicitRDoubleVector((state_0 & 0b1100) >>> 2 /* extract-active init(M2) */, xvalObj)) {
                                RDoubleVector xvalObjj0_ = RTypesGen.asImplicitRDoubleVector((state_0 & 0b1100) >>> 2 /* extract-active init(M2) */, xvalObj);
                                if (RTypesGen.isImplicitRDoubleVector((state_0 & 0b110000) >>> 4 /* extract-active init(M3) */, yObj)) {
                                    RDoubleVector yObjj0_ = RTypesGen.asImplicitRDoubleVector((state_0 & 0b110000) >>> 4 /* extract-active init(M3) */, yObj);
                                    return doDouble(xvalObjj0_, ndataObjj0, nvarsObjj0, yObjj0_, nobjectsObjj0, tolObjj0, workObjj0_);
                                }
                            }
                            // The wider 7-bit fields hold the codes for the RAbstractVector
                            // conversions used by doOther.
                            if ((state_0 & 0b10) != 0 /* is-active init(M1) */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0b111111100000000) >>> 8 /* extract-active init(M6) */, xvalObj)) {
                                RAbstractVector xvalObjj0 = RTypesGen.asImplicitRAbstractVector((state_0 & 0b111111100000000) >>> 8 /* extract-active init(M6) */, xvalObj);
                                if (RTypesGen.isImplicitRAbstractVector((state_0 & 0b1111111000000000000000) >>> 15 /* extract-active init(M7) */, yObj)) {
                                    RAbstractVector yObjj0 = RTypesGen.asImplicitRAbstractVector((state_0 & 0b1111111000000000000000) >>> 15 /* extract-active init(M7) */, yObj);
                                    return doOther(xvalObjj0, ndataObjj0, nvarsObjj0, yObjj0, nobjectsObjj0, tolObjj0, workObjj0_, other_toDoubleVector_);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on zero state, a wrong scalar type or a conversion not yet recorded; compiled
        // code is dropped so the new state is used on recompilation.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xvalObj, ndataObj, nvarsObj, yObj, nobjectsObj, tolObj, workObj);
    }

    private RList executeAndSpecialize(Object xvalObj, Object ndataObj, Object nvarsObj, Object yObj, Object nobjectsObj, Object tolObj, Object workObj) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            int exclude = exclude_;
            if (ndataObj instanceof Integer) {
                int ndataObjj0 = (int) ndataObj;
                if (nvarsObj instanceof Integer) {
                    int nvarsObjj0 = (int) nvarsObj;
                    if (nobjectsObj instanceof Integer) {
                        int nobjectsObjj0 = (int) nobjectsObj;
                        if (tolObj instanceof Double) {
                            double tolObjj0 = (double) tolObj;
                            // Both specializations need work as an RDoubleVector; a code of 0
                            // means no conversion applies, and control goes to the exception.
                            int workObj_cast_ = RTypesGen.specializeImplicitRDoubleVector(workObj);
                            if (workObj_cast_ != 0) {
                                RDoubleVector workObjj0_ = RTypesGen.asImplicitRDoubleVector(workObj_cast_, workObj);
                                int xvalObj_cast_;
                                // exclude is non-zero once doOther has been chosen, which skips
                                // this branch for good.
                                if (exclude == 0 && (xvalObj_cast_ = RTypesGen.specializeImplicitRDoubleVector(xvalObj)) != 0) {
                                    RDoubleVector xvalObjj0_ = RTypesGen.asImplicitRDoubleVector(xvalObj_cast_, xvalObj);
                                    int yObj_cast_;
                                    if ((yObj_cast_ = RTypesGen.specializeImplicitRDoubleVector(yObj)) != 0) {
                                        RDoubleVector yObjj0_ = RTypesGen.asImplicitRDoubleVector(yObj_cast_, yObj);
                                        // Example: with codes 1 for xval, y and work, the state
                                        // becomes 0b1 | 1<<2 | 1<<4 | 1<<6 = 1 + 4 + 16 + 64 = 85.
                                        this.state_0_ = state_0 = state_0 | (xvalObj_cast_ << 2) /* set-cast init(M2) */ | (yObj_cast_ << 4) /* set-cast init(M3) */ | (workObj_cast_ << 6) /* set-cast init(M4) */ | 0b1 /* add-active init(M0) */;
                                        lock.unlock();
                                        hasLock = false;
                                        return doDouble(xvalObjj0_, ndataObjj0, nvarsObjj0, yObjj0_, nobjectsObjj0, tolObjj0, workObjj0_);
                                    }
                                }
                                int xvalObj_cast1_;
                                if ((xvalObj_cast1_ = RTypesGen.specializeImplicitRAbstractVector(xvalObj)) != 0) {
                                    RAbstractVector xvalObjj0 = RTypesGen.asImplicitRAbstractVector(xvalObj_cast1_, xvalObj);
                                    int yObj_cast1_;
                                    if ((yObj_cast1_ = RTypesGen.specializeImplicitRAbstractVector(yObj)) != 0) {
                                        RAbstractVector yObjj0 = RTypesGen.asImplicitRAbstractVector(yObj_cast1_, yObj);
                                        // The child is inserted before the state is published, so
                                        // execute never passes a null CastDoubleNode to doOther.
                                        this.other_toDoubleVector_ = other_toDoubleVector_ = super.insert((CastDoubleNode.create()));
                                        this.exclude_ = exclude = exclude | 0b1 /* add-excluded init(E0) */;
                                        // Clearing bit 0 takes doDouble out of the execute path,
                                        // and exclude_ keeps it out; its cast bits stay as they
                                        // were. Example: from 85 with codes 1, the result is 84 |
                                        // 256 | 32768 | 64 | 2 = 33110.
                                        this.state_0_ = state_0 = state_0 & ~0b1 /* remove-active init(M0) */ | (xvalObj_cast1_ << 8) /* set-cast init(M6) */ | (yObj_cast1_ << 15) /* set-cast init(M7) */ | (workObj_cast_ << 6) /* set-cast init(M4) */ | 0b10 /* add-active init(M1) */;
                                        lock.unlock();
                                        hasLock = false;
                                        return doOther(xvalObjj0, ndataObjj0, nvarsObjj0, yObjj0, nobjectsObjj0, tolObjj0, workObjj0_, other_toDoubleVector_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Wrong scalar types or unconvertible vectors end here; the lock is released by the
            // finally block.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, xvalObj, ndataObj, nvarsObj, yObj, nobjectsObj, tolObj, workObj);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Only the two active bits count; the conversion-code fields are masked off.
        if ((state_0 & 0b11) == 0b0 /* is-active init() */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b11 & ((state_0 & 0b11) - 0b1)) == 0 /* is-single-active init(G0),init(G1) */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The new node has state_0_ and exclude_ at zero and no child, so doDouble is still open to
     * the first call.
     */
    public static FastrDqrls create() {
        return new FastrDqrlsNodeGen();
    }

}

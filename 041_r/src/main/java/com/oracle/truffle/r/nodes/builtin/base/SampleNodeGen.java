/*
 * Implements Sample's dispatch across six specializations, keyed on an int population, an int
 * size, a replace flag and a probability argument that is either a double vector or RNull. The
 * guards invalidProb and largerPopulation, together with the replace flag, select among the
 * specializations in a fixed priority order. executeAndSpecialize applies that order on first use
 * and sets the chosen bit in state_, plus the conversion bits for a vector prob. execute replays
 * the same order over the active bits only, and falls back to the slow path on a miss.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(Sample.class)
public final class SampleNodeGen extends Sample {

    /**
     * Bits 0–5 mark doSampleInvalidProb, doSampleLargerPopulation,
     * doSampleInvalidLargerPopulation, doSampleWithReplacement, doSampleNoReplacement and doSample
     * active, in that order; bits 6–7 hold the implicit conversion bits for a double-vector prob.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private SampleNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object n1nValue, Object sizeValue, Object replaceValue, Object prob0Value) {
        int state = state_;
        // Masking with 0b111111 ignores the conversion bits, which alone do not make any
        // specialization active.
        if ((state & 0b111111) != 0 /* is-active */ && n1nValue instanceof Integer) {
            int n1nValue_ = (int) n1nValue;
            if (sizeValue instanceof Integer) {
                int sizeValue_ = (int) sizeValue;
                if (replaceValue instanceof Boolean) {
                    boolean replaceValue_ = (boolean) replaceValue;
                    // Bits 0 and 1 share one conversion of prob0, using the conversion recorded in
                    // bits 6–7.
                    if ((state & 0b11) != 0 /* is-active doSampleInvalidProb(int, int, boolean, RDoubleVector) || doSampleLargerPopulation(int, int, boolean, RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((state & 0b11000000) >>> 6, prob0Value)) {
                        RDoubleVector prob0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000000) >>> 6, prob0Value);
                        // invalidProb is tested before largerPopulation, so a prob that fails both
                        // guards goes to doSampleInvalidProb.
                        if ((state & 0b1) != 0 /* is-active doSampleInvalidProb(int, int, boolean, RDoubleVector) */ && invalidProb(n1nValue_, prob0Value_)) {
                            return doSampleInvalidProb(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                        }
                        if ((state & 0b10) != 0 /* is-active doSampleLargerPopulation(int, int, boolean, RDoubleVector) */ && largerPopulation(n1nValue_, sizeValue_, replaceValue_)) {
                            return doSampleLargerPopulation(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                        }
                    }
                    // With an RNull prob and a larger population, doSampleInvalidLargerPopulation
                    // handles the call.
                    if ((state & 0b100) != 0 /* is-active doSampleInvalidLargerPopulation(int, int, boolean, RNull) */ && RTypes.isRNull(prob0Value)) {
                        RNull prob0Value_ = RTypes.asRNull(prob0Value);
                        if (largerPopulation(n1nValue_, sizeValue_, replaceValue_)) {
                            return doSampleInvalidLargerPopulation(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                        }
                    }
                    if ((state & 0b11000) != 0 /* is-active doSampleWithReplacement(int, int, boolean, RDoubleVector) || doSampleNoReplacement(int, int, boolean, RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((state & 0b11000000) >>> 6, prob0Value)) {
                        RDoubleVector prob0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000000) >>> 6, prob0Value);
                        // The negated guards are repeated here because bits 0 and 1 may be
                        // inactive, and an invalid prob or larger population must not reach the
                        // replacement cases.
                        if ((state & 0b1000) != 0 /* is-active doSampleWithReplacement(int, int, boolean, RDoubleVector) */ && !(invalidProb(n1nValue_, prob0Value_)) && !(largerPopulation(n1nValue_, sizeValue_, replaceValue_)) && replaceValue_) {
                            return doSampleWithReplacement(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                        }
                        if ((state & 0b10000) != 0 /* is-active doSampleNoReplacement(int, int, boolean, RDoubleVector) */ && !(invalidProb(n1nValue_, prob0Value_)) && !(largerPopulation(n1nValue_, sizeValue_, replaceValue_)) && !replaceValue_) {
                            return doSampleNoReplacement(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                        }
                    }
                    // With an RNull prob and no larger population, doSample handles the call.
                    if ((state & 0b100000) != 0 /* is-active doSample(int, int, boolean, RNull) */ && RTypes.isRNull(prob0Value)) {
                        RNull prob0Value_ = RTypes.asRNull(prob0Value);
                        if (!(largerPopulation(n1nValue_, sizeValue_, replaceValue_))) {
                            return doSample(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                        }
                    }
                }
            }
        }
        // Reached on a type mismatch or when the matching case has not yet been activated; state_
        // may change, so compiled code is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(n1nValue, sizeValue, replaceValue, prob0Value);
    }

    private RIntVector executeAndSpecialize(Object n1nValue, Object sizeValue, Object replaceValue, Object prob0Value) {
        int state = state_;
        if (n1nValue instanceof Integer) {
            int n1nValue_ = (int) n1nValue;
            if (sizeValue instanceof Integer) {
                int sizeValue_ = (int) sizeValue;
                if (replaceValue instanceof Boolean) {
                    boolean replaceValue_ = (boolean) replaceValue;
                    {
                        // A zero bit set means prob0 cannot be treated as a double vector, so the
                        // block is skipped.
                        int prob0Value_bitSet$ = RTypesGen.specializeImplicitRDoubleVector(prob0Value);
                        if (prob0Value_bitSet$ != 0) {
                            RDoubleVector prob0Value_ = RTypesGen.asImplicitRDoubleVector(prob0Value_bitSet$, prob0Value);
                            // Same priority as the fast path; the conversion bits are stored at
                            // bit 6 together with the chosen specialization's bit.
                            if (invalidProb(n1nValue_, prob0Value_)) {
                                state = state | (prob0Value_bitSet$ << 6) | 0b1 /* add-active doSampleInvalidProb(int, int, boolean, RDoubleVector) */;
                                state_ = state;
                                return doSampleInvalidProb(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                            } else if (largerPopulation(n1nValue_, sizeValue_, replaceValue_)) {
                                state = state | (prob0Value_bitSet$ << 6) | 0b10 /* add-active doSampleLargerPopulation(int, int, boolean, RDoubleVector) */;
                                state_ = state;
                                return doSampleLargerPopulation(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                            }
                        }
                        // An RNull prob with a larger population selects bit 2.
                        if (RTypes.isRNull(prob0Value)) {
                            RNull prob0Value_ = RTypes.asRNull(prob0Value);
                            if (largerPopulation(n1nValue_, sizeValue_, replaceValue_)) {
                                state_ = state = state | 0b100 /* add-active doSampleInvalidLargerPopulation(int, int, boolean, RNull) */;
                                return doSampleInvalidLargerPopulation(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                            }
                        }
                        // Recomputed for the replacement cases; a double-vector prob that was
                        // neither invalid nor larger is covered by one of the two branches,
                        // depending on replaceValue_.
                        prob0Value_bitSet$ = RTypesGen.specializeImplicitRDoubleVector(prob0Value);
                        if (prob0Value_bitSet$ != 0) {
                            RDoubleVector prob0Value_ = RTypesGen.asImplicitRDoubleVector(prob0Value_bitSet$, prob0Value);
                            if (!(invalidProb(n1nValue_, prob0Value_)) && !(largerPopulation(n1nValue_, sizeValue_, replaceValue_)) && replaceValue_) {
                                state = state | (prob0Value_bitSet$ << 6) | 0b1000 /* add-active doSampleWithReplacement(int, int, boolean, RDoubleVector) */;
                                state_ = state;
                                return doSampleWithReplacement(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                            } else if (!(invalidProb(n1nValue_, prob0Value_)) && !(largerPopulation(n1nValue_, sizeValue_, replaceValue_)) && !replaceValue_) {
                                state = state | (prob0Value_bitSet$ << 6) | 0b10000 /* add-active doSampleNoReplacement(int, int, boolean, RDoubleVector) */;
                                state_ = state;
                                return doSampleNoReplacement(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                            }
                        }
                        // An RNull prob without a larger population selects bit 5, so every RNull
                        // prob is handled by bit 2 or bit 5.
                        if (RTypes.isRNull(prob0Value)) {
                            RNull prob0Value_ = RTypes.asRNull(prob0Value);
                            if (!(largerPopulation(n1nValue_, sizeValue_, replaceValue_))) {
                                state_ = state = state | 0b100000 /* add-active doSample(int, int, boolean, RNull) */;
                                return doSample(n1nValue_, sizeValue_, replaceValue_, prob0Value_);
                            }
                        }
                    }
                }
            }
        }
        // Only reached if an argument has the wrong boxed type, or prob0 is neither RNull nor
        // convertible to a double vector.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, n1nValue, sizeValue, replaceValue, prob0Value);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b111111) == 0 /* is-not-active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // The conversion bits are masked off first; for example, state 0b10001000 masks to
            // 0b1000, a single bit, so the cost is MONOMORPHIC.
            if (((state & 0b111111) & ((state & 0b111111) - 1)) == 0 /* is-single-active */ /* is-single-execute */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Sample create() {
        return new SampleNodeGen();
    }
}

/*
 * Dispatches three random-number builtins (set-seed, RNG kind and the FastRSetSeed seed accessor)
 * to typed specialization methods according to the runtime types of their arguments. Each node
 * keeps a bit set in state_: execute tries the specializations whose bits are set, and on a miss
 * it leaves compiled code and calls executeAndSpecialize, which checks the argument types again,
 * sets the bit for the first match and runs that method. Bits are only added, never cleared, so a
 * node widens as it sees new argument shapes. getCost reports whether one or several bits are set,
 * and argument shapes that match nothing end in UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(RNGFunctions.class)
public final class RNGFunctionsFactory {

    /**
     * Node for set-seed with four arguments; any form applies only if the second argument is an
     * int and the third is RNull, and the first and fourth arguments choose among the three forms.
     */
    @GeneratedBy(RNGFunctions.SetSeed.class)
    public static final class SetSeedNodeGen extends RNGFunctions.SetSeed {

        /**
         * Bit 0 marks (int, int, RNull, RNull), bit 1 marks (int, int, RNull, int) and bit 2 marks
         * (RNull, int, RNull, RNull); zero means nothing has run yet. CompilationFinal lets
         * compiled code treat these bits as constants, which is why every change goes through
         * invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private SetSeedNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            int state = state_;
            // A zero state goes straight to specialization; the checks all three forms share (int
            // second argument, RNull third) are tested once, before the per-form bits.
            if (state != 0 /* is-active */) {
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    if (RTypes.isRNull(arg2Value)) {
                        RNull arg2Value_ = RTypes.asRNull(arg2Value);
                        // Both integer-first forms are guarded together so the first argument is
                        // unboxed once; the fourth argument then picks bit 0 or bit 1.
                        if ((state & 0b11) != 0 /* is-active setSeed(int, int, RNull, RNull) || setSeed(int, int, RNull, int) */ && arg0Value instanceof Integer) {
                            int arg0Value_ = (int) arg0Value;
                            if ((state & 0b1) != 0 /* is-active setSeed(int, int, RNull, RNull) */ && RTypes.isRNull(arg3Value)) {
                                RNull arg3Value_ = RTypes.asRNull(arg3Value);
                                return setSeed(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                            } else if ((state & 0b10) != 0 /* is-active setSeed(int, int, RNull, int) */ && arg3Value instanceof Integer) {
                                int arg3Value_ = (int) arg3Value;
                                return setSeed(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                            }
                        }
                        if ((state & 0b100) != 0 /* is-active setSeed(RNull, int, RNull, RNull) */ && RTypes.isRNull(arg0Value)) {
                            RNull arg0Value_1 = RTypes.asRNull(arg0Value);
                            if (RTypes.isRNull(arg3Value)) {
                                RNull arg3Value_ = RTypes.asRNull(arg3Value);
                                return setSeed(arg0Value_1, arg1Value_, arg2Value_, arg3Value_);
                            }
                        }
                    }
                }
            }
            // No active form fit these arguments; invalidating before state_ changes keeps
            // compiled code from running with stale constant bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Tries the forms in the same order as execute, so with an int first argument a null
         * fourth argument selects bit 0 before an int one selects bit 1. For example, (42, 1,
         * NULL, NULL) on a fresh node sets state_ to 0b1 and calls setSeed.
         */
        private RNull executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            int state = state_;
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (RTypes.isRNull(arg2Value)) {
                    RNull arg2Value_2 = RTypes.asRNull(arg2Value);
                    if (arg0Value instanceof Integer) {
                        int arg0Value_1 = (int) arg0Value;
                        if (RTypes.isRNull(arg3Value)) {
                            RNull arg3Value_2 = RTypes.asRNull(arg3Value);
                            state_ = state = state | 0b1 /* add-active setSeed(int, int, RNull, RNull) */;
                            return setSeed(arg0Value_1, arg1Value_, arg2Value_2, arg3Value_2);
                        } else if (arg3Value instanceof Integer) {
                            int arg3Value_2 = (int) arg3Value;
                            state_ = state = state | 0b10 /* add-active setSeed(int, int, RNull, int) */;
                            return setSeed(arg0Value_1, arg1Value_, arg2Value_2, arg3Value_2);
                        }
                    }
                    if (RTypes.isRNull(arg0Value)) {
                        RNull arg0Value_3 = RTypes.asRNull(arg0Value);
                        if (RTypes.isRNull(arg3Value)) {
                            RNull arg3Value_2 = RTypes.asRNull(arg3Value);
                            state_ = state = state | 0b100 /* add-active setSeed(RNull, int, RNull, RNull) */;
                            return setSeed(arg0Value_3, arg1Value_, arg2Value_2, arg3Value_2);
                        }
                    }
                }
            }
            // Reached for any other combination, such as a double second argument or a non-null
            // third argument; no bit is set then.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
        }

        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so zero means exactly one form is
                // active: 0b100 gives 0 and is monomorphic, while 0b101 gives 0b100 and is
                // polymorphic.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static RNGFunctions.SetSeed create() {
            return new SetSeedNodeGen();
        }

    }

    /**
     * Node for RNG kind with a single form taking three ints, so state_ only ever uses bit 0.
     */
    @GeneratedBy(RNGFunctions.RNGkind.class)
    public static final class RNGkindNodeGen extends RNGFunctions.RNGkind {

        @CompilerDirectives.CompilationFinal private int state_;

        private RNGkindNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            if (state != 0 /* is-active */) {
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    if (arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        if (arg2Value instanceof Integer) {
                            int arg2Value_ = (int) arg2Value;
                            return doRNGkind(arg0Value_, arg1Value_, arg2Value_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        private RIntVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            if (arg0Value instanceof Integer) {
                int arg0Value_1 = (int) arg0Value;
                if (arg1Value instanceof Integer) {
                    int arg1Value_1 = (int) arg1Value;
                    if (arg2Value instanceof Integer) {
                        int arg2Value_1 = (int) arg2Value;
                        state_ = state = state | 0b1 /* add-active doRNGkind(int, int, int) */;
                        return doRNGkind(arg0Value_1, arg1Value_1, arg2Value_1);
                    }
                }
            }
            // Thrown when any of the three arguments is not an Integer; state_ is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, arg0Value, arg1Value, arg2Value);
        }

        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With only one possible form, any non-zero state is monomorphic.
                return NodeCost.MONOMORPHIC;
            }
        }

        public static RNGFunctions.RNGkind create() {
            return new RNGkindNodeGen();
        }

    }

    /**
     * Node for the FastRSetSeed builtin with one argument: a value convertible to an integer
     * vector, or one accepted by isSetOperation, sets the seed, and a missing argument reads it
     * through getSeed.
     */
    @GeneratedBy(RNGFunctions.FastRSetSeed.class)
    public static final class FastRSetSeedNodeGen extends RNGFunctions.FastRSetSeed {

        /**
         * Bits 0 to 2 mark the int-vector setter, the object setter and the missing-argument
         * getter; bits 3 and 4 hold the implicit-cast code for RIntVector and bits 5 and 6 the
         * code for RMissing.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private FastRSetSeedNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active */) {
                // The stored cast bits are shifted down and passed to the check, so only
                // conversions recorded during specialization pass here; a new source type goes
                // back through executeAndSpecialize.
                if ((state & 0b1) != 0 /* is-active setSeed(VirtualFrame, RIntVector) */ && RTypesGen.isImplicitRIntVector((state & 0b11000) >>> 3, arg0Value)) {
                    RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector((state & 0b11000) >>> 3, arg0Value);
                    return setSeed(frameValue, arg0Value_);
                } else if ((state & 0b10) != 0 /* is-active setSeed(VirtualFrame, Object) */ && isSetOperation(arg0Value)) {
                    return setSeed(frameValue, arg0Value);
                } else if ((state & 0b100) != 0 /* is-active getSeed(VirtualFrame, RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b1100000) >>> 5, arg0Value)) {
                    RMissing arg0Value_2 = RTypesGen.asImplicitRMissing((state & 0b1100000) >>> 5, arg0Value);
                    return getSeed(frameValue, arg0Value_2);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value);
        }

        /**
         * Order matters: an argument convertible to an integer vector is always taken by the
         * vector setter before isSetOperation is consulted, and the missing case is checked last,
         * so getSeed runs only when neither setter form applies.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
            int state = state_;
            int rIntVectorCast0;
            if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(arg0Value)) != 0) {
                RIntVector arg0Value_1 = RTypesGen.asImplicitRIntVector(rIntVectorCast0, arg0Value);
                // The cast code is ORed into bits 3 and 4, so codes from different calls are
                // combined rather than replaced.
                state |= rIntVectorCast0 << 3 /* set-implicit-cast rIntVectorCast0 setSeed(VirtualFrame, RIntVector) */;
                state_ = state = state | 0b1 /* add-active setSeed(VirtualFrame, RIntVector) */;
                return setSeed(frameValue, arg0Value_1);
            } else if (isSetOperation(arg0Value)) {
                state_ = state = state | 0b10 /* add-active setSeed(VirtualFrame, Object) */;
                return setSeed(frameValue, arg0Value);
            } else {
                int rMissingCast0;
                if ((rMissingCast0 = RTypesGen.specializeImplicitRMissing(arg0Value)) != 0) {
                    RMissing arg0Value_3 = RTypesGen.asImplicitRMissing(rMissingCast0, arg0Value);
                    state |= rMissingCast0 << 5 /* set-implicit-cast rMissingCast0 getSeed(VirtualFrame, RMissing) */;
                    state_ = state = state | 0b100 /* add-active getSeed(VirtualFrame, RMissing) */;
                    return getSeed(frameValue, arg0Value_3);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
        }

        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b111) == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Cast bits are masked off first; for example state 0b1001 masks to 0b1 and is
                // monomorphic, while 0b101 stays 0b101 and is polymorphic.
                if (((state & 0b111) & ((state & 0b111) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static RNGFunctions.FastRSetSeed create() {
            return new FastRSetSeedNodeGen();
        }

    }
}

/*
 * Turns six arguments into an RStringVector result through two levels of dispatch. The outer node
 * requires the fifth argument to be a Double and the sixth to convert implicitly to an
 * RStringVector. RGB.isIntRange on that double then picks the integer path or its exact
 * complement, the double path. Each path owns a holder node, created on its first use, with four
 * cast nodes and an inner node. Those are IntegerRGBNodeGen or DoubleRGBNodeGen, which choose
 * doAlpha when the fourth value converts to an int or double vector, or doNonAlpha when it is
 * RNull. The outer node locks while changing its state and children; the inner nodes do not.
 */
package com.oracle.truffle.r.library.fastrGrid.color;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.unary.CastDoubleNode;
import com.oracle.truffle.r.nodes.unary.CastIntegerNode;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RGB.class)
public final class RGBNodeGen extends RGB {

    /**
     * Bit 0 marks doInteger active, bit 1 marks doDouble active, and bits 2 and 3 hold the
     * implicit-conversion code for the string argument. Both paths OR their code into these same
     * bits. For example, conversion code 1 on the integer path gives 0b100 | 0b1 = 0b101.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Stays null until the integer path is first specialized; it is then fixed and reused by every
     * later fast-path call.
     */
    private @Child IntegerData integer_cache;
    private @Child DoubleData double_cache;

    private RGBNodeGen() {
    }

    @Override
    public Object execute(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        {
            int state_ = this.state_;
            // Both specializations need a Double fifth argument, so a boxed value of any other
            // type skips straight to the slow path.
            if ((state_ & 0b11) != 0 /* is-active doInteger || doDouble */ && arg4Value instanceof Double) {
                double arg4Value_ = (double) arg4Value;
                if (RTypesGen.isImplicitRStringVector((state_ & 0b1100) >>> 2, arg5Value)) {
                    RStringVector arg5Value_ = RTypesGen.asImplicitRStringVector((state_ & 0b1100) >>> 2, arg5Value);
                    if ((state_ & 0b1) != 0 /* is-active doInteger */) {
                        IntegerData s1_ = this.integer_cache;
                        // The holder is read into a local so one consistent set of cast nodes is
                        // passed on; a null holder falls through to the slow path.
                        if (s1_ != null) {
                            // isIntRange is re-tested on every call, since one node can see values
                            // on both sides of it. Once both paths are set up, each call runs
                            // whichever one the value matches.
                            if ((RGB.isIntRange(arg4Value_))) {
                                return doInteger(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value_, arg5Value_, s1_.castR_, s1_.castG_, s1_.castB_, s1_.castA_, s1_.inner_);
                            }
                        }
                    }
                    if ((state_ & 0b10) != 0 /* is-active doDouble */) {
                        DoubleData s2_ = this.double_cache;
                        if (s2_ != null) {
                            // The negated guard makes the two specializations exclusive for any
                            // single value, so at most one of the two returns applies.
                            if ((!RGB.isIntRange(arg4Value_))) {
                                return doDouble(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value_, arg5Value_, s2_.castR_, s2_.castG_, s2_.castB_, s2_.castA_, s2_.inner_);
                            }
                        }
                    }
                }
            }
        }
        // Reached when no active specialization fits; compiled code is invalidated before state_
        // and children change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
    }

    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        // The lock serializes changes to state_ and the two cache fields when several threads
        // specialize the same node.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = this.state_;
            if (arg4Value instanceof Double) {
                double arg4Value_ = (double) arg4Value;
                int rStringVectorCast5;
                if ((rStringVectorCast5 = RTypesGen.specializeImplicitRStringVector(arg5Value)) != 0) {
                    RStringVector arg5Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast5, arg5Value);
                    // The integer path is tried first. Because the double path's guard is the
                    // exact negation, one of the two always runs once the type checks pass.
                    if ((RGB.isIntRange(arg4Value_))) {
                        // The holder is adopted first, then fills its own children through
                        // insertAccessor. That is needed because insert is protected on Node and
                        // cannot be called on another object of an unrelated class.
                        IntegerData s1_ = super.insert(new IntegerData());
                        s1_.castR_ = s1_.insertAccessor(CastIntegerNode.create());
                        s1_.castG_ = s1_.insertAccessor(CastIntegerNode.create());
                        s1_.castB_ = s1_.insertAccessor(CastIntegerNode.create());
                        s1_.castA_ = s1_.insertAccessor(CastIntegerNode.create());
                        s1_.inner_ = s1_.insertAccessor(RGB.createInteger());
                        // The cache is assigned before the active bit is published through the
                        // volatile state_, so a fast-path reader that sees the bit also finds the
                        // holder.
                        integer_cache = s1_;
                        state_ = state_ | (rStringVectorCast5) << 2 /* set-implicit-forwarded-RStringVector arg5Value */;
                        state_ = state_ | 0b1 /* add-active doInteger */;
                        this.state_ = state_;
                        // The lock is dropped before running doInteger so the computation holds no
                        // lock, and hasLock stops the finally block from unlocking again.
                        lock.unlock();
                        hasLock = false;
                        return doInteger(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value_, arg5Value_, s1_.castR_, s1_.castG_, s1_.castB_, s1_.castA_, s1_.inner_);
                    }
                    if ((!RGB.isIntRange(arg4Value_))) {
                        // Same setup as the integer path, but with double casts and the DoubleRGB
                        // inner node stored in double_cache.
                        DoubleData s2_ = super.insert(new DoubleData());
                        s2_.castR_ = s2_.insertAccessor(CastDoubleNode.create());
                        s2_.castG_ = s2_.insertAccessor(CastDoubleNode.create());
                        s2_.castB_ = s2_.insertAccessor(CastDoubleNode.create());
                        s2_.castA_ = s2_.insertAccessor(CastDoubleNode.create());
                        s2_.inner_ = s2_.insertAccessor(RGB.createDouble());
                        double_cache = s2_;
                        state_ = state_ | (rStringVectorCast5) << 2 /* set-implicit-forwarded-RStringVector arg5Value */;
                        state_ = state_ | 0b10 /* add-active doDouble */;
                        this.state_ = state_;
                        lock.unlock();
                        hasLock = false;
                        return doDouble(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value_, arg5Value_, s2_.castR_, s2_.castG_, s2_.castB_, s2_.castA_, s2_.inner_);
                    }
                }
            }
            // Reached when the fifth argument is not a Double or the sixth has no implicit
            // string-vector conversion; all six child slots are null because the arguments come in
            // unevaluated children.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state_;
        if ((state_ & 0b11) == 0 /* none of doInteger, doDouble active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_ & 0b11 & (state_ & 0b11) - 1) == 0 /* is-single-active doInteger || doDouble */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static RGB create() {
        return new RGBNodeGen();
    }

    /**
     * Holds the nodes the integer path needs, so they are created only once it is specialized and
     * are adopted as one subtree.
     */
    @GeneratedBy(RGB.class)
    private static final class IntegerData extends Node {

        @Child CastIntegerNode castR_;
        @Child CastIntegerNode castG_;
        @Child CastIntegerNode castB_;
        @Child CastIntegerNode castA_;
        @Child RGB.IntegerRGB inner_;

        IntegerData() {
        }

        @Override
        public NodeCost getCost() {
            // The holder only carries children and does no dispatch itself, so it reports no cost
            // of its own.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert to the enclosing class so the holder adopts each
            // child it is given.
            return super.insert(node);
        }

    }
    /**
     * Double-path counterpart of IntegerData, holding double casts and the DoubleRGB inner node.
     */
    @GeneratedBy(RGB.class)
    private static final class DoubleData extends Node {

        @Child CastDoubleNode castR_;
        @Child CastDoubleNode castG_;
        @Child CastDoubleNode castB_;
        @Child CastDoubleNode castA_;
        @Child RGB.DoubleRGB inner_;

        DoubleData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Chooses between doAlpha and doNonAlpha for four integer-vector-like values plus a string
     * vector that is passed through unchanged.
     */
    @GeneratedBy(RGB.IntegerRGB.class)
    static final class IntegerRGBNodeGen extends RGB.IntegerRGB {

        /**
         * Bit 0 marks doAlpha and bit 1 marks doNonAlpha. Bits 2–3, 4–5, 6–7 and 8–9 hold the
         * implicit-conversion codes of the first four arguments. The last pair is set only by
         * doAlpha, since doNonAlpha takes RNull there.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private IntegerRGBNodeGen() {
        }

        @Override
        public RStringVector execute(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, RStringVector arg4Value) {
            {
                int state_ = this.state_;
                // The first three arguments must convert the same way they did during
                // specialization before either branch is considered.
                if ((state_ & 0b11) != 0 /* is-active doAlpha || doNonAlpha */ && RTypesGen.isImplicitRIntVector((state_ & 0b1100) >>> 2, arg0Value)) {
                    RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector((state_ & 0b1100) >>> 2, arg0Value);
                    if (RTypesGen.isImplicitRIntVector((state_ & 0b110000) >>> 4, arg1Value)) {
                        RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector((state_ & 0b110000) >>> 4, arg1Value);
                        if (RTypesGen.isImplicitRIntVector((state_ & 0b11000000) >>> 6, arg2Value)) {
                            RIntVector arg2Value_ = RTypesGen.asImplicitRIntVector((state_ & 0b11000000) >>> 6, arg2Value);
                            // doAlpha is checked before doNonAlpha, matching the order used when
                            // specializing.
                            if ((state_ & 0b1) != 0 /* is-active doAlpha */ && RTypesGen.isImplicitRIntVector((state_ & 0b1100000000) >>> 8, arg3Value)) {
                                RIntVector arg3Value_ = RTypesGen.asImplicitRIntVector((state_ & 0b1100000000) >>> 8, arg3Value);
                                return doAlpha(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value);
                            }
                            if ((state_ & 0b10) != 0 /* is-active doNonAlpha */ && RTypes.isRNull(arg3Value)) {
                                RNull arg3Value_ = RTypes.asRNull(arg3Value);
                                return doNonAlpha(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        /**
         * Unlike the outer node, this path takes no lock and writes state_ directly.
         */
        private RStringVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, RStringVector arg4Value) {
            int state_ = this.state_;
            int rIntVectorCast0;
            if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(arg0Value)) != 0) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, arg0Value);
                int rIntVectorCast1;
                if ((rIntVectorCast1 = RTypesGen.specializeImplicitRIntVector(arg1Value)) != 0) {
                    RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast1, arg1Value);
                    int rIntVectorCast2;
                    if ((rIntVectorCast2 = RTypesGen.specializeImplicitRIntVector(arg2Value)) != 0) {
                        RIntVector arg2Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast2, arg2Value);
                        int rIntVectorCast3;
                        // The fourth value is first tried as an int vector; only if it has no such
                        // conversion is it tested for RNull.
                        if ((rIntVectorCast3 = RTypesGen.specializeImplicitRIntVector(arg3Value)) != 0) {
                            RIntVector arg3Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast3, arg3Value);
                            // With conversion code 1 for each argument, the state becomes 1<<2 |
                            // 1<<4 | 1<<6 | 1<<8 | 1 = 4 + 16 + 64 + 256 + 1 = 341.
                            state_ = state_ | (rIntVectorCast0) << 2 /* set-implicit-forwarded-RIntVector arg0Value */;
                            state_ = state_ | (rIntVectorCast1) << 4 /* set-implicit-forwarded-RIntVector arg1Value */;
                            state_ = state_ | (rIntVectorCast2) << 6 /* set-implicit-forwarded-RIntVector arg2Value */;
                            state_ = state_ | (rIntVectorCast3) << 8 /* set-implicit-forwarded-RIntVector arg3Value */;
                            state_ = state_ | 0b1 /* add-active doAlpha */;
                            this.state_ = state_;
                            return doAlpha(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value);
                        }
                        if (RTypes.isRNull(arg3Value)) {
                            RNull arg3Value_ = RTypes.asRNull(arg3Value);
                            state_ = state_ | (rIntVectorCast0) << 2 /* set-implicit-forwarded-RIntVector arg0Value */;
                            state_ = state_ | (rIntVectorCast1) << 4 /* set-implicit-forwarded-RIntVector arg1Value */;
                            state_ = state_ | (rIntVectorCast2) << 6 /* set-implicit-forwarded-RIntVector arg2Value */;
                            // The fourth argument's bits stay untouched here because RNull needs
                            // no conversion code.
                            state_ = state_ | 0b10 /* add-active doNonAlpha */;
                            this.state_ = state_;
                            return doNonAlpha(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value);
                        }
                    }
                }
            }
            // Reached when any of the first three has no int-vector conversion, or the fourth is
            // neither an int vector nor RNull.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value});
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if ((state_ & 0b11) == 0 /* none of doAlpha, doNonAlpha active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b11 & (state_ & 0b11) - 1) == 0 /* is-single-active doAlpha || doNonAlpha */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static RGB.IntegerRGB create() {
            return new IntegerRGBNodeGen();
        }

    }

    /**
     * Double-vector counterpart of IntegerRGBNodeGen. It also takes the outer double argument and
     * the string vector, both passed through unchanged to doAlpha or doNonAlpha.
     */
    @GeneratedBy(RGB.DoubleRGB.class)
    static final class DoubleRGBNodeGen extends RGB.DoubleRGB {

        /**
         * Same bit layout as IntegerRGBNodeGen, but the stored codes describe implicit conversions
         * to RDoubleVector.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private DoubleRGBNodeGen() {
        }

        @Override
        public RStringVector execute(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, double arg4Value, RStringVector arg5Value) {
            {
                int state_ = this.state_;
                // Each of the first three arguments must match its recorded double-vector
                // conversion before the fourth decides the branch.
                if ((state_ & 0b11) != 0 /* is-active doAlpha || doNonAlpha */ && RTypesGen.isImplicitRDoubleVector((state_ & 0b1100) >>> 2, arg0Value)) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state_ & 0b1100) >>> 2, arg0Value);
                    if (RTypesGen.isImplicitRDoubleVector((state_ & 0b110000) >>> 4, arg1Value)) {
                        RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state_ & 0b110000) >>> 4, arg1Value);
                        if (RTypesGen.isImplicitRDoubleVector((state_ & 0b11000000) >>> 6, arg2Value)) {
                            RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector((state_ & 0b11000000) >>> 6, arg2Value);
                            if ((state_ & 0b1) != 0 /* is-active doAlpha */ && RTypesGen.isImplicitRDoubleVector((state_ & 0b1100000000) >>> 8, arg3Value)) {
                                RDoubleVector arg3Value_ = RTypesGen.asImplicitRDoubleVector((state_ & 0b1100000000) >>> 8, arg3Value);
                                return doAlpha(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value, arg5Value);
                            }
                            if ((state_ & 0b10) != 0 /* is-active doNonAlpha */ && RTypes.isRNull(arg3Value)) {
                                RNull arg3Value_ = RTypes.asRNull(arg3Value);
                                return doNonAlpha(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value, arg5Value);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }

        /**
         * Tries double-vector conversion for the first four arguments and takes doAlpha if all
         * succeed. If the fourth fails that conversion but is RNull, it takes doNonAlpha.
         */
        private RStringVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, double arg4Value, RStringVector arg5Value) {
            int state_ = this.state_;
            int rDoubleVectorCast0;
            if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                int rDoubleVectorCast1;
                if ((rDoubleVectorCast1 = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0) {
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1, arg1Value);
                    int rDoubleVectorCast2;
                    if ((rDoubleVectorCast2 = RTypesGen.specializeImplicitRDoubleVector(arg2Value)) != 0) {
                        RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast2, arg2Value);
                        int rDoubleVectorCast3;
                        if ((rDoubleVectorCast3 = RTypesGen.specializeImplicitRDoubleVector(arg3Value)) != 0) {
                            RDoubleVector arg3Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast3, arg3Value);
                            // As in the integer node, codes of 1 for each argument plus the
                            // doAlpha bit give 341 (0b101010101).
                            state_ = state_ | (rDoubleVectorCast0) << 2 /* set-implicit-forwarded-RDoubleVector arg0Value */;
                            state_ = state_ | (rDoubleVectorCast1) << 4 /* set-implicit-forwarded-RDoubleVector arg1Value */;
                            state_ = state_ | (rDoubleVectorCast2) << 6 /* set-implicit-forwarded-RDoubleVector arg2Value */;
                            state_ = state_ | (rDoubleVectorCast3) << 8 /* set-implicit-forwarded-RDoubleVector arg3Value */;
                            state_ = state_ | 0b1 /* add-active doAlpha */;
                            this.state_ = state_;
                            return doAlpha(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value, arg5Value);
                        }
                        if (RTypes.isRNull(arg3Value)) {
                            RNull arg3Value_ = RTypes.asRNull(arg3Value);
                            state_ = state_ | (rDoubleVectorCast0) << 2 /* set-implicit-forwarded-RDoubleVector arg0Value */;
                            state_ = state_ | (rDoubleVectorCast1) << 4 /* set-implicit-forwarded-RDoubleVector arg1Value */;
                            state_ = state_ | (rDoubleVectorCast2) << 6 /* set-implicit-forwarded-RDoubleVector arg2Value */;
                            // The fourth argument's bits remain clear for this path since RNull is
                            // matched directly.
                            state_ = state_ | 0b10 /* add-active doNonAlpha */;
                            this.state_ = state_;
                            return doNonAlpha(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value, arg5Value);
                        }
                    }
                }
            }
            // Thrown when the vector arguments have no double-vector conversion or the fourth is
            // neither a double vector nor RNull.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value});
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if ((state_ & 0b11) == 0 /* none of doAlpha, doNonAlpha active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b11 & (state_ & 0b11) - 1) == 0 /* is-single-active doAlpha || doNonAlpha */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static RGB.DoubleRGB create() {
            return new DoubleRGBNodeGen();
        }

    }
}

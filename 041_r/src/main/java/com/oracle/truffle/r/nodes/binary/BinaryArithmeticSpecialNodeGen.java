/*
 * Evaluates a left and a right operand node and applies a binary arithmetic operation, choosing
 * among specializations whose activity is recorded as bits in stateBits. A call whose operand
 * types match no active bit goes to executeAndSpecialize, which, under the node lock, sets the bit
 * for the first matching case, creates that case's profiles and runs it. Later calls dispatch on
 * the bits, either to a typed path with unboxed operands or to a generic path that tests each
 * active case in turn. The outer class covers double/double, NULL/NULL and a fallback that inserts
 * the node returned by createFull and delegates to it. The nested class adds int/int, int/double
 * and double/int. Bits are only ORed in and never cleared, so getCost derives uninitialized,
 * monomorphic or polymorphic from how many bits are set.
 */
package com.oracle.truffle.r.nodes.binary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.nodes.RNode;
import com.oracle.truffle.r.runtime.ops.BinaryArithmeticFactory;
import com.oracle.truffle.r.runtime.ops.UnaryArithmeticFactory;

import java.util.concurrent.locks.Lock;

@GeneratedBy(BinaryArithmeticSpecial.class)
public final class BinaryArithmeticSpecialNodeGen extends BinaryArithmeticSpecial {

    /**
     * Operand child nodes. Every execute path evaluates left before right, and each is evaluated
     * once per call, even when a typed evaluation fails and the node respecializes.
     */
    @Child private RNode left;
    @Child private RNode right;

    /**
     * Active-specialization set for the outer class: 0b1 is doubleDouble, 0b10 is rNullRNull and
     * 0b100 is fallBack. It is written only under the node lock and only ever ORed. Every reader
     * copies it into a local first, so a single call acts on one consistent snapshot.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Profiles handed to doDoubles. They stay null until executeAndSpecialize activates
     * doubleDouble, which assigns them before it publishes the bit.
     */
    @CompilationFinal private ConditionProfile doublesLeftNanProfile;
    @CompilationFinal private ConditionProfile doublesRightNaProfile;
    /**
     * Full arithmetic node adopted as a child when fallBack is activated. It is null until then,
     * and doFallback receives it for all non-specialized operand combinations.
     */
    @Child private BinaryArithmeticNode fallbackBinary;

    /**
     * Private; instances are built through create, which passes the two arithmetic factories on to
     * the superclass.
     */
    private BinaryArithmeticSpecialNodeGen(BinaryArithmeticFactory binaryFactory, UnaryArithmeticFactory unaryFactory, RNode left, RNode right) {
        super(binaryFactory, unaryFactory);
        this.left = left;
        this.right = right;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = stateBits;
        // The unboxed double path is taken only when doubleDouble is the sole active bit. For
        // state 0b001, (0b001 & 0b110) is 0 and state is nonzero, so executeDoubleDouble runs.
        // State 0b011 goes to the generic path, and state 0 also goes generic, where nothing
        // matches yet and the node specializes.
        if ((state & 0b110) == 0 /* only-active doubleDouble */ && (state != 0 /* is-active doubleDouble || rNullRNull || fallBack */)) {
            return executeDoubleDouble(frameValue, state);
        } else {
            return executeGeneric(frameValue, state);
        }
    }

    private Object executeDoubleDouble(VirtualFrame frameValue, int state) {
        double leftValue_;
        try {
            // Asking the child for a primitive double avoids boxing. If the child produces
            // something else, the catch receives that value through getResult.
            leftValue_ = this.left.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            // The right operand is still evaluated here, so that both operands have been computed
            // exactly once before respecializing with the left value as it was actually produced.
            Object rightValue = this.right.execute(frameValue);
            return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
        }
        double rightValue_;
        try {
            rightValue_ = this.right.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            // The left value is already known as a double, so it is boxed and passed along with
            // the unexpected right value.
            return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
        }
        // This holds because execute dispatches here only when bit 0b1 is set, and stateBits never
        // loses bits.
        assert (state & 0b1) != 0 /* is-active doubleDouble */;
        return doDoubles(leftValue_, rightValue_, this.doublesLeftNanProfile, this.doublesRightNaProfile);
    }

    private Object executeGeneric(VirtualFrame frameValue, int state) {
        // Both operands are evaluated once up front. The active cases are then tried in the fixed
        // order doubleDouble, rNullRNull, fallBack, and each is checked only if its bit is set.
        Object leftValue = this.left.execute(frameValue);
        Object rightValue = this.right.execute(frameValue);
        if ((state & 0b1) != 0 /* is-active doubleDouble */) {
            if (leftValue instanceof Double) {
                double leftValue_ = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightValue_ = (double) rightValue;
                    return doDoubles(leftValue_, rightValue_, this.doublesLeftNanProfile, this.doublesRightNaProfile);
                }
            }
        }
        if ((state & 0b10) != 0 /* is-active rNullRNull */) {
            if (RTypes.isRNull(leftValue)) {
                RNull leftValue_1 = RTypes.asRNull(leftValue);
                if (RTypes.isRNull(rightValue)) {
                    RNull rightValue_1 = RTypes.asRNull(rightValue);
                    return doBothNull(leftValue_1, rightValue_1);
                }
            }
        }
        if ((state & 0b100) != 0 /* is-active fallBack */) {
            return doFallback(frameValue, leftValue, rightValue, this.fallbackBinary);
        }
        // No active case accepted these operand types. Any compiled code that assumed the current
        // state is invalidated before the state grows.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftValue, rightValue);
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = stateBits;
        if ((state & 0b110) != 0 /* is-active rNullRNull || fallBack */) {
            // Once NULL/NULL or the fallback can be active, the result type is not known to be
            // double. The call therefore goes through execute, and expectDouble throws
            // UnexpectedResultException if the result is not a Double.
            return RTypesGen.expectDouble(execute(frameValue));
        }
        double leftValue_;
        try {
            // The operands are read as primitive doubles. On failure the node respecializes, and
            // the resulting Object must still be a Double, or expectDouble throws.
            leftValue_ = this.left.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightValue = this.right.execute(frameValue);
            return RTypesGen.expectDouble(executeAndSpecialize(frameValue, ex.getResult(), rightValue));
        }
        double rightValue_;
        try {
            rightValue_ = this.right.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            return RTypesGen.expectDouble(executeAndSpecialize(frameValue, leftValue_, ex.getResult()));
        }
        // doDoubles is returned directly as a double here, without boxing, whereas execute returns
        // the same call as an Object.
        if ((state & 0b1) != 0 /* is-active doubleDouble */) {
            return doDoubles(leftValue_, rightValue_, this.doublesLeftNanProfile, this.doublesRightNaProfile);
        }
        // Reached when doubleDouble is not yet active, for example at state 0. The node
        // specializes on the boxed doubles; the double case will match and set bit 0b1.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return RTypesGen.expectDouble(executeAndSpecialize(frameValue, leftValue_, rightValue_));
    }

    /**
     * Picks the first case matching the runtime types, in the order double/double, NULL/NULL, then
     * anything else as fallback. It records that case's bit and runs the case. The lock is
     * released before the operation runs. hasLock tells the finally block whether an unlock is
     * still owed, so the lock is released exactly once, including when createFull or insert
     * throws.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // Reread under the lock, so that bits added by another thread since the caller's snapshot
        // are kept when this call ORs in its own bit.
        int state = this.stateBits;
        try {
            {
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    if (rightValue instanceof Double) {
                        double rightValue_ = (double) rightValue;
                        // The profile fields are assigned before the volatile write of stateBits.
                        // A thread that then reads the bit is therefore guaranteed to see the
                        // profiles rather than null.
                        this.doublesLeftNanProfile = ConditionProfile.createBinaryProfile();
                        this.doublesRightNaProfile = ConditionProfile.createBinaryProfile();
                        this.stateBits = state = state | 0b1 /* add-active doubleDouble */;
                        lock.unlock();
                        hasLock = false;
                        // Runs the specialization only after unlocking, so the arithmetic itself
                        // never holds the node lock.
                        return doDoubles(leftValue_, rightValue_, this.doublesLeftNanProfile, this.doublesRightNaProfile);
                    }
                }
                // Both operands must be R NULL. This case needs no profiles, so setting the bit is
                // the only state change.
                if (RTypes.isRNull(leftValue)) {
                    RNull leftValue_1 = RTypes.asRNull(leftValue);
                    if (RTypes.isRNull(rightValue)) {
                        RNull rightValue_1 = RTypes.asRNull(rightValue);
                        this.stateBits = state = state | 0b10 /* add-active rNullRNull */;
                        lock.unlock();
                        hasLock = false;
                        return doBothNull(leftValue_1, rightValue_1);
                    }
                }
                {
                    // Any other pairing, such as a double with NULL or two non-double values,
                    // lands here. insert adopts the node from createFull as a child of this node
                    // before fallBack is marked active.
                    this.fallbackBinary = (BinaryArithmeticNode) super.insert(createFull());
                    this.stateBits = state = state | 0b100 /* add-active fallBack */;
                    lock.unlock();
                    hasLock = false;
                    return doFallback(frameValue, leftValue, rightValue, this.fallbackBinary);
                }
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // state & (state - 1) clears the lowest set bit, so a zero result means exactly one bit is
        // set. For 0b100, 0b100 & 0b011 is 0, giving MONOMORPHIC. For 0b101, 0b101 & 0b100 is
        // 0b100, giving POLYMORPHIC.
        int state = this.stateBits;
        if (state == 0b000 /* is-state_0 doubleDouble || rNullRNull || fallBack */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* single specialization active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Creates an unspecialized node with stateBits at 0, so its first execution always passes
     * through executeAndSpecialize.
     */
    public static BinaryArithmeticSpecial create(BinaryArithmeticFactory binaryFactory, UnaryArithmeticFactory unaryFactory, RNode left, RNode right) {
        return new BinaryArithmeticSpecialNodeGen(binaryFactory, unaryFactory, left, right);
    }

    /**
     * Same lock-and-bits protocol as the outer class, extended with integer cases. It also
     * provides an executeInteger entry, and its executeDouble picks among three typed double
     * paths.
     */
    @GeneratedBy(BinaryArithmeticSpecial.IntegerBinaryArithmeticSpecial.class)
    static final class IntegerBinaryArithmeticSpecialNodeGen extends IntegerBinaryArithmeticSpecial {

        @Child private RNode left;
        @Child private RNode right;

        /**
         * Bits: 0b1 doubleDouble, 0b10 rNullRNull, 0b100 intInt, 0b1000 intDouble, 0b10000
         * doubleInt, 0b100000 fallBack. They are written only under the lock and only ORed in.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private ConditionProfile doublesLeftNanProfile;
        @CompilationFinal private ConditionProfile doublesRightNaProfile;
        /**
         * The integer case's profiles, passed to doIntegers. They are assigned only when intInt is
         * activated.
         */
        @CompilationFinal private ConditionProfile integersNaProfile;
        @CompilationFinal private BranchProfile integersHasWarningsBranchProfile;
        /**
         * These profiles belong to the mixed cases: intDoubleNaProfile goes to doIntDouble, and
         * the two doubleInt profiles go to doDoubleInt. Each pair is created only when its own bit
         * is first set.
         */
        @CompilationFinal private ConditionProfile intDoubleNaProfile;
        @CompilationFinal private ConditionProfile doubleIntLeftNanProfile;
        @CompilationFinal private ConditionProfile doubleIntRightNaProfile;
        /**
         * Null until fallBack is activated; from then on it is the delegate for every unmatched
         * operand pairing.
         */
        @Child private BinaryArithmeticNode fallbackBinary;

        private IntegerBinaryArithmeticSpecialNodeGen(BinaryArithmeticFactory binaryFactory, UnaryArithmeticFactory unaryFactory, RNode left, RNode right) {
            super(binaryFactory, unaryFactory);
            this.left = left;
            this.right = right;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = stateBits;
            // Each mask covers all six bits except one, so a test succeeds only when that one bit
            // is the sole active bit. For example, state 0b000100 passes the 0b111011 test and
            // reaches executeIntInt, while any combination of two or more bits goes to
            // executeGeneric.
            if ((state & 0b111110) == 0 /* only-active doubleDouble */ && (state != 0 /* is-active doubleDouble || intInt || intDouble || doubleInt || rNullRNull || fallBack */)) {
                return executeDoubleDouble(frameValue, state);
            } else if ((state & 0b111011) == 0 /* only-active intInt */ && (state != 0 /* is-active doubleDouble || intInt || intDouble || doubleInt || rNullRNull || fallBack */)) {
                return executeIntInt(frameValue, state);
            } else if ((state & 0b110111) == 0 /* only-active intDouble */ && (state != 0 /* is-active doubleDouble || intInt || intDouble || doubleInt || rNullRNull || fallBack */)) {
                return executeIntDouble(frameValue, state);
            } else if ((state & 0b101111) == 0 /* only-active doubleInt */ && (state != 0 /* is-active doubleDouble || intInt || intDouble || doubleInt || rNullRNull || fallBack */)) {
                return executeDoubleInt(frameValue, state);
            } else {
                return executeGeneric(frameValue, state);
            }
        }

        /**
         * The body matches the outer double/double path. It is kept separate because this class
         * has its own fields and its own executeAndSpecialize.
         */
        private Object executeDoubleDouble(VirtualFrame frameValue, int state) {
            double leftValue_;
            try {
                leftValue_ = this.left.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right.execute(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = this.right.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            assert (state & 0b1) != 0 /* is-active doubleDouble */;
            return doDoubles(leftValue_, rightValue_, this.doublesLeftNanProfile, this.doublesRightNaProfile);
        }

        private Object executeIntInt(VirtualFrame frameValue, int state) {
            int leftValue_;
            try {
                // The left operand is read as a primitive int. A non-int result is handed to
                // executeAndSpecialize after the right operand has also been evaluated.
                leftValue_ = this.left.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right.execute(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // Valid because execute routes here only when intInt is the sole active bit.
            assert (state & 0b100) != 0 /* is-active intInt */;
            return doIntegers(leftValue_, rightValue_, this.integersNaProfile, this.integersHasWarningsBranchProfile);
        }

        private Object executeIntDouble(VirtualFrame frameValue, int state) {
            int leftValue_;
            try {
                // The left operand is read as an int and the right as a double. A mismatch on
                // either side sends the produced values to respecialization.
                leftValue_ = this.left.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right.execute(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = this.right.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-active intDouble */;
            return doIntDouble(leftValue_, rightValue_, this.intDoubleNaProfile);
        }

        private Object executeDoubleInt(VirtualFrame frameValue, int state) {
            double leftValue_;
            try {
                // Mirror of executeIntDouble: the left operand is read as a double and the right
                // as an int.
                leftValue_ = this.left.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right.execute(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active doubleInt */;
            return doDoubleInt(leftValue_, rightValue_, this.doubleIntLeftNanProfile, this.doubleIntRightNaProfile);
        }

        private Object executeGeneric(VirtualFrame frameValue, int state) {
            Object leftValue = this.left.execute(frameValue);
            Object rightValue = this.right.execute(frameValue);
            // Active cases are tried in the order doubleDouble, rNullRNull, intInt, intDouble,
            // doubleInt, fallBack. A case is tested only if its bit is set.
            if ((state & 0b1) != 0 /* is-active doubleDouble */) {
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    if (rightValue instanceof Double) {
                        double rightValue_ = (double) rightValue;
                        return doDoubles(leftValue_, rightValue_, this.doublesLeftNanProfile, this.doublesRightNaProfile);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active rNullRNull */) {
                if (RTypes.isRNull(leftValue)) {
                    RNull leftValue_1 = RTypes.asRNull(leftValue);
                    if (RTypes.isRNull(rightValue)) {
                        RNull rightValue_1 = RTypes.asRNull(rightValue);
                        return doBothNull(leftValue_1, rightValue_1);
                    }
                }
            }
            // intInt and intDouble share the Integer check on the left operand, so it is done once
            // for both. Each then tests the right operand against its own type.
            if ((state & 0b1100) != 0 /* is-active intInt || intDouble */) {
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if ((state & 0b100) != 0 /* is-active intInt */) {
                        if (rightValue instanceof Integer) {
                            int rightValue_ = (int) rightValue;
                            return doIntegers(leftValue_, rightValue_, this.integersNaProfile, this.integersHasWarningsBranchProfile);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active intDouble */) {
                        if (rightValue instanceof Double) {
                            double rightValue_ = (double) rightValue;
                            return doIntDouble(leftValue_, rightValue_, this.intDoubleNaProfile);
                        }
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active doubleInt */) {
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        return doDoubleInt(leftValue_, rightValue_, this.doubleIntLeftNanProfile, this.doubleIntRightNaProfile);
                    }
                }
            }
            // Reaching the fallback means no typed case matched. It receives the boxed values
            // exactly as the children produced them.
            if ((state & 0b100000) != 0 /* is-active fallBack */) {
                return doFallback(frameValue, leftValue, rightValue, this.fallbackBinary);
            }
            // No active case matched this pairing. Compiled code is invalidated before a new bit
            // is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue, rightValue);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            // 0b100010 is rNullRNull | fallBack. Either of these may yield a non-double, so the
            // call goes through execute and then expectDouble.
            if ((state & 0b100010) != 0 /* is-active rNullRNull || fallBack */) {
                return RTypesGen.expectDouble(execute(frameValue));
            }
            // 0b11001 covers the three double-producing cases; intInt is not considered here. Each
            // branch requires that exactly one of them is set. For state 0b01001 (doubleDouble and
            // intDouble), the first test fails because state & 0b11000 is 0b1000, the second fails
            // because state & 0b10001 is 1, and the third fails because state & 0b01001 is
            // nonzero. The call therefore goes generic.
            if ((state & 0b11000) == 0 /* intDouble and doubleInt inactive */ && (state & 0b11001) != 0 /* is-active doubleDouble || intDouble || doubleInt */) {
                return executeAsDoubleDoubleDouble(frameValue, state);
            } else if ((state & 0b10001) == 0 /* doubleDouble and doubleInt inactive */ && (state & 0b11001) != 0 /* is-active doubleDouble || intDouble || doubleInt */) {
                return executeAsDoubleIntDouble(frameValue, state);
            } else if ((state & 0b01001) == 0 /* doubleDouble and intDouble inactive */ && (state & 0b11001) != 0 /* is-active doubleDouble || intDouble || doubleInt */) {
                return executeAsDoubleDoubleInt(frameValue, state);
            } else {
                return executeAsDoubleGeneric(frameValue, state);
            }
        }

        /**
         * Typed double path used when doubleDouble is the only double-producing bit. A typed-read
         * failure respecializes, and the result must still be a Double.
         */
        private double executeAsDoubleDoubleDouble(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            double leftValue_;
            try {
                leftValue_ = this.left.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right.execute(frameValue);
                return RTypesGen.expectDouble(executeAndSpecialize(frameValue, ex.getResult(), rightValue));
            }
            double rightValue_;
            try {
                rightValue_ = this.right.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return RTypesGen.expectDouble(executeAndSpecialize(frameValue, leftValue_, ex.getResult()));
            }
            assert (state & 0b1) != 0 /* is-active doubleDouble */;
            return doDoubles(leftValue_, rightValue_, this.doublesLeftNanProfile, this.doublesRightNaProfile);
        }

        /**
         * Used when intDouble is the only double-producing bit. The left operand is read as an int
         * and the right as a double.
         */
        private double executeAsDoubleIntDouble(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            int leftValue_;
            try {
                leftValue_ = this.left.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right.execute(frameValue);
                return RTypesGen.expectDouble(executeAndSpecialize(frameValue, ex.getResult(), rightValue));
            }
            double rightValue_;
            try {
                rightValue_ = this.right.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return RTypesGen.expectDouble(executeAndSpecialize(frameValue, leftValue_, ex.getResult()));
            }
            assert (state & 0b1000) != 0 /* is-active intDouble */;
            return doIntDouble(leftValue_, rightValue_, this.intDoubleNaProfile);
        }

        /**
         * Used when doubleInt is the only double-producing bit. The left operand is read as a
         * double and the right as an int.
         */
        private double executeAsDoubleDoubleInt(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            double leftValue_;
            try {
                leftValue_ = this.left.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right.execute(frameValue);
                return RTypesGen.expectDouble(executeAndSpecialize(frameValue, ex.getResult(), rightValue));
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                return RTypesGen.expectDouble(executeAndSpecialize(frameValue, leftValue_, ex.getResult()));
            }
            assert (state & 0b10000) != 0 /* is-active doubleInt */;
            return doDoubleInt(leftValue_, rightValue_, this.doubleIntLeftNanProfile, this.doubleIntRightNaProfile);
        }

        /**
         * Handles states with several double-producing bits, or with none. doubleDouble and
         * intDouble both need a Double on the right, so that check is done once for both before
         * the left operand's type is tested.
         */
        private double executeAsDoubleGeneric(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            Object leftValue = this.left.execute(frameValue);
            Object rightValue = this.right.execute(frameValue);
            if ((state & 0b1001) != 0 /* is-active doubleDouble || intDouble */) {
                if (rightValue instanceof Double) {
                    double rightValue_ = (double) rightValue;
                    if ((state & 0b1) != 0 /* is-active doubleDouble */) {
                        if (leftValue instanceof Double) {
                            double leftValue_ = (double) leftValue;
                            return doDoubles(leftValue_, rightValue_, this.doublesLeftNanProfile, this.doublesRightNaProfile);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active intDouble */) {
                        if (leftValue instanceof Integer) {
                            int leftValue_ = (int) leftValue;
                            return doIntDouble(leftValue_, rightValue_, this.intDoubleNaProfile);
                        }
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active doubleInt */) {
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        return doDoubleInt(leftValue_, rightValue_, this.doubleIntLeftNanProfile, this.doubleIntRightNaProfile);
                    }
                }
            }
            // None of the double-producing cases accepted the operands. The node specializes, and
            // expectDouble throws if the chosen case returns something other than a Double.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return RTypesGen.expectDouble(executeAndSpecialize(frameValue, leftValue, rightValue));
        }

        @Override
        public int executeInteger(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            if ((state & 0b100010) != 0 /* is-active rNullRNull || fallBack */) {
                // Same guard as executeDouble: with NULL/NULL or the fallback possible, the result
                // is checked by expectInteger instead of being assumed to be an int.
                return RTypesGen.expectInteger(execute(frameValue));
            }
            int leftValue_;
            try {
                // Both operands are read as primitive ints. A failure on either side respecializes
                // with the values actually produced, and the result must be an Integer.
                leftValue_ = this.left.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right.execute(frameValue);
                return RTypesGen.expectInteger(executeAndSpecialize(frameValue, ex.getResult(), rightValue));
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeInteger(frameValue);
            } catch (UnexpectedResultException ex) {
                return RTypesGen.expectInteger(executeAndSpecialize(frameValue, leftValue_, ex.getResult()));
            }
            // Only intInt yields an int directly. If its bit is not set, for example at state
            // 0b000001, the ints are boxed and the node specializes.
            if ((state & 0b100) != 0 /* is-active intInt */) {
                return doIntegers(leftValue_, rightValue_, this.integersNaProfile, this.integersHasWarningsBranchProfile);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return RTypesGen.expectInteger(executeAndSpecialize(frameValue, leftValue_, rightValue_));
        }

        /**
         * Case order under the lock is double/double, NULL/NULL, int/int, int/double, double/int,
         * then fallback for every other pairing. Each branch creates its profiles, ORs in its bit,
         * unlocks and runs. The finally block releases the lock only if no branch has released it
         * already.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Fresh read under the lock, so a concurrent specialization's bits are preserved when
            // this call ORs in its own bit.
            int state = this.stateBits;
            try {
                {
                    if (leftValue instanceof Double) {
                        double leftValue_ = (double) leftValue;
                        if (rightValue instanceof Double) {
                            double rightValue_ = (double) rightValue;
                            this.doublesLeftNanProfile = ConditionProfile.createBinaryProfile();
                            this.doublesRightNaProfile = ConditionProfile.createBinaryProfile();
                            this.stateBits = state = state | 0b1 /* add-active doubleDouble */;
                            lock.unlock();
                            hasLock = false;
                            return doDoubles(leftValue_, rightValue_, this.doublesLeftNanProfile, this.doublesRightNaProfile);
                        }
                    }
                    if (RTypes.isRNull(leftValue)) {
                        RNull leftValue_1 = RTypes.asRNull(leftValue);
                        if (RTypes.isRNull(rightValue)) {
                            RNull rightValue_1 = RTypes.asRNull(rightValue);
                            this.stateBits = state = state | 0b10 /* add-active rNullRNull */;
                            lock.unlock();
                            hasLock = false;
                            return doBothNull(leftValue_1, rightValue_1);
                        }
                    }
                    {
                        // An Integer left operand is matched against an Integer right operand
                        // first, then a Double right. An Integer paired with any other type falls
                        // through to the double/int test and then to the fallback.
                        if (leftValue instanceof Integer) {
                            int leftValue_2 = (int) leftValue;
                            if (rightValue instanceof Integer) {
                                int rightValue_2 = (int) rightValue;
                                this.integersNaProfile = ConditionProfile.createBinaryProfile();
                                this.integersHasWarningsBranchProfile = BranchProfile.create();
                                this.stateBits = state = state | 0b100 /* add-active intInt */;
                                lock.unlock();
                                hasLock = false;
                                return doIntegers(leftValue_2, rightValue_2, this.integersNaProfile, this.integersHasWarningsBranchProfile);
                            } else if (rightValue instanceof Double) {
                                double rightValue_3 = (double) rightValue;
                                this.intDoubleNaProfile = ConditionProfile.createBinaryProfile();
                                this.stateBits = state = state | 0b1000 /* add-active intDouble */;
                                lock.unlock();
                                hasLock = false;
                                return doIntDouble(leftValue_2, rightValue_3, this.intDoubleNaProfile);
                            }
                        }
                        // A Double paired with a Double has already been taken above, so a Double
                        // left operand reaching this point matches only an Integer right operand.
                        if (leftValue instanceof Double) {
                            double leftValue_3 = (double) leftValue;
                            if (rightValue instanceof Integer) {
                                int rightValue_4 = (int) rightValue;
                                this.doubleIntLeftNanProfile = ConditionProfile.createBinaryProfile();
                                this.doubleIntRightNaProfile = ConditionProfile.createBinaryProfile();
                                this.stateBits = state = state | 0b10000 /* add-active doubleInt */;
                                lock.unlock();
                                hasLock = false;
                                return doDoubleInt(leftValue_3, rightValue_4, this.doubleIntLeftNanProfile, this.doubleIntRightNaProfile);
                            }
                        }
                        {
                            // The full node from createFull is adopted as a child before fallBack
                            // is published. doFallback then runs outside the lock.
                            this.fallbackBinary = (BinaryArithmeticNode) super.insert(createFull());
                            this.stateBits = state = state | 0b100000 /* add-active fallBack */;
                            lock.unlock();
                            hasLock = false;
                            return doFallback(frameValue, leftValue, rightValue, this.fallbackBinary);
                        }
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            // Same one-bit test as the outer class over six bits. For example, 0b001100 (intInt
            // and intDouble) gives 0b001000 after clearing the lowest bit, so it is POLYMORPHIC.
            if (state == 0b000000 /* is-state_0 doubleDouble || intInt || intDouble || doubleInt || rNullRNull || fallBack */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* single specialization active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a node with no active bits, whose first execution always specializes.
         */
        public static IntegerBinaryArithmeticSpecial create(BinaryArithmeticFactory binaryFactory, UnaryArithmeticFactory unaryFactory, RNode left, RNode right) {
            return new IntegerBinaryArithmeticSpecialNodeGen(binaryFactory, unaryFactory, left, right);
        }
    }
}

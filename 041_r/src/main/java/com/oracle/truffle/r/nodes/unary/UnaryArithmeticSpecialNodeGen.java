/*
 * Evaluates a unary arithmetic operation on the value of a child operand node, specializing on
 * whether that value arrives as a double, an int or anything else. state_ bits record the active
 * specializations: doubles; integers, when the operation's minimum precedence is Integer;
 * integersDouble, when it is Double; and a fallback that calls doFallback with a BoxPrimitiveNode
 * and a full unary node from createFull. execute, executeDouble and executeInteger each pick a
 * path from the bits and ask the operand for the matching primitive type. An unexpected type or an
 * inactive case goes to executeAndSpecialize, which only ever adds bits.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.binary.BoxPrimitiveNode;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.nodes.RNode;
import com.oracle.truffle.r.runtime.ops.UnaryArithmeticFactory;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(UnaryArithmeticSpecial.class)
public final class UnaryArithmeticSpecialNodeGen extends UnaryArithmeticSpecial {

    @Child private RNode operand_;
    /**
     * Bit 0 is doubles, bit 1 integers, bit 2 integersDouble and bit 3 fallback; zero means no
     * value has been seen yet.
     */
    @CompilationFinal private volatile int state_;

    /**
     * Each profile is created once, when its specialization is first added, and is passed into the
     * matching operation.
     */
    @CompilationFinal private ConditionProfile doubles_naProfile_;
    @CompilationFinal private ConditionProfile integers_naProfile_;
    @CompilationFinal private ConditionProfile integersDouble_naProfile_;
    /**
     * Created only when the fallback is added, and handed to doFallback together with the full
     * unary node.
     */
    @Child private BoxPrimitiveNode fallback0_boxPrimitive_;
    @Child private UnaryArithmeticNode fallback0_unary_;

    private UnaryArithmeticSpecialNodeGen(UnaryArithmeticFactory unaryFactory, RNode operand) {
        super(unaryFactory);
        this.operand_ = operand;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = state_;
        // With integers, integersDouble and fallback all off and the state nonzero, only doubles
        // is active, so the operand can be asked for a double directly.
        if ((state & 0b1110) == 0 /* is-not-active integers || integersDouble || fallback */) {
            if (state != 0 /* is-not-uninitialized */) {
                return execute_double0(frameValue, state);
            }
        }
        // Likewise, with doubles and fallback off, only the int specializations are active and the
        // operand is asked for an int. Every other state, including zero, uses the boxed path.
        if ((state & 0b1001) == 0 /* is-not-active doubles || fallback */) {
            if (state != 0 /* is-not-uninitialized */) {
                return execute_int1(frameValue, state);
            }
        }
        return execute_generic2(frameValue, state);
    }

    private Object execute_double0(VirtualFrame frameValue, int state) {
        double operandValue_;
        try {
            operandValue_ = operand_.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        assert (state & 0b0001) != 0 /* is-active doubles */;
        return doDoubles(operandValue_, doubles_naProfile_);
    }

    private Object execute_int1(VirtualFrame frameValue, int state) {
        int operandValue_;
        try {
            operandValue_ = operand_.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if ((state & 0b0010) != 0 /* is-active integers */) {
            // The assertion restates the guard from executeAndSpecialize: integers is added only
            // when the minimum precedence is Integer.
            assert (operation.getMinPrecedence() == RType.Integer);
            return doIntegers(operandValue_, integers_naProfile_);
        } else if ((state & 0b0100) != 0 /* is-active integersDouble */) {
            assert (operation.getMinPrecedence() == RType.Double);
            return doIntegersDouble(operandValue_, integersDouble_naProfile_);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandValue_);
        }
    }

    private Object execute_generic2(VirtualFrame frameValue, int state) {
        // The operand runs once as a boxed Object, and the active bits together with instanceof
        // pick the operation, so a mixed state such as doubles plus integers is handled here.
        Object operandValue_ = operand_.execute(frameValue);
        if ((state & 0b0001) != 0 /* is-active doubles */ && operandValue_ instanceof Double) {
            double operandValue__ = (double) operandValue_;
            return doDoubles(operandValue__, doubles_naProfile_);
        } else if ((state & 0b0110) != 0 /* is-active integers || integersDouble */ && operandValue_ instanceof Integer) {
            int operandValue__ = (int) operandValue_;
            if ((state & 0b0010) != 0 /* is-active integers */) {
                assert (operation.getMinPrecedence() == RType.Integer);
                return doIntegers(operandValue__, integers_naProfile_);
            } else if ((state & 0b0100) != 0 /* is-active integersDouble */) {
                assert (operation.getMinPrecedence() == RType.Double);
                return doIntegersDouble(operandValue__, integersDouble_naProfile_);
            }
        }
        // A boxed value that no active specialization matches goes to the fallback if it is
        // active; otherwise it triggers respecialization.
        if ((state & 0b1000) != 0 /* is-active fallback */) {
            return doFallback(operandValue_, fallback0_boxPrimitive_, fallback0_unary_);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandValue_);
        }
    }

    @Override
    public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = state_;
        // With fallback active the result may be of any type, so it is computed through execute,
        // and expectDouble throws UnexpectedResultException when it is not a double.
        if ((state & 0b1000) != 0 /* is-active fallback */) {
            return RTypesGen.expectDouble(execute(frameValue));
        } else if ((state & 0b0100) == 0 /* is-not-active integersDouble */ && (state & 0b0101) != 0 /* is-active doubles || integersDouble */) {
            return executeDouble_double3(frameValue, state);
        } else if ((state & 0b0001) == 0 /* is-not-active doubles */ && (state & 0b0101) != 0 /* is-active doubles || integersDouble */) {
            return executeDouble_int4(frameValue, state);
        } else {
            return executeDouble_generic5(frameValue, state);
        }
    }

    private double executeDouble_double3(VirtualFrame frameValue, int state) throws UnexpectedResultException {
        double operandValue_;
        try {
            operandValue_ = operand_.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            // The respecialized result must still be a double for this caller, or expectDouble
            // throws.
            return RTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
        }
        assert (state & 0b0001) != 0 /* is-active doubles */;
        return doDoubles(operandValue_, doubles_naProfile_);
    }

    private double executeDouble_int4(VirtualFrame frameValue, int state) throws UnexpectedResultException {
        int operandValue_;
        try {
            operandValue_ = operand_.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            return RTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
        }
        assert (state & 0b0100) != 0 /* is-active integersDouble */;
        assert (operation.getMinPrecedence() == RType.Double);
        return doIntegersDouble(operandValue_, integersDouble_naProfile_);
    }

    private double executeDouble_generic5(VirtualFrame frameValue, int state) throws UnexpectedResultException {
        Object operandValue_ = operand_.execute(frameValue);
        if ((state & 0b0001) != 0 /* is-active doubles */ && operandValue_ instanceof Double) {
            double operandValue__ = (double) operandValue_;
            return doDoubles(operandValue__, doubles_naProfile_);
        } else if ((state & 0b0100) != 0 /* is-active integersDouble */ && operandValue_ instanceof Integer) {
            int operandValue__ = (int) operandValue_;
            assert (operation.getMinPrecedence() == RType.Double);
            return doIntegersDouble(operandValue__, integersDouble_naProfile_);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return RTypesGen.expectDouble(executeAndSpecialize(operandValue_));
        }
    }

    @Override
    public int executeInteger(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = state_;
        if ((state & 0b1000) != 0 /* is-active fallback */) {
            return RTypesGen.expectInteger(execute(frameValue));
        }
        int operandValue_;
        try {
            operandValue_ = operand_.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            return RTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
        }
        if ((state & 0b0010) != 0 /* is-active integers */) {
            assert (operation.getMinPrecedence() == RType.Integer);
            return doIntegers(operandValue_, integers_naProfile_);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return RTypesGen.expectInteger(executeAndSpecialize(operandValue_));
        }
    }

    private Object executeAndSpecialize(Object operandValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            // A Double operand adds doubles. An Integer adds integers or integersDouble depending
            // on the operation's minimum precedence. Any other value, or an Integer with some
            // other precedence, adds the fallback.
            if (operandValue instanceof Double) {
                double operandValue_ = (double) operandValue;
                this.doubles_naProfile_ = ConditionProfile.createBinaryProfile();
                state = state | 0b0001 /* add-active doubles */;
                state_ = state;
                // Unlocking before the operation keeps the lock held only while the state and
                // profiles change; the finally block releases it if an exception occurs first.
                lock.unlock();
                hasLock = false;
                return doDoubles(operandValue_, doubles_naProfile_);
            } else if (operandValue instanceof Integer) {
                int operandValue_ = (int) operandValue;
                if (operation.getMinPrecedence() == RType.Integer) {
                    this.integers_naProfile_ = ConditionProfile.createBinaryProfile();
                    state = state | 0b0010 /* add-active integers */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doIntegers(operandValue_, integers_naProfile_);
                } else if (operation.getMinPrecedence() == RType.Double) {
                    this.integersDouble_naProfile_ = ConditionProfile.createBinaryProfile();
                    state = state | 0b0100 /* add-active integersDouble */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doIntegersDouble(operandValue_, integersDouble_naProfile_);
                }
            }
            // Both fallback children are inserted so this node adopts them before doFallback uses
            // them.
            this.fallback0_boxPrimitive_ = super.insert((BoxPrimitiveNode.create()));
            this.fallback0_unary_ = super.insert((createFull()));
            state = state | 0b1000 /* add-active fallback */;
            state_ = state;
            lock.unlock();
            hasLock = false;
            return doFallback(operandValue, fallback0_boxPrimitive_, fallback0_unary_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state = state_;
        if (state == 0b0000 /* is-state_0 uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so zero means exactly one bit is set.
            // For example, 0b0101 becomes 0b0100, giving polymorphic for doubles plus
            // integersDouble.
            int doublesAndIntegersAndIntegersDouble = state & (state - 0b0001) /* only-active doubles integers integersDouble */;
            if (doublesAndIntegersAndIntegersDouble == 0b0000 /* is-single-active doubles integers integersDouble */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Factory entry point; the constructor is private.
     */
    public static UnaryArithmeticSpecial create(UnaryArithmeticFactory unaryFactory, RNode operand) {
        return new UnaryArithmeticSpecialNodeGen(unaryFactory, operand);
    }

}

/*
 * Implements a self-specializing unary node that sends a Boolean operand to doBoolean and any
 * other operand to doNonBoolean, which also receives an inlined to-boolean conversion node. The
 * int state_0_ records which of the two paths have been seen. Every entry point reads it and tries
 * the active paths. If none fits, it drops to the interpreter and calls executeAndSpecialize,
 * which sets a bit and computes the result. While only the Boolean path is active, execute and
 * executeBoolean ask the operand for a primitive boolean and skip boxing. getCost derives the node
 * cost from the same two bits.
 */
package com.oracle.truffle.js.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.cast.JSToBooleanNode;
import com.oracle.truffle.js.nodes.cast.JSToBooleanNodeGen;

import java.lang.invoke.MethodHandles;

@GeneratedBy(JSNotNode.class)
public final class JSNotNodeGen extends JSNotNode {

    /**
     * Bit 0 of state_0_ marks doBoolean as active and bit 1 marks doNonBoolean as active. This
     * updater lets the inlined node below keep its own state in the same int.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The inlined to-boolean node owns 15 bits of state_0_ starting at bit 2, so its bits never
     * overlap the two specialization bits. It keeps its child node in the reference field named
     * here.
     */
    private static final JSToBooleanNode INLINED_TO_BOOLEAN_NODE = JSToBooleanNodeGen.inline(InlineSupport.InlineTarget.create(JSToBooleanNode.class, STATE_UPDATER.subUpdater(2, 15), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonBoolean_toBooleanNode__field1_", Node.class)));

    // Field names are looked up reflectively by the inline support above.
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Child @InlineSupport.UnsafeAccessedField private Node nonBoolean_toBooleanNode__field1_;

    private JSNotNodeGen(JavaScriptNode operand) {
        super(operand);
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object operandValue) {
        int stateValue0 = state_0_;
        if ((stateValue0 & 0b11) != 0 /* is-active doBoolean(boolean) || doNonBoolean(Object, JSToBooleanNode) */) {
            // With only bit 1 set (state 0b10), a Boolean operand fails this test and falls
            // through to doNonBoolean below. So once only doNonBoolean is active, bit 0 is never
            // added.
            if ((stateValue0 & 0b1) != 0 /* is-active doBoolean(boolean) */ && operandValue instanceof Boolean) {
                boolean operandValue_ = (boolean) operandValue;
                return doBoolean(operandValue_);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active doNonBoolean(Object, JSToBooleanNode) */) {
                return doNonBoolean(operandValue, INLINED_TO_BOOLEAN_NODE);
            }
        }
        // No active path accepted the value. Compiled code must be invalidated first, because
        // executeAndSpecialize changes state_0_, which compiled code treats as a constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue0 = state_0_;
        // The two low bits must read 0b01. With bit 1 clear, the nonzero test implies bit 0 is
        // set, which the assert in executeBooleanFastPath relies on.
        if ((stateValue0 & 0b10) == 0 /* is-not doNonBoolean(Object, JSToBooleanNode) */ && (stateValue0 & 0b11) != 0 /* is-active doBoolean(boolean) */) {
            return executeBooleanFastPath(stateValue0, frameValue);
        }
        return executeGeneric(stateValue0, frameValue);
    }

    private Object executeBooleanFastPath(int stateValue0, VirtualFrame frameValue) {
        boolean operandValue;
        try {
            operandValue = super.operandNode.executeBoolean(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (stateValue0 & 0b1) != 0;
        return doBoolean(operandValue);
    }

    private Object executeGeneric(int stateValue0, VirtualFrame frameValue) {
        // Evaluates the operand as a boxed Object, then repeats the dispatch of
        // execute(VirtualFrame, Object).
        Object operandValue = super.operandNode.execute(frameValue);
        if ((stateValue0 & 0b11) != 0 /* is-active doBoolean(boolean) || doNonBoolean(Object, JSToBooleanNode) */) {
            if ((stateValue0 & 0b1) != 0 /* is-active doBoolean(boolean) */ && operandValue instanceof Boolean) {
                boolean operandValue_ = (boolean) operandValue;
                return doBoolean(operandValue_);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active doNonBoolean(Object, JSToBooleanNode) */) {
                return doNonBoolean(operandValue, INLINED_TO_BOOLEAN_NODE);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue);
    }

    @Override
    public boolean executeBoolean(VirtualFrame frameValue) {
        int stateValue0 = state_0_;
        if ((stateValue0 & 0b10) == 0 /* is-not doNonBoolean(Object, JSToBooleanNode) */ && (stateValue0 & 0b11) != 0 /* is-active doBoolean(boolean) */) {
            return executeBooleanBooleanPath(stateValue0, frameValue);
        }
        return executeBooleanGeneric(stateValue0, frameValue);
    }

    /**
     * Same steps as executeBooleanFastPath, but the primitive result of doBoolean is returned
     * without boxing.
     */
    private boolean executeBooleanBooleanPath(int stateValue0, VirtualFrame frameValue) {
        boolean operandValue;
        try {
            operandValue = super.operandNode.executeBoolean(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ex.getResult());
        }
        assert (stateValue0 & 0b1) != 0;
        return doBoolean(operandValue);
    }

    private boolean executeBooleanGeneric(int stateValue0, VirtualFrame frameValue) {
        Object operandValue = super.operandNode.execute(frameValue);
        if ((stateValue0 & 0b11) != 0 /* is-active doBoolean(boolean) || doNonBoolean(Object, JSToBooleanNode) */) {
            if ((stateValue0 & 0b1) != 0 /* is-active doBoolean(boolean) */ && operandValue instanceof Boolean) {
                boolean operandValue_ = (boolean) operandValue;
                return doBoolean(operandValue_);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active doNonBoolean(Object, JSToBooleanNode) */) {
                return doNonBoolean(operandValue, INLINED_TO_BOOLEAN_NODE);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // The operand is still evaluated through executeBoolean; only the result is dropped, and
        // no boxed value is created.
        executeBoolean(frameValue);
        return;
    }

    /**
     * Boolean is tested first, so a Boolean value activates only doBoolean, and any other value,
     * null included, activates doNonBoolean. Bits are only added, never cleared. Example: state
     * 0b01 plus a String operand gives 0b11.
     */
    private boolean executeAndSpecialize(Object operandValue) {
        int state0 = state_0_;
        if (operandValue instanceof Boolean) {
            boolean operandValue_ = (boolean) operandValue;
            state0 |= 0b1 /* add-active doBoolean(boolean) */;
            this.state_0_ = state0;
            return doBoolean(operandValue_);
        } else {
            state0 |= 0b10 /* add-active doNonBoolean(Object, JSToBooleanNode) */;
            this.state_0_ = state0;
            return doNonBoolean(operandValue, INLINED_TO_BOOLEAN_NODE);
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue0 = state_0_;
        if ((stateValue0 & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero exactly when one path is
            // active. For 0b01 or 0b10 the result is 0 (MONOMORPHIC); for 0b11 it is 0b10
            // (POLYMORPHIC).
            if ((((stateValue0 & 0b11) & ((stateValue0 & 0b11) - 1)) == 0)) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @NeverDefault
    public static JSNotNode create(JavaScriptNode operand) {
        return new JSNotNodeGen(operand);
    }

}

/*
 * Multiplies two values with a self-specializing Truffle node that records which cases it has seen
 * in a set of bits. The typed cases are int×int (doII, or doIIL once doII has thrown
 * ArithmeticException), long×long, double×long, long×double and double×double, and a generic doIt
 * path handles every other pair. Each execute entry reads the bits, tries the active cases in a
 * fixed order and, if none applies, deoptimizes and calls executeAndSpecialize, which sets the bit
 * for the matching case and runs it. The generic path needs a FallbackData child that holds the
 * state and child slots of the helper nodes passed to doIt; that child is published before its bit
 * is set. The same logic appears twice: the outer class keeps its bits in its own fields, while
 * Inlined keeps them in fields of a host node reached through the inliningTarget argument.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSizeArgFun;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSizeArgFunFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

/**
 * Standalone form, built by create(). Its specialization bits live in state_0_ and its
 * generic-path data in the fallback_cache child, so each instance specializes on its own, apart
 * from every other instance.
 */
@GeneratedBy(PyNumberMultiplyNode.class)
public final class PyNumberMultiplyNodeGen extends PyNumberMultiplyNode {

    /**
     * Each of FallbackData's four int words is cut into bit ranges with subUpdater(offset, width),
     * and each range goes to one nested helper. In fallback_state_0_ the ranges are 0–15 for the
     * left operand's GetClassNode, 16–23 for its slots lookup and 24–31 for the right operand's
     * slots lookup, which fills all 32 bits. Ranges in one word must not overlap.
     */
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    /**
     * fallback_state_1_ is full: 0–15 right-operand GetClassNode, 16–22 PyIndexCheckNode, 23–27
     * PyNumberAsSizeNode, 28–30 the three branch profiles and 31 the lazy raise node. A helper
     * that needs more bits cannot be added to this word without moving another one.
     */
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    /**
     * fallback_state_2_ gives bits 0–24 to CallBinaryOp1Node alone, leaving the top 7 bits unused.
     */
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_2_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");
    /**
     * fallback_state_3_ uses only bits 0–4, for the CallSlotSizeArgFun helper.
     */
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_3_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_3_");
    /**
     * Helper objects shared by all standalone instances. They keep no per-site data themselves.
     * They read and write their state through the updaters and reference fields, so the
     * FallbackData passed to doIt as s0_ decides whose state they touch. Field names are resolved
     * through FallbackData.lookup_(), so each string must match a field declared there.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_VCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
    /**
     * The two slots lookups each get 8 bits and a single Object reference. That reference is a
     * CompilationFinal field in FallbackData rather than a child node.
     */
    private static final TpSlots.GetCachedTpSlotsNode INLINED_FALLBACK_GET_VSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
    private static final TpSlots.GetCachedTpSlotsNode INLINED_FALLBACK_GET_WSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
    private static final GetClassNode INLINED_FALLBACK_GET_WCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
    /**
     * CallBinaryOp1Node is the widest helper: 25 state bits plus eleven Node reference fields,
     * field1_ through field11_. All eleven must exist in FallbackData under exactly these names.
     */
    private static final CallBinaryOp1Node INLINED_FALLBACK_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
    /**
     * Each branch profile needs only one bit: positions 28, 29 and 30 of fallback_state_1_.
     */
    private static final InlinedBranchProfile INLINED_FALLBACK_HAS_NB_MUL_RESULT_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(28, 1)));
    private static final InlinedBranchProfile INLINED_FALLBACK_V_HAS_SQ_REPEAT_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(29, 1)));
    private static final InlinedBranchProfile INLINED_FALLBACK_W_HAS_SQ_REPEAT_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(30, 1)));
    /**
     * PyIndexCheckNode takes bits 16–22 and PyNumberAsSizeNode takes bits 23–27 of
     * fallback_state_1_, so they sit directly after the right-operand GetClassNode range.
     */
    private static final PyIndexCheckNode INLINED_FALLBACK_INDEX_CHECK_NODE_ = PyIndexCheckNodeGen.inline(InlineSupport.InlineTarget.create(PyIndexCheckNode.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 7), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_indexCheckNode__field1_", Node.class)));
    private static final PyNumberAsSizeNode INLINED_FALLBACK_AS_SIZE_NODE_ = PyNumberAsSizeNodeGen.inline(InlineSupport.InlineTarget.create(PyNumberAsSizeNode.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(23, 5), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_asSizeNode__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_asSizeNode__field2_", Node.class)));
    /**
     * CallSlotSizeArgFun takes 5 bits and five Node reference fields, all in FallbackData.
     */
    private static final TpSlotSizeArgFun.CallSlotSizeArgFun INLINED_FALLBACK_CALL_SLOT_NODE_ = TpSlotSizeArgFunFactory.CallSlotSizeArgFunNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSizeArgFun.CallSlotSizeArgFun.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_3_UPDATER.subUpdater(0, 5), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callSlotNode__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callSlotNode__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callSlotNode__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callSlotNode__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callSlotNode__field5_", Node.class)));
    /**
     * The lazy raise node takes one state bit, bit 31, the last free position in
     * fallback_state_1_, plus one Node reference.
     */
    private static final PRaiseNode.Lazy INLINED_FALLBACK_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(31, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));

    /**
     * Bit meanings: 0x1 doII active, 0x2 doII excluded, 0x4 doIIL, 0x8 doLL active, 0x10 doLL
     * excluded, 0x20 doDL, 0x40 doLD, 0x80 doDD, 0x100 generic doIt. Compiled code treats this
     * field as a constant. Every write in this class therefore comes after
     * transferToInterpreterAndInvalidate, either right before it or in the caller of
     * executeAndSpecialize, so compiled code that relied on the old bits is discarded.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    /**
     * Stays null until the generic path is reached for the first time. As a child, the
     * FallbackData is adopted into this node's tree, which makes its own child fields part of the
     * tree too. execute tests it for null in addition to testing the 0x100 bit.
     */
    @Node.Child private PyNumberMultiplyNodeGen.FallbackData fallback_cache;

    /**
     * Private; create() is the only way to build a standalone instance.
     */
    private PyNumberMultiplyNodeGen() {
    }

    /**
     * Decides whether the generic path may take this pair. It returns false when the pair's types
     * match a typed case whose bit is still clear, so such a pair goes to executeAndSpecialize and
     * activates that case rather than being handled generically. The node parameter is not read.
     */
    private boolean fallbackGuard_(int state, Node node, Object left, Object right) {
        // Example: state 0x100 with Integer 3 and Integer 4. Since 0x100 & 0x4 is 0 and both are
        // Integer, the result is false, execute falls through, and executeAndSpecialize sets 0x1
        // and runs doII.
        if (((state & 0x4)) == 0 && left instanceof Integer && right instanceof Integer) {
            return false;
        }
        if (right instanceof Long) {
            // 0x18 covers both the active and the excluded bit of doLL. After doLL has thrown
            // (0x10 set), long×long pairs pass this guard and stay on the generic path for good.
            if (((state & 0x18)) == 0 && left instanceof Long) {
                return false;
            }
            // double×long still counts as typed until doDL's bit is set.
            if (((state & 0x20)) == 0 && left instanceof Double) {
                return false;
            }
        }
        if (right instanceof Double) {
            // The same rule for a double right operand: each of doLD and doDD keeps its pair off
            // the generic path until that case is active.
            if (((state & 0x40)) == 0 && left instanceof Long) {
                return false;
            }
            if (((state & 0x80)) == 0 && left instanceof Double) {
                return false;
            }
        }
        // Any pair not matched above, or one whose matching typed case is already active, is taken
        // by doIt. An active typed case would normally already have handled the pair earlier in
        // execute.
        return true;
    }

    /**
     * Fast path. It dispatches only to cases whose bits are already set, testing int/int first,
     * then a long right operand, then a double right operand, then the generic path. The order
     * matters for a pair such as Long×Long when both doLL and the generic path are active: doLL
     * runs. Anything unmatched ends in executeAndSpecialize.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
        // Read once into a local so that all the tests in one call see the same bits.
        int state_0 = state_0_;
        // The mask 0x1ed is every bit except the two exclusion bits 0x2 and 0x10. For example, a
        // transient state of 0x2 alone, with doII excluded and nothing active, skips straight to
        // specialization.
        if ((state_0 & 0x000001ed) != 0) /* is-active */ {
            // A single test covers both int cases, so each operand's type is checked only once.
            if ((state_0 & 0b101) != 0 /* is-state_0 doII(int, int) || doIIL(int, int) */ && leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    if ((state_0 & 0b1) != 0 /* is-state_0 doII(int, int) */) {
                        {
                            // doII may throw ArithmeticException. Catching it here turns the
                            // failure into a permanent switch to doIIL rather than passing the
                            // exception to the caller.
                            try {
                                return PyNumberMultiplyNode.doII(leftValue_, rightValue_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // Re-reads the field rather than reusing the local copy, so bits
                                // changed since the start of the call are kept.
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffffe /* remove doII(int, int) */;
                                // With 0x2 set and 0x1 cleared, the call below can only choose
                                // doIIL for int pairs. Example: state 0x1 becomes 0x2 here and
                                // then 0x6 after re-specializing.
                                state_0 = state_0 | 0x2 /* exclude doII(int, int) */;
                                state_0_ = state_0;
                                // The unboxed ints are boxed again to Integer, so
                                // executeAndSpecialize takes its int/int branch.
                                return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                            }
                        }
                    }
                    // Only reached when doII is not active. executeAndSpecialize clears 0x1 when
                    // it sets 0x4, so at most one of the two runs for a given state.
                    if ((state_0 & 0b100) != 0 /* is-state_0 doIIL(int, int) */) {
                        return PyNumberMultiplyNode.doIIL(leftValue_, rightValue_);
                    }
                }
            }
            // Both typed cases with a long right operand share this test, so the right operand is
            // checked once before the left operand's type decides between doLL and doDL.
            if ((state_0 & 0b101000) != 0 /* is-state_0 doLL(long, long) || doDL(double, long) */ && rightValue instanceof Long) {
                long rightValue_ = (long) rightValue;
                // As with doII, an ArithmeticException from doLL removes 0x8 and sets 0x10 before
                // re-specializing.
                if ((state_0 & 0b1000) != 0 /* is-state_0 doLL(long, long) */ && leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    {
                        try {
                            return PyNumberMultiplyNode.doLL(leftValue_, rightValue_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffff7 /* remove doLL(long, long) */;
                            state_0 = state_0 | 0x10 /* exclude doLL(long, long) */;
                            state_0_ = state_0;
                            // On the second pass the exclusion bit makes executeAndSpecialize skip
                            // doLL. A Long left operand is not Double and the right operand is not
                            // Double, so the pair reaches the generic path. Trace: 0x8 becomes
                            // 0x10 here, then 0x110.
                            return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                        }
                    }
                }
                // doDL cannot throw into this node, so it has no exclusion bit.
                if ((state_0 & 0b100000) != 0 /* is-state_0 doDL(double, long) */ && leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    {
                        return PyNumberMultiplyNode.doDL(leftValue_, rightValue_);
                    }
                }
            }
            // Double right operand: doLD for a Long left operand, doDD for a Double left operand.
            if ((state_0 & 0b11000000) != 0 /* is-state_0 doLD(long, double) || doDD(double, double) */ && rightValue instanceof Double) {
                double rightValue_ = (double) rightValue;
                if ((state_0 & 0b1000000) != 0 /* is-state_0 doLD(long, double) */ && leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    {
                        return PyNumberMultiplyNode.doLD(leftValue_, rightValue_);
                    }
                }
                if ((state_0 & 0b10000000) != 0 /* is-state_0 doDD(double, double) */ && leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    return PyNumberMultiplyNode.doDD(leftValue_, rightValue_);
                }
            }
            // The generic path runs only if FallbackData has been published and the guard agrees
            // that no inactive typed case fits.
            if ((state_0 & 0b100000000) != 0 /* is-state_0 doIt(VirtualFrame, PyNumberMultiplyNodeGen.FallbackData, Object, Object, GetClassNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, PyIndexCheckNode, PyNumberAsSizeNode, CallSlotSizeArgFun, PRaiseNode.Lazy) */) {
                PyNumberMultiplyNodeGen.FallbackData s0_ = fallback_cache;
                // If the guard says a typed case could take the pair, control falls through to
                // specialization, which activates that case.
                if (s0_ != null && fallbackGuard_(state_0, inliningTarget, leftValue, rightValue)) {
                    return PyNumberMultiplyNode.doIt(frameValue, s0_, leftValue, rightValue, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_HAS_NB_MUL_RESULT_, INLINED_FALLBACK_V_HAS_SQ_REPEAT_, INLINED_FALLBACK_W_HAS_SQ_REPEAT_, INLINED_FALLBACK_INDEX_CHECK_NODE_, INLINED_FALLBACK_AS_SIZE_NODE_, INLINED_FALLBACK_CALL_SLOT_NODE_, INLINED_FALLBACK_RAISE_NODE_);
                }
            }
        }
        // Nothing active matched. Compiled code is invalidated before the state can change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue);
    }

    /**
     * Entry for callers that hold two doubles. Its result must be a double, or
     * UnexpectedResultException is thrown with the boxed value.
     */
    @Override
    public double executeDouble(VirtualFrame frameValue, Node inliningTarget, double leftValue_, double rightValue_) throws UnexpectedResultException {
        int state_0 = state_0_;
        // Once the generic path is active, every call goes through execute with the doubles boxed,
        // because the result may be of any type there. expectDouble then unboxes it or throws.
        if ((state_0 & 0b100000000) != 0 /* is-state_0 doIt(VirtualFrame, PyNumberMultiplyNodeGen.FallbackData, Object, Object, GetClassNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, PyIndexCheckNode, PyNumberAsSizeNode, CallSlotSizeArgFun, PRaiseNode.Lazy) */) {
            return expectDouble(execute(frameValue, inliningTarget, leftValue_, rightValue_));
        } else if ((state_0 & 0b10000000) != 0 /* is-state_0 doDD(double, double) */) {
            {
                // Direct call with no boxing, used when only typed cases have been seen and doDD
                // is among them.
                return PyNumberMultiplyNode.doDD(leftValue_, rightValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // Neither bit is set. Specializing with two Double values reaches the doDD branch, sets
        // 0x80 and returns its result, which expectDouble unboxes.
        return expectDouble(executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_));
    }

    /**
     * Entry for callers that hold two ints. It has a direct path only for doII. When only doIIL is
     * active, every call goes through executeAndSpecialize.
     */
    @Override
    public int executeInt(VirtualFrame frameValue, Node node, int leftValue_, int rightValue_) throws UnexpectedResultException {
        int state_0 = state_0_;
        if ((state_0 & 0b100000000) != 0 /* is-state_0 doIt(VirtualFrame, PyNumberMultiplyNodeGen.FallbackData, Object, Object, GetClassNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, PyIndexCheckNode, PyNumberAsSizeNode, CallSlotSizeArgFun, PRaiseNode.Lazy) */) {
            // With the generic path active, the ints are boxed and passed to execute, and the
            // result must prove to be an Integer.
            return expectInteger(execute(frameValue, node, leftValue_, rightValue_));
        } else if ((state_0 & 0b1) != 0 /* is-state_0 doII(int, int) */) {
            {
                try {
                    // Same exclusion sequence as in execute: on ArithmeticException, 0x1 is
                    // cleared and 0x2 is set.
                    return PyNumberMultiplyNode.doII(leftValue_, rightValue_);
                } catch (ArithmeticException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xfffffffe /* remove doII(int, int) */;
                    state_0 = state_0 | 0x2 /* exclude doII(int, int) */;
                    state_0_ = state_0;
                    // The second pass chooses doIIL. Its result must be an Integer, or
                    // expectInteger throws UnexpectedResultException carrying the value so the
                    // caller can continue with it.
                    return expectInteger(executeAndSpecialize(frameValue, node, leftValue_, rightValue_));
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // Neither the generic nor the doII bit is set. With both bits clear, specializing on two
        // Integers sets 0x1 and runs doII. With 0x4 already set, it reruns doIIL.
        return expectInteger(executeAndSpecialize(frameValue, node, leftValue_, rightValue_));
    }

    /**
     * Slow path, entered only after transferToInterpreterAndInvalidate. It tests the operand types
     * in the same order as execute, sets the bit of the first case that fits, stores the bits, and
     * then runs that case. Because bits are only added, apart from 0x1 and 0x8 being traded for
     * their exclusion or successor, the node moves toward more general handling and never back.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
        int state_0 = state_0_;
        if (leftValue instanceof Integer) {
            int leftValue_ = (int) leftValue;
            if (rightValue instanceof Integer) {
                int rightValue_ = (int) rightValue;
                // doII is picked only if doIIL is not active and doII has not failed before. Once
                // doIIL is active, doII is never added back, which keeps the two int cases
                // mutually exclusive.
                if ((state_0 & 0b100) == 0 /* is-not-state_0 doIIL(int, int) */ && (state_0 & 0b10) == 0 /* is-not-excluded doII(int, int) */) {
                    state_0 = state_0 | 0b1 /* add-state_0 doII(int, int) */;
                    // Stored before the call, so the catch block and any reentrant call see doII
                    // as active.
                    state_0_ = state_0;
                    {
                        try {
                            return PyNumberMultiplyNode.doII(leftValue_, rightValue_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // Re-read because the call to doII may have gone through code that
                            // changed the bits.
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffffe /* remove doII(int, int) */;
                            state_0 = state_0 | 0x2 /* exclude doII(int, int) */;
                            state_0_ = state_0;
                            // The recursion ends after one step: 0x2 is now set, so the test above
                            // fails and the int pair goes to doIIL. Trace from 0: 0x1, then 0x2,
                            // then 0x6.
                            return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                        }
                    }
                }
                // Clearing 0x1 here keeps doII and doIIL from both being active when doIIL is
                // reached through the exclusion bit.
                state_0 = state_0 & 0xfffffffe /* remove-state_0 doII(int, int) */;
                state_0 = state_0 | 0b100 /* add-state_0 doIIL(int, int) */;
                state_0_ = state_0;
                return PyNumberMultiplyNode.doIIL(leftValue_, rightValue_);
            }
        }
        // A long right operand is matched by right type first, as in execute, and then by left
        // type.
        if (rightValue instanceof Long) {
            long rightValue_ = (long) rightValue;
            // doLL has no successor case. Once excluded, long×long pairs fall through to the
            // generic path below.
            if ((state_0 & 0b10000) == 0 /* is-not-excluded doLL(long, long) */ && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                state_0 = state_0 | 0b1000 /* add-state_0 doLL(long, long) */;
                // Published before the call for the same reason as with doII.
                state_0_ = state_0;
                {
                    try {
                        return PyNumberMultiplyNode.doLL(leftValue_, rightValue_);
                    } catch (ArithmeticException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_;
                        state_0 = state_0 & 0xfffffff7 /* remove doLL(long, long) */;
                        state_0 = state_0 | 0x10 /* exclude doLL(long, long) */;
                        state_0_ = state_0;
                        // Second pass with 0x10 set: doLL and doDL are skipped for a Long left
                        // operand, so the pair reaches the generic branch. Trace: 0x8, then 0x10,
                        // then 0x110.
                        return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                    }
                }
            }
            if (leftValue instanceof Double) {
                double leftValue_ = (double) leftValue;
                // A Double left operand with a Long right operand is taken whatever the state of
                // doLL.
                state_0 = state_0 | 0b100000 /* add-state_0 doDL(double, long) */;
                state_0_ = state_0;
                return PyNumberMultiplyNode.doDL(leftValue_, rightValue_);
            }
        }
        // Double right operand: the left operand's type chooses between doLD and doDD.
        if (rightValue instanceof Double) {
            double rightValue_ = (double) rightValue;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                state_0 = state_0 | 0b1000000 /* add-state_0 doLD(long, double) */;
                state_0_ = state_0;
                return PyNumberMultiplyNode.doLD(leftValue_, rightValue_);
            }
            if (leftValue instanceof Double) {
                double leftValue_ = (double) leftValue;
                state_0 = state_0 | 0b10000000 /* add-state_0 doDD(double, double) */;
                state_0_ = state_0;
                return PyNumberMultiplyNode.doDD(leftValue_, rightValue_);
            }
        }
        // No typed case fits, for example a non-numeric operand or longs after doLL has been
        // excluded. A new FallbackData is created, and insert adopts it under this node so its
        // child fields join the tree.
        PyNumberMultiplyNodeGen.FallbackData s0_ = ((PyNumberMultiplyNodeGen.FallbackData) insert((new PyNumberMultiplyNodeGen.FallbackData())));
        // The fence keeps the constructor's stores from being reordered after the publishing store
        // below. Another thread that reads a non-null fallback_cache therefore sees a fully built
        // object.
        VarHandle.storeStoreFence();
        // The cache is stored before the 0x100 bit, and execute tests both, so the bit is never
        // trusted on its own.
        fallback_cache = s0_;
        state_0 = state_0 | 0b100000000 /* add-state_0 doIt(VirtualFrame, PyNumberMultiplyNodeGen.FallbackData, Object, Object, GetClassNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, PyIndexCheckNode, PyNumberAsSizeNode, CallSlotSizeArgFun, PRaiseNode.Lazy) */;
        state_0_ = state_0;
        // doIt receives s0_, whose fields hold the state and children of every helper listed after
        // it.
        return PyNumberMultiplyNode.doIt(frameValue, s0_, leftValue, rightValue, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_HAS_NB_MUL_RESULT_, INLINED_FALLBACK_V_HAS_SQ_REPEAT_, INLINED_FALLBACK_W_HAS_SQ_REPEAT_, INLINED_FALLBACK_INDEX_CHECK_NODE_, INLINED_FALLBACK_AS_SIZE_NODE_, INLINED_FALLBACK_CALL_SLOT_NODE_, INLINED_FALLBACK_RAISE_NODE_);
    }

    /**
     * Unboxes a Double. Any other result invalidates compiled code and is passed up inside
     * UnexpectedResultException, so the caller can continue with the generic value.
     */
    private static double expectDouble(Object value) throws UnexpectedResultException {
        if (value instanceof Double) {
            return (double) value;
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Same contract as expectDouble, for Integer results of executeInt.
     */
    private static int expectInteger(Object value) throws UnexpectedResultException {
        if (value instanceof Integer) {
            return (int) value;
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Builds a standalone node that owns its own state. It never returns null, as the annotation
     * declares.
     */
    @NeverDefault
    public static PyNumberMultiplyNode create() {
        return new PyNumberMultiplyNodeGen();
    }

    /**
     * Builds the inlined form. The host must provide 9 state bits, matching 0x1 through 0x100, and
     * one Node reference for fallback_cache.
     */
    @NeverDefault
    public static PyNumberMultiplyNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 9, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new PyNumberMultiplyNodeGen.Inlined(target);
    }

    /**
     * Inlined form: it has no mutable fields of its own. Every read and write goes through
     * StateField and ReferenceField on the node passed as inliningTarget. One instance can
     * therefore serve many host nodes, and it must not be adopted into a tree or replaced.
     */
    @GeneratedBy(PyNumberMultiplyNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberMultiplyNode implements UnadoptableNode {

        /**
         * View of the host's 9 specialization bits. The bit meanings are the same as those of the
         * standalone state_0_ field.
         */
        private final InlineSupport.StateField state_0_;
        /**
         * Host reference slot that holds the FallbackData once the generic path is reached.
         */
        private final InlineSupport.ReferenceField<PyNumberMultiplyNodeGen.FallbackData> fallback_cache;
        /**
         * Helper nodes built in the constructor with the same bit ranges and field names as the
         * shared constants of the outer class, so both forms lay out FallbackData identically.
         */
        private final GetClassNode fallback_getVClass_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getVSlots_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final InlinedBranchProfile fallback_hasNbMulResult_;
        private final InlinedBranchProfile fallback_vHasSqRepeat_;
        private final InlinedBranchProfile fallback_wHasSqRepeat_;
        private final PyIndexCheckNode fallback_indexCheckNode_;
        private final PyNumberAsSizeNode fallback_asSizeNode_;
        private final TpSlotSizeArgFun.CallSlotSizeArgFun fallback_callSlotNode_;
        private final PRaiseNode.Lazy fallback_raiseNode_;

        /**
         * The state field is index 0 and the reference is index 1, in the order the RequiredField
         * list of inline() gives them. getState(0, 9) takes exactly the 9 bits declared there.
         */
        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyNumberMultiplyNode.class);
            this.state_0_ = target.getState(0, 9);
            this.fallback_cache = target.getReference(1, PyNumberMultiplyNodeGen.FallbackData.class);
            this.fallback_getVClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallback_getWClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallback_hasNbMulResult_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(28, 1)));
            this.fallback_vHasSqRepeat_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(29, 1)));
            this.fallback_wHasSqRepeat_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(30, 1)));
            this.fallback_indexCheckNode_ = PyIndexCheckNodeGen.inline(InlineSupport.InlineTarget.create(PyIndexCheckNode.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 7), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_indexCheckNode__field1_", Node.class)));
            this.fallback_asSizeNode_ = PyNumberAsSizeNodeGen.inline(InlineSupport.InlineTarget.create(PyNumberAsSizeNode.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(23, 5), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_asSizeNode__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_asSizeNode__field2_", Node.class)));
            this.fallback_callSlotNode_ = TpSlotSizeArgFunFactory.CallSlotSizeArgFunNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSizeArgFun.CallSlotSizeArgFun.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_3_UPDATER.subUpdater(0, 5), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callSlotNode__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callSlotNode__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callSlotNode__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callSlotNode__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callSlotNode__field5_", Node.class)));
            this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, PyNumberMultiplyNodeGen.FALLBACK_PY_NUMBER_MULTIPLY_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(31, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * Identical to the standalone guard, using the same bit masks.
         */
        private boolean fallbackGuard_(int state, Node node, Object left, Object right) {
            if (((state & 0x4)) == 0 && left instanceof Integer && right instanceof Integer) {
                return false;
            }
            if (right instanceof Long) {
                if (((state & 0x18)) == 0 && left instanceof Long) {
                    return false;
                }
                if (((state & 0x20)) == 0 && left instanceof Double) {
                    return false;
                }
            }
            if (right instanceof Double) {
                if (((state & 0x40)) == 0 && left instanceof Long) {
                    return false;
                }
                if (((state & 0x80)) == 0 && left instanceof Double) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Same dispatch as the standalone execute. inliningTarget must be the host that owns the
         * fields given to inline(); a different node would read and write that node's bits.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
            int state_0 = state_0_.get(inliningTarget);
            if ((state_0 & 0x000001ed) != 0) /* is-active */ {
                if ((state_0 & 0b101) != 0 /* is-state_0 doII(int, int) || doIIL(int, int) */ && leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        if ((state_0 & 0b1) != 0 /* is-state_0 doII(int, int) */) {
                            {
                                try {
                                    return PyNumberMultiplyNode.doII(leftValue_, rightValue_);
                                } catch (ArithmeticException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    // Re-read from the host rather than taken from the local copy,
                                    // as in the standalone form.
                                    state_0 = state_0_.get(inliningTarget);
                                    state_0 = state_0 & 0xfffffffe /* remove doII(int, int) */;
                                    state_0 = state_0 | 0x2 /* exclude doII(int, int) */;
                                    state_0_.set(inliningTarget, state_0);
                                    return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                                }
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-state_0 doIIL(int, int) */) {
                            return PyNumberMultiplyNode.doIIL(leftValue_, rightValue_);
                        }
                    }
                }
                if ((state_0 & 0b101000) != 0 /* is-state_0 doLL(long, long) || doDL(double, long) */ && rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    if ((state_0 & 0b1000) != 0 /* is-state_0 doLL(long, long) */ && leftValue instanceof Long) {
                        long leftValue_ = (long) leftValue;
                        {
                            try {
                                return PyNumberMultiplyNode.doLL(leftValue_, rightValue_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_.get(inliningTarget);
                                state_0 = state_0 & 0xfffffff7 /* remove doLL(long, long) */;
                                state_0 = state_0 | 0x10 /* exclude doLL(long, long) */;
                                state_0_.set(inliningTarget, state_0);
                                return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-state_0 doDL(double, long) */ && leftValue instanceof Double) {
                        double leftValue_ = (double) leftValue;
                        {
                            return PyNumberMultiplyNode.doDL(leftValue_, rightValue_);
                        }
                    }
                }
                if ((state_0 & 0b11000000) != 0 /* is-state_0 doLD(long, double) || doDD(double, double) */ && rightValue instanceof Double) {
                    double rightValue_ = (double) rightValue;
                    if ((state_0 & 0b1000000) != 0 /* is-state_0 doLD(long, double) */ && leftValue instanceof Long) {
                        long leftValue_ = (long) leftValue;
                        {
                            return PyNumberMultiplyNode.doLD(leftValue_, rightValue_);
                        }
                    }
                    if ((state_0 & 0b10000000) != 0 /* is-state_0 doDD(double, double) */ && leftValue instanceof Double) {
                        double leftValue_ = (double) leftValue;
                        return PyNumberMultiplyNode.doDD(leftValue_, rightValue_);
                    }
                }
                if ((state_0 & 0b100000000) != 0 /* is-state_0 doIt(VirtualFrame, PyNumberMultiplyNodeGen.FallbackData, Object, Object, GetClassNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, PyIndexCheckNode, PyNumberAsSizeNode, CallSlotSizeArgFun, PRaiseNode.Lazy) */) {
                    // The FallbackData comes from the host's reference field, so each host has its
                    // own generic-path state even though this Inlined instance may be shared.
                    PyNumberMultiplyNodeGen.FallbackData s0_ = fallback_cache.get(inliningTarget);
                    if (s0_ != null && fallbackGuard_(state_0, inliningTarget, leftValue, rightValue)) {
                        return PyNumberMultiplyNode.doIt(frameValue, s0_, leftValue, rightValue, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_hasNbMulResult_, fallback_vHasSqRepeat_, fallback_wHasSqRepeat_, fallback_indexCheckNode_, fallback_asSizeNode_, fallback_callSlotNode_, fallback_raiseNode_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue);
        }

        /**
         * Mirrors the standalone executeDouble, reading the bits through the host.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue, Node inliningTarget, double leftValue_, double rightValue_) throws UnexpectedResultException {
            int state_0 = state_0_.get(inliningTarget);
            if ((state_0 & 0b100000000) != 0 /* is-state_0 doIt(VirtualFrame, PyNumberMultiplyNodeGen.FallbackData, Object, Object, GetClassNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, PyIndexCheckNode, PyNumberAsSizeNode, CallSlotSizeArgFun, PRaiseNode.Lazy) */) {
                return expectDouble(execute(frameValue, inliningTarget, leftValue_, rightValue_));
            } else if ((state_0 & 0b10000000) != 0 /* is-state_0 doDD(double, double) */) {
                {
                    return PyNumberMultiplyNode.doDD(leftValue_, rightValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectDouble(executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_));
        }

        /**
         * Mirrors the standalone executeInt. The same routing applies when only doIIL is active.
         */
        @Override
        public int executeInt(VirtualFrame frameValue, Node inliningTarget, int leftValue_, int rightValue_) throws UnexpectedResultException {
            int state_0 = state_0_.get(inliningTarget);
            if ((state_0 & 0b100000000) != 0 /* is-state_0 doIt(VirtualFrame, PyNumberMultiplyNodeGen.FallbackData, Object, Object, GetClassNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, PyIndexCheckNode, PyNumberAsSizeNode, CallSlotSizeArgFun, PRaiseNode.Lazy) */) {
                return expectInteger(execute(frameValue, inliningTarget, leftValue_, rightValue_));
            } else if ((state_0 & 0b1) != 0 /* is-state_0 doII(int, int) */) {
                {
                    try {
                        return PyNumberMultiplyNode.doII(leftValue_, rightValue_);
                    } catch (ArithmeticException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_.get(inliningTarget);
                        state_0 = state_0 & 0xfffffffe /* remove doII(int, int) */;
                        state_0 = state_0 | 0x2 /* exclude doII(int, int) */;
                        state_0_.set(inliningTarget, state_0);
                        return expectInteger(executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_));
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectInteger(executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_));
        }

        /**
         * Same specialization order and bit changes as the standalone form. Each store goes to the
         * host through state_0_.set.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
            int state_0 = state_0_.get(inliningTarget);
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    if ((state_0 & 0b100) == 0 /* is-not-state_0 doIIL(int, int) */ && (state_0 & 0b10) == 0 /* is-not-excluded doII(int, int) */) {
                        state_0 = state_0 | 0b1 /* add-state_0 doII(int, int) */;
                        state_0_.set(inliningTarget, state_0);
                        {
                            try {
                                return PyNumberMultiplyNode.doII(leftValue_, rightValue_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_.get(inliningTarget);
                                state_0 = state_0 & 0xfffffffe /* remove doII(int, int) */;
                                state_0 = state_0 | 0x2 /* exclude doII(int, int) */;
                                state_0_.set(inliningTarget, state_0);
                                return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                            }
                        }
                    }
                    state_0 = state_0 & 0xfffffffe /* remove-state_0 doII(int, int) */;
                    state_0 = state_0 | 0b100 /* add-state_0 doIIL(int, int) */;
                    state_0_.set(inliningTarget, state_0);
                    return PyNumberMultiplyNode.doIIL(leftValue_, rightValue_);
                }
            }
            if (rightValue instanceof Long) {
                long rightValue_ = (long) rightValue;
                if ((state_0 & 0b10000) == 0 /* is-not-excluded doLL(long, long) */ && leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    state_0 = state_0 | 0b1000 /* add-state_0 doLL(long, long) */;
                    state_0_.set(inliningTarget, state_0);
                    {
                        try {
                            return PyNumberMultiplyNode.doLL(leftValue_, rightValue_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_.get(inliningTarget);
                            state_0 = state_0 & 0xfffffff7 /* remove doLL(long, long) */;
                            state_0 = state_0 | 0x10 /* exclude doLL(long, long) */;
                            state_0_.set(inliningTarget, state_0);
                            return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                        }
                    }
                }
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    state_0 = state_0 | 0b100000 /* add-state_0 doDL(double, long) */;
                    state_0_.set(inliningTarget, state_0);
                    return PyNumberMultiplyNode.doDL(leftValue_, rightValue_);
                }
            }
            if (rightValue instanceof Double) {
                double rightValue_ = (double) rightValue;
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    state_0 = state_0 | 0b1000000 /* add-state_0 doLD(long, double) */;
                    state_0_.set(inliningTarget, state_0);
                    return PyNumberMultiplyNode.doLD(leftValue_, rightValue_);
                }
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    state_0 = state_0 | 0b10000000 /* add-state_0 doDD(double, double) */;
                    state_0_.set(inliningTarget, state_0);
                    return PyNumberMultiplyNode.doDD(leftValue_, rightValue_);
                }
            }
            // This Inlined instance cannot adopt children, so the new FallbackData is inserted
            // under the host node instead.
            PyNumberMultiplyNodeGen.FallbackData s0_ = ((PyNumberMultiplyNodeGen.FallbackData) inliningTarget.insert((new PyNumberMultiplyNodeGen.FallbackData())));
            VarHandle.storeStoreFence();
            // Published into the host's reference field after the fence and before the 0x100 bit
            // is set.
            fallback_cache.set(inliningTarget, s0_);
            state_0 = state_0 | 0b100000000 /* add-state_0 doIt(VirtualFrame, PyNumberMultiplyNodeGen.FallbackData, Object, Object, GetClassNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, PyIndexCheckNode, PyNumberAsSizeNode, CallSlotSizeArgFun, PRaiseNode.Lazy) */;
            state_0_.set(inliningTarget, state_0);
            return PyNumberMultiplyNode.doIt(frameValue, s0_, leftValue, rightValue, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_hasNbMulResult_, fallback_vHasSqRepeat_, fallback_wHasSqRepeat_, fallback_indexCheckNode_, fallback_asSizeNode_, fallback_callSlotNode_, fallback_raiseNode_);
        }
    }

    /**
     * Holds all per-site data of the generic path: four int words of packed helper bits and the
     * reference slots those helpers need. It is created lazily, only when a pair reaches doIt, so
     * purely numeric sites never allocate it.
     */
    @GeneratedBy(PyNumberMultiplyNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * These words are written by the nested helpers through the StateField updaters, by field
         * name, and not by code in this class.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_2_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_3_;
        /**
         * Child slots for the helpers' own nodes. Being children, anything stored here is adopted
         * under this FallbackData.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field2_;
        /**
         * The two slots lookups cache an Object here rather than a node. CompilationFinal lets
         * compiled code treat the cached value as a constant.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getVSlots__field1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getWSlots__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field4_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field5_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field6_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field7_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field8_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field9_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field10_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field11_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_indexCheckNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_asSizeNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_asSizeNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callSlotNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callSlotNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callSlotNode__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callSlotNode__field4_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callSlotNode__field5_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_raiseNode__field1_;

        /**
         * Package-private constructor, called only from the two executeAndSpecialize methods.
         */
        FallbackData() {
        }

        /**
         * Returns a lookup with access to this class's private fields, which the StateField and
         * ReferenceField factories need to find them by name.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}

/*
 * Adds two operands by choosing among type-specific paths at run time and recording each chosen
 * path as a bit in a 14-bit state word. execute tests the active bits in a fixed order and calls
 * the matching static method of PyNumberAddNode. When no active path fits, executeAndSpecialize
 * tests the operands in the same order, sets the bit of the first fitting path, builds any cached
 * helper nodes it needs and runs that path. The add and addLong paths are switched off through
 * separate exclude bits when they throw ArithmeticException, and doIIOvf or the generic fallback
 * then takes over. The top-level class keeps its state in its own fields, while the nested Inlined
 * class reads and writes the same layout through field handles on a host node passed in as node.
 * Both hand per-path data nodes (PListData, FallbackData) to the inlined helper nodes, which keep
 * their own state in those data nodes' fields.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.common.SequenceStorageNodes;
import com.oracle.graal.python.builtins.objects.list.PList;
import com.oracle.graal.python.builtins.objects.tuple.PTuple;
import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotBinaryFunc;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotBinaryFuncFactory;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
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
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * The bits of state_0_ are laid out as follows: bit 0 add(int,int), bit 1 add excluded, bit 2
 * doIIOvf, bit 3 addLong, bit 4 addLong excluded, bit 5 doDD, bit 6 doDL, bit 7 doLD, bit 8 doDI,
 * bit 9 doID, bit 10 doPList, bit 11 doTuple, bit 12 string concatenation doIt and bit 13 the
 * generic doIt fallback. That is 14 bits in all, which is why inline asks for a 14-bit StateField.
 */
@GeneratedBy(PyNumberAddNode.class)
@SuppressWarnings("unused")
public final class PyNumberAddNodeGen extends PyNumberAddNode {

    /**
     * The handle addresses the int field pList_state_0_ of PListData by name, so the string must
     * match that field exactly. Access to the private field is granted by the Lookup that
     * PListData.lookup_ returns.
     */
    private static final InlineSupport.StateField PLIST_PY_NUMBER_ADD_NODE_P_LIST_STATE_0_UPDATER = InlineSupport.StateField.create(PListData.lookup_(), "pList_state_0_");
    /**
     * The three fallback state words are filled as follows: word 0 holds 16+8+8 = 32 bits
     * (getVClass, getVSlots, getWSlots). Word 1 holds 16+1+5+1 = 23 bits (getWClass,
     * hasNbAddResult, callBinarySlotNode, raiseNode). Word 2 holds the 25 bits of
     * callBinaryOp1Node.
     */
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_1_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_2_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");

    /**
     * One static helper serves every instance, because it holds no state of its own. It keeps its
     * 16 state bits (0-15 of pList_state_0_) and its two child nodes in whichever PListData is
     * passed to it as the node argument, and doPList receives pList_value for exactly that reason.
     */
    private static final GetClassNode INLINED_P_LIST_GET_CLASS_NODE_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                    PLIST_PY_NUMBER_ADD_NODE_P_LIST_STATE_0_UPDATER.subUpdater(0, 16),
                    InlineSupport.ReferenceField.create(PListData.lookup_(), "pList_getClassNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(PListData.lookup_(), "pList_getClassNode__field2_", Node.class)));
    /**
     * Takes bits 0-15 of fallback_state_0_ plus two child fields of FallbackData. Like every
     * INLINED_FALLBACK_ helper, it is used with the FallbackData instance that doIt receives as
     * its node argument.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_VCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                    FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
    /**
     * Takes bits 16-23 of fallback_state_0_. Its one reference field is a compilation-final Object
     * rather than a child Node.
     */
    private static final TpSlots.GetCachedTpSlotsNode INLINED_FALLBACK_GET_VSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class,
                    FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
    /**
     * Takes bits 24-31 of fallback_state_0_, which completes that 32-bit word. Its single
     * compilation-final Object field sits in FallbackData.
     */
    private static final TpSlots.GetCachedTpSlotsNode INLINED_FALLBACK_GET_WSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class,
                    FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
    /**
     * Uses bits 0-15 of fallback_state_1_, since fallback_state_0_ has no bits left.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_WCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                    FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
    /**
     * Needs 25 state bits, more than are free in either other word, so it has fallback_state_2_ to
     * itself. It also needs eleven child-node fields of FallbackData.
     */
    private static final CallBinaryOp1Node INLINED_FALLBACK_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class,
                    FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
    /**
     * Takes a single bit (bit 16 of fallback_state_1_) and no reference fields.
     */
    private static final InlinedBranchProfile INLINED_FALLBACK_HAS_NB_ADD_RESULT_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                    FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1)));
    /**
     * Takes bits 17-21 of fallback_state_1_ and five child fields of FallbackData.
     */
    private static final TpSlotBinaryFunc.CallSlotBinaryFuncNode INLINED_FALLBACK_CALL_BINARY_SLOT_NODE_ = TpSlotBinaryFuncFactory.CallSlotBinaryFuncNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotBinaryFunc.CallSlotBinaryFuncNode.class,
                    FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(17, 5),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field2_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field3_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field4_", Node.class),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field5_", Node.class)));
    /**
     * Takes bit 22 of fallback_state_1_ and one child field. That leaves bits 23-31 of that word
     * unused.
     */
    private static final PRaiseNode.Lazy INLINED_FALLBACK_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                    FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(22, 1),
                    InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));

    /**
     * Compiled code folds this compilation-final field to a constant. Because of that, every write
     * to it is reached only after transferToInterpreterAndInvalidate, which discards compiled code
     * that assumed the old value.
     */
    @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Shared by doPList and doTuple. Whichever of them specializes first creates and stores it,
     * and the other reuses it, so the two paths always use the same concat node.
     */
    @Node.Child private SequenceStorageNodes.ConcatNode concatNode;
    /**
     * Shared between doPList and doTuple in the same way as concatNode, and stored only while it
     * is still null.
     */
    @Node.Child private PythonObjectFactory factory;
    /**
     * Stays null until the doPList branch of executeAndSpecialize publishes a fully set-up
     * PListData behind a store-store fence. The fast path null-checks it before use.
     */
    @Node.Child private PListData pList_cache;
    /**
     * Holds the concat node for the string path. It is replaced with a new node each time
     * executeAndSpecialize takes the string branch.
     */
    @Node.Child private TruffleString.ConcatNode it_concatNode_;
    /**
     * Holds the data node whose fields back all eight INLINED_FALLBACK_ helpers. It is replaced
     * each time executeAndSpecialize reaches its final block.
     */
    @Node.Child private FallbackData fallback_cache;

    /**
     * Instances start with state_0_ at 0 and all caches null, so the first execute call always
     * goes to executeAndSpecialize.
     */
    private PyNumberAddNodeGen() {
    }

    /**
     * Returns false when the operands would fit a path that is not active yet, so the fallback
     * does not absorb them and execute instead falls through to executeAndSpecialize, which
     * enables that path. For example, with only bit 13 set and operands Integer 1 and Integer 2,
     * bit 2 is clear and both are Integer, so the guard returns false. executeAndSpecialize then
     * enables add(int,int). The node argument is not read here.
     */
    private boolean fallbackGuard_(int state_0, Node node, Object left, Object right) {
        // When doIIOvf is active, int pairs are handled by the int block of execute before the
        // fallback is reached. So this test only has to block int pairs while doIIOvf is still
        // off.
        if ((state_0 & 0b100) == 0  /* is-not doIIOvf(int, int) */ && (left instanceof Integer) && (right instanceof Integer)) {
            return false;
        }
        // An overflowed addLong sets exclude bit 4, but it does not set bit 3. Because of that,
        // bit 4 is tested as well, so long pairs reach the fallback once addLong is excluded.
        if ((state_0 & 0b11000) == 0  /* is-not addLong(long, long) && is-not excluded addLong(long, long) */ && (left instanceof Long) && (right instanceof Long)) {
            return false;
        }
        // Tests the Double left operand once, then tries both right-hand types that have a
        // Double-left path.
        if (left instanceof Double) {
            if ((state_0 & 0b100000) == 0  /* is-not doDD(double, double) */ && (right instanceof Double)) {
                return false;
            }
            if ((state_0 & 0b1000000) == 0  /* is-not doDL(double, long) */ && (right instanceof Long)) {
                return false;
            }
        }
        if ((state_0 & 0b10000000) == 0  /* is-not doLD(long, double) */ && (left instanceof Long) && (right instanceof Double)) {
            return false;
        }
        if ((state_0 & 0b100000000) == 0  /* is-not doDI(double, int) */ && (left instanceof Double) && (right instanceof Integer)) {
            return false;
        }
        if ((state_0 & 0b1000000000) == 0  /* is-not doID(int, double) */ && (left instanceof Integer) && (right instanceof Double)) {
            return false;
        }
        if ((state_0 & 0b10000000000) == 0  /* is-not doPList */ && (left instanceof PList) && (right instanceof PList)) {
            return false;
        }
        // No state bit is tested for this case, so a pair of builtin tuples never passes the guard
        // under any state. Such pairs run doTuple or re-specialize, and never run the generic
        // fallback.
        if ((left instanceof PTuple && PGuards.isBuiltinTuple((PTuple) left)) && (right instanceof PTuple && PGuards.isBuiltinTuple((PTuple) right))) {
            return false;
        }
        // Both operands being TruffleString means the string path fits. Until bit 12 is set, such
        // pairs are kept out of the fallback.
        if ((state_0 & 0b1000000000000) == 0  /* is-not doIt(TruffleString, TruffleString, ConcatNode) */ && (left instanceof TruffleString) && (right instanceof TruffleString)) {
            return false;
        }
        // Reached only for pairs that no path claims under the current state, for example a PList
        // with an Integer, or a tuple that is not builtin.
        return true;
    }

    /**
     * The state word is read once into a local, so every test in one call sees the same value even
     * if another call changes state_0_ meanwhile.
     */
    @Override
    public Object execute(VirtualFrame frame, Node node, Object left, Object right) {
        int state_0 = state_0_;
        // The mask leaves out bits 1 and 4, which only record exclusions. A fresh node (state 0)
        // therefore skips every test and goes straight to executeAndSpecialize.
        if ((state_0 & 0b11111111101101) != 0 /* is-active any specialization */) {
            // One test covers both int paths, so a single instanceof serves add and doIIOvf. Bits
            // 0 and 2 are never set together, because doIIOvf is added only after add has been
            // removed and excluded.
            if ((state_0 & 0b101) != 0 /* is-active add(int, int) || doIIOvf(int, int) */ && left instanceof Integer) {
                int leftInt_ = (int) left;
                if (right instanceof Integer) {
                    int rightInt_ = (int) right;
                    if ((state_0 & 0b1) != 0 /* is-active add(int, int) */) {
                        try {
                            return PyNumberAddNode.add(leftInt_, rightInt_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // The field is read again instead of reusing the local, so that bits
                            // set by other calls since the read at the top are kept.
                            state_0 = state_0_;
                            state_0 = state_0 & ~(0b1) /* remove add(int, int) */;
                            state_0 = state_0 | 0b10 /* exclude add(int, int) */;
                            state_0_ = state_0;
                            // The same two ints are passed back, boxed, so the retry sees the
                            // exclude bit and picks doIIOvf for this very pair.
                            return executeAndSpecialize(frame, node, leftInt_, rightInt_);
                        }
                    } else if ((state_0 & 0b100) != 0 /* is-active doIIOvf(int, int) */) {
                        return PyNumberAddNode.doIIOvf(leftInt_, rightInt_);
                    }
                }
            }
            // Once addLong has been excluded, bit 3 stays clear, so long pairs skip this block.
            if ((state_0 & 0b1000) != 0 /* is-active addLong(long, long) */ && left instanceof Long) {
                long leftLong_ = (long) left;
                if (right instanceof Long) {
                    long rightLong_ = (long) right;
                    try {
                        return PyNumberAddNode.addLong(leftLong_, rightLong_);
                    } catch (ArithmeticException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_;
                        state_0 = state_0 & ~(0b1000) /* remove addLong(long, long) */;
                        state_0 = state_0 | 0b10000 /* exclude addLong(long, long) */;
                        state_0_ = state_0;
                        return executeAndSpecialize(frame, node, leftLong_, rightLong_);
                    }
                }
            }
            // One Double test covers both the doDD and doDL paths. Each inner test then checks its
            // own bit and the right operand's type.
            if ((state_0 & 0b1100000) != 0 /* is-active doDD(double, double) || doDL(double, long) */ && left instanceof Double) {
                double leftDouble_ = (double) left;
                if ((state_0 & 0b100000) != 0 /* is-active doDD(double, double) */ && right instanceof Double) {
                    double rightDouble_ = (double) right;
                    return PyNumberAddNode.doDD(leftDouble_, rightDouble_);
                }
                if ((state_0 & 0b1000000) != 0 /* is-active doDL(double, long) */ && right instanceof Long) {
                    long rightLong_ = (long) right;
                    return PyNumberAddNode.doDL(leftDouble_, rightLong_);
                }
            }
            // A long left operand reaches this block either because addLong is inactive or because
            // the right operand was not a Long.
            if ((state_0 & 0b10000000) != 0 /* is-active doLD(long, double) */ && left instanceof Long) {
                long leftLong_ = (long) left;
                if (right instanceof Double) {
                    double rightDouble_ = (double) right;
                    return PyNumberAddNode.doLD(leftLong_, rightDouble_);
                }
            }
            // The Double-left test is repeated here because doDI is checked after doLD, the same
            // order executeAndSpecialize uses.
            if ((state_0 & 0b100000000) != 0 /* is-active doDI(double, int) */ && left instanceof Double) {
                double leftDouble_ = (double) left;
                if (right instanceof Integer) {
                    int rightInt_ = (int) right;
                    return PyNumberAddNode.doDI(leftDouble_, rightInt_);
                }
            }
            // An Integer left operand gets here when the right operand is not an Integer or when
            // neither int path is active.
            if ((state_0 & 0b1000000000) != 0 /* is-active doID(int, double) */ && left instanceof Integer) {
                int leftInt_ = (int) left;
                if (right instanceof Double) {
                    double rightDouble_ = (double) right;
                    return PyNumberAddNode.doID(leftInt_, rightDouble_);
                }
            }
            // The path also needs all three cached values. If any is still null, execution falls
            // through to the later tests and at last to executeAndSpecialize.
            if ((state_0 & 0b10000000000) != 0 /* is-active doPList */ && left instanceof PList) {
                PList leftPList_ = (PList) left;
                if (right instanceof PList) {
                    PList rightPList_ = (PList) right;
                    PListData pList_value = this.pList_cache;
                    if (pList_value != null) {
                        SequenceStorageNodes.ConcatNode concatNode_ = this.concatNode;
                        if (concatNode_ != null) {
                            PythonObjectFactory factory_ = this.factory;
                            if (factory_ != null) {
                                // pList_value is passed as the node, so the static GetClassNode
                                // helper keeps its state in that data node.
                                return PyNumberAddNode.doPList(pList_value, leftPList_, rightPList_, INLINED_P_LIST_GET_CLASS_NODE_, concatNode_, factory_);
                            }
                        }
                    }
                }
            }
            // Bit 11 stands only for builtin tuples, so isBuiltinTuple is tested again below. A
            // tuple that is not builtin falls through, to the fallback when its guard accepts the
            // pair, or else to re-specialization.
            if ((state_0 & 0b100000000000) != 0 /* is-active doTuple(Node, PTuple, PTuple, ConcatNode, PythonObjectFactory) */ && left instanceof PTuple) {
                PTuple leftTuple_ = (PTuple) left;
                if (right instanceof PTuple) {
                    PTuple rightTuple_ = (PTuple) right;
                    SequenceStorageNodes.ConcatNode concatNode_1 = this.concatNode;
                    if (concatNode_1 != null) {
                        PythonObjectFactory factory1_ = this.factory;
                        if (factory1_ != null) {
                            if ((PGuards.isBuiltinTuple(leftTuple_)) && (PGuards.isBuiltinTuple(rightTuple_))) {
                                // this is passed as the node for doTuple, while doPList receives
                                // its own data node.
                                return PyNumberAddNode.doTuple(this, leftTuple_, rightTuple_, concatNode_1, factory1_);
                            }
                        }
                    }
                }
            }
            // The concat node is null-checked because it is published after the node is created,
            // behind a fence.
            if ((state_0 & 0b1000000000000) != 0 /* is-active doIt(TruffleString, TruffleString, ConcatNode) */ && left instanceof TruffleString) {
                TruffleString leftString_ = (TruffleString) left;
                if (right instanceof TruffleString) {
                    TruffleString rightString_ = (TruffleString) right;
                    TruffleString.ConcatNode concatNode_2 = this.it_concatNode_;
                    if (concatNode_2 != null) {
                        return PyNumberAddNode.doIt(leftString_, rightString_, concatNode_2);
                    }
                }
            }
            // The fallback is taken only when fallbackGuard_ agrees. Operands that fit a path not
            // active yet are passed on to executeAndSpecialize instead.
            if ((state_0 & 0b10000000000000) != 0 /* is-active generic doIt fallback */) {
                FallbackData fallback_cache = this.fallback_cache;
                if (fallback_cache != null) {
                    if (fallbackGuard_(state_0, node, left, right)) {
                        // fallback_cache serves as the node for all eight helpers, whose bits and
                        // child nodes live in its fields.
                        return PyNumberAddNode.doIt(frame, fallback_cache, left, right, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_HAS_NB_ADD_RESULT_, INLINED_FALLBACK_CALL_BINARY_SLOT_NODE_, INLINED_FALLBACK_RAISE_NODE_);
                    }
                }
            }
        }
        // Reached when no active path accepted the operands. Compiled code is dropped first,
        // because executeAndSpecialize will change state_0_.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, node, left, right);
    }

    /**
     * This entry point takes unboxed doubles. Once the fallback is active, it goes through the
     * generic execute with boxed values, so the fallback guard and every path apply. Otherwise
     * only doDD is tried directly. If the result is not a Double, expectDouble throws
     * UnexpectedResultException carrying the boxed result.
     */
    @Override
    public double executeDouble(VirtualFrame frV, Node node, double left, double right) throws UnexpectedResultException {
        int state_0 = state_0_;
        if ((state_0 & 0b10000000000000) != 0 /* is-active generic doIt fallback */) {
            return expectDouble(execute(frV, node, left, right));
        }
        // Reached only while the fallback is off. Any state without bit 5 goes through
        // executeAndSpecialize, which adds doDD for a double pair.
        if ((state_0 & 0b100000) != 0 /* is-active doDD(double, double) */) {
            return PyNumberAddNode.doDD(left, right);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectDouble(executeAndSpecialize(frV, node, left, right));
    }

    /**
     * This entry point takes unboxed ints and tries only add(int,int) directly. With doIIOvf as
     * the sole int path (state 0b110), each call goes through executeAndSpecialize, which sets bit
     * 2 again and runs doIIOvf. A result that is not an Integer surfaces as
     * UnexpectedResultException.
     */
    @Override
    public int executeInt(VirtualFrame frV, Node node, int left, int right) throws UnexpectedResultException {
        int state_0 = state_0_;
        if ((state_0 & 0b10000000000000) != 0 /* is-active generic doIt fallback */) {
            return expectInteger(execute(frV, node, left, right));
        }
        if ((state_0 & 0b1) != 0 /* is-active add(int, int) */) {
            try {
                return PyNumberAddNode.add(left, right);
            } catch (ArithmeticException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                state_0 = state_0_;
                state_0 = state_0 & ~(0b1) /* remove add(int, int) */;
                state_0 = state_0 | 0b10 /* exclude add(int, int) */;
                state_0_ = state_0;
                return expectInteger(executeAndSpecialize(frV, node, left, right));
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectInteger(executeAndSpecialize(frV, node, left, right));
    }

    /**
     * This is the slow path. It tests operand types in the same order as execute, ORs in the bit
     * of the first fitting path, stores the state, builds any needed cached nodes and runs the
     * path. Bits only accumulate, except that bits 0 and 3 are cleared when they are excluded.
     * Every caller calls transferToInterpreterAndInvalidate first.
     */
    private Object executeAndSpecialize(VirtualFrame frame, Node node, Object left, Object right) {
        int state_0 = state_0_;
        if (left instanceof Integer) {
            int leftInt_ = (int) left;
            if (right instanceof Integer) {
                int rightInt_ = (int) right;
                // Until add has failed once, an int pair enables add. Afterward it enables
                // doIIOvf.
                if ((state_0 & 0b10) == 0 /* is-not excluded add(int, int) */) {
                    state_0 = state_0 | 0b1 /* add add(int, int) */;
                    // The state is stored before add runs, so that if add throws, the catch reads
                    // a state with bit 0 set and clears it.
                    state_0_ = state_0;
                    try {
                        return PyNumberAddNode.add(leftInt_, rightInt_);
                    } catch (ArithmeticException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_;
                        state_0 = state_0 & ~(0b1) /* remove add(int, int) */;
                        state_0 = state_0 | 0b10 /* exclude add(int, int) */;
                        state_0_ = state_0;
                        // The recursion goes at most one level deep: the nested call sees bit 1
                        // and takes doIIOvf, which has no catch.
                        return executeAndSpecialize(frame, node, leftInt_, rightInt_);
                    }
                }
                // Reached only after add has been excluded, so bit 0 is already clear when bit 2
                // goes in.
                state_0 = state_0 | 0b100 /* add doIIOvf(int, int) */;
                state_0_ = state_0;
                return PyNumberAddNode.doIIOvf(leftInt_, rightInt_);
            }
        }
        // When bit 4 is set, a long pair fits no later branch: the Long-left branch wants a Double
        // on the right, and the others want another left type. Such a pair ends in the generic
        // fallback.
        if ((state_0 & 0b10000) == 0 /* is-not excluded addLong(long, long) */ && left instanceof Long) {
            long leftLong_ = (long) left;
            if (right instanceof Long) {
                long rightLong_ = (long) right;
                state_0 = state_0 | 0b1000 /* add addLong(long, long) */;
                state_0_ = state_0;
                try {
                    return PyNumberAddNode.addLong(leftLong_, rightLong_);
                } catch (ArithmeticException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & ~(0b1000) /* remove addLong(long, long) */;
                    state_0 = state_0 | 0b10000 /* exclude addLong(long, long) */;
                    state_0_ = state_0;
                    // The nested call sees bit 4 set, skips this branch, and sets bit 13 for the
                    // same long pair.
                    return executeAndSpecialize(frame, node, leftLong_, rightLong_);
                }
            }
        }
        // Double-left pairs are tried with a Double right operand first, then a Long. An Integer
        // right operand is handled by the later doDI branch.
        if (left instanceof Double) {
            double leftDouble_ = (double) left;
            if (right instanceof Double) {
                double rightDouble_ = (double) right;
                state_0 = state_0 | 0b100000 /* add doDD(double, double) */;
                state_0_ = state_0;
                return PyNumberAddNode.doDD(leftDouble_, rightDouble_);
            }
            if (right instanceof Long) {
                long rightLong_ = (long) right;
                state_0 = state_0 | 0b1000000 /* add doDL(double, long) */;
                state_0_ = state_0;
                return PyNumberAddNode.doDL(leftDouble_, rightLong_);
            }
        }
        // Only a Double right operand is handled here. The Long-Long case was decided above.
        if (left instanceof Long) {
            long leftLong_ = (long) left;
            if (right instanceof Double) {
                double rightDouble_ = (double) right;
                state_0 = state_0 | 0b10000000 /* add doLD(long, double) */;
                state_0_ = state_0;
                return PyNumberAddNode.doLD(leftLong_, rightDouble_);
            }
        }
        // The Double-left test is repeated so that doDI is chosen only after the doLD branch has
        // been ruled out, the same order execute uses.
        if (left instanceof Double) {
            double leftDouble_ = (double) left;
            if (right instanceof Integer) {
                int rightInt_ = (int) right;
                state_0 = state_0 | 0b100000000 /* add doDI(double, int) */;
                state_0_ = state_0;
                return PyNumberAddNode.doDI(leftDouble_, rightInt_);
            }
        }
        // An Integer left operand reaches this branch only when the right operand is not an
        // Integer, because Integer pairs returned earlier.
        if (left instanceof Integer) {
            int leftInt_ = (int) left;
            if (right instanceof Double) {
                double rightDouble_ = (double) right;
                state_0 = state_0 | 0b1000000000 /* add doID(int, double) */;
                state_0_ = state_0;
                return PyNumberAddNode.doID(leftInt_, rightDouble_);
            }
        }
        // Every time this branch runs, a fresh PListData is built and adopted, and it replaces any
        // earlier one in pList_cache.
        if (left instanceof PList) {
            PList leftPList_ = (PList) left;
            if (right instanceof PList) {
                PList rightPList_ = (PList) right;
                PListData pList_value = this.insert((new PListData()));
                // If doTuple ran first, its concat node is reused here, so both paths share one
                // instance.
                SequenceStorageNodes.ConcatNode concatNode__shared = this.concatNode;
                SequenceStorageNodes.ConcatNode concatNode_;
                if (concatNode__shared != null) {
                    concatNode_ = concatNode__shared;
                } else {
                    // A concat node made here is adopted by the PListData, not by this node.
                    concatNode_ = pList_value.insert((PyNumberAddNode.createConcat()));
                    // A null here would be indistinguishable from a cache that is not set up yet,
                    // since null marks that state. A null initializer result is therefore rejected
                    // at once.
                    if (concatNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The node is stored only if the field is still empty, so the first concat node
                // created stays in place for both paths.
                if (this.concatNode == null) {
                    this.concatNode = concatNode_;
                }
                // Follows the same share-or-create rule as the concat node above.
                PythonObjectFactory factory__shared = this.factory;
                PythonObjectFactory factory_;
                if (factory__shared != null) {
                    factory_ = factory__shared;
                } else {
                    factory_ = pList_value.insert((PythonObjectFactory.create()));
                    if (factory_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.factory == null) {
                    this.factory = factory_;
                }
                // The fence makes sure that a thread which sees pList_cache as non-null also sees
                // the PListData's fields and the shared nodes stored above.
                VarHandle.storeStoreFence();
                this.pList_cache = pList_value;
                // The bit is set after the cache has been published. Even so, the fast path still
                // null-checks all three values.
                state_0 = state_0 | 0b10000000000 /* add doPList */;
                state_0_ = state_0;
                return PyNumberAddNode.doPList(pList_value, leftPList_, rightPList_, INLINED_P_LIST_GET_CLASS_NODE_, concatNode_, factory_);
            }
        }
        // Only builtin tuples qualify. Other tuples skip to the string test and then to the
        // fallback.
        if ((left instanceof PTuple && PGuards.isBuiltinTuple((PTuple) left))) {
            PTuple leftTuple_ = (PTuple) left;
            if ((right instanceof PTuple && PGuards.isBuiltinTuple((PTuple) right))) {
                PTuple rightTuple_ = (PTuple) right;
                SequenceStorageNodes.ConcatNode concatNode_1_shared = this.concatNode;
                SequenceStorageNodes.ConcatNode concatNode_1;
                if (concatNode_1_shared != null) {
                    concatNode_1 = concatNode_1_shared;
                } else {
                    // Unlike the PList path, a concat node made here is adopted directly by this
                    // node.
                    concatNode_1 = (this.insert(PyNumberAddNode.createConcat()));
                    if (concatNode_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.concatNode == null) {
                    // A fence comes before each publication, so readers that see the field as
                    // non-null also see a fully built node.
                    VarHandle.storeStoreFence();
                    this.concatNode = concatNode_1;
                }
                PythonObjectFactory factory_1_shared = this.factory;
                PythonObjectFactory factory_1;
                if (factory_1_shared != null) {
                    factory_1 = factory_1_shared;
                } else {
                    factory_1 = (this.insert(PythonObjectFactory.create()));
                    if (factory_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.factory == null) {
                    VarHandle.storeStoreFence();
                    this.factory = factory_1;
                }
                // The state is stored last, after both shared nodes have been published.
                state_0 = state_0 | 0b100000000000 /* add doTuple(Node, PTuple, PTuple, ConcatNode, PythonObjectFactory) */;
                state_0_ = state_0;
                return PyNumberAddNode.doTuple(this, leftTuple_, rightTuple_, concatNode_1, factory_1);
            }
        }
        // Each visit builds a new string concat node and publishes it over any earlier one.
        if (left instanceof TruffleString) {
            TruffleString leftString_ = (TruffleString) left;
            if (right instanceof TruffleString) {
                TruffleString rightString_ = (TruffleString) right;
                TruffleString.ConcatNode concatNode_2;
                concatNode_2 = this.insert((TruffleString.ConcatNode.create()));
                // A null cache value would be read as uninitialized, so a null initializer result
                // fails here.
                concatNode_2 = Objects.requireNonNull(concatNode_2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.it_concatNode_ = concatNode_2;
                state_0 = state_0 | 0b1000000000000 /* add doIt(TruffleString, TruffleString, ConcatNode) */;
                state_0_ = state_0;
                return PyNumberAddNode.doIt(leftString_, rightString_, concatNode_2);
            }
        }
        {
            // Every pair not claimed above lands here, for example excluded long pairs, a PList
            // with a non-list, tuples that are not builtin, or mixed types. Each visit builds a
            // new FallbackData.
            FallbackData fallback_cache = this.insert((new FallbackData()));
            VarHandle.storeStoreFence();
            // The fence before this store ensures that readers seeing fallback_cache also see its
            // initialized fields.
            this.fallback_cache = fallback_cache;
            state_0 = state_0 | 0b10000000000000 /* add generic doIt fallback */;
            state_0_ = state_0;
            return PyNumberAddNode.doIt(frame, fallback_cache, left, right, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_HAS_NB_ADD_RESULT_, INLINED_FALLBACK_CALL_BINARY_SLOT_NODE_, INLINED_FALLBACK_RAISE_NODE_);
        }
    }

    /**
     * The exception carries the result, so a caller that expected a double can carry on with the
     * boxed value. Compiled code is dropped because the typed call site's assumption failed.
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
     * This works like expectDouble: a result that is not an Integer leaves the int-returning path
     * through UnexpectedResultException, which carries that value.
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
     * Returns a new node with all state bits clear, so it specializes on its first call.
     */
    @NeverDefault
    public static PyNumberAddNode create() {
        return new PyNumberAddNodeGen();
    }

    /**
     * The target must supply one 14-bit state field, then five Node reference fields in the order
     * the Inlined constructor reads them: concatNode, factory, pList_cache, it_concatNode_,
     * fallback_cache.
     */
    @NeverDefault
    public static PyNumberAddNode inline(@InlineSupport.RequiredField(bits = 14, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * The Inlined class holds no state of its own. Every state bit and cache is read and written
     * through field handles on the node argument, which must be the host node that owns the
     * target's fields. Because it cannot be adopted, new helper nodes are inserted under that host
     * node.
     */
    @GeneratedBy(PyNumberAddNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberAddNode implements UnadoptableNode {

        /**
         * The handle covers exactly the 14 bits laid out for state_0_ in the top-level class, so
         * both classes use the same bit meanings.
         */
        private final InlineSupport.StateField state_0_;
        /**
         * These five handles stand in for the top-level class's child fields. A null read through
         * them means the matching path has not been set up for that host.
         */
        private final InlineSupport.ReferenceField<SequenceStorageNodes.ConcatNode> concatNode;
        private final InlineSupport.ReferenceField<PythonObjectFactory> factory;
        private final InlineSupport.ReferenceField<PListData> pList_cache;
        private final InlineSupport.ReferenceField<TruffleString.ConcatNode> it_concatNode_;
        private final InlineSupport.ReferenceField<FallbackData> fallback_cache;
        /**
         * These per-instance helpers use the same data-node fields and bit ranges as the static
         * INLINED_ helpers of the outer class.
         */
        private final GetClassNode pList_getClassNode_;
        private final GetClassNode fallback_getVClass_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getVSlots_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final InlinedBranchProfile fallback_hasNbAddResult_;
        private final TpSlotBinaryFunc.CallSlotBinaryFuncNode fallback_callBinarySlotNode_;
        private final PRaiseNode.Lazy fallback_raiseNode_;

        /**
         * The indices must follow the order of inline's RequiredField annotations: index 0 is the
         * 14-bit state and indices 1-5 are the references.
         */
        private Inlined(InlineSupport.InlineTarget target) {
            // Fails when assertions are on and the target was declared for an unrelated node
            // class.
            assert target.getTargetClass().isAssignableFrom(PyNumberAddNode.class);
            this.state_0_ = target.getState(0, 14);
            this.concatNode = target.getReference(1, SequenceStorageNodes.ConcatNode.class);
            this.factory = target.getReference(2, PythonObjectFactory.class);
            this.pList_cache = target.getReference(3, PListData.class);
            this.it_concatNode_ = target.getReference(4, TruffleString.ConcatNode.class);
            this.fallback_cache = target.getReference(5, FallbackData.class);
            this.pList_getClassNode_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                            PLIST_PY_NUMBER_ADD_NODE_P_LIST_STATE_0_UPDATER.subUpdater(0, 16),
                            InlineSupport.ReferenceField.create(PListData.lookup_(), "pList_getClassNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(PListData.lookup_(), "pList_getClassNode__field2_", Node.class)));
            this.fallback_getVClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                            FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class,
                            FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class,
                            FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallback_getWClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                            FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class,
                            FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallback_hasNbAddResult_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1)));
            this.fallback_callBinarySlotNode_ = TpSlotBinaryFuncFactory.CallSlotBinaryFuncNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotBinaryFunc.CallSlotBinaryFuncNode.class,
                            FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(17, 5),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field4_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field5_", Node.class)));
            this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                            FALLBACK_PY_NUMBER_ADD_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(22, 1),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * Applies the same acceptance rule as the top-level fallbackGuard_ to a state word read
         * from the host node.
         */
        private boolean fallbackGuard_(int state_0, Node node, Object left, Object right) {
            if ((state_0 & 0b100) == 0  /* is-not doIIOvf(int, int) */ && ((left instanceof Integer) && (right instanceof Integer))) {
                return false;
            }
            // Bits 3 and 4 are tested together here for the same reason given in the top-level
            // guard.
            if ((state_0 & 0b11000) == 0  /* is-not addLong(long, long) && is-not excluded addLong(long, long) */ && ((left instanceof Long) && (right instanceof Long))) {
                return false;
            }
            if (left instanceof Double) {
                if ((state_0 & 0b100000) == 0  /* is-not doDD(double, double) */ && ((right instanceof Double))) {
                    return false;
                }
                if ((state_0 & 0b1000000) == 0  /* is-not doDL(double, long) */ && ((right instanceof Long))) {
                    return false;
                }
            }
            if ((state_0 & 0b10000000) == 0  /* is-not doLD(long, double) */ && ((left instanceof Long) && (right instanceof Double))) {
                return false;
            }
            if ((state_0 & 0b100000000) == 0  /* is-not doDI(double, int) */ && ((left instanceof Double) && (right instanceof Integer))) {
                return false;
            }
            if ((state_0 & 0b1000000000) == 0  /* is-not doID(int, double) */ && ((left instanceof Integer) && (right instanceof Double))) {
                return false;
            }
            if ((state_0 & 0b10000000000) == 0  /* is-not doPList */ && ((left instanceof PList) && (right instanceof PList))) {
                return false;
            }
            // As in the outer guard, builtin tuple pairs are refused under any state.
            if (((left instanceof PTuple && PGuards.isBuiltinTuple((PTuple) left))) && ((right instanceof PTuple && PGuards.isBuiltinTuple((PTuple) right)))) {
                return false;
            }
            if ((state_0 & 0b1000000000000) == 0  /* is-not doIt(TruffleString, TruffleString, ConcatNode) */ && ((left instanceof TruffleString) && (right instanceof TruffleString))) {
                return false;
            }
            return true;
        }

        /**
         * Follows the same order of tests as the top-level execute. State comes from
         * state_0_.get(node), and each cache comes from its handle on the same host node.
         */
        @Override
        public Object execute(VirtualFrame frame, Node node, Object left, Object right) {
            int state_0 = state_0_.get(node);
            if ((state_0 & 0b11111111101101) != 0 /* is-active any specialization */) {
                if ((state_0 & 0b101) != 0 /* is-active add(int, int) || doIIOvf(int, int) */ && left instanceof Integer) {
                    int leftInt_ = (int) left;
                    if (right instanceof Integer) {
                        int rightInt_ = (int) right;
                        if ((state_0 & 0b1) != 0 /* is-active add(int, int) */) {
                            try {
                                return PyNumberAddNode.add(leftInt_, rightInt_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // The state is read again from the host, so bits written since the
                                // first read are kept.
                                state_0 = state_0_.get(node);
                                state_0 = state_0 & ~(0b1) /* remove add(int, int) */;
                                state_0 = state_0 | 0b10 /* exclude add(int, int) */;
                                // The exclusion is written back into the host node's state bits.
                                state_0_.set(node, state_0);
                                return executeAndSpecialize(frame, node, leftInt_, rightInt_);
                            }
                        } else if ((state_0 & 0b100) != 0 /* is-active doIIOvf(int, int) */) {
                            return PyNumberAddNode.doIIOvf(leftInt_, rightInt_);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active addLong(long, long) */ && left instanceof Long) {
                    long leftLong_ = (long) left;
                    if (right instanceof Long) {
                        long rightLong_ = (long) right;
                        try {
                            return PyNumberAddNode.addLong(leftLong_, rightLong_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_.get(node);
                            state_0 = state_0 & ~(0b1000) /* remove addLong(long, long) */;
                            state_0 = state_0 | 0b10000 /* exclude addLong(long, long) */;
                            state_0_.set(node, state_0);
                            return executeAndSpecialize(frame, node, leftLong_, rightLong_);
                        }
                    }
                }
                if ((state_0 & 0b1100000) != 0 /* is-active doDD(double, double) || doDL(double, long) */ && left instanceof Double) {
                    double leftDouble_ = (double) left;
                    if ((state_0 & 0b100000) != 0 /* is-active doDD(double, double) */ && right instanceof Double) {
                        double rightDouble_ = (double) right;
                        return PyNumberAddNode.doDD(leftDouble_, rightDouble_);
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-active doDL(double, long) */ && right instanceof Long) {
                        long rightLong_ = (long) right;
                        return PyNumberAddNode.doDL(leftDouble_, rightLong_);
                    }
                }
                if ((state_0 & 0b10000000) != 0 /* is-active doLD(long, double) */ && left instanceof Long) {
                    long leftLong_ = (long) left;
                    if (right instanceof Double) {
                        double rightDouble_ = (double) right;
                        return PyNumberAddNode.doLD(leftLong_, rightDouble_);
                    }
                }
                if ((state_0 & 0b100000000) != 0 /* is-active doDI(double, int) */ && left instanceof Double) {
                    double leftDouble_ = (double) left;
                    if (right instanceof Integer) {
                        int rightInt_ = (int) right;
                        return PyNumberAddNode.doDI(leftDouble_, rightInt_);
                    }
                }
                if ((state_0 & 0b1000000000) != 0 /* is-active doID(int, double) */ && left instanceof Integer) {
                    int leftInt_ = (int) left;
                    if (right instanceof Double) {
                        double rightDouble_ = (double) right;
                        return PyNumberAddNode.doID(leftInt_, rightDouble_);
                    }
                }
                if ((state_0 & 0b10000000000) != 0 /* is-active doPList */ && left instanceof PList) {
                    PList leftPList_ = (PList) left;
                    if (right instanceof PList) {
                        PList rightPList_ = (PList) right;
                        PListData pList_value = this.pList_cache.get(node);
                        if (pList_value != null) {
                            SequenceStorageNodes.ConcatNode concatNode_ = this.concatNode.get(node);
                            if (concatNode_ != null) {
                                PythonObjectFactory factory_ = this.factory.get(node);
                                if (factory_ != null) {
                                    // The PListData passed here supplies the storage for this
                                    // instance's own inlined GetClassNode.
                                    return PyNumberAddNode.doPList(pList_value, leftPList_, rightPList_, this.pList_getClassNode_, concatNode_, factory_);
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b100000000000) != 0 /* is-active doTuple(Node, PTuple, PTuple, ConcatNode, PythonObjectFactory) */ && left instanceof PTuple) {
                    PTuple leftTuple_ = (PTuple) left;
                    if (right instanceof PTuple) {
                        PTuple rightTuple_ = (PTuple) right;
                        SequenceStorageNodes.ConcatNode concatNode_1 = this.concatNode.get(node);
                        if (concatNode_1 != null) {
                            PythonObjectFactory factory1_ = this.factory.get(node);
                            if (factory1_ != null) {
                                if ((PGuards.isBuiltinTuple(leftTuple_)) && (PGuards.isBuiltinTuple(rightTuple_))) {
                                    // The host node is passed to doTuple in place of this, since
                                    // this Inlined object is not part of the tree.
                                    return PyNumberAddNode.doTuple(node, leftTuple_, rightTuple_, concatNode_1, factory1_);
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b1000000000000) != 0 /* is-active doIt(TruffleString, TruffleString, ConcatNode) */ && left instanceof TruffleString) {
                    TruffleString leftString_ = (TruffleString) left;
                    if (right instanceof TruffleString) {
                        TruffleString rightString_ = (TruffleString) right;
                        TruffleString.ConcatNode concatNode_2 = this.it_concatNode_.get(node);
                        if (concatNode_2 != null) {
                            return PyNumberAddNode.doIt(leftString_, rightString_, concatNode_2);
                        }
                    }
                }
                if ((state_0 & 0b10000000000000) != 0 /* is-active generic doIt fallback */) {
                    FallbackData fallback_cache = this.fallback_cache.get(node);
                    if (fallback_cache != null) {
                        if (fallbackGuard_(state_0, node, left, right)) {
                            // The FallbackData read from the host serves as the node for all eight
                            // fallback helpers.
                            return PyNumberAddNode.doIt(frame, fallback_cache, left, right, this.fallback_getVClass_, this.fallback_getVSlots_, this.fallback_getWSlots_, this.fallback_getWClass_, this.fallback_callBinaryOp1Node_, this.fallback_hasNbAddResult_, this.fallback_callBinarySlotNode_, this.fallback_raiseNode_);
                        }
                    }
                }
            }
            // No active path matched, so compiled code is dropped before executeAndSpecialize
            // changes the host's state bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frame, node, left, right);
        }

        /**
         * Behaves like the top-level executeDouble, but reads its state through the host node. The
         * expectDouble helper of the outer class is reused.
         */
        @Override
        public double executeDouble(VirtualFrame frV, Node node, double left, double right) throws UnexpectedResultException {
            int state_0 = state_0_.get(node);
            if ((state_0 & 0b10000000000000) != 0 /* is-active generic doIt fallback */) {
                return PyNumberAddNodeGen.expectDouble(execute(frV, node, left, right));
            }
            if ((state_0 & 0b100000) != 0 /* is-active doDD(double, double) */) {
                return PyNumberAddNode.doDD(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return PyNumberAddNodeGen.expectDouble(executeAndSpecialize(frV, node, left, right));
        }

        /**
         * Behaves like the top-level executeInt: once the fallback is active, calls go through
         * execute, and otherwise only add(int,int) is tried directly.
         */
        @Override
        public int executeInt(VirtualFrame frV, Node node, int left, int right) throws UnexpectedResultException {
            int state_0 = state_0_.get(node);
            if ((state_0 & 0b10000000000000) != 0 /* is-active generic doIt fallback */) {
                return PyNumberAddNodeGen.expectInteger(execute(frV, node, left, right));
            }
            if ((state_0 & 0b1) != 0 /* is-active add(int, int) */) {
                try {
                    return PyNumberAddNode.add(left, right);
                } catch (ArithmeticException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_.get(node);
                    state_0 = state_0 & ~(0b1) /* remove add(int, int) */;
                    state_0 = state_0 | 0b10 /* exclude add(int, int) */;
                    state_0_.set(node, state_0);
                    return PyNumberAddNodeGen.expectInteger(executeAndSpecialize(frV, node, left, right));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return PyNumberAddNodeGen.expectInteger(executeAndSpecialize(frV, node, left, right));
        }

        /**
         * Uses the same order of operand tests and the same bit updates as the top-level
         * executeAndSpecialize. Every store goes to the host through set.
         */
        private Object executeAndSpecialize(VirtualFrame frame, Node node, Object left, Object right) {
            int state_0 = state_0_.get(node);
            if (left instanceof Integer) {
                int leftInt_ = (int) left;
                if (right instanceof Integer) {
                    int rightInt_ = (int) right;
                    // An int pair enables add until bit 1 records its exclusion, and enables
                    // doIIOvf from then on.
                    if ((state_0 & 0b10) == 0 /* is-not excluded add(int, int) */) {
                        state_0 = state_0 | 0b1 /* add add(int, int) */;
                        state_0_.set(node, state_0);
                        try {
                            return PyNumberAddNode.add(leftInt_, rightInt_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_.get(node);
                            state_0 = state_0 & ~(0b1) /* remove add(int, int) */;
                            state_0 = state_0 | 0b10 /* exclude add(int, int) */;
                            state_0_.set(node, state_0);
                            return executeAndSpecialize(frame, node, leftInt_, rightInt_);
                        }
                    }
                    state_0 = state_0 | 0b100 /* add doIIOvf(int, int) */;
                    state_0_.set(node, state_0);
                    return PyNumberAddNode.doIIOvf(leftInt_, rightInt_);
                }
            }
            // With bit 4 set, long pairs fit no later branch and end in the fallback.
            if ((state_0 & 0b10000) == 0 /* is-not excluded addLong(long, long) */ && left instanceof Long) {
                long leftLong_ = (long) left;
                if (right instanceof Long) {
                    long rightLong_ = (long) right;
                    state_0 = state_0 | 0b1000 /* add addLong(long, long) */;
                    state_0_.set(node, state_0);
                    try {
                        return PyNumberAddNode.addLong(leftLong_, rightLong_);
                    } catch (ArithmeticException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_.get(node);
                        state_0 = state_0 & ~(0b1000) /* remove addLong(long, long) */;
                        state_0 = state_0 | 0b10000 /* exclude addLong(long, long) */;
                        state_0_.set(node, state_0);
                        return executeAndSpecialize(frame, node, leftLong_, rightLong_);
                    }
                }
            }
            if (left instanceof Double) {
                double leftDouble_ = (double) left;
                if (right instanceof Double) {
                    double rightDouble_ = (double) right;
                    state_0 = state_0 | 0b100000 /* add doDD(double, double) */;
                    state_0_.set(node, state_0);
                    return PyNumberAddNode.doDD(leftDouble_, rightDouble_);
                }
                if (right instanceof Long) {
                    long rightLong_ = (long) right;
                    state_0 = state_0 | 0b1000000 /* add doDL(double, long) */;
                    state_0_.set(node, state_0);
                    return PyNumberAddNode.doDL(leftDouble_, rightLong_);
                }
            }
            if (left instanceof Long) {
                long leftLong_ = (long) left;
                if (right instanceof Double) {
                    double rightDouble_ = (double) right;
                    state_0 = state_0 | 0b10000000 /* add doLD(long, double) */;
                    state_0_.set(node, state_0);
                    return PyNumberAddNode.doLD(leftLong_, rightDouble_);
                }
            }
            if (left instanceof Double) {
                double leftDouble_ = (double) left;
                if (right instanceof Integer) {
                    int rightInt_ = (int) right;
                    state_0 = state_0 | 0b100000000 /* add doDI(double, int) */;
                    state_0_.set(node, state_0);
                    return PyNumberAddNode.doDI(leftDouble_, rightInt_);
                }
            }
            if (left instanceof Integer) {
                int leftInt_ = (int) left;
                if (right instanceof Double) {
                    double rightDouble_ = (double) right;
                    state_0 = state_0 | 0b1000000000 /* add doID(int, double) */;
                    state_0_.set(node, state_0);
                    return PyNumberAddNode.doID(leftInt_, rightDouble_);
                }
            }
            if (left instanceof PList) {
                PList leftPList_ = (PList) left;
                if (right instanceof PList) {
                    PList rightPList_ = (PList) right;
                    // node, the host, adopts the new PListData, because the Inlined object cannot
                    // adopt children.
                    PListData pList_value = node.insert((new PListData()));
                    SequenceStorageNodes.ConcatNode concatNode__shared = this.concatNode.get(node);
                    SequenceStorageNodes.ConcatNode concatNode_;
                    if (concatNode__shared != null) {
                        concatNode_ = concatNode__shared;
                    } else {
                        concatNode_ = pList_value.insert((PyNumberAddNode.createConcat()));
                        if (concatNode_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // The handle is checked again so that a concat node already stored by the
                    // tuple path is not replaced.
                    if (this.concatNode.get(node) == null) {
                        this.concatNode.set(node, concatNode_);
                    }
                    PythonObjectFactory factory__shared = this.factory.get(node);
                    PythonObjectFactory factory_;
                    if (factory__shared != null) {
                        factory_ = factory__shared;
                    } else {
                        factory_ = pList_value.insert((PythonObjectFactory.create()));
                        if (factory_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.factory.get(node) == null) {
                        this.factory.set(node, factory_);
                    }
                    // The fence publishes the data node's fields before the pList_cache reference
                    // becomes visible.
                    VarHandle.storeStoreFence();
                    this.pList_cache.set(node, pList_value);
                    state_0 = state_0 | 0b10000000000 /* add doPList */;
                    state_0_.set(node, state_0);
                    return PyNumberAddNode.doPList(pList_value, leftPList_, rightPList_, this.pList_getClassNode_, concatNode_, factory_);
                }
            }
            if ((left instanceof PTuple && PGuards.isBuiltinTuple((PTuple) left))) {
                PTuple leftTuple_ = (PTuple) left;
                if ((right instanceof PTuple && PGuards.isBuiltinTuple((PTuple) right))) {
                    PTuple rightTuple_ = (PTuple) right;
                    SequenceStorageNodes.ConcatNode concatNode_1_shared = this.concatNode.get(node);
                    SequenceStorageNodes.ConcatNode concatNode_1;
                    if (concatNode_1_shared != null) {
                        concatNode_1 = concatNode_1_shared;
                    } else {
                        // With no shared concat node yet, the host adopts a new one.
                        concatNode_1 = (node.insert(PyNumberAddNode.createConcat()));
                        if (concatNode_1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.concatNode.get(node) == null) {
                        VarHandle.storeStoreFence();
                        this.concatNode.set(node, concatNode_1);
                    }
                    PythonObjectFactory factory_1_shared = this.factory.get(node);
                    PythonObjectFactory factory_1;
                    if (factory_1_shared != null) {
                        factory_1 = factory_1_shared;
                    } else {
                        factory_1 = (node.insert(PythonObjectFactory.create()));
                        if (factory_1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.factory.get(node) == null) {
                        VarHandle.storeStoreFence();
                        this.factory.set(node, factory_1);
                    }
                    state_0 = state_0 | 0b100000000000 /* add doTuple(Node, PTuple, PTuple, ConcatNode, PythonObjectFactory) */;
                    state_0_.set(node, state_0);
                    return PyNumberAddNode.doTuple(node, leftTuple_, rightTuple_, concatNode_1, factory_1);
                }
            }
            if (left instanceof TruffleString) {
                TruffleString leftString_ = (TruffleString) left;
                if (right instanceof TruffleString) {
                    TruffleString rightString_ = (TruffleString) right;
                    TruffleString.ConcatNode concatNode_2;
                    // The host adopts the new concat node, and it is published after the fence
                    // below.
                    concatNode_2 = node.insert((TruffleString.ConcatNode.create()));
                    concatNode_2 = Objects.requireNonNull(concatNode_2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.it_concatNode_.set(node, concatNode_2);
                    state_0 = state_0 | 0b1000000000000 /* add doIt(TruffleString, TruffleString, ConcatNode) */;
                    state_0_.set(node, state_0);
                    return PyNumberAddNode.doIt(leftString_, rightString_, concatNode_2);
                }
            }
            {
                // The host adopts the fresh FallbackData, which replaces any earlier one for that
                // host.
                FallbackData fallback_cache = node.insert((new FallbackData()));
                VarHandle.storeStoreFence();
                this.fallback_cache.set(node, fallback_cache);
                state_0 = state_0 | 0b10000000000000 /* add generic doIt fallback */;
                state_0_.set(node, state_0);
                return PyNumberAddNode.doIt(frame, fallback_cache, left, right, this.fallback_getVClass_, this.fallback_getVSlots_, this.fallback_getWSlots_, this.fallback_getWClass_, this.fallback_callBinaryOp1Node_, this.fallback_hasNbAddResult_, this.fallback_callBinarySlotNode_, this.fallback_raiseNode_);
            }
        }
    }

    /**
     * Holds data for the doPList path only: the 16 state bits and two child slots of its inlined
     * GetClassNode. executeAndSpecialize creates one and then publishes it through pList_cache.
     */
    @GeneratedBy(PyNumberAddNode.class)
    @DenyReplace
    private static final class PListData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Only bits 0-15 are used, all by the inlined GetClassNode.
         */
        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int pList_state_0_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node pList_getClassNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node pList_getClassNode__field2_;

        PListData() {
        }

        /**
         * The returned Lookup lets StateField and ReferenceField.create reach this class's private
         * fields by name when the outer class initializes its static helpers.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
    /**
     * Holds data for the generic fallback path: three packed state words plus the child and Object
     * slots of eight inlined helpers. An instance takes effect only once it has been published
     * through fallback_cache.
     */
    @GeneratedBy(PyNumberAddNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * All 32 bits of this word are in use, split 16/8/8 among three helpers.
         */
        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_1_;
        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field2_;
        /**
         * The two slot fields are compilation-final Objects rather than child nodes, because the
         * GetCachedTpSlotsNode helpers declare Object reference fields.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getVSlots__field1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getWSlots__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field2_;
        /**
         * These eleven fields back CallBinaryOp1Node, and their number must match the eleven
         * ReferenceFields in its InlineTarget.
         */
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
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinarySlotNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinarySlotNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinarySlotNode__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinarySlotNode__field4_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinarySlotNode__field5_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_raiseNode__field1_;

        FallbackData() {
        }

        /**
         * The returned Lookup gives the field handles declared in the outer class access to
         * FallbackData's private fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}

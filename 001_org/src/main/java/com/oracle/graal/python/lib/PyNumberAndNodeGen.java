/*
 * Computes a binary numeric operation on two operands and specializes itself on the operand types
 * it has seen. Pairs of Integer or of Long go straight to PyNumberAndNode.op; any other pair takes
 * the fallback path, PyNumberAndNode.doIt, which gets class and slot helpers, a binary-call helper
 * and a raise helper. A three-bit state mask records which of the three paths are active: execute
 * tries the active paths in a fixed order, and on a miss it drops to the interpreter so
 * executeAndSpecialize can switch on another bit. PyNumberAndNodeGen keeps that state in its own
 * fields. Inlined keeps the same bits and the fallback reference in fields of a host node reached
 * through inliningTarget. FallbackData holds the state words and child slots that the fallback
 * helpers use.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNode.Lazy;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

@GeneratedBy(PyNumberAndNode.class)
@SuppressWarnings({"javadoc", "unused"})
public final class PyNumberAndNodeGen extends PyNumberAndNode {

    // Three int state words in FallbackData, each split by subUpdater into bit ranges owned by one
    // helper. Word 0 is fully used: 16 bits for the left class lookup, then 8 and 8 for the two
    // slot lookups. Word 1 uses bits 0 to 16, and word 2 uses bits 0 to 24.
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_1_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_2_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");
    // The left operand's class lookup owns bits 0 to 15 of word 0 plus two Node reference fields
    // in FallbackData. Each helper below pairs a bit range with its own named fields, so no two
    // helpers overlap.
    private static final GetClassNode INLINED_FALLBACK_GET_VCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
    // The slot lookups store their cache in Object fields, not Node fields. They take bits 16 to
    // 23 and 24 to 31 of word 0, which together with the 16 bits before them fill all 32 bits.
    private static final TpSlots.GetCachedTpSlotsNode INLINED_FALLBACK_GET_VSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
    private static final TpSlots.GetCachedTpSlotsNode INLINED_FALLBACK_GET_WSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
    private static final GetClassNode INLINED_FALLBACK_GET_WCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
    // The binary-call helper takes 25 bits of word 2 and eleven Node reference fields, the largest
    // share of FallbackData.
    private static final CallBinaryOp1Node INLINED_FALLBACK_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
    // The raise helper needs one state bit, bit 16 of word 1, placed just after the 16 bits of the
    // right operand's class lookup.
    private static final PRaiseNode.Lazy INLINED_FALLBACK_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));

    // Bit 0b1 marks the int-int path as active, 0b10 the long-long path and 0b100 the fallback
    // path. Bits are only ever set, never cleared. Because the field is CompilationFinal, compiled
    // code treats it as a constant, so every change comes after
    // transferToInterpreterAndInvalidate.
    @CompilationFinal private int state_0_;
    // Stays null until the fallback path is first taken. As a Child, the FallbackData it refers to
    // is adopted into this node's tree, so its helpers have a parent.
    @Child private FallbackData fallback_cache;

    // Private; instances come from create().
    private PyNumberAndNodeGen() {
    }

    // Returns false for a pair that an inactive typed path could take, so that pair is sent to
    // executeAndSpecialize and switches that path on instead of going through doIt. Example: with
    // state 0b100, left 3 and right 5 (both Integer), bit 0 is clear, so the guard fails.
    // Specialization then sets bit 0, giving 0b101. Once both typed bits are set, it always
    // returns true.
    @SuppressWarnings("static-method")
    private boolean fallbackGuard_(int state_0, Node inliningTarget, Object left, Object right) {
        if ((state_0 & 0b1) == 0 /* is-not-active op(int, int) */) {
            if (left instanceof Integer) {
                if (right instanceof Integer) {
                    return false;
                }
            }
        }
        if ((state_0 & 0b10) == 0 /* is-not-active op(long, long) */) {
            if (left instanceof Long) {
                if (right instanceof Long) {
                    return false;
                }
            }
        }
        return true;
    }

    // Tries the int-int path, then long-long, then fallback, each only if its bit is set. A state
    // of 0 means nothing has run yet and goes straight to specialization. Example: with state 0b1
    // and two Long operands, no branch matches, so the call specializes and sets 0b10.
    @Override
    public Object execute(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
        int state_0 = state_0_;
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active op(int, int) */) {
                if (leftValue instanceof Integer) {
                    int leftInt_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightInt_ = (int) rightValue;
                        return PyNumberAndNode.op(leftInt_, rightInt_);
                    }
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active op(long, long) */) {
                if (leftValue instanceof Long) {
                    long leftLong_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightLong_ = (long) rightValue;
                        return PyNumberAndNode.op(leftLong_, rightLong_);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active fallback */) {
                FallbackData s2_ = fallback_cache;
                // The null check covers a reader that sees the fallback bit before fallback_cache;
                // the guard keeps int or long pairs away from doIt while their typed path is
                // inactive.
                if (s2_ != null && fallbackGuard_(state_0, inliningTarget, leftValue, rightValue)) {
                    return PyNumberAndNode.doIt(frameValue, s2_, leftValue, rightValue, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
                }
            }
        }
        // Throws away compiled code that assumed the current state, since executeAndSpecialize is
        // about to change state_0_.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue);
    }

    // Fast entry for two ints. Once fallback is active, it boxes the operands and uses the generic
    // execute, which still tries the int path first, and unboxes the result. If only the int path
    // is active, it calls op directly. Otherwise it specializes. A non-Integer result surfaces as
    // UnexpectedResultException.
    @Override
    public int executeInt(VirtualFrame frameValue, Node inliningTarget, int leftValue, int rightValue) throws UnexpectedResultException {
        int state_0 = this.state_0_;
        if ((state_0 & 0b100) != 0 /* is-active fallback */) {
            return expectInteger(execute(frameValue, inliningTarget, leftValue, rightValue));
        }
        if ((state_0 & 0b1) != 0 /* is-active */) {
            return PyNumberAndNode.op(leftValue, rightValue);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectInteger(executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue));
        }
    }

    // Chooses the first path that fits the operands and ORs in its bit, so earlier bits survive.
    // Example: state 0b10 with two Integers becomes 0b11. A pair that is neither two Integers nor
    // two Longs, including a mixed Integer and Long, takes the fallback path.
    private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
        int state_0 = this.state_0_;
        if (leftValue instanceof Integer) {
            int leftInt_ = (int) leftValue;
            if (rightValue instanceof Integer) {
                int rightInt_ = (int) rightValue;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active op(int, int) */;
                return PyNumberAndNode.op(leftInt_, rightInt_);
            }
        }
        if (leftValue instanceof Long) {
            long leftLong_ = (long) leftValue;
            if (rightValue instanceof Long) {
                long rightLong_ = (long) rightValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active op(long, long) */;
                return PyNumberAndNode.op(leftLong_, rightLong_);
            }
        }
        // insert adopts the new FallbackData as a child of this node before it is used. The
        // store-store fence makes the object's initialized fields visible before the reference is
        // published in fallback_cache. The state bit is set only after the cache, so a reader that
        // sees the bit finds a non-null cache.
        FallbackData s2_ = this.insert(new FallbackData());
        // Checkstyle: stop
        VarHandle.storeStoreFence();
        // Checkstyle: resume
        this.fallback_cache = s2_;
        this.state_0_ = state_0 = state_0 | 0b100 /* add-active fallback */;
        // FallbackData is passed as the node that owns the inlined helpers' storage. The six
        // static helper instances resolve their fields against it.
        return PyNumberAndNode.doIt(frameValue, s2_, leftValue, rightValue, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
    }

    // Unboxes an Integer result. For any other value it invalidates compiled code and throws
    // UnexpectedResultException carrying that value, so the caller can still use the boxed result.
    private static int expectInteger(Object value) throws UnexpectedResultException {
        if (value instanceof Integer) {
            return (int) value;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new UnexpectedResultException(value);
    }

    // Builds a standalone node that keeps its state in its own fields; it is meant to be adopted
    // as a child.
    @NeverDefault
    public static PyNumberAndNode create() {
        return new PyNumberAndNodeGen();
    }

    // Builds the inlined form. The target must supply three state bits, matching the three path
    // bits, and one Node reference field, which holds FallbackData.
    @NeverDefault
    public static PyNumberAndNode inline(@RequiredField(bits = 3, value = InlineSupport.StateField.class) @RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    // Storage for the fallback path. Its fields back the inlined class, slot, binary-call and
    // raise helpers, and it is passed to doIt as their owner. DenyReplace prevents it from being
    // replaced in the tree.
    @GeneratedBy(PyNumberAndNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Returns a Lookup with private access to this class, so that the StateField and
         * ReferenceField descriptors can reach the private fields below by name.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
        /**
         * Bit-packed state words. Their split between helpers is fixed by the subUpdater ranges in
         * the static fields and in the Inlined constructor, so the two sets must stay in step.
         */
        @CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
        @CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_1_;
        @CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_2_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field2_;
        /**
         * Cached slot values held as plain CompilationFinal Objects, not children, because they
         * are not nodes in the tree.
         */
        @CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getVSlots__field1_;
        @CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getWSlots__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field3_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field4_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field5_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field6_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field7_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field8_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field9_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field10_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field11_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_raiseNode__field1_;

        FallbackData() {
        }

    }
    // Runs the same logic as the enclosing class, but holds no mutable state of its own. The three
    // state bits and the FallbackData reference are read and written in the host node passed as
    // inliningTarget, so one instance can serve many hosts. As an UnadoptableNode, it is never
    // placed in a tree itself.
    @GeneratedBy(PyNumberAndNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberAndNode implements UnadoptableNode {

        private final StateField state_0_;
        private final ReferenceField<PyNumberAndNodeGen.FallbackData> fallback_cache;
        private final GetClassNode fallback_getVClass_;
        private final GetCachedTpSlotsNode fallback_getVSlots_;
        private final GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final Lazy fallback_raiseNode_;

        /**
         * Takes state bits 0 to 2 and reference slot 1 from the target. The assert rejects a
         * target declared for an unrelated class. The helpers are rebuilt with the same
         * FallbackData field descriptors as the static ones, because their storage lives in
         * FallbackData, not in the host.
         */
        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyNumberAndNode.class);
            this.state_0_ = target.getState(0, 3);
            this.fallback_cache = target.getReference(1, PyNumberAndNodeGen.FallbackData.class);
            this.fallback_getVClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallback_getWClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_AND_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * Same rule as the outer guard: an int or long pair whose typed path is still inactive is
         * refused, so it leads to specialization instead of doIt.
         */
        @SuppressWarnings("static-method")
        private boolean fallbackGuard_(int state_0, Node inliningTarget, Object left, Object right) {
            if ((state_0 & 0b1) == 0 /* is-not-active op(int, int) */) {
                if (left instanceof Integer) {
                    if (right instanceof Integer) {
                        return false;
                    }
                }
            }
            if ((state_0 & 0b10) == 0 /* is-not-active op(long, long) */) {
                if (left instanceof Long) {
                    if (right instanceof Long) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Reads the state from the host through inliningTarget, so each host specializes on its
         * own. The order of checks and the miss handling match the outer execute.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
            int state_0 = this.state_0_.get(inliningTarget);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active op(int, int) */) {
                    if (leftValue instanceof Integer) {
                        int leftInt_ = (int) leftValue;
                        if (rightValue instanceof Integer) {
                            int rightInt_ = (int) rightValue;
                            return PyNumberAndNode.op(leftInt_, rightInt_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active op(long, long) */) {
                    if (leftValue instanceof Long) {
                        long leftLong_ = (long) leftValue;
                        if (rightValue instanceof Long) {
                            long rightLong_ = (long) rightValue;
                            return PyNumberAndNode.op(leftLong_, rightLong_);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active fallback */) {
                    // Each host has its own FallbackData; it may still be null here, which the
                    // next line checks.
                    FallbackData s2_ = fallback_cache.get(inliningTarget);
                    if (s2_ != null && fallbackGuard_(state_0, inliningTarget, leftValue, rightValue)) {
                        return PyNumberAndNode.doIt(frameValue, s2_, leftValue, rightValue, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_raiseNode_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue);
        }

        /**
         * Same int fast path as the outer form. The state comes from the host, and results are
         * unboxed through the outer class's expectInteger.
         */
        @Override
        public int executeInt(VirtualFrame frameValue, Node inliningTarget, int leftValue, int rightValue) throws UnexpectedResultException {
            int state_0 = this.state_0_.get(inliningTarget);
            if ((state_0 & 0b100) != 0 /* is-active fallback */) {
                return PyNumberAndNodeGen.expectInteger(execute(frameValue, inliningTarget, leftValue, rightValue));
            }
            if ((state_0 & 0b1) != 0 /* is-active */) {
                return PyNumberAndNode.op(leftValue, rightValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return PyNumberAndNodeGen.expectInteger(executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue));
            }
        }

        /**
         * Specializes exactly as the outer version does, but writes the bits into the host's state
         * field.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
            int state_0 = this.state_0_.get(inliningTarget);
            if (leftValue instanceof Integer) {
                int leftInt_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightInt_ = (int) rightValue;
                    this.state_0_.set(inliningTarget, state_0 = state_0 | 0b1 /* add-active op(int, int) */);
                    return PyNumberAndNode.op(leftInt_, rightInt_);
                }
            }
            if (leftValue instanceof Long) {
                long leftLong_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightLong_ = (long) rightValue;
                    this.state_0_.set(inliningTarget, state_0 = state_0 | 0b10 /* add-active op(long, long) */);
                    return PyNumberAndNode.op(leftLong_, rightLong_);
                }
            }
            // The new FallbackData is inserted under inliningTarget, the host, because this
            // Inlined instance cannot adopt children. The fence and the order of the writes below
            // play the same role as in the outer class.
            FallbackData s2_ = inliningTarget.insert(new FallbackData());
            // Checkstyle: stop
            VarHandle.storeStoreFence();
            // Checkstyle: resume
            this.fallback_cache.set(inliningTarget, s2_);
            this.state_0_.set(inliningTarget, state_0 = state_0 | 0b100 /* add-active fallback */);
            return PyNumberAndNode.doIt(frameValue, s2_, leftValue, rightValue, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_raiseNode_);
        }

    }
}

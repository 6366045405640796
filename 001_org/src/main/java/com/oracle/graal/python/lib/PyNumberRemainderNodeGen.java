/*
 * Computes the remainder of two values with a node that narrows to the argument types it has seen:
 * an int-pair path (doII), a long-pair path (doLL) and a general path (doIt) that goes through
 * class lookups, cached type slots, a binary-operator call and a raise helper. Each execute entry
 * reads a 5-bit state word, runs the first active path whose type checks pass, and otherwise
 * leaves compiled code and calls executeAndSpecialize, which turns on the first applicable path in
 * declaration order and runs it. When doII or doLL throws ArithmeticException, its active bit is
 * swapped for an exclude bit and the call is specialized again, so later calls with that type pair
 * take the general path. The general path keeps its helper state in a FallbackData child that is
 * created when that path is first chosen. The outer class keeps the state word and cache reference
 * in its own fields, while Inlined keeps them in fields of the node passed as inliningTarget.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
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

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

@GeneratedBy(PyNumberRemainderNode.class)
public final class PyNumberRemainderNodeGen extends PyNumberRemainderNode {

    /**
     * Handles to the three int fields of FallbackData; each inlined helper below gets a bit range
     * of one of them through subUpdater, so the ranges must not overlap: fallback_state_0_ carries
     * 16 + 8 + 8 = 32 bits, fallback_state_1_ carries 16 + 1, and fallback_state_2_ carries 25.
     */
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_1_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_2_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");
    /**
     * Class lookup for the left operand, using bits 0 to 15 of fallback_state_0_ and two node
     * fields of FallbackData; the field names in these strings are resolved through lookup_, so
     * they must match the declared fields exactly.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_VCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
    /**
     * The left and right slot lookups take bits 16 to 23 and 24 to 31 of fallback_state_0_, each
     * with one Object field as its cache.
     */
    private static final TpSlots.GetCachedTpSlotsNode INLINED_FALLBACK_GET_VSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
    private static final TpSlots.GetCachedTpSlotsNode INLINED_FALLBACK_GET_WSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
    /**
     * The right operand's class lookup uses bits 0 to 15 of fallback_state_1_, leaving bit 16 free
     * for the raise helper.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_WCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
    /**
     * The binary-op call node needs 25 state bits and eleven node fields, all in FallbackData, so
     * this storage exists only after the general path is first chosen.
     */
    private static final CallBinaryOp1Node INLINED_FALLBACK_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
    /**
     * The raise helper uses a single bit, bit 16 of fallback_state_1_, plus one node field.
     */
    private static final PRaiseNode.Lazy INLINED_FALLBACK_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));

    /**
     * Bit layout: 0x1 doII active, 0x2 doII excluded, 0x4 doLL active, 0x8 doLL excluded, 0x10
     * general path active. Bits are only ever set, except that an active bit is cleared at the
     * moment its exclude bit is set; compiled code folds this value in as a constant, so each
     * change happens after transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Stays null until executeAndSpecialize first chooses the general path; it is written before
     * the 0x10 bit.
     */
    @Node.Child private FallbackData fallback_cache;

    /**
     * Private; instances come from create().
     */
    private PyNumberRemainderNodeGen() {
    }

    /**
     * Tries the active specializations in declaration order and falls back to specialization only
     * when none of them accepts the arguments.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
        // Read once into a local; the checks below use this copy, and only the exception paths
        // read the field again.
        int state_0 = state_0_;
        // 0x15 combines the three active bits (0x1, 0x4, 0x10); with none of them set, as on the
        // first call, control goes straight to specialization.
        if ((state_0 & 0x00000015) != 0) {
            /* Declaration order: doII, doLL, fallback */
            if ((state_0 & 0x00000001) != 0 /* is-state_0 doII(int, int) */ && leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    try {
                        return PyNumberRemainderNode.doII(leftValue_, rightValue_);
                    } catch (ArithmeticException ex) {
                        // Swaps doII's active bit for its exclude bit and specializes again with
                        // the same ints; the excluded int pair then skips doII, is no Long, and so
                        // turns on the general path. Example: state 0x01 becomes 0x02, and after
                        // specialization 0x12.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_;
                        state_0 &= ~0x00000001;
                        state_0 |= 0x00000002 /* add-exclude doII(int, int) */;
                        state_0_ = state_0;
                        return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                    }
                }
            }
            // A Long pair is handled here only when doLL is active; with only doII and the general
            // path active (0x11), two Longs are rejected by the guard below, go to specialization
            // and turn on doLL, giving 0x15.
            if ((state_0 & 0x00000004) != 0 /* is-state_0 doLL(long, long) */ && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    try {
                        return PyNumberRemainderNode.doLL(leftValue_, rightValue_);
                    } catch (ArithmeticException ex) {
                        // Mirrors the int case: 0x04 becomes 0x08, and the long pair then lands on
                        // the general path.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_;
                        state_0 &= ~0x00000004;
                        state_0 |= 0x00000008 /* add-exclude doLL(long, long) */;
                        state_0_ = state_0;
                        return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                    }
                }
            }
            if ((state_0 & 0x00000010) != 0 /* is-state_0 fallback */) {
                FallbackData s2_ = fallback_cache;
                // The null check guards against seeing the fallback bit before the cache field is
                // visible. The guard sends two Integers or two Longs back to specialization while
                // their own specialization is neither active nor excluded, so the fallback never takes pairs that a
                // faster path could still claim.
                if (s2_ != null && fallbackGuard_(state_0, inliningTarget, leftValue, rightValue)) {
                    // The six inlined helpers are static and keep their state in s2_, so one set
                    // of helper objects works for every instance of this class.
                    return PyNumberRemainderNode.doIt(frameValue, s2_, leftValue, rightValue, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
                }
            }
        }
        // Leaves compiled code and discards it before the state word changes, since compiled code
        // has folded in the old state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue);
    }

    /**
     * Unboxed int entry; if the result is not an Integer, expectInteger throws
     * UnexpectedResultException carrying the boxed result.
     */
    @Override
    public int executeInt(VirtualFrame frameValue, Node inliningTarget, int leftValue, int rightValue) throws UnexpectedResultException {
        int state_0 = state_0_;
        // Once the general path is active, an int pair can be routed to it after doII was
        // excluded, so this entry uses the full dispatch and unboxes the result.
        if ((state_0 & 0x00000010) != 0 /* is-state_0 fallback */) {
            return expectInteger(execute(frameValue, inliningTarget, leftValue, rightValue));
        }
        // Only doII is checked here: with 0x10 clear, an int pair has no other active path to take
        // without specializing.
        if ((state_0 & 0x00000001) != 0) {
            try {
                return PyNumberRemainderNode.doII(leftValue, rightValue);
            } catch (ArithmeticException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                state_0 = state_0_;
                state_0 &= ~0x00000001;
                state_0 |= 0x00000002 /* add-exclude doII(int, int) */;
                state_0_ = state_0;
                return expectInteger(executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue));
            }
        }
        // Covers state 0 and states where only doLL is active; executeAndSpecialize picks the path
        // and expectInteger unboxes its result.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectInteger(executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue));
    }

    /**
     * Sets the active bit of the first path, in declaration order, that is not excluded and whose
     * type checks pass, stores the new state, then runs that path. The general block is last and
     * takes any arguments, so each call ends with a result, an exception from the chosen path, or
     * one recursive call after an exclusion.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
        int state_0 = state_0_;
        /* Declaration order: doII, doLL, fallback */
        if ((state_0 & 0x00000002) == 0 /* is-not-excluded doII(int, int) */ && leftValue instanceof Integer) {
            int leftValue_ = (int) leftValue;
            if (rightValue instanceof Integer) {
                int rightValue_ = (int) rightValue;
                // The state is stored before doII runs, so the catch below re-reads a field that
                // already has the active bit and can clear it.
                state_0 |= 0x00000001 /* add-state_0 doII(int, int) */;
                state_0_ = state_0;
                try {
                    return PyNumberRemainderNode.doII(leftValue_, rightValue_);
                } catch (ArithmeticException ex) {
                    // The recursive call passes the same ints, boxed again; with 0x2 set the first
                    // block is skipped and an int pair is no Long, so the recursion ends in the
                    // general block and does not repeat.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 &= ~0x00000001;
                    state_0 |= 0x00000002 /* add-exclude doII(int, int) */;
                    state_0_ = state_0;
                    return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                }
            }
        }
        // An Integer pair reaching this point, because doII is excluded, fails the Long checks and
        // goes on to the general block.
        if ((state_0 & 0x00000008) == 0 /* is-not-excluded doLL(long, long) */ && leftValue instanceof Long) {
            long leftValue_ = (long) leftValue;
            if (rightValue instanceof Long) {
                long rightValue_ = (long) rightValue;
                state_0 |= 0x00000004 /* add-state_0 doLL(long, long) */;
                state_0_ = state_0;
                try {
                    return PyNumberRemainderNode.doLL(leftValue_, rightValue_);
                } catch (ArithmeticException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 &= ~0x00000004;
                    state_0 |= 0x00000008 /* add-exclude doLL(long, long) */;
                    state_0_ = state_0;
                    // Mirrors the int case: with 0x8 set, a long pair skips this block on
                    // recursion and ends in the general block.
                    return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                }
            }
        }
        {
            // insert adopts the new holder as a child of this node, so the helper nodes stored in
            // its fields sit under this node in the tree.
            FallbackData s2_ = insert(new FallbackData());
            // Orders the holder's initialization before the reference is published, so a thread
            // that sees fallback_cache non-null also sees a fully built object.
            VarHandle.storeStoreFence();
            fallback_cache = s2_;
            // The active bit is written after the cache field; readers also null-check the cache,
            // as explained in execute.
            state_0 |= 0x00000010 /* add-state_0 fallback */;
            state_0_ = state_0;
            // Uses the holder just created instead of reading fallback_cache again.
            return PyNumberRemainderNode.doIt(frameValue, s2_, leftValue, rightValue, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
        }
    }

    /**
     * Unboxes an Integer result; any other value invalidates compiled code and is handed back
     * inside UnexpectedResultException, so the caller can continue with the boxed form.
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
     * Returns false only for two Integers while doII is neither active nor excluded, or two Longs
     * while doLL is neither active nor excluded. Every other type pair is accepted by the fallback.
     */
    private boolean fallbackGuard_(int state_0, Node inliningTarget, Object leftValue, Object rightValue) {
        if ((state_0 & 0x00000003) == 0 /* is-not-state_0 doII(int, int) */ && (leftValue instanceof Integer && rightValue instanceof Integer)) {
            return false;
        }
        if ((state_0 & 0x0000000C) == 0 /* is-not-state_0 doLL(long, long) */ && (leftValue instanceof Long && rightValue instanceof Long)) {
            return false;
        }
        return true;
    }

    /**
     * Returns a node that keeps its state word and cache in its own fields.
     */
    @NeverDefault
    public static PyNumberRemainderNode create() {
        return new PyNumberRemainderNodeGen();
    }

    /**
     * Returns a variant whose state lives in the node passed as inliningTarget at each call; that
     * node must supply a 5-bit state field, matching bits 0x1 to 0x10, and a Node reference field
     * for the FallbackData cache.
     */
    @NeverDefault
    public static PyNumberRemainderNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 5, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Holds the state words and node fields of the general path's helpers; in this class they are
     * reached only through the StateField and ReferenceField handles built with lookup_, and the
     * node cannot be replaced.
     */
    @GeneratedBy(PyNumberRemainderNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Packed state words for the inlined helpers; their bit ranges are split as described at
         * the static handles.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_2_;
        /**
         * Declared as child fields, so nodes that the helpers store here are adopted under this
         * holder.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field2_;
        /**
         * Cache fields of the two slot lookups; they are typed Object and marked CompilationFinal
         * instead of Child.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getVSlots__field1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getWSlots__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field2_;
        /**
         * Eleven node fields reserved for the binary-op call node, matching the eleven references
         * passed to its inline target.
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
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_raiseNode__field1_;

        FallbackData() {
        }

        /**
         * Gives the field handles private access to this class's fields; the names passed with it
         * must match the declarations exactly.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    /**
     * Inlined variant: it holds only final handles, reads and writes all mutable state through
     * inliningTarget on each call, and is never adopted into the tree.
     */
    @GeneratedBy(PyNumberRemainderNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberRemainderNode implements UnadoptableNode {

        /**
         * The 5-bit state slice in the inlining node; its bits mean the same as state_0_ in the
         * outer class.
         */
        private final InlineSupport.StateField state_0_;
        /**
         * Reference field in the inlining node that holds the FallbackData, or null until the
         * general path is first chosen.
         */
        private final InlineSupport.ReferenceField<FallbackData> fallback_cache;
        private final GetClassNode fallback_getVClass_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getVSlots_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final PRaiseNode.Lazy fallback_raiseNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyNumberRemainderNode.class);
            // Indexes 0 and 1 follow the order of the fields required by inline(): the 5 state
            // bits first, then the node reference.
            this.state_0_ = target.getState(0, 5);
            this.fallback_cache = target.getReference(1, FallbackData.class);
            // Built the same way as the outer static handles and pointing into the same
            // FallbackData fields, so the bit ranges described there apply here too.
            this.fallback_getVClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallback_getWClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_REMAINDER_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * Same rule as the outer guard, applied to the state read from inliningTarget.
         */
        private boolean fallbackGuard_(int state_0, Node inliningTarget, Object leftValue, Object rightValue) {
            if ((state_0 & 0x00000003) == 0 /* is-not-state_0 doII(int, int) */ && (leftValue instanceof Integer && rightValue instanceof Integer)) {
                return false;
            }
            if ((state_0 & 0x0000000C) == 0 /* is-not-state_0 doLL(long, long) */ && (leftValue instanceof Long && rightValue instanceof Long)) {
                return false;
            }
            return true;
        }

        /**
         * Same dispatch as the outer execute, with each state read and write going through
         * state_0_ and inliningTarget instead of a field of this object.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
            // This read happens on every call, because no copy of the state is kept in this
            // object.
            int state_0 = state_0_.get(inliningTarget);
            if ((state_0 & 0x00000015) != 0) {
                /* Declaration order: doII, doLL, fallback */
                if ((state_0 & 0x00000001) != 0 /* is-state_0 doII(int, int) */ && leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        try {
                            return PyNumberRemainderNode.doII(leftValue_, rightValue_);
                        } catch (ArithmeticException ex) {
                            // Mirrors the outer exclusion: 0x1 becomes 0x2 in the inlining node's
                            // state, and specialization then reaches the general block.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_.get(inliningTarget);
                            state_0 &= ~0x00000001;
                            state_0 |= 0x00000002 /* add-exclude doII(int, int) */;
                            state_0_.set(inliningTarget, state_0);
                            return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                        }
                    }
                }
                if ((state_0 & 0x00000004) != 0 /* is-state_0 doLL(long, long) */ && leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        try {
                            return PyNumberRemainderNode.doLL(leftValue_, rightValue_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_.get(inliningTarget);
                            state_0 &= ~0x00000004;
                            state_0 |= 0x00000008 /* add-exclude doLL(long, long) */;
                            state_0_.set(inliningTarget, state_0);
                            return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                        }
                    }
                }
                if ((state_0 & 0x00000010) != 0 /* is-state_0 fallback */) {
                    // Another thread may still see this as null even when 0x10 is set; the null
                    // check sends that case to specialization.
                    FallbackData s2_ = fallback_cache.get(inliningTarget);
                    if (s2_ != null && fallbackGuard_(state_0, inliningTarget, leftValue, rightValue)) {
                        return PyNumberRemainderNode.doIt(frameValue, s2_, leftValue, rightValue, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_raiseNode_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue);
        }

        /**
         * Mirrors the outer executeInt and reuses its static expectInteger.
         */
        @Override
        public int executeInt(VirtualFrame frameValue, Node inliningTarget, int leftValue, int rightValue) throws UnexpectedResultException {
            int state_0 = state_0_.get(inliningTarget);
            // As in the outer class, with 0x10 set an int pair may belong to the general path, so
            // the full dispatch is used.
            if ((state_0 & 0x00000010) != 0 /* is-state_0 fallback */) {
                return PyNumberRemainderNodeGen.expectInteger(execute(frameValue, inliningTarget, leftValue, rightValue));
            }
            if ((state_0 & 0x00000001) != 0) {
                try {
                    return PyNumberRemainderNode.doII(leftValue, rightValue);
                } catch (ArithmeticException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_.get(inliningTarget);
                    state_0 &= ~0x00000001;
                    state_0 |= 0x00000002 /* add-exclude doII(int, int) */;
                    state_0_.set(inliningTarget, state_0);
                    return PyNumberRemainderNodeGen.expectInteger(executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return PyNumberRemainderNodeGen.expectInteger(executeAndSpecialize(frameValue, inliningTarget, leftValue, rightValue));
        }

        /**
         * Same order and rules as the outer executeAndSpecialize; after each exclusion the state
         * is read again from inliningTarget, because the stored value is the only record of it.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object leftValue, Object rightValue) {
            int state_0 = state_0_.get(inliningTarget);
            /* Declaration order: doII, doLL, fallback */
            if ((state_0 & 0x00000002) == 0 /* is-not-excluded doII(int, int) */ && leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    state_0 |= 0x00000001 /* add-state_0 doII(int, int) */;
                    // Stored before doII runs, so the catch below finds the active bit when it
                    // re-reads the state.
                    state_0_.set(inliningTarget, state_0);
                    try {
                        return PyNumberRemainderNode.doII(leftValue_, rightValue_);
                    } catch (ArithmeticException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_.get(inliningTarget);
                        state_0 &= ~0x00000001;
                        state_0 |= 0x00000002 /* add-exclude doII(int, int) */;
                        state_0_.set(inliningTarget, state_0);
                        return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                    }
                }
            }
            if ((state_0 & 0x00000008) == 0 /* is-not-excluded doLL(long, long) */ && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    state_0 |= 0x00000004 /* add-state_0 doLL(long, long) */;
                    state_0_.set(inliningTarget, state_0);
                    try {
                        return PyNumberRemainderNode.doLL(leftValue_, rightValue_);
                    } catch (ArithmeticException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_.get(inliningTarget);
                        state_0 &= ~0x00000004;
                        state_0 |= 0x00000008 /* add-exclude doLL(long, long) */;
                        state_0_.set(inliningTarget, state_0);
                        return executeAndSpecialize(frameValue, inliningTarget, leftValue_, rightValue_);
                    }
                }
            }
            {
                // The holder is adopted by the inlining node, because this Inlined object is not
                // part of the tree.
                FallbackData s2_ = inliningTarget.insert(new FallbackData());
                VarHandle.storeStoreFence();
                // Published after the fence and before the 0x10 bit, the same order as in the
                // outer class.
                fallback_cache.set(inliningTarget, s2_);
                state_0 |= 0x00000010 /* add-state_0 fallback */;
                state_0_.set(inliningTarget, state_0);
                return PyNumberRemainderNode.doIt(frameValue, s2_, leftValue, rightValue, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_raiseNode_);
            }

        }

    }
}

/*
 * Computes Python's XOR for two operands through a node that specializes itself on the argument
 * types it has seen. There are three paths: int with int, long with long, and a general fallback
 * that `doIt` runs using class lookups, cached type slots, a binary slot call and a lazy raise
 * node. The `state_0_` bitmask records which paths are active: 0b1 for int, 0b10 for long and
 * 0b100 for fallback. `execute` tries each active path in turn; when none matches, it leaves
 * compiled code and calls `executeAndSpecialize`, which sets the matching bit and runs that path.
 * `Inlined` repeats the same logic but keeps its state and fallback reference in a host node
 * passed as `arg0Value`, and `FallbackData` holds the fallback helpers' per-node state.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory.GetCachedTpSlotsNodeGen;
import com.oracle.graal.python.nodes.PRaiseNode.Lazy;
import com.oracle.graal.python.nodes.PRaiseNodeGen.LazyNodeGen;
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
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

@GeneratedBy(PyNumberXorNode.class)
public final class PyNumberXorNodeGen extends PyNumberXorNode {

    /**
     * These three handles address the int words `fallback_state_0_`, `fallback_state_1_` and
     * `fallback_state_2_` inside `FallbackData`. The helper nodes below each get a bit slice of
     * one word, so none of them needs its own node instance.
     */
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_1_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_2_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");
    /**
     * The slices are (offset, width) pairs. Word 0 holds the V class lookup (0..15), V slots
     * (16..23) and W slots (24..31), which uses all 32 bits. Word 1 holds the W class lookup
     * (0..15) and the raise node (bit 16). Word 2 holds the binary-op call (0..24). Slices must
     * not overlap, and a helper that needs more bits has to move to a word with room.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_VCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
    private static final GetCachedTpSlotsNode INLINED_FALLBACK_GET_VSLOTS_ = GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
    private static final GetCachedTpSlotsNode INLINED_FALLBACK_GET_WSLOTS_ = GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
    private static final GetClassNode INLINED_FALLBACK_GET_WCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
    private static final CallBinaryOp1Node INLINED_FALLBACK_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
    private static final Lazy INLINED_FALLBACK_RAISE_NODE_ = LazyNodeGen.inline(InlineSupport.InlineTarget.create(Lazy.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));

    /**
     * Holds the specialization bitmask. Bits are only ever added. Because the field is
     * compilation-final, compiled code treats its value as constant, so every change to it is
     * preceded by `transferToInterpreterAndInvalidate`.
     */
    @CompilationFinal private int state_0_;
    /**
     * Stays null until the fallback path is first activated. It is a child field so the inserted
     * `FallbackData` belongs to this node's tree.
     */
    @Child private FallbackData fallback_cache;

    private PyNumberXorNodeGen() {
    }

    /**
     * Returns false for an int pair while the int bit is still clear, and likewise for a long pair
     * while the long bit is clear. Such arguments therefore reach `executeAndSpecialize` and gain
     * their fast path instead of being absorbed by the fallback. For example, with state 0b100 and
     * operands 3 and 5 as Integers, the guard fails, specialization adds 0b1, and the state
     * becomes 0b101.
     */
    private boolean fallbackGuard_(int state_0, Node inliningTarget, Object v, Object w) {
        if (((state_0 & 0b1)) == 0 /* is-not int */
                && (v instanceof Integer)
                && (w instanceof Integer)) {
            return false;
        }

        if (((state_0 & 0b10)) == 0 /* is-not long */
                && (v instanceof Long)
                && (w instanceof Long)) {
            return false;
        }

        return true;
    }

    @Override
    public Object execute(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
        // Reads the field once so that every check in this call sees the same snapshot, even if
        // another call specializes concurrently.
        int state_0 = state_0_;
        // A zero state means nothing has been specialized yet, so all the checks are skipped and
        // control goes straight to specialization.
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 /* is-active int */) {
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    if (arg2Value instanceof Integer) {
                        int arg2Value_ = (int) arg2Value;
                        return PyNumberXorNode.op(arg1Value_, arg2Value_);
                    }
                }
            }
            // A mixed pair such as an Integer with a Long fails both typed checks and can only be
            // handled by the fallback.
            if ((state_0 & 0b10) != 0 /* is-active long */) {
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        return PyNumberXorNode.op(arg1Value_, arg2Value_);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active fallback:Object */) {
                FallbackData s2_ = fallback_cache;
                // The bit is set only after the cache is stored, but the null test keeps this read
                // from depending on that ordering.
                if (s2_ != null && fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                    return PyNumberXorNode.doIt(frameValue, s2_, arg1Value, arg2Value, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
                }
            }
        }
        // No active path accepted the arguments. Compiled code that assumed the current state is
        // therefore discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
    }

    /**
     * An entry point for callers that already hold unboxed ints. The fallback bit is tested first
     * because, once it is active, the generic `execute` route is taken and its result is checked
     * by `expectInteger`. With only the long bit set, neither test passes, so the call
     * respecializes; the boxed ints then take the int branch and set 0b1.
     */
    @Override
    public int executeInt(VirtualFrame frameValue, Node arg0Value, int arg1Value, int arg2Value) throws UnexpectedResultException {
        int state_0 = state_0_;
        if ((state_0 & 0b100) != 0 /* is-active fallback:Object */) {
            // The fallback may produce a non-int result. In that case `expectInteger` throws, and
            // the caller must continue with the value carried by the exception.
            return PyNumberXorNodeGen.expectInteger(execute(frameValue, arg0Value, arg1Value, arg2Value));
        }
        if ((state_0 & 0b1) != 0 /* is-active int */) {
            return PyNumberXorNode.op(arg1Value, arg2Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // For example, from state 0 with operands 2 and 6, this boxes both values, sets the int
        // bit and returns `op(2, 6)`, which `expectInteger` then unboxes.
        return PyNumberXorNodeGen.expectInteger(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
    }

    /**
     * Checks the cases in a fixed order: int pair, then long pair, then everything else through
     * the fallback. It runs only in the interpreter, after an invalidation, and it returns the
     * computed value as well as updating the state.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
        int state_0 = state_0_;
        if (arg1Value instanceof Integer) {
            int arg1Value_ = (int) arg1Value;
            if (arg2Value instanceof Integer) {
                int arg2Value_ = (int) arg2Value;
                // The new bit is merged into the local snapshot and written back whole, so any
                // previously active bits stay set.
                state_0 = state_0 | 0b1 /* add:INT */;
                this.state_0_ = state_0;
                return PyNumberXorNode.op(arg1Value_, arg2Value_);
            }
        }
        if (arg1Value instanceof Long) {
            long arg1Value_ = (long) arg1Value;
            if (arg2Value instanceof Long) {
                long arg2Value_ = (long) arg2Value;
                state_0 = state_0 | 0b10 /* add:LONG */;
                this.state_0_ = state_0;
                return PyNumberXorNode.op(arg1Value_, arg2Value_);
            }
        }
        {
            // `insert` adopts the new node as a child of this node before it is used as the
            // inlining target for the fallback helpers.
            FallbackData s2_ = super.insert(new FallbackData());
            // Makes the fully constructed `FallbackData` visible before its reference is
            // published, so a thread that reads `fallback_cache` never sees a half-built node.
            VarHandle.storeStoreFence();
            this.fallback_cache = s2_;
            // The bit is set after the cache is stored, so a reader that sees 0b100 can find the
            // cache.
            state_0 = state_0 | 0b100 /* add:FALLBACK */;
            this.state_0_ = state_0;
            return PyNumberXorNode.doIt(frameValue, s2_, arg1Value, arg2Value, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
        }
    }

    /**
     * Unboxes an Integer result. For any other value it deoptimizes and throws
     * `UnexpectedResultException` holding that value, so no result is lost.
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
     * Builds a standalone node whose state lives in its own fields.
     */
    @NeverDefault
    public static PyNumberXorNode create() {
        return new PyNumberXorNodeGen();
    }

    /**
     * The host must supply three state bits, one per path flag, and one reference field that will
     * hold the `FallbackData`.
     */
    @NeverDefault
    public static PyNumberXorNode inline(@RequiredField(value = StateField.class, bits = 3) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * A shareable variant with no state of its own. Every read and write goes through the field
     * handles against the host node passed as `arg0Value`, which is why it cannot be adopted or
     * replaced.
     */
    @GeneratedBy(PyNumberXorNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberXorNode implements UnadoptableNode {

        /**
         * A 3-bit view into the host's state word, using the same bit layout as `state_0_` in the
         * outer class.
         */
        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<FallbackData> fallback_cache;
        private final GetClassNode fallback_getVClass_;
        private final GetCachedTpSlotsNode fallback_getVSlots_;
        private final GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final Lazy fallback_raiseNode_;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyNumberXorNode.class);
            // Claims bits 0..2 of the first state field the target provides, which matches the
            // three bits requested in `inline`.
            this.state_0_ = target.getState(0, 3);
            this.fallback_cache = target.getReference(1, FallbackData.class);
            // Built exactly like the static helpers of the outer class. Their state still lives in
            // whichever `FallbackData` is passed to `doIt`.
            this.fallback_getVClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallback_getWClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallback_raiseNode_ = LazyNodeGen.inline(InlineSupport.InlineTarget.create(Lazy.class, FALLBACK_PY_NUMBER_XOR_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        private boolean fallbackGuard_(int state_0, Node inliningTarget, Object v, Object w) {
            if (((state_0 & 0b1)) == 0 /* is-not int */
                    && (v instanceof Integer)
                    && (w instanceof Integer)) {
                return false;
            }

            if (((state_0 & 0b10)) == 0 /* is-not long */
                    && (v instanceof Long)
                    && (w instanceof Long)) {
                return false;
            }

            return true;
        }

        @Override
        public Object execute(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
            // `arg0Value` must be the host node whose fields were given to `inline`; any other
            // node would expose unrelated state.
            int state_0 = state_0_.get(arg0Value);
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0 /* is-active int */) {
                    if (arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        if (arg2Value instanceof Integer) {
                            int arg2Value_ = (int) arg2Value;
                            return PyNumberXorNode.op(arg1Value_, arg2Value_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active long */) {
                    if (arg1Value instanceof Long) {
                        long arg1Value_ = (long) arg1Value;
                        if (arg2Value instanceof Long) {
                            long arg2Value_ = (long) arg2Value;
                            return PyNumberXorNode.op(arg1Value_, arg2Value_);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active fallback:Object */) {
                    // The `FallbackData` is stored in the host node, not in this shared object.
                    FallbackData s2_ = fallback_cache.get(arg0Value);
                    if (s2_ != null && fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                        return PyNumberXorNode.doIt(frameValue, s2_, arg1Value, arg2Value, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_raiseNode_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
        }

        @Override
        public int executeInt(VirtualFrame frameValue, Node arg0Value, int arg1Value, int arg2Value) throws UnexpectedResultException {
            // Uses the same order as the outer `executeInt`: fallback first, then int, then
            // specialization. The only difference is that state is read from the host node.
            int state_0 = state_0_.get(arg0Value);
            if ((state_0 & 0b100) != 0 /* is-active fallback:Object */) {
                return PyNumberXorNodeGen.expectInteger(execute(frameValue, arg0Value, arg1Value, arg2Value));
            }
            if ((state_0 & 0b1) != 0 /* is-active int */) {
                return PyNumberXorNode.op(arg1Value, arg2Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return PyNumberXorNodeGen.expectInteger(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
            // Specialization state is read and written through the host node, so the same bit
            // rules and check order as the outer class apply.
            int state_0 = state_0_.get(arg0Value);
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    state_0 = state_0 | 0b1 /* add:INT */;
                    this.state_0_.set(arg0Value, state_0);
                    return PyNumberXorNode.op(arg1Value_, arg2Value_);
                }
            }
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    state_0 = state_0 | 0b10 /* add:LONG */;
                    this.state_0_.set(arg0Value, state_0);
                    return PyNumberXorNode.op(arg1Value_, arg2Value_);
                }
            }
            {
                // The `FallbackData` is adopted under the host node, because this shared object is
                // unadoptable and cannot own children.
                FallbackData s2_ = arg0Value.insert(new FallbackData());
                // Publishes the new node only after it is fully initialized, as in the outer
                // class.
                VarHandle.storeStoreFence();
                this.fallback_cache.set(arg0Value, s2_);
                state_0 = state_0 | 0b100 /* add:FALLBACK */;
                // The state bit is written after the cache reference, so a reader that sees 0b100
                // also finds the `FallbackData`.
                this.state_0_.set(arg0Value, state_0);
                return PyNumberXorNode.doIt(frameValue, s2_, arg1Value, arg2Value, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_raiseNode_);
            }
        }
    }

    /**
     * Serves as the inlining target that the fallback helpers read and write their state through.
     * Its fields are reached by name via handles, not by direct access.
     */
    @GeneratedBy(PyNumberXorNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Three packed state words, sliced among the helper nodes as laid out in the static
         * handles of the outer class.
         */
        @CompilationFinal @UnsafeAccessedField private int fallback_state_0_;
        @CompilationFinal @UnsafeAccessedField private int fallback_state_1_;
        @CompilationFinal @UnsafeAccessedField private int fallback_state_2_;
        /**
         * Child references for the inlined helpers. Being child fields, they are adopted into the
         * tree when the helpers fill them.
         */
        @Child @UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Child @UnsafeAccessedField private Node fallback_getVClass__field2_;
        /**
         * The slot caches hold plain objects rather than nodes, so they are compilation-final
         * fields instead of child fields.
         */
        @CompilationFinal @UnsafeAccessedField private Object fallback_getVSlots__field1_;
        @CompilationFinal @UnsafeAccessedField private Object fallback_getWSlots__field1_;
        @Child @UnsafeAccessedField private Node fallback_getWClass__field1_;
        @Child @UnsafeAccessedField private Node fallback_getWClass__field2_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field1_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field2_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field3_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field4_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field5_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field6_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field7_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field8_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field9_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field10_;
        @Child @UnsafeAccessedField private Node fallback_callBinaryOp1Node__field11_;
        @Child @UnsafeAccessedField private Node fallback_raiseNode__field1_;

        FallbackData() {
        }

        /**
         * Gives the field handles private access to this class. The handles look fields up by
         * their string names when the outer class initializes, so renaming a field breaks that
         * lookup.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }
}

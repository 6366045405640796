/*
 * Dispatches a binary number operation over two operands to one of the static methods doII, doLL,
 * doID, doDI, doDD or doIt of PyNumberFloorDivideNode. Each execute method reads the bit set
 * state_0_ and tries the typed fast paths that are switched on, in a fixed order. If none fits, it
 * hands the operands to executeAndSpecialize, which switches on the first path that fits and runs
 * it. If a typed path throws OverflowException, that path is retired for good and the same values
 * are dispatched again. Pairs with no typed path go to doIt, whose inlined helper nodes keep their
 * state in a FallbackData child. The nested Inlined class repeats this logic but stores its bits
 * and child reference in fields of a host node.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.util.OverflowException;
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

@GeneratedBy(PyNumberFloorDivideNode.class)
public final class PyNumberFloorDivideNodeGen extends PyNumberFloorDivideNode {

    /**
     * The handle names a field of FallbackData and resolves it through FallbackData's private
     * lookup. Inlined helpers built on these handles therefore read and write state in whichever
     * FallbackData object they are given at call time, not in this class.
     */
    private static final InlineSupport.StateField STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final InlineSupport.StateField STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK_V_1 = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final InlineSupport.StateField STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK_V_2 = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");

    /**
     * These six helper nodes are static and shared by every PyNumberFloorDivideNodeGen instance.
     * They hold only field handles, so per-node data lives in the FallbackData stored in
     * fallback_cache.
     */
    private static final GetClassNode X_1_INLINE_SYNC_VCLASS;
    private static final TpSlots.GetCachedTpSlotsNode X_1_INLINE_SYNC_VSLOTS;
    private static final TpSlots.GetCachedTpSlotsNode X_1_INLINE_SYNC_WSLOTS;
    private static final GetClassNode X_1_INLINE_SYNC_WCLASS;
    private static final CallBinaryOp1Node X_1_INLINE_REFLECTIVE_CALLBINARYOP1NODE_;
    private static final PRaiseNode.Lazy X_1_INLINE_RAISE_RAISENODE;

    static {
        // The helpers split the three FallbackData int words into bit ranges. fallback_state_0_
        // gives bits 0–15 to the v-class node, 16–23 to the v-slots node and 24–31 to the w-slots
        // node. fallback_state_1_ gives bits 0–15 to the w-class node and bit 16 to the raise
        // node. fallback_state_2_ gives bits 0–24 to the binary-call node. Any resized range must
        // not overlap its neighbour in the same word.
        X_1_INLINE_SYNC_VCLASS = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
        X_1_INLINE_SYNC_VSLOTS = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
        X_1_INLINE_SYNC_WSLOTS = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
        X_1_INLINE_SYNC_WCLASS = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK_V_1.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
        // This helper takes the largest share: 25 state bits and all eleven callBinaryOp1Node
        // reference fields of FallbackData, passed in order field1 to field11.
        X_1_INLINE_REFLECTIVE_CALLBINARYOP1NODE_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK_V_2.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
        // The raise helper needs a single state bit plus one Node field. Its bit sits directly
        // above the 16 bits used by the w-class helper in fallback_state_1_.
        X_1_INLINE_RAISE_RAISENODE = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK_V_1.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
    }

    // State bits: 0x1 doII, 0x4 doLL, 0x10 doID, 0x40 doDI, 0x100 doDD, 0x400 fallback;
    // the bit just above each specialization bit excludes it after an overflow.
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * This stays null until executeAndSpecialize first reaches its generic block. execute
     * therefore checks it for null as well as checking bit 0x400.
     */
    @Child private FallbackData fallback_cache;

    /**
     * Instances are created only through create().
     */
    private PyNumberFloorDivideNodeGen() {
    }

    /**
     * Returns true only if no typed fast path that is not excluded could take these arguments. A
     * pair whose fast-path exclude bit is clear makes the guard fail, so the call goes through
     * executeAndSpecialize instead of the generic path. Pairs of any other types always pass.
     */
    private boolean fallbackGuard_(int state_0, Node inliningTarget, Object arg0Value, Object arg1Value) {
        // Example: with state 0x400 and two Integer arguments, bit 0x2 is clear, so this returns
        // false. execute then calls executeAndSpecialize, which switches on doII and makes the
        // state 0x401.
        if ((state_0 & 0x2) == 0 && arg0Value instanceof Integer && arg1Value instanceof Integer) {
            return false;
        }
        if ((state_0 & 0x8) == 0 && arg0Value instanceof Long && arg1Value instanceof Long) {
            return false;
        }
        if ((state_0 & 0x20) == 0 && arg0Value instanceof Integer && arg1Value instanceof Double) {
            return false;
        }
        // Both checks that need a Double on the left share one instanceof test, the same order
        // executeAndSpecialize uses.
        if (arg0Value instanceof Double) {
            if ((state_0 & 0x80) == 0 && arg1Value instanceof Integer) {
                return false;
            }
            if ((state_0 & 0x200) == 0 && arg1Value instanceof Double) {
                return false;
            }
        }
        // Reached for excluded typed pairs too. For example, state 0x402 with two Integers passes,
        // so they go to doIt.
        return true;
    }

    /**
     * The checks run in this order: int/int, long/long, int/double, double/int, double/double,
     * then generic. A left Integer with a right Double fails the int/int test and continues to the
     * int/double test, so a mismatch in one block never ends the search.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Node inliningTarget, Object left, Object right) {
        int state_0 = state_0_;
        // 0x555 is the union of the six path bits 0x1, 0x4, 0x10, 0x40, 0x100 and 0x400. A fresh
        // node has state 0 and goes straight to the slow path at the end.
        if ((state_0 & 0x555) != 0) {
            if ((state_0 & 0b1) != 0) {
                if (left instanceof Integer) {
                    int leftInt_ = (int) left;
                    if (right instanceof Integer) {
                        int rightInt_ = (int) right;
                        try {
                            return PyNumberFloorDivideNode.doII(leftInt_, rightInt_);
                        } catch (OverflowException ex) {
                            // Compiled code that assumed this path is invalidated before the state
                            // changes. The field is read again so that the update starts from the
                            // latest stored bits, not the snapshot taken on entry.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            // Clearing 0x1 and setting 0x2 turns state 0x1 into 0x2. Exclude bits
                            // are never cleared anywhere in this class, so the int/int path stays
                            // off for this node.
                            state_0 = state_0 & 0xfffffffe;
                            state_0 = state_0 | 0b10;
                            state_0_ = state_0;
                            // The unboxed values are boxed again for the re-dispatch. Because 0x2
                            // is now set, executeAndSpecialize skips int/int, so the recursion
                            // cannot retry the path that just overflowed.
                            return executeAndSpecialize(frameValue, inliningTarget, leftInt_, rightInt_);
                        }
                    }
                }
            }
            if ((state_0 & 0b100) != 0) {
                if (left instanceof Long) {
                    long leftLong_ = (long) left;
                    if (right instanceof Long) {
                        long rightLong_ = (long) right;
                        try {
                            return PyNumberFloorDivideNode.doLL(leftLong_, rightLong_);
                        } catch (OverflowException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffffb;
                            state_0 = state_0 | 0b1000;
                            state_0_ = state_0;
                            return executeAndSpecialize(frameValue, inliningTarget, leftLong_, rightLong_);
                        }
                    }
                }
            }
            if ((state_0 & 0b10000) != 0) {
                if (left instanceof Integer) {
                    int leftInt_ = (int) left;
                    if (right instanceof Double) {
                        double rightDouble_ = (double) right;
                        try {
                            return PyNumberFloorDivideNode.doID(leftInt_, rightDouble_);
                        } catch (OverflowException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xffffffef;
                            state_0 = state_0 | 0b100000;
                            state_0_ = state_0;
                            return executeAndSpecialize(frameValue, inliningTarget, leftInt_, rightDouble_);
                        }
                    }
                }
            }
            // 0x140 combines the double/int and double/double bits, so the Double test on the left
            // is done once for both.
            if ((state_0 & 0x140) != 0) {
                if (left instanceof Double) {
                    double leftDouble_ = (double) left;
                    if ((state_0 & 0b1000000) != 0) {
                        if (right instanceof Integer) {
                            int rightInt_ = (int) right;
                            try {
                                return PyNumberFloorDivideNode.doDI(leftDouble_, rightInt_);
                            } catch (OverflowException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xffffffbf;
                                state_0 = state_0 | 0b10000000;
                                state_0_ = state_0;
                                return executeAndSpecialize(frameValue, inliningTarget, leftDouble_, rightInt_);
                            }
                        }
                    }
                    if ((state_0 & 0x100) != 0) {
                        if (right instanceof Double) {
                            double rightDouble_ = (double) right;
                            try {
                                return PyNumberFloorDivideNode.doDD(leftDouble_, rightDouble_);
                            } catch (OverflowException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffeff;
                                state_0 = state_0 | 0x200;
                                state_0_ = state_0;
                                return executeAndSpecialize(frameValue, inliningTarget, leftDouble_, rightDouble_);
                            }
                        }
                    }
                }
            }
            // Example: after a non-numeric pair sets 0x400 and a later Integer pair sets 0x1, the
            // state is 0x401. Here the guard sends an Integer pair whose doII is still allowed
            // back to specialization instead of the generic path.
            if ((state_0 & 0b10000000000) != 0) {
                FallbackData s5_ = fallback_cache;
                if (s5_ != null) {
                    if (fallbackGuard_(state_0, inliningTarget, left, right)) {
                        return PyNumberFloorDivideNode.doIt(frameValue, s5_, left, right, X_1_INLINE_SYNC_VCLASS, X_1_INLINE_SYNC_VSLOTS, X_1_INLINE_SYNC_WSLOTS, X_1_INLINE_SYNC_WCLASS, X_1_INLINE_REFLECTIVE_CALLBINARYOP1NODE_, X_1_INLINE_RAISE_RAISENODE);
                    }
                }
            }
        }
        // Example: with state 0x4, only long/long is on, so an Integer pair misses every block and
        // lands here. executeAndSpecialize then adds 0x1, giving 0x5.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, inliningTarget, left, right);
    }

    /**
     * The caller promises two doubles and expects a double back. An UnexpectedResultException
     * carries the boxed result when that promise cannot be kept.
     */
    @Override
    public double executeDouble(VirtualFrame frameValue, Node inliningTarget, double left, double right) throws UnexpectedResultException {
        int state_0 = state_0_;
        // Once the generic path is on, the doubles are boxed and sent through the full dispatch in
        // execute. The result is then checked to be a Double.
        if ((state_0 & 0b10000000000) != 0) {
            return expectDouble(execute(frameValue, inliningTarget, left, right));
        }
        // Bit 0x100 is cleared when double/double is excluded, so this direct call needs no
        // separate test of 0x200.
        if ((state_0 & 0b100000000) != 0) {
            try {
                return PyNumberFloorDivideNode.doDD(left, right);
            } catch (OverflowException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                state_0 = state_0_;
                state_0 = state_0 & 0xfffffeff;
                state_0 = state_0 | 0b1000000000;
                state_0_ = state_0;
                // After exclusion, executeAndSpecialize skips double/double and takes the generic
                // block, which sets 0x400. Later calls then go through the branch above.
                return expectDouble(executeAndSpecialize(frameValue, inliningTarget, left, right));
            }
        }
        // Any state without 0x100 or 0x400 comes here, including the fresh state 0.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectDouble(executeAndSpecialize(frameValue, inliningTarget, left, right));
    }

    /**
     * This is the int counterpart of executeDouble. The two int arguments fit only the int/int
     * path or the generic path. A non-Integer result surfaces as UnexpectedResultException.
     */
    @Override
    public int executeInt(VirtualFrame frameValue, Node inliningTarget, int left, int right) throws UnexpectedResultException {
        int state_0 = state_0_;
        // With the generic path on, an Integer pair whose doII is still allowed fails the guard in
        // execute and is specialized again there. The result is unboxed only if it is an Integer.
        if ((state_0 & 0b10000000000) != 0) {
            return expectInteger(execute(frameValue, inliningTarget, left, right));
        }
        // Example: state 0x1 with an overflowing pair becomes 0x2, and the retry then ends in the
        // generic block.
        if ((state_0 & 0b1) != 0) {
            try {
                return PyNumberFloorDivideNode.doII(left, right);
            } catch (OverflowException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                state_0 = state_0_;
                state_0 = state_0 & 0xfffffffe;
                state_0 = state_0 | 0b10;
                state_0_ = state_0;
                return expectInteger(executeAndSpecialize(frameValue, inliningTarget, left, right));
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectInteger(executeAndSpecialize(frameValue, inliningTarget, left, right));
    }

    /**
     * This checks the same pairs in the same order as execute, but tests the exclude bits instead
     * of the path bits. It turns on the first pair that is not excluded and runs that path.
     * Anything left, including excluded pairs and any other types, creates a FallbackData, sets
     * 0x400 and calls doIt.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object left, Object right) {
        int state_0 = state_0_;
        // Integer pairs whose int/int path was excluded by an earlier overflow skip this block.
        // Because no other block accepts two Integers, they reach the generic block.
        if ((state_0 & 0x2) == 0 && left instanceof Integer) {
            int leftInt_ = (int) left;
            if (right instanceof Integer) {
                int rightInt_ = (int) right;
                // The bit is stored before the call, so the path is already on even if the call
                // throws. The overflow handler then clears the bit again.
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                try {
                    return PyNumberFloorDivideNode.doII(leftInt_, rightInt_);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    // The recursion goes only one level deep per pair, because the exclude bit
                    // just set blocks this branch on re-entry.
                    return executeAndSpecialize(frameValue, inliningTarget, leftInt_, rightInt_);
                }
            }
        }
        if ((state_0 & 0x8) == 0 && left instanceof Long) {
            long leftLong_ = (long) left;
            if (right instanceof Long) {
                long rightLong_ = (long) right;
                state_0 = state_0 | 0b100;
                state_0_ = state_0;
                try {
                    return PyNumberFloorDivideNode.doLL(leftLong_, rightLong_);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xfffffffb;
                    state_0 = state_0 | 0b1000;
                    state_0_ = state_0;
                    return executeAndSpecialize(frameValue, inliningTarget, leftLong_, rightLong_);
                }
            }
        }
        if ((state_0 & 0x20) == 0 && left instanceof Integer) {
            int leftInt_ = (int) left;
            if (right instanceof Double) {
                double rightDouble_ = (double) right;
                state_0 = state_0 | 0b10000;
                state_0_ = state_0;
                try {
                    return PyNumberFloorDivideNode.doID(leftInt_, rightDouble_);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xffffffef;
                    state_0 = state_0 | 0b100000;
                    state_0_ = state_0;
                    return executeAndSpecialize(frameValue, inliningTarget, leftInt_, rightDouble_);
                }
            }
        }
        // As in execute, the two double-left branches share this test. A Double on the left with a
        // right operand that is neither Integer nor Double goes on to the generic block.
        if (left instanceof Double) {
            double leftDouble_ = (double) left;
            if ((state_0 & 0x80) == 0 && right instanceof Integer) {
                int rightInt_ = (int) right;
                state_0 = state_0 | 0b1000000;
                state_0_ = state_0;
                try {
                    return PyNumberFloorDivideNode.doDI(leftDouble_, rightInt_);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xffffffbf;
                    state_0 = state_0 | 0b10000000;
                    state_0_ = state_0;
                    return executeAndSpecialize(frameValue, inliningTarget, leftDouble_, rightInt_);
                }
            }
            if ((state_0 & 0x200) == 0 && right instanceof Double) {
                double rightDouble_ = (double) right;
                state_0 = state_0 | 0x100;
                state_0_ = state_0;
                try {
                    return PyNumberFloorDivideNode.doDD(leftDouble_, rightDouble_);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xfffffeff;
                    state_0 = state_0 | 0x200;
                    state_0_ = state_0;
                    return executeAndSpecialize(frameValue, inliningTarget, leftDouble_, rightDouble_);
                }
            }
        }
        {
            // insert adopts the new FallbackData as a child of this node, so the helpers inside it
            // belong to this node's tree. Each arrival here builds a new object and replaces the
            // cached one.
            FallbackData s5_ = insert(new FallbackData());
            // The fence orders the stores made while building the object before the store that
            // publishes it. A reader that sees the new fallback_cache therefore sees a fully built
            // object.
            VarHandle.storeStoreFence();
            this.fallback_cache = s5_;
            // The path bit is written after fallback_cache, so a reader that sees 0x400 will
            // normally find the cache set. execute still checks it for null.
            state_0 = state_0 | 0b10000000000;
            this.state_0_ = state_0;
            // The new FallbackData is passed as the holder of the helpers' state. The static
            // helpers use their field handles against it.
            return PyNumberFloorDivideNode.doIt(frameValue, s5_, left, right, X_1_INLINE_SYNC_VCLASS, X_1_INLINE_SYNC_VSLOTS, X_1_INLINE_SYNC_WSLOTS, X_1_INLINE_SYNC_WCLASS, X_1_INLINE_REFLECTIVE_CALLBINARYOP1NODE_, X_1_INLINE_RAISE_RAISENODE);
        }
    }

    /**
     * This unboxes a generic result for executeDouble. On a non-Double result it invalidates
     * compiled code and throws the value inside UnexpectedResultException, so the caller can
     * continue with the boxed value.
     */
    private static double expectDouble(Object value) throws UnexpectedResultException {
        if (value instanceof Double) {
            return (double) value;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new UnexpectedResultException(value);
    }

    /**
     * This does the same for executeInt. For example, a result that is not an Integer is passed to
     * the caller through the exception instead of being cast.
     */
    private static int expectInteger(Object value) throws UnexpectedResultException {
        if (value instanceof Integer) {
            return (int) value;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new UnexpectedResultException(value);
    }

    /**
     * Each call returns a separate node with its own state_0_ and fallback_cache, both starting
     * empty.
     */
    @NeverDefault
    public static PyNumberFloorDivideNode create() {
        return new PyNumberFloorDivideNodeGen();
    }

    /**
     * The target must supply 11 state bits, covering path and exclude bits 0x1 through 0x400, plus
     * one Node reference field for the FallbackData. Their order matches the getState and
     * getReference calls in Inlined.
     */
    @NeverDefault
    public static PyNumberFloorDivideNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 11, value = InlineSupport.StateField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Holds all state of the generic path's helpers: sixteen Node children, two Object slots for
     * the two slot helpers and three packed int state words. It is created and adopted in
     * executeAndSpecialize and found again through fallback_cache.
     */
    @GeneratedBy(PyNumberFloorDivideNode.class)
    @DenyReplace
    private final static class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * The helpers reach these fields through InlineSupport field handles, not through direct
         * Java access. Their names must match the strings passed to ReferenceField.create and
         * StateField.create.
         */
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_raiseNode__field1_;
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
        /**
         * These are CompilationFinal, so compiled code may treat the stored values as constants
         * until the code is invalidated.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getVSlots__field1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getWSlots__field1_;
        /**
         * The three words are shared bit fields. The subUpdater ranges in the static block decide
         * which helper owns which bits.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_2_;

        /**
         * A lookup created inside FallbackData has private access to its fields. The StateField
         * and ReferenceField handles need that access to read and write them.
         */
        @SuppressWarnings("static-method")
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

        FallbackData() {
        }
    }

    /**
     * Used when this node is inlined into a host. It keeps no state of its own: every read and
     * write goes through field handles against the inliningTarget argument. As an UnadoptableNode,
     * it is never adopted into a node tree.
     */
    @GeneratedBy(PyNumberFloorDivideNode.class)
    @DenyReplace
    private final static class Inlined extends PyNumberFloorDivideNode implements UnadoptableNode {

        /**
         * This is the StateField view of the 11 host bits. It is read with get(inliningTarget) and
         * written with set, in place of the plain state_0_ field of the outer class.
         */
        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<FallbackData> fallback_cache;
        private final GetClassNode fallback_getVClass_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getVSlots_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final PRaiseNode.Lazy fallback_raiseNode_;

        /**
         * The assert checks that the target was built for this node type. The helper nodes below
         * are built the same way as the outer class's static ones, but are kept per Inlined
         * instance.
         */
        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyNumberFloorDivideNode.class);
            // Index 0 is the first required field, the 11-bit state field declared in inline().
            // Index 1 below is the Node reference that holds the FallbackData.
            this.state_0_ = target.getState(0, 11);
            this.fallback_cache = target.getReference(1, FallbackData.class);
            this.fallback_getVClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallback_getWClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK_V_1.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK_V_2.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, STATE_0_H_PY_NUMBER_FLOOR_DIVIDE_FALLBACK_V_1.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * This repeats the outer class's guard bit for bit. Both copies must change together with
         * the exclude-bit layout.
         */
        private boolean fallbackGuard_(int state_0, Node inliningTarget, Object arg0Value, Object arg1Value) {
            if ((state_0 & 0x2) == 0 && arg0Value instanceof Integer && arg1Value instanceof Integer) {
                return false;
            }
            if ((state_0 & 0x8) == 0 && arg0Value instanceof Long && arg1Value instanceof Long) {
                return false;
            }
            if ((state_0 & 0x20) == 0 && arg0Value instanceof Integer && arg1Value instanceof Double) {
                return false;
            }
            if (arg0Value instanceof Double) {
                if ((state_0 & 0x80) == 0 && arg1Value instanceof Integer) {
                    return false;
                }
                if ((state_0 & 0x200) == 0 && arg1Value instanceof Double) {
                    return false;
                }
            }
            return true;
        }

        /**
         * This is the same dispatch as the outer execute. The only difference is that the bits and
         * the FallbackData come from inliningTarget through the field handles.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Node inliningTarget, Object left, Object right) {
            // The state is read once per call. Later branches use this local copy until an
            // overflow forces a fresh read.
            int state_0 = this.state_0_.get(inliningTarget);
            if ((state_0 & 0x555) != 0) {
                if ((state_0 & 0b1) != 0) {
                    if (left instanceof Integer) {
                        int leftInt_ = (int) left;
                        if (right instanceof Integer) {
                            int rightInt_ = (int) right;
                            try {
                                return PyNumberFloorDivideNode.doII(leftInt_, rightInt_);
                            } catch (OverflowException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = this.state_0_.get(inliningTarget);
                                state_0 = state_0 & 0xfffffffe;
                                state_0 = state_0 | 0b10;
                                // The new bits are written back into the host's state field, so
                                // every call on the same host sees the exclusion.
                                this.state_0_.set(inliningTarget, state_0);
                                return executeAndSpecialize(frameValue, inliningTarget, leftInt_, rightInt_);
                            }
                        }
                    }
                }
                if ((state_0 & 0b100) != 0) {
                    if (left instanceof Long) {
                        long leftLong_ = (long) left;
                        if (right instanceof Long) {
                            long rightLong_ = (long) right;
                            try {
                                return PyNumberFloorDivideNode.doLL(leftLong_, rightLong_);
                            } catch (OverflowException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = this.state_0_.get(inliningTarget);
                                state_0 = state_0 & 0xfffffffb;
                                state_0 = state_0 | 0b1000;
                                this.state_0_.set(inliningTarget, state_0);
                                return executeAndSpecialize(frameValue, inliningTarget, leftLong_, rightLong_);
                            }
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0) {
                    if (left instanceof Integer) {
                        int leftInt_ = (int) left;
                        if (right instanceof Double) {
                            double rightDouble_ = (double) right;
                            try {
                                return PyNumberFloorDivideNode.doID(leftInt_, rightDouble_);
                            } catch (OverflowException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = this.state_0_.get(inliningTarget);
                                state_0 = state_0 & 0xffffffef;
                                state_0 = state_0 | 0b100000;
                                this.state_0_.set(inliningTarget, state_0);
                                return executeAndSpecialize(frameValue, inliningTarget, leftInt_, rightDouble_);
                            }
                        }
                    }
                }
                if ((state_0 & 0x140) != 0) {
                    if (left instanceof Double) {
                        double leftDouble_ = (double) left;
                        if ((state_0 & 0b1000000) != 0) {
                            if (right instanceof Integer) {
                                int rightInt_ = (int) right;
                                try {
                                    return PyNumberFloorDivideNode.doDI(leftDouble_, rightInt_);
                                } catch (OverflowException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_0 = this.state_0_.get(inliningTarget);
                                    state_0 = state_0 & 0xffffffbf;
                                    state_0 = state_0 | 0b10000000;
                                    this.state_0_.set(inliningTarget, state_0);
                                    return executeAndSpecialize(frameValue, inliningTarget, leftDouble_, rightInt_);
                                }
                            }
                        }
                        if ((state_0 & 0x100) != 0) {
                            if (right instanceof Double) {
                                double rightDouble_ = (double) right;
                                try {
                                    return PyNumberFloorDivideNode.doDD(leftDouble_, rightDouble_);
                                } catch (OverflowException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_0 = this.state_0_.get(inliningTarget);
                                    state_0 = state_0 & 0xfffffeff;
                                    state_0 = state_0 | 0x200;
                                    this.state_0_.set(inliningTarget, state_0);
                                    return executeAndSpecialize(frameValue, inliningTarget, leftDouble_, rightDouble_);
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b10000000000) != 0) {
                    // The FallbackData is fetched from the host's reference field. It is null
                    // until the generic block of executeAndSpecialize has run for this host.
                    FallbackData s5_ = this.fallback_cache.get(inliningTarget);
                    if (s5_ != null) {
                        if (fallbackGuard_(state_0, inliningTarget, left, right)) {
                            return PyNumberFloorDivideNode.doIt(frameValue, s5_, left, right, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_raiseNode_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, inliningTarget, left, right);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue, Node inliningTarget, double left, double right) throws UnexpectedResultException {
            int state_0 = this.state_0_.get(inliningTarget);
            // Once 0x400 is set in the host's bits, the doubles are boxed and go through execute.
            // They are then unboxed with the outer class's static helper.
            if ((state_0 & 0b10000000000) != 0) {
                return PyNumberFloorDivideNodeGen.expectDouble(execute(frameValue, inliningTarget, left, right));
            }
            if ((state_0 & 0b100000000) != 0) {
                try {
                    return PyNumberFloorDivideNode.doDD(left, right);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = this.state_0_.get(inliningTarget);
                    state_0 = state_0 & 0xfffffeff;
                    state_0 = state_0 | 0b1000000000;
                    this.state_0_.set(inliningTarget, state_0);
                    return PyNumberFloorDivideNodeGen.expectDouble(executeAndSpecialize(frameValue, inliningTarget, left, right));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return PyNumberFloorDivideNodeGen.expectDouble(executeAndSpecialize(frameValue, inliningTarget, left, right));
        }

        @Override
        public int executeInt(VirtualFrame frameValue, Node inliningTarget, int left, int right) throws UnexpectedResultException {
            int state_0 = this.state_0_.get(inliningTarget);
            if ((state_0 & 0b10000000000) != 0) {
                return PyNumberFloorDivideNodeGen.expectInteger(execute(frameValue, inliningTarget, left, right));
            }
            if ((state_0 & 0b1) != 0) {
                try {
                    return PyNumberFloorDivideNode.doII(left, right);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = this.state_0_.get(inliningTarget);
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    this.state_0_.set(inliningTarget, state_0);
                    return PyNumberFloorDivideNodeGen.expectInteger(executeAndSpecialize(frameValue, inliningTarget, left, right));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return PyNumberFloorDivideNodeGen.expectInteger(executeAndSpecialize(frameValue, inliningTarget, left, right));
        }

        /**
         * This follows the outer executeAndSpecialize step for step. Each state change is stored
         * into the host through state_0_.set before the matching call runs.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object left, Object right) {
            int state_0 = this.state_0_.get(inliningTarget);
            if ((state_0 & 0x2) == 0 && left instanceof Integer) {
                int leftInt_ = (int) left;
                if (right instanceof Integer) {
                    int rightInt_ = (int) right;
                    state_0 = state_0 | 0b1;
                    this.state_0_.set(inliningTarget, state_0);
                    try {
                        return PyNumberFloorDivideNode.doII(leftInt_, rightInt_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_.get(inliningTarget);
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0b10;
                        this.state_0_.set(inliningTarget, state_0);
                        return executeAndSpecialize(frameValue, inliningTarget, leftInt_, rightInt_);
                    }
                }
            }
            if ((state_0 & 0x8) == 0 && left instanceof Long) {
                long leftLong_ = (long) left;
                if (right instanceof Long) {
                    long rightLong_ = (long) right;
                    state_0 = state_0 | 0b100;
                    this.state_0_.set(inliningTarget, state_0);
                    try {
                        return PyNumberFloorDivideNode.doLL(leftLong_, rightLong_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_.get(inliningTarget);
                        state_0 = state_0 & 0xfffffffb;
                        state_0 = state_0 | 0b1000;
                        this.state_0_.set(inliningTarget, state_0);
                        return executeAndSpecialize(frameValue, inliningTarget, leftLong_, rightLong_);
                    }
                }
            }
            if ((state_0 & 0x20) == 0 && left instanceof Integer) {
                int leftInt_ = (int) left;
                if (right instanceof Double) {
                    double rightDouble_ = (double) right;
                    state_0 = state_0 | 0b10000;
                    this.state_0_.set(inliningTarget, state_0);
                    try {
                        return PyNumberFloorDivideNode.doID(leftInt_, rightDouble_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_.get(inliningTarget);
                        state_0 = state_0 & 0xffffffef;
                        state_0 = state_0 | 0b100000;
                        this.state_0_.set(inliningTarget, state_0);
                        return executeAndSpecialize(frameValue, inliningTarget, leftInt_, rightDouble_);
                    }
                }
            }
            if (left instanceof Double) {
                double leftDouble_ = (double) left;
                if ((state_0 & 0x80) == 0 && right instanceof Integer) {
                    int rightInt_ = (int) right;
                    state_0 = state_0 | 0b1000000;
                    this.state_0_.set(inliningTarget, state_0);
                    try {
                        return PyNumberFloorDivideNode.doDI(leftDouble_, rightInt_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_.get(inliningTarget);
                        state_0 = state_0 & 0xffffffbf;
                        state_0 = state_0 | 0b10000000;
                        this.state_0_.set(inliningTarget, state_0);
                        return executeAndSpecialize(frameValue, inliningTarget, leftDouble_, rightInt_);
                    }
                }
                if ((state_0 & 0x200) == 0 && right instanceof Double) {
                    double rightDouble_ = (double) right;
                    state_0 = state_0 | 0x100;
                    this.state_0_.set(inliningTarget, state_0);
                    try {
                        return PyNumberFloorDivideNode.doDD(leftDouble_, rightDouble_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_.get(inliningTarget);
                        state_0 = state_0 & 0xfffffeff;
                        state_0 = state_0 | 0x200;
                        this.state_0_.set(inliningTarget, state_0);
                        return executeAndSpecialize(frameValue, inliningTarget, leftDouble_, rightDouble_);
                    }
                }
            }
            {
                // The FallbackData is inserted under the host node, because this Inlined instance
                // is never adopted and cannot own children. The fence and the store order below
                // then publish it as in the outer class.
                FallbackData s5_ = inliningTarget.insert(new FallbackData());
                VarHandle.storeStoreFence();
                this.fallback_cache.set(inliningTarget, s5_);
                state_0 = state_0 | 0b10000000000;
                this.state_0_.set(inliningTarget, state_0);
                return PyNumberFloorDivideNode.doIt(frameValue, s5_, left, right, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_raiseNode_);
            }
        }
    }
}

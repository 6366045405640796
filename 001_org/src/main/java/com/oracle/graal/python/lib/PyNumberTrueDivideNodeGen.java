/*
 * Dispatches Python true division of two operands to the cheapest matching routine of
 * PyNumberTrueDivideNode and records in a bit set which routines have been used. Four typed paths
 * cover the int and double operand combinations and call doII, doDI or doDD; an OverflowException
 * from any of them marks that path excluded and reruns selection. Operands that no typed path
 * accepts go to doIt, which works with class, slot, binary-op and raise helpers whose state sits
 * in a FallbackData child. execute, executeDouble and executeInt read the bits to choose a path
 * and call executeAndSpecialize when no active path fits; that method sets the bits and makes the
 * first call. The outer class keeps the bits and the fallback child in its own fields, while
 * Inlined keeps them in fields of a host node reached through the node argument.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory.GetCachedTpSlotsNodeGen;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.util.OverflowException;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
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
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.VarHandle;

/**
 * Standalone form: it owns its selection word and fallback child directly, and instances are
 * obtained only through create().
 */
@GeneratedBy(PyNumberTrueDivideNode.class)
public final class PyNumberTrueDivideNodeGen extends PyNumberTrueDivideNode {

    /**
     * Each of these three updaters addresses one int field of FallbackData, and each helper below
     * takes its own bit range in one of them, so the ranges must not overlap.
     */
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_1_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_2_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");
    /**
     * Class lookup for the dividend: bits 0 to 15 of fallback_state_0_ plus two child references.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_VCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
    /**
     * Slot lookup for the dividend's class: bits 16 to 23 of fallback_state_0_.
     */
    private static final GetCachedTpSlotsNode INLINED_FALLBACK_GET_VSLOTS_ = GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
    /**
     * Slot lookup for the divisor's class: bits 24 to 31, so these three helpers use all 32 bits
     * of fallback_state_0_ (16 + 8 + 8).
     */
    private static final GetCachedTpSlotsNode INLINED_FALLBACK_GET_WSLOTS_ = GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
    /**
     * Class lookup for the divisor: bits 0 to 15 of fallback_state_1_.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_WCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
    /**
     * The binary-op caller needs 25 state bits, all in fallback_state_2_, and eleven Node
     * references.
     */
    private static final CallBinaryOp1Node INLINED_FALLBACK_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
    /**
     * The raise helper needs a single bit, placed at bit 16 of fallback_state_1_ just after the
     * divisor class lookup's 16 bits. These static helpers hold no data of their own; each call
     * reads and writes the FallbackData instance passed to doIt.
     */
    private static final PRaiseNode.Lazy INLINED_FALLBACK_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));

    /**
     * Selection bits, in pairs of active and excluded: bits 0/1 doII(int, int), 2/3 doDI(double,
     * int), 4/5 doII(int, double), 6/7 doDD(double, double), and bit 8 the doIt fallback (nine
     * bits in all, matching the nine that inline requires). Because it is CompilationFinal,
     * compiled code treats it as a constant; every write happens on a path that has already called
     * transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private int state_0_;
    /**
     * Stays null until executeAndSpecialize first chooses doIt; the fast path checks for null as
     * well as bit 8 before using it.
     */
    @Child private FallbackData fallback_cache;

    /**
     * Private; create() is the only way to obtain an instance.
     */
    private PyNumberTrueDivideNodeGen() {
    }

    /**
     * Returns false when the operands fit a typed path that is neither active nor excluded, so
     * doIt receives only values that no typed path claims or whose path was excluded. Example:
     * with state 0b100000010 and two Integers, state & 0b11 is 0b10, which is not zero, so nothing
     * rejects and the result is true (use doIt); with state 0b100000000 the same operands return
     * false and the call goes on to executeAndSpecialize, which adds doII.
     */
    private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value, Object arg2Value) {
        if ((arg2Value instanceof Integer)) {
            if (((state_0 & 0b11)) == 0 /* is-not doII(int, int) and not excluded */ && (arg1Value instanceof Integer)) {
                return false;
            }
            if (((state_0 & 0b1100)) == 0 /* is-not doDI(double, int) and not excluded */ && (arg1Value instanceof Double)) {
                return false;
            }
        }
        if ((arg2Value instanceof Double)) {
            if (((state_0 & 0b110000)) == 0 /* is-not doII(int, double) and not excluded */ && (arg1Value instanceof Integer)) {
                return false;
            }
            if (((state_0 & 0b11000000)) == 0 /* is-not doDD(double, double) and not excluded */ && (arg1Value instanceof Double)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fast path. It reads state_0_ once into a local so every test sees the same snapshot, tries
     * the int-divisor paths, then the double-divisor paths, then the fallback, and specializes if
     * none of them returns.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
        int state_0 = state_0_;
        // The mask 0b101010101 keeps only the active bits 0, 2, 4, 6 and 8, so a word holding only
        // exclusion bits, such as 0b10, still goes to executeAndSpecialize.
        if ((state_0 & 0b101010101) != 0 /* is-active any specialization */) {
            // The divisor type is tested once for both int-divisor paths, so it is unboxed only
            // once.
            if ((state_0 & 0b101) != 0 /* is-active doII(int, int) or doDI(double, int) */ && (arg2Value instanceof Integer)) {
                int arg2Value_ = (int) arg2Value;
                if ((state_0 & 0b1) != 0 /* is-active doII(int, int) */ && (arg1Value instanceof Integer)) {
                    int arg1Value_ = (int) arg1Value;
                    try {
                        return PyNumberTrueDivideNode.doII(arg1Value_, arg2Value_);
                    } catch (OverflowException ex) {
                        // Overflow drops this path for good. The field is reread because the local
                        // copy may be stale, the active bit is cleared and the exclude bit is set.
                        // Example: 0b1 & 0xfffffffe gives 0, and 0 | 0b10 gives 0b10.
                        // executeAndSpecialize then skips doII(int, int), and two Integers can
                        // match no other typed path, so it ends in doIt.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_;
                        state_0 = state_0 & 0xfffffffe /* remove doII(int, int) */;
                        state_0 = state_0 | 0b10 /* exclude doII(int, int) */;
                        this.state_0_ = state_0;
                        // The unboxed ints are boxed again here because executeAndSpecialize takes
                        // Object operands.
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active doDI(double, int) */ && (arg1Value instanceof Double)) {
                    double arg1Value_ = (double) arg1Value;
                    try {
                        // A double dividend with an int divisor; overflow handling below follows
                        // the same pattern with bits 2 and 3.
                        return PyNumberTrueDivideNode.doDI(arg1Value_, arg2Value_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_;
                        state_0 = state_0 & 0xfffffffb /* remove doDI(double, int) */;
                        state_0 = state_0 | 0b1000 /* exclude doDI(double, int) */;
                        this.state_0_ = state_0;
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
            }
            // Double-divisor group; with an int dividend it calls the doII overload that takes an
            // int and a double.
            if ((state_0 & 0b1010000) != 0 /* is-active doII(int, double) or doDD(double, double) */ && (arg2Value instanceof Double)) {
                double arg2Value_ = (double) arg2Value;
                if ((state_0 & 0b10000) != 0 /* is-active doII(int, double) */ && (arg1Value instanceof Integer)) {
                    int arg1Value_ = (int) arg1Value;
                    try {
                        // Overflow here clears bit 4 and sets bit 5.
                        return PyNumberTrueDivideNode.doII(arg1Value_, arg2Value_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_;
                        state_0 = state_0 & 0xffffffef /* remove doII(int, double) */;
                        state_0 = state_0 | 0b100000 /* exclude doII(int, double) */;
                        this.state_0_ = state_0;
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
                if ((state_0 & 0b1000000) != 0 /* is-active doDD(double, double) */ && (arg1Value instanceof Double)) {
                    double arg1Value_ = (double) arg1Value;
                    try {
                        // Overflow here clears bit 6 and sets bit 7.
                        return PyNumberTrueDivideNode.doDD(arg1Value_, arg2Value_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_;
                        state_0 = state_0 & 0xffffffbf /* remove doDD(double, double) */;
                        state_0 = state_0 | 0b10000000 /* exclude doDD(double, double) */;
                        this.state_0_ = state_0;
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
            }
            // The fallback needs three things: bit 8 set, the cache published, and a guard that
            // finds no untried typed path for these operands.
            if ((state_0 & 0b100000000) != 0 /* is-active doIt(Object, Object) */) {
                FallbackData s4_ = this.fallback_cache;
                if (s4_ != null) {
                    // If the guard is false, some typed path not yet tried fits these operands, so
                    // control falls through and executeAndSpecialize adds it.
                    if (fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                        return PyNumberTrueDivideNode.doIt(frameValue, s4_, arg1Value, arg2Value, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
                    }
                }
            }
        }
        // No active path accepted the operands. Compiled code assumed state_0_ was fixed, so it is
        // invalidated before executeAndSpecialize changes the bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
    }

    /**
     * Entry for two primitive doubles. Once the fallback is active it boxes the operands and goes
     * through execute; otherwise only doDD is tried directly, since the other typed paths need an
     * int operand. Every other case specializes, and expectDouble unboxes the Object result.
     */
    @Override
    public double executeDouble(VirtualFrame frameValue, Node arg0Value, double arg1Value, double arg2Value) throws UnexpectedResultException {
        int state_0 = state_0_;
        if ((state_0 & 0b100000000) != 0 /* is-active doIt(Object, Object) */) {
            // expectDouble throws UnexpectedResultException carrying the result when doIt or a
            // typed path returns something other than a Double.
            return expectDouble(execute(frameValue, arg0Value, arg1Value, arg2Value));
        } else {
            if ((state_0 & 0b1000000) != 0 /* is-active doDD(double, double) */) {
                try {
                    return PyNumberTrueDivideNode.doDD(arg1Value, arg2Value);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xffffffbf /* remove doDD(double, double) */;
                    state_0 = state_0 | 0b10000000 /* exclude doDD(double, double) */;
                    this.state_0_ = state_0;
                    // With doDD excluded, double operands can match no other typed path, so
                    // executeAndSpecialize installs and calls doIt.
                    return expectDouble(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectDouble(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
    }

    /**
     * Entry for two primitive ints. Once the fallback is active it goes through execute; otherwise
     * it calls executeAndSpecialize, which adds doII(int, int) on the first call, and
     * expectInteger checks that the boxed result is an Integer.
     */
    @Override
    public int executeInt(VirtualFrame frameValue, Node arg0Value, int arg1Value, int arg2Value) throws UnexpectedResultException {
        int state_0 = state_0_;
        if ((state_0 & 0b100000000) != 0 /* is-active doIt(Object, Object) */) {
            // A non-Integer result, such as a Double, makes expectInteger throw
            // UnexpectedResultException carrying the value, so the caller can continue with the
            // boxed result.
            return expectInteger(execute(frameValue, arg0Value, arg1Value, arg2Value));
        } else {
            if ((state_0 & 0b100000000) != 0 /* is-active doIt(Object, Object) */) {
                FallbackData s4_ = this.fallback_cache;
                if (s4_ != null) {
                    if (fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                        return expectInteger(PyNumberTrueDivideNode.doIt(frameValue, s4_, arg1Value, arg2Value, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_));
                    }
                }
            }
        }
        // Reached whenever the fallback bit is clear, so every such call goes through
        // specialization.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectInteger(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
    }

    /**
     * Slow path. It chooses the first typed path that is not excluded and fits the operand types,
     * in the order int/int, double/int, int/double, double/double, and sets that path's active bit
     * before calling it so the next execute takes the fast path. Each pair of operand types fits
     * exactly one typed path, so after an overflow excludes it the recursive call can only reach
     * doIt; the recursion is therefore at most one level deep. Any other operands go straight to
     * doIt.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
        int state_0 = state_0_;
        if ((arg2Value instanceof Integer)) {
            int arg2Value_ = (int) arg2Value;
            if (((state_0 & 0b10)) == 0 /* doII(int, int) not excluded */ && (arg1Value instanceof Integer)) {
                int arg1Value_ = (int) arg1Value;
                // Setting the bit again when it is already active leaves the word unchanged.
                this.state_0_ = state_0 = state_0 | 0b1 /* add doII(int, int) */;
                try {
                    return PyNumberTrueDivideNode.doII(arg1Value_, arg2Value_);
                } catch (OverflowException ex) {
                    // Same removal and exclusion as on the fast path; the recursive call then
                    // finds this path excluded and falls to doIt.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xfffffffe /* remove doII(int, int) */;
                    state_0 = state_0 | 0b10 /* exclude doII(int, int) */;
                    this.state_0_ = state_0;
                    return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                }
            }
            if (((state_0 & 0b1000)) == 0 /* doDI(double, int) not excluded */ && (arg1Value instanceof Double)) {
                double arg1Value_ = (double) arg1Value;
                // Bit 2 marks doDI active for a double dividend and an int divisor.
                this.state_0_ = state_0 = state_0 | 0b100 /* add doDI(double, int) */;
                try {
                    return PyNumberTrueDivideNode.doDI(arg1Value_, arg2Value_);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xfffffffb /* remove doDI(double, int) */;
                    state_0 = state_0 | 0b1000 /* exclude doDI(double, int) */;
                    this.state_0_ = state_0;
                    return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                }
            }
        }
        if ((arg2Value instanceof Double)) {
            double arg2Value_ = (double) arg2Value;
            if (((state_0 & 0b100000)) == 0 /* doII(int, double) not excluded */ && (arg1Value instanceof Integer)) {
                int arg1Value_ = (int) arg1Value;
                // Bit 4 marks the int, double overload of doII as active.
                this.state_0_ = state_0 = state_0 | 0b10000 /* add doII(int, double) */;
                try {
                    return PyNumberTrueDivideNode.doII(arg1Value_, arg2Value_);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xffffffef /* remove doII(int, double) */;
                    state_0 = state_0 | 0b100000 /* exclude doII(int, double) */;
                    this.state_0_ = state_0;
                    return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                }
            }
            if (((state_0 & 0b10000000)) == 0 /* doDD(double, double) not excluded */ && (arg1Value instanceof Double)) {
                double arg1Value_ = (double) arg1Value;
                // Bit 6 marks doDD active; executeDouble can also take it directly.
                this.state_0_ = state_0 = state_0 | 0b1000000 /* add doDD(double, double) */;
                try {
                    return PyNumberTrueDivideNode.doDD(arg1Value_, arg2Value_);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = state_0_;
                    state_0 = state_0 & 0xffffffbf /* remove doDD(double, double) */;
                    state_0 = state_0 | 0b10000000 /* exclude doDD(double, double) */;
                    this.state_0_ = state_0;
                    return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                }
            }
        }
        // insert makes the new FallbackData a child of this node, so the helper nodes it later
        // holds are part of this node's tree. A fresh instance is created each time this point is
        // reached, replacing any earlier one.
        FallbackData s4_ = this.insert(new FallbackData());
        // The fence orders the construction of FallbackData before its store into fallback_cache,
        // so a thread that reads a non-null cache sees an initialized object.
        VarHandle.storeStoreFence();
        this.fallback_cache = s4_;
        // Bit 8 is set only after the cache is stored; the fast path still checks the cache for
        // null.
        this.state_0_ = state_0 = state_0 | 0b100000000 /* add doIt(Object, Object) */;
        return PyNumberTrueDivideNode.doIt(frameValue, s4_, arg1Value, arg2Value, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
    }

    /**
     * Unboxes a result the caller needs as a double. Any other type invalidates compiled code and
     * is thrown inside UnexpectedResultException, so the caller keeps the value.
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
     * The int counterpart of expectDouble: an Integer is returned unboxed, and any other value is
     * thrown inside UnexpectedResultException after invalidation.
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
     * Creates a standalone node whose bits are all clear, so the first call of any execute method
     * specializes.
     */
    @NeverDefault
    public static PyNumberTrueDivideNode create() {
        return new PyNumberTrueDivideNodeGen();
    }

    /**
     * The target must supply nine state bits, laid out as in state_0_, and one reference field
     * able to hold FallbackData; the Inlined constructor reads them at indices 0 and 1.
     */
    @NeverDefault
    public static PyNumberTrueDivideNode inline(@RequiredField(bits = 9, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Inlined form. The selection logic matches the outer class, but state_0_ and fallback_cache
     * are accessors into a host node, and every read or write passes arg0Value as that host. So
     * arg0Value must be the node whose fields the target describes. It holds no mutable data
     * itself, which is why it cannot be adopted or replaced.
     */
    @GeneratedBy(PyNumberTrueDivideNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberTrueDivideNode implements UnadoptableNode {

        /**
         * Accessor for the nine selection bits stored in the host.
         */
        private final StateField state_0_;
        /**
         * Accessor for the host's FallbackData reference.
         */
        private final ReferenceField<FallbackData> fallback_cache;
        /**
         * These helpers are built like the outer class's static ones: they address fields of
         * FallbackData, not of the host, so only the cache reference and the nine bits occupy host
         * fields.
         */
        private final GetClassNode fallback_getVClass_;
        private final GetCachedTpSlotsNode fallback_getVSlots_;
        private final GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final PRaiseNode.Lazy fallback_raiseNode_;

        private Inlined(InlineTarget target) {
            // Checks that the target was declared for this node type, so the state and reference
            // indices below mean what this class expects.
            assert target.getTargetClass().isAssignableFrom(PyNumberTrueDivideNode.class);
            // Index 0 of the target is the nine-bit selection word, and index 1 is the reference
            // field for FallbackData.
            this.state_0_ = target.getState(0, 9);
            this.fallback_cache = target.getReference(1, FallbackData.class);
            this.fallback_getVClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallback_getWClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_TRUE_DIVIDE_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * Same rule as the outer guard: false whenever a typed path that is neither active nor
         * excluded fits the operands.
         */
        private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value, Object arg2Value) {
            if ((arg2Value instanceof Integer)) {
                if (((state_0 & 0b11)) == 0 /* is-not doII(int, int) and not excluded */ && (arg1Value instanceof Integer)) {
                    return false;
                }
                if (((state_0 & 0b1100)) == 0 /* is-not doDI(double, int) and not excluded */ && (arg1Value instanceof Double)) {
                    return false;
                }
            }
            if ((arg2Value instanceof Double)) {
                if (((state_0 & 0b110000)) == 0 /* is-not doII(int, double) and not excluded */ && (arg1Value instanceof Integer)) {
                    return false;
                }
                if (((state_0 & 0b11000000)) == 0 /* is-not doDD(double, double) and not excluded */ && (arg1Value instanceof Double)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Same order as the outer execute, except that state comes from the host through
         * arg0Value.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
            // A single read into a local keeps all the following tests consistent with one
            // snapshot of the host's bits.
            int state_0 = this.state_0_.get(arg0Value);
            if ((state_0 & 0b101010101) != 0 /* is-active any specialization */) {
                if ((state_0 & 0b101) != 0 /* is-active doII(int, int) or doDI(double, int) */ && (arg2Value instanceof Integer)) {
                    int arg2Value_ = (int) arg2Value;
                    if ((state_0 & 0b1) != 0 /* is-active doII(int, int) */ && (arg1Value instanceof Integer)) {
                        int arg1Value_ = (int) arg1Value;
                        try {
                            return PyNumberTrueDivideNode.doII(arg1Value_, arg2Value_);
                        } catch (OverflowException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // On overflow the host's word is reread, and the active bit is cleared
                            // and the exclude bit set before specialization reruns.
                            state_0 = this.state_0_.get(arg0Value);
                            state_0 = state_0 & 0xfffffffe /* remove doII(int, int) */;
                            state_0 = state_0 | 0b10 /* exclude doII(int, int) */;
                            this.state_0_.set(arg0Value, state_0);
                            return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doDI(double, int) */ && (arg1Value instanceof Double)) {
                        double arg1Value_ = (double) arg1Value;
                        try {
                            return PyNumberTrueDivideNode.doDI(arg1Value_, arg2Value_);
                        } catch (OverflowException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.state_0_.get(arg0Value);
                            state_0 = state_0 & 0xfffffffb /* remove doDI(double, int) */;
                            state_0 = state_0 | 0b1000 /* exclude doDI(double, int) */;
                            this.state_0_.set(arg0Value, state_0);
                            return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                        }
                    }
                }
                if ((state_0 & 0b1010000) != 0 /* is-active doII(int, double) or doDD(double, double) */ && (arg2Value instanceof Double)) {
                    double arg2Value_ = (double) arg2Value;
                    if ((state_0 & 0b10000) != 0 /* is-active doII(int, double) */ && (arg1Value instanceof Integer)) {
                        int arg1Value_ = (int) arg1Value;
                        try {
                            return PyNumberTrueDivideNode.doII(arg1Value_, arg2Value_);
                        } catch (OverflowException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.state_0_.get(arg0Value);
                            state_0 = state_0 & 0xffffffef /* remove doII(int, double) */;
                            state_0 = state_0 | 0b100000 /* exclude doII(int, double) */;
                            this.state_0_.set(arg0Value, state_0);
                            return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                        }
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-active doDD(double, double) */ && (arg1Value instanceof Double)) {
                        double arg1Value_ = (double) arg1Value;
                        try {
                            return PyNumberTrueDivideNode.doDD(arg1Value_, arg2Value_);
                        } catch (OverflowException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.state_0_.get(arg0Value);
                            state_0 = state_0 & 0xffffffbf /* remove doDD(double, double) */;
                            state_0 = state_0 | 0b10000000 /* exclude doDD(double, double) */;
                            this.state_0_.set(arg0Value, state_0);
                            return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                        }
                    }
                }
                if ((state_0 & 0b100000000) != 0 /* is-active doIt(Object, Object) */) {
                    // The fallback data is read from the host's reference field; it is null until
                    // executeAndSpecialize has published it.
                    FallbackData s4_ = this.fallback_cache.get(arg0Value);
                    if (s4_ != null) {
                        if (fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                            return PyNumberTrueDivideNode.doIt(frameValue, s4_, arg1Value, arg2Value, this.fallback_getVClass_, this.fallback_getVSlots_, this.fallback_getWSlots_, this.fallback_getWClass_, this.fallback_callBinaryOp1Node_, this.fallback_raiseNode_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
        }

        /**
         * Primitive double entry on the host's bits: fallback active goes through execute, doDD
         * active is called directly, and everything else specializes.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue, Node arg0Value, double arg1Value, double arg2Value) throws UnexpectedResultException {
            int state_0 = this.state_0_.get(arg0Value);
            if ((state_0 & 0b100000000) != 0 /* is-active doIt(Object, Object) */) {
                return expectDouble(execute(frameValue, arg0Value, arg1Value, arg2Value));
            } else {
                if ((state_0 & 0b1000000) != 0 /* is-active doDD(double, double) */) {
                    try {
                        return PyNumberTrueDivideNode.doDD(arg1Value, arg2Value);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // Clearing bit 6 and setting bit 7 in the host's word makes the following
                        // specialization choose doIt.
                        state_0 = this.state_0_.get(arg0Value);
                        state_0 = state_0 & 0xffffffbf /* remove doDD(double, double) */;
                        state_0 = state_0 | 0b10000000 /* exclude doDD(double, double) */;
                        this.state_0_.set(arg0Value, state_0);
                        return expectDouble(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectDouble(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
        }

        /**
         * Primitive int entry on the host's bits; unless the fallback is active, every call
         * specializes and expectInteger checks the result.
         */
        @Override
        public int executeInt(VirtualFrame frameValue, Node arg0Value, int arg1Value, int arg2Value) throws UnexpectedResultException {
            int state_0 = this.state_0_.get(arg0Value);
            if ((state_0 & 0b100000000) != 0 /* is-active doIt(Object, Object) */) {
                return expectInteger(execute(frameValue, arg0Value, arg1Value, arg2Value));
            } else {
                if ((state_0 & 0b100000000) != 0 /* is-active doIt(Object, Object) */) {
                    FallbackData s4_ = this.fallback_cache.get(arg0Value);
                    if (s4_ != null) {
                        if (fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                            return expectInteger(PyNumberTrueDivideNode.doIt(frameValue, s4_, arg1Value, arg2Value, this.fallback_getVClass_, this.fallback_getVSlots_, this.fallback_getWSlots_, this.fallback_getWClass_, this.fallback_callBinaryOp1Node_, this.fallback_raiseNode_));
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectInteger(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
        }

        /**
         * Same choice order and single-level recursion as the outer executeAndSpecialize, with
         * every bit change written back to the host through arg0Value.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = this.state_0_.get(arg0Value);
            if ((arg2Value instanceof Integer)) {
                int arg2Value_ = (int) arg2Value;
                if (((state_0 & 0b10)) == 0 /* doII(int, int) not excluded */ && (arg1Value instanceof Integer)) {
                    int arg1Value_ = (int) arg1Value;
                    // The assignment updates the local copy and the host's word together, so later
                    // tests in this call see the new bit.
                    this.state_0_.set(arg0Value, state_0 = state_0 | 0b1 /* add doII(int, int) */);
                    try {
                        return PyNumberTrueDivideNode.doII(arg1Value_, arg2Value_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_.get(arg0Value);
                        state_0 = state_0 & 0xfffffffe /* remove doII(int, int) */;
                        state_0 = state_0 | 0b10 /* exclude doII(int, int) */;
                        this.state_0_.set(arg0Value, state_0);
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
                if (((state_0 & 0b1000)) == 0 /* doDI(double, int) not excluded */ && (arg1Value instanceof Double)) {
                    double arg1Value_ = (double) arg1Value;
                    this.state_0_.set(arg0Value, state_0 = state_0 | 0b100 /* add doDI(double, int) */);
                    try {
                        return PyNumberTrueDivideNode.doDI(arg1Value_, arg2Value_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_.get(arg0Value);
                        state_0 = state_0 & 0xfffffffb /* remove doDI(double, int) */;
                        state_0 = state_0 | 0b1000 /* exclude doDI(double, int) */;
                        this.state_0_.set(arg0Value, state_0);
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
            }
            if ((arg2Value instanceof Double)) {
                double arg2Value_ = (double) arg2Value;
                if (((state_0 & 0b100000)) == 0 /* doII(int, double) not excluded */ && (arg1Value instanceof Integer)) {
                    int arg1Value_ = (int) arg1Value;
                    this.state_0_.set(arg0Value, state_0 = state_0 | 0b10000 /* add doII(int, double) */);
                    try {
                        return PyNumberTrueDivideNode.doII(arg1Value_, arg2Value_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_.get(arg0Value);
                        state_0 = state_0 & 0xffffffef /* remove doII(int, double) */;
                        state_0 = state_0 | 0b100000 /* exclude doII(int, double) */;
                        this.state_0_.set(arg0Value, state_0);
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
                if (((state_0 & 0b10000000)) == 0 /* doDD(double, double) not excluded */ && (arg1Value instanceof Double)) {
                    double arg1Value_ = (double) arg1Value;
                    this.state_0_.set(arg0Value, state_0 = state_0 | 0b1000000 /* add doDD(double, double) */);
                    try {
                        return PyNumberTrueDivideNode.doDD(arg1Value_, arg2Value_);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_.get(arg0Value);
                        state_0 = state_0 & 0xffffffbf /* remove doDD(double, double) */;
                        state_0 = state_0 | 0b10000000 /* exclude doDD(double, double) */;
                        this.state_0_.set(arg0Value, state_0);
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
            }
            // Inlined is never adopted itself, so the new FallbackData is inserted under the host
            // node arg0Value to become part of a real tree.
            FallbackData s4_ = arg0Value.insert(new FallbackData());
            // The fence orders construction before publication in the host's reference field; the
            // active bit follows only after that store.
            VarHandle.storeStoreFence();
            this.fallback_cache.set(arg0Value, s4_);
            this.state_0_.set(arg0Value, state_0 = state_0 | 0b100000000 /* add doIt(Object, Object) */);
            return PyNumberTrueDivideNode.doIt(frameValue, s4_, arg1Value, arg2Value, this.fallback_getVClass_, this.fallback_getVSlots_, this.fallback_getWSlots_, this.fallback_getWClass_, this.fallback_callBinaryOp1Node_, this.fallback_raiseNode_);
        }
    }

    /**
     * Per-node storage for the helpers used by doIt. Its fields are accessed only through the
     * StateField and ReferenceField updaters built with lookup_(), which is why they carry no
     * ordinary accessors.
     */
    @GeneratedBy(PyNumberTrueDivideNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements SpecializationDataNode {

        /**
         * Bits 0 to 15 hold the dividend class lookup, 16 to 23 the dividend slots and 24 to 31
         * the divisor slots.
         */
        @CompilationFinal @UnsafeAccessedField private int fallback_state_0_;
        /**
         * Bits 0 to 15 hold the divisor class lookup, and bit 16 holds the raise helper.
         */
        @CompilationFinal @UnsafeAccessedField private int fallback_state_1_;
        /**
         * Bits 0 to 24 hold the binary-op caller.
         */
        @CompilationFinal @UnsafeAccessedField private int fallback_state_2_;
        /**
         * Child fields, so any node the class lookups store here is adopted into the tree under
         * this node.
         */
        @Child @UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Child @UnsafeAccessedField private Node fallback_getVClass__field2_;
        /**
         * Slot helpers keep plain Object references marked CompilationFinal instead of child
         * nodes.
         */
        @CompilationFinal @UnsafeAccessedField private Object fallback_getVSlots__field1_;
        @CompilationFinal @UnsafeAccessedField private Object fallback_getWSlots__field1_;
        @Child @UnsafeAccessedField private Node fallback_getWClass__field1_;
        @Child @UnsafeAccessedField private Node fallback_getWClass__field2_;
        /**
         * Eleven child references, matching the eleven ReferenceFields passed when the binary-op
         * caller is inlined.
         */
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

        /**
         * Every field starts at zero or null, which is the starting state each inlined helper sees
         * on its first call.
         */
        FallbackData() {
        }

        /**
         * Lookup with access to this class's private fields, used to create the inlined field updaters.
         */
        private static Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}

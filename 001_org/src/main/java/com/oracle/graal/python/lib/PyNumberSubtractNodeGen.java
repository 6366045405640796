/*
 * Subtracts two Python operands, choosing separately at each call site among direct paths for int,
 * long and double pairs and a general path that works through type slots. A set of bits records
 * which paths this node has seen. execute tests those bits against the argument types, and
 * anything unmatched drops to executeAndSpecialize, which sets the bit for the matching path and
 * runs it. Two paths are switched off for good when their method throws ArithmeticException: later
 * int pairs then go to doIIOvf, and later long pairs go to the general doIt path. The outer class
 * keeps its bits in its own fields, Inlined keeps the same 11 bits and one reference in a host
 * node passed as arg0Value, and FallbackData holds everything the general path's helper nodes
 * need.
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
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

/**
 * Standalone form of the node, obtained from create(), holding its bits in state_0_ and the
 * general path's data in fallback_cache. Bit layout: 0x1 doII, 0x2 doII excluded, 0x4 doIIOvf, 0x8
 * doLL, 0x10 doLL excluded, 0x20 doDD, 0x40 doDL, 0x80 doLD, 0x100 doDI, 0x200 doID, 0x400 the
 * general doIt path.
 */
@GeneratedBy(PyNumberSubtractNode.class)
public final class PyNumberSubtractNodeGen extends PyNumberSubtractNode {

    /**
     * Three int fields of FallbackData share out the state bits of the general path's helpers
     * through the subUpdater ranges below. fallback_state_0_ gives bits 0-15 to getVClass, 16-23
     * to getVSlots and 24-31 to getWSlots. fallback_state_1_ gives bits 0-15 to getWClass and bit
     * 16 to raiseNode. fallback_state_2_ gives bits 0-24 to callBinaryOp1Node. No two helpers
     * overlap.
     */
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_1_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_2_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");
    /**
     * These helper nodes are shared by every standalone instance and keep nothing per call site
     * themselves. Each one reads and writes its bits and child references in the FallbackData
     * instance that is passed to doIt alongside it. Adding a helper means giving it a free bit
     * range and matching fields in FallbackData.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_VCLASS_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
    private static final GetCachedTpSlotsNode INLINED_FALLBACK_GET_VSLOTS_ = GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
    private static final GetCachedTpSlotsNode INLINED_FALLBACK_GET_WSLOTS_ = GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
    private static final GetClassNode INLINED_FALLBACK_GET_WCLASS_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
    /**
     * callBinaryOp1Node needs 25 state bits and eleven child references, the most of any helper,
     * so it gets fallback_state_2_ to itself.
     */
    private static final CallBinaryOp1Node INLINED_FALLBACK_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
    /**
     * The raise helper needs one state bit, placed at bit 16 of fallback_state_1_, directly after
     * getWClass's sixteen bits.
     */
    private static final Lazy INLINED_FALLBACK_RAISE_NODE_ = LazyNodeGen.inline(InlineTarget.create(Lazy.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));

    @CompilationFinal private int state_0_;
    /**
     * Null until the general path is first needed. execute checks for null as well as for bit
     * 0x400 before using it.
     */
    @Child private FallbackData fallback_cache;

    /**
     * Private, so instances come only from create().
     */
    private PyNumberSubtractNodeGen() {
    }

    /**
     * Decides whether the general path may take these arguments. It returns false when they fit a
     * typed path that is not yet active, so that executeAndSpecialize can activate that path
     * instead. Int pairs stay out until doIIOvf (0x4) is active, and long pairs stay out until
     * doLL is excluded (0x10). For example, with state 0x400 the pair (3, 5) gives false and ends
     * up activating doII. arg0Value is not read.
     */
    private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value, Object arg2Value) {
        if ((state_0 & 0x4) == 0) {
            if (arg1Value instanceof Integer && arg2Value instanceof Integer) {
                return false;
            }
        }
        if ((state_0 & 0x10) == 0) {
            if (arg1Value instanceof Long && arg2Value instanceof Long) {
                return false;
            }
        }
        // A double on the left is checked once for both the double-double and the double-long
        // case.
        if (arg1Value instanceof Double) {
            if ((state_0 & 0x20) == 0) {
                if (arg2Value instanceof Double) {
                    return false;
                }
            }
            if ((state_0 & 0x40) == 0) {
                if (arg2Value instanceof Long) {
                    return false;
                }
            }
        }
        if ((state_0 & 0x80) == 0) {
            if (arg1Value instanceof Long && arg2Value instanceof Double) {
                return false;
            }
        }
        if ((state_0 & 0x100) == 0) {
            if (arg1Value instanceof Double && arg2Value instanceof Integer) {
                return false;
            }
        }
        if ((state_0 & 0x200) == 0) {
            if (arg1Value instanceof Integer && arg2Value instanceof Double) {
                return false;
            }
        }
        // Reached when the arguments fit no typed path or that path is already active and was
        // therefore tried earlier in execute.
        return true;
    }

    /**
     * Tries each active path in a fixed order, checking that path's bit and the argument types,
     * and returns the result of the first match. 0x7ed is every path bit except the two exclusion
     * bits 0x2 and 0x10, so a node with no active path goes straight to specialization.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
        int state_0 = this.state_0_;
        if ((state_0 & 0x7ed) != 0) {
            // 0x5 covers doII and doIIOvf, the two paths for an int pair; doII is tried first when
            // both bits are set.
            if ((state_0 & 0x5) != 0 && arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    if ((state_0 & 0x1) != 0) {
                        try {
                            return PyNumberSubtractNode.doII(arg1Value_, arg2Value_);
                        } catch (ArithmeticException ex) {
                            // doII threw, so after leaving compiled code the state is reread,
                            // because the local copy may be stale. doII's bit is then cleared and
                            // its exclusion bit set. executeAndSpecialize sees 0x2, activates
                            // doIIOvf and returns its result; a state of 0x1 becomes 0x2 and then
                            // 0x6.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.state_0_;
                            state_0 = state_0 & 0xfffffffe /* remove SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                            state_0 = state_0 | 0x2 /* exclude SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                            this.state_0_ = state_0;
                            return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                        }
                    }
                    if ((state_0 & 0x4) != 0) {
                        return PyNumberSubtractNode.doIIOvf(arg1Value_, arg2Value_);
                    }
                }
            }
            // Long pairs run through doLL only while it is active; once it has thrown and been
            // excluded, this block is skipped.
            if ((state_0 & 0x8) != 0 && arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    try {
                        return PyNumberSubtractNode.doLL(arg1Value_, arg2Value_);
                    } catch (ArithmeticException ex) {
                        // Same exclusion steps as for doII. The retry finds no typed path for two
                        // longs and installs the general path, so a state of 0x8 ends as 0x410.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_;
                        state_0 = state_0 & 0xfffffff7 /* remove SI_PY_NUMBER_SUBTRACT_NODE_DOLL */;
                        state_0 = state_0 | 0x10 /* exclude SI_PY_NUMBER_SUBTRACT_NODE_DOLL */;
                        this.state_0_ = state_0;
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
            }
            // 0x60 covers both paths with a double on the left, so the left operand is unboxed
            // once for doDD and doDL.
            if ((state_0 & 0x60) != 0 && arg1Value instanceof Double) {
                double arg1Value_ = (double) arg1Value;
                if ((state_0 & 0x20) != 0 && arg2Value instanceof Double) {
                    double arg2Value_ = (double) arg2Value;
                    return PyNumberSubtractNode.doDD(arg1Value_, arg2Value_);
                }
                if ((state_0 & 0x40) != 0 && arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    return PyNumberSubtractNode.doDL(arg1Value_, arg2Value_);
                }
            }
            // The long-double, double-int and int-double paths each have one bit and are called
            // without a catch, so they have no exclusion bit.
            if ((state_0 & 0x80) != 0 && arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Double) {
                    double arg2Value_ = (double) arg2Value;
                    return PyNumberSubtractNode.doLD(arg1Value_, arg2Value_);
                }
            }
            if ((state_0 & 0x100) != 0 && arg1Value instanceof Double) {
                double arg1Value_ = (double) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    return PyNumberSubtractNode.doDI(arg1Value_, arg2Value_);
                }
            }
            if ((state_0 & 0x200) != 0 && arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (arg2Value instanceof Double) {
                    double arg2Value_ = (double) arg2Value;
                    return PyNumberSubtractNode.doID(arg1Value_, arg2Value_);
                }
            }
            // The general path runs only if its data node has been published and the guard agrees
            // that no typed path should take these arguments. Otherwise control falls through to
            // specialization.
            if ((state_0 & 0x400) != 0) {
                FallbackData fallbackData__ = this.fallback_cache;
                if (fallbackData__ != null && fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                    return PyNumberSubtractNode.doIt(frameValue, fallbackData__, arg1Value, arg2Value, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
                }
            }
        }
        // No active path matched and the state is about to change, so compiled code is left before
        // executeAndSpecialize picks and records a path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
    }

    /**
     * Entry for callers holding two primitive doubles. When the general path is active, the call
     * goes through the boxed execute, which tries every active path. Otherwise doDD is called
     * directly if it is active. A result that is not a Double ends in UnexpectedResultException
     * through expectDouble.
     */
    @Override
    public double executeDouble(VirtualFrame frameValue, Node arg0Value, double arg1Value, double arg2Value) throws UnexpectedResultException {
        int state_0 = this.state_0_;
        if ((state_0 & 0x400) != 0) {
            return expectDouble(execute(frameValue, arg0Value, arg1Value, arg2Value));
        }
        if ((state_0 & 0x20) != 0) {
            return PyNumberSubtractNode.doDD(arg1Value, arg2Value);
        }
        // Neither shortcut applies, so the boxed doubles are specialized on like any other
        // arguments.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectDouble(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
    }

    /**
     * Entry for callers holding two primitive ints. Only doII is called directly. With the general
     * path active the call goes through execute, and in every other case it goes through
     * executeAndSpecialize. expectInteger turns any non-Integer result into
     * UnexpectedResultException.
     */
    @Override
    public int executeInt(VirtualFrame frameValue, Node arg0Value, int arg1Value, int arg2Value) throws UnexpectedResultException {
        int state_0 = this.state_0_;
        if ((state_0 & 0x400) != 0) {
            return expectInteger(execute(frameValue, arg0Value, arg1Value, arg2Value));
        }
        if ((state_0 & 0x1) != 0) {
            try {
                return PyNumberSubtractNode.doII(arg1Value, arg2Value);
            } catch (ArithmeticException ex) {
                // Same exclusion of doII as in execute. The retry runs doIIOvf, whose boxed result
                // must be an Integer or expectInteger throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                state_0 = this.state_0_;
                state_0 = state_0 & 0xfffffffe /* remove SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                state_0 = state_0 | 0x2 /* exclude SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                this.state_0_ = state_0;
                return expectInteger(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectInteger(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
    }

    /**
     * Runs only after compiled code has been left. It takes the first typed path whose types match
     * and which is not excluded, sets that path's bit, stores the state and runs it. Order: int
     * pairs, long pairs, double with double or long, long-double, double-int, int-double, and last
     * the general path, which accepts anything. For example, (2.5, 3L) on a fresh node sets 0x40
     * and returns doDL(2.5, 3).
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
        int state_0 = this.state_0_;
        if (arg1Value instanceof Integer) {
            int arg1Value_ = (int) arg1Value;
            if (arg2Value instanceof Integer) {
                int arg2Value_ = (int) arg2Value;
                // An int pair uses doII unless it has been excluded; after that, doIIOvf takes
                // every int pair on this node.
                if ((state_0 & 0x2) == 0) {
                    state_0 = state_0 | 0x1 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                    // The bit is stored before the call, so that the catch below finds doII active
                    // and can clear it.
                    this.state_0_ = state_0;
                    try {
                        return PyNumberSubtractNode.doII(arg1Value_, arg2Value_);
                    } catch (ArithmeticException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_;
                        state_0 = state_0 & 0xfffffffe /* remove SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                        state_0 = state_0 | 0x2 /* exclude SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                        this.state_0_ = state_0;
                        // This recursion ends after one level: with 0x2 now set, the same int pair
                        // goes straight to doIIOvf.
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
                // Reached only once doII is excluded; doIIOvf is called without a catch.
                state_0 = state_0 | 0x4 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOIIOVF */;
                this.state_0_ = state_0;
                return PyNumberSubtractNode.doIIOvf(arg1Value_, arg2Value_);
            }
        }
        // Skipped once doLL is excluded. Long pairs then fail every later type check and reach the
        // general path.
        if ((state_0 & 0x10) == 0) {
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    state_0 = state_0 | 0x8 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOLL */;
                    this.state_0_ = state_0;
                    try {
                        return PyNumberSubtractNode.doLL(arg1Value_, arg2Value_);
                    } catch (ArithmeticException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.state_0_;
                        state_0 = state_0 & 0xfffffff7 /* remove SI_PY_NUMBER_SUBTRACT_NODE_DOLL */;
                        state_0 = state_0 | 0x10 /* exclude SI_PY_NUMBER_SUBTRACT_NODE_DOLL */;
                        this.state_0_ = state_0;
                        // The retry skips the long block because 0x10 is set, matches none of the
                        // mixed cases, and installs the general path, which computes the result.
                        return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                    }
                }
            }
        }
        if (arg1Value instanceof Double) {
            double arg1Value_ = (double) arg1Value;
            if (arg2Value instanceof Double) {
                double arg2Value_ = (double) arg2Value;
                state_0 = state_0 | 0x20 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOUBLEDOUBLE */;
                this.state_0_ = state_0;
                return PyNumberSubtractNode.doDD(arg1Value_, arg2Value_);
            }
            if (arg2Value instanceof Long) {
                long arg2Value_ = (long) arg2Value;
                state_0 = state_0 | 0x40 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOUBLELONG */;
                this.state_0_ = state_0;
                return PyNumberSubtractNode.doDL(arg1Value_, arg2Value_);
            }
        }
        if (arg1Value instanceof Long) {
            long arg1Value_ = (long) arg1Value;
            if (arg2Value instanceof Double) {
                double arg2Value_ = (double) arg2Value;
                state_0 = state_0 | 0x80 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOLONGDOUBLE */;
                this.state_0_ = state_0;
                return PyNumberSubtractNode.doLD(arg1Value_, arg2Value_);
            }
        }
        if (arg1Value instanceof Double) {
            double arg1Value_ = (double) arg1Value;
            if (arg2Value instanceof Integer) {
                int arg2Value_ = (int) arg2Value;
                state_0 = state_0 | 0x100 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOUBLEINT */;
                this.state_0_ = state_0;
                return PyNumberSubtractNode.doDI(arg1Value_, arg2Value_);
            }
        }
        if (arg1Value instanceof Integer) {
            int arg1Value_ = (int) arg1Value;
            if (arg2Value instanceof Double) {
                double arg2Value_ = (double) arg2Value;
                state_0 = state_0 | 0x200 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOINTDOUBLE */;
                this.state_0_ = state_0;
                return PyNumberSubtractNode.doID(arg1Value_, arg2Value_);
            }
        }
        // First use of the general path. insert adopts the data node as a child, so that its
        // helper children join this node's tree.
        FallbackData fallbackData__ = insert(new FallbackData());
        // Orders the data node's construction before its publication in fallback_cache. The cache
        // is also stored before the 0x400 bit, so a reader that sees the bit and a null cache
        // simply misses.
        VarHandle.storeStoreFence();
        this.fallback_cache = fallbackData__;
        state_0 = state_0 | 0x400 /* add SI_PY_NUMBER_SUBTRACT_NODE_FALLBACK */;
        this.state_0_ = state_0;
        // doIt receives the data node together with the shared helpers, which keep their state in
        // that node's fields.
        return PyNumberSubtractNode.doIt(frameValue, fallbackData__, arg1Value, arg2Value, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
    }

    /**
     * Unboxes a Double result for executeDouble. Any other value leaves compiled code and is
     * thrown inside UnexpectedResultException, so the caller can continue with the boxed value.
     */
    private static double expectDouble(Object value) throws UnexpectedResultException {
        if (value instanceof Double) {
            return (double) value;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new UnexpectedResultException(value);
    }

    /**
     * Same as expectDouble, for Integer results of executeInt.
     */
    private static int expectInteger(Object value) throws UnexpectedResultException {
        if (value instanceof Integer) {
            return (int) value;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new UnexpectedResultException(value);
    }

    /**
     * Returns a standalone node with no path active, so its first call always goes through
     * executeAndSpecialize.
     */
    @NeverDefault
    public static PyNumberSubtractNode create() {
        return new PyNumberSubtractNodeGen();
    }

    /**
     * Returns a form that keeps no state of its own. The target must supply an 11-bit state field,
     * one bit for each of 0x1 through 0x400, and one Node reference field for the FallbackData.
     */
    @NeverDefault
    public static PyNumberSubtractNode inline(@RequiredField(value = StateField.class, bits = 11) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Same path logic as the outer class, except that every read and write of the bits and of the
     * data node goes through the host node passed as arg0Value. The class cannot be adopted or
     * replaced, which is why the data node is inserted into arg0Value rather than into this
     * object.
     */
    @GeneratedBy(PyNumberSubtractNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberSubtractNode implements UnadoptableNode {

        /**
         * Views on the host's fields: the state is the target's first required field (index 0), 11
         * bits wide, and the data node sits in its second (index 1).
         */
        private final StateField state_0_;
        private final ReferenceField<FallbackData> fallback_cache;
        /**
         * Same helper layout as the outer static fields, but built for each instance; their state
         * likewise lives in FallbackData.
         */
        private final GetClassNode fallback_getVClass_;
        private final GetCachedTpSlotsNode fallback_getVSlots_;
        private final GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final Lazy fallback_raiseNode_;

        /**
         * The assertion checks that the target was requested for this node type before any field
         * view is taken from it.
         */
        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyNumberSubtractNode.class);
            this.state_0_ = target.getState(0, 11);
            this.fallback_cache = target.getReference(1, FallbackData.class);
            this.fallback_getVClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallback_getWClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallback_raiseNode_ = LazyNodeGen.inline(InlineTarget.create(Lazy.class, FALLBACK_PY_NUMBER_SUBTRACT_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * Same rules as the outer guard: false while the arguments fit a typed path that is not
         * yet active.
         */
        private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value, Object arg2Value) {
            if ((state_0 & 0x4) == 0) {
                if (arg1Value instanceof Integer && arg2Value instanceof Integer) {
                    return false;
                }
            }
            if ((state_0 & 0x10) == 0) {
                if (arg1Value instanceof Long && arg2Value instanceof Long) {
                    return false;
                }
            }
            if (arg1Value instanceof Double) {
                if ((state_0 & 0x20) == 0) {
                    if (arg2Value instanceof Double) {
                        return false;
                    }
                }
                if ((state_0 & 0x40) == 0) {
                    if (arg2Value instanceof Long) {
                        return false;
                    }
                }
            }
            if ((state_0 & 0x80) == 0) {
                if (arg1Value instanceof Long && arg2Value instanceof Double) {
                    return false;
                }
            }
            if ((state_0 & 0x100) == 0) {
                if (arg1Value instanceof Double && arg2Value instanceof Integer) {
                    return false;
                }
            }
            if ((state_0 & 0x200) == 0) {
                if (arg1Value instanceof Integer && arg2Value instanceof Double) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Object execute(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
            // The bits are read from the host node on each call, not from a field of this object.
            int state_0 = this.state_0_.get(arg0Value);
            if ((state_0 & 0x7ed) != 0) {
                if ((state_0 & 0x5) != 0 && arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    if (arg2Value instanceof Integer) {
                        int arg2Value_ = (int) arg2Value;
                        if ((state_0 & 0x1) != 0) {
                            try {
                                return PyNumberSubtractNode.doII(arg1Value_, arg2Value_);
                            } catch (ArithmeticException ex) {
                                // As in the outer class, except that the state is reread from the
                                // host and the updated state is written back to it.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = this.state_0_.get(arg0Value);
                                state_0 = state_0 & 0xfffffffe /* remove SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                                state_0 = state_0 | 0x2 /* exclude SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                                this.state_0_.set(arg0Value, state_0);
                                return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                            }
                        }
                        if ((state_0 & 0x4) != 0) {
                            return PyNumberSubtractNode.doIIOvf(arg1Value_, arg2Value_);
                        }
                    }
                }
                if ((state_0 & 0x8) != 0 && arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        try {
                            return PyNumberSubtractNode.doLL(arg1Value_, arg2Value_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // Excludes doLL on the host, so the retry sends this long pair to the
                            // general path.
                            state_0 = this.state_0_.get(arg0Value);
                            state_0 = state_0 & 0xfffffff7 /* remove SI_PY_NUMBER_SUBTRACT_NODE_DOLL */;
                            state_0 = state_0 | 0x10 /* exclude SI_PY_NUMBER_SUBTRACT_NODE_DOLL */;
                            this.state_0_.set(arg0Value, state_0);
                            return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                        }
                    }
                }
                if ((state_0 & 0x60) != 0 && arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    if ((state_0 & 0x20) != 0 && arg2Value instanceof Double) {
                        double arg2Value_ = (double) arg2Value;
                        return PyNumberSubtractNode.doDD(arg1Value_, arg2Value_);
                    }
                    if ((state_0 & 0x40) != 0 && arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        return PyNumberSubtractNode.doDL(arg1Value_, arg2Value_);
                    }
                }
                if ((state_0 & 0x80) != 0 && arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Double) {
                        double arg2Value_ = (double) arg2Value;
                        return PyNumberSubtractNode.doLD(arg1Value_, arg2Value_);
                    }
                }
                if ((state_0 & 0x100) != 0 && arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    if (arg2Value instanceof Integer) {
                        int arg2Value_ = (int) arg2Value;
                        return PyNumberSubtractNode.doDI(arg1Value_, arg2Value_);
                    }
                }
                if ((state_0 & 0x200) != 0 && arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    if (arg2Value instanceof Double) {
                        double arg2Value_ = (double) arg2Value;
                        return PyNumberSubtractNode.doID(arg1Value_, arg2Value_);
                    }
                }
                if ((state_0 & 0x400) != 0) {
                    // The data node comes from the host's reference field and stays null until
                    // executeAndSpecialize publishes it.
                    FallbackData fallbackData__ = this.fallback_cache.get(arg0Value);
                    if (fallbackData__ != null && fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                        return PyNumberSubtractNode.doIt(frameValue, fallbackData__, arg1Value, arg2Value, this.fallback_getVClass_, this.fallback_getVSlots_, this.fallback_getWSlots_, this.fallback_getWClass_, this.fallback_callBinaryOp1Node_, this.fallback_raiseNode_);
                    }
                }
            }
            // No active path matched; specialization updates the host's bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
        }

        /**
         * Same dispatch as the outer executeDouble, with the bits read from the host.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue, Node arg0Value, double arg1Value, double arg2Value) throws UnexpectedResultException {
            int state_0 = this.state_0_.get(arg0Value);
            if ((state_0 & 0x400) != 0) {
                return expectDouble(execute(frameValue, arg0Value, arg1Value, arg2Value));
            }
            if ((state_0 & 0x20) != 0) {
                return PyNumberSubtractNode.doDD(arg1Value, arg2Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectDouble(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
        }

        /**
         * Same dispatch as the outer executeInt, with the bits read from the host.
         */
        @Override
        public int executeInt(VirtualFrame frameValue, Node arg0Value, int arg1Value, int arg2Value) throws UnexpectedResultException {
            int state_0 = this.state_0_.get(arg0Value);
            if ((state_0 & 0x400) != 0) {
                return expectInteger(execute(frameValue, arg0Value, arg1Value, arg2Value));
            }
            if ((state_0 & 0x1) != 0) {
                try {
                    return PyNumberSubtractNode.doII(arg1Value, arg2Value);
                } catch (ArithmeticException ex) {
                    // Excludes doII on the host; the retry then runs doIIOvf.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = this.state_0_.get(arg0Value);
                    state_0 = state_0 & 0xfffffffe /* remove SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                    state_0 = state_0 | 0x2 /* exclude SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                    this.state_0_.set(arg0Value, state_0);
                    return expectInteger(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectInteger(executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value));
        }

        /**
         * Same path order and bit handling as the outer executeAndSpecialize, with the host node
         * holding both the bits and the data node.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = this.state_0_.get(arg0Value);
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    if ((state_0 & 0x2) == 0) {
                        state_0 = state_0 | 0x1 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                        this.state_0_.set(arg0Value, state_0);
                        try {
                            return PyNumberSubtractNode.doII(arg1Value_, arg2Value_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.state_0_.get(arg0Value);
                            state_0 = state_0 & 0xfffffffe /* remove SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                            state_0 = state_0 | 0x2 /* exclude SI_PY_NUMBER_SUBTRACT_NODE_DOII */;
                            this.state_0_.set(arg0Value, state_0);
                            return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                        }
                    }
                    state_0 = state_0 | 0x4 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOIIOVF */;
                    this.state_0_.set(arg0Value, state_0);
                    return PyNumberSubtractNode.doIIOvf(arg1Value_, arg2Value_);
                }
            }
            if ((state_0 & 0x10) == 0) {
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        state_0 = state_0 | 0x8 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOLL */;
                        this.state_0_.set(arg0Value, state_0);
                        try {
                            return PyNumberSubtractNode.doLL(arg1Value_, arg2Value_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.state_0_.get(arg0Value);
                            state_0 = state_0 & 0xfffffff7 /* remove SI_PY_NUMBER_SUBTRACT_NODE_DOLL */;
                            state_0 = state_0 | 0x10 /* exclude SI_PY_NUMBER_SUBTRACT_NODE_DOLL */;
                            this.state_0_.set(arg0Value, state_0);
                            return executeAndSpecialize(frameValue, arg0Value, arg1Value_, arg2Value_);
                        }
                    }
                }
            }
            if (arg1Value instanceof Double) {
                double arg1Value_ = (double) arg1Value;
                if (arg2Value instanceof Double) {
                    double arg2Value_ = (double) arg2Value;
                    state_0 = state_0 | 0x20 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOUBLEDOUBLE */;
                    this.state_0_.set(arg0Value, state_0);
                    return PyNumberSubtractNode.doDD(arg1Value_, arg2Value_);
                }
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    state_0 = state_0 | 0x40 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOUBLELONG */;
                    this.state_0_.set(arg0Value, state_0);
                    return PyNumberSubtractNode.doDL(arg1Value_, arg2Value_);
                }
            }
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Double) {
                    double arg2Value_ = (double) arg2Value;
                    state_0 = state_0 | 0x80 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOLONGDOUBLE */;
                    this.state_0_.set(arg0Value, state_0);
                    return PyNumberSubtractNode.doLD(arg1Value_, arg2Value_);
                }
            }
            if (arg1Value instanceof Double) {
                double arg1Value_ = (double) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    state_0 = state_0 | 0x100 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOUBLEINT */;
                    this.state_0_.set(arg0Value, state_0);
                    return PyNumberSubtractNode.doDI(arg1Value_, arg2Value_);
                }
            }
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (arg2Value instanceof Double) {
                    double arg2Value_ = (double) arg2Value;
                    state_0 = state_0 | 0x200 /* add SI_PY_NUMBER_SUBTRACT_NODE_DOINTDOUBLE */;
                    this.state_0_.set(arg0Value, state_0);
                    return PyNumberSubtractNode.doID(arg1Value_, arg2Value_);
                }
            }
            // The data node becomes a child of the host, since this object cannot adopt children.
            // The fence and the order of the two writes match the outer class.
            FallbackData fallbackData__ = arg0Value.insert(new FallbackData());
            VarHandle.storeStoreFence();
            this.fallback_cache.set(arg0Value, fallbackData__);
            state_0 = state_0 | 0x400 /* add SI_PY_NUMBER_SUBTRACT_NODE_FALLBACK */;
            this.state_0_.set(arg0Value, state_0);
            return PyNumberSubtractNode.doIt(frameValue, fallbackData__, arg1Value, arg2Value, this.fallback_getVClass_, this.fallback_getVSlots_, this.fallback_getWSlots_, this.fallback_getWClass_, this.fallback_callBinaryOp1Node_, this.fallback_raiseNode_);
        }

    }
    /**
     * Child node holding the general path's data for one call site: three ints of helper state
     * bits, two cached Objects for the slot helpers, and Node fields for the helpers' children.
     * Helpers find these fields by name through lookup_, so renaming a field means changing the
     * matching string in the helper setup.
     */
    @GeneratedBy(PyNumberSubtractNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements SpecializationDataNode {

        @CompilationFinal @UnsafeAccessedField private int fallback_state_0_;
        @CompilationFinal @UnsafeAccessedField private int fallback_state_1_;
        @CompilationFinal @UnsafeAccessedField private int fallback_state_2_;
        @Child @UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Child @UnsafeAccessedField private Node fallback_getVClass__field2_;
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
         * Returns a Lookup created inside this class, which gives InlineSupport access to the
         * private fields named by string in the helper setup.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }
}

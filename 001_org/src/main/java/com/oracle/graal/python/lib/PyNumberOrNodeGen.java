/*
 * Dispatches a two-argument operation on Python values, choosing among three cases kept as bits in
 * a small state word: both arguments Integer, both Long, or any other pair. The int and long cases
 * call the static op overloads directly, while the general case calls doIt with class, slot,
 * binary-call and raise helpers whose state lives in a lazily created FallbackData child. Each
 * execute method first tries the cases already enabled and otherwise drops to the interpreter,
 * invalidates compiled code and calls executeAndSpecialize, which enables the matching case and
 * computes the result. The same logic exists twice: once in a standalone node holding its own
 * fields, and once in Inlined, which keeps all its state in fields of a host node passed as
 * inliningTarget.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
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
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.VarHandle;

@GeneratedBy(PyNumberOrNode.class)
public final class PyNumberOrNodeGen extends PyNumberOrNode {

    /**
     * Each of these three updaters exposes one int field of FallbackData as packed bit state; the
     * static helpers below carve it into disjoint bit ranges so the inlined sub-nodes never
     * overwrite each other's bits.
     */
    private static final StateField FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_0_UPDATER = StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final StateField FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_1_UPDATER = StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final StateField FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_2_UPDATER = StateField.create(FallbackData.lookup_(), "fallback_state_2_");
    /**
     * Class lookup for the first argument, using bits 0 to 15 of fallback_state_0_ and two child
     * node slots in FallbackData.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_VCLASS_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
    /**
     * Slot lookups for the first and second argument share the rest of fallback_state_0_: bits 16
     * to 23 here and bits 24 to 31 on the next line, filling all 32 bits.
     */
    private static final GetCachedTpSlotsNode INLINED_FALLBACK_GET_VSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
    private static final GetCachedTpSlotsNode INLINED_FALLBACK_GET_WSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
    /**
     * Class lookup for the second argument takes bits 0 to 15 of fallback_state_1_, leaving bit 16
     * for the lazy raise node below.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_WCLASS_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
    /**
     * The binary-call helper needs 25 state bits, so it gets fallback_state_2_ alone, plus eleven
     * child node slots.
     */
    private static final CallBinaryOp1Node INLINED_FALLBACK_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class),
                    ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
    private static final PRaiseNode.Lazy INLINED_FALLBACK_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
    /**
     * Created only the first time the general case is taken; stays null while only the int and
     * long cases have been seen.
     */
    @Child private FallbackData fallback_cache;

    /**
     * Bit 0b1 enables the int pair case, 0b10 the long pair case and 0b100 the general case;
     * compiled code treats the value as constant, so every change must first invalidate it.
     */
    @CompilationFinal private int state_0_;

    private PyNumberOrNodeGen() {
    }

    /**
     * Keeps an int or long pair out of the general case while its own case is still disabled, so
     * such a pair goes through executeAndSpecialize and enables that case. For example, with state
     * 0b100 the pair (2, 3) returns false here, while (2, 3L) returns true.
     */
    private boolean fallbackGuard_(int state, Node inliningTarget, Object arg0Value, Object arg1Value) {
        if ((state & 0b1)/* is-active op(int, int) */ == 0
                        && arg0Value instanceof Integer) {
            if (arg1Value instanceof Integer) {
                return false;
            }
        }
        if ((state & 0b10)/* is-active op(long, long) */ == 0
                        && arg0Value instanceof Long) {
            if (arg1Value instanceof Long) {
                return false;
            }
        }
        // Mixed pairs such as Integer with Long, and any non-numeric argument, reach this line and
        // are left to doIt.
        return true;
    }

    /**
     * Tries the enabled cases in a fixed order: int pair, long pair, then the general case; any
     * miss falls through to specialization.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Node inliningTarget, Object arg0Value, Object arg1Value) {
        int state_0 = state_0_;
        // A zero state means nothing has been specialized yet, so all checks are skipped.
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1)/* is-active op(int, int) */ != 0
                            && arg0Value instanceof Integer) {
                int arg0Int_ = (int) arg0Value;
                if (arg1Value instanceof Integer) {
                    int arg1Int_ = (int) arg1Value;
                    return PyNumberOrNode.op(arg0Int_, arg1Int_);
                }
            }
            if ((state_0 & 0b10)/* is-active op(long, long) */ != 0
                            && arg0Value instanceof Long) {
                long arg0Long_ = (long) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Long_ = (long) arg1Value;
                    return PyNumberOrNode.op(arg0Long_, arg1Long_);
                }
            }
            if ((state_0 & 0b100)/* is-active doIt(Object, Object) */ != 0) {
                FallbackData fallback_cache__ = this.fallback_cache;
                // The null check covers a reader that sees the 0b100 bit before the cache
                // reference, which executeAndSpecialize writes first.
                if (fallback_cache__ != null) {
                    if (fallbackGuard_(state_0, inliningTarget, arg0Value, arg1Value)) {
                        return PyNumberOrNode.doIt(frameValue, fallback_cache__, arg0Value, arg1Value, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
                    }
                }
            }
        }
        // Leaving compiled code here is required because executeAndSpecialize writes the
        // compilation-final state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, inliningTarget, arg0Value, arg1Value);
    }

    /**
     * Both arguments are already unboxed ints. While the general case is enabled the call goes
     * through execute, so the same dispatch runs and a non-int result raises
     * UnexpectedResultException. With only the long case enabled, this path still specializes and
     * adds the int bit.
     */
    @Override
    public int executeInt(VirtualFrame frameValue, Node inliningTarget, int arg0Value, int arg1Value) throws UnexpectedResultException {
        int state_0 = state_0_;
        if ((state_0 & 0b100)/* is-active doIt(Object, Object) */ != 0) {
            return expectInteger(execute(frameValue, inliningTarget, arg0Value, arg1Value));
        }
        if ((state_0 & 0b1)/* is-active op(int, int) */ != 0) {
            return PyNumberOrNode.op(arg0Value, arg1Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectInteger(executeAndSpecialize(frameValue, inliningTarget, arg0Value, arg1Value));
    }

    /**
     * Checks the cases in the same order as execute and enables the first one that matches; bits
     * are only ever added, never cleared. For example, a first call with (1L, 2L) turns state 0
     * into 0b10, and a later call with ("a", 1) turns it into 0b110.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object arg0Value, Object arg1Value) {
        int state_0 = this.state_0_;
        if (arg0Value instanceof Integer) {
            int arg0Int_ = (int) arg0Value;
            if (arg1Value instanceof Integer) {
                int arg1Int_ = (int) arg1Value;
                // The state is updated before op runs, so the case stays enabled even if op
                // throws.
                this.state_0_ = state_0 = state_0 | 0b1/* add-active op(int, int) */;
                return PyNumberOrNode.op(arg0Int_, arg1Int_);
            }
        }
        if (arg0Value instanceof Long) {
            long arg0Long_ = (long) arg0Value;
            if (arg1Value instanceof Long) {
                long arg1Long_ = (long) arg1Value;
                this.state_0_ = state_0 = state_0 | 0b10/* add-active op(long, long) */;
                return PyNumberOrNode.op(arg0Long_, arg1Long_);
            }
        }
        // Given the checks in execute, this line normally runs only while no FallbackData exists
        // yet; insert adopts the new node as a child of this node so its inlined sub-nodes have a
        // parent.
        FallbackData fallback_cache__ = this.insert(new FallbackData());
        // Orders the writes made while creating and adopting FallbackData before the reference is
        // published, so another thread that sees a non-null fallback_cache also sees a fully
        // set-up node.
        VarHandle.storeStoreFence();
        this.fallback_cache = fallback_cache__;
        // The bit is set after the cache reference, so any reader that finds the bit can rely on
        // the cache or hits the null check in execute.
        this.state_0_ = state_0 = state_0 | 0b100/* add-active doIt(Object, Object) */;
        return PyNumberOrNode.doIt(frameValue, fallback_cache__, arg0Value, arg1Value, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
    }

    /**
     * Unboxes an int result; any other result, for example a Long from the general case, is
     * carried out in UnexpectedResultException so the caller can still use it.
     */
    private static int expectInteger(Object value) throws UnexpectedResultException {
        if (value instanceof Integer) {
            return (int) value;
        } else {
            // Invalidation makes later compilations account for non-int results instead of
            // reaching this throw repeatedly.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Returns a new standalone node that keeps its state in its own fields.
     */
    @NeverDefault
    public static PyNumberOrNode create() {
        return new PyNumberOrNodeGen();
    }

    /**
     * The host must provide 3 state bits and one Node reference slot, which Inlined reads as state
     * index 0 and reference index 1.
     */
    @NeverDefault
    public static PyNumberOrNode inline(@RequiredField(value = StateField.class, bits = 3) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Holds the state and child slots of every helper the general case needs, so a node that only
     * sees int or long pairs never allocates them. DenyReplace forbids swapping this node out of
     * the tree.
     */
    @DenyReplace
    @GeneratedBy(PyNumberOrNode.class)
    private static final class FallbackData extends Node implements SpecializationDataNode {

        /**
         * Packed state words split among the inlined helpers as laid out in the static fields
         * above; they are read and written through StateField rather than directly.
         */
        @CompilationFinal @UnsafeAccessedField private int fallback_state_0_;
        @CompilationFinal @UnsafeAccessedField private int fallback_state_1_;
        @CompilationFinal @UnsafeAccessedField private int fallback_state_2_;
        /**
         * Child slots owned by the inlined helpers; they are filled through ReferenceField on
         * demand.
         */
        @Child @UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Child @UnsafeAccessedField private Node fallback_getVClass__field2_;
        /**
         * Cached slot data for the first and second argument types, stored as plain objects rather
         * than children.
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
         * Gives the StateField and ReferenceField factories access to the private fields of this
         * class.
         */
        private static Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    /**
     * The inlined form is one shared instance that is never adopted into a tree; each call
     * receives the host node as inliningTarget, and all mutable state is read from and written to
     * that node.
     */
    @DenyReplace
    @GeneratedBy(PyNumberOrNode.class)
    private static final class Inlined extends PyNumberOrNode implements UnadoptableNode {

        /**
         * Accessor for the host's 3-bit state with the same bit meanings as state_0_ in the
         * standalone form.
         */
        private final StateField state_0_;
        /**
         * Accessor for the host's reference slot that holds the lazily created FallbackData.
         */
        private final ReferenceField<FallbackData> fallback_cache;
        /**
         * These helpers use the same FallbackData fields and bit ranges as the static ones above,
         * and doIt receives the FallbackData instance as their target node.
         */
        private final GetClassNode fallback_getVClass_;
        private final GetCachedTpSlotsNode fallback_getVSlots_;
        private final GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final PRaiseNode.Lazy fallback_raiseNode_;

        private Inlined(InlineTarget target) {
            // The target must be declared for this node type, otherwise the state and reference
            // indices below would refer to another layout.
            assert target.getTargetClass().isAssignableFrom(PyNumberOrNode.class);
            // Takes 3 bits at state index 0, matching the bits declared on inline().
            this.state_0_ = target.getState(0, 3);
            // Reference index 1 follows the state entry at index 0.
            this.fallback_cache = target.getReference(1, FallbackData.class);
            this.fallback_getVClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallback_getWClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class),
                            ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_OR_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * Same rule as the standalone guard: int or long pairs whose case is not yet enabled are
         * kept out of the general case.
         */
        private boolean fallbackGuard_(int state, Node inliningTarget, Object arg0Value, Object arg1Value) {
            if ((state & 0b1)/* is-active op(int, int) */ == 0
                            && arg0Value instanceof Integer) {
                if (arg1Value instanceof Integer) {
                    return false;
                }
            }
            if ((state & 0b10)/* is-active op(long, long) */ == 0
                            && arg0Value instanceof Long) {
                if (arg1Value instanceof Long) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Same dispatch as the standalone execute, with the state and cache read from
         * inliningTarget.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Node inliningTarget, Object arg0Value, Object arg1Value) {
            // Reads the state once, so every check in this call sees the same bits.
            int state_0 = this.state_0_.get(inliningTarget);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1)/* is-active op(int, int) */ != 0
                                && arg0Value instanceof Integer) {
                    int arg0Int_ = (int) arg0Value;
                    if (arg1Value instanceof Integer) {
                        int arg1Int_ = (int) arg1Value;
                        return PyNumberOrNode.op(arg0Int_, arg1Int_);
                    }
                }
                if ((state_0 & 0b10)/* is-active op(long, long) */ != 0
                                && arg0Value instanceof Long) {
                    long arg0Long_ = (long) arg0Value;
                    if (arg1Value instanceof Long) {
                        long arg1Long_ = (long) arg1Value;
                        return PyNumberOrNode.op(arg0Long_, arg1Long_);
                    }
                }
                if ((state_0 & 0b100)/* is-active doIt(Object, Object) */ != 0) {
                    // The cache is read from the host through the reference accessor; the null
                    // check has the same role as in the standalone form.
                    FallbackData fallback_cache__ = this.fallback_cache.get(inliningTarget);
                    if (fallback_cache__ != null) {
                        if (fallbackGuard_(state_0, inliningTarget, arg0Value, arg1Value)) {
                            return PyNumberOrNode.doIt(frameValue, fallback_cache__, arg0Value, arg1Value, this.fallback_getVClass_, this.fallback_getVSlots_, this.fallback_getWSlots_, this.fallback_getWClass_, this.fallback_callBinaryOp1Node_, this.fallback_raiseNode_);
                        }
                    }
                }
            }
            // The state lives in compilation-final host fields, so compiled code is invalidated
            // before it changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, inliningTarget, arg0Value, arg1Value);
        }

        /**
         * Mirrors the standalone executeInt, reading the state bits from inliningTarget.
         */
        @Override
        public int executeInt(VirtualFrame frameValue, Node inliningTarget, int arg0Value, int arg1Value) throws UnexpectedResultException {
            int state_0 = this.state_0_.get(inliningTarget);
            if ((state_0 & 0b100)/* is-active doIt(Object, Object) */ != 0) {
                return expectInteger(execute(frameValue, inliningTarget, arg0Value, arg1Value));
            }
            if ((state_0 & 0b1)/* is-active op(int, int) */ != 0) {
                return PyNumberOrNode.op(arg0Value, arg1Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectInteger(executeAndSpecialize(frameValue, inliningTarget, arg0Value, arg1Value));
        }

        /**
         * Same steps as the standalone specialization, but every state or cache write goes to
         * inliningTarget.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object arg0Value, Object arg1Value) {
            int state_0 = this.state_0_.get(inliningTarget);
            if (arg0Value instanceof Integer) {
                int arg0Int_ = (int) arg0Value;
                if (arg1Value instanceof Integer) {
                    int arg1Int_ = (int) arg1Value;
                    // The state write goes through the accessor so only this node's 3 bits of the
                    // host state change.
                    this.state_0_.set(inliningTarget, state_0 = state_0 | 0b1/* add-active op(int, int) */);
                    return PyNumberOrNode.op(arg0Int_, arg1Int_);
                }
            }
            if (arg0Value instanceof Long) {
                long arg0Long_ = (long) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Long_ = (long) arg1Value;
                    this.state_0_.set(inliningTarget, state_0 = state_0 | 0b10/* add-active op(long, long) */);
                    return PyNumberOrNode.op(arg0Long_, arg1Long_);
                }
            }
            // FallbackData is adopted by the host node, because this shared instance cannot be a
            // parent.
            FallbackData fallback_cache__ = inliningTarget.insert(new FallbackData());
            // Publishes FallbackData only after its setup writes, as in the standalone form.
            VarHandle.storeStoreFence();
            this.fallback_cache.set(inliningTarget, fallback_cache__);
            // Sets the general-case bit after storing the cache, matching the order that the null
            // check in execute relies on.
            this.state_0_.set(inliningTarget, state_0 = state_0 | 0b100/* add-active doIt(Object, Object) */);
            return PyNumberOrNode.doIt(frameValue, fallback_cache__, arg0Value, arg1Value, this.fallback_getVClass_, this.fallback_getVSlots_, this.fallback_getWSlots_, this.fallback_getWClass_, this.fallback_callBinaryOp1Node_, this.fallback_raiseNode_);
        }
    }
}

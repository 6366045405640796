/*
 * Computes a left shift by self-specializing. The first call runs executeAndSpecialize, which
 * picks a case from the argument types and records it in a bit set, and later calls through
 * execute or executeInt run only the recorded cases. An int pair with a shift in [0, 32) goes to
 * doII, and a long pair with a shift in [0, 64) goes to doLL. When either throws
 * OverflowException, that case is marked excluded and the same arguments are routed again.
 * Everything else goes to doIt, which gets a FallbackData holder created on first use plus class,
 * slot, binary-op call and raise helpers whose state lives in that holder. Inlined runs the same
 * logic but keeps its bits and holder reference in fields of a host node passed as the node
 * argument.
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

@GeneratedBy(PyNumberLshiftNode.class)
public final class PyNumberLshiftNodeGen extends PyNumberLshiftNode {

    /**
     * Three 32-bit words inside FallbackData hold the helpers' state. Word 0 gives bits 0-15 to
     * getVClass, 16-23 to getVSlots and 24-31 to getWSlots. Word 1 gives bits 0-15 to getWClass
     * and bit 16 to the raise node. Word 2 gives bits 0-24 to the binary-op call. The sub-ranges
     * passed to subUpdater below must not overlap.
     */
    private static final InlineSupport.StateField FALLBACK_STATE_0_ = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final InlineSupport.StateField FALLBACK_STATE_1_ = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final InlineSupport.StateField FALLBACK_STATE_2_ = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");
    /**
     * Each helper here holds only field views onto FallbackData, so one static instance serves
     * every node, with the holder passed as the owning node at the call. The name strings must
     * match the field names declared in FallbackData exactly.
     */
    private static final GetClassNode INLINED_GET_V_CLASS = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_STATE_0_.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
    private static final TpSlots.GetCachedTpSlotsNode INLINED_GET_V_SLOTS = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_STATE_0_.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
    private static final TpSlots.GetCachedTpSlotsNode INLINED_GET_W_SLOTS = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_STATE_0_.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
    private static final GetClassNode INLINED_GET_W_CLASS = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_STATE_1_.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
    private static final CallBinaryOp1Node INLINED_CALL_BINARY_OP1_NODE = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_STATE_2_.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
    private static final PRaiseNode.Lazy INLINED_RAISE_NODE = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_STATE_1_.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
    /**
     * Bit 0 marks doII active, bit 1 doII excluded after overflow, bit 2 doLL active, bit 3 doLL
     * excluded and bit 4 fallback active; 0 means no call has specialized yet. Because the field
     * is CompilationFinal, each path first leaves compiled code through
     * transferToInterpreterAndInvalidate and only then reaches executeAndSpecialize, which changes
     * the bits.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Null until executeAndSpecialize first installs the fallback; it is then adopted as a child
     * and kept for the life of the node.
     */
    @Node.Child private FallbackData fallbackCache_;

    private PyNumberLshiftNodeGen() {
    }

    /**
     * Returns false when doII or doLL could still claim the arguments, so the fallback never takes
     * a pair that a non-excluded primitive case accepts. Example: ints (3, 5) with bit 1 clear
     * give false, so execute respecializes and adds doII. Ints (3, 40) give true because 40 is
     * outside [0, 32), and a long shift of -1 gives true as well.
     */
    private boolean fallbackGuard_(Node node, Object left, Object right) {
        if ((left instanceof Integer && right instanceof Integer)) {
            int rightInt = (int) (Integer) right;
            if ((this.state_0_ & 0b10) == 0 /* doII not excluded */ && rightInt < 32 && rightInt >= 0) {
                return false;
            }
        }
        if ((left instanceof Long && right instanceof Long)) {
            long rightLong = (long) (Long) right;
            if ((this.state_0_ & 0b1000) == 0 /* doLL not excluded */ && rightLong < 64L && rightLong >= 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object execute(VirtualFrame frameValue, Node node, Object leftValue, Object rightValue) {
        int state_ = this.state_0_;
        // Mask 0b10101 tests the three active bits together; exclude bits on their own never open
        // a fast path.
        if ((state_ & 0b10101) != 0 /* doII, doLL or fallback active */) {
            if ((state_ & 0b1) != 0 /* doII active */ && leftValue instanceof Integer) {
                int leftInt_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightInt_ = (int) rightValue;
                    // The range is checked again because an active bit only records that an
                    // earlier call matched, not this one. A shift of 32, or any negative shift,
                    // falls through to the later cases.
                    if (rightInt_ < 32 && rightInt_ >= 0) {
                        try {
                            return PyNumberLshiftNode.doII(leftInt_, rightInt_);
                        } catch (OverflowException ex) {
                            // After an overflow, doII is switched off permanently: bit 0 is
                            // cleared and bit 1 set on a fresh read of the field. The same ints
                            // are then routed again; with bit 1 set they fail the doII test and,
                            // not being Longs, end in the fallback.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_ = this.state_0_;
                            state_ = state_ & 0xfffffffe /* remove doII */;
                            state_ = state_ | 0b10 /* exclude doII after overflow */;
                            this.state_0_ = state_;
                            return executeAndSpecialize(frameValue, node, leftInt_, rightInt_);
                        }
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* doLL active */ && leftValue instanceof Long) {
                long leftLong_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightLong_ = (long) rightValue;
                    if (rightLong_ < 64L && rightLong_ >= 0L) {
                        try {
                            return PyNumberLshiftNode.doLL(leftLong_, rightLong_);
                        } catch (OverflowException ex) {
                            // Same handling for doLL: bit 2 is cleared and bit 3 set, so later
                            // long pairs go to the fallback instead of retrying doLL.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_ = this.state_0_;
                            state_ = state_ & 0xfffffffb /* remove doLL */;
                            state_ = state_ | 0b1000 /* exclude doLL after overflow */;
                            this.state_0_ = state_;
                            return executeAndSpecialize(frameValue, node, leftLong_, rightLong_);
                        }
                    }
                }
            }
            if ((state_ & 0b10000) != 0 /* fallback active */) {
                // The holder is tested for null even though bit 4 is set; a null holder, or a pair
                // the guard rejects, falls to respecialization below.
                FallbackData fallbackCache__ = this.fallbackCache_;
                if (fallbackCache__ != null) {
                    if (fallbackGuard_(node, leftValue, rightValue)) {
                        return PyNumberLshiftNode.doIt(frameValue, fallbackCache__, leftValue, rightValue, INLINED_GET_V_CLASS, INLINED_GET_V_SLOTS, INLINED_GET_W_SLOTS, INLINED_GET_W_CLASS, INLINED_CALL_BINARY_OP1_NODE, INLINED_RAISE_NODE);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, node, leftValue, rightValue);
    }

    @Override
    public int executeInt(VirtualFrame frameValue, Node node, int leftValue_, int rightValue_) throws UnexpectedResultException {
        int state_ = this.state_0_;
        if ((state_ & 0b10000) != 0 /* fallback active */) {
            return expectInteger(this.execute(frameValue, node, leftValue_, rightValue_));
        }
        if ((state_ & 0b1) != 0 /* doII active */ && rightValue_ < 32 && rightValue_ >= 0) {
            try {
                return PyNumberLshiftNode.doII(leftValue_, rightValue_);
            } catch (OverflowException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                state_ = this.state_0_;
                state_ = state_ & 0xfffffffe /* remove doII */;
                state_ = state_ | 0b10 /* exclude doII after overflow */;
                this.state_0_ = state_;
                return expectInteger(executeAndSpecialize(frameValue, node, leftValue_, rightValue_));
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectInteger(executeAndSpecialize(frameValue, node, leftValue_, rightValue_));
    }

    /**
     * Chooses the first case whose guard fits, sets its active bit, runs it and returns the
     * result. Trace: from state 0, ints (1, 3) set bit 0 and call doII. If a later doII call
     * overflows, bit 0 is cleared and bit 1 set, giving 0b10. This method then skips doII, skips
     * doLL because the values are Integers, and installs the fallback, leaving 0b10010. Recursion
     * after an overflow ends because exclude bits are only ever added.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Node node, Object leftValue, Object rightValue) {
        int state_ = this.state_0_;
        if ((state_ & 0b10) == 0 /* doII not excluded */ && leftValue instanceof Integer) {
            int leftInt__ = (int) leftValue;
            if (rightValue instanceof Integer) {
                int rightInt__ = (int) rightValue;
                if (rightInt__ < 32 && rightInt__ >= 0) {
                    // The bit is stored before the call so that, if doII overflows, the catch
                    // reads a state that contains it and clears it together with setting the
                    // exclude bit.
                    state_ = state_ | 0b1 /* add doII */;
                    this.state_0_ = state_;
                    try {
                        return PyNumberLshiftNode.doII(leftInt__, rightInt__);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_ = this.state_0_;
                        state_ = state_ & 0xfffffffe /* remove doII */;
                        state_ = state_ | 0b10 /* exclude doII after overflow */;
                        this.state_0_ = state_;
                        return executeAndSpecialize(frameValue, node, leftInt__, rightInt__);
                    }
                }
            }
        }
        if ((state_ & 0b1000) == 0 /* doLL not excluded */ && leftValue instanceof Long) {
            long leftLong__ = (long) leftValue;
            if (rightValue instanceof Long) {
                long rightLong__ = (long) rightValue;
                if (rightLong__ < 64L && rightLong__ >= 0L) {
                    state_ = state_ | 0b100 /* add doLL */;
                    this.state_0_ = state_;
                    try {
                        return PyNumberLshiftNode.doLL(leftLong__, rightLong__);
                    } catch (OverflowException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_ = this.state_0_;
                        state_ = state_ & 0xfffffffb /* remove doLL */;
                        state_ = state_ | 0b1000 /* exclude doLL after overflow */;
                        this.state_0_ = state_;
                        return executeAndSpecialize(frameValue, node, leftLong__, rightLong__);
                    }
                }
            }
        }
        {
            // insert adopts the holder as a child before use. The store-store fence keeps its
            // initializing writes ahead of the publication of the reference in fallbackCache_, and
            // that reference is written before bit 4.
            FallbackData fallbackCache__ = insert(new FallbackData());
            VarHandle.storeStoreFence();
            this.fallbackCache_ = fallbackCache__;
            // Adding the fallback keeps any already active primitive bits, so pairs that still fit
            // doII or doLL keep using them while other values use doIt.
            this.state_0_ = state_ | 0b10000 /* add fallback */;
            return PyNumberLshiftNode.doIt(frameValue, fallbackCache__, leftValue, rightValue, INLINED_GET_V_CLASS, INLINED_GET_V_SLOTS, INLINED_GET_W_SLOTS, INLINED_GET_W_CLASS, INLINED_CALL_BINARY_OP1_NODE, INLINED_RAISE_NODE);
        }
    }

    /**
     * Unboxes an Integer result. Any other value leaves compiled code and is handed to the caller
     * inside UnexpectedResultException, so the caller can carry on with the boxed value.
     */
    private static int expectInteger(Object value) throws UnexpectedResultException {
        if (value instanceof Integer) {
            return (int) value;
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnexpectedResultException(value);
        }
    }

    @NeverDefault
    public static PyNumberLshiftNode create() {
        return new PyNumberLshiftNodeGen();
    }

    @NeverDefault
    public static PyNumberLshiftNode inline(@InlineSupport.RequiredField(bits = 5, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(PyNumberLshiftNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberLshiftNode implements UnadoptableNode {

        private final InlineSupport.StateField state0_;
        private final InlineSupport.ReferenceField<FallbackData> fallbackCache_;
        private final GetClassNode fallbackGetVClass;
        private final TpSlots.GetCachedTpSlotsNode fallbackGetVSlots;
        private final TpSlots.GetCachedTpSlotsNode fallbackGetWSlots;
        private final GetClassNode fallbackGetWClass;
        private final CallBinaryOp1Node fallbackCallBinaryOp1Node;
        private final PRaiseNode.Lazy fallbackRaiseNode;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyNumberLshiftNode.class);
            // Index 0 is the five-bit state field and index 1 the FallbackData reference, in the
            // order the RequiredField annotations on inline declare them.
            this.state0_ = target.getState(0, 5);
            this.fallbackCache_ = target.getReference(1, FallbackData.class);
            // These views point into FallbackData rather than the host, since the holder is its
            // own object per host; they are set up exactly like the static outer-class helpers.
            this.fallbackGetVClass = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_STATE_0_.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallbackGetVSlots = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_STATE_0_.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallbackGetWSlots = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_STATE_0_.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallbackGetWClass = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_STATE_1_.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallbackCallBinaryOp1Node = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_STATE_2_.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallbackRaiseNode = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_STATE_1_.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * Same rule as the outer guard, with the exclude bits read from the host node instead of a
         * field of this object.
         */
        private boolean fallbackGuard_(Node node, Object left, Object right) {
            if ((left instanceof Integer && right instanceof Integer)) {
                int rightInt = (int) (Integer) right;
                if ((state0_.get(node) & 0b10) == 0 /* doII not excluded */ && rightInt < 32 && rightInt >= 0) {
                    return false;
                }
            }
            if ((left instanceof Long && right instanceof Long)) {
                long rightLong = (long) (Long) right;
                if ((state0_.get(node) & 0b1000) == 0 /* doLL not excluded */ && rightLong < 64L && rightLong >= 0L) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Object execute(VirtualFrame frameValue, Node node, Object leftValue, Object rightValue) {
            // The bits are read once into a local for the fast checks; the overflow handlers below
            // read them again from the host before changing them.
            int state_ = state0_.get(node);
            if ((state_ & 0b10101) != 0 /* doII, doLL or fallback active */) {
                if ((state_ & 0b1) != 0 /* doII active */ && leftValue instanceof Integer) {
                    int leftInt_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightInt_ = (int) rightValue;
                        if (rightInt_ < 32 && rightInt_ >= 0) {
                            try {
                                return PyNumberLshiftNode.doII(leftInt_, rightInt_);
                            } catch (OverflowException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // Overflow handling matches the outer class: bit 0 is cleared, bit
                                // 1 set and written back to the host, then the ints are routed
                                // again and land in the fallback.
                                state_ = state0_.get(node);
                                state_ = state_ & 0xfffffffe /* remove doII */;
                                state_ = state_ | 0b10 /* exclude doII after overflow */;
                                state0_.set(node, state_);
                                return executeAndSpecialize(frameValue, node, leftInt_, rightInt_);
                            }
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* doLL active */ && leftValue instanceof Long) {
                    long leftLong_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightLong_ = (long) rightValue;
                        if (rightLong_ < 64L && rightLong_ >= 0L) {
                            try {
                                return PyNumberLshiftNode.doLL(leftLong_, rightLong_);
                            } catch (OverflowException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // For longs, bit 2 is cleared and bit 3 set on the host, so doLL
                                // is not tried again for this host.
                                state_ = state0_.get(node);
                                state_ = state_ & 0xfffffffb /* remove doLL */;
                                state_ = state_ | 0b1000 /* exclude doLL after overflow */;
                                state0_.set(node, state_);
                                return executeAndSpecialize(frameValue, node, leftLong_, rightLong_);
                            }
                        }
                    }
                }
                if ((state_ & 0b10000) != 0 /* fallback active */) {
                    // The holder comes from the host; if it is null or the guard rejects the pair,
                    // the call falls through to respecialization.
                    FallbackData fallbackCache__ = this.fallbackCache_.get(node);
                    if (fallbackCache__ != null) {
                        if (fallbackGuard_(node, leftValue, rightValue)) {
                            return PyNumberLshiftNode.doIt(frameValue, fallbackCache__, leftValue, rightValue, this.fallbackGetVClass, this.fallbackGetVSlots,
                                            this.fallbackGetWSlots, this.fallbackGetWClass, this.fallbackCallBinaryOp1Node, this.fallbackRaiseNode);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, node, leftValue, rightValue);
        }

        @Override
        public int executeInt(VirtualFrame frameValue, Node node, int leftValue_, int rightValue_) throws UnexpectedResultException {
            // Mirrors the outer executeInt, reading the bits from the host; non-int results
            // surface as UnexpectedResultException.
            int state_ = state0_.get(node);
            if ((state_ & 0b10000) != 0 /* fallback active */) {
                return expectInteger(this.execute(frameValue, node, leftValue_, rightValue_));
            }
            if ((state_ & 0b1) != 0 /* doII active */ && rightValue_ < 32 && rightValue_ >= 0) {
                try {
                    return PyNumberLshiftNode.doII(leftValue_, rightValue_);
                } catch (OverflowException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_ = state0_.get(node);
                    state_ = state_ & 0xfffffffe /* remove doII */;
                    state_ = state_ | 0b10 /* exclude doII after overflow */;
                    state0_.set(node, state_);
                    return expectInteger(executeAndSpecialize(frameValue, node, leftValue_, rightValue_));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectInteger(executeAndSpecialize(frameValue, node, leftValue_, rightValue_));
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Node node, Object leftValue, Object rightValue) {
            // Same selection order and trace as the outer executeAndSpecialize: doII, then doLL,
            // then the fallback. Each active bit is written to the host before its case runs.
            int state_ = state0_.get(node);
            if ((state_ & 0b10) == 0 /* doII not excluded */ && leftValue instanceof Integer) {
                int leftInt__ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightInt__ = (int) rightValue;
                    if (rightInt__ < 32 && rightInt__ >= 0) {
                        state_ = state_ | 0b1 /* add doII */;
                        state0_.set(node, state_);
                        try {
                            return PyNumberLshiftNode.doII(leftInt__, rightInt__);
                        } catch (OverflowException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_ = state0_.get(node);
                            state_ = state_ & 0xfffffffe /* remove doII */;
                            state_ = state_ | 0b10 /* exclude doII after overflow */;
                            state0_.set(node, state_);
                            return executeAndSpecialize(frameValue, node, leftInt__, rightInt__);
                        }
                    }
                }
            }
            if ((state_ & 0b1000) == 0 /* doLL not excluded */ && leftValue instanceof Long) {
                long leftLong__ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightLong__ = (long) rightValue;
                    if (rightLong__ < 64L && rightLong__ >= 0L) {
                        state_ = state_ | 0b100 /* add doLL */;
                        state0_.set(node, state_);
                        try {
                            return PyNumberLshiftNode.doLL(leftLong__, rightLong__);
                        } catch (OverflowException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_ = state0_.get(node);
                            state_ = state_ & 0xfffffffb /* remove doLL */;
                            state_ = state_ | 0b1000 /* exclude doLL after overflow */;
                            state0_.set(node, state_);
                            return executeAndSpecialize(frameValue, node, leftLong__, rightLong__);
                        }
                    }
                }
            }
            {
                // The holder is inserted under the host node rather than under this object,
                // because this object is never part of a tree. The fence again orders its
                // initialization before the reference is stored on the host.
                FallbackData fallbackCache__ = node.insert(new FallbackData());
                VarHandle.storeStoreFence();
                this.fallbackCache_.set(node, fallbackCache__);
                // The fallback bit is ORed onto the current bits, so doII or doLL stay active
                // alongside it.
                state0_.set(node, state_ | 0b10000 /* add fallback */);
                return PyNumberLshiftNode.doIt(frameValue, fallbackCache__, leftValue, rightValue, this.fallbackGetVClass, this.fallbackGetVSlots, this.fallbackGetWSlots, this.fallbackGetWClass, this.fallbackCallBinaryOp1Node, this.fallbackRaiseNode);
            }
        }
    }

    @GeneratedBy(PyNumberLshiftNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Packed state words for the helpers, split into the bit ranges given where the helpers
         * are created; CompilationFinal lets compiled code fold them.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_2_;
        /**
         * Child slots of the getVClass helper; marked Child so whatever the helper stores here is
         * adopted as part of the tree.
         */
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field2_;
        /**
         * Cached slot values for the left and right operands, each written by its
         * GetCachedTpSlotsNode through the matching field view.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getVSlots__field1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getWSlots__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field2_;
        /**
         * Eleven child slots owned by the binary-op call helper, matching the eleven reference
         * fields passed when it is created.
         */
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
         * Child slot used by the raise helper, which uses bit 16 of word 1 as its state.
         */
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_raiseNode__field1_;

        FallbackData() {
        }

        /**
         * Gives InlineSupport a lookup with private access to this class, which it needs to build
         * field views over these private fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }
}

/*
 * Implements a two-operand operation that takes one of three cached paths. It has a direct path
 * for Integer pairs whose right operand is 0..31, a direct path for Long pairs whose right operand
 * is 0..63, and a general path for everything else. The general path calls PyNumberRshiftNode.doIt
 * with class lookups, slot lookups, a binary-op call node and a lazy raise node. Each path that
 * has run is recorded as a bit in an int state (0b1, 0b10, 0b100). Bits are only ever added, so
 * later calls test the bits and go straight to a path already in use. Unmatched input drops to
 * executeAndSpecialize, which picks the path, sets its bit and runs it. The top-level class keeps
 * that state in its own fields. Inlined keeps the same state in fields of a host node described by
 * an InlineTarget.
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

/**
 * Standalone form whose state_0_ and fallback_cache live in this node; create() is the only way to
 * build one.
 */
@GeneratedBy(PyNumberRshiftNode.class)
public final class PyNumberRshiftNodeGen extends PyNumberRshiftNode {

    /**
     * Updaters for the three int state fields of FallbackData, which the inlined helper nodes
     * below split into bit ranges.
     */
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_1_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final InlineSupport.StateField FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_2_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");
    /**
     * Class lookup for the left operand: it uses bits 0..15 of fallback_state_0_ plus two child
     * fields of FallbackData.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_VCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
    /**
     * Slot lookups for the two operands share fallback_state_0_. The left one uses bits 16..23 and
     * the right one bits 24..31, so together with the class lookup all 32 bits are used.
     */
    private static final TpSlots.GetCachedTpSlotsNode INLINED_FALLBACK_GET_VSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
    private static final TpSlots.GetCachedTpSlotsNode INLINED_FALLBACK_GET_WSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
    /**
     * Class lookup for the right operand: it uses bits 0..15 of fallback_state_1_, so the raise
     * node below can take bit 16 of the same int without overlap.
     */
    private static final GetClassNode INLINED_FALLBACK_GET_WCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
    /**
     * Binary-op call node: it needs 25 state bits (0..24 of fallback_state_2_) and eleven child
     * fields, hence a state int of its own.
     */
    private static final CallBinaryOp1Node INLINED_FALLBACK_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
    /**
     * Lazy raise node: it uses a single bit, bit 16 of fallback_state_1_, and one child field.
     */
    private static final PRaiseNode.Lazy INLINED_FALLBACK_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));

    /**
     * Bit set of the paths in use: 0b1 is the int path, 0b10 the long path and 0b100 the general
     * path. It is compilation-final, so compiled code treats it as a constant until invalidated.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Holds the general path's helper state; it stays null until the first input needs the general
     * path.
     */
    @Node.Child private PyNumberRshiftNodeGen.FallbackData fallback_cache;

    private PyNumberRshiftNodeGen() {
    }

    /**
     * Returns true only when neither direct path accepts the operands. The general path therefore
     * never runs for input a direct path would take. For example, Integer 8 with Integer 40
     * returns true because 40 is not below 32, and Integer with Long returns true because the
     * types differ.
     */
    private boolean fallbackGuard_(Node node, Object left, Object right) {
        if (left instanceof Integer) {
            if (right instanceof Integer) {
                int rightInt_ = (int) right;
                if (rightInt_ < 32 && rightInt_ >= 0) {
                    return false;
                }
            }
        }
        if (left instanceof Long) {
            if (right instanceof Long) {
                long rightLong_ = (long) right;
                if (rightLong_ < 64 && rightLong_ >= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Walks the active paths in order: int, long, then general. Input that matches no active path
     * leaves compiled code and goes to executeAndSpecialize.
     */
    @Override
    public Object execute(VirtualFrame frame, Node node, Object left, Object right) {
        // A state of 0 means nothing has run yet, so all tests are skipped.
        int state_0 = state_0_;
        if (state_0 != 0) {
            // The bit is tested before the type checks so that an inactive path costs no
            // instanceof work in compiled code.
            if ((state_0 & 0b1) != 0 /* is-active PyNumberRshiftNode.doIISmall(int,int) */ && left instanceof Integer) {
                int leftInt__ = (int) left;
                if (right instanceof Integer) {
                    int rightInt__ = (int) right;
                    if (rightInt__ < 32 && rightInt__ >= 0) {
                        return PyNumberRshiftNode.doIISmall(leftInt__, rightInt__);
                    }
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active PyNumberRshiftNode.doIISmall(long,long) */ && left instanceof Long) {
                long leftLong__ = (long) left;
                if (right instanceof Long) {
                    long rightLong__ = (long) right;
                    if (rightLong__ < 64 && rightLong__ >= 0) {
                        return PyNumberRshiftNode.doIISmall(leftLong__, rightLong__);
                    }
                }
            }
            // The null check covers a reader that sees the bit but not yet the stored cache.
            if ((state_0 & 0b100) != 0 /* is-active PyNumberRshiftNode.doIt(VirtualFrame, FallbackData, Object, Object, GetClassNode, GetCachedTpSlotsNode, GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, Lazy) */) {
                FallbackData fallback_cache__ = this.fallback_cache;
                if (fallback_cache__ != null) {
                    // If the general path is active but the operands fit a direct path whose bit
                    // is not yet set (for example Integer 8 and Integer 2), the guard fails. The
                    // call then respecializes and adds that direct path's bit.
                    if (fallbackGuard_(node, left, right)) {
                        return PyNumberRshiftNode.doIt(frame, fallback_cache__, left, right, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
                    }
                }
            }
        }
        // Invalidates compiled code before state_0_ changes, because compiled code assumes its
        // current value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, node, left, right);
    }

    /**
     * Primitive int entry point. The caller must handle UnexpectedResultException when the result
     * is not an Integer.
     */
    @Override
    public int executeInt(VirtualFrame frame, Node node, int left, int right) throws UnexpectedResultException {
        int state_0 = this.state_0_;
        // With the general path active the result might not be an int, so the operands are boxed
        // and run through execute, and the result is checked.
        if ((state_0 & 0b100) != 0) {
            return expectInteger(execute(frame, node, left, right));
        }
        // Only the int path can answer directly here. A right operand such as 40 or -1 falls
        // through to respecialization.
        if ((state_0 & 0b1) != 0 /* is-active PyNumberRshiftNode.doIISmall(int,int) */ && right < 32 && right >= 0) {
            return PyNumberRshiftNode.doIISmall(left, right);
        }
        // The general path may return a non-Integer; expectInteger then throws with that value
        // attached.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return expectInteger(executeAndSpecialize(frame, node, left, right));
    }

    /**
     * Chooses the first path whose conditions hold, adds its bit to the state and runs it. The
     * order is int, long, then general. Because the state is only ever OR-ed, a path once enabled
     * stays enabled.
     */
    private Object executeAndSpecialize(VirtualFrame frame, Node node, Object left, Object right) {
        int state_0 = this.state_0_;
        // Integer 8 with Integer 2 sets bit 0b1; Integer 8 with Integer 32 fails the range test
        // and continues on.
        if (left instanceof Integer) {
            int leftInt_ = (int) left;
            if (right instanceof Integer) {
                int rightInt_ = (int) right;
                if (rightInt_ < 32 && rightInt_ >= 0) {
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active PyNumberRshiftNode.doIISmall(int,int) */;
                    return PyNumberRshiftNode.doIISmall(leftInt_, rightInt_);
                }
            }
        }
        // Long 8 with Long 63 sets bit 0b10; Long 8 with Long 64, or Long with Integer, reaches
        // the general path.
        if (left instanceof Long) {
            long leftLong_ = (long) left;
            if (right instanceof Long) {
                long rightLong_ = (long) right;
                if (rightLong_ < 64 && rightLong_ >= 0) {
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active PyNumberRshiftNode.doIISmall(long,long) */;
                    return PyNumberRshiftNode.doIISmall(leftLong_, rightLong_);
                }
            }
        }
        {
            // insert adopts the new FallbackData as a child of this node so that its own child
            // nodes join the tree.
            FallbackData fallback_cache_ = insert(new FallbackData());
            // The fence orders the writes that built the FallbackData before its publication, so a
            // reader that sees a non-null cache sees it fully built.
            VarHandle.storeStoreFence();
            fallback_cache = fallback_cache_;
            // The bit is set after the cache is stored, so a reader seeing 0b100 normally also
            // finds the cache non-null.
            this.state_0_ = state_0 = state_0 | 0b100 /* add-active PyNumberRshiftNode.doIt(VirtualFrame, FallbackData, Object, Object, GetClassNode, GetCachedTpSlotsNode, GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, Lazy) */;
            return PyNumberRshiftNode.doIt(frame, fallback_cache_, left, right, INLINED_FALLBACK_GET_VCLASS_, INLINED_FALLBACK_GET_VSLOTS_, INLINED_FALLBACK_GET_WSLOTS_, INLINED_FALLBACK_GET_WCLASS_, INLINED_FALLBACK_CALL_BINARY_OP1NODE_, INLINED_FALLBACK_RAISE_NODE_);
        }
    }

    /**
     * Unboxes an Integer result; any other value leaves compiled code and is returned to the
     * caller inside the exception.
     */
    private static int expectInteger(Object value) throws UnexpectedResultException {
        if (value instanceof Integer) {
            return (int) value;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new UnexpectedResultException(value);
    }

    /**
     * Builds a standalone node whose state starts at 0, with no path active.
     */
    @NeverDefault
    public static PyNumberRshiftNode create() {
        return new PyNumberRshiftNodeGen();
    }

    /**
     * Builds a node that keeps its state in the host's fields. The target must supply a 3-bit
     * state field, one per path bit, and a reference field for the FallbackData.
     */
    @NeverDefault
    public static PyNumberRshiftNode inline(@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new PyNumberRshiftNodeGen.Inlined(target);
    }

    /**
     * Holds everything the general path needs: three packed state ints and the child and cached
     * fields of the six inlined helper nodes. It is created once, on the first general-path call.
     */
    @GeneratedBy(PyNumberRshiftNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Accessed only through the static updaters, with bit ranges split as described at the
         * inlined helper fields above.
         */
        @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int fallback_state_0_;
        @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int fallback_state_1_;
        @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int fallback_state_2_;
        /**
         * Node children here are reached by field descriptors rather than by name, so the field
         * names must match the strings used in the descriptors exactly.
         */
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_getVClass__field1_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_getVClass__field2_;
        /**
         * The slot lookups keep a cached Object rather than a node, so this field is
         * compilation-final instead of a child.
         */
        @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private Object fallback_getVSlots__field1_;
        @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private Object fallback_getWSlots__field1_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_getWClass__field1_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_getWClass__field2_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field1_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field2_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field3_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field4_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field5_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field6_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field7_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field8_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field9_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field10_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_callBinaryOp1Node__field11_;
        @InlineSupport.UnsafeAccessedField @Node.Child private Node fallback_raiseNode__field1_;

        FallbackData() {
        }

        /**
         * Gives the descriptor factories private access to this class's fields; without it the
         * field descriptors could not be created.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }

    /**
     * Inlined form: it holds no mutable state itself, only descriptors. Every read and write goes
     * through the node argument, so one instance serves many host nodes, and it cannot be adopted.
     */
    @GeneratedBy(PyNumberRshiftNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberRshiftNode implements UnadoptableNode {

        /**
         * Three bits in the host's state, with the same 0b1, 0b10 and 0b100 meanings as the
         * top-level state_0_.
         */
        private final InlineSupport.StateField state_0_;
        /**
         * Reference in the host node to the FallbackData, set once when the general path is first
         * taken.
         */
        private final InlineSupport.ReferenceField<PyNumberRshiftNodeGen.FallbackData> fallback_cache;
        /**
         * These helpers address fields inside FallbackData, not the host, so they use the same
         * layout as the static descriptors of the outer class.
         */
        private final GetClassNode fallback_getVClass_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getVSlots_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final PRaiseNode.Lazy fallback_raiseNode_;

        /**
         * The assert checks that the target was declared for this node type, so that index 0 and
         * index 1 below mean the state and the cache.
         */
        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyNumberRshiftNode.class);
            // Takes 3 bits starting at the target's first field, matching the bits = 3 requirement
            // declared on inline.
            this.state_0_ = target.getState(0, 3);
            // Index 1 is the reference field required second in inline's parameter annotations.
            this.fallback_cache = target.getReference(1, PyNumberRshiftNodeGen.FallbackData.class);
            this.fallback_getVClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            this.fallback_getWClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_NUMBER_RSHIFT_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * Same rule as the outer guard: it is false exactly when a direct path's type and range
         * tests would accept the operands.
         */
        private boolean fallbackGuard_(Node node, Object left, Object right) {
            if (left instanceof Integer) {
                if (right instanceof Integer) {
                    int rightInt_ = (int) right;
                    if (rightInt_ < 32 && rightInt_ >= 0) {
                        return false;
                    }
                }
            }
            if (left instanceof Long) {
                if (right instanceof Long) {
                    long rightLong_ = (long) right;
                    if (rightLong_ < 64 && rightLong_ >= 0) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Same dispatch as the outer execute, but the state and the cache are read from the host
         * node passed as node.
         */
        @Override
        public Object execute(VirtualFrame frame, Node node, Object left, Object right) {
            PyNumberRshiftNodeGen.FallbackData fallback_cache__ = null;
            // Reading via the descriptor means each host keeps its own path bits, even though this
            // object may be shared.
            int state_0 = state_0_.get(node);
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0 /* is-active PyNumberRshiftNode.doIISmall(int,int) */ && left instanceof Integer) {
                    int leftInt__ = (int) left;
                    if (right instanceof Integer) {
                        int rightInt__ = (int) right;
                        if (rightInt__ < 32 && rightInt__ >= 0) {
                            return PyNumberRshiftNode.doIISmall(leftInt__, rightInt__);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active PyNumberRshiftNode.doIISmall(long,long) */ && left instanceof Long) {
                    long leftLong__ = (long) left;
                    if (right instanceof Long) {
                        long rightLong__ = (long) right;
                        if (rightLong__ < 64 && rightLong__ >= 0) {
                            return PyNumberRshiftNode.doIISmall(leftLong__, rightLong__);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active PyNumberRshiftNode.doIt(VirtualFrame, FallbackData, Object, Object, GetClassNode, GetCachedTpSlotsNode, GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, Lazy) */) {
                    // The cache is looked up per host, so two hosts sharing this object each get
                    // their own FallbackData.
                    fallback_cache__ = this.fallback_cache.get(node);
                    if (fallback_cache__ != null) {
                        if (fallbackGuard_(node, left, right)) {
                            return PyNumberRshiftNode.doIt(frame, fallback_cache__, left, right, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_raiseNode_);
                        }
                    }
                }
            }
            // Invalidates compiled code before the host's state changes in executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frame, node, left, right);
        }

        /**
         * Same int fast path as the outer executeInt: the general path forces a boxed call, and an
         * out-of-range right operand forces respecialization.
         */
        @Override
        public int executeInt(VirtualFrame frame, Node node, int left, int right) throws UnexpectedResultException {
            int state_0 = this.state_0_.get(node);
            if ((state_0 & 0b100) != 0) {
                return expectInteger(execute(frame, node, left, right));
            }
            if ((state_0 & 0b1) != 0 /* is-active PyNumberRshiftNode.doIISmall(int,int) */ && right < 32 && right >= 0) {
                return PyNumberRshiftNode.doIISmall(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectInteger(executeAndSpecialize(frame, node, left, right));
        }

        /**
         * Same path choice as the outer executeAndSpecialize, with every write going to the host
         * node's fields.
         */
        private Object executeAndSpecialize(VirtualFrame frame, Node node, Object left, Object right) {
            int state_0 = this.state_0_.get(node);
            if (left instanceof Integer) {
                int leftInt_ = (int) left;
                if (right instanceof Integer) {
                    int rightInt_ = (int) right;
                    if (rightInt_ < 32 && rightInt_ >= 0) {
                        // The local state_0 is updated together with the field so that later bits
                        // in this call are OR-ed onto the new value.
                        this.state_0_.set(node, state_0 = state_0 | 0b1 /* add-active PyNumberRshiftNode.doIISmall(int,int) */);
                        return PyNumberRshiftNode.doIISmall(leftInt_, rightInt_);
                    }
                }
            }
            if (left instanceof Long) {
                long leftLong_ = (long) left;
                if (right instanceof Long) {
                    long rightLong_ = (long) right;
                    if (rightLong_ < 64 && rightLong_ >= 0) {
                        this.state_0_.set(node, state_0 = state_0 | 0b10 /* add-active PyNumberRshiftNode.doIISmall(long,long) */);
                        return PyNumberRshiftNode.doIISmall(leftLong_, rightLong_);
                    }
                }
            }
            {
                // node.insert makes the host, not this unadoptable object, the parent of the new
                // FallbackData.
                PyNumberRshiftNodeGen.FallbackData fallback_cache_ = node.insert(new PyNumberRshiftNodeGen.FallbackData());
                // This fence plays the same role as in the outer form, now for the host's
                // reference field.
                VarHandle.storeStoreFence();
                // The cache is stored before the 0b100 bit is set, keeping the same order as the
                // outer form.
                fallback_cache.set(node, fallback_cache_);
                this.state_0_.set(node, state_0 = state_0 | 0b100 /* add-active PyNumberRshiftNode.doIt(VirtualFrame, FallbackData, Object, Object, GetClassNode, GetCachedTpSlotsNode, GetCachedTpSlotsNode, GetClassNode, CallBinaryOp1Node, Lazy) */);
                return PyNumberRshiftNode.doIt(frame, fallback_cache_, left, right, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_callBinaryOp1Node_, fallback_raiseNode_);
            }
        }

    }
}

/*
 * Compares two operand values with a NativePointerCompare operator, choosing at run time among
 * routes for two Long values, two native pointers, two values that pass the pointer test, and all
 * other pairs; some routes hand work to a nested managed-compare node. Each node records the
 * routes it has met as bits in stateBits, and its execute methods try only those routes. Any
 * unmatched pair goes to executeAndSpecialize, which under the node lock picks a route, sets its
 * bit and may add a cache entry of helper nodes. prepareForAOT turns every route on in advance,
 * and the first interpreted run resets that.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNode;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Meaning of the stateBits bits: 0x1 marks AOT preparation, 0x2 doCompare(long, long), 0x4
 * doCompare on native pointers, 0x8 doPointerPointer, 0x10 doPointerPointerException and 0x20
 * doOther. The mask 0x3e therefore covers every comparison route but not the AOT bit, and 0x38
 * covers only the three routes that keep cache lists.
 */
@GeneratedBy(LLVMPointerCompareNode.class)
public final class LLVMPointerCompareNodeGen extends LLVMPointerCompareNode implements GenerateAOT.Provider {

    /**
     * Operand expressions, evaluated left first and then right by the executeGeneric,
     * executeGenericBoolean and executeI1 paths; executeWithTarget gets values already computed
     * and does not run them. They also name the operands in the UnsupportedSpecializationException
     * thrown when no route fits.
     */
    @Child private LLVMExpressionNode left;
    @Child private LLVMExpressionNode right;

    /**
     * Read once per call into a local, so every test in one call sees the same snapshot. Writes
     * happen under the node lock or during AOT preparation. Because it is compilation-final,
     * compiled code treats it as a constant, so any fast path that must change it first calls
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Routes ruled out for good: bit 0x1 is set after doPointerPointer threw
     * UnsupportedMessageException. From then on executeAndSpecialize skips that route, so pairs
     * that pass both pointer tests reach doPointerPointerException instead. In this class only
     * resetAOT_ clears it.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Heads of three singly linked lists, newest entry first. executeAndSpecialize stops adding
     * once a list has three entries; prepareForAOT adds its one entry without that count. Each
     * entry holds the helper nodes its route needs, and its pointer-test nodes also serve as the
     * guard the fast paths run to pick the entry.
     */
    @Child private PointerPointerData pointerPointerCache;
    @Child private PointerPointerExceptionData pointerPointerExceptionCache;
    @Child private OtherData otherCache;

    private LLVMPointerCompareNodeGen(LLVMPointerCompareNode.NativePointerCompare op, LLVMExpressionNode left, LLVMExpressionNode right) {
        super(op);
        this.left = left;
        this.right = right;
    }

    /**
     * Evaluates an already computed pair by testing the active routes in a fixed order: Long pair,
     * native-pointer pair, then the doPointerPointer, doPointerPointerException and doOther lists,
     * taking the first whose guard holds. Example: with state 0x6 and two Long values the first
     * test matches and doCompare(long, long) runs. A pair that no active guard accepts falls to
     * the end, where executeAndSpecialize chooses and records a further route.
     */
    @Override
    @ExplodeLoop
    public boolean executeWithTarget(Object leftValue, Object rightValue) {
        int state = stateBits;
        // The AOT bit means every route was turned on in advance. Once running in the interpreter
        // the call goes through executeAndSpecialize, whose resetAOT_ drops the prepared state so
        // specialization restarts from real operands; compiled code skips this test and keeps the
        // prepared routes.
        if (CompilerDirectives.inInterpreter() && ((state & 0x1)) != 0 /* is-active AOT */) {
            return executeAndSpecialize(leftValue, rightValue);
        }
        // Both operands must be boxed Long values; a Long on only one side falls through to the
        // later routes.
        if (((state & 0x2)) != 0 /* is-active doCompare(long, long) */ && leftValue instanceof Long) {
            long leftLong_ = (long) leftValue;
            if (rightValue instanceof Long) {
                long rightLong_ = (long) rightValue;
                return super.doCompare(leftLong_, rightLong_);
            }
        }
        if (((state & 0x4)) != 0 /* is-active doCompare(LLVMNativePointer, LLVMNativePointer) */) {
            // LLVMTypes decides what counts as a native pointer; both sides must pass, otherwise
            // the list routes are tried.
            if (LLVMTypes.isNativePointer(leftValue)) {
                LLVMNativePointer leftNativePointer_ = LLVMTypes.asNativePointer(leftValue);
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightNativePointer_ = LLVMTypes.asNativePointer(rightValue);
                    return super.doCompare(leftNativePointer_, rightNativePointer_);
                }
            }
        }
        // One test skips all three list walks when the node has only ever seen Long or
        // native-pointer pairs.
        if (((state & 0x38)) != 0 /* is-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) || doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) || doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
            if ((state & 0x8) != 0 /* is-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */) {
                {
                    PointerPointerData s = pointerPointerCache;
                    // Walks the entries newest first and takes the first whose two pointer-test
                    // nodes accept the operands. ExplodeLoop unrolls the walk in compiled code,
                    // and the cap of three entries keeps the unrolled code small.
                    while (s != null) {
                        if (s.isPointerA.execute(leftValue) && s.isPointerB.execute(rightValue)) {
                            try {
                                return super.doPointerPointer(leftValue, rightValue, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB);
                            } catch (UnsupportedMessageException ex) {
                                // Leaves compiled code before touching compilation-final fields,
                                // then under the lock sets exclude bit 0x1, clears active bit 0x8
                                // (the mask 0xfffffff7 keeps every other bit) and drops the whole
                                // list, so no later call retries this route. The same operands are
                                // then dispatched again through executeAndSpecialize, which now
                                // passes over doPointerPointer.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    excludeBits = excludeBits | (0x1) /* add-exclude doPointerPointer */;
                                    stateBits = stateBits & 0xfffffff7 /* remove-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */;
                                    pointerPointerCache = null;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(leftValue, rightValue);
                            }
                        }
                        s = s.next;
                    }
                }
            }
            // Same both-pointers guard as doPointerPointer; it is reached when that route is
            // inactive, excluded, or had no matching entry. Each entry here also carries a
            // managed-compare node that is passed to the route.
            if ((state & 0x10) != 0 /* is-active doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
                {
                    PointerPointerExceptionData s = pointerPointerExceptionCache;
                    while (s != null) {
                        if (s.isPointerA.execute(leftValue) && s.isPointerB.execute(rightValue)) {
                            return super.doPointerPointerException(leftValue, rightValue, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB, s.managedCompare);
                        }
                        s = s.next;
                    }
                }
            }
            // The guard is the negation of the pointer-pair test: the first entry for which at
            // least one operand fails its pointer test is used. The test nodes belong to the
            // entry, so each entry checks with the nodes stored in it.
            if ((state & 0x20) != 0 /* is-active doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
                {
                    OtherData s = otherCache;
                    while (s != null) {
                        if ((!s.isPointerA.execute(leftValue) || !s.isPointerB.execute(rightValue))) {
                            return super.doOther(leftValue, rightValue, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB, s.managedCompare);
                        }
                        s = s.next;
                    }
                }
            }
        }
        // Reached when no active route accepted the pair, including a fresh node whose state is 0.
        // Compiled code is invalidated because the state is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue, rightValue);
    }

    /**
     * Chooses between two bodies from the state snapshot. (state & 0x3c) == 0 together with (state
     * & 0x3e) != 0 holds only when 0x2 is the sole route bit: 0x2 and 0x3 qualify, while 0x6 fails
     * the first test. In that case both children are read as primitive longs without boxing;
     * otherwise both are read as objects.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = stateBits;
        if ((state & 0x3c) == 0 &&
                        (state & 0x3e) != 0 /* only-active doCompare(long, long) */) {
            return executeGeneric_long_long0_(state, frameValue);
        } else {
            return executeGeneric_generic1_(state, frameValue);
        }
    }

    /**
     * Reads both operands as primitive longs. If the left child yields something else, its value
     * comes from the exception, the right child is still evaluated once generically so evaluation
     * order and side effects stay the same, and the pair goes to executeAndSpecialize.
     */
    private Object executeGeneric_long_long0_(int state, VirtualFrame frameValue) {
        long leftLong__;
        try {
            leftLong__ = left.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightValue_ = right.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightValue_);
        }
        long rightLong__;
        try {
            rightLong__ = right.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            // The left value is already a long and is boxed here; the right child's real value
            // comes from the exception, so neither child runs twice.
            return executeAndSpecialize(leftLong__, ex.getResult());
        }
        // Even on the long path the AOT bit forces specialization in the interpreter; otherwise
        // bit 0x2 must be active, since this body was chosen only when it is, which the assert
        // checks.
        if (CompilerDirectives.inInterpreter() && ((state & 0x1)) != 0 /* is-active AOT */) {
            return executeAndSpecialize(leftLong__, rightLong__);
        } else {
            assert (state & 0x2) != 0;
            return super.doCompare(leftLong__, rightLong__);
        }
    }

    /**
     * Evaluates both children as objects, left before right, then applies the same route order as
     * executeWithTarget; the boolean result is boxed as the Object that executeGeneric returns.
     */
    @ExplodeLoop
    private Object executeGeneric_generic1_(int state, VirtualFrame frameValue) {
        Object leftValue_ = left.executeGeneric(frameValue);
        Object rightValue_ = right.executeGeneric(frameValue);
        // The AOT test comes after both children have run, so their values are not lost when the
        // call goes to executeAndSpecialize.
        if (CompilerDirectives.inInterpreter() && ((state & 0x1)) != 0 /* is-active AOT */) {
            return executeAndSpecialize(leftValue_, rightValue_);
        }
        if (((state & 0x2)) != 0 /* is-active doCompare(long, long) */ && leftValue_ instanceof Long) {
            long leftLong_1 = (long) leftValue_;
            if (rightValue_ instanceof Long) {
                long rightLong_1 = (long) rightValue_;
                return super.doCompare(leftLong_1, rightLong_1);
            }
        }
        if (((state & 0x4)) != 0 /* is-active doCompare(LLVMNativePointer, LLVMNativePointer) */) {
            if (LLVMTypes.isNativePointer(leftValue_)) {
                LLVMNativePointer leftNativePointer_1 = LLVMTypes.asNativePointer(leftValue_);
                if (LLVMTypes.isNativePointer(rightValue_)) {
                    LLVMNativePointer rightNativePointer_1 = LLVMTypes.asNativePointer(rightValue_);
                    return super.doCompare(leftNativePointer_1, rightNativePointer_1);
                }
            }
        }
        if (((state & 0x38)) != 0 /* is-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) || doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) || doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
            if ((state & 0x8) != 0 /* is-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */) {
                {
                    PointerPointerData s = pointerPointerCache;
                    while (s != null) {
                        if (s.isPointerA.execute(leftValue_) && s.isPointerB.execute(rightValue_)) {
                            try {
                                return super.doPointerPointer(leftValue_, rightValue_, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB);
                            } catch (UnsupportedMessageException ex) {
                                // Same exclusion step as in executeWithTarget. State, exclusions
                                // and list are changed under the lock because another thread may
                                // be specializing this node at the same time.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    excludeBits = excludeBits | (0x1) /* add-exclude doPointerPointer */;
                                    stateBits = stateBits & 0xfffffff7 /* remove-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */;
                                    pointerPointerCache = null;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(leftValue_, rightValue_);
                            }
                        }
                        s = s.next;
                    }
                }
            }
            if ((state & 0x10) != 0 /* is-active doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
                {
                    PointerPointerExceptionData s = pointerPointerExceptionCache;
                    while (s != null) {
                        if (s.isPointerA.execute(leftValue_) && s.isPointerB.execute(rightValue_)) {
                            return super.doPointerPointerException(leftValue_, rightValue_, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB, s.managedCompare);
                        }
                        s = s.next;
                    }
                }
            }
            // doOther is tried last: a pair that passes both pointer tests never reaches it,
            // because its guard needs at least one test to fail.
            if ((state & 0x20) != 0 /* is-active doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
                {
                    OtherData s = otherCache;
                    while (s != null) {
                        if ((!s.isPointerA.execute(leftValue_) || !s.isPointerB.execute(rightValue_))) {
                            return super.doOther(leftValue_, rightValue_, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB, s.managedCompare);
                        }
                        s = s.next;
                    }
                }
            }
        }
        // Every active route was tried without a match, so control leaves compiled code before the
        // state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue_, rightValue_);
    }

    /**
     * Same dispatch as executeGeneric, but it returns an unboxed boolean; the two bodies it
     * selects differ from those of executeGeneric only in return type.
     */
    @Override
    public boolean executeGenericBoolean(VirtualFrame frameValue) {
        int state = stateBits;
        if ((state & 0x3c) == 0 &&
                        (state & 0x3e) != 0 /* only-active doCompare(long, long) */) {
            return executeGenericBoolean_long_long2_(state, frameValue);
        } else {
            return executeGenericBoolean_generic3_(state, frameValue);
        }
    }

    /**
     * Primitive-long body for the boolean entry point; when a child yields a non-long value,
     * executeAndSpecialize returns the boolean directly.
     */
    private boolean executeGenericBoolean_long_long2_(int state, VirtualFrame frameValue) {
        long leftLong__;
        try {
            leftLong__ = left.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightValue_ = right.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightValue_);
        }
        long rightLong__;
        try {
            rightLong__ = right.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(leftLong__, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0x1)) != 0 /* is-active AOT */) {
            return executeAndSpecialize(leftLong__, rightLong__);
        } else {
            assert (state & 0x2) != 0;
            return super.doCompare(leftLong__, rightLong__);
        }
    }

    /**
     * Object body for the boolean entry point, with the same route order, guards and exclusion
     * handling as executeGeneric_generic1_.
     */
    @ExplodeLoop
    private boolean executeGenericBoolean_generic3_(int state, VirtualFrame frameValue) {
        Object leftValue_ = left.executeGeneric(frameValue);
        Object rightValue_ = right.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((state & 0x1)) != 0 /* is-active AOT */) {
            return executeAndSpecialize(leftValue_, rightValue_);
        }
        if (((state & 0x2)) != 0 /* is-active doCompare(long, long) */ && leftValue_ instanceof Long) {
            long leftLong_2 = (long) leftValue_;
            if (rightValue_ instanceof Long) {
                long rightLong_2 = (long) rightValue_;
                return super.doCompare(leftLong_2, rightLong_2);
            }
        }
        if (((state & 0x4)) != 0 /* is-active doCompare(LLVMNativePointer, LLVMNativePointer) */) {
            if (LLVMTypes.isNativePointer(leftValue_)) {
                LLVMNativePointer leftNativePointer_2 = LLVMTypes.asNativePointer(leftValue_);
                if (LLVMTypes.isNativePointer(rightValue_)) {
                    LLVMNativePointer rightNativePointer_2 = LLVMTypes.asNativePointer(rightValue_);
                    return super.doCompare(leftNativePointer_2, rightNativePointer_2);
                }
            }
        }
        if (((state & 0x38)) != 0 /* is-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) || doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) || doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
            if ((state & 0x8) != 0 /* is-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */) {
                {
                    PointerPointerData s = pointerPointerCache;
                    while (s != null) {
                        if (s.isPointerA.execute(leftValue_) && s.isPointerB.execute(rightValue_)) {
                            try {
                                return super.doPointerPointer(leftValue_, rightValue_, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    excludeBits = excludeBits | (0x1) /* add-exclude doPointerPointer */;
                                    stateBits = stateBits & 0xfffffff7 /* remove-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */;
                                    pointerPointerCache = null;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(leftValue_, rightValue_);
                            }
                        }
                        s = s.next;
                    }
                }
            }
            if ((state & 0x10) != 0 /* is-active doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
                {
                    PointerPointerExceptionData s = pointerPointerExceptionCache;
                    while (s != null) {
                        if (s.isPointerA.execute(leftValue_) && s.isPointerB.execute(rightValue_)) {
                            return super.doPointerPointerException(leftValue_, rightValue_, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB, s.managedCompare);
                        }
                        s = s.next;
                    }
                }
            }
            if ((state & 0x20) != 0 /* is-active doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
                {
                    OtherData s = otherCache;
                    while (s != null) {
                        if ((!s.isPointerA.execute(leftValue_) || !s.isPointerB.execute(rightValue_))) {
                            return super.doOther(leftValue_, rightValue_, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB, s.managedCompare);
                        }
                        s = s.next;
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue_, rightValue_);
    }

    /**
     * Entry point for i1 results. It is another copy of the same dispatch, so a change to route
     * order or guards must be made here, in executeGeneric, in executeGenericBoolean and in
     * executeWithTarget alike.
     */
    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        int state = stateBits;
        if ((state & 0x3c) == 0 &&
                        (state & 0x3e) != 0 /* only-active doCompare(long, long) */) {
            return executeI1_long_long4_(state, frameValue);
        } else {
            return executeI1_generic5_(state, frameValue);
        }
    }

    /**
     * Long body for executeI1; a child that does not yield a long sends its actual value, taken
     * from the exception, into executeAndSpecialize.
     */
    private boolean executeI1_long_long4_(int state, VirtualFrame frameValue) {
        long leftLong__;
        try {
            leftLong__ = left.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightValue_ = right.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightValue_);
        }
        long rightLong__;
        try {
            rightLong__ = right.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(leftLong__, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0x1)) != 0 /* is-active AOT */) {
            return executeAndSpecialize(leftLong__, rightLong__);
        } else {
            assert (state & 0x2) != 0;
            return super.doCompare(leftLong__, rightLong__);
        }
    }

    /**
     * Object body for executeI1; both children run before any route test, so each is evaluated
     * exactly once per call.
     */
    @ExplodeLoop
    private boolean executeI1_generic5_(int state, VirtualFrame frameValue) {
        Object leftValue_ = left.executeGeneric(frameValue);
        Object rightValue_ = right.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((state & 0x1)) != 0 /* is-active AOT */) {
            return executeAndSpecialize(leftValue_, rightValue_);
        }
        if (((state & 0x2)) != 0 /* is-active doCompare(long, long) */ && leftValue_ instanceof Long) {
            long leftLong_3 = (long) leftValue_;
            if (rightValue_ instanceof Long) {
                long rightLong_3 = (long) rightValue_;
                return super.doCompare(leftLong_3, rightLong_3);
            }
        }
        if (((state & 0x4)) != 0 /* is-active doCompare(LLVMNativePointer, LLVMNativePointer) */) {
            if (LLVMTypes.isNativePointer(leftValue_)) {
                LLVMNativePointer leftNativePointer_3 = LLVMTypes.asNativePointer(leftValue_);
                if (LLVMTypes.isNativePointer(rightValue_)) {
                    LLVMNativePointer rightNativePointer_3 = LLVMTypes.asNativePointer(rightValue_);
                    return super.doCompare(leftNativePointer_3, rightNativePointer_3);
                }
            }
        }
        if (((state & 0x38)) != 0 /* is-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) || doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) || doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
            if ((state & 0x8) != 0 /* is-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */) {
                {
                    PointerPointerData s = pointerPointerCache;
                    while (s != null) {
                        if (s.isPointerA.execute(leftValue_) && s.isPointerB.execute(rightValue_)) {
                            try {
                                return super.doPointerPointer(leftValue_, rightValue_, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    excludeBits = excludeBits | (0x1) /* add-exclude doPointerPointer */;
                                    stateBits = stateBits & 0xfffffff7 /* remove-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */;
                                    pointerPointerCache = null;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(leftValue_, rightValue_);
                            }
                        }
                        s = s.next;
                    }
                }
            }
            if ((state & 0x10) != 0 /* is-active doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
                {
                    PointerPointerExceptionData s = pointerPointerExceptionCache;
                    while (s != null) {
                        if (s.isPointerA.execute(leftValue_) && s.isPointerB.execute(rightValue_)) {
                            return super.doPointerPointerException(leftValue_, rightValue_, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB, s.managedCompare);
                        }
                        s = s.next;
                    }
                }
            }
            if ((state & 0x20) != 0 /* is-active doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
                {
                    OtherData s = otherCache;
                    while (s != null) {
                        if ((!s.isPointerA.execute(leftValue_) || !s.isPointerB.execute(rightValue_))) {
                            return super.doOther(leftValue_, rightValue_, s.isPointerA, s.asPointerA, s.isPointerB, s.asPointerB, s.managedCompare);
                        }
                        s = s.next;
                    }
                }
            }
        }
        // Unmatched pair: invalidate, then let executeAndSpecialize pick and record a route.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue_, rightValue_);
    }

    /**
     * Picks a route for a pair that no active route handled, records it and computes the result.
     * Holding the node lock, it first undoes AOT preparation, then tries the routes in fast-path
     * order: Long pair, native-pointer pair, doPointerPointer unless excluded,
     * doPointerPointerException, doOther. Each success sets the route's bit, releases the lock and
     * only then calls the route, so no comparison runs under the lock. If nothing applies it
     * throws UnsupportedSpecializationException naming both children.
     */
    private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
        Lock lock = getLock();
        // Tells the finally block whether it still must unlock; each branch clears it right after
        // its own early unlock, so the lock is never released twice.
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            // Clears any prepared state before the state and exclusions are read again, so the
            // choices below start from a blank node after AOT.
            if ((state & 0x1) != 0 /* is-active AOT */) {
                resetAOT_();
            }
            // Read again after the possible reset; the local copy is updated together with the
            // field whenever a bit is added, so later tests in this call see the new bits.
            state = stateBits;
            int exclude = excludeBits;
            if (leftValue instanceof Long) {
                long leftLong_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightLong_ = (long) rightValue;
                    // Sets bit 0x2 without any cache entry, since this route needs no helper
                    // nodes; later Long pairs are handled on the fast path.
                    this.stateBits = state = state | 0x2 /* add-active doCompare(long, long) */;
                    lock.unlock();
                    hasLock = false;
                    return super.doCompare(leftLong_, rightLong_);
                }
            }
            if (LLVMTypes.isNativePointer(leftValue)) {
                LLVMNativePointer leftNativePointer_ = LLVMTypes.asNativePointer(leftValue);
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightNativePointer_ = LLVMTypes.asNativePointer(rightValue);
                    // Bit 0x4 likewise needs no helpers; the pair is converted by LLVMTypes and
                    // compared directly.
                    this.stateBits = state = state | 0x4 /* add-active doCompare(LLVMNativePointer, LLVMNativePointer) */;
                    lock.unlock();
                    hasLock = false;
                    return super.doCompare(leftNativePointer_, rightNativePointer_);
                }
            }
            // Skipped once exclude bit 0x1 is set; pairs that pass both pointer tests then reach
            // doPointerPointerException below.
            if ((exclude & 0x1) == 0 /* is-not-excluded doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */) {
                int count3_ = 0;
                // count3_ ends as the number of entries walked without a match, which equals the
                // list length when none matched; it limits the list to three entries below.
                PointerPointerData s_ = this.pointerPointerCache;
                if ((state & 0x8) != 0 /* is-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */) {
                    while (s_ != null) {
                        if ((s_.isPointerA.execute(leftValue) && s_.isPointerB.execute(rightValue))) {
                            break;
                        }
                        s_ = s_.next;
                        count3_++;
                    }
                }
                // No entry matched: new pointer-test nodes are inserted and run on the operands.
                // Only if both accept and the list holds fewer than three entries is an entry
                // built, reusing these two test nodes and adding fresh conversion nodes. Example:
                // with three entries that all reject the pair, count3_ is 3, nothing is added, s_
                // stays null and this route is passed over for the pair.
                if (s_ == null) {
                    {
                        LLVMNativePointerSupport.IsPointerNode isPointerNodeB;
                        // The right-hand test node is created only after the left test passes; if
                        // either test fails the nodes are not kept in any field.
                        LLVMNativePointerSupport.IsPointerNode isPointerNodeA = super.insert(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
                        if (isPointerNodeA.execute(leftValue)) {
                            isPointerNodeB = super.insert(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
                            if (isPointerNodeB.execute(rightValue)) {
                                if (count3_ < (3)) {
                                    // The new entry points at the current head, so it becomes the
                                    // first entry walked.
                                    s_ = super.insert(new PointerPointerData(pointerPointerCache));
                                    s_.isPointerA = s_.insertAccessor((isPointerNodeA));
                                    s_.asPointerA = s_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
                                    s_.isPointerB = s_.insertAccessor((isPointerNodeB));
                                    s_.asPointerB = s_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
                                    // Makes the entry's child fields visible before the entry is
                                    // published in pointerPointerCache, because the fast paths
                                    // read the list without taking the lock.
                                    MemoryFence.storeStore();
                                    this.pointerPointerCache = s_;
                                    // The bit is set only when an entry was actually added; with a
                                    // full list the state stays unchanged.
                                    this.stateBits = state = state | 0x8 /* add-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */;
                                }
                            }
                        }
                    }
                }
                // A found or new entry: the lock is released first so doPointerPointer runs
                // unlocked.
                if (s_ != null) {
                    {
                        try {
                            lock.unlock();
                            hasLock = false;
                            return super.doPointerPointer(leftValue, rightValue, s_.isPointerA, s_.asPointerA, s_.isPointerB, s_.asPointerB);
                        } catch (UnsupportedMessageException ex) {
                            // On failure the route is excluded and its list dropped, as on the
                            // fast paths. The lock is taken again only for that update; the
                            // recursive call then starts with the lock free, takes it itself and
                            // now skips doPointerPointer.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                excludeBits = excludeBits | (0x1) /* add-exclude doPointerPointer */;
                                stateBits = stateBits & 0xfffffff7 /* remove-active doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) */;
                                pointerPointerCache = null;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue, rightValue);
                        }
                    }
                }
            }
            // Same search-or-add scheme for doPointerPointerException with its own limit of three.
            // This route has no exclude bit, so it stays available after doPointerPointer is
            // excluded.
            int count4_ = 0;
            PointerPointerExceptionData s2_ = this.pointerPointerExceptionCache;
            if ((state & 0x10) != 0 /* is-active doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
                while (s2_ != null) {
                    if ((s2_.isPointerA.execute(leftValue) && s2_.isPointerB.execute(rightValue))) {
                        break;
                    }
                    s2_ = s2_.next;
                    count4_++;
                }
            }
            if (s2_ == null) {
                {
                    LLVMNativePointerSupport.IsPointerNode isPointerNodeB;
                    LLVMNativePointerSupport.IsPointerNode isPointerNodeA = super.insert(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
                    if (isPointerNodeA.execute(leftValue)) {
                        isPointerNodeB = super.insert(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
                        if (isPointerNodeB.execute(rightValue)) {
                            if (count4_ < (3)) {
                                s2_ = super.insert(new PointerPointerExceptionData(pointerPointerExceptionCache));
                                s2_.isPointerA = s2_.insertAccessor((isPointerNodeA));
                                s2_.asPointerA = s2_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
                                s2_.isPointerB = s2_.insertAccessor((isPointerNodeB));
                                s2_.asPointerB = s2_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
                                // Each new entry gets its own managed-compare node, so entries do
                                // not share that node's specialization state.
                                s2_.managedCompare = s2_.insertAccessor((LLVMManagedCompareNodeGen.create()));
                                MemoryFence.storeStore();
                                this.pointerPointerExceptionCache = s2_;
                                this.stateBits = state = state | 0x10 /* add-active doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */;
                            }
                        }
                    }
                }
            }
            // The lock is released before the comparison, as for every route.
            if (s2_ != null) {
                {
                    lock.unlock();
                    hasLock = false;
                    return super.doPointerPointerException(leftValue, rightValue, s2_.isPointerA, s2_.asPointerA, s2_.isPointerB, s2_.asPointerB, s2_.managedCompare);
                }
            }
            // doOther collects the pairs the pointer routes reject: the walk stops at the first
            // entry for which the pair does not pass both pointer tests.
            int count5_ = 0;
            OtherData s3_ = this.otherCache;
            if ((state & 0x20) != 0 /* is-active doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
                while (s3_ != null) {
                    if (!(s3_.isPointerA.execute(leftValue) && s3_.isPointerB.execute(rightValue))) {
                        break;
                    }
                    s3_ = s3_.next;
                    count5_++;
                }
            }
            if (s3_ == null) {
                {
                    // Unlike the routes above, both test nodes are created before testing, since
                    // the guard needs both results whenever the left test passes.
                    LLVMNativePointerSupport.IsPointerNode isPointerNodeA = super.insert(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
                    LLVMNativePointerSupport.IsPointerNode isPointerNodeB = super.insert(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
                    if ((!isPointerNodeA.execute(leftValue) || !isPointerNodeB.execute(rightValue))) {
                        if (count5_ < (3)) {
                            // An entry is added only when at least one fresh test fails and fewer
                            // than three entries exist.
                            s3_ = super.insert(new OtherData(otherCache));
                            s3_.isPointerA = s3_.insertAccessor((isPointerNodeA));
                            s3_.asPointerA = s3_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
                            s3_.isPointerB = s3_.insertAccessor((isPointerNodeB));
                            s3_.asPointerB = s3_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
                            s3_.managedCompare = s3_.insertAccessor((LLVMManagedCompareNodeGen.create()));
                            MemoryFence.storeStore();
                            this.otherCache = s3_;
                            this.stateBits = state = state | 0x20 /* add-active doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */;
                        }
                    }
                }
            }
            if (s3_ != null) {
                {
                    lock.unlock();
                    hasLock = false;
                    return super.doOther(leftValue, rightValue, s3_.isPointerA, s3_.asPointerA, s3_.isPointerB, s3_.asPointerB, s3_.managedCompare);
                }
            }
            // Reached when each route either rejected the pair or had a full list with no matching
            // entry; the finally block releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[]{this.left, this.right}, leftValue, rightValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when no route bit in 0x3e is set, MONOMORPHIC when exactly one is set
     * and each list has at most one entry, otherwise POLYMORPHIC. The single-bit test uses x & (x
     * - 1) == 0: for x = 0x8 it gives 0x8 & 0x7 = 0, while for x = 0xC it gives 0xC & 0xB = 0x8.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0x3e) == 0 /* is-not-active doCompare(long, long) && doCompare(LLVMNativePointer, LLVMNativePointer) && doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) && doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) && doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0x3e & ((state & 0x3e) - 1)) == 0 /* is-single-active doCompare(long, long) || doCompare(LLVMNativePointer, LLVMNativePointer) || doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode) || doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) || doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */) {
            PointerPointerData s = pointerPointerCache;
            PointerPointerExceptionData s2_ = pointerPointerExceptionCache;
            OtherData s3_ = otherCache;
            // A single route still counts as polymorphic once its list has two or more entries.
            // The AOT bit is ignored, so a prepared node with all of 0x3e set is polymorphic.
            if ((s == null || s.next == null) && (s2_ == null || s2_.next == null) && (s3_ == null || s3_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Readies the node for compilation before any execution. It adds one entry to each of the
     * three lists with fresh helper nodes, prepares those nodes in turn, and finally sets all six
     * bits (0x3f) so every route is active. It does nothing if the AOT bit is already set, and it
     * expects the node lock to be held whenever the node is adoptable.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0x1) != 0 /* is-active AOT */) {
            return;
        }
        {
            PointerPointerData s_ = super.insert(new PointerPointerData(pointerPointerCache));
            s_.isPointerA = s_.insertAccessor((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
            s_.asPointerA = s_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
            s_.isPointerB = s_.insertAccessor((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
            s_.asPointerB = s_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
            // Each entry is published only after its children are set, the same ordering used
            // during normal specialization.
            MemoryFence.storeStore();
            this.pointerPointerCache = s_;
            // Each helper is prepared right after its entry is published; the cast requires it to
            // implement GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(s_.isPointerA, 1);
            ((GenerateAOT.Provider) s_.isPointerA).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s_.asPointerA, 1);
            ((GenerateAOT.Provider) s_.asPointerA).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s_.isPointerB, 1);
            ((GenerateAOT.Provider) s_.isPointerB).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s_.asPointerB, 1);
            ((GenerateAOT.Provider) s_.asPointerB).prepareForAOT(language, root);
        }
        {
            PointerPointerExceptionData s2_ = super.insert(new PointerPointerExceptionData(pointerPointerExceptionCache));
            s2_.isPointerA = s2_.insertAccessor((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
            s2_.asPointerA = s2_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
            s2_.isPointerB = s2_.insertAccessor((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
            s2_.asPointerB = s2_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
            s2_.managedCompare = s2_.insertAccessor((LLVMManagedCompareNodeGen.create()));
            MemoryFence.storeStore();
            this.pointerPointerExceptionCache = s2_;
            assert NodeUtil.assertRecursion(s2_.isPointerA, 1);
            ((GenerateAOT.Provider) s2_.isPointerA).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.asPointerA, 1);
            ((GenerateAOT.Provider) s2_.asPointerA).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.isPointerB, 1);
            ((GenerateAOT.Provider) s2_.isPointerB).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.asPointerB, 1);
            ((GenerateAOT.Provider) s2_.asPointerB).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.managedCompare, 1);
            ((GenerateAOT.Provider) s2_.managedCompare).prepareForAOT(language, root);
        }
        {
            // The doOther entry is built like the others, although in this class its guard is the
            // negated pointer test.
            OtherData s3_ = super.insert(new OtherData(otherCache));
            s3_.isPointerA = s3_.insertAccessor((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
            s3_.asPointerA = s3_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
            s3_.isPointerB = s3_.insertAccessor((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
            s3_.asPointerB = s3_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
            s3_.managedCompare = s3_.insertAccessor((LLVMManagedCompareNodeGen.create()));
            MemoryFence.storeStore();
            this.otherCache = s3_;
            assert NodeUtil.assertRecursion(s3_.isPointerA, 1);
            ((GenerateAOT.Provider) s3_.isPointerA).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s3_.asPointerA, 1);
            ((GenerateAOT.Provider) s3_.asPointerA).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s3_.isPointerB, 1);
            ((GenerateAOT.Provider) s3_.isPointerB).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s3_.asPointerB, 1);
            ((GenerateAOT.Provider) s3_.asPointerB).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s3_.managedCompare, 1);
            ((GenerateAOT.Provider) s3_.managedCompare).prepareForAOT(language, root);
        }
        // The route bits are written last, after every list holds its entry, so code that reads
        // the volatile state and sees them also finds the helpers in place.
        this.stateBits = state = state | 0x3f /* add-active AOT, doCompare(long, long), doCompare(LLVMNativePointer, LLVMNativePointer), doPointerPointer(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode), doPointerPointerException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode), doOther(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, LLVMManagedCompareNode) */;
    }

    /**
     * Returns the node to its unspecialized state, but only if the AOT bit is set; a node
     * specialized the normal way is left as it is. The children left and right are kept.
     */
    private void resetAOT_() {
        int state = stateBits;
        if ((state & 0x1) == 0 /* is-not-active AOT */) {
            return;
        }
        this.stateBits = 0;
        this.excludeBits = 0;
        this.pointerPointerCache = null;
        this.pointerPointerExceptionCache = null;
        this.otherCache = null;
    }

    /**
     * The only way to build this node; left and right become its operand children.
     */
    public static LLVMPointerCompareNode create(LLVMPointerCompareNode.NativePointerCompare op, LLVMExpressionNode left, LLVMExpressionNode right) {
        return new LLVMPointerCompareNodeGen(op, left, right);
    }

    /**
     * One cache entry for doPointerPointer: a pointer-test node and a conversion node for each
     * operand, plus the link to the older entry.
     */
    @GeneratedBy(LLVMPointerCompareNode.class)
    private static final class PointerPointerData extends Node {

        @Child PointerPointerData next;
        @Child LLVMNativePointerSupport.IsPointerNode isPointerA;
        @Child LLVMNativePointerSupport.AsPointerNode asPointerA;
        @Child LLVMNativePointerSupport.IsPointerNode isPointerB;
        @Child LLVMNativePointerSupport.AsPointerNode asPointerB;

        PointerPointerData(PointerPointerData next) {
            this.next = next;
        }

        /**
         * An entry only holds children, so it reports no cost; the enclosing node's getCost
         * describes the routes.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes the protected Node.insert so the enclosing node can adopt helper nodes under
         * this entry.
         */
        private <T extends Node> T insertAccessor(T n) {
            return super.insert(n);
        }

    }
    /**
     * Entry for doPointerPointerException: the same four helpers plus a managed-compare node that
     * the route receives.
     */
    @GeneratedBy(LLVMPointerCompareNode.class)
    private static final class PointerPointerExceptionData extends Node {

        @Child PointerPointerExceptionData next;
        @Child LLVMNativePointerSupport.IsPointerNode isPointerA;
        @Child LLVMNativePointerSupport.AsPointerNode asPointerA;
        @Child LLVMNativePointerSupport.IsPointerNode isPointerB;
        @Child LLVMNativePointerSupport.AsPointerNode asPointerB;
        @Child LLVMPointerCompareNode.LLVMManagedCompareNode managedCompare;

        PointerPointerExceptionData(PointerPointerExceptionData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        private <T extends Node> T insertAccessor(T n) {
            return super.insert(n);
        }

    }
    /**
     * Entry for doOther, with the same helpers as the exception entry; its pointer tests are used
     * in negated form as the guard.
     */
    @GeneratedBy(LLVMPointerCompareNode.class)
    private static final class OtherData extends Node {

        @Child OtherData next;
        @Child LLVMNativePointerSupport.IsPointerNode isPointerA;
        @Child LLVMNativePointerSupport.AsPointerNode asPointerA;
        @Child LLVMNativePointerSupport.IsPointerNode isPointerB;
        @Child LLVMNativePointerSupport.AsPointerNode asPointerB;
        @Child LLVMPointerCompareNode.LLVMManagedCompareNode managedCompare;

        OtherData(OtherData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        private <T extends Node> T insertAccessor(T n) {
            return super.insert(n);
        }

    }

    /**
     * Compares a pair using pointer-test and conversion nodes passed in by the caller, together
     * with the operator. Its bits are 0x1 AOT, 0x2 doForeignSameObject, 0x4
     * doForeignDifferentObjects, 0x8 doNativeManaged, 0x10 doManagedNative and 0x20
     * doManagedNativeException. Exclude bits 0x1 and 0x2 rule out doNativeManaged and
     * doManagedNative after either throws.
     */
    @GeneratedBy(LLVMPointerCompareNode.LLVMManagedCompareNode.class)
    static final class LLVMManagedCompareNodeGen extends LLVMManagedCompareNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Lists of at most three entries, chosen by whether an LLVMSameObjectNode judges the
         * objects behind two managed pointers to be the same.
         */
        @Child private ForeignSameObjectData foreignSameObjectCache;
        @Child private ForeignDifferentObjectsData foreignDifferentObjectsCache;
        /**
         * One conversion node per native/managed route, created with createIgnoreOffset when that
         * route is specialized; the fast path passes the current node to the route.
         */
        @Child private ToComparableValue.ManagedToComparableValue nativeManagedConvert;
        @Child private ToComparableValue.ManagedToComparableValue managedNativeConvert;
        @Child private ToComparableValue.ManagedToComparableValue managedNativeExceptionConvert;

        /**
         * No operand children: every input arrives as an execute argument, which is why the
         * exception below lists seven null nodes.
         */
        private LLVMManagedCompareNodeGen() {
        }

        /**
         * Tries the active routes in order. For two managed pointers it walks the same-object
         * entries and then the different-objects entries. It then tries doNativeManaged if the
         * left operand passes isPointerA, doManagedNative if the right passes isPointerB, and
         * doManagedNativeException if either does. Anything unmatched goes to
         * executeAndSpecialize.
         */
        @Override
        @ExplodeLoop
        boolean execute(Object leftValue, Object rightValue, LLVMNativePointerSupport.IsPointerNode isPointerA, LLVMNativePointerSupport.AsPointerNode asPointerA, LLVMNativePointerSupport.IsPointerNode isPointerB,
                        LLVMNativePointerSupport.AsPointerNode asPointerB, LLVMPointerCompareNode.NativePointerCompare op) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && ((state & 0x1)) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op);
            } else {
                // 0x3e covers every route, 0x6 the two managed-pair routes and 0x38 the three
                // native/managed routes, so each group is skipped with one test when none of its
                // routes is active.
                if (((state & 0x3e)) != 0 /* is-active doForeignSameObject(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, LLVMSameObjectNode) || doForeignDifferentObjects(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue, ManagedToComparableValue, LLVMSameObjectNode) || doNativeManaged(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) || doManagedNative(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) || doManagedNativeException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */) {
                    if (((state & 0x6)) != 0 /* is-active doForeignSameObject(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, LLVMSameObjectNode) || doForeignDifferentObjects(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue, ManagedToComparableValue, LLVMSameObjectNode) */ && LLVMTypes.isManagedPointer(leftValue)) {
                        LLVMManagedPointer leftManagedPointer_ = LLVMTypes.asManagedPointer(leftValue);
                        if (LLVMTypes.isManagedPointer(rightValue)) {
                            LLVMManagedPointer rightManagedPointer_ = LLVMTypes.asManagedPointer(rightValue);
                            if ((state & 0x2) != 0 /* is-active doForeignSameObject(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, LLVMSameObjectNode) */) {
                                {
                                    ForeignSameObjectData s = foreignSameObjectCache;
                                    while (s != null) {
                                        // The guard looks only at the objects returned by
                                        // getObject for the two managed pointers.
                                        if (s.pointToSameObject.execute(leftManagedPointer_.getObject(), rightManagedPointer_.getObject())) {
                                            return super.doForeignSameObject(leftManagedPointer_, rightManagedPointer_, isPointerA, asPointerA, isPointerB, asPointerB, op, s.pointToSameObject);
                                        }
                                        s = s.next;
                                    }
                                }
                            }
                            if ((state & 0x4) != 0 /* is-active doForeignDifferentObjects(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue, ManagedToComparableValue, LLVMSameObjectNode) */) {
                                {
                                    ForeignDifferentObjectsData s = foreignDifferentObjectsCache;
                                    while (s != null) {
                                        // Negated guard: the first entry whose node reports
                                        // different objects is used, and its two conversion nodes
                                        // go to the route.
                                        if ((!s.pointToSameObject.execute(leftManagedPointer_.getObject(), rightManagedPointer_.getObject()))) {
                                            return super.doForeignDifferentObjects(leftManagedPointer_, rightManagedPointer_, isPointerA, asPointerA, isPointerB, asPointerB, op, s.convertA, s.convertB, s.pointToSameObject);
                                        }
                                        s = s.next;
                                    }
                                }
                            }
                        }
                    }
                    if (((state & 0x38)) != 0 /* is-active doNativeManaged(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) || doManagedNative(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) || doManagedNativeException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */) {
                        // Guarded only by the left operand passing the caller's isPointerA; the
                        // right operand is not tested here.
                        if ((state & 0x8) != 0 /* is-active doNativeManaged(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */ && isPointerA.execute(leftValue)) {
                            try {
                                return super.doNativeManaged(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op, nativeManagedConvert);
                            } catch (UnsupportedMessageException ex) {
                                // A failed doNativeManaged is excluded for good (exclude bit 0x1,
                                // active bit 0x8 cleared) and the same call is dispatched again;
                                // there is no list to drop for this route.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    excludeBits = excludeBits | (0x1) /* add-exclude doNativeManaged */;
                                    stateBits = stateBits & 0xfffffff7 /* remove-active doNativeManaged(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op);
                            }
                        }
                        // Same scheme for the right operand, using active bit 0x10 and exclude bit
                        // 0x2.
                        if ((state & 0x10) != 0 /* is-active doManagedNative(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */ && isPointerB.execute(rightValue)) {
                            try {
                                return super.doManagedNative(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op, managedNativeConvert);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    excludeBits = excludeBits | (0x2) /* add-exclude doManagedNative */;
                                    stateBits = stateBits & 0xffffffef /* remove-active doManagedNative(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op);
                            }
                        }
                        // Accepts a pointer on either side. It is the route left for such pairs
                        // once the two routes above are excluded.
                        if ((state & 0x20) != 0 /* is-active doManagedNativeException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */ && ((isPointerA.execute(leftValue)) || (isPointerB.execute(rightValue)))) {
                            return super.doManagedNativeException(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op, managedNativeExceptionConvert);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op);
        }

        /**
         * Under the node lock, undoes AOT preparation, then takes the first route that accepts the
         * pair in the same order as execute, records it and calls it with the lock released. For
         * two managed pointers the same-object and different-objects lists are tried first, each
         * capped at three entries; if neither yields an entry the pair falls through to the
         * native/managed routes.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue, LLVMNativePointerSupport.IsPointerNode isPointerA, LLVMNativePointerSupport.AsPointerNode asPointerA,
                        LLVMNativePointerSupport.IsPointerNode isPointerB, LLVMNativePointerSupport.AsPointerNode asPointerB, LLVMPointerCompareNode.NativePointerCompare op) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                if ((state & 0x1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                state = stateBits;
                int exclude = excludeBits;
                if (LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer leftManagedPointer_ = LLVMTypes.asManagedPointer(leftValue);
                    if (LLVMTypes.isManagedPointer(rightValue)) {
                        LLVMManagedPointer rightManagedPointer_ = LLVMTypes.asManagedPointer(rightValue);
                        {
                            int count0_ = 0;
                            ForeignSameObjectData s0_ = this.foreignSameObjectCache;
                            if ((state & 0x2) != 0 /* is-active doForeignSameObject(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, LLVMSameObjectNode) */) {
                                while (s0_ != null) {
                                    if (s0_.pointToSameObject.execute(leftManagedPointer_.getObject(), rightManagedPointer_.getObject())) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    count0_++;
                                }
                            }
                            // A new LLVMSameObjectNode decides the case and becomes the entry's
                            // guard when the objects are the same and fewer than three entries
                            // exist. Example: with three entries and none matching, count0_ is 3
                            // and the pair moves on to the different-objects search.
                            if (s0_ == null) {
                                {
                                    LLVMSameObjectNode pointToSameObjectNode0_ = super.insert(LLVMSameObjectNodeGen.create());
                                    if (pointToSameObjectNode0_.execute(leftManagedPointer_.getObject(), rightManagedPointer_.getObject())) {
                                        if (count0_ < (3)) {
                                            s0_ = super.insert(new ForeignSameObjectData(foreignSameObjectCache));
                                            s0_.pointToSameObject = s0_.insertAccessor((pointToSameObjectNode0_));
                                            MemoryFence.storeStore();
                                            this.foreignSameObjectCache = s0_;
                                            this.stateBits = state = state | 0x2 /* add-active doForeignSameObject(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, LLVMSameObjectNode) */;
                                        }
                                    }
                                }
                            }
                            if (s0_ != null) {
                                {
                                    lock.unlock();
                                    hasLock = false;
                                    return super.doForeignSameObject(leftManagedPointer_, rightManagedPointer_, isPointerA, asPointerA, isPointerB, asPointerB, op, s0_.pointToSameObject);
                                }
                            }
                        }
                        int count1_ = 0;
                        ForeignDifferentObjectsData s1_ = this.foreignDifferentObjectsCache;
                        if ((state & 0x4) != 0 /* is-active doForeignDifferentObjects(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue, ManagedToComparableValue, LLVMSameObjectNode) */) {
                            while (s1_ != null) {
                                if (!s1_.pointToSameObject.execute(leftManagedPointer_.getObject(), rightManagedPointer_.getObject())) {
                                    break;
                                }
                                s1_ = s1_.next;
                                count1_++;
                            }
                        }
                        // The different-objects entry also gets two conversion nodes made with
                        // createIgnoreOffset, one per operand, alongside the same-object node that
                        // chose it.
                        if (s1_ == null) {
                            {
                                LLVMSameObjectNode pointToSameObjectNode1_ = super.insert(LLVMSameObjectNodeGen.create());
                                if (!pointToSameObjectNode1_.execute(leftManagedPointer_.getObject(), rightManagedPointer_.getObject())) {
                                    if (count1_ < (3)) {
                                        s1_ = super.insert(new ForeignDifferentObjectsData(foreignDifferentObjectsCache));
                                        s1_.convertA = s1_.insertAccessor((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                                        s1_.convertB = s1_.insertAccessor((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                                        s1_.pointToSameObject = s1_.insertAccessor((pointToSameObjectNode1_));
                                        MemoryFence.storeStore();
                                        this.foreignDifferentObjectsCache = s1_;
                                        this.stateBits = state = state | 0x4 /* add-active doForeignDifferentObjects(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue, ManagedToComparableValue, LLVMSameObjectNode) */;
                                    }
                                }
                            }
                        }
                        if (s1_ != null) {
                            {
                                lock.unlock();
                                hasLock = false;
                                return super.doForeignDifferentObjects(leftManagedPointer_, rightManagedPointer_, isPointerA, asPointerA, isPointerB, asPointerB, op, s1_.convertA, s1_.convertB, s1_.pointToSameObject);
                            }
                        }
                    }
                }
                // The three native/managed routes form an if-else chain, so the first test that
                // passes wins even if a later one would pass too. Example: with exclude bit 0x1
                // set and only the left operand passing isPointerA, the second test fails on the
                // right operand and the pair lands in doManagedNativeException.
                if ((exclude & 0x1) == 0 /* is-not-excluded doNativeManaged(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */ && isPointerA.execute(leftValue)) {
                    // Each time this route is specialized a new conversion node replaces the one
                    // in the field, and both this call and later fast-path calls use the field.
                    this.nativeManagedConvert = super.insert((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                    this.stateBits = state = state | 0x8 /* add-active doNativeManaged(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return super.doNativeManaged(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op, nativeManagedConvert);
                    } catch (UnsupportedMessageException ex) {
                        // Same recovery as on the fast path: exclude the route under the lock,
                        // then specialize again without holding the lock.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        lock.lock();
                        try {
                            excludeBits = excludeBits | (0x1) /* add-exclude doNativeManaged */;
                            stateBits = stateBits & 0xfffffff7 /* remove-active doNativeManaged(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op);
                    }
                } else if ((exclude & 0x2) == 0 /* is-not-excluded doManagedNative(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */ && isPointerB.execute(rightValue)) {
                    this.managedNativeConvert = super.insert((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                    this.stateBits = state = state | 0x10 /* add-active doManagedNative(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return super.doManagedNative(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op, managedNativeConvert);
                    } catch (UnsupportedMessageException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        lock.lock();
                        try {
                            excludeBits = excludeBits | (0x2) /* add-exclude doManagedNative */;
                            stateBits = stateBits & 0xffffffef /* remove-active doManagedNative(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op);
                    }
                } else if (((isPointerA.execute(leftValue)) || (isPointerB.execute(rightValue)))) {
                    this.managedNativeExceptionConvert = super.insert((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                    this.stateBits = state = state | 0x20 /* add-active doManagedNativeException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */;
                    lock.unlock();
                    hasLock = false;
                    return super.doManagedNativeException(leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op, managedNativeExceptionConvert);
                }
                // The seven nulls stand for the seven parameters, none of which is a child node.
                // Reached when no managed-pair route took the pair and neither operand passes its
                // pointer test.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null, null}, leftValue, rightValue, isPointerA, asPointerA, isPointerB, asPointerB, op);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same classification as the outer getCost over the five route bits; only the two lists
         * can make a single route polymorphic, since each conversion route holds one node.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0x3e) == 0 /* is-not-active doForeignSameObject(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, LLVMSameObjectNode) && doForeignDifferentObjects(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue, ManagedToComparableValue, LLVMSameObjectNode) && doNativeManaged(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) && doManagedNative(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) && doManagedNativeException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0x3e & ((state & 0x3e) - 1)) == 0 /* is-single-active doForeignSameObject(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, LLVMSameObjectNode) || doForeignDifferentObjects(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue, ManagedToComparableValue, LLVMSameObjectNode) || doNativeManaged(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) || doManagedNative(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) || doManagedNativeException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */) {
                ForeignSameObjectData s0_ = foreignSameObjectCache;
                ForeignDifferentObjectsData s1_ = foreignDifferentObjectsCache;
                if ((s0_ == null || s0_.next == null) && (s1_ == null || s1_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Adds one entry to each list, creates all three conversion nodes, prepares every helper
         * and then sets bits 0x3f; a second call returns at once because of the AOT bit.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0x1) != 0 /* is-active AOT */) {
                return;
            }
            {
                ForeignSameObjectData s0_ = super.insert(new ForeignSameObjectData(foreignSameObjectCache));
                s0_.pointToSameObject = s0_.insertAccessor((LLVMSameObjectNodeGen.create()));
                MemoryFence.storeStore();
                this.foreignSameObjectCache = s0_;
                assert NodeUtil.assertRecursion(s0_.pointToSameObject, 1);
                ((GenerateAOT.Provider) s0_.pointToSameObject).prepareForAOT(language, root);
            }
            {
                ForeignDifferentObjectsData s1_ = super.insert(new ForeignDifferentObjectsData(foreignDifferentObjectsCache));
                s1_.convertA = s1_.insertAccessor((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                s1_.convertB = s1_.insertAccessor((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
                s1_.pointToSameObject = s1_.insertAccessor((LLVMSameObjectNodeGen.create()));
                MemoryFence.storeStore();
                this.foreignDifferentObjectsCache = s1_;
                assert NodeUtil.assertRecursion(s1_.convertA, 1);
                ((GenerateAOT.Provider) s1_.convertA).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.convertB, 1);
                ((GenerateAOT.Provider) s1_.convertB).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.pointToSameObject, 1);
                ((GenerateAOT.Provider) s1_.pointToSameObject).prepareForAOT(language, root);
            }
            // The conversion routes keep no list, so their single nodes are created here directly.
            this.nativeManagedConvert = super.insert((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
            assert NodeUtil.assertRecursion(nativeManagedConvert, 1);
            ((GenerateAOT.Provider) nativeManagedConvert).prepareForAOT(language, root);
            this.managedNativeConvert = super.insert((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
            assert NodeUtil.assertRecursion(managedNativeConvert, 1);
            ((GenerateAOT.Provider) managedNativeConvert).prepareForAOT(language, root);
            this.managedNativeExceptionConvert = super.insert((ToComparableValue.ManagedToComparableValue.createIgnoreOffset()));
            assert NodeUtil.assertRecursion(managedNativeExceptionConvert, 1);
            ((GenerateAOT.Provider) managedNativeExceptionConvert).prepareForAOT(language, root);
            this.stateBits = state = state | 0x3f /* add-active AOT, doForeignSameObject(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, LLVMSameObjectNode), doForeignDifferentObjects(LLVMManagedPointer, LLVMManagedPointer, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue, ManagedToComparableValue, LLVMSameObjectNode), doNativeManaged(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue), doManagedNative(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue), doManagedNativeException(Object, Object, IsPointerNode, AsPointerNode, IsPointerNode, AsPointerNode, NativePointerCompare, ManagedToComparableValue) */;
        }

        /**
         * Clears state, exclusions and both lists when the AOT bit is set; the conversion nodes
         * are replaced whenever their routes are specialized again.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0x1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
            this.foreignSameObjectCache = null;
            this.foreignDifferentObjectsCache = null;
        }

        /**
         * Factory used when cache entries are built; the node starts with no active route.
         */
        public static LLVMPointerCompareNode.LLVMManagedCompareNode create() {
            return new LLVMManagedCompareNodeGen();
        }

        /**
         * Entry whose LLVMSameObjectNode serves both as guard and as the argument passed to
         * doForeignSameObject.
         */
        @GeneratedBy(LLVMPointerCompareNode.LLVMManagedCompareNode.class)
        private static final class ForeignSameObjectData extends Node {

            @Child ForeignSameObjectData next;
            @Child LLVMSameObjectNode pointToSameObject;

            ForeignSameObjectData(ForeignSameObjectData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            private <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }

        }
        /**
         * Entry holding the different-objects guard and one conversion node per operand.
         */
        @GeneratedBy(LLVMPointerCompareNode.LLVMManagedCompareNode.class)
        private static final class ForeignDifferentObjectsData extends Node {

            @Child ForeignDifferentObjectsData next;
            @Child ToComparableValue.ManagedToComparableValue convertA;
            @Child ToComparableValue.ManagedToComparableValue convertB;
            @Child LLVMSameObjectNode pointToSameObject;

            ForeignDifferentObjectsData(ForeignDifferentObjectsData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            private <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }

        }

    }
    /**
     * Wraps another compare node and evaluates through doNegate for every result type. It keeps no
     * specialization state, so getCost is fixed and AOT preparation has nothing to do.
     */
    @GeneratedBy(LLVMPointerCompareNode.LLVMNegateNode.class)
    public static final class LLVMNegateNodeGen extends LLVMNegateNode implements GenerateAOT.Provider {

        /**
         * The wrapped expression goes to the superclass constructor; this class adds no fields.
         */
        private LLVMNegateNodeGen(LLVMAbstractCompareNode booleanExpression) {
            super(booleanExpression);
        }

        /**
         * Every entry point calls doNegate, so this Object form returns the boolean boxed.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return super.doNegate(frameValue);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            return super.doNegate(frameValue);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            return super.doNegate(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Only checks the lock precondition that every prepareForAOT in this file shares.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * Builds the wrapper around the given compare expression.
         */
        public static LLVMPointerCompareNode.LLVMNegateNode create(LLVMAbstractCompareNode booleanExpression) {
            return new LLVMNegateNodeGen(booleanExpression);
        }

    }
}

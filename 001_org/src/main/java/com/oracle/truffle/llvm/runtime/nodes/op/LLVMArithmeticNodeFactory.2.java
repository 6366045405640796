/*
 * Builds the specialized execution nodes for two operations: a 32-bit arithmetic node whose single
 * case accepts two Integer operands, and a pointer-to-i64 conversion that chooses among long,
 * native-pointer, managed and generic cases. Each node keeps its active cases as bits in a
 * compilation-final int state_0_. The execute methods test those bits and run the matching case;
 * otherwise they drop to the interpreter and call executeAndSpecialize, which sets new bits from
 * the runtime value and then runs that case. prepareForAOT presets the state and a prepared bit,
 * and the first interpreted run afterwards calls resetAOT_ to clear that preset and specialize
 * from real values. The pointer node keeps small linked caches of helper nodes, which it publishes
 * with compare-and-set so that concurrent specialization retries instead of losing entries.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.ArithmeticOperation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the node classes of LLVMArithmeticNode; it has no state of its own, and each nested
 * class provides its own static create method.
 */
@GeneratedBy(LLVMArithmeticNode.class)
public final class LLVMArithmeticNodeFactory {

    /**
     * Adds specialization logic to the abstract 32-bit arithmetic node, whose only case is doInt
     * on two int operands; operands of any other type end in UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMI32ArithmeticNode.class)
    public static final class LLVMI32ArithmeticNodeGen extends LLVMArithmeticNode.LLVMI32ArithmeticNode implements GenerateAOT.Provider {

        /**
         * Operand expressions; as child nodes they are adopted into the tree, and the left one is
         * always evaluated before the right one.
         */
        @Node.Child private LLVMExpressionNode leftNode_;
        @Node.Child private LLVMExpressionNode rightNode_;

        /**
         * Bit 0b1 marks the state as preset by prepareForAOT and bit 0b10 marks doInt as active; 0
         * means nothing has run yet. The field is compilation-final, so compiled code is
         * invalidated before each change.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * The operation is handed to the superclass, and the operands are stored as children.
         */
        private LLVMI32ArithmeticNodeGen(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            super(op);
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        /**
         * Entry for callers that have already evaluated both operands, so no child is executed
         * here. Example: with state 0b10 and two Integer values, doInt runs directly; with state 0
         * or a Long operand, the code deoptimizes and specializes, which throws for non-Integer
         * values.
         */
        @Override
        public Object executeWithTarget(Object leftNodeValue, Object rightNodeValue) {
            int state_0 = state_0_;
            // A preset AOT state must be replaced by real specialization the first time this runs
            // in the interpreter; compiled code skips this check and uses the preset bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doInt(int, int) */ && leftNodeValue instanceof Integer) {
                int leftNodeValue_ = (int) leftNodeValue;
                if (rightNodeValue instanceof Integer) {
                    int rightNodeValue_ = (int) rightNodeValue;
                    return doInt(leftNodeValue_, rightNodeValue_);
                }
            }
            // No active case matched, so compiled code is invalidated before the compilation-final
            // state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue, rightNodeValue);
        }

        /**
         * Evaluates both children as int and boxes only the result; it shares its logic with
         * executeI32 and differs only in return type.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftNodeValue_;
            try {
                // Asking for an int avoids boxing; a child that produces another type throws
                // UnexpectedResultException carrying its value.
                leftNodeValue_ = leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left was not an int: the right operand is still evaluated so its side effects
                // happen, then both values go to specialization, which throws
                // UnsupportedSpecializationException because left is not an Integer.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            int rightNodeValue_;
            try {
                rightNodeValue_ = rightNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right was not an int; left has already been evaluated and is passed boxed along
                // with the unexpected right value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // Both operands are known to be ints here, so only the doInt bit needs checking and no
            // instanceof test is needed.
            if ((state_0 & 0b10) != 0 /* is-state_0 doInt(int, int) */) {
                return doInt(leftNodeValue_, rightNodeValue_);
            }
            // Reached with state 0 on the first run or after a reset; specialization then sets the
            // doInt bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Same evaluation as executeGeneric but returns the primitive int, so parents expecting
         * i32 avoid boxing.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftNodeValue_;
            try {
                leftNodeValue_ = leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            int rightNodeValue_;
            try {
                rightNodeValue_ = rightNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doInt(int, int) */) {
                return doInt(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Slow path, entered only in the interpreter or after compiled code was invalidated. It
         * first clears any AOT preset, then enables doInt if both values are Integer; otherwise it
         * reports the operand nodes and values in UnsupportedSpecializationException. State is
         * re-read after the reset because resetAOT_ writes the field.
         */
        private int executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (leftNodeValue instanceof Integer) {
                int leftNodeValue_ = (int) leftNodeValue;
                if (rightNodeValue instanceof Integer) {
                    int rightNodeValue_ = (int) rightNodeValue;
                    // OR-ing keeps the other bits; setting the bit again on a node where it is
                    // already active has no effect.
                    state_0 = state_0 | 0b10 /* add-state_0 doInt(int, int) */;
                    state_0_ = state_0;
                    return doInt(leftNodeValue_, rightNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * Presets doInt as active and marks the node prepared, so ahead-of-time compilation sees a
         * specialized state; a second call returns early. When the node can be adopted, the AST
         * lock must be held, as the assertion checks.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) /* is-prepared */ {
                return;
            }
            state_0_ |= 0b10; /* add-state_0 doInt(int, int) */
            state_0_ |= 0b1; /* mark as prepared */
        }

        /**
         * Undoes prepareForAOT by zeroing the state; a node that was never prepared keeps its
         * state, so real specializations are not lost.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared */) {
                return;
            }
            state_0_ = state_0 = 0;
        }

        /**
         * Factory used by callers; the result is never null, as NeverDefault declares.
         */
        @NeverDefault
        public static LLVMArithmeticNode.LLVMI32ArithmeticNode create(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMI32ArithmeticNodeGen(op, leftNode, rightNode);
        }

    }
    /**
     * Converts an operand to a long. The cases, in order of preference, are doLong for Long
     * values, doPointer for values the IsPointerNode accepts, doManaged for values it rejects, and
     * doGeneric, which replaces all three once a cache is full or a pointer conversion fails.
     */
    @GeneratedBy(LLVMArithmeticNode.PointerToI64Node.class)
    public static final class PointerToI64NodeGen extends LLVMArithmeticNode.PointerToI64Node implements GenerateAOT.Provider {

        /**
         * Field accessors for the two cache heads, so new entries can be read with getVolatile and
         * published with compareAndSet rather than plain writes.
         */
        static final InlineSupport.ReferenceField<PointerData> POINTER_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pointer_cache", PointerData.class);
        static final InlineSupport.ReferenceField<ManagedData> MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managed_cache", ManagedData.class);

        @Node.Child private LLVMExpressionNode child0_;

        /**
         * State bits: 0b1 prepared for AOT, 0b10 doLong, 0b100 doGeneric, 0b1000 doPointer,
         * 0b10000 doPointer excluded after it threw UnsupportedMessageException, 0b100000
         * doManaged. Example: 0b101010 means doLong, doPointer and doManaged are all active.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Head of a linked list of at most three doPointer entries, newest first; each entry holds
         * its own IsPointerNode and AsPointerNode.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private PointerData pointer_cache;
        /**
         * Head of a linked list of at most three doManaged entries, newest first.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ManagedData managed_cache;
        /**
         * Set when doGeneric is enabled, at which point the pointer and managed lists are cleared.
         */
        @Node.Child private GenericData generic_cache;

        private PointerToI64NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Dispatches on the state: when doLong is the only active case, the child is read as a
         * primitive long; in every other state, including 0, the child is read as an Object and
         * checked against each case.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // 0b101100 covers doGeneric, doPointer and doManaged and must be clear, while 0b101110
            // adds doLong and must be nonzero, so together they mean doLong is the only active
            // value case. Example: state 0b10 takes the long path and 0b1010 takes the generic
            // one.
            if ((state_0 & 0b101100) == 0 /* only-active doLong(long) */ && (state_0 & 0b101110) != 0 /* is-signature-active doLong(long), doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode), doManaged(Object, LLVMNativePointerSupport.IsPointerNode), doGeneric(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                return executeGeneric_long0(state_0, frameValue);
            }
            return executeGeneric_generic1(state_0, frameValue);
        }

        /**
         * Fast path used when only doLong is active; the assertion relies on the dispatch test in
         * executeGeneric.
         */
        private Object executeGeneric_long0(int state_0, VirtualFrame frameValue) {
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The child produced a non-long, so the Object result is specialized, which adds a
                // pointer, managed or generic case and changes later dispatch.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state_0 & 0b10) != 0;
            return doLong(child0Value_);
        }

        /**
         * The cache loops are unrolled during compilation, which stays bounded because each list
         * holds at most three entries.
         */
        @ExplodeLoop
        private Object executeGeneric_generic1(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state_0 & 0b101110) != 0 /* is-signature-active doLong(long), doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode), doManaged(Object, LLVMNativePointerSupport.IsPointerNode), doGeneric(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                // Cases are tried in the same order that executeAndSpecialize adds them, so Long
                // values never reach the pointer checks.
                if ((state_0 & 0b10) != 0 /* is-state_0 doLong(long) */ && child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    return doLong(child0Value__);
                }
                if ((state_0 & 0b101100) != 0 /* is-signature-active doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode), doManaged(Object, LLVMNativePointerSupport.IsPointerNode), doGeneric(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                    if ((state_0 & 0b1000) != 0 /* is-state_0 doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                        for (PointerData s1_ = this.pointer_cache; s1_ != null; s1_ = s1_.next_) {
                            // An entry matches when its IsPointerNode accepts the value, and the
                            // first match wins.
                            if (s1_.isPointer_.execute(child0Value_)) {
                                try {
                                    return doPointer(child0Value_, s1_.isPointer_, s1_.asPointer_);
                                } catch (UnsupportedMessageException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_0 = state_0_;
                                    state_0 = state_0 & 0xfffffff7 /* remove-state_0 doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
                                    state_0 = state_0 | 0b10000 /* exclude doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
                                    this.state_0_ = state_0;
                                    this.pointer_cache = null;
                                    return executeAndSpecialize(child0Value_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-state_0 doManaged(Object, LLVMNativePointerSupport.IsPointerNode) */) {
                        for (ManagedData s2_ = this.managed_cache; s2_ != null; s2_ = s2_.next_) {
                            // Managed entries match the opposite way, on a value the IsPointerNode
                            // rejects.
                            if (!s2_.isPointer_.execute(child0Value_)) {
                                return doManaged(child0Value_, s2_.isPointer_);
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 doGeneric(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                        GenericData s3_ = this.generic_cache;
                        if (s3_ != null) {
                            return doGeneric(child0Value_, s3_.isPointer_, s3_.asPointer_);
                        }
                    }
                }
            }
            // No active case matched, which includes state 0 on the first run.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Returns a primitive long for parents that want one. When doGeneric or doManaged is
         * active the result is only known to be a long after evaluation, so it goes through
         * executeGeneric and expectLong, which throws UnexpectedResultException carrying any
         * non-Long result.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            if ((state_0 & 0b100100) != 0 /* is-state_0 doGeneric(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode), doManaged(Object, LLVMNativePointerSupport.IsPointerNode) */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            }
            // Takes the long-only path when doLong is active and doPointer is not; 0b1010 combines
            // the doLong and doPointer bits.
            if ((state_0 & 0b1000) == 0 /* only-active doLong(long) */ && (state_0 & 0b1010) != 0 /* is-signature-active doLong(long), doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                return executeI64_long2(state_0, frameValue);
            }
            return executeI64_generic3(state_0, frameValue);
        }

        /**
         * Mirror of executeGeneric_long0 that returns the primitive; any Object result from
         * specialization is unwrapped with expectLong.
         */
        private long executeI64_long2(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            assert (state_0 & 0b10) != 0;
            return doLong(child0Value_);
        }

        /**
         * Handles only doLong and doPointer, because executeI64 sends states with doManaged or
         * doGeneric to executeGeneric instead.
         */
        @ExplodeLoop
        private long executeI64_generic3(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b1010) != 0 /* is-signature-active doLong(long), doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                if ((state_0 & 0b10) != 0 /* is-state_0 doLong(long) */ && child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    return doLong(child0Value__);
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                    for (PointerData s1_ = this.pointer_cache; s1_ != null; s1_ = s1_.next_) {
                        if (s1_.isPointer_.execute(child0Value_)) {
                            try {
                                return doPointer(child0Value_, s1_.isPointer_, s1_.asPointer_);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffff7 /* remove-state_0 doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
                                state_0 = state_0 | 0b10000 /* exclude doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
                                this.state_0_ = state_0;
                                this.pointer_cache = null;
                                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_));
        }

        /**
         * Slow path that picks a case for the value, enables it and runs it. It clears an AOT
         * preset first, then tries doLong, doPointer and doManaged in that order, and skips each
         * once doGeneric is active, so the node never leaves the generic case. Anything not
         * handled falls to the generic case, which replaces the others.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                state_0 = state_0_;
            }
            // A Long is handled by doLong before any pointer check is tried.
            if ((state_0 & 0b100) == 0 /* is-not-state_0 doGeneric(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */ && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                state_0 = state_0 | 0b10 /* add-state_0 doLong(long) */;
                state_0_ = state_0;
                return doLong(child0Value_);
            }
            // doPointer is tried only while no earlier UnsupportedMessageException has excluded
            // it.
            if ((state_0 & 0b100) == 0 /* is-not-state_0 doGeneric(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */ && (state_0 & 0b10000) == 0 /* is-not-excluded doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                // Retry loop for the compare-and-set below: if another thread replaced the list
                // head in the meantime, the list is walked again from the new head.
                while (true) {
                    int pointerCacheLength_ = 0;
                    PointerData s1_ = POINTER_CACHE_UPDATER.getVolatile(this);
                    PointerData s1_original = s1_;
                    // Walks the list for an entry whose check accepts the value, counting skipped
                    // entries to enforce the size limit.
                    while (s1_ != null && !s1_.isPointer_.execute(child0Value)) {
                        s1_ = s1_.next_;
                        pointerCacheLength_++;
                    }
                    if (s1_ == null) {
                        // A fresh check node is adopted by this node so it can run before any
                        // entry exists; if the value passes, the new entry re-adopts it.
                        LLVMNativePointerSupport.IsPointerNode isPointer__ = insert(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
                        if (isPointer__.execute(child0Value)) {
                            // Limit of three entries: with two non-matching entries the count is 2
                            // and a third is added; with three the count is 3, so nothing is
                            // added, s1_ stays null, and the value falls through to the managed
                            // and generic steps.
                            if (pointerCacheLength_ < (3)) {
                                // The new entry links to the old head, so it becomes the first
                                // entry checked.
                                s1_ = insert(new PointerData(s1_original));
                                Objects.requireNonNull(s1_.insert((isPointer__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.isPointer_ = (isPointer__);
                                LLVMNativePointerSupport.AsPointerNode asPointer__ = s1_.insert(LLVMNativePointerSupportFactory.AsPointerNodeGen.create());
                                Objects.requireNonNull(asPointer__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.asPointer_ = asPointer__;
                                // Publishes only if the head is still the one read at the start;
                                // otherwise the entry just built is discarded and the loop
                                // retries.
                                if (!POINTER_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    // update failed, retry.
                                    continue;
                                }
                                state_0 = state_0 | 0b1000 /* add-state_0 doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    // This is either an existing matching entry or the one just added; s1_ is null
                    // when the value is not a pointer or the list is full.
                    if (s1_ != null) {
                        try {
                            return doPointer(child0Value, s1_.isPointer_, s1_.asPointer_);
                        } catch (UnsupportedMessageException ex) {
                            // Same exclusion as in the fast path, so the recursive call can no
                            // longer reach doPointer.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffff7 /* remove-state_0 doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
                            state_0 = state_0 | 0b10000 /* exclude doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
                            this.state_0_ = state_0;
                            this.pointer_cache = null;
                            return executeAndSpecialize(child0Value);
                        }
                    }
                    break;
                }
            }
            // The managed step does not look at the doPointer exclusion bit; a value the check
            // still accepts finds no managed entry and goes on to doGeneric.
            if ((state_0 & 0b100) == 0 /* is-not-state_0 doGeneric(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                while (true) {
                    int managedCacheLength_ = 0;
                    ManagedData s2_ = MANAGED_CACHE_UPDATER.getVolatile(this);
                    ManagedData s2_original = s2_;
                    // Skips entries whose check accepts the value, since those do not treat it as
                    // managed.
                    while (s2_ != null && s2_.isPointer_.execute(child0Value)) {
                        s2_ = s2_.next_;
                        managedCacheLength_++;
                    }
                    if (s2_ == null) {
                        LLVMNativePointerSupport.IsPointerNode isPointer__2 = insert(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
                        // Only values the check rejects get a managed entry, and this list is
                        // capped at three entries like the pointer list.
                        if (!isPointer__2.execute(child0Value)) {
                            if (managedCacheLength_ < (3)) {
                                s2_ = insert(new ManagedData(s2_original));
                                Objects.requireNonNull(s2_.insert((isPointer__2)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.isPointer_ = (isPointer__2);
                                // Same compare-and-set publication and retry as for the pointer
                                // list.
                                if (!MANAGED_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    // update failed, retry.
                                    continue;
                                }
                                state_0 = state_0 | 0b100000 /* add-state_0 doManaged(Object, LLVMNativePointerSupport.IsPointerNode) */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s2_ != null) {
                        return doManaged(child0Value, s2_.isPointer_);
                    }
                    break;
                }
            }
            // Generic case, reached for a value that is not a Long and fits no cache with room, or
            // once doGeneric is already active. It builds one entry with fresh check and
            // conversion nodes and drops both lists.
            GenericData s3_ = insert(new GenericData());
            LLVMNativePointerSupport.IsPointerNode isPointer__3 = s3_.insert(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
            Objects.requireNonNull(isPointer__3, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.isPointer_ = isPointer__3;
            LLVMNativePointerSupport.AsPointerNode asPointer__1 = s3_.insert(LLVMNativePointerSupportFactory.AsPointerNodeGen.create());
            Objects.requireNonNull(asPointer__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.asPointer_ = asPointer__1;
            // Makes the entry's child fields visible before generic_cache is published, so other
            // threads do not see the entry with unset children.
            VarHandle.storeStoreFence();
            generic_cache = s3_;
            this.pointer_cache = null;
            this.managed_cache = null;
            // 0xffffffd5 clears the doLong, doPointer and doManaged bits (0b10, 0b1000, 0b100000)
            // and keeps the exclusion bit, so doGeneric alone then handles every value.
            state_0 = state_0 & 0xffffffd5 /* remove-state_0 doLong(long), doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode), doManaged(Object, LLVMNativePointerSupport.IsPointerNode) */;
            state_0 = state_0 | 0b100 /* add-state_0 doGeneric(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
            state_0_ = state_0;
            return doGeneric(child0Value, isPointer__3, asPointer__1);
        }

        /**
         * Presets the node to doGeneric, the one case that accepts any value without runtime data,
         * and prepares its two helper nodes recursively. It returns early if the node is already
         * prepared, and the AST lock must be held for adoptable nodes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) /* is-prepared */ {
                return;
            }
            GenericData s3_ = insert(new GenericData());
            LLVMNativePointerSupport.IsPointerNode isPointer__3 = s3_.insert(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
            Objects.requireNonNull(isPointer__3, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.isPointer_ = isPointer__3;
            LLVMNativePointerSupport.AsPointerNode asPointer__1 = s3_.insert(LLVMNativePointerSupportFactory.AsPointerNodeGen.create());
            Objects.requireNonNull(asPointer__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.asPointer_ = asPointer__1;
            VarHandle.storeStoreFence();
            this.generic_cache = s3_;
            this.pointer_cache = null;
            this.managed_cache = null;
            state_0_ = state_0_ & 0xffffffd5 /* remove-state_0 doLong(long), doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode), doManaged(Object, LLVMNativePointerSupport.IsPointerNode) */;
            // The helper nodes are prepared before this node sets its own doGeneric and prepared
            // bits.
            assert NodeUtil.assertRecursion(s3_.isPointer_, 1);
            ((GenerateAOT.Provider) s3_.isPointer_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s3_.asPointer_, 1);
            ((GenerateAOT.Provider) s3_.asPointer_).prepareForAOT(language, root);
            state_0_ = state_0_ | 0b100 /* add-state_0 doGeneric(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
            int state_0 = state_0_;
            state_0 |= 0b1; /* mark as prepared */
            state_0_ = state_0;
        }

        /**
         * Called on the first interpreted run after prepareForAOT; it zeroes the state and drops
         * the preset generic entry so specialization starts over from real values. It does nothing
         * if the node was not prepared.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared */) {
                return;
            }
            this.state_0_ = state_0 = 0;
            this.generic_cache = null;
        }

        /**
         * Factory used by callers; the result is never null, as NeverDefault declares.
         */
        @NeverDefault
        public static LLVMArithmeticNode.PointerToI64Node create(LLVMExpressionNode child0) {
            return new PointerToI64NodeGen(child0);
        }

        /**
         * One doPointer cache entry; DenyReplace prevents it from being swapped out by node
         * replacement, and next_ links to older entries.
         */
        @GeneratedBy(LLVMArithmeticNode.PointerToI64Node.class)
        @DenyReplace
        private static final class PointerData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child PointerData next_;
            @Node.Child LLVMNativePointerSupport.IsPointerNode isPointer_;
            @Node.Child LLVMNativePointerSupport.AsPointerNode asPointer_;

            PointerData(PointerData next_) {
                this.next_ = next_;
            }

        }
        /**
         * One doManaged cache entry; only a check node is kept, since doManaged takes no
         * conversion node.
         */
        @GeneratedBy(LLVMArithmeticNode.PointerToI64Node.class)
        @DenyReplace
        private static final class ManagedData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ManagedData next_;
            @Node.Child LLVMNativePointerSupport.IsPointerNode isPointer_;

            ManagedData(ManagedData next_) {
                this.next_ = next_;
            }

        }
        /**
         * The single doGeneric entry, which has no next link because only one exists at a time.
         */
        @GeneratedBy(LLVMArithmeticNode.PointerToI64Node.class)
        @DenyReplace
        private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMNativePointerSupport.IsPointerNode isPointer_;
            @Node.Child LLVMNativePointerSupport.AsPointerNode asPointer_;

            GenericData() {
            }

        }
    }
}

/*
 * Evaluates LLVM arithmetic with three node classes: a 64-bit subtraction node that can build all
 * its cached helper nodes ahead of time, an arbitrary-width integer node that converts both
 * operands to LLVMIVarBit and calls doVarBit, and a float node that calls doFloat. Each node keeps
 * its specialization state in one compilation-final int, state_0_, where bit 0x1 marks state
 * installed by prepareForAOT and the other bits mark active specializations, caches or accepted
 * operand types. Fast paths test these bits and, on a mismatch, leave compiled code and call
 * executeAndSpecialize, which widens the bits and computes the result. The first interpreted
 * execution after AOT preparation throws that state away through resetAOT_ and specializes again
 * from the real operand values.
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
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.ArithmeticOperation;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNode;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNodeGen;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the specialized arithmetic nodes; callers build instances through the static create
 * method of each nested class rather than through constructors.
 */
@GeneratedBy(LLVMArithmeticNode.class)
public final class LLVMArithmeticNodeFactory {

    /**
     * Subtraction node for 64-bit operands whose cached helper nodes are held in child fields, so
     * they are adopted into the tree and can all be created up front by prepareForAOT and dropped
     * again by resetAOT_.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
    static final class LLVMI64SubNodeGen extends LLVMArithmeticNode.LLVMI64SubNode implements GenerateAOT.Provider {

        /**
         * Holder for the managed arithmetic node used for the left operand; null until
         * prepareForAOT publishes it.
         */
        @Child private ManagedLeftData managedLeft_cache;
        @Child private ManagedRightData managedRight_cache;
        /**
         * Converts the right operand to a native pointer; prepareForAOT creates it and sets bit
         * 0x10 once it is in place.
         */
        @Child private LLVMNativePointerSupport.ToNativePointerNode pointerRight_toNativePointerRight_;
        @Child private LLVMNativePointerSupport.ToNativePointerNode pointerLeft_toNativePointerLeft_;
        /**
         * Head of a linked chain of SameObjectLongData entries; each new entry is prepended, so
         * the newest entry is reached first and older ones through next_.
         */
        @InlineSupport.UnsafeAccessedField @Child private SameObjectLongData sameObjectLong_cache;
        /**
         * Head of a linked chain of NotSameObjectData entries, each carrying its own same-object
         * check and two pointer converters; built the same way as the chain above.
         */
        @InlineSupport.UnsafeAccessedField @Child private NotSameObjectData notSameObject_cache;

        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class ManagedLeftData extends Node implements DSLSupport.SpecializationDataNode {
            @Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedLeftData() {
            }
        }

        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class ManagedRightData extends Node implements DSLSupport.SpecializationDataNode {
            @Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedRightData() {
            }
        }

        /**
         * One chain entry holding a same-object comparison node; next_ points to the entry that
         * was the head when this one was created, or null for the first entry.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class SameObjectLongData extends Node implements DSLSupport.SpecializationDataNode {
            @Child SameObjectLongData next_;
            @Child LLVMSameObjectNode sameObject_;

            SameObjectLongData(SameObjectLongData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Chain entry holding a same-object check plus separate left and right native-pointer
         * converters, so this case keeps its own helper nodes apart from the single-field
         * converters above.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class NotSameObjectData extends Node implements DSLSupport.SpecializationDataNode {
            @Child NotSameObjectData next_;
            @Child LLVMSameObjectNode sameObject_;
            @Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft_;
            @Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight_;

            NotSameObjectData(NotSameObjectData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Bit layout: 0x1 means the state came from prepareForAOT, 0x2 is set when preparation
         * starts, and 0x4, 0x8, 0x10, 0x20, 0x40 and 0x80 are set one by one as each cache is
         * published.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion applies only when the node can be adopted, in which case the caller
            // must hold the tree lock so no other thread changes the caches during preparation.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared: returns so the caches are not built twice and the chains do not
            // get a second entry.
            if ((state_0_ & 0x1) != 0) {
                return;
            }
            state_0_ |= 0x2;
            {
                // insert adopts the new wrapper under this node; its child is then adopted under
                // the wrapper, so the parent links are set before anything becomes reachable from
                // this node.
                ManagedLeftData managedLeftData_ = ((ManagedLeftData) this.insert(new ManagedLeftData()));
                managedLeftData_.node_ = managedLeftData_.insert((createManagedNode()));
                // The fence orders the writes that fill the wrapper before the write that
                // publishes it, so a thread that reads managedLeft_cache never sees a wrapper
                // whose node_ is still unset.
                VarHandle.storeStoreFence();
                this.managedLeft_cache = managedLeftData_;
                // The bit is set only after the cache field is written, so a set bit always has a
                // non-null cache behind it.
                state_0_ |= 0x4;
                ManagedRightData managedRightData_ = ((ManagedRightData) super.insert(new ManagedRightData()));
                managedRightData_.node_ = managedRightData_.insert((createManagedNode()));
                VarHandle.storeStoreFence();
                this.managedRight_cache = managedRightData_;
                state_0_ |= 0x8;
                // A converter created by the factory must not be null; requireNonNull fails fast
                // here instead of leaving a null child that would only surface later as a
                // NullPointerException.
                LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__ = ((LLVMNativePointerSupport.ToNativePointerNode) super.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                Objects.requireNonNull(toNativePointerRight__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.pointerRight_toNativePointerRight_ = toNativePointerRight__;
                // Assertion-only check on recursion depth made before the converter is asked to
                // prepare its own state ahead of time.
                assert NodeUtil.assertRecursion(this.pointerRight_toNativePointerRight_, 1);
                ((GenerateAOT.Provider) this.pointerRight_toNativePointerRight_).prepareForAOT(language, root);
                state_0_ |= 0x10;
                LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = ((LLVMNativePointerSupport.ToNativePointerNode) super.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                Objects.requireNonNull(toNativePointerLeft__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.pointerLeft_toNativePointerLeft_ = toNativePointerLeft__;
                assert NodeUtil.assertRecursion(this.pointerLeft_toNativePointerLeft_, 1);
                ((GenerateAOT.Provider) this.pointerLeft_toNativePointerLeft_).prepareForAOT(language, root);
                state_0_ |= 0x20;
                // The new entry takes the current chain head as its next_; during a first
                // preparation that head is null, so the chain then holds exactly one entry.
                SameObjectLongData sameObjectLongData_ = ((SameObjectLongData) super.insert(new SameObjectLongData(sameObjectLong_cache)));
                LLVMSameObjectNode sameObjectNode_this_sameObject__ = ((LLVMSameObjectNode) sameObjectLongData_.insert(
                                LLVMSameObjectNodeGen.create()));
                Objects.requireNonNull(sameObjectNode_this_sameObject__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The comparison node is stored in the entry before the fence below, so the entry
                // is complete when it becomes the new head.
                sameObjectLongData_.sameObject_ = sameObjectNode_this_sameObject__;
                VarHandle.storeStoreFence();
                this.sameObjectLong_cache = sameObjectLongData_;
                assert NodeUtil.assertRecursion(sameObjectLongData_.sameObject_, 1);
                ((GenerateAOT.Provider) sameObjectLongData_.sameObject_).prepareForAOT(language, root);
                state_0_ |= 0x40;
                // Built like the entry above, but all three helper nodes are attached to the entry
                // and stored before the fence, because readers reach them only through the
                // published entry.
                NotSameObjectData notSameObjectData_ = ((NotSameObjectData) super.insert(new NotSameObjectData(notSameObject_cache)));
                LLVMSameObjectNode otherSameObjectNode_this_sameObject__ = ((LLVMSameObjectNode) notSameObjectData_.insert(
                                LLVMSameObjectNodeGen.create()));
                Objects.requireNonNull(otherSameObjectNode_this_sameObject__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                notSameObjectData_.sameObject_ = otherSameObjectNode_this_sameObject__;
                LLVMNativePointerSupport.ToNativePointerNode toNativePointerNode_this_toNativePointerLeft__ = ((LLVMNativePointerSupport.ToNativePointerNode) notSameObjectData_.insert(
                                LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                Objects.requireNonNull(toNativePointerNode_this_toNativePointerLeft__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                notSameObjectData_.toNativePointerLeft_ = toNativePointerNode_this_toNativePointerLeft__;
                LLVMNativePointerSupport.ToNativePointerNode toNativePointerNode_this_toNativePointerRight__ = ((LLVMNativePointerSupport.ToNativePointerNode) notSameObjectData_.insert(
                                LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                Objects.requireNonNull(toNativePointerNode_this_toNativePointerRight__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                notSameObjectData_.toNativePointerRight_ = toNativePointerNode_this_toNativePointerRight__;
                VarHandle.storeStoreFence();
                this.notSameObject_cache = notSameObjectData_;
                // AOT preparation is delegated to each helper only after the entry is published,
                // in the same order as the helpers were created.
                assert NodeUtil.assertRecursion(notSameObjectData_.sameObject_, 1);
                ((GenerateAOT.Provider) notSameObjectData_.sameObject_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(notSameObjectData_.toNativePointerLeft_, 1);
                ((GenerateAOT.Provider) notSameObjectData_.toNativePointerLeft_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(notSameObjectData_.toNativePointerRight_, 1);
                ((GenerateAOT.Provider) notSameObjectData_.toNativePointerRight_).prepareForAOT(language, root);
                state_0_ |= 0x80;
                // 0x1 is set last, so the node counts as prepared only after every cache and its
                // helpers exist; an exception thrown earlier leaves 0x1 clear.
                state_0_ = state_0_ | 0x1;
            }
        }

        /**
         * Does nothing unless the state came from prepareForAOT; otherwise sets state_0_ to 0 and
         * nulls every cache, so all caches and chains are built again from scratch.
         */
        private void resetAOT_() {
            if ((state_0_ & 0x1) == 0) {
                return;
            }
            state_0_ = 0;
            {
                this.managedLeft_cache = null;
                this.managedRight_cache = null;
                this.pointerRight_toNativePointerRight_ = null;
                this.pointerLeft_toNativePointerLeft_ = null;
                this.sameObjectLong_cache = null;
                this.notSameObject_cache = null;
            }
        }

        @NeverDefault
        public static LLVMArithmeticNode.LLVMI64SubNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMI64SubNodeGen(leftNode, rightNode);
        }

    }

    /**
     * Arithmetic on arbitrary-width integers: each operand is converted to LLVMIVarBit and the two
     * values are passed to doVarBit, which applies the operation held by the superclass.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMIVarBitArithmeticNode.class)
    public static final class LLVMIVarBitArithmeticNodeGen extends LLVMArithmeticNode.LLVMIVarBitArithmeticNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;

        /**
         * Bit layout: 0x1 marks AOT state, 0x2 enables doVarBit, bits 2 to 4 (mask 0x1c) hold the
         * accepted source types for the left operand and bits 5 to 7 (mask 0xe0) those for the
         * right.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0x1) != 0) {
                return;
            }
            state_0_ |= 0x2;
            {
                // 0xfc sets 0x2 plus both three-bit type fields, so the state becomes 0xff and
                // (0xff & 0x1c) >>> 2 = 7 and (0xff & 0xe0) >>> 5 = 7: every source type is
                // accepted for both operands in compiled code.
                state_0_ = state_0_ | 0x1 | 0xfc;
            }
        }

        private void resetAOT_() {
            if ((state_0_ & 0x1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        private LLVMIVarBitArithmeticNodeGen(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            super(op);
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        /**
         * Applies the operation to operand values that are already evaluated, so no child nodes
         * run here; dispatch is the same as in executeGeneric.
         */
        @Override
        public Object executeWithTarget(Object leftNodeValue_, Object rightNodeValue_) {
            int state = this.state_0_;
            // In the interpreter, AOT state always goes through executeAndSpecialize, which resets
            // it and records the types actually seen; compiled code keeps using the broad AOT
            // state.
            if ((CompilerDirectives.inInterpreter() && (state & 0x1) != 0)) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if (((state & 0x2)) != 0 && LLVMTypesGen.isImplicitLLVMIVarBit(((state & 0x1c) >>> 2), leftNodeValue_)) {
                LLVMIVarBit leftNodeValue = LLVMTypesGen.asImplicitLLVMIVarBit(((state & 0x1c) >>> 2), leftNodeValue_);
                if (LLVMTypesGen.isImplicitLLVMIVarBit(((state & 0xe0) >>> 5), rightNodeValue_)) {
                    LLVMIVarBit rightNodeValue = LLVMTypesGen.asImplicitLLVMIVarBit(((state & 0xe0) >>> 5), rightNodeValue_);
                    return doVarBit(leftNodeValue, rightNodeValue);
                } else {
                    // A value of a type not yet recorded invalidates the compiled code before
                    // executeAndSpecialize widens the state, so the next compilation includes the
                    // new type.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
                }
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_0_;
            // Both children are evaluated, left before right, before any type check, so their side
            // effects happen even when the call ends in a specialization failure.
            Object leftNodeValue = this.leftNode_.executeGeneric(frameValue);
            Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter() && (state & 0x1) != 0)) {
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            } else if (((state & 0x2)) != 0 && LLVMTypesGen.isImplicitLLVMIVarBit(((state & 0x1c) >>> 2), leftNodeValue)) {
                LLVMIVarBit leftNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(((state & 0x1c) >>> 2), leftNodeValue);
                if (LLVMTypesGen.isImplicitLLVMIVarBit(((state & 0xe0) >>> 5), rightNodeValue)) {
                    LLVMIVarBit rightNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(((state & 0xe0) >>> 5), rightNodeValue);
                    return doVarBit(leftNodeValue_, rightNodeValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(leftNodeValue, rightNodeValue);
                }
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
        }

        /**
         * Records which implicit conversion each operand needs and returns the result of doVarBit;
         * the AOT state is first cleared so the new bits reflect real values only.
         */
        private LLVMIVarBit executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state = this.state_0_;
            if ((state & 0x1) != 0) {
                resetAOT_();
                state = this.state_0_;
            }
            // A result of 0 means the value cannot be converted to LLVMIVarBit; a failed left
            // check skips the right operand entirely and goes straight to the exception.
            int leftNodeValue_specialization = LLVMTypesGen.specializeImplicitLLVMIVarBit(leftNodeValue);
            if (leftNodeValue_specialization != 0) {
                LLVMIVarBit leftNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(leftNodeValue_specialization, leftNodeValue);
                int rightNodeValue_specialization = LLVMTypesGen.specializeImplicitLLVMIVarBit(rightNodeValue);
                if (rightNodeValue_specialization != 0) {
                    LLVMIVarBit rightNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(rightNodeValue_specialization, rightNodeValue);
                    // Bits are ORed in, so types seen earlier stay accepted; for example, starting
                    // at 0 with left code 1 and right code 2, the state becomes 0x4 | 0x40 | 0x2 =
                    // 0x46.
                    this.state_0_ = state = state | leftNodeValue_specialization << 2 | rightNodeValue_specialization << 5 | 0x2;
                    return doVarBit(leftNodeValue_, rightNodeValue_);
                }
            }
            // Reached when either operand has no conversion to LLVMIVarBit; both child nodes and
            // the rejected values are passed to the exception.
            throw new UnsupportedSpecializationException(this, new Node[]{this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        @NeverDefault
        public static LLVMArithmeticNode.LLVMIVarBitArithmeticNode create(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMIVarBitArithmeticNodeGen(op, leftNode, rightNode);
        }

    }

    /**
     * Float arithmetic: both operands must be float values, which are passed to doFloat to apply
     * the operation held by the superclass.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMFloatArithmeticNode.class)
    public static final class LLVMFloatArithmeticNodeGen extends LLVMArithmeticNode.LLVMFloatArithmeticNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;

        /**
         * Bit layout: 0x1 marks AOT state and 0x2 enables the doFloat specialization; there are no
         * type bits because only Float is accepted.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0x1) != 0) {
                return;
            }
            state_0_ |= 0x2;
            {
                // After preparation the state is 0x3, so compiled code takes the doFloat path
                // directly without ever running in the interpreter first.
                state_0_ = state_0_ | 0x1;
            }
        }

        private void resetAOT_() {
            if ((state_0_ & 0x1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        private LLVMFloatArithmeticNodeGen(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            super(op);
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        @Override
        public Object executeWithTarget(Object leftNodeValue_, Object rightNodeValue_) {
            int state = this.state_0_;
            if ((CompilerDirectives.inInterpreter() && (state & 0x1) != 0)) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if (((state & 0x2)) != 0 && leftNodeValue_ instanceof Float) {
                float leftNodeValue = (float) leftNodeValue_;
                if (rightNodeValue_ instanceof Float) {
                    float rightNodeValue = (float) rightNodeValue_;
                    return doFloat(leftNodeValue, rightNodeValue);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
                }
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_0_;
            float leftNodeValue;
            // The left child is asked for a float directly to avoid boxing; an
            // UnexpectedResultException carries the value it produced instead.
            try {
                leftNodeValue = this.leftNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still evaluated, generically, so its side effects happen in
                // the same order as on the fast path before executeAndSpecialize rejects or
                // accepts the left value.
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            float rightNodeValue;
            try {
                rightNodeValue = this.rightNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left float is boxed when passed on, and executeAndSpecialize accepts it
                // again as a Float.
                return executeAndSpecialize(leftNodeValue, ex.getResult());
            }
            // Both operands are floats here, so only the state bits decide between the interpreter
            // reset, doFloat, and first-time specialization.
            if ((CompilerDirectives.inInterpreter() && (state & 0x1) != 0)) {
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            } else if (((state & 0x2)) != 0) {
                return doFloat(leftNodeValue, rightNodeValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) {
            int state = this.state_0_;
            float leftNodeValue;
            try {
                leftNodeValue = this.leftNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            float rightNodeValue;
            try {
                rightNodeValue = this.rightNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state & 0x1) != 0)) {
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            } else if (((state & 0x2)) != 0) {
                return doFloat(leftNodeValue, rightNodeValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
        }

        /**
         * Enables doFloat when both operands are Float and returns the sum, difference or other
         * result of doFloat; the AOT state is cleared first, leaving only 0x2 set after success.
         */
        private float executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state = this.state_0_;
            if ((state & 0x1) != 0) {
                resetAOT_();
                state = this.state_0_;
            }
            if (leftNodeValue instanceof Float) {
                float leftNodeValue_ = (float) leftNodeValue;
                if (rightNodeValue instanceof Float) {
                    float rightNodeValue_ = (float) rightNodeValue;
                    this.state_0_ = state = state | 0x2;
                    return doFloat(leftNodeValue_, rightNodeValue_);
                }
            }
            // Reached when either operand is not a Float, including when the left check fails
            // before the right operand is looked at.
            throw new UnsupportedSpecializationException(this, new Node[]{this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        @NeverDefault
        public static LLVMArithmeticNode.LLVMFloatArithmeticNode create(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMFloatArithmeticNodeGen(op, leftNode, rightNode);
        }

    }
}

/*
 * Builds the Truffle nodes for six AArch64 NEON intrinsics. Each node evaluates its child
 * expressions, checks that the values have the types its superclass's doOp accepts, and passes
 * them on to doOp. Uqsub, Tbl1, Tbl2 and Umaxv keep no state: they accept only LLVMI8Vector
 * operands and throw UnsupportedSpecializationException for anything else. Ld2 and Ld1x2 take two
 * pointers and keep a bit-field state plus a lazily built OpData child that holds the memory load
 * and store nodes handed to doOp. prepareForAOT can build that OpData ahead of time, and the first
 * interpreted execution afterwards discards it and specializes again. Callers obtain nodes only
 * through each class's static create, because the constructors are private.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Declares no fields or methods of its own; it only nests one node class per intrinsic, each
 * reachable through its static create method.
 */
@GeneratedBy(LLVMAArch64_NeonNodes.class)
public final class LLVMAArch64_NeonNodesFactory {

    /**
     * Unsigned saturating subtract node over two i8 vectors; holds no specialization state, so it
     * never rewrites itself.
     */
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Uqsub.class)
    public static final class LLVMAArch64_UqsubNodeGen extends LLVMAArch64_NeonNodes.LLVMAArch64_Uqsub implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;
        @Child private LLVMExpressionNode child1Node_;

        /**
         * vectorLength is passed unchanged to the superclass, which uses it in doOp.
         */
        private LLVMAArch64_UqsubNodeGen(int vectorLength, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(vectorLength);
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Both operands are evaluated before any type check, so the second child's side
            // effects still happen when the first value is not a vector.
            Object child0Value_ = this.child0Node_.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node_.executeGeneric(frameValue);
            if ((child0Value_ instanceof LLVMI8Vector) && (child1Value_ instanceof LLVMI8Vector)) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                LLVMI8Vector child1Value__ = (LLVMI8Vector) child1Value_;
                return this.doOp(child0Value__, child1Value__);
            } else {
                // Invalidates any compiled code for this node and continues in the interpreter
                // before throwing, so the failure branch is not kept in compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The exception records the child nodes and the values they produced, in matching
                // order, so the caller can see which operand had the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] { this.child0Node_, this.child1Node_ }, new Object[] { child0Value_, child1Value_ });
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // With no cached children, the only work is the assertion: it holds when the node
            // cannot be adopted or when the current thread holds the AST lock.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * Only way to build this node; the result is never null.
         */
        @NeverDefault
        public static LLVMAArch64_NeonNodes.LLVMAArch64_Uqsub create(int vectorLength, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMAArch64_UqsubNodeGen(vectorLength, child0, child1);
        }
    }

    /**
     * Two-register table lookup node; all three operands must be LLVMI8Vector values, otherwise it
     * throws just as Uqsub does.
     */
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Tbl2.class)
    public static final class LLVMAArch64_Tbl2NodeGen extends LLVMAArch64_NeonNodes.LLVMAArch64_Tbl2 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;
        @Child private LLVMExpressionNode child1Node_;
        @Child private LLVMExpressionNode child2Node_;

        private LLVMAArch64_Tbl2NodeGen(int vectorLength, LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            super(vectorLength);
            this.child0Node_ = child0;
            this.child1Node_ = child1;
            this.child2Node_ = child2;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node_.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node_.executeGeneric(frameValue);
            // All three children run left to right before the combined type check, whatever they
            // produce.
            Object child2Value_ = this.child2Node_.executeGeneric(frameValue);
            if ((child0Value_ instanceof LLVMI8Vector) && (child1Value_ instanceof LLVMI8Vector) && (child2Value_ instanceof LLVMI8Vector)) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                LLVMI8Vector child1Value__ = (LLVMI8Vector) child1Value_;
                LLVMI8Vector child2Value__ = (LLVMI8Vector) child2Value_;
                return this.doOp(child0Value__, child1Value__, child2Value__);
            } else {
                // Same failure path as Uqsub: leave compiled code, then report all three nodes and
                // values.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] { this.child0Node_, this.child1Node_, this.child2Node_ }, new Object[] { child0Value_, child1Value_,
                                child2Value_ });
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * Argument order is kept: child0, child1 and child2 become doOp's first, second and third
         * vectors.
         */
        @NeverDefault
        public static LLVMAArch64_NeonNodes.LLVMAArch64_Tbl2 create(int vectorLength, LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMAArch64_Tbl2NodeGen(vectorLength, child0, child1, child2);
        }
    }

    /**
     * Node that takes two pointer operands and reads and writes memory through i8 offset load and
     * store nodes that are created on first use.
     */
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Ld2.class)
    public static final class LLVMAArch64_Ld2NodeGen extends LLVMAArch64_NeonNodes.LLVMAArch64_Ld2 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;
        @Child private LLVMExpressionNode child1Node_;
        /**
         * Bit 0 marks a prepareForAOT state and bit 1 marks the pointer specialization as active;
         * as a compilation-final field it is folded as a constant, so every change is preceded by
         * transferToInterpreterAndInvalidate or happens in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Holds the four memory helper nodes; null until executeAndSpecialize or prepareForAOT
         * fills it, and reset to null by resetAOT_.
         */
        @Child private LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld2NodeGen.OpData opCache_;

        private LLVMAArch64_Ld2NodeGen(int vectorLength, int elemSizeInByte, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(vectorLength, elemSizeInByte);
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once, before the children run, and this snapshot drives the whole
            // dispatch below.
            int state_0 = this.state_0_;
            Object child0Value_ = this.child0Node_.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node_.executeGeneric(frameValue);
            // In the interpreter, a set AOT bit forces respecialization, which discards the
            // prepared cache; compiled code skips this test and keeps using the prepared helpers.
            if (CompilerDirectives.inInterpreter() && (state_0 & 1) != 0) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            } else if ((state_0 & 2) != 0 && (LLVMTypes.isPointer(child0Value_))) {
                LLVMPointer child0Value__ = LLVMTypes.asPointer(child0Value_);
                if (LLVMTypes.isPointer(child1Value_)) {
                    LLVMPointer child1Value__ = LLVMTypes.asPointer(child1Value_);
                    LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld2NodeGen.OpData opCache__ = this.opCache_;
                    if (opCache__ != null) {
                        return this.doOp(child0Value__, child1Value__, opCache__.loadNodeV1_, opCache__.loadNodeV2_, opCache__.storeNodeV1_, opCache__.storeNodeV2_);
                    }
                }
            }
            // Reached on any mismatch; for example, a non-pointer operand leads
            // executeAndSpecialize to throw UnsupportedSpecializationException.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Slow path: clears any AOT state, checks both operands are pointers, builds a fresh
         * OpData, publishes it, sets bit 1 and runs doOp once with the new helpers.
         */
        private LLVMPointer executeAndSpecialize(Object child0Value, Object child1Value) {
            int state_0 = this.state_0_;
            // Example: after prepareForAOT the state is 0b11; resetAOT_ sets it to 0 and drops the
            // cache, and the specialization below leaves it at 0b10.
            if ((state_0 & 1) != 0) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            if ((LLVMTypes.isPointer(child0Value))) {
                LLVMPointer child0Value_ = LLVMTypes.asPointer(child0Value);
                if ((LLVMTypes.isPointer(child1Value))) {
                    LLVMPointer child1Value_ = LLVMTypes.asPointer(child1Value);
                    // The new OpData is adopted under this node with insert, and each helper is
                    // then adopted under the OpData, so the helpers sit one level below this node
                    // in the tree.
                    LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld2NodeGen.OpData s2_ = ((LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld2NodeGen.OpData) this.insert(
                                    new LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld2NodeGen.OpData()));
                    s2_.loadNodeV1_ = (s2_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create()));
                    s2_.loadNodeV2_ = (s2_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create()));
                    s2_.storeNodeV1_ = (s2_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create()));
                    s2_.storeNodeV2_ = (s2_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create()));
                    // Orders the helper field writes before the opCache_ write, so a thread that
                    // reads opCache_ sees all four helpers filled in.
                    VarHandle.storeStoreFence();
                    this.opCache_ = s2_;
                    // Sets bit 1 and keeps the other bits of the local snapshot, which holds 0
                    // here if resetAOT_ ran.
                    state_0 = state_0 | 0b10 /* add-bit */;
                    this.state_0_ = state_0;
                    return this.doOp(child0Value_, child1Value_, s2_.loadNodeV1_, s2_.loadNodeV2_, s2_.storeNodeV1_, s2_.storeNodeV2_);
                }
                // Second operand is not a pointer; the first had already passed its check.
                throw new UnsupportedSpecializationException(this, new Node[] { this.child0Node_, this.child1Node_ }, child0Value, child1Value);
            }
            // First operand is not a pointer; the second is never checked.
            throw new UnsupportedSpecializationException(this, new Node[] { this.child0Node_, this.child1Node_ }, child0Value, child1Value);
        }

        /**
         * Builds the same OpData that specialization would, prepares each helper in turn, then
         * sets state to 0b11 so compiled code can take the fast path right away.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Bit 0 already set means preparation has run, so a second call returns without
            // rebuilding anything.
            if ((this.state_0_ & 0b1) != 0 /* is-set */) {
                return;
            }
            LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld2NodeGen.OpData s2_ = (LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld2NodeGen.OpData) this.insert(
                            new LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld2NodeGen.OpData());
            s2_.loadNodeV1_ = (s2_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create()));
            s2_.loadNodeV2_ = (s2_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create()));
            s2_.storeNodeV1_ = (s2_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create()));
            s2_.storeNodeV2_ = (s2_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create()));
            VarHandle.storeStoreFence();
            this.opCache_ = s2_;
            assert NodeUtil.assertRecursion(s2_.loadNodeV1_, 0b1);
            ((GenerateAOT.Provider) s2_.loadNodeV1_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.loadNodeV2_, 0b1);
            ((GenerateAOT.Provider) s2_.loadNodeV2_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.storeNodeV1_, 0b1);
            ((GenerateAOT.Provider) s2_.storeNodeV1_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.storeNodeV2_, 0b1);
            ((GenerateAOT.Provider) s2_.storeNodeV2_).prepareForAOT(language, root);
            // Written last, after every helper is prepared: 0b11 means prepared for AOT and
            // specialized.
            this.state_0_ = 0b11;
        }

        /**
         * Does nothing unless bit 0 is set; otherwise it clears both bits and the cache, so the
         * next specialization starts from an empty node.
         */
        private void resetAOT_() {
            if ((this.state_0_ & 0b1 /* is-prepared-aot */) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.opCache_ = null;
        }

        /**
         * Only way to build this node; vectorLength and elemSizeInByte go unchanged to the
         * superclass.
         */
        @NeverDefault
        public static LLVMAArch64_NeonNodes.LLVMAArch64_Ld2 create(int vectorLength, int elemSizeInByte, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMAArch64_Ld2NodeGen(vectorLength, elemSizeInByte, child0, child1);
        }

        @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Ld2.class)
        @DenyReplace
        private static final class OpData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Handed to doOp in this field order: loadNodeV1_, loadNodeV2_, storeNodeV1_,
             * storeNodeV2_.
             */
            @Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadNodeV1_;
            @Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadNodeV2_;
            @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode storeNodeV1_;
            @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode storeNodeV2_;

            OpData() {
            }
        }
    }

    /**
     * Follows the same state and cache scheme as Ld2, but with a single i64 offset load node and a
     * single i64 offset store node instead of four i8 nodes.
     */
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Ld1x2.class)
    public static final class LLVMAArch64_Ld1x2NodeGen extends LLVMAArch64_NeonNodes.LLVMAArch64_Ld1x2 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;
        @Child private LLVMExpressionNode child1Node_;
        /**
         * Same bit layout as Ld2: bit 0 means prepared for AOT and bit 1 means specialized.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Child private LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld1x2NodeGen.OpData opCache_;

        private LLVMAArch64_Ld1x2NodeGen(int vectorSize, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(vectorSize);
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object child0Value_ = this.child0Node_.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node_.executeGeneric(frameValue);
            // In the interpreter, a set AOT bit sends control to executeAndSpecialize, which
            // resets and rebuilds the cache.
            if (CompilerDirectives.inInterpreter() && (state_0 & 1) != 0) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            } else if ((state_0 & 2) != 0 && (LLVMTypes.isPointer(child0Value_))) {
                LLVMPointer child0Value__ = LLVMTypes.asPointer(child0Value_);
                if (LLVMTypes.isPointer(child1Value_)) {
                    LLVMPointer child1Value__ = LLVMTypes.asPointer(child1Value_);
                    LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld1x2NodeGen.OpData opCache__ = this.opCache_;
                    if (opCache__ != null) {
                        // The load node and store node from the cache are passed to doOp after the
                        // two pointers.
                        return this.doOp(child0Value__, child1Value__, opCache__.loadNode, opCache__.storeNode);
                    }
                }
            }
            // Any operand or cache mismatch invalidates compiled code and respecializes;
            // non-pointers end in an exception.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(child0Value_, child1Value_);
        }

        private LLVMPointer executeAndSpecialize(Object child0Value, Object child1Value) {
            int state_0 = this.state_0_;
            // Any AOT preparation is discarded before the cache is rebuilt, exactly as in Ld2.
            if ((state_0 & 1) != 0) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            if ((LLVMTypes.isPointer(child0Value))) {
                LLVMPointer child0Value_ = LLVMTypes.asPointer(child0Value);
                if ((LLVMTypes.isPointer(child1Value))) {
                    LLVMPointer child1Value_ = LLVMTypes.asPointer(child1Value);
                    LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld1x2NodeGen.OpData s2_ = ((LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld1x2NodeGen.OpData) this.insert(
                                    new LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld1x2NodeGen.OpData()));
                    s2_.loadNode = (s2_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create()));
                    s2_.storeNode = (s2_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    // Publishes loadNode and storeNode before the opCache_ reference becomes
                    // visible to other threads.
                    VarHandle.storeStoreFence();
                    this.opCache_ = s2_;
                    state_0 = state_0 | 0b10 /* add-bit */;
                    this.state_0_ = state_0;
                    return this.doOp(child0Value_, child1Value_, s2_.loadNode, s2_.storeNode);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.child0Node_, this.child1Node_ }, child0Value, child1Value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { this.child0Node_, this.child1Node_ }, child0Value, child1Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Returns early when bit 0 is already set, so preparation happens at most once until
            // the next reset.
            if ((this.state_0_ & 0b1) != 0 /* is-set */) {
                return;
            }
            LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld1x2NodeGen.OpData s2_ = (LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld1x2NodeGen.OpData) this.insert(
                            new LLVMAArch64_NeonNodesFactory.LLVMAArch64_Ld1x2NodeGen.OpData());
            s2_.loadNode = (s2_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create()));
            s2_.storeNode = (s2_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
            VarHandle.storeStoreFence();
            this.opCache_ = s2_;
            assert NodeUtil.assertRecursion(s2_.loadNode, 0b1);
            ((GenerateAOT.Provider) s2_.loadNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.storeNode, 0b1);
            ((GenerateAOT.Provider) s2_.storeNode).prepareForAOT(language, root);
            // Marks the node as both prepared and specialized only after both helpers are
            // prepared.
            this.state_0_ = 0b11;
        }

        /**
         * Clears state and cache only when bit 0 is set; otherwise it leaves the node unchanged.
         */
        private void resetAOT_() {
            if ((this.state_0_ & 0b1 /* is-prepared-aot */) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.opCache_ = null;
        }

        @NeverDefault
        public static LLVMAArch64_NeonNodes.LLVMAArch64_Ld1x2 create(int vectorSize, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMAArch64_Ld1x2NodeGen(vectorSize, child0, child1);
        }

        /**
         * Holder for the i64 load and store nodes; created together and published through opCache_
         * as a unit.
         */
        @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Ld1x2.class)
        @DenyReplace
        private static final class OpData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64LoadNode.LLVMI64OffsetLoadNode loadNode;
            @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeNode;

            OpData() {
            }
        }
    }

    /**
     * Unsigned maximum across an i8 vector, with no cached state; it offers both a generic entry
     * and an int entry.
     */
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Umaxv.class)
    public static final class LLVMAArch64_UmaxvNodeGen extends LLVMAArch64_NeonNodes.LLVMAArch64_Umaxv implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;

        private LLVMAArch64_UmaxvNodeGen(int vectorLength, LLVMExpressionNode child0) {
            super(vectorLength);
            this.child0Node_ = child0;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node_.executeGeneric(frameValue);
            // Only an LLVMI8Vector is accepted; any other value leaves compiled code and throws.
            if ((child0Value_ instanceof LLVMI8Vector)) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return this.doOp(child0Value__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] { this.child0Node_ }, new Object[] { child0Value_ });
            }
        }

        /**
         * Lets an int-typed parent read the result directly; executeGeneric returns the same doOp
         * value boxed.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public int executeI32(VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node_.executeGeneric(frameValue);
            if ((child0Value_ instanceof LLVMI8Vector)) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                return this.doOp(child0Value__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] { this.child0Node_ }, new Object[] { child0Value_ });
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * Only way to build this node; vectorLength goes unchanged to the superclass.
         */
        @NeverDefault
        public static LLVMAArch64_NeonNodes.LLVMAArch64_Umaxv create(int vectorLength, LLVMExpressionNode child0) {
            return new LLVMAArch64_UmaxvNodeGen(vectorLength, child0);
        }
    }

    /**
     * Single-register table lookup node over two i8 vectors; like Tbl2 with one fewer operand, and
     * it keeps no state.
     */
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Tbl1.class)
    public static final class LLVMAArch64_Tbl1NodeGen extends LLVMAArch64_NeonNodes.LLVMAArch64_Tbl1 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;
        @Child private LLVMExpressionNode child1Node_;

        private LLVMAArch64_Tbl1NodeGen(int vectorLength, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(vectorLength);
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node_.executeGeneric(frameValue);
            // Both children run before the type check, left to right.
            Object child1Value_ = this.child1Node_.executeGeneric(frameValue);
            if ((child0Value_ instanceof LLVMI8Vector) && (child1Value_ instanceof LLVMI8Vector)) {
                LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                LLVMI8Vector child1Value__ = (LLVMI8Vector) child1Value_;
                return this.doOp(child0Value__, child1Value__);
            } else {
                // A non-vector operand invalidates compiled code and then reports both nodes and
                // both values.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] { this.child0Node_, this.child1Node_ }, new Object[] { child0Value_, child1Value_ });
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * Only way to build this node; the result is never null.
         */
        @NeverDefault
        public static LLVMAArch64_NeonNodes.LLVMAArch64_Tbl1 create(int vectorLength, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMAArch64_Tbl1NodeGen(vectorLength, child0, child1);
        }
    }
}

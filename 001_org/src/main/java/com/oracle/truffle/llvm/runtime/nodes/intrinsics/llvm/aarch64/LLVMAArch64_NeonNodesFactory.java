/*
 * Provides the Truffle node classes that run a handful of AArch64 Neon intrinsics: unsigned max
 * across a byte vector (Umaxv), saturating byte subtraction (Uqsub), two pointer-based load forms
 * (Ld1x2, Ld2) and one- and two-table byte lookups (Tbl1, Tbl2). Each node evaluates its child
 * expressions, checks their runtime types and forwards them to the matching doOp of its
 * superclass. Each node tracks its state in a single int: bit 0 means prepared ahead of time and
 * bit 1 means the only specialization is active. The pointer-based nodes also keep a child node
 * holding the offset load and store nodes that doOp receives.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.LLVMAArch64_NeonNodes.LLVMAArch64_Ld1x2;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.LLVMAArch64_NeonNodes.LLVMAArch64_Ld2;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.LLVMAArch64_NeonNodes.LLVMAArch64_Tbl1;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.LLVMAArch64_NeonNodes.LLVMAArch64_Tbl2;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.LLVMAArch64_NeonNodes.LLVMAArch64_Umaxv;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.LLVMAArch64_NeonNodes.LLVMAArch64_Uqsub;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder class only; each nested class is final and is built through its static create method
 * rather than its private constructor.
 */
@GeneratedBy(LLVMAArch64_NeonNodes.class)
@SuppressWarnings({"unused", "javadoc", "deprecation"})
public final class LLVMAArch64_NeonNodesFactory {

    // Node for Umaxv over one LLVMI8Vector operand; its result is an int, so it can be read
    // through executeI32 without boxing as well as through executeGeneric.
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Umaxv.class)
    public static final class LLVMAArch64_UmaxvNodeGen extends LLVMAArch64_Umaxv implements GenerateAOT.Provider {

        /**
         * Expression whose value is the vector operand; it is evaluated again on every execution.
         */
        @Child private LLVMExpressionNode child0Node_;

        /**
         * Bit 0 (0b1) marks ahead-of-time preparation and bit 1 (0b10) marks the doOp
         * specialization as active. It is compilation-final, so compiled code treats it as a
         * constant and any change must first invalidate that code.
         */
        @CompilationFinal private int stateBits;

        /**
         * vectorSize goes straight to the superclass, which owns its meaning; this class only
         * stores the child expression.
         */
        private LLVMAArch64_UmaxvNodeGen(int vectorSize, LLVMExpressionNode child0) {
            super(vectorSize);
            this.child0Node_ = child0;
        }

        /**
         * The operand is evaluated before the state is checked, so its side effects happen once
         * per call whichever path is taken.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            // While interpreting a node that was prepared ahead of time, the call goes through
            // executeAndSpecialize so the preparation state is cleared and the real state
            // recorded. Compiled code skips this and uses the fast path, because preparation
            // already set bit 1.
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
                return this.executeAndSpecialize(child0Value);
            } else {
                // Fast path: the specialization is active and the operand really is an
                // LLVMI8Vector. If either check fails, control falls through to respecialization.
                if ((state_0 & 0b10)/* is-active doOp(LLVMI8Vector) */ != 0) {
                    if (child0Value instanceof LLVMI8Vector) {
                        LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                        return doOp(child0Value_);
                    }
                }
                // The operand did not match the active state, so compiled code that assumed it
                // must be thrown away before stateBits is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }
        }

        /**
         * Same as executeGeneric but returns the int result directly. It is used when the caller
         * expects an i32, and the two bodies must be kept in step when either is edited.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
                return this.executeAndSpecialize(child0Value);
            } else {
                if ((state_0 & 0b10)/* is-active doOp(LLVMI8Vector) */ != 0) {
                    if (child0Value instanceof LLVMI8Vector) {
                        LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                        return doOp(child0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }
        }

        /**
         * Slow path shared by both execute methods. It first drops any ahead-of-time state, then
         * activates doOp for an LLVMI8Vector operand. For example, stateBits 0b11 becomes 0 after
         * resetAOT and then 0b10.
         */
        private int executeAndSpecialize(Object child0Value) {
            int state_0 = this.stateBits;
            // Reloading state_0 after resetAOT is needed because resetAOT writes the field. Using
            // the old local value would bring the prepared bit back.
            if ((state_0 & 0b1) != 0 /* is AOT-prepared */) {
                this.resetAOT();
                state_0 = this.stateBits;
            }
            // LLVMI8Vector is the only accepted operand type; there is no fallback specialization.
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                this.stateBits = state_0 = state_0 | 0b10 /* add-active doOp(LLVMI8Vector) */;
                return doOp(child0Value_);
            }
            // Any other operand, including null, ends here. The exception records the child node
            // and the value that failed to match.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_}, child0Value);
        }

        /**
         * Marks the node as ready ahead of time by turning on both bits without seeing an input: 0
         * becomes 0b10, then 0b11. It can be called again without harm, because of the early
         * return.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node belongs to a tree, the tree's lock must already be held by the caller;
            // the lock is cast to ReentrantLock only so this can be checked.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared: nothing to do.
            if ((this.stateBits & 0b1) != 0 /* is AOT-prepared */) {
                return;
            }
            // The specialization bit is written before the prepared bit, so the prepared bit is
            // never seen set without the specialization bit.
            int state_ = this.stateBits;
            state_ = state_ | 0b10 /* add-active doOp(LLVMI8Vector) */;
            this.stateBits = state_;
            state_ = state_ | 0b1 /* add AOT-prepared */;
            this.stateBits = state_;
        }

        /**
         * Returns the node to its unspecialized state, but only if it was prepared ahead of time.
         * A node that specialized normally keeps its bits.
         */
        private void resetAOT() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0 /* remove-all ALL */;
        }

        /**
         * The only way to build this node; it never returns null or a default value.
         */
        @NeverDefault
        public static LLVMAArch64_Umaxv create(int vectorSize, LLVMExpressionNode child0) {
            return new LLVMAArch64_UmaxvNodeGen(vectorSize, child0);
        }

    }
    // Node for Uqsub, taking two LLVMI8Vector operands and producing an LLVMI8Vector. It has no
    // typed execute method other than executeGeneric.
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Uqsub.class)
    public static final class LLVMAArch64_UqsubNodeGen extends LLVMAArch64_Uqsub implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;
        @Child private LLVMExpressionNode child1Node_;

        /**
         * Uses the same two bits as in the Umaxv node: bit 0 for prepared ahead of time, bit 1 for
         * doOp active.
         */
        @CompilationFinal private int stateBits;

        private LLVMAArch64_UqsubNodeGen(int vectorSize, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(vectorSize);
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        /**
         * Both operands are evaluated left to right before any state check, so child side effects
         * keep their order on every path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            Object child1Value = this.child1Node_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
                return this.executeAndSpecialize(child0Value, child1Value);
            } else {
                // The fast path needs both operands to be LLVMI8Vector. A mismatch in either one
                // falls through to invalidation and respecialization.
                if ((state_0 & 0b10)/* is-active doOp(LLVMI8Vector, LLVMI8Vector) */ != 0) {
                    if (child0Value instanceof LLVMI8Vector) {
                        LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                        if (child1Value instanceof LLVMI8Vector) {
                            LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                            return doOp(child0Value_, child1Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value, child1Value);
            }
        }

        /**
         * Clears any ahead-of-time state, then activates doOp when both operands are byte vectors.
         * The return type shows that doOp yields an LLVMI8Vector.
         */
        private LLVMI8Vector executeAndSpecialize(Object child0Value, Object child1Value) {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) != 0 /* is AOT-prepared */) {
                this.resetAOT();
                state_0 = this.stateBits;
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                if (child1Value instanceof LLVMI8Vector) {
                    LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                    // stateBits and the local copy are updated in a single expression before the
                    // call, so the node stays specialized even if doOp throws.
                    this.stateBits = state_0 = state_0 | 0b10 /* add-active doOp(LLVMI8Vector, LLVMI8Vector) */;
                    return doOp(child0Value_, child1Value_);
                }
            }
            // Reports both child nodes and both values, so the failing operand can be identified.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_, this.child1Node_}, child0Value, child1Value);
        }

        /**
         * Same preparation as for Umaxv: the state goes from 0 to 0b10 and then to 0b11. This node
         * has no cached child nodes to prepare.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0 /* is AOT-prepared */) {
                return;
            }
            int state_ = this.stateBits;
            state_ = state_ | 0b10 /* add-active doOp(LLVMI8Vector, LLVMI8Vector) */;
            this.stateBits = state_;
            state_ = state_ | 0b1 /* add AOT-prepared */;
            this.stateBits = state_;
        }

        /**
         * Only ahead-of-time state is discarded here; bits set by normal specialization stay in
         * place.
         */
        private void resetAOT() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0 /* remove-all ALL */;
        }

        /**
         * Factory for the two-operand subtraction node; the operands are the minuend and
         * subtrahend expressions, in that order.
         */
        @NeverDefault
        public static LLVMAArch64_Uqsub create(int vectorSize, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMAArch64_UqsubNodeGen(vectorSize, child0, child1);
        }

    }
    // Node for Ld1x2 with two pointer operands. doOp also receives a cached 64-bit offset load
    // node and a cached store node, so it can move data through memory; the result is an
    // LLVMPointer.
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Ld1x2.class)
    public static final class LLVMAArch64_Ld1x2NodeGen extends LLVMAArch64_Ld1x2 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;
        @Child private LLVMExpressionNode child1Node_;
        /**
         * Holds the load and store child nodes for the active specialization. It is null until the
         * first specialization or preparation, and set back to null by resetAOT.
         */
        @Child private LLVMAArch64_Ld1x2NodeGen.OpData opCache;

        @CompilationFinal private int stateBits;

        private LLVMAArch64_Ld1x2NodeGen(int vectorSize, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(vectorSize);
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        /**
         * Unlike the vector nodes, this method returns right after the prepared-state check
         * instead of using an else branch; the behaviour is the same.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            Object child1Value = this.child1Node_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            if ((state_0 & 0b10)/* is-active doOp(LLVMPointer, LLVMPointer, LLVMI64LoadNode.LLVMI64OffsetLoadNode, LLVMI64StoreNode.LLVMI64OffsetStoreNode) */ != 0) {
                // Pointer checks go through LLVMTypes so that every value accepted as a pointer is
                // converted to LLVMPointer the same way.
                if (LLVMTypes.isPointer(child0Value)) {
                    LLVMPointer child0Value__ = LLVMTypes.asPointer(child0Value);
                    if (LLVMTypes.isPointer(child1Value)) {
                        LLVMPointer child1Value__ = LLVMTypes.asPointer(child1Value);
                        LLVMAArch64_Ld1x2NodeGen.OpData s1_ = this.opCache;
                        // The cache is read into a local and checked for null, because resetAOT
                        // can clear it while the specialization bit is being reset. A null cache
                        // is handled by respecializing.
                        if (s1_ != null) {
                            return doOp(child0Value__, child1Value__, s1_.loadNode, s1_.storeNode);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Builds a fresh OpData with a new load node and a new store node, publishes it, sets bit
         * 1 and runs doOp with those nodes. Each call that reaches here replaces any earlier
         * cache.
         */
        private LLVMPointer executeAndSpecialize(Object child0Value, Object child1Value) {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) != 0 /* is AOT-prepared */) {
                this.resetAOT();
                state_0 = this.stateBits;
            }
            if (LLVMTypes.isPointer(child0Value)) {
                LLVMPointer child0Value__ = LLVMTypes.asPointer(child0Value);
                if (LLVMTypes.isPointer(child1Value)) {
                    LLVMPointer child1Value__ = LLVMTypes.asPointer(child1Value);
                    // insert adopts the new node into this tree, and the load and store nodes are
                    // then adopted by OpData itself, so they belong to the cache holder and not
                    // directly to this node.
                    LLVMAArch64_Ld1x2NodeGen.OpData s1_ = super.insert((new LLVMAArch64_Ld1x2NodeGen.OpData()));
                    s1_.loadNode = s1_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                    s1_.storeNode = s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    // The fence makes the OpData fields visible before opCache is published, so a
                    // thread that reads a non-null cache never finds it half filled.
                    VarHandle.storeStoreFence();
                    this.opCache = s1_;
                    state_0 = state_0 | 0b10 /* add-active doOp(LLVMPointer, LLVMPointer, LLVMI64LoadNode.LLVMI64OffsetLoadNode, LLVMI64StoreNode.LLVMI64OffsetStoreNode) */;
                    this.stateBits = state_0;
                    return doOp(child0Value__, child1Value__, s1_.loadNode, s1_.storeNode);
                }
            }
            // Reached when either value is not a pointer according to LLVMTypes; no cache is
            // created in that case.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_, this.child1Node_}, child0Value, child1Value);
        }

        /**
         * Unlike the vector nodes, preparation also builds and installs the OpData cache and
         * prepares each cached child node ahead of time, so doOp has working helpers before any
         * input has been seen.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0 /* is AOT-prepared */) {
                return;
            }
            // The cache is built and published with the same steps and fence as in
            // executeAndSpecialize, so both paths leave the node in the same shape.
            LLVMAArch64_Ld1x2NodeGen.OpData s0_ = super.insert((new LLVMAArch64_Ld1x2NodeGen.OpData()));
            s0_.loadNode = s0_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
            s0_.storeNode = s0_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
            VarHandle.storeStoreFence();
            this.opCache = s0_;
            // The load and store nodes are cast to GenerateAOT.Provider and prepared in turn. The
            // assertion runs before each call, in debug runs only.
            assert NodeUtil.assertRecursion(s0_.loadNode, 1);
            ((GenerateAOT.Provider) s0_.loadNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s0_.storeNode, 1);
            ((GenerateAOT.Provider) s0_.storeNode).prepareForAOT(language, root);
            // The state bits are set only after the cache and its children are ready, so a
            // prepared node always has a non-null opCache until it is reset.
            int state_ = this.stateBits;
            state_ = state_ | 0b10 /* add-active doOp(LLVMPointer, LLVMPointer, LLVMI64LoadNode.LLVMI64OffsetLoadNode, LLVMI64StoreNode.LLVMI64OffsetStoreNode) */;
            this.stateBits = state_;
            state_ = state_ | 0b1 /* add AOT-prepared */;
            this.stateBits = state_;
        }

        /**
         * Besides clearing the bits, an ahead-of-time reset drops the cache. The next
         * executeAndSpecialize then builds new load and store nodes instead of reusing the
         * prepared ones.
         */
        private void resetAOT() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0 /* remove-all ALL */;
            /* Clear cache */
            this.opCache = null;
        }

        /**
         * vectorSize goes to the superclass; the two expressions supply the pointer operands in
         * order.
         */
        @NeverDefault
        public static LLVMAArch64_Ld1x2 create(int vectorSize, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMAArch64_Ld1x2NodeGen(vectorSize, child0, child1);
        }

        /**
         * Groups the two cached memory nodes under one parent, so that publishing or clearing
         * opCache swaps them together. DenyReplace stops this holder from being replaced inside
         * the tree.
         */
        @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Ld1x2.class)
        @DenyReplace
        private static final class OpData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Offset load of 64-bit values, passed to doOp as its third argument.
             */
            @Child LLVMI64LoadNode.LLVMI64OffsetLoadNode loadNode;
            @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeNode;

        }
    }
    // Node for Ld2 with two pointer operands. doOp receives two byte offset load nodes and two
    // byte offset store nodes from the cache, and the result is an LLVMPointer.
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Ld2.class)
    public static final class LLVMAArch64_Ld2NodeGen extends LLVMAArch64_Ld2 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;
        @Child private LLVMExpressionNode child1Node_;
        /**
         * Cache of the four byte-sized memory nodes. It follows the same null, publish and reset
         * rules as in the Ld1x2 node.
         */
        @Child private LLVMAArch64_Ld2NodeGen.OpData opCache;

        @CompilationFinal private int stateBits;

        /**
         * Both vectorSize and elementSize go to the superclass. The cached nodes always work on
         * single bytes, whatever elementSize is.
         */
        private LLVMAArch64_Ld2NodeGen(int vectorSize, int elementSize, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(vectorSize, elementSize);
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        /**
         * Evaluates both pointer expressions, then either takes the cached fast path or
         * respecializes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            Object child1Value = this.child1Node_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // The fast path needs bit 1 set, both values recognised as pointers and a non-null
            // cache. Any failure invalidates compiled code and goes to the slow path.
            if ((state_0 & 0b10)/* is-active doOp(LLVMPointer, LLVMPointer, LLVMI8LoadNode.LLVMI8OffsetLoadNode, LLVMI8LoadNode.LLVMI8OffsetLoadNode, LLVMI8StoreNode.LLVMI8OffsetStoreNode, LLVMI8StoreNode.LLVMI8OffsetStoreNode) */ != 0) {
                if (LLVMTypes.isPointer(child0Value)) {
                    LLVMPointer child0Value__ = LLVMTypes.asPointer(child0Value);
                    if (LLVMTypes.isPointer(child1Value)) {
                        LLVMPointer child1Value__ = LLVMTypes.asPointer(child1Value);
                        LLVMAArch64_Ld2NodeGen.OpData s1_ = this.opCache;
                        if (s1_ != null) {
                            // The V1 and V2 nodes are passed as separate arguments, so doOp can
                            // use a separate load and store node for each of its two streams.
                            return doOp(child0Value__, child1Value__, s1_.loadNodeV1, s1_.loadNodeV2, s1_.storeNodeV1, s1_.storeNodeV2);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Like the Ld1x2 slow path, but it fills four cached nodes before publishing the cache and
         * running doOp.
         */
        private LLVMPointer executeAndSpecialize(Object child0Value, Object child1Value) {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) != 0 /* is AOT-prepared */) {
                this.resetAOT();
                state_0 = this.stateBits;
            }
            if (LLVMTypes.isPointer(child0Value)) {
                LLVMPointer child0Value__ = LLVMTypes.asPointer(child0Value);
                if (LLVMTypes.isPointer(child1Value)) {
                    LLVMPointer child1Value__ = LLVMTypes.asPointer(child1Value);
                    // All four helper nodes are created and adopted by the new OpData before the
                    // fence, so none of them can be seen missing through opCache.
                    LLVMAArch64_Ld2NodeGen.OpData s1_ = super.insert((new LLVMAArch64_Ld2NodeGen.OpData()));
                    s1_.loadNodeV1 = s1_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                    s1_.loadNodeV2 = s1_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                    s1_.storeNodeV1 = s1_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                    s1_.storeNodeV2 = s1_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                    // This fence orders the OpData field writes before the opCache write, as in
                    // the Ld1x2 node.
                    VarHandle.storeStoreFence();
                    this.opCache = s1_;
                    state_0 = state_0 | 0b10 /* add-active doOp(LLVMPointer, LLVMPointer, LLVMI8LoadNode.LLVMI8OffsetLoadNode, LLVMI8LoadNode.LLVMI8OffsetLoadNode, LLVMI8StoreNode.LLVMI8OffsetStoreNode, LLVMI8StoreNode.LLVMI8OffsetStoreNode) */;
                    this.stateBits = state_0;
                    return doOp(child0Value__, child1Value__, s1_.loadNodeV1, s1_.loadNodeV2, s1_.storeNodeV1, s1_.storeNodeV2);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_, this.child1Node_}, child0Value, child1Value);
        }

        /**
         * Installs the four-node cache, prepares every cached node ahead of time, then sets 0b10
         * and 0b11 in that order.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0 /* is AOT-prepared */) {
                return;
            }
            // A cache installed here is discarded by resetAOT on the first interpreted execution,
            // and then rebuilt by executeAndSpecialize.
            LLVMAArch64_Ld2NodeGen.OpData s0_ = super.insert((new LLVMAArch64_Ld2NodeGen.OpData()));
            s0_.loadNodeV1 = s0_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
            s0_.loadNodeV2 = s0_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
            s0_.storeNodeV1 = s0_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
            s0_.storeNodeV2 = s0_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
            VarHandle.storeStoreFence();
            this.opCache = s0_;
            // Each of the four helpers is prepared in turn, in the same order in which it was
            // created, with a debug-only assertion before each call.
            assert NodeUtil.assertRecursion(s0_.loadNodeV1, 1);
            ((GenerateAOT.Provider) s0_.loadNodeV1).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s0_.loadNodeV2, 1);
            ((GenerateAOT.Provider) s0_.loadNodeV2).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s0_.storeNodeV1, 1);
            ((GenerateAOT.Provider) s0_.storeNodeV1).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s0_.storeNodeV2, 1);
            ((GenerateAOT.Provider) s0_.storeNodeV2).prepareForAOT(language, root);
            int state_ = this.stateBits;
            state_ = state_ | 0b10 /* add-active doOp(LLVMPointer, LLVMPointer, LLVMI8LoadNode.LLVMI8OffsetLoadNode, LLVMI8LoadNode.LLVMI8OffsetLoadNode, LLVMI8StoreNode.LLVMI8OffsetStoreNode, LLVMI8StoreNode.LLVMI8OffsetStoreNode) */;
            this.stateBits = state_;
            state_ = state_ | 0b1 /* add AOT-prepared */;
            this.stateBits = state_;
        }

        /**
         * Clears both state bits and the cache only for a node prepared ahead of time.
         */
        private void resetAOT() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0 /* remove-all ALL */;
            /* Clear cache */
            this.opCache = null;
        }

        /**
         * The argument order here matches the constructor: vectorSize, elementSize, then the two
         * pointer expressions.
         */
        @NeverDefault
        public static LLVMAArch64_Ld2 create(int vectorSize, int elementSize, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMAArch64_Ld2NodeGen(vectorSize, elementSize, child0, child1);
        }

        /**
         * Holds the two load and two store helpers for the Ld2 node, so that a single field swap
         * replaces all four.
         */
        @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Ld2.class)
        @DenyReplace
        private static final class OpData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * V1 and V2 are two separate instances of the same byte load type, given to doOp as
             * distinct arguments.
             */
            @Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadNodeV1;
            @Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadNodeV2;
            @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode storeNodeV1;
            @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode storeNodeV2;

        }
    }
    // Node for Tbl1, taking two LLVMI8Vector operands and producing an LLVMI8Vector. Its state
    // handling matches the Uqsub node.
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Tbl1.class)
    public static final class LLVMAArch64_Tbl1NodeGen extends LLVMAArch64_Tbl1 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;
        @Child private LLVMExpressionNode child1Node_;

        @CompilationFinal private int stateBits;

        private LLVMAArch64_Tbl1NodeGen(int vectorSize, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(vectorSize);
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        /**
         * Evaluates both operands, then takes the fast path only when bit 1 is set and both are
         * byte vectors.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            Object child1Value = this.child1Node_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            if ((state_0 & 0b10)/* is-active doOp(LLVMI8Vector, LLVMI8Vector) */ != 0) {
                if (child0Value instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                    if (child1Value instanceof LLVMI8Vector) {
                        LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                        return doOp(child0Value_, child1Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Resets any ahead-of-time state, then activates the single byte-vector specialization or
         * throws if either operand has another type.
         */
        private LLVMI8Vector executeAndSpecialize(Object child0Value, Object child1Value) {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) != 0 /* is AOT-prepared */) {
                this.resetAOT();
                state_0 = this.stateBits;
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                if (child1Value instanceof LLVMI8Vector) {
                    LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                    this.stateBits = state_0 = state_0 | 0b10 /* add-active doOp(LLVMI8Vector, LLVMI8Vector) */;
                    return doOp(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_, this.child1Node_}, child0Value, child1Value);
        }

        /**
         * No cached nodes here, so preparation only sets the specialization bit and then the
         * prepared bit.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0 /* is AOT-prepared */) {
                return;
            }
            int state_ = this.stateBits;
            state_ = state_ | 0b10 /* add-active doOp(LLVMI8Vector, LLVMI8Vector) */;
            this.stateBits = state_;
            state_ = state_ | 0b1 /* add AOT-prepared */;
            this.stateBits = state_;
        }

        /**
         * Clearing all bits means the next execution goes through executeAndSpecialize again and
         * sets bit 1 from the real operands.
         */
        private void resetAOT() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0 /* remove-all ALL */;
        }

        /**
         * The two expressions are passed on as the first and second doOp arguments, in that order.
         */
        @NeverDefault
        public static LLVMAArch64_Tbl1 create(int vectorSize, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMAArch64_Tbl1NodeGen(vectorSize, child0, child1);
        }

    }
    // Node for Tbl2, taking three LLVMI8Vector operands and producing an LLVMI8Vector. It is the
    // only node here with three children.
    @GeneratedBy(LLVMAArch64_NeonNodes.LLVMAArch64_Tbl2.class)
    public static final class LLVMAArch64_Tbl2NodeGen extends LLVMAArch64_Tbl2 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node_;
        @Child private LLVMExpressionNode child1Node_;
        /**
         * Third operand expression; it is evaluated after the other two on every call.
         */
        @Child private LLVMExpressionNode child2Node_;

        @CompilationFinal private int stateBits;

        private LLVMAArch64_Tbl2NodeGen(int vectorSize, LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            super(vectorSize);
            this.child0Node_ = child0;
            this.child1Node_ = child1;
            this.child2Node_ = child2;
        }

        /**
         * All three operands are evaluated before any state check, so a later type mismatch never
         * skips a child's evaluation.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            Object child1Value = this.child1Node_.executeGeneric(frameValue);
            Object child2Value = this.child2Node_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value, child2Value);
            }
            // All three operands must be LLVMI8Vector for the fast path. The checks nest in
            // operand order, so the first mismatch stops the chain.
            if ((state_0 & 0b10)/* is-active doOp(LLVMI8Vector, LLVMI8Vector, LLVMI8Vector) */ != 0) {
                if (child0Value instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                    if (child1Value instanceof LLVMI8Vector) {
                        LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                        if (child2Value instanceof LLVMI8Vector) {
                            LLVMI8Vector child2Value_ = (LLVMI8Vector) child2Value;
                            return doOp(child0Value_, child1Value_, child2Value_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value, child2Value);
        }

        /**
         * Same reset-then-specialize flow as the two-operand vector nodes, extended to three
         * operands.
         */
        private LLVMI8Vector executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) != 0 /* is AOT-prepared */) {
                this.resetAOT();
                state_0 = this.stateBits;
            }
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                if (child1Value instanceof LLVMI8Vector) {
                    LLVMI8Vector child1Value_ = (LLVMI8Vector) child1Value;
                    if (child2Value instanceof LLVMI8Vector) {
                        LLVMI8Vector child2Value_ = (LLVMI8Vector) child2Value;
                        // The bit is set before doOp runs, so a later call whose types match takes
                        // the fast path even if this doOp threw.
                        this.stateBits = state_0 = state_0 | 0b10 /* add-active doOp(LLVMI8Vector, LLVMI8Vector, LLVMI8Vector) */;
                        return doOp(child0Value_, child1Value_, child2Value_);
                    }
                }
            }
            // All three child nodes and values are reported, whichever operand failed the type
            // check.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_, this.child1Node_, this.child2Node_}, child0Value, child1Value, child2Value);
        }

        /**
         * Sets 0b10 and then 0b11 without looking at any operand, as the other vector nodes do.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0 /* is AOT-prepared */) {
                return;
            }
            int state_ = this.stateBits;
            state_ = state_ | 0b10 /* add-active doOp(LLVMI8Vector, LLVMI8Vector, LLVMI8Vector) */;
            this.stateBits = state_;
            state_ = state_ | 0b1 /* add AOT-prepared */;
            this.stateBits = state_;
        }

        /**
         * Drops ahead-of-time state only; a node that specialized normally keeps its bits.
         */
        private void resetAOT() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0 /* remove-all ALL */;
        }

        /**
         * Factory for the three-operand table node; the expressions map in order to the three doOp
         * arguments.
         */
        @NeverDefault
        public static LLVMAArch64_Tbl2 create(int vectorSize, LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMAArch64_Tbl2NodeGen(vectorSize, child0, child1, child2);
        }

    }
}

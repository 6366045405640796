/*
 * Provides three node classes that, when executed, pass the frame and a cached 16-, 32- or 64-bit
 * load node to an inherited doI16, doI32 or doI64 method and return that method's result. Each
 * class keeps one int of state: bit 0b1 marks ahead-of-time preparation, and bit 0b10 marks that
 * the cache holds a ready load node. The first execution goes through executeAndSpecialize, as
 * does any interpreted execution after prepareForAOT; it builds the cache, sets 0b10 and then
 * calls the inherited method. Later executions read the cache directly while 0b10 is set and the
 * cache is non-null.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the three node classes; each one is obtained through its own static create method.
 */
@GeneratedBy(LLVMAMD64PopNode.class)
@SuppressWarnings("unused")
public final class LLVMAMD64PopNodeFactory {

    @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PopwNode.class)
    public static final class LLVMAMD64PopwNodeGen extends LLVMAMD64PopNode.LLVMAMD64PopwNode implements GenerateAOT.Provider {

        /**
         * Bit 0b1 is set only by prepareForAOT and cleared by resetAOT. Bit 0b10 is set whenever
         * i16Cache has been filled. Compiled code folds this value as a constant, which is why the
         * slow path invalidates before changing it.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Wrapper that adopts the load child. It is null until the first specialization or AOT
         * preparation, and resetAOT sets it back to null.
         */
        @Child private I16Data i16Cache;

        private LLVMAMD64PopwNodeGen(LLVMStack.LLVMStackAccess stack) {
            super(stack);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;

            // In the interpreter, an AOT-prepared node is re-specialized once so that state and
            // cache reflect real execution, while compiled code keeps using the prepared cache.
            // Trace: prepareForAOT leaves state at 0b11, and this call turns it into 0b10, so the
            // branch is not taken again.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-aot-prepared */) {
                return this.executeAndSpecialize(frameValue);
            }

            if ((stateValue & 0b10) != 0 /* is-active doI16(VirtualFrame, LLVMI16LoadNode) */) {
                I16Data s1_ = this.i16Cache;
                // A set bit alone is not enough: the cache field is read separately, and if it is
                // null execution falls through to the slow path.
                if (s1_ != null) {
                    return doI16(frameValue, s1_.load);
                }
            }
            // Reaching this point means no usable specialization exists, so compiled code is
            // discarded and specialization happens in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(frameValue);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue) {
            int stateValue = state;
            // A prepared state is wiped first, so the new cache replaces the prepared one and bit
            // 0b1 stays cleared unless prepareForAOT runs again.
            if ((stateValue & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
                stateValue = state;
            }
            // Each call here inserts a fresh wrapper. Afterwards the fast path finds bit 0b10 and
            // a non-null cache, so this normally happens once.
            I16Data s1_ = insert(new I16Data());
            s1_.load = s1_.insert(LLVMI16LoadNode.create());
            // The fence orders the write of the load child before the write of i16Cache, so a
            // thread that sees the cache also sees its child.
            VarHandle.storeStoreFence();
            this.i16Cache = s1_;
            // The local copy is updated as well; other bits are kept, so after resetAOT the state
            // becomes exactly 0b10.
            state = stateValue = stateValue | 0b10 /* add-active doI16(VirtualFrame, LLVMI16LoadNode) */;
            return doI16(frameValue, s1_.load);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparation changes children and state, so the AST lock must be held whenever the
            // node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeat calls do nothing, so the load child is never prepared twice.
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                // already prepared for AOT
                return;
            }
            I16Data s3_ = insert(new I16Data());
            s3_.load = s3_.insert(LLVMI16LoadNode.create());
            VarHandle.storeStoreFence();
            this.i16Cache = s3_;
            // After an assertion-only recursion check, the load child is prepared through its own
            // GenerateAOT.Provider before this node marks itself ready.
            assert NodeUtil.assertRecursion(s3_.load, 1);
            ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
            // Setting 0b10 lets compiled code take the fast path with the prepared cache; once 0b1
            // follows, the state is 0b11.
            state |= 0b10 /* add-active doI16(VirtualFrame, LLVMI16LoadNode) */;

            state |= 0b1 /* mark aot-prepared */;
        }

        /**
         * Has an effect only after prepareForAOT. It clears both bits in one write and drops the
         * cache so that executeAndSpecialize rebuilds it.
         */
        private void resetAOT() {
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                /* Nothing to do. */
                return;
            }
            state = 0 /* state - reset */;

            this.i16Cache = null;
        }

        /**
         * The constructor is private, so this is the only way to get an instance; the stack access
         * goes unchanged to the inherited constructor.
         */
        @NeverDefault
        public static LLVMAMD64PopNode.LLVMAMD64PopwNode create(LLVMStack.LLVMStackAccess stack) {
            return new LLVMAMD64PopwNodeGen(stack);
        }

        /**
         * Wrapper that adopts the load node, so the cache can be swapped as one child field;
         * DenyReplace keeps it from being replaced as a node.
         */
        @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PopwNode.class)
        @DenyReplace
        private static final class I16Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Written once, before the wrapper is published through i16Cache.
             */
            @Child LLVMI16LoadNode load;

            I16Data() {
            }

        }
    }

    /**
     * Uses the same state bits and cache scheme as the 16-bit class, with a 32-bit load child
     * passed to doI32.
     */
    @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PoplNode.class)
    public static final class LLVMAMD64PoplNodeGen extends LLVMAMD64PopNode.LLVMAMD64PoplNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int state;
        @Child private I32Data i32Cache;

        private LLVMAMD64PoplNodeGen(LLVMStack.LLVMStackAccess stack) {
            super(stack);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;

            // As in the 16-bit class, interpreted runs of a prepared node re-specialize, while
            // compiled runs keep the prepared i32Cache.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-aot-prepared */) {
                return this.executeAndSpecialize(frameValue);
            }

            if ((stateValue & 0b10) != 0 /* is-active doI32(VirtualFrame, LLVMI32LoadNode) */) {
                I32Data s1_ = this.i32Cache;
                if (s1_ != null) {
                    return doI32(frameValue, s1_.load);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(frameValue);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue) {
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
                stateValue = state;
            }
            I32Data s1_ = insert(new I32Data());
            s1_.load = s1_.insert(LLVMI32LoadNode.create());
            // Publishes the load child before i32Cache becomes visible to other threads.
            VarHandle.storeStoreFence();
            this.i32Cache = s1_;
            state = stateValue = stateValue | 0b10 /* add-active doI32(VirtualFrame, LLVMI32LoadNode) */;
            return doI32(frameValue, s1_.load);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                // already prepared for AOT
                return;
            }
            I32Data s3_ = insert(new I32Data());
            s3_.load = s3_.insert(LLVMI32LoadNode.create());
            VarHandle.storeStoreFence();
            this.i32Cache = s3_;
            assert NodeUtil.assertRecursion(s3_.load, 1);
            ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
            state |= 0b10 /* add-active doI32(VirtualFrame, LLVMI32LoadNode) */;

            state |= 0b1 /* mark aot-prepared */;
        }

        /**
         * Clears i32Cache together with both state bits, which forces the next execution to
         * rebuild it.
         */
        private void resetAOT() {
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                /* Nothing to do. */
                return;
            }
            state = 0 /* state - reset */;

            this.i32Cache = null;
        }

        @NeverDefault
        public static LLVMAMD64PopNode.LLVMAMD64PoplNode create(LLVMStack.LLVMStackAccess stack) {
            return new LLVMAMD64PoplNodeGen(stack);
        }

        @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PoplNode.class)
        @DenyReplace
        private static final class I32Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI32LoadNode load;

            I32Data() {
            }

        }
    }

    /**
     * Uses the same state bits and cache scheme again, with a 64-bit load child passed to doI64.
     */
    @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PopqNode.class)
    public static final class LLVMAMD64PopqNodeGen extends LLVMAMD64PopNode.LLVMAMD64PopqNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int state;
        @Child private I64Data i64Cache;

        private LLVMAMD64PopqNodeGen(LLVMStack.LLVMStackAccess stack) {
            super(stack);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;

            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-aot-prepared */) {
                return this.executeAndSpecialize(frameValue);
            }

            if ((stateValue & 0b10) != 0 /* is-active doI64(VirtualFrame, LLVMI64LoadNode) */) {
                I64Data s1_ = this.i64Cache;
                if (s1_ != null) {
                    return doI64(frameValue, s1_.load);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(frameValue);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue) {
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
                stateValue = state;
            }
            I64Data s1_ = insert(new I64Data());
            s1_.load = s1_.insert(LLVMI64LoadNode.create());
            // Publishes the load child before i64Cache becomes visible to other threads.
            VarHandle.storeStoreFence();
            this.i64Cache = s1_;
            state = stateValue = stateValue | 0b10 /* add-active doI64(VirtualFrame, LLVMI64LoadNode) */;
            return doI64(frameValue, s1_.load);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                // already prepared for AOT
                return;
            }
            I64Data s3_ = insert(new I64Data());
            s3_.load = s3_.insert(LLVMI64LoadNode.create());
            VarHandle.storeStoreFence();
            this.i64Cache = s3_;
            assert NodeUtil.assertRecursion(s3_.load, 1);
            ((GenerateAOT.Provider) s3_.load).prepareForAOT(language, root);
            state |= 0b10 /* add-active doI64(VirtualFrame, LLVMI64LoadNode) */;

            state |= 0b1 /* mark aot-prepared */;
        }

        /**
         * Clears i64Cache together with both state bits, which forces the next execution to
         * rebuild it.
         */
        private void resetAOT() {
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                /* Nothing to do. */
                return;
            }
            state = 0 /* state - reset */;

            this.i64Cache = null;
        }

        @NeverDefault
        public static LLVMAMD64PopNode.LLVMAMD64PopqNode create(LLVMStack.LLVMStackAccess stack) {
            return new LLVMAMD64PopqNodeGen(stack);
        }

        @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PopqNode.class)
        @DenyReplace
        private static final class I64Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64LoadNode load;

            I64Data() {
            }

        }
    }
}

/*
 * Provides three node classes that evaluate a child expression as a short, int or long and pass
 * that value to an inherited doVoid method, together with a cached store node of matching width;
 * execution returns nothing. The child is evaluated exactly once per execute, before any
 * specialization decision, and its value is carried into executeAndSpecialize rather than
 * evaluated again. State uses two bits: 0b1 for ahead-of-time preparation and 0b10 for a filled
 * voidCache. If the child yields a value of another type, the slow path re-checks it and throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI16StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the three node classes; each one is obtained through its static create method.
 */
@GeneratedBy(LLVMAMD64PushNode.class)
@SuppressWarnings("unused")
public final class LLVMAMD64PushNodeFactory {

    @GeneratedBy(LLVMAMD64PushNode.LLVMAMD64PushwNode.class)
    public static final class LLVMAMD64PushwNodeGen extends LLVMAMD64PushNode.LLVMAMD64PushwNode implements GenerateAOT.Provider {

        /**
         * Expression whose result becomes the doVoid argument. It is set once by the constructor
         * and adopted as a child.
         */
        @Child private LLVMExpressionNode value;
        /**
         * Bit 0b1 is set only by prepareForAOT and cleared by resetAOT. Bit 0b10 is set once
         * voidCache is filled. Compiled code folds this value, so each change from compiled code
         * is preceded by invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Wrapper holding the store child. It is null until first specialization or AOT
         * preparation, and resetAOT sets it back to null.
         */
        @Child private VoidData voidCache;

        private LLVMAMD64PushwNodeGen(LLVMStack.LLVMStackAccess stack, LLVMExpressionNode value) {
            super(stack);
            this.value = value;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValue = state;

            short valueValue_;
            try {
                // The typed call avoids boxing. A child that produces something other than a short
                // throws UnexpectedResultException, which carries the actual result.
                valueValue_ = this.value.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The result inside the exception is handed on, so the child is not executed a
                // second time; if that result is not a Short, executeAndSpecialize throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            // A prepared node re-specializes on its first interpreted run, reusing the short
            // already computed. Trace: state 0b11 is reset to 0 and then becomes 0b10, so later
            // runs skip this branch.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(frameValue, valueValue_);
                return;
            }

            if ((stateValue & 0b10) != 0 /* is-active doVoid(VirtualFrame, short, LLVMI16StoreNode) */) {
                VoidData s1_ = this.voidCache;
                // A set bit alone is not enough; if the cache field reads null, execution falls to
                // the slow path.
                if (s1_ != null) {
                    doVoid(frameValue, valueValue_, s1_.store);
                    return;
                }
            }
            // Reached only when no specialization is active, so compiled code is discarded before
            // specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, valueValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValue = state;
            // Wiping a prepared state first means the new cache replaces the prepared one and bit
            // 0b1 stays cleared.
            if ((stateValue & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
                stateValue = state;
            }
            // Both callers pass the value as Object: a short from execute arrives autoboxed, and
            // the exception result arrives as is. Only a Short selects the single specialization;
            // for example, an Integer 5 reaches the throw below.
            if (valueValue instanceof Short) {
                short valueValue_ = (short) valueValue;
                VoidData s1_ = insert(new VoidData());
                s1_.store = s1_.insert(LLVMI16StoreNode.create());
                // Orders the write of the store child before the write of voidCache, so a thread
                // that sees the cache also sees its child.
                VarHandle.storeStoreFence();
                this.voidCache = s1_;
                // Other bits are kept, so after resetAOT the state becomes exactly 0b10.
                state = stateValue = stateValue | 0b10 /* add-active doVoid(VirtualFrame, short, LLVMI16StoreNode) */;
                doVoid(frameValue, valueValue_, s1_.store);
                return;
            }
            // The exception names the value child and the rejected value. For a prepared node,
            // resetAOT has already cleared state and cache at this point.
            throw new UnsupportedSpecializationException(this, new Node[] { this.value }, valueValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparation changes children and state, so the AST lock must be held whenever the
            // node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                // All specializations are already prepared for AOT or excluded.
                return;
            }
            VoidData s4_ = insert(new VoidData());
            s4_.store = s4_.insert(LLVMI16StoreNode.create());
            VarHandle.storeStoreFence();
            this.voidCache = s4_;
            // After an assertion-only recursion check, the store child is prepared through its own
            // GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(s4_.store, 1);
            ((GenerateAOT.Provider) s4_.store).prepareForAOT(language, root);
            // Marking the cache active before setting 0b1 leaves the state at 0b11, so compiled
            // code uses the prepared store node directly.
            state |= 0b10 /* add-active doVoid(VirtualFrame, short, LLVMI16StoreNode) */;

            state |= 0b1 /* mark aot-prepared */;
        }

        /**
         * Has an effect only after prepareForAOT. It clears both bits in one write and drops
         * voidCache so that executeAndSpecialize rebuilds it.
         */
        private void resetAOT() {
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                /* Nothing to do. */
                return;
            }
            state = 0 /* state - reset */;

            this.voidCache = null;
        }

        /**
         * The constructor is private, so this is the only way to get an instance; stack goes to
         * the inherited constructor, and value becomes the child.
         */
        @NeverDefault
        public static LLVMAMD64PushNode.LLVMAMD64PushwNode create(LLVMStack.LLVMStackAccess stack, LLVMExpressionNode value) {
            return new LLVMAMD64PushwNodeGen(stack, value);
        }

        /**
         * Wrapper that adopts the store node, so the cache is swapped as one child field;
         * DenyReplace keeps it from being replaced.
         */
        @GeneratedBy(LLVMAMD64PushNode.LLVMAMD64PushwNode.class)
        @DenyReplace
        private static final class VoidData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Written once, before the wrapper is published through voidCache.
             */
            @Child LLVMI16StoreNode store;

            VoidData() {
            }

        }
    }

    /**
     * Follows the same scheme as the short variant, with an int value and a 32-bit store child.
     */
    @GeneratedBy(LLVMAMD64PushNode.LLVMAMD64PushlNode.class)
    public static final class LLVMAMD64PushlNodeGen extends LLVMAMD64PushNode.LLVMAMD64PushlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode value;
        @CompilerDirectives.CompilationFinal private int state;
        @Child private VoidData voidCache;

        private LLVMAMD64PushlNodeGen(LLVMStack.LLVMStackAccess stack, LLVMExpressionNode value) {
            super(stack);
            this.value = value;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValue = state;

            int valueValue_;
            try {
                // A non-int result arrives through the exception and is re-checked in
                // executeAndSpecialize without running the child again.
                valueValue_ = this.value.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            // Interpreted runs of a prepared node re-specialize once with the int already
            // computed.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(frameValue, valueValue_);
                return;
            }

            if ((stateValue & 0b10) != 0 /* is-active doVoid(VirtualFrame, int, LLVMI32StoreNode) */) {
                VoidData s1_ = this.voidCache;
                if (s1_ != null) {
                    doVoid(frameValue, valueValue_, s1_.store);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, valueValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
                stateValue = state;
            }
            // An int such as 7 from execute arrives boxed as Integer 7 and is unboxed back to 7;
            // any other type falls through to the throw.
            if (valueValue instanceof Integer) {
                int valueValue_ = (int) valueValue;
                VoidData s1_ = insert(new VoidData());
                s1_.store = s1_.insert(LLVMI32StoreNode.create());
                // Publishes the store child before voidCache becomes visible.
                VarHandle.storeStoreFence();
                this.voidCache = s1_;
                state = stateValue = stateValue | 0b10 /* add-active doVoid(VirtualFrame, int, LLVMI32StoreNode) */;
                doVoid(frameValue, valueValue_, s1_.store);
                return;
            }
            // Reached only for non-Integer values, which come from the exception path.
            throw new UnsupportedSpecializationException(this, new Node[] { this.value }, valueValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                // All specializations are already prepared for AOT or excluded.
                return;
            }
            VoidData s4_ = insert(new VoidData());
            s4_.store = s4_.insert(LLVMI32StoreNode.create());
            VarHandle.storeStoreFence();
            this.voidCache = s4_;
            assert NodeUtil.assertRecursion(s4_.store, 1);
            ((GenerateAOT.Provider) s4_.store).prepareForAOT(language, root);
            state |= 0b10 /* add-active doVoid(VirtualFrame, int, LLVMI32StoreNode) */;

            state |= 0b1 /* mark aot-prepared */;
        }

        /**
         * Clears voidCache together with both state bits.
         */
        private void resetAOT() {
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                /* Nothing to do. */
                return;
            }
            state = 0 /* state - reset */;

            this.voidCache = null;
        }

        @NeverDefault
        public static LLVMAMD64PushNode.LLVMAMD64PushlNode create(LLVMStack.LLVMStackAccess stack, LLVMExpressionNode value) {
            return new LLVMAMD64PushlNodeGen(stack, value);
        }

        @GeneratedBy(LLVMAMD64PushNode.LLVMAMD64PushlNode.class)
        @DenyReplace
        private static final class VoidData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI32StoreNode store;

            VoidData() {
            }

        }
    }

    /**
     * Follows the same scheme again, with a long value and a 64-bit store child.
     */
    @GeneratedBy(LLVMAMD64PushNode.LLVMAMD64PushqNode.class)
    public static final class LLVMAMD64PushqNodeGen extends LLVMAMD64PushNode.LLVMAMD64PushqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode value;
        @CompilerDirectives.CompilationFinal private int state;
        @Child private VoidData voidCache;

        private LLVMAMD64PushqNodeGen(LLVMStack.LLVMStackAccess stack, LLVMExpressionNode value) {
            super(stack);
            this.value = value;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValue = state;

            long valueValue_;
            try {
                // A non-long result arrives through the exception and is re-checked without
                // executing the child again.
                valueValue_ = this.value.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            // Interpreted runs of a prepared node re-specialize once with the long already
            // computed.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-aot-prepared */) {
                executeAndSpecialize(frameValue, valueValue_);
                return;
            }

            if ((stateValue & 0b10) != 0 /* is-active doVoid(VirtualFrame, long, LLVMI64StoreNode) */) {
                VoidData s1_ = this.voidCache;
                if (s1_ != null) {
                    doVoid(frameValue, valueValue_, s1_.store);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, valueValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
                stateValue = state;
            }
            // Only a boxed Long matches; an Integer, for example, is not widened and leads to the
            // throw.
            if (valueValue instanceof Long) {
                long valueValue_ = (long) valueValue;
                VoidData s1_ = insert(new VoidData());
                s1_.store = s1_.insert(LLVMI64StoreNode.create());
                // Publishes the store child before voidCache becomes visible.
                VarHandle.storeStoreFence();
                this.voidCache = s1_;
                state = stateValue = stateValue | 0b10 /* add-active doVoid(VirtualFrame, long, LLVMI64StoreNode) */;
                doVoid(frameValue, valueValue_, s1_.store);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] { this.value }, valueValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                // All specializations are already prepared for AOT or excluded.
                return;
            }
            VoidData s4_ = insert(new VoidData());
            s4_.store = s4_.insert(LLVMI64StoreNode.create());
            VarHandle.storeStoreFence();
            this.voidCache = s4_;
            assert NodeUtil.assertRecursion(s4_.store, 1);
            ((GenerateAOT.Provider) s4_.store).prepareForAOT(language, root);
            state |= 0b10 /* add-active doVoid(VirtualFrame, long, LLVMI64StoreNode) */;

            state |= 0b1 /* mark aot-prepared */;
        }

        /**
         * Clears voidCache together with both state bits, so the next execution rebuilds it.
         */
        private void resetAOT() {
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                /* Nothing to do. */
                return;
            }
            state = 0 /* state - reset */;

            this.voidCache = null;
        }

        @NeverDefault
        public static LLVMAMD64PushNode.LLVMAMD64PushqNode create(LLVMStack.LLVMStackAccess stack, LLVMExpressionNode value) {
            return new LLVMAMD64PushqNodeGen(stack, value);
        }

        @GeneratedBy(LLVMAMD64PushNode.LLVMAMD64PushqNode.class)
        @DenyReplace
        private static final class VoidData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64StoreNode store;

            VoidData() {
            }

        }
    }
}

/*
 * Creates the nodes that evaluate LLVM vector literals for i1, i8, i16, i32, i64, pointer, float
 * and double elements, each through a static create method that takes the element expression
 * nodes. The i1, i8, i16, i32, float and double nodes always forward execution to one superclass
 * method. The i64 and pointer nodes keep an int of state bits and one cached helper child. They
 * first try a fast superclass method, and when it throws LLVMRewriteException they mark it
 * excluded and switch to a fallback that uses a lazily built helper node. Ahead-of-time
 * preparation marks both paths active and sets an AOT bit, and the first interpreted execution
 * after that wipes the state and specializes again from real input.
 */
package com.oracle.truffle.llvm.runtime.nodes.literals;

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
import com.oracle.truffle.llvm.runtime.LLVMRewriteException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToPointerNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVectorLiteralNode.class)
public final class LLVMVectorLiteralNodeFactory {

    /**
     * This node has one execution path, no state and no cached children, so execution needs no
     * dispatch and AOT preparation only checks the lock.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMI1VectorLiteralNode.class)
    public static final class LLVMI1VectorLiteralNodeGen extends LLVMVectorLiteralNode.LLVMI1VectorLiteralNode implements GenerateAOT.Provider {

        private LLVMI1VectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doI1Vector(frameValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // A node that can be adopted must be prepared while the current thread holds the AST
            // lock. Nodes that cannot be adopted skip this check.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * Declared never to return the default value: each call builds a fresh, non-null node.
         */
        @NeverDefault
        public static LLVMVectorLiteralNode.LLVMI1VectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMVectorLiteralNodeFactory.LLVMI1VectorLiteralNodeGen(values);
        }
    }

    /**
     * Same single-path layout as the i1 node, dispatching to doI8Vector.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMI8VectorLiteralNode.class)
    public static final class LLVMI8VectorLiteralNodeGen extends LLVMVectorLiteralNode.LLVMI8VectorLiteralNode implements GenerateAOT.Provider {

        private LLVMI8VectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doI8Vector(frameValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMVectorLiteralNode.LLVMI8VectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMVectorLiteralNodeFactory.LLVMI8VectorLiteralNodeGen(values);
        }
    }

    /**
     * Same single-path layout as the i1 node, dispatching to doI16Vector.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMI16VectorLiteralNode.class)
    public static final class LLVMI16VectorLiteralNodeGen extends LLVMVectorLiteralNode.LLVMI16VectorLiteralNode implements GenerateAOT.Provider {

        private LLVMI16VectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doI16Vector(frameValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMVectorLiteralNode.LLVMI16VectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMVectorLiteralNodeFactory.LLVMI16VectorLiteralNodeGen(values);
        }
    }

    /**
     * Same single-path layout as the i1 node, dispatching to doI32Vector.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMI32VectorLiteralNode.class)
    public static final class LLVMI32VectorLiteralNodeGen extends LLVMVectorLiteralNode.LLVMI32VectorLiteralNode implements GenerateAOT.Provider {

        private LLVMI32VectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doI32Vector(frameValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMVectorLiteralNode.LLVMI32VectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMVectorLiteralNodeFactory.LLVMI32VectorLiteralNodeGen(values);
        }
    }

    /**
     * Tries doI64Vector first. If that throws LLVMRewriteException, the node falls back to
     * doPointerVector, which evaluates through a cached pointer-vector literal node.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMI64VectorLiteralNode.class)
    public static final class LLVMI64VectorLiteralNodeGen extends LLVMVectorLiteralNode.LLVMI64VectorLiteralNode implements GenerateAOT.Provider {

        /**
         * Bit 0 means AOT-prepared, bit 1 means doI64Vector is active, bit 2 means doI64Vector is
         * excluded, and bit 3 means doPointerVector is active. Because the field is
         * compilation-final, compiled code treats it as a constant, so every change is preceded by
         * invalidation or happens in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Holds the pointer literal used by doPointerVector. It is null until that path is first
         * specialized or prepared, and again after resetAOT.
         */
        @Child private LLVMI64VectorLiteralNodeGen.PointerVectorData pointerVectorCache;

        private LLVMI64VectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            // Only the interpreter discards AOT-presumed state, so the first real run
            // respecializes from actual values while compiled code keeps the prepared paths.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(frameValue);
            }
            // The mask 0b1010 tests bits 1 and 3 together, so a fresh node with state 0 goes
            // straight to specialization.
            if ((state & 0b1010) != 0 /* is-active doI64Vector || doPointerVector */) {
                if ((state & 0b10) != 0 /* is-active doI64Vector */) {
                    try {
                        return doI64Vector(frameValue);
                    } catch (LLVMRewriteException ex) {
                        {
                            // The set of active paths is about to change, so compiled code that
                            // assumed doI64Vector must be invalidated.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state = stateBits;
                            // Clearing bit 1 and setting bit 2 stops this path from being chosen
                            // again. For example, state 0b1010 becomes 0b1000 and then 0b1100, so
                            // later calls go directly to doPointerVector.
                            state = state & 0xfffffffd /* remove doI64Vector */;
                            state = state | 0b100 /* exclude doI64Vector */;
                            stateBits = state;
                            return executeAndSpecialize(frameValue);
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doPointerVector */) {
                    LLVMI64VectorLiteralNodeGen.PointerVectorData s2_ = this.pointerVectorCache;
                    // A null cache means the helper is not available, so execution falls through
                    // to respecialization instead of dereferencing it.
                    if (s2_ != null) {
                        return doPointerVector(frameValue, s2_.pointerLiteral);
                    }
                }
            }
            // No active path produced a result (for example on the first call), so the node
            // deoptimizes and picks a path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }

        /**
         * Chooses the path in a fixed order: doI64Vector unless it is excluded, otherwise it
         * builds the pointer cache and uses doPointerVector.
         */
        private LLVMVector executeAndSpecialize(VirtualFrame frameValue) {
            int state = stateBits;
            // Prepared state is reset before new bits are added. resetAOT zeroes stateBits, so the
            // local copy must be reread.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state = stateBits;
            }
            if ((state & 0b100) == 0 /* doI64Vector not excluded */) {
                // The active bit is set before the call, so a rewrite exception in that call
                // clears it again in the catch block below.
                state |= 0b10 /* add doI64Vector */;
                stateBits = state;
                try {
                    return doI64Vector(frameValue);
                } catch (LLVMRewriteException ex) {
                    {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state = stateBits;
                        state = state & 0xfffffffd /* remove doI64Vector */;
                        state = state | 0b100 /* exclude doI64Vector */;
                        stateBits = state;
                        // The recursion ends after one step: bit 2 is now set and bit 0 is already
                        // clear, so the second call skips doI64Vector and takes the pointer path.
                        return executeAndSpecialize(frameValue);
                    }
                }
            }
            // The pointer path is reached only once doI64Vector is excluded. The helper is adopted
            // into this node, and the pointer literal is adopted by the helper.
            LLVMI64VectorLiteralNodeGen.PointerVectorData s2_ = this.insert(new LLVMI64VectorLiteralNodeGen.PointerVectorData());
            s2_.pointerLiteral = s2_.insert((createPointerLiteral()));
            // This fence orders the write of pointerLiteral before the cache is published, so any
            // reader that sees a non-null cache also sees its child.
            VarHandle.storeStoreFence();
            this.pointerVectorCache = s2_;
            // Bit 2 stays set here, so for example state 0b100 becomes 0b1100.
            state |= 0b1000 /* add doPointerVector */;
            stateBits = state;
            return doPointerVector(frameValue, s2_.pointerLiteral);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            stateBits |= 0b10 /* add doI64Vector */;
            LLVMI64VectorLiteralNodeGen.PointerVectorData s2_ = this.insert(new LLVMI64VectorLiteralNodeGen.PointerVectorData());
            s2_.pointerLiteral = s2_.insert((createPointerLiteral()));
            VarHandle.storeStoreFence();
            this.pointerVectorCache = s2_;
            assert NodeUtil.assertRecursion(s2_.pointerLiteral, 1);
            ((GenerateAOT.Provider) s2_.pointerLiteral).prepareForAOT(language, root);
            // The AOT bit is written last, after both path bits, so that it is only present once
            // preparation is complete.
            stateBits |= 0b1000 /* add doPointerVector */;
            int state = stateBits;
            state |= 0b1 /* add AOT */;
            this.stateBits = state;
        }

        /**
         * Does nothing unless the AOT bit is set. Otherwise it clears every bit, including any
         * exclusion, and drops the cache so that it is rebuilt on demand.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            this.stateBits = 0;
            this.pointerVectorCache = null;
        }

        @NeverDefault
        public static LLVMVectorLiteralNode.LLVMI64VectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMVectorLiteralNodeFactory.LLVMI64VectorLiteralNodeGen(values);
        }

        /**
         * Wraps the cached child so that it can be adopted and then published through a single
         * field write. DenyReplace prevents this wrapper from being replaced in the tree.
         */
        @GeneratedBy(LLVMVectorLiteralNode.LLVMI64VectorLiteralNode.class)
        @DenyReplace
        private static final class PointerVectorData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Adopted by this wrapper through insert and read by the fast path after a null check
             * on the wrapper.
             */
            @Child LLVMVectorLiteralNode.LLVMPointerVectorLiteralNode pointerLiteral;

            PointerVectorData() {
            }
        }
    }

    /**
     * Uses the same state scheme as the i64 node, with doPointerVector as the first try and
     * doMixedVector as the fallback. The fallback receives an array of to-pointer conversion
     * nodes.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMPointerVectorLiteralNode.class)
    public static final class LLVMPointerVectorLiteralNodeGen extends LLVMVectorLiteralNode.LLVMPointerVectorLiteralNode implements GenerateAOT.Provider {

        /**
         * Bit 0 means AOT-prepared, bit 1 means doPointerVector is active, bit 2 means
         * doPointerVector is excluded, and bit 3 means doMixedVector is active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        @Child private LLVMPointerVectorLiteralNodeGen.MixedVectorData mixedVectorCache;

        private LLVMPointerVectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(frameValue);
            }
            if ((state & 0b1010) != 0 /* is-active doPointerVector || doMixedVector */) {
                if ((state & 0b10) != 0 /* is-active doPointerVector */) {
                    try {
                        return doPointerVector(frameValue);
                    } catch (LLVMRewriteException ex) {
                        {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state = stateBits;
                            // For example, state 0b1010 becomes 0b1100, so later executions use
                            // only doMixedVector.
                            state = state & 0xfffffffd /* remove doPointerVector */;
                            state = state | 0b100 /* exclude doPointerVector */;
                            stateBits = state;
                            return executeAndSpecialize(frameValue);
                        }
                    }
                }
                // The mixed path runs only when its bit is set and its cache is present. Otherwise
                // execution drops through to respecialization.
                if ((state & 0b1000) != 0 /* is-active doMixedVector */) {
                    LLVMPointerVectorLiteralNodeGen.MixedVectorData s2_ = this.mixedVectorCache;
                    if (s2_ != null) {
                        return doMixedVector(frameValue, s2_.toPointer);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }

        /**
         * Same ordering as the i64 node: the fast path unless it is excluded, otherwise the
         * conversion-node cache and doMixedVector.
         */
        private LLVMPointerVector executeAndSpecialize(VirtualFrame frameValue) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state = stateBits;
            }
            if ((state & 0b100) == 0 /* doPointerVector not excluded */) {
                state |= 0b10 /* add doPointerVector */;
                stateBits = state;
                try {
                    return doPointerVector(frameValue);
                } catch (LLVMRewriteException ex) {
                    {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state = stateBits;
                        state = state & 0xfffffffd /* remove doPointerVector */;
                        state = state | 0b100 /* exclude doPointerVector */;
                        stateBits = state;
                        // Bit 2 is now set, so this recursive call goes straight to the mixed
                        // path.
                        return executeAndSpecialize(frameValue);
                    }
                }
            }
            // The conversion nodes come from createToPointerNodes and are inserted as one adopted
            // array under the helper.
            LLVMPointerVectorLiteralNodeGen.MixedVectorData s2_ = this.insert(new LLVMPointerVectorLiteralNodeGen.MixedVectorData());
            s2_.toPointer = s2_.insert((createToPointerNodes()));
            // The fence publishes the helper only after its toPointer array has been stored.
            VarHandle.storeStoreFence();
            this.mixedVectorCache = s2_;
            state |= 0b1000 /* add doMixedVector */;
            stateBits = state;
            return doMixedVector(frameValue, s2_.toPointer);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            stateBits |= 0b10 /* add doPointerVector */;
            LLVMPointerVectorLiteralNodeGen.MixedVectorData s2_ = this.insert(new LLVMPointerVectorLiteralNodeGen.MixedVectorData());
            s2_.toPointer = s2_.insert((createToPointerNodes()));
            VarHandle.storeStoreFence();
            this.mixedVectorCache = s2_;
            stateBits |= 0b1000 /* add doMixedVector */;
            int state = stateBits;
            state |= 0b1 /* add AOT */;
            this.stateBits = state;
        }

        /**
         * Runs only when the AOT bit is set. It clears all state and the conversion-node cache, so
         * both are rebuilt from actual execution.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            this.stateBits = 0;
            this.mixedVectorCache = null;
        }

        @NeverDefault
        public static LLVMVectorLiteralNode.LLVMPointerVectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMVectorLiteralNodeFactory.LLVMPointerVectorLiteralNodeGen(values);
        }

        /**
         * Wraps the conversion-node array so that it can be adopted and published through a single
         * field write.
         */
        @GeneratedBy(LLVMVectorLiteralNode.LLVMPointerVectorLiteralNode.class)
        @DenyReplace
        private static final class MixedVectorData extends Node implements DSLSupport.SpecializationDataNode {

            @Children LLVMToPointerNode[] toPointer;

            MixedVectorData() {
            }
        }
    }

    /**
     * Single-path node like the i1 node, dispatching to doFloatVector.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMFloatVectorLiteralNode.class)
    public static final class LLVMFloatVectorLiteralNodeGen extends LLVMVectorLiteralNode.LLVMFloatVectorLiteralNode implements GenerateAOT.Provider {

        private LLVMFloatVectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doFloatVector(frameValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMVectorLiteralNode.LLVMFloatVectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMVectorLiteralNodeFactory.LLVMFloatVectorLiteralNodeGen(values);
        }
    }

    /**
     * Single-path node like the i1 node, dispatching to doDoubleVector.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMDoubleVectorLiteralNode.class)
    public static final class LLVMDoubleVectorLiteralNodeGen extends LLVMVectorLiteralNode.LLVMDoubleVectorLiteralNode implements GenerateAOT.Provider {

        private LLVMDoubleVectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doDoubleVector(frameValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMVectorLiteralNode.LLVMDoubleVectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMVectorLiteralNodeFactory.LLVMDoubleVectorLiteralNodeGen(values);
        }
    }
}

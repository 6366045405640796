/*
 * Builds LLVM vector values from an array of element expression nodes, with one nested node class
 * per element kind and a static create method for each. The i1, i8, i16, i32, float and double
 * nodes have a single path and hand evaluation straight to the matching superclass method. The i64
 * and pointer nodes keep their specialization in stateBits and excludeBits. They first try the
 * plain path, and when it throws LLVMRewriteException they exclude that path and switch to a
 * fallback child: a pointer literal node, or an array of to-pointer nodes. State changes happen
 * under the node's lock, and the chosen path runs after the lock is released.
 */
package com.oracle.truffle.llvm.runtime.nodes.literals;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.Node.Children;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMRewriteException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToPointerNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMVectorLiteralNode.LLVMDoubleVectorLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMVectorLiteralNode.LLVMFloatVectorLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMVectorLiteralNode.LLVMI16VectorLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMVectorLiteralNode.LLVMI1VectorLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMVectorLiteralNode.LLVMI32VectorLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMVectorLiteralNode.LLVMI64VectorLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMVectorLiteralNode.LLVMI8VectorLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMVectorLiteralNode.LLVMPointerVectorLiteralNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only groups the nested node classes and holds no state of its own.
 */
@GeneratedBy(LLVMVectorLiteralNode.class)
public final class LLVMVectorLiteralNodeFactory {

    /**
     * The i1 node has no state, so its cost is always MONOMORPHIC and AOT preparation has nothing
     * to set up beyond the lock check.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMI1VectorLiteralNode.class)
    public static final class LLVMI1VectorLiteralNodeGen extends LLVMI1VectorLiteralNode implements GenerateAOT.Provider {

        private LLVMI1VectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Delegates the whole evaluation to the superclass method, because there is no
            // specialization to select.
            return doI1Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When assertions are on, this checks that a node that can still be adopted is
            // prepared while the current thread holds its AST lock; a node that is not adoptable
            // skips the check.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * The constructor is private, so this method is the way to obtain the node; the values
         * array is passed straight to the superclass constructor.
         */
        public static LLVMI1VectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMI1VectorLiteralNodeGen(values);
        }
    }

    /**
     * Same single-path shape as the i1 node, for i8 elements.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMI8VectorLiteralNode.class)
    public static final class LLVMI8VectorLiteralNodeGen extends LLVMI8VectorLiteralNode implements GenerateAOT.Provider {

        private LLVMI8VectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doI8Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMI8VectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMI8VectorLiteralNodeGen(values);
        }
    }

    /**
     * Same single-path shape as the i1 node, for i16 elements.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMI16VectorLiteralNode.class)
    public static final class LLVMI16VectorLiteralNodeGen extends LLVMI16VectorLiteralNode implements GenerateAOT.Provider {

        private LLVMI16VectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doI16Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMI16VectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMI16VectorLiteralNodeGen(values);
        }
    }

    /**
     * Same single-path shape as the i1 node, for i32 elements.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMI32VectorLiteralNode.class)
    public static final class LLVMI32VectorLiteralNodeGen extends LLVMI32VectorLiteralNode implements GenerateAOT.Provider {

        private LLVMI32VectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doI32Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMI32VectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMI32VectorLiteralNodeGen(values);
        }
    }

    /**
     * The i64 node tries doI64Vector first and falls back to a pointer literal child once that
     * path has thrown LLVMRewriteException.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMI64VectorLiteralNode.class)
    public static final class LLVMI64VectorLiteralNodeGen extends LLVMI64VectorLiteralNode implements GenerateAOT.Provider {

        /**
         * Bit 0x1 marks the AOT-prepared state, 0x2 the active i64 path and 0x4 the active pointer
         * fallback; it is volatile because it is read without the lock and written under it.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Bit 0x1 is set after doI64Vector throws LLVMRewriteException, and it steers
         * executeAndSpecialize to the pointer fallback.
         */
        @CompilationFinal private volatile int excludeBits;
        /**
         * This stays null until executeAndSpecialize or prepareForAOT inserts it, so the 0x4 path
         * relies on the child being stored before that bit is set.
         */
        @Child private LLVMPointerVectorLiteralNode pointerLiteral;

        private LLVMI64VectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once, so every check below uses the same snapshot even if another
            // thread specializes at the same time.
            int state = this.stateBits;
            // In the interpreter, a prepared node is first reset and specialized again; compiled
            // code skips this so the paths enabled by preparation stay usable there.
            if (CompilerDirectives.inInterpreter() && ((state & 0x1)) != 0) {
                return executeAndSpecialize(frameValue);
            }
            if ((state & 0x2) != 0) {
                try {
                    return doI64Vector(frameValue);
                } catch (LLVMRewriteException ex) {
                    // Compiled code that assumed the i64 path is invalidated, since the state is
                    // about to change.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        // The mask 0xfffffffd clears only bit 0x2, so state 0x2 becomes 0x0, and
                        // the next specialization sees the exclusion and picks the pointer path.
                        this.excludeBits = this.excludeBits | 0x1;
                        this.stateBits = (this.stateBits & 0xfffffffd);
                    } finally {
                        lock.unlock();
                    }
                    return executeAndSpecialize(frameValue);
                }
            } else if ((state & 0x4) != 0) {
                return doPointerVector(frameValue, pointerLiteral);
            }
            // No path bit is set, so the node has not specialized yet; it leaves compiled code and
            // specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }

        /**
         * Chooses a path under the lock and records it in stateBits, then releases the lock before
         * running that path so element evaluation never happens while the lock is held; hasLock
         * tells the finally block whether an unlock is still owed.
         */
        private LLVMVector executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.stateBits & 0x1) != 0) {
                    // leave the AOT-prepared state before specializing
                    resetAOT_();
                }
                int state = this.stateBits;
                int exclude = this.excludeBits;
                // Trace: a first call with exclude 0 sets state 0x2 and runs doI64Vector. If that
                // throws, exclude becomes 0x1 and state drops to 0x0. The recursive call then
                // takes this branch and sets state 0x4.
                if (exclude != 0) {
                    // i64 specialization is excluded, use the pointer fallback
                    this.pointerLiteral = super.insert(createPointerLiteral());
                    this.stateBits = state = state | 0x4;
                    // The lock is released before executing, and hasLock is cleared so the finally
                    // block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return doPointerVector(frameValue, pointerLiteral);
                } else {
                    // try the i64 specialization
                    this.stateBits = state = state | 0x2;
                    // Bit 0x2 is set before the attempt, so concurrent callers already take the
                    // i64 fast path while this one runs it.
                    try {
                        lock.unlock();
                        hasLock = false;
                        return doI64Vector(frameValue);
                    } catch (LLVMRewriteException ex) {
                        // The lock was released before the attempt, so it is taken again only for
                        // the state update; the recursive call locks on its own.
                        lock.lock();
                        try {
                            this.excludeBits = this.excludeBits | 0x1;
                            this.stateBits = (this.stateBits & 0xfffffffd);
                        } finally {
                            lock.unlock();
                        }
                        // With the exclusion bit now set, the recursive call takes the pointer
                        // branch instead of retrying i64.
                        return executeAndSpecialize(frameValue);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Ignores the prepared bit and checks the two path bits. No bit set is UNINITIALIZED.
            // One bit set is MONOMORPHIC, since 0x4 & 0x3 = 0. Both bits set is POLYMORPHIC, since
            // 0x6 & 0x5 = 0x4, which is the case right after prepareForAOT sets 0x7.
            int state = this.stateBits;
            return (state & 0x6) == 0 ? NodeCost.UNINITIALIZED : (state & 0x6 & ((state & 0x6) - 1)) == 0 ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            // Preparing twice does nothing, so the pointer child is not replaced.
            if ((state & 0x1) != 0 /* is-prepared */) {
                return;
            }
            // The fallback is created ahead of time so both paths exist without specializing; the
            // cast below requires the child to be an AOT provider as well.
            this.pointerLiteral = super.insert(createPointerLiteral());
            assert NodeUtil.assertRecursion(this.pointerLiteral, 1);
            ((GenerateAOT.Provider) this.pointerLiteral).prepareForAOT(language, root);
            // State 0x7 marks the node prepared and enables both paths; compiled code then tries
            // i64 first and falls back on LLVMRewriteException.
            this.stateBits = state = state | 0x7;
        }

        /**
         * Undoes only a prepared state: it zeroes both words, dropping any exclusion, but leaves
         * the pointer child in place; its one caller holds the lock.
         */
        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0x1) == 0 /* is-not-prepared */) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        public static LLVMI64VectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMI64VectorLiteralNodeGen(values);
        }
    }

    /**
     * The pointer node tries doPointerVector first and falls back to doMixedVector, which uses
     * to-pointer conversion nodes, after that path has thrown LLVMRewriteException.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMPointerVectorLiteralNode.class)
    public static final class LLVMPointerVectorLiteralNodeGen extends LLVMPointerVectorLiteralNode implements GenerateAOT.Provider {

        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;
        /**
         * Holds the to-pointer children for the mixed fallback; it is written only after its array
         * is filled and is read once into a local in executeGeneric.
         */
        @Child private MixedVectorData mixedVectorCache;

        private LLVMPointerVectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.stateBits;
            if (CompilerDirectives.inInterpreter() && ((state & 0x1)) != 0) {
                return executeAndSpecialize(frameValue);
            }
            // Uses the same state layout as the i64 node: 0x2 runs doPointerVector and 0x4 runs
            // doMixedVector with the cached to-pointer children.
            if ((state & 0x2) != 0) {
                try {
                    return doPointerVector(frameValue);
                } catch (LLVMRewriteException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        this.excludeBits = this.excludeBits | 0x1;
                        this.stateBits = (this.stateBits & 0xfffffffd);
                    } finally {
                        lock.unlock();
                    }
                    return executeAndSpecialize(frameValue);
                }
            } else if ((state & 0x4) != 0) {
                MixedVectorData data = mixedVectorCache;
                // If bit 0x4 is set but the cache is still null, control falls through to
                // respecialization instead of passing a null array.
                if (data != null) {
                    return doMixedVector(frameValue, data.toPointer);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }

        /**
         * Uses the same locking and retry scheme as the i64 specializer, except that on exclusion
         * it builds the MixedVectorData holder instead of a single child.
         */
        private LLVMPointerVector executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.stateBits & 0x1) != 0) {
                    // leave the AOT-prepared state before specializing
                    resetAOT_();
                }
                int state = this.stateBits;
                int exclude = this.excludeBits;
                if (exclude != 0) {
                    // pointer specialization is excluded, use the mixed fallback
                    MixedVectorData data = super.insert(new MixedVectorData());
                    // insertAccessor adopts the to-pointer nodes under the holder, so the holder,
                    // not this node, is their parent.
                    data.toPointer = data.insertAccessor((createToPointerNodes()));
                    // The store-store fence keeps the write that fills the holder ahead of the
                    // write that publishes it, so a thread that sees the cache also sees toPointer
                    // set.
                    MemoryFence.storeStore();
                    this.mixedVectorCache = data;
                    this.stateBits = state = state | 0x4;
                    lock.unlock();
                    hasLock = false;
                    return doMixedVector(frameValue, data.toPointer);
                } else {
                    // try the pointer specialization
                    this.stateBits = state = state | 0x2;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return doPointerVector(frameValue);
                    } catch (LLVMRewriteException ex) {
                        lock.lock();
                        try {
                            this.excludeBits = this.excludeBits | 0x1;
                            this.stateBits = (this.stateBits & 0xfffffffd);
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(frameValue);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            return (state & 0x6) == 0 ? NodeCost.UNINITIALIZED : (state & 0x6 & ((state & 0x6) - 1)) == 0 ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            if ((state & 0x1) != 0 /* is-prepared */) {
                return;
            }
            // Unlike the i64 node, the to-pointer children are created here without calling
            // prepareForAOT on them.
            MixedVectorData data = super.insert(new MixedVectorData());
            data.toPointer = data.insertAccessor((createToPointerNodes()));
            MemoryFence.storeStore();
            this.mixedVectorCache = data;
            // Both paths are enabled as in the i64 node, and because the mixed holder already
            // exists, the 0x4 path can run in compiled code.
            this.stateBits = state = state | 0x7;
        }

        /**
         * Clears the state and exclusion only when the node is prepared; the mixed holder stays
         * attached.
         */
        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0x1) == 0 /* is-not-prepared */) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        public static LLVMPointerVectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMPointerVectorLiteralNodeGen(values);
        }

        @GeneratedBy(LLVMVectorLiteralNode.LLVMPointerVectorLiteralNode.class)
        private static final class MixedVectorData extends Node {

            @Children LLVMToPointerNode[] toPointer;

            MixedVectorData() {
                super();
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T[] insertAccessor(T[] node) {
                // Exposes the protected array form of Node.insert to the enclosing class, which
                // adopts each element as a child of this holder and returns the same array.
                return super.insert(node);
            }

        }

    }

    /**
     * A single-path node like the integer ones, for float elements.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMFloatVectorLiteralNode.class)
    public static final class LLVMFloatVectorLiteralNodeGen extends LLVMFloatVectorLiteralNode implements GenerateAOT.Provider {

        private LLVMFloatVectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doFloatVector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMFloatVectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMFloatVectorLiteralNodeGen(values);
        }
    }

    /**
     * A single-path node like the integer ones, for double elements.
     */
    @GeneratedBy(LLVMVectorLiteralNode.LLVMDoubleVectorLiteralNode.class)
    public static final class LLVMDoubleVectorLiteralNodeGen extends LLVMDoubleVectorLiteralNode implements GenerateAOT.Provider {

        private LLVMDoubleVectorLiteralNodeGen(LLVMExpressionNode[] values) {
            super(values);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doDoubleVector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMDoubleVectorLiteralNode create(LLVMExpressionNode[] values) {
            return new LLVMDoubleVectorLiteralNodeGen(values);
        }
    }

}

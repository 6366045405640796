/*
 * Holds the self-specializing Truffle node classes for the LLVMByteSwap family: 16, 32 and 64-bit
 * scalars, and 16, 32 and 64-bit vectors, where the 64-bit vector node also accepts pointer
 * vectors. Each node evaluates its one child expression, then dispatches on its stateBits field:
 * bit 0b1 marks state preset by prepareForAOT, and the higher bits record which do method has been
 * seen. When no matching bit is set, the node deoptimizes and calls executeAndSpecialize, which
 * sets the bit and runs the matching do method of the superclass, or throws
 * UnsupportedSpecializationException for any other value. The first interpreted run after
 * prepareForAOT goes through resetAOT, which clears the preset bits so the node relearns from real
 * values. Nodes are built only through the static create methods, because every constructor is
 * private.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Has no state of its own and only groups the nested node classes and their create methods.
 */
@GeneratedBy(LLVMByteSwap.class)
public final class LLVMByteSwapFactory {

    /**
     * Node for a single short operand, with one specialization, doI16.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI16.class)
    public static final class LLVMByteSwapI16NodeGen extends LLVMByteSwap.LLVMByteSwapI16 implements GenerateAOT.Provider {

        /**
         * Operand expression, adopted into the tree as a child so it is executed through this
         * node.
         */
        @Child private LLVMExpressionNode child0Node;
        /**
         * Bit 0b1 marks state preset by prepareForAOT, and bit 0b10 means doI16 is active.
         * Compiled code treats the field as a constant, so it is written only in the interpreter,
         * after transferToInterpreterAndInvalidate has thrown compiled code away.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMByteSwapI16NodeGen(LLVMExpressionNode child0) {
            this.child0Node = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            short child0Value_;
            try {
                // If the child yields something other than a short, the value arrives boxed in the
                // exception and goes to executeAndSpecialize. That method throws
                // UnsupportedSpecializationException unless the value is a Short.
                child0Value_ = child0Node.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Only in the interpreter, a node with preset state is sent through
            // executeAndSpecialize so that resetAOT clears it. In compiled code inInterpreter
            // folds to false, so this check costs nothing there.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active doI16(short) */) {
                return executeAndSpecialize(child0Value_);
            }
            // Fast path, taken once doI16 has been learned or preset.
            if ((state & 0b10 /* is-state_0 doI16(short) */) != 0) {
                return doI16(child0Value_);
            }
            // Reached only while no bit is set, so compiled code is invalidated before
            // executeAndSpecialize writes stateBits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = stateBits;
            short child0Value_;
            try {
                child0Value_ = child0Node.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active doI16(short) */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10 /* is-state_0 doI16(short) */) != 0) {
                return doI16(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Slow path that records the specialization and runs it at once. It is reached from the
         * interpreter, or after invalidation.
         */
        private short executeAndSpecialize(Object child0Value) {
            // Drops preset state first, so that stateBits read below starts from 0 rather than
            // 0b11.
            if (((stateBits & 0b1)) != 0 /* is-active doI16(short) */) {
                resetAOT();
            }
            int state = stateBits;
            // Only a Short is accepted. An Integer, for example, ends in the exception below,
            // which names child0Node as the source of the value.
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                // From a cleared state this stores 0b10, the value the fast path tests.
                this.stateBits = state = state | 0b10 /* add-state_0 doI16(short) */;
                return doI16(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10 /* is-state_0 doI16(short) */) == 0 /* is-not doI16(short) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparation rewrites stateBits, so the tree lock must be held whenever the node can
            // be adopted into a tree.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            // Calling this a second time leaves the state unchanged.
            if (((state & 0b1)) != 0 /* is-active doI16(short) */) {
                /* Already active. */
                return;
            }
            // 0b11 sets the preset marker together with the doI16 bit, so code compiled ahead of
            // time takes the fast path without ever specializing.
            this.stateBits = state | 0b11 /* add-active doI16(short) */;
        }

        /**
         * Clears the doI16 bit along with the marker, so that executeAndSpecialize relearns it
         * from the actual operand type.
         */
        private void resetAOT() {
            int state = stateBits;
            if (((state & 0b1)) == 0 /* is-active doI16(short) */) {
                /* Already cleared. */
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Only way to obtain this node, since the constructor is private.
         */
        public static LLVMByteSwap.LLVMByteSwapI16 create(LLVMExpressionNode child0) {
            return new LLVMByteSwapI16NodeGen(child0);
        }

    }
    /**
     * Node for a single int operand. Bits and control flow match the short node, with doI32 and
     * Integer in place of doI16 and Short.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI32.class)
    public static final class LLVMByteSwapI32NodeGen extends LLVMByteSwap.LLVMByteSwapI32 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node;
        /**
         * 0b1 marks preset state and 0b10 means doI32 is active; written only in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMByteSwapI32NodeGen(LLVMExpressionNode child0) {
            this.child0Node = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            int child0Value_;
            try {
                // A non-int child result comes back boxed in the exception and is checked against
                // Integer in executeAndSpecialize.
                child0Value_ = child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // The first interpreted run after preparation goes through executeAndSpecialize to
            // clear the preset bits.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active doI32(int) */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10 /* is-state_0 doI32(int) */) != 0) {
                return doI32(child0Value_);
            }
            // Invalidates compiled code before stateBits is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = stateBits;
            int child0Value_;
            try {
                child0Value_ = child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active doI32(int) */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10 /* is-state_0 doI32(int) */) != 0) {
                return doI32(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        private int executeAndSpecialize(Object child0Value) {
            if (((stateBits & 0b1)) != 0 /* is-active doI32(int) */) {
                resetAOT();
            }
            int state = stateBits;
            // Any value that is not an Integer, a Long for example, ends in
            // UnsupportedSpecializationException.
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                this.stateBits = state = state | 0b10 /* add-state_0 doI32(int) */;
                return doI32(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10 /* is-state_0 doI32(int) */) == 0 /* is-not doI32(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if (((state & 0b1)) != 0 /* is-active doI32(int) */) {
                /* Already active. */
                return;
            }
            // Sets the marker and the doI32 bit together.
            this.stateBits = state | 0b11 /* add-active doI32(int) */;
        }

        private void resetAOT() {
            // Also clears the doI32 bit so it is relearned.
            int state = stateBits;
            if (((state & 0b1)) == 0 /* is-active doI32(int) */) {
                /* Already cleared. */
                return;
            }
            this.stateBits = 0;
        }

        public static LLVMByteSwap.LLVMByteSwapI32 create(LLVMExpressionNode child0) {
            return new LLVMByteSwapI32NodeGen(child0);
        }

    }
    /**
     * Node for a single long operand, following the same scheme as the short node, with doI64 and
     * Long.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI64.class)
    public static final class LLVMByteSwapI64NodeGen extends LLVMByteSwap.LLVMByteSwapI64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node;
        /**
         * 0b1 marks preset state and 0b10 means doI64 is active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMByteSwapI64NodeGen(LLVMExpressionNode child0) {
            this.child0Node = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            long child0Value_;
            try {
                // A non-long result is rechecked against Long in executeAndSpecialize.
                child0Value_ = child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Preset state is cleared on the first interpreted run.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active doI64(long) */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10 /* is-state_0 doI64(long) */) != 0) {
                return doI64(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = stateBits;
            long child0Value_;
            try {
                child0Value_ = child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active doI64(long) */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10 /* is-state_0 doI64(long) */) != 0) {
                return doI64(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        private long executeAndSpecialize(Object child0Value) {
            if (((stateBits & 0b1)) != 0 /* is-active doI64(long) */) {
                resetAOT();
            }
            int state = stateBits;
            // Only a Long is accepted here. Any other boxed value is rejected with the child node
            // named.
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                this.stateBits = state = state | 0b10 /* add-state_0 doI64(long) */;
                return doI64(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            // UNINITIALIZED or MONOMORPHIC, depending on bit 0b10.
            int state = stateBits;
            if ((state & 0b10 /* is-state_0 doI64(long) */) == 0 /* is-not doI64(long) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if (((state & 0b1)) != 0 /* is-active doI64(long) */) {
                /* Already active. */
                return;
            }
            // Marker and doI64 bit set together.
            this.stateBits = state | 0b11 /* add-active doI64(long) */;
        }

        private void resetAOT() {
            // Also clears the doI64 bit so it is relearned.
            int state = stateBits;
            if (((state & 0b1)) == 0 /* is-active doI64(long) */) {
                /* Already cleared. */
                return;
            }
            this.stateBits = 0;
        }

        public static LLVMByteSwap.LLVMByteSwapI64 create(LLVMExpressionNode child0) {
            return new LLVMByteSwapI64NodeGen(child0);
        }

    }
    /**
     * Node for a 16-bit vector operand. The child is evaluated generically, so the operand type is
     * checked on each run.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI16Vector.class)
    public static final class LLVMByteSwapI16VectorNodeGen extends LLVMByteSwap.LLVMByteSwapI16Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node;
        /**
         * 0b1 marks preset state and 0b10 means doI16Vector is active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * vectorLen is handed to the superclass unchanged.
         */
        private LLVMByteSwapI16VectorNodeGen(int vectorLen, LLVMExpressionNode child0) {
            super(vectorLen);
            this.child0Node = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            // No typed execute method is used here, so the value is always an Object and no
            // UnexpectedResultException path exists.
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active doI16Vector(LLVMI16Vector) */) {
                return executeAndSpecialize(child0Value_);
            }
            // The type check is needed on top of the bit, because the child may return a different
            // type later. Such a value falls through to deoptimization and then to the exception.
            if ((state & 0b10 /* is-state_0 doI16Vector(LLVMI16Vector) */) != 0 && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doI16Vector(child0Value__);
            }
            // Invalidates compiled code before stateBits can change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        private LLVMI16Vector executeAndSpecialize(Object child0Value) {
            if (((stateBits & 0b1)) != 0 /* is-active doI16Vector(LLVMI16Vector) */) {
                resetAOT();
            }
            int state = stateBits;
            // Only an LLVMI16Vector passes. Any other object, including other vector types, is
            // rejected.
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                this.stateBits = state = state | 0b10 /* add-state_0 doI16Vector(LLVMI16Vector) */;
                return doI16Vector(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // UNINITIALIZED or MONOMORPHIC, depending on bit 0b10.
            if ((state & 0b10 /* is-state_0 doI16Vector(LLVMI16Vector) */) == 0 /* is-not doI16Vector(LLVMI16Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if (((state & 0b1)) != 0 /* is-active doI16Vector(LLVMI16Vector) */) {
                /* Already active. */
                return;
            }
            // Marker and doI16Vector bit set together.
            this.stateBits = state | 0b11 /* add-active doI16Vector(LLVMI16Vector) */;
        }

        private void resetAOT() {
            // Also clears the doI16Vector bit.
            int state = stateBits;
            if (((state & 0b1)) == 0 /* is-active doI16Vector(LLVMI16Vector) */) {
                /* Already cleared. */
                return;
            }
            this.stateBits = 0;
        }

        public static LLVMByteSwap.LLVMByteSwapI16Vector create(int vectorLen, LLVMExpressionNode child0) {
            return new LLVMByteSwapI16VectorNodeGen(vectorLen, child0);
        }

    }
    /**
     * Node for a 32-bit vector operand, built like the 16-bit vector node with LLVMI32Vector and
     * doI32Vector.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI32Vector.class)
    public static final class LLVMByteSwapI32VectorNodeGen extends LLVMByteSwap.LLVMByteSwapI32Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node;
        /**
         * 0b1 marks preset state and 0b10 means doI32Vector is active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMByteSwapI32VectorNodeGen(int vectorLen, LLVMExpressionNode child0) {
            super(vectorLen);
            this.child0Node = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active doI32Vector(LLVMI32Vector) */) {
                return executeAndSpecialize(child0Value_);
            }
            // Both the bit and the runtime type must match before the fast path is taken.
            if ((state & 0b10 /* is-state_0 doI32Vector(LLVMI32Vector) */) != 0 && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doI32Vector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        private LLVMI32Vector executeAndSpecialize(Object child0Value) {
            if (((stateBits & 0b1)) != 0 /* is-active doI32Vector(LLVMI32Vector) */) {
                resetAOT();
            }
            int state = stateBits;
            // Only an LLVMI32Vector is accepted, and anything else throws.
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                this.stateBits = state = state | 0b10 /* add-state_0 doI32Vector(LLVMI32Vector) */;
                return doI32Vector(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // UNINITIALIZED or MONOMORPHIC, depending on bit 0b10.
            if ((state & 0b10 /* is-state_0 doI32Vector(LLVMI32Vector) */) == 0 /* is-not doI32Vector(LLVMI32Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if (((state & 0b1)) != 0 /* is-active doI32Vector(LLVMI32Vector) */) {
                /* Already active. */
                return;
            }
            // Marker and doI32Vector bit set together.
            this.stateBits = state | 0b11 /* add-active doI32Vector(LLVMI32Vector) */;
        }

        private void resetAOT() {
            // Also clears the doI32Vector bit.
            int state = stateBits;
            if (((state & 0b1)) == 0 /* is-active doI32Vector(LLVMI32Vector) */) {
                /* Already cleared. */
                return;
            }
            this.stateBits = 0;
        }

        public static LLVMByteSwap.LLVMByteSwapI32Vector create(int vectorLen, LLVMExpressionNode child0) {
            return new LLVMByteSwapI32VectorNodeGen(vectorLen, child0);
        }

    }
    /**
     * Node for a 64-bit operand with two specializations, one for LLVMI64Vector and one for
     * LLVMPointerVector. The pointer case needs child LLVMToNativeNode instances, which are
     * created under the tree lock and published through pointerVectorCache.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI64Vector.class)
    public static final class LLVMByteSwapI64VectorNodeGen extends LLVMByteSwap.LLVMByteSwapI64Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node;
        /**
         * 0b1 marks preset state, 0b10 means doI64Vector and 0b100 means doPointerVector. Both
         * type bits can be set at once. The field is volatile because it is written under the lock
         * but read on the fast path without the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Holds the adopted LLVMToNativeNode array for doPointerVector. It stays null until the
         * pointer specialization or prepareForAOT fills it.
         */
        @Child private PointerVectorData pointerVectorCache;

        private LLVMByteSwapI64VectorNodeGen(int vectorLen, LLVMExpressionNode child0) {
            super(vectorLen);
            this.child0Node = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            // Clears preset state on the first interpreted run, covering both specializations.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active doI64Vector(LLVMI64Vector) || doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */) {
                return executeAndSpecialize(child0Value_);
            }
            // The long-vector case is tested first, and a pointer vector fails this instanceof and
            // moves on to the next check.
            if ((state & 0b10 /* is-state_0 doI64Vector(LLVMI64Vector) */) != 0 && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doI64Vector(child0Value__);
            }
            if ((state & 0b100 /* is-state_0 doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */) != 0 && child0Value_ instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                // The cache is read once into a local, so the null check and the use see the same
                // object. If it is null, execution falls to the slow path.
                PointerVectorData s1 = this.pointerVectorCache;
                if (s1 != null) {
                    return doPointerVector(child0Value__, s1.toNativeNodes_);
                }
            }
            // Reached when neither set bit matches the runtime type. Compiled code is invalidated
            // before a new bit is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        private LLVMI64Vector executeAndSpecialize(Object child0Value) {
            // The lock serializes specialization across threads. It is released before the do
            // method runs, so the operation itself never runs under the lock. hasLock stops the
            // finally block from unlocking a second time.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clearing preset state happens under the lock, so no other thread can observe a
                // half-reset node.
                if (((stateBits & 0b1)) != 0 /* is-active doI64Vector(LLVMI64Vector) || doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */) {
                    resetAOT();
                }
                int state = stateBits;
                if (child0Value instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                    // Bits accumulate. After a long vector and then a pointer vector, state goes
                    // 0b10 and then 0b110.
                    this.stateBits = state = state | 0b10 /* add-state_0 doI64Vector(LLVMI64Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI64Vector(child0Value_);
                }
                if (child0Value instanceof LLVMPointerVector) {
                    LLVMPointerVector child0Value_ = (LLVMPointerVector) child0Value;
                    // insert adopts the new holder into this node. Its toNativeNodes_ array is
                    // then adopted by the holder, so the converter nodes belong to the tree.
                    PointerVectorData s1 = this.insert(new PointerVectorData());
                    s1.toNativeNodes_ = s1.insertAccessor(createToNativeNodes());
                    // Orders the stores, so a thread that sees the new pointerVectorCache also
                    // sees its filled toNativeNodes_ array.
                    MemoryFence.storeStore();
                    this.pointerVectorCache = s1;
                    // The bit is set after the cache is published, so the fast path never sees bit
                    // 0b100 together with a holder that is not yet initialized.
                    this.stateBits = state = state | 0b100 /* add-state_0 doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointerVector(child0Value_, s1.toNativeNodes_);
                }
                // Any value that is neither an LLVMI64Vector nor an LLVMPointerVector ends here,
                // and the finally block then releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // Only bits 0b110 count. A value of zero means nothing has been learned yet.
            if ((state & 0b110 /* is-state_0 doI64Vector(LLVMI64Vector) || doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */) == 0 /* is-not doI64Vector(LLVMI64Vector) || doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 /* is-state_0 doI64Vector(LLVMI64Vector) || doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */ & (state & 0b110 /* is-state_0 doI64Vector(LLVMI64Vector) || doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */ - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if (((state & 0b1)) != 0 /* is-active doI64Vector(LLVMI64Vector) || doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */) {
                /* Already active. */
                return;
            }
            // The converter nodes are built eagerly here, because compiled code reaching the fast
            // path cannot create them itself.
            PointerVectorData s1 = this.insert(new PointerVectorData());
            s1.toNativeNodes_ = s1.insertAccessor(createToNativeNodes());
            MemoryFence.storeStore();
            this.pointerVectorCache = s1;
            // 0b111 presets the marker and both specializations, so either vector type takes the
            // fast path.
            this.stateBits = state | 0b111 /* add-active doI64Vector(LLVMI64Vector) || doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */;
        }

        private void resetAOT() {
            // Clears every bit, but pointerVectorCache keeps its holder. A later pointer
            // specialization replaces that holder with a new one.
            int state = stateBits;
            if (((state & 0b1)) == 0 /* is-active doI64Vector(LLVMI64Vector) || doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */) {
                /* Already cleared. */
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Only way to build this node. vectorLen goes to the superclass.
         */
        public static LLVMByteSwap.LLVMByteSwapI64Vector create(int vectorLen, LLVMExpressionNode child0) {
            return new LLVMByteSwapI64VectorNodeGen(vectorLen, child0);
        }

        @GeneratedBy(LLVMByteSwap.LLVMByteSwapI64Vector.class)
        private static final class PointerVectorData extends Node {

            /**
             * Filled once per holder, before the holder is published, and read only by
             * doPointerVector calls.
             */
            @Children LLVMToNativeNode[] toNativeNodes_;

            PointerVectorData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T[] insertAccessor(T[] nodes) {
                return (T[]) super.insert(nodes);
            }

        }
    }
}

/*
 * Holds six node classes, and each one evaluates a single child and passes its value to the
 * operation from the matching LLVMByteSwap subclass. The scalar classes use doI16, doI32 and
 * doI64, and the vector classes use doI16Vector, doI32Vector, doI64Vector or doPointerVector. Each
 * class keeps its own stateBits: bit 0 marks AOT preparation and the higher bits mark the cases
 * seen so far. The execute methods run a case directly only when its bit is set. Otherwise they
 * deoptimize into executeAndSpecialize, which records the case or throws
 * UnsupportedSpecializationException. prepareForAOT presets every case bit, and the first
 * interpreted run after that clears them through resetAOT. Only the 64-bit vector class holds
 * extra state, a PointerVectorData child built on demand for pointer vectors.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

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
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMByteSwap.class)
public final class LLVMByteSwapFactory {

    /**
     * Handles a 16-bit scalar with a single case, doI16 on bit 0b10. stateBits is therefore 0
     * before the first run, 0b10 once the case has been seen, or 0b11 after prepareForAOT.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI16.class)
    public static final class LLVMByteSwapI16NodeGen extends LLVMByteSwap.LLVMByteSwapI16 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0;

        /**
         * This field is compilation-final, so every change to it happens in the interpreter after
         * compiled code has been invalidated.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMByteSwapI16NodeGen(LLVMExpressionNode child0) {
            this.child0 = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            short child0Value_;
            // The child is asked for a short directly. If it produces another type, it throws
            // UnexpectedResultException carrying that value instead.
            try {
                child0Value_ = this.child0.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed value from the exception reaches executeAndSpecialize. That method
                // accepts only a Short and throws UnsupportedSpecializationException for anything
                // else.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // While the AOT flag is set, interpreted runs go through executeAndSpecialize, which
            // resets the state once and then records the real case.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10) != 0 /* is-active doI16(short) */) {
                return doI16(child0Value_);
            }
            // A cleared bit means no case has been recorded yet, so compiled code is invalidated
            // before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * This method follows the same steps as executeGeneric but returns the primitive short, so
         * callers that expect a 16-bit value avoid boxing.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = stateBits;
            short child0Value_;
            try {
                child0Value_ = this.child0.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10) != 0 /* is-active doI16(short) */) {
                return doI16(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Example: the first call with a Short from the child moves the state from 0 to 0b10 and
         * runs doI16. Later calls then take the fast path in both execute methods.
         */
        private short executeAndSpecialize(Object child0Value) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT();
                state = stateBits;
            }
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                this.stateBits = state = state | 0b10 /* add-active doI16(short) */;
                return doI16(child0Value_);
            }
            // This is reached for any value that is not a Short, such as an Integer produced by
            // the child.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0}, child0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Changing the state of a node that can be adopted requires the AST lock, and the
            // assert checks that the current thread holds it.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) /* is-active AOT-prepared */ {
                return;
            }
            this.stateBits |= 0b10; /* add-active doI16(short) */
            // The mask clears bit 0 and then sets it, which turns 0b10 into 0b11.
            this.stateBits = (stateBits & 0xfffffffe) | 0b1; /* add-active AOT-prepared */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            // Zero clears the case bit as well, so respecialization starts from nothing.
            this.stateBits = state = 0;
        }

        @NeverDefault
        public static LLVMByteSwap.LLVMByteSwapI16 create(LLVMExpressionNode child0) {
            return new LLVMByteSwapI16NodeGen(child0);
        }

    }
    /**
     * Uses the same single-case scheme for 32-bit scalars: bit 0b10 marks doI32, and only an
     * Integer can specialize the node.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI32.class)
    public static final class LLVMByteSwapI32NodeGen extends LLVMByteSwap.LLVMByteSwapI32 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMByteSwapI32NodeGen(LLVMExpressionNode child0) {
            this.child0 = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            int child0Value_;
            try {
                // If the child cannot produce an int, its value is carried by the exception and
                // checked against Integer in executeAndSpecialize.
                child0Value_ = this.child0.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * This method returns the primitive int, where executeGeneric boxes the result of doI32.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = stateBits;
            int child0Value_;
            try {
                child0Value_ = this.child0.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        private int executeAndSpecialize(Object child0Value) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT();
                state = stateBits;
            }
            // An Integer sets 0b10. Any other boxed type, such as a Long, falls through to the
            // exception.
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                this.stateBits = state = state | 0b10 /* add-active doI32(int) */;
                return doI32(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0}, child0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) /* is-active AOT-prepared */ {
                return;
            }
            this.stateBits |= 0b10; /* add-active doI32(int) */
            // After this line the state is 0b11, and the first interpreted execution resets it to
            // 0.
            this.stateBits = (stateBits & 0xfffffffe) | 0b1; /* add-active AOT-prepared */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.stateBits = state = 0;
        }

        @NeverDefault
        public static LLVMByteSwap.LLVMByteSwapI32 create(LLVMExpressionNode child0) {
            return new LLVMByteSwapI32NodeGen(child0);
        }

    }
    /**
     * Uses the same single-case scheme for 64-bit scalars: bit 0b10 marks doI64, and only a Long
     * can specialize the node.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI64.class)
    public static final class LLVMByteSwapI64NodeGen extends LLVMByteSwap.LLVMByteSwapI64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMByteSwapI64NodeGen(LLVMExpressionNode child0) {
            this.child0 = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            long child0Value_;
            try {
                // If the child cannot produce a long, it throws UnexpectedResultException carrying
                // its value, which then goes through the Long check below.
                child0Value_ = this.child0.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(long) */) {
                return doI64(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * This method returns the primitive long, where executeGeneric boxes the result of doI64.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = stateBits;
            long child0Value_;
            try {
                child0Value_ = this.child0.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(long) */) {
                return doI64(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        private long executeAndSpecialize(Object child0Value) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT();
                state = stateBits;
            }
            // A Long sets 0b10. Any other boxed type falls through to
            // UnsupportedSpecializationException.
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                this.stateBits = state = state | 0b10 /* add-active doI64(long) */;
                return doI64(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0}, child0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) /* is-active AOT-prepared */ {
                return;
            }
            this.stateBits |= 0b10; /* add-active doI64(long) */
            this.stateBits = (stateBits & 0xfffffffe) | 0b1; /* add-active AOT-prepared */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            // Zero clears both the AOT flag and the doI64 bit.
            this.stateBits = state = 0;
        }

        @NeverDefault
        public static LLVMByteSwap.LLVMByteSwapI64 create(LLVMExpressionNode child0) {
            return new LLVMByteSwapI64NodeGen(child0);
        }

    }
    /**
     * Handles a vector of 16-bit values. The length passed to create goes to the superclass
     * constructor, and this class does not read it.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI16Vector.class)
    public static final class LLVMByteSwapI16VectorNodeGen extends LLVMByteSwap.LLVMByteSwapI16Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMByteSwapI16VectorNodeGen(int vectorLen, LLVMExpressionNode child0) {
            super(vectorLen);
            this.child0 = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            // Vectors have no typed execute method here, so the child is evaluated generically and
            // the type is checked afterwards.
            Object child0Value_ = this.child0.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // The instanceof test is needed even when the bit is set, because the child's result
            // is untyped. Any other object falls through and is rejected in executeAndSpecialize.
            if ((state & 0b10) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                return doI16Vector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * The return type shows that doI16Vector yields an LLVMI16Vector.
         */
        private LLVMI16Vector executeAndSpecialize(Object child0Value) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT();
                state = stateBits;
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                this.stateBits = state = state | 0b10 /* add-active doI16Vector(LLVMI16Vector) */;
                return doI16Vector(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0}, child0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) /* is-active AOT-prepared */ {
                return;
            }
            this.stateBits |= 0b10; /* add-active doI16Vector(LLVMI16Vector) */
            // Presetting 0b10 lets compiled code run doI16Vector directly after the instanceof
            // test, without first seeing a real input.
            this.stateBits = (stateBits & 0xfffffffe) | 0b1; /* add-active AOT-prepared */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.stateBits = state = 0;
        }

        @NeverDefault
        public static LLVMByteSwap.LLVMByteSwapI16Vector create(int vectorLen, LLVMExpressionNode child0) {
            return new LLVMByteSwapI16VectorNodeGen(vectorLen, child0);
        }

    }
    /**
     * Handles a vector of 32-bit values with a single case on bit 0b10, using the same structure
     * as the 16-bit vector class.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI32Vector.class)
    public static final class LLVMByteSwapI32VectorNodeGen extends LLVMByteSwap.LLVMByteSwapI32Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMByteSwapI32VectorNodeGen(int vectorLen, LLVMExpressionNode child0) {
            super(vectorLen);
            this.child0 = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object child0Value_ = this.child0.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // A child value of any type other than LLVMI32Vector falls through, even with the bit
            // set, and ends in UnsupportedSpecializationException.
            if ((state & 0b10) != 0 /* is-active doI32Vector(LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                return doI32Vector(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        private LLVMI32Vector executeAndSpecialize(Object child0Value) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT();
                state = stateBits;
            }
            // Only LLVMI32Vector specializes the node, and the return type shows that doI32Vector
            // yields one.
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                this.stateBits = state = state | 0b10 /* add-active doI32Vector(LLVMI32Vector) */;
                return doI32Vector(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0}, child0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) /* is-active AOT-prepared */ {
                return;
            }
            this.stateBits |= 0b10; /* add-active doI32Vector(LLVMI32Vector) */
            this.stateBits = (stateBits & 0xfffffffe) | 0b1; /* add-active AOT-prepared */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.stateBits = state = 0;
        }

        @NeverDefault
        public static LLVMByteSwap.LLVMByteSwapI32Vector create(int vectorLen, LLVMExpressionNode child0) {
            return new LLVMByteSwapI32VectorNodeGen(vectorLen, child0);
        }

    }
    /**
     * Handles 64-bit vectors with two cases: doI64Vector on bit 0b10 for LLVMI64Vector, and
     * doPointerVector on bit 0b100 for LLVMPointerVector. The pointer case also needs the node
     * array held in pointerVectorCache.
     */
    @GeneratedBy(LLVMByteSwap.LLVMByteSwapI64Vector.class)
    public static final class LLVMByteSwapI64VectorNodeGen extends LLVMByteSwap.LLVMByteSwapI64Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0;
        /**
         * This field stays null until the pointer-vector case is first specialized or prepared for
         * AOT, and resetAOT sets it back to null.
         */
        @Child private PointerVectorData pointerVectorCache;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMByteSwapI64VectorNodeGen(int vectorLen, LLVMExpressionNode child0) {
            super(vectorLen);
            this.child0 = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object child0Value_ = this.child0.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // The outer test skips both type checks when neither case is active.
            if ((state & 0b110) != 0 /* is-active doI64Vector(LLVMI64Vector) || doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */) {
                // The LLVMI64Vector test comes first, so a value matching both types would take
                // doI64Vector.
                if ((state & 0b10) != 0 /* is-active doI64Vector(LLVMI64Vector) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                    return doI64Vector(child0Value__);
                }
                if ((state & 0b100) != 0 /* is-active doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */ && child0Value_ instanceof LLVMPointerVector) {
                    LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                    PointerVectorData s2_ = this.pointerVectorCache;
                    // A null cache sends control to respecialization rather than calling
                    // doPointerVector without its nodes.
                    if (s2_ != null) {
                        return doPointerVector(child0Value__, s2_.toNative);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * The return type shows that both doI64Vector and doPointerVector yield an LLVMI64Vector.
         */
        private LLVMI64Vector executeAndSpecialize(Object child0Value) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT();
                state = stateBits;
            }
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                this.stateBits = state = state | 0b10 /* add-active doI64Vector(LLVMI64Vector) */;
                return doI64Vector(child0Value_);
            }
            if (child0Value instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value_ = (LLVMPointerVector) child0Value;
                // Each time this branch runs, it builds and inserts a fresh PointerVectorData and
                // fills its toNative array from createToNativeNodes. Both inserts adopt the new
                // nodes into this tree.
                PointerVectorData s2_ = super.insert(new PointerVectorData());
                s2_.toNative = s2_.insert(createToNativeNodes());
                // The fence orders the earlier stores before the cache is published, so a thread
                // that reads a non-null cache also sees its toNative array.
                VarHandle.storeStoreFence();
                this.pointerVectorCache = s2_;
                // The bit is set only after the cache is stored, which keeps the fast path from
                // seeing 0b100 with an empty cache on this thread.
                this.stateBits = state = state | 0b100 /* add-active doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */;
                return doPointerVector(child0Value_, s2_.toNative);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0}, child0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) /* is-active AOT-prepared */ {
                return;
            }
            this.stateBits |= 0b10; /* add-active doI64Vector(LLVMI64Vector) */
            // AOT preparation builds the pointer-vector nodes eagerly, using the same insert,
            // fence and publish order as executeAndSpecialize.
            PointerVectorData s2_ = super.insert(new PointerVectorData());
            s2_.toNative = s2_.insert(createToNativeNodes());
            VarHandle.storeStoreFence();
            this.pointerVectorCache = s2_;
            this.stateBits |= 0b100; /* add-active doPointerVector(LLVMPointerVector, LLVMToNativeNode[]) */
            // After this line the state is 0b111, with both cases and the AOT flag set.
            this.stateBits = (stateBits & 0xfffffffe) | 0b1; /* add-active AOT-prepared */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.stateBits = state = 0;
            // The cache is dropped together with the bits, so a later pointer vector rebuilds its
            // nodes in executeAndSpecialize.
            this.pointerVectorCache = null;
        }

        @NeverDefault
        public static LLVMByteSwap.LLVMByteSwapI64Vector create(int vectorLen, LLVMExpressionNode child0) {
            return new LLVMByteSwapI64VectorNodeGen(vectorLen, child0);
        }

        /**
         * Holds the state for the pointer-vector case as a node of its own, so its array is
         * adopted into the tree. DenyReplace stops Node.replace from swapping it out.
         */
        @GeneratedBy(LLVMByteSwap.LLVMByteSwapI64Vector.class)
        @DenyReplace
        private static final class PointerVectorData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Marked as Children, so the nodes in the array are adopted by this holder. The array
             * is assigned once, before the holder is published to pointerVectorCache.
             */
            @Children LLVMToNativeNode[] toNative;

            PointerVectorData() {
            }

        }
    }
}

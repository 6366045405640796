/*
 * Builds the concrete return nodes for each kind of return value: fixed-width integers,
 * arbitrary-width integers, float, double, 80-bit float, addresses, vectors, structs, arrays and
 * void. Each node evaluates its retResult child, checks the runtime type of the value, and passes
 * it to the matching doOp overload inherited from its LLVMRetNode subclass. The types seen so far
 * are recorded as bits in a compilation-final int state, so compiled code keeps only the branches
 * for those types and deoptimizes when a new one appears. Bit 0 of that state marks ahead-of-time
 * preparation, which presets every type bit. The first interpreted run after that clears the state
 * and records only what the real value shows. Callers build nodes through each nested class's
 * static create method.
 */
package com.oracle.truffle.llvm.runtime.nodes.control;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one nested node class per return kind. It keeps no state of its own and is reached only
 * through the static create methods of those classes.
 */
@GeneratedBy(LLVMRetNode.class)
public final class LLVMRetNodeFactory {

    /**
     * Return node for i1 values, read from the child as Java booleans. Its state uses two bits.
     * Bit 0 means the node was prepared ahead of time, and bit 1 means the boolean doOp path is
     * active. The other fixed-width primitive nodes below use this same layout.
     */
    @GeneratedBy(LLVMRetNode.LLVMI1RetNode.class)
    public static final class LLVMI1RetNodeGen extends LLVMRetNode.LLVMI1RetNode implements GenerateAOT.Provider {

        /**
         * Expression that yields the value to return. It is evaluated exactly once per execute
         * call.
         */
        @Child private LLVMExpressionNode retResult;

        /**
         * Marked compilation-final, so compiled code folds whatever value it read as a constant.
         * For that reason execute calls transferToInterpreterAndInvalidate before it goes to
         * executeAndSpecialize on an unrecorded case.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMI1RetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Reads the field once into a local, so every test in this call sees the same bits,
            // even if executeAndSpecialize rewrites the field later.
            int state = this.state;
            boolean retResultValue_;
            try {
                // Asks the child for an unboxed boolean. If the child produces something else, the
                // boxed value carried by the exception goes straight to executeAndSpecialize,
                // which throws unless the value is a Boolean.
                retResultValue_ = this.retResult.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // A prepared node has every bit set, so in the interpreter it takes the slow path once
            // to drop those preset bits and record the real type. In compiled code inInterpreter
            // folds to false, so this test vanishes there.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue_);
            }
            // Fast path once the boolean case is recorded; the state is left unchanged.
            if ((state & 0b10) != 0 /* is-active doOp(boolean) */) {
                return doOp(retResultValue_);
            }
            // Reached only while bit 1 is clear, which means on the first execution. It discards
            // compiled code built on the old state before the field is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Slow path that records the value's type in state and then runs doOp. Worked trace: a
         * prepared node has state 0b11 and receives a Boolean. resetAOT clears the state to 0, bit
         * 1 is then added, leaving 0b10, and doOp runs with the unboxed value.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            // Re-read because resetAOT may have just zeroed the field. Reusing the earlier local
            // would write the AOT bit and the preset bits back.
            state = this.state;
            if (retResultValue instanceof Boolean) {
                boolean retResultValue_ = (boolean) retResultValue;
                int oldState = state;
                // Keeps any bits already present and adds bit 1. The field is written before doOp
                // runs, so later calls take the fast path even if doOp throws.
                this.state = state = oldState | 0b10 /* add-active doOp(boolean) */;
                return this.doOp(retResultValue_);
            }
            // No overload accepts the value. The exception names this node, its child and the
            // rejected value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        /**
         * Reports UNINITIALIZED until bit 1 is set and MONOMORPHIC afterwards, because only one
         * type can be recorded. The AOT bit alone does not count.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0 /* is-not-active doOp(boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Prepares the node for ahead-of-time compilation by setting the AOT bit together with the
         * boolean bit, so compiled code assumes the boolean path. Calling it again has no effect
         * once bit 0 is set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // A node that can still be adopted into a tree must be prepared while the current
            // thread holds the AST lock. The lock is cast to ReentrantLock so that ownership can
            // be checked.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // 0b11 sets bit 0 and bit 1 in a single write.
                state |= 0b11 /* move-active AOT */;
                this.state = state;
            }
        }

        /**
         * Clears the whole state, not just bit 0, so the type bits preset by prepareForAOT are
         * dropped as well. It does nothing if the node was never prepared, which keeps type bits
         * learned during a normal run.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                this.state = 0;
            }
        }

        /**
         * Only way to build the node, because the constructor is private.
         */
        public static LLVMRetNode.LLVMI1RetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMI1RetNodeGen(retResult);
        }

    }

    /**
     * Same structure and bit layout as the i1 node, for i8 values read as Java bytes.
     */
    @GeneratedBy(LLVMRetNode.LLVMI8RetNode.class)
    public static final class LLVMI8RetNodeGen extends LLVMRetNode.LLVMI8RetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        /**
         * Bit 0 means prepared ahead of time and bit 1 means the byte path is active; compiled
         * code treats the field as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMI8RetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // A single read keeps all the tests in this call consistent.
            int state = this.state;
            byte retResultValue_;
            try {
                // A non-byte result arrives boxed inside the exception and is handled by
                // executeAndSpecialize, which accepts only Byte.
                retResultValue_ = this.retResult.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // A prepared node relearns its type from the first interpreted value instead of
            // trusting the preset bit.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(byte) */) {
                return doOp(retResultValue_);
            }
            // Invalidates compiled code before the state changes on first use.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Resets AOT state if present, records bit 1 for a Byte value, then calls doOp. Any other
         * value type is rejected.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            // Picks up the zeroed field after a possible resetAOT.
            state = this.state;
            if (retResultValue instanceof Byte) {
                byte retResultValue_ = (byte) retResultValue;
                int oldState = state;
                // With state 0 and a Byte, this stores 0b10.
                this.state = state = oldState | 0b10 /* add-active doOp(byte) */;
                return this.doOp(retResultValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // UNINITIALIZED while bit 1 is clear and MONOMORPHIC otherwise.
            if ((state & 0b10) == 0 /* is-not-active doOp(byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same lock requirement as the i1 node: an adoptable node needs the AST lock held by
            // this thread.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // Sets the AOT bit and the byte bit together.
                state |= 0b11 /* move-active AOT */;
                this.state = state;
            }
        }

        /**
         * Clears everything, so the preset byte bit does not survive preparation.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                this.state = 0;
            }
        }

        /**
         * Public entry point that wraps the private constructor.
         */
        public static LLVMRetNode.LLVMI8RetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMI8RetNodeGen(retResult);
        }

    }

    /**
     * Same structure and bit layout as the i1 node, for i16 values read as Java shorts through
     * executeI16.
     */
    @GeneratedBy(LLVMRetNode.LLVMI16RetNode.class)
    public static final class LLVMI16RetNodeGen extends LLVMRetNode.LLVMI16RetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMI16RetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            short retResultValue_;
            try {
                // Any result that is not a short is passed boxed to executeAndSpecialize, which
                // throws for anything other than Short.
                retResultValue_ = this.retResult.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Presets from prepareForAOT are discarded in the interpreter on the first run.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(short) */) {
                return doOp(retResultValue_);
            }
            // Deoptimizes before bit 1 is first written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Worked trace: with a fresh node (state 0) and a Short value, there is no reset, the
         * state becomes 0b10, and doOp receives the short.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            // Re-read so that a zeroing done by resetAOT is not overwritten.
            state = this.state;
            if (retResultValue instanceof Short) {
                short retResultValue_ = (short) retResultValue;
                int oldState = state;
                this.state = state = oldState | 0b10 /* add-active doOp(short) */;
                return this.doOp(retResultValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Cost depends only on bit 1.
            if ((state & 0b10) == 0 /* is-not-active doOp(short) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // 0b11 marks the node as prepared and assumes the short path.
                state |= 0b11 /* move-active AOT */;
                this.state = state;
            }
        }

        /**
         * Zeroes the state only when bit 0 is set.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                this.state = 0;
            }
        }

        /**
         * Builds the node around the given child expression.
         */
        public static LLVMRetNode.LLVMI16RetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMI16RetNodeGen(retResult);
        }

    }

    /**
     * Same structure and bit layout as the i1 node, for i32 values read as Java ints.
     */
    @GeneratedBy(LLVMRetNode.LLVMI32RetNode.class)
    public static final class LLVMI32RetNodeGen extends LLVMRetNode.LLVMI32RetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMI32RetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            int retResultValue_;
            try {
                // A child result that is not an int comes back boxed and is checked against
                // Integer in executeAndSpecialize.
                retResultValue_ = this.retResult.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Forces relearning in the interpreter when the node was prepared ahead of time.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(int) */) {
                return doOp(retResultValue_);
            }
            // Invalidates first so that compiled code never sees the state change underneath it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Drops AOT presets, records bit 1 for an Integer, and returns doOp's result. Any other
         * type throws.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            // Fresh read after the possible reset.
            state = this.state;
            if (retResultValue instanceof Integer) {
                int retResultValue_ = (int) retResultValue;
                int oldState = state;
                // Adds bit 1 while keeping any other bits present.
                this.state = state = oldState | 0b10 /* add-active doOp(int) */;
                return this.doOp(retResultValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // UNINITIALIZED until the int path has run once.
            if ((state & 0b10) == 0 /* is-not-active doOp(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // Preset of bit 0 and bit 1.
                state |= 0b11 /* move-active AOT */;
                this.state = state;
            }
        }

        /**
         * The whole state is cleared along with bit 0.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                this.state = 0;
            }
        }

        /**
         * Factory method; the constructor itself is private.
         */
        public static LLVMRetNode.LLVMI32RetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMI32RetNodeGen(retResult);
        }

    }

    /**
     * Return node for i64 values, which may arrive either as a Java long or as an LLVMPointer. Bit
     * 1 records the long case, bit 2 records the pointer case, and bit 0 is the AOT flag, so up to
     * two paths can be active at once.
     */
    @GeneratedBy(LLVMRetNode.LLVMI64RetNode.class)
    public static final class LLVMI64RetNodeGen extends LLVMRetNode.LLVMI64RetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMI64RetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Worked cases: state 0b010 takes executeLong. States 0b000, 0b100, 0b110 and the
            // prepared state 0b111 all take executeObject.
            int state = this.state;
            // The unboxed long path is used only when the long bit is set and the pointer bit is
            // clear, because a pointer cannot come back from executeI64.
            if ((state & 0b100) == 0 && (state & 0b110) != 0) {
                return executeLong(state, frameValue);
            } else {
                return executeObject(state, frameValue);
            }
        }

        /**
         * Typed path that avoids boxing when long is the only type recorded.
         */
        private Object executeLong(int state, VirtualFrame frameValue) {
            long retResultValue_;
            try {
                retResultValue_ = this.retResult.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-long result, such as a pointer, goes to executeAndSpecialize. That adds
                // bit 2, so later calls switch to executeObject.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue_);
            }
            // Holds because execute enters this method only when bit 1 is set.
            assert (state & 0b10) != 0;
            return doOp(retResultValue_);
        }

        /**
         * Generic path, used when pointers are possible or nothing is recorded yet. It evaluates
         * the child boxed and tests the recorded cases in order, long first.
         */
        private Object executeObject(int state, VirtualFrame frameValue) {
            Object retResultValue = this.retResult.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue);
            }
            // Takes the long branch only when that case is recorded and the value really is a
            // Long.
            if ((state & 0b10) != 0 /* is-active doOp(long)*/ && retResultValue instanceof Long) {
                long retResultValue_ = (long) retResultValue;
                return doOp(retResultValue_);
            }
            // LLVMTypes decides what counts as a pointer and performs the conversion.
            if ((state & 0b100) != 0 /* is-active doOp(LLVMPointer)*/ && LLVMTypes.isPointer(retResultValue)) {
                LLVMPointer retResultValue_ = LLVMTypes.asPointer(retResultValue);
                return doOp(retResultValue_);
            }
            // Neither recorded case matched, or nothing is recorded yet.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue);
        }

        /**
         * Tests Long before pointer. Each match adds its own bit without clearing the other, so a
         * node that has seen both ends at 0b110.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            state = this.state;
            // With state 0b100 and a Long value, this branch stores 0b110.
            if (retResultValue instanceof Long) {
                long retResultValue_ = (long) retResultValue;
                int oldState = state;
                this.state = state = oldState | 0b10 /* add-active doOp(long)*/;
                return doOp(retResultValue_);
            }
            if (LLVMTypes.isPointer(retResultValue)) {
                LLVMPointer retResultValue_ = LLVMTypes.asPointer(retResultValue);
                int oldState = state;
                this.state = state = oldState | 0b100 /* add-active doOp(LLVMPointer)*/;
                return doOp(retResultValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Ignores the AOT bit and looks only at the two type bits.
            if ((state & 0b110) == 0 /* is-not-active doOp(long) || doOp(LLVMPointer) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero exactly when one
                // type bit is set. For 0b010, 0b010 & 0b001 = 0, giving MONOMORPHIC. For 0b110,
                // 0b110 & 0b101 = 0b100, giving POLYMORPHIC.
                if ((state & 0b110 /* is-active doOp(long) || doOp(LLVMPointer) */ & ((state & 0b110 /* is-active doOp(long) || doOp(LLVMPointer) */) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same lock rule as the other nodes.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // 0b111 sets the AOT bit and presets both the long and the pointer case.
                state |= 0b111 /* move-active AOT */;
                this.state = state;
            }
        }

        /**
         * Zeroing drops both preset type bits, so the real value picks the path again.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                this.state = 0;
            }
        }

        /**
         * Builds the node around the given child.
         */
        public static LLVMRetNode.LLVMI64RetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMI64RetNodeGen(retResult);
        }

    }

    /**
     * Return node for integers of arbitrary bit width, passed on as LLVMIVarBit. Besides bit 0
     * (AOT) and bit 1 (doOp active), the state stores the implicit cast kind chosen by
     * LLVMTypesGen, so a value can be converted from whichever representation arrived first.
     */
    @GeneratedBy(LLVMRetNode.LLVMIVarBitRetNode.class)
    public static final class LLVMIVarBitRetNodeGen extends LLVMRetNode.LLVMIVarBitRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMIVarBitRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            // Always evaluates generically, because the stored cast kind decides how the value is
            // converted.
            Object retResultValue = this.retResult.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue);
            }
            // The shift recovers the stored cast kind. For state 0b00110 it gives 0b00100 >>> 2 =
            // 1, and only a value accepted under that cast kind takes the fast path.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit(((state & 0b11100) >>> 2) /* extract implicit cast */, retResultValue)) {
                LLVMIVarBit retResultValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(((state & 0b11100) >>> 2) /* extract implicit cast */, retResultValue);
                return doOp(retResultValue_);
            }
            // Reached when doOp is not yet active or when the value does not fit the recorded cast
            // kind.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue);
        }

        /**
         * Clears AOT presets, asks LLVMTypesGen which implicit cast applies, stores that kind and
         * bit 1, then runs doOp with the converted value.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }

            state = this.state;

            int totalResult;
            // A zero result leads to the rejection below. A non-zero result is both the acceptance
            // test and the cast kind that gets stored.
            if ((totalResult = LLVMTypesGen.specializeImplicitLLVMIVarBit(retResultValue)) != 0) {
                // Converts with the same kind that is about to be recorded, so this call and later
                // fast-path calls convert the value the same way.
                LLVMIVarBit retResultValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(totalResult, retResultValue);
                // the implicit cast kind is kept in bits 2-4 of the state
                state |= totalResult << 2;
                state |= 0b10; /* add-active doOp(LLVMIVarBit) */
                // Stored in one write, after both the cast bits and bit 1 are in the local.
                this.state = state;
                return this.doOp(retResultValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // The cast bits do not affect the cost; only bit 1 does.
            if ((state & 0b10) == 0 /* is-not-active doOp(LLVMIVarBit) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // 0b11111 sets the AOT bit, the doOp bit and all three cast bits, which the shift
                // in execute reads as cast kind 7.
                state |= 0b11111 /* move-active AOT */;
                this.state = state;
            }
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                // Zeroing also wipes the stored cast kind, so executeAndSpecialize works it out
                // again from the next value.
                this.state = 0;
            }
        }

        /**
         * Builds the node around the given child.
         */
        public static LLVMRetNode.LLVMIVarBitRetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMIVarBitRetNodeGen(retResult);
        }

    }

    /**
     * Same structure and bit layout as the i1 node, for float values read unboxed through
     * executeFloat.
     */
    @GeneratedBy(LLVMRetNode.LLVMFloatRetNode.class)
    public static final class LLVMFloatRetNodeGen extends LLVMRetNode.LLVMFloatRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMFloatRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            float retResultValue_;
            try {
                retResultValue_ = this.retResult.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // A child result that is not a float arrives boxed and must be a Float to be
                // accepted.
                return executeAndSpecialize(ex.getResult());
            }
            // A prepared node relearns its type once in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(float) */) {
                return doOp(retResultValue_);
            }
            // Invalidates before the first write of bit 1.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Clears AOT presets, then records bit 1 for a Float value; any other type throws.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            state = this.state;
            if (retResultValue instanceof Float) {
                float retResultValue_ = (float) retResultValue;
                int oldState = state;
                // Starting from state 0, this stores 0b10.
                this.state = state = oldState | 0b10 /* add-active doOp(float) */;
                return this.doOp(retResultValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Cost follows bit 1 only.
            if ((state & 0b10) == 0 /* is-not-active doOp(float) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // Presets the AOT bit and the float bit.
                state |= 0b11 /* move-active AOT */;
                this.state = state;
            }
        }

        /**
         * Zeroes the state only for a node that was prepared.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                this.state = 0;
            }
        }

        public static LLVMRetNode.LLVMFloatRetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMFloatRetNodeGen(retResult);
        }

    }

    /**
     * Same structure and bit layout as the i1 node, for double values read unboxed through
     * executeDouble.
     */
    @GeneratedBy(LLVMRetNode.LLVMDoubleRetNode.class)
    public static final class LLVMDoubleRetNodeGen extends LLVMRetNode.LLVMDoubleRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMDoubleRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            double retResultValue_;
            try {
                retResultValue_ = this.retResult.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // A child result that is not a double is handed over boxed and is checked against
                // Double.
                return executeAndSpecialize(ex.getResult());
            }
            // Discards preset bits on the first interpreted run of a prepared node.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue_);
            }
            if ((state & 0b10) != 0 /* is-active doOp(double) */) {
                return doOp(retResultValue_);
            }
            // Invalidates compiled code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue_);
        }

        /**
         * Records bit 1 for a Double after any AOT reset; other types are rejected.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            // Re-read after resetAOT may have cleared the field.
            state = this.state;
            if (retResultValue instanceof Double) {
                double retResultValue_ = (double) retResultValue;
                int oldState = state;
                this.state = state = oldState | 0b10 /* add-active doOp(double) */;
                return this.doOp(retResultValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // UNINITIALIZED until the double path has run once.
            if ((state & 0b10) == 0 /* is-not-active doOp(double) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // Presets the AOT bit and the double bit.
                state |= 0b11 /* move-active AOT */;
                this.state = state;
            }
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                this.state = 0;
            }
        }

        /**
         * Factory method for this node.
         */
        public static LLVMRetNode.LLVMDoubleRetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMDoubleRetNodeGen(retResult);
        }

    }

    /**
     * Return node for 80-bit extended floats. There is no unboxed execute method for them, so the
     * value is always read generically and checked with instanceof LLVM80BitFloat. Bit 1 records
     * that check and bit 0 is the AOT flag.
     */
    @GeneratedBy(LLVMRetNode.LLVM80BitFloatRetNode.class)
    public static final class LLVM80BitFloatRetNodeGen extends LLVMRetNode.LLVM80BitFloatRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVM80BitFloatRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object retResultValue = this.retResult.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue);
            }
            // Needs both the recorded bit and the right class. Any other object falls through to
            // specialization and is rejected there.
            if ((state & 0b10) != 0 /* is-active doOp(LLVM80BitFloat) */ && retResultValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat retResultValue_ = (LLVM80BitFloat) retResultValue;
                return doOp(retResultValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue);
        }

        /**
         * Clears AOT presets, accepts only LLVM80BitFloat, sets bit 1 and runs doOp.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }

            state = this.state;
            if (retResultValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat retResultValue_ = (LLVM80BitFloat) retResultValue;
                // Writes the field straight from the re-read local. The local is not updated
                // because it is not used again.
                this.state = state | 0b10 /* add-active doOp(LLVM80BitFloat) */;
                return this.doOp(retResultValue_);
            }

            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Cost follows bit 1.
            if ((state & 0b10) == 0 /* is-not-active doOp(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // Presets the AOT bit and the 80-bit float bit.
                state |= 0b11 /* move-active AOT */;
                this.state = state;
            }
        }

        /**
         * Zeroes the state of a prepared node so its type is learned again.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                this.state = 0;
            }
        }

        public static LLVMRetNode.LLVM80BitFloatRetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVM80BitFloatRetNodeGen(retResult);
        }

    }

    /**
     * Return node for address values. It hands every value to a single doOp overload, so it keeps
     * no state and never specializes.
     */
    @GeneratedBy(LLVMRetNode.LLVMAddressRetNode.class)
    public static final class LLVMAddressRetNodeGen extends LLVMRetNode.LLVMAddressRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        private LLVMAddressRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            Object retResultValue = this.retResult.executeGeneric(frameValue);
            // Passes the boxed value unchanged to doOp; no type check happens in this node.
            return doOp(retResultValue);
        }

        @Override
        public NodeCost getCost() {
            // Always MONOMORPHIC, because there is only one path.
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Only checks the lock rule. With no state, there is nothing to preset.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMRetNode.LLVMAddressRetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMAddressRetNodeGen(retResult);
        }

    }

    /**
     * Return node for vector values. Bits 1 to 7 each record one vector class, in this order:
     * double, float, i16, i1, i32, i64 and i8. Bit 0 is the AOT flag.
     */
    @GeneratedBy(LLVMRetNode.LLVMVectorRetNode.class)
    public static final class LLVMVectorRetNodeGen extends LLVMRetNode.LLVMVectorRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMVectorRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            // Evaluated boxed, because the vector classes are all plain objects.
            Object retResultValue = this.retResult.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue);
            }

            // Each test needs both its bit and a matching class. A vector class that was never
            // recorded falls through to specialization even when other bits are set.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMDoubleVector) */ && retResultValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector retResultValue_ = (LLVMDoubleVector) retResultValue;
                return doOp(retResultValue_);
            }
            if ((state & 0b100) != 0 /* is-active doOp(LLVMFloatVector) */ && retResultValue instanceof LLVMFloatVector) {
                LLVMFloatVector retResultValue_ = (LLVMFloatVector) retResultValue;
                return doOp(retResultValue_);
            }
            if ((state & 0b1000) != 0 /* is-active doOp(LLVMI16Vector) */ && retResultValue instanceof LLVMI16Vector) {
                LLVMI16Vector retResultValue_ = (LLVMI16Vector) retResultValue;
                return doOp(retResultValue_);
            }
            if ((state & 0b10000) != 0 /* is-active doOp(LLVMI1Vector) */ && retResultValue instanceof LLVMI1Vector) {
                LLVMI1Vector retResultValue_ = (LLVMI1Vector) retResultValue;
                return doOp(retResultValue_);
            }
            if ((state & 0b100000) != 0 /* is-active doOp(LLVMI32Vector) */ && retResultValue instanceof LLVMI32Vector) {
                LLVMI32Vector retResultValue_ = (LLVMI32Vector) retResultValue;
                return doOp(retResultValue_);
            }
            if ((state & 0b1000000) != 0 /* is-active doOp(LLVMI64Vector) */ && retResultValue instanceof LLVMI64Vector) {
                LLVMI64Vector retResultValue_ = (LLVMI64Vector) retResultValue;
                return doOp(retResultValue_);
            }
            if ((state & 0b10000000) != 0 /* is-active doOp(LLVMI8Vector) */ && retResultValue instanceof LLVMI8Vector) {
                LLVMI8Vector retResultValue_ = (LLVMI8Vector) retResultValue;
                return doOp(retResultValue_);
            }
            // No recorded vector class matched the value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue);
        }

        /**
         * Tests the classes in the same order as execute and records only the first match. For
         * example, an LLVMI32Vector on state 0b10 turns the state into 0b100010.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            state = this.state;
            if (retResultValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector retResultValue_ = (LLVMDoubleVector) retResultValue;
                int oldState = state;
                this.state = state = oldState | 0b10 /* add-active doOp(LLVMDoubleVector) */;
                return this.doOp(retResultValue_);
            }
            if (retResultValue instanceof LLVMFloatVector) {
                LLVMFloatVector retResultValue_ = (LLVMFloatVector) retResultValue;
                int oldState = state;
                this.state = state = oldState | 0b100 /* add-active doOp(LLVMFloatVector) */;
                return this.doOp(retResultValue_);
            }
            if (retResultValue instanceof LLVMI16Vector) {
                LLVMI16Vector retResultValue_ = (LLVMI16Vector) retResultValue;
                int oldState = state;
                this.state = state = oldState | 0b1000 /* add-active doOp(LLVMI16Vector) */;
                return this.doOp(retResultValue_);
            }
            if (retResultValue instanceof LLVMI1Vector) {
                LLVMI1Vector retResultValue_ = (LLVMI1Vector) retResultValue;
                int oldState = state;
                this.state = state = oldState | 0b10000 /* add-active doOp(LLVMI1Vector) */;
                return this.doOp(retResultValue_);
            }
            if (retResultValue instanceof LLVMI32Vector) {
                LLVMI32Vector retResultValue_ = (LLVMI32Vector) retResultValue;
                int oldState = state;
                this.state = state = oldState | 0b100000 /* add-active doOp(LLVMI32Vector) */;
                return this.doOp(retResultValue_);
            }
            if (retResultValue instanceof LLVMI64Vector) {
                LLVMI64Vector retResultValue_ = (LLVMI64Vector) retResultValue;
                int oldState = state;
                this.state = state = oldState | 0b1000000 /* add-active doOp(LLVMI64Vector) */;
                return this.doOp(retResultValue_);
            }
            if (retResultValue instanceof LLVMI8Vector) {
                LLVMI8Vector retResultValue_ = (LLVMI8Vector) retResultValue;
                int oldState = state;
                this.state = state = oldState | 0b10000000 /* add-active doOp(LLVMI8Vector) */;
                return this.doOp(retResultValue_);
            }
            // Reached for any value that is none of the seven vector classes.
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // The mask 0b11111110 keeps the seven type bits and drops the AOT bit.
            if ((state & 0b11111110) == 0 /* is-not-active any doOp specialization */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Single-bit test, as in the i64 node. For 0b100010, 0b100010 & 0b100001 =
                // 0b100000, which is non-zero, so the result is POLYMORPHIC.
                if ((state & 0b11111110 /* is-active any doOp specialization */ & ((state & 0b11111110 /* is-active any doOp specialization */) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // 0b11111111 presets all seven vector classes plus the AOT bit.
                state |= 0b11111111 /* move-active AOT */;
                this.state = state;
            }
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                // Clears all seven preset class bits, so only the classes actually seen get
                // recorded.
                this.state = 0;
            }
        }

        public static LLVMRetNode.LLVMVectorRetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMVectorRetNodeGen(retResult);
        }

    }

    /**
     * Return node for struct values passed as pointers. It also stores the struct size and passes
     * a memory-move node to its superclass constructor. Its doOp receives the frame as well as the
     * pointer. Bit 1 records the pointer case and bit 0 is the AOT flag.
     */
    @GeneratedBy(LLVMRetNode.LLVMStructRetNode.class)
    public static final class LLVMStructRetNodeGen extends LLVMRetNode.LLVMStructRetNode implements GenerateAOT.Provider {

        /**
         * Fixed at construction and read back through getStructSize.
         */
        private final long structSize;
        @Child private LLVMExpressionNode retResult;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMStructRetNodeGen(LLVMMemMoveNode memMove, LLVMExpressionNode retResult, long structSize) {
            // memMove goes only to the superclass; this class never reads it.
            super(memMove);
            this.structSize = structSize;
            this.retResult = retResult;
        }

        @Override
        public long getStructSize() {
            return structSize;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object retResultValue = this.retResult.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                // The frame is passed through specialization because doOp needs it.
                return executeAndSpecialize(frameValue, retResultValue);
            }
            // Fast path once the pointer case is recorded and LLVMTypes accepts the value as a
            // pointer.
            if ((state & 0b10) != 0 /* is-active doOp(VirtualFrame, LLVMPointer) */ && LLVMTypes.isPointer(retResultValue)) {
                LLVMPointer retResultValue_ = LLVMTypes.asPointer(retResultValue);
                return doOp(frameValue, retResultValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, retResultValue);
        }

        /**
         * Clears AOT presets, records bit 1 for a pointer, and calls doOp with both the frame and
         * the converted pointer.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            state = this.state;
            // Any value that is not a pointer is rejected with UnsupportedSpecializationException.
            if (LLVMTypes.isPointer(retResultValue)) {
                LLVMPointer retResultValue_ = LLVMTypes.asPointer(retResultValue);
                int oldState = state;
                this.state = state = oldState | 0b10 /* add-active doOp(VirtualFrame, LLVMPointer) */;
                return doOp(frameValue, retResultValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Cost follows bit 1 only.
            if ((state & 0b10) == 0 /* is-not-active doOp(VirtualFrame, LLVMPointer) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // Presets the AOT bit and the pointer bit.
                state |= 0b11 /* move-active AOT */;
                this.state = state;
            }
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                this.state = 0;
            }
        }

        /**
         * Takes the memory-move node, the result expression and the struct size in that order. The
         * size is stored as given, with no range check here.
         */
        public static LLVMRetNode.LLVMStructRetNode create(LLVMMemMoveNode memMove, LLVMExpressionNode retResult, long structSize) {
            return new LLVMRetNodeFactory.LLVMStructRetNodeGen(memMove, retResult, structSize);
        }

    }

    /**
     * Return node for array values passed as pointers. It uses the same two-bit layout as the
     * struct node, but its doOp takes only the pointer.
     */
    @GeneratedBy(LLVMRetNode.LLVMArrayRetNode.class)
    public static final class LLVMArrayRetNodeGen extends LLVMRetNode.LLVMArrayRetNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode retResult;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMArrayRetNodeGen(LLVMExpressionNode retResult) {
            this.retResult = retResult;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object retResultValue = this.retResult.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(retResultValue);
            }
            // Fast path when the pointer case is recorded and the value is a pointer.
            if ((state & 0b10) != 0 /* is-active doOp(LLVMPointer) */ && LLVMTypes.isPointer(retResultValue)) {
                LLVMPointer retResultValue_ = LLVMTypes.asPointer(retResultValue);
                return doOp(retResultValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(retResultValue);
        }

        /**
         * Drops AOT presets, accepts only pointers, sets bit 1 and runs doOp.
         */
        private Object executeAndSpecialize(Object retResultValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            state = this.state;
            if (LLVMTypes.isPointer(retResultValue)) {
                LLVMPointer retResultValue_ = LLVMTypes.asPointer(retResultValue);
                int oldState = state;
                this.state = state = oldState | 0b10 /* add-active doOp(LLVMPointer) */;
                return doOp(retResultValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.retResult}, retResultValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // UNINITIALIZED until a pointer has been seen.
            if ((state & 0b10) == 0 /* is-not-active doOp(LLVMPointer) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            } else {
                // Presets the AOT bit and the pointer bit.
                state |= 0b11 /* move-active AOT */;
                this.state = state;
            }
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            } else {
                // Zeroes the state of a prepared node.
                this.state = 0;
            }
        }

        public static LLVMRetNode.LLVMArrayRetNode create(LLVMExpressionNode retResult) {
            return new LLVMRetNodeFactory.LLVMArrayRetNodeGen(retResult);
        }

    }

    /**
     * Return node for void returns. It has no child and no state, and execute just calls the doOp
     * that takes no arguments.
     */
    @GeneratedBy(LLVMRetNode.LLVMVoidReturnNode.class)
    public static final class LLVMVoidReturnNodeGen extends LLVMRetNode.LLVMVoidReturnNode implements GenerateAOT.Provider {

        private LLVMVoidReturnNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return doOp();
        }

        @Override
        public NodeCost getCost() {
            // Always MONOMORPHIC, because the node has a single path.
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Only the lock check applies; there is nothing to preset.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * Takes no arguments, because there is no value to evaluate.
         */
        public static LLVMRetNode.LLVMVoidReturnNode create() {
            return new LLVMRetNodeFactory.LLVMVoidReturnNodeGen();
        }

    }

}

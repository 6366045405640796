/*
 * Provides one node class per kind of value: i1, i8, i16, i32 and i64 integers, variable-width
 * integers, float, double, 80- and 128-bit floats, pointers and vectors. Each node obtains a value
 * and passes it to the matching typed write method of its superclass. Each node keeps an int bit
 * set, specializationState: bit 0 marks AOT preparation and the higher bits record which write
 * paths have been taken. execute evaluates the child expression, executeWithTarget receives a
 * value already computed, and both dispatch on those bits. A value that no active path accepts
 * sends control to the interpreter, invalidates compiled code and reaches executeAndSpecialize,
 * which either sets the matching bit and writes or throws UnsupportedSpecializationException.
 * prepareForAOT presets the bits ahead of time, and the first interpreted run afterwards clears
 * them through checkAOT, so real values decide the state again.
 */
package com.oracle.truffle.llvm.runtime.nodes.vars;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the node classes only and keeps no state of its own. The node constructors are private, so
 * other code builds nodes through each class's static create method.
 */
@GeneratedBy(LLVMWriteNode.class)
public final class LLVMWriteNodeFactory {

    /**
     * Node for i1 writes with a single path: bit 1 of specializationState records that writeI1 is
     * in use, and any value that is not a Boolean ends in UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI1Node.class)
    public static final class LLVMWriteI1NodeGen extends LLVMWriteNode.LLVMWriteI1Node implements GenerateAOT.Provider {

        /**
         * Evaluated on every execute call to produce the value to store; executeWithTarget never
         * touches it because its caller supplies the value.
         */
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Bit 0 is the AOT-prepared marker and bit 1 means writeI1 is active, so 0 is a fresh
         * node, 0b10 a normal specialized node and 0b11 an AOT-prepared one. Being
         * compilation-final, its value is folded into compiled code as a constant, which is why
         * the fast paths call transferToInterpreterAndInvalidate before anything that changes it.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        /**
         * The slot is passed to the superclass unchanged; only the child expression is kept here.
         */
        private LLVMWriteI1NodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        /**
         * Dispatches a value that another node has already computed. Example: with state 0b10 and
         * a Boolean, it writes at once; on a fresh node (state 0) the guard fails, compiled code
         * is invalidated, and executeAndSpecialize sets 0b10 and writes.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            // inInterpreter() is false in compiled code, so this test folds away there; in the
            // interpreter a set AOT marker forces one pass through executeAndSpecialize, which
            // drops the preset state before specializing on the real value.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            // The instanceof test is still needed even when bit 1 is set, because a caller may
            // pass any Object here.
            if ((state & 0b10) != 0 /* is-active writeI1(VirtualFrame, boolean) */ && valueNodeValue instanceof Boolean) {
                boolean valueNodeValue_ = (boolean) valueNodeValue;
                writeI1(frameValue, valueNodeValue_);
                return;
            }
            // Reached on a fresh node or when the value is not a Boolean; invalidating first
            // discards compiled code that assumed the old state before specializationState
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * Requests an unboxed boolean from the child through executeI1. If the child produces
         * something else, UnexpectedResultException carries the boxed result, and that result goes
         * to executeAndSpecialize, which throws unless it is a Boolean.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            boolean valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            // No type test here: executeI1 returned normally, so the value is a boolean and only
            // the active bit needs checking.
            if ((state & 0b10) != 0 /* is-active writeI1(VirtualFrame, boolean) */) {
                writeI1(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Slow path shared by both entry points. It clears an AOT preset, then stores the state
         * with bit 1 set before calling writeI1, so later calls take the fast path. Example: state
         * 0b11 becomes 0 in checkAOT, is reloaded, and is stored as 0b10.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                // Reloading matters: checkAOT has just written the field, and storing the stale
                // local below would put the AOT marker back.
                state = specializationState;
            }
            if (valueNodeValue instanceof Boolean) {
                boolean valueNodeValue_ = (boolean) valueNodeValue;
                state |= 0b10 /* add-active writeI1(VirtualFrame, boolean) */;
                this.specializationState = state;
                writeI1(frameValue, valueNodeValue_);
                return;
            }
            // The array names valueNode_ as the operand that produced the rejected value, so the
            // exception can report both the child and the value it returned.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Presets writeI1 as active and sets the marker, giving 0b11; a second call returns early.
         * The assertion requires the AST lock whenever the node can be adopted into a tree.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active writeI1(VirtualFrame, boolean) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        /**
         * When the marker is set, replaces the whole state with 0, discarding the marker and the
         * preset bits together; when the marker is clear it does nothing, so calling it twice is
         * harmless.
         */
        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Returns a new node on every call, never null; this is the way other code obtains an
         * LLVMWriteI1Node.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWriteI1Node create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWriteI1NodeGen(slot, valueNode);
        }

    }
    /**
     * i8 counterpart of the i1 node with the same layout: bit 0 is the AOT marker and bit 1 marks
     * writeI8 active; only Byte values are accepted.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI8Node.class)
    public static final class LLVMWriteI8NodeGen extends LLVMWriteNode.LLVMWriteI8Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        /**
         * Values 0, 0b10 and 0b11 mean fresh, specialized and AOT-prepared; no other bits are used
         * by this class.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWriteI8NodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        /**
         * Entry point for a byte computed elsewhere; a boxed Byte passes the guard, while an
         * Integer holding the same number does not and leads to
         * UnsupportedSpecializationException.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeI8(VirtualFrame, byte) */ && valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                writeI8(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * The typed child call keeps the byte unboxed; a child that returns a different type goes
         * to the slow path with its boxed result and, being no Byte, causes an exception there.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeI8(VirtualFrame, byte) */) {
                writeI8(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Sets bit 1 and writes for a Byte; any other value is rejected. The order matters: the
         * state is stored before writeI8 runs.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                state |= 0b10 /* add-active writeI8(VirtualFrame, byte) */;
                this.specializationState = state;
                writeI8(frameValue, valueNodeValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Leaves the node at 0b11, so compiled code can use writeI8 before any value has been
         * seen.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active writeI8(VirtualFrame, byte) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        /**
         * Once the marker is cleared, later interpreted calls skip the AOT branch in both entry
         * points.
         */
        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Static factory for the i8 node; each call builds a separate instance.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWriteI8Node create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWriteI8NodeGen(slot, valueNode);
        }

    }
    /**
     * i16 node: same scheme with Short as the only accepted type and writeI16 as the one write
     * path behind bit 1.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI16Node.class)
    public static final class LLVMWriteI16NodeGen extends LLVMWriteNode.LLVMWriteI16Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWriteI16NodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        /**
         * A fresh node (state 0) always falls through to executeAndSpecialize on its first call
         * through this entry.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeI16(VirtualFrame, short) */ && valueNodeValue instanceof Short) {
                short valueNodeValue_ = (short) valueNodeValue;
                writeI16(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * Uses executeI16 so a short child result stays unboxed on the fast path.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeI16(VirtualFrame, short) */) {
                writeI16(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * A Short sets bit 1 and is written; anything else raises
         * UnsupportedSpecializationException naming valueNode_.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            if (valueNodeValue instanceof Short) {
                short valueNodeValue_ = (short) valueNodeValue;
                state |= 0b10 /* add-active writeI16(VirtualFrame, short) */;
                this.specializationState = state;
                writeI16(frameValue, valueNodeValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Result is state 0b11; it returns early if the marker is already present, so calling it
         * again is harmless.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active writeI16(VirtualFrame, short) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        /**
         * Clearing to 0 also clears bit 1, so the node starts over as if fresh.
         */
        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        @NeverDefault
        public static LLVMWriteNode.LLVMWriteI16Node create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWriteI16NodeGen(slot, valueNode);
        }

    }
    /**
     * i32 node: accepts only Integer values and routes them to writeI32 once bit 1 is set.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI32Node.class)
    public static final class LLVMWriteI32NodeGen extends LLVMWriteNode.LLVMWriteI32Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWriteI32NodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        /**
         * Example: state 0b10 with Integer 42 calls writeI32(frame, 42); the same state with a
         * Long deoptimizes and then throws in executeAndSpecialize.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeI32(VirtualFrame, int) */ && valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                writeI32(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * executeI32 may throw UnexpectedResultException; its boxed result is specialized on
         * directly, without running the child again.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeI32(VirtualFrame, int) */) {
                writeI32(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * State transitions possible here are 0 to 0b10 and 0b11 to 0b10 (through checkAOT); bit 1
         * is never removed in this class once set, except by checkAOT.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                state |= 0b10 /* add-active writeI32(VirtualFrame, int) */;
                this.specializationState = state;
                writeI32(frameValue, valueNodeValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Presets writeI32 and the marker; the first interpreted execution undoes both through
         * checkAOT.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active writeI32(VirtualFrame, int) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Returns a fresh i32 write node wrapping the given child.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWriteI32Node create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWriteI32NodeGen(slot, valueNode);
        }

    }
    /**
     * i64 node with two write paths: writeI64 (bit 1) for Long values and writePointer (bit 2) for
     * everything else. Once writePointer is chosen it replaces writeI64 and handles Long values
     * too.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI64Node.class)
    public static final class LLVMWriteI64NodeGen extends LLVMWriteNode.LLVMWriteI64Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        /**
         * Bit 0 marks AOT preparation, bit 1 writeI64 and bit 2 writePointer; executeAndSpecialize
         * never leaves bits 1 and 2 set together.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWriteI64NodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        /**
         * Value computed elsewhere: the outer test skips both branches when neither path is
         * active, which sends a fresh node straight to the slow path.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            if ((state & 0b110) != 0 /* is-active writeI64(VirtualFrame, long) || writePointer(VirtualFrame, Object) */) {
                if ((state & 0b10) != 0 /* is-active writeI64(VirtualFrame, long) */ && valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    writeI64(frameValue, valueNodeValue_);
                    return;
                }
                // writePointer takes any Object, including a Long once writeI64 has been replaced,
                // so no type test is needed here.
                if ((state & 0b100) != 0 /* is-active writePointer(VirtualFrame, Object) */) {
                    writePointer(frameValue, valueNodeValue);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * Chooses the unboxed child call only when writeI64 is the sole active path. Example:
         * state 0b10 or 0b11 uses executeLong0; states 0 and 0b100 use executeGeneric1, where a
         * fresh node then specializes on the boxed value.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b100) == 0 /* only-active writeI64(VirtualFrame, long) */ && (state & 0b110) != 0 /* is-active writeI64(VirtualFrame, long) || writePointer(VirtualFrame, Object) */) {
                executeLong0(state, frameValue);
                return;
            }
            executeGeneric1(state, frameValue);
        }

        /**
         * Typed path for a node that has only seen Long values; a non-long child result goes to
         * executeAndSpecialize, which switches the node to writePointer.
         */
        private void executeLong0(int state, VirtualFrame frameValue) {
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            // Holds because execute only calls this method when bit 1 is set.
            assert (state & 0b10) != 0 /* is-active writeI64(VirtualFrame, long) */;
            writeI64(frameValue, valueNodeValue_);
        }

        /**
         * Boxed path used when writePointer is active or nothing has been specialized yet; it
         * repeats the dispatch of executeWithTarget on the child's result.
         */
        private void executeGeneric1(int state, VirtualFrame frameValue) {
            Object valueNodeValue_ = this.valueNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b110) != 0 /* is-active writeI64(VirtualFrame, long) || writePointer(VirtualFrame, Object) */) {
                if ((state & 0b10) != 0 /* is-active writeI64(VirtualFrame, long) */ && valueNodeValue_ instanceof Long) {
                    long valueNodeValue__ = (long) valueNodeValue_;
                    writeI64(frameValue, valueNodeValue__);
                    return;
                }
                if ((state & 0b100) != 0 /* is-active writePointer(VirtualFrame, Object) */) {
                    writePointer(frameValue, valueNodeValue_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Picks writeI64 only while writePointer is inactive and the value is a Long; everything
         * else switches to writePointer, so this method never throws. Example: state 0b10 and a
         * non-Long value gives 0b10 & 0xfffffffd = 0, then 0b100, and writePointer runs; a later
         * Long 7 then also goes to writePointer without deoptimizing.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            // The bit 2 check keeps the node from going back to writeI64 after it has moved to
            // writePointer.
            if ((state & 0b100) == 0 /* is-not-active writePointer(VirtualFrame, Object) */ && valueNodeValue instanceof Long) {
                long valueNodeValue_ = (long) valueNodeValue;
                state |= 0b10 /* add-active writeI64(VirtualFrame, long) */;
                this.specializationState = state;
                writeI64(frameValue, valueNodeValue_);
                return;
            }
            // The mask clears only bit 1, leaving bits 0 and 2 as they were; the marker is already
            // clear because checkAOT ran above when it was set.
            state = state & 0xfffffffd /* remove-inactive writeI64(VirtualFrame, long) */;
            state |= 0b100 /* add-active writePointer(VirtualFrame, Object) */;
            this.specializationState = state;
            writePointer(frameValue, valueNodeValue);
        }

        /**
         * Presets only writeI64, giving 0b11; writePointer is left for a real non-Long value to
         * enable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active writeI64(VirtualFrame, long) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Builds a new i64 write node; the node starts at state 0 and so specializes on its first
         * value.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWriteI64Node create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWriteI64NodeGen(slot, valueNode);
        }

    }
    /**
     * Node for variable-width integers: writeIVarBit is the only path (bit 1), and bits 2 to 4
     * hold the implicit-cast code chosen by LLVMTypesGen, so values convertible to LLVMIVarBit are
     * accepted as well as LLVMIVarBit itself.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteIVarBitNode.class)
    public static final class LLVMWriteIVarBitNodeGen extends LLVMWriteNode.LLVMWriteIVarBitNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        /**
         * Layout: bit 0 AOT marker, bit 1 writeIVarBit active, bits 2 to 4 the implicit-cast field
         * read back with (state & 0b11100) >>> 2.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWriteIVarBitNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            // The shift recovers the stored cast field for LLVMTypesGen. Example: state 0b00110
            // yields cast code 0b001, which both the check and the conversion receive.
            if ((state & 0b10) != 0 /* is-active writeIVarBit(VirtualFrame, LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b11100) >>> 2, valueNodeValue)) {
                LLVMIVarBit valueNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b11100) >>> 2, valueNodeValue);
                writeIVarBit(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            // Uses executeGeneric because the value may come in any of the forms the implicit
            // casts accept.
            Object valueNodeValue_ = this.valueNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeIVarBit(VirtualFrame, LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state & 0b11100) >>> 2, valueNodeValue_)) {
                LLVMIVarBit valueNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state & 0b11100) >>> 2, valueNodeValue_);
                writeIVarBit(frameValue, valueNodeValue__);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * specializeImplicitLLVMIVarBit returns 0 when no implicit cast fits, which ends in
         * UnsupportedSpecializationException; any other result is the cast code used to convert
         * and record the value.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            int ivarBitCast;
            if ((ivarBitCast = LLVMTypesGen.specializeImplicitLLVMIVarBit(valueNodeValue)) != 0) {
                LLVMIVarBit valueNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(ivarBitCast, valueNodeValue);
                // The OR accumulates codes rather than replacing them: code 0b001 and later 0b010
                // leave the field at 0b011, giving state 0b01110.
                state |= ivarBitCast << 2 /* set-implicit-cast writeIVarBit(VirtualFrame, LLVMIVarBit) 0 */;
                state |= 0b10 /* add-active writeIVarBit(VirtualFrame, LLVMIVarBit) */;
                this.specializationState = state;
                writeIVarBit(frameValue, valueNodeValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active writeIVarBit(VirtualFrame, LLVMIVarBit) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            // Sets all three cast bits, so the prepared state is 0b11111; checkAOT clears them
            // again on the first interpreted run.
            state |= 0b11100 /* set-implicit-cast writeIVarBit(VirtualFrame, LLVMIVarBit) 0 */;
            specializationState = state;
        }

        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Static factory for the variable-width integer node.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWriteIVarBitNode create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWriteIVarBitNodeGen(slot, valueNode);
        }

    }
    /**
     * float node: bit 1 enables writeFloat, and only Float values are accepted; a Double is
     * rejected rather than converted.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteFloatNode.class)
    public static final class LLVMWriteFloatNodeGen extends LLVMWriteNode.LLVMWriteFloatNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWriteFloatNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        /**
         * Unboxes a Float passed in from outside; any other boxed type deoptimizes and is rejected
         * in executeAndSpecialize.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeFloat(VirtualFrame, float) */ && valueNodeValue instanceof Float) {
                float valueNodeValue_ = (float) valueNodeValue;
                writeFloat(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * executeFloat keeps the common case unboxed; a different result type arrives boxed
         * through UnexpectedResultException.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            float valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeFloat(VirtualFrame, float) */) {
                writeFloat(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Fresh or AOT-cleared state becomes 0b10 before writeFloat runs; a non-Float value throws
         * with valueNode_ as the failing operand.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            if (valueNodeValue instanceof Float) {
                float valueNodeValue_ = (float) valueNodeValue;
                state |= 0b10 /* add-active writeFloat(VirtualFrame, float) */;
                this.specializationState = state;
                writeFloat(frameValue, valueNodeValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Presets writeFloat and sets the marker, giving 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active writeFloat(VirtualFrame, float) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Creates the float write node around the given child.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWriteFloatNode create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWriteFloatNodeGen(slot, valueNode);
        }

    }
    /**
     * double node: same single-path layout, with writeDouble behind bit 1 and Double as the only
     * accepted type.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteDoubleNode.class)
    public static final class LLVMWriteDoubleNodeGen extends LLVMWriteNode.LLVMWriteDoubleNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWriteDoubleNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeDouble(VirtualFrame, double) */ && valueNodeValue instanceof Double) {
                double valueNodeValue_ = (double) valueNodeValue;
                writeDouble(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * Reads the child unboxed through executeDouble; on a type mismatch the boxed result is
         * specialized on instead.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            double valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeDouble(VirtualFrame, double) */) {
                writeDouble(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Sets bit 1 for a Double and writes it; a Float or any other type throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            if (valueNodeValue instanceof Double) {
                double valueNodeValue_ = (double) valueNodeValue;
                state |= 0b10 /* add-active writeDouble(VirtualFrame, double) */;
                this.specializationState = state;
                writeDouble(frameValue, valueNodeValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Afterwards the state is 0b11 until checkAOT resets it.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active writeDouble(VirtualFrame, double) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Creates a new double write node wrapping the given child.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWriteDoubleNode create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWriteDoubleNodeGen(slot, valueNode);
        }

    }
    /**
     * Node for 80-bit floats: writes LLVM80BitFloat objects through write80BitFloat once bit 1 is
     * set; there is no unboxed child call for this type.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWrite80BitFloatingNode.class)
    public static final class LLVMWrite80BitFloatingNodeGen extends LLVMWriteNode.LLVMWrite80BitFloatingNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWrite80BitFloatingNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            if ((state & 0b10) != 0 /* is-active write80BitFloat(VirtualFrame, LLVM80BitFloat) */ && valueNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat valueNodeValue_ = (LLVM80BitFloat) valueNodeValue;
                write80BitFloat(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * Calls the child generically, then needs an instanceof test even when bit 1 is set, since
         * executeGeneric may return any type.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            Object valueNodeValue_ = this.valueNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active write80BitFloat(VirtualFrame, LLVM80BitFloat) */ && valueNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat valueNodeValue__ = (LLVM80BitFloat) valueNodeValue_;
                write80BitFloat(frameValue, valueNodeValue__);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Sets bit 1 and writes for an LLVM80BitFloat; every other value throws
         * UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            if (valueNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat valueNodeValue_ = (LLVM80BitFloat) valueNodeValue;
                state |= 0b10 /* add-active write80BitFloat(VirtualFrame, LLVM80BitFloat) */;
                this.specializationState = state;
                write80BitFloat(frameValue, valueNodeValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Presets write80BitFloat, leaving state 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active write80BitFloat(VirtualFrame, LLVM80BitFloat) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Creates a new 80-bit float write node.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWrite80BitFloatingNode create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWrite80BitFloatingNodeGen(slot, valueNode);
        }

    }
    /**
     * Node for 128-bit floats with the same shape as the 80-bit node, accepting only
     * LLVM128BitFloat values through write128BitFloat.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWrite128BitFloatingNode.class)
    public static final class LLVMWrite128BitFloatingNodeGen extends LLVMWriteNode.LLVMWrite128BitFloatingNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWrite128BitFloatingNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            if ((state & 0b10) != 0 /* is-active write128BitFloat(VirtualFrame, LLVM128BitFloat) */ && valueNodeValue instanceof LLVM128BitFloat) {
                LLVM128BitFloat valueNodeValue_ = (LLVM128BitFloat) valueNodeValue;
                write128BitFloat(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * Generic child call followed by an instanceof guard; a mismatch invalidates compiled code
         * and specializes on the value already obtained.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            Object valueNodeValue_ = this.valueNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active write128BitFloat(VirtualFrame, LLVM128BitFloat) */ && valueNodeValue_ instanceof LLVM128BitFloat) {
                LLVM128BitFloat valueNodeValue__ = (LLVM128BitFloat) valueNodeValue_;
                write128BitFloat(frameValue, valueNodeValue__);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Sets bit 1 and writes an LLVM128BitFloat; any other value throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            if (valueNodeValue instanceof LLVM128BitFloat) {
                LLVM128BitFloat valueNodeValue_ = (LLVM128BitFloat) valueNodeValue;
                state |= 0b10 /* add-active write128BitFloat(VirtualFrame, LLVM128BitFloat) */;
                this.specializationState = state;
                write128BitFloat(frameValue, valueNodeValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Presets write128BitFloat, leaving state 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active write128BitFloat(VirtualFrame, LLVM128BitFloat) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Creates a new 128-bit float write node.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWrite128BitFloatingNode create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWrite128BitFloatingNodeGen(slot, valueNode);
        }

    }
    /**
     * Pointer node with two paths that can be active together: writeLong (bit 1) for Long values
     * and writeObject (bit 2) for everything else; unlike the i64 node, enabling writeObject does
     * not remove writeLong.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWritePointerNode.class)
    public static final class LLVMWritePointerNodeGen extends LLVMWriteNode.LLVMWritePointerNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWritePointerNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        /**
         * Keeps writeObject from taking a Long while writeLong is inactive, so the first Long goes
         * through specialization and enables writeLong. Example: state 0b100 and Long 5 returns
         * false, so the node deoptimizes and ends at 0b110.
         */
        private boolean fallbackGuard(int state, Object valueNodeValue) {
            if ((state & 0b10) == 0 /* is-not-active writeLong(VirtualFrame, long) */ && valueNodeValue instanceof Long) {
                return false;
            }
            return true;
        }

        /**
         * Tries writeLong first for Long values, then writeObject for whatever fallbackGuard lets
         * through; with neither bit set, a fresh node goes straight to specialization.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            if ((state & 0b110) != 0 /* is-active writeLong(VirtualFrame, long) || writeObject(VirtualFrame, Object) */) {
                if ((state & 0b10) != 0 /* is-active writeLong(VirtualFrame, long) */ && valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    writeLong(frameValue, valueNodeValue_);
                    return;
                }
                if ((state & 0b100) != 0 /* is-active writeObject(VirtualFrame, Object) */ && fallbackGuard(state, valueNodeValue)) {
                    writeObject(frameValue, valueNodeValue);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * Uses the unboxed path only when writeLong alone is active (0b10, or 0b11 when prepared);
         * once writeObject is also on, every value goes through the boxed path.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            if ((state & 0b100) == 0 /* only-active writeLong(VirtualFrame, long) */ && (state & 0b110) != 0 /* is-active writeLong(VirtualFrame, long) || writeObject(VirtualFrame, Object) */) {
                executeLong0(state, frameValue);
                return;
            }
            executeGeneric1(state, frameValue);
        }

        /**
         * A non-long child result leaves this path through UnexpectedResultException, and
         * executeAndSpecialize then adds writeObject for it.
         */
        private void executeLong0(int state, VirtualFrame frameValue) {
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            // Guaranteed by execute, which only calls this method when bit 1 is set.
            assert (state & 0b10) != 0 /* is-active writeLong(VirtualFrame, long) */;
            writeLong(frameValue, valueNodeValue_);
        }

        /**
         * Boxed dispatch for nodes where writeObject is active or nothing has been specialized;
         * its checks are the same as in executeWithTarget.
         */
        private void executeGeneric1(int state, VirtualFrame frameValue) {
            Object valueNodeValue_ = this.valueNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b110) != 0 /* is-active writeLong(VirtualFrame, long) || writeObject(VirtualFrame, Object) */) {
                if ((state & 0b10) != 0 /* is-active writeLong(VirtualFrame, long) */ && valueNodeValue_ instanceof Long) {
                    long valueNodeValue__ = (long) valueNodeValue_;
                    writeLong(frameValue, valueNodeValue__);
                    return;
                }
                if ((state & 0b100) != 0 /* is-active writeObject(VirtualFrame, Object) */ && fallbackGuard(state, valueNodeValue_)) {
                    writeObject(frameValue, valueNodeValue_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Always picks writeLong for a Long and writeObject for anything else, so this method
         * never throws. Bits are only added here, so both paths stay active once both kinds of
         * value have been seen.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            if (valueNodeValue instanceof Long) {
                long valueNodeValue_ = (long) valueNodeValue;
                state |= 0b10 /* add-active writeLong(VirtualFrame, long) */;
                this.specializationState = state;
                writeLong(frameValue, valueNodeValue_);
                return;
            }
            state |= 0b100 /* add-active writeObject(VirtualFrame, Object) */;
            this.specializationState = state;
            writeObject(frameValue, valueNodeValue);
        }

        /**
         * Presets both paths and the marker, giving state 0b111, so compiled code can take longs
         * and other objects before any value is seen.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active writeLong(VirtualFrame, long) */;
            specializationState |= 0b100 /* add-active writeObject(VirtualFrame, Object) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        /**
         * Resets all three bits at once; the next value specializes the node from scratch.
         */
        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Creates a new pointer write node; it starts at state 0.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWritePointerNode create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWritePointerNodeGen(slot, valueNode);
        }

    }
    /**
     * Vector node: a single path writes LLVMVector values through writeVector once bit 1 is set,
     * and any other value is rejected.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteVectorNode.class)
    public static final class LLVMWriteVectorNodeGen extends LLVMWriteNode.LLVMWriteVectorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMWriteVectorNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode_ = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeVector(VirtualFrame, LLVMVector) */ && valueNodeValue instanceof LLVMVector) {
                LLVMVector valueNodeValue_ = (LLVMVector) valueNodeValue;
                writeVector(frameValue, valueNodeValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue);
        }

        /**
         * Evaluates the child generically, then checks that the result is an LLVMVector before
         * writing.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = specializationState;
            Object valueNodeValue_ = this.valueNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
                this.executeAndSpecialize(frameValue, valueNodeValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active writeVector(VirtualFrame, LLVMVector) */ && valueNodeValue_ instanceof LLVMVector) {
                LLVMVector valueNodeValue__ = (LLVMVector) valueNodeValue_;
                writeVector(frameValue, valueNodeValue__);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Sets bit 1 and writes an LLVMVector; any other value throws
         * UnsupportedSpecializationException naming valueNode_.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* AOT-prepared */) {
                checkAOT();
                state = specializationState;
            }
            if (valueNodeValue instanceof LLVMVector) {
                LLVMVector valueNodeValue_ = (LLVMVector) valueNodeValue;
                state |= 0b10 /* add-active writeVector(VirtualFrame, LLVMVector) */;
                this.specializationState = state;
                writeVector(frameValue, valueNodeValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Presets writeVector and sets the marker, leaving state 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            specializationState |= 0b10 /* add-active writeVector(VirtualFrame, LLVMVector) */;
            int state = specializationState;
            state |= 0b1 /* mark AOT-prepared */;
            specializationState = state;
        }

        /**
         * Clears the preset so the first interpreted value decides the state.
         */
        private void checkAOT() {
            int state = specializationState;
            if ((state & 0b1) == 0 /* AOT-prepared */) {
                return;
            }
            specializationState = 0 /* remove all active */;
        }

        /**
         * Creates a new vector write node around the given child.
         */
        @NeverDefault
        public static LLVMWriteNode.LLVMWriteVectorNode create(int slot, LLVMExpressionNode valueNode) {
            return new LLVMWriteVectorNodeGen(slot, valueNode);
        }

    }
}

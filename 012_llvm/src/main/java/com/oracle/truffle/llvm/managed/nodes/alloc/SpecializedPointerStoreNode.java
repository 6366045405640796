/*
 * Implements the int and long store specializations for a three-operand pointer store and tracks
 * which of them have been seen in one state int. Each execute entry point evaluates the pointer
 * operand generically, then picks a path from the state: an unboxed int path, an unboxed long
 * path, or a boxed path when both or neither specialization is active. A value that does not fit
 * the chosen path deoptimizes into specializeAndStore. That method records the new specialization
 * and performs the store, or throws when nothing fits. prepareForAOT pre-activates both
 * specializations, and the first interpreted execution afterwards resets that state.
 */
package com.oracle.truffle.llvm.managed.nodes.alloc;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ManagedPointerStoreNode.class)
public final class SpecializedPointerStoreNode extends ManagedPointerStoreNode implements GenerateAOT.Provider {

    /**
     * Every execute method evaluates this first, always generically, and passes it on boxed to the
     * type checks.
     */
    @Child private com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode pointerNode_;
    /**
     * Evaluated second; its value becomes the middle int or long argument of the store
     * specializations and must have the same Java type as the third operand.
     */
    @Child private com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode firstNode_;
    /**
     * Evaluated last; its value decides whether the store specializations write null (zero) or
     * allocate (non-zero).
     */
    @Child private com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode secondNode_;

    /**
     * Bit 0b1 marks AOT preparation, 0b10 the int specialization and 0b100 the long one; once set,
     * the int or long bit is cleared only by a reset after AOT preparation.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    /**
     * The three operand nodes are kept in this order, which is also the order in which every
     * execute method evaluates them.
     */
    private SpecializedPointerStoreNode(com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode pointerNode, com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode firstNode,
                    com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode secondNode) {
        this.pointerNode_ = pointerNode;
        this.firstNode_ = firstNode;
        this.secondNode_ = secondNode;
    }

    /**
     * Entry for callers that already hold the three values; it applies the same type checks as the
     * boxed execute path without evaluating operands, and falls back to specializeAndStore on any
     * mismatch.
     */
    @Override
    public int storeValue(Object pointer, Object firstValue, Object secondValue) {
        int state_0 = specializationState;
        // In the interpreter an AOT-prepared node always re-specializes, which clears the preset
        // bits so that the state then reflects the values actually seen.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return this.specializeAndStore(pointer, firstValue, secondValue);
        } else {
            // The pointer check is shared, then int is tried before long; for example, state 0b110
            // with Long operands fails the int instanceof test and reaches storeLongOffset.
            if ((state_0 & 0b110) != 0 /* is-active storeIntOffset(LLVMPointer, int, int), storeLongOffset(LLVMPointer, long, long) */ && LLVMTypes.isPointer(pointer)) {
                LLVMPointer pointer_ = LLVMTypes.asPointer(pointer);
                // Both operands must be Integer; a mix such as Integer and Long matches neither
                // branch and ends in specializeAndStore, which throws.
                if ((state_0 & 0b10) != 0 /* is-state_0 storeIntOffset(LLVMPointer, int, int) && is-active storeIntOffset(LLVMPointer, int, int) */ && firstValue instanceof Integer) {
                    int firstValue_ = (int) firstValue;
                    if (secondValue instanceof Integer) {
                        int secondValue_ = (int) secondValue;
                        return storeIntOffset(pointer_, firstValue_, secondValue_);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 storeLongOffset(LLVMPointer, long, long) && is-active storeLongOffset(LLVMPointer, long, long) */ && firstValue instanceof Long) {
                    long firstValue_1 = (long) firstValue;
                    if (secondValue instanceof Long) {
                        long secondValue_ = (long) secondValue;
                        return storeLongOffset(pointer_, firstValue_1, secondValue_);
                    }
                }
            }
            // Reached when no active specialization accepts the values, including the
            // uninitialized state 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeAndStore(pointer, firstValue, secondValue);
        }
    }

    /**
     * Returns the int store result boxed as an Object. State 0b10 (with or without 0b1) selects
     * the int path, 0b100 alone selects the long path, and 0, 0b110 or 0b111 select the boxed
     * path.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = specializationState;
        // Evaluated before the dispatch, so every path receives the same boxed pointer whatever
        // the state.
        Object pointer_ = this.pointerNode_.executeGeneric(frameValue);
        // Worked example: state 0b10 gives 0b10 & 0b100 = 0 and 0b10 & 0b110 = 0b10, so the int
        // path is chosen; state 0b110 fails both tests and falls to the boxed path.
        if ((state_0 & 0b100) == 0 /* is-not storeLongOffset(LLVMPointer, long, long) */ && (state_0 & 0b110) != 0 /* is-active storeIntOffset(LLVMPointer, int, int), storeLongOffset(LLVMPointer, long, long) */) {
            return executeGenericI32(state_0, frameValue, pointer_);
        } else if ((state_0 & 0b10) == 0 /* is-not storeIntOffset(LLVMPointer, int, int) */ && (state_0 & 0b110) != 0 /* is-active storeIntOffset(LLVMPointer, int, int), storeLongOffset(LLVMPointer, long, long) */) {
            return executeGenericI64(state_0, frameValue, pointer_);
        } else {
            // Covers state 0, where nothing is active yet, and states with both bits set, where
            // operands may be either int or long.
            return executeGenericBoxed(state_0, frameValue, pointer_);
        }
    }

    /**
     * Int fast path; reading both operands with executeI32 means a child yielding another type
     * throws UnexpectedResultException carrying the boxed value.
     */
    private Object executeGenericI32(int state_0, VirtualFrame frameValue, Object pointer) {
        int firstValue_;
        try {
            firstValue_ = this.firstNode_.executeI32(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            // When the first operand is not an int, the second is still evaluated generically, so
            // both operands run once and in order before specializing with the boxed results.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object secondValue = this.secondNode_.executeGeneric(frameValue);
            return this.specializeAndStore(pointer, ex.getResult(), secondValue);
        }
        int secondValue_;
        try {
            secondValue_ = this.secondNode_.executeI32(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            // The first operand was already read as an int and is boxed into specializeAndStore
            // with the unexpected second result; for example, 5 with a Long 7 matches neither
            // specialization there and throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.specializeAndStore(pointer, firstValue_, ex.getResult());
        }
        // This check comes after operand evaluation, so re-specializing does not evaluate the
        // operands a second time.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        } else {
            // The dispatcher picks this path only when the int bit is set.
            assert (state_0 & 0b10) != 0 /* is-state_0 storeIntOffset(LLVMPointer, int, int) */;
            // The pointer is type-checked only here, after the integers, because the caller
            // evaluated it generically.
            if (LLVMTypes.isPointer(pointer)) {
                return storeIntOffset(LLVMTypes.asPointer(pointer), firstValue_, secondValue_);
            } else {
                // A non-pointer first operand deoptimizes, and specializeAndStore then throws,
                // since every specialization needs an LLVMPointer.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndStore(pointer, firstValue_, secondValue_);
            }
        }
    }

    /**
     * Long fast path, mirroring the int path with executeI64; reached when only the long bit is
     * active.
     */
    private Object executeGenericI64(int state_0, VirtualFrame frameValue, Object pointer) {
        long firstValue_;
        try {
            firstValue_ = this.firstNode_.executeI64(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            // Recovers as the int path does: the second operand is evaluated generically so both
            // children still run once before re-specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object secondValue = this.secondNode_.executeGeneric(frameValue);
            return this.specializeAndStore(pointer, ex.getResult(), secondValue);
        }
        long secondValue_;
        try {
            secondValue_ = this.secondNode_.executeI64(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.specializeAndStore(pointer, firstValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        } else {
            assert (state_0 & 0b100) != 0 /* is-state_0 storeLongOffset(LLVMPointer, long, long) */;
            // For example, a pointer with 8L and 0L calls storeLongOffset, which stores a native
            // null pointer because the last operand is zero.
            if (LLVMTypes.isPointer(pointer)) {
                return storeLongOffset(LLVMTypes.asPointer(pointer), firstValue_, secondValue_);
            } else {
                // As on the int path, a non-pointer receiver ends in an
                // UnsupportedSpecializationException after deoptimizing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndStore(pointer, firstValue_, secondValue_);
            }
        }
    }

    /**
     * Boxed path; it evaluates both operands generically and tests their types at run time, so it
     * serves both specializations at once as well as the uninitialized node.
     */
    private Object executeGenericBoxed(int state_0, VirtualFrame frameValue, Object pointer) {
        Object firstValue_ = this.firstNode_.executeGeneric(frameValue);
        Object secondValue_ = this.secondNode_.executeGeneric(frameValue);
        // After AOT preparation the state is 0b111, which lands here, so this interpreter check is
        // what triggers the reset on the first real call.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        } else {
            // Int is preferred over long; with state 0b110 and operands Integer 3 and Integer 4,
            // the first branch calls storeIntOffset(pointer, 3, 4).
            if ((state_0 & 0b110) != 0 /* is-active storeIntOffset(LLVMPointer, int, int), storeLongOffset(LLVMPointer, long, long) */ && LLVMTypes.isPointer(pointer)) {
                LLVMPointer pointer_ = LLVMTypes.asPointer(pointer);
                if ((state_0 & 0b10) != 0 /* is-state_0 storeIntOffset(LLVMPointer, int, int) && is-active storeIntOffset(LLVMPointer, int, int) */ && firstValue_ instanceof Integer) {
                    int firstValue_1 = (int) firstValue_;
                    if (secondValue_ instanceof Integer) {
                        int secondValue_1 = (int) secondValue_;
                        return storeIntOffset(pointer_, firstValue_1, secondValue_1);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 storeLongOffset(LLVMPointer, long, long) && is-active storeLongOffset(LLVMPointer, long, long) */ && firstValue_ instanceof Long) {
                    long firstValue_2 = (long) firstValue_;
                    if (secondValue_ instanceof Long) {
                        long secondValue_2 = (long) secondValue_;
                        return storeLongOffset(pointer_, firstValue_2, secondValue_2);
                    }
                }
            }
            // Reached by a type not yet specialized, as when state 0b10 meets Long operands and
            // gains 0b100 there, or by values that no specialization accepts.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        }
    }

    /**
     * Returns the store result as an unboxed int; it dispatches exactly as executeGeneric does, to
     * separate int, long and boxed helpers.
     */
    @Override
    public int executeStore(VirtualFrame frameValue) {
        int state_0 = specializationState;
        Object pointer_ = this.pointerNode_.executeGeneric(frameValue);
        // Uses the same bit tests as executeGeneric: the int helper when only the int bit is set,
        // and the long helper when only the long bit is set.
        if ((state_0 & 0b100) == 0 /* is-not storeLongOffset(LLVMPointer, long, long) */ && (state_0 & 0b110) != 0 /* is-active storeIntOffset(LLVMPointer, int, int), storeLongOffset(LLVMPointer, long, long) */) {
            return executeStoreI32(state_0, frameValue, pointer_);
        } else if ((state_0 & 0b10) == 0 /* is-not storeIntOffset(LLVMPointer, int, int) */ && (state_0 & 0b110) != 0 /* is-active storeIntOffset(LLVMPointer, int, int), storeLongOffset(LLVMPointer, long, long) */) {
            return executeStoreI64(state_0, frameValue, pointer_);
        } else {
            return executeStoreGeneric(state_0, frameValue, pointer_);
        }
    }

    /**
     * Int path for executeStore; it behaves like executeGenericI32 except that the result stays an
     * unboxed int.
     */
    private int executeStoreI32(int state_0, VirtualFrame frameValue, Object pointer) {
        int firstValue_;
        try {
            firstValue_ = this.firstNode_.executeI32(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object secondValue = this.secondNode_.executeGeneric(frameValue);
            return this.specializeAndStore(pointer, ex.getResult(), secondValue);
        }
        int secondValue_;
        try {
            secondValue_ = this.secondNode_.executeI32(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.specializeAndStore(pointer, firstValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        } else {
            assert (state_0 & 0b10) != 0 /* is-state_0 storeIntOffset(LLVMPointer, int, int) */;
            if (LLVMTypes.isPointer(pointer)) {
                return storeIntOffset(LLVMTypes.asPointer(pointer), firstValue_, secondValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndStore(pointer, firstValue_, secondValue_);
            }
        }
    }

    /**
     * Long path for executeStore; it matches executeGenericI64 but returns int.
     */
    private int executeStoreI64(int state_0, VirtualFrame frameValue, Object pointer) {
        long firstValue_;
        try {
            firstValue_ = this.firstNode_.executeI64(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object secondValue = this.secondNode_.executeGeneric(frameValue);
            return this.specializeAndStore(pointer, ex.getResult(), secondValue);
        }
        long secondValue_;
        try {
            secondValue_ = this.secondNode_.executeI64(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The already unboxed long first operand is boxed into a Long for specializeAndStore.
            return this.specializeAndStore(pointer, firstValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        } else {
            assert (state_0 & 0b100) != 0 /* is-state_0 storeLongOffset(LLVMPointer, long, long) */;
            if (LLVMTypes.isPointer(pointer)) {
                return storeLongOffset(LLVMTypes.asPointer(pointer), firstValue_, secondValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndStore(pointer, firstValue_, secondValue_);
            }
        }
    }

    /**
     * Boxed path for executeStore; like executeGenericBoxed, it also handles state 0 and any state
     * with both bits set.
     */
    private int executeStoreGeneric(int state_0, VirtualFrame frameValue, Object pointer) {
        Object firstValue_ = this.firstNode_.executeGeneric(frameValue);
        Object secondValue_ = this.secondNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        } else {
            if ((state_0 & 0b110) != 0 /* is-active storeIntOffset(LLVMPointer, int, int), storeLongOffset(LLVMPointer, long, long) */ && LLVMTypes.isPointer(pointer)) {
                LLVMPointer pointer_ = LLVMTypes.asPointer(pointer);
                if ((state_0 & 0b10) != 0 /* is-state_0 storeIntOffset(LLVMPointer, int, int) && is-active storeIntOffset(LLVMPointer, int, int) */ && firstValue_ instanceof Integer) {
                    int firstValue_1 = (int) firstValue_;
                    if (secondValue_ instanceof Integer) {
                        int secondValue_1 = (int) secondValue_;
                        return storeIntOffset(pointer_, firstValue_1, secondValue_1);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 storeLongOffset(LLVMPointer, long, long) && is-active storeLongOffset(LLVMPointer, long, long) */ && firstValue_ instanceof Long) {
                    long firstValue_2 = (long) firstValue_;
                    if (secondValue_ instanceof Long) {
                        long secondValue_2 = (long) secondValue_;
                        return storeLongOffset(pointer_, firstValue_2, secondValue_2);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        }
    }

    /**
     * Int-typed execute entry; it declares no UnexpectedResultException because every store yields
     * an int, and it dispatches exactly as executeStore does.
     */
    @Override
    public int executeI32(VirtualFrame frameValue) {
        int state_0 = specializationState;
        Object pointer_ = this.pointerNode_.executeGeneric(frameValue);
        if ((state_0 & 0b100) == 0 /* is-not storeLongOffset(LLVMPointer, long, long) */ && (state_0 & 0b110) != 0 /* is-active storeIntOffset(LLVMPointer, int, int), storeLongOffset(LLVMPointer, long, long) */) {
            return executeI32Store(state_0, frameValue, pointer_);
        } else if ((state_0 & 0b10) == 0 /* is-not storeIntOffset(LLVMPointer, int, int) */ && (state_0 & 0b110) != 0 /* is-active storeIntOffset(LLVMPointer, int, int), storeLongOffset(LLVMPointer, long, long) */) {
            return executeI32Store64(state_0, frameValue, pointer_);
        } else {
            return executeI32Generic(state_0, frameValue, pointer_);
        }
    }

    /**
     * Int path for executeI32, behaving like executeStoreI32.
     */
    private int executeI32Store(int state_0, VirtualFrame frameValue, Object pointer) {
        int firstValue_;
        try {
            firstValue_ = this.firstNode_.executeI32(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object secondValue = this.secondNode_.executeGeneric(frameValue);
            return this.specializeAndStore(pointer, ex.getResult(), secondValue);
        }
        int secondValue_;
        try {
            secondValue_ = this.secondNode_.executeI32(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.specializeAndStore(pointer, firstValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        } else {
            assert (state_0 & 0b10) != 0 /* is-state_0 storeIntOffset(LLVMPointer, int, int) */;
            if (LLVMTypes.isPointer(pointer)) {
                return storeIntOffset(LLVMTypes.asPointer(pointer), firstValue_, secondValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndStore(pointer, firstValue_, secondValue_);
            }
        }
    }

    /**
     * Long path for executeI32, behaving like executeStoreI64: the operands are longs while the
     * result is still an int.
     */
    private int executeI32Store64(int state_0, VirtualFrame frameValue, Object pointer) {
        long firstValue_;
        try {
            firstValue_ = this.firstNode_.executeI64(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object secondValue = this.secondNode_.executeGeneric(frameValue);
            return this.specializeAndStore(pointer, ex.getResult(), secondValue);
        }
        long secondValue_;
        try {
            secondValue_ = this.secondNode_.executeI64(frameValue);
        } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.specializeAndStore(pointer, firstValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        } else {
            assert (state_0 & 0b100) != 0 /* is-state_0 storeLongOffset(LLVMPointer, long, long) */;
            if (LLVMTypes.isPointer(pointer)) {
                return storeLongOffset(LLVMTypes.asPointer(pointer), firstValue_, secondValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndStore(pointer, firstValue_, secondValue_);
            }
        }
    }

    /**
     * Boxed path for executeI32, behaving like executeStoreGeneric.
     */
    private int executeI32Generic(int state_0, VirtualFrame frameValue, Object pointer) {
        Object firstValue_ = this.firstNode_.executeGeneric(frameValue);
        Object secondValue_ = this.secondNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        } else {
            if ((state_0 & 0b110) != 0 /* is-active storeIntOffset(LLVMPointer, int, int), storeLongOffset(LLVMPointer, long, long) */ && LLVMTypes.isPointer(pointer)) {
                LLVMPointer pointer_ = LLVMTypes.asPointer(pointer);
                if ((state_0 & 0b10) != 0 /* is-state_0 storeIntOffset(LLVMPointer, int, int) && is-active storeIntOffset(LLVMPointer, int, int) */ && firstValue_ instanceof Integer) {
                    int firstValue_1 = (int) firstValue_;
                    if (secondValue_ instanceof Integer) {
                        int secondValue_1 = (int) secondValue_;
                        return storeIntOffset(pointer_, firstValue_1, secondValue_1);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 storeLongOffset(LLVMPointer, long, long) && is-active storeLongOffset(LLVMPointer, long, long) */ && firstValue_ instanceof Long) {
                    long firstValue_2 = (long) firstValue_;
                    if (secondValue_ instanceof Long) {
                        long secondValue_2 = (long) secondValue_;
                        return storeLongOffset(pointer_, firstValue_2, secondValue_2);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.specializeAndStore(pointer, firstValue_, secondValue_);
        }
    }

    /**
     * Slow path shared by every entry point; it drops any AOT state, records the first
     * specialization that matches in the state, and then performs the store.
     */
    private int specializeAndStore(Object pointer, Object firstValue, Object secondValue) {
        int state_0 = specializationState;
        // A reset clears all bits to 0, so after AOT preparation only the specializations that
        // real values reach are set again.
        if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
            this.resetSpecialization();
            state_0 = specializationState;
        }
        // Only LLVMPointer receivers are accepted; any other pointer value skips both checks and
        // throws.
        if (LLVMTypes.isPointer(pointer)) {
            LLVMPointer pointer_ = LLVMTypes.asPointer(pointer);
            // Int is checked first; for example, Integer 0 with Integer 0 sets bit 0b10 and stores
            // a native null pointer.
            if (firstValue instanceof Integer) {
                int firstValue_ = (int) firstValue;
                if (secondValue instanceof Integer) {
                    int secondValue_ = (int) secondValue;
                    // Bits are ORed into the existing state, so a node that has seen both int and
                    // long operands ends at 0b110 and then always takes the boxed path.
                    this.specializationState = state_0 | 0b10 /* add-state_0 storeIntOffset(LLVMPointer, int, int) */;
                    return storeIntOffset(pointer_, firstValue_, secondValue_);
                }
            }
            // For example, Long 4 with Long 24 sets bit 0b100, calls allocate(24) and stores the
            // resulting managed pointer.
            if (firstValue instanceof Long) {
                long firstValue_1 = (long) firstValue;
                if (secondValue instanceof Long) {
                    long secondValue_1 = (long) secondValue;
                    this.specializationState = state_0 | 0b100 /* add-state_0 storeLongOffset(LLVMPointer, long, long) */;
                    return storeLongOffset(pointer_, firstValue_1, secondValue_1);
                }
            }
        }
        // Mixed or other operand types, such as an Integer with a Long, or a Double, are reported
        // along with the three operand nodes and their values.
        throw new UnsupportedSpecializationException(this, new Node[]{this.pointerNode_, this.firstNode_, this.secondNode_}, pointer, firstValue, secondValue);
    }

    /** {@inheritDoc} */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Adoptable nodes must be prepared while holding the tree lock, checked here by casting it
        // to ReentrantLock; once bit 0b1 is set, repeated calls do nothing.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.specializationState & 0b1) != 0 /* is-aot-prepared */) {
            // already prepared for AOT
            return;
        }
        // Both specializations are switched on so that AOT-compiled code covers int and long
        // operands; with 0b111, every execute entry point takes the boxed path.
        this.specializationState |= 0b10 /* add-state_0 storeIntOffset(LLVMPointer, int, int) */;
        this.specializationState |= 0b100 /* add-state_0 storeLongOffset(LLVMPointer, long, long) */;
        // no primitive specializations to initialize.
        this.specializationState |= 0b1 /* add aot-prepared */;
    }

    /**
     * Acts only on an AOT-prepared node, restoring the uninitialized state 0; bits set by normal
     * specialization are otherwise kept.
     */
    private void resetSpecialization() {
        if ((this.specializationState & 0b1) == 0 /* is-not aot-prepared */) {
            return;
        }
        this.specializationState = 0;
    }

    /**
     * Factory that returns the node typed as the abstract ManagedPointerStoreNode; the operands
     * are passed in evaluation order.
     */
    public static ManagedPointerStoreNode create(com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode pointerNode, com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode firstNode,
                    com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode secondNode) {
        return new SpecializedPointerStoreNode(pointerNode, firstNode, secondNode);
    }
}

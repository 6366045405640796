/*
 * Converts the value produced by a child expression to a 64-bit integer. Four node classes do
 * this: the outer one accepts native and managed pointers, and the nested signed, unsigned and
 * bitcast variants add Java primitives, LLVMIVarBit, LLVM80BitFloat and vector inputs, each
 * choosing per node which inherited conversion method runs. Each node keeps a bit set in state_0_
 * that records the input kinds it has met, and every execute method tests the value against each
 * recorded kind in a fixed order, then calls the matching method. A value that no recorded kind
 * accepts sends control back to the interpreter and into executeAndSpecialize, which adds that
 * kind's bit and converts the value, or throws UnsupportedSpecializationException. prepareForAOT
 * sets every bit plus marker bit 0 ahead of time, and the first interpreted execution clears them
 * through resetAOT_ so the set is rebuilt from real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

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
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Handles pointer inputs only: state bit 1 selects doNative for LLVMNativePointer values, bit 2
 * selects doManaged for LLVMManagedPointer values, and any other input ends in
 * UnsupportedSpecializationException. The constructor is private, so outside code builds the node
 * through create.
 */
@GeneratedBy(LLVMToI64Node.class)
public final class LLVMToI64NodeGen extends LLVMToI64Node implements GenerateAOT.Provider {

    /**
     * Child expression whose result is converted; executeGeneric and executeI64 evaluate it
     * exactly once per call before dispatching, while executeWithTarget receives an already
     * computed value instead.
     */
    @Node.Child private LLVMExpressionNode fromNode_;
    // bit 0 marks the node as prepared for AOT; the other bits record the active specializations
    @CompilerDirectives.CompilationFinal private int state_0_;

    private LLVMToI64NodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    /**
     * Converts a value the caller has already computed, so the child is not evaluated here; the
     * bit-and-type dispatch is otherwise the same as in executeGeneric.
     */
    @Override
    public Object executeWithTarget(Object fromNodeValue_) {
        int state_0 = state_0_;
        // After prepareForAOT, bit 0 is set together with every specialization bit, so in the
        // interpreter the first call goes straight to executeAndSpecialize, which clears the whole
        // set and records only the kind actually seen. Compiled code skips this test because
        // inInterpreter() is false there, and it keeps trying every prepared specialization.
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
            return executeAndSpecialize(fromNodeValue_);
        }
        // Native pointers are tested before managed pointers, the same order executeAndSpecialize
        // uses, so a value that would pass both checks is sent to doNative on both paths.
        if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
            if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                return doNative(fromNodeValue__);
            }
        }
        if (((state_0 & 0b100)) != 0 /* is-state_0 doManaged(LLVMManagedPointer) */) {
            if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                return doManaged(fromNodeValue__);
            }
        }
        // No recorded specialization accepted the value. state_0_ is CompilationFinal and is
        // treated as a constant by compiled code, so that code is invalidated and execution moves
        // to the interpreter before executeAndSpecialize changes the bit set; otherwise the
        // compiled code would keep the stale set.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Evaluates the child, then applies the same dispatch as executeWithTarget to its result. The
     * state is read once into a local before the child runs, and that single snapshot drives every
     * test in the call.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
            return executeAndSpecialize(fromNodeValue_);
        }
        if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
            if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                return doNative(fromNodeValue__);
            }
        }
        if (((state_0 & 0b100)) != 0 /* is-state_0 doManaged(LLVMManagedPointer) */) {
            if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                return doManaged(fromNodeValue__);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Returns the result as a primitive long. Only doNative is called directly here; when
     * doManaged has been recorded, the whole call goes through executeGeneric and
     * LLVMTypesGen.expectLong, which unboxes a Long or throws UnexpectedResultException carrying
     * the value so the caller can take it in boxed form.
     */
    @Override
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int state_0 = state_0_;
        // Tested before the child runs so that the child is evaluated once, inside executeGeneric,
        // rather than twice. Example: state 0b110 (both pointer kinds) takes this route, while
        // state 0b010 (native only) continues below.
        if ((state_0 & 0b100) != 0) {
            return LLVMTypesGen.expectLong(executeGeneric(frameValue));
        }
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
            // executeAndSpecialize returns a boxed Object, so its result is unboxed by expectLong;
            // if the conversion did not produce a Long, the caller gets UnexpectedResultException
            // holding that value.
            return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
        }
        if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
            if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                return doNative(fromNodeValue__);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
    }

    /**
     * Records the kind of the given value and converts it. Apart from resetAOT_, this method only
     * adds bits, never removes them. If neither pointer test matches,
     * UnsupportedSpecializationException reports this node, its child and the offending value, and
     * no bit is set.
     */
    private Object executeAndSpecialize(Object fromNodeValue_) {
        // The reset must happen before the local snapshot below is taken; otherwise the prepared
        // bits would be ORed back into the field together with the newly recorded kind.
        if ((state_0_ & 0b1) != 0) {
            resetAOT_();
        }
        int state_0 = state_0_;
        if (LLVMTypes.isNativePointer(fromNodeValue_)) {
            LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
            // Updates the local copy and the field in one step and then converts. Earlier bits
            // stay set, so a node that meets a native pointer and later a managed one ends with
            // 0b110, and its fast paths test both kinds from then on.
            this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doNative(LLVMNativePointer) */;
            return doNative(fromNodeValue__);
        }
        if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
            this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doManaged(LLVMManagedPointer) */;
            return doManaged(fromNodeValue__);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue_);
    }

    /**
     * Reports how many specializations are active. It looks only at bits 1 and 2, so the AOT
     * marker in bit 0 never makes a node look specialized.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b110 & ((state_0 & 0b110) - 1)) == 0 /* is-single-state_0 */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Enables every specialization before any execution, so compiled code can handle each
     * supported input without having specialized first. Once bit 0 is set, later calls return
     * without touching the state.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language_, RootNode root) {
        // The lock requirement is asserted only for nodes that can be adopted into a tree; a node
        // that is not adoptable skips the check.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0) {
            return;
        }
        // 0b111 is the AOT marker in bit 0 plus both pointer specializations; the first
        // interpreted execution undoes it through resetAOT_.
        this.state_0_ = state_0 = state_0 | 0b111;
    }

    /**
     * Clears the marker and all specialization bits at once, leaving a node that re-specializes
     * from scratch; a node without the marker is left untouched.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0) {
            return;
        }
        this.state_0_ = 0;
    }

    /**
     * The new node starts with an empty state, so its first execution always passes through
     * executeAndSpecialize.
     */
    public static LLVMToI64Node create(LLVMExpressionNode fromNode) {
        return new LLVMToI64NodeGen(fromNode);
    }

    /**
     * Accepts pointers, then boolean, byte, short, int and long, then LLVMIVarBit values reached
     * through an implicit cast, then float, double and LLVM80BitFloat; bits 1 to 11 record these
     * in that order, and the doI64 overloads do the conversion. Besides the general dispatch, it
     * has typed paths that ask the child for an unboxed primitive when exactly one of the seven
     * Java primitive kinds is recorded.
     */
    @GeneratedBy(LLVMToI64Node.LLVMSignedCastToI64Node.class)
    public static final class LLVMSignedCastToI64NodeGen extends LLVMSignedCastToI64Node implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Bit 0 is the AOT marker and bits 1 to 11 are the specializations in the order
         * executeAndSpecialize tests them. The LLVMIVarBit checks read bits 12 to 14, which the
         * typed-path masks and getCost leave out.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMSignedCastToI64NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Dispatch over an already computed value: each recorded kind is tested in the same order
         * executeAndSpecialize uses, and the first match converts the value.
         */
        @Override
        public Object executeWithTarget(Object fromNodeValue_) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    return doNative(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100)) != 0 /* is-state_0 doManaged(LLVMManagedPointer) */) {
                if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    return doManaged(fromNodeValue__);
                }
            }
            // Boxed primitives are matched by their own wrapper class, so a Byte never passes the
            // Integer test; each width therefore needs its own bit.
            if (((state_0 & 0b1000)) != 0 /* is-state_0 doI64(boolean) */) {
                if (fromNodeValue_ instanceof Boolean) {
                    boolean fromNodeValue__ = (boolean) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000)) != 0 /* is-state_0 doI64(byte) */) {
                if (fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000)) != 0 /* is-state_0 doI64(short) */) {
                if (fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000)) != 0 /* is-state_0 doI64(int) */) {
                if (fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000)) != 0 /* is-state_0 doI64(long) */) {
                if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000)) != 0 /* is-state_0 doI64(LLVMIVarBit) */) {
                // The value in bits 12 to 14 is shifted down and passed to the check, which limits
                // it to the implicit casts recorded during specialization; a value of another
                // source type falls through to re-specialization.
                if (LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_)) {
                    LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_);
                    return doI64(fromNodeValue__);
                }
            }
            // Float and double come after LLVMIVarBit in the test order, matching
            // executeAndSpecialize.
            if (((state_0 & 0b1000000000)) != 0 /* is-state_0 doI64(float) */) {
                if (fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000000)) != 0 /* is-state_0 doI64(double) */) {
                if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            // LLVM80BitFloat has no typed child call, so it is only ever converted through these
            // general tests or through executeAndSpecialize.
            if (((state_0 & 0b100000000000)) != 0 /* is-state_0 doI64(LLVM80BitFloat) */) {
                if (fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            // Reached when the value's kind has no bit yet, for example a Float arriving at a node
            // whose set holds only the int bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Picks a typed path when exactly one primitive kind with a typed child call is recorded,
         * and the general path otherwise. Each first mask covers bits 1 to 11 except that kind's
         * own bit and must come out zero, while the second mask requires at least one
         * specialization bit; bit 0 and bits 12 to 14 are outside both masks.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Example: state 0b1000 (boolean only) gives 0 under the first mask and 0b1000 under
            // the second, so the child is asked for a boolean. State 0b1010 (boolean and native
            // pointer) leaves bit 1 under the first mask and moves on. An empty state fails every
            // second test and lands in the general path.
            if ((state_0 & 0b111111110110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_boolean0(state_0, frameValue);
            } else if ((state_0 & 0b111111101110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_byte1(state_0, frameValue);
            } else if ((state_0 & 0b111111011110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_short2(state_0, frameValue);
            } else if ((state_0 & 0b111110111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_int3(state_0, frameValue);
            } else if ((state_0 & 0b111101111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_long4(state_0, frameValue);
            } else if ((state_0 & 0b110111111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_float5(state_0, frameValue);
            } else if ((state_0 & 0b101111111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_double6(state_0, frameValue);
            } else {
                // Covers an empty set, several recorded kinds, and single kinds without a typed
                // child call: pointers, LLVMIVarBit and LLVM80BitFloat.
                return executeGeneric_generic7(state_0, frameValue);
            }
        }

        /**
         * Typed path for a node whose only recorded kind is boolean: the child returns an unboxed
         * boolean, so no type test or unboxing is needed.
         */
        private Object executeGeneric_boolean0(int state_0, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a boolean; the exception carries that
                // value, and executeAndSpecialize records its kind, so once a second kind is set
                // executeGeneric no longer chooses this path.
                return executeAndSpecialize(ex.getResult());
            }
            // Checked after the child has run, so the value already computed is reused for
            // re-specialization rather than evaluating the child a second time.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                // state_0 is the snapshot this path was chosen from, so the boolean bit is set in
                // it even if the field has changed since.
                assert (state_0 & 0b1000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Same scheme as the boolean path, for a node whose only recorded kind is byte; the child
         * is asked through executeI8, and any other result is re-specialized from the exception's
         * payload.
         */
        private Object executeGeneric_byte1(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b10000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Short counterpart: executeI16 supplies the value, and a non-short result goes to
         * executeAndSpecialize.
         */
        private Object executeGeneric_short2(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b100000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Int counterpart: executeI32 supplies the value as a primitive, so a child that returns 7
         * reaches doI64(int) without an Integer being created on this path.
         */
        private Object executeGeneric_int3(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b1000000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Long counterpart, reading the child through executeI64.
         */
        private Object executeGeneric_long4(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b10000000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Float counterpart: the child is read with executeFloat and the value is handed to
         * doI64(float).
         */
        private Object executeGeneric_float5(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b1000000000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Double counterpart: the child is read with executeDouble, and any other result is handed
         * to executeAndSpecialize.
         */
        private Object executeGeneric_double6(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b10000000000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * General path: the child's boxed result is tested against the recorded kinds in
         * specialization order. Each type test is guarded by its bit, so only kinds that have been
         * recorded are ever tested.
         */
        private Object executeGeneric_generic7(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    return doNative(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100)) != 0 /* is-state_0 doManaged(LLVMManagedPointer) */) {
                if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    return doManaged(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000)) != 0 /* is-state_0 doI64(boolean) */) {
                if (fromNodeValue_ instanceof Boolean) {
                    boolean fromNodeValue__ = (boolean) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000)) != 0 /* is-state_0 doI64(byte) */) {
                if (fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000)) != 0 /* is-state_0 doI64(short) */) {
                if (fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000)) != 0 /* is-state_0 doI64(int) */) {
                if (fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000)) != 0 /* is-state_0 doI64(long) */) {
                if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000)) != 0 /* is-state_0 doI64(LLVMIVarBit) */) {
                if (LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_)) {
                    LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_);
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000000)) != 0 /* is-state_0 doI64(float) */) {
                if (fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000000)) != 0 /* is-state_0 doI64(double) */) {
                if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000000)) != 0 /* is-state_0 doI64(LLVM80BitFloat) */) {
                if (fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Primitive-long entry using the same typed-path selection as executeGeneric, with bit 2
         * handled first: doManaged is reached only through executeGeneric and
         * LLVMTypesGen.expectLong, while every other do-method is called directly and its result
         * is returned as this method's long.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            if ((state_0 & 0b100) != 0) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            }
            // These masks also leave out bit 2, which the test above has already shown to be
            // clear. Example: state 0b10000 (byte only) gives 0 under 0b111111101010 and 0b10000
            // under 0b111111111010, so executeI64_byte9 runs; state 0b10010 keeps bit 1 under the
            // first mask and ends in the general path.
            if ((state_0 & 0b111111110010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_boolean8(state_0, frameValue);
            } else if ((state_0 & 0b111111101010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_byte9(state_0, frameValue);
            } else if ((state_0 & 0b111111011010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_short10(state_0, frameValue);
            } else if ((state_0 & 0b111110111010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_int11(state_0, frameValue);
            } else if ((state_0 & 0b111101111010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_long12(state_0, frameValue);
            } else if ((state_0 & 0b110111111010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_float13(state_0, frameValue);
            } else if ((state_0 & 0b101111111010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_double14(state_0, frameValue);
            } else {
                return executeI64_generic15(state_0, frameValue);
            }
        }

        /**
         * Boolean typed path returning a primitive long. Results from executeAndSpecialize are
         * boxed, so they pass through expectLong, which throws UnexpectedResultException if the
         * conversion produced something other than a Long.
         */
        private long executeI64_boolean8(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b1000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Byte typed path for the long entry, using executeI8 and doI64(byte).
         */
        private long executeI64_byte9(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b10000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Short typed path for the long entry, using executeI16 and doI64(short).
         */
        private long executeI64_short10(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b100000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Int typed path: a child result of another kind is specialized and then unboxed, so the
         * caller may see UnexpectedResultException.
         */
        private long executeI64_int11(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b1000000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Long typed path: the child's long is handed straight to doI64(long).
         */
        private long executeI64_long12(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b10000000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Float typed path; unlike the unsigned variant, no profile is passed along.
         */
        private long executeI64_float13(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b1000000000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Double typed path, following the same catch, AOT check and assertion steps as the other
         * typed paths.
         */
        private long executeI64_double14(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b10000000000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * General path for the long entry. The doManaged test is left out because executeI64 only
         * comes here with bit 2 clear, so a managed pointer arriving now falls through to
         * re-specialization.
         */
        private long executeI64_generic15(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            }
            if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    return doNative(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000)) != 0 /* is-state_0 doI64(boolean) */) {
                if (fromNodeValue_ instanceof Boolean) {
                    boolean fromNodeValue__ = (boolean) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000)) != 0 /* is-state_0 doI64(byte) */) {
                if (fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000)) != 0 /* is-state_0 doI64(short) */) {
                if (fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000)) != 0 /* is-state_0 doI64(int) */) {
                if (fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000)) != 0 /* is-state_0 doI64(long) */) {
                if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000)) != 0 /* is-state_0 doI64(LLVMIVarBit) */) {
                if (LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_)) {
                    LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_);
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000000)) != 0 /* is-state_0 doI64(float) */) {
                if (fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000000)) != 0 /* is-state_0 doI64(double) */) {
                if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000000)) != 0 /* is-state_0 doI64(LLVM80BitFloat) */) {
                if (fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Specializes for the new kind and unboxes the boxed result; a value whose conversion
            // is not a Long raises UnexpectedResultException to the caller.
            return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
        }

        /**
         * Records the value's kind and converts it. Tests run in a fixed order and the first match
         * wins: pointers, then the wrapper classes for boolean through long, then the LLVMIVarBit
         * implicit casts, then float, double and LLVM80BitFloat.
         */
        private Object executeAndSpecialize(Object fromNodeValue_) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            // Taken after the possible reset, so the prepared bits are not carried into the new
            // set.
            int state_0 = state_0_;
            if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doNative(LLVMNativePointer) */;
                return doNative(fromNodeValue__);
            }
            if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doManaged(LLVMManagedPointer) */;
                return doManaged(fromNodeValue__);
            }
            // Wrapper classes are tested only after both pointer checks, so a value that passes a
            // pointer check is converted as a pointer.
            if (fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 doI64(boolean) */;
                return doI64(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0 doI64(byte) */;
                return doI64(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b100000 /* add-state_0 doI64(short) */;
                return doI64(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b1000000 /* add-state_0 doI64(int) */;
                return doI64(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b10000000 /* add-state_0 doI64(long) */;
                return doI64(fromNodeValue__);
            }
            int lLVMIVarBitCast0;
            // A non-zero code means the value can be brought to an LLVMIVarBit through the
            // implicit cast it names, and asImplicitLLVMIVarBit applies that cast; a zero code
            // skips this branch. A Long never gets here, because the long test above matches it
            // first.
            if ((lLVMIVarBitCast0 = LLVMTypesGen.specializeImplicitLLVMIVarBit(fromNodeValue_)) != 0) {
                LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit(lLVMIVarBitCast0, fromNodeValue_);
                // bits 12-14 remember the implicit cast used for LLVMIVarBit
                state_0 = state_0 | (lLVMIVarBitCast0 << 12);
                // The cast code was ORed into the local first, so this single write stores it
                // together with bit 8; codes from later LLVMIVarBit values are ORed onto the
                // earlier ones.
                this.state_0_ = state_0 = state_0 | 0b100000000 /* add-state_0 doI64(LLVMIVarBit) */;
                return doI64(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-state_0 doI64(float) */;
                return doI64(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-state_0 doI64(double) */;
                return doI64(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b100000000000 /* add-state_0 doI64(LLVM80BitFloat) */;
                return doI64(fromNodeValue__);
            }
            // Nothing matched: the exception names this node, its child and the value, and the
            // state stays as it was apart from any AOT reset done above.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue_);
        }

        /**
         * Counts only bits 1 to 11, so neither the AOT marker nor bits 12 to 14 affect the result.
         * Example: 0b11000 (boolean and byte) gives 0b11000 & 0b10111 = 0b10000, which is
         * non-zero, so POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b111111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b111111111110 & ((state_0 & 0b111111111110) - 1)) == 0 /* is-single-state_0 */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sets bits 0 to 14: the marker, all eleven specializations and all three bits read by the
         * LLVMIVarBit checks.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language_, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b111111111111111;
        }

        /**
         * Resets to an empty set and drops bits 12 to 14 as well, so the first real LLVMIVarBit
         * value records its own code.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the signed variant; the node starts unspecialized.
         */
        public static LLVMSignedCastToI64Node create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToI64NodeGen(fromNode);
        }
    }

    /**
     * Same input kinds and bit layout as the signed variant, but each kind maps to its own method
     * (doI1, doI8, doI16, doI32, doI64, doIVarBit, doFloat, doDouble, do80LLVMBitFloat), and float
     * and double inputs are converted with a ConditionProfile. Specialization runs under the node
     * lock, with a volatile state field, so concurrent specializing threads update the bit set one
     * at a time.
     */
    @GeneratedBy(LLVMToI64Node.LLVMUnsignedCastToI64Node.class)
    public static final class LLVMUnsignedCastToI64NodeGen extends LLVMUnsignedCastToI64Node implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Volatile so that a thread reading a bit written under the lock also sees the profile
         * stored before that write; the bit layout matches the signed variant.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Profile handed to doFloat; created when the float kind is recorded, or created and
         * disabled by prepareForAOT, and reset by resetAOT_.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile float_profile_;
        /**
         * Double counterpart of float_profile_, handed to doDouble.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile double_profile_;

        private LLVMUnsignedCastToI64NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Dispatch over an already computed value. The float and double branches pass their
         * profile field, which is set whenever their bit is, because every writer stores the
         * profile before the bit.
         */
        @Override
        public Object executeWithTarget(Object fromNodeValue_) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    return doNative(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100)) != 0 /* is-state_0 doManaged(LLVMManagedPointer) */) {
                if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    return doManaged(fromNodeValue__);
                }
            }
            // Each primitive width is routed to its own method, so a Byte reaches doI8 and never a
            // wider one.
            if (((state_0 & 0b1000)) != 0 /* is-state_0 doI1(boolean) */) {
                if (fromNodeValue_ instanceof Boolean) {
                    boolean fromNodeValue__ = (boolean) fromNodeValue_;
                    return doI1(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000)) != 0 /* is-state_0 doI8(byte) */) {
                if (fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    return doI8(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000)) != 0 /* is-state_0 doI16(short) */) {
                if (fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    return doI16(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000)) != 0 /* is-state_0 doI32(int) */) {
                if (fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return doI32(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000)) != 0 /* is-state_0 doI64(long) */) {
                if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            // As in the signed variant, bits 12 to 14 limit the LLVMIVarBit check to the implicit
            // casts recorded during specialization.
            if (((state_0 & 0b100000000)) != 0 /* is-state_0 doIVarBit(LLVMIVarBit) */) {
                if (LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_)) {
                    LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_);
                    return doIVarBit(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000000)) != 0 /* is-state_0 doFloat(float) */) {
                if (fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return doFloat(fromNodeValue__, float_profile_);
                }
            }
            if (((state_0 & 0b10000000000)) != 0 /* is-state_0 doDouble(double) */) {
                if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doDouble(fromNodeValue__, double_profile_);
                }
            }
            // LLVM80BitFloat values go to do80LLVMBitFloat, which takes no profile.
            if (((state_0 & 0b100000000000)) != 0 /* is-state_0 do80LLVMBitFloat(LLVM80BitFloat) */) {
                if (fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return do80LLVMBitFloat(fromNodeValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Typed-path selection works as in the signed variant: each mask keeps bits 1 to 11 minus
         * one kind, so a single recorded primitive kind sends the call to its typed path. Example:
         * state 0b1000000000 (float only) reaches executeGeneric_float5.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b111111110110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_boolean0(state_0, frameValue);
            } else if ((state_0 & 0b111111101110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_byte1(state_0, frameValue);
            } else if ((state_0 & 0b111111011110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_short2(state_0, frameValue);
            } else if ((state_0 & 0b111110111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_int3(state_0, frameValue);
            } else if ((state_0 & 0b111101111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_long4(state_0, frameValue);
            } else if ((state_0 & 0b110111111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_float5(state_0, frameValue);
            } else if ((state_0 & 0b101111111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_double6(state_0, frameValue);
            } else {
                return executeGeneric_generic7(state_0, frameValue);
            }
        }

        /**
         * Boolean typed path, converting with doI1.
         */
        private Object executeGeneric_boolean0(int state_0, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-boolean result is specialized under the lock inside executeAndSpecialize
                // and converted there.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b1000) != 0 /* is-state_0 doI1(boolean) */;
                return doI1(fromNodeValue_);
            }
        }

        /**
         * Byte typed path, converting with doI8.
         */
        private Object executeGeneric_byte1(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b10000) != 0 /* is-state_0 doI8(byte) */;
                return doI8(fromNodeValue_);
            }
        }

        /**
         * Short typed path, converting with doI16.
         */
        private Object executeGeneric_short2(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b100000) != 0 /* is-state_0 doI16(short) */;
                return doI16(fromNodeValue_);
            }
        }

        /**
         * Int typed path, converting with doI32.
         */
        private Object executeGeneric_int3(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b1000000) != 0 /* is-state_0 doI32(int) */;
                return doI32(fromNodeValue_);
            }
        }

        /**
         * Long typed path, converting with doI64.
         */
        private Object executeGeneric_long4(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b10000000) != 0 /* is-state_0 doI64(long) */;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Float typed path: doFloat receives float_profile_, which executeAndSpecialize stored
         * before setting bit 9.
         */
        private Object executeGeneric_float5(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b1000000000) != 0 /* is-state_0 doFloat(float) */;
                return doFloat(fromNodeValue_, this.float_profile_);
            }
        }

        /**
         * Double typed path: doDouble receives double_profile_, stored before bit 10 was set.
         */
        private Object executeGeneric_double6(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b10000000000) != 0 /* is-state_0 doDouble(double) */;
                return doDouble(fromNodeValue_, this.double_profile_);
            }
        }

        /**
         * General path testing each recorded kind in specialization order; only the float and
         * double branches need extra state, namely their profiles.
         */
        private Object executeGeneric_generic7(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    return doNative(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100)) != 0 /* is-state_0 doManaged(LLVMManagedPointer) */) {
                if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    return doManaged(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000)) != 0 /* is-state_0 doI1(boolean) */) {
                if (fromNodeValue_ instanceof Boolean) {
                    boolean fromNodeValue__ = (boolean) fromNodeValue_;
                    return doI1(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000)) != 0 /* is-state_0 doI8(byte) */) {
                if (fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    return doI8(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000)) != 0 /* is-state_0 doI16(short) */) {
                if (fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    return doI16(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000)) != 0 /* is-state_0 doI32(int) */) {
                if (fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return doI32(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000)) != 0 /* is-state_0 doI64(long) */) {
                if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000)) != 0 /* is-state_0 doIVarBit(LLVMIVarBit) */) {
                if (LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_)) {
                    LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_);
                    return doIVarBit(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000000)) != 0 /* is-state_0 doFloat(float) */) {
                if (fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return doFloat(fromNodeValue__, this.float_profile_);
                }
            }
            if (((state_0 & 0b10000000000)) != 0 /* is-state_0 doDouble(double) */) {
                if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doDouble(fromNodeValue__, this.double_profile_);
                }
            }
            if (((state_0 & 0b100000000000)) != 0 /* is-state_0 do80LLVMBitFloat(LLVM80BitFloat) */) {
                if (fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return do80LLVMBitFloat(fromNodeValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Long-returning entry: doManaged is again reached only through executeGeneric and
         * expectLong, and the typed-path masks then ignore bit 2 as in the signed variant.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            if ((state_0 & 0b100) != 0) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            }
            // Example: state 0b10000000 (long only) reaches executeI64_long12, which reads the
            // child with executeI64 and calls doI64.
            if ((state_0 & 0b111111110010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_boolean8(state_0, frameValue);
            } else if ((state_0 & 0b111111101010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_byte9(state_0, frameValue);
            } else if ((state_0 & 0b111111011010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_short10(state_0, frameValue);
            } else if ((state_0 & 0b111110111010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_int11(state_0, frameValue);
            } else if ((state_0 & 0b111101111010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_long12(state_0, frameValue);
            } else if ((state_0 & 0b110111111010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_float13(state_0, frameValue);
            } else if ((state_0 & 0b101111111010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_double14(state_0, frameValue);
            } else {
                return executeI64_generic15(state_0, frameValue);
            }
        }

        /**
         * Boolean path for the long entry; results of re-specialization are unboxed with
         * expectLong.
         */
        private long executeI64_boolean8(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value that did not fit is specialized under the lock and then unboxed, so a
                // conversion result that is not a Long becomes UnexpectedResultException.
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b1000) != 0 /* is-state_0 doI1(boolean) */;
                return doI1(fromNodeValue_);
            }
        }

        /**
         * Byte path for the long entry, using executeI8 and doI8.
         */
        private long executeI64_byte9(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b10000) != 0 /* is-state_0 doI8(byte) */;
                return doI8(fromNodeValue_);
            }
        }

        /**
         * Short path for the long entry, using executeI16 and doI16.
         */
        private long executeI64_short10(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b100000) != 0 /* is-state_0 doI16(short) */;
                return doI16(fromNodeValue_);
            }
        }

        /**
         * Int path for the long entry, using executeI32 and doI32.
         */
        private long executeI64_int11(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b1000000) != 0 /* is-state_0 doI32(int) */;
                return doI32(fromNodeValue_);
            }
        }

        /**
         * Long path for the long entry, using executeI64 and doI64.
         */
        private long executeI64_long12(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b10000000) != 0 /* is-state_0 doI64(long) */;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Float path for the long entry; doFloat gets the same profile object as on the
         * executeGeneric paths, so both entries update one profile.
         */
        private long executeI64_float13(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b1000000000) != 0 /* is-state_0 doFloat(float) */;
                return doFloat(fromNodeValue_, this.float_profile_);
            }
        }

        /**
         * Double path for the long entry, passing double_profile_ as executeGeneric does.
         */
        private long executeI64_double14(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b10000000000) != 0 /* is-state_0 doDouble(double) */;
                return doDouble(fromNodeValue_, this.double_profile_);
            }
        }

        /**
         * General path for the long entry without a doManaged test, since bit 2 is known to be
         * clear here.
         */
        private long executeI64_generic15(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            }
            if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    return doNative(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000)) != 0 /* is-state_0 doI1(boolean) */) {
                if (fromNodeValue_ instanceof Boolean) {
                    boolean fromNodeValue__ = (boolean) fromNodeValue_;
                    return doI1(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000)) != 0 /* is-state_0 doI8(byte) */) {
                if (fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    return doI8(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000)) != 0 /* is-state_0 doI16(short) */) {
                if (fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    return doI16(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000)) != 0 /* is-state_0 doI32(int) */) {
                if (fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    return doI32(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000)) != 0 /* is-state_0 doI64(long) */) {
                if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000)) != 0 /* is-state_0 doIVarBit(LLVMIVarBit) */) {
                if (LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_)) {
                    LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_);
                    return doIVarBit(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000000)) != 0 /* is-state_0 doFloat(float) */) {
                if (fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    return doFloat(fromNodeValue__, this.float_profile_);
                }
            }
            if (((state_0 & 0b10000000000)) != 0 /* is-state_0 doDouble(double) */) {
                if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doDouble(fromNodeValue__, this.double_profile_);
                }
            }
            if (((state_0 & 0b100000000000)) != 0 /* is-state_0 do80LLVMBitFloat(LLVM80BitFloat) */) {
                if (fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    return do80LLVMBitFloat(fromNodeValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
        }

        /**
         * Specializes under the lock returned by getLock(). The lock is released right before each
         * conversion method runs, so no conversion executes while holding it; hasLock tells the
         * finally block whether it still has to release the lock.
         */
        private Object executeAndSpecialize(Object fromNodeValue_) {
            // This early read is overwritten once the lock is held; only the value read under the
            // lock is used to build the new set.
            int state_0 = state_0_;
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Reads the field rather than the local, so a reset or specialization done by
                // another thread while this one waited is seen.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                // Re-read under the lock so that bits added by another thread while this one
                // waited are kept when the new bit is ORed in.
                state_0 = state_0_;
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doNative(LLVMNativePointer) */;
                    // The unlock follows the state write, so the new bit is stored before another
                    // thread can take the lock; clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return doNative(fromNodeValue__);
                }
                if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doManaged(LLVMManagedPointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doManaged(fromNodeValue__);
                }
                if (fromNodeValue_ instanceof Boolean) {
                    boolean fromNodeValue__ = (boolean) fromNodeValue_;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 doI1(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue__);
                }
                if (fromNodeValue_ instanceof Byte) {
                    byte fromNodeValue__ = (byte) fromNodeValue_;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0 doI8(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue__);
                }
                if (fromNodeValue_ instanceof Short) {
                    short fromNodeValue__ = (short) fromNodeValue_;
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-state_0 doI16(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue__);
                }
                if (fromNodeValue_ instanceof Integer) {
                    int fromNodeValue__ = (int) fromNodeValue_;
                    this.state_0_ = state_0 = state_0 | 0b1000000 /* add-state_0 doI32(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue__);
                }
                if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    this.state_0_ = state_0 = state_0 | 0b10000000 /* add-state_0 doI64(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doI64(fromNodeValue__);
                }
                int lLVMIVarBitCast0;
                // Same cast-code handling as the signed variant; the code and bit 8 reach the
                // field in one volatile write.
                if ((lLVMIVarBitCast0 = LLVMTypesGen.specializeImplicitLLVMIVarBit(fromNodeValue_)) != 0) {
                    LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit(lLVMIVarBitCast0, fromNodeValue_);
                    // bits 12-14 remember the implicit cast used for LLVMIVarBit
                    state_0 = state_0 | (lLVMIVarBitCast0 << 12);
                    this.state_0_ = state_0 = state_0 | 0b100000000 /* add-state_0 doIVarBit(LLVMIVarBit) */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue__);
                }
                if (fromNodeValue_ instanceof Float) {
                    float fromNodeValue__ = (float) fromNodeValue_;
                    // A fresh profile is created each time this branch runs and is stored before
                    // the state write, so a thread that sees bit 9 through the volatile field also
                    // sees the profile.
                    this.float_profile_ = ConditionProfile.create();
                    this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-state_0 doFloat(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue__, this.float_profile_);
                }
                if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    // Double counterpart: the profile is replaced before bit 10 is written.
                    this.double_profile_ = ConditionProfile.create();
                    this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-state_0 doDouble(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue__, this.double_profile_);
                }
                if (fromNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                    this.state_0_ = state_0 = state_0 | 0b100000000000 /* add-state_0 do80LLVMBitFloat(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return do80LLVMBitFloat(fromNodeValue__);
                }
                // No kind matched; the lock is still held here and the finally block releases it
                // before the exception leaves the method.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue_);
            } finally {
                // True only when the method leaves without reaching one of the unlock calls above,
                // as when the exception is thrown.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts specializations in bits 1 to 11 only; the volatile field is read once, so all
         * three tests see the same snapshot.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b111111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b111111111110 & ((state_0 & 0b111111111110) - 1)) == 0 /* is-single-state_0 */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Besides setting every bit, creates both profiles and disables them before the state
         * write, so the prepared float and double branches find a profile to pass.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language_, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            this.float_profile_ = ConditionProfile.create();
            this.float_profile_.disable();
            this.double_profile_ = ConditionProfile.create();
            this.double_profile_.disable();
            this.state_0_ = state_0 = state_0 | 0b111111111111111;
        }

        /**
         * Profiles of kinds marked active are reset before the state is cleared; since
         * prepareForAOT sets every bit, both profiles it created are reset here.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            if ((state_0 & 0b1000000000) != 0 /* is-state_0 doFloat(float) */) {
                this.float_profile_.reset();
            }
            if ((state_0 & 0b10000000000) != 0 /* is-state_0 doDouble(double) */) {
                this.double_profile_.reset();
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the unsigned variant; both profile fields stay null until their kind is
         * recorded or prepareForAOT runs.
         */
        public static LLVMUnsignedCastToI64Node create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToI64NodeGen(fromNode);
        }
    }

    /**
     * Accepts pointers, double and long values and seven vector types; bits 1 to 11 record them in
     * the order native pointer, managed pointer, double, long, LLVMI1Vector, LLVMI8Vector,
     * LLVMI16Vector, LLVMI32Vector, LLVMFloatVector, LLVMI64Vector and LLVMDoubleVector. Typed
     * child calls exist only for double and long.
     */
    @GeneratedBy(LLVMToI64Node.LLVMBitcastToI64Node.class)
    public static final class LLVMBitcastToI64NodeGen extends LLVMBitcastToI64Node implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode fromNode_;
        /**
         * Bit 0 is the AOT marker and bits 1 to 11 the specializations; there are no cast-code
         * bits here, so prepareForAOT sets only twelve bits.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMBitcastToI64NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Tests each recorded kind on an already computed value, in the order executeAndSpecialize
         * uses.
         */
        @Override
        public Object executeWithTarget(Object fromNodeValue_) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    return doNative(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100)) != 0 /* is-state_0 doManaged(LLVMManagedPointer) */) {
                if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    return doManaged(fromNodeValue__);
                }
            }
            // Double is tested before long, as in executeAndSpecialize; each input is matched with
            // instanceof on its own class.
            if (((state_0 & 0b1000)) != 0 /* is-state_0 doI64(double) */) {
                if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000)) != 0 /* is-state_0 doI64(long) */) {
                if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            // Vector inputs have no typed child calls, so the child's boxed result is tested
            // against each recorded vector class in turn.
            if (((state_0 & 0b100000)) != 0 /* is-state_0 doI1Vector(LLVMI1Vector) */) {
                if (fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return doI1Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000)) != 0 /* is-state_0 doI8Vector(LLVMI8Vector) */) {
                if (fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return doI8Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000)) != 0 /* is-state_0 doI16Vector(LLVMI16Vector) */) {
                if (fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return doI16Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000)) != 0 /* is-state_0 doI32Vector(LLVMI32Vector) */) {
                if (fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return doI32Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000000)) != 0 /* is-state_0 doFloatVector(LLVMFloatVector) */) {
                if (fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return doFloatVector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000000)) != 0 /* is-state_0 doI64Vector(LLVMI64Vector) */) {
                if (fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return doI64Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000000)) != 0 /* is-state_0 doDoubleVector(LLVMDoubleVector) */) {
                if (fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return doDoubleVector(fromNodeValue__);
                }
            }
            // A value of an unrecorded kind, such as the first LLVMI16Vector reaching a node that
            // has only seen doubles, sends execution back to the interpreter here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Chooses a typed path only when double or long is the single recorded kind. Example:
         * state 0b1000 (double only) gives 0 under 0b111111110110 and goes to
         * executeGeneric_double0; state 0b11000 (double and long) fails both typed tests and uses
         * the general path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b111111110110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_double0(state_0, frameValue);
            } else if ((state_0 & 0b111111101110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_long1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Double typed path: the child is read with executeDouble and the value goes to
         * doI64(double).
         */
        private Object executeGeneric_double0(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // A result of another kind is recorded by executeAndSpecialize, after which double
                // is no longer the single recorded kind.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b1000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Long typed path, reading the child with executeI64.
         */
        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            } else {
                assert (state_0 & 0b10000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * General path for mixed or vector kinds: each type test is guarded by its bit and runs in
         * specialization order.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    return doNative(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100)) != 0 /* is-state_0 doManaged(LLVMManagedPointer) */) {
                if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                    LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                    return doManaged(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000)) != 0 /* is-state_0 doI64(double) */) {
                if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000)) != 0 /* is-state_0 doI64(long) */) {
                if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000)) != 0 /* is-state_0 doI1Vector(LLVMI1Vector) */) {
                if (fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return doI1Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000)) != 0 /* is-state_0 doI8Vector(LLVMI8Vector) */) {
                if (fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return doI8Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000)) != 0 /* is-state_0 doI16Vector(LLVMI16Vector) */) {
                if (fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return doI16Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000)) != 0 /* is-state_0 doI32Vector(LLVMI32Vector) */) {
                if (fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return doI32Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000000)) != 0 /* is-state_0 doFloatVector(LLVMFloatVector) */) {
                if (fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return doFloatVector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000000)) != 0 /* is-state_0 doI64Vector(LLVMI64Vector) */) {
                if (fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return doI64Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000000)) != 0 /* is-state_0 doDoubleVector(LLVMDoubleVector) */) {
                if (fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return doDoubleVector(fromNodeValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Long-returning entry: a recorded managed pointer routes the call through executeGeneric
         * and expectLong, and the typed-path masks then ignore bit 2.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            if ((state_0 & 0b100) != 0) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            }
            // Example: state 0b10000 (long only) gives 0 under 0b111111101010, so executeI64_long4
            // runs; state 0b100010 (LLVMI1Vector and native pointer) goes to executeI64_generic5.
            if ((state_0 & 0b111111110010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_double3(state_0, frameValue);
            } else if ((state_0 & 0b111111101010) == 0 && (state_0 & 0b111111111010) != 0) {
                return executeI64_long4(state_0, frameValue);
            } else {
                return executeI64_generic5(state_0, frameValue);
            }
        }

        /**
         * Double path for the long entry; re-specialized results are unboxed by expectLong.
         */
        private long executeI64_double3(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b1000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * Long path for the long entry, reading the child with executeI64.
         */
        private long executeI64_long4(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            } else {
                assert (state_0 & 0b10000) != 0;
                return doI64(fromNodeValue_);
            }
        }

        /**
         * General path for the long entry: each vector do-method is called directly and its result
         * returned as the long, and doManaged is absent because bit 2 is clear.
         */
        private long executeI64_generic5(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
            }
            if (((state_0 & 0b10)) != 0 /* is-state_0 doNative(LLVMNativePointer) */) {
                if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                    LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                    return doNative(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000)) != 0 /* is-state_0 doI64(double) */) {
                if (fromNodeValue_ instanceof Double) {
                    double fromNodeValue__ = (double) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000)) != 0 /* is-state_0 doI64(long) */) {
                if (fromNodeValue_ instanceof Long) {
                    long fromNodeValue__ = (long) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000)) != 0 /* is-state_0 doI1Vector(LLVMI1Vector) */) {
                if (fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return doI1Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000)) != 0 /* is-state_0 doI8Vector(LLVMI8Vector) */) {
                if (fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return doI8Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000)) != 0 /* is-state_0 doI16Vector(LLVMI16Vector) */) {
                if (fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return doI16Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000)) != 0 /* is-state_0 doI32Vector(LLVMI32Vector) */) {
                if (fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return doI32Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b1000000000)) != 0 /* is-state_0 doFloatVector(LLVMFloatVector) */) {
                if (fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return doFloatVector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b10000000000)) != 0 /* is-state_0 doI64Vector(LLVMI64Vector) */) {
                if (fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return doI64Vector(fromNodeValue__);
                }
            }
            if (((state_0 & 0b100000000000)) != 0 /* is-state_0 doDoubleVector(LLVMDoubleVector) */) {
                if (fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return doDoubleVector(fromNodeValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(fromNodeValue_));
        }

        /**
         * Records the value's kind and converts it. Pointers are tested first, then double, long
         * and the vector types, and the first match sets its bit; anything else throws
         * UnsupportedSpecializationException without changing the bits.
         */
        private Object executeAndSpecialize(Object fromNodeValue_) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            // Snapshot taken after the possible reset, so the prepared bits are not written back.
            int state_0 = state_0_;
            if (LLVMTypes.isNativePointer(fromNodeValue_)) {
                LLVMNativePointer fromNodeValue__ = LLVMTypes.asNativePointer(fromNodeValue_);
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doNative(LLVMNativePointer) */;
                return doNative(fromNodeValue__);
            }
            if (LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doManaged(LLVMManagedPointer) */;
                return doManaged(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 doI64(double) */;
                return doI64(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0 doI64(long) */;
                return doI64(fromNodeValue__);
            }
            // Each vector class has its own bit, so a node that sees both an LLVMI8Vector and an
            // LLVMI32Vector ends with bits 6 and 8 set and reports POLYMORPHIC.
            if (fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b100000 /* add-state_0 doI1Vector(LLVMI1Vector) */;
                return doI1Vector(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b1000000 /* add-state_0 doI8Vector(LLVMI8Vector) */;
                return doI8Vector(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b10000000 /* add-state_0 doI16Vector(LLVMI16Vector) */;
                return doI16Vector(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b100000000 /* add-state_0 doI32Vector(LLVMI32Vector) */;
                return doI32Vector(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-state_0 doFloatVector(LLVMFloatVector) */;
                return doFloatVector(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-state_0 doI64Vector(LLVMI64Vector) */;
                return doI64Vector(fromNodeValue__);
            }
            if (fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                this.state_0_ = state_0 = state_0 | 0b100000000000 /* add-state_0 doDoubleVector(LLVMDoubleVector) */;
                return doDoubleVector(fromNodeValue__);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue_);
        }

        /**
         * Reports UNINITIALIZED, MONOMORPHIC or POLYMORPHIC from bits 1 to 11, using the same
         * clear-lowest-bit test as the other variants.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b111111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b111111111110 & ((state_0 & 0b111111111110) - 1)) == 0 /* is-single-state_0 */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sets the marker and all eleven specialization bits, 0b111111111111; the first
         * interpreted execution clears them again.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language_, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b111111111111;
        }

        /**
         * Clears the marker and every specialization bit together; a node that was not prepared is
         * left as it is.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the bitcast variant; the node starts with no bits set.
         */
        public static LLVMBitcastToI64Node create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToI64NodeGen(fromNode);
        }
    }
}

/*
 * Concrete OffsetStore that evaluates an address child and an index child, then picks one of the
 * five OffsetStore specializations by the runtime types of the two results. The specializations
 * seen so far are recorded as bits in specializationState. execute uses these bits to choose a
 * fast path for an int-only or long-only node, or the full checks otherwise. Any mismatch falls
 * back to specializeAndExecute, which sets the bit for the case it finds. prepareForAOT marks
 * every specialization active together with a flag that makes the first interpreted run clear the
 * state and respecialize from actual values.
 */
package com.oracle.truffle.llvm.offset;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(OffsetStore.class)
public final class SpecializedOffsetStore extends OffsetStore implements GenerateAOT.Provider {

    /**
     * Yields the base pointer. In OffsetNodeFactory this is the GEP's base, while valueNode is the
     * GEP's offset and so serves as the index, not as the stored value.
     */
    @Child private LLVMExpressionNode addressNode;
    @Child private LLVMExpressionNode valueNode;

    // bit 0: prepared for AOT; bits 1-5: active specializations
    @CompilerDirectives.CompilationFinal private int specializationState;

    private SpecializedOffsetStore(LLVMOffsetStoreNode storeNode, long elementSize, LLVMExpressionNode addressNode, LLVMExpressionNode valueNode) {
        super(storeNode, elementSize);
        this.addressNode = addressNode;
        this.valueNode = valueNode;
    }

    @Override
    public void execute(VirtualFrame frame) {
        int state = specializationState;
        // The first mask leaves out bits 0 and 3, so it is zero only when nothing but
        // storeIndexedInt or the AOT flag is set; the second test requires at least one
        // specialization bit. State 0b1000 takes the int path, while 0b11000 fails both tests and
        // goes generic. An AOT-prepared 0b111111 also goes generic.
        if ((state & 0b11_0110) == 0b0 && (state & 0b11_1110) != 0b0) {
            // only storeIndexedInt is active
            executeI32Path(state, frame);
            return;
        } else if ((state & 0b10_1110) == 0b0 && (state & 0b11_1110) != 0b0) {
            // only storeIndexedLong is active
            executeI64Path(state, frame);
            return;
        }
        executeGenericPath(state, frame);
        return;
    }

    private void executeI32Path(int state, VirtualFrame frame) {
        Object addressValue_ = this.addressNode.executeGeneric(frame);
        int valueValue_;
        try {
            // Reads the index unboxed. If the child produces something other than an int, its
            // boxed result is passed on so specializeAndExecute can add the matching
            // specialization.
            valueValue_ = this.valueNode.executeI32(frame);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            specializeAndExecute(frame, addressValue_, ex.getResult());
            return;
        }
        // With the AOT flag set, the first interpreted execution goes through
        // specializeAndExecute. That call clears the flag and all bits, then records only the case
        // actually seen.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            specializeAndExecute(frame, addressValue_, valueValue_);
            return;
        }
        assert (state & 0b1000) != 0; // storeIndexedInt active
        if (LLVMTypes.isPointer(addressValue_)) {
            LLVMPointer addressValue_cast = LLVMTypes.asPointer(addressValue_);
            storeIndexedInt(frame, addressValue_cast, valueValue_);
            return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        specializeAndExecute(frame, addressValue_, valueValue_);
        return;
    }

    private void executeI64Path(int state, VirtualFrame frame) {
        Object addressValue_ = this.addressNode.executeGeneric(frame);
        long valueValue_;
        try {
            valueValue_ = this.valueNode.executeI64(frame);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            specializeAndExecute(frame, addressValue_, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            specializeAndExecute(frame, addressValue_, valueValue_);
            return;
        }
        assert (state & 0b1_0000) != 0; // storeIndexedLong active
        if (LLVMTypes.isPointer(addressValue_)) {
            LLVMPointer addressValue_cast = LLVMTypes.asPointer(addressValue_);
            storeIndexedLong(frame, addressValue_cast, valueValue_);
            return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        specializeAndExecute(frame, addressValue_, valueValue_);
        return;
    }

    private void executeGenericPath(int state, VirtualFrame frame) {
        Object addressValue_ = this.addressNode.executeGeneric(frame);
        Object valueValue_ = this.valueNode.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter()) {
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                specializeAndExecute(frame, addressValue_, valueValue_);
                return;
            }
        }
        // Negated cases are checked first, in the order OffsetStore declares them; a managed pair
        // that matches neither guard falls through to the indexed checks.
        if ((state & 0b110) != 0 /* storeNegated or storeNegatedSwapped active */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast = LLVMTypes.asManagedPointer(addressValue_);
            if (LLVMTypes.isManagedPointer(valueValue_)) {
                LLVMManagedPointer valueValue_cast = LLVMTypes.asManagedPointer(valueValue_);
                if ((state & 0b10) != 0 /* storeNegated active */ && isNegated(addressValue_cast.getObject(), valueValue_cast.getObject())) {
                    storeNegated(frame, addressValue_cast, valueValue_cast);
                    return;
                } else if ((state & 0b100) != 0 /* storeNegatedSwapped active */ && isNegated(valueValue_cast.getObject(), addressValue_cast.getObject())) {
                    storeNegatedSwapped(frame, addressValue_cast, valueValue_cast);
                    return;
                }
            }
        }
        // Each indexed case is taken only if its bit is set and the index has the matching boxed
        // type; an index type not yet seen drops through to respecialization.
        if ((state & 0b11_1000) != 0 /* an indexed store active */ && LLVMTypes.isPointer(addressValue_)) {
            LLVMPointer addressValue_cast = LLVMTypes.asPointer(addressValue_);
            if ((state & 0b1000) != 0 /* storeIndexedInt active */ && (valueValue_ instanceof Integer)) {
                int valueValue__cast = (int) valueValue_;
                storeIndexedInt(frame, addressValue_cast, valueValue__cast);
                return;
            } else if ((state & 0b1_0000) != 0 /* storeIndexedLong active */ && (valueValue_ instanceof Long)) {
                long valueValue__cast = (long) valueValue_;
                storeIndexedLong(frame, addressValue_cast, valueValue__cast);
                return;
            } else if ((state & 0b10_0000) != 0 /* storeIndexedNative active */ && LLVMTypes.isNativePointer(valueValue_)) {
                LLVMNativePointer valueValue_cast = LLVMTypes.asNativePointer(valueValue_);
                storeIndexedNative(frame, addressValue_cast, valueValue_cast);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        specializeAndExecute(frame, addressValue_, valueValue_);
        return;
    }

    private void specializeAndExecute(VirtualFrame frame, Object addressValue_, Object valueValue_) {
        // A pending AOT flag means the current bits are the blanket AOT set rather than observed
        // cases, so they are cleared before the real case is recorded.
        if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
            resetState();
        }
        int state = specializationState;
        // The first case that matches sets its bit and performs the store. After this call, the
        // fast or generic path can handle the same operand types without returning here.
        if (LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue_cast = LLVMTypes.asManagedPointer(addressValue_);
            if (LLVMTypes.isManagedPointer(valueValue_)) {
                LLVMManagedPointer valueValue_cast = LLVMTypes.asManagedPointer(valueValue_);
                if (isNegated(addressValue_cast.getObject(), valueValue_cast.getObject())) {
                    this.specializationState = state = state | 0b10 /* activate storeNegated */;
                    storeNegated(frame, addressValue_cast, valueValue_cast);
                    return;
                } else if (isNegated(valueValue_cast.getObject(), addressValue_cast.getObject())) {
                    this.specializationState = state = state | 0b100 /* activate storeNegatedSwapped */;
                    storeNegatedSwapped(frame, addressValue_cast, valueValue_cast);
                    return;
                }
            }
        }
        if (LLVMTypes.isPointer(addressValue_)) {
            LLVMPointer addressValue_cast = LLVMTypes.asPointer(addressValue_);
            if ((valueValue_ instanceof Integer)) {
                int valueValue__cast = (int) valueValue_;
                this.specializationState = state = state | 0b1000 /* activate storeIndexedInt */;
                storeIndexedInt(frame, addressValue_cast, valueValue__cast);
                return;
            } else if ((valueValue_ instanceof Long)) {
                long valueValue__cast = (long) valueValue_;
                this.specializationState = state = state | 0b1_0000 /* activate storeIndexedLong */;
                storeIndexedLong(frame, addressValue_cast, valueValue__cast);
                return;
            } else if (LLVMTypes.isNativePointer(valueValue_)) {
                LLVMNativePointer valueValue__cast = LLVMTypes.asNativePointer(valueValue_);
                this.specializationState = state = state | 0b10_0000 /* activate storeIndexedNative */;
                storeIndexedNative(frame, addressValue_cast, valueValue__cast);
                return;
            }
        }
        // Reached when the address is not a pointer, or the index is neither an int, a long nor a
        // native pointer; no bit is set in that case.
        throw new UnsupportedSpecializationException(this, new Node[]{this.addressNode, this.valueNode}, addressValue_, valueValue_);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b11_1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero when exactly one bit is set.
            // For 0b1000 this gives 0b1000 & 0b0111 = 0, which is monomorphic. For 0b11000 it
            // gives 0b11000 & 0b10111 = 0b10000, which is polymorphic. The AOT bit is masked out
            // first.
            if ((state & 0b11_1110 & ((state & 0b11_1110) - 1)) == 0 /* exactly one specialization active */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0) { // already prepared for AOT
            return;
        }
        // Sets the AOT flag and all five specialization bits, so compiled code sees every case
        // enabled and goes through the generic path; the flag is cleared on the first interpreted
        // run.
        this.specializationState = state | 0b11_1111;
    }

    private void resetState() {
        int state = this.specializationState;
        // Without the AOT flag the bits describe observed cases and must be kept, so the reset
        // does nothing.
        if ((state & 0b1) == 0) {
            return;
        }
        this.specializationState = 0;
    }

    public static OffsetStore create(LLVMOffsetStoreNode storeNode, long elementSize, LLVMExpressionNode addressNode, LLVMExpressionNode valueNode) {
        return new SpecializedOffsetStore(storeNode, elementSize, addressNode, valueNode);
    }
}

/*
 * Runs an OffsetStoreNode from two child expressions: addressNode gives the address, and valueNode
 * gives the second operand, which the enterprise factory fills with the GEP offset. The stored
 * value itself stays inside storeNode. A bitmask in specializationState records which inherited
 * specializations have been seen, and execute picks an i32 or i64 path when only the int-index or
 * long-index bit is set, otherwise a generic path that tests each active bit. Values that fit no
 * active bit send control to the interpreter, where storeSpecialized adds the matching bit and
 * stores. prepareForAOT sets every bit plus bit 0.
 */
package com.oracle.truffle.llvm.enterprise.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(OffsetStoreNode.class)
public final class SpecializedOffsetStoreNode extends OffsetStoreNode implements GenerateAOT.Provider {
    /**
     * Evaluated first on every path, always generically, and reused as is if the typed read of the
     * second operand fails.
     */
    @Node.Child private LLVMExpressionNode addressNode;
    /**
     * Supplies the second operand, either the index or the negated partner pointer, read as i32,
     * i64 or Object depending on the path execute chooses.
     */
    @Node.Child private LLVMExpressionNode valueNode;

    // bit 0: prepared for AOT; bits 1-5: active specializations
    @CompilerDirectives.CompilationFinal private int specializationState;

    private SpecializedOffsetStoreNode(LLVMOffsetStoreNode storeNode, long elementSize, LLVMExpressionNode addressNode, LLVMExpressionNode valueNode) {
        super(storeNode, elementSize);
        this.addressNode = addressNode;
        this.valueNode = valueNode;
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        // Example: state 0b1000 passes the first test and takes the i32 path, 0b11000 fails both
        // and goes generic, and 0 also goes generic, which then specializes in storeSpecialized.
        int state = specializationState;
        // 0b110110 covers bits 1, 2, 4 and 5, so together with the second test this holds only
        // when bit 3 (int index) is the single active specialization. The next branch does the
        // same for bit 4 (long index).
        if ((state & 0b110110) == 0 && (state & 0b111110) != 0) {
            executeI32Store(state, frameValue);
            return;
        } else if ((state & 0b101110) == 0 && (state & 0b111110) != 0) {
            executeI64Store(state, frameValue);
            return;
        }
        executeGenericStore(state, frameValue);
        return;
    }

    private void executeI32Store(int state, VirtualFrame frameValue) {
        int state_0 = state;
        // The address is evaluated before the typed read of the second operand, so if that read
        // fails, the already computed address is passed on rather than evaluated again.
        Object addressNodeValue_ = this.addressNode.executeGeneric(frameValue);
        int valueNodeValue_;
        try {
            valueNodeValue_ = SpecializedOffsetStoreNode.this.valueNode.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // The second operand was not an int. Its actual value from the exception goes to
            // storeSpecialized, which adds another bit, so later executions take the generic path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            storeSpecialized(frameValue, addressNodeValue_, ex.getResult());
            return;
        }
        // After prepareForAOT, the first interpreted call routes through storeSpecialized, which
        // clears the prepared state and specializes from the real values.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
            storeSpecialized(frameValue, addressNodeValue_, valueNodeValue_);
            return;
        }
        // Holds because execute reaches this method only when bit 3 is the sole active bit.
        assert (state_0 & 0b1000) != 0;
        if (LLVMTypes.isPointer(addressNodeValue_)) {
            storeIndexed(frameValue, LLVMTypes.asPointer(addressNodeValue_), valueNodeValue_);
            return;
        }
        // The address was not a pointer, which no active specialization accepts, so
        // storeSpecialized either adds a matching bit or throws
        // UnsupportedSpecializationException.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        storeSpecialized(frameValue, addressNodeValue_, valueNodeValue_);
        return;
    }

    private void executeI64Store(int state, VirtualFrame frameValue) {
        int state_0 = state;
        Object addressNodeValue_ = this.addressNode.executeGeneric(frameValue);
        long valueNodeValue_;
        try {
            valueNodeValue_ = SpecializedOffsetStoreNode.this.valueNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            storeSpecialized(frameValue, addressNodeValue_, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
            storeSpecialized(frameValue, addressNodeValue_, valueNodeValue_);
            return;
        }
        assert (state_0 & 0b10000) != 0;
        if (LLVMTypes.isPointer(addressNodeValue_)) {
            storeIndexed(frameValue, LLVMTypes.asPointer(addressNodeValue_), valueNodeValue_);
            return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        storeSpecialized(frameValue, addressNodeValue_, valueNodeValue_);
        return;
    }

    private void executeGenericStore(int state, VirtualFrame frameValue) {
        int state_0 = state;
        Object addressNodeValue_ = this.addressNode.executeGeneric(frameValue);
        Object valueNodeValue_ = this.valueNode.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
            storeSpecialized(frameValue, addressNodeValue_, valueNodeValue_);
            return;
        }
        // Tests run in the same order as in storeSpecialized, with the negated-pair forms (bits 1
        // and 2) before the indexed forms (bits 3 to 5), so the first matching store is the one
        // storeSpecialized would choose.
        if ((state_0 & 0b111110) != 0) {
            if ((state_0 & 0b110) != 0) {
                if (LLVMTypes.isManagedPointer(addressNodeValue_)) {
                    LLVMManagedPointer addressNodeValue__ = LLVMTypes.asManagedPointer(addressNodeValue_);
                    if (LLVMTypes.isManagedPointer(valueNodeValue_)) {
                        LLVMManagedPointer valueNodeValue__1 = LLVMTypes.asManagedPointer(valueNodeValue_);
                        if ((state_0 & 0b10) != 0 && isNegated(addressNodeValue__.getObject(), valueNodeValue__1.getObject())) {
                            storeNegatedAddr(frameValue, addressNodeValue__, valueNodeValue__1);
                            return;
                        }
                        if ((state_0 & 0b100) != 0 && isNegated(valueNodeValue__1.getObject(), addressNodeValue__.getObject())) {
                            storeNegatedElement(frameValue, addressNodeValue__, valueNodeValue__1);
                            return;
                        }
                    }
                }
            }
            if ((state_0 & 0b111000) != 0) {
                if (LLVMTypes.isPointer(addressNodeValue_)) {
                    LLVMPointer addressNodeValue__2 = LLVMTypes.asPointer(addressNodeValue_);
                    if ((state_0 & 0b1000) != 0 && valueNodeValue_ instanceof Integer) {
                        int valueNodeValue__3 = (int) valueNodeValue_;
                        storeIndexed(frameValue, addressNodeValue__2, valueNodeValue__3);
                        return;
                    }
                    if ((state_0 & 0b10000) != 0 && valueNodeValue_ instanceof Long) {
                        long valueNodeValue__4 = (long) valueNodeValue_;
                        storeIndexed(frameValue, addressNodeValue__2, valueNodeValue__4);
                        return;
                    }
                    if ((state_0 & 0b100000) != 0 && LLVMTypes.isNativePointer(valueNodeValue_)) {
                        LLVMNativePointer valueNodeValue__5 = LLVMTypes.asNativePointer(valueNodeValue_);
                        storeIndexed(frameValue, addressNodeValue__2, valueNodeValue__5);
                        return;
                    }
                }
            }
        }
        // Reached when no active bit matched these values, including state 0. Compiled code is
        // invalidated so that the state change made next is picked up on recompilation.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        storeSpecialized(frameValue, addressNodeValue_, valueNodeValue_);
        return;
    }

    private void storeSpecialized(VirtualFrame frameValue, Object addressValue, Object valueValue) {
        int state_0 = specializationState;
        // Clears the prepared-for-AOT state first, so the node keeps only the specializations the
        // actual values need.
        if ((state_0 & 0b1) != 0) {
            resetSpecialization();
            state_0 = specializationState;
        }
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            if (LLVMTypes.isManagedPointer(valueValue)) {
                LLVMManagedPointer valueValue_ = LLVMTypes.asManagedPointer(valueValue);
                if (isNegated(addressValue_.getObject(), valueValue_.getObject())) {
                    // Bits are OR-ed into the current state, so earlier specializations stay
                    // active and the node only widens.
                    this.specializationState = state_0 | 0b10;
                    storeNegatedAddr(frameValue, addressValue_, valueValue_);
                    return;
                }
                if (isNegated(valueValue_.getObject(), addressValue_.getObject())) {
                    this.specializationState = state_0 | 0b100;
                    storeNegatedElement(frameValue, addressValue_, valueValue_);
                    return;
                }
            }
        }
        if (LLVMTypes.isPointer(addressValue)) {
            LLVMPointer addressValue_1 = LLVMTypes.asPointer(addressValue);
            if (valueValue instanceof Integer) {
                int valueValue_1 = (int) valueValue;
                this.specializationState = state_0 | 0b1000;
                storeIndexed(frameValue, addressValue_1, valueValue_1);
                return;
            } else if (valueValue instanceof Long) {
                long valueValue_2 = (long) valueValue;
                this.specializationState = state_0 | 0b10000;
                storeIndexed(frameValue, addressValue_1, valueValue_2);
                return;
            } else if (LLVMTypes.isNativePointer(valueValue)) {
                LLVMNativePointer valueValue_3 = LLVMTypes.asNativePointer(valueValue);
                this.specializationState = state_0 | 0b100000;
                storeIndexed(frameValue, addressValue_1, valueValue_3);
                return;
            }
        }
        // No case fits, for example a non-pointer address, or a managed-pointer operand that is
        // not a negation partner.
        throw new UnsupportedSpecializationException(this, new Node[] {addressNode, valueNode}, addressValue, valueValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Requires the node lock to be held when the node is adoptable.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.specializationState & 0b1) != 0) {
            return;
        }
        // Activating every specialization lets code compiled ahead of time cover every input
        // shape. Bit 0, set last, marks this so the interpreter resets it on first use.
        this.specializationState = specializationState | 0b10;
        this.specializationState = specializationState | 0b100;
        this.specializationState = specializationState | 0b1000;
        this.specializationState = specializationState | 0b10000;
        this.specializationState = specializationState | 0b100000;
        this.specializationState = specializationState | 0b1;
    }

    private void resetSpecialization() {
        // Only a prepared state is cleared; a state learned at run time is kept.
        if ((this.specializationState & 1) == 0) {
            return;
        }
        {
            this.specializationState = 0b0;
            return;
        }
    }

    /**
     * The only way to build this node, since its constructor is private.
     */
    public static OffsetStoreNode create(LLVMOffsetStoreNode storeNode, long elementSize, LLVMExpressionNode addressNode, LLVMExpressionNode valueNode) {
        return new SpecializedOffsetStoreNode(storeNode, elementSize, addressNode, valueNode);
    }
}

/*
 * Writes a value to an AMD64 target through one of five typed write routines (byte, short, int,
 * long or pointer), picked by the runtime type of the value. The node remembers which routines it
 * has seen as bit flags in one int. execute is the fast path: it tries only routines whose bits
 * are already set, and otherwise falls to executeAndSpecialize, which sets the matching bit and
 * performs the write. prepareForAOT sets every bit in advance, and the first interpreted call
 * afterwards clears them through resetAOT_, so the flags are rebuilt from real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64WriteValueNode.class)
public final class LLVMAMD64WriteValueNodeGen extends LLVMAMD64WriteValueNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks ahead-of-time preparation. Bits 1 to 5 mark doI8, doI16, doI32, doI64 and
     * doAddress as active. Bits are only added, except by resetAOT_, which clears the whole field.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMAMD64WriteValueNodeGen(LLVMAMD64Target dst) {
        super(dst);
    }

    @Override
    public void execute(VirtualFrame frameValue, Object objectValue) {
        int state = this.state;
        // In the interpreter, a set bit 0 means the flags came from prepareForAOT rather than from
        // values seen, so the call goes to executeAndSpecialize to reset and re-learn them.
        // Compiled code keeps using the all-active flags.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            this.executeAndSpecialize(frameValue, objectValue);
            return;
        }
        if ((state & 0b00000010) != 0 /* is-active doI8(VirtualFrame, byte) */ && objectValue instanceof Byte) {
            byte byteValue = (byte) objectValue;
            this.doI8(frameValue, byteValue);
            return;
        }
        if ((state & 0b00000100) != 0 /* is-active doI16(VirtualFrame, short) */ && objectValue instanceof Short) {
            short shortValue = (short) objectValue;
            this.doI16(frameValue, shortValue);
            return;
        }
        if ((state & 0b00001000) != 0 /* is-active doI32(VirtualFrame, int) */ && objectValue instanceof Integer) {
            int intValue = (int) objectValue;
            this.doI32(frameValue, intValue);
            return;
        }
        if ((state & 0b00010000) != 0 /* is-active doI64(VirtualFrame, long) */ && objectValue instanceof Long) {
            long longValue = (long) objectValue;
            this.doI64(frameValue, longValue);
            return;
        }
        if ((state & 0b00100000) != 0 /* is-active doAddress(VirtualFrame, LLVMPointer) */ && LLVMTypes.isPointer(objectValue)) {
            LLVMPointer pointerValue = LLVMTypes.asPointer(objectValue);
            this.doAddress(frameValue, pointerValue);
            return;
        }
        // No active routine accepts this value's type, so compiled code built on the current flags
        // is discarded before a new bit is added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.executeAndSpecialize(frameValue, objectValue);
    }

    private void executeAndSpecialize(VirtualFrame frameValue, Object objectValue) {
        // Clearing the prepared state first means that a state of 0b111111 becomes 0, and then
        // only 0b000100 for a Short, instead of keeping all five routines active.
        if ((this.state & 0b00000001) != 0) {
            resetAOT_();
        }
        int state = this.state;
        if (objectValue instanceof Byte) {
            byte byteValue = (byte) objectValue;
            this.state = state = state | 0b00000010 /* add-active doI8(VirtualFrame, byte) */;
            this.doI8(frameValue, byteValue);
            return;
        }
        if (objectValue instanceof Short) {
            short shortValue = (short) objectValue;
            this.state = state = state | 0b00000100 /* add-active doI16(VirtualFrame, short) */;
            this.doI16(frameValue, shortValue);
            return;
        }
        if (objectValue instanceof Integer) {
            int intValue = (int) objectValue;
            this.state = state = state | 0b00001000 /* add-active doI32(VirtualFrame, int) */;
            this.doI32(frameValue, intValue);
            return;
        }
        if (objectValue instanceof Long) {
            long longValue = (long) objectValue;
            this.state = state = state | 0b00010000 /* add-active doI64(VirtualFrame, long) */;
            this.doI64(frameValue, longValue);
            return;
        }
        if (LLVMTypes.isPointer(objectValue)) {
            LLVMPointer pointerValue = LLVMTypes.asPointer(objectValue);
            this.state = state = state | 0b00100000 /* add-active doAddress(VirtualFrame, LLVMPointer) */;
            this.doAddress(frameValue, pointerValue);
            return;
        }
        // Reached for a value of none of the five types, such as a Double; no bit is set.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, objectValue);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Masking out bit 0 makes the ahead-of-time flag alone count as uninitialized. x & (x - 1)
        // clears the lowest set bit, so it is zero exactly when one routine is active. For
        // example, 0b000100 gives 4 & 3 = 0, which is monomorphic, while 0b000110 gives 6 & 5 = 4,
        // which is polymorphic.
        if ((state & 0b111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b111110 & ((state & 0b111110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Preparation must run with the AST lock held whenever the node can be adopted into a
        // tree.
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

        int state = this.state;
        // Already prepared, so setting the bits again would change nothing.
        if ((state & 0b1) != 0) {
            return;
        }

        // Activates every routine together with bit 0, so compiled code handles all five types
        // without having seen them.
        this.state = state |= 0b111111;
    }

    /**
     * Resets only when bit 0 is set; a state built from real values is left untouched.
     */
    private void resetAOT_() {
        int state = this.state;
        if ((state & 0b1) == 0) {
            return;
        }

        this.state = 0;
    }

    public static LLVMAMD64WriteValueNode create(LLVMAMD64Target dst) {
        return new LLVMAMD64WriteValueNodeGen(dst);
    }

}

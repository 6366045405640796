/*
 * Runs a two-value write whose operands must share one boxed integer width, dispatching to the
 * matching doOp overload of the superclass. The superclass was built with the two
 * LLVMAMD64WriteValueNode children. Widths seen so far are recorded as bits in a mask. execute
 * takes only active cases and otherwise calls executeAndSpecialize, which sets the bit for the
 * first matching width and runs the operation. prepareForAOT marks all four widths active, and the
 * first interpreted run clears that state again.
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

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64WriteTupelNode.class)
public final class LLVMAMD64WriteTupelNodeGen extends LLVMAMD64WriteTupelNode implements GenerateAOT.Provider {

    /**
     * Bit 0 is the AOT mark, and bits 1 to 4 are the byte, short, int and long pairs. Unlike the
     * write node above, this field is not volatile and updates to it take no lock.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    /**
     * The two write nodes go straight to the superclass constructor.
     */
    private LLVMAMD64WriteTupelNodeGen(LLVMAMD64WriteValueNode write1, LLVMAMD64WriteValueNode write2) {
        super(write1, write2);
    }

    /**
     * Both values must have the same type. A pair such as Byte and Short matches no case and ends
     * in executeAndSpecialize.
     */
    @Override
    public void execute(VirtualFrame frame, Object value1Value, Object value2Value) {
        int state_0 = this.state_0_;
        // In the interpreter a prepared node respecializes on every call until resetAOT has
        // cleared bit 0. After that the mask holds only the widths actually seen.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* aot-prepared */) {
            executeAndSpecialize(frame, value1Value, value2Value);
            return;
        }
        if ((state_0 & 0b11110) != 0 /* is-active execute(VirtualFrame, byte, byte) || execute(VirtualFrame, short, short) || execute(VirtualFrame, int, int) || execute(VirtualFrame, long, long) */) {
            if ((state_0 & 0b10) != 0 /* is-active execute(VirtualFrame, byte, byte) */ && value1Value instanceof Byte) {
                byte value1Value_ = (byte) value1Value;
                if (value2Value instanceof Byte) {
                    byte value2Value_ = (byte) value2Value;
                    this.doOp(frame, value1Value_, value2Value_);
                    return;
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active execute(VirtualFrame, short, short) */ && value1Value instanceof Short) {
                short value1Value_ = (short) value1Value;
                if (value2Value instanceof Short) {
                    short value2Value_ = (short) value2Value;
                    this.doOp(frame, value1Value_, value2Value_);
                    return;
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active execute(VirtualFrame, int, int) */ && value1Value instanceof Integer) {
                int value1Value_ = (int) value1Value;
                if (value2Value instanceof Integer) {
                    int value2Value_ = (int) value2Value;
                    this.doOp(frame, value1Value_, value2Value_);
                    return;
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active execute(VirtualFrame, long, long) */ && value1Value instanceof Long) {
                long value1Value_ = (long) value1Value;
                if (value2Value instanceof Long) {
                    long value2Value_ = (long) value2Value;
                    this.doOp(frame, value1Value_, value2Value_);
                    return;
                }
            }
        }
        // Reached when no active case matches, including the first call when the mask is zero.
        // Compiled code for the node is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frame, value1Value, value2Value);
    }

    /**
     * Checks widths in the order byte, short, int, long and adds only the first matching bit. For
     * example, two Integer values turn a zero mask into 0b1000 before doOp runs.
     */
    private void executeAndSpecialize(VirtualFrame frame, Object value1Value, Object value2Value) {
        {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* aot-prepared */) {
                resetAOT();
            }
            // Re-read so that a mask cleared by resetAOT is the base for the new bit.
            state_0 = this.state_0_;
            if (value1Value instanceof Byte) {
                byte value1Value_ = (byte) value1Value;
                if (value2Value instanceof Byte) {
                    byte value2Value_ = (byte) value2Value;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active execute(VirtualFrame, byte, byte) */;
                    this.doOp(frame, value1Value_, value2Value_);
                    return;
                }
            }
            if (value1Value instanceof Short) {
                short value1Value_ = (short) value1Value;
                if (value2Value instanceof Short) {
                    short value2Value_ = (short) value2Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active execute(VirtualFrame, short, short) */;
                    this.doOp(frame, value1Value_, value2Value_);
                    return;
                }
            }
            if (value1Value instanceof Integer) {
                int value1Value_ = (int) value1Value;
                if (value2Value instanceof Integer) {
                    int value2Value_ = (int) value2Value;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active execute(VirtualFrame, int, int) */;
                    this.doOp(frame, value1Value_, value2Value_);
                    return;
                }
            }
            if (value1Value instanceof Long) {
                long value1Value_ = (long) value1Value;
                if (value2Value instanceof Long) {
                    long value2Value_ = (long) value2Value;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active execute(VirtualFrame, long, long) */;
                    this.doOp(frame, value1Value_, value2Value_);
                    return;
                }
            }
            // Mixed or non-integer types, such as an Integer paired with a Long, end here. The
            // array holds null for both operands, since neither comes from a child node here.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value1Value, value2Value);
        }
    }

    /**
     * Single-bit test over bits 1 to 4. A mask of 0b1000 gives 0b1000 & 0b0111 = 0, so
     * MONOMORPHIC; 0b11000 gives 0b10000, so POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = this.state_0_;
        if ((state_0 & 0b11110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b11110 & ((state_0 & 0b11110) - 1)) == 0 /* single specialization active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * This node has no children of its own, so preparing it only sets all five bits, 0b11111,
     * after the same lock assertion as the other nodes.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) != 0 /* aot-prepared */) {
            return;
        }
        this.state_0_ = state_0 = state_0 | 0b11111 /* add aot-prepared, execute(VirtualFrame, byte, byte), execute(VirtualFrame, short, short), execute(VirtualFrame, int, int), execute(VirtualFrame, long, long) */;
    }

    /**
     * Resets all speculations and specializations. This enables to replace expressions in a
     * {@link RootNode root node} with AOT prepared expression nodes.
     */
    private void resetAOT() {
        // Leaves a mask that was never prepared untouched.
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) == 0 /* not aot-prepared */) {
            return;
        }
        this.state_0_ = 0;
    }

    public static LLVMAMD64WriteTupelNode create(LLVMAMD64WriteValueNode write1, LLVMAMD64WriteValueNode write2) {
        return new LLVMAMD64WriteTupelNodeGen(write1, write2);
    }
}

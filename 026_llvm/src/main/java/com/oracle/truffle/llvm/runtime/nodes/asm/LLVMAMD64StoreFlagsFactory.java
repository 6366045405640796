/*
 * Defines two node classes that each read a flags value from a child expression and pass it, with
 * the frame, to the inherited doObject. One takes an 8-bit value and five boolean writer nodes;
 * the other takes a 16-bit value and six. Each node keeps one compilation-final int state: bit 0
 * marks preparation by prepareForAOT, and bit 1 marks the single doObject specialization as
 * active. execute reads the child as a primitive and calls doObject directly while bit 1 is set.
 * Otherwise it falls back to executeAndSpecialize, which clears any ahead-of-time state, sets bit
 * 1 and runs doObject, or rejects a value of the wrong type.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteBooleanNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the two node classes; their constructors are private, so the static create methods
 * are the only way to build them.
 */
@GeneratedBy(LLVMAMD64StoreFlags.class)
public final class LLVMAMD64StoreFlagsFactory {

    @GeneratedBy(LLVMAMD64StoreFlags.LLVMAMD64SahfNode.class)
    public static final class LLVMAMD64SahfNodeGen extends LLVMAMD64StoreFlags.LLVMAMD64SahfNode implements GenerateAOT.Provider {

        /**
         * Evaluated on every execute; its result is the only input passed on to doObject besides
         * the frame.
         */
        @Child private LLVMExpressionNode flags;
        /**
         * Typical values: 0 before first use, 0b11 right after prepareForAOT, and 0b10 once the
         * node has specialized at run time.
         */
        @CompilerDirectives.CompilationFinal private int state;
        private void executeAndSpecialize(VirtualFrame frameValue, Object flagsValue) {
            int stateLocal = state;
            // A prepared node entering here has its state wiped to 0 first, so 0b11 becomes 0 and
            // then only 0b10 after the Byte check succeeds.
            if ((stateLocal & 0b1) != 0 /* is-prepared-AOT doObject(VirtualFrame, Byte) */) {
                resetAOT();
            }
            // Re-read because resetAOT may have just replaced the field.
            stateLocal = state;
            if (flagsValue instanceof Byte) {
                byte flagsValue_ = (byte) flagsValue;
                {
                    state = stateLocal = stateLocal | 0b10 /* add-active doObject(VirtualFrame, Byte) */;
                    doObject(frameValue, flagsValue_);
                    return;
                }
            }
            // Reached for any value that is not a Byte, such as a boxed wider integer taken from
            // the child's unexpected result; state keeps bit 1 unset in that case.
            throw new UnsupportedSpecializationException(this, new Node[] {this.flags}, flagsValue);
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateLocal = state;
            byte flagsValue;
            try {
                // If the child cannot produce a byte it throws with the boxed value, which goes
                // through the slow path and fails there unless it is a Byte after all.
                flagsValue = this.flags.executeI8(frameValue);
            } catch (UnexpectedResultException ex1) {
                Object flagsValue1 = ex1.getResult();
                executeAndSpecialize(frameValue, flagsValue1);
                return;
            }
            // In the interpreter a prepared node passes once through the slow path to drop bit 0;
            // compiled code skips this test.
            if (CompilerDirectives.inInterpreter() && (stateLocal & 0b1) != 0 /* is-prepared-AOT doObject(VirtualFrame, Byte) */) {
                executeAndSpecialize(frameValue, flagsValue);
                return;
            }
            if ((stateLocal & 0b10) != 0 /* is-active doObject(VirtualFrame, Byte) */) {
                doObject(frameValue, flagsValue);
                return;
            }
            // State is compilation-final, so compiled code must be invalidated before
            // executeAndSpecialize changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, flagsValue);
        }

        @Override
        public NodeCost getCost() {
            int stateLocal = state;
            // Bit 0 alone does not count; only the active bit makes the node monomorphic.
            if ((stateLocal & 0b10) == 0 /* is-not-active doObject(VirtualFrame, Byte) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // State changes here rely on the AST lock, except for nodes that cannot be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int stateLocal = state;
            if ((stateLocal & 0b1) != 0 /* is-prepared-AOT doObject(VirtualFrame, Byte) */) {
                return;
            }
            // Sets both the prepared and active bits at once, so compiled code can call doObject
            // without first specializing.
            this.state = stateLocal |= 0b11;
            return;
        }

        private void resetAOT() {
            int stateLocal = state;
            if ((stateLocal & 0b1) == 0 /* is-not-prepared-AOT doObject(VirtualFrame, Byte) */) {
                return;
            }
            // Clears every bit, including the active one, which executeAndSpecialize sets again
            // right afterwards.
            this.state = 0;
        }

        private LLVMAMD64SahfNodeGen(LLVMAMD64WriteBooleanNode cf, LLVMAMD64WriteBooleanNode pf, LLVMAMD64WriteBooleanNode af, LLVMAMD64WriteBooleanNode zf, LLVMAMD64WriteBooleanNode sf, LLVMExpressionNode flags) {
            super(cf, pf, af, zf, sf);
            this.flags = flags;
        }

        public static LLVMAMD64StoreFlags.LLVMAMD64SahfNode create(LLVMAMD64WriteBooleanNode cf, LLVMAMD64WriteBooleanNode pf, LLVMAMD64WriteBooleanNode af, LLVMAMD64WriteBooleanNode zf, LLVMAMD64WriteBooleanNode sf, LLVMExpressionNode flags) {
            return new LLVMAMD64SahfNodeGen(cf, pf, af, zf, sf, flags);
        }

    }

    /**
     * Same state scheme as the byte variant, but the child is read as a 16-bit value and an extra
     * boolean writer is passed to the parent.
     */
    @GeneratedBy(LLVMAMD64StoreFlags.LLVMAMD64WriteFlagswNode.class)
    public static final class LLVMAMD64WriteFlagswNodeGen extends LLVMAMD64StoreFlags.LLVMAMD64WriteFlagswNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode flags;
        @CompilerDirectives.CompilationFinal private int state;
        private void executeAndSpecialize(VirtualFrame frameValue, Object flagsValue) {
            int stateLocal = state;
            if ((stateLocal & 0b1) != 0 /* is-prepared-AOT doObject(VirtualFrame, Short) */) {
                resetAOT();
            }
            stateLocal = state;
            // Only a Short is accepted here; a Byte or Integer from the child's generic result is
            // rejected below.
            if (flagsValue instanceof Short) {
                short flagsValue_ = (short) flagsValue;
                {
                    state = stateLocal = stateLocal | 0b10 /* add-active doObject(VirtualFrame, Short) */;
                    doObject(frameValue, flagsValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.flags}, flagsValue);
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateLocal = state;
            short flagsValue;
            try {
                // A child that cannot yield a short throws, and its boxed result is handled by the
                // slow path.
                flagsValue = this.flags.executeI16(frameValue);
            } catch (UnexpectedResultException ex1) {
                Object flagsValue1 = ex1.getResult();
                executeAndSpecialize(frameValue, flagsValue1);
                return;
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & 0b1) != 0 /* is-prepared-AOT doObject(VirtualFrame, Short) */) {
                executeAndSpecialize(frameValue, flagsValue);
                return;
            }
            if ((stateLocal & 0b10) != 0 /* is-active doObject(VirtualFrame, Short) */) {
                doObject(frameValue, flagsValue);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, flagsValue);
        }

        @Override
        public NodeCost getCost() {
            int stateLocal = state;
            if ((stateLocal & 0b10) == 0 /* is-not-active doObject(VirtualFrame, Short) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int stateLocal = state;
            if ((stateLocal & 0b1) != 0 /* is-prepared-AOT doObject(VirtualFrame, Short) */) {
                return;
            }
            // Moves state from 0 to 0b11, marking the node prepared and active in one write.
            this.state = stateLocal |= 0b11;
            return;
        }

        private void resetAOT() {
            int stateLocal = state;
            if ((stateLocal & 0b1) == 0 /* is-not-prepared-AOT doObject(VirtualFrame, Short) */) {
                return;
            }
            this.state = 0;
        }

        private LLVMAMD64WriteFlagswNodeGen(LLVMAMD64WriteBooleanNode cf, LLVMAMD64WriteBooleanNode pf, LLVMAMD64WriteBooleanNode af, LLVMAMD64WriteBooleanNode zf, LLVMAMD64WriteBooleanNode sf, LLVMAMD64WriteBooleanNode of, LLVMExpressionNode flags) {
            // The six writers are handed to the parent in the order cf, pf, af, zf, sf, of; the
            // flags child is kept here.
            super(cf, pf, af, zf, sf, of);
            this.flags = flags;
        }

        public static LLVMAMD64StoreFlags.LLVMAMD64WriteFlagswNode create(LLVMAMD64WriteBooleanNode cf, LLVMAMD64WriteBooleanNode pf, LLVMAMD64WriteBooleanNode af, LLVMAMD64WriteBooleanNode zf, LLVMAMD64WriteBooleanNode sf, LLVMAMD64WriteBooleanNode of, LLVMExpressionNode flags) {
            return new LLVMAMD64WriteFlagswNodeGen(cf, pf, af, zf, sf, of, flags);
        }

    }
}

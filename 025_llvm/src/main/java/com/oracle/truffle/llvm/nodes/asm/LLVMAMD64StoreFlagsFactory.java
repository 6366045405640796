/*
 * Builds the nodes that take a flags value from one child expression and pass it, with the frame,
 * to the parent class's doObject method. The byte variant passes five writers (cf, pf, af, zf, sf)
 * to its parent constructor, and the short variant passes six, adding of. Each node reads its
 * operand through a typed execute call and keeps a state_ field that is 0 until the first
 * successful read. It rejects an operand of any other runtime type with an
 * UnsupportedSpecializationException. Execution returns nothing; the effect lies in what doObject
 * does with the frame and the value.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteBooleanNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(LLVMAMD64StoreFlags.class)
public final class LLVMAMD64StoreFlagsFactory {

    /**
     * Byte variant: the flags operand is read with executeI8.
     */
    @GeneratedBy(LLVMAMD64StoreFlags.LLVMAMD64SahfNode.class)
    public static final class LLVMAMD64SahfNodeGen extends LLVMAMD64StoreFlags.LLVMAMD64SahfNode {

        /**
         * The only child defined here; the writer nodes go to the parent constructor instead.
         */
        @Child private LLVMExpressionNode flags_;

        @CompilationFinal private int state_;

        private LLVMAMD64SahfNodeGen(LLVMAMD64WriteBooleanNode cf, LLVMAMD64WriteBooleanNode pf, LLVMAMD64WriteBooleanNode af, LLVMAMD64WriteBooleanNode zf, LLVMAMD64WriteBooleanNode sf, LLVMExpressionNode flags) {
            super(cf, pf, af, zf, sf);
            this.flags_ = flags;
        }

        /**
         * Evaluates the flags child once; a non-byte result goes to specialization, where it
         * throws.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            byte flagsValue_;
            try {
                flagsValue_ = flags_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            // With state already set, the byte is passed straight to doObject along with the
            // frame.
            if (state != 0) {
                doObject(frameValue, flagsValue_);
                return;
            }
            // Leave compiled code before the compilation-final state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, flagsValue_);
        }

        /**
         * Accepts only a Byte: it sets bit 0b1 in state_, then runs doObject. Anything else, such
         * as an Integer from the child, throws with the flags child and the value.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object flagsValue) {
            int state = state_;
            if (flagsValue instanceof Byte) {
                byte flagsValue_ = (byte)flagsValue;
                state_ = state = state | 0b1;
                doObject(frameValue, flagsValue_);
                return;
            } else  {
                throw new UnsupportedSpecializationException(this, new Node[] {this.flags_}, new Object[] {flagsValue});
            }
        }

        /**
         * UNINITIALIZED until the byte case has run once, MONOMORPHIC afterwards.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMAMD64StoreFlags.LLVMAMD64SahfNode create(LLVMAMD64WriteBooleanNode cf, LLVMAMD64WriteBooleanNode pf, LLVMAMD64WriteBooleanNode af, LLVMAMD64WriteBooleanNode zf, LLVMAMD64WriteBooleanNode sf, LLVMExpressionNode flags) {
            return new LLVMAMD64SahfNodeGen(cf, pf, af, zf, sf, flags);
        }

    }
    /**
     * Short variant: reads a 16-bit flags operand with executeI16 and passes six writers,
     * including of, to its parent.
     */
    @GeneratedBy(LLVMAMD64StoreFlags.LLVMAMD64WriteFlagswNode.class)
    public static final class LLVMAMD64WriteFlagswNodeGen extends LLVMAMD64StoreFlags.LLVMAMD64WriteFlagswNode {

        @Child private LLVMExpressionNode flags_;

        @CompilationFinal private int state_;

        private LLVMAMD64WriteFlagswNodeGen(LLVMAMD64WriteBooleanNode cf, LLVMAMD64WriteBooleanNode pf, LLVMAMD64WriteBooleanNode af, LLVMAMD64WriteBooleanNode zf, LLVMAMD64WriteBooleanNode sf, LLVMAMD64WriteBooleanNode of, LLVMExpressionNode flags) {
            super(cf, pf, af, zf, sf, of);
            this.flags_ = flags;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            short flagsValue_;
            try {
                flagsValue_ = flags_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            // After the first short has been accepted, later executions skip the type check.
            if (state != 0) {
                doObject(frameValue, flagsValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, flagsValue_);
        }

        /**
         * Same rule as the byte node, with Short as the one accepted type; a Byte value is not
         * widened and throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object flagsValue) {
            int state = state_;
            if (flagsValue instanceof Short) {
                short flagsValue_ = (short)flagsValue;
                state_ = state = state | 0b1;
                doObject(frameValue, flagsValue_);
                return;
            } else  {
                throw new UnsupportedSpecializationException(this, new Node[] {this.flags_}, new Object[] {flagsValue});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The writers are passed on to the parent constructor in the order cf, pf, af, zf, sf, of,
         * so callers must supply them in that order.
         */
        public static LLVMAMD64StoreFlags.LLVMAMD64WriteFlagswNode create(LLVMAMD64WriteBooleanNode cf, LLVMAMD64WriteBooleanNode pf, LLVMAMD64WriteBooleanNode af, LLVMAMD64WriteBooleanNode zf, LLVMAMD64WriteBooleanNode sf, LLVMAMD64WriteBooleanNode of, LLVMExpressionNode flags) {
            return new LLVMAMD64WriteFlagswNodeGen(cf, pf, af, zf, sf, of, flags);
        }

    }
}

/*
 * Builds Truffle AST nodes for the byte, word, long and quad variants of LLVMAMD64IncNode. Each
 * nested class has the same structure and differs only in the primitive width it reads from its
 * single child and in the handler it calls. Dispatch runs on a small bit set in state_: bit 0b1
 * marks state primed by prepareForAOT, and bit 0b10 marks the one specialization as active. The
 * first execution, a type mismatch from the child, or an interpreted run while the AOT bit is set
 * goes through executeAndSpecialize, which settles state_ before calling the inherited handler.
 * The flags node passes straight to the superclass constructor.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the four node classes and has no fields of its own; nodes are obtained through each nested
 * class's static create method.
 */
@GeneratedBy(LLVMAMD64IncNode.class)
public final class LLVMAMD64IncNodeFactory {

    /**
     * Byte-width node: the child is read as an i8, and the result of doI8 is returned boxed from
     * executeGeneric or as a primitive from executeI8.
     */
    @GeneratedBy(LLVMAMD64IncNode.LLVMAMD64IncbNode.class)
    public static final class LLVMAMD64IncbNodeGen extends LLVMAMD64IncNode.LLVMAMD64IncbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;
        /**
         * Bit set of active cases: 0b1 after prepareForAOT, 0b10 once doI8 is enabled, and zero
         * before anything has run. CompilationFinal lets compiled code fold this value as a
         * constant, so the fallback branch of each execute method invalidates compiled code before
         * the state changes.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private, so instances come from create; flags is handed to the superclass unchanged and
         * value becomes the child.
         */
        private LLVMAMD64IncbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            super(flags);
            this.valueNode_ = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads the field once into a local so every check below sees the same snapshot, even
            // if executeAndSpecialize rewrites state_.
            int stateValue = state_;
            byte typedValueNodeValue_;
            // If the child cannot produce a byte, its actual result travels in the exception and
            // goes to executeAndSpecialize, which accepts only a Byte and otherwise throws
            // UnsupportedSpecializationException.
            try {
                typedValueNodeValue_ = valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // While AOT-primed state is in place, the first interpreted run is routed through
            // executeAndSpecialize so the 0b1 bit is dropped. inInterpreter is false in compiled
            // code, so compiled code never takes this branch.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(frameValue, typedValueNodeValue_);
            }
            // Fast path: doI8 is already active, so the byte goes straight to the handler with no
            // state change.
            if ((stateValue & 0b10) != 0 /* is-active doI8(VirtualFrame, byte) */) {
                return doI8(frameValue, typedValueNodeValue_);
            }
            // No case is active yet, so execution leaves compiled code and invalidates it before
            // state_ is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, typedValueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateValue = state_;
            byte typedValueNodeValue_;
            try {
                typedValueNodeValue_ = valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(frameValue, typedValueNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI8(VirtualFrame, byte) */) {
                return doI8(frameValue, typedValueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, typedValueNodeValue_);
        }

        /**
         * Slow path. Worked case after prepareForAOT: state_ is 0b11, resetAOT clears it to 0, and
         * the Byte check then ORs in 0b10, leaving 0b10 so later interpreted runs take the fast
         * branch. Any non-Byte value, null included, reaches the throw with state_ either
         * unchanged or zeroed.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            if ((state_ & 0b1) != 0) /* is-active prepareForAOT */ {
                resetAOT();
            }
            int stateValue = state_;
            if (valueNodeValue instanceof Byte) {
                byte typedValueNodeValue_ = (byte) valueNodeValue;
                state_ = stateValue = stateValue | 0b10 /* add-active doI8(VirtualFrame, byte) */;
                return doI8(frameValue, typedValueNodeValue_);
            }
            // The exception carries this node, the child that produced the value, and the
            // offending value itself.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state_;
            if ((stateValue & 0b10) == 0 /* is-not-active doI8(VirtualFrame, byte) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state_;
            if ((stateValue & 0b1) != 0) {
                return;
            }
            state_ = stateValue = stateValue | 0b11 /* add-active prepareForAOT, doI8(VirtualFrame, byte) */;
        }

        /**
         * Only when the AOT bit is set does this wipe the whole state, not just bit 0b1; a node
         * specialized by real execution keeps its state. The caller then re-adds the case that the
         * live value needs.
         */
        private void resetAOT() {
            int stateValue = state_;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Returns the superclass type, so callers need not name this class.
         */
        public static LLVMAMD64IncNode.LLVMAMD64IncbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            return new LLVMAMD64IncbNodeGen(flags, value);
        }

    }

    /**
     * Word-width counterpart with the same state layout and paths: it uses executeI16 on the
     * child, accepts Short as the only boxed value, and calls doI16.
     */
    @GeneratedBy(LLVMAMD64IncNode.LLVMAMD64IncwNode.class)
    public static final class LLVMAMD64IncwNodeGen extends LLVMAMD64IncNode.LLVMAMD64IncwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;
        /**
         * Same layout as the byte node: 0b1 means AOT-prepared and 0b10 means doI16 is active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64IncwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            super(flags);
            this.valueNode_ = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state_;
            short typedValueNodeValue_;
            try {
                // A non-short result arrives through the exception and is rechecked as a Short on
                // the slow path.
                typedValueNodeValue_ = valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(frameValue, typedValueNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI16(VirtualFrame, short) */) {
                return doI16(frameValue, typedValueNodeValue_);
            }
            // Reached with no active case; compiled code is invalidated first because state_ is
            // about to gain 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, typedValueNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int stateValue = state_;
            short typedValueNodeValue_;
            try {
                typedValueNodeValue_ = valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(frameValue, typedValueNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI16(VirtualFrame, short) */) {
                return doI16(frameValue, typedValueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, typedValueNodeValue_);
        }

        /**
         * A child that yields an Integer or Byte here instead of a Short fails the instanceof
         * check and is rejected; no widening or narrowing is attempted.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            if ((state_ & 0b1) != 0) /* is-active prepareForAOT */ {
                resetAOT();
            }
            int stateValue = state_;
            if (valueNodeValue instanceof Short) {
                short typedValueNodeValue_ = (short) valueNodeValue;
                state_ = stateValue = stateValue | 0b10 /* add-active doI16(VirtualFrame, short) */;
                return doI16(frameValue, typedValueNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state_;
            if ((stateValue & 0b10) == 0 /* is-not-active doI16(VirtualFrame, short) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The tree lock must be held for adoptable nodes; when the AOT bit is already present
            // the method returns without writing.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state_;
            if ((stateValue & 0b1) != 0) {
                return;
            }
            state_ = stateValue = stateValue | 0b11 /* add-active prepareForAOT, doI16(VirtualFrame, short) */;
        }

        /**
         * Clears to zero only if the node was AOT-primed, so the fresh specialization below starts
         * from an empty set.
         */
        private void resetAOT() {
            int stateValue = state_;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            state_ = 0;
        }

        public static LLVMAMD64IncNode.LLVMAMD64IncwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            return new LLVMAMD64IncwNodeGen(flags, value);
        }

    }

    /**
     * 32-bit counterpart: it reads the child with executeI32, accepts Integer as the only boxed
     * value, and calls doI32.
     */
    @GeneratedBy(LLVMAMD64IncNode.LLVMAMD64InclNode.class)
    public static final class LLVMAMD64InclNodeGen extends LLVMAMD64IncNode.LLVMAMD64InclNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64InclNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            super(flags);
            this.valueNode_ = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state_;
            int typedValueNodeValue_;
            try {
                typedValueNodeValue_ = valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Interpreted runs on AOT-primed state detour once through the slow path; afterwards
            // state_ is 0b10 and this test fails.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(frameValue, typedValueNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI32(VirtualFrame, int) */) {
                return doI32(frameValue, typedValueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, typedValueNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state_;
            int typedValueNodeValue_;
            try {
                typedValueNodeValue_ = valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(frameValue, typedValueNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI32(VirtualFrame, int) */) {
                return doI32(frameValue, typedValueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, typedValueNodeValue_);
        }

        /**
         * Example: a child that yields a Long 5L through UnexpectedResultException fails the
         * Integer check, so the call throws and state_ stays as it was, or is zeroed if it was
         * only AOT-primed.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            if ((state_ & 0b1) != 0) /* is-active prepareForAOT */ {
                resetAOT();
            }
            int stateValue = state_;
            if (valueNodeValue instanceof Integer) {
                int typedValueNodeValue_ = (int) valueNodeValue;
                state_ = stateValue = stateValue | 0b10 /* add-active doI32(VirtualFrame, int) */;
                return doI32(frameValue, typedValueNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state_;
            if ((stateValue & 0b10) == 0 /* is-not-active doI32(VirtualFrame, int) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Sets 0b11 in one write so the AOT marker and doI32 become active together.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state_;
            if ((stateValue & 0b1) != 0) {
                return;
            }
            state_ = stateValue = stateValue | 0b11 /* add-active prepareForAOT, doI32(VirtualFrame, int) */;
        }

        private void resetAOT() {
            int stateValue = state_;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            state_ = 0;
        }

        public static LLVMAMD64IncNode.LLVMAMD64InclNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            return new LLVMAMD64InclNodeGen(flags, value);
        }

    }

    /**
     * 64-bit counterpart: it reads the child with executeI64, accepts Long as the only boxed
     * value, and calls doI64.
     */
    @GeneratedBy(LLVMAMD64IncNode.LLVMAMD64IncqNode.class)
    public static final class LLVMAMD64IncqNodeGen extends LLVMAMD64IncNode.LLVMAMD64IncqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64IncqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            super(flags);
            this.valueNode_ = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state_;
            long typedValueNodeValue_;
            try {
                // On a type mismatch, the boxed result from the exception is passed on, so a Long
                // can still specialize here and anything else throws.
                typedValueNodeValue_ = valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Guards the one-time exit from AOT-primed state while interpreting.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(frameValue, typedValueNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI64(VirtualFrame, long) */) {
                return doI64(frameValue, typedValueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, typedValueNodeValue_);
        }

        /**
         * Primitive-returning entry with the same three outcomes: slow path on mismatch or AOT
         * state, fast doI64 call, or invalidate and specialize.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateValue = state_;
            long typedValueNodeValue_;
            try {
                typedValueNodeValue_ = valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(frameValue, typedValueNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doI64(VirtualFrame, long) */) {
                return doI64(frameValue, typedValueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, typedValueNodeValue_);
        }

        /**
         * Same order as the other widths: resetAOT runs before the type check, so an AOT-primed
         * node always ends with only 0b10 set on success.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            if ((state_ & 0b1) != 0) /* is-active prepareForAOT */ {
                resetAOT();
            }
            int stateValue = state_;
            if (valueNodeValue instanceof Long) {
                long typedValueNodeValue_ = (long) valueNodeValue;
                state_ = stateValue = stateValue | 0b10 /* add-active doI64(VirtualFrame, long) */;
                return doI64(frameValue, typedValueNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state_;
            if ((stateValue & 0b10) == 0 /* is-not-active doI64(VirtualFrame, long) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Guarded by the tree lock when adoptable; a second call sees bit 0b1 and returns.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state_;
            if ((stateValue & 0b1) != 0) {
                return;
            }
            state_ = stateValue = stateValue | 0b11 /* add-active prepareForAOT, doI64(VirtualFrame, long) */;
        }

        private void resetAOT() {
            int stateValue = state_;
            if ((stateValue & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Returns the superclass type, so callers need not name this class.
         */
        public static LLVMAMD64IncNode.LLVMAMD64IncqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            return new LLVMAMD64IncqNodeGen(flags, value);
        }

    }

}

/*
 * Builds executable nodes for four value types: byte, short, int and long. Each node evaluates one
 * child expression and passes the result, with the frame, to a type-specific operation inherited
 * from LLVMAMD64DecNode, whose constructor receives a flags node. Each nested class keeps one
 * compilation-final int of state bits. Bit 0b10 records that the typed operation has been
 * selected, and bit 0b1 records preparation for ahead-of-time compilation. Both execute methods
 * read the child with a typed call and take the fast path when the state allows it; otherwise they
 * fall back to executeAndSpecialize, which updates the state and runs the operation.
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
 * Holds no state of its own and only groups the four node classes; the constructors are private,
 * so callers obtain nodes through the static create methods.
 */
@GeneratedBy(LLVMAMD64DecNode.class)
public final class LLVMAMD64DecNodeFactory {

    /**
     * Byte node. The other three nested classes follow the same state protocol and differ only in
     * the value type, the typed child call and the inherited operation they invoke.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DecbNode.class)
    public static final class LLVMAMD64DecbNodeGen extends LLVMAMD64DecNode.LLVMAMD64DecbNode implements GenerateAOT.Provider {

        /**
         * Evaluated on every execution and registered as a child node of this node in the tree.
         */
        @Child private LLVMExpressionNode valueNode_;

        /**
         * State values: 0 means nothing selected yet, 0b10 means doI8 is active, and 0b11 means
         * doI8 is active and the node was prepared ahead of time. Compiled code treats the bits as
         * constants, so a change seen from compiled code must go through invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * The flags node goes to the superclass; only the value child is stored here.
         */
        private LLVMAMD64DecbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        /**
         * Returns the byte result boxed as an Object. The logic mirrors executeI8, so both entry
         * points share one state field.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so every check below sees the same value within this call.
            int state_0 = state_0_;
            byte valueNodeValue_;
            try {
                // If the child cannot deliver a byte, it throws with its actual result, which goes
                // to executeAndSpecialize; a result that is not a Byte ends there in
                // UnsupportedSpecializationException.
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Only in the interpreter does the ahead-of-time bit force the slow path.
            // executeAndSpecialize then clears it and reselects doI8, so state 0b11 becomes 0b10
            // on the first interpreted run, while compiled code keeps using the fast path below.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte) */) {
                return doI8(frameValue, valueNodeValue_);
            }
            // Reaching this point means doI8 was not yet selected; any compiled code built on the
            // old state is discarded so it is rebuilt from the updated state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Typed entry point for parents that expect a byte, so the fast path returns without
         * boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte) */) {
                return doI8(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Slow path shared by both execute methods. For a fresh node the state is 0 and the aot
         * bit is clear, so no reset happens; a Byte input sets the state to 0b10 and runs doI8,
         * and later calls take the fast path. Any other input type throws, naming the child and
         * the offending value.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            // resetAOT_ drops every bit to 0, including the doI8 bit, which the Byte branch below
            // sets again.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                // The field is written before doI8 runs, so later executions see the selected
                // specialization.
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI8(byte) */;
                return doI8(frameValue, valueNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, new Object[] {valueNodeValue});
        }

        /**
         * Reports UNINITIALIZED until doI8 is selected and MONOMORPHIC afterwards, because this
         * node has a single specialization.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doI8(byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Marks the node as specialized before any execution. The assertion requires the caller to
         * hold the tree lock whenever the node is adoptable. A second call returns at once because
         * the aot bit is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Sets both bits at once, so a state of 0 or 0b10 becomes 0b11.
            this.state_0_ = state_0 |= 0b11 /* add-active doI8(byte), aot */;
        }

        /**
         * Undoes preparation by resetting the whole state to 0, and does nothing when the aot bit
         * is clear. executeAndSpecialize is its only caller and restores the doI8 bit right after
         * it when the input is a Byte.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_0_ = state_0 = 0 /* remove-active aot */;
        }

        /**
         * The flags and value nodes are passed through unchanged to the private constructor.
         */
        public static LLVMAMD64DecNode.LLVMAMD64DecbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DecbNodeGen(flags, valueNode);
        }

    }
    /**
     * Short node. It uses the same bit layout as the byte node, with 0b10 meaning doI16 is
     * selected.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DecwNode.class)
    public static final class LLVMAMD64DecwNodeGen extends LLVMAMD64DecNode.LLVMAMD64DecwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64DecwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short valueNodeValue_;
            try {
                // A child that throws UnexpectedResultException with a boxed Short still leads to
                // doI16 through executeAndSpecialize.
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // A node prepared with prepareForAOT and then run in the interpreter makes one
            // slow-path call before settling at 0b10.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short) */) {
                return doI16(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Returns a primitive short to callers that request one; executeGeneric boxes the same
         * value instead.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short) */) {
                return doI16(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Accepts only a boxed Short. For example, if the child reports an Integer through
         * UnexpectedResultException, this throws; the state is left at 0 if the aot bit had been
         * set and is otherwise unchanged.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (valueNodeValue instanceof Short) {
                short valueNodeValue_ = (short) valueNodeValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI16(short) */;
                return doI16(frameValue, valueNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, new Object[] {valueNodeValue});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only the doI16 bit matters here; the aot bit alone never occurs, because preparation
            // sets both bits together.
            if ((state_0 & 0b10) == 0 /* is-not-active doI16(short) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Sets doI16 active without seeing a value. The interpreter path later passes the real
            // input through executeAndSpecialize, which checks its type.
            this.state_0_ = state_0 |= 0b11 /* add-active doI16(short), aot */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // The whole field is cleared, not just the aot bit.
            this.state_0_ = state_0 = 0 /* remove-active aot */;
        }

        public static LLVMAMD64DecNode.LLVMAMD64DecwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DecwNodeGen(flags, valueNode);
        }

    }
    /**
     * Int node. It executes its child with executeI32 and selects doI32.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DeclNode.class)
    public static final class LLVMAMD64DeclNodeGen extends LLVMAMD64DecNode.LLVMAMD64DeclNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64DeclNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int valueNodeValue_;
            try {
                // The typed call lets the child return a primitive int; a boxed value reaches
                // executeAndSpecialize only when the child throws.
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(frameValue, valueNodeValue_);
            }
            // From compiled code, reaching this line with state 0 invalidates that code before
            // specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Primitive counterpart of executeGeneric; both read the same state and call the same
         * doI32.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Example: if the child yields Integer 5 while the state is 0, the state becomes 0b10 and
         * doI32(frame, 5) runs, and its int result is returned.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // The instanceof test rejects null and every non-Integer result, so such inputs throw
            // instead of being converted.
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI32(int) */;
                return doI32(frameValue, valueNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, new Object[] {valueNodeValue});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // The node stays UNINITIALIZED until the first successful specialization or
            // prepareForAOT.
            if ((state_0 & 0b10) == 0 /* is-not-active doI32(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // The early return above keeps repeated preparation from changing anything.
            this.state_0_ = state_0 |= 0b11 /* add-active doI32(int), aot */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_0_ = state_0 = 0 /* remove-active aot */;
        }

        public static LLVMAMD64DecNode.LLVMAMD64DeclNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DeclNodeGen(flags, valueNode);
        }

    }
    /**
     * Long node. It executes its child with executeI64 and selects doI64.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DecqNode.class)
    public static final class LLVMAMD64DecqNodeGen extends LLVMAMD64DecNode.LLVMAMD64DecqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64DecqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long valueNodeValue_;
            try {
                // A child that cannot produce a long hands its actual result to the slow path
                // through the exception.
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Outside the interpreter the aot bit is ignored, and the doI64 bit set during
            // preparation drives the fast path.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long) */) {
                return doI64(frameValue, valueNodeValue_);
            }
            // Invalidation happens before the state write in executeAndSpecialize, so compiled
            // code never runs with a stale constant for this field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Typed entry point returning a primitive long, used when the parent asks for a 64-bit
         * value.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long) */) {
                return doI64(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Same protocol as the other widths: clear ahead-of-time state if present, accept only a
         * boxed Long, record doI64 in bit 0b10, then run it.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (valueNodeValue instanceof Long) {
                long valueNodeValue_ = (long) valueNodeValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI64(long) */;
                return doI64(frameValue, valueNodeValue_);
            }
            // The exception carries this node, its child and the rejected value, so the failure
            // can be reported against the child that produced it.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, new Object[] {valueNodeValue});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // With bit 0b10 set, MONOMORPHIC is returned whether or not the aot bit is also set.
            if ((state_0 & 0b10) == 0 /* is-not-active doI64(long) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock is cast to ReentrantLock so the assertion can check that the current thread
            // owns it.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.state_0_ = state_0 |= 0b11 /* add-active doI64(long), aot */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // After this reset, getCost reports UNINITIALIZED until executeAndSpecialize sets the
            // doI64 bit again.
            this.state_0_ = state_0 = 0 /* remove-active aot */;
        }

        /**
         * The returned type is the abstract node, so callers depend only on the superclass API.
         */
        public static LLVMAMD64DecNode.LLVMAMD64DecqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DecqNodeGen(flags, valueNode);
        }

    }

}

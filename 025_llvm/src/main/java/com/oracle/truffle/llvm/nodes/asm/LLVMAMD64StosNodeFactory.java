/*
 * Evaluates three child expressions, rax, rdi and df, and passes their values to opI8, using one
 * of four node classes that differ only in how rax is read: as a byte, short, int or long. Each
 * node keeps a bit set, state_, recording which form of rdi it has accepted so far: bit 0b1 for a
 * Long and bit 0b10 for an LLVMPointer. execute reads rax first, then picks a path from state_.
 * Any value that path does not expect goes to executeAndSpecialize, which adds a state bit and
 * runs opI8, or throws UnsupportedSpecializationException. getCost reports the same state as
 * uninitialized, monomorphic or polymorphic.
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
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteValueNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * Holder for the four node classes; it has no fields or methods of its own, and callers build
 * nodes through each nested class's static create method.
 */
@GeneratedBy(LLVMAMD64StosNode.class)
public final class LLVMAMD64StosNodeFactory {

    /**
     * Node whose rax value is read as a byte; rdi may be a long or an LLVMPointer, and df must be
     * a boolean.
     */
    @GeneratedBy(LLVMAMD64StosNode.LLVMAMD64StosbNode.class)
    public static final class LLVMAMD64StosbNodeGen extends LLVMAMD64StosNode.LLVMAMD64StosbNode {

        /**
         * Child nodes are evaluated on every execute, in the order rax, rdi, df, and are also
         * passed to the exception when no specialization fits.
         */
        @Child private LLVMExpressionNode rax_;
        @Child private LLVMExpressionNode rdi_;
        @Child private LLVMExpressionNode df_;
        /**
         * Bit 0b1 means a Long rdi has been seen and bit 0b10 means a pointer rdi has been seen;
         * bits are only ever OR-ed in, never cleared, and the compiler may treat the value as a
         * constant.
         */
        @CompilationFinal private int state_;

        /**
         * writeRDI is handed to the superclass constructor; this class itself only stores the
         * three children.
         */
        private LLVMAMD64StosbNodeGen(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode rax, LLVMExpressionNode rdi, LLVMExpressionNode df) {
            super(writeRDI);
            this.rax_ = rax;
            this.rdi_ = rdi;
            this.df_ = df;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Reading state_ once into a local keeps the dispatch below consistent even if
            // executeAndSpecialize updates the field during this call.
            int state = state_;
            byte raxValue_;
            try {
                // A non-byte rax result ends up in executeAndSpecialize, which accepts only Byte
                // and therefore throws for it.
                raxValue_ = rax_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The remaining children are still evaluated generically, so every child runs
                // exactly once per execute even on this fallback path.
                Object rdiValue = this.rdi_.executeGeneric(frameValue);
                Object dfValue = this.df_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rdiValue, dfValue);
                return;
            }
            // Taken when only the Long bit is set: state 0b01 gives 0b01 & 0b10 == 0 and a nonzero
            // state.
            if ((state & 0b10) == 0 && state != 0) {
                execute_long_boolean0(frameValue, state, raxValue_);
                return;
            }
            // Taken when only the pointer bit is set, for example state 0b10, where 0b10 & 0b01 ==
            // 0.
            if ((state & 0b1) == 0 && state != 0) {
                execute_boolean1(frameValue, state, raxValue_);
                return;
            }
            // Reached for state 0b11, and for state 0, where execute_generic2 matches neither bit
            // and falls through to specialization.
            execute_generic2(frameValue, state, raxValue_);
            return;
        }

        /**
         * Fast path for a Long rdi: it reads rdi as a long and df as a boolean, and any unexpected
         * result goes to executeAndSpecialize with the values gathered so far.
         */
        private void execute_long_boolean0(VirtualFrame frameValue, int state, byte raxValue_) {
            long rdiValue_;
            try {
                // If rdi is not a long, df is still evaluated so it runs before specialization.
                rdiValue_ = this.rdi_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dfValue = this.df_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, raxValue_, ex.getResult(), dfValue);
                return;
            }
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            // Holds because execute chooses this path only when the Long bit is set.
            assert (state & 0b1) != 0;
            opI8(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        /**
         * Fast path for a pointer rdi: rdi is read generically because LLVMTypes decides pointer
         * membership, not a typed execute method.
         */
        private void execute_boolean1(VirtualFrame frameValue, int state, byte raxValue_) {
            Object rdiValue_ = this.rdi_.executeGeneric(frameValue);
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            assert (state & 0b10) != 0;
            // A pointer rdi goes straight to opI8; anything else, such as a Long appearing for the
            // first time, is specialized below.
            if (LLVMTypes.isPointer(rdiValue_)) {
                LLVMPointer rdiValue__ = LLVMTypes.asPointer(rdiValue_);
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            // Leaves compiled code before executeAndSpecialize changes the compilation-final
            // state_, so code built for the old state is discarded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        /**
         * Handles state 0b11, where both forms of rdi are accepted, and state 0, where nothing is
         * accepted yet and every call specializes.
         */
        private void execute_generic2(VirtualFrame frameValue, int state, byte raxValue_) {
            Object rdiValue_ = this.rdi_.executeGeneric(frameValue);
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            // The Long test runs first, and each test also requires its own state bit, so a value
            // whose form has not yet been accepted is not handled here.
            if ((state & 0b1) != 0 && rdiValue_ instanceof Long) {
                long rdiValue__ = (long) rdiValue_;
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(rdiValue_)) {
                LLVMPointer rdiValue__ = LLVMTypes.asPointer(rdiValue_);
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            // With state 0 every execute ends here, leaves compiled code, and sets the first bit
            // in executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        /**
         * Takes boxed values and tests them in order rax, df, rdi; on a match it records the rdi
         * form in state_ and runs opI8 at once, so the current call still completes.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object raxValue, Object rdiValue, Object dfValue) {
            int state = state_;
            // If rax is not a Byte or df is not a Boolean, no bit is set and the call throws.
            if (raxValue instanceof Byte) {
                byte raxValue_ = (byte) raxValue;
                if (dfValue instanceof Boolean) {
                    boolean dfValue_ = (boolean) dfValue;
                    if (rdiValue instanceof Long) {
                        long rdiValue_ = (long) rdiValue;
                        // Example: state 0b10 becomes 0b11 here, and execute then routes all later
                        // calls to execute_generic2.
                        this.state_ = state = state | 0b1;
                        opI8(frameValue, raxValue_, rdiValue_, dfValue_);
                        return;
                    }
                    if (LLVMTypes.isPointer(rdiValue)) {
                        LLVMPointer rdiValue_ = LLVMTypes.asPointer(rdiValue);
                        this.state_ = state = state | 0b10;
                        opI8(frameValue, raxValue_, rdiValue_, dfValue_);
                        return;
                    }
                }
            }
            // The exception carries the three child nodes and the values that failed to match, and
            // state_ stays unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.rax_, this.rdi_, this.df_}, raxValue, rdiValue, dfValue);
        }

        /**
         * Derives the cost from state_ alone: 0 is uninitialized, one set bit is monomorphic, two
         * set bits are polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest bit tests for a single bit: 0b10 & 0b01 == 0 gives
                // MONOMORPHIC, while 0b11 & 0b10 == 0b10 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The constructor is private, so this is the only way to build the node from outside this
         * class.
         */
        public static LLVMAMD64StosNode.LLVMAMD64StosbNode create(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode rax, LLVMExpressionNode rdi, LLVMExpressionNode df) {
            return new LLVMAMD64StosbNodeGen(writeRDI, rax, rdi, df);
        }

    }
    /**
     * Same dispatch and state bits as the byte variant, but rax is read as a short.
     */
    @GeneratedBy(LLVMAMD64StosNode.LLVMAMD64StoswNode.class)
    public static final class LLVMAMD64StoswNodeGen extends LLVMAMD64StosNode.LLVMAMD64StoswNode {

        @Child private LLVMExpressionNode rax_;
        @Child private LLVMExpressionNode rdi_;
        @Child private LLVMExpressionNode df_;
        @CompilationFinal private int state_;

        private LLVMAMD64StoswNodeGen(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode rax, LLVMExpressionNode rdi, LLVMExpressionNode df) {
            super(writeRDI);
            this.rax_ = rax;
            this.rdi_ = rdi;
            this.df_ = df;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            short raxValue_;
            try {
                // A non-short result ends up in executeAndSpecialize, which accepts only Short for
                // rax and therefore throws.
                raxValue_ = rax_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rdiValue = this.rdi_.executeGeneric(frameValue);
                Object dfValue = this.df_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rdiValue, dfValue);
                return;
            }
            // Same routing as the byte variant: Long bit alone, pointer bit alone, otherwise the
            // generic path.
            if ((state & 0b10) == 0 && state != 0) {
                execute_long_boolean0(frameValue, state, raxValue_);
                return;
            }
            if ((state & 0b1) == 0 && state != 0) {
                execute_boolean1(frameValue, state, raxValue_);
                return;
            }
            execute_generic2(frameValue, state, raxValue_);
            return;
        }

        /**
         * Long fast path with a short rax; it is entered only while the Long bit is set alone.
         */
        private void execute_long_boolean0(VirtualFrame frameValue, int state, short raxValue_) {
            long rdiValue_;
            try {
                rdiValue_ = this.rdi_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dfValue = this.df_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, raxValue_, ex.getResult(), dfValue);
                return;
            }
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            assert (state & 0b1) != 0;
            opI8(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        /**
         * Pointer fast path with a short rax; a non-pointer rdi leaves compiled code and
         * specializes.
         */
        private void execute_boolean1(VirtualFrame frameValue, int state, short raxValue_) {
            Object rdiValue_ = this.rdi_.executeGeneric(frameValue);
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            assert (state & 0b10) != 0;
            if (LLVMTypes.isPointer(rdiValue_)) {
                LLVMPointer rdiValue__ = LLVMTypes.asPointer(rdiValue_);
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        /**
         * Both bits or none; with none, each call falls through to specialization.
         */
        private void execute_generic2(VirtualFrame frameValue, int state, short raxValue_) {
            Object rdiValue_ = this.rdi_.executeGeneric(frameValue);
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            if ((state & 0b1) != 0 && rdiValue_ instanceof Long) {
                long rdiValue__ = (long) rdiValue_;
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(rdiValue_)) {
                LLVMPointer rdiValue__ = LLVMTypes.asPointer(rdiValue_);
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object raxValue, Object rdiValue, Object dfValue) {
            int state = state_;
            // The order of tests matches the byte variant, with Short as the required boxed type
            // for rax.
            if (raxValue instanceof Short) {
                short raxValue_ = (short) raxValue;
                if (dfValue instanceof Boolean) {
                    boolean dfValue_ = (boolean) dfValue;
                    if (rdiValue instanceof Long) {
                        long rdiValue_ = (long) rdiValue;
                        this.state_ = state = state | 0b1;
                        opI8(frameValue, raxValue_, rdiValue_, dfValue_);
                        return;
                    }
                    if (LLVMTypes.isPointer(rdiValue)) {
                        LLVMPointer rdiValue_ = LLVMTypes.asPointer(rdiValue);
                        this.state_ = state = state | 0b10;
                        opI8(frameValue, raxValue_, rdiValue_, dfValue_);
                        return;
                    }
                }
            }
            // No Short rax, no Boolean df, or an rdi that is neither Long nor pointer leaves
            // state_ unchanged and throws.
            throw new UnsupportedSpecializationException(this, new Node[] {this.rax_, this.rdi_, this.df_}, raxValue, rdiValue, dfValue);
        }

        /**
         * Same single-bit test as the byte variant: 0b01 or 0b10 is monomorphic, 0b11 polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Sole public constructor path for the short variant.
         */
        public static LLVMAMD64StosNode.LLVMAMD64StoswNode create(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode rax, LLVMExpressionNode rdi, LLVMExpressionNode df) {
            return new LLVMAMD64StoswNodeGen(writeRDI, rax, rdi, df);
        }

    }
    /**
     * Same dispatch and state bits as the other variants, with rax read as an int.
     */
    @GeneratedBy(LLVMAMD64StosNode.LLVMAMD64StosdNode.class)
    public static final class LLVMAMD64StosdNodeGen extends LLVMAMD64StosNode.LLVMAMD64StosdNode {

        @Child private LLVMExpressionNode rax_;
        @Child private LLVMExpressionNode rdi_;
        @Child private LLVMExpressionNode df_;
        @CompilationFinal private int state_;

        private LLVMAMD64StosdNodeGen(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode rax, LLVMExpressionNode rdi, LLVMExpressionNode df) {
            super(writeRDI);
            this.rax_ = rax;
            this.rdi_ = rdi;
            this.df_ = df;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            int raxValue_;
            try {
                // A non-int result ends up in executeAndSpecialize, which accepts only Integer for
                // rax and therefore throws.
                raxValue_ = rax_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rdiValue = this.rdi_.executeGeneric(frameValue);
                Object dfValue = this.df_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rdiValue, dfValue);
                return;
            }
            if ((state & 0b10) == 0 && state != 0) {
                execute_long_boolean0(frameValue, state, raxValue_);
                return;
            }
            if ((state & 0b1) == 0 && state != 0) {
                execute_boolean1(frameValue, state, raxValue_);
                return;
            }
            execute_generic2(frameValue, state, raxValue_);
            return;
        }

        /**
         * Long fast path with an int rax; typed reads of rdi and df that fail go to specialization
         * with the values already read.
         */
        private void execute_long_boolean0(VirtualFrame frameValue, int state, int raxValue_) {
            long rdiValue_;
            try {
                rdiValue_ = this.rdi_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dfValue = this.df_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, raxValue_, ex.getResult(), dfValue);
                return;
            }
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            assert (state & 0b1) != 0;
            opI8(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        /**
         * Pointer fast path with an int rax; it is chosen only while the pointer bit is set alone.
         */
        private void execute_boolean1(VirtualFrame frameValue, int state, int raxValue_) {
            Object rdiValue_ = this.rdi_.executeGeneric(frameValue);
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            assert (state & 0b10) != 0;
            if (LLVMTypes.isPointer(rdiValue_)) {
                LLVMPointer rdiValue__ = LLVMTypes.asPointer(rdiValue_);
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        /**
         * State 0b11 checks both rdi forms, and state 0 always ends in specialization.
         */
        private void execute_generic2(VirtualFrame frameValue, int state, int raxValue_) {
            Object rdiValue_ = this.rdi_.executeGeneric(frameValue);
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            if ((state & 0b1) != 0 && rdiValue_ instanceof Long) {
                long rdiValue__ = (long) rdiValue_;
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(rdiValue_)) {
                LLVMPointer rdiValue__ = LLVMTypes.asPointer(rdiValue_);
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object raxValue, Object rdiValue, Object dfValue) {
            int state = state_;
            // Requires an Integer rax and a Boolean df before the rdi form selects which bit to
            // add.
            if (raxValue instanceof Integer) {
                int raxValue_ = (int) raxValue;
                if (dfValue instanceof Boolean) {
                    boolean dfValue_ = (boolean) dfValue;
                    if (rdiValue instanceof Long) {
                        long rdiValue_ = (long) rdiValue;
                        this.state_ = state = state | 0b1;
                        opI8(frameValue, raxValue_, rdiValue_, dfValue_);
                        return;
                    }
                    if (LLVMTypes.isPointer(rdiValue)) {
                        LLVMPointer rdiValue_ = LLVMTypes.asPointer(rdiValue);
                        this.state_ = state = state | 0b10;
                        opI8(frameValue, raxValue_, rdiValue_, dfValue_);
                        return;
                    }
                }
            }
            // Reached when any of the three values has an unaccepted type; no bit is added.
            throw new UnsupportedSpecializationException(this, new Node[] {this.rax_, this.rdi_, this.df_}, raxValue, rdiValue, dfValue);
        }

        /**
         * Cost follows the number of set bits in state_, as in the other variants.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Sole public constructor path for the int variant.
         */
        public static LLVMAMD64StosNode.LLVMAMD64StosdNode create(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode rax, LLVMExpressionNode rdi, LLVMExpressionNode df) {
            return new LLVMAMD64StosdNodeGen(writeRDI, rax, rdi, df);
        }

    }
    /**
     * Same dispatch and state bits as the other variants, with rax read as a long.
     */
    @GeneratedBy(LLVMAMD64StosNode.LLVMAMD64StosqNode.class)
    public static final class LLVMAMD64StosqNodeGen extends LLVMAMD64StosNode.LLVMAMD64StosqNode {

        @Child private LLVMExpressionNode rax_;
        @Child private LLVMExpressionNode rdi_;
        @Child private LLVMExpressionNode df_;
        @CompilationFinal private int state_;

        private LLVMAMD64StosqNodeGen(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode rax, LLVMExpressionNode rdi, LLVMExpressionNode df) {
            super(writeRDI);
            this.rax_ = rax;
            this.rdi_ = rdi;
            this.df_ = df;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            long raxValue_;
            try {
                // A non-long result ends up in executeAndSpecialize, which accepts only Long for
                // rax and therefore throws.
                raxValue_ = rax_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rdiValue = this.rdi_.executeGeneric(frameValue);
                Object dfValue = this.df_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rdiValue, dfValue);
                return;
            }
            if ((state & 0b10) == 0 && state != 0) {
                execute_long_boolean0(frameValue, state, raxValue_);
                return;
            }
            if ((state & 0b1) == 0 && state != 0) {
                execute_boolean1(frameValue, state, raxValue_);
                return;
            }
            execute_generic2(frameValue, state, raxValue_);
            return;
        }

        /**
         * Both rax and rdi are primitive longs on this path, entered only while the Long bit is
         * set alone.
         */
        private void execute_long_boolean0(VirtualFrame frameValue, int state, long raxValue_) {
            long rdiValue_;
            try {
                rdiValue_ = this.rdi_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dfValue = this.df_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, raxValue_, ex.getResult(), dfValue);
                return;
            }
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            assert (state & 0b1) != 0;
            opI8(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        /**
         * Pointer fast path with a long rax; a non-pointer rdi leaves compiled code and
         * specializes.
         */
        private void execute_boolean1(VirtualFrame frameValue, int state, long raxValue_) {
            Object rdiValue_ = this.rdi_.executeGeneric(frameValue);
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            assert (state & 0b10) != 0;
            if (LLVMTypes.isPointer(rdiValue_)) {
                LLVMPointer rdiValue__ = LLVMTypes.asPointer(rdiValue_);
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        /**
         * Handles both bits set or none; an rdi of a form not yet accepted falls through to
         * specialization.
         */
        private void execute_generic2(VirtualFrame frameValue, int state, long raxValue_) {
            Object rdiValue_ = this.rdi_.executeGeneric(frameValue);
            boolean dfValue_;
            try {
                dfValue_ = this.df_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, raxValue_, rdiValue_, ex.getResult());
                return;
            }
            if ((state & 0b1) != 0 && rdiValue_ instanceof Long) {
                long rdiValue__ = (long) rdiValue_;
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(rdiValue_)) {
                LLVMPointer rdiValue__ = LLVMTypes.asPointer(rdiValue_);
                opI8(frameValue, raxValue_, rdiValue__, dfValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, raxValue_, rdiValue_, dfValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object raxValue, Object rdiValue, Object dfValue) {
            int state = state_;
            if (raxValue instanceof Long) {
                long raxValue_ = (long) raxValue;
                if (dfValue instanceof Boolean) {
                    boolean dfValue_ = (boolean) dfValue;
                    // Here both rax and rdi are tested as Long; a boxed long rdi sets bit 0b1, and
                    // a pointer rdi sets bit 0b10.
                    if (rdiValue instanceof Long) {
                        long rdiValue_ = (long) rdiValue;
                        this.state_ = state = state | 0b1;
                        opI8(frameValue, raxValue_, rdiValue_, dfValue_);
                        return;
                    }
                    if (LLVMTypes.isPointer(rdiValue)) {
                        LLVMPointer rdiValue_ = LLVMTypes.asPointer(rdiValue);
                        this.state_ = state = state | 0b10;
                        opI8(frameValue, raxValue_, rdiValue_, dfValue_);
                        return;
                    }
                }
            }
            // Thrown for a non-Long rax, a non-Boolean df, or an rdi of neither form; state_ is
            // left as it was.
            throw new UnsupportedSpecializationException(this, new Node[] {this.rax_, this.rdi_, this.df_}, raxValue, rdiValue, dfValue);
        }

        /**
         * Returns UNINITIALIZED for 0, MONOMORPHIC for a single bit and POLYMORPHIC for 0b11.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Sole public constructor path for the long variant.
         */
        public static LLVMAMD64StosNode.LLVMAMD64StosqNode create(LLVMAMD64WriteValueNode writeRDI, LLVMExpressionNode rax, LLVMExpressionNode rdi, LLVMExpressionNode df) {
            return new LLVMAMD64StosqNodeGen(writeRDI, rax, rdi, df);
        }

    }
}

/*
 * Provides three Truffle nodes. Each one evaluates a from child and passes its value to doI64; the
 * first two also evaluate a reg child, read as a long, and pass it first. How the from value is
 * read depends on the bits in state_: 0b1, 0b10, 0b100 and 0b1000 record that a Byte, Short,
 * Integer or Long from value has been seen. When exactly one bit is set, the matching typed
 * execute method is used; otherwise the value is read generically and tested against each seen
 * type. Any miss goes to executeAndSpecialize, which adds a bit, calls doI64, or throws when no
 * type fits.
 */
package com.oracle.truffle.llvm.nodes.asm.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Has no fields or methods of its own; outside code reaches each nested node only through its
 * static create method, since every constructor is private.
 */
@GeneratedBy(LLVMAMD64ToRegisterNode.class)
public final class LLVMAMD64ToRegisterNodeFactory {

    /**
     * Two-child node whose superclass also takes a shift value; its reg child must yield a long
     * and its from child may yield a byte, short, int or long.
     */
    @GeneratedBy(LLVMAMD64ToRegisterNode.LLVMI8ToR64.class)
    public static final class LLVMI8ToR64NodeGen extends LLVMAMD64ToRegisterNode.LLVMI8ToR64 {

        /**
         * Evaluated first on every execution and always read with executeI64.
         */
        @Child private LLVMExpressionNode regChild_;
        /**
         * Evaluated after reg; the execute method used to read it depends on state_.
         */
        @Child private LLVMExpressionNode fromChild_;
        /**
         * Bit set of from-value types seen so far: 0b1 byte, 0b10 short, 0b100 int, 0b1000 long.
         * Bits are only ever added by executeAndSpecialize, never cleared. CompilationFinal lets
         * compiled code treat the value as a constant, so dispatch folds to a single path.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMI8ToR64NodeGen(int shift, LLVMExpressionNode reg, LLVMExpressionNode from) {
            super(shift);
            this.regChild_ = reg;
            this.fromChild_ = from;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads the field once so that the whole dispatch below tests a single snapshot of the
            // bits.
            int state_ = this.state_;
            long regValue_;
            try {
                // If reg does not produce a long, the from child is still evaluated, generically,
                // so that both children run once and in order before executeAndSpecialize is
                // called; unless that result is a Long, executeAndSpecialize then throws
                // UnsupportedSpecializationException.
                regValue_ = regChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object fromValue_ = this.fromChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), fromValue_);
            }
            // A mask of the other three bits being zero plus this bit being set means byte is the
            // only type seen. For example, state 0b0001 gives 0b0001 & 0b1110 = 0 and bit 0b1 set,
            // so the byte path is taken; 0b0011 fails every one of the four tests and falls to the
            // generic path.
            if ((state_ & 0b1110) == 0 /* only-active byte */ && (state_ & 0b1) != 0 /* is-active byte */) {
                return executeGeneric_byte0(frameValue, state_, regValue_);
            } else if ((state_ & 0b1101) == 0 /* only-active short */ && (state_ & 0b10) != 0 /* is-active short */) {
                return executeGeneric_short1(frameValue, state_, regValue_);
            } else if ((state_ & 0b1011) == 0 /* only-active int */ && (state_ & 0b100) != 0 /* is-active int */) {
                return executeGeneric_int2(frameValue, state_, regValue_);
            } else if ((state_ & 0b111) == 0 /* only-active long */ && (state_ & 0b1000) != 0 /* is-active long */) {
                return executeGeneric_long3(frameValue, state_, regValue_);
            } else {
                // Reached when state_ is 0 (nothing seen yet) or when two or more bits are set.
                return executeGeneric_generic4(frameValue, state_, regValue_);
            }
        }

        /**
         * Monomorphic byte path: reads from with executeI8 so that no boxing is needed. If the
         * child yields something else, the reg value already computed is reused, so reg is not
         * evaluated twice.
         */
        private Object executeGeneric_byte0(VirtualFrame frameValue, int state_, long regValue_) {
            byte fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            // Holds because executeGeneric only dispatches here when the byte bit is set.
            assert (state_ & 0b1) != 0 /* is-active byte */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Same as the byte path, but reads from with executeI16 when short is the only type seen.
         */
        private Object executeGeneric_short1(VirtualFrame frameValue, int state_, long regValue_) {
            short fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b10) != 0 /* is-active short */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Same pattern, reading from with executeI32 when int is the only type seen.
         */
        private Object executeGeneric_int2(VirtualFrame frameValue, int state_, long regValue_) {
            int fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b100) != 0 /* is-active int */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Same pattern, reading from with executeI64 when long is the only type seen.
         */
        private Object executeGeneric_long3(VirtualFrame frameValue, int state_, long regValue_) {
            long fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b1000) != 0 /* is-active long */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Polymorphic or uninitialized path: reads from boxed and tests byte, short, int and long
         * in that order, each only if its bit is set. With state 0 no branch can match, so the
         * first call always ends in executeAndSpecialize.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state_, long regValue_) {
            Object fromValue_ = this.fromChild_.executeGeneric(frameValue);
            if ((state_ & 0b1) != 0 /* is-active byte */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b10) != 0 /* is-active short */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b100) != 0 /* is-active int */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b1000) != 0 /* is-active long */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(regValue_, fromValue__);
            } else {
                // Drops any compiled code for this node before state_ changes, because that code
                // was built assuming the old bit set; execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(regValue_, fromValue_);
            }
        }

        /**
         * Mirrors executeGeneric with the same dispatch on state_, but returns the primitive long
         * so callers that expect a long avoid a boxed result.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = this.state_;
            long regValue_;
            try {
                // Same handling as in executeGeneric: a non-long reg forces both children through
                // executeAndSpecialize with from read generically.
                regValue_ = regChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object fromValue_ = this.fromChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), fromValue_);
            }
            if ((state_ & 0b1110) == 0 /* only-active byte */ && (state_ & 0b1) != 0 /* is-active byte */) {
                return executeI64_byte5(frameValue, state_, regValue_);
            } else if ((state_ & 0b1101) == 0 /* only-active short */ && (state_ & 0b10) != 0 /* is-active short */) {
                return executeI64_short6(frameValue, state_, regValue_);
            } else if ((state_ & 0b1011) == 0 /* only-active int */ && (state_ & 0b100) != 0 /* is-active int */) {
                return executeI64_int7(frameValue, state_, regValue_);
            } else if ((state_ & 0b111) == 0 /* only-active long */ && (state_ & 0b1000) != 0 /* is-active long */) {
                return executeI64_long8(frameValue, state_, regValue_);
            } else {
                return executeI64_generic9(frameValue, state_, regValue_);
            }
        }

        /**
         * Byte-only path for executeI64; an unexpected from type falls back to
         * executeAndSpecialize with the reg value already read.
         */
        private long executeI64_byte5(VirtualFrame frameValue, int state_, long regValue_) {
            byte fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b1) != 0 /* is-active byte */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Short-only path for executeI64, reading from with executeI16.
         */
        private long executeI64_short6(VirtualFrame frameValue, int state_, long regValue_) {
            short fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b10) != 0 /* is-active short */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Int-only path for executeI64, reading from with executeI32.
         */
        private long executeI64_int7(VirtualFrame frameValue, int state_, long regValue_) {
            int fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b100) != 0 /* is-active int */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Long-only path for executeI64, reading from with executeI64.
         */
        private long executeI64_long8(VirtualFrame frameValue, int state_, long regValue_) {
            long fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b1000) != 0 /* is-active long */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Generic path for executeI64; matches the boxed from value only against the types whose
         * bits are set, and otherwise invalidates and specializes.
         */
        private long executeI64_generic9(VirtualFrame frameValue, int state_, long regValue_) {
            Object fromValue_ = this.fromChild_.executeGeneric(frameValue);
            if ((state_ & 0b1) != 0 /* is-active byte */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b10) != 0 /* is-active short */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b100) != 0 /* is-active int */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b1000) != 0 /* is-active long */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(regValue_, fromValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(regValue_, fromValue_);
            }
        }

        /**
         * Slow path: records the type of the values it receives and computes the result for them.
         * A boxed value has exactly one of the four types, so at most one branch runs and each
         * call adds at most one bit; its long result is boxed when returned from executeGeneric.
         */
        private long executeAndSpecialize(Object regValue, Object fromValue) {
            int state_ = this.state_;
            // The only accepted reg type is Long; any other reg value skips every branch and
            // reaches the throw.
            if (regValue instanceof Long) {
                long regValue_ = (long) regValue;
                if (fromValue instanceof Byte) {
                    byte fromValue_ = (byte) fromValue;
                    // The chained assignment updates the field first, so later executions see the
                    // new bit, and also keeps the local copy in step.
                    this.state_ = state_ = state_ | 0b1 /* add-active byte */;
                    return doI64(regValue_, fromValue_);
                }
                if (fromValue instanceof Short) {
                    short fromValue_ = (short) fromValue;
                    this.state_ = state_ = state_ | 0b10 /* add-active short */;
                    return doI64(regValue_, fromValue_);
                }
                if (fromValue instanceof Integer) {
                    int fromValue_ = (int) fromValue;
                    this.state_ = state_ = state_ | 0b100 /* add-active int */;
                    return doI64(regValue_, fromValue_);
                }
                if (fromValue instanceof Long) {
                    long fromValue_ = (long) fromValue;
                    this.state_ = state_ = state_ | 0b1000 /* add-active long */;
                    return doI64(regValue_, fromValue_);
                }
            }
            // Reports this node, both children and both offending values, e.g. a from value that
            // is a Double or null, or a reg value that is not a Long.
            throw new UnsupportedSpecializationException(this, new Node[] {this.regChild_, this.fromChild_}, regValue, fromValue);
        }

        /**
         * Derives the cost from the number of bits set: state 0 gives UNINITIALIZED; state &
         * (state - 1) clears the lowest set bit, so it is zero only when one bit is set. For
         * example, 0b0100 & 0b0011 = 0 gives MONOMORPHIC, and 0b0101 & 0b0100 = 0b0100 gives
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if (state_ == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Entry point for building the node; returns it typed as the superclass.
         */
        public static LLVMAMD64ToRegisterNode.LLVMI8ToR64 create(int shift, LLVMExpressionNode reg, LLVMExpressionNode from) {
            return new LLVMI8ToR64NodeGen(shift, reg, from);
        }
    }

    /**
     * Same two-child shape and state_ bit layout as LLVMI8ToR64NodeGen, but its superclass takes
     * no shift argument.
     */
    @GeneratedBy(LLVMAMD64ToRegisterNode.LLVMI16ToR64.class)
    public static final class LLVMI16ToR64NodeGen extends LLVMAMD64ToRegisterNode.LLVMI16ToR64 {

        /**
         * Always read with executeI64; on failure, both children go through executeAndSpecialize.
         */
        @Child private LLVMExpressionNode regChild_;
        @Child private LLVMExpressionNode fromChild_;
        /**
         * Same bits as in the class above: 0b1 byte, 0b10 short, 0b100 int, 0b1000 long, only ever
         * added.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Only stores the two children; there is no shift parameter to forward.
         */
        private LLVMI16ToR64NodeGen(LLVMExpressionNode reg, LLVMExpressionNode from) {
            this.regChild_ = reg;
            this.fromChild_ = from;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Snapshot of state_ used for the whole dispatch.
            int state_ = this.state_;
            long regValue_;
            try {
                // A non-long reg value triggers a generic read of from, so both children still run
                // once before specializing.
                regValue_ = regChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object fromValue_ = this.fromChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), fromValue_);
            }
            // Each test checks that exactly one bit is set; e.g. state 0b0010 passes the short
            // test only, because 0b0010 & 0b1101 = 0.
            if ((state_ & 0b1110) == 0 /* only-active byte */ && (state_ & 0b1) != 0 /* is-active byte */) {
                return executeGeneric_byte0(frameValue, state_, regValue_);
            } else if ((state_ & 0b1101) == 0 /* only-active short */ && (state_ & 0b10) != 0 /* is-active short */) {
                return executeGeneric_short1(frameValue, state_, regValue_);
            } else if ((state_ & 0b1011) == 0 /* only-active int */ && (state_ & 0b100) != 0 /* is-active int */) {
                return executeGeneric_int2(frameValue, state_, regValue_);
            } else if ((state_ & 0b111) == 0 /* only-active long */ && (state_ & 0b1000) != 0 /* is-active long */) {
                return executeGeneric_long3(frameValue, state_, regValue_);
            } else {
                return executeGeneric_generic4(frameValue, state_, regValue_);
            }
        }

        /**
         * Byte-only read of from; on a type miss, the existing reg value is handed to
         * executeAndSpecialize rather than re-evaluated.
         */
        private Object executeGeneric_byte0(VirtualFrame frameValue, int state_, long regValue_) {
            byte fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b1) != 0 /* is-active byte */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Short-only read of from via executeI16.
         */
        private Object executeGeneric_short1(VirtualFrame frameValue, int state_, long regValue_) {
            short fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b10) != 0 /* is-active short */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Int-only read of from via executeI32.
         */
        private Object executeGeneric_int2(VirtualFrame frameValue, int state_, long regValue_) {
            int fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b100) != 0 /* is-active int */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Long-only read of from via executeI64.
         */
        private Object executeGeneric_long3(VirtualFrame frameValue, int state_, long regValue_) {
            long fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b1000) != 0 /* is-active long */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Used when state_ is 0 or has several bits; checks boxed types in the order byte, short,
         * int, long, limited to the bits already set.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state_, long regValue_) {
            Object fromValue_ = this.fromChild_.executeGeneric(frameValue);
            if ((state_ & 0b1) != 0 /* is-active byte */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b10) != 0 /* is-active short */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b100) != 0 /* is-active int */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b1000) != 0 /* is-active long */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(regValue_, fromValue__);
            } else {
                // Invalidates compiled code before the state change, so no compiled version keeps
                // running on a stale bit set.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(regValue_, fromValue_);
            }
        }

        /**
         * Primitive-long twin of executeGeneric with identical dispatch.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = this.state_;
            long regValue_;
            try {
                regValue_ = regChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object fromValue_ = this.fromChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), fromValue_);
            }
            if ((state_ & 0b1110) == 0 /* only-active byte */ && (state_ & 0b1) != 0 /* is-active byte */) {
                return executeI64_byte5(frameValue, state_, regValue_);
            } else if ((state_ & 0b1101) == 0 /* only-active short */ && (state_ & 0b10) != 0 /* is-active short */) {
                return executeI64_short6(frameValue, state_, regValue_);
            } else if ((state_ & 0b1011) == 0 /* only-active int */ && (state_ & 0b100) != 0 /* is-active int */) {
                return executeI64_int7(frameValue, state_, regValue_);
            } else if ((state_ & 0b111) == 0 /* only-active long */ && (state_ & 0b1000) != 0 /* is-active long */) {
                return executeI64_long8(frameValue, state_, regValue_);
            } else {
                return executeI64_generic9(frameValue, state_, regValue_);
            }
        }

        /**
         * Byte-only path for executeI64.
         */
        private long executeI64_byte5(VirtualFrame frameValue, int state_, long regValue_) {
            byte fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b1) != 0 /* is-active byte */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Short-only path for executeI64.
         */
        private long executeI64_short6(VirtualFrame frameValue, int state_, long regValue_) {
            short fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b10) != 0 /* is-active short */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Int-only path for executeI64.
         */
        private long executeI64_int7(VirtualFrame frameValue, int state_, long regValue_) {
            int fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b100) != 0 /* is-active int */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Long-only path for executeI64.
         */
        private long executeI64_long8(VirtualFrame frameValue, int state_, long regValue_) {
            long fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            assert (state_ & 0b1000) != 0 /* is-active long */;
            return doI64(regValue_, fromValue_);
        }

        /**
         * Generic path for executeI64; any from value whose type bit is not yet set is sent to
         * executeAndSpecialize.
         */
        private long executeI64_generic9(VirtualFrame frameValue, int state_, long regValue_) {
            Object fromValue_ = this.fromChild_.executeGeneric(frameValue);
            if ((state_ & 0b1) != 0 /* is-active byte */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b10) != 0 /* is-active short */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b100) != 0 /* is-active int */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(regValue_, fromValue__);
            } else if ((state_ & 0b1000) != 0 /* is-active long */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(regValue_, fromValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(regValue_, fromValue_);
            }
        }

        /**
         * Requires a Long reg value; it then sets the bit for the from value's boxed type and
         * calls doI64. The first matching check wins, and a from value of any other type, or null,
         * reaches the throw.
         */
        private long executeAndSpecialize(Object regValue, Object fromValue) {
            int state_ = this.state_;
            if (regValue instanceof Long) {
                long regValue_ = (long) regValue;
                if (fromValue instanceof Byte) {
                    byte fromValue_ = (byte) fromValue;
                    // Updates the field and the local copy together, so the next execution
                    // dispatches on the new bit.
                    this.state_ = state_ = state_ | 0b1 /* add-active byte */;
                    return doI64(regValue_, fromValue_);
                }
                if (fromValue instanceof Short) {
                    short fromValue_ = (short) fromValue;
                    this.state_ = state_ = state_ | 0b10 /* add-active short */;
                    return doI64(regValue_, fromValue_);
                }
                if (fromValue instanceof Integer) {
                    int fromValue_ = (int) fromValue;
                    this.state_ = state_ = state_ | 0b100 /* add-active int */;
                    return doI64(regValue_, fromValue_);
                }
                if (fromValue instanceof Long) {
                    long fromValue_ = (long) fromValue;
                    this.state_ = state_ = state_ | 0b1000 /* add-active long */;
                    return doI64(regValue_, fromValue_);
                }
            }
            // Raised for a reg value that is not a Long or a from value outside the four supported
            // types; the exception carries both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.regChild_, this.fromChild_}, regValue, fromValue);
        }

        /**
         * Same cost rule as above: zero bits means UNINITIALIZED, one bit MONOMORPHIC, more than
         * one POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if (state_ == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Builds the node from its two children; there is no shift argument.
         */
        public static LLVMAMD64ToRegisterNode.LLVMI16ToR64 create(LLVMExpressionNode reg, LLVMExpressionNode from) {
            return new LLVMI16ToR64NodeGen(reg, from);
        }
    }

    /**
     * Single-child variant: there is no reg child, so only from is evaluated, and doI64 receives
     * just the from value.
     */
    @GeneratedBy(LLVMAMD64ToRegisterNode.LLVMI32ToR64.class)
    public static final class LLVMI32ToR64NodeGen extends LLVMAMD64ToRegisterNode.LLVMI32ToR64 {

        /**
         * The only child; its read strategy follows state_.
         */
        @Child private LLVMExpressionNode fromChild_;
        /**
         * Same four type bits as the two classes above; nothing else is recorded.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMI32ToR64NodeGen(LLVMExpressionNode from) {
            this.fromChild_ = from;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Without a reg child, dispatch starts directly from the state_ snapshot.
            int state_ = this.state_;
            // Exactly-one-bit checks in the order byte, short, int, long; state 0b1000 passes only
            // the last one, since 0b1000 & 0b0111 = 0.
            if ((state_ & 0b1110) == 0 /* only-active byte */ && (state_ & 0b1) != 0 /* is-active byte */) {
                return executeGeneric_byte0(frameValue, state_);
            } else if ((state_ & 0b1101) == 0 /* only-active short */ && (state_ & 0b10) != 0 /* is-active short */) {
                return executeGeneric_short1(frameValue, state_);
            } else if ((state_ & 0b1011) == 0 /* only-active int */ && (state_ & 0b100) != 0 /* is-active int */) {
                return executeGeneric_int2(frameValue, state_);
            } else if ((state_ & 0b111) == 0 /* only-active long */ && (state_ & 0b1000) != 0 /* is-active long */) {
                return executeGeneric_long3(frameValue, state_);
            } else {
                return executeGeneric_generic4(frameValue, state_);
            }
        }

        /**
         * Byte-only path; an UnexpectedResultException carries the child's actual value, which is
         * passed on for specialization.
         */
        private Object executeGeneric_byte0(VirtualFrame frameValue, int state_) {
            byte fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state_ & 0b1) != 0 /* is-active byte */;
            return doI64(fromValue_);
        }

        /**
         * Short-only path via executeI16.
         */
        private Object executeGeneric_short1(VirtualFrame frameValue, int state_) {
            short fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state_ & 0b10) != 0 /* is-active short */;
            return doI64(fromValue_);
        }

        /**
         * Int-only path via executeI32.
         */
        private Object executeGeneric_int2(VirtualFrame frameValue, int state_) {
            int fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state_ & 0b100) != 0 /* is-active int */;
            return doI64(fromValue_);
        }

        /**
         * Long-only path via executeI64.
         */
        private Object executeGeneric_long3(VirtualFrame frameValue, int state_) {
            long fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state_ & 0b1000) != 0 /* is-active long */;
            return doI64(fromValue_);
        }

        /**
         * Handles state 0 and multiple bits; a boxed value of an already seen type goes straight
         * to doI64, and anything else forces specialization.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state_) {
            Object fromValue_ = this.fromChild_.executeGeneric(frameValue);
            if ((state_ & 0b1) != 0 /* is-active byte */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(fromValue__);
            } else if ((state_ & 0b10) != 0 /* is-active short */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(fromValue__);
            } else if ((state_ & 0b100) != 0 /* is-active int */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(fromValue__);
            } else if ((state_ & 0b1000) != 0 /* is-active long */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(fromValue__);
            } else {
                // Invalidates compiled code first, because executeAndSpecialize will change the
                // CompilationFinal state_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromValue_);
            }
        }

        /**
         * Returns the primitive long, using the same dispatch as executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = this.state_;
            if ((state_ & 0b1110) == 0 /* only-active byte */ && (state_ & 0b1) != 0 /* is-active byte */) {
                return executeI64_byte5(frameValue, state_);
            } else if ((state_ & 0b1101) == 0 /* only-active short */ && (state_ & 0b10) != 0 /* is-active short */) {
                return executeI64_short6(frameValue, state_);
            } else if ((state_ & 0b1011) == 0 /* only-active int */ && (state_ & 0b100) != 0 /* is-active int */) {
                return executeI64_int7(frameValue, state_);
            } else if ((state_ & 0b111) == 0 /* only-active long */ && (state_ & 0b1000) != 0 /* is-active long */) {
                return executeI64_long8(frameValue, state_);
            } else {
                return executeI64_generic9(frameValue, state_);
            }
        }

        /**
         * Byte-only path for executeI64.
         */
        private long executeI64_byte5(VirtualFrame frameValue, int state_) {
            byte fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state_ & 0b1) != 0 /* is-active byte */;
            return doI64(fromValue_);
        }

        /**
         * Short-only path for executeI64.
         */
        private long executeI64_short6(VirtualFrame frameValue, int state_) {
            short fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state_ & 0b10) != 0 /* is-active short */;
            return doI64(fromValue_);
        }

        /**
         * Int-only path for executeI64.
         */
        private long executeI64_int7(VirtualFrame frameValue, int state_) {
            int fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state_ & 0b100) != 0 /* is-active int */;
            return doI64(fromValue_);
        }

        /**
         * Long-only path for executeI64.
         */
        private long executeI64_long8(VirtualFrame frameValue, int state_) {
            long fromValue_;
            try {
                fromValue_ = this.fromChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state_ & 0b1000) != 0 /* is-active long */;
            return doI64(fromValue_);
        }

        /**
         * Generic path for executeI64 with the same ordered checks and fallback as
         * executeGeneric_generic4.
         */
        private long executeI64_generic9(VirtualFrame frameValue, int state_) {
            Object fromValue_ = this.fromChild_.executeGeneric(frameValue);
            if ((state_ & 0b1) != 0 /* is-active byte */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(fromValue__);
            } else if ((state_ & 0b10) != 0 /* is-active short */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(fromValue__);
            } else if ((state_ & 0b100) != 0 /* is-active int */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(fromValue__);
            } else if ((state_ & 0b1000) != 0 /* is-active long */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(fromValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromValue_);
            }
        }

        /**
         * Has no reg check, so the from value's type alone decides the outcome: Byte, Short,
         * Integer or Long each add one bit and return doI64's result.
         */
        private long executeAndSpecialize(Object fromValue) {
            int state_ = this.state_;
            if (fromValue instanceof Byte) {
                byte fromValue_ = (byte) fromValue;
                // Writing the field makes the byte fast path available on the next call, and
                // writing the local keeps it in step.
                this.state_ = state_ = state_ | 0b1 /* add-active byte */;
                return doI64(fromValue_);
            }
            if (fromValue instanceof Short) {
                short fromValue_ = (short) fromValue;
                this.state_ = state_ = state_ | 0b10 /* add-active short */;
                return doI64(fromValue_);
            }
            if (fromValue instanceof Integer) {
                int fromValue_ = (int) fromValue;
                this.state_ = state_ = state_ | 0b100 /* add-active int */;
                return doI64(fromValue_);
            }
            if (fromValue instanceof Long) {
                long fromValue_ = (long) fromValue;
                this.state_ = state_ = state_ | 0b1000 /* add-active long */;
                return doI64(fromValue_);
            }
            // Any from value that is not one of the four boxed types, including null, ends here
            // with only the one child reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromChild_}, fromValue);
        }

        /**
         * Same cost rule: no bits gives UNINITIALIZED, a single bit MONOMORPHIC, and several bits
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if (state_ == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Builds the single-child node; the from child is its only input.
         */
        public static LLVMAMD64ToRegisterNode.LLVMI32ToR64 create(LLVMExpressionNode from) {
            return new LLVMI32ToR64NodeGen(from);
        }
    }
}

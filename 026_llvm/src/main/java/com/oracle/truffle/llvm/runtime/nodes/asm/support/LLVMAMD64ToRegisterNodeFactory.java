/*
 * Wraps three expression nodes that evaluate an optional 64-bit register operand and a from
 * operand, then pass them to the doI64 overload matching the from value's runtime type: byte,
 * short, int or long. Each node keeps one int, state_0_, whose bits record which overloads have
 * been used. Both execute methods read it to pick either a single-type fast path or an
 * instanceof-driven generic path. Type misses go through executeAndSpecialize, which adds a bit
 * and computes the result. prepareForAOT pre-sets every bit plus a prepared flag, and the first
 * interpreted execution afterwards clears the state so the bits are learned again from real
 * values.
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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Only a holder with no fields. Each nested node is built through its static create method,
 * because the constructors are private.
 */
@GeneratedBy(LLVMAMD64ToRegisterNode.class)
public final class LLVMAMD64ToRegisterNodeFactory {

    /**
     * Node with two children, reg_ and from_, plus an int shift that is only forwarded to the
     * superclass constructor. The reg value must be a long, and the from value selects one of four
     * doI64(long, x) overloads.
     */
    @GeneratedBy(LLVMAMD64ToRegisterNode.LLVMI8ToR64.class)
    public static final class LLVMI8ToR64NodeGen extends LLVMAMD64ToRegisterNode.LLVMI8ToR64 implements GenerateAOT.Provider {

        /**
         * Always evaluated before from_ in every execute path, through executeI64. A non-long
         * result is routed to executeAndSpecialize.
         */
        @Child private LLVMExpressionNode reg_;
        /**
         * Evaluated second. Which typed execute method is called on it depends on the active
         * specialization bits.
         */
        @Child private LLVMExpressionNode from_;
    
        /**
         * Bit 0 (0b1) marks the node as prepared for AOT. Bits 1 to 4 (0b10, 0b100, 0b1000,
         * 0b10000) mark the byte, short, int and long overloads as active, so 0b11110 masks all
         * four. Bits are only ever added, except that resetAOT_ sets the whole word to zero.
         * Compiled code treats the value as a constant, so the generic path calls
         * transferToInterpreterAndInvalidate before re-specializing.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
    
        /**
         * shift goes only to the superclass; this class never reads it.
         */
        private LLVMI8ToR64NodeGen(int shift, LLVMExpressionNode reg, LLVMExpressionNode from) {
            super(shift);
            this.reg_ = reg;
            this.from_ = from;
        }
    
        /**
         * Picks the path from a snapshot of state_0_ taken before any child runs. Exactly one
         * active type bit selects the matching typed path; zero bits, several bits, or the
         * prepared pattern 0b11111 fall to the generic path. For example, with state 0b01000:
         * 0b01000 & 0b11100 = 0b01000, so not byte; 0b01000 & 0b11010 = 0b01000, so not short;
         * 0b01000 & 0b10110 = 0, so the int path runs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long regValue_;
            try {
                regValue_ = reg_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // from_ is still evaluated, so both children run once and in order before
                // specialization. executeAndSpecialize then throws unless the unexpected reg
                // result is a Long and from has a supported type.
                Object fromValue = from_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), fromValue);
            }
            // The second test, state & 0b11110 != 0, keeps the uninitialized state 0 out of this
            // branch, since 0 would otherwise satisfy every only-active test.
            if ((state_0 & 0b11100) == 0 /* only-active byte_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_byte0(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b11010) == 0 /* only-active short_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_short1(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b10110) == 0 /* only-active int_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_int2(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b01110) == 0 /* only-active long_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_long3(state_0, frameValue, regValue_);
            } else {
                // Reached with state 0 on the first call, with two or more type bits after a type
                // change, and after prepareForAOT.
                return executeGeneric_generic4(state_0, frameValue, regValue_);
            }
        }
    
        /**
         * Fast path when only the byte overload has been seen. It asks from_ directly for a byte,
         * avoiding boxing.
         */
        private Object executeGeneric_byte0(int state_0, VirtualFrame frameValue, long regValue_) {
            byte fromValue_;
            try {
                fromValue_ = from_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // If from_ yields something else, the value carried by the exception goes to
                // executeAndSpecialize, which adds that type's bit. The state then has two bits,
                // so later calls use the generic path. Example: state 0b00010 with a Short
                // arriving gives 0b00110.
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            // For a prepared node running in the interpreter, executeAndSpecialize drops the
            // prepared state so real types are learned. inInterpreter is false in compiled code,
            // so there this check never fires.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            // Holds because the only-active test chose this path from the same state snapshot.
            assert (state_0 & 0b10) != 0 /* is-active doI64(long, byte) */;
            return doI64(regValue_, fromValue_);
        }
    
        /**
         * Same shape as the byte path, but reads a short with executeI16 and relies on bit 0b100.
         */
        private Object executeGeneric_short1(int state_0, VirtualFrame frameValue, long regValue_) {
            short fromValue_;
            try {
                fromValue_ = from_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b100) != 0 /* is-active doI64(long, short) */;
            return doI64(regValue_, fromValue_);
        }
    
        private Object executeGeneric_int2(int state_0, VirtualFrame frameValue, long regValue_) {
            int fromValue_;
            try {
                fromValue_ = from_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI64(long, int) */;
            return doI64(regValue_, fromValue_);
        }
    
        /**
         * Long-only path. It reads from_ with executeI64 and relies on bit 0b10000.
         */
        private Object executeGeneric_long3(int state_0, VirtualFrame frameValue, long regValue_) {
            long fromValue_;
            try {
                fromValue_ = from_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI64(long, long) */;
            return doI64(regValue_, fromValue_);
        }
    
        /**
         * Reads from_ boxed and checks each active overload in the fixed order byte, short, int,
         * long. A value only takes an overload whose bit is set, so an Integer with only the byte
         * bit active falls through to re-specialization.
         */
        private Object executeGeneric_generic4(int state_0, VirtualFrame frameValue, long regValue_) {
            Object fromValue_ = this.from_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doI64(long, short) */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI64(long, int) */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI64(long, long) */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            // Reached when no active overload matched the boxed type, including on the first call
            // with state 0. It leaves compiled code and invalidates it, because state_0_ is about
            // to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(regValue_, fromValue_);
        }
    
        /**
         * Same dispatch as executeGeneric, but each path returns the primitive long, so callers
         * needing a long avoid boxing the result.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long regValue_;
            try {
                regValue_ = reg_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object fromValue = from_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), fromValue);
            }
            if ((state_0 & 0b11100) == 0 /* only-active byte_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_byte5(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b11010) == 0 /* only-active short_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_short6(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b10110) == 0 /* only-active int_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_int7(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b01110) == 0 /* only-active long_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_long8(state_0, frameValue, regValue_);
            } else {
                return executeI64_generic9(state_0, frameValue, regValue_);
            }
        }
    
        /**
         * Byte-only path for the long-returning entry point. It has the same checks as
         * executeGeneric_byte0.
         */
        private long executeI64_byte5(int state_0, VirtualFrame frameValue, long regValue_) {
            byte fromValue_;
            try {
                fromValue_ = from_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b10) != 0 /* is-active doI64(long, byte) */;
            return doI64(regValue_, fromValue_);
        }
    
        private long executeI64_short6(int state_0, VirtualFrame frameValue, long regValue_) {
            short fromValue_;
            try {
                fromValue_ = from_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b100) != 0 /* is-active doI64(long, short) */;
            return doI64(regValue_, fromValue_);
        }
    
        private long executeI64_int7(int state_0, VirtualFrame frameValue, long regValue_) {
            int fromValue_;
            try {
                fromValue_ = from_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI64(long, int) */;
            return doI64(regValue_, fromValue_);
        }
    
        private long executeI64_long8(int state_0, VirtualFrame frameValue, long regValue_) {
            long fromValue_;
            try {
                fromValue_ = from_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI64(long, long) */;
            return doI64(regValue_, fromValue_);
        }
    
        private long executeI64_generic9(int state_0, VirtualFrame frameValue, long regValue_) {
            Object fromValue_ = this.from_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doI64(long, short) */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI64(long, int) */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI64(long, long) */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(regValue_, fromValue_);
        }
    
        /**
         * Slow path shared by all execute paths. It receives both values boxed and drops any AOT
         * preparation first. It then tests reg for Long and from for Byte, Short, Integer and Long
         * in that order, sets the first matching bit, and returns that doI64 result directly.
         * State bits accumulate, so byte then int values leave 0b01010 and the node stays
         * polymorphic.
         */
        private long executeAndSpecialize(Object regValue, Object fromValue) {
            // Clearing before state_0 is read means the write below keeps only the bit for this
            // value. For example, 0b11111 becomes 0b01000 for an Integer instead of staying fully
            // prepared.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // A non-Long reg value, or a null or other from value, skips every branch and ends in
            // the exception below.
            if (regValue instanceof Long) {
                long regValue_ = (long) regValue;
                if (fromValue instanceof Byte) {
                    byte fromValue_ = (byte) fromValue;
                    {
                        // Writes the local and the field in one step, so later reads see the added
                        // bit.
                        state_0_ = state_0 |= 0b10 /* add-active doI64(long, byte) */;
                        return doI64(regValue_, fromValue_);
                    }
                }
                if (fromValue instanceof Short) {
                    short fromValue_ = (short) fromValue;
                    {
                        state_0_ = state_0 |= 0b100 /* add-active doI64(long, short) */;
                        return doI64(regValue_, fromValue_);
                    }
                }
                if (fromValue instanceof Integer) {
                    int fromValue_ = (int) fromValue;
                    {
                        state_0_ = state_0 |= 0b1000 /* add-active doI64(long, int) */;
                        return doI64(regValue_, fromValue_);
                    }
                }
                if (fromValue instanceof Long) {
                    long fromValue_ = (long) fromValue;
                    {
                        state_0_ = state_0 |= 0b10000 /* add-active doI64(long, long) */;
                        return doI64(regValue_, fromValue_);
                    }
                }
            }
            // Reports this node, both children and both offending values. Apart from a possible
            // AOT reset above, state_0_ is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.reg_, this.from_}, regValue, fromValue);
        }
    
        /**
         * Reports cost from the type bits only, ignoring the AOT bit: no bits is uninitialized,
         * one is monomorphic, more is polymorphic.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so it is zero only when exactly one bit
                // is set. Example: 0b01000 & 0b00111 = 0, so monomorphic; 0b00110 & 0b00101 =
                // 0b00100, so polymorphic. A prepared node, with 0b11110 after masking, counts as
                // polymorphic.
                if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    
        /**
         * Enables all four overloads at once so every path can be compiled ahead of time. It also
         * marks the node prepared, so the interpreter will reset it on first use.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared while the current thread holds its lock. The cast
            // assumes getLock returns a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Preparing twice is a no-op.
            if ((state_0 & 0b1) != 0) {
                return;
            }
            state_0_ = state_0 |= 0b11111 /* add-active doI64(long, byte);doI64(long, short);doI64(long, int);doI64(long, long);aot-prepared */;
        }
    
        /**
         * Undoes prepareForAOT. If the prepared bit is set, every bit is cleared, not just bit 0,
         * since prepareForAOT set the type bits without seeing any value.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }
    
        /**
         * Sole way to build this node; shift, reg and from are handed to the constructor as given.
         */
        public static LLVMAMD64ToRegisterNode.LLVMI8ToR64 create(int shift, LLVMExpressionNode reg, LLVMExpressionNode from) {
            return new LLVMI8ToR64NodeGen(shift, reg, from);
        }
    
    }
    /**
     * Same two-child layout and state bits as LLVMI8ToR64NodeGen, but without a shift argument.
     * The reg value must be a long, and from selects the doI64(long, x) overload.
     */
    @GeneratedBy(LLVMAMD64ToRegisterNode.LLVMI16ToR64.class)
    public static final class LLVMI16ToR64NodeGen extends LLVMAMD64ToRegisterNode.LLVMI16ToR64 implements GenerateAOT.Provider {

        /**
         * Evaluated first via executeI64 in both execute methods.
         */
        @Child private LLVMExpressionNode reg_;
        /**
         * Evaluated second, through a typed execute chosen by state_0_.
         */
        @Child private LLVMExpressionNode from_;
    
        /**
         * Bit 0 marks AOT preparation, and bits 1 to 4 the byte, short, int and long overloads.
         * Only resetAOT_ ever removes bits.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
    
        private LLVMI16ToR64NodeGen(LLVMExpressionNode reg, LLVMExpressionNode from) {
            this.reg_ = reg;
            this.from_ = from;
        }
    
        /**
         * Snapshots state_0_ once and evaluates reg_ before choosing a path, so a reg failure
         * re-specializes before from_ is typed.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long regValue_;
            try {
                regValue_ = reg_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // from_ still runs once, so child evaluation keeps its order. executeAndSpecialize
                // throws unless this reg result is a Long and from has a supported type.
                Object fromValue = from_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), fromValue);
            }
            // Example: with state 0b00100, the byte test gives 0b00100 & 0b11100 = 0b00100 and
            // fails. The short test gives 0b00100 & 0b11010 = 0 and the nonzero test holds, so the
            // short path runs.
            if ((state_0 & 0b11100) == 0 /* only-active byte_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_byte0(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b11010) == 0 /* only-active short_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_short1(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b10110) == 0 /* only-active int_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_int2(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b01110) == 0 /* only-active long_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_long3(state_0, frameValue, regValue_);
            } else {
                // Taken for state 0, for several type bits, or for the prepared pattern 0b11111.
                return executeGeneric_generic4(state_0, frameValue, regValue_);
            }
        }
    
        /**
         * Only the byte overload is active, so from_ is read unboxed as a byte.
         */
        private Object executeGeneric_byte0(int state_0, VirtualFrame frameValue, long regValue_) {
            byte fromValue_;
            try {
                fromValue_ = from_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A mismatched from value is passed boxed to executeAndSpecialize, which adds its
                // bit and returns the result, so this call still completes.
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            // After AOT preparation, the interpreter drops back to executeAndSpecialize, which
            // clears the prepared state. Compiled code skips this because inInterpreter is false
            // there.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b10) != 0 /* is-active doI64(long, byte) */;
            return doI64(regValue_, fromValue_);
        }
    
        private Object executeGeneric_short1(int state_0, VirtualFrame frameValue, long regValue_) {
            short fromValue_;
            try {
                fromValue_ = from_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b100) != 0 /* is-active doI64(long, short) */;
            return doI64(regValue_, fromValue_);
        }
    
        private Object executeGeneric_int2(int state_0, VirtualFrame frameValue, long regValue_) {
            int fromValue_;
            try {
                fromValue_ = from_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI64(long, int) */;
            return doI64(regValue_, fromValue_);
        }
    
        private Object executeGeneric_long3(int state_0, VirtualFrame frameValue, long regValue_) {
            long fromValue_;
            try {
                fromValue_ = from_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI64(long, long) */;
            return doI64(regValue_, fromValue_);
        }
    
        /**
         * Handles every state that is not single-type. It checks byte, short, int and long in
         * order, and each check needs both its active bit and a matching boxed type.
         */
        private Object executeGeneric_generic4(int state_0, VirtualFrame frameValue, long regValue_) {
            Object fromValue_ = this.from_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doI64(long, short) */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI64(long, int) */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI64(long, long) */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            // Covers state 0 and any type not yet active. Invalidating first discards compiled
            // code built against the old state before state_0_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(regValue_, fromValue_);
        }
    
        /**
         * Mirrors executeGeneric but returns a primitive long from every path.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long regValue_;
            try {
                regValue_ = reg_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object fromValue = from_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), fromValue);
            }
            if ((state_0 & 0b11100) == 0 /* only-active byte_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_byte5(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b11010) == 0 /* only-active short_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_short6(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b10110) == 0 /* only-active int_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_int7(state_0, frameValue, regValue_);
            } else if ((state_0 & 0b01110) == 0 /* only-active long_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_long8(state_0, frameValue, regValue_);
            } else {
                return executeI64_generic9(state_0, frameValue, regValue_);
            }
        }
    
        private long executeI64_byte5(int state_0, VirtualFrame frameValue, long regValue_) {
            byte fromValue_;
            try {
                fromValue_ = from_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b10) != 0 /* is-active doI64(long, byte) */;
            return doI64(regValue_, fromValue_);
        }
    
        private long executeI64_short6(int state_0, VirtualFrame frameValue, long regValue_) {
            short fromValue_;
            try {
                fromValue_ = from_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b100) != 0 /* is-active doI64(long, short) */;
            return doI64(regValue_, fromValue_);
        }
    
        private long executeI64_int7(int state_0, VirtualFrame frameValue, long regValue_) {
            int fromValue_;
            try {
                fromValue_ = from_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI64(long, int) */;
            return doI64(regValue_, fromValue_);
        }
    
        private long executeI64_long8(int state_0, VirtualFrame frameValue, long regValue_) {
            long fromValue_;
            try {
                fromValue_ = from_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(regValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI64(long, long) */;
            return doI64(regValue_, fromValue_);
        }
    
        /**
         * Same checks as executeGeneric_generic4, returning long.
         */
        private long executeI64_generic9(int state_0, VirtualFrame frameValue, long regValue_) {
            Object fromValue_ = this.from_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(regValue_, fromValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doI64(long, short) */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI64(long, int) */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI64(long, long) */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(regValue_, fromValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(regValue_, fromValue_);
        }
    
        /**
         * Converts boxed values to the first matching overload and records its bit. reg must be a
         * Long, and from one of Byte, Short, Integer or Long, checked in that order.
         */
        private long executeAndSpecialize(Object regValue, Object fromValue) {
            // A prepared node is reset to 0 here, so the bit set below becomes the only active
            // one. For example, 0b11111 followed by a Byte gives 0b00010.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (regValue instanceof Long) {
                long regValue_ = (long) regValue;
                if (fromValue instanceof Byte) {
                    byte fromValue_ = (byte) fromValue;
                    {
                        state_0_ = state_0 |= 0b10 /* add-active doI64(long, byte) */;
                        return doI64(regValue_, fromValue_);
                    }
                }
                if (fromValue instanceof Short) {
                    short fromValue_ = (short) fromValue;
                    {
                        state_0_ = state_0 |= 0b100 /* add-active doI64(long, short) */;
                        return doI64(regValue_, fromValue_);
                    }
                }
                if (fromValue instanceof Integer) {
                    int fromValue_ = (int) fromValue;
                    {
                        state_0_ = state_0 |= 0b1000 /* add-active doI64(long, int) */;
                        return doI64(regValue_, fromValue_);
                    }
                }
                if (fromValue instanceof Long) {
                    long fromValue_ = (long) fromValue;
                    {
                        state_0_ = state_0 |= 0b10000 /* add-active doI64(long, long) */;
                        return doI64(regValue_, fromValue_);
                    }
                }
            }
            // Reached for a non-Long reg or an unsupported or null from value; no bit is added.
            throw new UnsupportedSpecializationException(this, new Node[] {this.reg_, this.from_}, regValue, fromValue);
        }
    
        /**
         * Same cost rule as in LLVMI8ToR64NodeGen: the four type bits are tested with x & (x - 1).
         * For example, 0b10000 is monomorphic and 0b10010 polymorphic.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    
        /**
         * Turns on every overload and the prepared bit while the AST lock is held. An already
         * prepared node is left as is.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // The result is 0b11111, which no only-active test accepts, so until reset both
            // execute methods take the generic path.
            state_0_ = state_0 |= 0b11111 /* add-active doI64(long, byte);doI64(long, short);doI64(long, int);doI64(long, long);aot-prepared */;
        }
    
        /**
         * Clears all of state_0_, but only when the prepared bit is set. An unprepared node keeps
         * its learned bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }
    
        /**
         * Builds the node from its two children.
         */
        public static LLVMAMD64ToRegisterNode.LLVMI16ToR64 create(LLVMExpressionNode reg, LLVMExpressionNode from) {
            return new LLVMI16ToR64NodeGen(reg, from);
        }
    
    }
    /**
     * Single-child node: evaluates only from_ and passes it to doI64(x), for x of type byte,
     * short, int or long. It uses the same state bits as the two-child nodes.
     */
    @GeneratedBy(LLVMAMD64ToRegisterNode.LLVMI32ToR64.class)
    public static final class LLVMI32ToR64NodeGen extends LLVMAMD64ToRegisterNode.LLVMI32ToR64 implements GenerateAOT.Provider {

        /**
         * The only child; no register operand is read here.
         */
        @Child private LLVMExpressionNode from_;
    
        /**
         * Bit 0 marks AOT preparation, and bits 1 to 4 the byte, short, int and long overloads.
         * The mask 0b11110 covers all four.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
    
        /**
         * Stores the only child.
         */
        private LLVMI32ToR64NodeGen(LLVMExpressionNode from) {
            this.from_ = from;
        }
    
        /**
         * With no reg child, the path is chosen from state_0_ alone, and from_ is the only thing
         * evaluated. Example: state 0b10000 fails the byte, short and int tests, since each mask
         * keeps bit 4. It passes 0b10000 & 0b01110 = 0, so the long path runs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b11100) == 0 /* only-active byte_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_byte0(state_0, frameValue);
            } else if ((state_0 & 0b11010) == 0 /* only-active short_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_short1(state_0, frameValue);
            } else if ((state_0 & 0b10110) == 0 /* only-active int_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_int2(state_0, frameValue);
            } else if ((state_0 & 0b01110) == 0 /* only-active long_ */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_long3(state_0, frameValue);
            } else {
                // Taken for state 0 on first use, after two or more types have been seen, and
                // after prepareForAOT.
                return executeGeneric_generic4(state_0, frameValue);
            }
        }
    
        /**
         * Byte-only path: reads from_ unboxed with executeI8.
         */
        private Object executeGeneric_byte0(int state_0, VirtualFrame frameValue) {
            byte fromValue_;
            try {
                fromValue_ = from_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Any non-byte value goes boxed to executeAndSpecialize, which records its type
                // and returns the result. With the byte bit already set, the node then becomes
                // polymorphic.
                return executeAndSpecialize(ex.getResult());
            }
            // Fires only in the interpreter when the snapshot has the prepared bit.
            // executeAndSpecialize resets the node before recording this byte.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromValue_);
            }
            assert (state_0 & 0b10) != 0 /* is-active doI64(byte) */;
            return doI64(fromValue_);
        }
    
        private Object executeGeneric_short1(int state_0, VirtualFrame frameValue) {
            short fromValue_;
            try {
                fromValue_ = from_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromValue_);
            }
            assert (state_0 & 0b100) != 0 /* is-active doI64(short) */;
            return doI64(fromValue_);
        }
    
        private Object executeGeneric_int2(int state_0, VirtualFrame frameValue) {
            int fromValue_;
            try {
                fromValue_ = from_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI64(int) */;
            return doI64(fromValue_);
        }
    
        private Object executeGeneric_long3(int state_0, VirtualFrame frameValue) {
            long fromValue_;
            try {
                fromValue_ = from_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI64(long) */;
            return doI64(fromValue_);
        }
    
        /**
         * Boxed fallback. Each check needs its bit active and a value of that type, tried in the
         * order byte, short, int, long.
         */
        private Object executeGeneric_generic4(int state_0, VirtualFrame frameValue) {
            Object fromValue_ = this.from_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(byte) */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(fromValue__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doI64(short) */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(fromValue__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI64(int) */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(fromValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI64(long) */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(fromValue__);
            }
            // Nothing matched, as on the first call with state 0. It leaves compiled code and
            // invalidates it before state_0_ is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromValue_);
        }
    
        /**
         * Identical dispatch to executeGeneric, returning a primitive long.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b11100) == 0 /* only-active byte_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_byte5(state_0, frameValue);
            } else if ((state_0 & 0b11010) == 0 /* only-active short_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_short6(state_0, frameValue);
            } else if ((state_0 & 0b10110) == 0 /* only-active int_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_int7(state_0, frameValue);
            } else if ((state_0 & 0b01110) == 0 /* only-active long_ */ && (state_0 & 0b11110) != 0) {
                return executeI64_long8(state_0, frameValue);
            } else {
                return executeI64_generic9(state_0, frameValue);
            }
        }
    
        /**
         * Typed byte path for the long-returning entry point.
         */
        private long executeI64_byte5(int state_0, VirtualFrame frameValue) {
            byte fromValue_;
            try {
                fromValue_ = from_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromValue_);
            }
            assert (state_0 & 0b10) != 0 /* is-active doI64(byte) */;
            return doI64(fromValue_);
        }
    
        private long executeI64_short6(int state_0, VirtualFrame frameValue) {
            short fromValue_;
            try {
                fromValue_ = from_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromValue_);
            }
            assert (state_0 & 0b100) != 0 /* is-active doI64(short) */;
            return doI64(fromValue_);
        }
    
        private long executeI64_int7(int state_0, VirtualFrame frameValue) {
            int fromValue_;
            try {
                fromValue_ = from_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI64(int) */;
            return doI64(fromValue_);
        }
    
        private long executeI64_long8(int state_0, VirtualFrame frameValue) {
            long fromValue_;
            try {
                fromValue_ = from_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI64(long) */;
            return doI64(fromValue_);
        }
    
        /**
         * Boxed fallback of executeI64, with the same order and rules as executeGeneric_generic4.
         */
        private long executeI64_generic9(int state_0, VirtualFrame frameValue) {
            Object fromValue_ = this.from_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(byte) */ && fromValue_ instanceof Byte) {
                byte fromValue__ = (byte) fromValue_;
                return doI64(fromValue__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doI64(short) */ && fromValue_ instanceof Short) {
                short fromValue__ = (short) fromValue_;
                return doI64(fromValue__);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI64(int) */ && fromValue_ instanceof Integer) {
                int fromValue__ = (int) fromValue_;
                return doI64(fromValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI64(long) */ && fromValue_ instanceof Long) {
                long fromValue__ = (long) fromValue_;
                return doI64(fromValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromValue_);
        }
    
        /**
         * Single-value slow path: resets a prepared node, then records the first matching type bit
         * and returns that doI64 result. Example: state 0 with the value Integer 7 sets 0b01000
         * and returns doI64(7); a later Long makes it 0b11000.
         */
        private long executeAndSpecialize(Object fromValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // Byte is tested before Short, Integer and Long. A boxed value matches at most one of
            // these classes, so the order does not change which overload runs.
            if (fromValue instanceof Byte) {
                byte fromValue_ = (byte) fromValue;
                {
                    state_0_ = state_0 |= 0b10 /* add-active doI64(byte) */;
                    return doI64(fromValue_);
                }
            }
            if (fromValue instanceof Short) {
                short fromValue_ = (short) fromValue;
                {
                    state_0_ = state_0 |= 0b100 /* add-active doI64(short) */;
                    return doI64(fromValue_);
                }
            }
            if (fromValue instanceof Integer) {
                int fromValue_ = (int) fromValue;
                {
                    state_0_ = state_0 |= 0b1000 /* add-active doI64(int) */;
                    return doI64(fromValue_);
                }
            }
            if (fromValue instanceof Long) {
                long fromValue_ = (long) fromValue;
                {
                    state_0_ = state_0 |= 0b10000 /* add-active doI64(long) */;
                    return doI64(fromValue_);
                }
            }
            // Null or any other type ends here, with only the from child and value reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.from_}, fromValue);
        }
    
        /**
         * Same cost rule as the other nodes: zero type bits is uninitialized, one is monomorphic,
         * more is polymorphic. The AOT bit is masked out.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    
        /**
         * Sets every overload and the prepared bit in one write; repeated calls return early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // The result 0b11111 makes every only-active test fail, so execution goes through the
            // generic paths until resetAOT_.
            state_0_ = state_0 |= 0b11111 /* add-active doI64(byte);doI64(short);doI64(int);doI64(long);aot-prepared */;
        }
    
        /**
         * Called from executeAndSpecialize. It clears the whole word only when bit 0 is set, and
         * otherwise does nothing.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }
    
        /**
         * The node holds from as its only child.
         */
        public static LLVMAMD64ToRegisterNode.LLVMI32ToR64 create(LLVMExpressionNode from) {
            return new LLVMI32ToR64NodeGen(from);
        }
    
    }
}

/*
 * Evaluates a child expression and passes its value to the matching convert overload of
 * LLVMSyscall.SyscallArgConverter, chosen by the value's runtime type: long, int, short, byte,
 * pointer, or anything else. The int field state_ keeps one bit per type seen so far.
 * executeAndSpecialize sets a bit the first time a value of that type arrives, and no code here
 * ever clears one. executeGeneric and executeI64 read state_ to pick a path. When exactly one
 * primitive bit is set, they ask the child for that primitive directly. Otherwise they test each
 * enabled bit in turn on the boxed value, and specialize further only when no test matches.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * Serves as the holder for the converter node class; outside code builds instances through the
 * static create method at the end.
 */
@GeneratedBy(LLVMSyscall.class)
public final class LLVMSyscallFactory {

    @GeneratedBy(LLVMSyscall.SyscallArgConverter.class)
    static final class SyscallArgConverterNodeGen extends LLVMSyscall.SyscallArgConverter {

        /**
         * Produces the raw syscall argument; the fast paths call its typed execute methods and
         * rely on them throwing UnexpectedResultException on a type mismatch.
         */
        @Node.Child private LLVMExpressionNode value;
        /**
         * Bit layout: 0b000001 long, 0b000010 int, 0b000100 short, 0b001000 byte, 0b010000
         * pointer, 0b100000 fallback for any other value; 0 means nothing has been executed yet.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private SyscallArgConverterNodeGen(LLVMExpressionNode value) {
            this.value = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Each mask clears one bit and checks that all others are zero, so this branch is
            // taken only for state 0b000001; a state such as 0b000011 (long and int seen) falls
            // through to the generic path.
            if ((state & 0b111110) == 0 && state != 0 /* is-single-active long */) {
                return executeGeneric_long0(frameValue, state);
            } else if ((state & 0b111101) == 0 && state != 0 /* is-single-active int */) {
                return executeGeneric_int1(frameValue, state);
            } else if ((state & 0b111011) == 0 && state != 0 /* is-single-active short */) {
                return executeGeneric_short2(frameValue, state);
            } else if ((state & 0b110111) == 0 && state != 0 /* is-single-active byte */) {
                return executeGeneric_byte3(frameValue, state);
            } else {
                return executeGeneric_generic4(frameValue, state);
            }
        }

        /**
         * Reads the child as a primitive long without boxing; if the child yields something else,
         * the carried result goes to executeAndSpecialize, which adds that value's bit and
         * converts it.
         */
        private Object executeGeneric_long0(VirtualFrame frameValue, int state) {
            long value1Value;
            try {
                value1Value = this.value.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Reaching this method requires the long bit to be the only one set, so the assert
            // just restates the dispatch condition.
            assert (state & 0b000001) != 0 /* is-state_0 long */;
            return LLVMSyscall.SyscallArgConverter.convert(value1Value);
        }

        private Object executeGeneric_int1(VirtualFrame frameValue, int state) {
            int value1Value;
            try {
                value1Value = this.value.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b000010) != 0 /* is-state_0 int */;
            return LLVMSyscall.SyscallArgConverter.convert(value1Value);
        }

        private Object executeGeneric_short2(VirtualFrame frameValue, int state) {
            short value1Value;
            try {
                value1Value = this.value.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b000100) != 0 /* is-state_0 short */;
            return LLVMSyscall.SyscallArgConverter.convert(value1Value);
        }

        private Object executeGeneric_byte3(VirtualFrame frameValue, int state) {
            byte value1Value;
            try {
                value1Value = this.value.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b001000) != 0 /* is-state_0 byte */;
            return LLVMSyscall.SyscallArgConverter.convert(value1Value);
        }

        /**
         * Handles the uninitialized state (0) and states with several bits set; the checks run in
         * the same order as in executeAndSpecialize.
         */
        private Object executeGeneric_generic4(VirtualFrame frameValue, int state) {
            Object value1Value = this.value.executeGeneric(frameValue);
            if ((state & 0b000001) != 0 /* is-state_0 long */ && value1Value instanceof Long) {
                long value1Value_ = (long) value1Value;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            if ((state & 0b000010) != 0 /* is-state_0 int */ && value1Value instanceof Integer) {
                int value1Value_ = (int) value1Value;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            if ((state & 0b000100) != 0 /* is-state_0 short */ && value1Value instanceof Short) {
                short value1Value_ = (short) value1Value;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            if ((state & 0b001000) != 0 /* is-state_0 byte */ && value1Value instanceof Byte) {
                byte value1Value_ = (byte) value1Value;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            // Pointers are recognised through LLVMTypes.isPointer rather than instanceof, so this
            // is the only check here that is not a box-type test.
            if ((state & 0b010000) != 0 /* is-state_0 pointer */ && LLVMTypes.isPointer(value1Value)) {
                LLVMPointer value1Value_ = LLVMTypes.asPointer(value1Value);
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            // fallbackGuard_ rejects values whose own type bit is still unset, so a first Integer
            // after state 0b100000 goes to executeAndSpecialize and gets the int bit instead of
            // being handled by the fallback.
            if ((state & 0b100000) != 0 /* is-state_0 fb1 */ && fallbackGuard_(state, value1Value)) {
                return LLVMSyscall.SyscallArgConverter.convert(value1Value);
            }
            // state_ is compilation-final and is about to change, so compiled code built on the
            // old value must be dropped before rewriting.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value);
        }

        /**
         * Lets a parent that expects a long avoid boxing; the result is unboxed from the convert
         * overload's return value.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            // With the pointer or fallback case active, the result is not known to be a long.
            // expectLong throws UnexpectedResultException carrying the value when it is not a Long.
            if ((state & 0b110000) != 0 /* is-state_0 pointer || fb1 */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            } else if ((state & 0b001110) == 0 && (state & 0b001111) != 0 /* is-state_ long */) {
                return executeI64_long5(frameValue, state);
            } else if ((state & 0b001101) == 0 && (state & 0b001111) != 0 /* is-state_ int */) {
                return executeI64_int6(frameValue, state);
            } else if ((state & 0b001011) == 0 && (state & 0b001111) != 0 /* is-state_ short */) {
                return executeI64_short7(frameValue, state);
            } else if ((state & 0b000111) == 0 && (state & 0b001111) != 0 /* is-state_ byte */) {
                return executeI64_byte8(frameValue, state);
            } else {
                return executeI64_generic9(frameValue, state);
            }
        }

        private long executeI64_long5(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            long value1Value;
            try {
                value1Value = this.value.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // After specializing for an unexpected value, the converted result may not be a
                // Long, in which case expectLong throws and passes it up to the caller.
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0b000001) != 0 /* is-state_0 long */;
            return LLVMSyscall.SyscallArgConverter.convert(value1Value);
        }

        private long executeI64_int6(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            int value1Value;
            try {
                value1Value = this.value.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0b000010) != 0 /* is-state_0 int */;
            return LLVMSyscall.SyscallArgConverter.convert(value1Value);
        }

        private long executeI64_short7(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            short value1Value;
            try {
                value1Value = this.value.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0b000100) != 0 /* is-state_0 short */;
            return LLVMSyscall.SyscallArgConverter.convert(value1Value);
        }

        private long executeI64_byte8(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            byte value1Value;
            try {
                value1Value = this.value.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
            }
            assert (state & 0b001000) != 0 /* is-state_0 byte */;
            return LLVMSyscall.SyscallArgConverter.convert(value1Value);
        }

        /**
         * Reached when state is 0 or has several primitive bits; the pointer and fallback cases
         * need no test here because executeI64 sends those states through executeGeneric.
         */
        private long executeI64_generic9(VirtualFrame frameValue, int state) throws UnexpectedResultException {
            Object value1Value = this.value.executeGeneric(frameValue);
            if ((state & 0b000001) != 0 /* is-state_0 long */ && value1Value instanceof Long) {
                long value1Value_ = (long) value1Value;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            if ((state & 0b000010) != 0 /* is-state_0 int */ && value1Value instanceof Integer) {
                int value1Value_ = (int) value1Value;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            if ((state & 0b000100) != 0 /* is-state_0 short */ && value1Value instanceof Short) {
                short value1Value_ = (short) value1Value;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            if ((state & 0b001000) != 0 /* is-state_0 byte */ && value1Value instanceof Byte) {
                byte value1Value_ = (byte) value1Value;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            // With state 0, or a value of a type not yet enabled, control always ends here and the
            // state grows by one bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(value1Value));
        }

        /**
         * Checks the types in a fixed order and sets exactly one new bit per call. Any value that
         * is not one of the four primitive boxes and not a pointer takes the fallback bit. As a
         * result, later executions of the same type take a faster path.
         */
        private Object executeAndSpecialize(Object value1Value) {
            int state = state_;
            if (value1Value instanceof Long) {
                long value1Value_ = (long) value1Value;
                // Writes both the field and the local so that the stored state includes the bit
                // just added.
                state_ = state = state | 0b000001 /* add-state_0 long */;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            if (value1Value instanceof Integer) {
                int value1Value_ = (int) value1Value;
                state_ = state = state | 0b000010 /* add-state_0 int */;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            if (value1Value instanceof Short) {
                short value1Value_ = (short) value1Value;
                state_ = state = state | 0b000100 /* add-state_0 short */;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            if (value1Value instanceof Byte) {
                byte value1Value_ = (byte) value1Value;
                state_ = state = state | 0b001000 /* add-state_0 byte */;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            if (LLVMTypes.isPointer(value1Value)) {
                LLVMPointer value1Value_ = LLVMTypes.asPointer(value1Value);
                state_ = state = state | 0b010000 /* add-state_0 pointer */;
                return LLVMSyscall.SyscallArgConverter.convert(value1Value_);
            }
            state_ = state = state | 0b100000 /* add-state_0 fb1 */;
            return LLVMSyscall.SyscallArgConverter.convert(value1Value);
        }

        /**
         * Reports how specialized the node is from the number of bits in state_.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so the result is zero only for a
                // single bit: 0b000100 & 0b000011 = 0 gives MONOMORPHIC, while 0b000110 & 0b000101
                // = 0b000100 gives POLYMORPHIC.
                if ((state & (state - 0b1)) == 0 /* is-single-state_ */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false if the value belongs to a type whose own specialization is not yet
         * enabled, so the fallback only accepts values that no other enabled case would claim.
         */
        private static boolean fallbackGuard_(int state, Object value1Value) {
            if ((state & 0b000001) == 0 /* is-not-state_0 long */ && (value1Value instanceof Long)) {
                return false;
            }
            if ((state & 0b000010) == 0 /* is-not-state_0 int */ && (value1Value instanceof Integer)) {
                return false;
            }
            if ((state & 0b000100) == 0 /* is-not-state_0 short */ && (value1Value instanceof Short)) {
                return false;
            }
            if ((state & 0b001000) == 0 /* is-not-state_0 byte */ && (value1Value instanceof Byte)) {
                return false;
            }
            if ((state & 0b010000) == 0 /* is-not-state_0 pointer */ && (LLVMTypes.isPointer(value1Value))) {
                return false;
            }
            return true;
        }

        /**
         * Creates the node with state 0, so its first execution always goes through
         * executeAndSpecialize.
         */
        public static LLVMSyscall.SyscallArgConverter create(LLVMExpressionNode value) {
            return new SyscallArgConverterNodeGen(value);
        }

    }

}

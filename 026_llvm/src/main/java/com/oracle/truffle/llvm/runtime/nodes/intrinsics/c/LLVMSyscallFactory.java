/*
 * Converts one syscall argument by evaluating a child expression and passing the value to the
 * matching overload of LLVMSyscall.SyscallArgConverter.convert: long, int, short, byte, LLVM
 * pointer, or any other object. The int stateBits records which of these cases have been seen.
 * executeGeneric and executeI64 read it to pick a fast path that asks the child for a primitive
 * directly. A value of an unseen type goes to executeAndSpecialize, which adds that type's bit and
 * converts the value. Bits are only added, so a node moves from uninitialized to monomorphic to
 * polymorphic, except that prepareForAOT sets every bit at once and the first interpreted call
 * afterward clears them through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMSyscall.class)
public final class LLVMSyscallFactory {

    @GeneratedBy(LLVMSyscall.SyscallArgConverter.class)
    static final class SyscallArgConverterNodeGen extends LLVMSyscall.SyscallArgConverter implements GenerateAOT.Provider {

        /**
         * The argument expression. Every execute path evaluates it once per call, and a value
         * rejected by a typed execute is reused from the exception rather than evaluated again.
         */
        @Node.Child private LLVMExpressionNode child;

        /**
         * Compilation-final, so compiled code treats the bits as a constant. Writes happen only in
         * executeAndSpecialize, prepareForAOT and resetAOT.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Private, so instances come from create, starting with stateBits at 0.
         */
        private SyscallArgConverterNodeGen(final LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(final VirtualFrame frame) {
            // Each branch tests that exactly one of bits 1 to 6 is set, ignoring bit 0. For
            // example, 0b0000010 passes the first test because bits 2 to 6 are clear and bit 1 is
            // set, so the child is read as a long. 0b0000110 has both long and int active, fails
            // all four tests and takes the object path. State 0 also takes the object path, as
            // does any state with the pointer or fallback bit set.
            final int state = stateBits;
            if ((state & 0b1111100) == 0 /* only-active useLong */ && (state & 0b1111110) != 0 /* is-active any */) {
                return this.executeGenericLong(state, frame);
            } else if ((state & 0b1111010) == 0 /* only-active useInt */ && (state & 0b1111110) != 0 /* is-active any */) {
                return this.executeGenericInt(state, frame);
            } else if ((state & 0b1110110) == 0 /* only-active useShort */ && (state & 0b1111110) != 0 /* is-active any */) {
                return this.executeGenericShort(state, frame);
            } else if ((state & 0b1101110) == 0 /* only-active useByte */ && (state & 0b1111110) != 0 /* is-active any */) {
                return this.executeGenericByte(state, frame);
            } else {
                return this.executeGenericObject(state, frame);
            }
        }

        /**
         * Fast path for a node that has seen only longs. The int, short and byte helpers below
         * have the same shape and use executeI32, executeI16 and executeI8.
         */
        private Object executeGenericLong(final int stateValue, final VirtualFrame frameValue) {
            final long argChildValue_;
            try {
                argChildValue_ = this.child.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a long. Its boxed value goes to
                // executeAndSpecialize, which adds that value's type bit, so later calls find two
                // bits set and take the object path.
                return this.executeAndSpecialize(ex.getResult());
            }
            // With the prepared bit set, the type bits were set ahead of time rather than
            // observed. In the interpreter the value is therefore routed through
            // executeAndSpecialize, which clears them via resetAOT and records only the real type.
            // Under compilation the check folds away and the value is converted directly.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b0000001) != 0b0000000 /* is-active aot-prepared */) {
                return this.executeAndSpecialize(argChildValue_);
            } else {
                assert (stateValue & 0b0000010) != 0;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            }
        }

        private Object executeGenericInt(final int stateValue, final VirtualFrame frameValue) {
            final int argChildValue_;
            try {
                argChildValue_ = this.child.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b0000001) != 0b0000000 /* is-active aot-prepared */) {
                return this.executeAndSpecialize(argChildValue_);
            } else {
                assert (stateValue & 0b0000100) != 0;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            }
        }

        private Object executeGenericShort(final int stateValue, final VirtualFrame frameValue) {
            final short argChildValue_;
            try {
                argChildValue_ = this.child.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b0000001) != 0b0000000 /* is-active aot-prepared */) {
                return this.executeAndSpecialize(argChildValue_);
            } else {
                assert (stateValue & 0b0001000) != 0;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            }
        }

        private Object executeGenericByte(final int stateValue, final VirtualFrame frameValue) {
            final byte argChildValue_;
            try {
                argChildValue_ = this.child.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b0000001) != 0b0000000 /* is-active aot-prepared */) {
                return this.executeAndSpecialize(argChildValue_);
            } else {
                assert (stateValue & 0b0010000) != 0;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            }
        }

        /**
         * Used when no bit, several bits, or the pointer or fallback bit is set. The child is
         * evaluated generically, and the active cases are tried in the order long, int, short,
         * byte, pointer, fallback. The first case whose bit is set and whose type matches converts
         * the value.
         */
        private Object executeGenericObject(final int stateValue, final VirtualFrame frameValue) {
            final Object argChildValue_ = this.child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b0000001) != 0b0000000 /* is-active aot-prepared */) {
                return this.executeAndSpecialize(argChildValue_);
            } else if ((stateValue & 0b0000010) != 0 /* is-active useLong */ && argChildValue_ instanceof Long) {
                final long argChildValue__ = (long) argChildValue_;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue__);
            } else if ((stateValue & 0b0000100) != 0 /* is-active useInt */ && argChildValue_ instanceof Integer) {
                final int argChildValue__ = (int) argChildValue_;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue__);
            } else if ((stateValue & 0b0001000) != 0 /* is-active useShort */ && argChildValue_ instanceof Short) {
                final short argChildValue__ = (short) argChildValue_;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue__);
            } else if ((stateValue & 0b0010000) != 0 /* is-active useByte */ && argChildValue_ instanceof Byte) {
                final byte argChildValue__ = (byte) argChildValue_;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue__);
            } else if ((stateValue & 0b0100000) != 0 /* is-active usePointer */ && LLVMTypes.isPointer(argChildValue_)) {
                final LLVMPointer argChildValue__ = LLVMTypes.asPointer(argChildValue_);
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue__);
            } else if ((stateValue & 0b1000000) != 0
                            /* is-active fallback */ &&
                            fallbackGuard(stateValue, argChildValue_)) {
                // fallbackGuard stops the fallback from taking a long, int, short, byte or pointer
                // whose own case is not active yet. Such a value falls through to
                // executeAndSpecialize below and gets its own bit.
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            } else {
                // No active case matches the value's type, so compiled code built on the current
                // stateBits is invalidated before executeAndSpecialize changes them. With state 0,
                // the first call on this path always lands here.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argChildValue_);
            }
        }

        @Override
        public long executeI64(final VirtualFrame frame) throws UnexpectedResultException {
            final int state = stateBits;
            // Once the pointer or fallback specialization is active, the result may not be a long.
            // It is computed generically, and expectLong throws UnexpectedResultException if the
            // result is not a long.
            if ((state & 0b1100000) != 0 /* is-active usePointer || fallback */) {
                return LLVMTypesGen.expectLong(this.executeGeneric(frame));
            } else if ((state & 0b0011100) == 0 /* only-active useLong */ &&
                            (state & 0b0011110) != 0 /* is-active any */) {
                return this.executeI64Long(state, frame);
            } else if ((state & 0b0011010) == 0 /* only-active useInt */ &&
                            (state & 0b0011110) != 0 /* is-active any */) {
                return this.executeI64Int(state, frame);
            } else if ((state & 0b0010110) == 0 /* only-active useShort */ &&
                            (state & 0b0011110) != 0 /* is-active any */) {
                return this.executeI64Short(state, frame);
            } else if ((state & 0b0001110) == 0 /* only-active useByte */ &&
                            (state & 0b0011110) != 0 /* is-active any */) {
                return this.executeI64Byte(state, frame);
            } else {
                return this.executeI64Object(state, frame);
            }
        }

        private long executeI64Long(final int stateValue, final VirtualFrame frameValue) throws UnexpectedResultException {
            final long argChildValue_;
            try {
                argChildValue_ = this.child.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The unexpected value is converted through executeAndSpecialize. expectLong then
                // throws UnexpectedResultException carrying the result when that conversion is not
                // a long.
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b0000001) != 0b0000000 /* is-active aot-prepared */) {
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(argChildValue_));
            } else {
                assert (stateValue & 0b0000010) != 0;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            }
        }

        private long executeI64Int(final int stateValue, final VirtualFrame frameValue) throws UnexpectedResultException {
            final int argChildValue_;
            try {
                argChildValue_ = this.child.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b0000001) != 0b0000000 /* is-active aot-prepared */) {
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(argChildValue_));
            } else {
                assert (stateValue & 0b0000100) != 0;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            }
        }

        private long executeI64Short(final int stateValue, final VirtualFrame frameValue) throws UnexpectedResultException {
            final short argChildValue_;
            try {
                argChildValue_ = this.child.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b0000001) != 0b0000000 /* is-active aot-prepared */) {
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(argChildValue_));
            } else {
                assert (stateValue & 0b0001000) != 0;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            }
        }

        private long executeI64Byte(final int stateValue, final VirtualFrame frameValue) throws UnexpectedResultException {
            final byte argChildValue_;
            try {
                argChildValue_ = this.child.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b0000001) != 0b0000000 /* is-active aot-prepared */) {
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(argChildValue_));
            } else {
                assert (stateValue & 0b0010000) != 0;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            }
        }

        /**
         * Reached when none or several of bits 1 to 4 are set. Unlike executeGenericObject it has
         * no pointer or fallback branch, because executeI64 already sends those states to the
         * generic route.
         */
        private long executeI64Object(final int stateValue, final VirtualFrame frameValue) throws UnexpectedResultException {
            final Object argChildValue_ = this.child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b0000001) != 0b0000000 /* is-active aot-prepared */) {
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(argChildValue_));
            } else if ((stateValue & 0b0000010) != 0 /* is-active useLong */ && argChildValue_ instanceof Long) {
                final long argChildValue__ = (long) argChildValue_;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue__);
            } else if ((stateValue & 0b0000100) != 0 /* is-active useInt */ && argChildValue_ instanceof Integer) {
                final int argChildValue__ = (int) argChildValue_;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue__);
            } else if ((stateValue & 0b0001000) != 0 /* is-active useShort */ && argChildValue_ instanceof Short) {
                final short argChildValue__ = (short) argChildValue_;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue__);
            } else if ((stateValue & 0b0010000) != 0 /* is-active useByte */ && argChildValue_ instanceof Byte) {
                final byte argChildValue__ = (byte) argChildValue_;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue__);
            } else {
                // A pointer or other value seen for the first time also lands here.
                // executeAndSpecialize records its bit, and expectLong throws if the conversion is
                // not a long. On later calls, executeI64 takes its first branch because bit 5 or 6
                // is now set.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(argChildValue_));
            }
        }

        /**
         * Records the case for a value's runtime type and converts the value. Types are tested in
         * the same order as the dispatch paths. Anything that is not a boxed long, int, short,
         * byte or a pointer gets the fallback case. Bits are ORed in, so a node that has seen both
         * ints and bytes keeps both cases active.
         */
        private Object executeAndSpecialize(final Object argChildValue) {
            // A prepared node drops all of its ahead-of-time bits first, so only types actually
            // observed stay active.
            if ((stateBits & 0b0000001) != 0 /* is-active aot-prepared */) {
                resetAOT();
            }
            // stateBits is read only after resetAOT has run; reading it earlier would write the
            // prepared bits straight back.
            int state = stateBits;
            if (argChildValue instanceof Long) {
                final long argChildValue_ = (long) argChildValue;
                stateBits = state |= 0b0000010 /* add-active useLong */;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            } else if (argChildValue instanceof Integer) {
                final int argChildValue_ = (int) argChildValue;
                stateBits = state |= 0b0000100 /* add-active useInt */;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            } else if (argChildValue instanceof Short) {
                final short argChildValue_ = (short) argChildValue;
                stateBits = state |= 0b0001000 /* add-active useShort */;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            } else if (argChildValue instanceof Byte) {
                final byte argChildValue_ = (byte) argChildValue;
                stateBits = state |= 0b0010000 /* add-active useByte */;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            } else if (LLVMTypes.isPointer(argChildValue)) {
                final LLVMPointer argChildValue_ = LLVMTypes.asPointer(argChildValue);
                stateBits = state |= 0b0100000 /* add-active usePointer */;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue_);
            } else {
                stateBits = state |= 0b1000000 /* add-active fallback */;
                return LLVMSyscall.SyscallArgConverter.convert(argChildValue);
            }
        }

        @Override
        public NodeCost getCost() {
            final int state = stateBits;
            if ((state & 0b1111110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1111110 & ((state & 0b1111110) - 0b0000001)) == 0 /* single specialization active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
            // Callers must hold the AST lock whenever the node is adoptable. This is checked only
            // when assertions are enabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b0000001) != 0 /* is-active aot-prepared */) {
                return;
            }
            state |= 0b1111111 /* add-active aot-prepared|useLong|useInt|useShort|useByte|usePointer|fallback */;
            stateBits = state;
        }

        /**
         * Clears every bit, not only bit 0, so a prepared node returns to the uninitialized state
         * and relearns its types from real values. A node that was never prepared is left
         * unchanged.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b0000001) == 0 /* is-not aot-prepared */) {
                return;
            }
            state = 0 /* set-inactive */;
            stateBits = state;
        }

        /**
         * Returns false for a value whose own case exists but is inactive. For example, with state
         * 0b1000000 an Integer gives false because the int bit is clear, so it goes to
         * executeAndSpecialize and gains that bit. A Double gives true because no other case could
         * ever match it.
         */
        private static boolean fallbackGuard(final int stateValue, final Object argChildValue_) {
            if ((stateValue & 0b0000010) == 0 /* is-not useLong */ && argChildValue_ instanceof Long) {
                return false;
            } else if ((stateValue & 0b0000100) == 0 /* is-not useInt */ && argChildValue_ instanceof Integer) {
                return false;
            } else if ((stateValue & 0b0001000) == 0 /* is-not useShort */ && argChildValue_ instanceof Short) {
                return false;
            } else if ((stateValue & 0b0010000) == 0 /* is-not useByte */ && argChildValue_ instanceof Byte) {
                return false;
            } else if ((stateValue & 0b0100000) == 0 /* is-not usePointer */ && LLVMTypes.isPointer(argChildValue_)) {
                return false;
            }
            return true;
        }

        /**
         * Builds a node with no active cases; its first execution goes through
         * executeAndSpecialize.
         */
        public static LLVMSyscall.SyscallArgConverter create(LLVMExpressionNode child) {
            return new SyscallArgConverterNodeGen(child);
        }

    }

}

/*
 * Turns a foreign value into a void result by choosing a handler from the boxed Java type of the
 * argument. int, char, long, byte, short, float, double and boolean each have a handler, and
 * fromString takes every other value, including null, since null fails each instanceof test. The
 * bitmask in state records which handlers have been seen, and all three execute entry points run
 * the same check chain against it. A value with no active handler drops to executeAndSpecialize,
 * which sets that handler's bit and runs it. prepareForAOT sets every bit ahead of time, and
 * resetAOT clears them again on the first interpreted call.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ToVoidLLVM.class)
public final class ToVoidLLVMNodeGen extends ToVoidLLVM implements GenerateAOT.Provider {

    /**
     * Bit 0 marks ahead-of-time preparation, and bits 1 to 9 each mark one active handler, in the
     * order int, char, long, byte, short, float, double, boolean, then fromString. Bits are only
     * ever added, except that resetAOT clears the whole word to zero. CompilationFinal lets
     * compiled code treat the value as a constant, which is why the miss path calls
     * transferToInterpreterAndInvalidate before specializing.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private ToVoidLLVMNodeGen() {
    }

    /**
     * Each branch tests an active handler bit together with the matching boxed type, then unboxes
     * and calls. Only the first argument decides the handler. Example: with state 0b1010 (int and
     * long active), a Long takes the fromLong branch, while a Short matches nothing and reaches
     * the slow path below.
     */
    @Override
    public Object executeWithForeignToLLVMType(Object arg0Value, LLVMInteropType.Structured arg1Value, ForeignToLLVM.ForeignToLLVMType arg2Value) {
        int state_ = state;
        // After prepareForAOT has set bit 0, an interpreted call goes straight to
        // executeAndSpecialize, which clears the prepared state so the node respecializes on real
        // input. In compiled code inInterpreter() is false, so the all-bits state is kept.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state_ & 0b10) != 0 /* is-active fromInt(int) */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            return fromInt(arg0Value_);
        }
        if ((state_ & 0b100) != 0 /* is-active fromChar(char) */ && arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            return fromChar(arg0Value_);
        }
        if ((state_ & 0b1000) != 0 /* is-active fromLong(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return fromLong(arg0Value_);
        }
        if ((state_ & 0b10000) != 0 /* is-active fromByte(byte) */ && arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            return fromByte(arg0Value_);
        }
        if ((state_ & 0b100000) != 0 /* is-active fromShort(short) */ && arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            return fromShort(arg0Value_);
        }
        if ((state_ & 0b1000000) != 0 /* is-active fromFloat(float) */ && arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            return fromFloat(arg0Value_);
        }
        if ((state_ & 0b10000000) != 0 /* is-active fromDouble(double) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            return fromDouble(arg0Value_);
        }
        if ((state_ & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && arg0Value instanceof Boolean) {
            boolean arg0Value_ = (boolean) arg0Value;
            return fromBoolean(arg0Value_);
        }
        // This bit is tested without any type check, so it has to stay last. Once active, it
        // receives every value that reaches this point unmatched.
        if ((state_ & 0b1000000000) != 0 /* is-active fromString(Object) */) {
            return fromString(arg0Value);
        }
        // No active handler matched. Any compiled code that assumed the current state is
        // invalidated, and the node specializes in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Same dispatch as executeWithForeignToLLVMType; the structured type argument is not
     * consulted.
     */
    @Override
    public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) {
        int state_ = state;
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state_ & 0b10) != 0 /* is-active fromInt(int) */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            return fromInt(arg0Value_);
        }
        if ((state_ & 0b100) != 0 /* is-active fromChar(char) */ && arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            return fromChar(arg0Value_);
        }
        if ((state_ & 0b1000) != 0 /* is-active fromLong(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return fromLong(arg0Value_);
        }
        if ((state_ & 0b10000) != 0 /* is-active fromByte(byte) */ && arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            return fromByte(arg0Value_);
        }
        if ((state_ & 0b100000) != 0 /* is-active fromShort(short) */ && arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            return fromShort(arg0Value_);
        }
        if ((state_ & 0b1000000) != 0 /* is-active fromFloat(float) */ && arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            return fromFloat(arg0Value_);
        }
        if ((state_ & 0b10000000) != 0 /* is-active fromDouble(double) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            return fromDouble(arg0Value_);
        }
        if ((state_ & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && arg0Value instanceof Boolean) {
            boolean arg0Value_ = (boolean) arg0Value;
            return fromBoolean(arg0Value_);
        }
        if ((state_ & 0b1000000000) != 0 /* is-active fromString(Object) */) {
            return fromString(arg0Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Same dispatch again, for callers that pass only the value.
     */
    @Override
    public Object executeWithTarget(Object arg0Value) {
        int state_ = state;
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state_ & 0b10) != 0 /* is-active fromInt(int) */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            return fromInt(arg0Value_);
        }
        if ((state_ & 0b100) != 0 /* is-active fromChar(char) */ && arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            return fromChar(arg0Value_);
        }
        if ((state_ & 0b1000) != 0 /* is-active fromLong(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return fromLong(arg0Value_);
        }
        if ((state_ & 0b10000) != 0 /* is-active fromByte(byte) */ && arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            return fromByte(arg0Value_);
        }
        if ((state_ & 0b100000) != 0 /* is-active fromShort(short) */ && arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            return fromShort(arg0Value_);
        }
        if ((state_ & 0b1000000) != 0 /* is-active fromFloat(float) */ && arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            return fromFloat(arg0Value_);
        }
        if ((state_ & 0b10000000) != 0 /* is-active fromDouble(double) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            return fromDouble(arg0Value_);
        }
        if ((state_ & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && arg0Value instanceof Boolean) {
            boolean arg0Value_ = (boolean) arg0Value;
            return fromBoolean(arg0Value_);
        }
        if ((state_ & 0b1000000000) != 0 /* is-active fromString(Object) */) {
            return fromString(arg0Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Picks the handler for the value's runtime type, ORs its bit into state and runs it, so the
     * next call with that type takes the fast path. The tests run in the same order as in the
     * execute methods, with fromString as the catch-all. Example: starting from 0, a Character
     * sets state to 0b100 and returns fromChar; a later Integer makes it 0b110.
     */
    private Object executeAndSpecialize(Object arg0Value) {
        // The ahead-of-time state is dropped first. Without this, bit 0 would stay set and every
        // interpreted call would keep coming back here.
        if ((state & 0b1) != 0 /* is-aot-prepared */) {
            this.resetAOT();
        }
        int state_ = state;
        if (arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            this.state = state_ = state_ | 0b10 /* add-active fromInt(int) */;
            return fromInt(arg0Value_);
        }
        if (arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            this.state = state_ = state_ | 0b100 /* add-active fromChar(char) */;
            return fromChar(arg0Value_);
        }
        if (arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            this.state = state_ = state_ | 0b1000 /* add-active fromLong(long) */;
            return fromLong(arg0Value_);
        }
        if (arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            this.state = state_ = state_ | 0b10000 /* add-active fromByte(byte) */;
            return fromByte(arg0Value_);
        }
        if (arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            this.state = state_ = state_ | 0b100000 /* add-active fromShort(short) */;
            return fromShort(arg0Value_);
        }
        if (arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            this.state = state_ = state_ | 0b1000000 /* add-active fromFloat(float) */;
            return fromFloat(arg0Value_);
        }
        if (arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            this.state = state_ = state_ | 0b10000000 /* add-active fromDouble(double) */;
            return fromDouble(arg0Value_);
        }
        if (arg0Value instanceof Boolean) {
            boolean arg0Value_ = (boolean) arg0Value;
            this.state = state_ = state_ | 0b100000000 /* add-active fromBoolean(boolean) */;
            return fromBoolean(arg0Value_);
        }
        // Every remaining value, including a String or null, activates fromString; no type test
        // guards this branch.
        this.state = state_ = state_ | 0b1000000000 /* add-active fromString(Object) */;
        return fromString(arg0Value);
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        // Bit 0 is masked off, so preparation alone never counts. x & (x - 1) clears the lowest
        // set bit, so zero means exactly one handler is active. For example, 0b100 gives
        // MONOMORPHIC, while 0b1010 & 0b1001 = 0b1000 gives POLYMORPHIC.
        if ((state_ & 0b1111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_ & 0b1111111110 & (state_ & 0b1111111110) - 1) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * When the node can be adopted, the caller must hold its lock, as the assertion checks. An
     * already prepared node is left unchanged; otherwise bits 0 to 9 are set, so compiled code has
     * every handler active without specializing.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.state = state_ = 0b1111111111;
        }
    }

    /**
     * Returns the node to zero, its unspecialized state, but only when bit 0 shows it was
     * prepared; a normally specialized node is left alone.
     */
    private void resetAOT() {
        {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state = state_ = 0b0;
        }
    }

    /**
     * The new node starts with state 0, so its first call always specializes.
     */
    public static ToVoidLLVM create() {
        return new ToVoidLLVMNodeGen();
    }

}

/*
 * Each node class here takes the result of one child expression and passes it to the matching
 * conversion method of an LLVMPolyglotFromPrimitive subclass: boolean, i8, i16, i32, i64, float or
 * double. A value of the expected boxed type goes to that method, and any other value goes to
 * onFallback. All seven classes track the cases they have seen in the bit set state_0_: 0x1 means
 * AOT-prepared, 0x2 the typed case and 0x4 the fallback case. executeGeneric chooses between an
 * unboxed path, which calls the child's primitive execute method, and a generic path, which boxes
 * the value and tests its type. A value that no recorded case accepts goes to
 * executeAndSpecialize, which adds a bit and computes the result. prepareForAOT sets every bit in
 * advance, and the first interpreted run after that clears them and learns the cases again from
 * real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotFromPrimitive.class)
public final class LLVMPolyglotFromPrimitiveFactory {

    /**
     * Node for FromBoolean. It sends a Boolean child value to asBoolean and any other value to
     * onFallback, and it specializes itself on the first values it sees.
     */
    @GeneratedBy(LLVMPolyglotFromPrimitive.FromBoolean.class)
    public static final class FromBooleanNodeGen extends LLVMPolyglotFromPrimitive.FromBoolean implements GenerateAOT.Provider {

        /**
         * Operand expression. As a Node.Child it belongs to the AST, so the framework adopts it
         * along with this node.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Set of active cases: 0x1 AOT-prepared, 0x2 asBoolean, 0x4 onFallback, and 0 before the
         * first run. CompilationFinal lets compiled code fold this value as a constant, so the
         * execute paths call transferToInterpreterAndInvalidate before any change they make from
         * compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * The constructor is private, so create is the only way to build the node.
         */
        private FromBooleanNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Returns false only for a Boolean while asBoolean is inactive, so such a value is not
         * given to onFallback and instead reaches executeAndSpecialize, which turns on 0x2. When
         * 0x2 is active it returns true, and callers test the Boolean case first.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if ((state_0 & 0x2) == 0  /* is-not asBoolean(boolean) */ && (child0Value instanceof Boolean)) {
                return false;
            }
            return true;
        }

        /**
         * Dispatches on the state. The unboxed path is used only when the masked state (state &
         * 0x6) equals 0x2, meaning asBoolean is the sole case. State 0, any state with fallback,
         * and the AOT state 0x7 all take the generic path.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Example: after a first Boolean the state is 0x2, so later runs call executeI1 and
            // never box the value.
            if ((state_0 & 0x4) == 0  /* is-not onFallback(Object) */ && (state_0 & 0x6) != 0) {
                return executeGeneric_boolean0(state_0, frameValue);
            } else {
                return executeGeneric_generic1(state_0, frameValue);
            }
        }

        /**
         * Unboxed path. It asks the child for a primitive boolean through executeI1.
         */
        private Object executeGeneric_boolean0(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            boolean child0Value_;
            try {
                child0Value_ = child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Holds because executeGeneric comes here only with 0x2 set and 0x4 clear.
            assert (state_0 & 0x2) != 0 /* is-state_0 asBoolean(boolean) */;
            return asBoolean(child0Value_);
        }

        /**
         * Boxed path for every other state. It evaluates the child generically and tests each
         * active case against the value's runtime type.
         */
        private Object executeGeneric_generic1(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // After prepareForAOT the state is 0x7 and execution arrives here. The first
            // interpreted run passes the value to executeAndSpecialize, which clears the AOT state
            // and learns again from this value. Compiled code skips the check and keeps both
            // prepared cases.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // With no case bit set, as at state 0 on the first run, nothing can match, so control
            // drops through to respecialization below.
            if ((state_0 & 0x6) != 0) {
                if ((state_0 & 0x2) != 0  /* is-state_0 asBoolean(boolean) */ && (child0Value_ instanceof Boolean)) {
                    boolean child0Value__ = (boolean) child0Value_;
                    return asBoolean(child0Value__);
                }
                // Example: with state 0x4 and a Boolean value the guard is false, so the value
                // reaches executeAndSpecialize and the state becomes 0x6.
                if ((state_0 & 0x4) != 0 /* is-state_0 onFallback(Object) */ && (fallbackGuard_(state_0, child0Value_))) {
                    return onFallback(child0Value_);
                }
            }
            // No active case accepted the value. Compiled code assumed the current state, so it is
            // invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Records the case that the value needs and returns its result. Bits are only added here,
         * so the set of accepted types only grows. The state is cleared only by resetAOT_, and
         * only for an AOT-prepared node.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            // The AOT state is dropped first, so the state learned afterwards holds only the cases
            // that real values need.
            if ((state_0 & 0x1) != 0 /* is-aot-prepared */) {
                this.resetAOT_();
                // Reread because resetAOT_ just zeroed the field. Without this, the stale 0x7
                // would be written back together with the new bit.
                state_0 = state_0_;
            }
            // The Boolean case is checked first. Any other value goes to onFallback, including
            // null, which fails instanceof. Example: from state 0, a Boolean gives 0x2 and any
            // other value gives 0x4.
            if ((child0Value instanceof Boolean)) {
                boolean child0Value_ = (boolean) child0Value;
                state_0_ = state_0 = state_0 | 0x2 /* add-state_0 asBoolean(boolean) */;
                return asBoolean(child0Value_);
            }
            {
                state_0_ = state_0 = state_0 | 0x4 /* add-state_0 onFallback(Object) */;
                return onFallback(child0Value);
            }
        }

        /**
         * Turns on both cases before execution so that ahead-of-time compiled code covers Booleans
         * and every other value. When the node is adoptable, the caller must hold the AST lock, as
         * the assert checks.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeated calls do nothing once 0x1 is set.
            if ((state_0_ & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            state_0_ = state_0_ | 0x2 /* add-state_0 asBoolean(boolean) */;
            state_0_ = state_0_ | 0x4 /* add-state_0 onFallback(Object) */;
            int state_0 = state_0_;
            // The AOT bit is added after the two case bits, leaving 0x7.
            state_0 = state_0 | 0x1 /* add aot-prepared */;
            state_0_ = state_0;
        }

        /**
         * Zeroes the whole state, but only when the AOT bit is set. A node that was specialized
         * from real values keeps its state.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0x1) == 0 /* is-not aot-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Returns a new node for the given child. NeverDefault marks the result as never null,
         * which the direct constructor call bears out.
         */
        @NeverDefault
        public static LLVMPolyglotFromPrimitive.FromBoolean create(LLVMExpressionNode child0) {
            return new FromBooleanNodeGen(child0);
        }
    }

    /**
     * Node for FromI8, built like the boolean node. Byte values go to asByte and everything else
     * goes to onFallback.
     */
    @GeneratedBy(LLVMPolyglotFromPrimitive.FromI8.class)
    public static final class FromI8NodeGen extends LLVMPolyglotFromPrimitive.FromI8 implements GenerateAOT.Provider {

        /**
         * Operand expression whose value is converted.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Case bits: 0x1 AOT-prepared, 0x2 asByte, 0x4 onFallback. Compiled code reads the field
         * as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private FromI8NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * A Byte is refused here only while asByte is inactive, which sends it to
         * executeAndSpecialize so that 0x2 gets turned on.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if ((state_0 & 0x2) == 0  /* is-not asByte(byte) */ && (child0Value instanceof Byte)) {
                return false;
            }
            return true;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Only the state 0x2 takes the byte path. Example: a first Byte gives 0x2, and a later
            // non-byte result adds 0x4, so the state becomes 0x6 and the generic path is used from
            // then on.
            if ((state_0 & 0x4) == 0  /* is-not onFallback(Object) */ && (state_0 & 0x6) != 0) {
                return executeGeneric_byte0(state_0, frameValue);
            } else {
                return executeGeneric_generic1(state_0, frameValue);
            }
        }

        /**
         * Reads the operand as a primitive byte through executeI8, with no boxing.
         */
        private Object executeGeneric_byte0(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // executeI8 could not return a byte, so the node respecializes on the boxed value
                // carried by the exception, after invalidating compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // executeGeneric routes here only when 0x2 is set.
            assert (state_0 & 0x2) != 0 /* is-state_0 asByte(byte) */;
            return asByte(child0Value_);
        }

        /**
         * Generic path: boxes the operand and tests the active cases in order, Byte first and
         * fallback second.
         */
        private Object executeGeneric_generic1(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // The first interpreted run of an AOT-prepared node resets it and learns again from
            // this value. Compiled code uses the prepared cases.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // When no case bit is set, as on the first run, nothing matches and control falls to
            // respecialization.
            if ((state_0 & 0x6) != 0) {
                if ((state_0 & 0x2) != 0  /* is-state_0 asByte(byte) */ && (child0Value_ instanceof Byte)) {
                    byte child0Value__ = (byte) child0Value_;
                    return asByte(child0Value__);
                }
                // The guard stops a Byte from reaching onFallback while asByte is still off.
                if ((state_0 & 0x4) != 0 /* is-state_0 onFallback(Object) */ && (fallbackGuard_(state_0, child0Value_))) {
                    return onFallback(child0Value_);
                }
            }
            // The state is about to widen, so compiled code built for the old state is discarded
            // first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Adds the needed case bit and computes the result. An Integer or Short is not a Byte, so
         * it goes to onFallback.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0x1) != 0 /* is-aot-prepared */) {
                this.resetAOT_();
                // Picks up the zero left by resetAOT_ so that old AOT bits are not written back.
                state_0 = state_0_;
            }
            if ((child0Value instanceof Byte)) {
                byte child0Value_ = (byte) child0Value;
                state_0_ = state_0 = state_0 | 0x2 /* add-state_0 asByte(byte) */;
                return asByte(child0Value_);
            }
            {
                state_0_ = state_0 = state_0 | 0x4 /* add-state_0 onFallback(Object) */;
                return onFallback(child0Value);
            }
        }

        /**
         * Prepares both cases for AOT compilation, leaving state 0x7. When adoptable, the node's
         * AST lock must be held.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared, so nothing is changed.
            if ((state_0_ & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            state_0_ = state_0_ | 0x2 /* add-state_0 asByte(byte) */;
            state_0_ = state_0_ | 0x4 /* add-state_0 onFallback(Object) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0x1 /* add aot-prepared */;
            state_0_ = state_0;
        }

        /**
         * Clears all bits only for an AOT-prepared node. Otherwise the learned state stays.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0x1) == 0 /* is-not aot-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory for the node. The constructor is private, and the result is never null.
         */
        @NeverDefault
        public static LLVMPolyglotFromPrimitive.FromI8 create(LLVMExpressionNode child0) {
            return new FromI8NodeGen(child0);
        }
    }

    /**
     * Node for FromI16. Short values go to asShort and all others go to onFallback, with the same
     * bit scheme.
     */
    @GeneratedBy(LLVMPolyglotFromPrimitive.FromI16.class)
    public static final class FromI16NodeGen extends LLVMPolyglotFromPrimitive.FromI16 implements GenerateAOT.Provider {

        /**
         * Child expression supplying the value.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Case bits: 0x1 AOT, 0x2 asShort, 0x4 onFallback. The value is constant-folded in
         * compiled code, so changes must invalidate that code.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private FromI16NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Returns false only for a Short while asShort is inactive. A Byte is not a Short, so it
         * passes the guard and goes to onFallback.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if ((state_0 & 0x2) == 0  /* is-not asShort(short) */ && (child0Value instanceof Short)) {
                return false;
            }
            return true;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Uses the unboxed short path only when asShort is the single active case, that is
            // when (state & 0x6) == 0x2.
            if ((state_0 & 0x4) == 0  /* is-not onFallback(Object) */ && (state_0 & 0x6) != 0) {
                return executeGeneric_short0(state_0, frameValue);
            } else {
                return executeGeneric_generic1(state_0, frameValue);
            }
        }

        /**
         * Fast path that reads a primitive short through executeI16.
         */
        private Object executeGeneric_short0(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short result invalidates compiled code and respecializes on the value held
                // in the exception.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // This path is reached only with the asShort bit set.
            assert (state_0 & 0x2) != 0 /* is-state_0 asShort(short) */;
            return asShort(child0Value_);
        }

        /**
         * Generic path, used for state 0, for mixed states and after AOT preparation.
         */
        private Object executeGeneric_generic1(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // After AOT preparation, the interpreter relearns the state from real values. Compiled
            // code keeps the prepared state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Skipped at state 0, so the first value always reaches executeAndSpecialize.
            if ((state_0 & 0x6) != 0) {
                if ((state_0 & 0x2) != 0  /* is-state_0 asShort(short) */ && (child0Value_ instanceof Short)) {
                    short child0Value__ = (short) child0Value_;
                    return asShort(child0Value__);
                }
                // The fallback runs only if its guard does not keep the value for the Short case.
                if ((state_0 & 0x4) != 0 /* is-state_0 onFallback(Object) */ && (fallbackGuard_(state_0, child0Value_))) {
                    return onFallback(child0Value_);
                }
            }
            // Invalidation must come before executeAndSpecialize changes the state that compiled
            // code relies on.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Widens the state by one case and returns the converted result. Example: state 0x2 with
         * an Integer value becomes 0x6.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0x1) != 0 /* is-aot-prepared */) {
                this.resetAOT_();
                // Refreshes the local after the reset so that no AOT bits survive.
                state_0 = state_0_;
            }
            if ((child0Value instanceof Short)) {
                short child0Value_ = (short) child0Value;
                state_0_ = state_0 = state_0 | 0x2 /* add-state_0 asShort(short) */;
                return asShort(child0Value_);
            }
            {
                state_0_ = state_0 = state_0 | 0x4 /* add-state_0 onFallback(Object) */;
                return onFallback(child0Value);
            }
        }

        /**
         * Sets the Short and fallback cases plus the AOT bit, for 0x7. A second call returns
         * early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock must be held by this thread whenever the node can be adopted into an AST.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            state_0_ = state_0_ | 0x2 /* add-state_0 asShort(short) */;
            state_0_ = state_0_ | 0x4 /* add-state_0 onFallback(Object) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0x1 /* add aot-prepared */;
            state_0_ = state_0;
        }

        /**
         * A reset happens only after AOT preparation. A state learned from execution is left
         * alone.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0x1) == 0 /* is-not aot-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Builds the node around its child. The constructor is private, and the result is never
         * null.
         */
        @NeverDefault
        public static LLVMPolyglotFromPrimitive.FromI16 create(LLVMExpressionNode child0) {
            return new FromI16NodeGen(child0);
        }
    }

    /**
     * Node for FromI32. Integer values go to asInt and any other value, including Long, goes to
     * onFallback.
     */
    @GeneratedBy(LLVMPolyglotFromPrimitive.FromI32.class)
    public static final class FromI32NodeGen extends LLVMPolyglotFromPrimitive.FromI32 implements GenerateAOT.Provider {

        /**
         * Operand expression.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Case bits: 0x1 AOT, 0x2 asInt, 0x4 onFallback. The field is read as a compile-time
         * constant.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private FromI32NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Keeps an Integer away from onFallback while asInt is inactive, so the Integer case can
         * be added first.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if ((state_0 & 0x2) == 0  /* is-not asInt(int) */ && (child0Value instanceof Integer)) {
                return false;
            }
            return true;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The int path is chosen when asInt is the only case. Example: state 0x2 takes the int
            // path, while 0x6 or 0x7 take the generic path.
            if ((state_0 & 0x4) == 0  /* is-not onFallback(Object) */ && (state_0 & 0x6) != 0) {
                return executeGeneric_int0(state_0, frameValue);
            } else {
                return executeGeneric_generic1(state_0, frameValue);
            }
        }

        /**
         * Reads a primitive int through executeI32.
         */
        private Object executeGeneric_int0(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The operand did not produce an int. The node drops compiled code and
                // respecializes on the boxed value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Guaranteed by the dispatch in executeGeneric.
            assert (state_0 & 0x2) != 0 /* is-state_0 asInt(int) */;
            return asInt(child0Value_);
        }

        /**
         * Boxes the operand and tests the cases in order, Integer first and fallback second.
         */
        private Object executeGeneric_generic1(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // The first interpreted run after AOT preparation resets the node and relearns from
            // this value.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Without any case bit, which is the state before the first run, control goes straight
            // to respecialization.
            if ((state_0 & 0x6) != 0) {
                if ((state_0 & 0x2) != 0  /* is-state_0 asInt(int) */ && (child0Value_ instanceof Integer)) {
                    int child0Value__ = (int) child0Value_;
                    return asInt(child0Value__);
                }
                // Fallback is used unless the guard reserves this value for the Integer case.
                if ((state_0 & 0x4) != 0 /* is-state_0 onFallback(Object) */ && (fallbackGuard_(state_0, child0Value_))) {
                    return onFallback(child0Value_);
                }
            }
            // The state is changing, so compiled code is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Adds a bit for the value's case and returns its result. Example: from state 0, a Long
         * value sets 0x4 and goes to onFallback.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0x1) != 0 /* is-aot-prepared */) {
                this.resetAOT_();
                // Rereads the cleared field so that old AOT bits are not kept.
                state_0 = state_0_;
            }
            if ((child0Value instanceof Integer)) {
                int child0Value_ = (int) child0Value;
                state_0_ = state_0 = state_0 | 0x2 /* add-state_0 asInt(int) */;
                return asInt(child0Value_);
            }
            {
                state_0_ = state_0 = state_0 | 0x4 /* add-state_0 onFallback(Object) */;
                return onFallback(child0Value);
            }
        }

        /**
         * Sets both cases and the AOT bit so that AOT compilation covers every value. The lock is
         * required when adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Does nothing on a second call.
            if ((state_0_ & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            state_0_ = state_0_ | 0x2 /* add-state_0 asInt(int) */;
            state_0_ = state_0_ | 0x4 /* add-state_0 onFallback(Object) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0x1 /* add aot-prepared */;
            state_0_ = state_0;
        }

        /**
         * Zeroes the state only when it came from AOT preparation.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0x1) == 0 /* is-not aot-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Builds a FromI32 node. The result is never null.
         */
        @NeverDefault
        public static LLVMPolyglotFromPrimitive.FromI32 create(LLVMExpressionNode child0) {
            return new FromI32NodeGen(child0);
        }
    }

    /**
     * Node for FromI64. Long values go to asLong, and any other value, an Integer included, goes
     * to onFallback.
     */
    @GeneratedBy(LLVMPolyglotFromPrimitive.FromI64.class)
    public static final class FromI64NodeGen extends LLVMPolyglotFromPrimitive.FromI64 implements GenerateAOT.Provider {

        /**
         * Operand expression.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Case bits: 0x1 AOT, 0x2 asLong, 0x4 onFallback. Compiled code treats the field as
         * constant.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private FromI64NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Returns false only for a Long while asLong is inactive, which diverts it to
         * executeAndSpecialize.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if ((state_0 & 0x2) == 0  /* is-not asLong(long) */ && (child0Value instanceof Long)) {
                return false;
            }
            return true;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Uses the long path only when asLong is the sole active case.
            if ((state_0 & 0x4) == 0  /* is-not onFallback(Object) */ && (state_0 & 0x6) != 0) {
                return executeGeneric_long0(state_0, frameValue);
            } else {
                return executeGeneric_generic1(state_0, frameValue);
            }
        }

        /**
         * Fast path that reads a primitive long through executeI64.
         */
        private Object executeGeneric_long0(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // executeI64 failed to produce a long. The node invalidates and respecializes on
                // the boxed result.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // The dispatch guarantees the asLong bit here.
            assert (state_0 & 0x2) != 0 /* is-state_0 asLong(long) */;
            return asLong(child0Value_);
        }

        /**
         * Generic path that tests the boxed operand against the active cases.
         */
        private Object executeGeneric_generic1(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // AOT-prepared nodes relearn their state on the first interpreted run.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // At state 0 no case can match, so control falls to respecialization.
            if ((state_0 & 0x6) != 0) {
                if ((state_0 & 0x2) != 0  /* is-state_0 asLong(long) */ && (child0Value_ instanceof Long)) {
                    long child0Value__ = (long) child0Value_;
                    return asLong(child0Value__);
                }
                // The guard keeps Longs for the asLong case once it is added.
                if ((state_0 & 0x4) != 0 /* is-state_0 onFallback(Object) */ && (fallbackGuard_(state_0, child0Value_))) {
                    return onFallback(child0Value_);
                }
            }
            // Compiled code assumed the old state, so it is invalidated before the state is
            // widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Records the value's case and converts it. Example: state 0x4 followed by a Long gives
         * 0x6.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0x1) != 0 /* is-aot-prepared */) {
                this.resetAOT_();
                // Uses the reset value so that the AOT bits do not come back.
                state_0 = state_0_;
            }
            if ((child0Value instanceof Long)) {
                long child0Value_ = (long) child0Value;
                state_0_ = state_0 = state_0 | 0x2 /* add-state_0 asLong(long) */;
                return asLong(child0Value_);
            }
            {
                state_0_ = state_0 = state_0 | 0x4 /* add-state_0 onFallback(Object) */;
                return onFallback(child0Value);
            }
        }

        /**
         * Marks both cases and the AOT bit, leaving 0x7. The AST lock must be held when adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A repeated preparation changes nothing.
            if ((state_0_ & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            state_0_ = state_0_ | 0x2 /* add-state_0 asLong(long) */;
            state_0_ = state_0_ | 0x4 /* add-state_0 onFallback(Object) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0x1 /* add aot-prepared */;
            state_0_ = state_0;
        }

        /**
         * Clears everything only when the AOT bit is set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0x1) == 0 /* is-not aot-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory for FromI64 nodes. The constructor is private, and the result is never null.
         */
        @NeverDefault
        public static LLVMPolyglotFromPrimitive.FromI64 create(LLVMExpressionNode child0) {
            return new FromI64NodeGen(child0);
        }
    }

    /**
     * Node for FromFloat. Float values go to asFloat, and others go to onFallback. A Double is not
     * a Float, so it takes the fallback.
     */
    @GeneratedBy(LLVMPolyglotFromPrimitive.FromFloat.class)
    public static final class FromFloatNodeGen extends LLVMPolyglotFromPrimitive.FromFloat implements GenerateAOT.Provider {

        /**
         * Operand expression.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Case bits: 0x1 AOT, 0x2 asFloat, 0x4 onFallback. The field is folded into compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private FromFloatNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * A Float is refused only while asFloat is inactive, so that case gets added before the
         * fallback can handle it.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if ((state_0 & 0x2) == 0  /* is-not asFloat(float) */ && (child0Value instanceof Float)) {
                return false;
            }
            return true;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Only the state 0x2 uses the float path. Any state with fallback or AOT preparation
            // goes through the generic path.
            if ((state_0 & 0x4) == 0  /* is-not onFallback(Object) */ && (state_0 & 0x6) != 0) {
                return executeGeneric_float0(state_0, frameValue);
            } else {
                return executeGeneric_generic1(state_0, frameValue);
            }
        }

        /**
         * Reads a primitive float through executeFloat.
         */
        private Object executeGeneric_float0(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The operand was not a float. The node drops compiled code and respecializes on
                // the boxed value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Ensured by the dispatch in executeGeneric.
            assert (state_0 & 0x2) != 0 /* is-state_0 asFloat(float) */;
            return asFloat(child0Value_);
        }

        /**
         * Generic path: boxes the operand and checks Float before fallback.
         */
        private Object executeGeneric_generic1(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // After AOT preparation, the first interpreted run relearns the state from this value.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Skipped when no case is set, so the first value specializes the node.
            if ((state_0 & 0x6) != 0) {
                if ((state_0 & 0x2) != 0  /* is-state_0 asFloat(float) */ && (child0Value_ instanceof Float)) {
                    float child0Value__ = (float) child0Value_;
                    return asFloat(child0Value__);
                }
                // The guard decides whether fallback may take the value.
                if ((state_0 & 0x4) != 0 /* is-state_0 onFallback(Object) */ && (fallbackGuard_(state_0, child0Value_))) {
                    return onFallback(child0Value_);
                }
            }
            // Invalidates compiled code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Adds the matching bit and returns the result. Example: from state 0, a Double value sets
         * 0x4.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0x1) != 0 /* is-aot-prepared */) {
                this.resetAOT_();
                // Rereads the zeroed field after the reset.
                state_0 = state_0_;
            }
            if ((child0Value instanceof Float)) {
                float child0Value_ = (float) child0Value;
                state_0_ = state_0 = state_0 | 0x2 /* add-state_0 asFloat(float) */;
                return asFloat(child0Value_);
            }
            {
                state_0_ = state_0 = state_0 | 0x4 /* add-state_0 onFallback(Object) */;
                return onFallback(child0Value);
            }
        }

        /**
         * Prepares both cases for AOT compilation, ending at 0x7. The lock is required when
         * adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Returns early once prepared.
            if ((state_0_ & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            state_0_ = state_0_ | 0x2 /* add-state_0 asFloat(float) */;
            state_0_ = state_0_ | 0x4 /* add-state_0 onFallback(Object) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0x1 /* add aot-prepared */;
            state_0_ = state_0;
        }

        /**
         * Resets only an AOT-prepared state.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0x1) == 0 /* is-not aot-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Builds the node. The result is never null.
         */
        @NeverDefault
        public static LLVMPolyglotFromPrimitive.FromFloat create(LLVMExpressionNode child0) {
            return new FromFloatNodeGen(child0);
        }
    }

    /**
     * Node for FromDouble. Double values go to asDouble and all others to onFallback, so a Float
     * goes to the fallback.
     */
    @GeneratedBy(LLVMPolyglotFromPrimitive.FromDouble.class)
    public static final class FromDoubleNodeGen extends LLVMPolyglotFromPrimitive.FromDouble implements GenerateAOT.Provider {

        /**
         * Operand expression.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Case bits: 0x1 AOT, 0x2 asDouble, 0x4 onFallback. The field is treated as constant when
         * compiled.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private FromDoubleNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * A Double is refused only while asDouble is inactive, which sends it to respecialization.
         */
        private boolean fallbackGuard_(int state_0, Object child0Value) {
            if ((state_0 & 0x2) == 0  /* is-not asDouble(double) */ && (child0Value instanceof Double)) {
                return false;
            }
            return true;
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The double path runs only while asDouble is the sole case. Example: state 0x2 takes
            // it, and 0x6 does not.
            if ((state_0 & 0x4) == 0  /* is-not onFallback(Object) */ && (state_0 & 0x6) != 0) {
                return executeGeneric_double0(state_0, frameValue);
            } else {
                return executeGeneric_generic1(state_0, frameValue);
            }
        }

        /**
         * Reads a primitive double through executeDouble.
         */
        private Object executeGeneric_double0(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // executeDouble could not produce a double. The node invalidates and respecializes
                // on the boxed value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // The dispatch guarantees the asDouble bit here.
            assert (state_0 & 0x2) != 0 /* is-state_0 asDouble(double) */;
            return asDouble(child0Value_);
        }

        /**
         * Generic path that tests Double before fallback.
         */
        private Object executeGeneric_generic1(int state_0__, VirtualFrame frameValue) {
            int state_0 = state_0__;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // An AOT-prepared node relearns its state on the first interpreted run.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // With no bits set, control falls through to respecialization.
            if ((state_0 & 0x6) != 0) {
                if ((state_0 & 0x2) != 0  /* is-state_0 asDouble(double) */ && (child0Value_ instanceof Double)) {
                    double child0Value__ = (double) child0Value_;
                    return asDouble(child0Value__);
                }
                // Fallback applies unless the guard holds the value for the Double case.
                if ((state_0 & 0x4) != 0 /* is-state_0 onFallback(Object) */ && (fallbackGuard_(state_0, child0Value_))) {
                    return onFallback(child0Value_);
                }
            }
            // Compiled code depends on the current state, so it is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Adds the needed bit and returns the result. Example: state 0x2 followed by a Float gives
         * 0x6.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0x1) != 0 /* is-aot-prepared */) {
                this.resetAOT_();
                // Rereads the field after the reset so that only the new bit remains.
                state_0 = state_0_;
            }
            if ((child0Value instanceof Double)) {
                double child0Value_ = (double) child0Value;
                state_0_ = state_0 = state_0 | 0x2 /* add-state_0 asDouble(double) */;
                return asDouble(child0Value_);
            }
            {
                state_0_ = state_0 = state_0 | 0x4 /* add-state_0 onFallback(Object) */;
                return onFallback(child0Value);
            }
        }

        /**
         * Sets both cases and the AOT bit for 0x7. The lock is required when adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call is a no-op.
            if ((state_0_ & 0x1) != 0 /* is-aot-prepared */) {
                return;
            }
            state_0_ = state_0_ | 0x2 /* add-state_0 asDouble(double) */;
            state_0_ = state_0_ | 0x4 /* add-state_0 onFallback(Object) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0x1 /* add aot-prepared */;
            state_0_ = state_0;
        }

        /**
         * Clears the state only after AOT preparation.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0x1) == 0 /* is-not aot-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory for FromDouble nodes. The result is never null.
         */
        @NeverDefault
        public static LLVMPolyglotFromPrimitive.FromDouble create(LLVMExpressionNode child0) {
            return new FromDoubleNodeGen(child0);
        }
    }
}

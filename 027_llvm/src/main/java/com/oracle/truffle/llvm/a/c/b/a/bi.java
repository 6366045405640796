/*
 * Dispatches the "remove" node's single argument to one of three forms using a bit set in L:
 * String, pointer or Long. The execute methods test the cached bits in that order and call the
 * first enabled form whose type check passes. When none fits, they leave compiled code for the
 * slow path, which records the matching bit and calls the form. AOT preparation enables every form
 * at once. The first interpreted call afterwards clears all bits, so the node respecializes on
 * what it actually receives.
 */
package com.oracle.truffle.llvm.a.c.b.a;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(bh.class)
@SuppressWarnings("unused")
public final class bi extends bh implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation. Bits 1, 2 and 3 mark the String, pointer and Long forms. It is
     * CompilationFinal, so it is written only after compiled code is invalidated or while
     * interpreting.
     */
    @CompilerDirectives.CompilationFinal private int L;

    private bi() {
    }

    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = this.L;
        // While AOT-prepared and still interpreting, every call goes to the slow path, which
        // clears the prepared state first.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 only-active AOTPrepared */) {
            return r(arg0Value);
        }
        // String is tested before pointer and pointer before Long, the same order the slow path
        // uses, so one input always selects the same form.
        if ((state_0 & 0b10) != 0 /* is-state_0 c(String) */ && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            return this.c(arg0Value_);
        }
        if ((state_0 & 0b100) != 0 /* is-state_0 a(LLVMPointer) */ && LLVMTypes.isPointer(arg0Value)) {
            LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
            return this.a(arg0Value_);
        }
        if ((state_0 & 0b1000) != 0 /* is-state_0 n(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return this.n(arg0Value_);
        }
        // No active form matched: discard compiled code before the slow path writes L.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return r(arg0Value);
    }

    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = this.L;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 only-active AOTPrepared */) {
            return r(arg0Value);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 c(String) */ && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            return this.c(arg0Value_);
        }
        if ((state_0 & 0b100) != 0 /* is-state_0 a(LLVMPointer) */ && LLVMTypes.isPointer(arg0Value)) {
            LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
            return this.a(arg0Value_);
        }
        if ((state_0 & 0b1000) != 0 /* is-state_0 n(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return this.n(arg0Value_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return r(arg0Value);
    }

    /**
     * Picks the first form whose type check passes, records its bit and calls it. For example, a
     * first call with the Long 4096 changes L from 0 to 0b1000 and runs n. Any other type goes
     * into an UnsupportedSpecializationException.
     */
    private long r(Object arg0Value) {
        if ((this.L & 0b1) != 0 /* is-set AOTPrepared */) {
            this.q();
        }
        int state_0 = this.L;
        if (arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            this.L = state_0 = state_0 | 0b10 /* add-active c(String) */;
            return this.c(arg0Value_);
        }
        if (LLVMTypes.isPointer(arg0Value)) {
            LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
            this.L = state_0 = state_0 | 0b100 /* add-active a(LLVMPointer) */;
            return this.a(arg0Value_);
        }
        if (arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            this.L = state_0 = state_0 | 0b1000 /* add-active n(long) */;
            return this.n(arg0Value_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.L;
        // Only bits 1 to 3 count. x & (x - 1) is zero when exactly one is set: 0b0010 gives
        // MONOMORPHIC, and 0b1010 gives 0b1000 and so POLYMORPHIC.
        if ((state_0 & 0b1110) == 0 /* only-active  */) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_0 & 0b1110 & (state_0 & 0b1110) - 1) == 0 /* only-one-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.L;
        if ((state_0 & 0b1) != 0 /* is-set AOTPrepared */) {
            return;
        }
        // Sets all three form bits plus the prepared flag (0b1111), so code compiled ahead of time
        // accepts every argument type.
        this.L = state_0 = state_0 | 0b1111 /*  add-active c(String) a(LLVMPointer) n(long)  */;
    }

    /**
     * Zeroes every bit, the form bits included, so the forms that AOT preparation enabled no
     * longer count as seen.
     */
    private void q() {
        if ((this.L & 0b1) == 0 /* is-not-set AOTPrepared */) {
            return;
        }
        this.L = 0;
    }

    /**
     * The constructor is private, so this factory is the only way to create the node; it returns
     * the node typed as bh.
     */
    public static bh bg() {
        return new bi();
    }

}

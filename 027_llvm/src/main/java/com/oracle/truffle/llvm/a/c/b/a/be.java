/*
 * Dispatches the "stat" node's arguments to one of its three forms using a bit set in L. The forms
 * are (String, pointer), (pointer, pointer) and (long, long). The two execute methods check the
 * cached bits in a fixed order: string path, then pointer path, then two Longs. When no enabled
 * form fits, they leave compiled code and enter the slow path, which sets the matching bit and
 * calls the form. Preparing for ahead-of-time compilation sets every bit, and the first
 * interpreted call afterwards clears them all. The node then respecializes on the types it
 * actually receives.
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

@GeneratedBy(bd.class)
@SuppressWarnings("unused")
public final class be extends bd implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation. Bits 1, 2 and 3 mark the (String, pointer), (pointer, pointer)
     * and (long, long) forms as active. It is CompilationFinal, so compiled code treats it as
     * constant, which is why the fast paths invalidate before the slow path changes it.
     */
    @CompilerDirectives.CompilationFinal private int L;

    private be() {
    }

    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = this.L;
        // While AOT-prepared and still interpreting, every call goes to the slow path, which
        // clears the prepared state first.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 only-active AOTPrepared */) {
            return a(arg0Value, arg1Value);
        }
        // Both pointer-based forms need the buffer to be a pointer. The path is tested as a String
        // before as a pointer, the same order the slow path uses, so one input always selects the
        // same form.
        if ((state_0 & 0b110) != 0 /* is-state_0 a(LLVMPointer, LLVMPointer) || a(String, LLVMPointer) */ && LLVMTypes.isPointer(arg1Value)) {
            LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
            if ((state_0 & 0b10) != 0 /* is-state_0 a(String, LLVMPointer) */ && arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return this.a(arg0Value_, arg1Value_);
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 a(LLVMPointer, LLVMPointer) */ && LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                return this.a(arg0Value_, arg1Value_);
            }
        }
        // The raw-address form runs only when both values are boxed Longs; a Long path with a
        // pointer buffer matches nothing and goes to the slow path.
        if ((state_0 & 0b1000) != 0 /* is-state_0 g(long, long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                return this.g(arg0Value_, arg1Value_);
            }
        }
        // No active form matched: discard compiled code before the slow path writes L.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return a(arg0Value, arg1Value);
    }

    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = this.L;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 only-active AOTPrepared */) {
            return a(arg0Value, arg1Value);
        }
        if ((state_0 & 0b110) != 0 /* is-state_0 a(LLVMPointer, LLVMPointer) || a(String, LLVMPointer) */ && LLVMTypes.isPointer(arg1Value)) {
            LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
            if ((state_0 & 0b10) != 0 /* is-state_0 a(String, LLVMPointer) */ && arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return this.a(arg0Value_, arg1Value_);
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 a(LLVMPointer, LLVMPointer) */ && LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                return this.a(arg0Value_, arg1Value_);
            }
        }
        if ((state_0 & 0b1000) != 0 /* is-state_0 g(long, long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                return this.g(arg0Value_, arg1Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return a(arg0Value, arg1Value);
    }

    /**
     * Picks the first form whose type checks pass, records its bit so the fast paths accept it
     * next time, and calls it. For example, a first call with ("f", pointer) sets L from 0 to
     * 0b10. If nothing fits, both values go into an UnsupportedSpecializationException.
     */
    private long a(Object arg0Value, Object arg1Value) {
        if ((this.L & 0b1) != 0 /* is-set AOTPrepared */) {
            this.q();
        }
        int state_0 = this.L;
        if (LLVMTypes.isPointer(arg1Value)) {
            LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                this.L = state_0 = state_0 | 0b10 /* add-active a(String, LLVMPointer) */;
                return this.a(arg0Value_, arg1Value_);
            }
            if (LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                this.L = state_0 = state_0 | 0b100 /* add-active a(LLVMPointer, LLVMPointer) */;
                return this.a(arg0Value_, arg1Value_);
            }
        }
        if (arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                this.L = state_0 = state_0 | 0b1000 /* add-active g(long, long) */;
                return this.g(arg0Value_, arg1Value_);
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.L;
        // Only bits 1 to 3 count. x & (x - 1) clears the lowest set bit, so it is zero when
        // exactly one form is active. For example, 0b0100 gives 0 and so MONOMORPHIC, while 0b0110
        // gives 0b0100 and so POLYMORPHIC.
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
        // accepts every argument shape without a slow-path call.
        this.L = state_0 = state_0 | 0b1111 /*  add-active a(String, LLVMPointer) a(LLVMPointer, LLVMPointer) g(long, long)  */;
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
     * The constructor is private, so this factory is the only way to create the node.
     */
    public static bd be() {
        return new be();
    }

}

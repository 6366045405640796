/*
 * Dispatches an access syscall on the type of its first argument: a Java String, an LLVM pointer
 * or a raw long address. Each form needs a Long second argument, and the other four arguments are
 * ignored. specializationState records which paths have been seen. Both execute methods try only
 * the active paths before falling back to specializeAndExecute, which switches on the matching
 * bit. prepareForAOT turns on all paths ahead of time, and the first interpreted call afterwards
 * clears that state and learns it again from real arguments.
 */
package com.oracle.truffle.llvm.syscall;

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

@GeneratedBy(AccessNode.class)
public final class AccessSyscallNodeGen extends AccessNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; bits 1-3: accessPath, accessPointer, accessNative active
    @CompilerDirectives.CompilationFinal private int specializationState;

    private AccessSyscallNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // Once the node is prepared for AOT every path is active, so an interpreted call goes
        // straight to specializeAndExecute to clear that state; compiled code skips this test.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specializeAndExecute(arg0, arg1);
        }
        // Paths are tried in the order String, pointer, long. The first active bit whose type
        // matches wins, and a type whose bit is still clear falls through to respecialization.
        if ((state & 0b1110) != 0 /* accessPath || accessPointer || accessNative active */ && arg1 instanceof Long) {
            long arg1_ = (long) arg1;
            if ((state & 0b10) != 0 /* accessPath active */ && arg0 instanceof String) {
                String arg0_ = (String) arg0;
                return accessPath(arg0_, arg1_);
            }
            if ((state & 0b100) != 0 /* accessPointer active */ && LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                return accessPointer(arg0_, arg1_);
            }
            if ((state & 0b1000) != 0 /* accessNative active */ && arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                return accessNative(arg0_, arg1_);
            }
        }
        // New argument types reach this point, so compiled code that assumed the narrower state is
        // invalidated before the state is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1);
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        // Mirrors executeGeneric guard for guard; the two must change together when a path is
        // added.
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specializeAndExecute(arg0, arg1);
        }
        if ((state & 0b1110) != 0 /* accessPath || accessPointer || accessNative active */ && arg1 instanceof Long) {
            long arg1_ = (long) arg1;
            if ((state & 0b10) != 0 /* accessPath active */ && arg0 instanceof String) {
                String arg0_ = (String) arg0;
                return accessPath(arg0_, arg1_);
            }
            if ((state & 0b100) != 0 /* accessPointer active */ && LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                return accessPointer(arg0_, arg1_);
            }
            if ((state & 0b1000) != 0 /* accessNative active */ && arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                return accessNative(arg0_, arg1_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1);
    }

    /**
     * Example: with state 0 and arguments ("/tmp", 4L), the String test matches, state becomes
     * 0b10 and accessPath runs; a later pointer argument adds 0b100, giving 0b110. If arg1 is not
     * a Long, or arg0 matches none of the three types, the method throws and leaves the state
     * unchanged.
     */
    private long specializeAndExecute(Object arg0, Object arg1) {
        int state = specializationState;
        if ((state & 0x1) != 0) {
            reset();
        }
        // Re-read because reset may have just cleared the field to 0.
        state = specializationState;
        if (arg1 instanceof Long) {
            long arg1_ = (long) arg1;
            if (arg0 instanceof String) {
                String arg0_ = (String) arg0;
                this.specializationState = state | 0b10 /* add-active accessPath */;
                return accessPath(arg0_, arg1_);
            }
            if (LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                this.specializationState = state | 0b100 /* add-active accessPointer */;
                return accessPointer(arg0_, arg1_);
            }
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                this.specializationState = state | 0b1000 /* add-active accessNative */;
                return accessNative(arg0_, arg1_);
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b1110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // at most one specialization active
            if ((state & 0xe & (state & 0xe) - 0x1) == 0 || (state & 0xe & (state & 0xe) - 0x1) == 0 || (state & 0xe & (state & 0xe) - 0x1) == 0) {
                // With x = state & 0xe, x & (x - 1) clears the lowest set bit, so it is zero only
                // when one bit is set: 0b100 gives 4 & 3 = 0, MONOMORPHIC, while 0b110 gives 6 & 5
                // = 4, POLYMORPHIC. The AOT bit is masked out.
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        // Idempotent: a second call leaves the state untouched.
        if ((state & 0b1) != 0 /* already prepared for AOT */) {
            return;
        }
        // The bits are or-ed in, so from any starting state the result is 0b1111 and compiled code
        // built before any real call has every path available.
        int newState = state | 0b1 /* prepared for AOT */ | 0b10 /* add-active accessPath */ | 0b100 /* add-active accessPointer */ | 0b1000 /* add-active accessNative */;
        specializationState = newState;
    }

    private void reset() {
        // Bits learned on a node never prepared for AOT are kept; only AOT state is wiped to 0,
        // which also drops the paths switched on ahead of time.
        if ((specializationState & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        this.specializationState = 0;
    }

    public static AccessNode create() {
        // Each call returns a new node with state 0, so getCost starts at UNINITIALIZED.
        return new AccessSyscallNodeGen();
    }

}

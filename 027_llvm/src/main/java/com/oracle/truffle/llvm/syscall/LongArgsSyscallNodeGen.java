/*
 * Specializing implementation of FchownNode with one case, which passes three Long arguments to
 * changeOwner. The state int uses bit 0 for AOT preparation and bit 1 for the active case. Both
 * execute methods check that bit and the argument types. On a miss they invalidate compiled code
 * and go through executeAndSpecialize, which sets bit 1 and makes the call. create is the factory
 * and returns the node typed as FchownNode.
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

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(FchownNode.class)
public final class LongArgsSyscallNodeGen extends FchownNode implements GenerateAOT.Provider {

    /**
     * CompilationFinal, so compiled code folds it. It changes only after
     * transferToInterpreterAndInvalidate or in the interpreter.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LongArgsSyscallNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state = this.state;
        // An AOT-prepared node takes this path on its first interpreted call so reset can clear
        // the preset state.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
        // Only the first three arguments are checked and passed on; the remaining three are
        // ignored.
        if ((state & 0b10) != 0) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        return changeOwner(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
        }
        // Any non-Long among the first three arguments lands here, and executeAndSpecialize then
        // throws for it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Same checks as executeGeneric, returning a primitive long without boxing.
     */
    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
        if ((state & 0b10) != 0) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        return changeOwner(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
        // Clears the AOT-preset state before specializing from the real arguments.
        if ((state & 0b1) != 0) {
            reset();
        }
        int state = this.state;
        int oldState = state;
        if (arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    // The bit is set before changeOwner runs, so the node stays specialized even
                    // if that call throws.
                    this.state = state = oldState | 0b10; /* Activate state: 1 */
                    return changeOwner(arg0Value_, arg1Value_, arg2Value_);
                }
            }
        }
        // The exception carries the three argument values, which lets the unsupported types be
        // reported.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value});
    }

    @Override
    public NodeCost getCost() {
        // With a single case, the node is either UNINITIALIZED or MONOMORPHIC.
        if ((state & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int oldState = state;
        if ((oldState & 0b1) != 0) {
            /* already prepared */
            return;
        }
        // AOT enables the Long case without seeing any arguments. Bit 0 makes repeated preparation
        // return early and lets the interpreter reset the node.
        oldState |= 0b10;
        int newState = oldState | 0b1;
        this.state = newState;
    }

    /**
     * Acts only on an AOT-prepared state and clears every bit, leaving the node uninitialized.
     */
    private void reset() {
        int oldState = state;
        if ((oldState & 0b1) == 0) {
            return;
        }
        int newState = 0b0;
        state = newState;
    }

    /**
     * Each call builds a new, uninitialized node with state 0.
     */
    public static FchownNode create() {
        return new LongArgsSyscallNodeGen();
    }

}

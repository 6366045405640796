/*
 * Implements the single fullFence specialization of MembarrierNode with a small bit-mask state.
 * Both execute methods read state_, and when the specialization bit is set and cmd, flags and
 * cpuId are boxed Longs they call fullFence directly. Otherwise they drop to the interpreter,
 * where executeAndSpecialize checks the types, records the bit and runs the fence. prepareForAOT
 * enables the specialization in advance and marks the node as ahead-of-time prepared; the first
 * interpreted call afterwards clears that mark through resetSpecialization and specializes again
 * from the real arguments.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.RootNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(MembarrierNode.class)
public final class MembarrierSpecializedNode extends MembarrierNode implements GenerateAOT.Provider {

    /**
     * Bit 0b1 marks ahead-of-time preparation and bit 0b10 marks fullFence as active; being
     * compilation-final, the field is changed only in the interpreter, after compiled code has
     * been invalidated where needed.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private MembarrierSpecializedNode() {
    }

    /**
     * Only cmd, flags and cpuId are dispatched on; the last three arguments are never read.
     */
    @Override
    public Object executeGeneric(Object cmd, Object flags, Object cpuId, Object ignored3, Object ignored4, Object ignored5) {
        int state = state_;
        // In the interpreter a prepared state is discarded and rebuilt from the actual argument
        // types, while compiled code keeps using the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(cmd, flags, cpuId);
        }
        if ((state & 0b10) != 0 && cmd instanceof Long) {
            long cmd_ = (long) cmd;
            if (flags instanceof Long) {
                long flags_ = (long) flags;
                if (cpuId instanceof Long) {
                    long cpuId_ = (long) cpuId;
                    return fullFence(cmd_, flags_, cpuId_);
                }
            }
        }
        // A non-Long argument or a clear specialization bit lands here; compiled code is
        // invalidated before state_ can change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(cmd, flags, cpuId);
    }

    /**
     * fullFence already returns a long, so its result is passed back without unboxing or a type
     * check.
     */
    @Override
    public long executeLong(Object cmd, Object flags, Object cpuId, Object ignored3, Object ignored4, Object ignored5) {
        int state = state_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(cmd, flags, cpuId);
        }
        if ((state & 0b10) != 0 && cmd instanceof Long) {
            long cmd_ = (long) cmd;
            if (flags instanceof Long) {
                long flags_ = (long) flags;
                if (cpuId instanceof Long) {
                    long cpuId_ = (long) cpuId;
                    return fullFence(cmd_, flags_, cpuId_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(cmd, flags, cpuId);
    }

    private long executeAndSpecialize(Object cmd, Object flags, Object cpuId) {
        int state = state_;
        // Clearing a prepared state first makes the bit set below reflect only the types seen at
        // run time.
        if ((state & 0b1) != 0) {
            resetSpecialization();
            state = state_;
        }
        if (cmd instanceof Long) {
            long cmd_ = (long) cmd;
            if (flags instanceof Long) {
                long flags_ = (long) flags;
                if (cpuId instanceof Long) {
                    long cpuId_ = (long) cpuId;
                    state_ = state = state | 0b10;
                    return fullFence(cmd_, flags_, cpuId_);
                }
            }
        }
        // Reached when any of the three arguments is not a boxed Long, for example an Integer cmd;
        // with no fallback the call fails instead of returning an error code.
        throw new UnsupportedSpecializationException(this, null, cmd, flags, cpuId);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Must run under the AST lock whenever the node can be adopted; an already prepared node
        // returns early, so repeated calls leave the state unchanged.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

        int state = state_;
        if ((state & 0b1) != 0) {
            return;
        }
        state_ = state = state | 0b10;
        state_ = state = state | 0b1;
    }

    /**
     * Acts only on a prepared node, turning state 0b11 back to 0; a state built purely at run time
     * is left as it is.
     */
    private void resetSpecialization() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return;
        }
        state_ = 0;
    }

    public static MembarrierNode create() {
        return new MembarrierSpecializedNode();
    }

}

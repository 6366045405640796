/*
 * Loads a method for a generic function through loadMethod. It passes three ValueProfile class
 * profiles, which are created on the first call and kept in a single LoadMethodData. Only
 * RFunction values are accepted. Any other RAttributable throws
 * UnsupportedSpecializationException. Bit 0 of state_ is set once the profiles exist. There is no
 * exclusion state, because the single path is never given up.
 */
package com.oracle.truffle.r.nodes.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RFunction;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LoadMethod.class)
final class LoadMethodNodeGen extends LoadMethod {

    /**
     * Assigned under the lock before state_ is set, then read without the lock by
     * executeRFunction.
     */
    @CompilerDirectives.CompilationFinal private LoadMethodData loadMethodCache;
    @CompilerDirectives.CompilationFinal private volatile int state_;

    private LoadMethodNodeGen() {
    }

    @Override
    public RFunction executeRFunction(VirtualFrame frame, RAttributable cachedGenericFun, String generic) {
        int state = state_;
        if (state != 0 /* is-active */ && cachedGenericFun instanceof RFunction) {
            RFunction cachedGenericFun0 = (RFunction) cachedGenericFun;
            LoadMethodData s0_ = loadMethodCache;
            // A non-zero state without an entry still falls to the slow path instead of passing
            // null profiles.
            if (s0_ != null) {
                return this.loadMethod(frame, cachedGenericFun0, generic, s0_.regFrameAccessProfile, s0_.regFrameProfile, s0_.methodsFrameAccessProfile);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, cachedGenericFun, generic);
    }

    private RFunction executeAndSpecialize(VirtualFrame frame, RAttributable cachedGenericFun, String generic) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            if (cachedGenericFun instanceof RFunction) {
                RFunction cachedGenericFun0 = (RFunction) cachedGenericFun;
                {
                    // Each visit to this slow path builds fresh profiles and replaces any earlier
                    // entry.
                    LoadMethodData s0_ = new LoadMethodData();
                    s0_.regFrameAccessProfile = ValueProfile.createClassProfile();
                    s0_.regFrameProfile = ValueProfile.createClassProfile();
                    s0_.methodsFrameAccessProfile = ValueProfile.createClassProfile();
                    loadMethodCache = s0_;
                    {
                        state = (state | 0b1);
                        state_ = state;
                    }
                    // loadMethod runs with the lock released; hasLock keeps the finally block from
                    // unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return loadMethod(frame, cachedGenericFun0, generic, s0_.regFrameAccessProfile, s0_.regFrameProfile, s0_.methodsFrameAccessProfile);
                }
            }
            // Reached only for a non-RFunction value. The array has one slot per argument, and
            // neither slot has a child node.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, cachedGenericFun, generic);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static LoadMethod create() {
        return new LoadMethodNodeGen();
    }

    @GeneratedBy(LoadMethod.class)
    private static final class LoadMethodData {

        @CompilerDirectives.CompilationFinal ValueProfile regFrameAccessProfile;
        @CompilerDirectives.CompilationFinal ValueProfile regFrameProfile;
        @CompilerDirectives.CompilationFinal ValueProfile methodsFrameAccessProfile;

        LoadMethodData() {
        }
    }

}

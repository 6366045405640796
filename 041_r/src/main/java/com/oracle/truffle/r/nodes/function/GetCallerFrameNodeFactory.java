/*
 * Resolves a frame for an RCaller from an argument that may be a CallerFrameClosure, a
 * MaterializedFrame or anything else. It picks among five handlers by the argument type, by
 * whether the caller has an environment override, and by whether the current frame is a promise
 * frame. Each handler owns one bit in state_. The bit is set under the node lock on first use, and
 * compiled code is invalidated first. Condition profiles are created only when their handler first
 * activates, and always before its bit is published.
 */
package com.oracle.truffle.r.nodes.function;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.MaterializedFrame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.CallerFrameClosure;
import com.oracle.truffle.r.runtime.RCaller;

import java.util.concurrent.locks.Lock;

@GeneratedBy(GetCallerFrameNode.class)
public final class GetCallerFrameNodeFactory {

    @GeneratedBy(GetCallerFrameNode.GetCallerFrameInternalNode.class)
    static final class GetCallerFrameInternalNodeGen extends GetCallerFrameNode.GetCallerFrameInternalNode {

        /**
         * Bits, low to high: env override with any argument, CallerFrameClosure, MaterializedFrame
         * in a regular frame, MaterializedFrame in a promise frame, and handleOthers in bit 4.
         */
        @CompilationFinal private volatile int state_;
        /**
         * notInPromiseFrameProfile and nonNullCallerFrameProfile belong to the closure case.
         * promiseFrameNonNullCallerProfile belongs to the promise-frame MaterializedFrame case.
         * Each stays null until its case activates.
         */
        @CompilationFinal private ConditionProfile notInPromiseFrameProfile;
        @CompilationFinal private ConditionProfile nonNullCallerFrameProfile;
        @CompilationFinal private ConditionProfile promiseFrameNonNullCallerProfile;

        private GetCallerFrameInternalNodeGen() {
        }

        @Override
        public MaterializedFrame execute(VirtualFrame frame0Value, Object arg1Value, RCaller arg2Value) {
            int state_ = this.state_;
            // With no bits set, all tests are skipped and the first call goes straight to
            // specialization.
            if (state_ != 0 /* is-active */) {
                if ((state_ & 0b1) != 0 /* is-active handleMaterializedFrameInPromiseFrame(VirtualFrame, Object, RCaller) */ && hasEnvOverride(arg2Value)) {
                    return handleMaterializedFrameInPromiseFrame(frame0Value, arg1Value, arg2Value);
                }
                if ((state_ & 0b10) != 0 /* is-active handleFrameClosure(VirtualFrame, CallerFrameClosure, RCaller, ConditionProfile, ConditionProfile) */ && arg1Value instanceof CallerFrameClosure && !(hasEnvOverride(arg2Value))) {
                    CallerFrameClosure arg1Value_ = (CallerFrameClosure) arg1Value;
                    return handleFrameClosure(frame0Value, arg1Value_, arg2Value, this.notInPromiseFrameProfile, this.nonNullCallerFrameProfile);
                }
                // The mask 0b1100 joins bits 2 and 3, so the MaterializedFrame type test runs
                // once. isInPromiseFrame then selects the regular-frame or promise-frame handler.
                if ((state_ & 0b1100) != 0 /* is-active handleMaterializedFrameInRegularFrame(VirtualFrame, MaterializedFrame, RCaller) || handleMaterializedFrameInPromiseFrame(VirtualFrame, MaterializedFrame, RCaller, ConditionProfile) */ && arg1Value instanceof MaterializedFrame) {
                    MaterializedFrame arg1Value_ = (MaterializedFrame) arg1Value;
                    if ((state_ & 0b100) != 0 /* is-active handleMaterializedFrameInRegularFrame(VirtualFrame, MaterializedFrame, RCaller) */ && !(hasEnvOverride(arg2Value)) && !(isInPromiseFrame(frame0Value))) {
                        return handleMaterializedFrameInRegularFrame(frame0Value, arg1Value_, arg2Value);
                    } else if ((state_ & 0b1000) != 0 /* is-active handleMaterializedFrameInPromiseFrame(VirtualFrame, MaterializedFrame, RCaller, ConditionProfile) */ && !(hasEnvOverride(arg2Value)) && isInPromiseFrame(frame0Value)) {
                        return handleMaterializedFrameInPromiseFrame(frame0Value, arg1Value_, arg2Value, this.promiseFrameNonNullCallerProfile);
                    }
                }
                // handleOthers runs only when no typed case with a clear bit would claim these
                // arguments. Otherwise the call respecializes so that the typed case gets its bit.
                if ((state_ & 0b10000) != 0 /* is-active handleOthers(VirtualFrame, Object, RCaller) */ && fallbackGuard_(frame0Value, state_, arg1Value, arg2Value)) {
                    return handleOthers(frame0Value, arg1Value, arg2Value);
                }
            }
            // No active handler matched, so compiled code is dropped before state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frame0Value, arg1Value, arg2Value);
        }

        /**
         * Holds the lock while choosing a case and setting its bit, and releases it before running
         * the handler. The test order matches execute, so each argument combination activates the
         * same handler that execute will later route it to.
         */
        private MaterializedFrame executeAndSpecialize(VirtualFrame frame0Value, Object arg1Value, RCaller arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // state_ is re-read under the lock because another thread may have set bits since
                // execute's unlocked read.
                int state_ = this.state_;
                if (hasEnvOverride(arg2Value)) {
                    this.state_ = state_ = state_ | 0b1 /* add-active handleMaterializedFrameInPromiseFrame(VirtualFrame, Object, RCaller) */;
                    lock.unlock();
                    hasLock = false;
                    return handleMaterializedFrameInPromiseFrame(frame0Value, arg1Value, arg2Value);
                }
                if (arg1Value instanceof CallerFrameClosure && !(hasEnvOverride(arg2Value))) {
                    CallerFrameClosure arg1Value_ = (CallerFrameClosure) arg1Value;
                    this.notInPromiseFrameProfile = ConditionProfile.createBinaryProfile();
                    this.nonNullCallerFrameProfile = ConditionProfile.createBinaryProfile();
                    this.state_ = state_ = state_ | 0b10 /* add-active handleFrameClosure(VirtualFrame, CallerFrameClosure, RCaller, ConditionProfile, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return handleFrameClosure(frame0Value, arg1Value_, arg2Value, this.notInPromiseFrameProfile, this.nonNullCallerFrameProfile);
                }
                // The env-override case has already returned above, so in this block only
                // isInPromiseFrame chooses between the regular-frame and promise-frame handlers.
                if (arg1Value instanceof MaterializedFrame) {
                    MaterializedFrame arg1Value_ = (MaterializedFrame) arg1Value;
                    if (!(hasEnvOverride(arg2Value)) && !(isInPromiseFrame(frame0Value))) {
                        this.state_ = state_ = state_ | 0b100 /* add-active handleMaterializedFrameInRegularFrame(VirtualFrame, MaterializedFrame, RCaller) */;
                        lock.unlock();
                        hasLock = false;
                        return handleMaterializedFrameInRegularFrame(frame0Value, arg1Value_, arg2Value);
                    } else if (!(hasEnvOverride(arg2Value)) && isInPromiseFrame(frame0Value)) {
                        // The profile is assigned before the state write, so execute never sees
                        // bit 3 with a null profile.
                        this.promiseFrameNonNullCallerProfile = ConditionProfile.createBinaryProfile();
                        this.state_ = state_ = state_ | 0b1000 /* add-active handleMaterializedFrameInPromiseFrame(VirtualFrame, MaterializedFrame, RCaller, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return handleMaterializedFrameInPromiseFrame(frame0Value, arg1Value_, arg2Value, this.promiseFrameNonNullCallerProfile);
                    }
                }
                {
                    // This is reached by arguments that are neither a CallerFrameClosure nor a
                    // MaterializedFrame and have no env override.
                    this.state_ = state_ = state_ | 0b10000 /* add-active handleOthers(VirtualFrame, Object, RCaller) */;
                    lock.unlock();
                    hasLock = false;
                    return handleOthers(frame0Value, arg1Value, arg2Value);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // As in the other nodes, state_ & (state_ - 1) is zero only when a single bit is set.
            // For example, 0b100 gives MONOMORPHIC, while 0b101 gives POLYMORPHIC.
            int state_ = this.state_;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false whenever a handler whose bit is still clear would accept these arguments.
         * This mirrors the guards of the four typed cases, so handleOthers cannot absorb calls
         * meant for them.
         */
        private static boolean fallbackGuard_(VirtualFrame frame0Value, int state_, Object arg1Value, RCaller arg2Value) {
            if (((state_ & 0b1) == 0 /* is-not-active handleMaterializedFrameInPromiseFrame(VirtualFrame, Object, RCaller) */) && hasEnvOverride(arg2Value)) {
                return false;
            }
            if (((state_ & 0b10) == 0 /* is-not-active handleFrameClosure(VirtualFrame, CallerFrameClosure, RCaller, ConditionProfile, ConditionProfile) */) && arg1Value instanceof CallerFrameClosure && !(hasEnvOverride(arg2Value))) {
                return false;
            }
            // The two frame-kind checks sit under one type test, just as they do in execute and
            // executeAndSpecialize.
            if (arg1Value instanceof MaterializedFrame) {
                if (((state_ & 0b100) == 0 /* is-not-active handleMaterializedFrameInRegularFrame(VirtualFrame, MaterializedFrame, RCaller) */) && !(hasEnvOverride(arg2Value)) && !(isInPromiseFrame(frame0Value))) {
                    return false;
                }
                if (((state_ & 0b1000) == 0 /* is-not-active handleMaterializedFrameInPromiseFrame(VirtualFrame, MaterializedFrame, RCaller, ConditionProfile) */) && !(hasEnvOverride(arg2Value)) && isInPromiseFrame(frame0Value)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * This is the only way to obtain the node, since its constructor is private.
         */
        public static GetCallerFrameNode.GetCallerFrameInternalNode create() {
            return new GetCallerFrameInternalNodeGen();
        }
    }
}

/*
 * Chooses how to turn an R call, given as a pair list, plus an environment into a CallInfo. Calls
 * accepted by isSimpleCall go to handleSimpleCall, calls accepted by isTryCatchWrappedCall go to
 * handleTryCatchWrappedCall, and all others go to handleOther. The first two paths each own a
 * CallInfoFactoryNode that does the per-callee work. Bits in state_ mark both the active paths and
 * whether the library node a guard needs has been inserted yet. execute only reads these bits, and
 * executeAndSpecialize sets them under the node lock.
 */
package com.oracle.truffle.r.nodes.function.opt.eval;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CallInfoNode.class)
@SuppressWarnings("javadoc")
public final class CallInfoNodeGen extends CallInfoNode {

    private static final LibraryFactory<RPairListLibrary> R_PAIR_LIST_LIBRARY_ = LibraryFactory.resolve(RPairListLibrary.class);
    /**
     * Bits 0b1, 0b100 and 0b10000 mark the simple, wrapped and other paths as active. Bits 0b10
     * and 0b1000 only mean that the library needed by the simple or the wrapped guard exists.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    @Node.Child private CallInfoFactoryNode handleSimpleCall_callInfoFactory_;
    @Node.Child private RPairListLibrary handleSimpleCall_plLib_;
    @Node.Child private HandleTryCatchWrappedCallData handleTryCatchWrappedCall_cache;

    private CallInfoNodeGen() {
    }

    // The fallback applies unless a not yet active specialization would accept the call.
    private boolean fallbackGuard_(int state, RPairList call, REnvironment env) {
        // Returns false while the simple path is inactive and the call either is simple or cannot
        // yet be tested because its guard library is missing. The same applies to the wrapped
        // path, so such calls respecialize instead of reaching handleOther.
        if ((state & 0b1) == 0 && ((state & 0b10) == 0 || isSimpleCall(call, handleSimpleCall_plLib_))) {
            return false;
        }
        if ((state & 0b100) == 0 && ((state & 0b1000) == 0 || isTryCatchWrappedCall(call, handleTryCatchWrappedCall_cache.plLib_))) {
            return false;
        }
        return true;
    }

    @Override
    public CallInfo execute(RPairList call, REnvironment env) {
        int state = state_;
        // The mask 0b10101 covers only the active-path bits. With just the guard bits set, execute
        // goes straight to specialization.
        if ((state & 0b10101) != 0) {
            if ((state & 0b1) != 0 && isSimpleCall(call, handleSimpleCall_plLib_)) {
                return handleSimpleCall(call, env, handleSimpleCall_callInfoFactory_, handleSimpleCall_plLib_);
            }
            if ((state & 0b100) != 0) {
                HandleTryCatchWrappedCallData s3_ = handleTryCatchWrappedCall_cache;
                if (s3_ != null && isTryCatchWrappedCall(call, s3_.plLib_)) {
                    return handleTryCatchWrappedCall(call, env, s3_.plLib_, s3_.branchProfile1_, s3_.branchProfile2_, s3_.branchProfile3_, s3_.branchProfile4_, s3_.callInfoFactory_);
                }
            }
            if ((state & 0b10000) != 0 && fallbackGuard_(state, call, env)) {
                return handleOther(call, env);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(call, env);
    }

    private CallInfo executeAndSpecialize(RPairList call, REnvironment env) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            // isSimpleCall needs a library node, so one is inserted before the first test. This
            // happens once, because bit 0b10 records it.
            if ((state & 0b10) == 0) {
                handleSimpleCall_plLib_ = super.insert((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                state_ = state = state | 0b10;
            }
            if (isSimpleCall(call, handleSimpleCall_plLib_)) {
                handleSimpleCall_callInfoFactory_ = super.insert((CallInfoFactoryNode.create()));
                // After this line, the guard in execute and handleSimpleCall both use this newly
                // inserted library node.
                handleSimpleCall_plLib_ = super.insert((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                state_ = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return handleSimpleCall(call, env, handleSimpleCall_callInfoFactory_, handleSimpleCall_plLib_);
            } else {
                if ((state & 0b1000) == 0) {
                    // A holder with only plLib_ set is installed so that isTryCatchWrappedCall can
                    // be evaluated. Its profiles and factory stay null until a full holder
                    // replaces it below.
                    HandleTryCatchWrappedCallData local = super.insert(new HandleTryCatchWrappedCallData());
                    handleTryCatchWrappedCall_cache = local;
                    local.plLib_ = local.insertAccessor((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    state_ = state = state | 0b1000;
                }
                if (isTryCatchWrappedCall(call, handleTryCatchWrappedCall_cache.plLib_)) {
                    // A complete holder, with its own library, profiles and factory, replaces the
                    // guard-only one. The guard in execute uses the new holder's library from then
                    // on.
                    HandleTryCatchWrappedCallData s3_ = super.insert(new HandleTryCatchWrappedCallData());
                    s3_.plLib_ = s3_.insertAccessor((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    s3_.branchProfile1_ = BranchProfile.create();
                    s3_.branchProfile2_ = BranchProfile.create();
                    s3_.branchProfile3_ = BranchProfile.create();
                    s3_.branchProfile4_ = BranchProfile.create();
                    s3_.callInfoFactory_ = s3_.insertAccessor((CallInfoFactoryNode.create()));
                    handleTryCatchWrappedCall_cache = s3_;
                    state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return handleTryCatchWrappedCall(call, env, s3_.plLib_, s3_.branchProfile1_, s3_.branchProfile2_, s3_.branchProfile3_, s3_.branchProfile4_, s3_.callInfoFactory_);
                }
            }
            // Reached when neither guard accepts the call. Because handleOther's bit is in the
            // fast-path mask, later calls of this kind stay in execute.
            state_ = state = state | 0b10000;
            lock.unlock();
            hasLock = false;
            return handleOther(call, env);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Only active-path bits count, so a node with just guard libraries inserted still reports
        // UNINITIALIZED.
        if ((state & 0b10101) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // Exactly one of the active specialization bits is set.
        if ((state & 0b10101 & ((state & 0b10101) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Nodes and profiles for the wrapped-call path. In the guard-only instance, all fields except
     * plLib_ are null.
     */
    @GeneratedBy(CallInfoNode.class)
    private static final class HandleTryCatchWrappedCallData extends Node {

        @Node.Child RPairListLibrary plLib_;
        @CompilerDirectives.CompilationFinal BranchProfile branchProfile1_;
        @CompilerDirectives.CompilationFinal BranchProfile branchProfile2_;
        @CompilerDirectives.CompilationFinal BranchProfile branchProfile3_;
        @CompilerDirectives.CompilationFinal BranchProfile branchProfile4_;
        @Node.Child CallInfoFactoryNode callInfoFactory_;

        HandleTryCatchWrappedCallData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * The constructor is private, so every instance is created here with no bits set.
     */
    public static CallInfoNode create() {
        return new CallInfoNodeGen();
    }
}

/*
 * Runs EApply for one argument shape: an REnvironment, an RFunction and two booleans. The first
 * call goes through executeAndSpecialize under the node lock. That call creates a LapplyData
 * holder with three helper child nodes, marks state_ active and runs lapply. Later calls to
 * execute check the four argument types and pass the cached helpers straight to lapply. A mismatch
 * on that path drops to the interpreter, invalidates compiled code and specializes again, which
 * throws UnsupportedSpecializationException if the types still do not fit.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(EApply.class)
public final class EApplyNodeGen extends EApply {

    /**
     * Holds the helper nodes passed to every lapply call; it is null until the first successful
     * specialization.
     */
    @Child private LapplyData lapply_cache;
    /**
     * Nonzero once the single specialization is active; volatile so that a thread running without
     * the lock sees the write made after lapply_cache is stored.
     */
    @CompilationFinal private volatile int state_;

    private EApplyNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object envValue, Object functionValue, Object keepsNamesValue, Object usesNamesValue) {
        int state = state_;
        if (state != 0 /* is-active */) {
            if (envValue instanceof REnvironment) {
                REnvironment env = (REnvironment) envValue;
                if (functionValue instanceof RFunction) {
                    RFunction function = (RFunction) functionValue;
                    if (keepsNamesValue instanceof Boolean) {
                        boolean keepsNames = (boolean) keepsNamesValue;
                        if (usesNamesValue instanceof Boolean) {
                            boolean usesNames = (boolean) usesNamesValue;
                            LapplyData s0_ = lapply_cache;
                            // A null cache falls through to the slow path rather than passing null
                            // helpers to lapply.
                            if (s0_ != null) {
                                return lapply(frameValue, env, function, keepsNames, usesNames, s0_.envToList_, s0_.extractNamesNode_, s0_.factory_);
                            }
                        }
                    }
                }
            }
        }
        // Invalidates any compiled code for this node so the new state is picked up, then
        // continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, envValue, functionValue, keepsNamesValue, usesNamesValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object envValue, Object functionValue, Object keepsNamesValue, Object usesNamesValue) {
        // The lock makes specialization run one thread at a time, so a second thread cannot insert
        // its own LapplyData child at the same moment.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
                if (envValue instanceof REnvironment) {
                    REnvironment env = (REnvironment) envValue;
                    if (functionValue instanceof RFunction) {
                        RFunction function = (RFunction) functionValue;
                        if (keepsNamesValue instanceof Boolean) {
                            boolean keepsNames = (boolean) keepsNamesValue;
                            if (usesNamesValue instanceof Boolean) {
                                boolean usesNames = (boolean) usesNamesValue;
                                // insert adopts the holder as a child of this node; the three
                                // helpers are then adopted as children of the holder, not of this
                                // node.
                                LapplyData s0_ = super.insert(new LapplyData());
                                s0_.envToList_ = s0_.insertAccessor(EnvFunctions.EnvToList.create());
                                s0_.extractNamesNode_ = s0_.insertAccessor(SpecialAttributesFunctions.ExtractNamesAttributeNode.create());
                                s0_.factory_ = s0_.insertAccessor(RDataFactory.VectorFactory.create());
                                // The cache is stored before the volatile write to state_, so a
                                // reader that sees the active state also finds the helpers in
                                // place.
                                lapply_cache = s0_;
                                state |= 0b1;
                                state_ = state;
                                // The lock is released before lapply runs, so it is not held while
                                // the R function executes; clearing hasLock keeps the finally
                                // block from unlocking a second time.
                                lock.unlock();
                                hasLock = false;
                                return lapply(frameValue, env, function, keepsNames, usesNames, s0_.envToList_, s0_.extractNamesNode_, s0_.factory_);
                            }
                        }
                    }
                }
            // Reached when any argument has the wrong type; the array holds no child nodes because
            // the four arguments come in as plain values.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, envValue, functionValue, keepsNamesValue, usesNamesValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0b0) { /* is-uninitialized */
            return NodeCost.UNINITIALIZED;
        } else { /* is-active */
            return NodeCost.MONOMORPHIC;
        }
    }

    public static EApply create() {
        return new EApplyNodeGen();
    }

    @GeneratedBy(EApply.class)
    private static final class LapplyData extends Node {

        @Child EnvFunctions.EnvToList envToList_;
        @Child SpecialAttributesFunctions.ExtractNamesAttributeNode extractNamesNode_;
        @Child RDataFactory.VectorFactory factory_;

        LapplyData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer class can adopt helpers under this holder.
            return super.insert(node);
        }
    }
}

/*
 * Selects among six doSubstitute overloads for the substitute builtin according to the runtime
 * types of expr and env, and records each case it has seen as one bit in stateBits. execute tests
 * the active bits in a fixed order. It first tries the two cases where env is missing (expr
 * missing, or expr a promise). It then tries the four cases where expr is a promise and env is
 * NULL, an environment, an unnamed list or a named list. A miss invalidates compiled code and
 * falls into executeAndSpecialize, which tests the same cases in the same order under the node
 * lock, adds the matching bit and runs that overload.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.builtin.EnvironmentNodes;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPromise;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

// Checkstyle: start generated code

@GeneratedBy(Substitute.class)
public final class SubstituteNodeGen extends Substitute {
    
    /**
     * Bits 0-5 flag the six cases in the order they are checked below. Bits 6-7 hold the implicit
     * RMissing cast code for expr, and bits 8-9 hold the code for env. Several case bits may be
     * set at once.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    
    /**
     * Used only by the named-list case, and created the first time that case is specialized.
     */
    @Node.Child private EnvironmentNodes.RList2EnvNode list2EnvNode;
    
    private SubstituteNodeGen() {
    }
    
    @Override
    public Object execute(VirtualFrame frameValue, Object expr, Object env) {
        int state = stateBits;
        
        // Either env-missing case enables this branch. env's cast code sits at bits 8-9, so state
        // 0x103 gives (0x103 & 0x300) >>> 8 = 1.
        if ((state & 0x3) != 0 /* is-active t1:RMissing */ && RTypesGen.isImplicitRMissing((state & 0x300) >>> 8 /* extract(t1:RMissing) */, env)) {
            RMissing envCast = RTypesGen.asImplicitRMissing((state & 0x300) >>> 8 /* extract(t1:RMissing) */, env);
            // The expr code comes from bits 6-7. This case takes no frame, unlike the promise case
            // that follows.
            if ((state & 0x1) != 0 /* is-active t0:RMissing */ && RTypesGen.isImplicitRMissing((state & 0xC0) >>> 6 /* extract(t0:RMissing) */, expr)) {
                RMissing exprCast = RTypesGen.asImplicitRMissing((state & 0xC0) >>> 6 /* extract(t0:RMissing) */, expr);
                return doSubstitute(exprCast, envCast);
            }
            if ((state & 0x2) != 0 /* is-active t0:RPromise, t1:RMissing */ && expr instanceof RPromise) {
                RPromise exprCast1 = (RPromise) expr;
                return doSubstitute(frameValue, exprCast1, envCast);
            }
        }
        // Mask 0x3C covers the four promise cases that take a real env argument. When env failed
        // the missing test above, control continues here.
        if ((state & 0x3C) != 0 /* is-active t0:RPromise, t1:RNull, REnvironment, RList */ && expr instanceof RPromise) {
            RPromise exprCast4 = (RPromise) expr;
            if ((state & 0x4) != 0 /* is-active t1:RNull */ && RTypes.isRNull(env)) {
                RNull envCast2 = RTypes.asRNull(env);
                return doSubstitute(frameValue, exprCast4, envCast2);
            }
            if ((state & 0x8) != 0 /* is-active t1:REnvironment */ && env instanceof REnvironment) {
                REnvironment envCast3 = (REnvironment) env;
                return doSubstitute(exprCast4, envCast3);
            }
            if ((state & 0x30) != 0 /* is-active t1:RList */ && env instanceof RList) {
                RList envCast5 = (RList) env;
                // The list cases split on names: a null or empty names vector picks the plain
                // overload, and one or more names picks the overload that uses list2EnvNode.
                if ((state & 0x10) != 0 /* is-active t1:RList(names == null || names.length == 0) */ && (envCast5.getNames() == null || envCast5.getNames().getLength() == 0)) {
                    return doSubstitute(exprCast4, envCast5);
                }
                if ((state & 0x20) != 0 /* is-active t1:RList(names != null && names.length > 0) */ && envCast5.getNames() != null && envCast5.getNames().getLength() > 0) {
                    return doSubstitute(exprCast4, envCast5, list2EnvNode);
                }
            }
        }
        
        // No active case matched, for example on a first call, or when a list arrives after only
        // environments have been seen.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        
        return executeAndSpecialize(frameValue, expr, env);
    }
    
    /**
     * Re-runs the type tests with the lock held and sets one new case bit per call. frameValue is
     * needed because the promise-with-missing and promise-with-NULL overloads take the frame.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object expr, Object env) {
        Lock lock = getLock();
        lock.lock();
        boolean hasLock = true;
        try {
            int state = stateBits;
            
            int t1Cast_;
            // Cast codes are recorded only for values cast to RMissing. The promise cases test
            // expr with instanceof and need no code.
            if ((t1Cast_ = RTypesGen.specializeImplicitRMissing(env)) != 0) {
                RMissing envCast = RTypesGen.asImplicitRMissing(t1Cast_, env);
                int t0Cast_;
                if ((t0Cast_ = RTypesGen.specializeImplicitRMissing(expr)) != 0) {
                    RMissing exprCast = RTypesGen.asImplicitRMissing(t0Cast_, expr);
                    state |= (t0Cast_ << 6) /* set-implicit t0:RMissing */;
                    state |= (t1Cast_ << 8) /* set-implicit t1:RMissing */;
                    state |= 0x1 /* add-active t0:RMissing */;
                    this.stateBits = state;
                    
                    lock.unlock();
                    hasLock = false;
                    return doSubstitute(exprCast, envCast);
                }
                if (expr instanceof RPromise) {
                    RPromise exprCast1 = (RPromise) expr;
                    // Only env's code is stored here, because expr is matched by instanceof.
                    state |= (t1Cast_ << 8) /* set-implicit t1:RMissing */;
                    state |= 0x2 /* add-active t0:RPromise, t1:RMissing */;
                    this.stateBits = state;
                    
                    lock.unlock();
                    hasLock = false;
                    return doSubstitute(frameValue, exprCast1, envCast);
                }
            }
            // Also reached when env is missing but expr is neither missing nor a promise; that
            // path ends in the exception below.
            if (expr instanceof RPromise) {
                RPromise exprCast4 = (RPromise) expr;
                if (RTypes.isRNull(env)) {
                    RNull envCast2 = RTypes.asRNull(env);
                    state |= 0x4 /* add-active t1:RNull */;
                    this.stateBits = state;
                    
                    lock.unlock();
                    hasLock = false;
                    return doSubstitute(frameValue, exprCast4, envCast2);
                }
                if (env instanceof REnvironment) {
                    REnvironment envCast3 = (REnvironment) env;
                    state |= 0x8 /* add-active t1:REnvironment */;
                    this.stateBits = state;
                    
                    lock.unlock();
                    hasLock = false;
                    return doSubstitute(exprCast4, envCast3);
                }
                if (env instanceof RList) {
                    RList envCast5 = (RList) env;
                    if (envCast5.getNames() == null || envCast5.getNames().getLength() == 0) {
                        state |= 0x10 /* add-active t1:RList(names == null || names.length == 0) */;
                        this.stateBits = state;
                        
                        lock.unlock();
                        hasLock = false;
                        return doSubstitute(exprCast4, envCast5);
                    }
                    if (envCast5.getNames() != null && envCast5.getNames().getLength() > 0) {
                        // The conversion node is inserted before the bit is published, so the fast
                        // path never finds bit 0x20 set while list2EnvNode is null.
                        this.list2EnvNode = super.insert(createList2EnvNode());
                        state |= 0x20 /* add-active t1:RList(names != null && names.length > 0) */;
                        this.stateBits = state;
                        
                        lock.unlock();
                        hasLock = false;
                        return doSubstitute(exprCast4, envCast5, list2EnvNode);
                    }
                }
            }
            // Reached when expr is not a promise (and not a missing value paired with a missing
            // env), or when env is none of missing, NULL, environment or list.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, expr, env);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }
    
    /**
     * state & (state - 1) clears the lowest set bit, so the masked result is zero exactly when one
     * case is active. State 0x08 gives 0x08 & 0x07 = 0, which is MONOMORPHIC. State 0x0C gives
     * 0x0C & 0x0B = 0x08, which is POLYMORPHIC. The 0x3F mask drops the cast-code bits.
     */
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0x3F) == 0 /* is-not-active any specialization */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1) & 0x3F) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }
    
    public static Substitute create() {
        return new SubstituteNodeGen();
    }
}
// Checkstyle: end

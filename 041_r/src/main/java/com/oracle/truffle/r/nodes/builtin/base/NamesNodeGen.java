/*
 * Answers R's names() with a self-specializing node. Each call tests the argument against the
 * cases already switched on in state_0_ and hands it to the matching getNames overload. An
 * argument that no active case accepts drops to the interpreter, where executeAndSpecialize
 * switches a case on under the node's lock and then dispatches. Bits 0–3 flag the container,
 * environment, foreign-object and fallback cases, and bits 4–9 keep the implicit-cast code chosen
 * for containers. The child nodes for reading the names attribute and listing foreign members are
 * inserted only when their case is first switched on.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.env.REnvironment;
import com.oracle.truffle.r.runtime.interop.GetForeignMembersNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Names.class)
public final class NamesNodeGen extends Names {

    /**
     * Read once per call into a local. It is volatile because executeAndSpecialize writes it under
     * the lock while other threads may read it, and it is compilation-final so compiled code can
     * treat it as constant.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Stays null until the first container argument arrives; only the container path reads it.
     */
    @Node.Child private SpecialAttributesFunctions.GetNamesAttributeNode getNamesAttributeNode;
    @Node.Child private GetForeignMembersNode membersNode;

    private NamesNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue) {
        int state_0 = state_0_;
        // The cast code kept in bits 4–9 is shifted down so the check reuses the conversion picked
        // at specialization; for example, state 0x31 gives (0x31 & 0x3F0) >>> 4 = 3 as the code
        // passed to RTypesGen.
        if ((state_0 & 0x1) != 0 /* is-active implicit-cast-to-RAbstractContainer(type1) */ && RTypesGen.isImplicitRAbstractContainer((state_0 & 0b1111110000) >>> 4, xValue)) {
            RAbstractContainer xValue_1 = RTypesGen.asImplicitRAbstractContainer((state_0 & 0b1111110000) >>> 4, xValue);
            return this.getNames(xValue_1, getNamesAttributeNode);
        }
        if ((state_0 & 0x2) != 0 /* is-active REnvironment(type2) */ && (xValue instanceof REnvironment)) {
            REnvironment xValue_2 = (REnvironment) xValue;
            return this.getNames(xValue_2);
        }
        if ((state_0 & 0x4) != 0 /* is-active TruffleObject(type3) */ && (xValue instanceof TruffleObject)) {
            TruffleObject xValue_3 = (TruffleObject) xValue;
            // A TruffleObject that is not foreign skips this case and can still reach the fallback
            // below.
            if (RRuntime.isForeignObject(xValue_3)) {
                return this.getNames(xValue_3, membersNode);
            }
        }
        if ((state_0 & 0x8) != 0 /* is-active fallback(Object) */ && fallbackGuard(state_0, xValue)) {
            return this.getNames(xValue);
        }
        // No active case matched, so compiled code built on the old state is dropped before the
        // state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue);
    }

    private Object executeAndSpecialize(Object xValue) {
        // Holding the lock keeps concurrent first calls from overwriting each other's state bits;
        // state_0_ is read only after locking.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_0_;
        try {
            int andSpecialize;
            // A zero result means no implicit cast applies; otherwise the code is ORed into bits
            // 4–9 so later calls repeat the same cast.
            if ((andSpecialize = RTypesGen.specializeImplicitRAbstractContainer(xValue)) != 0) {
                RAbstractContainer xValue_1 = RTypesGen.asImplicitRAbstractContainer(andSpecialize, xValue);
                // The child is assigned before state_0_ is published, so a fast path that sees bit
                // 0 also finds the child set.
                this.getNamesAttributeNode = super.insert(SpecialAttributesFunctions.GetNamesAttributeNode.create());
                state_0 = state_0 | (andSpecialize << 4) /* set-active implicit-cast-to-RAbstractContainer(type1) */;
                state_0_ = state_0 = state_0 | 0x1 /* set-active implicit-cast-to-RAbstractContainer(type1) */;
                // getNames runs after unlocking; clearing hasLock stops the finally block from
                // unlocking a second time.
                lock.unlock();
                hasLock = false;
                return this.getNames(xValue_1, getNamesAttributeNode);
            }
            if (xValue instanceof REnvironment) {
                REnvironment xValue_2 = (REnvironment) xValue;
                state_0_ = state_0 = state_0 | 0x2 /* set-active REnvironment(type2) */;
                lock.unlock();
                hasLock = false;
                return this.getNames(xValue_2);
            }
            if (xValue instanceof TruffleObject) {
                TruffleObject xValue_3 = (TruffleObject) xValue;
                if (RRuntime.isForeignObject(xValue_3)) {
                    this.membersNode = super.insert(GetForeignMembersNode.create());
                    state_0_ = state_0 = state_0 | 0x4 /* set-active TruffleObject(type3) */;
                    lock.unlock();
                    hasLock = false;
                    return this.getNames(xValue_3, membersNode);
                }
            }
            // Anything left, including a non-foreign TruffleObject, switches the fallback on.
            state_0_ = state_0 = state_0 | 0x8 /* set-active fallback(Object) */;
            lock.unlock();
            hasLock = false;
            return this.getNames(xValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Only the four case bits count. x & (x - 1) clears the lowest set bit, so 0b0100 gives 0
        // (monomorphic) while 0b0101 gives 0b0100 (polymorphic).
        if ((state_0 & 0b1111) == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & (state_0 - 1) & 0b1111) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Accepts only values that no other case could claim, so a value the fallback has taken is
     * never also taken by a more specific case.
     */
    private static boolean fallbackGuard(int state_0, Object xValue) {
        if (RTypesGen.isImplicitRAbstractContainer(xValue)) {
            return false;
        }
        // An environment is rejected only while its own case is off; once that case is on,
        // execute's earlier environment check catches it before the fallback.
        if ((state_0 & 0x2) == 0 /* is-not-active REnvironment(type2) */ && (xValue instanceof REnvironment)) {
            return false;
        }
        if (xValue instanceof TruffleObject) {
            TruffleObject xValue_3 = (TruffleObject) xValue;
            if (RRuntime.isForeignObject(xValue_3)) {
                return false;
            }
        }
        return true;
    }

    public static Names create() {
        return new NamesNodeGen();
    }

}

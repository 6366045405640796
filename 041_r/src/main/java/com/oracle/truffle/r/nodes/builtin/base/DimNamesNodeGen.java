/*
 * Dispatch node for the dimnames builtin: execute checks the cases recorded in state_0_ and calls
 * the matching getDimNames method, otherwise it drops to the interpreter and calls
 * executeAndSpecialize. That method, under the node lock, records either the non-container case or
 * the container case together with its implicit conversion type. For containers it creates the
 * attribute-reading child, and it releases the lock before calling getDimNames.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DimNames.class)
public final class DimNamesNodeGen extends DimNames {

    /**
     * Bit 0 marks the non-container case, bit 1 the container case, and bits 2 to 7 hold the
     * implicit-conversion types seen for containers.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    @Child private SpecialAttributesFunctions.GetDimNamesAttributeNode getDimNamesNode;

    private DimNamesNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object operandValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b11) != 0) {
            if ((state_0 & 0b01) != 0 /* is-state_0 !isRAbstractContainer(operand) */ && (!(RBaseNode.isRAbstractContainer(operandValue)))) {
                return getDimNames(operandValue);
            }
            // Shifting bits 2 to 7 down limits the conversion check to types already recorded;
            // e.g. state 0b0110 gives type-cache value 1 with the container case on.
            if ((state_0 & 0b10) != 0 /* is-state_0 getDimNames(RAbstractContainer, GetDimNamesAttributeNode) */ && RTypesGen.isImplicitRAbstractContainer((state_0 & 0b11111100) >>> 2, operandValue)) {
                RAbstractContainer container = RTypesGen.asImplicitRAbstractContainer((state_0 & 0b11111100) >>> 2, operandValue);
                return getDimNames(container, getDimNamesNode);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue);
    }

    private Object executeAndSpecialize(Object operandValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_0_;
        try {
            // Checked first to match the guard, so the container path below runs only for values
            // that test as containers.
            if (!(RBaseNode.isRAbstractContainer(operandValue))) {
                state_0_ = state_0 |= 0b01 /* set-state_0 !isRAbstractContainer(operand) */;
                lock.unlock();
                hasLock = false;
                return getDimNames(operandValue);
            }
            RAbstractContainer container;
            int container_implicitTypeCache;
            if ((container_implicitTypeCache = RTypesGen.specializeImplicitRAbstractContainer(operandValue)) != 0) {
                container = RTypesGen.asImplicitRAbstractContainer(container_implicitTypeCache, operandValue);
                this.getDimNamesNode = this.insert(SpecialAttributesFunctions.GetDimNamesAttributeNode.create());
                // Type bits accumulate, so a later container needing another conversion adds to
                // the set instead of replacing it.
                state_0 = state_0 | (container_implicitTypeCache << 2);
                state_0_ = state_0 |= 0b10 /* set-state_0 getDimNames(RAbstractContainer, GetDimNamesAttributeNode) */;
                lock.unlock();
                hasLock = false;
                return getDimNames(container, getDimNamesNode);
            }
            // Reached only when a value counts as a container but no implicit conversion to
            // RAbstractContainer applies.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{operandValue});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Both cases set gives POLYMORPHIC, exactly one gives MONOMORPHIC, and none gives
     * UNINITIALIZED.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (Integer.bitCount((state_0 & 0b11)) == 1) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static DimNames create() {
        return new DimNamesNodeGen();
    }
}

/*
 * Dispatch node for the dim builtin that separates R containers, foreign objects and all other
 * values, recording the cases seen in state_0_. execute tries them in that order and calls the
 * matching Dim method; if none applies, it drops to the interpreter and calls
 * executeAndSpecialize. There, under the node lock, the first matching case creates its profile
 * and child node and sets its bit, and the lock is released before dim or dimForeign runs. The
 * third case needs both the container and foreign tests to fail, so it never overlaps the other
 * two.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.interop.InspectForeignArrayNode;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Dim.class)
public final class DimNodeGen extends Dim {

    /**
     * Bit 0 is the container case, bit 1 the foreign case and bit 2 the remaining values; bits 3
     * to 8 hold the implicit-conversion types seen for containers.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Profiles are created once, when their case is first recorded, and then stay fixed for
     * compiled code.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile hasDimensionsProfile;
    @Child private SpecialAttributesFunctions.GetDimAttributeNode getDimsNode;
    @CompilerDirectives.CompilationFinal private ConditionProfile foreignHasDimensionsProfile;
    @Child private InspectForeignArrayNode inspectForeignNode;

    private DimNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object operandValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b111) != 0) {
            // E.g. state 0b1001 shifts to type-cache value 1 with the container case on, so only
            // that conversion is tried.
            if ((state_0 & 0b001) != 0 /* is-state_0 dim(RAbstractContainer, ConditionProfile, GetDimAttributeNode) */ && RTypesGen.isImplicitRAbstractContainer((state_0 & 0b111111000) >>> 3, operandValue)) {
                RAbstractContainer container = RTypesGen.asImplicitRAbstractContainer((state_0 & 0b111111000) >>> 3, operandValue);
                return dim(container, hasDimensionsProfile, getDimsNode);
            }
            if ((state_0 & 0b010) != 0 /* is-state_0 dimForeign(TruffleObject, ConditionProfile, InspectForeignArrayNode) */ && operandValue instanceof TruffleObject) {
                TruffleObject operandValue_ = (TruffleObject) operandValue;
                // A TruffleObject that is not foreign skips this case and may still match the
                // generic case below.
                if (RRuntime.isForeignObject(operandValue_)) {
                    return dimForeign(operandValue_, foreignHasDimensionsProfile, inspectForeignNode);
                }
            }
            // Both negative tests are repeated at run time because the bit only records that some
            // such value was seen.
            if ((state_0 & 0b100) != 0 /* is-state_0 !isRAbstractContainer(operand) && !isForeignObject(operand) */ && (!(RBaseNode.isRAbstractContainer(operandValue))) && (!(RRuntime.isForeignObject(operandValue)))) {
                return dim(operandValue);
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
            RAbstractContainer container;
            int container_implicitTypeCache;
            // Containers are tested first, so a value that converts implicitly never reaches the
            // foreign case.
            if ((container_implicitTypeCache = RTypesGen.specializeImplicitRAbstractContainer(operandValue)) != 0) {
                container = RTypesGen.asImplicitRAbstractContainer(container_implicitTypeCache, operandValue);
                this.hasDimensionsProfile = ConditionProfile.createBinaryProfile();
                this.getDimsNode = this.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                state_0 = state_0 | (container_implicitTypeCache << 3);
                state_0_ = state_0 |= 0b001 /* set-state_0 dim(RAbstractContainer, ConditionProfile, GetDimAttributeNode) */;
                lock.unlock();
                hasLock = false;
                return dim(container, hasDimensionsProfile, getDimsNode);
            }
            if (operandValue instanceof TruffleObject) {
                TruffleObject operandValue_ = (TruffleObject) operandValue;
                if (RRuntime.isForeignObject(operandValue_)) {
                    this.foreignHasDimensionsProfile = ConditionProfile.createBinaryProfile();
                    this.inspectForeignNode = this.insert(InspectForeignArrayNode.create());
                    state_0_ = state_0 |= 0b010 /* set-state_0 dimForeign(TruffleObject, ConditionProfile, InspectForeignArrayNode) */;
                    lock.unlock();
                    hasLock = false;
                    return dimForeign(operandValue_, foreignHasDimensionsProfile, inspectForeignNode);
                }
            }
            // A value that tests as a container or as foreign but matched neither case above
            // cannot go to the generic case, whose guard excludes it.
            if ((RBaseNode.isRAbstractContainer(operandValue)) || (RRuntime.isForeignObject(operandValue))) {
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{operandValue});
            }
            state_0_ = state_0 |= 0b100 /* set-state_0 !isRAbstractContainer(operand) && !isForeignObject(operand) */;
            lock.unlock();
            hasLock = false;
            return dim(operandValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED with no case set, MONOMORPHIC with one, and POLYMORPHIC with two or three.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (Integer.bitCount((state_0 & 0b111)) == 1) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Dim create() {
        return new DimNodeGen();
    }
}

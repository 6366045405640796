/*
 * Dispatches the Drop node's single argument to one of two doDrop methods and performs the call.
 * An argument that can be implicitly viewed as an abstract vector goes to doDrop with five cached
 * dim, dimnames and names attribute nodes. Any other argument goes to the one-argument doDrop.
 * When execute finds no enabled case that fits, it leaves compiled code, and executeAndSpecialize
 * then sets the state bits and the cache under the node lock before making the call. getCost
 * derives the node's cost from the same state.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Drop.class)
public final class DropNodeGen extends Drop {

    /**
     * Bit 0 enables the vector case, bit 1 the non-vector case, and bits 2..8 hold the implicit
     * vector cast; it is volatile so execute, which reads it without the lock, sees values written
     * under the lock.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Holds the five attribute nodes for the vector case and stays null until that case is first
     * specialized.
     */
    @Child private DropData dropCache;

    private DropNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value) {
        {
            // Read once into a local so every test below sees the same state.
            int state = specializationState;
            Object arg0Value_ = arg0Value;
            // bits 2..8 hold the implicit cast used for the vector argument
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRAbstractVector((state & 0x1fc) >>> 2, arg0Value_)) {
                {
                    RAbstractVector arg0Vector_ = RTypesGen.asImplicitRAbstractVector((state & 0x1fc) >>> 2, arg0Value_);
                    DropData dropData = dropCache;
                    // A null cache falls through to the fallback test and then to respecialization
                    // rather than passing null nodes to doDrop.
                    if (dropData != null) {
                        return doDrop(arg0Vector_, dropData.getDimsNode, dropData.setDimsNode, dropData.setDimsNamesNode, dropData.getDimsNamesNode, dropData.setNamesNode);
                    }
                }
            }
            // Reached only when the vector case did not return; fallbackGuard_ keeps a vector
            // argument out of the one-argument doDrop even when bit 1 is set, so such a value goes
            // on to respecialize and gains its cast.
            if ((state & 0b10) != 0 && (fallbackGuard_(arg0Value_))) {
                return doDrop(arg0Value_);
            }
        }
        // The state is compilation-final and is about to change, so compiled code built on the old
        // state is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private Object executeAndSpecialize(Object arg0Value) {
        // The lock serializes state updates between threads; hasLock records whether the finally
        // block still has to unlock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            Object arg0Value_ = arg0Value;
            int rAbstractVectorCast0;
            // A nonzero cast means the argument fits the vector case, and the same cast is stored
            // so execute can reapply it without recomputing it.
            if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value_)) != 0) {
                {
                    RAbstractVector arg0Vector_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, arg0Value_);
                    // The five accessors are children of one DropData node that is inserted into
                    // this node, so they are adopted into the tree before doDrop uses them.
                    DropData dropData = (DropData) super.insert(new DropData());
                    dropData.getDimsNode = dropData.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                    dropData.setDimsNode = dropData.insertAccessor(SpecialAttributesFunctions.SetDimAttributeNode.create());
                    dropData.setDimsNamesNode = dropData.insertAccessor(SpecialAttributesFunctions.SetDimNamesAttributeNode.create());
                    dropData.getDimsNamesNode = dropData.insertAccessor(SpecialAttributesFunctions.GetDimNamesAttributeNode.create());
                    dropData.setNamesNode = dropData.insertAccessor(SpecialAttributesFunctions.SetNamesAttributeNode.create());
                    // The cache is published before the state, and the cast is ORed in, so bits
                    // from earlier casts stay set; for example, a cast of 2 on an empty state
                    // gives 2 << 2 | 1 = 0b1001.
                    dropCache = dropData;
                    state = state | (rAbstractVectorCast0 << 2);
                    state = state | 0b1;
                    specializationState = state;
                    // The lock is released before doDrop runs, so the operation itself runs
                    // unlocked; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return doDrop(arg0Vector_, dropData.getDimsNode, dropData.setDimsNode, dropData.setDimsNamesNode, dropData.getDimsNamesNode, dropData.setNamesNode);
                }
            }
            // Every argument with no implicit vector cast lands here and enables the fallback
            // case.
            state = state | 0b10;
            specializationState = state;
            lock.unlock();
            hasLock = false;
            return doDrop(arg0Value_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Precedence makes this (s & (s - 1)) == 0 with s = state & 0b11: s = 0b01 gives 0 and
            // MONOMORPHIC, while s = 0b11 gives 0b10 and POLYMORPHIC.
            if ((state & 0b11 & (state & 0b11) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * True only when the argument cannot be implicitly viewed as an abstract vector, so the two
     * cases never both accept the same value.
     */
    private static boolean fallbackGuard_(Object arg0Value) {
        if (RTypesGen.isImplicitRAbstractVector(arg0Value)) {
            return false;
        }
        return true;
    }

    public static Drop create() {
        return new DropNodeGen();
    }
    @GeneratedBy(Drop.class)
    private static final class DropData extends Node {

        @Child SpecialAttributesFunctions.GetDimAttributeNode getDimsNode;
        @Child SpecialAttributesFunctions.SetDimAttributeNode setDimsNode;
        @Child SpecialAttributesFunctions.SetDimNamesAttributeNode setDimsNamesNode;
        @Child SpecialAttributesFunctions.GetDimNamesAttributeNode getDimsNamesNode;
        @Child SpecialAttributesFunctions.SetNamesAttributeNode setNamesNode;

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}

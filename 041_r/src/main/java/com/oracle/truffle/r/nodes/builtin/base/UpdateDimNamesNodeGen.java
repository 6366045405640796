/*
 * Routes a call that replaces the R dimnames attribute to one of four cases from UpdateDimNames.
 * The value NULL and an empty list go to removal cases, a non-empty list goes to the setting case,
 * and any other non-list value goes to the error case. The execute methods read stateBits once,
 * test the arguments only against cases already switched on, and run the first match. If nothing
 * matches, executeAndSpecialize takes the node lock, chooses a case in that same priority order,
 * creates and inserts its child nodes, records the case and the container conversion in stateBits,
 * and runs it.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.unary.GetNonSharedNode;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.attributes.RemoveFixedAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

// CheckStyle: start generated

@GeneratedBy(UpdateDimNames.class)
public final class UpdateDimNamesNodeGen extends UpdateDimNames {

    // bits 0-3: active specializations, bits 4-9: implicit cast of the container argument
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Children for the NULL case. They stay null until that case is first chosen, and they are
     * inserted before its state bit is published.
     */
    @Node.Child private RemoveFixedAttributeNode updateDimnamesNullRemove;
    @Node.Child private GetNonSharedNode updateDimnamesNullNonShared;
    /**
     * Children for the empty-list case, created the first time a zero-length RList arrives.
     */
    @Node.Child private RemoveFixedAttributeNode updateDimnamesEmptyRemove;
    @Node.Child private GetNonSharedNode updateDimnamesEmptyNonShared;
    /**
     * Children for the non-empty list case. Only this case uses the node that sets dimnames; the
     * other cases use the remover.
     */
    @Node.Child private SpecialAttributesFunctions.SetDimNamesAttributeNode updateDimnamesSetDimNamesNode;
    @Node.Child private GetNonSharedNode updateDimnamesNonShared;

    /**
     * Instances come only from create(), so every node starts with stateBits at zero, which means
     * no case is active.
     */
    private UpdateDimNamesNodeGen() {
    }

    /**
     * Fast path for an untyped first argument. The conversion code stored in bits 4-9 is the one
     * recorded when the node specialized, so arg0Value is viewed as a container the same way on
     * each call.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        int state_0 = stateBits;
        // Any active case requires the first argument to convert. If it does not, control falls
        // through to respecialization.
        if ((state_0 & 0b1111) != 0 /* ONLY_ACTIVE */ && RTypesGen.isImplicitRAbstractContainer((state_0 & 0b1111110000) >>> 4, arg0Value)) {
            RAbstractContainer arg0Value_ = RTypesGen.asImplicitRAbstractContainer((state_0 & 0b1111110000) >>> 4, arg0Value);
            if ((state_0 & 0b1) != 0 /* is-active updateDimnamesNull(RAbstractContainer, RNull, RemoveFixedAttributeNode, GetNonSharedNode) */ && RTypes.isRNull(arg1Value)) {
                RNull arg1Value_ = RTypes.asRNull(arg1Value);
                return updateDimnamesNull(arg0Value_, arg1Value_, this.updateDimnamesNullRemove, this.updateDimnamesNullNonShared);
            }
            // Mask 0b110 covers both list cases, so one instanceof test serves the empty and
            // non-empty checks below.
            if ((state_0 & 0b110) != 0 /* is-active updateDimnamesEmpty || updateDimnames */ && arg1Value instanceof RList) {
                RList arg1Value_ = (RList) arg1Value;
                // The length splits the list cases. For example, list() has length 0 and goes to
                // removal, while list(a, b) has length 2 and goes to updateDimnames.
                if ((state_0 & 0b10) != 0 /* is-active updateDimnamesEmpty(RAbstractContainer, RList, RemoveFixedAttributeNode, GetNonSharedNode) */ && arg1Value_.getLength() == 0) {
                    return updateDimnamesEmpty(arg0Value_, arg1Value_, this.updateDimnamesEmptyRemove, this.updateDimnamesEmptyNonShared);
                }
                if ((state_0 & 0b100) != 0 /* is-active updateDimnames(RAbstractContainer, RList, SetDimNamesAttributeNode, GetNonSharedNode) */ && arg1Value_.getLength() > 0) {
                    return updateDimnames(arg0Value_, arg1Value_, this.updateDimnamesSetDimNamesNode, this.updateDimnamesNonShared);
                }
            }
            // The error case accepts any value that is not an RList. Only bit 3 guards it, so it
            // is tried after the NULL and list checks.
            if ((state_0 & 0b1000) != 0 /* is-active updateDimnamesError(RAbstractContainer, Object) */ && !(RBaseNode.isRList(arg1Value))) {
                return updateDimnamesError(arg0Value_, arg1Value);
            }
        }
        // No active case fits the arguments. Compiled code is discarded because stateBits is about
        // to gain a bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Same dispatch as execute. The caller already supplies a container, so no conversion is
     * checked here, and the stored conversion bits are ignored.
     */
    @Override
    public RAbstractContainer executeRAbstractContainer(RAbstractContainer arg0Value, Object arg1Value) {
        int state_0 = stateBits;
        if ((state_0 & 0b1111) != 0 /* ONLY_ACTIVE */) {
            if ((state_0 & 0b1) != 0 /* is-active updateDimnamesNull(RAbstractContainer, RNull, RemoveFixedAttributeNode, GetNonSharedNode) */ && RTypes.isRNull(arg1Value)) {
                RNull arg1Value_ = RTypes.asRNull(arg1Value);
                return updateDimnamesNull(arg0Value, arg1Value_, this.updateDimnamesNullRemove, this.updateDimnamesNullNonShared);
            }
            if ((state_0 & 0b110) != 0 /* is-active updateDimnamesEmpty || updateDimnames */ && arg1Value instanceof RList) {
                RList arg1Value_ = (RList) arg1Value;
                if ((state_0 & 0b10) != 0 /* is-active updateDimnamesEmpty(RAbstractContainer, RList, RemoveFixedAttributeNode, GetNonSharedNode) */ && arg1Value_.getLength() == 0) {
                    return updateDimnamesEmpty(arg0Value, arg1Value_, this.updateDimnamesEmptyRemove, this.updateDimnamesEmptyNonShared);
                }
                if ((state_0 & 0b100) != 0 /* is-active updateDimnames(RAbstractContainer, RList, SetDimNamesAttributeNode, GetNonSharedNode) */ && arg1Value_.getLength() > 0) {
                    return updateDimnames(arg0Value, arg1Value_, this.updateDimnamesSetDimNamesNode, this.updateDimnamesNonShared);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active updateDimnamesError(RAbstractContainer, Object) */ && !(RBaseNode.isRList(arg1Value))) {
                return updateDimnamesError(arg0Value, arg1Value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Slow path run under the node lock. The order of the tests fixes the priority: NULL first,
     * then an empty list, then a non-empty list, then any other non-list value.
     */
    private RAbstractContainer executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            int rAbstractContainerCast;
            // A result of zero means the first argument has no conversion to a container. All
            // cases are then skipped and the exception below is thrown.
            if ((rAbstractContainerCast = RTypesGen.specializeImplicitRAbstractContainer(arg0Value)) != 0) {
                RAbstractContainer arg0Value_ = RTypesGen.asImplicitRAbstractContainer(rAbstractContainerCast, arg0Value);
                if (RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    // insert adopts each child into this node's tree. The fields must be set
                    // before stateBits is written, because the fast path reads them as soon as the
                    // bit is visible.
                    this.updateDimnamesNullRemove = super.insert((RemoveFixedAttributeNode.createDimNames()));
                    this.updateDimnamesNullNonShared = super.insert((GetNonSharedNode.create()));
                    // The conversion code is ORed in at bit 4. A later specialization with another
                    // code merges with the existing bits rather than replacing them.
                    state_0 = state_0 | (rAbstractContainerCast << 4) /* typeset-active executeAndSpecialize(Object, Object) */;
                    state_0 = state_0 | 0b1 /* add-active updateDimnamesNull(RAbstractContainer, RNull, RemoveFixedAttributeNode, GetNonSharedNode) */;
                    this.stateBits = state_0;
                    // The lock is released before the case runs, and hasLock is cleared so the
                    // finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return updateDimnamesNull(arg0Value_, arg1Value_, this.updateDimnamesNullRemove, this.updateDimnamesNullNonShared);
                }
                if (arg1Value instanceof RList) {
                    RList arg1Value_1 = (RList) arg1Value;
                    if (arg1Value_1.getLength() == 0) {
                        this.updateDimnamesEmptyRemove = super.insert((RemoveFixedAttributeNode.createDimNames()));
                        this.updateDimnamesEmptyNonShared = super.insert((GetNonSharedNode.create()));
                        state_0 = state_0 | (rAbstractContainerCast << 4) /* typeset-active executeAndSpecialize(Object, Object) */;
                        state_0 = state_0 | 0b10 /* add-active updateDimnamesEmpty(RAbstractContainer, RList, RemoveFixedAttributeNode, GetNonSharedNode) */;
                        this.stateBits = state_0;
                        lock.unlock();
                        hasLock = false;
                        return updateDimnamesEmpty(arg0Value_, arg1Value_1, this.updateDimnamesEmptyRemove, this.updateDimnamesEmptyNonShared);
                    }
                    if (arg1Value_1.getLength() > 0) {
                        this.updateDimnamesSetDimNamesNode = super.insert((SpecialAttributesFunctions.SetDimNamesAttributeNode.create()));
                        this.updateDimnamesNonShared = super.insert((GetNonSharedNode.create()));
                        state_0 = state_0 | (rAbstractContainerCast << 4) /* typeset-active executeAndSpecialize(Object, Object) */;
                        state_0 = state_0 | 0b100 /* add-active updateDimnames(RAbstractContainer, RList, SetDimNamesAttributeNode, GetNonSharedNode) */;
                        this.stateBits = state_0;
                        lock.unlock();
                        hasLock = false;
                        return updateDimnames(arg0Value_, arg1Value_1, this.updateDimnamesSetDimNamesNode, this.updateDimnamesNonShared);
                    }
                }
                // NULL was caught above, so this test admits only values that are neither NULL nor
                // an RList. This case needs no children.
                if (!(RBaseNode.isRList(arg1Value))) {
                    state_0 = state_0 | (rAbstractContainerCast << 4) /* typeset-active executeAndSpecialize(Object, Object) */;
                    state_0 = state_0 | 0b1000 /* add-active updateDimnamesError(RAbstractContainer, Object) */;
                    this.stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return updateDimnamesError(arg0Value_, arg1Value);
                }
            }
            // Reached when the first argument cannot become a container, or when an RList matched
            // neither length test.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        } finally {
            // The lock is released here only on the exception path, because every returning branch
            // has already released it.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how many cases in the low four bits are active.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        if ((state_0 & 0b1111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state_0 & 0b1111) & ((state_0 & 0b1111) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Factory that returns a fresh node with no cases active, so its first call always goes
     * through executeAndSpecialize.
     */
    public static UpdateDimNames create() {
        return new UpdateDimNamesNodeGen();
    }

}
// CheckStyle: stop generated

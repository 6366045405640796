/*
 * Turns the value in a given frame slot into a long, using readLong when isLong holds and
 * readAddress when isAddress holds. Each active reader's guard is checked on every call. A call
 * that matches no active reader deopts into executeAndSpecialize, which adds the matching reader's
 * bit, so both bits can end up set. Unlike the other slot readers, this node takes no lock and
 * keeps no exclude bits.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMAMD64RegisterToLongNode.class)
public final class LLVMAMD64RegisterToLongNodeGen extends LLVMAMD64RegisterToLongNode {

    /**
     * 0b1 readLong, 0b10 readAddress; bits are only added, never removed.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private LLVMAMD64RegisterToLongNodeGen() {
    }

    @Override
    public long execute(VirtualFrame frameValue, FrameSlot frameSlotValue) {
        int stateBits = this.stateBits;
        if (stateBits != 0 /* only-active readLong || readAddress */) {
            if ((stateBits & 0b1) != 0 /* is-active readLong */ && isLong(frameValue, frameSlotValue)) {
                return readLong(frameValue, frameSlotValue);
            }
            if ((stateBits & 0b10) != 0 /* is-active readAddress */ && isAddress(frameValue, frameSlotValue)) {
                return readAddress(frameValue, frameSlotValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, frameSlotValue);
    }

    private long executeAndSpecialize(VirtualFrame frameValue, FrameSlot frameSlotValue) {
        int stateBits = this.stateBits;
        if (isLong(frameValue, frameSlotValue)) {
            // The guard is checked again here, so the bit that gets added always belongs to the
            // reader that produces the result.
            this.stateBits = stateBits | 0b1 /* add-active readLong */;
            return readLong(frameValue, frameSlotValue);
        }
        if (isAddress(frameValue, frameSlotValue)) {
            this.stateBits = stateBits | 0b10 /* add-active readAddress */;
            return readAddress(frameValue, frameSlotValue);
        }
        // Neither guard holds, so the call fails with UnsupportedSpecializationException, carrying
        // the slot as the offending value and a single null child entry.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, frameSlotValue);
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if (stateBits == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & (stateBits - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static LLVMAMD64RegisterToLongNode create() {
        return new LLVMAMD64RegisterToLongNodeGen();
    }
}

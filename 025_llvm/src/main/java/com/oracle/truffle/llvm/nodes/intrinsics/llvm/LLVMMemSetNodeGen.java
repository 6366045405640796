/*
 * Runs a memory-set intrinsic that fills memory with a byte value, taking a length, a volatile
 * flag and a target that is either an LLVMPointer or an LLVMVirtualAllocationAddress. Three state
 * bits track which cases have been activated: 0b1 for a pointer with an int length, 0b10 for a
 * pointer with a long length, and 0b100 for a virtual allocation with a long length. The last case
 * also caches an UnsafeArrayAccess in memory. executeGeneric picks one of three execution paths
 * from the state bits. Each path falls back to executeAndSpecialize, which adds a bit under the
 * node's lock and then calls the matching doOp overload.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemSetNode;
import com.oracle.truffle.llvm.runtime.memory.UnsafeArrayAccess;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMMemSet.class)
public final class LLVMMemSetNodeGen extends LLVMMemSet {

    private final LLVMSourceLocation sourceLocation;
    @Node.Child private LLVMExpressionNode address;
    @Node.Child private LLVMExpressionNode value;
    @Node.Child private LLVMExpressionNode length;
    @Node.Child private LLVMExpressionNode isVolatile;

    /**
     * Bit set of activated cases. Bits are only ever added, so the set grows and never shrinks.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Set only when the virtual-allocation case is first activated, and passed to its doOp
     * overload.
     */
    @CompilerDirectives.CompilationFinal private UnsafeArrayAccess memory;

    private LLVMMemSetNodeGen(LLVMMemSetNode memSet, LLVMExpressionNode address, LLVMExpressionNode value, LLVMExpressionNode length, LLVMExpressionNode isVolatile, LLVMSourceLocation sourceLocation) {
        super(memSet);
        this.sourceLocation = sourceLocation;
        this.address = address;
        this.value = value;
        this.length = length;
        this.isVolatile = isVolatile;
    }

    @Override
    public LLVMSourceLocation getSourceLocation() {
        return sourceLocation;
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        int state = this.state;
        // Dispatch by bit pattern. State 0b1 alone gives the int-length path. Any non-zero state
        // without bit 0b1 (for example 0b10, 0b100 or 0b110) gives the long-length path. State
        // 0b11 or 0 gives the generic path, and for 0 that path ends in executeAndSpecialize.
        if ((state & 0b110) == 0b0 && state != 0b0) {
            return this.executeGeneric_byte_int_boolean0(frame, state);
        }
        if ((state & 0b1) == 0b0 && state != 0b0) {
            return this.executeGeneric_byte_long_boolean1(frame, state);
        }
        return this.executeGeneric_generic2(frame, state);
    }

    private Object executeGeneric_byte_int_boolean0(VirtualFrame frame, int state) {
        Object addressValue_ = this.address.executeGeneric(frame);
        byte valueValue_;
        try {
            valueValue_ = this.value.executeI8(frame);
        } catch (UnexpectedResultException ex) {
            // If the value is not a byte, the remaining children are still evaluated generically,
            // so each child runs exactly once before specializing.
            Object lengthValue = this.length.executeGeneric(frame);
            Object isVolatileValue = this.isVolatile.executeGeneric(frame);
            return this.executeAndSpecialize(addressValue_, ex.getResult(), lengthValue, isVolatileValue);
        }
        int lengthValue_;
        try {
            lengthValue_ = this.length.executeI32(frame);
        } catch (UnexpectedResultException ex) {
            Object isVolatileValue = this.isVolatile.executeGeneric(frame);
            return this.executeAndSpecialize(addressValue_, valueValue_, ex.getResult(), isVolatileValue);
        }
        boolean isVolatileValue_;
        try {
            isVolatileValue_ = this.isVolatile.executeI1(frame);
        } catch (UnexpectedResultException ex) {
            return this.executeAndSpecialize(addressValue_, valueValue_, lengthValue_, ex.getResult());
        }
        // executeGeneric routes here only when bit 0b1 is the sole bit set, so the pointer check
        // is the only guard left.
        assert (state & 0b1) != 0;
        if (LLVMTypes.isPointer(addressValue_)) {
            LLVMPointer addressValue = LLVMTypes.asPointer(addressValue_);
            {
                return this.doOp(addressValue, valueValue_, lengthValue_, isVolatileValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.executeAndSpecialize(addressValue_, valueValue_, lengthValue_, isVolatileValue_);
    }

    private Object executeGeneric_byte_long_boolean1(VirtualFrame frame, int state) {
        Object addressValue_ = this.address.executeGeneric(frame);
        byte valueValue_;
        try {
            valueValue_ = this.value.executeI8(frame);
        } catch (UnexpectedResultException ex) {
            Object lengthValue = this.length.executeGeneric(frame);
            Object isVolatileValue = this.isVolatile.executeGeneric(frame);
            return this.executeAndSpecialize(addressValue_, ex.getResult(), lengthValue, isVolatileValue);
        }
        long lengthValue_;
        try {
            lengthValue_ = this.length.executeI64(frame);
        } catch (UnexpectedResultException ex) {
            Object isVolatileValue = this.isVolatile.executeGeneric(frame);
            return this.executeAndSpecialize(addressValue_, valueValue_, ex.getResult(), isVolatileValue);
        }
        boolean isVolatileValue_;
        try {
            isVolatileValue_ = this.isVolatile.executeI1(frame);
        } catch (UnexpectedResultException ex) {
            return this.executeAndSpecialize(addressValue_, valueValue_, lengthValue_, ex.getResult());
        }
        // The state here may hold 0b10, 0b100 or both, so each case tests its own bit before
        // trying its address type.
        if ((state & 0b10) != 0 && LLVMTypes.isPointer(addressValue_)) {
            LLVMPointer addressValue = LLVMTypes.asPointer(addressValue_);
            {
                return this.doOp(addressValue, valueValue_, lengthValue_, isVolatileValue_);
            }
        }
        if ((state & 0b100) != 0 && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue = (LLVMVirtualAllocationAddress) addressValue_;
            {
                // The cached memory is read from the field; it was stored before bit 0b100 was
                // published.
                return this.doOp(addressValue, valueValue_, lengthValue_, isVolatileValue_, this.memory);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.executeAndSpecialize(addressValue_, valueValue_, lengthValue_, isVolatileValue_);
    }

    private Object executeGeneric_generic2(VirtualFrame frame, int state) {
        Object addressValue_ = this.address.executeGeneric(frame);
        byte valueValue_;
        try {
            valueValue_ = this.value.executeI8(frame);
        } catch (UnexpectedResultException ex) {
            Object lengthValue = this.length.executeGeneric(frame);
            Object isVolatileValue = this.isVolatile.executeGeneric(frame);
            return this.executeAndSpecialize(addressValue_, ex.getResult(), lengthValue, isVolatileValue);
        }
        // The length is read as an Object because the active states may include both the int and
        // the long pointer case.
        Object lengthValue_ = this.length.executeGeneric(frame);
        boolean isVolatileValue_;
        try {
            isVolatileValue_ = this.isVolatile.executeI1(frame);
        } catch (UnexpectedResultException ex) {
            return this.executeAndSpecialize(addressValue_, valueValue_, lengthValue_, ex.getResult());
        }
        // Either pointer bit admits a pointer address; the inner tests then require the length
        // type whose bit is set.
        if ((state & 0b11) != 0 && LLVMTypes.isPointer(addressValue_)) {
            LLVMPointer addressValue = LLVMTypes.asPointer(addressValue_);
            {
                if ((state & 0b1) != 0 && lengthValue_ instanceof Integer) {
                    int lengthValue = (int) lengthValue_;
                    {
                        return this.doOp(addressValue, valueValue_, lengthValue, isVolatileValue_);
                    }
                } else if ((state & 0b10) != 0 && lengthValue_ instanceof Long) {
                    long lengthValue = (long) lengthValue_;
                    {
                        return this.doOp(addressValue, valueValue_, lengthValue, isVolatileValue_);
                    }
                }
            }
        }
        if ((state & 0b100) != 0 && addressValue_ instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress addressValue = (LLVMVirtualAllocationAddress) addressValue_;
            {
                // The virtual-allocation case only accepts a long length; an Integer length here
                // falls through to respecialization.
                if (lengthValue_ instanceof Long) {
                    long lengthValue = (long) lengthValue_;
                    {
                        return this.doOp(addressValue, valueValue_, lengthValue, isVolatileValue_, this.memory);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.executeAndSpecialize(addressValue_, valueValue_, lengthValue_, isVolatileValue_);
    }

    private Object executeAndSpecialize(Object addressValue_, Object valueValue_, Object lengthValue_, Object isVolatileValue_) {
        // Activation is serialised by the node's lock. hasLock tells the finally block whether the
        // lock is still held, because each successful branch unlocks before calling doOp, so the
        // operation itself runs outside the lock.
        Lock lock = this.getLock();
        boolean hasLock = true;
        lock.lock();
        int state = this.state;
        try {
            if (valueValue_ instanceof Byte) {
                byte valueValue = (byte) valueValue_;
                if (isVolatileValue_ instanceof Boolean) {
                    boolean isVolatileValue = (boolean) isVolatileValue_;
                    if (LLVMTypes.isPointer(addressValue_)) {
                        LLVMPointer addressValue = LLVMTypes.asPointer(addressValue_);
                        if (lengthValue_ instanceof Integer) {
                            int lengthValue = (int) lengthValue_;
                            // Bits are OR-ed in. For example, an int-length call followed by a
                            // long-length call leaves 0b11, which executeGeneric then routes to
                            // the generic path.
                            this.state = state |= 0b1;
                            hasLock = false;
                            lock.unlock();
                            return this.doOp(addressValue, valueValue, lengthValue, isVolatileValue);
                        } else if (lengthValue_ instanceof Long) {
                            long lengthValue = (long) lengthValue_;
                            this.state = state |= 0b10;
                            hasLock = false;
                            lock.unlock();
                            return this.doOp(addressValue, valueValue, lengthValue, isVolatileValue);
                        }
                    }
                    // Tried when the address is not a pointer, or is a pointer with a length that
                    // is neither Integer nor Long.
                    if (addressValue_ instanceof LLVMVirtualAllocationAddress) {
                        LLVMVirtualAllocationAddress addressValue = (LLVMVirtualAllocationAddress) addressValue_;
                        if (lengthValue_ instanceof Long) {
                            long lengthValue = (long) lengthValue_;
                            // The memory field is assigned before the 0b100 bit is stored, so a
                            // path that sees the bit finds memory already filled.
                            this.memory = LLVMNode.getUnsafeArrayAccess();
                            this.state = state |= 0b100;
                            hasLock = false;
                            lock.unlock();
                            return this.doOp(addressValue, valueValue, lengthValue, isVolatileValue, this.memory);
                        }
                    }
                }
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
        // Reached when the value is not a Byte, the flag is not a Boolean, or no address and
        // length pairing matched. The finally block has already released the lock by this point.
        throw new UnsupportedSpecializationException(this, new Node[]{this.address, this.value, this.length, this.isVolatile}, new Object[]{addressValue_, valueValue_, lengthValue_, isVolatileValue_});
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit with state & (state - 1) leaves zero only for one bit:
            // 0b100 & 0b011 = 0 is monomorphic, while 0b110 & 0b101 = 0b100 is polymorphic.
            if ((state & (state - 1)) == 0) /* is single bit set */ {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Factory entry point that wires the memset helper, the four operand expressions and the
     * source location into a new node with no cases active.
     */
    public static LLVMMemSet create(LLVMMemSetNode memSet, LLVMExpressionNode address, LLVMExpressionNode value, LLVMExpressionNode length, LLVMExpressionNode isVolatile, LLVMSourceLocation sourceLocation) {
        return new LLVMMemSetNodeGen(memSet, address, value, length, isVolatile, sourceLocation);
    }

}

/*
 * Reads a value out of one frame slot for AMD64 inline assembly, choosing among readI64,
 * readPointer and readGeneric. The fast paths in executeGeneric and executeI64 call whichever
 * readers are active. When a typed reader throws FrameSlotTypeException, they mark it excluded
 * under the node lock and fall into executeAndSpecialize. That method picks the next reader from
 * the exclude bits, so the choice only moves forward from readI64 to readPointer to readGeneric.
 * stateBits and excludeBits are shared by all paths and are written only while the lock is held.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.FrameSlotTypeException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMAMD64ReadAddressNode.class)
public final class LLVMAMD64ReadAddressNodeGen extends LLVMAMD64ReadAddressNode {

    /**
     * The frame slot every reader uses, fixed at creation and exposed through getSlot.
     */
    private final FrameSlot slot;
    /**
     * Active readers: 0b1 readI64, 0b10 readPointer, 0b100 readGeneric; zero means not yet
     * specialized.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Readers that have thrown FrameSlotTypeException and must not be chosen again: 0b1 readI64,
     * 0b10 readPointer. Bits are only ever added.
     */
    @CompilerDirectives.CompilationFinal private int excludeBits;

    private LLVMAMD64ReadAddressNodeGen(FrameSlot slot) {
        this.slot = slot;
    }

    @Override
    protected FrameSlot getSlot() {
        return slot;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateBits = this.stateBits;
        if ((stateBits & 0b1) != 0 /* is-active readI64 */) {
            try {
                return this.readI64(frameValue);
            } catch (FrameSlotTypeException ex) {
                {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        this.excludeBits = this.excludeBits | 0b1 /* add-excluded readI64 */;
                        this.stateBits = this.stateBits & 0xfffffffe /* remove-active readI64 */;
                    } finally {
                        lock.unlock();
                    }
                }
                return executeAndSpecialize(frameValue);
            }
        }
        if ((stateBits & 0b10) != 0 /* is-active readPointer */) {
            try {
                return this.readPointer(frameValue);
            } catch (FrameSlotTypeException ex) {
                {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        this.excludeBits = this.excludeBits | 0b10 /* add-excluded readPointer */;
                        this.stateBits = this.stateBits & 0xfffffffd /* remove-active readPointer */;
                    } finally {
                        lock.unlock();
                    }
                }
                return executeAndSpecialize(frameValue);
            }
        }
        // readGeneric has no exception path, so once it is active it ends every fallback chain.
        if ((stateBits & 0b100) != 0 /* is-active readGeneric */) {
            return this.readGeneric(frameValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue);
    }

    @Override
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int stateBits = this.stateBits;
        // When readGeneric is active the typed path is skipped: the value comes from
        // executeGeneric, and expectLong checks that it is a long.
        if ((stateBits & 0b100) != 0 /* is-active readGeneric */) {
            return LLVMTypesGen.expectLong(executeGeneric(frameValue));
        }
        if ((stateBits & 0b1) != 0 /* is-active readI64 */) {
            try {
                return this.readI64(frameValue);
            } catch (FrameSlotTypeException ex) {
                {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        this.excludeBits = this.excludeBits | 0b1 /* add-excluded readI64 */;
                        this.stateBits = this.stateBits & 0xfffffffe /* remove-active readI64 */;
                    } finally {
                        lock.unlock();
                    }
                }
                return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
            }
        }
        // Any other state reaches the slow path here, including one where only readPointer is
        // active.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
    }

    private Object executeAndSpecialize(VirtualFrame frameValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        int excludeBits = this.excludeBits;
        try {
            if ((excludeBits & 0b1) == 0 /* is-not-excluded readI64 */) {
                this.stateBits = stateBits = stateBits | 0b1 /* add-active readI64 */;
                try {
                    // The lock is dropped before the read so the reader never runs while holding
                    // it; hasLock tells the finally block whether an unlock is still owed.
                    lock.unlock();
                    hasLock = false;
                    return this.readI64(frameValue);
                } catch (FrameSlotTypeException ex) {
                    {
                        lock.lock();
                        try {
                            this.excludeBits = this.excludeBits | 0b1 /* add-excluded readI64 */;
                            this.stateBits = this.stateBits & 0xfffffffe /* remove-active readI64 */;
                        } finally {
                            lock.unlock();
                        }
                    }
                    // The recursion is bounded because each failure adds an exclude bit. Example:
                    // if readI64 throws, exclude becomes 0b1 and state 0, and the nested call
                    // activates readPointer as state 0b10. If readPointer later throws, exclude
                    // becomes 0b11 and the next call settles on state 0b100.
                    return executeAndSpecialize(frameValue);
                }
            } else {
                if ((excludeBits & 0b10) != 0 /* is-excluded readPointer */) {
                    // Both typed readers have failed, so both of their active bits are cleared and
                    // readGeneric becomes the only active reader.
                    this.excludeBits = excludeBits = excludeBits | 0b11 /* add-excluded readI64, readPointer */;
                    stateBits = stateBits & 0xfffffffc /* remove-active readI64, readPointer */;
                    this.stateBits = stateBits = stateBits | 0b100 /* add-active readGeneric */;
                    lock.unlock();
                    hasLock = false;
                    return this.readGeneric(frameValue);
                } else {
                    // readI64 is already excluded and cleared at this point, so adding readPointer
                    // leaves the state at exactly 0b10.
                    this.stateBits = stateBits = stateBits | 0b10 /* add-active readPointer */;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return this.readPointer(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        {
                            lock.lock();
                            try {
                                this.excludeBits = this.excludeBits | 0b10 /* add-excluded readPointer */;
                                this.stateBits = this.stateBits & 0xfffffffd /* remove-active readPointer */;
                            } finally {
                                lock.unlock();
                            }
                        }
                        return executeAndSpecialize(frameValue);
                    }
                }
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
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

    public static LLVMAMD64ReadAddressNode create(FrameSlot slot) {
        return new LLVMAMD64ReadAddressNodeGen(slot);
    }
}

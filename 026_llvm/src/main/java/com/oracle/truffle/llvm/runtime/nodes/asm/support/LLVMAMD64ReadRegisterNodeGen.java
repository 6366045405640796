/*
 * Reads a register value out of one frame slot for AMD64 inline assembly, using readI64, then
 * readAddress, then readObject as each earlier reader fails. A FrameSlotTypeException from readI64
 * or readAddress on either fast path marks that reader excluded and clears its active bit under
 * the node lock. executeAndSpecialize then picks the next reader. Because exclude bits are only
 * added, the node moves forward once per failure and ends on readObject, which has no failure
 * path. executeI64 keeps a direct path only for readI64 and sends every other active reader
 * through executeGeneric.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMAMD64ReadRegisterNode.class)
public final class LLVMAMD64ReadRegisterNodeGen extends LLVMAMD64ReadRegisterNode {

    /**
     * The slot all three readers read, fixed at creation and returned by getSlot.
     */
    private final FrameSlot slot;
    /**
     * Active readers: 0b1 readI64, 0b10 readAddress, 0b100 readObject; zero means not yet
     * specialized.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Readers that have thrown and must not be chosen again: 0b1 readI64, 0b10 readAddress.
     */
    @CompilerDirectives.CompilationFinal private int excludeBits;

    private LLVMAMD64ReadRegisterNodeGen(FrameSlot slot) {
        this.slot = slot;
    }

    @Override
    protected FrameSlot getSlot() {
        return slot;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateBits = this.stateBits;
        // Copied once so that every test below sees the same snapshot.
        if ((stateBits & 0b1) != 0 /* is-active readI64 */) {
            try {
                return this.readI64(frameValue);
            } catch (FrameSlotTypeException ex) {
                {
                    Lock lock = getLock();
                    lock.lock();
                    // Both updates are made under the lock, so executeAndSpecialize, which reads
                    // the fields under the same lock, sees readI64 as excluded and inactive
                    // together.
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
        if ((stateBits & 0b10) != 0 /* is-active readAddress */) {
            try {
                return this.readAddress(frameValue);
            } catch (FrameSlotTypeException ex) {
                {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        this.excludeBits = this.excludeBits | 0b10 /* add-excluded readAddress */;
                        this.stateBits = this.stateBits & 0xfffffffd /* remove-active readAddress */;
                    } finally {
                        lock.unlock();
                    }
                }
                return executeAndSpecialize(frameValue);
            }
        }
        if ((stateBits & 0b100) != 0 /* is-active readObject */) {
            return this.readObject(frameValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue);
    }

    @Override
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int stateBits = this.stateBits;
        // When readAddress or readObject is active the typed path is skipped: the value comes from
        // executeGeneric, and expectLong checks that it is a long.
        if ((stateBits & 0b110) != 0 /* is-active readAddress, readObject */) {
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
        // Reached when no reader in the checks above is active; the deopt drops compiled code
        // built on the old state before that state changes.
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
                    lock.unlock();
                    hasLock = false;
                    // The lock was released just above, so the read runs unlocked, and hasLock
                    // keeps the finally block from unlocking twice.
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
                    // Retries with the new exclude bit; because each failure adds one, the chain
                    // ends after at most two failures.
                    return executeAndSpecialize(frameValue);
                }
            } else {
                if ((excludeBits & 0b10) != 0 /* is-excluded readAddress */) {
                    // Both typed readers have failed, so they are dropped from the active set and
                    // readObject becomes the only active reader, giving exclude 0b11 and state
                    // 0b100.
                    this.excludeBits = excludeBits = excludeBits | 0b11 /* add-excluded readI64, readAddress */;
                    stateBits = stateBits & 0xfffffffc /* remove-active readI64, readAddress */;
                    this.stateBits = stateBits = stateBits | 0b100 /* add-active readObject */;
                    lock.unlock();
                    hasLock = false;
                    return this.readObject(frameValue);
                } else {
                    // readI64 is excluded and cleared again before readAddress is added, so the
                    // state is exactly 0b10. Example: if readI64 throws, state goes from 0b1 to 0
                    // with exclude 0b1, and the nested call lands here with state 0b10. A later
                    // readAddress failure makes exclude 0b11, and the next call takes the
                    // readObject branch.
                    this.excludeBits = excludeBits = excludeBits | 0b1 /* add-excluded readI64 */;
                    stateBits = stateBits & 0xfffffffe /* remove-active readI64 */;
                    this.stateBits = stateBits = stateBits | 0b10 /* add-active readAddress */;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return this.readAddress(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        {
                            lock.lock();
                            try {
                                this.excludeBits = this.excludeBits | 0b10 /* add-excluded readAddress */;
                                this.stateBits = this.stateBits & 0xfffffffd /* remove-active readAddress */;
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

    public static LLVMAMD64ReadRegisterNode create(FrameSlot slot) {
        return new LLVMAMD64ReadRegisterNodeGen(slot);
    }
}

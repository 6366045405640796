/*
 * Copies a struct of structSize bytes from a value pointer to an address pointer, choosing among
 * five routines by the runtime kinds of the two pointers and by whether they are auto-deref
 * handles. state_ holds one bit per routine already used, and exclude_ marks a routine that may no
 * longer be activated. The fast paths in executeWithTarget and execute test only set bits;
 * otherwise executeAndSpecialize, under the node lock, picks a routine, updates the bits and runs
 * it. Once the conversion routine is activated, the native-to-native routine is cleared and
 * excluded, since the conversion guard accepts any pointer value.
 */
package com.oracle.truffle.llvm.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMStructStoreNode.class)
public final class LLVMStructStoreNodeGen extends LLVMStructStoreNode {

    /**
     * Size in bytes, fixed at construction; zero selects noCopy and nothing else, because
     * executeAndSpecialize tests it before any pointer kind.
     */
    private final long structSize;
    @Child private LLVMExpressionNode address_;
    @Child private LLVMExpressionNode value_;
    /**
     * Bits: 0x1 noCopy, 0x2 native to native with neither a handle, 0x4 both handles, 0x8 managed
     * to managed, 0x10 native non-handle address with a conversion of any pointer value.
     */
    @CompilationFinal private int state_;
    /**
     * Bit 0x1 here forbids setting state bit 0x2 again; it is set together with bit 0x10 and never
     * cleared.
     */
    @CompilationFinal private int exclude_;
    /**
     * Inserted when bit 0x10 is set, so it is null before that.
     */
    @Child private LLVMToNativeNode convert_toNative_;

    /**
     * The memmove node goes to the superclass; size and both children are kept in this class.
     */
    private LLVMStructStoreNodeGen(LLVMMemMoveNode memmove, LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        super(memmove);
        this.structSize = structSize;
        this.address_ = address;
        this.value_ = value;
    }

    private LLVMStructStoreNodeGen(LLVMSourceLocation sourceSection, LLVMMemMoveNode memmove, LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        super(sourceSection, memmove);
        this.structSize = structSize;
        this.address_ = address;
        this.value_ = value;
    }

    @Override
    public long getStructSize() {
        return structSize;
    }

    @Override
    public void executeWithTarget(Object address, Object value) {
        int                   state = state_;
        // Tested before any pointer kind, so for a zero-size struct no type test on the operands
        // is made.
        if ((state & 0x1) != 0)  {
            assert getStructSize() == 0;
            noCopy(address, value);
            return;
        }
        // Bits 0x2 and 0x4 share one type test because both need native pointers on both sides;
        // they differ only in the handle checks.
        if ((state & 0x6) != 0 && LLVMTypes.isNativePointer(address)) {
            LLVMNativePointer address_asNative = LLVMTypes.asNativePointer(address);
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer value_asNative = LLVMTypes.asNativePointer(value);
                if ((state & 0x2) != 0) {
                    assert getStructSize() > 0;
                    // A pair where exactly one side is a handle matches neither 0x2 nor 0x4. A
                    // handle address with a plain native value also fails 0x10, which refuses
                    // handle addresses, so specialization throws for it.
                    if (!isAutoDerefHandle(address_asNative)  && !isAutoDerefHandle(value_asNative) ) {
                        doOp(address_asNative, value_asNative);
                        return;
                    }
                }
                if ((state & 0x4) != 0) {
                    assert getStructSize() > 0;
                    if (isAutoDerefHandle(address_asNative) && isAutoDerefHandle(value_asNative)) {
                        doOpDerefHandle(address_asNative, value_asNative);
                        return;
                    }
                }
            }
        }
        if ((state & 0x8) != 0 && LLVMTypes.isManagedPointer(address)) {
            LLVMManagedPointer address_asManaged = LLVMTypes.asManagedPointer(address);
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value_asManaged = LLVMTypes.asManagedPointer(value);
                assert getStructSize() > 0;
                doManaged(address_asManaged, value_asManaged);
                return;
            }
        }
        // After exclusion this path also takes native-to-native copies that 0x2 used to handle,
        // since isPointer accepts native as well as managed values.
        if ((state & 0x10) != 0 && LLVMTypes.isNativePointer(address)) {
            LLVMNativePointer address_asNative = LLVMTypes.asNativePointer(address);
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer value_asPointer = LLVMTypes.asPointer(value);
                assert getStructSize() > 0;
                if (!isAutoDerefHandle(address_asNative)) {
                    doConvert(address_asNative, value_asPointer, convert_toNative_);
                    return;
                }
            }
        }
        // Reached on the first call or for a kind mix not yet active; compiled code is discarded
        // because state_ is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        int                   state = state_;
        // Both children are always evaluated, address first, before any bit is tested.
        Object address = this.address_.executeGeneric(frameValue);
        Object value = this.value_.executeGeneric(frameValue);
        if ((state & 0x1) != 0)  {
            assert getStructSize() == 0;
            noCopy(address, value);
            return;
        }
        if ((state & 0x6) != 0 && LLVMTypes.isNativePointer(address)) {
            LLVMNativePointer address_asNative = LLVMTypes.asNativePointer(address);
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer value_asNative = LLVMTypes.asNativePointer(value);
                if ((state & 0x2) != 0) {
                    assert getStructSize() > 0;
                    if (!isAutoDerefHandle(address_asNative)  && !isAutoDerefHandle(value_asNative) ) {
                        doOp(address_asNative, value_asNative);
                        return;
                    }
                }
                if ((state & 0x4) != 0) {
                    assert getStructSize() > 0;
                    if (isAutoDerefHandle(address_asNative) && isAutoDerefHandle(value_asNative)) {
                        doOpDerefHandle(address_asNative, value_asNative);
                        return;
                    }
                }
            }
        }
        if ((state & 0x8) != 0 && LLVMTypes.isManagedPointer(address)) {
            LLVMManagedPointer address_asManaged = LLVMTypes.asManagedPointer(address);
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value_asManaged = LLVMTypes.asManagedPointer(value);
                assert getStructSize() > 0;
                doManaged(address_asManaged, value_asManaged);
                return;
            }
        }
        if ((state & 0x10) != 0 && LLVMTypes.isNativePointer(address)) {
            LLVMNativePointer address_asNative = LLVMTypes.asNativePointer(address);
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer value_asPointer = LLVMTypes.asPointer(value);
                assert getStructSize() > 0;
                if (!isAutoDerefHandle(address_asNative)) {
                    doConvert(address_asNative, value_asPointer, convert_toNative_);
                    return;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, value);
    }

    /**
     * Tries routines in the same order as the fast paths; state and exclude are read only after
     * the lock is taken.
     */
    private void executeAndSpecialize(Object address, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            // Because structSize is final, a zero-size node only ever takes this branch, which
            // keeps the size assertions in the fast paths true.
            if (getStructSize() == 0) {
                state_ = state = state | 0x1;
                lock.unlock();
                hasLock = false;
                noCopy(address, value);
                return;
            }
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer address_asNative = LLVMTypes.asNativePointer(address);
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer value_asNative = LLVMTypes.asNativePointer(value);
                    // The exclude test keeps this routine from returning after doConvert took
                    // over; the size test always holds once the early return above is passed.
                    if ((exclude & 0x1) == 0  && getStructSize() > 0 && !isAutoDerefHandle(address_asNative)  && !isAutoDerefHandle(value_asNative) ) {
                        state_ = state = state | 0x2;
                        lock.unlock();
                        hasLock = false;
                        doOp(address_asNative, value_asNative);
                        return;
                    } else                 if (getStructSize() > 0 && isAutoDerefHandle(address_asNative) && isAutoDerefHandle(value_asNative)) {
                        state_ = state = state | 0x4;
                        lock.unlock();
                        hasLock = false;
                        doOpDerefHandle(address_asNative, value_asNative);
                        return;
                    }
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer address_asManaged = LLVMTypes.asManagedPointer(address);
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer value_asManaged = LLVMTypes.asManagedPointer(value);
                    if (getStructSize() > 0) {
                        state_ = state = state | 0x8;
                        lock.unlock();
                        hasLock = false;
                        doManaged(address_asManaged, value_asManaged);
                        return;
                    }
                }
            }
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer address_asNative = LLVMTypes.asNativePointer(address);
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer value_asPointer = LLVMTypes.asPointer(value);
                    if (getStructSize() > 0 && !isAutoDerefHandle(address_asNative)) {
                        // Example: with state 0x2, a native address and a managed value arrive;
                        // the child is inserted, exclude becomes 0x1 and state becomes (0x2 &
                        // ~0x2) | 0x10 = 0x10, so later native pairs also use doConvert.
                        this.convert_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.exclude_ = exclude = exclude | 0x1;
                        // The mask 0xfffffffd clears only bit 0x2, leaving 0x1, 0x4 and 0x8
                        // unchanged.
                        state_ = state = (state & 0xfffffffd)  | 0x10;
                        lock.unlock();
                        hasLock = false;
                        doConvert(address_asNative, value_asPointer, convert_toNative_);
                        return;
                    }
                }
            }
            // Reached for mixes no guard accepts, such as a managed address with a native value,
            // or any non-pointer operand on a non-zero-size node.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_, this.value_}, address, value);
        } finally {
            // After an early unlock hasLock is false, so the lock is released only when still
            // held, as on the throw.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state_;
        if (state == 0)  {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 0b1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The node starts with state 0 and an empty exclude set, so its first execution specializes.
     */
    public static LLVMStructStoreNode create(LLVMMemMoveNode memmove, LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        return new LLVMStructStoreNodeGen(memmove, address, value, structSize);
    }

    public static LLVMStructStoreNode create(LLVMSourceLocation sourceSection, LLVMMemMoveNode memmove, LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        return new LLVMStructStoreNodeGen(sourceSection, memmove, address, value, structSize);
    }

}

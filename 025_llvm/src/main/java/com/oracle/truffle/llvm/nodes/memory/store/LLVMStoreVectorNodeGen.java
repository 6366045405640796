/*
 * Stores a vector into memory at an address, picking a store routine by the runtime kind of
 * address (native or managed pointer) and the vector's element type. Both entry points check the
 * address and value against the combinations already recorded in stateBits and call the matching
 * write routine directly. A value that fits no recorded combination invalidates compiled code and
 * goes to executeAndSpecialize. That method, holding the node lock, records the new combination,
 * creates the pointer store child if it is needed, releases the lock and performs the write.
 * Values that fit no combination at all raise UnsupportedSpecializationException, and getCost
 * reports whether zero, one or several combinations are recorded.
 */
package com.oracle.truffle.llvm.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.util.concurrent.locks.Lock;

/**
 * Node that dispatches a vector store on address kind and vector class. Native pointers are
 * further split by whether isAutoDerefHandle holds for them, which gives sixteen native cases and
 * eight managed cases.
 */
@GeneratedBy(LLVMStoreVectorNode.class)
public final class LLVMStoreVectorNodeGen extends LLVMStoreVectorNode {

    /**
     * Element count fixed at construction; this class only hands it back through getVectorLength
     * and never changes it.
     */
    private final int vectorLength;
    /**
     * Child evaluated first in execute to produce the destination, which must be a native or
     * managed pointer to match any case.
     */
    @Child private LLVMExpressionNode address;
    /**
     * Child evaluated after address in execute to produce the vector being stored.
     */
    @Child private LLVMExpressionNode value;
    // one bit per active specialization: low 16 bits for native addresses, next 8 bits for managed addresses
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Stays null until the first pointer vector is stored to a plain native address. It is created
     * and adopted in executeAndSpecialize before bit 14 is set, so any fast path that sees bit 14
     * also sees this child.
     */
    @Child private LLVMPointerStoreNode pointerStore;

    /**
     * Private; instances come from create. The source location goes to the superclass, and the
     * children are assigned directly.
     */
    private LLVMStoreVectorNodeGen(LLVMSourceLocation source, LLVMExpressionNode address, LLVMExpressionNode value, int vectorLength) {
        super(source);
        this.vectorLength = vectorLength;
        this.address = address;
        this.value = value;
    }

    @Override
    public int getVectorLength() {
        return vectorLength;
    }

    @Override
    public void executeWithTarget(Object addressValue, Object valueValue) {
        // Reads the field once so every test in this call works on one snapshot, even if another
        // thread adds bits meanwhile.
        int state = stateBits;
        // The cheap mask test on bits 0-15 comes first, so the native pointer type check is
        // skipped when no native case was ever recorded.
        if ((state & 0b1111111111111111) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b11) != 0 && valueValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector doubleVector = (LLVMDoubleVector) valueValue;
                // The handle test is repeated on every call because the same node may see plain
                // and handle addresses. If only one of the pair's bits is set and the address is
                // of the other sort, neither branch returns and control falls through, eventually
                // to the slow path.
                if ((state & 0b1) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, doubleVector);
                    return;
                } else if ((state & 0b10) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, doubleVector);
                    return;
                }
            }
            // Float vector cases use bits 2 and 3 with the same plain-versus-handle split as the
            // double cases above.
            if ((state & 0b1100) != 0 && valueValue instanceof LLVMFloatVector) {
                LLVMFloatVector floatVector = (LLVMFloatVector) valueValue;
                if ((state & 0b100) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, floatVector);
                    return;
                } else if ((state & 0b1000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, floatVector);
                    return;
                }
            }
            // i16 vector cases, bits 4 and 5.
            if ((state & 0b110000) != 0 && valueValue instanceof LLVMI16Vector) {
                LLVMI16Vector i16Vector = (LLVMI16Vector) valueValue;
                if ((state & 0b10000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, i16Vector);
                    return;
                } else if ((state & 0b100000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, i16Vector);
                    return;
                }
            }
            // i1 vector cases, bits 6 and 7.
            if ((state & 0b11000000) != 0 && valueValue instanceof LLVMI1Vector) {
                LLVMI1Vector i1Vector = (LLVMI1Vector) valueValue;
                if ((state & 0b1000000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, i1Vector);
                    return;
                } else if ((state & 0b10000000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, i1Vector);
                    return;
                }
            }
            // i32 vector cases, bits 8 and 9.
            if ((state & 0b1100000000) != 0 && valueValue instanceof LLVMI32Vector) {
                LLVMI32Vector i32Vector = (LLVMI32Vector) valueValue;
                if ((state & 0b100000000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, i32Vector);
                    return;
                } else if ((state & 0b1000000000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, i32Vector);
                    return;
                }
            }
            // i64 vector cases, bits 10 and 11.
            if ((state & 0b110000000000) != 0 && valueValue instanceof LLVMI64Vector) {
                LLVMI64Vector i64Vector = (LLVMI64Vector) valueValue;
                if ((state & 0b10000000000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, i64Vector);
                    return;
                } else if ((state & 0b100000000000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, i64Vector);
                    return;
                }
            }
            // i8 vector cases, bits 12 and 13.
            if ((state & 0b11000000000000) != 0 && valueValue instanceof LLVMI8Vector) {
                LLVMI8Vector i8Vector = (LLVMI8Vector) valueValue;
                if ((state & 0b1000000000000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, i8Vector);
                    return;
                } else if ((state & 0b10000000000000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, i8Vector);
                    return;
                }
            }
            // Pointer vector cases, bits 14 and 15. Only the plain address write needs the
            // pointerStore child; the handle write takes just the address and vector.
            if ((state & 0b1100000000000000) != 0 && valueValue instanceof LLVMPointerVector) {
                LLVMPointerVector pointerVector = (LLVMPointerVector) valueValue;
                if ((state & 0b100000000000000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, pointerVector, this.pointerStore);
                    return;
                } else if ((state & 0b1000000000000000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, pointerVector);
                    return;
                }
            }
        }
        // Mask 0b1111_1111 shifted left by 16 covers bits 16-23. Managed addresses have no handle
        // split, so each vector class has exactly one bit here. A native address that missed every
        // native case also reaches this test, fails the managed pointer check and goes on to the
        // slow path.
        if ((state & 0b111111110000000000000000) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b10000000000000000) != 0 && valueValue instanceof LLVMI1Vector) {
                LLVMI1Vector i1Vector = (LLVMI1Vector) valueValue;
                writeVector(managedAddress, i1Vector);
                return;
            }
            if ((state & 0b100000000000000000) != 0 && valueValue instanceof LLVMI8Vector) {
                LLVMI8Vector i8Vector = (LLVMI8Vector) valueValue;
                writeVector(managedAddress, i8Vector);
                return;
            }
            if ((state & 0b1000000000000000000) != 0 && valueValue instanceof LLVMI16Vector) {
                LLVMI16Vector i16Vector = (LLVMI16Vector) valueValue;
                writeVector(managedAddress, i16Vector);
                return;
            }
            if ((state & 0b10000000000000000000) != 0 && valueValue instanceof LLVMI32Vector) {
                LLVMI32Vector i32Vector = (LLVMI32Vector) valueValue;
                writeVector(managedAddress, i32Vector);
                return;
            }
            if ((state & 0b100000000000000000000) != 0 && valueValue instanceof LLVMFloatVector) {
                LLVMFloatVector floatVector = (LLVMFloatVector) valueValue;
                writeVector(managedAddress, floatVector);
                return;
            }
            if ((state & 0b1000000000000000000000) != 0 && valueValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector doubleVector = (LLVMDoubleVector) valueValue;
                writeVector(managedAddress, doubleVector);
                return;
            }
            if ((state & 0b10000000000000000000000) != 0 && valueValue instanceof LLVMI64Vector) {
                LLVMI64Vector i64Vector = (LLVMI64Vector) valueValue;
                writeVector(managedAddress, i64Vector);
                return;
            }
            if ((state & 0b100000000000000000000000) != 0 && valueValue instanceof LLVMPointerVector) {
                LLVMPointerVector pointerVector = (LLVMPointerVector) valueValue;
                writeVector(managedAddress, pointerVector);
                return;
            }
        }
        // Reached when no recorded case fits. Compiled code is dropped first because the slow path
        // is about to change stateBits, which compiled code folded as constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        // Snapshot taken before the children run, so the dispatch uses the bits as they were when
        // this call began.
        int state = stateBits;
        // The address is evaluated before the value; swapping these lines would change the order
        // of any side effects in the child expressions.
        Object addressValue_ = this.address.executeGeneric(frameValue);
        Object valueValue_ = this.value.executeGeneric(frameValue);
        // From here the tests mirror executeWithTarget bit for bit; any change to the case layout
        // must be made in both methods and in executeAndSpecialize.
        if ((state & 0b1111111111111111) != 0 && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue_);
            if ((state & 0b11) != 0 && valueValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector doubleVector = (LLVMDoubleVector) valueValue_;
                if ((state & 0b1) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, doubleVector);
                    return;
                } else if ((state & 0b10) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, doubleVector);
                    return;
                }
            }
            if ((state & 0b1100) != 0 && valueValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector floatVector = (LLVMFloatVector) valueValue_;
                if ((state & 0b100) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, floatVector);
                    return;
                } else if ((state & 0b1000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, floatVector);
                    return;
                }
            }
            if ((state & 0b110000) != 0 && valueValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector i16Vector = (LLVMI16Vector) valueValue_;
                if ((state & 0b10000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, i16Vector);
                    return;
                } else if ((state & 0b100000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, i16Vector);
                    return;
                }
            }
            if ((state & 0b11000000) != 0 && valueValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector i1Vector = (LLVMI1Vector) valueValue_;
                if ((state & 0b1000000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, i1Vector);
                    return;
                } else if ((state & 0b10000000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, i1Vector);
                    return;
                }
            }
            if ((state & 0b1100000000) != 0 && valueValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector i32Vector = (LLVMI32Vector) valueValue_;
                if ((state & 0b100000000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, i32Vector);
                    return;
                } else if ((state & 0b1000000000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, i32Vector);
                    return;
                }
            }
            if ((state & 0b110000000000) != 0 && valueValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector i64Vector = (LLVMI64Vector) valueValue_;
                if ((state & 0b10000000000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, i64Vector);
                    return;
                } else if ((state & 0b100000000000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, i64Vector);
                    return;
                }
            }
            if ((state & 0b11000000000000) != 0 && valueValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector i8Vector = (LLVMI8Vector) valueValue_;
                if ((state & 0b1000000000000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, i8Vector);
                    return;
                } else if ((state & 0b10000000000000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, i8Vector);
                    return;
                }
            }
            if ((state & 0b1100000000000000) != 0 && valueValue_ instanceof LLVMPointerVector) {
                LLVMPointerVector pointerVector = (LLVMPointerVector) valueValue_;
                if ((state & 0b100000000000000) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    writeVector(nativeAddress, pointerVector, this.pointerStore);
                    return;
                } else if ((state & 0b1000000000000000) != 0 && isAutoDerefHandle(nativeAddress)) {
                    writeVectorDerefHandle(nativeAddress, pointerVector);
                    return;
                }
            }
        }
        if ((state & 0b111111110000000000000000) != 0 && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue_);
            if ((state & 0b10000000000000000) != 0 && valueValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector i1Vector = (LLVMI1Vector) valueValue_;
                writeVector(managedAddress, i1Vector);
                return;
            }
            if ((state & 0b100000000000000000) != 0 && valueValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector i8Vector = (LLVMI8Vector) valueValue_;
                writeVector(managedAddress, i8Vector);
                return;
            }
            if ((state & 0b1000000000000000000) != 0 && valueValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector i16Vector = (LLVMI16Vector) valueValue_;
                writeVector(managedAddress, i16Vector);
                return;
            }
            if ((state & 0b10000000000000000000) != 0 && valueValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector i32Vector = (LLVMI32Vector) valueValue_;
                writeVector(managedAddress, i32Vector);
                return;
            }
            if ((state & 0b100000000000000000000) != 0 && valueValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector floatVector = (LLVMFloatVector) valueValue_;
                writeVector(managedAddress, floatVector);
                return;
            }
            if ((state & 0b1000000000000000000000) != 0 && valueValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector doubleVector = (LLVMDoubleVector) valueValue_;
                writeVector(managedAddress, doubleVector);
                return;
            }
            if ((state & 0b10000000000000000000000) != 0 && valueValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector i64Vector = (LLVMI64Vector) valueValue_;
                writeVector(managedAddress, i64Vector);
                return;
            }
            if ((state & 0b100000000000000000000000) != 0 && valueValue_ instanceof LLVMPointerVector) {
                LLVMPointerVector pointerVector = (LLVMPointerVector) valueValue_;
                writeVector(managedAddress, pointerVector);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
    }

    /**
     * Slow path: finds the first case matching the runtime values, in the same order as the fast
     * paths, and records its bit. Each matching branch then releases the lock before performing
     * the write. If nothing matches, it throws while still holding the lock and relies on finally
     * to release it.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        // The node lock serializes concurrent specialization, so two threads cannot lose each
        // other's bit updates or both insert a pointer store.
        Lock lock = getLock();
        // Tracks whether this method still holds the lock, so the finally block unlocks exactly
        // once whatever path is taken.
        boolean hasLock = true;
        lock.lock();
        // Re-read under the lock, because bits added by another thread since the fast path read
        // the field must be kept in the OR below.
        int state = stateBits;
        try {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                if (valueValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector doubleVector = (LLVMDoubleVector) valueValue;
                    // The two branches are complementary, so a native double vector always records
                    // one of bits 0 and 1 here.
                    if (!isAutoDerefHandle(nativeAddress)) {
                        // The bit is published before the lock is released and the write runs, so
                        // a write that throws still leaves the case recorded. Example: a double
                        // vector to a plain native address with state 0 leaves stateBits = 1.
                        this.stateBits = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        writeVector(nativeAddress, doubleVector);
                        return;
                    } else if (isAutoDerefHandle(nativeAddress)) {
                        // A handle address with a double vector records bit 1; the write then goes
                        // through writeVectorDerefHandle instead of writeVector.
                        this.stateBits = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        writeVectorDerefHandle(nativeAddress, doubleVector);
                        return;
                    }
                }
                if (valueValue instanceof LLVMFloatVector) {
                    LLVMFloatVector floatVector = (LLVMFloatVector) valueValue;
                    if (!isAutoDerefHandle(nativeAddress)) {
                        // Each native case follows the same pattern: OR in its bit, unlock, clear
                        // hasLock, write, return. Float uses bits 2 and 3.
                        this.stateBits = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        writeVector(nativeAddress, floatVector);
                        return;
                    } else if (isAutoDerefHandle(nativeAddress)) {
                        this.stateBits = state = state | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        writeVectorDerefHandle(nativeAddress, floatVector);
                        return;
                    }
                }
                if (valueValue instanceof LLVMI16Vector) {
                    LLVMI16Vector i16Vector = (LLVMI16Vector) valueValue;
                    if (!isAutoDerefHandle(nativeAddress)) {
                        // i16 vector to a plain native address; bit 4, value 16.
                        this.stateBits = state = state | 0b10000;
                        lock.unlock();
                        hasLock = false;
                        writeVector(nativeAddress, i16Vector);
                        return;
                    } else if (isAutoDerefHandle(nativeAddress)) {
                        this.stateBits = state = state | 0b100000;
                        lock.unlock();
                        hasLock = false;
                        writeVectorDerefHandle(nativeAddress, i16Vector);
                        return;
                    }
                }
                if (valueValue instanceof LLVMI1Vector) {
                    LLVMI1Vector i1Vector = (LLVMI1Vector) valueValue;
                    if (!isAutoDerefHandle(nativeAddress)) {
                        // i1 vector to a plain native address; bit 6, value 64.
                        this.stateBits = state = state | 0b1000000;
                        lock.unlock();
                        hasLock = false;
                        writeVector(nativeAddress, i1Vector);
                        return;
                    } else if (isAutoDerefHandle(nativeAddress)) {
                        this.stateBits = state = state | 0b10000000;
                        lock.unlock();
                        hasLock = false;
                        writeVectorDerefHandle(nativeAddress, i1Vector);
                        return;
                    }
                }
                if (valueValue instanceof LLVMI32Vector) {
                    LLVMI32Vector i32Vector = (LLVMI32Vector) valueValue;
                    if (!isAutoDerefHandle(nativeAddress)) {
                        // i32 vector to a plain native address; bit 8, value 256.
                        this.stateBits = state = state | 0b100000000;
                        lock.unlock();
                        hasLock = false;
                        writeVector(nativeAddress, i32Vector);
                        return;
                    } else if (isAutoDerefHandle(nativeAddress)) {
                        this.stateBits = state = state | 0b1000000000;
                        lock.unlock();
                        hasLock = false;
                        writeVectorDerefHandle(nativeAddress, i32Vector);
                        return;
                    }
                }
                if (valueValue instanceof LLVMI64Vector) {
                    LLVMI64Vector i64Vector = (LLVMI64Vector) valueValue;
                    if (!isAutoDerefHandle(nativeAddress)) {
                        // i64 vector to a plain native address; bit 10, value 1024.
                        this.stateBits = state = state | 0b10000000000;
                        lock.unlock();
                        hasLock = false;
                        writeVector(nativeAddress, i64Vector);
                        return;
                    } else if (isAutoDerefHandle(nativeAddress)) {
                        this.stateBits = state = state | 0b100000000000;
                        lock.unlock();
                        hasLock = false;
                        writeVectorDerefHandle(nativeAddress, i64Vector);
                        return;
                    }
                }
                if (valueValue instanceof LLVMI8Vector) {
                    LLVMI8Vector i8Vector = (LLVMI8Vector) valueValue;
                    if (!isAutoDerefHandle(nativeAddress)) {
                        // i8 vector to a plain native address; bit 12, value 4096.
                        this.stateBits = state = state | 0b1000000000000;
                        lock.unlock();
                        hasLock = false;
                        writeVector(nativeAddress, i8Vector);
                        return;
                    } else if (isAutoDerefHandle(nativeAddress)) {
                        this.stateBits = state = state | 0b10000000000000;
                        lock.unlock();
                        hasLock = false;
                        writeVectorDerefHandle(nativeAddress, i8Vector);
                        return;
                    }
                }
                if (valueValue instanceof LLVMPointerVector) {
                    LLVMPointerVector pointerVector = (LLVMPointerVector) valueValue;
                    if (!isAutoDerefHandle(nativeAddress)) {
                        // The child is created and adopted through insert while the lock is held
                        // and before bit 14 is set. A fast path that sees the bit therefore never
                        // passes a null pointerStore. A repeat trip here would replace the child
                        // with a fresh one.
                        this.pointerStore = super.insert(LLVMStoreVectorNode.createPointerStore());
                        this.stateBits = state = state | 0b100000000000000;
                        lock.unlock();
                        hasLock = false;
                        writeVector(nativeAddress, pointerVector, this.pointerStore);
                        return;
                    } else if (isAutoDerefHandle(nativeAddress)) {
                        // The handle case for pointer vectors needs no child, so only bit 15 is
                        // recorded.
                        this.stateBits = state = state | 0b1000000000000000;
                        lock.unlock();
                        hasLock = false;
                        writeVectorDerefHandle(nativeAddress, pointerVector);
                        return;
                    }
                }
            }
            // Reached only when the address is not native or no native case matched. Managed
            // addresses take the cases in i1, i8, i16, i32, float, double, i64, pointer order,
            // each with a single bit from 16 up.
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
                if (valueValue instanceof LLVMI1Vector) {
                    LLVMI1Vector i1Vector = (LLVMI1Vector) valueValue;
                    // Bit 16, value 65536, records i1 vectors on managed addresses.
                    this.stateBits = state = state | 0b10000000000000000;
                    lock.unlock();
                    hasLock = false;
                    writeVector(managedAddress, i1Vector);
                    return;
                }
                if (valueValue instanceof LLVMI8Vector) {
                    LLVMI8Vector i8Vector = (LLVMI8Vector) valueValue;
                    this.stateBits = state = state | 0b100000000000000000;
                    lock.unlock();
                    hasLock = false;
                    writeVector(managedAddress, i8Vector);
                    return;
                }
                if (valueValue instanceof LLVMI16Vector) {
                    LLVMI16Vector i16Vector = (LLVMI16Vector) valueValue;
                    this.stateBits = state = state | 0b1000000000000000000;
                    lock.unlock();
                    hasLock = false;
                    writeVector(managedAddress, i16Vector);
                    return;
                }
                if (valueValue instanceof LLVMI32Vector) {
                    LLVMI32Vector i32Vector = (LLVMI32Vector) valueValue;
                    this.stateBits = state = state | 0b10000000000000000000;
                    lock.unlock();
                    hasLock = false;
                    writeVector(managedAddress, i32Vector);
                    return;
                }
                if (valueValue instanceof LLVMFloatVector) {
                    LLVMFloatVector floatVector = (LLVMFloatVector) valueValue;
                    // Bit 20 records float vectors on managed addresses; note the managed order
                    // differs from the native order, so bit positions must not be inferred from
                    // the native layout.
                    this.stateBits = state = state | 0b100000000000000000000;
                    lock.unlock();
                    hasLock = false;
                    writeVector(managedAddress, floatVector);
                    return;
                }
                if (valueValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector doubleVector = (LLVMDoubleVector) valueValue;
                    this.stateBits = state = state | 0b1000000000000000000000;
                    lock.unlock();
                    hasLock = false;
                    writeVector(managedAddress, doubleVector);
                    return;
                }
                if (valueValue instanceof LLVMI64Vector) {
                    LLVMI64Vector i64Vector = (LLVMI64Vector) valueValue;
                    this.stateBits = state = state | 0b10000000000000000000000;
                    lock.unlock();
                    hasLock = false;
                    writeVector(managedAddress, i64Vector);
                    return;
                }
                if (valueValue instanceof LLVMPointerVector) {
                    LLVMPointerVector pointerVector = (LLVMPointerVector) valueValue;
                    // Bit 23, the highest bit used, records pointer vectors on managed addresses;
                    // unlike the native plain case, no pointerStore child is passed.
                    this.stateBits = state = state | 0b100000000000000000000000;
                    lock.unlock();
                    hasLock = false;
                    writeVector(managedAddress, pointerVector);
                    return;
                }
            }
            // No pointer kind and vector class pair matched, so no bit was set. The exception
            // carries both child nodes and the two offending values, and the lock is still held
            // here and released in finally.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address, this.value}, addressValue, valueValue);
        } finally {
            // True only when the exception above is thrown (or an earlier check throws), since
            // every matching branch has already unlocked.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Factory used in place of the private constructor; the returned node starts with no cases
     * recorded and no pointerStore child.
     */
    public static LLVMStoreVectorNode create(LLVMSourceLocation source, LLVMExpressionNode address, LLVMExpressionNode value, int vectorLength) {
        return new LLVMStoreVectorNodeGen(source, address, value, vectorLength);
    }

}

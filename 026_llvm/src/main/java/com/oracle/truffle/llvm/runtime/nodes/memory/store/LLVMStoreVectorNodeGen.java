/*
 * Stores an LLVM vector value to memory through a self-specializing Truffle node that picks a
 * write path from the runtime kinds of the address and the vector. A native pointer goes to a
 * writeVector overload for its element type. When the native pointer is an auto-deref handle, the
 * node instead looks up the receiver and runs a nested recursive store. A managed pointer goes
 * through LLVMManagedWriteLibrary, first via up to three cached library instances per vector type
 * and then via one uncached instance. The three execute entry points run only paths already
 * enabled in the bit set state_0_, and anything else goes to executeAndSpecialize, which enables a
 * path under the node lock and performs the write. prepareForAOT enables the native paths before
 * any execution, and resetAOT_ discards that state on the first interpreted specialization.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Adds the path dispatch to LLVMStoreVectorNode and implements GenerateAOT.Provider so the node
 * can be prepared before it has seen any operands. Both constructors are private, so instances
 * come only from the two static create factories at the end of the class. All mutable state lives
 * in the two volatile bit sets and in child nodes, and it changes only while the node lock is
 * held.
 */
@GeneratedBy(LLVMStoreVectorNode.class)
public final class LLVMStoreVectorNodeGen extends LLVMStoreVectorNode implements GenerateAOT.Provider {

    /**
     * Resolved once for the whole class and shared by every instance. create gives a library
     * instance bound to one receiver object, used by the cache entries. getUncached gives an
     * instance that accepts any receiver, used by the boundary helpers and the uncached fallback.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> L_L_V_M_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);


    /**
     * Element count of the stored vector, fixed at construction. The dispatch in this class never
     * reads it; it is only reported through getVectorLength.
     */
    private final int vectorLength;
    /**
     * Yields the target address in execute. It is also passed to
     * UnsupportedSpecializationException, so a failed dispatch can name this operand node.
     */
    @Child private LLVMExpressionNode address_;

    /**
     * Leaves the recursion flag to the superclass's no-argument constructor. The value child is
     * assigned here even though its field is declared further down.
     */
    private LLVMStoreVectorNodeGen(LLVMExpressionNode address, LLVMExpressionNode value, int vectorLength) {
        this.vectorLength = vectorLength;
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Passes isRecursive to the superclass. When this flag is set, executeAndSpecialize and
     * prepareForAOT never enable the deref-handle path or insert its nested store, so a node built
     * this way cannot nest a further store.
     */
    private LLVMStoreVectorNodeGen(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value, int vectorLength) {
        super(isRecursive);
        this.vectorLength = vectorLength;
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Bit set of enabled paths. Bit 0 marks AOT preparation. Bits 1 to 9 are native-pointer paths,
     * with bit 2 for the deref handle. Bits 10 to 25 give each managed vector type a cached bit
     * followed by an uncached bit; for example, i1 uses 10 and 11, and pointer vectors use 24 and
     * 25. It is written only under the node lock, and CompilationFinal lets compiled code fold it
     * as a constant.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Bits 0 to 7 mark managed vector types (i1, i8, i16, i32, float, double, i64, pointer, in
     * that order) whose cached path was given up after three receivers. Once a type's bit is set,
     * executeAndSpecialize goes straight to the uncached library for that type, until an AOT reset
     * clears the field.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Looks up the receiver for an auto-deref handle. It is inserted together with
     * writeVectorDerefHandle_store_, and only on non-recursive nodes.
     */
    @Child private LLVMDerefHandleGetReceiverNode writeVectorDerefHandle_getReceiver_;
    /**
     * Nested vector store applied to the receiver found for a handle. It is built through
     * createRecursive, and prepareForAOT asserts that its recursion depth stays at one.
     */
    @Child private LLVMStoreVectorNode writeVectorDerefHandle_store_;
    /**
     * Offset store node passed to the native pointer-vector writeVector overload. It is inserted
     * on the first native pointer-vector store or by prepareForAOT, in both cases before bit 9 is
     * published.
     */
    @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode writeVector7_write_;
    /**
     * Head of the cache list for i1 vectors at managed addresses. It holds at most three entries,
     * newest first. It is set to null when i1 switches to its uncached path, and fast paths walk
     * it only while bit 10 is set.
     */
    @Child private WriteVector8Data writeVector8_cache;
    /**
     * Cache list for i8 vectors at managed addresses. It follows the same rules as the i1 list and
     * is guarded by bit 12 and exclude bit 1.
     */
    @Child private WriteVector10Data writeVector10_cache;
    /**
     * Cache list for i16 vectors, guarded by bit 14 and exclude bit 2, with at most three entries.
     */
    @Child private WriteVector12Data writeVector12_cache;
    /**
     * Cache list for i32 vectors, guarded by bit 16 and exclude bit 3, with at most three entries.
     */
    @Child private WriteVector14Data writeVector14_cache;
    /**
     * Cache list for float vectors, guarded by bit 18 and exclude bit 4, with at most three
     * entries.
     */
    @Child private WriteVector16Data writeVector16_cache;
    /**
     * Cache list for double vectors, guarded by bit 20 and exclude bit 5, with at most three
     * entries.
     */
    @Child private WriteVector18Data writeVector18_cache;
    /**
     * Cache list for i64 vectors, guarded by bit 22 and exclude bit 6, with at most three entries.
     */
    @Child private WriteVector20Data writeVector20_cache;
    /**
     * Cache list for pointer vectors at managed addresses, guarded by bit 24 and exclude bit 7,
     * with at most three entries.
     */
    @Child private WriteVector22Data writeVector22_cache;
    /**
     * Yields the vector to store. In execute it is evaluated after address_, and it is reported
     * next to address_ when no path fits.
     */
    @Child private LLVMExpressionNode value_;

    @Override
    public int getVectorLength() {
        return vectorLength;
    }

    @Override
    @ExplodeLoop
    public void executeWithTarget(Object addressValue, Object valueValue) {
        // Single read of the volatile field. Every test below uses this copy, so a specialization
        // running on another thread cannot change the bits halfway through this call.
        int state_0 = state_0_;
        // After prepareForAOT the enabled bits are only a prediction. The first interpreted call
        // therefore hands off to executeAndSpecialize, which clears them through resetAOT_ and
        // specializes on the real operands. Compiled code skips this check and uses the prepared
        // bits directly.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        // Mask 0b1111111110 covers bits 1 to 9, so the native-pointer type test is skipped
        // entirely when no native path is enabled.
        if ((state_0 & 0b1111111110) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            // Every native write except the deref-handle one requires the pointer not to be an
            // auto-deref handle. A handle fails this guard and falls through to bit 2, which is
            // tested next.
            if ((state_0 & 0b10) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMDoubleVector) */ && valueValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector valueValue_ = (LLVMDoubleVector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            // Matches any value kind; only the address must be an auto-deref handle. The value
            // goes on unchanged, together with the receiver lookup and the nested store child
            // inserted when this bit was enabled.
            if ((state_0 & 0b100) != 0 /* is-active LLVMStoreVectorNode.writeVectorDerefHandle(LLVMNativePointer, Object, LLVMDerefHandleGetReceiverNode, LLVMStoreVectorNode) */) {
                // The handle path is enabled only on non-recursive nodes, so this bit must never
                // be seen on a recursive one.
                assert !isRecursive;
                if (isAutoDerefHandle(addressValue_)) {
                    writeVectorDerefHandle(addressValue_, valueValue, writeVectorDerefHandle_getReceiver_, writeVectorDerefHandle_store_);
                    return;
                }
            }
            // Float, i16, i1, i32, i64 and i8 vectors repeat the double pattern: an instanceof
            // test on the value, then the non-handle guard, then the overload for that element
            // type.
            if ((state_0 & 0b1000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMFloatVector) */ && valueValue instanceof LLVMFloatVector) {
                LLVMFloatVector valueValue_ = (LLVMFloatVector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI16Vector) */ && valueValue instanceof LLVMI16Vector) {
                LLVMI16Vector valueValue_ = (LLVMI16Vector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI1Vector) */ && valueValue instanceof LLVMI1Vector) {
                LLVMI1Vector valueValue_ = (LLVMI1Vector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b1000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI32Vector) */ && valueValue instanceof LLVMI32Vector) {
                LLVMI32Vector valueValue_ = (LLVMI32Vector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b10000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI64Vector) */ && valueValue instanceof LLVMI64Vector) {
                LLVMI64Vector valueValue_ = (LLVMI64Vector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b100000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI8Vector) */ && valueValue instanceof LLVMI8Vector) {
                LLVMI8Vector valueValue_ = (LLVMI8Vector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            // Pointer vectors additionally pass the offset store child. That child is inserted
            // before bit 9 is published, so it is non-null whenever this test passes.
            if ((state_0 & 0b1000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMPointerVector, LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) */ && valueValue instanceof LLVMPointerVector) {
                LLVMPointerVector valueValue_ = (LLVMPointerVector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_, writeVector7_write_);
                    return;
                }
            }
        }
        // Mask 0b11111111111111110000000000 covers bits 10 to 25, the managed paths. An address
        // that is neither native nor managed, or a value kind with no enabled bit, reaches the
        // respecialization at the end.
        if ((state_0 & 0b11111111111111110000000000) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            // Mask 0b110000000000 holds both i1 bits, so the value type test runs if either the
            // cached or the uncached path is on.
            if ((state_0 & 0b110000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMI1Vector) {
                LLVMI1Vector valueValue_ = (LLVMI1Vector) valueValue;
                if ((state_0 & 0b10000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    // Walks the entries newest first and uses the first library instance whose
                    // accepts reports that it handles this pointer's object. With no match,
                    // control moves to the uncached bit and, if that is off, to respecialization.
                    for (WriteVector8Data s9_ = writeVector8_cache; s9_ != null; s9_ = s9_.next_) {
                        if (s9_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s9_.nativeWrite_);
                            return;
                        }
                    }
                }
                // Uncached path, enabled once the cache for this type was dropped. It serves any
                // receiver, so it returns without an accepts test.
                if ((state_0 & 0b100000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector9Boundary(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            // I8 vectors, and after them i16, i32, float, double, i64 and pointer vectors, repeat
            // the i1 pattern, each with its own pair of bits and cache list. For example, i8 uses
            // bits 12 and 13 and writeVector10_cache.
            if ((state_0 & 0b11000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMI8Vector) {
                LLVMI8Vector valueValue_ = (LLVMI8Vector) valueValue;
                if ((state_0 & 0b1000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector10Data s11_ = writeVector10_cache; s11_ != null; s11_ = s11_.next_) {
                        if (s11_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s11_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector11Boundary(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b1100000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMI16Vector) {
                LLVMI16Vector valueValue_ = (LLVMI16Vector) valueValue;
                if ((state_0 & 0b100000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector12Data s13_ = writeVector12_cache; s13_ != null; s13_ = s13_.next_) {
                        if (s13_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s13_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b1000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector13Boundary(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b110000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMI32Vector) {
                LLVMI32Vector valueValue_ = (LLVMI32Vector) valueValue;
                if ((state_0 & 0b10000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector14Data s15_ = writeVector14_cache; s15_ != null; s15_ = s15_.next_) {
                        if (s15_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s15_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b100000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector15Boundary(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b11000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMFloatVector) {
                LLVMFloatVector valueValue_ = (LLVMFloatVector) valueValue;
                if ((state_0 & 0b1000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector16Data s17_ = writeVector16_cache; s17_ != null; s17_ = s17_.next_) {
                        if (s17_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s17_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector17Boundary(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b1100000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector valueValue_ = (LLVMDoubleVector) valueValue;
                if ((state_0 & 0b100000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector18Data s19_ = writeVector18_cache; s19_ != null; s19_ = s19_.next_) {
                        if (s19_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s19_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b1000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector19Boundary(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b110000000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMI64Vector) {
                LLVMI64Vector valueValue_ = (LLVMI64Vector) valueValue;
                if ((state_0 & 0b10000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector20Data s21_ = writeVector20_cache; s21_ != null; s21_ = s21_.next_) {
                        if (s21_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s21_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b100000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector21Boundary(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b11000000000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMPointerVector) {
                LLVMPointerVector valueValue_ = (LLVMPointerVector) valueValue;
                if ((state_0 & 0b1000000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector22Data s23_ = writeVector22_cache; s23_ != null; s23_ = s23_.next_) {
                        if (s23_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s23_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector23Boundary(state_0, addressValue_, valueValue_);
                    return;
                }
            }
        }
        // Reached when no enabled path matched. Compiled code is invalidated first, because
        // executeAndSpecialize changes state and children that compiled code treats as constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // executeAndSpecialize also performs the store, so this call completes; the bit it enables
        // keeps later calls with the same kinds on the fast path.
        executeAndSpecialize(addressValue, valueValue);
        return;
    }

    /**
     * Uncached i1 store to a managed pointer. TruffleBoundary keeps the generic library dispatch
     * out of compiled code. The library instance is looked up for the pointer's object on every
     * call, so any receiver works.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector9Boundary(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector valueValue_) {
        // Marks this node as the current encapsulating node while the uncached library runs,
        // because that library has no parent node of its own. The finally block restores the
        // previous node even if the write throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector9_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector9_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i8 store, reached when bit 13 is set. It uses the same encapsulating-node save and
     * restore as the i1 helper.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector11Boundary(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector11_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector11_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i16 store, reached when bit 15 is set. It does a per-call library lookup on the
     * pointer's object.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector13Boundary(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector13_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector13_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i32 store, reached when bit 17 is set. It does a per-call library lookup on the
     * pointer's object.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector15Boundary(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector15_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector15_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached float store, reached when bit 19 is set. It does a per-call library lookup on the
     * pointer's object.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector17Boundary(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector17_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector17_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached double store, reached when bit 21 is set. It does a per-call library lookup on the
     * pointer's object.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector19Boundary(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector19_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector19_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i64 store, reached when bit 23 is set. It does a per-call library lookup on the
     * pointer's object.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector21Boundary(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector21_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector21_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached pointer-vector store to a managed address, reached when bit 25 is set. It does a
     * per-call library lookup on the pointer's object.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector23Boundary(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector23_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector23_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Overload for callers whose address is statically an LLVMPointer. It has the same tests,
     * order and fallback as the Object overload and shares the same state and caches, so a path
     * enabled through either entry point serves both.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer addressValue, Object valueValue) {
        int state_0 = state_0_;
        // As in the Object overload, the first interpreted call after AOT preparation
        // respecializes from the real operands.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        // The pointer is still tested for native versus managed, since its static type alone does
        // not say which kind it is.
        if ((state_0 & 0b1111111110) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            if ((state_0 & 0b10) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMDoubleVector) */ && valueValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector valueValue_ = (LLVMDoubleVector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active LLVMStoreVectorNode.writeVectorDerefHandle(LLVMNativePointer, Object, LLVMDerefHandleGetReceiverNode, LLVMStoreVectorNode) */) {
                // Same one-level recursion invariant as in the Object overload.
                assert !(isRecursive);
                if (isAutoDerefHandle(addressValue_)) {
                    writeVectorDerefHandle(addressValue_, valueValue, writeVectorDerefHandle_getReceiver_, writeVectorDerefHandle_store_);
                    return;
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMFloatVector) */ && valueValue instanceof LLVMFloatVector) {
                LLVMFloatVector valueValue_ = (LLVMFloatVector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI16Vector) */ && valueValue instanceof LLVMI16Vector) {
                LLVMI16Vector valueValue_ = (LLVMI16Vector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI1Vector) */ && valueValue instanceof LLVMI1Vector) {
                LLVMI1Vector valueValue_ = (LLVMI1Vector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b1000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI32Vector) */ && valueValue instanceof LLVMI32Vector) {
                LLVMI32Vector valueValue_ = (LLVMI32Vector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b10000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI64Vector) */ && valueValue instanceof LLVMI64Vector) {
                LLVMI64Vector valueValue_ = (LLVMI64Vector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b100000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI8Vector) */ && valueValue instanceof LLVMI8Vector) {
                LLVMI8Vector valueValue_ = (LLVMI8Vector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMPointerVector, LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) */ && valueValue instanceof LLVMPointerVector) {
                LLVMPointerVector valueValue_ = (LLVMPointerVector) valueValue;
                if (!(isAutoDerefHandle(addressValue_))) {
                    writeVector(addressValue_, valueValue_, writeVector7_write_);
                    return;
                }
            }
        }
        // The managed section repeats the Object overload's cached-then-uncached order for each
        // vector type.
        if ((state_0 & 0b11111111111111110000000000) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            if ((state_0 & 0b110000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMI1Vector) {
                LLVMI1Vector valueValue_ = (LLVMI1Vector) valueValue;
                if ((state_0 & 0b10000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector8Data s9_ = writeVector8_cache; s9_ != null; s9_ = s9_.next_) {
                        if (s9_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s9_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b100000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    // Calls this entry point's own copy of the boundary helper; the copies have
                    // identical bodies.
                    writeVector9Boundary0(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b11000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMI8Vector) {
                LLVMI8Vector valueValue_ = (LLVMI8Vector) valueValue;
                if ((state_0 & 0b1000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector10Data s11_ = writeVector10_cache; s11_ != null; s11_ = s11_.next_) {
                        if (s11_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s11_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector11Boundary1(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b1100000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMI16Vector) {
                LLVMI16Vector valueValue_ = (LLVMI16Vector) valueValue;
                if ((state_0 & 0b100000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector12Data s13_ = writeVector12_cache; s13_ != null; s13_ = s13_.next_) {
                        if (s13_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s13_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b1000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector13Boundary2(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b110000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMI32Vector) {
                LLVMI32Vector valueValue_ = (LLVMI32Vector) valueValue;
                if ((state_0 & 0b10000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector14Data s15_ = writeVector14_cache; s15_ != null; s15_ = s15_.next_) {
                        if (s15_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s15_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b100000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector15Boundary3(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b11000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMFloatVector) {
                LLVMFloatVector valueValue_ = (LLVMFloatVector) valueValue;
                if ((state_0 & 0b1000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector16Data s17_ = writeVector16_cache; s17_ != null; s17_ = s17_.next_) {
                        if (s17_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s17_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector17Boundary4(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b1100000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector valueValue_ = (LLVMDoubleVector) valueValue;
                if ((state_0 & 0b100000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector18Data s19_ = writeVector18_cache; s19_ != null; s19_ = s19_.next_) {
                        if (s19_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s19_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b1000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector19Boundary5(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b110000000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMI64Vector) {
                LLVMI64Vector valueValue_ = (LLVMI64Vector) valueValue;
                if ((state_0 & 0b10000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector20Data s21_ = writeVector20_cache; s21_ != null; s21_ = s21_.next_) {
                        if (s21_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s21_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b100000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector21Boundary6(state_0, addressValue_, valueValue_);
                    return;
                }
            }
            if ((state_0 & 0b11000000000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary) */ && valueValue instanceof LLVMPointerVector) {
                LLVMPointerVector valueValue_ = (LLVMPointerVector) valueValue;
                if ((state_0 & 0b1000000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector22Data s23_ = writeVector22_cache; s23_ != null; s23_ = s23_.next_) {
                        if (s23_.nativeWrite_.accepts(addressValue_.getObject())) {
                            writeVector(addressValue_, valueValue_, s23_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector23Boundary7(state_0, addressValue_, valueValue_);
                    return;
                }
            }
        }
        // The LLVMPointer is passed as an Object, since executeAndSpecialize has a single Object
        // signature shared by all entry points.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
        return;
    }

    /**
     * Uncached i1 managed store used by the LLVMPointer overload. It does the library lookup on
     * the pointer's object and restores the encapsulating node.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector9Boundary0(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector9_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector9_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i8 managed store for the LLVMPointer overload, selected by bit 13.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector11Boundary1(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector11_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector11_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i16 managed store for the LLVMPointer overload, selected by bit 15.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector13Boundary2(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector13_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector13_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i32 managed store for the LLVMPointer overload, selected by bit 17.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector15Boundary3(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector15_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector15_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached float managed store for the LLVMPointer overload, selected by bit 19.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector17Boundary4(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector17_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector17_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached double managed store for the LLVMPointer overload, selected by bit 21.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector19Boundary5(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector19_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector19_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i64 managed store for the LLVMPointer overload, selected by bit 23.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector21Boundary6(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector21_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector21_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached pointer-vector managed store for the LLVMPointer overload, selected by bit 25.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector23Boundary7(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue_, com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector23_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            writeVector(addressValue_, valueValue_, writeVector23_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates both operand children in the frame, then runs the same dispatch as
     * executeWithTarget. The operands are evaluated before the state tests, so each child runs
     * exactly once per call, including when the call ends in respecialization.
     */
    @Override
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The address is evaluated before the value; swapping these lines would change the order
        // of side effects in the two operand expressions.
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        Object valueValue_ = this.value_.executeGeneric(frameValue);
        // Passes the already-evaluated operands, so respecializing never re-runs the child
        // expressions.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        if ((state_0 & 0b1111111110) != 0 && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
            if ((state_0 & 0b10) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMDoubleVector) */ && valueValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector valueValue__ = (LLVMDoubleVector) valueValue_;
                if (!(isAutoDerefHandle(addressValue__))) {
                    writeVector(addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active LLVMStoreVectorNode.writeVectorDerefHandle(LLVMNativePointer, Object, LLVMDerefHandleGetReceiverNode, LLVMStoreVectorNode) */) {
                // Handle path on the execute entry point, with the same one-level recursion
                // invariant.
                assert !(isRecursive);
                if (isAutoDerefHandle(addressValue__)) {
                    writeVectorDerefHandle(addressValue__, valueValue_, writeVectorDerefHandle_getReceiver_, writeVectorDerefHandle_store_);
                    return;
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMFloatVector) */ && valueValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector valueValue__ = (LLVMFloatVector) valueValue_;
                if (!(isAutoDerefHandle(addressValue__))) {
                    writeVector(addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI16Vector) */ && valueValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector valueValue__ = (LLVMI16Vector) valueValue_;
                if (!(isAutoDerefHandle(addressValue__))) {
                    writeVector(addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI1Vector) */ && valueValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector valueValue__ = (LLVMI1Vector) valueValue_;
                if (!(isAutoDerefHandle(addressValue__))) {
                    writeVector(addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b1000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI32Vector) */ && valueValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector valueValue__ = (LLVMI32Vector) valueValue_;
                if (!(isAutoDerefHandle(addressValue__))) {
                    writeVector(addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b10000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI64Vector) */ && valueValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector valueValue__ = (LLVMI64Vector) valueValue_;
                if (!(isAutoDerefHandle(addressValue__))) {
                    writeVector(addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b100000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI8Vector) */ && valueValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector valueValue__ = (LLVMI8Vector) valueValue_;
                if (!(isAutoDerefHandle(addressValue__))) {
                    writeVector(addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMPointerVector, LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) */ && valueValue_ instanceof LLVMPointerVector) {
                LLVMPointerVector valueValue__ = (LLVMPointerVector) valueValue_;
                if (!(isAutoDerefHandle(addressValue__))) {
                    writeVector(addressValue__, valueValue__, writeVector7_write_);
                    return;
                }
            }
        }
        // Managed paths for execute, with the same bit layout and cache lists as the other entry
        // points.
        if ((state_0 & 0b11111111111111110000000000) != 0 && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
            if ((state_0 & 0b110000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary) */ && valueValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector valueValue__ = (LLVMI1Vector) valueValue_;
                if ((state_0 & 0b10000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector8Data s9_ = writeVector8_cache; s9_ != null; s9_ = s9_.next_) {
                        if (s9_.nativeWrite_.accepts(addressValue__.getObject())) {
                            writeVector(addressValue__, valueValue__, s9_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b100000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector9Boundary8(state_0, addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b11000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary) */ && valueValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector valueValue__ = (LLVMI8Vector) valueValue_;
                if ((state_0 & 0b1000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector10Data s11_ = writeVector10_cache; s11_ != null; s11_ = s11_.next_) {
                        if (s11_.nativeWrite_.accepts(addressValue__.getObject())) {
                            writeVector(addressValue__, valueValue__, s11_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector11Boundary9(state_0, addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b1100000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary) */ && valueValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector valueValue__ = (LLVMI16Vector) valueValue_;
                if ((state_0 & 0b100000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector12Data s13_ = writeVector12_cache; s13_ != null; s13_ = s13_.next_) {
                        if (s13_.nativeWrite_.accepts(addressValue__.getObject())) {
                            writeVector(addressValue__, valueValue__, s13_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b1000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector13Boundary10(state_0, addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b110000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary) */ && valueValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector valueValue__ = (LLVMI32Vector) valueValue_;
                if ((state_0 & 0b10000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector14Data s15_ = writeVector14_cache; s15_ != null; s15_ = s15_.next_) {
                        if (s15_.nativeWrite_.accepts(addressValue__.getObject())) {
                            writeVector(addressValue__, valueValue__, s15_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b100000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector15Boundary11(state_0, addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b11000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary) */ && valueValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector valueValue__ = (LLVMFloatVector) valueValue_;
                if ((state_0 & 0b1000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector16Data s17_ = writeVector16_cache; s17_ != null; s17_ = s17_.next_) {
                        if (s17_.nativeWrite_.accepts(addressValue__.getObject())) {
                            writeVector(addressValue__, valueValue__, s17_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector17Boundary12(state_0, addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b1100000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary) */ && valueValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector valueValue__ = (LLVMDoubleVector) valueValue_;
                if ((state_0 & 0b100000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector18Data s19_ = writeVector18_cache; s19_ != null; s19_ = s19_.next_) {
                        if (s19_.nativeWrite_.accepts(addressValue__.getObject())) {
                            writeVector(addressValue__, valueValue__, s19_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b1000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector19Boundary13(state_0, addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b110000000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary) */ && valueValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector valueValue__ = (LLVMI64Vector) valueValue_;
                if ((state_0 & 0b10000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector20Data s21_ = writeVector20_cache; s21_ != null; s21_ = s21_.next_) {
                        if (s21_.nativeWrite_.accepts(addressValue__.getObject())) {
                            writeVector(addressValue__, valueValue__, s21_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b100000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector21Boundary14(state_0, addressValue__, valueValue__);
                    return;
                }
            }
            if ((state_0 & 0b11000000000000000000000000) != 0 /* is-active LLVMStoreVectorNode.writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary) */ && valueValue_ instanceof LLVMPointerVector) {
                LLVMPointerVector valueValue__ = (LLVMPointerVector) valueValue_;
                if ((state_0 & 0b1000000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    for (WriteVector22Data s23_ = writeVector22_cache; s23_ != null; s23_ = s23_.next_) {
                        if (s23_.nativeWrite_.accepts(addressValue__.getObject())) {
                            writeVector(addressValue__, valueValue__, s23_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                    writeVector23Boundary15(state_0, addressValue__, valueValue__);
                    return;
                }
            }
        }
        // Fallback after both operands were evaluated. Respecialization gets the values directly
        // instead of the frame.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    /**
     * Uncached i1 managed store for execute, selected by bit 11. Like every boundary helper, it
     * looks up the library for this receiver on each call.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector9Boundary8(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue__, com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector valueValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector9_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            writeVector(addressValue__, valueValue__, writeVector9_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i8 managed store for execute, selected by bit 13.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector11Boundary9(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue__, com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector valueValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector11_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            writeVector(addressValue__, valueValue__, writeVector11_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i16 managed store for execute, selected by bit 15.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector13Boundary10(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue__, com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector valueValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector13_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            writeVector(addressValue__, valueValue__, writeVector13_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i32 managed store for execute, selected by bit 17.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector15Boundary11(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue__, com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector valueValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector15_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            writeVector(addressValue__, valueValue__, writeVector15_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached float managed store for execute, selected by bit 19.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector17Boundary12(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue__, com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector valueValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector17_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            writeVector(addressValue__, valueValue__, writeVector17_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached double managed store for execute, selected by bit 21.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector19Boundary13(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue__, com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector valueValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector19_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            writeVector(addressValue__, valueValue__, writeVector19_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached i64 managed store for execute, selected by bit 23.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector21Boundary14(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue__, com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector valueValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector21_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            writeVector(addressValue__, valueValue__, writeVector21_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Uncached pointer-vector managed store for execute, selected by bit 25.
     */
    @CompilerDirectives.TruffleBoundary
    private void writeVector23Boundary15(int state_0, com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer addressValue__, com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector valueValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary writeVector23_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            writeVector(addressValue__, valueValue__, writeVector23_nativeWrite__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Chooses a path for the operands, enables it and performs the store, making every choice
     * while holding the node lock so concurrent callers cannot enable conflicting state. The
     * checks follow the fast paths' order, so the path enabled here is the one the fast path picks
     * next time. The lock is released just before each write, and hasLock tells the finally block
     * whether it still has to unlock.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // The first specialization after prepareForAOT discards the prepared bits and
            // exclusions, so the node is rebuilt from the operands it actually receives.
            if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
            }
            // Read after the reset, so these locals reflect the cleared state.
            int state_0 = state_0_;
            int exclude = exclude_;
            // Native pointer paths are tried before managed ones, in the fast paths' order:
            // double, handle, float, i16, i1, i32, i64, i8, pointer vector.
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if (valueValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector valueValue_ = (LLVMDoubleVector) valueValue;
                    if (!(isAutoDerefHandle(addressValue_))) {
                        // Writes the new bit to both the field and the local, so any later check
                        // in this call sees it too.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMDoubleVector) */;
                        // The store runs without the lock. Setting hasLock to false stops the
                        // finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_);
                        return;
                    }
                }
                // The handle path is allowed only on non-recursive nodes. Both children are
                // inserted before the volatile write of bit 2, so a fast-path reader that sees the
                // bit also sees the children.
                if (!(isRecursive) && isAutoDerefHandle(addressValue_)) {
                    this.writeVectorDerefHandle_getReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    this.writeVectorDerefHandle_store_ = super.insert(createRecursive());
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active LLVMStoreVectorNode.writeVectorDerefHandle(LLVMNativePointer, Object, LLVMDerefHandleGetReceiverNode, LLVMStoreVectorNode) */;
                    lock.unlock();
                    hasLock = false;
                    writeVectorDerefHandle(addressValue_, valueValue, writeVectorDerefHandle_getReceiver_, writeVectorDerefHandle_store_);
                    return;
                }
                if (valueValue instanceof LLVMFloatVector) {
                    LLVMFloatVector valueValue_ = (LLVMFloatVector) valueValue;
                    if (!(isAutoDerefHandle(addressValue_))) {
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMFloatVector) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_);
                        return;
                    }
                }
                if (valueValue instanceof LLVMI16Vector) {
                    LLVMI16Vector valueValue_ = (LLVMI16Vector) valueValue;
                    if (!(isAutoDerefHandle(addressValue_))) {
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI16Vector) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_);
                        return;
                    }
                }
                if (valueValue instanceof LLVMI1Vector) {
                    LLVMI1Vector valueValue_ = (LLVMI1Vector) valueValue;
                    if (!(isAutoDerefHandle(addressValue_))) {
                        this.state_0_ = state_0 = state_0 | 0b100000 /* add-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI1Vector) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_);
                        return;
                    }
                }
                if (valueValue instanceof LLVMI32Vector) {
                    LLVMI32Vector valueValue_ = (LLVMI32Vector) valueValue;
                    if (!(isAutoDerefHandle(addressValue_))) {
                        this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI32Vector) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_);
                        return;
                    }
                }
                if (valueValue instanceof LLVMI64Vector) {
                    LLVMI64Vector valueValue_ = (LLVMI64Vector) valueValue;
                    if (!(isAutoDerefHandle(addressValue_))) {
                        this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI64Vector) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_);
                        return;
                    }
                }
                if (valueValue instanceof LLVMI8Vector) {
                    LLVMI8Vector valueValue_ = (LLVMI8Vector) valueValue;
                    if (!(isAutoDerefHandle(addressValue_))) {
                        this.state_0_ = state_0 = state_0 | 0b100000000 /* add-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMI8Vector) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_);
                        return;
                    }
                }
                // A pointer vector at a native, non-handle address is the last native case.
                // Without a match here, a native address falls through to the managed test, fails
                // it, and ends at the exception.
                if (valueValue instanceof LLVMPointerVector) {
                    LLVMPointerVector valueValue_ = (LLVMPointerVector) valueValue;
                    if (!(isAutoDerefHandle(addressValue_))) {
                        // The offset store child is inserted before bit 9 is published, for the
                        // same visibility reason as the handle children.
                        this.writeVector7_write_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-active LLVMStoreVectorNode.writeVector(LLVMNativePointer, LLVMPointerVector, LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_, writeVector7_write_);
                        return;
                    }
                }
            }
            // Managed addresses use the value kind to pick a cache list. Each kind either finds or
            // adds a cached library, or switches permanently to the uncached one.
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if (valueValue instanceof LLVMI1Vector) {
                    LLVMI1Vector valueValue_ = (LLVMI1Vector) valueValue;
                    // Skipped once exclude bit 0 is set: i1 stays on the uncached library until an
                    // AOT reset clears exclude_.
                    if ((exclude & 0b1) == 0 /* is-not-exclude writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                        // count9_ counts entries that rejected the receiver. It stays 0 when the
                        // cached bit is off, and then the walk below is skipped.
                        int count9_ = 0;
                        WriteVector8Data s9_ = writeVector8_cache;
                        if ((state_0 & 0b10000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                            // Stops at the first entry that accepts the receiver. For example,
                            // with two entries that both reject it, s9_ ends null and count9_ is
                            // 2, so a third entry can still be added.
                            while (s9_ != null && !s9_.nativeWrite_.accepts(addressValue_.getObject())) {
                                s9_ = s9_.next_;
                                count9_++;
                            }
                        }
                        // Adds an entry only when nothing matched and fewer than three exist. With
                        // three rejecting entries, count9_ is 3, this is skipped, and control goes
                        // to the uncached switch below.
                        if (s9_ == null && count9_ < 3) {
                            // The new entry links to the current head, so it becomes the new head
                            // and is found first on the next walk.
                            s9_ = super.insert(new WriteVector8Data(writeVector8_cache));
                            // Library instance bound to this receiver object, adopted as a child
                            // of the entry node.
                            s9_.nativeWrite_ = s9_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                            // Makes the entry's library field visible before the entry is
                            // published in writeVector8_cache, because fast paths walk the list
                            // without taking the lock.
                            MemoryFence.storeStore();
                            this.writeVector8_cache = s9_;
                            this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-active writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        }
                        // Non-null here means either a matching entry or the one just added. Both
                        // write with that entry's cached library.
                        if (s9_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeVector(addressValue_, valueValue_, s9_.nativeWrite_);
                            return;
                        }
                    }
                    // Uncached switch, reached when i1 is excluded or when its cache is full and
                    // none of the entries accepted the receiver.
                    LLVMManagedWriteLibrary writeVector9_nativeWrite__ = null;
                    // This node is the encapsulating node during the uncached lookup and write,
                    // and the previous one is restored in finally.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        writeVector9_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                        // Switches i1 for good: it records the exclusion, drops the list, clears
                        // the cached bit and sets the uncached bit. For example, state
                        // 0b10000000000 (bit 10) becomes 0b100000000000 (bit 11).
                        this.exclude_ = exclude = exclude | 0b1 /* add-exclude writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        // Drops the cached entries. Fast paths walk the list only while bit 10 is
                        // set, and the next line clears that bit.
                        this.writeVector8_cache = null;
                        this.state_0_ = state_0 = (state_0 & 0b11111111111111111111001111111111) | 0b100000000000 /* add-active writeVector(LLVMManagedPointer, LLVMI1Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_, writeVector9_nativeWrite__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    // Returns after the finally block has restored the previous encapsulating
                    // node.
                    return;
                }
                // I8 vectors: the same steps with exclude bit 1, state bits 12 and 13, and
                // writeVector10_cache.
                if (valueValue instanceof LLVMI8Vector) {
                    LLVMI8Vector valueValue_ = (LLVMI8Vector) valueValue;
                    if ((exclude & 0b10) == 0 /* is-not-exclude writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                        int count11_ = 0;
                        WriteVector10Data s11_ = writeVector10_cache;
                        if ((state_0 & 0b1000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                            while (s11_ != null && !s11_.nativeWrite_.accepts(addressValue_.getObject())) {
                                s11_ = s11_.next_;
                                count11_++;
                            }
                        }
                        // At most three i8 entries. A receiver rejected by all three leads to the
                        // uncached i8 switch below.
                        if (s11_ == null && count11_ < 3) {
                            s11_ = super.insert(new WriteVector10Data(writeVector10_cache));
                            s11_.nativeWrite_ = s11_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                            MemoryFence.storeStore();
                            this.writeVector10_cache = s11_;
                            this.state_0_ = state_0 = state_0 | 0b1000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        }
                        if (s11_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeVector(addressValue_, valueValue_, s11_.nativeWrite_);
                            return;
                        }
                    }
                    LLVMManagedWriteLibrary writeVector11_nativeWrite__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        writeVector11_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                        this.exclude_ = exclude = exclude | 0b10 /* add-exclude writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        this.writeVector10_cache = null;
                        // Clears cached bit 12 and sets uncached bit 13.
                        this.state_0_ = state_0 = (state_0 & 0b11111111111111111110111111111111) | 0b10000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMI8Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_, writeVector11_nativeWrite__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
                // I16 vectors: the same steps with exclude bit 2, state bits 14 and 15, and
                // writeVector12_cache.
                if (valueValue instanceof LLVMI16Vector) {
                    LLVMI16Vector valueValue_ = (LLVMI16Vector) valueValue;
                    if ((exclude & 0b100) == 0 /* is-not-exclude writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                        int count13_ = 0;
                        WriteVector12Data s13_ = writeVector12_cache;
                        if ((state_0 & 0b100000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                            while (s13_ != null && !s13_.nativeWrite_.accepts(addressValue_.getObject())) {
                                s13_ = s13_.next_;
                                count13_++;
                            }
                        }
                        if (s13_ == null && count13_ < 3) {
                            s13_ = super.insert(new WriteVector12Data(writeVector12_cache));
                            s13_.nativeWrite_ = s13_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                            MemoryFence.storeStore();
                            this.writeVector12_cache = s13_;
                            this.state_0_ = state_0 = state_0 | 0b100000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        }
                        if (s13_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeVector(addressValue_, valueValue_, s13_.nativeWrite_);
                            return;
                        }
                    }
                    LLVMManagedWriteLibrary writeVector13_nativeWrite__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        writeVector13_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                        this.exclude_ = exclude = exclude | 0b100 /* add-exclude writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        this.writeVector12_cache = null;
                        // Clears cached bit 14 and sets uncached bit 15.
                        this.state_0_ = state_0 = (state_0 & 0b11111111111111111011111111111111) | 0b1000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMI16Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_, writeVector13_nativeWrite__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
                // I32 vectors: the same steps with exclude bit 3, state bits 16 and 17, and
                // writeVector14_cache.
                if (valueValue instanceof LLVMI32Vector) {
                    LLVMI32Vector valueValue_ = (LLVMI32Vector) valueValue;
                    if ((exclude & 0b1000) == 0 /* is-not-exclude writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                        int count15_ = 0;
                        WriteVector14Data s15_ = writeVector14_cache;
                        if ((state_0 & 0b10000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                            while (s15_ != null && !s15_.nativeWrite_.accepts(addressValue_.getObject())) {
                                s15_ = s15_.next_;
                                count15_++;
                            }
                        }
                        if (s15_ == null && count15_ < 3) {
                            s15_ = super.insert(new WriteVector14Data(writeVector14_cache));
                            s15_.nativeWrite_ = s15_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                            MemoryFence.storeStore();
                            this.writeVector14_cache = s15_;
                            this.state_0_ = state_0 = state_0 | 0b10000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        }
                        if (s15_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeVector(addressValue_, valueValue_, s15_.nativeWrite_);
                            return;
                        }
                    }
                    LLVMManagedWriteLibrary writeVector15_nativeWrite__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        writeVector15_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                        this.exclude_ = exclude = exclude | 0b1000 /* add-exclude writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        this.writeVector14_cache = null;
                        // Clears cached bit 16 and sets uncached bit 17.
                        this.state_0_ = state_0 = (state_0 & 0b11111111111111101111111111111111) | 0b100000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMI32Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_, writeVector15_nativeWrite__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
                // Float vectors: the same steps with exclude bit 4, state bits 18 and 19, and
                // writeVector16_cache.
                if (valueValue instanceof LLVMFloatVector) {
                    LLVMFloatVector valueValue_ = (LLVMFloatVector) valueValue;
                    if ((exclude & 0b10000) == 0 /* is-not-exclude writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                        int count17_ = 0;
                        WriteVector16Data s17_ = writeVector16_cache;
                        if ((state_0 & 0b1000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                            while (s17_ != null && !s17_.nativeWrite_.accepts(addressValue_.getObject())) {
                                s17_ = s17_.next_;
                                count17_++;
                            }
                        }
                        if (s17_ == null && count17_ < 3) {
                            s17_ = super.insert(new WriteVector16Data(writeVector16_cache));
                            s17_.nativeWrite_ = s17_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                            MemoryFence.storeStore();
                            this.writeVector16_cache = s17_;
                            this.state_0_ = state_0 = state_0 | 0b1000000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        }
                        if (s17_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeVector(addressValue_, valueValue_, s17_.nativeWrite_);
                            return;
                        }
                    }
                    LLVMManagedWriteLibrary writeVector17_nativeWrite__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        writeVector17_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                        this.exclude_ = exclude = exclude | 0b10000 /* add-exclude writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        this.writeVector16_cache = null;
                        // Clears cached bit 18 and sets uncached bit 19.
                        this.state_0_ = state_0 = (state_0 & 0b11111111111110111111111111111111) | 0b10000000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMFloatVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_, writeVector17_nativeWrite__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
                // Double vectors: the same steps with exclude bit 5, state bits 20 and 21, and
                // writeVector18_cache.
                if (valueValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector valueValue_ = (LLVMDoubleVector) valueValue;
                    if ((exclude & 0b100000) == 0 /* is-not-exclude writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                        int count19_ = 0;
                        WriteVector18Data s19_ = writeVector18_cache;
                        if ((state_0 & 0b100000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                            while (s19_ != null && !s19_.nativeWrite_.accepts(addressValue_.getObject())) {
                                s19_ = s19_.next_;
                                count19_++;
                            }
                        }
                        if (s19_ == null && count19_ < 3) {
                            s19_ = super.insert(new WriteVector18Data(writeVector18_cache));
                            s19_.nativeWrite_ = s19_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                            MemoryFence.storeStore();
                            this.writeVector18_cache = s19_;
                            this.state_0_ = state_0 = state_0 | 0b100000000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        }
                        if (s19_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeVector(addressValue_, valueValue_, s19_.nativeWrite_);
                            return;
                        }
                    }
                    LLVMManagedWriteLibrary writeVector19_nativeWrite__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        writeVector19_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                        this.exclude_ = exclude = exclude | 0b100000 /* add-exclude writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        this.writeVector18_cache = null;
                        // Clears cached bit 20 and sets uncached bit 21.
                        this.state_0_ = state_0 = (state_0 & 0b11111111111011111111111111111111) | 0b1000000000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMDoubleVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_, writeVector19_nativeWrite__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
                // I64 vectors: the same steps with exclude bit 6, state bits 22 and 23, and
                // writeVector20_cache.
                if (valueValue instanceof LLVMI64Vector) {
                    LLVMI64Vector valueValue_ = (LLVMI64Vector) valueValue;
                    if ((exclude & 0b1000000) == 0 /* is-not-exclude writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                        int count21_ = 0;
                        WriteVector20Data s21_ = writeVector20_cache;
                        if ((state_0 & 0b10000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                            while (s21_ != null && !s21_.nativeWrite_.accepts(addressValue_.getObject())) {
                                s21_ = s21_.next_;
                                count21_++;
                            }
                        }
                        if (s21_ == null && count21_ < 3) {
                            s21_ = super.insert(new WriteVector20Data(writeVector20_cache));
                            s21_.nativeWrite_ = s21_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                            MemoryFence.storeStore();
                            this.writeVector20_cache = s21_;
                            this.state_0_ = state_0 = state_0 | 0b10000000000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        }
                        if (s21_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeVector(addressValue_, valueValue_, s21_.nativeWrite_);
                            return;
                        }
                    }
                    LLVMManagedWriteLibrary writeVector21_nativeWrite__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        writeVector21_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                        this.exclude_ = exclude = exclude | 0b1000000 /* add-exclude writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        this.writeVector20_cache = null;
                        // Clears cached bit 22 and sets uncached bit 23.
                        this.state_0_ = state_0 = (state_0 & 0b11111111101111111111111111111111) | 0b100000000000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMI64Vector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_, writeVector21_nativeWrite__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
                // Pointer vectors at managed addresses: the same steps with exclude bit 7, state
                // bits 24 and 25, and writeVector22_cache.
                if (valueValue instanceof LLVMPointerVector) {
                    LLVMPointerVector valueValue_ = (LLVMPointerVector) valueValue;
                    if ((exclude & 0b10000000) == 0 /* is-not-exclude writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                        int count23_ = 0;
                        WriteVector22Data s23_ = writeVector22_cache;
                        if ((state_0 & 0b1000000000000000000000000) != 0 /* is-active writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */) {
                            while (s23_ != null && !s23_.nativeWrite_.accepts(addressValue_.getObject())) {
                                s23_ = s23_.next_;
                                count23_++;
                            }
                        }
                        if (s23_ == null && count23_ < 3) {
                            s23_ = super.insert(new WriteVector22Data(writeVector22_cache));
                            s23_.nativeWrite_ = s23_.insertAccessor((L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject())));
                            MemoryFence.storeStore();
                            this.writeVector22_cache = s23_;
                            this.state_0_ = state_0 = state_0 | 0b1000000000000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        }
                        if (s23_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeVector(addressValue_, valueValue_, s23_.nativeWrite_);
                            return;
                        }
                    }
                    LLVMManagedWriteLibrary writeVector23_nativeWrite__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        writeVector23_nativeWrite__ = (LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                        this.exclude_ = exclude = exclude | 0b10000000 /* add-exclude writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        this.writeVector22_cache = null;
                        // Clears cached bit 24 and sets uncached bit 25.
                        this.state_0_ = state_0 = (state_0 & 0b11111110111111111111111111111111) | 0b10000000000000000000000000 /* add-active writeVector(LLVMManagedPointer, LLVMPointerVector, LLVMManagedWriteLibrary, LLVMManagedWriteLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        writeVector(addressValue_, valueValue_, writeVector23_nativeWrite__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
            }
            // No path fits. Examples are an address that is neither a native nor a managed
            // pointer, a value that is none of the eight vector kinds, or an auto-deref handle
            // reaching a recursive node. The lock is still held here and is released in finally.
            throw new UnsupportedSpecializationException(this, new Node[] { this.address_, this.value_}, addressValue, valueValue);
        } finally {
            // True only when no branch released the lock before its write: on the throwing path,
            // or if inserting a child fails.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when no path bit is set (bit 0 is ignored). It reports MONOMORPHIC
     * when exactly one path is set and no cache list has more than one entry, and POLYMORPHIC
     * otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11111111111111111111111110) == 0 /* is-state_0 0 */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when at most one
            // bit is set. For example, 0b100 & 0b011 is 0, while 0b1010 & 0b1001 is 0b1000.
            if ((state_0 & 0b11111111111111111111111110 & (state_0 & 0b11111111111111111111111110) - 1) == 0 /* only-active  */ && (writeVector8_cache == null || writeVector8_cache.next_ == null) && (writeVector10_cache == null || writeVector10_cache.next_ == null) && (writeVector12_cache == null || writeVector12_cache.next_ == null) && (writeVector14_cache == null || writeVector14_cache.next_ == null) && (writeVector16_cache == null || writeVector16_cache.next_ == null) && (writeVector18_cache == null || writeVector18_cache.next_ == null) && (writeVector20_cache == null || writeVector20_cache.next_ == null) && (writeVector22_cache == null || writeVector22_cache.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Enables paths before execution so the node can be compiled without seeing operands: the
     * deref handle on non-recursive nodes and every native value kind, each with its children
     * inserted and prepared. Managed paths stay off, because their cached library instances are
     * created from a receiver object, which is not available here.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The node lock must be held whenever the node can be adopted, since this method inserts
        // children and writes state_0_.
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        // A second call returns at once.
        if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
            return;
        }
        if (!(isRecursive)) {
            // The handle children are inserted and prepared, but bit 2 is set only in the local.
            // It reaches the field in the final write, after every child is in place.
            this.writeVectorDerefHandle_getReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            this.writeVectorDerefHandle_store_ = super.insert(createRecursive());
            assert NodeUtil.assertRecursion(writeVectorDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) writeVectorDerefHandle_getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(writeVectorDerefHandle_store_, 1);
            ((GenerateAOT.Provider) writeVectorDerefHandle_store_).prepareForAOT(language, root);
            state_0 = state_0 | 0b100 /* add-active LLVMStoreVectorNode.writeVectorDerefHandle(LLVMNativePointer, Object, LLVMDerefHandleGetReceiverNode, LLVMStoreVectorNode) */;
        }
        // The offset store child is needed by the native pointer-vector path that the final write
        // enables.
        this.writeVector7_write_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
        assert NodeUtil.assertRecursion(writeVector7_write_, 1);
        ((GenerateAOT.Provider) writeVector7_write_).prepareForAOT(language, root);
        // This is the only write to the field here, done after all children exist. A non-recursive
        // node ends at 0b1111111111, and a recursive one at 0b1111111011.
        this.state_0_ = state_0 = state_0 | 0b1111111011 /* AOT-prepared plus all native-pointer specializations except the deref handle one */;
    }

    /**
     * Discards prepared state. It is called only from executeAndSpecialize, under the lock, on the
     * first interpreted specialization. It returns early unless bit 0 is set, so it acts at most
     * once per preparation.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* not AOT-prepared */) {
            return;
        }
        // Clears every path bit and every exclusion. The child fields and cache lists are not
        // touched here.
        this.state_0_ = 0;
        this.exclude_ = 0;
    }

    /**
     * Factory for a store that evaluates its own address and value children in execute, with the
     * recursion flag left to the superclass.
     */
    public static LLVMStoreVectorNode create(LLVMExpressionNode address, LLVMExpressionNode value, int vectorLength) {
        return new LLVMStoreVectorNodeGen(address, value, vectorLength);
    }

    /**
     * Factory that sets the recursion flag explicitly. With isRecursive true, the deref-handle
     * path is never enabled.
     */
    public static LLVMStoreVectorNode create(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value, int vectorLength) {
        return new LLVMStoreVectorNodeGen(isRecursive, address, value, vectorLength);
    }

    @GeneratedBy(LLVMStoreVectorNode.class)
    private static final class WriteVector8Data extends Node {

        /**
         * Older entry, or null at the tail of the list.
         */
        @Child WriteVector8Data next_;
        /**
         * Assigned once, right after construction and before the entry is published.
         */
        @Child LLVMManagedWriteLibrary nativeWrite_;

        /**
         * The new entry takes the current head as its successor.
         */
        WriteVector8Data(WriteVector8Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) { return insert(node); }
    }

    /**
     * Cache entry for i8 vectors, with the same shape and publication rules as the i1 entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    private static final class WriteVector10Data extends Node {

        @Child WriteVector10Data next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        WriteVector10Data(WriteVector10Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) { return insert(node); }
    }

    /**
     * Cache entry for i16 vectors, with the same shape as the i1 entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    private static final class WriteVector12Data extends Node {

        @Child WriteVector12Data next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        WriteVector12Data(WriteVector12Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) { return insert(node); }
    }

    /**
     * Cache entry for i32 vectors, with the same shape as the i1 entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    private static final class WriteVector14Data extends Node {

        @Child WriteVector14Data next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        WriteVector14Data(WriteVector14Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) { return insert(node); }
    }

    /**
     * Cache entry for float vectors, with the same shape as the i1 entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    private static final class WriteVector16Data extends Node {

        @Child WriteVector16Data next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        WriteVector16Data(WriteVector16Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) { return insert(node); }
    }

    /**
     * Cache entry for double vectors, with the same shape as the i1 entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    private static final class WriteVector18Data extends Node {

        @Child WriteVector18Data next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        WriteVector18Data(WriteVector18Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) { return insert(node); }
    }

    /**
     * Cache entry for i64 vectors, with the same shape as the i1 entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    private static final class WriteVector20Data extends Node {

        @Child WriteVector20Data next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        WriteVector20Data(WriteVector20Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) { return insert(node); }
    }

    /**
     * Cache entry for pointer vectors at managed addresses, with the same shape as the i1 entry.
     */
    @GeneratedBy(LLVMStoreVectorNode.class)
    private static final class WriteVector22Data extends Node {

        @Child WriteVector22Data next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        WriteVector22Data(WriteVector22Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) { return insert(node); }
    }
}

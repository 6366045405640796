/*
 * Stores a 64-bit integer through a pointer, in two node shapes: one takes an address and a value,
 * the other a target pointer, a long offset and a value, and the second also has a stateless
 * uncached instance. Each execute method reads state_0_ once and tries the active specializations
 * in a fixed order: plain native write, auto-deref handle, native-pointer value, the
 * LLVMToNativeNode route, and managed writes through LLVMManagedWriteLibrary. A miss invalidates
 * compiled code and calls executeAndSpecialize, which builds caches, records a bit and does the
 * store. prepareForAOT turns on a fixed subset and sets bit 0, which the first interpreted
 * execution discards through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bit map of state_0_ beyond bit 0: 0x2 native address with a long value; 0x4 handle address with
 * a long value; 0x8 handle address with any value, replacing 0x4; 0x10 native-pointer value; 0x20
 * any value through LLVMToNativeNode, replacing 0x10; 0x40 managed address with a long value,
 * per-receiver list; 0x80 managed address with any value, per-receiver list, replacing 0x40; 0x100
 * managed address through the uncached library, replacing 0x40 and 0x80. Each fast path reads
 * state_0_ once, so one execution tests a single consistent snapshot.
 */
@GeneratedBy(LLVMI64StoreNode.class)
public final class LLVMI64StoreNodeGen extends LLVMI64StoreNode implements GenerateAOT.Provider {

    /**
     * Field accessor over opManagedI64_cache that offers volatile reads and compare-and-set.
     * executeAndSpecialize prepends list entries through it, so two threads specializing at once
     * cannot overwrite each other's entry.
     */
    static final InlineSupport.ReferenceField<LLVMI64StoreNodeGen.ManagedI64Data> OP_MANAGED_I64_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManagedI64_cache", LLVMI64StoreNodeGen.ManagedI64Data.class);
    /**
     * Same kind of accessor for the opManaged0_cache list, used the same way when the any-value
     * managed list grows.
     */
    static final InlineSupport.ReferenceField<LLVMI64StoreNodeGen.ManagedData> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", LLVMI64StoreNodeGen.ManagedData.class);
    /**
     * Shared factory for every managed write in this class and in the offset node.
     * create(receiver) binds a library to one receiver for the list entries, createDispatched(3)
     * builds the handle caches, and getUncached serves the 0x100 path and the uncached node.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Evaluated only by execute(VirtualFrame); the executeWithTarget overloads receive both
     * operands already computed.
     */
    @Node.Child private LLVMExpressionNode address;
    @Node.Child private LLVMExpressionNode value;
    /* Bit 0 marks the AOT-prepared state, the higher bits the active specializations. */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Receiver node for bit 0x4. It is published before i64NativeWrite and cleared together with
     * it when bit 0x8 takes over, which is why readers null-check each one.
     */
    @Node.Child private LLVMDerefHandleGetReceiverNode i64GetReceiver;
    @Node.Child private LLVMManagedWriteLibrary i64NativeWrite;
    /**
     * Cache for bit 0x8: a single node that holds both helpers and is published with one write
     * after it is fully built.
     */
    @Node.Child private LLVMI64StoreNodeGen.DerefHandleData derefHandleCache;
    /**
     * Cache for bit 0x20, holding the LLVMToNativeNode used for non-handle native addresses whose
     * values no narrower specialization took.
     */
    @Node.Child private LLVMI64StoreNodeGen.ToNativeData toNativeCache;
    /**
     * Head of a list of at most three entries, newest first, each holding a library created for
     * one managed receiver; bit 0x40 reads it.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private LLVMI64StoreNodeGen.ManagedI64Data opManagedI64_cache;
    /**
     * Head of the same kind of list for bit 0x80, which accepts any value type.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private LLVMI64StoreNodeGen.ManagedData opManaged0_cache;

    /**
     * Only the children are set. state_0_ starts at 0, so the first execution always ends up in
     * executeAndSpecialize.
     */
    private LLVMI64StoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address = address;
        this.value = value;
    }

    /**
     * Writes valueValue at addressValue with both operands already computed. Guards run in the
     * order executeAndSpecialize adds specializations, and the first match does the store.
     * ExplodeLoop unrolls the list walks, which stay short because each list holds at most three
     * entries. Example: with state 0x42, a native non-handle address and a Long value are stored
     * by doOp at the first test. A managed address instead scans opManagedI64_cache until a
     * library accepts the receiver object; if none does, the node deoptimizes.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue, Object valueValue) {
        int state = state_0_;
        // Seeing bit 0 in the interpreter means the AOT-prepared state is still installed.
        // executeAndSpecialize clears it first through resetAOT, so interpreted runs start
        // specializing from an empty state rather than from the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        // 0x1fe masks every specialization bit. If none is set, the node has not specialized yet
        // and skips straight to the miss handling at the end.
        if ((state & 0x1fe) != 0) {
            // 0x3e selects the five specializations that need a native address, bits 0x2 through
            // 0x20.
            if ((state & 0x3e) != 0 && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                // Bits 0x2 and 0x4 both need a boxed Long value, which is unboxed once for either.
                if ((state & 6) != 0 && valueValue instanceof Long) {
                    long longValue = (long) valueValue;
                    // isAutoDerefHandle splits native addresses: non-handles are written directly,
                    // and handles go through a receiver lookup. The guard is tested at each step
                    // because the same node can meet both kinds.
                    if ((state & 2) != 0 && !isAutoDerefHandle(nativeAddress)) {
                        doOp(nativeAddress, longValue);
                        return;
                    }
                    if ((state & 4) != 0) {
                        LLVMDerefHandleGetReceiverNode getReceiver = this.i64GetReceiver;
                        // The fields are read into locals and null-checked because
                        // executeAndSpecialize writes them one at a time and clears both once bit
                        // 0x8 replaces this specialization.
                        if (getReceiver != null) {
                            LLVMManagedWriteLibrary nativeWrite = this.i64NativeWrite;
                            if (nativeWrite != null && isAutoDerefHandle(nativeAddress)) {
                                LLVMI64StoreNode.doOpDerefHandleI64(nativeAddress, longValue, getReceiver, nativeWrite);
                                return;
                            }
                        }
                    }
                }
                // Handles handle addresses with any value, including values bit 0x4 cannot take.
                // The cache is null-checked because resetAOT can drop it.
                if ((state & 8) != 0) {
                    LLVMI64StoreNodeGen.DerefHandleData s2_ = this.derefHandleCache;
                    if (s2_ != null && isAutoDerefHandle(nativeAddress)) {
                        LLVMI64StoreNode.doOpDerefHandle(nativeAddress, valueValue, s2_.getReceiver, s2_.nativeWrite);
                        return;
                    }
                }
                // A native pointer value is stored as it is, without conversion, when the address
                // is not a handle.
                if ((state & 0x10) != 0 && LLVMTypes.isNativePointer(valueValue)) {
                    LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(valueValue);
                    if (!isAutoDerefHandle(nativeAddress)) {
                        doOpNative(nativeAddress, nativeValue);
                        return;
                    }
                }
                // Remaining values for non-handle native addresses go through the LLVMToNativeNode
                // kept in toNativeCache.
                if ((state & 0x20) != 0) {
                    LLVMI64StoreNodeGen.ToNativeData s4_ = this.toNativeCache;
                    if (s4_ != null && !isAutoDerefHandle(nativeAddress)) {
                        doOp(nativeAddress, valueValue, s4_.toAddress);
                        return;
                    }
                }
            }
            // 0x1c0 covers the three managed-address specializations.
            if ((state & 0x1c0) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0x40) != 0 && valueValue instanceof Long) {
                    long longValue = (long) valueValue;
                    LLVMI64StoreNodeGen.ManagedI64Data cache = this.opManagedI64_cache;
                    // Each entry's library was created for one receiver, and accepts picks the
                    // entry that matches this pointer's object. With no match the loop ends and
                    // the next specialization is tried.
                    while (cache != null) {
                        if (cache.nativeWrite.accepts(managedAddress.getObject())) {
                            LLVMI64StoreNode.doOpManagedI64(managedAddress, longValue, cache.nativeWrite);
                            return;
                        }
                        cache = cache.next;
                    }
                }
                // 0x180 groups the two any-value managed specializations. Only one of them is
                // active at a time, because setting 0x100 clears 0x80.
                if ((state & 0x180) != 0) {
                    if ((state & 0x80) != 0) {
                        LLVMI64StoreNodeGen.ManagedData cache = this.opManaged0_cache;
                        while (cache != null) {
                            if (cache.nativeWrite.accepts(managedAddress.getObject())) {
                                LLVMI64StoreNode.doOpManaged(managedAddress, valueValue, cache.nativeWrite);
                                return;
                            }
                            cache = cache.next;
                        }
                    }
                    // Uncached managed write, the fallback once both receiver lists are retired.
                    // It runs behind a boundary so the library lookup is not compiled.
                    if ((state & 0x100) != 0) {
                        opManagedBoundary(state, managedAddress, valueValue);
                        return;
                    }
                }
            }
        }
        // No active specialization matched: invalidate compiled code built on the current state
        // and specialize in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Fetches the uncached managed-write library for the receiver and writes through it. For the
     * duration, this node is set as the current encapsulating node. The previous node is restored
     * in finally, even when the write throws.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManagedBoundary(int state, LLVMManagedPointer managedAddress, Object valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary uncachedNativeWrite = MANAGED_WRITE_LIBRARY.getUncached(managedAddress.getObject());
            LLVMI64StoreNode.doOpManaged(managedAddress, valueValue, uncachedNativeWrite);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same dispatch for a primitive long value. The masks 0x1ee and 0x2e leave out bit 0x10,
     * because a long can never be a native pointer value. The generic specializations 0x8, 0x20
     * and 0x80 still apply, and the long is boxed explicitly for the to-native route.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(LLVMPointer addressValue, long valueValue) {
        int state = state_0_;
        if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if ((state & 0x1ee) != 0) {
            if ((state & 0x2e) != 0 && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                if ((state & 6) != 0) {
                    if ((state & 2) != 0 && !isAutoDerefHandle(nativeAddress)) {
                        doOp(nativeAddress, valueValue);
                        return;
                    }
                    if ((state & 4) != 0) {
                        LLVMDerefHandleGetReceiverNode getReceiver = this.i64GetReceiver;
                        if (getReceiver != null) {
                            LLVMManagedWriteLibrary nativeWrite = this.i64NativeWrite;
                            if (nativeWrite != null && isAutoDerefHandle(nativeAddress)) {
                                LLVMI64StoreNode.doOpDerefHandleI64(nativeAddress, valueValue, getReceiver, nativeWrite);
                                return;
                            }
                        }
                    }
                }
                // 0x28 groups the two remaining native specializations: handle with any value, and
                // the to-native route.
                if ((state & 0x28) != 0) {
                    if ((state & 8) != 0) {
                        LLVMI64StoreNodeGen.DerefHandleData s2_ = this.derefHandleCache;
                        if (s2_ != null && isAutoDerefHandle(nativeAddress)) {
                            LLVMI64StoreNode.doOpDerefHandle(nativeAddress, valueValue, s2_.getReceiver, s2_.nativeWrite);
                            return;
                        }
                    }
                    if ((state & 0x20) != 0) {
                        LLVMI64StoreNodeGen.ToNativeData s4_ = this.toNativeCache;
                        if (s4_ != null && !isAutoDerefHandle(nativeAddress)) {
                            // The to-native specialization takes an Object value, hence the
                            // explicit boxing.
                            doOp(nativeAddress, Long.valueOf(valueValue), s4_.toAddress);
                            return;
                        }
                    }
                }
            }
            if ((state & 0x1c0) != 0 && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0x40) != 0) {
                    LLVMI64StoreNodeGen.ManagedI64Data cache = this.opManagedI64_cache;
                    while (cache != null) {
                        if (cache.nativeWrite.accepts(managedAddress.getObject())) {
                            LLVMI64StoreNode.doOpManagedI64(managedAddress, valueValue, cache.nativeWrite);
                            return;
                        }
                        cache = cache.next;
                    }
                }
                if ((state & 0x180) != 0) {
                    if ((state & 0x80) != 0) {
                        LLVMI64StoreNodeGen.ManagedData cache = this.opManaged0_cache;
                        while (cache != null) {
                            if (cache.nativeWrite.accepts(managedAddress.getObject())) {
                                LLVMI64StoreNode.doOpManaged(managedAddress, valueValue, cache.nativeWrite);
                                return;
                            }
                            cache = cache.next;
                        }
                    }
                    if ((state & 0x100) != 0) {
                        opManagedBoundaryLong(state, managedAddress, valueValue);
                        return;
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Same as opManagedBoundary, with the value kept as a primitive long.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManagedBoundaryLong(int state, LLVMManagedPointer managedAddress, long valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary uncachedNativeWrite = MANAGED_WRITE_LIBRARY.getUncached(managedAddress.getObject());
            LLVMI64StoreNode.doOpManaged(managedAddress, valueValue, uncachedNativeWrite);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates the children itself. If only long specializations (0x2, 0x4, 0x40) are set, the
     * value child is asked for a primitive long to avoid boxing; otherwise both operands are taken
     * as objects. Example: state 0x42 gives 0x42 & 0x1b8 = 0 and 0x42 & 0x1fe nonzero, so the long
     * path runs. State 0x22 has 0x20, which lies inside 0x1b8, so it takes the generic path. State
     * 0 also takes the generic path.
     */
    @Override
    public void execute(VirtualFrame frameValue) {
        int state = state_0_;
        /* Only specializations taking a long value are active. */
        if ((state & 0x1b8) == 0 && (state & 0x1fe) != 0) {
            executeLongSpecialized(state, frameValue);
            return;
        }
        executeGenericSpecialized(state, frameValue);
    }

    /**
     * Evaluates the address as an object and the value through executeI64. If the value child
     * produces something other than a long, UnexpectedResultException carries the actual result,
     * which goes to executeAndSpecialize. A non-long value can only activate a bit inside 0x1b8,
     * so later executions take the generic path.
     */
    @ExplodeLoop
    private void executeLongSpecialized(int initialState, VirtualFrame frameValue) {
        int state = initialState;
        // The address is evaluated before the value, in the same order as the generic path.
        Object addressObject = this.address.executeGeneric(frameValue);
        long longValue;
        try {
            longValue = this.value.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(addressObject, ex.getResult());
            return;
        }
        // Checked after both children ran, so the values are reused instead of computed again.
        if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
            executeAndSpecialize(addressObject, longValue);
            return;
        }
        // 0x46 covers the long specializations 0x2, 0x4 and 0x40, the only ones that can be set
        // when execute chose this path.
        if ((state & 0x46) != 0) {
            if ((state & 6) != 0 && LLVMTypes.isNativePointer(addressObject)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressObject);
                if ((state & 2) != 0 && !isAutoDerefHandle(nativeAddress)) {
                    doOp(nativeAddress, longValue);
                    return;
                }
                if ((state & 4) != 0) {
                    LLVMDerefHandleGetReceiverNode getReceiver = this.i64GetReceiver;
                    if (getReceiver != null) {
                        LLVMManagedWriteLibrary nativeWrite = this.i64NativeWrite;
                        if (nativeWrite != null && isAutoDerefHandle(nativeAddress)) {
                            LLVMI64StoreNode.doOpDerefHandleI64(nativeAddress, longValue, getReceiver, nativeWrite);
                            return;
                        }
                    }
                }
            }
            if ((state & 0x40) != 0 && LLVMTypes.isManagedPointer(addressObject)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressObject);
                LLVMI64StoreNodeGen.ManagedI64Data cache = this.opManagedI64_cache;
                while (cache != null) {
                    if (cache.nativeWrite.accepts(managedAddress.getObject())) {
                        LLVMI64StoreNode.doOpManagedI64(managedAddress, longValue, cache.nativeWrite);
                        return;
                    }
                    cache = cache.next;
                }
            }
        }
        // Miss: the long is passed on boxed, and the new state may send the next execute to the
        // generic path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressObject, longValue);
    }

    /**
     * Boundary call for the generic path, with the same effect as opManagedBoundary.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManagedBoundaryGeneric(int state, LLVMManagedPointer managedAddress, Object valueObject) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary uncachedNativeWrite = MANAGED_WRITE_LIBRARY.getUncached(managedAddress.getObject());
            LLVMI64StoreNode.doOpManaged(managedAddress, valueObject, uncachedNativeWrite);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates both children as objects and runs the same guard chain as the Object overload of
     * executeWithTarget.
     */
    @ExplodeLoop
    private void executeGenericSpecialized(int initialState, VirtualFrame frameValue) {
        int state = initialState;
        Object addressObject = this.address.executeGeneric(frameValue);
        Object valueObject = this.value.executeGeneric(frameValue);
        // The bit 0 check comes after evaluation, so specialization reuses the computed operands.
        if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
            executeAndSpecialize(addressObject, valueObject);
            return;
        }
        if ((state & 0x1fe) != 0) {
            if ((state & 0x3e) != 0 && LLVMTypes.isNativePointer(addressObject)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressObject);
                if ((state & 6) != 0 && valueObject instanceof Long) {
                    long longValue = (long) valueObject;
                    if ((state & 2) != 0 && !isAutoDerefHandle(nativeAddress)) {
                        doOp(nativeAddress, longValue);
                        return;
                    }
                    if ((state & 4) != 0) {
                        LLVMDerefHandleGetReceiverNode getReceiver = this.i64GetReceiver;
                        if (getReceiver != null) {
                            LLVMManagedWriteLibrary nativeWrite = this.i64NativeWrite;
                            if (nativeWrite != null && isAutoDerefHandle(nativeAddress)) {
                                LLVMI64StoreNode.doOpDerefHandleI64(nativeAddress, longValue, getReceiver, nativeWrite);
                                return;
                            }
                        }
                    }
                }
                if ((state & 8) != 0) {
                    LLVMI64StoreNodeGen.DerefHandleData s2_ = this.derefHandleCache;
                    if (s2_ != null && isAutoDerefHandle(nativeAddress)) {
                        LLVMI64StoreNode.doOpDerefHandle(nativeAddress, valueObject, s2_.getReceiver, s2_.nativeWrite);
                        return;
                    }
                }
                if ((state & 0x10) != 0 && LLVMTypes.isNativePointer(valueObject)) {
                    LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(valueObject);
                    if (!isAutoDerefHandle(nativeAddress)) {
                        doOpNative(nativeAddress, nativeValue);
                        return;
                    }
                }
                if ((state & 0x20) != 0) {
                    LLVMI64StoreNodeGen.ToNativeData s4_ = this.toNativeCache;
                    if (s4_ != null && !isAutoDerefHandle(nativeAddress)) {
                        doOp(nativeAddress, valueObject, s4_.toAddress);
                        return;
                    }
                }
            }
            if ((state & 0x1c0) != 0 && LLVMTypes.isManagedPointer(addressObject)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressObject);
                if ((state & 0x40) != 0 && valueObject instanceof Long) {
                    long longValue = (long) valueObject;
                    LLVMI64StoreNodeGen.ManagedI64Data cache = this.opManagedI64_cache;
                    while (cache != null) {
                        if (cache.nativeWrite.accepts(managedAddress.getObject())) {
                            LLVMI64StoreNode.doOpManagedI64(managedAddress, longValue, cache.nativeWrite);
                            return;
                        }
                        cache = cache.next;
                    }
                }
                if ((state & 0x180) != 0) {
                    if ((state & 0x80) != 0) {
                        LLVMI64StoreNodeGen.ManagedData cache = this.opManaged0_cache;
                        while (cache != null) {
                            if (cache.nativeWrite.accepts(managedAddress.getObject())) {
                                LLVMI64StoreNode.doOpManaged(managedAddress, valueObject, cache.nativeWrite);
                                return;
                            }
                            cache = cache.next;
                        }
                    }
                    if ((state & 0x100) != 0) {
                        opManagedBoundaryGeneric(state, managedAddress, valueObject);
                        return;
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressObject, valueObject);
    }

    /**
     * Interpreter-side selection after a miss. Specializations are tried in declaration order; the
     * first whose guard holds gets its caches built, records its bit and performs the store. A
     * broader specialization clears the narrower one it replaces, and the narrower one's guard
     * here tests the broader bit, so it is not added back. An address that is neither a native nor
     * a managed pointer raises UnsupportedSpecializationException with both children and both
     * values.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        int state = state_0_;
        // Prepared AOT bits are dropped first, so the decisions below start from state 0.
        if ((state & 1) != 0) {
            this.resetAOT();
            state = state_0_;
        }
        if (LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if (valueValue instanceof Long) {
                long longValue = (long) valueValue;
                // Bit 0x2 is never retired: every non-handle native address with a Long value
                // lands here first.
                if (!(isAutoDerefHandle(nativeAddress))) {
                    state |= 2;
                    state_0_ = state;
                    doOp(nativeAddress, longValue);
                    return;
                }
                // Added only while 0x8 is inactive. Once 0x8 is set, long-value handle stores fall
                // through to the 0x8 branch below.
                if ((state & 8) == 0 && isAutoDerefHandle(nativeAddress)) {
                    LLVMDerefHandleGetReceiverNode newGetReceiver = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    // A null cache would look like an uninitialized one to the fast path's null
                    // checks, so a null result is rejected.
                    Objects.requireNonNull(newGetReceiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the node's adoption and setup before it is published, so a
                    // thread on the fast path cannot see the field set while the node is only half
                    // built.
                    VarHandle.storeStoreFence();
                    this.i64GetReceiver = newGetReceiver;
                    // createDispatched(3) gives a dispatched library that is not bound to one
                    // receiver, unlike the managed list entries.
                    LLVMManagedWriteLibrary newNativeWrite = this.insert(MANAGED_WRITE_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(newNativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.i64NativeWrite = newNativeWrite;
                    state |= 4;
                    state_0_ = state;
                    LLVMI64StoreNode.doOpDerefHandleI64(nativeAddress, longValue, newGetReceiver, newNativeWrite);
                    return;
                }
            }
            if (isAutoDerefHandle(nativeAddress)) {
                // Covers handle addresses not taken above. The whole DerefHandleData is built and
                // then published with one write. In the same step the 0x4 fields are nulled and
                // bit 0x4 is cleared, so no fast path keeps using them.
                LLVMI64StoreNodeGen.DerefHandleData newData = this.insert(new LLVMI64StoreNodeGen.DerefHandleData());
                LLVMDerefHandleGetReceiverNode derefGetReceiver = newData.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                Objects.requireNonNull(derefGetReceiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                newData.getReceiver = derefGetReceiver;
                LLVMManagedWriteLibrary derefNativeWrite = newData.insert(MANAGED_WRITE_LIBRARY.createDispatched(3));
                Objects.requireNonNull(derefNativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                newData.nativeWrite = derefNativeWrite;
                VarHandle.storeStoreFence();
                this.derefHandleCache = newData;
                this.i64GetReceiver = null;
                this.i64NativeWrite = null;
                state &= ~4;
                state |= 8;
                state_0_ = state;
                LLVMI64StoreNode.doOpDerefHandle(nativeAddress, valueValue, derefGetReceiver, derefNativeWrite);
                return;
            }
            // Skipped once 0x20 is active, since the to-native route also covers native pointer
            // values.
            if ((state & 0x20) == 0 && LLVMTypes.isNativePointer(valueValue)) {
                LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(valueValue);
                if (!(isAutoDerefHandle(nativeAddress))) {
                    state |= 0x10;
                    state_0_ = state;
                    doOpNative(nativeAddress, nativeValue);
                    return;
                }
            }
            if (!(isAutoDerefHandle(nativeAddress))) {
                // Any other value for a non-handle native address: the to-native cache is
                // installed and replaces 0x10.
                LLVMI64StoreNodeGen.ToNativeData toNativeCacheNode_ = this.insert(new LLVMI64StoreNodeGen.ToNativeData());
                toNativeCacheNode_.toAddress = toNativeCacheNode_.insert(LLVMToNativeNode.createToNativeWithTarget());
                VarHandle.storeStoreFence();
                this.toNativeCache = toNativeCacheNode_;
                state &= ~0x10;
                state |= 0x20;
                state_0_ = state;
                doOp(nativeAddress, valueValue, toNativeCacheNode_.toAddress);
                return;
            }
        }
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            // Runs only while 0x80 and 0x100 are both inactive; after that, long values also go to
            // the any-value managed specializations.
            if ((state & 0x180) == 0 && valueValue instanceof Long) {
                long longValue = (long) valueValue;
                // The loop restarts from a fresh volatile read whenever compareAndSet loses a
                // race, so an entry added by another thread is found before a duplicate is added.
                while (true) {
                    int count5_ = 0;
                    LLVMI64StoreNodeGen.ManagedI64Data s5_ = OP_MANAGED_I64_CACHE_UPDATER.getVolatile(this);
                    LLVMI64StoreNodeGen.ManagedI64Data managedI64CacheOriginal_ = s5_;
                    // The walk stops at the first accepting entry, and count5_ is the number
                    // skipped. Example: two entries for other receivers give count5_ = 2, below
                    // the limit of 3, so a third entry is added. Three non-matching entries leave
                    // s5_ null with count5_ = 3, and the code moves on to the any-value list.
                    for (; s5_ != null && !s5_.nativeWrite.accepts(managedAddress.getObject()); s5_ = s5_.next) {
                        count5_++;
                    }
                    if (s5_ == null && count5_ < 3) {
                        // The new entry links to the head read above and becomes the new head if
                        // compareAndSet succeeds.
                        s5_ = this.insert(new LLVMI64StoreNodeGen.ManagedI64Data(managedI64CacheOriginal_));
                        // create binds the library to this receiver; on later calls, accepts
                        // decides whether this entry serves a given object.
                        LLVMManagedWriteLibrary managedI64NativeWrite = s5_.insert(MANAGED_WRITE_LIBRARY.create(managedAddress.getObject()));
                        Objects.requireNonNull(managedI64NativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s5_.nativeWrite = managedI64NativeWrite;
                        if (!OP_MANAGED_I64_CACHE_UPDATER.compareAndSet(this, managedI64CacheOriginal_, s5_)) {
                            continue;
                        }
                        state |= 0x40;
                        state_0_ = state;
                    }
                    // At this point s5_ is either an existing accepting entry or the entry just
                    // published.
                    if (s5_ != null) {
                        LLVMI64StoreNode.doOpManagedI64(managedAddress, longValue, s5_.nativeWrite);
                        return;
                    }
                    // The list is full with no match: fall through to the any-value list.
                    break;
                }
            }
            // Skipped once the uncached path is active.
            if ((state & 0x100) == 0) {
                while (true) {
                    int count6_ = 0;
                    LLVMI64StoreNodeGen.ManagedData s6_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                    LLVMI64StoreNodeGen.ManagedData managedCacheOriginal_ = s6_;
                    // Same walk and limit of three as the long list.
                    for (; s6_ != null && !s6_.nativeWrite.accepts(managedAddress.getObject()); s6_ = s6_.next) {
                        count6_++;
                    }
                    if (s6_ == null && count6_ < 3) {
                        s6_ = this.insert(new LLVMI64StoreNodeGen.ManagedData(managedCacheOriginal_));
                        LLVMManagedWriteLibrary managedNativeWrite = s6_.insert(MANAGED_WRITE_LIBRARY.create(managedAddress.getObject()));
                        Objects.requireNonNull(managedNativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s6_.nativeWrite = managedNativeWrite;
                        if (!OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, managedCacheOriginal_, s6_)) {
                            continue;
                        }
                        // Publishing this list retires the long list: its head is dropped and bit
                        // 0x40 is cleared. Its guard above now fails because 0x80 is set.
                        this.opManagedI64_cache = null;
                        state &= ~0x40;
                        state |= 0x80;
                        state_0_ = state;
                    }
                    if (s6_ != null) {
                        LLVMI64StoreNode.doOpManaged(managedAddress, valueValue, s6_.nativeWrite);
                        return;
                    }
                    break;
                }
            }
            // Both lists are full without a match, or 0x100 is already active: the uncached
            // library replaces both lists and their bits.
            LLVMManagedWriteLibrary uncachedNativeWrite = null;
            // This node stays the encapsulating node for both the lookup and the write; finally
            // restores the previous one even if the write throws.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                uncachedNativeWrite = MANAGED_WRITE_LIBRARY.getUncached(managedAddress.getObject());
                this.opManagedI64_cache = null;
                this.opManaged0_cache = null;
                state &= ~0xc0;
                state |= 0x100;
                state_0_ = state;
                LLVMI64StoreNode.doOpManaged(managedAddress, valueValue, uncachedNativeWrite);
            } finally {
                encapsulating_.set(prev_);
            }
            return;
        }
        // Reached only for an address that is neither a native nor a managed pointer, since every
        // branch for those two kinds above returns.
        throw new UnsupportedSpecializationException(this, new Node[]{this.address, this.value}, addressValue, valueValue);
    }

    /**
     * Readies the node before it has ever run. It activates 0x2, 0x8 and 0x20, builds the handle
     * and to-native caches, and prepares their child nodes. Bit 0 is set last, and a second call
     * returns at once. The handle and to-native caches also cover long handle stores and native
     * pointer values, so only managed addresses miss and specialize at run time.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Adoptable nodes must be prepared under the AST lock, because the caches are inserted as
        // children.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state_0_ & 1) != 0) {
            return;
        }
        state_0_ |= 2;
        LLVMI64StoreNodeGen.DerefHandleData newData = this.insert(new LLVMI64StoreNodeGen.DerefHandleData());
        LLVMDerefHandleGetReceiverNode derefGetReceiver = newData.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        Objects.requireNonNull(derefGetReceiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        newData.getReceiver = derefGetReceiver;
        LLVMManagedWriteLibrary derefNativeWrite = newData.insert(MANAGED_WRITE_LIBRARY.createDispatched(3));
        Objects.requireNonNull(derefNativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        newData.nativeWrite = derefNativeWrite;
        VarHandle.storeStoreFence();
        this.derefHandleCache = newData;
        this.i64GetReceiver = null;
        this.i64NativeWrite = null;
        state_0_ &= ~4;
        // The receiver node is cast unconditionally to GenerateAOT.Provider, while the library is
        // prepared only when it implements that interface.
        assert NodeUtil.assertRecursion(newData.getReceiver, 1);
        ((GenerateAOT.Provider) newData.getReceiver).prepareForAOT(language, root);
        if ((newData.nativeWrite) instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(newData.nativeWrite, 1);
            ((GenerateAOT.Provider) newData.nativeWrite).prepareForAOT(language, root);
        }
        state_0_ |= 8;
        LLVMI64StoreNodeGen.ToNativeData toNativeCacheNode_ = this.insert(new LLVMI64StoreNodeGen.ToNativeData());
        toNativeCacheNode_.toAddress = toNativeCacheNode_.insert(LLVMToNativeNode.createToNativeWithTarget());
        VarHandle.storeStoreFence();
        this.toNativeCache = toNativeCacheNode_;
        state_0_ &= ~0x10;
        assert NodeUtil.assertRecursion(toNativeCacheNode_.toAddress, 1);
        ((GenerateAOT.Provider) toNativeCacheNode_.toAddress).prepareForAOT(language, root);
        // Bits are set as their caches are completed; bit 0, which marks the prepared state, comes
        // last.
        state_0_ |= 0x20;
        int state = state_0_;
        state |= 1;
        state_0_ = state;
    }

    /**
     * Reverts prepareForAOT: the state returns to 0 and its two caches are released. The 0x4
     * fields were already nulled during preparation. Without bit 0, nothing changes.
     */
    private void resetAOT() {
        int state = state_0_;
        if ((state & 1) == 0) {
            return;
        }
        state_0_ = 0;
        this.derefHandleCache = null;
        this.toNativeCache = null;
    }

    /**
     * Factory for the plain store; the node starts unspecialized.
     */
    @NeverDefault
    public static LLVMI64StoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMI64StoreNodeGen(address, value);
    }

    /**
     * Cache for bit 0x8. Both helpers live in one node, so a single field write publishes them
     * together, and DenyReplace keeps the node from being replaced in the tree.
     */
    @GeneratedBy(LLVMI64StoreNode.class)
    @DenyReplace
    private static final class DerefHandleData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMDerefHandleGetReceiverNode getReceiver;
        @Child LLVMManagedWriteLibrary nativeWrite;

        DerefHandleData() {
        }
    }

    /**
     * Cache for bit 0x20, wrapping the LLVMToNativeNode.
     */
    @GeneratedBy(LLVMI64StoreNode.class)
    @DenyReplace
    private static final class ToNativeData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMToNativeNode toAddress;

        ToNativeData() {
        }
    }

    /**
     * Entry of the 0x40 list: next links to older entries, and nativeWrite is bound to one
     * receiver.
     */
    @GeneratedBy(LLVMI64StoreNode.class)
    @DenyReplace
    private static final class ManagedI64Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMI64StoreNodeGen.ManagedI64Data next;
        @Child LLVMManagedWriteLibrary nativeWrite;

        ManagedI64Data(LLVMI64StoreNodeGen.ManagedI64Data next) {
            this.next = next;
        }
    }

    /**
     * Entry of the 0x80 list, built the same way.
     */
    @GeneratedBy(LLVMI64StoreNode.class)
    @DenyReplace
    private static final class ManagedData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMI64StoreNodeGen.ManagedData next;
        @Child LLVMManagedWriteLibrary nativeWrite;

        ManagedData(LLVMI64StoreNodeGen.ManagedData next) {
            this.next = next;
        }
    }

    /**
     * Offset form of the store: a target pointer, a long offset and a value. It uses the same
     * state bits, caches and replacement rules as the outer node, and the offset is passed
     * unchanged into every specialization. An UNCACHED singleton serves callers that pass all
     * operands and keep no state.
     */
    @GeneratedBy(LLVMI64StoreNode.LLVMI64OffsetStoreNode.class)
    public static final class LLVMI64OffsetStoreNodeGen extends LLVMI64OffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Accessors for this node's own list heads, used the same way as the outer node's.
         */
        static final InlineSupport.ReferenceField<LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data> OP_MANAGED_I64_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManagedI64_cache", LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data.class);
        static final InlineSupport.ReferenceField<LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData.class);
        /**
         * Stateless instance returned by getUncached.
         */
        private static final LLVMI64OffsetStoreNodeGen.Uncached UNCACHED = new LLVMI64OffsetStoreNodeGen.Uncached();

        /**
         * Only value is evaluated in this class. target and offset reach the execute methods as
         * arguments and otherwise appear only in the unsupported-specialization report.
         */
        @Node.Child private LLVMExpressionNode target;
        @Node.Child private LLVMExpressionNode offset;
        @Node.Child private LLVMExpressionNode value;
        /**
         * Same bit assignments as the outer node's state_0_.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMDerefHandleGetReceiverNode i64GetReceiver;
        @Node.Child private LLVMManagedWriteLibrary i64NativeWrite;
        @Node.Child private LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.DerefHandleData derefHandleCache;
        @Node.Child private LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ToNativeData toNativeCache;
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data opManagedI64_cache;
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData opManaged0_cache;

        /**
         * Stores the children; state 0 sends the first execution to executeAndSpecialize.
         */
        private LLVMI64OffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target = target;
            this.offset = offset;
            this.value = value;
        }

        /**
         * Offset counterpart of the outer Object-value dispatch, with identical bit tests and
         * offsetValue added to each store.
         */
        @ExplodeLoop
        @Override
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int state = state_0_;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state & 0x1fe) != 0) {
                // 0x3e: native-target specializations.
                if ((state & 0x3e) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer nativeTarget = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 6) != 0 && valueValue instanceof Long) {
                        long longValue = (long) valueValue;
                        if ((state & 2) != 0 && !isAutoDerefHandle(nativeTarget)) {
                            doOp(nativeTarget, offsetValue, longValue);
                            return;
                        }
                        if ((state & 4) != 0) {
                            LLVMDerefHandleGetReceiverNode getReceiver = this.i64GetReceiver;
                            if (getReceiver != null) {
                                LLVMManagedWriteLibrary nativeWrite = this.i64NativeWrite;
                                if (nativeWrite != null && isAutoDerefHandle(nativeTarget)) {
                                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandleI64(nativeTarget, offsetValue, longValue, getReceiver, nativeWrite);
                                    return;
                                }
                            }
                        }
                    }
                    if ((state & 8) != 0) {
                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.DerefHandleData s2_ = this.derefHandleCache;
                        if (s2_ != null && isAutoDerefHandle(nativeTarget)) {
                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(nativeTarget, offsetValue, valueValue, s2_.getReceiver, s2_.nativeWrite);
                            return;
                        }
                    }
                    // A native pointer value is stored without conversion.
                    if ((state & 0x10) != 0 && LLVMTypes.isNativePointer(valueValue)) {
                        LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(valueValue);
                        if (!isAutoDerefHandle(nativeTarget)) {
                            doOpNative(nativeTarget, offsetValue, nativeValue);
                            return;
                        }
                    }
                    if ((state & 0x20) != 0) {
                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ToNativeData s4_ = this.toNativeCache;
                        if (s4_ != null && !isAutoDerefHandle(nativeTarget)) {
                            doOp(nativeTarget, offsetValue, valueValue, s4_.toAddress);
                            return;
                        }
                    }
                }
                // 0x1c0: managed-target specializations, scanned through the capped lists.
                if ((state & 0x1c0) != 0 && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer managedTarget = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0x40) != 0 && valueValue instanceof Long) {
                        long longValue = (long) valueValue;
                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data cache = this.opManagedI64_cache;
                        while (cache != null) {
                            if (cache.nativeWrite.accepts(managedTarget.getObject())) {
                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManagedI64(managedTarget, offsetValue, longValue, cache.nativeWrite);
                                return;
                            }
                            cache = cache.next;
                        }
                    }
                    if ((state & 0x180) != 0) {
                        if ((state & 0x80) != 0) {
                            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData cache = this.opManaged0_cache;
                            while (cache != null) {
                                if (cache.nativeWrite.accepts(managedTarget.getObject())) {
                                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(managedTarget, offsetValue, valueValue, cache.nativeWrite);
                                    return;
                                }
                                cache = cache.next;
                            }
                        }
                        if ((state & 0x100) != 0) {
                            opManagedBoundary(state, managedTarget, offsetValue, valueValue);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Uncached managed write with this node as the encapsulating node, restored in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManagedBoundary(int state, LLVMManagedPointer managedTarget, long offsetValue, Object valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncachedNativeWrite = LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(managedTarget.getObject());
                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(managedTarget, offsetValue, valueValue, uncachedNativeWrite);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Primitive-long counterpart: 0x1ee and 0x2e leave out 0x10, since a long cannot be a
         * native pointer value.
         */
        @ExplodeLoop
        @Override
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, long valueValue) {
            int state = state_0_;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state & 0x1ee) != 0) {
                if ((state & 0x2e) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer nativeTarget = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 6) != 0) {
                        if ((state & 2) != 0 && !isAutoDerefHandle(nativeTarget)) {
                            doOp(nativeTarget, offsetValue, valueValue);
                            return;
                        }
                        if ((state & 4) != 0) {
                            LLVMDerefHandleGetReceiverNode getReceiver = this.i64GetReceiver;
                            if (getReceiver != null) {
                                LLVMManagedWriteLibrary nativeWrite = this.i64NativeWrite;
                                if (nativeWrite != null && isAutoDerefHandle(nativeTarget)) {
                                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandleI64(nativeTarget, offsetValue, valueValue, getReceiver, nativeWrite);
                                    return;
                                }
                            }
                        }
                    }
                    if ((state & 0x28) != 0) {
                        if ((state & 8) != 0) {
                            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.DerefHandleData s2_ = this.derefHandleCache;
                            if (s2_ != null && isAutoDerefHandle(nativeTarget)) {
                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(nativeTarget, offsetValue, valueValue, s2_.getReceiver, s2_.nativeWrite);
                                return;
                            }
                        }
                        if ((state & 0x20) != 0) {
                            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ToNativeData s4_ = this.toNativeCache;
                            if (s4_ != null && !isAutoDerefHandle(nativeTarget)) {
                                // Boxed explicitly because the to-native route takes an Object.
                                doOp(nativeTarget, offsetValue, Long.valueOf(valueValue), s4_.toAddress);
                                return;
                            }
                        }
                    }
                }
                if ((state & 0x1c0) != 0 && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer managedTarget = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0x40) != 0) {
                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data cache = this.opManagedI64_cache;
                        while (cache != null) {
                            if (cache.nativeWrite.accepts(managedTarget.getObject())) {
                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManagedI64(managedTarget, offsetValue, valueValue, cache.nativeWrite);
                                return;
                            }
                            cache = cache.next;
                        }
                    }
                    if ((state & 0x180) != 0) {
                        if ((state & 0x80) != 0) {
                            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData cache = this.opManaged0_cache;
                            while (cache != null) {
                                if (cache.nativeWrite.accepts(managedTarget.getObject())) {
                                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(managedTarget, offsetValue, valueValue, cache.nativeWrite);
                                    return;
                                }
                                cache = cache.next;
                            }
                        }
                        if ((state & 0x100) != 0) {
                            opManagedBoundaryLong(state, managedTarget, offsetValue, valueValue);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Long-valued twin of opManagedBoundary.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManagedBoundaryLong(int state, LLVMManagedPointer managedTarget, long offsetValue, long valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncachedNativeWrite = LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(managedTarget.getObject());
                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(managedTarget, offsetValue, valueValue, uncachedNativeWrite);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Picks the long path only when every set specialization bit lies among 0x2, 0x4 and 0x40,
         * using the same masks as the outer execute. A node whose state also has 0x20 or 0x80
         * reads the value generically.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state = state_0_;
            /* Only specializations taking a long value are active. */
            if ((state & 0x1b8) == 0 && (state & 0x1fe) != 0) {
                executeWithTargetLong(state, frameValue, targetValue, offsetValue);
                return;
            }
            executeWithTargetGenericSpecialized(state, frameValue, targetValue, offsetValue);
        }

        /**
         * Reads value through executeI64. An UnexpectedResultException hands its actual result to
         * executeAndSpecialize, which for a non-long value can only activate a bit inside 0x1b8,
         * moving later executions to the generic path.
         */
        @ExplodeLoop
        private void executeWithTargetLong(int initialState, VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state = initialState;
            long longValue;
            try {
                longValue = this.value.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            // Checked after evaluation, so the value is not computed twice.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, longValue);
                return;
            }
            // 0x46: the three long specializations.
            if ((state & 0x46) != 0) {
                if ((state & 6) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer nativeTarget = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 2) != 0 && !isAutoDerefHandle(nativeTarget)) {
                        doOp(nativeTarget, offsetValue, longValue);
                        return;
                    }
                    if ((state & 4) != 0) {
                        LLVMDerefHandleGetReceiverNode getReceiver = this.i64GetReceiver;
                        if (getReceiver != null) {
                            LLVMManagedWriteLibrary nativeWrite = this.i64NativeWrite;
                            if (nativeWrite != null && isAutoDerefHandle(nativeTarget)) {
                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandleI64(nativeTarget, offsetValue, longValue, getReceiver, nativeWrite);
                                return;
                            }
                        }
                    }
                }
                // Walks the long-value list; no match falls through to the miss below.
                if ((state & 0x40) != 0 && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer managedTarget = LLVMTypes.asManagedPointer(targetValue);
                    LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data cache = this.opManagedI64_cache;
                    while (cache != null) {
                        if (cache.nativeWrite.accepts(managedTarget.getObject())) {
                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManagedI64(managedTarget, offsetValue, longValue, cache.nativeWrite);
                            return;
                        }
                        cache = cache.next;
                    }
                }
            }
            // Miss: deoptimize and specialize with the long boxed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, longValue);
        }

        /**
         * Generic-path boundary, the same as opManagedBoundary.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManagedBoundaryGeneric(int state, LLVMManagedPointer managedTarget, long offsetValue, Object valueObject) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncachedNativeWrite = LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(managedTarget.getObject());
                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(managedTarget, offsetValue, valueObject, uncachedNativeWrite);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates the value as an object and runs the full guard chain.
         */
        @ExplodeLoop
        private void executeWithTargetGenericSpecialized(int initialState, VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state = initialState;
            Object valueObject = this.value.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, valueObject);
                return;
            }
            if ((state & 0x1fe) != 0) {
                if ((state & 0x3e) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer nativeTarget = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 6) != 0 && valueObject instanceof Long) {
                        long longValue = (long) valueObject;
                        if ((state & 2) != 0 && !isAutoDerefHandle(nativeTarget)) {
                            doOp(nativeTarget, offsetValue, longValue);
                            return;
                        }
                        if ((state & 4) != 0) {
                            LLVMDerefHandleGetReceiverNode getReceiver = this.i64GetReceiver;
                            if (getReceiver != null) {
                                LLVMManagedWriteLibrary nativeWrite = this.i64NativeWrite;
                                if (nativeWrite != null && isAutoDerefHandle(nativeTarget)) {
                                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandleI64(nativeTarget, offsetValue, longValue, getReceiver, nativeWrite);
                                    return;
                                }
                            }
                        }
                    }
                    if ((state & 8) != 0) {
                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.DerefHandleData s2_ = this.derefHandleCache;
                        if (s2_ != null && isAutoDerefHandle(nativeTarget)) {
                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(nativeTarget, offsetValue, valueObject, s2_.getReceiver, s2_.nativeWrite);
                            return;
                        }
                    }
                    if ((state & 0x10) != 0 && LLVMTypes.isNativePointer(valueObject)) {
                        LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(valueObject);
                        if (!isAutoDerefHandle(nativeTarget)) {
                            doOpNative(nativeTarget, offsetValue, nativeValue);
                            return;
                        }
                    }
                    if ((state & 0x20) != 0) {
                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ToNativeData s4_ = this.toNativeCache;
                        if (s4_ != null && !isAutoDerefHandle(nativeTarget)) {
                            doOp(nativeTarget, offsetValue, valueObject, s4_.toAddress);
                            return;
                        }
                    }
                }
                if ((state & 0x1c0) != 0 && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer managedTarget = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0x40) != 0 && valueObject instanceof Long) {
                        long longValue = (long) valueObject;
                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data cache = this.opManagedI64_cache;
                        while (cache != null) {
                            if (cache.nativeWrite.accepts(managedTarget.getObject())) {
                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManagedI64(managedTarget, offsetValue, longValue, cache.nativeWrite);
                                return;
                            }
                            cache = cache.next;
                        }
                    }
                    if ((state & 0x180) != 0) {
                        if ((state & 0x80) != 0) {
                            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData cache = this.opManaged0_cache;
                            while (cache != null) {
                                if (cache.nativeWrite.accepts(managedTarget.getObject())) {
                                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(managedTarget, offsetValue, valueObject, cache.nativeWrite);
                                    return;
                                }
                                cache = cache.next;
                            }
                        }
                        if ((state & 0x100) != 0) {
                            opManagedBoundaryGeneric(state, managedTarget, offsetValue, valueObject);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueObject);
        }

        /**
         * Same order and replacement rules as the outer executeAndSpecialize. The offset arrives
         * boxed, and every caller passes a primitive long, so the Long test passes. The exception
         * at the end is reached only for a target that is neither a native nor a managed pointer.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            int state = state_0_;
            // Prepared AOT state is discarded before choosing.
            if ((state & 1) != 0) {
                this.resetAOT();
                state = state_0_;
            }
            if (offsetValue instanceof Long) {
                long longOffset = (long) offsetValue;
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer nativeTarget = LLVMTypes.asNativePointer(targetValue);
                    if (valueValue instanceof Long) {
                        long longValue = (long) valueValue;
                        if (!(isAutoDerefHandle(nativeTarget))) {
                            state |= 2;
                            state_0_ = state;
                            doOp(nativeTarget, longOffset, longValue);
                            return;
                        }
                        // Skipped once 0x8 is active, since 0x8 then serves long values too.
                        if ((state & 8) == 0 && isAutoDerefHandle(nativeTarget)) {
                            LLVMDerefHandleGetReceiverNode newGetReceiver = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            Objects.requireNonNull(newGetReceiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.i64GetReceiver = newGetReceiver;
                            LLVMManagedWriteLibrary newNativeWrite = this.insert(LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.createDispatched(3));
                            Objects.requireNonNull(newNativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.i64NativeWrite = newNativeWrite;
                            state |= 4;
                            state_0_ = state;
                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandleI64(nativeTarget, longOffset, longValue, newGetReceiver, newNativeWrite);
                            return;
                        }
                    }
                    // Builds and publishes the whole holder, then retires the 0x4 fields and bit.
                    if (isAutoDerefHandle(nativeTarget)) {
                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.DerefHandleData newData = this.insert(new LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.DerefHandleData());
                        LLVMDerefHandleGetReceiverNode derefGetReceiver = newData.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                        Objects.requireNonNull(derefGetReceiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        newData.getReceiver = derefGetReceiver;
                        LLVMManagedWriteLibrary derefNativeWrite = newData.insert(LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.createDispatched(3));
                        Objects.requireNonNull(derefNativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        newData.nativeWrite = derefNativeWrite;
                        VarHandle.storeStoreFence();
                        this.derefHandleCache = newData;
                        this.i64GetReceiver = null;
                        this.i64NativeWrite = null;
                        state &= ~4;
                        state |= 8;
                        state_0_ = state;
                        LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(nativeTarget, longOffset, valueValue, derefGetReceiver, derefNativeWrite);
                        return;
                    }
                    // Skipped once the to-native route is active.
                    if ((state & 0x20) == 0 && LLVMTypes.isNativePointer(valueValue)) {
                        LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(valueValue);
                        if (!(isAutoDerefHandle(nativeTarget))) {
                            state |= 0x10;
                            state_0_ = state;
                            doOpNative(nativeTarget, longOffset, nativeValue);
                            return;
                        }
                    }
                    // Catch-all for non-handle native targets, replacing 0x10.
                    if (!(isAutoDerefHandle(nativeTarget))) {
                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ToNativeData toNativeCacheNode_ = this.insert(new LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ToNativeData());
                        toNativeCacheNode_.toAddress = toNativeCacheNode_.insert(LLVMToNativeNode.createToNativeWithTarget());
                        VarHandle.storeStoreFence();
                        this.toNativeCache = toNativeCacheNode_;
                        state &= ~0x10;
                        state |= 0x20;
                        state_0_ = state;
                        doOp(nativeTarget, longOffset, valueValue, toNativeCacheNode_.toAddress);
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer managedTarget = LLVMTypes.asManagedPointer(targetValue);
                    // Uses the long list only while 0x80 and 0x100 are both clear.
                    if ((state & 0x180) == 0 && valueValue instanceof Long) {
                        long longValue = (long) valueValue;
                        while (true) {
                            int count5_ = 0;
                            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data s5_ = OP_MANAGED_I64_CACHE_UPDATER.getVolatile(this);
                            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data managedI64CacheOriginal_ = s5_;
                            for (; s5_ != null && !s5_.nativeWrite.accepts(managedTarget.getObject()); s5_ = s5_.next) {
                                count5_++;
                            }
                            // Capped at three entries, as in the outer node; a full list with no
                            // match moves on.
                            if (s5_ == null && count5_ < 3) {
                                s5_ = this.insert(new LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data(managedI64CacheOriginal_));
                                LLVMManagedWriteLibrary managedI64NativeWrite = s5_.insert(LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.create(managedTarget.getObject()));
                                Objects.requireNonNull(managedI64NativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.nativeWrite = managedI64NativeWrite;
                                // Lost race: retry from a fresh read of the head.
                                if (!OP_MANAGED_I64_CACHE_UPDATER.compareAndSet(this, managedI64CacheOriginal_, s5_)) {
                                    continue;
                                }
                                state |= 0x40;
                                state_0_ = state;
                            }
                            if (s5_ != null) {
                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManagedI64(managedTarget, longOffset, longValue, s5_.nativeWrite);
                                return;
                            }
                            break;
                        }
                    }
                    if ((state & 0x100) == 0) {
                        while (true) {
                            int count6_ = 0;
                            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData s6_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData managedCacheOriginal_ = s6_;
                            for (; s6_ != null && !s6_.nativeWrite.accepts(managedTarget.getObject()); s6_ = s6_.next) {
                                count6_++;
                            }
                            if (s6_ == null && count6_ < 3) {
                                s6_ = this.insert(new LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData(managedCacheOriginal_));
                                LLVMManagedWriteLibrary managedNativeWrite = s6_.insert(LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.create(managedTarget.getObject()));
                                Objects.requireNonNull(managedNativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s6_.nativeWrite = managedNativeWrite;
                                if (!OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, managedCacheOriginal_, s6_)) {
                                    continue;
                                }
                                // Retires the long list once the any-value list exists.
                                this.opManagedI64_cache = null;
                                state &= ~0x40;
                                state |= 0x80;
                                state_0_ = state;
                            }
                            if (s6_ != null) {
                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(managedTarget, longOffset, valueValue, s6_.nativeWrite);
                                return;
                            }
                            break;
                        }
                    }
                    // Both lists are exhausted or 0x100 is set: switch to the uncached library and
                    // clear both lists.
                    LLVMManagedWriteLibrary uncachedNativeWrite = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        uncachedNativeWrite = LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(managedTarget.getObject());
                        this.opManagedI64_cache = null;
                        this.opManaged0_cache = null;
                        state &= ~0xc0;
                        state |= 0x100;
                        state_0_ = state;
                        LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(managedTarget, longOffset, valueValue, uncachedNativeWrite);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
            }
            // The target is neither a native nor a managed pointer.
            throw new UnsupportedSpecializationException(this, new Node[]{this.target, this.offset, this.value}, targetValue, offsetValue, valueValue);
        }

        /**
         * Same preparation as the outer node: 0x2, 0x8 and 0x20 are activated, caches are built
         * and their children prepared, and bit 0 is set last.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 1) != 0) {
                return;
            }
            state_0_ |= 2;
            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.DerefHandleData newData = this.insert(new LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.DerefHandleData());
            LLVMDerefHandleGetReceiverNode derefGetReceiver = newData.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            Objects.requireNonNull(derefGetReceiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            newData.getReceiver = derefGetReceiver;
            LLVMManagedWriteLibrary derefNativeWrite = newData.insert(LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.createDispatched(3));
            Objects.requireNonNull(derefNativeWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            newData.nativeWrite = derefNativeWrite;
            VarHandle.storeStoreFence();
            this.derefHandleCache = newData;
            this.i64GetReceiver = null;
            this.i64NativeWrite = null;
            state_0_ &= ~4;
            assert NodeUtil.assertRecursion(newData.getReceiver, 1);
            ((GenerateAOT.Provider) newData.getReceiver).prepareForAOT(language, root);
            if ((newData.nativeWrite) instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(newData.nativeWrite, 1);
                ((GenerateAOT.Provider) newData.nativeWrite).prepareForAOT(language, root);
            }
            state_0_ |= 8;
            LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ToNativeData toNativeCacheNode_ = this.insert(new LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ToNativeData());
            toNativeCacheNode_.toAddress = toNativeCacheNode_.insert(LLVMToNativeNode.createToNativeWithTarget());
            VarHandle.storeStoreFence();
            this.toNativeCache = toNativeCacheNode_;
            state_0_ &= ~0x10;
            assert NodeUtil.assertRecursion(toNativeCacheNode_.toAddress, 1);
            ((GenerateAOT.Provider) toNativeCacheNode_.toAddress).prepareForAOT(language, root);
            state_0_ |= 0x20;
            int state = state_0_;
            state |= 1;
            state_0_ = state;
        }

        /**
         * Reverts preparation only when bit 0 is set, zeroing the state and releasing both caches.
         */
        private void resetAOT() {
            int state = state_0_;
            if ((state & 1) == 0) {
                return;
            }
            state_0_ = 0;
            this.derefHandleCache = null;
            this.toNativeCache = null;
        }

        /**
         * Builds the unsupported-value report for the uncached node behind a boundary. The child
         * array is null because the uncached node declares no children.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedObjectLongObject(Node node, Object targetValue, long offsetValue, Object valueValue) {
            return new UnsupportedSpecializationException(node, null, targetValue, offsetValue, valueValue);
        }

        /**
         * Same report for the primitive-long overload.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedObjectLongLong(Node node, Object targetValue, long offsetValue, long valueValue) {
            return new UnsupportedSpecializationException(node, null, targetValue, offsetValue, valueValue);
        }

        /**
         * Factory for a cached offset store that starts unspecialized.
         */
        @NeverDefault
        public static LLVMI64StoreNode.LLVMI64OffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the shared stateless instance. It is an UnadoptableNode, so it is never adopted
         * into a tree and one object can serve many callers.
         */
        @NeverDefault
        public static LLVMI64StoreNode.LLVMI64OffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache for bit 0x8 in the offset node, holding both helpers so they are published
         * together.
         */
        @GeneratedBy(LLVMI64StoreNode.LLVMI64OffsetStoreNode.class)
        @DenyReplace
        private static final class DerefHandleData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMDerefHandleGetReceiverNode getReceiver;
            @Child LLVMManagedWriteLibrary nativeWrite;

            DerefHandleData() {
            }
        }

        /**
         * Cache for bit 0x20 in the offset node.
         */
        @GeneratedBy(LLVMI64StoreNode.LLVMI64OffsetStoreNode.class)
        @DenyReplace
        private static final class ToNativeData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMToNativeNode toAddress;

            ToNativeData() {
            }
        }

        /**
         * Entry of the offset node's 0x40 list, bound to one receiver.
         */
        @GeneratedBy(LLVMI64StoreNode.LLVMI64OffsetStoreNode.class)
        @DenyReplace
        private static final class ManagedI64Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data next;
            @Child LLVMManagedWriteLibrary nativeWrite;

            ManagedI64Data(LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedI64Data next) {
                this.next = next;
            }
        }

        /**
         * Entry of the offset node's 0x80 list, bound to one receiver.
         */
        @GeneratedBy(LLVMI64StoreNode.LLVMI64OffsetStoreNode.class)
        @DenyReplace
        private static final class ManagedData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData next;
            @Child LLVMManagedWriteLibrary nativeWrite;

            ManagedData(LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.ManagedData next) {
                this.next = next;
            }
        }

        /**
         * Stateless offset store: each call reruns the guards and fetches uncached helpers, keeps
         * no state or caches, and runs behind a boundary.
         */
        @GeneratedBy(LLVMI64StoreNode.LLVMI64OffsetStoreNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMI64StoreNode.LLVMI64OffsetStoreNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                // Native targets: long values for non-handles go straight to doOp, and handles go
                // through the uncached receiver node and dispatched library.
                if ((LLVMTypes.isNativePointer(targetValue))) {
                    LLVMNativePointer nativeTarget = LLVMTypes.asNativePointer(targetValue);
                    if ((valueValue instanceof Long)) {
                        long longValue = (long) valueValue;
                        if (!(isAutoDerefHandle(nativeTarget))) {
                            doOp(nativeTarget, offsetValue, longValue);
                            return;
                        }
                    }
                    if ((isAutoDerefHandle(nativeTarget))) {
                        LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(nativeTarget, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached());
                        return;
                    }
                    // Other values for non-handle targets, native pointer values included, go
                    // through the uncached LLVMToNativeNode; unlike the cached node, there is no
                    // separate native-pointer branch.
                    if (!(isAutoDerefHandle(nativeTarget))) {
                        doOp(nativeTarget, offsetValue, valueValue, LLVMToNativeNodeGen.getUncached());
                        return;
                    }
                }
                // Managed targets always use an uncached library fetched for this receiver, and no
                // receiver lists are kept.
                if ((LLVMTypes.isManagedPointer(targetValue))) {
                    LLVMManagedPointer managedTarget = LLVMTypes.asManagedPointer(targetValue);
                    LLVMManagedWriteLibrary nativeWrite = LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(managedTarget.getObject());
                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(managedTarget, offsetValue, valueValue, nativeWrite);
                    return;
                }
                // The target is neither a native nor a managed pointer.
                throw LLVMI64OffsetStoreNodeGen.newUnsupportedObjectLongObject(this, targetValue, offsetValue, valueValue);
            }

            /**
             * Long-value twin of executeWithTargetGeneric: non-handle native targets are stored
             * directly, and handles go through the uncached helpers.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, long valueValue) {
                if ((LLVMTypes.isNativePointer(targetValue))) {
                    LLVMNativePointer nativeTarget = LLVMTypes.asNativePointer(targetValue);
                    if (!(isAutoDerefHandle(nativeTarget))) {
                        doOp(nativeTarget, offsetValue, valueValue);
                        return;
                    }
                    if ((isAutoDerefHandle(nativeTarget))) {
                        LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(nativeTarget, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached());
                        return;
                    }
                    if (!(isAutoDerefHandle(nativeTarget))) {
                        doOp(nativeTarget, offsetValue, Long.valueOf(valueValue), LLVMToNativeNodeGen.getUncached());
                        return;
                    }
                }
                if ((LLVMTypes.isManagedPointer(targetValue))) {
                    LLVMManagedPointer managedTarget = LLVMTypes.asManagedPointer(targetValue);
                    LLVMManagedWriteLibrary nativeWrite = LLVMI64StoreNodeGen.MANAGED_WRITE_LIBRARY.getUncached(managedTarget.getObject());
                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(managedTarget, offsetValue, valueValue, nativeWrite);
                    return;
                }
                throw LLVMI64OffsetStoreNodeGen.newUnsupportedObjectLongLong(this, targetValue, offsetValue, valueValue);
            }

            /**
             * Uncached nodes have no value child to evaluate, so this entry always fails; callers
             * must use the overloads that take every operand.
             */
            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }
        }
    }
}

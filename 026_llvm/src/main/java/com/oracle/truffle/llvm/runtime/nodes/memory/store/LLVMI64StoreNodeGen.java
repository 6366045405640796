/*
 * Stores a 64-bit integer, or a value that can be turned into an address, through a pointer. The
 * path is picked from the runtime types seen so far: a plain native address, a native handle that
 * must be dereferenced, or a managed object written through LLVMManagedWriteLibrary. The outer
 * node evaluates an address child and a value child. The nested offset node receives a target
 * pointer and a long offset and evaluates only its value child. Both keep a stateBits mask of
 * active paths and an excludeBits mask of paths replaced by broader ones; fast execute methods
 * dispatch on stateBits and fall back to a locked executeAndSpecialize on any miss. prepareForAOT
 * presets a fixed set of paths, resetAOT drops them on the first interpreted run, and an uncached
 * offset node does the same dispatch without any state.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Layout of stateBits, shared by every method of this class: bit 0 marks the AOT-prepared state;
 * bit 1 is a native address with a long value; bit 2 is a deref handle with a long value; bit 3 is
 * a deref handle with any value; bit 4 is a native address with a native-pointer value; bit 5 is a
 * native address whose value goes through toAddress; bits 6 and 7 are cached managed writes for
 * long and any value; bit 8 is the uncached managed write. In excludeBits, bit 0 blocks bit 2, bit
 * 1 blocks bit 4, bit 2 blocks bit 6 and bit 3 blocks bit 7.
 */
@GeneratedBy(LLVMI64StoreNode.class)
public final class LLVMI64StoreNodeGen extends LLVMI64StoreNode implements GenerateAOT.Provider {

    /**
     * Source of three kinds of write libraries. Dispatched ones with a limit of 3 serve the handle
     * paths. Cached ones bound to one managed object fill the cache entries. Uncached ones are
     * resolved per object once both caches are given up.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Child evaluated to the destination. A native or managed pointer is accepted; anything else
     * ends in UnsupportedSpecializationException when specialization is attempted.
     */
    @Child private LLVMExpressionNode addressNode;
    /**
     * Child evaluated to the stored value. execute reads it with executeI64 while only long-valued
     * paths are active, and as a generic Object otherwise.
     */
    @Child private LLVMExpressionNode valueNode;

    /**
     * Compiled code folds this field as a constant, so each fast path calls
     * transferToInterpreterAndInvalidate before executeAndSpecialize changes it. It is volatile so
     * that bits written under the lock are seen by threads running the unlocked fast paths.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Checked by executeAndSpecialize before a narrower path is enabled. For example, once bit 5
     * has set exclude bit 1, the native-pointer-value path (bit 4) is never added again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Helpers for bit 2, inserted when that path is first enabled. They are read by the fast paths
     * only while bit 2 is set.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandleI64Receiver;
    @Child private LLVMManagedWriteLibrary derefHandleI64Write;

    /**
     * Helpers for bit 3, inserted either by executeAndSpecialize or by prepareForAOT.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
    @Child private LLVMManagedWriteLibrary derefHandleWrite;

    /**
     * Conversion node for bit 5. The general native path hands it to doOp so that a non-long value
     * can be stored as an address.
     */
    @Child private LLVMToNativeNode toAddress;

    /**
     * Head of a list of at most 3 entries for bit 6, each holding a write library bound to the
     * managed object it was created for. New entries are prepended, and the head is set to null
     * when bit 6 is excluded.
     */
    @Child private OpManagedI64Data opManagedI64Cache;
    /**
     * Head of the bit 7 list, with the same limit of 3 entries. It is set to null when the
     * uncached path (bit 8) takes over.
     */
    @Child private OpManagedGenericData opManagedGenericCache;

    private LLVMI64StoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {

        this.addressNode = address;
        this.valueNode = value;
    }

    /**
     * Entry point when both operands are already computed. The active paths are tried in a fixed
     * order, native-address paths first and managed-address paths second, and the first one whose
     * guard holds performs the store and returns. Bits 1 and 2 need a boxed Long; bit 4 needs a
     * native-pointer value.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(Object addressValue, Object valueValue) {

        int state = stateBits;
        // A node in the AOT-prepared state, when interpreted, does not use its preset bits: it
        // specializes anew, and resetAOT clears the state first. Compiled code keeps using the
        // preset bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {

            executeAndSpecialize(addressValue, valueValue);
            return;

        }

        // 0b111110 covers bits 1 to 5, every path that needs a native address, so the type check
        // is skipped when none of them is active.
        if ((state & 0b111110) != 0 && LLVMTypes.isNativePointer(addressValue)) {

            // Computed arguments for specialization
            LLVMNativePointer addressValueNative = LLVMTypes.asNativePointer(addressValue);

            // 0b000110 is bits 1 and 2, the two paths that need the value unboxed to a long.
            if ((state & 0b000110) != 0 && valueValue instanceof Long) {

                long valueValueLong = (long) valueValue;
                // isAutoDerefHandle splits native addresses. Plain ones go to doOp and handles go
                // to the dereferencing path, so for any one address at most one of bits 1 and 2
                // can apply.
                if ((state & 0b000010) != 0 && !isAutoDerefHandle(addressValueNative)) {

                    doOp(addressValueNative, valueValueLong);
                    return;

                }
                if ((state & 0b000100) != 0 && isAutoDerefHandle(addressValueNative)) {

                    LLVMI64StoreNode.doOpDerefHandleI64(addressValueNative, valueValueLong, this.derefHandleI64Receiver, this.derefHandleI64Write);
                    return;

                }

            }
            // Bit 3 takes any value at a handle address. Once bit 3 is added it has excluded bit
            // 2, so it serves Long values too.
            if ((state & 0b001000) != 0 && isAutoDerefHandle(addressValueNative)) {

                LLVMI64StoreNode.doOpDerefHandle(addressValueNative, valueValue, this.derefHandleReceiver, this.derefHandleWrite);
                return;

            }
            // Applies only to a non-handle address with a native-pointer value. A handle address
            // falls through to the later checks and then to specialization.
            if ((state & 0b010000) != 0 && LLVMTypes.isNativePointer(valueValue)) {

                LLVMNativePointer valueValueNative = LLVMTypes.asNativePointer(valueValue);
                if (!isAutoDerefHandle(addressValueNative)) {

                    doOpNative(addressValueNative, valueValueNative);
                    return;

                }

            }
            // Most general native path: toAddress converts the value, so values rejected by bits 1
            // and 4 still end here.
            if ((state & 0b100000) != 0 && !isAutoDerefHandle(addressValueNative)) {

                doOp(addressValueNative, valueValue, this.toAddress);
                return;

            }

        }
        // 0b111000000 covers bits 6 to 8, the managed-address paths.
        if ((state & 0b111000000) != 0 && LLVMTypes.isManagedPointer(addressValue)) {

            // Computed arguments for specialization
            LLVMManagedPointer addressValueManaged = LLVMTypes.asManagedPointer(addressValue);

            if ((state & 0b001000000) != 0 && valueValue instanceof Long) {

                long valueValueLong = (long) valueValue;

                // Walks at most 3 entries, unrolled by @ExplodeLoop in compiled code, and stores
                // through the first library that accepts the pointed-to object. If no entry
                // accepts, control moves on to the generic managed checks and finally to
                // specialization.
                for (OpManagedI64Data opManagedI64Cache_ = opManagedI64Cache; opManagedI64Cache_ != null; opManagedI64Cache_ = opManagedI64Cache_.next) {

                    if (opManagedI64Cache_.nativeWrite.accepts(addressValueManaged.getObject())) {

                        LLVMI64StoreNode.doOpManagedI64(addressValueManaged, valueValueLong, opManagedI64Cache_.nativeWrite);
                        return;

                    }

                }

            }
            // Bits 7 and 8 accept any value. Bit 8 has no guard, so it ends the managed search
            // whenever it is set.
            if ((state & 0b110000000) != 0) {

                if ((state & 0b010000000) != 0) {

                    for (OpManagedGenericData opManagedGenericCache_ = opManagedGenericCache; opManagedGenericCache_ != null; opManagedGenericCache_ = opManagedGenericCache_.next) {

                        if (opManagedGenericCache_.nativeWrite.accepts(addressValueManaged.getObject())) {

                            LLVMI64StoreNode.doOpManaged(addressValueManaged, valueValue, opManagedGenericCache_.nativeWrite);
                            return;

                        }

                    }

                }
                if ((state & 0b100000000) != 0) {

                    // The uncached lookup stays behind a TruffleBoundary, so compiled code holds
                    // only a call to it.
                    opManagedBoundary(state, addressValueManaged, valueValue);
                    return;

                }

            }

        }
        // No active path matched. Code compiled on the current stateBits is invalidated before the
        // state is changed, because the field is @CompilationFinal.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
        return;

    }

    /**
     * Resolves an uncached write library for the pointed-to object on every call and stores
     * through it. This node is set as the encapsulating node while the library runs, so the
     * library can find a location from it. The previous encapsulating node is restored in finally,
     * even when the store throws.
     */
    @TruffleBoundary
    private void opManagedBoundary(int state, LLVMManagedPointer addressValueManaged, Object valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary uncached__opManaged_nativeWrite__ = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(addressValueManaged.getObject());
            LLVMI64StoreNode.doOpManaged(addressValueManaged, valueValue, uncached__opManaged_nativeWrite__);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Variant for an unboxed long value, so no instanceof Long tests are needed. Bit 4 is missing
     * from the native mask 0b101110 because a long value is never a native pointer. On a miss the
     * long is boxed when passed to executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer addressValue, long valueValue) {

        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {

            executeAndSpecialize(addressValue, valueValue);
            return;

        }

        if ((state & 0b101110) != 0 && LLVMTypes.isNativePointer(addressValue)) {

            // Computed arguments for specialization
            LLVMNativePointer addressValueNative = LLVMTypes.asNativePointer(addressValue);

            // Bits 1 and 2 take the long directly; which one applies depends only on whether the
            // address is a handle.
            if ((state & 0b000110) != 0) {

                if ((state & 0b000010) != 0 && !isAutoDerefHandle(addressValueNative)) {

                    doOp(addressValueNative, valueValue);
                    return;

                }
                if ((state & 0b000100) != 0 && isAutoDerefHandle(addressValueNative)) {

                    LLVMI64StoreNode.doOpDerefHandleI64(addressValueNative, valueValue, this.derefHandleI64Receiver, this.derefHandleI64Write);
                    return;

                }

            }
            // Bits 3 and 5 are the general native paths. They also accept this long, so they serve
            // it when bits 1 and 2 are inactive or, for bit 2, excluded.
            if ((state & 0b101000) != 0) {

                if ((state & 0b001000) != 0 && isAutoDerefHandle(addressValueNative)) {

                    LLVMI64StoreNode.doOpDerefHandle(addressValueNative, valueValue, this.derefHandleReceiver, this.derefHandleWrite);
                    return;

                }
                if ((state & 0b100000) != 0 && !isAutoDerefHandle(addressValueNative)) {

                    doOp(addressValueNative, valueValue, this.toAddress);
                    return;

                }

            }

        }
        // The managed paths are tried in the same order as in the Object variant: the long cache,
        // then the generic cache, then uncached.
        if ((state & 0b111000000) != 0 && LLVMTypes.isManagedPointer(addressValue)) {

            // Computed arguments for specialization
            LLVMManagedPointer addressValueManaged = LLVMTypes.asManagedPointer(addressValue);

            if ((state & 0b001000000) != 0) {

                // Same bounded walk as the other cache loops; the first accepting library wins.
                for (OpManagedI64Data opManagedI64Cache_ = opManagedI64Cache; opManagedI64Cache_ != null; opManagedI64Cache_ = opManagedI64Cache_.next) {

                    if (opManagedI64Cache_.nativeWrite.accepts(addressValueManaged.getObject())) {

                        LLVMI64StoreNode.doOpManagedI64(addressValueManaged, valueValue, opManagedI64Cache_.nativeWrite);
                        return;

                    }

                }

            }
            if ((state & 0b110000000) != 0) {

                if ((state & 0b010000000) != 0) {

                    for (OpManagedGenericData opManagedGenericCache_ = opManagedGenericCache; opManagedGenericCache_ != null; opManagedGenericCache_ = opManagedGenericCache_.next) {

                        if (opManagedGenericCache_.nativeWrite.accepts(addressValueManaged.getObject())) {

                            LLVMI64StoreNode.doOpManaged(addressValueManaged, valueValue, opManagedGenericCache_.nativeWrite);
                            return;

                        }

                    }

                }
                if ((state & 0b100000000) != 0) {

                    // Bit 8 needs no match, so a set bit 8 always finishes the store here.
                    opManagedLongBoundary(state, addressValueManaged, valueValue);
                    return;

                }

            }

        }
        // Reached when no active path fits, for example a handle address while only bit 1 is set.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
        return;

    }

    /**
     * Same as opManagedBoundary except that the value arrives as an unboxed long.
     */
    @TruffleBoundary
    private void opManagedLongBoundary(int state, LLVMManagedPointer addressValueManaged, long valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary uncached__opManaged_nativeWrite__ = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(addressValueManaged.getObject());
            LLVMI64StoreNode.doOpManaged(addressValueManaged, valueValue, uncached__opManaged_nativeWrite__);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Chooses how to read the value child. 0b110111000 is bits 3, 4, 5, 7 and 8, the paths that
     * accept non-long values. If none of those is set but some path is, every active path takes a
     * long, and the value is read unboxed. Example: state 0b1000010 (bits 1 and 6) goes to
     * executeLong. State 0b100010 goes to executeObject, and so does the initial state 0.
     */
    @Override
    public void execute(VirtualFrame frameValue) {

        int state = stateBits;
        if ((state & 0b110111000) == 0 && (state & 0b111111110) != 0) {
            // The state read here is passed down, so the chosen execute method tests the same
            // snapshot that picked it.
            executeLong(state, frameValue);
        } else {
            executeObject(state, frameValue);
        }
    }

    @ExplodeLoop
    private void executeLong(int state, VirtualFrame frameValue) {

        // The address is evaluated before the value in both execute variants, so the children's
        // side effects always run in that order.
        Object addressValue = this.addressNode.executeGeneric(frameValue);
        long valueValue;
        try {
            // If the value child produces no long, the exception carries its actual result and
            // specialization runs with it. A non-Long value can only add bits 3, 4, 5, 7 or 8, so
            // later calls go to executeObject.
            valueValue = this.valueNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(addressValue, ex.getResult());
            return;
        }
        // The address has already been evaluated when the AOT check below sends the node back to
        // specialization.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {

            executeAndSpecialize(addressValue, valueValue);
            return;

        }

        // Only bits 1 and 2 can be active on this path, so the native checks need no value type
        // test.
        if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(addressValue)) {

            // Computed arguments for specialization
            LLVMNativePointer addressValueNative = LLVMTypes.asNativePointer(addressValue);

            if ((state & 0b000010) != 0 && !isAutoDerefHandle(addressValueNative)) {

                doOp(addressValueNative, valueValue);
                return;

            }
            if ((state & 0b000100) != 0 && isAutoDerefHandle(addressValueNative)) {

                LLVMI64StoreNode.doOpDerefHandleI64(addressValueNative, valueValue, this.derefHandleI64Receiver, this.derefHandleI64Write);
                return;

            }

        }
        // Only bit 6 can be active among the managed paths here, since bits 7 and 8 would have
        // routed execution to executeObject.
        if ((state & 0b001000000) != 0 && LLVMTypes.isManagedPointer(addressValue)) {

            // Computed arguments for specialization
            LLVMManagedPointer addressValueManaged = LLVMTypes.asManagedPointer(addressValue);

            // Bounded by the 3-entry limit and unrolled in compiled code.
            for (OpManagedI64Data opManagedI64Cache_ = opManagedI64Cache; opManagedI64Cache_ != null; opManagedI64Cache_ = opManagedI64Cache_.next) {

                if (opManagedI64Cache_.nativeWrite.accepts(addressValueManaged.getObject())) {

                    LLVMI64StoreNode.doOpManagedI64(addressValueManaged, valueValue, opManagedI64Cache_.nativeWrite);
                    return;

                }

            }

        }
        // A missed guard, such as a handle address while only bit 1 is set, leads here and may add
        // a non-long path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
        return;

    }

    /**
     * Same behavior as opManagedBoundary; this one is the boundary called from executeObject.
     */
    @TruffleBoundary
    private void opManagedGenericBoundary(int state, LLVMManagedPointer addressValueManaged, Object valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary uncached__opManaged_nativeWrite__ = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(addressValueManaged.getObject());
            LLVMI64StoreNode.doOpManaged(addressValueManaged, valueValue, uncached__opManaged_nativeWrite__);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Reads both children generically and then applies the same ordered checks as
     * executeWithTarget(Object, Object).
     */
    @ExplodeLoop
    private void executeObject(int state, VirtualFrame frameValue) {

        Object addressValue = this.addressNode.executeGeneric(frameValue);
        // Read as an Object so that any value type reaches the guards below, including boxed Longs
        // for bits 1, 2 and 6.
        Object valueValue = this.valueNode.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {

            executeAndSpecialize(addressValue, valueValue);
            return;

        }

        if ((state & 0b111110) != 0 && LLVMTypes.isNativePointer(addressValue)) {

            // Computed arguments for specialization
            LLVMNativePointer addressValueNative = LLVMTypes.asNativePointer(addressValue);

            // Bits 1 and 2 still apply when the generic read yields a boxed Long. A value child
            // that sometimes yields other types therefore keeps the long paths for the values that
            // fit them.
            if ((state & 0b000110) != 0 && valueValue instanceof Long) {

                long valueValueLong = (long) valueValue;
                if ((state & 0b000010) != 0 && !isAutoDerefHandle(addressValueNative)) {

                    doOp(addressValueNative, valueValueLong);
                    return;

                }
                if ((state & 0b000100) != 0 && isAutoDerefHandle(addressValueNative)) {

                    LLVMI64StoreNode.doOpDerefHandleI64(addressValueNative, valueValueLong, this.derefHandleI64Receiver, this.derefHandleI64Write);
                    return;

                }

            }
            // Handle address with any value, used once bit 3 has replaced bit 2.
            if ((state & 0b001000) != 0 && isAutoDerefHandle(addressValueNative)) {

                LLVMI64StoreNode.doOpDerefHandle(addressValueNative, valueValue, this.derefHandleReceiver, this.derefHandleWrite);
                return;

            }
            // Native-pointer value at a plain address; this is only active while bit 5 has not
            // excluded it.
            if ((state & 0b010000) != 0 && LLVMTypes.isNativePointer(valueValue)) {

                LLVMNativePointer valueValueNative = LLVMTypes.asNativePointer(valueValue);
                if (!isAutoDerefHandle(addressValueNative)) {

                    doOpNative(addressValueNative, valueValueNative);
                    return;

                }

            }
            // Plain address with any value, converted by toAddress.
            if ((state & 0b100000) != 0 && !isAutoDerefHandle(addressValueNative)) {

                doOp(addressValueNative, valueValue, this.toAddress);
                return;

            }

        }
        // Managed-address paths, in the same order as the other execute methods.
        if ((state & 0b111000000) != 0 && LLVMTypes.isManagedPointer(addressValue)) {

            // Computed arguments for specialization
            LLVMManagedPointer addressValueManaged = LLVMTypes.asManagedPointer(addressValue);

            if ((state & 0b001000000) != 0 && valueValue instanceof Long) {

                long valueValueLong = (long) valueValue;

                // Walks the long cache with the same accept test used when the entries were
                // created.
                for (OpManagedI64Data opManagedI64Cache_ = opManagedI64Cache; opManagedI64Cache_ != null; opManagedI64Cache_ = opManagedI64Cache_.next) {

                    if (opManagedI64Cache_.nativeWrite.accepts(addressValueManaged.getObject())) {

                        LLVMI64StoreNode.doOpManagedI64(addressValueManaged, valueValueLong, opManagedI64Cache_.nativeWrite);
                        return;

                    }

                }

            }
            if ((state & 0b110000000) != 0) {

                if ((state & 0b010000000) != 0) {

                    // Generic entries accept any value type; only the pointed-to object decides
                    // whether an entry matches.
                    for (OpManagedGenericData opManagedGenericCache_ = opManagedGenericCache; opManagedGenericCache_ != null; opManagedGenericCache_ = opManagedGenericCache_.next) {

                        if (opManagedGenericCache_.nativeWrite.accepts(addressValueManaged.getObject())) {

                            LLVMI64StoreNode.doOpManaged(addressValueManaged, valueValue, opManagedGenericCache_.nativeWrite);
                            return;

                        }

                    }

                }
                if ((state & 0b100000000) != 0) {

                    // Bit 8 is the final managed path, and its library is resolved per call.
                    opManagedGenericBoundary(state, addressValueManaged, valueValue);
                    return;

                }

            }

        }
        // Every guard missed for these operands, so new state is recorded under the lock before
        // the store is done.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
        return;

    }

    /**
     * Slow path: finds the first path whose guards hold for the operands, records it in stateBits,
     * creates the helpers it needs and performs the store. It holds the lock from getLock so that
     * concurrent specializations of one node don't interleave their state updates. Each branch
     * unlocks before the store and sets hasLock to false, so the store runs without the lock and
     * finally does not unlock twice.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {

        Lock lock = getLock();
        boolean hasLock = true;
        // Taken before the try, so finally never unlocks a lock this thread does not hold.
        lock.lock();
        try {

            // Leave the AOT-prepared state before specializing
            if ((this.stateBits & 0b1) != 0) {
                resetAOT();
            }

            int state = stateBits;
            int exclude = excludeBits;
            // Native-address paths are considered before managed ones, in the same order the fast
            // paths test them.
            if (LLVMTypes.isNativePointer(addressValue)) {

                // Computed arguments for specialization
                LLVMNativePointer addressValueNative = LLVMTypes.asNativePointer(addressValue);

                if (valueValue instanceof Long) {

                    long valueValueLong = (long) valueValue;
                    // Bit 1 is never excluded, so a long stored at a plain native address always
                    // enables it.
                    if (!isAutoDerefHandle(addressValueNative)) {

                        // Start of specialization
                        stateBits = state = state | 0b000010;

                        // Statement specialization
                        lock.unlock();
                        hasLock = false;
                        doOp(addressValueNative, valueValueLong);
                        return;

                    }
                    // Bit 2 is enabled only while bit 3 has not excluded it. After that, a Long at
                    // a handle address falls to the bit 3 branch below.
                    if ((exclude & 0b000001) == 0 && isAutoDerefHandle(addressValueNative)) {

                        // Computed arguments for specialization
                        LLVMDerefHandleGetReceiverNode derefHandleI64Receiver__doOpDerefHandleI64_nativeNode__ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                        // A dispatched library with limit 3 serves whatever receiver the handle
                        // resolves to, without adding further bits.
                        LLVMManagedWriteLibrary derefHandleI64Write__doOpDerefHandleI64_managedNode__ = super.insert(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));

                        // Start of specialization
                        this.derefHandleI64Receiver = derefHandleI64Receiver__doOpDerefHandleI64_nativeNode__;
                        this.derefHandleI64Write = derefHandleI64Write__doOpDerefHandleI64_managedNode__;
                        stateBits = state = state | 0b000100;

                        // Statement specialization
                        lock.unlock();
                        hasLock = false;
                        LLVMI64StoreNode.doOpDerefHandleI64(addressValueNative, valueValueLong, derefHandleI64Receiver__doOpDerefHandleI64_nativeNode__, derefHandleI64Write__doOpDerefHandleI64_managedNode__);
                        return;

                    }

                }
                // A handle address with any value replaces bit 2 with bit 3. Exclude bit 0 stops
                // bit 2 from returning, and the mask 0xfffffffb clears bit 2, so only one handle
                // path stays active.
                if (isAutoDerefHandle(addressValueNative)) {

                    // Computed arguments for specialization
                    LLVMDerefHandleGetReceiverNode derefHandleReceiver__doOpDerefHandle_nativeNode__ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    LLVMManagedWriteLibrary derefHandleWrite__doOpDerefHandle_managedNode__ = super.insert(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));

                    // Start of specialization
                    this.derefHandleReceiver = derefHandleReceiver__doOpDerefHandle_nativeNode__;
                    this.derefHandleWrite = derefHandleWrite__doOpDerefHandle_managedNode__;
                    excludeBits = exclude = exclude | 0b000001;
                    stateBits = state = (state & 0xfffffffb) | 0b001000;

                    // Statement specialization
                    lock.unlock();
                    hasLock = false;
                    LLVMI64StoreNode.doOpDerefHandle(addressValueNative, valueValue, derefHandleReceiver__doOpDerefHandle_nativeNode__, derefHandleWrite__doOpDerefHandle_managedNode__);
                    return;

                }
                // Native-pointer value at a plain address; allowed until bit 5 has excluded it
                // through exclude bit 1.
                if ((exclude & 0b000010) == 0 && LLVMTypes.isNativePointer(valueValue)) {

                    // Computed arguments for specialization
                    LLVMNativePointer valueValueNative = LLVMTypes.asNativePointer(valueValue);
                    if (!isAutoDerefHandle(addressValueNative)) {

                        // Start of specialization
                        stateBits = state = state | 0b010000;

                        // Statement specialization
                        lock.unlock();
                        hasLock = false;
                        doOpNative(addressValueNative, valueValueNative);
                        return;

                    }

                }
                // Fallback for a plain native address: toAddress converts the value. Exclude bit 1
                // and the mask 0xffffffef remove bit 4, because this path already takes
                // native-pointer values.
                if (!isAutoDerefHandle(addressValueNative)) {

                    // Computed arguments for specialization
                    LLVMToNativeNode toAddress__doOp_nativeNode__ = super.insert(LLVMToNativeNode.createToNativeWithTarget());

                    // Start of specialization
                    this.toAddress = toAddress__doOp_nativeNode__;
                    excludeBits = exclude = exclude | 0b000010;
                    stateBits = state = (state & 0xffffffef) | 0b100000;

                    // Statement specialization
                    lock.unlock();
                    hasLock = false;
                    doOp(addressValueNative, valueValue, toAddress__doOp_nativeNode__);
                    return;

                }

            }
            // Neither pointer kind: the exception carries both child nodes and both operands.
            if (!LLVMTypes.isManagedPointer(addressValue)) {

                throw new UnsupportedSpecializationException(this, new Node[] {addressNode, valueNode}, new Object[] {addressValue, valueValue});

            }

            // Computed arguments for specialization
            LLVMManagedPointer addressValueManaged = LLVMTypes.asManagedPointer(addressValue);

            // Managed address with a boxed Long. The code first looks for an entry whose library
            // already accepts the object.
            if ((exclude & 0b000100) == 0 && valueValue instanceof Long) {

                long valueValueLong = (long) valueValue;

                OpManagedI64Data opManagedI64Cache__doOpManagedI64_opManagedI64_ = this.opManagedI64Cache;
                int opManagedI64_cacheSize__doOpManagedI64_opManagedI64_ = 0;
                // The list is walked only while bit 6 is set, and the counter ends as the number
                // of entries that rejected the object. Example: with two entries that both reject,
                // the entry is null and the count is 2, so a third entry is added. With three
                // rejecting entries the count is 3, nothing is added, and the generic cache is
                // tried.
                if ((state & 0b001000000) != 0) {

                    while (opManagedI64Cache__doOpManagedI64_opManagedI64_ != null && !opManagedI64Cache__doOpManagedI64_opManagedI64_.nativeWrite.accepts(addressValueManaged.getObject())) {
                        opManagedI64Cache__doOpManagedI64_opManagedI64_ = opManagedI64Cache__doOpManagedI64_opManagedI64_.next;
                        opManagedI64_cacheSize__doOpManagedI64_opManagedI64_++;
                    }

                }

                // The new entry links to the current head and becomes the new head. Its library is
                // created for this specific object.
                if (opManagedI64Cache__doOpManagedI64_opManagedI64_ == null && opManagedI64_cacheSize__doOpManagedI64_opManagedI64_ < 3) {

                    // Computed arguments for specialization
                    opManagedI64Cache__doOpManagedI64_opManagedI64_ = super.insert(new OpManagedI64Data(this.opManagedI64Cache));
                    opManagedI64Cache__doOpManagedI64_opManagedI64_.nativeWrite = opManagedI64Cache__doOpManagedI64_opManagedI64_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.create(addressValueManaged.getObject()));

                    // Start of specialization
                    MemoryFence.storeStore();
                    // The storeStore fence just before this assignment makes the entry's
                    // nativeWrite visible before other threads can reach the entry through the
                    // head, which the fast paths read without the lock.
                    this.opManagedI64Cache = opManagedI64Cache__doOpManagedI64_opManagedI64_;
                    stateBits = state = state | 0b001000000;
                }

                // Statement specialization
                if (opManagedI64Cache__doOpManagedI64_opManagedI64_ != null) {

                    // A non-null entry, old or new, performs the store; a null one means the long
                    // cache is full.
                    lock.unlock();
                    hasLock = false;
                    LLVMI64StoreNode.doOpManagedI64(addressValueManaged, valueValueLong, opManagedI64Cache__doOpManagedI64_opManagedI64_.nativeWrite);
                    return;

                }

            }
            // Reached for non-Long values, when bit 6 is excluded, or when the long cache is full.
            // This cache accepts any value, including longs.
            if ((exclude & 0b001000) == 0) {

                OpManagedGenericData opManagedGenericCache__doOpManaged_opManagedGeneric_ = this.opManagedGenericCache;
                int opManagedGeneric_cacheSize__doOpManaged_opManagedGeneric_ = 0;
                if ((state & 0b010000000) != 0) {

                    // Same counting walk as for the long cache, with the same limit of 3.
                    while (opManagedGenericCache__doOpManaged_opManagedGeneric_ != null && !opManagedGenericCache__doOpManaged_opManagedGeneric_.nativeWrite.accepts(addressValueManaged.getObject())) {
                        opManagedGenericCache__doOpManaged_opManagedGeneric_ = opManagedGenericCache__doOpManaged_opManagedGeneric_.next;
                        opManagedGeneric_cacheSize__doOpManaged_opManagedGeneric_++;
                    }

                }

                if (opManagedGenericCache__doOpManaged_opManagedGeneric_ == null && opManagedGeneric_cacheSize__doOpManaged_opManagedGeneric_ < 3) {

                    // Computed arguments for specialization
                    opManagedGenericCache__doOpManaged_opManagedGeneric_ = super.insert(new OpManagedGenericData(this.opManagedGenericCache));
                    opManagedGenericCache__doOpManaged_opManagedGeneric_.nativeWrite = opManagedGenericCache__doOpManaged_opManagedGeneric_.insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.create(addressValueManaged.getObject()));

                    // Start of specialization
                    MemoryFence.storeStore();
                    // Adding the generic path retires bit 6: exclude bit 2 is set, the long list
                    // is dropped, and the mask 0xffffffbf clears bit 6. Managed stores then go
                    // only through the generic entries.
                    this.opManagedGenericCache = opManagedGenericCache__doOpManaged_opManagedGeneric_;
                    excludeBits = exclude = exclude | 0b000100;
                    opManagedI64Cache = null;
                    stateBits = state = (state & 0xffffffbf) | 0b010000000;
                }

                // Statement specialization
                if (opManagedGenericCache__doOpManaged_opManagedGeneric_ != null) {

                    lock.unlock();
                    hasLock = false;
                    LLVMI64StoreNode.doOpManaged(addressValueManaged, valueValue, opManagedGenericCache__doOpManaged_opManagedGeneric_.nativeWrite);
                    return;

                }

            }

            // Computed arguments for specialization
            LLVMManagedWriteLibrary uncached__opManaged_nativeWrite__ = null;

            // The encapsulating node is set before the lookup, as in the boundary methods, and
            // restored in the inner finally.
            EncapsulatingNodeReference neverPartOfCompilationNode = EncapsulatingNodeReference.getCurrent();
            Node encapsulating;
            encapsulating = neverPartOfCompilationNode.set(this);
            try {
                uncached__opManaged_nativeWrite__ = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(addressValueManaged.getObject());

                // Start of specialization
                excludeBits = exclude = exclude | 0b001100;
                // Exclude 0b1100 blocks bits 6 and 7, both lists are dropped, and the mask
                // 0xffffff3f clears bits 6 and 7 before bit 8 is set.
                opManagedI64Cache = null;
                opManagedGenericCache = null;
                stateBits = state = (state & 0xffffff3f) | 0b100000000;

                // Statement specialization
                lock.unlock();
                hasLock = false;
                LLVMI64StoreNode.doOpManaged(addressValueManaged, valueValue, uncached__opManaged_nativeWrite__);
            } finally {
                neverPartOfCompilationNode.set(encapsulating);
            }
            return;

        } finally {
            // Only paths that leave without unlocking still hold the lock here, such as the
            // UnsupportedSpecializationException or an exception thrown while creating helpers.
            if (hasLock) {
                lock.unlock();
            }
        }

    }

    /**
     * Returns UNINITIALIZED while no path bit from 1 to 8 is set; bit 0 is ignored. x & (x - 1)
     * clears the lowest set bit, so it is zero only when exactly one path is active. For example,
     * 0b1000000 & 0b0111111 is 0. That single path counts as MONOMORPHIC unless a cache list holds
     * more than one entry; everything else is POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {

        int state = this.stateBits;
        if ((state & 0b111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        if ((state & 0b111111110 & ((state & 0b111111110) - 0b1)) == 0) {

            OpManagedI64Data opManagedI64_ = this.opManagedI64Cache;
            OpManagedGenericData opManagedGeneric__ = this.opManagedGenericCache;
            if ((opManagedI64_ == null || opManagedI64_.next == null) && (opManagedGeneric__ == null || opManagedGeneric__.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Presets the node for ahead-of-time compilation without seeing any values. It enables bit 1,
     * the any-value handle path (bit 3), the toAddress path (bit 5) and the marker bit 0, giving
     * 0b101011. Managed-address paths are not preset, so a managed pointer still goes through
     * specialization. Returns at once if the node is already prepared.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {

        // The node lock must be held whenever the node can be adopted into a tree.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0) {
            return;
        }

        // Start of specialization
        LLVMDerefHandleGetReceiverNode derefHandleReceiver__doOpDerefHandle_nativeNode__ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        LLVMManagedWriteLibrary derefHandleWrite__doOpDerefHandle_managedNode__ = super.insert(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));
        this.derefHandleReceiver = derefHandleReceiver__doOpDerefHandle_nativeNode__;
        this.derefHandleWrite = derefHandleWrite__doOpDerefHandle_managedNode__;
        excludeBits |= 0b000001;
        // The exclusions mirror those in executeAndSpecialize. state is a local copy that is
        // written back only at the end, together with the marker bit.
        state &= 0xfffffffb;

        // Helpers are prepared recursively. The write library is prepared only if it implements
        // GenerateAOT.Provider, while the receiver and toAddress nodes are cast unconditionally.
        assert NodeUtil.assertRecursion(derefHandleReceiver__doOpDerefHandle_nativeNode__, 1);
        ((GenerateAOT.Provider) derefHandleReceiver__doOpDerefHandle_nativeNode__).prepareForAOT(language, root);
        if (derefHandleWrite__doOpDerefHandle_managedNode__ instanceof GenerateAOT.Provider) {

            assert NodeUtil.assertRecursion(derefHandleWrite__doOpDerefHandle_managedNode__, 1);
            ((GenerateAOT.Provider) derefHandleWrite__doOpDerefHandle_managedNode__).prepareForAOT(language, root);
        }

        // Start of specialization
        LLVMToNativeNode toAddress__doOp_nativeNode__ = super.insert(LLVMToNativeNode.createToNativeWithTarget());
        this.toAddress = toAddress__doOp_nativeNode__;
        excludeBits |= 0b000010;
        state &= 0xffffffef;

        assert NodeUtil.assertRecursion(toAddress__doOp_nativeNode__, 1);
        ((GenerateAOT.Provider) toAddress__doOp_nativeNode__).prepareForAOT(language, root);

        // Publishes the preset in one write: bits 0, 1, 3 and 5.
        stateBits = state | 0b101011;
    }

    /**
     * Clears both masks so that specialization starts from nothing, and drops derefHandleWrite.
     * Does nothing unless bit 0 is set; it is called under the lock from executeAndSpecialize.
     */
    private void resetAOT() {

        int state = stateBits;
        if ((state & 0b1) == 0) {
            return;
        }

        // Purge of all specializations
        stateBits = 0;
        excludeBits = 0;
        this.derefHandleWrite = null;
    }

    /**
     * Factory for a cached node over the given address and value children.
     */
    public static LLVMI64StoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMI64StoreNodeGen(address, value);
    }

    @GeneratedBy(LLVMI64StoreNode.class)
    private static final class OpManagedI64Data extends Node {

        @Child OpManagedI64Data next;
        @Child LLVMManagedWriteLibrary nativeWrite;

        OpManagedI64Data(OpManagedI64Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * One entry of the bit 7 list, built and linked the same way as the long entries.
     */
    @GeneratedBy(LLVMI64StoreNode.class)
    private static final class OpManagedGenericData extends Node {

        @Child OpManagedGenericData next;
        @Child LLVMManagedWriteLibrary nativeWrite;

        OpManagedGenericData(OpManagedGenericData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Offset-store variant: the target pointer and a long offset arrive as arguments, and
     * executeWithTarget(VirtualFrame, ...) evaluates only valueNode. It keeps its own stateBits
     * and excludeBits, with bit meanings identical to the outer node, and forwards the offset
     * unchanged to each LLVMI64OffsetStoreNode operation.
     */
    @GeneratedBy(LLVMI64StoreNode.LLVMI64OffsetStoreNode.class)
    public static final class LLVMI64OffsetStoreNodeGen extends LLVMI64StoreNode.LLVMI64OffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Shared instance with no state, returned by getUncached.
         */
        private static final LLVMI64OffsetStoreNodeGen.Uncached UNCACHED = new LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.Uncached();

        /**
         * targetNode and offsetNode are read only when UnsupportedSpecializationException reports
         * the operands; the execute methods receive target and offset as arguments.
         */
        @Child private LLVMExpressionNode targetNode;
        @Child private LLVMExpressionNode offsetNode;
        @Child private LLVMExpressionNode valueNode;

        /**
         * Same layout and publication rules as the outer node's masks.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        @Child private LLVMDerefHandleGetReceiverNode derefHandleI64Receiver;
        @Child private LLVMManagedWriteLibrary derefHandleI64Write;

        @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
        @Child private LLVMManagedWriteLibrary derefHandleWrite;

        @Child private LLVMToNativeNode toAddress;

        @Child private OpManagedI64Data opManagedI64Cache;
        @Child private OpManagedGenericData opManagedGenericCache;

        private LLVMI64OffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {

            this.targetNode = target;
            this.offsetNode = offset;
            this.valueNode = value;
        }

        /**
         * Same ordered checks as the outer executeWithTarget(Object, Object), with the offset
         * passed through unchanged. The outer test on 0b111111110 skips every type check while no
         * path is active.
         */
        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {

            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {

                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;

            }

            if ((state & 0b111111110) != 0) {
                // 0b111110 groups bits 1 to 5, the native-target paths.
                if ((state & 0b111110) != 0 && LLVMTypes.isNativePointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMNativePointer targetValueNative = LLVMTypes.asNativePointer(targetValue);

                    if ((state & 0b000110) != 0 && valueValue instanceof Long) {

                        long valueValueLong = (long) valueValue;
                        // Plain targets and handle targets are told apart by isAutoDerefHandle, as
                        // in the outer node.
                        if ((state & 0b000010) != 0 && !isAutoDerefHandle(targetValueNative)) {

                            doOp(targetValueNative, offsetValue, valueValueLong);
                            return;

                        }
                        if ((state & 0b000100) != 0 && isAutoDerefHandle(targetValueNative)) {

                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandleI64(targetValueNative, offsetValue, valueValueLong, this.derefHandleI64Receiver, this.derefHandleI64Write);
                            return;

                        }

                    }
                    if ((state & 0b001000) != 0 && isAutoDerefHandle(targetValueNative)) {

                        LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(targetValueNative, offsetValue, valueValue, this.derefHandleReceiver, this.derefHandleWrite);
                        return;

                    }
                    // Native-pointer value at a plain target, stored by doOpNative at the given
                    // offset.
                    if ((state & 0b010000) != 0 && LLVMTypes.isNativePointer(valueValue)) {

                        LLVMNativePointer valueValueNative = LLVMTypes.asNativePointer(valueValue);
                        if (!isAutoDerefHandle(targetValueNative)) {

                            doOpNative(targetValueNative, offsetValue, valueValueNative);
                            return;

                        }

                    }
                    if ((state & 0b100000) != 0 && !isAutoDerefHandle(targetValueNative)) {

                        doOp(targetValueNative, offsetValue, valueValue, this.toAddress);
                        return;

                    }

                }
                // Managed targets: long cache, then generic cache, then uncached.
                if ((state & 0b111000000) != 0 && LLVMTypes.isManagedPointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMManagedPointer targetValueManaged = LLVMTypes.asManagedPointer(targetValue);

                    if ((state & 0b001000000) != 0 && valueValue instanceof Long) {

                        long valueValueLong = (long) valueValue;

                        // Bounded walk over at most 3 entries, unrolled in compiled code.
                        for (OpManagedI64Data opManagedI64Cache_ = opManagedI64Cache; opManagedI64Cache_ != null; opManagedI64Cache_ = opManagedI64Cache_.next) {

                            if (opManagedI64Cache_.nativeWrite.accepts(targetValueManaged.getObject())) {

                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManagedI64(targetValueManaged, offsetValue, valueValueLong, opManagedI64Cache_.nativeWrite);
                                return;

                            }

                        }

                    }
                    if ((state & 0b110000000) != 0) {

                        if ((state & 0b010000000) != 0) {

                            for (OpManagedGenericData opManagedGenericCache_ = opManagedGenericCache; opManagedGenericCache_ != null; opManagedGenericCache_ = opManagedGenericCache_.next) {

                                if (opManagedGenericCache_.nativeWrite.accepts(targetValueManaged.getObject())) {

                                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(targetValueManaged, offsetValue, valueValue, opManagedGenericCache_.nativeWrite);
                                    return;

                                }

                            }

                        }
                        if ((state & 0b100000000) != 0) {

                            // Bit 8 has no guard and always completes the managed store.
                            opManagedBoundary(state, targetValueManaged, offsetValue, valueValue);
                            return;

                        }

                    }

                }

            }
            // No active path fits, so compiled code built on this state is discarded before
            // specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
            return;

        }

        /**
         * Resolves an uncached library for the target object on every call, with this node set as
         * the encapsulating node and the previous one restored afterwards.
         */
        @TruffleBoundary
        private void opManagedBoundary(int state, LLVMManagedPointer targetValueManaged, long offsetValue, Object valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncached__opManaged_nativeWrite__ = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValueManaged.getObject());
                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(targetValueManaged, offsetValue, valueValue, uncached__opManaged_nativeWrite__);
            } finally {
                encapsulating_.set(encapsulating);
            }
        }

        /**
         * Variant for an unboxed long value; no Long tests are needed.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, long valueValue) {

            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {

                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;

            }

            // 0b111101110 is every path bit except bit 4, which a long value can never satisfy.
            if ((state & 0b111101110) != 0) {
                if ((state & 0b101110) != 0 && LLVMTypes.isNativePointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMNativePointer targetValueNative = LLVMTypes.asNativePointer(targetValue);

                    if ((state & 0b000110) != 0) {

                        if ((state & 0b000010) != 0 && !isAutoDerefHandle(targetValueNative)) {

                            doOp(targetValueNative, offsetValue, valueValue);
                            return;

                        }
                        if ((state & 0b000100) != 0 && isAutoDerefHandle(targetValueNative)) {

                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandleI64(targetValueNative, offsetValue, valueValue, this.derefHandleI64Receiver, this.derefHandleI64Write);
                            return;

                        }

                    }
                    // Bits 3 and 5 also accept this long, so they serve it when bits 1 and 2 are
                    // inactive or excluded.
                    if ((state & 0b101000) != 0) {

                        if ((state & 0b001000) != 0 && isAutoDerefHandle(targetValueNative)) {

                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(targetValueNative, offsetValue, valueValue, this.derefHandleReceiver, this.derefHandleWrite);
                            return;

                        }
                        if ((state & 0b100000) != 0 && !isAutoDerefHandle(targetValueNative)) {

                            doOp(targetValueNative, offsetValue, valueValue, this.toAddress);
                            return;

                        }

                    }

                }
                if ((state & 0b111000000) != 0 && LLVMTypes.isManagedPointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMManagedPointer targetValueManaged = LLVMTypes.asManagedPointer(targetValue);

                    // Only the long cache can be tried without a type test here, since the value
                    // is already a long.
                    if ((state & 0b001000000) != 0) {

                        for (OpManagedI64Data opManagedI64Cache_ = opManagedI64Cache; opManagedI64Cache_ != null; opManagedI64Cache_ = opManagedI64Cache_.next) {

                            if (opManagedI64Cache_.nativeWrite.accepts(targetValueManaged.getObject())) {

                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManagedI64(targetValueManaged, offsetValue, valueValue, opManagedI64Cache_.nativeWrite);
                                return;

                            }

                        }

                    }
                    if ((state & 0b110000000) != 0) {

                        if ((state & 0b010000000) != 0) {

                            for (OpManagedGenericData opManagedGenericCache_ = opManagedGenericCache; opManagedGenericCache_ != null; opManagedGenericCache_ = opManagedGenericCache_.next) {

                                if (opManagedGenericCache_.nativeWrite.accepts(targetValueManaged.getObject())) {

                                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(targetValueManaged, offsetValue, valueValue, opManagedGenericCache_.nativeWrite);
                                    return;

                                }

                            }

                        }
                        // Uncached managed store through opManagedLongBoundary.
                        if ((state & 0b100000000) != 0) {

                            opManagedLongBoundary(state, targetValueManaged, offsetValue, valueValue);
                            return;

                        }

                    }

                }

            }
            // Miss: the long is boxed into executeAndSpecialize's Object parameter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
            return;

        }

        /**
         * Same as opManagedBoundary, but takes the value as an unboxed long.
         */
        @TruffleBoundary
        private void opManagedLongBoundary(int state, LLVMManagedPointer targetValueManaged, long offsetValue, long valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncached__opManaged_nativeWrite__ = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValueManaged.getObject());
                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(targetValueManaged, offsetValue, valueValue, uncached__opManaged_nativeWrite__);
            } finally {
                encapsulating_.set(encapsulating);
            }
        }

        /**
         * Same choice as the outer execute: executeWithTargetLong is used only when every active
         * bit is a long-valued path (1, 2 or 6).
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {

            int state = stateBits;
            if ((state & 0b110111000) == 0 && (state & 0b111111110) != 0) {
                executeWithTargetLong(state, frameValue, targetValue, offsetValue);
            } else {
                executeWithTargetObject(state, frameValue, targetValue, offsetValue);
            }
        }

        @ExplodeLoop
        private void executeWithTargetLong(int state, VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {

            // Only the value is evaluated here; the caller computed the target and the offset.
            long valueValue;
            try {
                // A non-long result is taken from the exception and used for specialization, which
                // then adds a non-long bit and switches later calls to executeWithTargetObject.
                valueValue = this.valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {

                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;

            }

            // 0b1000110 is bits 1, 2 and 6, the only paths this method can find active.
            if ((state & 0b1000110) != 0) {
                if ((state & 0b000110) != 0 && LLVMTypes.isNativePointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMNativePointer targetValueNative = LLVMTypes.asNativePointer(targetValue);

                    if ((state & 0b000010) != 0 && !isAutoDerefHandle(targetValueNative)) {

                        doOp(targetValueNative, offsetValue, valueValue);
                        return;

                    }
                    if ((state & 0b000100) != 0 && isAutoDerefHandle(targetValueNative)) {

                        LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandleI64(targetValueNative, offsetValue, valueValue, this.derefHandleI64Receiver, this.derefHandleI64Write);
                        return;

                    }

                }
                // Only bit 6 can apply to a managed target here.
                if ((state & 0b001000000) != 0 && LLVMTypes.isManagedPointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMManagedPointer targetValueManaged = LLVMTypes.asManagedPointer(targetValue);

                    for (OpManagedI64Data opManagedI64Cache_ = opManagedI64Cache; opManagedI64Cache_ != null; opManagedI64Cache_ = opManagedI64Cache_.next) {

                        if (opManagedI64Cache_.nativeWrite.accepts(targetValueManaged.getObject())) {

                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManagedI64(targetValueManaged, offsetValue, valueValue, opManagedI64Cache_.nativeWrite);
                            return;

                        }

                    }

                }

            }
            // A missed guard with a long value may still add a non-long path, such as bit 3 for a
            // handle target.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
            return;

        }

        /**
         * Same behavior as opManagedBoundary; this one is called from executeWithTargetObject.
         */
        @TruffleBoundary
        private void opManagedGenericBoundary(int state, LLVMManagedPointer targetValueManaged, long offsetValue, Object valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncached__opManaged_nativeWrite__ = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValueManaged.getObject());
                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(targetValueManaged, offsetValue, valueValue, uncached__opManaged_nativeWrite__);
            } finally {
                encapsulating_.set(encapsulating);
            }
        }

        /**
         * Evaluates the value generically and then applies the same checks as
         * executeWithTargetGeneric.
         */
        @ExplodeLoop
        private void executeWithTargetObject(int state, VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {

            Object valueValue = this.valueNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {

                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;

            }

            if ((state & 0b111111110) != 0) {
                if ((state & 0b111110) != 0 && LLVMTypes.isNativePointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMNativePointer targetValueNative = LLVMTypes.asNativePointer(targetValue);

                    // A boxed Long still reaches bits 1 and 2 after a generic read.
                    if ((state & 0b000110) != 0 && valueValue instanceof Long) {

                        long valueValueLong = (long) valueValue;
                        if ((state & 0b000010) != 0 && !isAutoDerefHandle(targetValueNative)) {

                            doOp(targetValueNative, offsetValue, valueValueLong);
                            return;

                        }
                        if ((state & 0b000100) != 0 && isAutoDerefHandle(targetValueNative)) {

                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandleI64(targetValueNative, offsetValue, valueValueLong, this.derefHandleI64Receiver, this.derefHandleI64Write);
                            return;

                        }

                    }
                    if ((state & 0b001000) != 0 && isAutoDerefHandle(targetValueNative)) {

                        LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(targetValueNative, offsetValue, valueValue, this.derefHandleReceiver, this.derefHandleWrite);
                        return;

                    }
                    // Native-pointer value at a plain target, while bit 4 is not excluded.
                    if ((state & 0b010000) != 0 && LLVMTypes.isNativePointer(valueValue)) {

                        LLVMNativePointer valueValueNative = LLVMTypes.asNativePointer(valueValue);
                        if (!isAutoDerefHandle(targetValueNative)) {

                            doOpNative(targetValueNative, offsetValue, valueValueNative);
                            return;

                        }

                    }
                    if ((state & 0b100000) != 0 && !isAutoDerefHandle(targetValueNative)) {

                        doOp(targetValueNative, offsetValue, valueValue, this.toAddress);
                        return;

                    }

                }
                if ((state & 0b111000000) != 0 && LLVMTypes.isManagedPointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMManagedPointer targetValueManaged = LLVMTypes.asManagedPointer(targetValue);

                    // The long cache is tried only for boxed Long values; other values go to the
                    // generic cache.
                    if ((state & 0b001000000) != 0 && valueValue instanceof Long) {

                        long valueValueLong = (long) valueValue;

                        for (OpManagedI64Data opManagedI64Cache_ = opManagedI64Cache; opManagedI64Cache_ != null; opManagedI64Cache_ = opManagedI64Cache_.next) {

                            if (opManagedI64Cache_.nativeWrite.accepts(targetValueManaged.getObject())) {

                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManagedI64(targetValueManaged, offsetValue, valueValueLong, opManagedI64Cache_.nativeWrite);
                                return;

                            }

                        }

                    }
                    if ((state & 0b110000000) != 0) {

                        if ((state & 0b010000000) != 0) {

                            // Generic entries are matched only on the target object, never on the
                            // value type.
                            for (OpManagedGenericData opManagedGenericCache_ = opManagedGenericCache; opManagedGenericCache_ != null; opManagedGenericCache_ = opManagedGenericCache_.next) {

                                if (opManagedGenericCache_.nativeWrite.accepts(targetValueManaged.getObject())) {

                                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(targetValueManaged, offsetValue, valueValue, opManagedGenericCache_.nativeWrite);
                                    return;

                                }

                            }

                        }
                        if ((state & 0b100000000) != 0) {

                            opManagedGenericBoundary(state, targetValueManaged, offsetValue, valueValue);
                            return;

                        }

                    }

                }

            }
            // Falls back to locked specialization with the value already evaluated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
            return;

        }

        /**
         * Same selection, exclusion and locking as the outer executeAndSpecialize. The offset
         * arrives as an Object. If it is not a Long, or the target is neither native nor managed,
         * no branch is taken, and UnsupportedSpecializationException reports all three operands.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {

            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {

                // Leave the AOT-prepared state before specializing
                if ((this.stateBits & 0b1) != 0) {
                    // Leaves the AOT preset under the lock before any bit is changed.
                    resetAOT();
                }

                int state = stateBits;
                int exclude = excludeBits;
                if (offsetValue instanceof Long) {

                    long offsetValueLong = (long) offsetValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {

                        // Computed arguments for specialization
                        LLVMNativePointer targetValueNative = LLVMTypes.asNativePointer(targetValue);

                        if (valueValue instanceof Long) {

                            long valueValueLong = (long) valueValue;
                            // Bit 1 is never excluded, so a long at a plain native target always
                            // enables it.
                            if (!isAutoDerefHandle(targetValueNative)) {

                                // Start of specialization
                                stateBits = state = state | 0b000010;

                                // Statement specialization
                                lock.unlock();
                                hasLock = false;
                                doOp(targetValueNative, offsetValueLong, valueValueLong);
                                return;

                            }
                            // Bit 2 is allowed only until bit 3 excludes it.
                            if ((exclude & 0b000001) == 0 && isAutoDerefHandle(targetValueNative)) {

                                // Computed arguments for specialization
                                LLVMDerefHandleGetReceiverNode derefHandleI64Receiver__doOpDerefHandleI64_nativeNode__ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                                // Dispatched library with limit 3 for whatever receiver the handle
                                // yields.
                                LLVMManagedWriteLibrary derefHandleI64Write__doOpDerefHandleI64_managedNode__ = super.insert(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));

                                // Start of specialization
                                this.derefHandleI64Receiver = derefHandleI64Receiver__doOpDerefHandleI64_nativeNode__;
                                this.derefHandleI64Write = derefHandleI64Write__doOpDerefHandleI64_managedNode__;
                                stateBits = state = state | 0b000100;

                                // Statement specialization
                                lock.unlock();
                                hasLock = false;
                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandleI64(targetValueNative, offsetValueLong, valueValueLong, derefHandleI64Receiver__doOpDerefHandleI64_nativeNode__,
                                                derefHandleI64Write__doOpDerefHandleI64_managedNode__);
                                return;

                            }

                        }
                        // Any value at a handle target: exclude bit 0 and the mask 0xfffffffb
                        // retire bit 2 in favor of bit 3.
                        if (isAutoDerefHandle(targetValueNative)) {

                            // Computed arguments for specialization
                            LLVMDerefHandleGetReceiverNode derefHandleReceiver__doOpDerefHandle_nativeNode__ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            LLVMManagedWriteLibrary derefHandleWrite__doOpDerefHandle_managedNode__ = super.insert(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));

                            // Start of specialization
                            this.derefHandleReceiver = derefHandleReceiver__doOpDerefHandle_nativeNode__;
                            this.derefHandleWrite = derefHandleWrite__doOpDerefHandle_managedNode__;
                            excludeBits = exclude = exclude | 0b000001;
                            stateBits = state = (state & 0xfffffffb) | 0b001000;

                            // Statement specialization
                            lock.unlock();
                            hasLock = false;
                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(targetValueNative, offsetValueLong, valueValue, derefHandleReceiver__doOpDerefHandle_nativeNode__, derefHandleWrite__doOpDerefHandle_managedNode__);
                            return;

                        }
                        // Native-pointer value at a plain target, allowed until bit 5 excludes it.
                        if ((exclude & 0b000010) == 0 && LLVMTypes.isNativePointer(valueValue)) {

                            // Computed arguments for specialization
                            LLVMNativePointer valueValueNative = LLVMTypes.asNativePointer(valueValue);
                            if (!isAutoDerefHandle(targetValueNative)) {

                                // Start of specialization
                                stateBits = state = state | 0b010000;

                                // Statement specialization
                                lock.unlock();
                                hasLock = false;
                                doOpNative(targetValueNative, offsetValueLong, valueValueNative);
                                return;

                            }

                        }
                        // Plain target fallback through toAddress. Exclude bit 1 and the mask
                        // 0xffffffef retire bit 4.
                        if (!isAutoDerefHandle(targetValueNative)) {

                            // Computed arguments for specialization
                            LLVMToNativeNode toAddress__doOp_nativeNode__ = super.insert(LLVMToNativeNode.createToNativeWithTarget());

                            // Start of specialization
                            this.toAddress = toAddress__doOp_nativeNode__;
                            excludeBits = exclude = exclude | 0b000010;
                            stateBits = state = (state & 0xffffffef) | 0b100000;

                            // Statement specialization
                            lock.unlock();
                            hasLock = false;
                            doOp(targetValueNative, offsetValueLong, valueValue, toAddress__doOp_nativeNode__);
                            return;

                        }

                    }
                    // Managed targets are specialized in three steps: the long cache, the generic
                    // cache, then uncached.
                    if (LLVMTypes.isManagedPointer(targetValue)) {

                        // Computed arguments for specialization
                        LLVMManagedPointer targetValueManaged = LLVMTypes.asManagedPointer(targetValue);
                        if ((exclude & 0b000100) == 0 && valueValue instanceof Long) {

                            long valueValueLong = (long) valueValue;

                            OpManagedI64Data opManagedI64Cache__doOpManagedI64_opManagedI64_ = this.opManagedI64Cache;
                            int opManagedI64_cacheSize__doOpManagedI64_opManagedI64_ = 0;
                            // The counter ends as the number of entries that rejected the object.
                            // Two rejecting entries give a count of 2 and allow a third entry;
                            // three rejecting entries give 3 and fall to the generic cache.
                            if ((state & 0b001000000) != 0) {

                                while (opManagedI64Cache__doOpManagedI64_opManagedI64_ != null && !opManagedI64Cache__doOpManagedI64_opManagedI64_.nativeWrite.accepts(targetValueManaged.getObject())) {
                                    opManagedI64Cache__doOpManagedI64_opManagedI64_ = opManagedI64Cache__doOpManagedI64_opManagedI64_.next;
                                    opManagedI64_cacheSize__doOpManagedI64_opManagedI64_++;
                                }

                            }

                            // A new entry is added only if no existing one accepts the object and
                            // fewer than 3 are present.
                            if (opManagedI64Cache__doOpManagedI64_opManagedI64_ == null && opManagedI64_cacheSize__doOpManagedI64_opManagedI64_ < 3) {

                                // Computed arguments for specialization
                                opManagedI64Cache__doOpManagedI64_opManagedI64_ = super.insert(new OpManagedI64Data(this.opManagedI64Cache));
                                opManagedI64Cache__doOpManagedI64_opManagedI64_.nativeWrite = opManagedI64Cache__doOpManagedI64_opManagedI64_
                                                .insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.create(targetValueManaged.getObject()));

                                // Start of specialization
                                MemoryFence.storeStore();
                                // The storeStore fence before this assignment orders the entry's
                                // library write ahead of publishing the new head to the unlocked
                                // fast paths.
                                this.opManagedI64Cache = opManagedI64Cache__doOpManagedI64_opManagedI64_;
                                stateBits = state = state | 0b001000000;

                            }

                            // Statement specialization
                            if (opManagedI64Cache__doOpManagedI64_opManagedI64_ != null) {

                                lock.unlock();
                                hasLock = false;
                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManagedI64(targetValueManaged, offsetValueLong, valueValueLong, opManagedI64Cache__doOpManagedI64_opManagedI64_.nativeWrite);
                                return;

                            }

                        }
                        // Reached for non-Long values, when bit 6 is excluded, or when the long
                        // cache is full.
                        if ((exclude & 0b001000) == 0) {

                            OpManagedGenericData opManagedGenericCache__doOpManaged_opManagedGeneric_ = this.opManagedGenericCache;
                            int opManagedGeneric_cacheSize__doOpManaged_opManagedGeneric_ = 0;
                            if ((state & 0b010000000) != 0) {

                                while (opManagedGenericCache__doOpManaged_opManagedGeneric_ != null && !opManagedGenericCache__doOpManaged_opManagedGeneric_.nativeWrite.accepts(targetValueManaged.getObject())) {
                                    opManagedGenericCache__doOpManaged_opManagedGeneric_ = opManagedGenericCache__doOpManaged_opManagedGeneric_.next;
                                    opManagedGeneric_cacheSize__doOpManaged_opManagedGeneric_++;
                                }

                            }

                            if (opManagedGenericCache__doOpManaged_opManagedGeneric_ == null && opManagedGeneric_cacheSize__doOpManaged_opManagedGeneric_ < 3) {

                                // Computed arguments for specialization
                                opManagedGenericCache__doOpManaged_opManagedGeneric_ = super.insert(new OpManagedGenericData(this.opManagedGenericCache));
                                opManagedGenericCache__doOpManaged_opManagedGeneric_.nativeWrite = opManagedGenericCache__doOpManaged_opManagedGeneric_
                                                .insertAccessor(MANAGED_WRITE_LIBRARY_FACTORY.create(targetValueManaged.getObject()));

                                // Start of specialization
                                MemoryFence.storeStore();
                                // Adding a generic entry retires bit 6: exclude bit 2, the long
                                // list dropped, and the mask 0xffffffbf.
                                this.opManagedGenericCache = opManagedGenericCache__doOpManaged_opManagedGeneric_;
                                excludeBits = exclude = exclude | 0b000100;
                                opManagedI64Cache = null;
                                stateBits = state = (state & 0xffffffbf) | 0b010000000;

                            }

                            // Statement specialization
                            if (opManagedGenericCache__doOpManaged_opManagedGeneric_ != null) {

                                lock.unlock();
                                hasLock = false;
                                LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(targetValueManaged, offsetValueLong, valueValue, opManagedGenericCache__doOpManaged_opManagedGeneric_.nativeWrite);
                                return;

                            }

                        }

                        // Computed arguments for specialization
                        LLVMManagedWriteLibrary uncached__opManaged_nativeWrite__ = null;

                        // Both caches are given up; the library is resolved per call from now on.
                        EncapsulatingNodeReference neverPartOfCompilationNode = EncapsulatingNodeReference.getCurrent();
                        Node encapsulating;
                        encapsulating = neverPartOfCompilationNode.set(this);
                        try {
                            uncached__opManaged_nativeWrite__ = MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValueManaged.getObject());

                            // Start of specialization
                            excludeBits = exclude = exclude | 0b001100;
                            // Exclude 0b1100 blocks bits 6 and 7; both lists are dropped and the
                            // mask 0xffffff3f clears those bits before bit 8 is set.
                            opManagedI64Cache = null;
                            opManagedGenericCache = null;
                            stateBits = state = (state & 0xffffff3f) | 0b100000000;

                            // Statement specialization
                            lock.unlock();
                            hasLock = false;
                            LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(targetValueManaged, offsetValueLong, valueValue, uncached__opManaged_nativeWrite__);
                        } finally {
                            neverPartOfCompilationNode.set(encapsulating);
                        }
                        return;

                    }

                }

                // Reached for a non-Long offset or a target that is neither native nor managed.
                throw new UnsupportedSpecializationException(this, new Node[] {targetNode, offsetNode, valueNode}, new Object[] {targetValue, offsetValue, valueValue});

            } finally {
                // Unlocks only on paths that left without releasing the lock themselves.
                if (hasLock) {
                    lock.unlock();
                }
            }

        }

        /**
         * Same rule as the outer getCost. A single path bit is MONOMORPHIC unless a cache list
         * holds two or more entries; any other nonzero state is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {

            int state = this.stateBits;
            if ((state & 0b111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if ((state & 0b111111110 & ((state & 0b111111110) - 0b1)) == 0) {

                OpManagedI64Data opManagedI64_ = this.opManagedI64Cache;
                OpManagedGenericData opManagedGeneric__ = this.opManagedGenericCache;
                if ((opManagedI64_ == null || opManagedI64_.next == null) && (opManagedGeneric__ == null || opManagedGeneric__.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Presets bits 0, 1, 3 and 5 (0b101011) exactly as the outer prepareForAOT does, creating
         * and preparing the handle helpers and toAddress. Managed targets still need
         * specialization afterwards.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {

            // The node lock must be held whenever this node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0) {
                return;
            }

            // Start of specialization
            LLVMDerefHandleGetReceiverNode derefHandleReceiver__doOpDerefHandle_nativeNode__ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            LLVMManagedWriteLibrary derefHandleWrite__doOpDerefHandle_managedNode__ = super.insert(MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3));
            this.derefHandleReceiver = derefHandleReceiver__doOpDerefHandle_nativeNode__;
            this.derefHandleWrite = derefHandleWrite__doOpDerefHandle_managedNode__;
            excludeBits |= 0b000001;
            state &= 0xfffffffb;

            assert NodeUtil.assertRecursion(derefHandleReceiver__doOpDerefHandle_nativeNode__, 1);
            ((GenerateAOT.Provider) derefHandleReceiver__doOpDerefHandle_nativeNode__).prepareForAOT(language, root);
            if (derefHandleWrite__doOpDerefHandle_managedNode__ instanceof GenerateAOT.Provider) {

                assert NodeUtil.assertRecursion(derefHandleWrite__doOpDerefHandle_managedNode__, 1);
                ((GenerateAOT.Provider) derefHandleWrite__doOpDerefHandle_managedNode__).prepareForAOT(language, root);
            }

            // Start of specialization
            LLVMToNativeNode toAddress__doOp_nativeNode__ = super.insert(LLVMToNativeNode.createToNativeWithTarget());
            this.toAddress = toAddress__doOp_nativeNode__;
            excludeBits |= 0b000010;
            state &= 0xffffffef;

            assert NodeUtil.assertRecursion(toAddress__doOp_nativeNode__, 1);
            ((GenerateAOT.Provider) toAddress__doOp_nativeNode__).prepareForAOT(language, root);

            // Publishes the preset bits, including the AOT marker, in one write.
            stateBits = state | 0b101011;
        }

        /**
         * Clears both masks and derefHandleWrite so the next specialization starts empty. Does
         * nothing unless bit 0 is set.
         */
        private void resetAOT() {

            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }

            // Purge of all specializations
            stateBits = 0;
            excludeBits = 0;
            this.derefHandleWrite = null;
        }

        /**
         * Factory for a cached offset node over the target, offset and value children.
         */
        public static LLVMI64StoreNode.LLVMI64OffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the single shared uncached instance, which carries no state.
         */
        public static LLVMI64StoreNode.LLVMI64OffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * Entry of this node's bit 6 list, with the same adoption role as the outer class's entry.
         */
        @GeneratedBy(LLVMI64StoreNode.LLVMI64OffsetStoreNode.class)
        private static final class OpManagedI64Data extends Node {

            @Child OpManagedI64Data next;
            @Child LLVMManagedWriteLibrary nativeWrite;

            OpManagedI64Data(OpManagedI64Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry of this node's bit 7 list; each entry binds one library to one target object.
         */
        @GeneratedBy(LLVMI64StoreNode.LLVMI64OffsetStoreNode.class)
        private static final class OpManagedGenericData extends Node {

            @Child OpManagedGenericData next;
            @Child LLVMManagedWriteLibrary nativeWrite;

            OpManagedGenericData(OpManagedGenericData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Version with no state for use outside a tree. Every call re-checks the types and uses
         * uncached helpers, with no bits and no caches. Each execute method is a TruffleBoundary,
         * so compiled callers don't inline the dispatch.
         */
        @GeneratedBy(LLVMI64StoreNode.LLVMI64OffsetStoreNode.class)
        private static final class Uncached extends LLVMI64StoreNode.LLVMI64OffsetStoreNode {

            @TruffleBoundary
            @Override
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if (LLVMTypes.isNativePointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMNativePointer targetValueNative = LLVMTypes.asNativePointer(targetValue);

                    // A Long at a plain native target takes the plain store. At a handle target it
                    // falls through to doOpDerefHandle, since this version has no separate long
                    // handle path.
                    if (valueValue instanceof Long) {

                        long valueValueLong = (long) valueValue;
                        if (!isAutoDerefHandle(targetValueNative)) {

                            doOp(targetValueNative, offsetValue, valueValueLong);
                            return;

                        }

                    }
                    if (isAutoDerefHandle(targetValueNative)) {

                        // The receiver node and the write library are both uncached, so any handle
                        // receiver is served.
                        LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(targetValueNative, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY_FACTORY.getUncached());
                        return;

                    }
                    // A plain target with a non-Long value is converted through the uncached
                    // to-native node; the native-pointer-value path is not used here.
                    if (!isAutoDerefHandle(targetValueNative)) {

                        doOp(targetValueNative, offsetValue, valueValue, LLVMToNativeNodeGen.getUncached());

                        return;

                    }

                }
                // Managed targets always use an uncached library resolved for the target object.
                if (LLVMTypes.isManagedPointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMManagedPointer targetValueManaged = LLVMTypes.asManagedPointer(targetValue);

                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(targetValueManaged, offsetValue, valueValue, MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValueManaged.getObject()));
                    return;

                }

                // There are no child nodes, so the operand nodes are reported as nulls.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {targetValue, offsetValue, valueValue});
            }

            /**
             * Long-value form of the same dispatch: plain native target, handle target, then
             * managed target.
             */
            @TruffleBoundary
            @Override
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, long valueValue) {
                if (LLVMTypes.isNativePointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMNativePointer targetValueNative = LLVMTypes.asNativePointer(targetValue);

                    if (!isAutoDerefHandle(targetValueNative)) {

                        doOp(targetValueNative, offsetValue, valueValue);
                        return;

                    }
                    if (isAutoDerefHandle(targetValueNative)) {

                        // Handle targets share the any-value handle operation with the generic
                        // form.
                        LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpDerefHandle(targetValueNative, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY_FACTORY.getUncached());
                        return;

                    }
                    if (!isAutoDerefHandle(targetValueNative)) {

                        doOp(targetValueNative, offsetValue, valueValue, LLVMToNativeNodeGen.getUncached());

                        return;

                    }

                }
                if (LLVMTypes.isManagedPointer(targetValue)) {

                    // Computed arguments for specialization
                    LLVMManagedPointer targetValueManaged = LLVMTypes.asManagedPointer(targetValue);

                    // Managed target: a library is resolved for the object on each call.
                    LLVMI64StoreNode.LLVMI64OffsetStoreNode.doOpManaged(targetValueManaged, offsetValue, valueValue, MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValueManaged.getObject()));
                    return;

                }

                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {targetValue, offsetValue, valueValue});
            }

            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                // This form needs the value child, which the uncached node lacks, so callers must
                // pass every operand.
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC, since every call resolves its path from scratch.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the shared instance is never inserted into a tree.
                return false;
            }
        }

    }
}

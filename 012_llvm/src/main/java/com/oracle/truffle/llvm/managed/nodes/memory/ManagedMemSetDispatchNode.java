/*
 * Performs a memset by choosing an operation of ManagedMemSetNode from the destination pointer
 * kind. Native destinations go to a NativeMemSetNode child through memSetNative, managed ones to a
 * dispatched MemoryLibrary through memSetManaged. specializationBits marks the native path with
 * 0x2, the managed path with 0x4 and state prepared ahead of time with 0x1. executeWithTarget runs
 * an active path whose child exists; otherwise it invalidates compiled code and specializeMemSet
 * creates the child, sets the bit and runs it.
 */
package com.oracle.truffle.llvm.managed.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.memory.access.MemoryLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeMemSetNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeMemSetNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ManagedMemSetNode.class)
public final class ManagedMemSetDispatchNode extends ManagedMemSetNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by all instances to build the dispatched library for managed
     * destinations.
     */
    private static final LibraryFactory<MemoryLibrary> memSetLibraryFactory = LibraryFactory.resolve(MemoryLibrary.class);

    /**
     * Compilation-final: changed only on the interpreter path through specializeMemSet.
     */
    @CompilerDirectives.CompilationFinal private int specializationBits;

    @Child private NativeMemSetNode nativeMemSetNode;

    @Child private MemoryLibrary managedMemSetNode;

    private ManagedMemSetDispatchNode() {
    }

    @Override
    public void executeWithTarget(Object dstValue, byte valueValue, long lengthValue) {
        int s = this.specializationBits;
        // Prepared-ahead state is replaced by real specialization on the first interpreted call;
        // compiled code keeps the prepared paths.
        if (CompilerDirectives.inInterpreter() && (s & 0x1) != 0) {
            this.specializeMemSet(dstValue, valueValue, lengthValue);
            return;
        }
        // 0x6 covers both paths; a fresh node has neither and goes straight to specialization.
        if ((s & 0x6) != 0) {
            if ((s & 0x2) != 0 && LLVMTypes.isNativePointer(dstValue)) {
                LLVMNativePointer dstValue_ = LLVMTypes.asNativePointer(dstValue);
                NativeMemSetNode variableshare_nativeMemSetNode = this.nativeMemSetNode;
                // A missing child means the path cannot run, so control falls through to
                // specialization.
                if (variableshare_nativeMemSetNode != null) {
                    this.memSetNative(dstValue_, valueValue, lengthValue, variableshare_nativeMemSetNode);
                    return;
                }
            }
            if ((s & 0x4) != 0 && LLVMTypes.isManagedPointer(dstValue)) {
                LLVMManagedPointer dstValue_ = LLVMTypes.asManagedPointer(dstValue);
                MemoryLibrary variableshare_managedMemSetNode = this.managedMemSetNode;
                if (variableshare_managedMemSetNode != null) {
                    this.memSetManaged(dstValue_, valueValue, lengthValue, variableshare_managedMemSetNode);
                    return;
                }
            }
        }
        // No active path fit the destination, so a path is added in the interpreter after
        // invalidating compiled code.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.specializeMemSet(dstValue, valueValue, lengthValue);
        return;
    }

    private void specializeMemSet(Object dstValue, byte valueValue, long lengthValue) {
        int s = this.specializationBits;
        // Prepared-ahead state is cleared first and s reread, so only the path for this value is
        // enabled.
        if ((s & 0x1) != 0) {
            this.reset();
            s = this.specializationBits;
        }
        // Native pointers are checked before managed ones, so a native destination always takes
        // memSetNative.
        if (LLVMTypes.isNativePointer(dstValue)) {
            LLVMNativePointer dstValue_ = LLVMTypes.asNativePointer(dstValue);
            NativeMemSetNode next_ = (NativeMemSetNode) (insert(NativeMemSetNodeGen.create()));
            Objects.requireNonNull(next_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Store-store fence so the child is fully written before the field publishes it.
            VarHandle.storeStoreFence();
            this.nativeMemSetNode = next_;
            // The bit is set only after the child is stored.
            s = this.specializationBits = s | 0x2;
            this.memSetNative(dstValue_, valueValue, lengthValue, next_);
            return;
        }
        if (LLVMTypes.isManagedPointer(dstValue)) {
            LLVMManagedPointer dstValue_ = LLVMTypes.asManagedPointer(dstValue);
            // A dispatched library with limit 3, so one child serves any managed target object.
            MemoryLibrary interop_ = (MemoryLibrary) (insert(memSetLibraryFactory.createDispatched(3)));
            Objects.requireNonNull(interop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.managedMemSetNode = interop_;
            s = this.specializationBits = s | 0x4;
            this.memSetManaged(dstValue_, valueValue, lengthValue, interop_);
            return;
        }
        // A destination that is neither a native nor a managed pointer cannot be filled.
        throw new UnsupportedSpecializationException(this, null, dstValue, valueValue, lengthValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted, preparation requires the AST lock held by this thread.
        assert !(this.isAdoptable()) || ( (ReentrantLock) ( this.getLock() ) ).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int s = this.specializationBits;
        // Already prepared; preparing again would replace both children.
        if ((s & 0x1) != 0) {
            return;
        }
        {
            NativeMemSetNode next_ = (NativeMemSetNode) (insert(NativeMemSetNodeGen.create()));
            Objects.requireNonNull(next_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.nativeMemSetNode = next_;
        }
        // The native child is cast without a check; it must implement GenerateAOT.Provider.
        assert NodeUtil.assertRecursion(this.nativeMemSetNode, 1);
        ((GenerateAOT.Provider) this.nativeMemSetNode).prepareForAOT(language, root);
        this.specializationBits = s |= 0x2;
        {
            MemoryLibrary interop_ = (MemoryLibrary) (insert(memSetLibraryFactory.createDispatched(3)));
            Objects.requireNonNull(interop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.managedMemSetNode = interop_;
        }
        // The managed library is prepared recursively only if it supports ahead-of-time
        // preparation.
        if (this.managedMemSetNode instanceof GenerateAOT.Provider ) {
            assert NodeUtil.assertRecursion(this.managedMemSetNode, 1);
            ((GenerateAOT.Provider) this.managedMemSetNode).prepareForAOT(language, root);
        }
        this.specializationBits = s |= 0x4;
        // 0x1 is set last, after both paths are ready, so the first interpreted call resets and
        // respecializes.
        this.specializationBits = s |= 0x1;
    }

    private void reset() {
        // Only prepared-ahead state is reset; ordinary specialization keeps its bits and children.
        if ((this.specializationBits & 0x1) == 0) {
            return;
        }
        this.specializationBits = 0;
        this.nativeMemSetNode = null;
        this.managedMemSetNode = null;
    }

    /**
     * Returns a node with no paths active; it specializes on its first execution.
     */
    public static ManagedMemSetNode create() {
        return new ManagedMemSetDispatchNode();
    }
}

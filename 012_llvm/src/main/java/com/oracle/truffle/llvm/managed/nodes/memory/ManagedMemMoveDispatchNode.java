/*
 * Performs a memmove by choosing an operation of MemMoveNode from the kinds of the destination and
 * source pointers, managed or native, and specializes lazily. specializationBits records the
 * active paths: 0x2 is the cached managed-to-managed chain, 0x4 the uncached managed-to-managed
 * path, 0x8 a managed source with a native destination, 0x10 a native source with a managed
 * destination, 0x20 native to native, and 0x1 marks state set up ahead of time. executeWithTarget
 * tries the active paths with the child nodes already in place. On a miss it drops to the
 * interpreter, where specializeMemMove creates the needed child, sets the bit and runs that path.
 */
package com.oracle.truffle.llvm.managed.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.memory.access.MemoryLibrary;
import com.oracle.truffle.llvm.runtime.datalayout.DataLayout;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNative;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(MemMoveNode.class)
public final class ManagedMemMoveDispatchNode extends MemMoveNode implements GenerateAOT.Provider {
    /**
     * Handle on the chain head field; specializeMemMove uses its volatile read and compare-and-set
     * so two threads adding entries at once cannot drop each other's entry.
     */
    static final InlineSupport.ReferenceField<ManagedMemMoveCache> managedCacheRef = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedToManagedMemMove_cache", ManagedMemMoveCache.class);
    /**
     * Resolved once and shared by all instances; it builds both the per-object cached libraries
     * and the dispatched ones.
     */
    private static final LibraryFactory<MemoryLibrary> memMoveLibraryFactory = LibraryFactory.resolve(MemoryLibrary.class);

    /**
     * Compilation-final, so compiled code treats it as a constant; it is changed only on the
     * interpreter path reached through specializeMemMove, after invalidation or while already
     * interpreting.
     */
    @CompilerDirectives.CompilationFinal private int specializationBits;

    /**
     * Head of a linked list of at most 3 entries, each holding a library that accepts a particular
     * source object; the newest entry is at the head.
     */
    @Child private ManagedMemMoveDispatchNode.ManagedMemMoveCache managedToManagedMemMove_cache;

    @Child private MemoryLibrary managedToNativeMoveNode;

    @Child private MemoryLibrary nativeToManagedMoveNode;

    @Child private NativeProfiledMemMoveToNative nativeToNativeMoveNode;

    private ManagedMemMoveDispatchNode(DataLayout dataLayout) {
        super(dataLayout);
    }

    @Override
    @ExplodeLoop
    public void executeWithTarget(VirtualFrame frameValue, Object dstValue, Object srcValue, long lengthValue) {
        int s = this.specializationBits;
        MemoryLibrary interop;
        // A node prepared ahead of time (0x1) sends its first interpreted call to
        // specializeMemMove, which discards the prepared state and specializes to real values;
        // compiled code keeps using the prepared paths.
        if (CompilerDirectives.inInterpreter() && (s & 0x1) != 0) {
            this.specializeMemMove(frameValue, dstValue, srcValue, lengthValue);
            return;
        }
        // 0x3e covers all five path bits; a fresh node has none set and goes straight to
        // specialization below.
        if ((s & 0x3e) != 0) {
            // 0xe covers the three paths that take a managed source: 0x2, 0x4 and 0x8.
            if ((s & 0xe) != 0 && LLVMTypes.isManagedPointer(srcValue)) {
                LLVMManagedPointer sourceValue = LLVMTypes.asManagedPointer(srcValue);
                if ((s & 0x6) != 0 && LLVMTypes.isManagedPointer(dstValue)) {
                    LLVMManagedPointer destinationValue = LLVMTypes.asManagedPointer(dstValue);
                    if ((s & 0x2) != 0) {
                        ManagedMemMoveDispatchNode.ManagedMemMoveCache cache = this.managedToManagedMemMove_cache;
                        while (cache != null) {
                            // The first entry whose library accepts the source object is used; if
                            // none accepts and 0x4 is clear, control falls to respecialization,
                            // which may add an entry.
                            if ((cache.cachedLibrary.accepts(sourceValue.getObject()))) {
                                this.managedToManagedMemMove(frameValue, destinationValue, sourceValue, lengthValue, cache.cachedLibrary);
                                return;
                            }
                            cache = cache.next;
                        }
                    }
                    // 0x2 and 0x4 are kept mutually exclusive by specializeMemMove, so this is
                    // reached when the uncached path replaced the chain.
                    if ((s & 0x4) != 0) {
                        this.uncachedManagedMemMove(frameValue, destinationValue, sourceValue, lengthValue);
                        return;
                    }
                }
                if ((s & 0x8) != 0 && LLVMTypes.isNativePointer(dstValue)) {
                    LLVMNativePointer destinationValue = LLVMTypes.asNativePointer(dstValue);
                    interop = this.managedToNativeMoveNode;
                    // A missing child means this path cannot run, so control falls through to
                    // specialization instead of calling with null.
                    if (interop != null) {
                        this.nativeToManagedMemMove(destinationValue, sourceValue, lengthValue, interop);
                        return;
                    }
                }
            }
            // 0x30 covers the two paths that take a native source.
            if ((s & 0x30) != 0 && LLVMTypes.isNativePointer(srcValue)) {
                LLVMNativePointer sourceValue = LLVMTypes.asNativePointer(srcValue);
                if ((s & 0x10) != 0 && LLVMTypes.isManagedPointer(dstValue)) {
                    LLVMManagedPointer destinationValue = LLVMTypes.asManagedPointer(dstValue);
                    interop = this.nativeToManagedMoveNode;
                    if (interop != null) {
                        this.managedToNativeMemMove(destinationValue, sourceValue, lengthValue, interop);
                        return;
                    }
                }
                if ((s & 0x20) != 0 && LLVMTypes.isNativePointer(dstValue)) {
                    LLVMNativePointer destinationValue = LLVMTypes.asNativePointer(dstValue);
                    NativeProfiledMemMoveToNative variableshare_nativeToNativeMoveNode = this.nativeToNativeMoveNode;
                    if (variableshare_nativeToNativeMoveNode != null) {
                        this.nativeToNativeMemMove(destinationValue, sourceValue, lengthValue, variableshare_nativeToNativeMoveNode);
                        return;
                    }
                }
            }
        }
        // No active path fit these arguments: compiled code is invalidated and a new path is added
        // in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.specializeMemMove(frameValue, dstValue, srcValue, lengthValue);
        return;
    }

    private void specializeMemMove(VirtualFrame frameValue, Object dstValue, Object srcValue, long lengthValue) {
        int s = this.specializationBits;
        // Prepared-ahead state is reset first, so s is reread from the cleared bits.
        if ((s & 0x1) != 0) {
            this.reset();
            s = this.specializationBits;
        }
        MemoryLibrary interop;
        if (LLVMTypes.isManagedPointer(srcValue)) {
            LLVMManagedPointer sourceValue = LLVMTypes.asManagedPointer(srcValue);
            if (LLVMTypes.isManagedPointer(dstValue)) {
                LLVMManagedPointer destinationValue = LLVMTypes.asManagedPointer(dstValue);
                // The cached chain is only tried while the uncached path is inactive; once 0x4 is
                // set, managed-to-managed moves stay uncached.
                if ((s & 0x4) == 0) {
                    while (true) {
                        // Reread on each retry so the search sees any entry another thread
                        // published meanwhile.
                        ManagedMemMoveDispatchNode.ManagedMemMoveCache localVarshare_managedToManagedMemMove_cache = managedCacheRef.getVolatile(this);
                        int managedToManagedMemMove_cache_depth = 0;
                        ManagedMemMoveDispatchNode.ManagedMemMoveCache cache = localVarshare_managedToManagedMemMove_cache;
                        // When nothing matches, depth ends equal to the chain length, which the
                        // limit check below uses.
                        while (cache != null && !(cache.cachedLibrary.accepts(sourceValue.getObject()))) {
                            cache = cache.next;
                            managedToManagedMemMove_cache_depth++;
                        }
                        if (cache == null) {
                            // Limit of 3: with entries for objects A, B and C, a fourth object D
                            // walks depth to 3, no entry is made, cache stays null and the code
                            // switches to the uncached path.
                            if (managedToManagedMemMove_cache_depth < 3) {
                                // The new entry links the current head as its next, so publishing
                                // it makes it the new head.
                                cache = this.insert(new ManagedMemMoveDispatchNode.ManagedMemMoveCache(localVarshare_managedToManagedMemMove_cache));
                                {
                                    // This library is created for this exact source object, so
                                    // later calls reuse the entry only where its accepts check
                                    // passes.
                                    MemoryLibrary next_ = (cache.insert((memMoveLibraryFactory.create((sourceValue.getObject())))));
                                    Objects.requireNonNull(next_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    cache.cachedLibrary = next_;
                                }
                                // Publishes only if the head is still the one searched; otherwise
                                // the loop starts over and may find the other thread's entry.
                                if (!managedCacheRef.compareAndSet(this, localVarshare_managedToManagedMemMove_cache, cache)) {
                                    // Retry
                                    continue;
                                }
                                // Switches to the cached path and clears the uncached bit.
                                s = this.specializationBits = (s & ~0x4) | 0x2;
                            }
                        }
                        if (cache != null) {
                            this.managedToManagedMemMove(frameValue, destinationValue, sourceValue, lengthValue, cache.cachedLibrary);
                            return;
                        }
                        break;
                    }
                }
                // Reached when the chain is full or 0x4 was already set: the chain is dropped and
                // the uncached path serves every managed-to-managed move from now on.
                this.managedToManagedMemMove_cache = null;
                s = this.specializationBits = (s & ~0x2) | 0x4;
                this.uncachedManagedMemMove(frameValue, destinationValue, sourceValue, lengthValue);
                return;
            }
            if (LLVMTypes.isNativePointer(dstValue)) {
                LLVMNativePointer destinationValue = LLVMTypes.asNativePointer(dstValue);
                {
                    // A dispatched library with limit 3 serves any source object, so this path
                    // needs no per-object chain like the managed-to-managed one.
                    MemoryLibrary interop_ = (MemoryLibrary) (insert(memMoveLibraryFactory.createDispatched(3)));
                    Objects.requireNonNull(interop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Store-store fence so the child's fields are written before the field that
                    // publishes it to other threads.
                    VarHandle.storeStoreFence();
                    this.managedToNativeMoveNode = interop_;
                    interop = interop_;
                }
                // The bit is set only after the child is stored, and executeWithTarget also checks
                // the child for null.
                this.specializationBits = s | 0x8;
                this.nativeToManagedMemMove(destinationValue, sourceValue, lengthValue, interop);
                return;
            }
        }
        if (LLVMTypes.isNativePointer(srcValue)) {
            LLVMNativePointer sourceValue = LLVMTypes.asNativePointer(srcValue);
            if (LLVMTypes.isManagedPointer(dstValue)) {
                LLVMManagedPointer destinationValue = LLVMTypes.asManagedPointer(dstValue);
                {
                    MemoryLibrary interop_ = (MemoryLibrary) (insert(memMoveLibraryFactory.createDispatched(3)));
                    Objects.requireNonNull(interop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.nativeToManagedMoveNode = interop_;
                    interop = interop_;
                }
                this.specializationBits = s | 0x10;
                this.managedToNativeMemMove(destinationValue, sourceValue, lengthValue, interop);
                return;
            }
            if (LLVMTypes.isNativePointer(dstValue)) {
                LLVMNativePointer destinationValue = LLVMTypes.asNativePointer(dstValue);
                NativeProfiledMemMoveToNative next_ = (NativeProfiledMemMoveToNative) (insert(NativeProfiledMemMoveToNativeNodeGen.create()));
                Objects.requireNonNull(next_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.nativeToNativeMoveNode = next_;
                this.specializationBits = s | 0x20;
                this.nativeToNativeMemMove(destinationValue, sourceValue, lengthValue, next_);
                return;
            }
        }
        // Any other combination, such as a value that is neither a managed nor a native pointer,
        // cannot be moved.
        throw new UnsupportedSpecializationException(this, null, dstValue, srcValue, lengthValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted, preparation must run while the AST lock is held by this
        // thread.
        assert !(this.isAdoptable()) || ( (ReentrantLock) ( this.getLock() ) ).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int s = this.specializationBits;
        // Already prepared; doing it again would replace the children.
        if ((s & 0x1) != 0) {
            return;
        }
        // The cached chain needs real source objects, so ahead of time the uncached
        // managed-to-managed path is enabled instead.
        this.managedToManagedMemMove_cache = null;
        s = this.specializationBits = (s & ~0x2) | 0x4;
        {
            MemoryLibrary interop_ = (MemoryLibrary) (insert(memMoveLibraryFactory.createDispatched(3)));
            Objects.requireNonNull(interop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.managedToNativeMoveNode = interop_;
        }
        // The child is prepared recursively only if it supports ahead-of-time preparation.
        if (this.managedToNativeMoveNode instanceof GenerateAOT.Provider ) {
            assert NodeUtil.assertRecursion(this.managedToNativeMoveNode, 1);
            ((GenerateAOT.Provider) this.managedToNativeMoveNode).prepareForAOT(language, root);
        }
        this.specializationBits = s |= 0x8;
        {
            MemoryLibrary interop_ = (MemoryLibrary) (insert(memMoveLibraryFactory.createDispatched(3)));
            Objects.requireNonNull(interop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.nativeToManagedMoveNode = interop_;
        }
        if (this.nativeToManagedMoveNode instanceof GenerateAOT.Provider ) {
            assert NodeUtil.assertRecursion(this.nativeToManagedMoveNode, 1);
            ((GenerateAOT.Provider) this.nativeToManagedMoveNode).prepareForAOT(language, root);
        }
        this.specializationBits = s |= 0x10;
        {
            NativeProfiledMemMoveToNative next_ = (NativeProfiledMemMoveToNative) (insert(NativeProfiledMemMoveToNativeNodeGen.create()));
            Objects.requireNonNull(next_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.nativeToNativeMoveNode = next_;
        }
        // The native-to-native child is cast without a check; it must implement
        // GenerateAOT.Provider.
        assert NodeUtil.assertRecursion(this.nativeToNativeMoveNode, 1);
        ((GenerateAOT.Provider) this.nativeToNativeMoveNode).prepareForAOT(language, root);
        this.specializationBits = s |= 0x20;
        // 0x1 is set last to mark prepared state, so the first interpreted call resets it through
        // specializeMemMove.
        this.specializationBits = s |= 0x1;
    }

    private void reset() {
        // Only prepared-ahead state is reset; normally specialized bits and children stay as they
        // are.
        if ((this.specializationBits & 0x1) == 0) {
            return;
        }
        // All bits and the three pointer-kind children are cleared; the chain head was already
        // cleared when the node was prepared.
        this.specializationBits = 0;
        this.managedToNativeMoveNode = null;
        this.nativeToManagedMoveNode = null;
        this.nativeToNativeMoveNode = null;
    }

    /**
     * Returned as MemMoveNode; the node starts with no bits set and specializes on first
     * execution.
     */
    public static MemMoveNode create(DataLayout dataLayout) {
        return new ManagedMemMoveDispatchNode(dataLayout);
    }

    /**
     * One entry of the managed-to-managed chain: a library created for one source object and the
     * older entry after it. Marked DenyReplace, so the entry node is not replaced within the tree.
     */
    @GeneratedBy(MemMoveNode.class)
    @DenyReplace
    private static final class ManagedMemMoveCache extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the end of the chain.
         */
        @Child ManagedMemMoveDispatchNode.ManagedMemMoveCache next;
        /**
         * Filled in right after construction in specializeMemMove, before the entry is published
         * as the chain head.
         */
        @Child MemoryLibrary cachedLibrary;

        ManagedMemMoveCache(ManagedMemMoveDispatchNode.ManagedMemMoveCache next) {
            this.next = next;
        }
    }
}

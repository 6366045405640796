/*
 * Loads a 16-bit short from a pointer, choosing among three read paths by the pointer's runtime
 * kind and recording in a bit set which paths have been seen, so later executions test only those.
 * Native pointers that isAutoDerefHandle rejects go to doShortNative, native pointers it accepts
 * go to doShortDerefHandle, and managed pointers go to doShortManaged with a read library chosen
 * for the pointed-to object. Every execute method tries the active paths and, on a miss,
 * deoptimizes and calls executeAndSpecialize, which activates the matching path, builds its cached
 * children and performs the read. Managed reads keep up to three per-object libraries in a
 * lock-free list, then switch to uncached lookups. The nested offset node does the same for a
 * pointer plus offset passed by its caller and also offers a stateless uncached instance.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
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
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Specializing i16 load whose address comes from a child expression; the four execute entry points
 * share one dispatch sequence and differ only in where the address comes from and whether the
 * result is boxed.
 */
@GeneratedBy(LLVMI16LoadNode.class)
public final class LLVMI16LoadNodeGen extends LLVMI16LoadNode implements GenerateAOT.Provider {

    /**
     * Gives volatile reads and compare-and-set on shortManaged0Cache, so concurrent specializing
     * threads can prepend cache entries without a lock and detect that another thread changed the
     * list head first.
     */
    static final InlineSupport.ReferenceField<LLVMI16LoadNodeGen.ShortManagedCache> SHORT_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "shortManaged0Cache", LLVMI16LoadNodeGen.ShortManagedCache.class);
    /**
     * Shared by this class and the nested offset node: it builds per-object cached libraries, the
     * dispatched library for deref handles, and per-call uncached libraries.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> LL_VM_MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Evaluated only by executeGeneric and executeI16; the executeWithTarget variants receive the
     * address value from their caller and never run this child.
     */
    @Node.Child private LLVMExpressionNode address;

    /**
     * Bit 0 marks the prepareForAOT state, bit 1 doShortNative, bit 2 doShortDerefHandle, bit 3
     * managed reads through the cached list, bit 4 managed reads through an uncached library. For
     * example, 0b01010 means native reads and cached managed reads have been seen.
     * Compilation-final, so compiled code treats the bits as constants and is invalidated before
     * they change.
     */
    @CompilationFinal private int stateBits;

    /**
     * Both deref-handle children are created together on the first deref-handle read or in
     * prepareForAOT, and are null before that and after resetAOT, which is why the fast paths
     * null-check them.
     */
    @Node.Child private LLVMDerefHandleGetReceiverNode shortDerefHandleGetReceiver;
    @Node.Child private LLVMManagedReadLibrary shortDerefHandleNativeRead;
    /**
     * Head of a singly linked list of at most three entries, newest first, each holding a library
     * that accepts one kind of managed object; set to null when managed reads switch to the
     * uncached library.
     */
    @Node.Child @UnsafeAccessedField private LLVMI16LoadNodeGen.ShortManagedCache shortManaged0Cache;

    /**
     * Private so that instances come from create.
     */
    private LLVMI16LoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    /**
     * Returns the short boxed as an Object; the caller supplies the already evaluated address, so
     * the address child is not run here.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        int state = stateBits;
        // In the interpreter a node still carrying the prepareForAOT state always goes through
        // executeAndSpecialize, which clears that state and respecializes from real inputs;
        // compiled code skips this test and uses the prepared paths.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue);
        }
        // If none of bits 1 to 4 is set, nothing has been seen yet and control goes straight to
        // the specializing fallback.
        if ((state & 0b11110) != 0 /* is-active doShortNative || doShortDerefHandle || doShortManaged */) {
            if ((state & 0b110) != 0 /* is-active doShortNative || doShortDerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                // doShortNative is chosen only when isAutoDerefHandle is false; a native pointer
                // for which it is true falls through to the deref-handle test below.
                if ((state & 0b10) != 0 /* is-active doShortNative */ && !isAutoDerefHandle(nativeAddress__)) {
                    return doShortNative(nativeAddress__);
                }
                if ((state & 0b100) != 0 /* is-active doShortDerefHandle */) {
                    // The children are read into locals and null-checked because resetAOT can
                    // clear them; a null child sends the call to the fallback instead of failing.
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.shortDerefHandleGetReceiver;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead = this.shortDerefHandleNativeRead;
                        if (nativeRead != null) {
                            if (isAutoDerefHandle(nativeAddress__)) {
                                return doShortDerefHandle(nativeAddress__, getReceiver__, nativeRead);
                            }
                        }
                    }
                }
            }
            if ((state & 0b11000) != 0 /* is-active doShortManaged */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0 /* is-active doShortManaged with cached libraries */) {
                    LLVMI16LoadNodeGen.ShortManagedCache s2_ = this.shortManaged0Cache;
                    // Walks the list and uses the first entry whose library accepts the pointed-to
                    // object; with at most three entries the loop can be unrolled during
                    // compilation. If no entry accepts, control moves on to the uncached test or
                    // the fallback.
                    while (s2_ != null) {
                        if ((s2_.nativeRead.accepts(managedAddress__.getObject()))) {
                            return doShortManaged(managedAddress__, s2_.nativeRead);
                        }
                        s2_ = s2_.next;
                    }
                }
                // Once bit 4 is set the cached list has been dropped, and every managed object is
                // read through a library looked up per call.
                if ((state & 0b10000) != 0 /* is-active doShortManaged with uncached library */) {
                    return managedBoundary(state, managedAddress__);
                }
            }
        }
        // No active path matched: any compiled code for this node is discarded before the state
        // bits change, because those bits were treated as constants.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Executes doShortManaged with uncached library dispatch once the cache limit was reached.
     */
    @TruffleBoundary
    private Object managedBoundary(int state, LLVMManagedPointer managedAddress) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            // A new uncached library is looked up on each call for the current object, which is
            // what lets this path serve any number of object kinds.
            LLVMManagedReadLibrary uncachedRead = LL_VM_MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject());
            return doShortManaged(managedAddress, uncachedRead);
        } finally {
            // The previous encapsulating node is restored even if the read throws, so nested calls
            // unwind to the correct node.
            encapsulating.set(prev);
        }
    }

    @Override
    @ExplodeLoop
    public short executeWithTarget(Object addressValue) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b11110) != 0 /* is-active doShortNative || doShortDerefHandle || doShortManaged */) {
            if ((state & 0b110) != 0 /* is-active doShortNative || doShortDerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b10) != 0 /* is-active doShortNative */ && !isAutoDerefHandle(nativeAddress__)) {
                    return doShortNative(nativeAddress__);
                }
                if ((state & 0b100) != 0 /* is-active doShortDerefHandle */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.shortDerefHandleGetReceiver;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead = this.shortDerefHandleNativeRead;
                        if (nativeRead != null) {
                            if (isAutoDerefHandle(nativeAddress__)) {
                                return doShortDerefHandle(nativeAddress__, getReceiver__, nativeRead);
                            }
                        }
                    }
                }
            }
            if ((state & 0b11000) != 0 /* is-active doShortManaged */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0 /* is-active doShortManaged with cached libraries */) {
                    LLVMI16LoadNodeGen.ShortManagedCache s2_ = this.shortManaged0Cache;
                    while (s2_ != null) {
                        if ((s2_.nativeRead.accepts(managedAddress__.getObject()))) {
                            return doShortManaged(managedAddress__, s2_.nativeRead);
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doShortManaged with uncached library */) {
                    // Uses the short-returning boundary variant so the result stays unboxed.
                    return managedBoundaryShort(state, managedAddress__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Executes doShortManaged with uncached library dispatch once the cache limit was reached.
     */
    @TruffleBoundary
    private short managedBoundaryShort(int state, LLVMManagedPointer managedAddress) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead = LL_VM_MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject());
            return doShortManaged(managedAddress, uncachedRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frame) {
        int state = stateBits;
        // The state is read before the child runs; the child's result alone decides which path is
        // taken.
        Object addressValue = this.address.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b11110) != 0 /* is-active doShortNative || doShortDerefHandle || doShortManaged */) {
            if ((state & 0b110) != 0 /* is-active doShortNative || doShortDerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b10) != 0 /* is-active doShortNative */ && !isAutoDerefHandle(nativeAddress__)) {
                    return doShortNative(nativeAddress__);
                }
                if ((state & 0b100) != 0 /* is-active doShortDerefHandle */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.shortDerefHandleGetReceiver;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead = this.shortDerefHandleNativeRead;
                        if (nativeRead != null) {
                            if (isAutoDerefHandle(nativeAddress__)) {
                                return doShortDerefHandle(nativeAddress__, getReceiver__, nativeRead);
                            }
                        }
                    }
                }
            }
            if ((state & 0b11000) != 0 /* is-active doShortManaged */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0 /* is-active doShortManaged with cached libraries */) {
                    LLVMI16LoadNodeGen.ShortManagedCache s2_ = this.shortManaged0Cache;
                    while (s2_ != null) {
                        if ((s2_.nativeRead.accepts(managedAddress__.getObject()))) {
                            return doShortManaged(managedAddress__, s2_.nativeRead);
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doShortManaged with uncached library */) {
                    // Boundary variant returning Object, matching this method's boxed result.
                    return managedBoundaryFrame(state, managedAddress__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Executes doShortManaged with uncached library dispatch once the cache limit was reached.
     */
    @TruffleBoundary
    private Object managedBoundaryFrame(int state, LLVMManagedPointer managedAddress) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead = LL_VM_MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject());
            return doShortManaged(managedAddress, uncachedRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    @Override
    @ExplodeLoop
    public short executeI16(VirtualFrame frame) {
        int state = stateBits;
        Object addressValue = this.address.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b11110) != 0 /* is-active doShortNative || doShortDerefHandle || doShortManaged */) {
            if ((state & 0b110) != 0 /* is-active doShortNative || doShortDerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b10) != 0 /* is-active doShortNative */ && !isAutoDerefHandle(nativeAddress__)) {
                    return doShortNative(nativeAddress__);
                }
                if ((state & 0b100) != 0 /* is-active doShortDerefHandle */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.shortDerefHandleGetReceiver;
                    if (getReceiver__ != null) {
                        LLVMManagedReadLibrary nativeRead = this.shortDerefHandleNativeRead;
                        if (nativeRead != null) {
                            if (isAutoDerefHandle(nativeAddress__)) {
                                return doShortDerefHandle(nativeAddress__, getReceiver__, nativeRead);
                            }
                        }
                    }
                }
            }
            if ((state & 0b11000) != 0 /* is-active doShortManaged */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0 /* is-active doShortManaged with cached libraries */) {
                    LLVMI16LoadNodeGen.ShortManagedCache s2_ = this.shortManaged0Cache;
                    while (s2_ != null) {
                        if ((s2_.nativeRead.accepts(managedAddress__.getObject()))) {
                            return doShortManaged(managedAddress__, s2_.nativeRead);
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doShortManaged with uncached library */) {
                    // Boundary variant returning short, so executeI16 avoids boxing.
                    return managedBoundaryI16(state, managedAddress__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Executes doShortManaged with uncached library dispatch once the cache limit was reached.
     */
    @TruffleBoundary
    private short managedBoundaryI16(int state, LLVMManagedPointer managedAddress) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead = LL_VM_MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject());
            return doShortManaged(managedAddress, uncachedRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Slow path used on every miss: it tests the address in the same order as the fast paths,
     * activates the first path that fits, creates that path's cached children, performs the read,
     * and returns the result. Calls must reach here only through the interpreter, after the fast
     * paths have invalidated compiled code.
     */
    private short executeAndSpecialize(Object addressValue) {
        int state = stateBits;
        // The prepareForAOT state is dropped first, so respecialization starts from zero bits and
        // only paths seen at run time become active.
        if ((state & 0b1) != 0 /* is-active AOT */) {
            this.resetAOT();
            state = stateBits;
        }
        if (LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
            // Plain native pointer: only bit 1 is needed; no children are created for this path.
            if (!isAutoDerefHandle(nativeAddress__)) {
                this.stateBits = state = state | 0b10 /* add-active doShortNative */;
                return doShortNative(nativeAddress__);
            }
            if (isAutoDerefHandle(nativeAddress__)) {
                // insert adopts the new node as a child of this node, so it is part of the tree
                // before it is used.
                LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                // A null receiver node would later look like an uncreated cache to the fast path's
                // null check, so it is rejected here.
                Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the new child's initialization before the field write, so a thread that
                // reads the field without a lock sees a fully built node.
                VarHandle.storeStoreFence();
                this.shortDerefHandleGetReceiver = getReceiver__;
                // Dispatched library with a limit of 3: it handles differing receivers itself, so
                // a single instance serves every deref handle this node reads.
                LLVMManagedReadLibrary nativeRead = this.insert(LL_VM_MANAGED_READ_LIBRARY.createDispatched(3));
                Objects.requireNonNull(nativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.shortDerefHandleNativeRead = nativeRead;
                // The bit is set only after both children are stored, so a fast path that sees bit
                // 2 also finds both fields filled unless resetAOT cleared them.
                this.stateBits = state = state | 0b100 /* add-active doShortDerefHandle */;
                return doShortDerefHandle(nativeAddress__, getReceiver__, nativeRead);
            }
        }
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
            // Once uncached managed reads are active, the cached list is no longer searched or
            // extended.
            if ((state & 0b10000) == 0 /* is-not-active doShortManaged with uncached library */) {
                // Repeats only when the compare-and-set below loses to another thread; each pass
                // rereads the current list head.
                while (true) {
                    int count0_ = 0;
                    // Volatile read of the head, paired with the compare-and-set, so the list seen
                    // here is the one this pass tries to replace.
                    LLVMI16LoadNodeGen.ShortManagedCache s2_ = SHORT_MANAGED0_CACHE_UPDATER.getVolatile(this);
                    LLVMI16LoadNodeGen.ShortManagedCache original = s2_;
                    // Counts the entries that reject the object. For example, with entries for two
                    // object kinds and a third kind arriving, the walk ends with s2_ null and
                    // count0_ 2.
                    while (s2_ != null && !s2_.nativeRead.accepts(managedAddress__.getObject())) {
                        count0_++;
                        s2_ = s2_.next;
                    }
                    // A new entry is added only while fewer than three exist; with three
                    // non-accepting entries count0_ is 3 and control falls through to the uncached
                    // path.
                    if (s2_ == null && count0_ < 3) {
                        // The new entry points to the old head as next, so it is prepended and the
                        // existing entries are kept.
                        s2_ = this.insert(new LLVMI16LoadNodeGen.ShortManagedCache(original));
                        // This library is created for the current object and is inserted under the
                        // entry, not under this node.
                        LLVMManagedReadLibrary cachedRead = s2_.insert(LL_VM_MANAGED_READ_LIBRARY.create(managedAddress__.getObject()));
                        Objects.requireNonNull(cachedRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The library is stored before the entry is published, so no other thread
                        // ever sees an entry with a null library.
                        s2_.nativeRead = cachedRead;
                        // another thread changed the cache list; retry with the new list
                        if (!SHORT_MANAGED0_CACHE_UPDATER.compareAndSet(this, original, s2_)) {
                            continue;
                        }
                        // Bit 3 is set only after the new head is published, so the fast path
                        // never sees bit 3 with a list lacking this entry.
                        this.stateBits = state = state | 0b1000 /* add-active doShortManaged with cached libraries */;
                    }
                    // Here s2_ is either an accepting entry already in the list or the one just
                    // added; null means the limit was reached.
                    if (s2_ != null) {
                        return doShortManaged(managedAddress__, s2_.nativeRead);
                    }
                    break;
                }
            }
            // Managed object not served by the cached list: switch this node to uncached reads for
            // every managed object.
            LLVMManagedReadLibrary uncachedRead = null;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                uncachedRead = LL_VM_MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject());
                // Dropping the list frees the cached libraries; after this, bit 4 alone governs
                // managed reads.
                this.shortManaged0Cache = null;
                // The mask clears only bit 3. For example, 0b01010 becomes 0b00010, and adding bit
                // 4 gives 0b10010.
                state = state & 0xfffffff7 /* remove-active doShortManaged with cached libraries */;
                this.stateBits = state = state | 0b10000 /* add-active doShortManaged with uncached library */;
                return doShortManaged(managedAddress__, uncachedRead);
            } finally {
                encapsulating.set(prev);
            }
        }
        // Reached only when the value is neither a native nor a managed pointer; the exception
        // names the address child and the value it produced.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node must be prepared while holding the tree lock, because children are
        // inserted here.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Already prepared: a second call changes nothing.
        if ((stateBits & 0b1) != 0) {
            return;
        }
        stateBits |= 0b10 /* add-active doShortNative */;
        LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.shortDerefHandleGetReceiver = getReceiver__;
        LLVMManagedReadLibrary nativeRead = this.insert(LL_VM_MANAGED_READ_LIBRARY.createDispatched(3));
        Objects.requireNonNull(nativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.shortDerefHandleNativeRead = nativeRead;
        // Guards against unbounded recursion while preparing children.
        assert NodeUtil.assertRecursion(this.shortDerefHandleGetReceiver, 1);
        ((GenerateAOT.Provider) this.shortDerefHandleGetReceiver).prepareForAOT(language, root);
        // The dispatched library is prepared only if it supports ahead-of-time preparation.
        if ((this.shortDerefHandleNativeRead) instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.shortDerefHandleNativeRead, 1);
            ((GenerateAOT.Provider) this.shortDerefHandleNativeRead).prepareForAOT(language, root);
        }
        stateBits |= 0b100 /* add-active doShortDerefHandle */;
        int state_ = this.stateBits;
        // The AOT bit is set last, after both children and path bits are in place.
        state_ = state_ | 0b1 /* add-active AOT */;
        this.stateBits = state_;
    }

    /**
     * Undoes prepareForAOT: all state bits become zero and both deref-handle children are cleared,
     * so executeAndSpecialize rebuilds only what real inputs need. Nodes without bit 0 are left
     * unchanged.
     */
    private void resetAOT() {
        int state = this.stateBits;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        this.stateBits = 0;
        this.shortDerefHandleGetReceiver = null;
        this.shortDerefHandleNativeRead = null;
    }

    /**
     * Factory for this node; it starts with all state bits zero, so the first execution always
     * specializes.
     */
    @NeverDefault
    public static LLVMI16LoadNode create(LLVMExpressionNode address) {
        return new LLVMI16LoadNodeGen(address);
    }

    /**
     * One entry of the managed-pointer cache list, holding the library for one kind of object.
     * Replacement is denied, so the list nodes stay as built.
     */
    @GeneratedBy(LLVMI16LoadNode.class)
    @DenyReplace
    private static final class ShortManagedCache extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the end of the list.
         */
        @Child LLVMI16LoadNodeGen.ShortManagedCache next;
        /**
         * Assigned once, after construction and before the entry is published.
         */
        @Child LLVMManagedReadLibrary nativeRead;

        ShortManagedCache(LLVMI16LoadNodeGen.ShortManagedCache next) {
            this.next = next;
        }

    }

    /**
     * Same three read paths for a pointer and an offset that the caller passes in; it has no child
     * node, so it can be used from other nodes and has an uncached form.
     */
    @GeneratedBy(LLVMI16LoadNode.LLVMI16OffsetLoadNode.class)
    public static final class LLVMI16OffsetLoadNodeGen extends LLVMI16LoadNode.LLVMI16OffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Atomic access to this class's own cache-list head, used the same way as in the outer
         * node.
         */
        static final InlineSupport.ReferenceField<ShortManagedCache> SHORT_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "shortManaged0Cache", ShortManagedCache.class);
        /**
         * Single shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same bit layout as the outer node's stateBits.
         */
        @CompilationFinal private int stateBits;

        @Node.Child private LLVMDerefHandleGetReceiverNode shortDerefHandleGetReceiver;
        @Node.Child private LLVMManagedReadLibrary shortDerefHandleNativeRead;
        @Node.Child @UnsafeAccessedField private ShortManagedCache shortManaged0Cache;

        /**
         * Private so that instances come from create or getUncached.
         */
        private LLVMI16OffsetLoadNodeGen() {
        }

        /**
         * Boxed result; the offset is passed unchanged to whichever read path is chosen.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer address, long offset) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(address, offset);
            }
            if ((state & 0b11110) != 0 /* is-active doShortNative || doShortDerefHandle || doShortManaged */) {
                // The address is already typed as a pointer, but still has to be split into its
                // native or managed form.
                if ((state & 0b110) != 0 /* is-active doShortNative || doShortDerefHandle */ && LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                    if ((state & 0b10) != 0 /* is-active doShortNative */ && !isAutoDerefHandle(nativeAddress__)) {
                        return doShortNative(nativeAddress__, offset);
                    }
                    if ((state & 0b100) != 0 /* is-active doShortDerefHandle */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.shortDerefHandleGetReceiver;
                        if (getReceiver__ != null) {
                            LLVMManagedReadLibrary nativeRead = this.shortDerefHandleNativeRead;
                            if (nativeRead != null) {
                                if (isAutoDerefHandle(nativeAddress__)) {
                                    return doShortDerefHandle(nativeAddress__, offset, getReceiver__, nativeRead);
                                }
                            }
                        }
                    }
                }
                if ((state & 0b11000) != 0 /* is-active doShortManaged */ && LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(address);
                    if ((state & 0b1000) != 0 /* is-active doShortManaged with cached libraries */) {
                        ShortManagedCache s2_ = this.shortManaged0Cache;
                        while (s2_ != null) {
                            if ((s2_.nativeRead.accepts(managedAddress__.getObject()))) {
                                return doShortManaged(managedAddress__, offset, s2_.nativeRead);
                            }
                            s2_ = s2_.next;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active doShortManaged with uncached library */) {
                        // Boundary variant taking the offset, returning Object.
                        return managedBoundary(state, managedAddress__, offset);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, offset);
        }

        /**
         * Executes doShortManaged with uncached library dispatch once the cache limit was reached.
         */
        @TruffleBoundary
        private Object managedBoundary(int state, LLVMManagedPointer managedAddress, long offset) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                // Uses the outer class's library factory; this class declares none.
                LLVMManagedReadLibrary uncachedRead = LLVMI16LoadNodeGen.LL_VM_MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject());
                return doShortManaged(managedAddress, offset, uncachedRead);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @ExplodeLoop
        public short executeWithTarget(LLVMPointer address, long offset) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(address, offset);
            }
            if ((state & 0b11110) != 0 /* is-active doShortNative || doShortDerefHandle || doShortManaged */) {
                if ((state & 0b110) != 0 /* is-active doShortNative || doShortDerefHandle */ && LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                    if ((state & 0b10) != 0 /* is-active doShortNative */ && !isAutoDerefHandle(nativeAddress__)) {
                        return doShortNative(nativeAddress__, offset);
                    }
                    if ((state & 0b100) != 0 /* is-active doShortDerefHandle */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.shortDerefHandleGetReceiver;
                        if (getReceiver__ != null) {
                            LLVMManagedReadLibrary nativeRead = this.shortDerefHandleNativeRead;
                            if (nativeRead != null) {
                                if (isAutoDerefHandle(nativeAddress__)) {
                                    return doShortDerefHandle(nativeAddress__, offset, getReceiver__, nativeRead);
                                }
                            }
                        }
                    }
                }
                if ((state & 0b11000) != 0 /* is-active doShortManaged */ && LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(address);
                    if ((state & 0b1000) != 0 /* is-active doShortManaged with cached libraries */) {
                        ShortManagedCache s2_ = this.shortManaged0Cache;
                        while (s2_ != null) {
                            if ((s2_.nativeRead.accepts(managedAddress__.getObject()))) {
                                return doShortManaged(managedAddress__, offset, s2_.nativeRead);
                            }
                            s2_ = s2_.next;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active doShortManaged with uncached library */) {
                        // Short-returning boundary variant, keeping the result unboxed.
                        return managedBoundaryShort(state, managedAddress__, offset);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, offset);
        }

        /**
         * Executes doShortManaged with uncached library dispatch once the cache limit was reached.
         */
        @TruffleBoundary
        private short managedBoundaryShort(int state, LLVMManagedPointer managedAddress, long offset) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                LLVMManagedReadLibrary uncachedRead = LLVMI16LoadNodeGen.LL_VM_MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject());
                return doShortManaged(managedAddress, offset, uncachedRead);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Same slow path as the outer node's executeAndSpecialize, with the offset passed through
         * to each read.
         */
        private short executeAndSpecialize(LLVMPointer address, long offset) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT();
                state = stateBits;
            }
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                if (!isAutoDerefHandle(nativeAddress__)) {
                    this.stateBits = state = state | 0b10 /* add-active doShortNative */;
                    return doShortNative(nativeAddress__, offset);
                }
                if (isAutoDerefHandle(nativeAddress__)) {
                    // Created, checked and published with a fence as in the outer node, so the
                    // fast path never sees a half-built child.
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.shortDerefHandleGetReceiver = getReceiver__;
                    LLVMManagedReadLibrary nativeRead = this.insert(LLVMI16LoadNodeGen.LL_VM_MANAGED_READ_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(nativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.shortDerefHandleNativeRead = nativeRead;
                    // Bit 2 is set after both children are stored.
                    this.stateBits = state = state | 0b100 /* add-active doShortDerefHandle */;
                    return doShortDerefHandle(nativeAddress__, offset, getReceiver__, nativeRead);
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(address);
                // Skips the cached list once uncached managed reads are active.
                if ((state & 0b10000) == 0 /* is-not-active doShortManaged with uncached library */) {
                    while (true) {
                        int count0_ = 0;
                        ShortManagedCache s2_ = SHORT_MANAGED0_CACHE_UPDATER.getVolatile(this);
                        ShortManagedCache original = s2_;
                        while (s2_ != null && !s2_.nativeRead.accepts(managedAddress__.getObject())) {
                            count0_++;
                            s2_ = s2_.next;
                        }
                        // At most three entries; the fourth kind of object moves this node to
                        // uncached reads.
                        if (s2_ == null && count0_ < 3) {
                            s2_ = this.insert(new ShortManagedCache(original));
                            LLVMManagedReadLibrary cachedRead = s2_.insert(LLVMI16LoadNodeGen.LL_VM_MANAGED_READ_LIBRARY.create(managedAddress__.getObject()));
                            Objects.requireNonNull(cachedRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.nativeRead = cachedRead;
                            // another thread changed the cache list; retry with the new list
                            if (!SHORT_MANAGED0_CACHE_UPDATER.compareAndSet(this, original, s2_)) {
                                continue;
                            }
                            // Bit 3 is set only after the new head is published.
                            this.stateBits = state = state | 0b1000 /* add-active doShortManaged with cached libraries */;
                        }
                        if (s2_ != null) {
                            return doShortManaged(managedAddress__, offset, s2_.nativeRead);
                        }
                        break;
                    }
                }
                LLVMManagedReadLibrary uncachedRead = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    uncachedRead = LLVMI16LoadNodeGen.LL_VM_MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject());
                    // Clears the list and bit 3; later managed reads use per-call libraries.
                    this.shortManaged0Cache = null;
                    state = state & 0xfffffff7 /* remove-active doShortManaged with cached libraries */;
                    this.stateBits = state = state | 0b10000 /* add-active doShortManaged with uncached library */;
                    return doShortManaged(managedAddress__, offset, uncachedRead);
                } finally {
                    encapsulating.set(prev);
                }
            }
            // No child node array, because the address and offset are arguments rather than
            // results of children.
            throw new UnsupportedSpecializationException(this, null, address, offset);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0) {
                return;
            }
            stateBits |= 0b10 /* add-active doShortNative */;
            LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.shortDerefHandleGetReceiver = getReceiver__;
            LLVMManagedReadLibrary nativeRead = this.insert(LLVMI16LoadNodeGen.LL_VM_MANAGED_READ_LIBRARY.createDispatched(3));
            Objects.requireNonNull(nativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.shortDerefHandleNativeRead = nativeRead;
            assert NodeUtil.assertRecursion(this.shortDerefHandleGetReceiver, 1);
            ((GenerateAOT.Provider) this.shortDerefHandleGetReceiver).prepareForAOT(language, root);
            if ((this.shortDerefHandleNativeRead) instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.shortDerefHandleNativeRead, 1);
                ((GenerateAOT.Provider) this.shortDerefHandleNativeRead).prepareForAOT(language, root);
            }
            stateBits |= 0b100 /* add-active doShortDerefHandle */;
            int state_ = this.stateBits;
            state_ = state_ | 0b1 /* add-active AOT */;
            this.stateBits = state_;
        }

        /**
         * Clears every state bit and both deref-handle children only when bit 0 is set.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.stateBits = 0;
            this.shortDerefHandleGetReceiver = null;
            this.shortDerefHandleNativeRead = null;
        }

        /**
         * Builds the exception behind a boundary so its construction stays out of compiled code;
         * the uncached node calls it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object address, long offset) {
            return new UnsupportedSpecializationException(node, null, address, offset);
        }

        @NeverDefault
        public static LLVMI16LoadNode.LLVMI16OffsetLoadNode create() {
            return new LLVMI16OffsetLoadNodeGen();
        }

        @NeverDefault
        public static LLVMI16LoadNode.LLVMI16OffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache-list entry for the offset node, with the same single-assignment rule for
         * nativeRead.
         */
        @GeneratedBy(LLVMI16LoadNode.LLVMI16OffsetLoadNode.class)
        @DenyReplace
        private static final class ShortManagedCache extends Node implements DSLSupport.SpecializationDataNode {

            @Child ShortManagedCache next;
            @Child LLVMManagedReadLibrary nativeRead;

            ShortManagedCache(ShortManagedCache next) {
                this.next = next;
            }

        }

        /**
         * Stateless form that decides the read path anew on every call and uses uncached children
         * and libraries; it cannot be adopted into a tree.
         */
        @GeneratedBy(LLVMI16LoadNode.LLVMI16OffsetLoadNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMI16LoadNode.LLVMI16OffsetLoadNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public Object executeWithTargetGeneric(LLVMPointer address, long offset) {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                    // Same order as the specializing node: plain native pointers first, then deref
                    // handles.
                    if (!isAutoDerefHandle(nativeAddress__)) {
                        return doShortNative(nativeAddress__, offset);
                    }
                    if (isAutoDerefHandle(nativeAddress__)) {
                        // Uses the uncached receiver node and an uncached library obtained without
                        // a receiver, which resolves the library for each object it is given.
                        return doShortDerefHandle(nativeAddress__, offset, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI16LoadNodeGen.LL_VM_MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(address);
                    // The uncached library is looked up for the pointed-to object on each call.
                    return doShortManaged(managedAddress__, offset, LLVMI16LoadNodeGen.LL_VM_MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject()));
                }
                // Neither native nor managed: reports the address and offset as the unsupported
                // values.
                throw LLVMI16OffsetLoadNodeGen.newUnsupportedSpecializationException(this, address, offset);
            }

            @TruffleBoundary
            @Override
            public short executeWithTarget(LLVMPointer address, long offset) {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                    if (!isAutoDerefHandle(nativeAddress__)) {
                        return doShortNative(nativeAddress__, offset);
                    }
                    if (isAutoDerefHandle(nativeAddress__)) {
                        // Deref-handle read with uncached receiver node and library, as in the
                        // boxed variant.
                        return doShortDerefHandle(nativeAddress__, offset, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI16LoadNodeGen.LL_VM_MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(address);
                    // Managed read with a library looked up per call for the pointed-to object.
                    return doShortManaged(managedAddress__, offset, LLVMI16LoadNodeGen.LL_VM_MANAGED_READ_LIBRARY.getUncached(managedAddress__.getObject()));
                }
                // Thrown when the pointer matches neither pointer kind.
                throw LLVMI16OffsetLoadNodeGen.newUnsupportedSpecializationException(this, address, offset);
            }

        }

    }

}

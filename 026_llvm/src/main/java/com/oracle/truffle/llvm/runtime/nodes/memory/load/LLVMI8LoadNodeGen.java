/*
 * Reads one signed byte from a pointer value, choosing among three ways: a direct read of a plain
 * native address, a read through a native address that isAutoDerefHandle recognises as a handle,
 * and a read through LLVMManagedReadLibrary for managed pointers. Each execute method tests the
 * bits in stateBits to find an already activated way that fits the value, then calls the matching
 * doI8 method of the superclass. When none fits, executeAndSpecialize takes the node lock,
 * activates the way that fits, and performs the read. Managed reads keep a short list of cached
 * libraries and switch to one uncached library once that list would exceed three entries. The
 * nested offset node follows the same scheme with an extra long offset and also offers a shared
 * uncached instance.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMI8LoadNode.class)
public final class LLVMI8LoadNodeGen extends LLVMI8LoadNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by every instance of both node classes. It creates cached libraries
     * bound to a receiver object, a dispatched library for handle reads, and uncached libraries
     * for the fallback path.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Child expression that produces the address. executeGeneric and executeI8 evaluate it; the
     * executeWithTarget methods receive the address from their caller and never touch it.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Bit 0 marks preparation for AOT, bit 1 activates doI8Native, bit 2 doI8DerefHandle, bit 3
     * cached doI8Managed and bit 4 uncached doI8Managed. It is written only under the lock.
     * Because it is compilation-final, compiled code treats it as constant, so every path that may
     * change it first calls transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set when cached managed reads are given up. While it is set, executeAndSpecialize
     * never builds cache entries again and goes straight to the uncached library.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Stays null until the first handle read or prepareForAOT inserts it. The fast paths read it
     * only when bit 2 is set, and bit 2 is set only after this field is filled.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver_;
    /**
     * Dispatched library with a limit of three, so it adapts to the receivers that handle reads
     * resolve to.
     */
    @Child private LLVMManagedReadLibrary derefHandleRead_;
    /**
     * Head of a singly linked list of cache entries, with the newest entry first. Readers walk it
     * without the lock, so a new entry is fully built before it becomes the head.
     */
    @Child private ManagedCacheEntry managedCache_;

    /**
     * Private; instances come from create.
     */
    private LLVMI8LoadNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    /**
     * Returns the boxed byte. For example, with stateBits 0b1010 and a managed pointer whose
     * object the second cache entry accepts, the native test fails on type, the loop skips the
     * first entry, and the read uses the second entry's library. A pointer of neither kind, or one
     * whose way is not active, reaches executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        int stateBits = this.stateBits;
        // After prepareForAOT the first interpreted execution goes through executeAndSpecialize,
        // which calls resetAot and then specialises from the real value. Compiled code skips this
        // check and keeps the pre-activated native and handle paths.
        if (CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(addressValue);
        }
        // Both bits must be tested against isAutoDerefHandle. A plain address arriving while only
        // the handle path is active, or the reverse, falls through and triggers respecialization.
        if ((stateBits & 0b110) != 0 /* is-active doI8Native || doI8DerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressNativePointer_ = LLVMTypes.asNativePointer(addressValue);
            if ((stateBits & 0b10) != 0 /* is-active doI8Native */ && !isAutoDerefHandle(addressNativePointer_)) {
                return doI8Native(addressNativePointer_);
            } else if ((stateBits & 0b100) != 0 /* is-active doI8DerefHandle */ && isAutoDerefHandle(addressNativePointer_)) {
                return doI8DerefHandle(addressNativePointer_, derefHandleReceiver_, derefHandleRead_);
            }
        }
        if ((stateBits & 0b11000) != 0 /* is-active doI8Managed cached || doI8Managed uncached */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressManagedPointer_ = LLVMTypes.asManagedPointer(addressValue);
            if ((stateBits & 0b1000) != 0 /* is-active doI8Managed cached */) {
                // ExplodeLoop unrolls this walk in compiled code, which is possible because the
                // list never grows beyond three entries. The first entry whose library accepts the
                // object serves the read; a null link ends the walk.
                for (ManagedCacheEntry managedCache_ = this.managedCache_;;) {
                    {
                        if (managedCache_ == null) {
                            break;
                        }
                        if (managedCache_.nativeRead.accepts(addressManagedPointer_.getObject())) {
                            return doI8Managed(addressManagedPointer_, managedCache_.nativeRead);
                        }
                        managedCache_ = managedCache_.next_;
                    }
                }
            }
            // Active only after the cache was abandoned. It handles every managed object through
            // an uncached library looked up on each call.
            if ((stateBits & 0b10000) != 0 /* is-active doI8Managed uncached */) {
                return managedBoundaryGeneric(stateBits, addressManagedPointer_);
            }
        }
        // Reached on the first execution or when the value fits no active way. stateBits is about
        // to change, so compiled code that assumed the old bits is invalidated here.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Kept outside compilation by TruffleBoundary, because the uncached library is fetched per
     * call. Setting this node as the encapsulating node gives the uncached library a node location
     * for the read. The finally block restores the previous node even when the read throws.
     */
    @TruffleBoundary
    private Object managedBoundaryGeneric(int stateBitsArg, LLVMManagedPointer addressManagedPointer) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(addressManagedPointer.getObject());
            return doI8Managed(addressManagedPointer, nativeRead);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Same dispatch as executeWithTargetGeneric, but returns the primitive byte so callers that
     * expect an i8 avoid boxing.
     */
    @Override
    @ExplodeLoop
    public byte executeWithTarget(Object addressValue) {
        int stateBits = this.stateBits;
        if (CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(addressValue);
        }
        if ((stateBits & 0b110) != 0 /* is-active doI8Native || doI8DerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressNativePointer_ = LLVMTypes.asNativePointer(addressValue);
            if ((stateBits & 0b10) != 0 /* is-active doI8Native */ && !isAutoDerefHandle(addressNativePointer_)) {
                return doI8Native(addressNativePointer_);
            } else if ((stateBits & 0b100) != 0 /* is-active doI8DerefHandle */ && isAutoDerefHandle(addressNativePointer_)) {
                return doI8DerefHandle(addressNativePointer_, derefHandleReceiver_, derefHandleRead_);
            }
        }
        if ((stateBits & 0b11000) != 0 /* is-active doI8Managed cached || doI8Managed uncached */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressManagedPointer_ = LLVMTypes.asManagedPointer(addressValue);
            if ((stateBits & 0b1000) != 0 /* is-active doI8Managed cached */) {
                for (ManagedCacheEntry managedCache_ = this.managedCache_;;) {
                    {
                        if (managedCache_ == null) {
                            break;
                        }
                        if (managedCache_.nativeRead.accepts(addressManagedPointer_.getObject())) {
                            return doI8Managed(addressManagedPointer_, managedCache_.nativeRead);
                        }
                        managedCache_ = managedCache_.next_;
                    }
                }
            }
            if ((stateBits & 0b10000) != 0 /* is-active doI8Managed uncached */) {
                return managedBoundaryByte(stateBits, addressManagedPointer_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Byte-returning counterpart of managedBoundaryGeneric, with the same encapsulating-node
     * handling.
     */
    @TruffleBoundary
    private byte managedBoundaryByte(int stateBitsArg, LLVMManagedPointer addressManagedPointer) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(addressManagedPointer.getObject());
            return doI8Managed(addressManagedPointer, nativeRead);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Evaluates address_ first and then dispatches like executeWithTargetGeneric, returning a
     * boxed byte.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateBits = this.stateBits;
        // The child is evaluated before any branch, so it runs exactly once per execution whether
        // the fast path or executeAndSpecialize handles the value.
        Object addressValue = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(addressValue);
        }
        if ((stateBits & 0b110) != 0 /* is-active doI8Native || doI8DerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressNativePointer_ = LLVMTypes.asNativePointer(addressValue);
            if ((stateBits & 0b10) != 0 /* is-active doI8Native */ && !isAutoDerefHandle(addressNativePointer_)) {
                return doI8Native(addressNativePointer_);
            } else if ((stateBits & 0b100) != 0 /* is-active doI8DerefHandle */ && isAutoDerefHandle(addressNativePointer_)) {
                return doI8DerefHandle(addressNativePointer_, derefHandleReceiver_, derefHandleRead_);
            }
        }
        if ((stateBits & 0b11000) != 0 /* is-active doI8Managed cached || doI8Managed uncached */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressManagedPointer_ = LLVMTypes.asManagedPointer(addressValue);
            if ((stateBits & 0b1000) != 0 /* is-active doI8Managed cached */) {
                for (ManagedCacheEntry managedCache_ = this.managedCache_;;) {
                    {
                        if (managedCache_ == null) {
                            break;
                        }
                        if (managedCache_.nativeRead.accepts(addressManagedPointer_.getObject())) {
                            return doI8Managed(addressManagedPointer_, managedCache_.nativeRead);
                        }
                        managedCache_ = managedCache_.next_;
                    }
                }
            }
            if ((stateBits & 0b10000) != 0 /* is-active doI8Managed uncached */) {
                return managedBoundaryFrame(stateBits, addressManagedPointer_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Boundary counterpart used by executeGeneric; it fetches the uncached library for the object
     * and reads through it.
     */
    @TruffleBoundary
    private Object managedBoundaryFrame(int stateBitsArg, LLVMManagedPointer addressManagedPointer) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(addressManagedPointer.getObject());
            return doI8Managed(addressManagedPointer, nativeRead);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Frame-based entry that returns a primitive byte. Its dispatch matches executeGeneric.
     */
    @Override
    @ExplodeLoop
    public byte executeI8(VirtualFrame frameValue) {
        int stateBits = this.stateBits;
        Object addressValue = this.address_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(addressValue);
        }
        if ((stateBits & 0b110) != 0 /* is-active doI8Native || doI8DerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressNativePointer_ = LLVMTypes.asNativePointer(addressValue);
            if ((stateBits & 0b10) != 0 /* is-active doI8Native */ && !isAutoDerefHandle(addressNativePointer_)) {
                return doI8Native(addressNativePointer_);
            } else if ((stateBits & 0b100) != 0 /* is-active doI8DerefHandle */ && isAutoDerefHandle(addressNativePointer_)) {
                return doI8DerefHandle(addressNativePointer_, derefHandleReceiver_, derefHandleRead_);
            }
        }
        if ((stateBits & 0b11000) != 0 /* is-active doI8Managed cached || doI8Managed uncached */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressManagedPointer_ = LLVMTypes.asManagedPointer(addressValue);
            if ((stateBits & 0b1000) != 0 /* is-active doI8Managed cached */) {
                for (ManagedCacheEntry managedCache_ = this.managedCache_;;) {
                    {
                        if (managedCache_ == null) {
                            break;
                        }
                        if (managedCache_.nativeRead.accepts(addressManagedPointer_.getObject())) {
                            return doI8Managed(addressManagedPointer_, managedCache_.nativeRead);
                        }
                        managedCache_ = managedCache_.next_;
                    }
                }
            }
            if ((stateBits & 0b10000) != 0 /* is-active doI8Managed uncached */) {
                return managedBoundaryI8(stateBits, addressManagedPointer_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Boundary counterpart used by executeI8; it restores the encapsulating node in finally.
     */
    @TruffleBoundary
    private byte managedBoundaryI8(int stateBitsArg, LLVMManagedPointer addressManagedPointer) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(addressManagedPointer.getObject());
            return doI8Managed(addressManagedPointer, nativeRead);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Trace: the first call with a plain native pointer turns stateBits from 0 into 0b10 and reads
     * directly. A later managed pointer to object A finds no entry, inserts one and sets bit 3.
     * Objects that no existing entry accepts add entries until there are three. A fourth kind then
     * counts three misses, inserts nothing, sets excludeBits, drops the list and activates bit 4.
     */
    private byte executeAndSpecialize(Object addressValue) {
        // All specialization changes happen under the node's lock. The lock is released before
        // each doI8 call so the read itself runs unlocked. hasLock records whether the lock has
        // been released, so the outer finally never unlocks twice.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Reads the field before the local copies are taken, so the copies below already
            // reflect the reset state.
            if ((stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
                resetAot();
            }
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressNativePointer_ = LLVMTypes.asNativePointer(addressValue);
                // The two branches exclude each other, so each native pointer activates exactly
                // one of bits 1 and 2.
                if (!isAutoDerefHandle(addressNativePointer_)) {
                    this.stateBits = stateBits = stateBits | 0b10 /* add-active doI8Native */;
                    lock.unlock();
                    hasLock = false;
                    return doI8Native(addressNativePointer_);
                } else if (isAutoDerefHandle(addressNativePointer_)) {
                    // Both children are inserted before bit 2 is published, so any reader that
                    // sees the bit finds them non-null.
                    this.derefHandleReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    this.derefHandleRead_ = super.insert(MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
                    this.stateBits = stateBits = stateBits | 0b100 /* add-active doI8DerefHandle */;
                    lock.unlock();
                    hasLock = false;
                    return doI8DerefHandle(addressNativePointer_, this.derefHandleReceiver_, this.derefHandleRead_);
                }
            }
            // A value that is neither a native nor a managed pointer fits no way. The exception
            // names address_ as the child that produced it.
            if (!LLVMTypes.isManagedPointer(addressValue)) {
                throw new UnsupportedSpecializationException(this, new Node[] {this.address_}, addressValue);
            }
            LLVMManagedPointer addressManagedPointer_ = LLVMTypes.asManagedPointer(addressValue);
            int cacheCount_ = 0;
            // Caching is tried only while bit 0 of excludeBits is clear. Otherwise control goes
            // directly to the uncached path below.
            if (excludeBits == 0) {
                ManagedCacheEntry managedCache__ = this.managedCache_;
                if ((stateBits & 0b1000) != 0 /* is-active doI8Managed cached */) {
                    // Counts the entries that reject the object. For example, with two entries
                    // that both reject it, cacheCount_ ends at 2 and managedCache__ is null, so a
                    // third entry is added. If an entry accepts the object, it is reused and
                    // nothing is added.
                    while (managedCache__ != null && !(managedCache__.nativeRead.accepts(addressManagedPointer_.getObject()))) {
                        managedCache__ = managedCache__.next_;
                        cacheCount_++;
                    }
                }
                // Add a new cache entry unless the limit of three has been reached.
                if (managedCache__ == null && cacheCount_ < 3) {
                    // The new entry links to the current head, which places it in front of the
                    // older entries.
                    managedCache__ = super.insert(new ManagedCacheEntry(this.managedCache_));
                    managedCache__.nativeRead = managedCache__.insertAccessor((MANAGED_READ_LIBRARY_FACTORY.create(addressManagedPointer_.getObject())));
                    // Makes the entry's fields visible before the entry is published as the head.
                    // Lock-free readers in the fast paths then never see an entry without its
                    // library.
                    MemoryFence.storeStore();
                    this.managedCache_ = managedCache__;
                    this.stateBits = stateBits = stateBits | 0b1000;
                }
                // Non-null when an existing entry accepted the object or a new entry was just
                // created. In both cases the read uses that entry's library.
                if (managedCache__ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doI8Managed(addressManagedPointer_, managedCache__.nativeRead);
                }
            }
            // Reached when the cache is excluded or full. From here on this node reads every
            // managed object through an uncached library.
            LLVMManagedReadLibrary nativeRead = null;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(addressManagedPointer_.getObject());
                // Setting the exclude bit, dropping the list and replacing bit 3 with bit 4 make
                // the fast paths skip the cache loop from now on.
                this.excludeBits = excludeBits = excludeBits | 0b1 /* add-excluded doI8Managed cached */;
                this.managedCache_ = null;
                stateBits = stateBits & 0xfffffff7 /* remove-active doI8Managed cached */ & 0xffffffef /* remove-active doI8Managed uncached */;
                this.stateBits = stateBits = stateBits | 0b10000 /* add-active doI8Managed uncached */;
                lock.unlock();
                hasLock = false;
                return doI8Managed(addressManagedPointer_, nativeRead);
            } finally {
                encapsulating.set(prev);
            }
        } finally {
            // Releases the lock only when no branch released it already, for example when the
            // exception above is thrown.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Ignores the AOT bit. x & (x - 1) is zero only when exactly one bit is set. For example,
     * 0b1000 with one cache entry is MONOMORPHIC, 0b1000 with two entries is POLYMORPHIC, and
     * 0b1010 is POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits & 0b11110;
        if (stateBits == 0b0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((stateBits & (stateBits - 1)) == 0 /* is-single-active  */) {
                ManagedCacheEntry managedCache_ = this.managedCache_;
                if (managedCache_ == null || managedCache_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns early when already prepared. It creates the handle children, prepares them, and
     * activates the native and handle ways together with bit 0. The managed ways stay inactive
     * because their cache entries depend on actual receiver objects.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateBits = this.stateBits;
        if ((stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        this.derefHandleReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
        this.derefHandleRead_ = super.insert(MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
        assert NodeUtil.assertRecursion(this.derefHandleReceiver_, 1);
        ((GenerateAOT.Provider) this.derefHandleReceiver_).prepareForAOT(language, root);
        // The dispatched library is prepared only if it provides AOT preparation. The receiver
        // node is cast without such a test.
        if (this.derefHandleRead_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.derefHandleRead_, 1);
            ((GenerateAOT.Provider) this.derefHandleRead_).prepareForAOT(language, root);
        }
        // Bits 1 and 2 are set together with bit 0. Compiled code can then serve native and handle
        // reads before any value has been seen.
        this.stateBits = stateBits = stateBits | 0b111 /* add prepared-for-aot, doI8Native, doI8DerefHandle */;
    }

    /**
     * Does nothing unless bit 0 is set. Otherwise it clears every active and excluded bit and the
     * handle library. executeAndSpecialize reinserts both handle children if a handle pointer
     * arrives again.
     */
    private void resetAot() {
        int stateBits = this.stateBits;
        if ((stateBits & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        this.stateBits = 0b0 /* remove-all-active  */;
        this.excludeBits = 0b0 /* remove-all-excluded  */;
        this.derefHandleRead_ = null;
    }

    /**
     * Builds an unspecialised node; every way starts inactive.
     */
    public static LLVMI8LoadNode create(LLVMExpressionNode address) {
        return new LLVMI8LoadNodeGen(address);
    }

    /**
     * One node per cached managed library. next_ links to older entries, and being a Node lets the
     * library be adopted into the tree beneath it.
     */
    @GeneratedBy(LLVMI8LoadNode.class)
    private static final class ManagedCacheEntry extends Node {

        @Child ManagedCacheEntry next_;
        @Child LLVMManagedReadLibrary nativeRead;

        ManagedCacheEntry(ManagedCacheEntry next_) {
            this.next_ = next_;
        }

        /**
         * Entries report no cost of their own; the owning node's getCost accounts for them.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
            // Gives the outer node access to the protected insert, so each library is adopted
            // under its own entry.
            return super.insert(node);
        }
    }

    /**
     * Same specialization scheme as the outer node, but the pointer and a long offset come from
     * the caller, and there is no child expression.
     */
    @GeneratedBy(LLVMI8LoadNode.LLVMI8OffsetLoadNode.class)
    public static final class LLVMI8OffsetLoadNodeGen extends LLVMI8LoadNode.LLVMI8OffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Shared, stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same bit layout as the outer node: bit 0 AOT, bit 1 native, bit 2 handle, bit 3 cached
         * managed, bit 4 uncached managed.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 set means cached managed reads were given up for this node.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Null until the first handle read or prepareForAOT inserts it.
         */
        @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver_;
        /**
         * Dispatched library with a limit of three, used for handle reads.
         */
        @Child private LLVMManagedReadLibrary derefHandleRead_;
        /**
         * Head of up to three cache entries, newest first; readers walk it without the lock.
         */
        @Child private ManagedCacheEntry managedCache_;

        /**
         * Private; instances come from create.
         */
        private LLVMI8OffsetLoadNodeGen() {
        }

        /**
         * The offset is passed unchanged to whichever doI8 method serves the read.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer addressValue, long offsetValue) {
            int stateBits = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(addressValue, offsetValue);
            }
            // When no way is active, the type tests are skipped and control goes straight to
            // specialization.
            if ((stateBits & 0b11110) != 0 /* is-active any specialization */) {
                if ((stateBits & 0b110) != 0 /* is-active doI8Native || doI8DerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressNativePointer_ = LLVMTypes.asNativePointer(addressValue);
                    if ((stateBits & 0b10) != 0 /* is-active doI8Native */ && !isAutoDerefHandle(addressNativePointer_)) {
                        return doI8Native(addressNativePointer_, offsetValue);
                    } else if ((stateBits & 0b100) != 0 /* is-active doI8DerefHandle */ && isAutoDerefHandle(addressNativePointer_)) {
                        return doI8DerefHandle(addressNativePointer_, offsetValue, derefHandleReceiver_, derefHandleRead_);
                    }
                }
                if ((stateBits & 0b11000) != 0 /* is-active doI8Managed cached || doI8Managed uncached */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressManagedPointer_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((stateBits & 0b1000) != 0 /* is-active doI8Managed cached */) {
                        // Unrolled walk over at most three entries. Here the entry's library field
                        // is named nativeRead_.
                        for (ManagedCacheEntry managedCache_ = this.managedCache_;;) {
                            {
                                if (managedCache_ == null) {
                                    break;
                                }
                                if (managedCache_.nativeRead_.accepts(addressManagedPointer_.getObject())) {
                                    return doI8Managed(addressManagedPointer_, offsetValue, managedCache_.nativeRead_);
                                }
                                managedCache_ = managedCache_.next_;
                            }
                        }
                    }
                    // Uncached managed reads go through the boundary method, which forwards the
                    // offset.
                    if ((stateBits & 0b10000) != 0 /* is-active doI8Managed uncached */) {
                        return managedBoundaryGeneric(stateBits, addressManagedPointer_, offsetValue);
                    }
                }
            }
            // Nothing fits, so compiled code is invalidated before stateBits changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue, offsetValue);
        }

        /**
         * Same boundary handling as the outer node, with the offset forwarded to doI8Managed.
         */
        @TruffleBoundary
        private Object managedBoundaryGeneric(int stateBitsArg, LLVMManagedPointer addressManagedPointer, long offsetValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(addressManagedPointer.getObject());
                return doI8Managed(addressManagedPointer, offsetValue, nativeRead);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Primitive-byte variant of executeWithTargetGeneric with identical dispatch.
         */
        @Override
        @ExplodeLoop
        public byte executeWithTarget(LLVMPointer addressValue, long offsetValue) {
            int stateBits = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(addressValue, offsetValue);
            }
            if ((stateBits & 0b11110) != 0 /* is-active any specialization */) {
                if ((stateBits & 0b110) != 0 /* is-active doI8Native || doI8DerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressNativePointer_ = LLVMTypes.asNativePointer(addressValue);
                    if ((stateBits & 0b10) != 0 /* is-active doI8Native */ && !isAutoDerefHandle(addressNativePointer_)) {
                        return doI8Native(addressNativePointer_, offsetValue);
                    } else if ((stateBits & 0b100) != 0 /* is-active doI8DerefHandle */ && isAutoDerefHandle(addressNativePointer_)) {
                        return doI8DerefHandle(addressNativePointer_, offsetValue, derefHandleReceiver_, derefHandleRead_);
                    }
                }
                if ((stateBits & 0b11000) != 0 /* is-active doI8Managed cached || doI8Managed uncached */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressManagedPointer_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((stateBits & 0b1000) != 0 /* is-active doI8Managed cached */) {
                        for (ManagedCacheEntry managedCache_ = this.managedCache_;;) {
                            {
                                if (managedCache_ == null) {
                                    break;
                                }
                                if (managedCache_.nativeRead_.accepts(addressManagedPointer_.getObject())) {
                                    return doI8Managed(addressManagedPointer_, offsetValue, managedCache_.nativeRead_);
                                }
                                managedCache_ = managedCache_.next_;
                            }
                        }
                    }
                    if ((stateBits & 0b10000) != 0 /* is-active doI8Managed uncached */) {
                        return managedBoundaryByte(stateBits, addressManagedPointer_, offsetValue);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue, offsetValue);
        }

        /**
         * Byte-returning boundary helper that fetches an uncached library per call.
         */
        @TruffleBoundary
        private byte managedBoundaryByte(int stateBitsArg, LLVMManagedPointer addressManagedPointer, long offsetValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(addressManagedPointer.getObject());
                return doI8Managed(addressManagedPointer, offsetValue, nativeRead);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Same steps as the outer executeAndSpecialize, with the offset passed to every read. For
         * example, a fourth unaccepted managed object kind, with three entries present, switches
         * the node to bit 4 and clears the cache.
         */
        private byte executeAndSpecialize(LLVMPointer addressValue, long offsetValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
                    resetAot();
                }
                int stateBits = this.stateBits;
                int excludeBits = this.excludeBits;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressNativePointer_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressNativePointer_)) {
                        this.stateBits = stateBits = stateBits | 0b10 /* add-active doI8Native */;
                        lock.unlock();
                        hasLock = false;
                        return doI8Native(addressNativePointer_, offsetValue);
                    } else if (isAutoDerefHandle(addressNativePointer_)) {
                        // Both children are inserted before bit 2 is published.
                        this.derefHandleReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        this.derefHandleRead_ = super.insert(MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
                        this.stateBits = stateBits = stateBits | 0b100 /* add-active doI8DerefHandle */;
                        lock.unlock();
                        hasLock = false;
                        return doI8DerefHandle(addressNativePointer_, offsetValue, this.derefHandleReceiver_, this.derefHandleRead_);
                    }
                }
                if (!LLVMTypes.isManagedPointer(addressValue)) {
                    // This node has no child nodes, so both slots of the node array are null, and
                    // the values reported are the pointer and the offset.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, addressValue, offsetValue);
                }
                LLVMManagedPointer addressManagedPointer_ = LLVMTypes.asManagedPointer(addressValue);
                int cacheCount_ = 0;
                if (excludeBits == 0) {
                    ManagedCacheEntry managedCache__ = this.managedCache_;
                    if ((stateBits & 0b1000) != 0 /* is-active doI8Managed cached */) {
                        // Counts the rejecting entries to enforce the limit of three.
                        while (managedCache__ != null && !(managedCache__.nativeRead_.accepts(addressManagedPointer_.getObject()))) {
                            managedCache__ = managedCache__.next_;
                            cacheCount_++;
                        }
                    }
                    // Add a new cache entry unless the limit of three has been reached.
                    if (managedCache__ == null && cacheCount_ < 3) {
                        // The new entry becomes the head and links to the previous list.
                        managedCache__ = super.insert(new ManagedCacheEntry(this.managedCache_));
                        managedCache__.nativeRead_ = managedCache__.insertAccessor((MANAGED_READ_LIBRARY_FACTORY.create(addressManagedPointer_.getObject())));
                        // Publishes the entry only after its library is stored.
                        MemoryFence.storeStore();
                        this.managedCache_ = managedCache__;
                        this.stateBits = stateBits = stateBits | 0b1000;
                    }
                    if (managedCache__ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doI8Managed(addressManagedPointer_, offsetValue, managedCache__.nativeRead_);
                    }
                }
                LLVMManagedReadLibrary nativeRead = null;
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(addressManagedPointer_.getObject());
                    // Excludes caching for good and keeps only the uncached managed way.
                    this.excludeBits = excludeBits = excludeBits | 0b1 /* add-excluded doI8Managed cached */;
                    this.managedCache_ = null;
                    stateBits = stateBits & 0xfffffff7 /* remove-active doI8Managed cached */ & 0xffffffef /* remove-active doI8Managed uncached */;
                    this.stateBits = stateBits = stateBits | 0b10000 /* add-active doI8Managed uncached */;
                    lock.unlock();
                    hasLock = false;
                    return doI8Managed(addressManagedPointer_, offsetValue, nativeRead);
                } finally {
                    encapsulating.set(prev);
                }
            } finally {
                // Unlocks only when no branch released the lock already.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost logic matches the outer node; a single active bit with at most one cache entry
         * counts as MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits & 0b11110;
            if (stateBits == 0b0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateBits & (stateBits - 1)) == 0 /* is-single-active  */) {
                    ManagedCacheEntry managedCache_ = this.managedCache_;
                    if (managedCache_ == null || managedCache_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The lock must be held when the node is adoptable. Preparation happens once, activating
         * the native and handle ways.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBits = this.stateBits;
            if ((stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
                return;
            }
            this.derefHandleReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            this.derefHandleRead_ = super.insert(MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
            assert NodeUtil.assertRecursion(this.derefHandleReceiver_, 1);
            ((GenerateAOT.Provider) this.derefHandleReceiver_).prepareForAOT(language, root);
            if (this.derefHandleRead_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.derefHandleRead_, 1);
                ((GenerateAOT.Provider) this.derefHandleRead_).prepareForAOT(language, root);
            }
            // Bits 0, 1 and 2 are set together.
            this.stateBits = stateBits = stateBits | 0b111 /* add prepared-for-aot, doI8Native, doI8DerefHandle */;
        }

        /**
         * Runs only on a prepared node and returns it to the unspecialised state.
         */
        private void resetAot() {
            int stateBits = this.stateBits;
            if ((stateBits & 0b1) == 0 /* is-not-prepared-for-aot */) {
                return;
            }
            this.stateBits = 0b0 /* remove-all-active  */;
            this.excludeBits = 0b0 /* remove-all-excluded  */;
            this.derefHandleRead_ = null;
        }

        /**
         * Returns a fresh node with no way active.
         */
        public static LLVMI8LoadNode.LLVMI8OffsetLoadNode create() {
            return new LLVMI8OffsetLoadNodeGen();
        }

        /**
         * Returns the shared UNCACHED instance, which keeps no state between calls.
         */
        public static LLVMI8LoadNode.LLVMI8OffsetLoadNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMI8LoadNode.LLVMI8OffsetLoadNode.class)
        private static final class ManagedCacheEntry extends Node {

            @Child ManagedCacheEntry next_;
            @Child LLVMManagedReadLibrary nativeRead_;

            ManagedCacheEntry(ManagedCacheEntry next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Decides the way anew on every call and keeps no state. It uses the uncached receiver
         * node and uncached libraries instead of children, so one instance can serve any caller.
         */
        @GeneratedBy(LLVMI8LoadNode.LLVMI8OffsetLoadNode.class)
        private static final class Uncached extends LLVMI8LoadNode.LLVMI8OffsetLoadNode {

            @Override
            @TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer addressValue, long offsetValue) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressNativePointer_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressNativePointer_)) {
                        return doI8Native(addressNativePointer_, offsetValue);
                    } else if (isAutoDerefHandle(addressNativePointer_)) {
                        // The handle path uses the uncached library that is not bound to a
                        // receiver. The receiver node resolves the target of the handle.
                        return doI8DerefHandle(addressNativePointer_, offsetValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY_FACTORY.getUncached());
                    }
                }
                // Fetches an uncached library for the specific object on each call.
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressManagedPointer_ = LLVMTypes.asManagedPointer(addressValue);
                    return doI8Managed(addressManagedPointer_, offsetValue, (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY_FACTORY.getUncached(addressManagedPointer_.getObject()));
                }
                // Values of neither pointer kind are rejected.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, addressValue, offsetValue);
            }

            /**
             * Byte-returning counterpart with the same per-call decisions.
             */
            @Override
            @TruffleBoundary
            public byte executeWithTarget(LLVMPointer addressValue, long offsetValue) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressNativePointer_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressNativePointer_)) {
                        return doI8Native(addressNativePointer_, offsetValue);
                    } else if (isAutoDerefHandle(addressNativePointer_)) {
                        return doI8DerefHandle(addressNativePointer_, offsetValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY_FACTORY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressManagedPointer_ = LLVMTypes.asManagedPointer(addressValue);
                    return doI8Managed(addressManagedPointer_, offsetValue, (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY_FACTORY.getUncached(addressManagedPointer_.getObject()));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, addressValue, offsetValue);
            }

            /**
             * Every call decides again, so the cost is reported as MEGAMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so the singleton is never inserted into a tree. For the same reason
             * the lock assertion in prepareForAOT does not require a lock for it.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}

/*
 * Loads a 64-bit floating-point value from an LLVM pointer by choosing at run time among four ways
 * to read. The first is a direct native read. The second handles native pointers that
 * isAutoDerefHandle accepts, using a receiver node and a dispatched managed-read library. The
 * third is a managed read through up to three cached library instances, and the fourth is a
 * managed read through the uncached library. The outer node evaluates its address child and
 * dispatches on stateBits; the nested offset node does the same for a pointer plus a byte offset
 * and has a stateless uncached twin. When a fast path finds no active case, it invalidates
 * compiled code and calls executeAndSpecialize, which sets a bit under the node lock and then
 * reads.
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

/**
 * All dispatch decisions live in two int fields. In stateBits, 0b1 marks AOT preparation, 0b10 the
 * native case, 0b100 the deref-handle case, 0b1000 the cached managed case and 0b10000 the managed
 * boundary case. In excludeBits, 0b1 stops the cached managed case from being chosen again once
 * the boundary case has replaced it.
 */
@GeneratedBy(LLVMDoubleLoadNode .class) public final class LLVMDoubleLoadNodeGen extends LLVMDoubleLoadNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by both node kinds here; it creates the cached, dispatched and
     * uncached LLVMManagedReadLibrary instances used by every managed and deref-handle read below.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Evaluated at the start of executeGeneric and executeDouble; its result is the only value the
     * dispatch looks at, and it is the node reported when no case fits.
     */
    @Child private LLVMExpressionNode address;
    @CompilationFinal private volatile int stateBits;
    /**
     * Only bit 0b1 is used; once set by the switch to the boundary case it is cleared again only
     * by resetAOT.
     */
    @CompilationFinal private volatile int excludeBits;
    /**
     * Null until the first deref-handle pointer arrives or prepareForAOT runs; the deref-handle
     * fast path uses it only when 0b100 is set.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
    /**
     * Dispatched library with a limit of 3, created together with derefHandleReceiver. resetAOT
     * sets it to null while clearing 0b100, so the next deref-handle pointer creates a fresh one.
     */
    @Child private LLVMManagedReadLibrary derefHandleRead;
    /**
     * Head of a singly linked list of cached libraries, newest first, with at most three entries.
     * It is written only after a store-store fence so a thread walking the list without the lock
     * sees each entry's nativeRead.
     */
    @Child private DoubleManaged0Data managedCache;

    /**
     * Private; nodes are obtained through create.
     */
    private LLVMDoubleLoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        // A local copy keeps all tests in one call consistent even if another thread specializes
        // at the same time.
        int state = stateBits;
        // After prepareForAOT, the first interpreted call goes straight to executeAndSpecialize,
        // which resets the prepared state; in compiled code inInterpreter folds to false and the
        // test vanishes.
        if ((CompilerDirectives.inInterpreter()) && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(addressValue);
        }
        // The native and deref-handle cases split native pointers on isAutoDerefHandle, so only
        // one of them can fit a given address. If that case's bit is not set yet, control falls
        // past the managed test, which a native pointer fails, to specialization.
        if ((state & 0b110) != 0 /* is-active native or deref handle */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b10) != 0 /* is-active native */ && !(isAutoDerefHandle(nativeAddress))) {
                return doDoubleNative(nativeAddress);
            }
            if ((state & 0b100) != 0 /* is-active deref handle */ && isAutoDerefHandle(nativeAddress)) {
                return LLVMDoubleLoadNode.doDoubleDerefHandle(nativeAddress, derefHandleReceiver, derefHandleRead);
            }
        }
        if ((state & 0b11000) != 0 /* is-active managed or managed boundary */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b1000) != 0 /* is-active managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                // Walks the cache and uses the first library whose accepts returns true for the
                // pointer's object; with @ExplodeLoop, compiled code unrolls this walk over the
                // cached entries.
                DoubleManaged0Data cacheEntry = managedCache;
                while (cacheEntry != null) {
                    if (cacheEntry.nativeRead.accepts(managedAddress.getObject())) {
                        return LLVMDoubleLoadNode.doDoubleManaged(managedAddress, cacheEntry.nativeRead);
                    }
                    cacheEntry = cacheEntry.next;
                }
            }
            // Active only after the cache overflowed, and it then serves every managed object
            // because the uncached library is looked up per call.
            if ((state & 0b10000) != 0 /* is-active managed boundary */) {
                return managedBoundary(managedAddress);
            }
        }
        // No active case fits this value: drop compiled code that assumed the current bits, then
        // specialize in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    // reads through the uncached library outside of compiled code
    @TruffleBoundary
    private Object managedBoundary(LLVMManagedPointer managedAddress) {
        // Makes this node the current encapsulating node for the uncached library call, and the
        // finally block restores the previous one even when the read throws.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            return doDoubleManaged(managedAddress, MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject()));
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Same dispatch as executeWithTargetGeneric, but returns a primitive double so the fast path
     * avoids boxing.
     */
    @Override
    @ExplodeLoop
    public double executeWithTarget(Object addressValue) {
        int state = stateBits;
        if ((CompilerDirectives.inInterpreter()) && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b110) != 0 /* is-active native or deref handle */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b10) != 0 /* is-active native */ && !(isAutoDerefHandle(nativeAddress))) {
                return doDoubleNative(nativeAddress);
            }
            if ((state & 0b100) != 0 /* is-active deref handle */ && isAutoDerefHandle(nativeAddress)) {
                return LLVMDoubleLoadNode.doDoubleDerefHandle(nativeAddress, derefHandleReceiver, derefHandleRead);
            }
        }
        if ((state & 0b11000) != 0 /* is-active managed or managed boundary */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b1000) != 0 /* is-active managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                DoubleManaged0Data cacheEntry = managedCache;
                while (cacheEntry != null) {
                    if (cacheEntry.nativeRead.accepts(managedAddress.getObject())) {
                        return LLVMDoubleLoadNode.doDoubleManaged(managedAddress, cacheEntry.nativeRead);
                    }
                    cacheEntry = cacheEntry.next;
                }
            }
            if ((state & 0b10000) != 0 /* is-active managed boundary */) {
                return managedBoundary0(managedAddress);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Primitive-returning twin of managedBoundary; the boundary keeps the uncached library lookup
     * out of compiled code.
     */
    @TruffleBoundary
    private double managedBoundary0(LLVMManagedPointer managedAddress) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            return doDoubleManaged(managedAddress, MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject()));
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Evaluates the address child before the AOT test, so the child runs once per call even when
     * the call ends in executeAndSpecialize, which reuses the value.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = stateBits;
        Object addressValue = this.address.executeGeneric(frameValue);
        if ((CompilerDirectives.inInterpreter()) && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b110) != 0 /* is-active native or deref handle */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b10) != 0 /* is-active native */ && !(isAutoDerefHandle(nativeAddress))) {
                return doDoubleNative(nativeAddress);
            }
            if ((state & 0b100) != 0 /* is-active deref handle */ && isAutoDerefHandle(nativeAddress)) {
                return LLVMDoubleLoadNode.doDoubleDerefHandle(nativeAddress, derefHandleReceiver, derefHandleRead);
            }
        }
        if ((state & 0b11000) != 0 /* is-active managed or managed boundary */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b1000) != 0 /* is-active managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                DoubleManaged0Data cacheEntry = managedCache;
                while (cacheEntry != null) {
                    if (cacheEntry.nativeRead.accepts(managedAddress.getObject())) {
                        return LLVMDoubleLoadNode.doDoubleManaged(managedAddress, cacheEntry.nativeRead);
                    }
                    cacheEntry = cacheEntry.next;
                }
            }
            if ((state & 0b10000) != 0 /* is-active managed boundary */) {
                return managedBoundary1(managedAddress);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Object-returning twin used by executeGeneric; the double from doDoubleManaged is boxed on
     * return.
     */
    @TruffleBoundary
    private Object managedBoundary1(LLVMManagedPointer managedAddress) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            return doDoubleManaged(managedAddress, MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject()));
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Primitive entry point: evaluates the address child, then follows the same dispatch as
     * executeGeneric without boxing.
     */
    @Override
    @ExplodeLoop
    public double executeDouble(VirtualFrame frameValue) {
        int state = stateBits;
        Object addressValue = this.address.executeGeneric(frameValue);
        if ((CompilerDirectives.inInterpreter()) && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b110) != 0 /* is-active native or deref handle */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b10) != 0 /* is-active native */ && !(isAutoDerefHandle(nativeAddress))) {
                return doDoubleNative(nativeAddress);
            }
            if ((state & 0b100) != 0 /* is-active deref handle */ && isAutoDerefHandle(nativeAddress)) {
                return LLVMDoubleLoadNode.doDoubleDerefHandle(nativeAddress, derefHandleReceiver, derefHandleRead);
            }
        }
        if ((state & 0b11000) != 0 /* is-active managed or managed boundary */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b1000) != 0 /* is-active managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                DoubleManaged0Data cacheEntry = managedCache;
                while (cacheEntry != null) {
                    if (cacheEntry.nativeRead.accepts(managedAddress.getObject())) {
                        return LLVMDoubleLoadNode.doDoubleManaged(managedAddress, cacheEntry.nativeRead);
                    }
                    cacheEntry = cacheEntry.next;
                }
            }
            if ((state & 0b10000) != 0 /* is-active managed boundary */) {
                return managedBoundary2(managedAddress);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Boundary read used by executeDouble; same encapsulating-node handling as managedBoundary.
     */
    @TruffleBoundary
    private double managedBoundary2(LLVMManagedPointer managedAddress) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            return doDoubleManaged(managedAddress, MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject()));
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Runs under the node's lock. It picks the case for addressValue, records it in stateBits,
     * inserts any child it needs and then performs the read after unlocking. It returns double,
     * which the Object-returning callers box. A value that is neither a native nor a managed
     * pointer ends in UnsupportedSpecializationException.
     */
    private double executeAndSpecialize(Object addressValue) {
        Lock lock = getLock();
        // Tracks whether a branch has already unlocked, so the finally block releases the lock at
        // most once.
        boolean hasLock = true;
        lock.lock();
        try {
            // A prepared node is reset first, so specialization starts again from empty state and
            // exclude bits.
            if ((stateBits & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
            }
            int state = stateBits;
            int exclude = excludeBits;
            // The two isAutoDerefHandle tests below are complements, so a native pointer leaves
            // through one of them.
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                if (!(isAutoDerefHandle(nativeAddress))) {
                    // The bit is written while the lock is held; the read itself then runs with
                    // the lock released.
                    stateBits = state = state | 0b10 /* add-active native */;
                    lock.unlock();
                    hasLock = false;
                    return doDoubleNative(nativeAddress);
                }
                if (isAutoDerefHandle(nativeAddress)) {
                    // The children are inserted before 0b100 is set; each new deref-handle
                    // activation replaces any earlier receiver and library.
                    this.derefHandleReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    this.derefHandleRead = super.insert(MANAGED_READ_LIBRARY.createDispatched(3));
                    stateBits = state = state | 0b100 /* add-active deref handle */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMDoubleLoadNode.doDoubleDerefHandle(nativeAddress, derefHandleReceiver, derefHandleRead);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
                // The cached managed case is tried only while exclude bit 0b1 is clear; after that
                // every managed pointer takes the uncached path.
                if ((exclude & 0b1) == 0 /* is-not-excluded managed */) {
                    int cacheCount = 0;
                    // Searches for an entry that accepts the object while counting entries passed.
                    // With entries A, B and C and an object none accepts, the loop ends with
                    // cacheEntry null and cacheCount 3, so no entry is added and control goes to
                    // the uncached path.
                    DoubleManaged0Data cacheEntry = this.managedCache;
                    if ((state & 0b1000) != 0 /* is-active managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (cacheEntry != null) {
                            if (cacheEntry.nativeRead.accepts(managedAddress.getObject())) {
                                break;
                            }
                            cacheEntry = cacheEntry.next;
                            cacheCount++;
                        }
                    }
                    // With room left, a new entry is prepended; after a first object X and a
                    // second object Y, the list is Y then X, and the accepts test starts at Y.
                    if (cacheEntry == null && cacheCount < (3)) {
                        cacheEntry = super.insert(new DoubleManaged0Data(managedCache));
                        cacheEntry.nativeRead = cacheEntry.insertAccessor((MANAGED_READ_LIBRARY.create(managedAddress.getObject())));
                        // Orders the writes of the new entry's fields before the write of
                        // managedCache, so a reader that sees the new head also sees its library.
                        MemoryFence.storeStore();
                        this.managedCache = cacheEntry;
                        stateBits = state = state | 0b1000 /* add-active managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    }
                    // Non-null both when an existing entry matched and when one was just added.
                    if (cacheEntry != null) {
                        lock.unlock();
                        hasLock = false;
                        return LLVMDoubleLoadNode.doDoubleManaged(managedAddress, cacheEntry.nativeRead);
                    }
                }
                // Reached when the cache is full and nothing accepts the object, or when the
                // exclude bit is already set. This path sets the exclude bit, drops the whole
                // cache and swaps 0b1000 for 0b10000. 0xfffffff7 is the complement of 0b1000.
                LLVMManagedReadLibrary uncachedRead = null;
                // The uncached lookup runs with this node as encapsulating node, as in the
                // boundary methods.
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    uncachedRead = MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject());
                    excludeBits = exclude = exclude | 0b1 /* add-excluded managed */;
                    managedCache = null;
                    state = state & 0xfffffff7 /* remove-active managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    stateBits = state = state | 0b10000 /* add-active managed boundary */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMDoubleLoadNode.doDoubleManaged(managedAddress, uncachedRead);
                } finally {
                    encapsulating.set(prev);
                }
            }
            // Neither pointer kind matched: reports this node, its address child and the offending
            // value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED when none of bits 0b10 to 0b10000 is set. MONOMORPHIC when at most one is set
     * and the cache holds at most one entry. Otherwise POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b11110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero only when at most one bit is
            // set. For state 0b1010 it gives 0b1010 & 0b1001 = 0b1000, which is non-zero, so the
            // node is polymorphic. For 0b1000 it gives 0b1000 & 0b0111 = 0.
            if ((state & 0b11110 & (state & 0b11110) - 1 /* at most one specialization active */) == 0) {
                DoubleManaged0Data cacheEntry = managedCache;
                // One active case is not enough on its own: a cache with two or more entries still
                // counts as polymorphic.
                if (cacheEntry == null || cacheEntry.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * For an adoptable node the lock must be held, as the assert checks, and the 0b1 bit makes
     * repeat calls return at once. It creates the deref-handle children, prepares them in turn and
     * marks native and deref handle active so ahead-of-time compiled code covers native pointers.
     * The managed cases stay inactive.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* prepared for AOT */) {
            return;
        }
        this.derefHandleReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
        this.derefHandleRead = super.insert(MANAGED_READ_LIBRARY.createDispatched(3));
        assert NodeUtil.assertRecursion(derefHandleReceiver, 1);
        ((GenerateAOT.Provider) derefHandleReceiver).prepareForAOT(language, root);
        // The dispatched library is prepared only if it implements GenerateAOT.Provider, while the
        // receiver node is cast without a check.
        if (derefHandleRead instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(derefHandleRead, 1);
            ((GenerateAOT.Provider) derefHandleRead).prepareForAOT(language, root);
        }
        stateBits = state | 0b1 /* add AOT-prepared */ | 0b10 /* add-active native */ | 0b100 /* add-active deref handle */;
    }

    /**
     * Called from executeAndSpecialize with the lock held. Does nothing unless 0b1 is set;
     * otherwise it clears all state and exclude bits and sets derefHandleRead to null.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        stateBits = 0;
        excludeBits = 0;
        derefHandleRead = null;
    }

    /**
     * Returns a node with all bits clear, so its first execution specializes.
     */
    public static LLVMDoubleLoadNode create(LLVMExpressionNode address) {
        return new LLVMDoubleLoadNodeGen(address);
    }

    /**
     * One cache entry: a library created for the object that first missed the cache, plus a link
     * to the older entry. As Node children both are adopted into the tree.
     */
    @GeneratedBy(LLVMDoubleLoadNode .class)
    private static final class DoubleManaged0Data extends Node {

        @Child DoubleManaged0Data next;
        @Child LLVMManagedReadLibrary nativeRead;

        DoubleManaged0Data(DoubleManaged0Data next) {
            this.next = next;
        }

        /**
         * The entry reports NONE; the parent's getCost reflects how many entries there are.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeValue) {
            // Exposes the protected insert so the enclosing node can adopt the library as a child
            // of this entry.
            return super.insert(nodeValue);
        }

    }

    /**
     * Same cases, bit layout and cache rules as the outer node, but the pointer and a byte offset
     * are passed in by the caller, so this node has no input children. The offset is handed
     * unchanged to whichever read is chosen.
     */
    @GeneratedBy(LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode.class)
    public static final class LLVMDoubleOffsetLoadNodeGen extends LLVMDoubleOffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Single shared instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same bit layout as the outer node: 0b1 AOT, 0b10 native, 0b100 deref handle, 0b1000
         * cached managed, 0b10000 managed boundary.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;
        @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
        @Child private LLVMManagedReadLibrary derefHandleRead;
        /**
         * Uses this class's own DoubleManaged0Data type; at most three entries, newest first.
         */
        @Child private DoubleManaged0Data managedCache;

        /**
         * No fields to set; all state starts at zero.
         */
        private LLVMDoubleOffsetLoadNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer pointer, long offset) {
            int state = stateBits;
            if ((CompilerDirectives.inInterpreter()) && ((state & 0b1)) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(pointer, offset);
            }
            // With none of bits 0b10 to 0b10000 set, skips every test and goes straight to
            // specialization.
            if ((state & 0b11110) != 0 /* any specialization active */) {
                if ((state & 0b110) != 0 /* is-active native or deref handle */ && LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if ((state & 0b10) != 0 /* is-active native */ && !(isAutoDerefHandle(nativePointer))) {
                        return doDoubleNative(nativePointer, offset);
                    }
                    if ((state & 0b100) != 0 /* is-active deref handle */ && isAutoDerefHandle(nativePointer)) {
                        return doDoubleDerefHandle(nativePointer, offset, derefHandleReceiver, derefHandleRead);
                    }
                }
                if ((state & 0b11000) != 0 /* is-active managed or managed boundary */ && LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    // Cached walk: the first library whose accepts returns true for the pointer's
                    // object does the read at the given offset.
                    if ((state & 0b1000) != 0 /* is-active managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        DoubleManaged0Data cacheEntry = managedCache;
                        while (cacheEntry != null) {
                            if (cacheEntry.nativeRead.accepts(managedPointer.getObject())) {
                                return doDoubleManaged(managedPointer, offset, cacheEntry.nativeRead);
                            }
                            cacheEntry = cacheEntry.next;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active managed boundary */) {
                        return managedBoundary(managedPointer, offset);
                    }
                }
            }
            // No active case fits: invalidate compiled code and specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, offset);
        }

        // reads through the uncached library outside of compiled code
        @TruffleBoundary
        private Object managedBoundary(LLVMManagedPointer managedPointer, long offset) {
            // Makes this node the encapsulating node during the uncached lookup and restores the
            // previous one afterwards.
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                return doDoubleManaged(managedPointer, offset, MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject()));
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Primitive-returning twin of executeWithTargetGeneric with the same dispatch.
         */
        @Override
        @ExplodeLoop
        public double executeWithTarget(LLVMPointer pointer, long offset) {
            int state = stateBits;
            if ((CompilerDirectives.inInterpreter()) && ((state & 0b1)) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(pointer, offset);
            }
            if ((state & 0b11110) != 0 /* any specialization active */) {
                if ((state & 0b110) != 0 /* is-active native or deref handle */ && LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if ((state & 0b10) != 0 /* is-active native */ && !(isAutoDerefHandle(nativePointer))) {
                        return doDoubleNative(nativePointer, offset);
                    }
                    if ((state & 0b100) != 0 /* is-active deref handle */ && isAutoDerefHandle(nativePointer)) {
                        return doDoubleDerefHandle(nativePointer, offset, derefHandleReceiver, derefHandleRead);
                    }
                }
                if ((state & 0b11000) != 0 /* is-active managed or managed boundary */ && LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if ((state & 0b1000) != 0 /* is-active managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        DoubleManaged0Data cacheEntry = managedCache;
                        while (cacheEntry != null) {
                            if (cacheEntry.nativeRead.accepts(managedPointer.getObject())) {
                                return doDoubleManaged(managedPointer, offset, cacheEntry.nativeRead);
                            }
                            cacheEntry = cacheEntry.next;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active managed boundary */) {
                        return managedBoundary0(managedPointer, offset);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, offset);
        }

        /**
         * Primitive-returning boundary read used by executeWithTarget.
         */
        @TruffleBoundary
        private double managedBoundary0(LLVMManagedPointer managedPointer, long offset) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                return doDoubleManaged(managedPointer, offset, MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject()));
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Same specialization steps as the outer node's executeAndSpecialize, under this node's
         * lock; the offset is passed through unchanged to the chosen read.
         */
        private double executeAndSpecialize(LLVMPointer pointer, long offset) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A node prepared for AOT is reset before any case is chosen.
                if ((stateBits & 0b1) != 0 /* prepared for AOT */) {
                    resetAOT();
                }
                int state = stateBits;
                int exclude = excludeBits;
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (!(isAutoDerefHandle(nativePointer))) {
                        stateBits = state = state | 0b10 /* add-active native */;
                        lock.unlock();
                        hasLock = false;
                        return doDoubleNative(nativePointer, offset);
                    }
                    // Inserts fresh deref-handle children before setting 0b100.
                    if (isAutoDerefHandle(nativePointer)) {
                        this.derefHandleReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        this.derefHandleRead = super.insert(MANAGED_READ_LIBRARY.createDispatched(3));
                        stateBits = state = state | 0b100 /* add-active deref handle */;
                        lock.unlock();
                        hasLock = false;
                        return doDoubleDerefHandle(nativePointer, offset, derefHandleReceiver, derefHandleRead);
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if ((exclude & 0b1) == 0 /* is-not-excluded managed */) {
                        int cacheCount = 0;
                        // Counts entries passed; reaching 3 without a match leaves cacheEntry null
                        // and sends the pointer to the uncached path.
                        DoubleManaged0Data cacheEntry = this.managedCache;
                        if ((state & 0b1000) != 0 /* is-active managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                            while (cacheEntry != null) {
                                if (cacheEntry.nativeRead.accepts(managedPointer.getObject())) {
                                    break;
                                }
                                cacheEntry = cacheEntry.next;
                                cacheCount++;
                            }
                        }
                        if (cacheEntry == null && cacheCount < (3)) {
                            cacheEntry = super.insert(new DoubleManaged0Data(managedCache));
                            cacheEntry.nativeRead = cacheEntry.insertAccessor((MANAGED_READ_LIBRARY.create(managedPointer.getObject())));
                            // Fence keeps the new entry's library visible before the new list
                            // head.
                            MemoryFence.storeStore();
                            this.managedCache = cacheEntry;
                            stateBits = state = state | 0b1000 /* add-active managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        }
                        if (cacheEntry != null) {
                            lock.unlock();
                            hasLock = false;
                            return doDoubleManaged(managedPointer, offset, cacheEntry.nativeRead);
                        }
                    }
                    LLVMManagedReadLibrary uncachedRead = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    // Switches to the boundary case: sets the exclude bit, drops the cache and
                    // replaces bit 0b1000 with 0b10000.
                    try {
                        uncachedRead = MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject());
                        excludeBits = exclude = exclude | 0b1 /* add-excluded managed */;
                        managedCache = null;
                        state = state & 0xfffffff7 /* remove-active managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        stateBits = state = state | 0b10000 /* add-active managed boundary */;
                        lock.unlock();
                        hasLock = false;
                        return doDoubleManaged(managedPointer, offset, uncachedRead);
                    } finally {
                        encapsulating.set(prev);
                    }
                }
                // This node has no input children, so the node array holds null for both
                // arguments.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, pointer, offset);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rules as the outer node, applied to this node's bits and cache.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b11110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b11110 & (state & 0b11110) - 1 /* at most one specialization active */) == 0) {
                    DoubleManaged0Data cacheEntry = managedCache;
                    if (cacheEntry == null || cacheEntry.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Same preparation as the outer node: activates native and deref handle and sets 0b1, once
         * per node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.derefHandleReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            this.derefHandleRead = super.insert(MANAGED_READ_LIBRARY.createDispatched(3));
            assert NodeUtil.assertRecursion(derefHandleReceiver, 1);
            ((GenerateAOT.Provider) derefHandleReceiver).prepareForAOT(language, root);
            if (derefHandleRead instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(derefHandleRead, 1);
                ((GenerateAOT.Provider) derefHandleRead).prepareForAOT(language, root);
            }
            stateBits = state | 0b1 /* add AOT-prepared */ | 0b10 /* add-active native */ | 0b100 /* add-active deref handle */;
        }

        /**
         * Clears all bits and the dispatched library when the node was prepared for AOT; otherwise
         * does nothing.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            stateBits = 0;
            excludeBits = 0;
            derefHandleRead = null;
        }

        /**
         * Returns a node with all bits clear.
         */
        public static LLVMDoubleOffsetLoadNode create() {
            return new LLVMDoubleOffsetLoadNodeGen();
        }

        /**
         * Returns the shared stateless instance, usable without inserting it into a tree.
         */
        public static LLVMDoubleOffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant: each call re-tests the pointer kind and reads through uncached
         * libraries and an uncached receiver node. The TruffleBoundary annotations keep these
         * calls out of compiled code.
         */
        @GeneratedBy(LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode.class)
        private static final class Uncached extends LLVMDoubleOffsetLoadNode {

            @Override
            @TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer pointer, long offset) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (!(isAutoDerefHandle(nativePointer))) {
                        return doDoubleNative(nativePointer, offset);
                    }
                    if (isAutoDerefHandle(nativePointer)) {
                        // The deref-handle read uses the generic uncached library, which is not
                        // tied to one receiver object.
                        return doDoubleDerefHandle(nativePointer, offset, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    // No cache here: the uncached library is looked up for the pointer's object on
                    // every call.
                    return doDoubleManaged(managedPointer, offset, MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject()));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, pointer, offset);
            }

            @Override
            @TruffleBoundary
            public double executeWithTarget(LLVMPointer pointer, long offset) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (!(isAutoDerefHandle(nativePointer))) {
                        return doDoubleNative(nativePointer, offset);
                    }
                    if (isAutoDerefHandle(nativePointer)) {
                        return doDoubleDerefHandle(nativePointer, offset, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    return doDoubleManaged(managedPointer, offset, MANAGED_READ_LIBRARY.getUncached(managedPointer.getObject()));
                }
                // Neither pointer kind matched; no input children, so both node slots are null.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, pointer, offset);
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because every call handles every case without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // The shared instance is never adopted into a tree, so it can serve many callers.
                return false;
            }
        }

        /**
         * Cache entry for the offset node; same structure as the outer node's DoubleManaged0Data.
         */
        @GeneratedBy(LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode.class)
        private static final class DoubleManaged0Data extends Node {

            @Child DoubleManaged0Data next;
            @Child LLVMManagedReadLibrary nativeRead;

            DoubleManaged0Data(DoubleManaged0Data next) {
                this.next = next;
            }

            public NodeCost getCost() {
                // Reports NONE; the enclosing node's getCost accounts for the cache size.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T nodeValue) {
                // Lets the enclosing node adopt the library as this entry's child.
                return super.insert(nodeValue);
            }

        }
    }
}

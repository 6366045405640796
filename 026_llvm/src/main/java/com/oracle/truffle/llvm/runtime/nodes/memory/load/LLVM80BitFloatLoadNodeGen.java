/*
 * Loads an 80-bit floating-point value from an address that is either a native pointer or a
 * managed pointer, choosing among self-specializing paths recorded as bits in stateBits. Plain
 * native addresses are read directly. Native addresses that are auto-deref handles are turned into
 * a managed receiver by a child node and then loaded through a nested recursive instance of this
 * node. Managed addresses are read through an LLVMManagedReadLibrary, first from a short cached
 * list and, once that list is full or excluded, from a single uncached library. The three execute
 * entry points share one fast-path check and fall back to executeAndSpecialize under the node lock
 * to turn on new paths, while prepareForAOT can turn on the native paths ahead of time.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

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
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVM80BitFloatLoadNode.class)
public final class LLVM80BitFloatLoadNodeGen extends LLVM80BitFloatLoadNode implements GenerateAOT.Provider {

    /**
     * Resolved once per class: create(...) yields a library specialized to one receiver for the
     * cached list, while getUncached(...) yields one that can serve any receiver and is used once
     * the cached list is given up.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Produces the address that executeGeneric loads from; the other execute methods receive the
     * address directly.
     */
    @Child private LLVMExpressionNode addressNode_;

    /**
     * Bit 0 marks AOT preparation, bit 1 the direct native read, bit 2 the handle read, bit 3 the
     * cached foreign read and bit 4 the uncached foreign read. It is volatile because fast paths
     * read it without the lock while executeAndSpecialize writes it under the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 set means the cached foreign list is given up for good, so executeAndSpecialize goes
     * straight to the uncached library from then on.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Inserted together with do80BitFloatDerefHandleLoad only for non-recursive nodes, either on
     * the first handle address or in prepareForAOT; both stay null until then.
     */
    @Child private LLVMDerefHandleGetReceiverNode do80BitFloatDerefHandleGetReceiver;
    /**
     * The nested load is created as recursive, so it never takes the handle path itself, which
     * keeps the chain of loads to one level.
     */
    @Child private LLVM80BitFloatLoadNode do80BitFloatDerefHandleLoad;
    /**
     * Head of a list of at most three entries, newest first, each holding a library created for
     * one receiver object; set to null when the uncached path takes over.
     */
    @Child private ForeignData foreignCache;

    private LLVM80BitFloatLoadNodeGen(final LLVMExpressionNode address) {
        this.addressNode_ = address;
    }

    /**
     * The isRecursive flag stops this node from ever activating the handle path, as the guard in
     * executeAndSpecialize and the asserts in the fast paths show.
     */
    private LLVM80BitFloatLoadNodeGen(final boolean isRecursive, final LLVMExpressionNode address) {
        super(isRecursive);
        this.addressNode_ = address;
    }

    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(final Object addressValue) {
        // The state is read once so every check below sees the same snapshot even if another
        // thread specializes concurrently.
        int state = stateBits;
        // In the interpreter, a node still carrying the AOT marker goes through
        // executeAndSpecialize, which clears the preactivated bits and relearns the paths from
        // real values; compiled code keeps using the preactivated bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(addressValue);
        }
        // Mask 0b110 tests both native paths at once, so the pointer type check is skipped when
        // neither is active.
        if ((state & 0b00000110) != 0 /* only-active do80BitFloatNative(LLVMNativePointer) 0b00000010, do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVM80BitFloatLoadNode) 0b00000100 */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            // A handle address must not be read directly; with only bit 1 active, a handle falls
            // through to the managed check and then to respecialization.
            if ((state & 0b00000010) != 0 /* is-active do80BitFloatNative(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress)) {
                return do80BitFloatNative(nativeAddress);
            }
            if ((state & 0b00000100) != 0 /* is-active do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVM80BitFloatLoadNode) */) {
                assert (!isRecursive);
                if (isAutoDerefHandle(nativeAddress)) {
                    return do80BitFloatDerefHandle(nativeAddress, this.do80BitFloatDerefHandleGetReceiver, this.do80BitFloatDerefHandleLoad);
                }
            }
        }
        if ((state & 0b00011000) != 0 /* only-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b00001000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                // Walks the list in order and uses the first library whose accepts returns true
                // for the pointed-to object; no match leaves the loop to try the uncached path or
                // respecialize.
                for (ForeignData s0_ = this.foreignCache; s0_ != null; s0_ = s0_.next) {
                    {
                        LLVMManagedReadLibrary nativeRead = s0_.nativeRead;
                        if (nativeRead.accepts(managedAddress.getObject())) {
                            return doForeign(managedAddress, nativeRead);
                        }
                    }
                }
            }
            if ((state & 0b00010000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                // With bit 4 set the cached list is empty, because switching to the uncached path
                // nulls it, so every managed address lands here.
                return readBoundary(state, managedAddress);
            }
        }
        // No active path matched, so compiled code for this node is invalidated before the state
        // is extended.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @CompilerDirectives.TruffleBoundary
    private Object readBoundary(int state, LLVMManagedPointer managedAddress) {
        // Makes this node the current encapsulating node while the uncached library runs, so code
        // that needs a node location finds this one; the previous value is restored even if the
        // read throws.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(managedAddress.getObject());
            return doForeign(managedAddress, uncachedRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    @Override
    @ExplodeLoop
    public LLVM80BitFloat executeWithTarget(final LLVMManagedPointer addressValue) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b00011000) != 0 /* only-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            if ((state & 0b00001000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                for (ForeignData s0_ = this.foreignCache; s0_ != null; s0_ = s0_.next) {
                    {
                        LLVMManagedReadLibrary nativeRead = s0_.nativeRead;
                        if (nativeRead.accepts(addressValue.getObject())) {
                            return doForeign(addressValue, nativeRead);
                        }
                    }
                }
            }
            if ((state & 0b00010000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                return readBoundaryTarget(state, addressValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @CompilerDirectives.TruffleBoundary
    private LLVM80BitFloat readBoundaryTarget(int state, LLVMManagedPointer addressValue) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(addressValue.getObject());
            return doForeign(addressValue, uncachedRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(final VirtualFrame frameValue) {
        int state = stateBits;
        // The address child is evaluated before the AOT check, so it runs exactly once on every
        // path, respecialization included.
        Object addressValue = this.addressNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b00000110) != 0 /* only-active do80BitFloatNative(LLVMNativePointer) 0b00000010, do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVM80BitFloatLoadNode) 0b00000100 */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b00000010) != 0 /* is-active do80BitFloatNative(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress)) {
                return do80BitFloatNative(nativeAddress);
            }
            if ((state & 0b00000100) != 0 /* is-active do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVM80BitFloatLoadNode) */) {
                assert (!isRecursive);
                if (isAutoDerefHandle(nativeAddress)) {
                    return do80BitFloatDerefHandle(nativeAddress, this.do80BitFloatDerefHandleGetReceiver, this.do80BitFloatDerefHandleLoad);
                }
            }
        }
        if ((state & 0b00011000) != 0 /* only-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b00001000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                for (ForeignData s0_ = this.foreignCache; s0_ != null; s0_ = s0_.next) {
                    {
                        LLVMManagedReadLibrary nativeRead = s0_.nativeRead;
                        if (nativeRead.accepts(managedAddress.getObject())) {
                            return doForeign(managedAddress, nativeRead);
                        }
                    }
                }
            }
            if ((state & 0b00010000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                return readBoundaryGeneric(state, managedAddress);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @CompilerDirectives.TruffleBoundary
    private Object readBoundaryGeneric(int state, LLVMManagedPointer managedAddress) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(managedAddress.getObject());
            return doForeign(managedAddress, uncachedRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Runs under the node lock so only one thread at a time inserts children and widens stateBits.
     * The lock is released before each actual read, which is why hasLock tracks whether the
     * finally block still has to unlock.
     */
    private LLVM80BitFloat executeAndSpecialize(final Object addressValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((stateBits & 0b1) != 0 /* prepared for AOT */) {
                // Zeroes stateBits and excludeBits but leaves already inserted children in place;
                // they are replaced if the handle path is activated again.
                resetAOT();
            }
            int state = stateBits;
            int exclude = excludeBits;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
                if (!isAutoDerefHandle(nativeAddress)) {
                    state = state | 0b00000010 /* add-active do80BitFloatNative(LLVMNativePointer) */;
                    stateBits = state;
                    // The lock is dropped before the read, so the load itself never runs while
                    // holding it.
                    lock.unlock();
                    hasLock = false;
                    return do80BitFloatNative(nativeAddress);
                } else {
                    // A recursive node that sees a handle activates nothing here and continues to
                    // the managed-pointer check below.
                    if (!isRecursive) {
                        if (isAutoDerefHandle(nativeAddress)) {
                            // Both children are inserted before bit 2 is published, so a fast path
                            // that sees bit 2 finds them set.
                            this.do80BitFloatDerefHandleGetReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            this.do80BitFloatDerefHandleLoad = super.insert((LLVM80BitFloatLoadNode.createRecursive()));
                            state = state | 0b00000100 /* add-active do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVM80BitFloatLoadNode) */;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return do80BitFloatDerefHandle(nativeAddress, this.do80BitFloatDerefHandleGetReceiver, this.do80BitFloatDerefHandleLoad);
                        }
                    }
                }
            }
            if (!(LLVMTypes.isManagedPointer(addressValue))) {
                // Neither a native nor a managed pointer, so no path applies and the address child
                // is reported as the source of the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.addressNode_}, addressValue);
            }
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            if (exclude == 0 /* is-not-excluded cached doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                // count0_ counts the entries that rejected the object; with bit 3 inactive the
                // walk is skipped and the count stays 0.
                int count0_ = 0;
                ForeignData s0_ = this.foreignCache;
                if ((state & 0b00001000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    while (s0_ != null) {
                        if (s0_.nativeRead.accepts(managedAddress.getObject())) {
                            break;
                        }
                        s0_ = s0_.next;
                        count0_++;
                    }
                }
                if (s0_ == null) {
                    // Example: three entries already rejected the object, so count0_ is 3 and no
                    // fourth entry is added; s0_ stays null and control moves on to the uncached
                    // path.
                    if (count0_ < (3)) {
                        // The new entry becomes the head and links to the old head, so older
                        // entries stay reachable.
                        s0_ = super.insert(new ForeignData(this.foreignCache));
                        s0_.nativeRead = s0_.insertAccessor((MANAGED_READ_LIBRARY_FACTORY.create(managedAddress.getObject())));
                        // The fence makes the entry and its library fully written before the head
                        // is published, since fast paths walk foreignCache without the lock.
                        MemoryFence.storeStore();
                        this.foreignCache = s0_;
                        state = state | 0b00001000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        stateBits = state;
                    }
                }
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doForeign(managedAddress, s0_.nativeRead);
                }
            }
            // Reached only when the cache is excluded or full; the uncached library replaces the
            // whole cached list from here on.
            LLVMManagedReadLibrary uncachedRead = null;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                uncachedRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(managedAddress.getObject());
                exclude = exclude | 0b1 /* add-excluded cached doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                excludeBits = exclude;
                // Dropping the list, clearing bit 3 and setting bit 4 makes the fast path go
                // straight to the boundary read for every managed address.
                this.foreignCache = null;
                state = state & 0xfffffff7 /* remove-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                state = state | 0b00010000 /* add-active doForeign(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return doForeign(managedAddress, uncachedRead);
            } finally {
                encapsulating.set(prev);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        // Looks only at bits 1 to 4, where x & (x - 1) is zero exactly when one bit is set. For
        // 0b01000 it gives 0b01000 & 0b00111 = 0, so a single path with at most one cache entry is
        // monomorphic, while 0b00110 leaves 0b00100 and is polymorphic.
        int state = stateBits;
        if ((state & 0b00011110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b00011110 & ((state & 0b00011110) - 1)) == 0 /* is-single-active */) {
            ForeignData cache = this.foreignCache;
            if (cache == null || cache.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }

        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Must run with the node lock held unless the node cannot be adopted; repeated calls
        // return early once bit 0 is set.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0) {
            return;
        }
        // Non-recursive nodes build and prepare their handle children now, so both native paths
        // are active before any execution; the foreign paths are left to be learned at run time
        // because they depend on the receiver objects.
        if (!isRecursive) {
            this.do80BitFloatDerefHandleGetReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            this.do80BitFloatDerefHandleLoad = super.insert((LLVM80BitFloatLoadNode.createRecursive()));
            assert NodeUtil.assertRecursion(this.do80BitFloatDerefHandleGetReceiver, 1);
            ((GenerateAOT.Provider) this.do80BitFloatDerefHandleGetReceiver).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.do80BitFloatDerefHandleLoad, 1);
            ((GenerateAOT.Provider) this.do80BitFloatDerefHandleLoad).prepareForAOT(language, root);
            state |= 0b00000100 /* add-active do80BitFloatDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVM80BitFloatLoadNode) */;
        }
        state |= 0b00000010 /* add-active do80BitFloatNative(LLVMNativePointer) */;
        state |= 0b1 /* prepared for AOT */;
        stateBits = state;
    }

    private void resetAOT() {
        int state = stateBits;
        // Does nothing unless bit 0 is set, so a node that was never prepared keeps its learned
        // state.
        if ((state & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        stateBits = 0;
        excludeBits = 0;
    }

    /**
     * Builds a non-recursive node, which may unwrap handle addresses.
     */
    public static LLVM80BitFloatLoadNode create(final LLVMExpressionNode address) {
        return new LLVM80BitFloatLoadNodeGen(address);
    }

    public static LLVM80BitFloatLoadNode create(final boolean isRecursive, final LLVMExpressionNode address) {
        return new LLVM80BitFloatLoadNodeGen(isRecursive, address);
    }

    @GeneratedBy(LLVM80BitFloatLoadNode.class)
    private static final class ForeignData extends Node {

        @Child ForeignData next;
        @Child LLVMManagedReadLibrary nativeRead;

        ForeignData(ForeignData next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes insert so executeAndSpecialize can adopt the library under this entry rather
            // than under the load node.
            return super.insert(node);
        }

    }
}

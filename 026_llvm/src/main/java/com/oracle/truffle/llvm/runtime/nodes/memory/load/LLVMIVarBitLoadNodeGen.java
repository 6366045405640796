/*
 * Loads a variable-width integer (LLVMIVarBit) from an address, picking a case at run time from
 * the kind of pointer it sees. Each execute entry reads stateBits and runs the first active case
 * whose guard matches; otherwise it falls to executeAndSpecialize, which takes the node lock, sets
 * a state bit, inserts any child nodes the case needs and runs it. Native pointers go to
 * doIVarBitNative unless they are auto-deref handles, which go through a receiver node and a
 * recursive load node. Managed pointers go to doForeign, first through a chain of at most three
 * cached read libraries and then through one uncached library. prepareForAOT presets state ahead
 * of time, and resetAOT clears that state on the first interpreted call.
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
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMIVarBitLoadNode.class)
public final class LLVMIVarBitLoadNodeGen extends LLVMIVarBitLoadNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by every instance; it supplies both the cached libraries stored in
     * Foreign0Data entries and the uncached library used by the fallback path.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    private final int bitWidth;
    @Child private LLVMExpressionNode address;
    /**
     * Bit layout: 0 is AOT_PREPARED, 1 is doIVarBitNative, 2 is doIVarBitDerefHandle, 3 is cached
     * doForeign and 4 is uncached doForeign. It is written only in executeAndSpecialize under the
     * node lock and in prepareForAOT, and compiled code treats it as a constant until it is
     * invalidated.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the uncached foreign case takes over, so no further cache entries are ever
     * built; only resetAOT clears it.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;
    /**
     * This child and the next one are inserted only when the deref-handle case is activated or
     * prepared, and only in nodes whose isRecursive flag is false.
     */
    @Child private LLVMDerefHandleGetReceiverNode iVarBitDerefHandleGetReceiver;
    @Child private LLVMIVarBitLoadNode iVarBitDerefHandleLoad;
    /**
     * Head of a linked list of cache entries, with the newest first, because each new entry is
     * linked in front of the old head.
     */
    @Child private Foreign0Data foreign0Cache;

    private LLVMIVarBitLoadNodeGen(LLVMExpressionNode address, int bitWidth) {
        this.bitWidth = bitWidth;
        this.address = address;
    }

    /**
     * The isRecursive flag is passed to the superclass, and a node that has it set never activates
     * the deref-handle case.
     */
    private LLVMIVarBitLoadNodeGen(boolean isRecursive, LLVMExpressionNode address, int bitWidth) {
        super(isRecursive);
        this.bitWidth = bitWidth;
        this.address = address;
    }

    @Override
    public int getBitWidth() {
        return bitWidth;
    }

    /**
     * Runs the same dispatch as executeGeneric, but the caller supplies the address instead of it
     * being evaluated from the child.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        int state = stateBits;
        // State preset by prepareForAOT is not trusted in the interpreter: the call goes to
        // executeAndSpecialize, which runs resetAOT and specializes from the real value.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_PREPARED */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b110) != 0 /* is-active doIVarBitNative, doIVarBitDerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer asNativePointerAddressValue = LLVMTypes.asNativePointer(addressValue);
            // The negated handle test keeps the native case and the deref-handle case disjoint, so
            // a handle address is never read as raw native memory.
            if ((state & 0b10) != 0 /* is-active doIVarBitNative */ && !isAutoDerefHandle(asNativePointerAddressValue)) {
                return doIVarBitNative(asNativePointerAddressValue);
            }
            if ((state & 0b100) != 0 /* is-active doIVarBitDerefHandle */) {
                // The deref-handle bit is set only when isRecursive is false, in both
                // executeAndSpecialize and prepareForAOT.
                assert !isRecursive;
                if (isAutoDerefHandle(asNativePointerAddressValue)) {
                    return doIVarBitDerefHandle(asNativePointerAddressValue, this.iVarBitDerefHandleGetReceiver, this.iVarBitDerefHandleLoad);
                }
            }
        }
        if ((state & 0b11000) != 0 /* is-active doForeign cached, doForeign uncached */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer asManagedPointerAddressValue = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b1000) != 0 /* is-active doForeign cached */) {
                Foreign0Data cur = foreign0Cache;
                // The first entry whose library accepts the pointer's object is used, and entries
                // later in the chain are not consulted.
                while (cur != null) {
                    if (cur.nativeRead.accepts(asManagedPointerAddressValue.getObject())) {
                        return doForeign(asManagedPointerAddressValue, cur.nativeRead);
                    }
                    cur = cur.next;
                }
            }
            if ((state & 0b10000) != 0 /* is-active doForeign uncached */) {
                return foreign1Boundary(asManagedPointerAddressValue);
            }
        }
        // No active case matched this value, so compiled code is discarded before new state is
        // added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Reads through the uncached library outside of compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    private LLVMIVarBit foreign1Boundary(LLVMManagedPointer addressValue) {
        // The current encapsulating node is switched to this node while the uncached library runs,
        // and the finally block restores the previous one even if the read throws.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(addressValue.getObject());
            return doForeign(addressValue, nativeRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Only managed pointers reach this entry, so the native and deref-handle checks are skipped.
     */
    @Override
    @ExplodeLoop
    public LLVMIVarBit executeWithTarget(LLVMManagedPointer addressValue) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_PREPARED */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b11000) != 0 /* is-active doForeign cached, doForeign uncached */) {
            if ((state & 0b1000) != 0 /* is-active doForeign cached */) {
                Foreign0Data cur = foreign0Cache;
                while (cur != null) {
                    if (cur.nativeRead.accepts(addressValue.getObject())) {
                        return doForeign(addressValue, cur.nativeRead);
                    }
                    cur = cur.next;
                }
            }
            if ((state & 0b10000) != 0 /* is-active doForeign uncached */) {
                return foreign1Boundary(addressValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = stateBits;
        // The address child is evaluated before the AOT check, so it runs exactly once on every
        // path, including the one that re-specializes.
        Object addressValue = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_PREPARED */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b110) != 0 /* is-active doIVarBitNative, doIVarBitDerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer asNativePointerAddressValue = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b10) != 0 /* is-active doIVarBitNative */ && !isAutoDerefHandle(asNativePointerAddressValue)) {
                return doIVarBitNative(asNativePointerAddressValue);
            }
            if ((state & 0b100) != 0 /* is-active doIVarBitDerefHandle */) {
                assert !isRecursive;
                if (isAutoDerefHandle(asNativePointerAddressValue)) {
                    return doIVarBitDerefHandle(asNativePointerAddressValue, this.iVarBitDerefHandleGetReceiver, this.iVarBitDerefHandleLoad);
                }
            }
        }
        if ((state & 0b11000) != 0 /* is-active doForeign cached, doForeign uncached */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer asManagedPointerAddressValue = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b1000) != 0 /* is-active doForeign cached */) {
                Foreign0Data cur = foreign0Cache;
                while (cur != null) {
                    if (cur.nativeRead.accepts(asManagedPointerAddressValue.getObject())) {
                        return doForeign(asManagedPointerAddressValue, cur.nativeRead);
                    }
                    cur = cur.next;
                }
            }
            if ((state & 0b10000) != 0 /* is-active doForeign uncached */) {
                return foreign1Boundary(asManagedPointerAddressValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Called only with no active case matching. It holds the lock while it changes state, then
     * drops the lock before the actual read; hasLock records whether the finally block still has
     * to release it.
     */
    private LLVMIVarBit executeAndSpecialize(Object addressValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
                resetAOT();
            }
            int state = stateBits;
            int exclude = excludeBits;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer asNativePointerAddressValue = LLVMTypes.asNativePointer(addressValue);
                if (!isAutoDerefHandle(asNativePointerAddressValue)) {
                    // The lock is released before the read, so memory access never runs while the
                    // lock is held.
                    stateBits = state |= 0b10 /* add-active doIVarBitNative */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBitNative(asNativePointerAddressValue);
                } else if (!isRecursive && isAutoDerefHandle(asNativePointerAddressValue)) {
                    // Both children are inserted before the state bit is published, so the fast
                    // path never sees the deref-handle bit while those children are still null.
                    this.iVarBitDerefHandleGetReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    this.iVarBitDerefHandleLoad = super.insert((createRecursive()));
                    stateBits = state |= 0b100 /* add-active doIVarBitDerefHandle */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBitDerefHandle(asNativePointerAddressValue, this.iVarBitDerefHandleGetReceiver, this.iVarBitDerefHandleLoad);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer asManagedPointerAddressValue = LLVMTypes.asManagedPointer(addressValue);
                if ((exclude & 0b1) == 0) /* is-not-excluded doForeign cached */ {
                    Foreign0Data current = foreign0Cache;
                    int count = 0;
                    if ((state & 0b1000) != 0 /* is-active doForeign cached */) {
                        // count ends as the number of entries skipped without a match, which is
                        // also the chain length when none of them accepts the object.
                        while (current != null && !(current.nativeRead.accepts(asManagedPointerAddressValue.getObject()))) {
                            current = current.next;
                            count++;
                        }
                    }
                    // Example: with three entries and none accepting, count is 3, so no entry is
                    // added, current stays null and control goes on to the uncached path.
                    if (current == null && count < 3) /* cache limit not reached */ {
                        current = super.insert(new Foreign0Data(foreign0Cache));
                        current.nativeRead = (current.insertAccessor(MANAGED_READ_LIBRARY_FACTORY.create((asManagedPointerAddressValue.getObject()))));
                        // The fence makes the new entry's library field visible before the entry
                        // becomes reachable through foreign0Cache.
                        MemoryFence.storeStore();
                        foreign0Cache = current;
                        stateBits = state |= 0b1000 /* add-active doForeign cached */;
                    }
                    // current is either an existing entry that accepts the object or the entry
                    // just added for it.
                    if (current != null) /* matching cache entry */ {
                        LLVMManagedReadLibrary nativeRead = current.nativeRead;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(asManagedPointerAddressValue, nativeRead);
                    }
                }
                LLVMManagedReadLibrary nativeRead = null;
                {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        nativeRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(asManagedPointerAddressValue.getObject());
                        // Switching to the uncached case drops the whole cache, clears the cached
                        // bit and excludes caching from then on, so the fast path has a single
                        // foreign branch.
                        excludeBits = exclude |= 0b1 /* add-exclude doForeign cached */;
                        foreign0Cache = null;
                        state &= ~0b1000 /* remove-active doForeign cached */;
                        stateBits = state |= 0b10000 /* add-active doForeign uncached */;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(asManagedPointerAddressValue, nativeRead);
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
            // Reached for values that are neither pointer kind, and also for an auto-deref handle
            // in a node whose isRecursive flag is set.
            throw new UnsupportedSpecializationException(this, new Node[]{this.address}, addressValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Counts the active cases in bits 1 to 4. The expression x & (x - 1) clears the lowest set
     * bit, so a result of zero means exactly one case is active. Example: a state of 0b1000 with
     * two cache entries is still POLYMORPHIC, because foreign0Cache.next is not null.
     */
    public NodeCost getCost() {
        int state = this.stateBits;
        if ((state & 0b11110) == 0 /* is-state_0 */) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (((state & 0b11110 & ((state & 0b11110) - 1)) == 0) /* is-single-state_0 */ && (foreign0Cache == null || foreign0Cache.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Requires the caller to hold the node lock for any node that can be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active AOT_PREPARED */) {
            return;
        }
        // The deref-handle children are created and prepared eagerly, with recursion asserted to
        // stay at depth one. Nodes whose isRecursive flag is set skip this block, as they never
        // take that case.
        if (!this.isRecursive) {
            this.iVarBitDerefHandleGetReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            this.iVarBitDerefHandleLoad = super.insert((createRecursive()));
            assert NodeUtil.assertRecursion(this.iVarBitDerefHandleGetReceiver, 1);
            ((GenerateAOT.Provider) this.iVarBitDerefHandleGetReceiver).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.iVarBitDerefHandleLoad, 1);
            ((GenerateAOT.Provider) this.iVarBitDerefHandleLoad).prepareForAOT(language, root);
            state |= 0b100 /* add-active doIVarBitDerefHandle */;
        }
        // The foreign cases are not preset, so managed pointers still specialize on first use.
        state |= 0b11 /* add-active AOT_PREPARED, doIVarBitNative */;
        this.stateBits = state;
    }

    /**
     * Does nothing unless AOT_PREPARED is set. Otherwise it zeroes both bit fields, so the next
     * specialization starts from an empty state.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-active AOT_PREPARED */) {
            return;
        }
        state = 0;
        this.stateBits = state;
        this.excludeBits = 0;
    }

    public static LLVMIVarBitLoadNode create(LLVMExpressionNode address, int bitWidth) {
        return new LLVMIVarBitLoadNodeGen(address, bitWidth);
    }

    public static LLVMIVarBitLoadNode create(boolean isRecursive, LLVMExpressionNode address, int bitWidth) {
        return new LLVMIVarBitLoadNodeGen(isRecursive, address, bitWidth);
    }

    @GeneratedBy(LLVMIVarBitLoadNode.class)
    private static final class Foreign0Data extends Node {

        @Child Foreign0Data next;
        @Child LLVMManagedReadLibrary nativeRead;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeValue) {
            return super.insert(nodeValue);
        }

    }

}

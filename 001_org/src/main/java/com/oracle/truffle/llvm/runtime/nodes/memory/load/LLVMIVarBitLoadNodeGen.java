/*
 * Loads an arbitrary-width integer (LLVMIVarBit) from an address and picks a code path by the
 * runtime kind of that address, recording each path it has used as a bit in stateBits. Native
 * pointers that are not auto-deref handles use doIVarBitNative. Handles use a cached receiver node
 * plus a recursive load node. Managed pointers use up to three cached LLVMManagedReadLibrary
 * instances and then one uncached library called behind a boundary. The three execute methods only
 * dispatch on the bits already set. Any miss invalidates compiled code and runs
 * executeAndSpecialize, which adds a bit and builds caches. prepareForAOT enables paths ahead of
 * time and sets an aot bit, which the first interpreted call clears through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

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
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMIVarBitLoadNode.class)
public final class LLVMIVarBitLoadNodeGen extends LLVMIVarBitLoadNode implements GenerateAOT.Provider {

    /**
     * Gives volatile reads and compareAndSet on foreignCache, so threads that specialize at the
     * same time can each prepend an entry without overwriting another thread's entry.
     */
    static final InlineSupport.ReferenceField<LLVMIVarBitLoadNodeGen.ForeignData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignCache", LLVMIVarBitLoadNodeGen.ForeignData.class);
    /**
     * Resolved once per class: create(...) yields a library specialized to one receiver,
     * getUncached(...) yields a library that handles any receiver.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    private final int bitWidth;
    @Child private LLVMExpressionNode address;
    /**
     * Bit layout: 0b1 aot, 0b10 native, 0b100 deref handle, 0b1000 foreign cached, 0b10000 foreign
     * uncached. Compiled code treats this as a constant, so the execute methods reach
     * executeAndSpecialize through transferToInterpreterAndInvalidate before any bit changes.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Holds the receiver and recursive load nodes for handle loads; only set when isRecursive is
     * false, and cleared by resetAOT.
     */
    @Child private LLVMIVarBitLoadNodeGen.IVarBitDerefHandleData iVarBitDerefHandleCache;
    /**
     * Head of a singly linked list, newest entry first, capped at three entries; set back to null
     * when the uncached foreign path takes over.
     */
    @Child @InlineSupport.UnsafeAccessedField private LLVMIVarBitLoadNodeGen.ForeignData foreignCache;

    private LLVMIVarBitLoadNodeGen(LLVMExpressionNode address, int bitWidth) {
        this.bitWidth = bitWidth;
        this.address = address;
    }

    /**
     * Same as the other constructor but passes isRecursive to the superclass, which gates the
     * handle path.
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

    @ExplodeLoop
    @Override
    public Object executeWithTargetGeneric(Object addressValue) {
        // Reads the state once so every check in this call sees the same bits even if another
        // thread specializes meanwhile.
        int state = stateBits;
        // While the aot bit is set, the first interpreted call goes to executeAndSpecialize, which
        // clears the prepared state before specializing for real; compiled code skips this check.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(addressValue);
        }
        // 0b11110 covers every path except aot; if none is set, nothing has been specialized yet
        // and control falls to the bottom.
        if ((state & 0b11110) != 0 /* is-active doIVarBitNative || doIVarBitDerefHandle || doForeign (cached) || doForeign (uncached) */) {
            if ((state & 0b110) != 0 /* is-active doIVarBitNative || doIVarBitDerefHandle */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue);
                // Handles are excluded here, so a handle address falls on to the handle cache
                // below instead of being read as raw native memory.
                if ((state & 0b10) != 0 /* is-active doIVarBitNative */ && (!(isAutoDerefHandle(nativeAddress__)))) {
                    return this.doIVarBitNative(nativeAddress__);
                }
                if ((state & 0b100) != 0 /* is-active doIVarBitDerefHandle */) {
                    IVarBitDerefHandleData s2_ = iVarBitDerefHandleCache;
                    // The field is read once into a local; it can be null when the bit was set but
                    // the cache has since been reset.
                    if (s2_ != null) {
                        // Checks that the isRecursive guard always gives the same answer, which is
                        // why this path does not test it again.
                        assert DSLSupport.assertIdempotence(!isRecursive);
                        if ((isAutoDerefHandle(nativeAddress__))) {
                            return this.doIVarBitDerefHandle(nativeAddress__, s2_.receiver, s2_.load);
                        }
                    }
                }
            }
            if ((state & 0b11000) != 0 /* is-active doForeign (cached) || doForeign (uncached) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0 /* is-active doForeign (cached) */) {
                    LLVMIVarBitLoadNodeGen.ForeignData s3_ = foreignCache;
                    // Scans entries newest first and uses the first library that accepts the
                    // object; for example, with entries for receiver kinds A and B, an object of
                    // kind A skips B's entry.
                    while (s3_ != null) {
                        if ((s3_.nativeRead.accepts(managedAddress__.getObject()))) {
                            return this.doForeign(managedAddress__, s3_.nativeRead);
                        }
                        s3_ = s3_.next;
                    }
                }
                // Reached only when no cached entry accepted the object, or when the cached bit is
                // off.
                if ((state & 0b10000) != 0 /* is-active doForeign (uncached) */) {
                    return foreignBoundary(state, managedAddress__);
                }
            }
        }
        // No active path matched this value, so compiled code is discarded and a new path is
        // chosen in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @CompilerDirectives.TruffleBoundary
    private Object foreignBoundary(int state, LLVMManagedPointer managedAddress) {
        // Makes this node the current encapsulating node while the uncached library runs, and
        // restores the previous node in finally even if doForeign throws; the boundary keeps this
        // call out of compiled code.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject());
            return this.doForeign(managedAddress, nativeRead);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    @ExplodeLoop
    @Override
    public LLVMIVarBit executeWithTarget(LLVMManagedPointer addressValue) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b11000) != 0 /* is-active doForeign (cached) || doForeign (uncached) */) {
            if ((state & 0b1000) != 0 /* is-active doForeign (cached) */) {
                LLVMIVarBitLoadNodeGen.ForeignData s3_ = foreignCache;
                while (s3_ != null) {
                    if ((s3_.nativeRead.accepts(addressValue.getObject()))) {
                        return this.doForeign(addressValue, s3_.nativeRead);
                    }
                    s3_ = s3_.next;
                }
            }
            if ((state & 0b10000) != 0 /* is-active doForeign (uncached) */) {
                return foreignBoundaryTarget(state, addressValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @CompilerDirectives.TruffleBoundary
    private LLVMIVarBit foreignBoundaryTarget(int state, LLVMManagedPointer addressValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY.getUncached(addressValue.getObject());
            return this.doForeign(addressValue, nativeRead);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    @ExplodeLoop
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = stateBits;
        // The address child is evaluated before the aot check, so it is evaluated exactly once on
        // every path.
        Object addressValue__ = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(addressValue__);
        }
        if ((state & 0b11110) != 0 /* is-active doIVarBitNative || doIVarBitDerefHandle || doForeign (cached) || doForeign (uncached) */) {
            if ((state & 0b110) != 0 /* is-active doIVarBitNative || doIVarBitDerefHandle */ && LLVMTypes.isNativePointer(addressValue__)) {
                LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(addressValue__);
                if ((state & 0b10) != 0 /* is-active doIVarBitNative */ && (!(isAutoDerefHandle(nativeAddress__)))) {
                    return this.doIVarBitNative(nativeAddress__);
                }
                if ((state & 0b100) != 0 /* is-active doIVarBitDerefHandle */) {
                    IVarBitDerefHandleData s2_ = iVarBitDerefHandleCache;
                    if (s2_ != null) {
                        assert DSLSupport.assertIdempotence(!isRecursive);
                        if ((isAutoDerefHandle(nativeAddress__))) {
                            return this.doIVarBitDerefHandle(nativeAddress__, s2_.receiver, s2_.load);
                        }
                    }
                }
            }
            if ((state & 0b11000) != 0 /* is-active doForeign (cached) || doForeign (uncached) */ && LLVMTypes.isManagedPointer(addressValue__)) {
                LLVMManagedPointer managedAddress__ = LLVMTypes.asManagedPointer(addressValue__);
                if ((state & 0b1000) != 0 /* is-active doForeign (cached) */) {
                    LLVMIVarBitLoadNodeGen.ForeignData s3_ = foreignCache;
                    while (s3_ != null) {
                        if ((s3_.nativeRead.accepts(managedAddress__.getObject()))) {
                            return this.doForeign(managedAddress__, s3_.nativeRead);
                        }
                        s3_ = s3_.next;
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doForeign (uncached) */) {
                    return foreignBoundaryGeneric(state, managedAddress__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue__);
    }

    @CompilerDirectives.TruffleBoundary
    private Object foreignBoundaryGeneric(int state, LLVMManagedPointer managedAddress) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedReadLibrary nativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject());
            return this.doForeign(managedAddress, nativeRead);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Tries paths in a fixed order: plain native, handle (non-recursive nodes only), cached
     * foreign, uncached foreign; an address matching none of them throws.
     */
    private LLVMIVarBit executeAndSpecialize(Object addressValue) {
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active aot */) {
            // Drops the prepared state first so specialization starts from an empty state, then
            // rereads the bits.
            resetAOT();
            state = stateBits;
        }
        if (LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(addressValue);
            if (!(isAutoDerefHandle(nativeAddress))) {
                this.stateBits = state = state | 0b10 /* add-active doIVarBitNative */;
                return this.doIVarBitNative(nativeAddress);
            }
            // A recursive node that meets a handle does not take this branch and continues to the
            // managed-pointer check.
            if ((!(isRecursive)) && isAutoDerefHandle(nativeAddress)) {
                // The cache node is filled completely before it is published to the field below.
                IVarBitDerefHandleData s2_ = super.insert((new IVarBitDerefHandleData()));
                LLVMDerefHandleGetReceiverNode receiver__ = (s2_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                Objects.requireNonNull(receiver__,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s2_.receiver = (receiver__);
                s2_.load = s2_.insert(createRecursive());
                // Makes the receiver and load stores visible to other threads before the cache
                // reference itself, so a reader never sees a half-built cache.
                VarHandle.storeStoreFence();
                this.iVarBitDerefHandleCache = s2_;
                this.stateBits = state = state | 0b100 /* add-active doIVarBitDerefHandle */;
                return this.doIVarBitDerefHandle(nativeAddress, receiver__, s2_.load);
            }
        }
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(addressValue);
            // Once the uncached path is active, no more cached entries are created.
            if ((state & 0b10000) == 0 /* is-not-active doForeign (uncached) */) {
                // Retry loop: it repeats only when the compareAndSet below loses a race.
                while (true) {
                    LLVMIVarBitLoadNodeGen.ForeignData original_foreignCache = FOREIGN_CACHE_UPDATER.getVolatile(this);
                    int count1_ = 0;
                    LLVMIVarBitLoadNodeGen.ForeignData cur = original_foreignCache;
                    while (cur != null) {
                        if ((cur.nativeRead.accepts(managedAddress.getObject()))) {
                            break;
                        }
                        cur = cur.next;
                        count1_++;
                    }
                    // Adds an entry only when none accepts and fewer than three exist; with
                    // count1_ equal to 3, cur stays null and control moves to the uncached path.
                    if (cur == null && count1_ < (3)) {
                        cur = super.insert(new LLVMIVarBitLoadNodeGen.ForeignData(original_foreignCache));
                        LLVMManagedReadLibrary nativeRead__ = (cur.insert((MANAGED_READ_LIBRARY.create(managedAddress.getObject()))));
                        Objects.requireNonNull(nativeRead__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        cur.nativeRead = nativeRead__;
                        // Fails if another thread changed the list head since it was read; the
                        // loop then rescans the new list instead of dropping that thread's entry.
                        if (FOREIGN_CACHE_UPDATER.compareAndSet(this, original_foreignCache, cur)) {
                            this.stateBits = state = state | 0b1000 /* add-active doForeign (cached) */;
                        } else {
                            continue;
                        }
                    }
                    if (cur != null) {
                        return this.doForeign(managedAddress, cur.nativeRead);
                    }
                    // Limit reached with no accepting entry: fall through to the uncached library.
                    break;
                }
            }
            LLVMManagedReadLibrary nativeRead = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                nativeRead = MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject());
                // Discards the cached entries and clears bit 0b1000 (0xfffffff7 masks out exactly
                // that bit), so the fast paths go straight to the uncached boundary.
                foreignCache = null;
                state = state & 0xfffffff7 /* remove-active doForeign (cached) */;
                this.stateBits = state = state | 0b10000 /* add-active doForeign (uncached) */;
                return this.doForeign(managedAddress, nativeRead);
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // The address was neither a native nor a managed pointer.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, addressValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the AST lock while the node is adoptable.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Repeated calls do nothing once the aot bit is set.
        if ((this.stateBits & 0b1) != 0 /* is-active aot */) {
            return;
        }
        // The native path needs no cache, so it is enabled directly; the foreign paths are not
        // prepared because their libraries depend on a concrete receiver.
        stateBits |= 0b10 /* add-active doIVarBitNative */;
        if (!isRecursive) {
            IVarBitDerefHandleData s2_ = super.insert((new IVarBitDerefHandleData()));
            LLVMDerefHandleGetReceiverNode receiver__ = (s2_.insert(LLVMDerefHandleGetReceiverNodeGen.create()));
            Objects.requireNonNull(receiver__,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s2_.receiver = (receiver__);
            s2_.load = s2_.insert(createRecursive());
            VarHandle.storeStoreFence();
            this.iVarBitDerefHandleCache = s2_;
            // The handle path's child nodes are prepared as well, each after an assertion on the
            // recursion depth.
            assert NodeUtil.assertRecursion(s2_.receiver, 1);
            ((GenerateAOT.Provider) s2_.receiver).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.load, 1);
            ((GenerateAOT.Provider) s2_.load).prepareForAOT(language, root);
            stateBits |= 0b100 /* add-active doIVarBitDerefHandle */;
        }
        int state = this.stateBits;
        // The aot bit is set last, after every prepared path is in place.
        this.stateBits = state = state | 0b1 /* add-active aot */;
    }

    /**
     * Clears every bit and the handle cache; foreignCache is left alone because prepareForAOT
     * never fills it.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-active aot */) {
            return;
        }
        this.stateBits = 0;
        this.iVarBitDerefHandleCache = null;
    }

    @NeverDefault
    public static LLVMIVarBitLoadNode create(LLVMExpressionNode address, int bitWidth) {
        return new LLVMIVarBitLoadNodeGen(address, bitWidth);
    }

    @NeverDefault
    public static LLVMIVarBitLoadNode create(boolean isRecursive, LLVMExpressionNode address, int bitWidth) {
        return new LLVMIVarBitLoadNodeGen(isRecursive, address, bitWidth);
    }

    @GeneratedBy(LLVMIVarBitLoadNode.class)
    @DenyReplace
    private static final class IVarBitDerefHandleData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * receiver resolves the handle's target, and load is the recursive load node that
         * doIVarBitDerefHandle is given for that target.
         */
        @Child LLVMDerefHandleGetReceiverNode receiver;
        @Child LLVMIVarBitLoadNode load;

        IVarBitDerefHandleData() {
        }

    }

    @GeneratedBy(LLVMIVarBitLoadNode.class)
    @DenyReplace
    private static final class ForeignData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * The next, older entry, or null at the end of the list.
         */
        @Child LLVMIVarBitLoadNodeGen.ForeignData next;
        /**
         * Library instance specialized to the receiver it was created for; it is used only for
         * objects it accepts.
         */
        @Child LLVMManagedReadLibrary nativeRead;

        ForeignData(LLVMIVarBitLoadNodeGen.ForeignData next) {
            this.next = next;
        }

    }

}

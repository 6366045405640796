/*
 * Turns a pointer plus an interop type id into a typed result. The choice between doManaged,
 * doAsTyped, doNative and doError depends on the pointer kind, on whether the type id is
 * Structured or Value, and on whether LLVMAsForeignLibrary reports a managed pointer as foreign.
 * Non-foreign managed pointers go to doManaged and foreign ones go to doAsTyped. Each of these two
 * keeps a linked list of at most three per-receiver library instances, grown by compareAndSet on
 * the list head. When a fourth receiver shows up, the node drops the list and switches to an
 * uncached variant for good. The state int records which paths are active, and executeGeneric
 * tries them in the same order that executeAndSpecialize adds them.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.typed;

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
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotAsTyped.class)
public final class LLVMPolyglotAsTypedNodeGen extends LLVMPolyglotAsTyped implements GenerateAOT.Provider {

    /**
     * These updaters give volatile reads and compareAndSet on the two cache-list heads, so
     * concurrent specializing threads cannot lose each other's entries.
     */
    static final InlineSupport.ReferenceField<ManagedCache> MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedCache", ManagedCache.class);
    static final InlineSupport.ReferenceField<AsTypedCache> AS_TYPED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "asTypedCache", AsTypedCache.class);
    /**
     * The resolved library factory both creates the per-receiver cached instances and supplies the
     * shared uncached instance.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    @Child private LLVMExpressionNode ptr;
    @Child private LLVMExpressionNode typeid;

    /**
     * Bit layout: 0 is AOT, 1 is cached doManaged, 2 is uncached doManaged, 3 is cached doAsTyped,
     * 4 is uncached doAsTyped, 5 is doNative and 6 is doError.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Child @InlineSupport.UnsafeAccessedField private ManagedCache managedCache;
    @Child @InlineSupport.UnsafeAccessedField private AsTypedCache asTypedCache;
    /**
     * This node holds the LLVMAsForeignNode used once doAsTyped has gone uncached; it is published
     * only after it is fully built.
     */
    @Child private AsTypedNode asTypedNode;

    private LLVMPolyglotAsTypedNodeGen(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        this.ptr = ptr;
        this.typeid = typeid;
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state;
        Object ptrValue_ = this.ptr.executeGeneric(frameValue);
        Object idValue_ = this.typeid.executeGeneric(frameValue);
        // After AOT preparation, the first interpreted run always respecializes, so the prepared
        // bits are replaced by ones derived from real operands.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(ptrValue_, idValue_);
        }
        // The masks nest: 0b111_1110 covers bits 1 to 6, 0b11_1110 drops doError, and 0b1_1110
        // keeps only the four managed variants, so each type test runs only if some path below it
        // is active.
        if ((state_ & 0b111_1110) != 0 /* is-active doManaged || doAsTyped || doNative || doError */) {
            if ((state_ & 0b11_1110) != 0 /* is-active doManaged || doAsTyped || doNative */ && idValue_ instanceof LLVMInteropType.Structured) {
                LLVMInteropType.Structured idValue = (LLVMInteropType.Structured) idValue_;
                if ((state_ & 0b1_1110) != 0 /* is-active doManaged || doAsTyped */ && LLVMTypes.isManagedPointer(ptrValue_)) {
                    LLVMManagedPointer ptrValue = LLVMTypes.asManagedPointer(ptrValue_);
                    ManagedCache s1_ = this.managedCache;
                    if ((state_ & 0b10) != 0 /* is-active cached doManaged(LLVMManagedPointer, Structured, LLVMAsForeignLibrary) */) {
                        while (s1_ != null) {
                            // An entry matches when its library accepts this receiver and reports
                            // it as not foreign; the first matching entry in list order wins.
                            if ((s1_.foreignsLib.accepts(ptrValue)) && (!(s1_.foreignsLib.isForeign(ptrValue)))) {
                                return doManaged(ptrValue, idValue, s1_.foreignsLib);
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state_ & 0b100) != 0 /* is-active uncached doManaged(LLVMManagedPointer, Structured, LLVMAsForeignLibrary) */) {
                        {
                            // The uncached library runs with this node set as the encapsulating
                            // node, and the finally block always restores the previous one.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib = FOREIGN_LIBRARY.getUncached();
                                if (!foreignsLib.isForeign(ptrValue)) {
                                    // The call crosses a TruffleBoundary, so the uncached library
                                    // call is not compiled into this method; the boundary fetches
                                    // the uncached library again itself.
                                    return managed1Boundary(state_, ptrValue, idValue);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                    if ((state_ & 0b1000) != 0 /* is-active cached doAsTyped(LLVMManagedPointer, Structured, LLVMAsForeignNode, LLVMAsForeignLibrary) */) {
                        AsTypedCache s5_ = this.asTypedCache;
                        while (s5_ != null) {
                            // This is the mirror test of the doManaged lists: an entry is used
                            // only when its library reports the receiver as foreign.
                            if ((s5_.foreignsLib.accepts(ptrValue)) && (s5_.foreignsLib.isForeign(ptrValue))) {
                                return doAsTyped(ptrValue, idValue, s5_.asForeign, s5_.foreignsLib);
                            }
                            s5_ = s5_.next;
                        }
                    }
                    if ((state_ & 0b1_0000) != 0 /* is-active uncached doAsTyped(LLVMManagedPointer, Structured, LLVMAsForeignNode, LLVMAsForeignLibrary) */) {
                        AsTypedNode s6_ = this.asTypedNode;
                        // The field is read without a lock, so it is checked for null before use
                        // even though bit 4 is set.
                        if (s6_ != null) {
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    LLVMAsForeignLibrary foreignsLib = FOREIGN_LIBRARY.getUncached();
                                    if (foreignsLib.isForeign(ptrValue)) {
                                        return asTyped1Boundary(state_, s6_, ptrValue, idValue);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // Native pointers with a Structured id bypass every library check and go straight
                // to doNative.
                if ((state_ & 0b10_0000) != 0 /* is-active doNative(LLVMNativePointer, Structured) */ && LLVMTypes.isNativePointer(ptrValue_)) {
                    LLVMNativePointer ptrValue = LLVMTypes.asNativePointer(ptrValue_);
                    return doNative(ptrValue, idValue);
                }
            }
            // A Value type id goes to doError for any pointer kind, and this is tried only after
            // the Structured paths fail.
            if ((state_ & 0b100_0000) != 0 /* is-active doError(LLVMPointer, Value) */ && LLVMTypes.isPointer(ptrValue_)) {
                LLVMPointer ptrValue = LLVMTypes.asPointer(ptrValue_);
                if (idValue_ instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value idValue = (LLVMInteropType.Value) idValue_;
                    return doError(ptrValue, idValue);
                }
            }
        }
        // None of the active paths fit these operands, so compiled code is invalidated and the
        // node specializes again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ptrValue_, idValue_);
    }

    @CompilerDirectives.TruffleBoundary
    private Object managed1Boundary(int state_, LLVMManagedPointer ptrValue, LLVMInteropType.Structured idValue) {
        LLVMAsForeignLibrary foreignsLib;
        foreignsLib = FOREIGN_LIBRARY.getUncached();
        return doManaged(ptrValue, idValue, foreignsLib);
    }

    @CompilerDirectives.TruffleBoundary
    private Object asTyped1Boundary(int state_, AsTypedNode s6_, LLVMManagedPointer ptrValue, LLVMInteropType.Structured idValue) {
        LLVMAsForeignLibrary foreignsLib1;
        foreignsLib1 = FOREIGN_LIBRARY.getUncached();
        return doAsTyped(ptrValue, idValue, s6_.asForeign, foreignsLib1);
    }

    /**
     * The checks run in the same order as executeGeneric. The first path whose guards hold sets
     * its state bit and returns its result; if none fits, it throws.
     */
    private LLVMManagedPointer executeAndSpecialize(Object ptrValue, Object typeidValue) {
        int state_ = this.state;
        if ((state_ & 0b1) != 0 /* is-active aot */) {
            resetAOT_();
            state_ = this.state;
        }
        if (typeidValue instanceof LLVMInteropType.Structured) {
            LLVMInteropType.Structured idValue = (LLVMInteropType.Structured) typeidValue;
            if (LLVMTypes.isManagedPointer(ptrValue)) {
                LLVMManagedPointer ptrValue_ = LLVMTypes.asManagedPointer(ptrValue);
                // The cached list is consulted only until the uncached doManaged variant has been
                // enabled; after that, every receiver goes straight to the uncached block.
                if ((state_ & 0b100) == 0 /* is-not-active uncached doManaged(LLVMManagedPointer, Structured, LLVMAsForeignLibrary) */) {
                    // retry when another thread changed the cache list concurrently
                    while (true) {
                        int managedCache__cacheCount = 0;
                        // The head is read with volatile semantics and kept as s1_original, so the
                        // compareAndSet below can detect a concurrent change.
                        ManagedCache s1_ = MANAGED_CACHE_UPDATER.getVolatile(this);
                        ManagedCache s1_original = s1_;
                        while (s1_ != null) {
                            if ((s1_.foreignsLib.accepts(ptrValue_)) && (!(s1_.foreignsLib.isForeign(ptrValue_)))) {
                                break;
                            }
                            // The count ends as the list length when nothing matches. For example,
                            // with two non-matching entries the count is 2, which is below 3, so a
                            // third entry is added.
                            managedCache__cacheCount++;
                            s1_ = s1_.next;
                        }
                        if (s1_ == null) {
                            // A new library specialized for this receiver is created and adopted
                            // as a child before it is asked whether the receiver is foreign.
                            LLVMAsForeignLibrary foreignsLib = insert(FOREIGN_LIBRARY.create(ptrValue_));
                            if (!foreignsLib.isForeign(ptrValue_)) {
                                if (managedCache__cacheCount < 3) {
                                    // The new entry is prepended and links to the old head, so the
                                    // most recent receiver is checked first.
                                    s1_ = insert(new ManagedCache(s1_original));
                                    Objects.requireNonNull(s1_.insert(foreignsLib),
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.foreignsLib = foreignsLib;
                                    // If another thread replaced the head, the new entry is
                                    // discarded and the loop rescans the fresh list, which may now
                                    // already hold a match.
                                    if (!MANAGED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_ = state_ | 0b10 /* add-active cached doManaged(LLVMManagedPointer, Structured, LLVMAsForeignLibrary) */;
                                    this.state = state_;
                                }
                            }
                        }
                        // s1_ is null here either when the list already has three entries or when
                        // the receiver is foreign; both cases fall through.
                        if (s1_ != null) {
                            return doManaged(ptrValue_, idValue, s1_.foreignsLib);
                        }
                        break;
                    }
                }
                {
                    LLVMAsForeignLibrary foreignsLib = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        foreignsLib = FOREIGN_LIBRARY.getUncached();
                        if (!foreignsLib.isForeign(ptrValue_)) {
                            // On reaching this point, for example with a fourth distinct
                            // non-foreign receiver, the cached list and bit 1 are dropped and bit
                            // 2 is set, so no cached entry is ever added again.
                            this.managedCache = null;
                            state_ = state_ & 0xffff_fffd /* remove-active cached doManaged(LLVMManagedPointer, Structured, LLVMAsForeignLibrary) */;
                            state_ = state_ | 0b100 /* add-active uncached doManaged(LLVMManagedPointer, Structured, LLVMAsForeignLibrary) */;
                            this.state = state_;
                            return doManaged(ptrValue_, idValue, foreignsLib);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // doAsTyped follows the same CAS-retry scheme with a limit of three entries, but
                // it matches only foreign receivers, and each entry also carries its own
                // LLVMAsForeignNode.
                if ((state_ & 0b1_0000) == 0 /* is-not-active uncached doAsTyped(LLVMManagedPointer, Structured, LLVMAsForeignNode, LLVMAsForeignLibrary) */) {
                    // retry when another thread changed the cache list concurrently
                    while (true) {
                        int asTypedCache__cacheCount = 0;
                        AsTypedCache s5_ = AS_TYPED_CACHE_UPDATER.getVolatile(this);
                        AsTypedCache s5_original = s5_;
                        while (s5_ != null) {
                            if ((s5_.foreignsLib.accepts(ptrValue_)) && (s5_.foreignsLib.isForeign(ptrValue_))) {
                                break;
                            }
                            asTypedCache__cacheCount++;
                            s5_ = s5_.next;
                        }
                        if (s5_ == null) {
                            // A foreign receiver that fails this check at this point (isForeign
                            // false) leaves s5_ null, so control reaches the uncached block, which
                            // then does not apply either.
                            LLVMAsForeignLibrary foreignsLib1 = insert(FOREIGN_LIBRARY.create(ptrValue_));
                            if (foreignsLib1.isForeign(ptrValue_)) {
                                if (asTypedCache__cacheCount < 3) {
                                    s5_ = insert(new AsTypedCache(s5_original));
                                    s5_.asForeign = s5_.insert(LLVMAsForeignNode.create());
                                    Objects.requireNonNull(s5_.insert(foreignsLib1),
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s5_.foreignsLib = foreignsLib1;
                                    if (!AS_TYPED_CACHE_UPDATER.compareAndSet(this, s5_original, s5_)) {
                                        continue;
                                    }
                                    state_ = state_ | 0b1000 /* add-active cached doAsTyped(LLVMManagedPointer, Structured, LLVMAsForeignNode, LLVMAsForeignLibrary) */;
                                    this.state = state_;
                                }
                            }
                        }
                        if (s5_ != null) {
                            return doAsTyped(ptrValue_, idValue, s5_.asForeign, s5_.foreignsLib);
                        }
                        break;
                    }
                }
                {
                    LLVMAsForeignLibrary foreignsLib1 = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        foreignsLib1 = FOREIGN_LIBRARY.getUncached();
                        if (foreignsLib1.isForeign(ptrValue_)) {
                            // The holder and its LLVMAsForeignNode are fully built first, and the
                            // store-store fence keeps those writes ordered before the field
                            // publish that executeGeneric reads without a lock.
                            AsTypedNode s9_ = insert(new AsTypedNode());
                            s9_.asForeign = s9_.insert(LLVMAsForeignNode.create());
                            VarHandle.storeStoreFence();
                            this.asTypedNode = s9_;
                            // The cached doAsTyped list and bit 3 are dropped and bit 4 is set,
                            // mirroring the switch to uncached doManaged.
                            this.asTypedCache = null;
                            state_ = state_ & 0xffff_fff7 /* remove-active cached doAsTyped(LLVMManagedPointer, Structured, LLVMAsForeignNode, LLVMAsForeignLibrary) */;
                            state_ = state_ | 0b1_0000 /* add-active uncached doAsTyped(LLVMManagedPointer, Structured, LLVMAsForeignNode, LLVMAsForeignLibrary) */;
                            this.state = state_;
                            return doAsTyped(ptrValue_, idValue, s9_.asForeign, foreignsLib1);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            if (LLVMTypes.isNativePointer(ptrValue)) {
                LLVMNativePointer ptrValue_ = LLVMTypes.asNativePointer(ptrValue);
                // A native pointer with a Structured id always activates doNative; this path has
                // no cache and no limit.
                state_ = state_ | 0b10_0000 /* add-active doNative(LLVMNativePointer, Structured) */;
                this.state = state_;
                return doNative(ptrValue_, idValue);
            }
        }
        // This is reached when the type id is not Structured, or when a Structured id came with a
        // pointer no path accepted; only a Value id then leads to doError.
        if (LLVMTypes.isPointer(ptrValue)) {
            LLVMPointer ptrValue_ = LLVMTypes.asPointer(ptrValue);
            if (typeidValue instanceof LLVMInteropType.Value) {
                LLVMInteropType.Value idValue = (LLVMInteropType.Value) typeidValue;
                state_ = state_ | 0b100_0000 /* add-active doError(LLVMPointer, Value) */;
                this.state = state_;
                return doError(ptrValue_, idValue);
            }
        }
        // Any other combination of operands is rejected, and the exception records both child
        // nodes and their values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.ptr, this.typeid}, ptrValue, typeidValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.state & 0b1) != 0 /* is-active aot */) {
            return;
        }
        // AOT preparation activates only doNative and doError; the managed variants still have to
        // be specialized on real receivers.
        this.state = this.state | 0b10_0000 /* add-active doNative(LLVMNativePointer, Structured) */;
        this.state = this.state | 0b100_0000 /* add-active doError(LLVMPointer, Value) */;
        this.state = this.state | 0b1 /* add-active aot */;
    }

    private void resetAOT_() {
        int state_ = this.state;
        if ((state_ & 0b1) == 0 /* is-not-active aot */) {
            return;
        }
        // Every bit is cleared, including the doNative and doError bits that prepareForAOT had
        // set.
        this.state = state_ = 0 /* remove-active aot */;
    }

    @NeverDefault
    public static LLVMPolyglotAsTyped create(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        return new LLVMPolyglotAsTypedNodeGen(ptr, typeid);
    }

    /**
     * This is one entry of the cached doManaged list, chained through next and adopted as a child
     * so its library stays part of the tree.
     */
    @GeneratedBy(LLVMPolyglotAsTyped.class)
    @DenyReplace
    private static final class ManagedCache extends Node implements DSLSupport.SpecializationDataNode {

        @Child ManagedCache next;

        @Child LLVMAsForeignLibrary foreignsLib;

        ManagedCache(ManagedCache next) {
            this.next = next;
        }
    }

    /**
     * This is one entry of the cached doAsTyped list; each entry owns a separate LLVMAsForeignNode
     * alongside its receiver-specific library.
     */
    @GeneratedBy(LLVMPolyglotAsTyped.class)
    @DenyReplace
    private static final class AsTypedCache extends Node implements DSLSupport.SpecializationDataNode {

        @Child AsTypedCache next;

        @Child LLVMAsForeignNode asForeign;

        @Child LLVMAsForeignLibrary foreignsLib;

        AsTypedCache(AsTypedCache next) {
            this.next = next;
        }
    }

    /**
     * This holder carries the single LLVMAsForeignNode shared by every uncached doAsTyped call.
     */
    @GeneratedBy(LLVMPolyglotAsTyped.class)
    @DenyReplace
    private static final class AsTypedNode extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMAsForeignNode asForeign;

        AsTypedNode() {
        }
    }
}

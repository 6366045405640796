/*
 * Implements a self-specializing memmove node. executeWithTarget takes a destination, a source and
 * a byte count, checks whether each pointer is managed or native, and calls one of the
 * NativeProfiledMemMove do* methods. The int stateBits records which specializations are active.
 * Each managed case keeps a bounded linked list of cached helper nodes: the fast path walks these
 * lists, and when nothing matches, executeAndSpecialize builds new entries under compare-and-set.
 * When a list fills up, or a managed pointer arrives outside those lists, the node widens to
 * doManagedSlowPath or doNative and drops the narrower caches. prepareForAOT installs doNative
 * ahead of time, and the first interpreted call clears that state through resetAOT_.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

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
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.CountingConditionProfile;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The concrete node returned by create(); it also implements GenerateAOT.Provider so prepareForAOT
 * can pre-select doNative. The stateBits layout is: bit 0 AOT, bit 1 managed custom copy, bit 2
 * its uncached form, bit 3 managed non-aliasing, bit 4 managed slow path, bit 5 managed aliasing,
 * bit 6 managed destination with native source, bit 7 managed-native custom copy, bit 8 its
 * uncached form, bit 9 native destination with managed source, bit 10 doNative.
 */
@SuppressWarnings("javadoc")
@GeneratedBy(NativeProfiledMemMove.class)
public final class NativeProfiledMemMoveNodeGen extends NativeProfiledMemMove implements GenerateAOT.Provider {

    /**
     * Each updater gives volatile reads and compare-and-set on one cache-head field below. This
     * lets executeAndSpecialize prepend a new entry without a lock and notice when another thread
     * changed the list first. The string names must match the declared field names exactly,
     * because the fields are looked up by name.
     */
    static final InlineSupport.ReferenceField<NativeProfiledMemMoveNodeGen.ManagedCustomCopyData> MANAGED_CUSTOM_COPY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedCustomCopy_cache", NativeProfiledMemMoveNodeGen.ManagedCustomCopyData.class);
    static final InlineSupport.ReferenceField<NativeProfiledMemMoveNodeGen.ManagedNonAliasingData> MANAGED_NON_ALIASING_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedNonAliasing_cache", NativeProfiledMemMoveNodeGen.ManagedNonAliasingData.class);
    static final InlineSupport.ReferenceField<NativeProfiledMemMoveNodeGen.ManagedAliasingData> MANAGED_ALIASING_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedAliasing_cache", NativeProfiledMemMoveNodeGen.ManagedAliasingData.class);
    static final InlineSupport.ReferenceField<NativeProfiledMemMoveNodeGen.ManagedNativeData> MANAGED_NATIVE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedNative_cache", NativeProfiledMemMoveNodeGen.ManagedNativeData.class);
    static final InlineSupport.ReferenceField<NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData> MANAGED_NATIVE_CUSTOM_COPY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedNativeCustomCopy_cache", NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData.class);
    /**
     * A shared, unadoptable instance returned by getUncached; it holds no caches and no state
     * bits.
     */
    private static final NativeProfiledMemMoveNodeGen.Uncached UNCACHED = new NativeProfiledMemMoveNodeGen.Uncached();

    /**
     * Resolved once. create(receiver) builds a library specialized to the given wrapper, which is
     * why each cache entry only matches wrappers that its own library accepts.
     */
    private static final LibraryFactory<LLVMVaListLibrary> VA_LIST_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMVaListLibrary.class);

    /**
     * Bitmask of active specializations, laid out as described on the class. Compiled code treats
     * it as a constant. The fast path therefore invalidates compiled code before handing control
     * to executeAndSpecialize, which is where the bits are rewritten.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * Heads of the per-specialization cache lists. The newest entry sits at the head and links to
     * older ones through next. The fast path reads these fields plainly, specialization reads them
     * through the updaters, and each is set to null when a wider specialization replaces it.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private NativeProfiledMemMoveNodeGen.ManagedCustomCopyData managedCustomCopy_cache;
    @Node.Child @InlineSupport.UnsafeAccessedField private NativeProfiledMemMoveNodeGen.ManagedNonAliasingData managedNonAliasing_cache;
    @Node.Child @InlineSupport.UnsafeAccessedField private NativeProfiledMemMoveNodeGen.ManagedAliasingData managedAliasing_cache;
    @Node.Child @InlineSupport.UnsafeAccessedField private NativeProfiledMemMoveNodeGen.ManagedNativeData managedNative_cache;
    @Node.Child @InlineSupport.UnsafeAccessedField private NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData managedNativeCustomCopy_cache;
    /**
     * A single child used by doNativeManaged for every call with a native destination and a
     * managed source. It has no guard, so this one node serves all such pairs.
     */
    @Node.Child private NativeProfiledMemMoveToNative nativeManagedMemmove;
    /**
     * Holds both children of doNative. It is not a list, so at most one exists, and it is stored
     * only after it is fully built.
     */
    @Node.Child private NativeProfiledMemMoveNodeGen.NativeData nativeCache;

    /**
     * Instances come only from create(). A new node starts with stateBits 0, so its first
     * execution always goes through executeAndSpecialize.
     */
    private NativeProfiledMemMoveNodeGen() {
    }

    /**
     * ExplodeLoop unrolls the cache-list walks in compiled code. This terminates because each list
     * is capped at 2, 8, 8, 4 or 2 entries and its links are child fields that compile to
     * constants.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(VirtualFrame frameValue, Object destinationValue, Object sourceValue, long sizeValue) {
        // The state is read once into a local, so every check in one call sees the same snapshot
        // even if another thread respecializes meanwhile.
        int stateBits_ = this.stateBits;
        // While the AOT bit is set, compiled code takes the pre-installed doNative path. The
        // interpreter instead hands the call to executeAndSpecialize, which first clears that
        // state so that real profiling starts.
        if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-state_0 doAOT(Object, Object, long) */) {
            executeAndSpecialize(frameValue, destinationValue, sourceValue, sizeValue);
            return;
        } else {
            // Bits 1 to 10 cover every ordinary specialization. With state 0 nothing can match,
            // and control drops to the respecialization at the end.
            if ((stateBits_ & 0b11111111110) != 0 /* is-state_0 doManagedCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNonAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode, CountingConditionProfile) || doManagedCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long) || doManagedNative(LLVMManagedPointer, LLVMNativePointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedNativeCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNativeCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long) || doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, NativeProfiledMemMoveToNative) || doManagedSlowPath(VirtualFrame, LLVMPointer, LLVMPointer, long) || doNative(LLVMPointer, LLVMPointer, long, LLVMToNativeNode, NativeProfiledMemMoveToNative) */) {
                // Bits 1-3 and 5-8 are the managed-destination cases. Bit 4 is left out here
                // because the slow path accepts any pointer pair and is checked further down.
                if ((stateBits_ & 0b111101110) != 0 /* is-state_0 doManagedCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNonAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode, CountingConditionProfile) || doManagedCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long) || doManagedNative(LLVMManagedPointer, LLVMNativePointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedNativeCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNativeCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long) */ && LLVMTypes.isManagedPointer(destinationValue)) {
                    LLVMManagedPointer destination__ = LLVMTypes.asManagedPointer(destinationValue);
                    // Only bits 1, 2, 3 and 5 need a managed source. A managed destination with
                    // another kind of source skips to the native-source checks.
                    if ((stateBits_ & 0b101110) != 0 /* is-state_0 doManagedCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNonAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode, CountingConditionProfile) || doManagedCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long) */ && LLVMTypes.isManagedPointer(sourceValue)) {
                        LLVMManagedPointer source__ = LLVMTypes.asManagedPointer(sourceValue);
                        if ((stateBits_ & 0b10) != 0 /* is-state_0 doManagedCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */) {
                            // For each entry, the wrapper factory wraps the source's object, and
                            // the entry matches only if its library accepts that wrapper. Object
                            // identity and the va_list test depend on the arguments, so they are
                            // rechecked on every call.
                            NativeProfiledMemMoveNodeGen.ManagedCustomCopyData s0_ = this.managedCustomCopy_cache;
                            while (s0_ != null) {
                                Object sourceWrapper__ = s0_.wrapperFactory.execute(source__.getObject());
                                if (s0_.vaListLibrary.accepts(sourceWrapper__)) {
                                    // These guards make the three managed-to-managed groups
                                    // disjoint. Custom copy needs distinct objects and
                                    // doCustomVaListCopy true; non-aliasing needs distinct objects
                                    // and it false; aliasing needs the same object and it false.
                                    if (destination__.getObject() != source__.getObject() && NativeProfiledMemMove.doCustomVaListCopy(destination__, source__)) {
                                        doManagedCustomCopy(frameValue, destination__, source__, sizeValue, s0_.wrapperFactory, sourceWrapper__, s0_.vaListLibrary);
                                        return;
                                    }
                                }
                                s0_ = s0_.next;
                            }
                        }
                        // The uncached custom copy has no per-entry check. It is switched on only
                        // after the cached list held 2 entries and none matched, and that switch
                        // clears bit 1, so bits 1 and 2 are never both set by
                        // executeAndSpecialize.
                        if ((stateBits_ & 0b100) != 0 /* is-state_0 doManagedCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long) */) {
                            if (destination__.getObject() != source__.getObject() && NativeProfiledMemMove.doCustomVaListCopy(destination__, source__)) {
                                doManagedCustomCopyUncached(frameValue, destination__, source__, sizeValue);
                                return;
                            }
                        }
                        if ((stateBits_ & 0b1000) != 0 /* is-state_0 doManagedNonAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */) {
                            NativeProfiledMemMoveNodeGen.ManagedNonAliasingData s3_ = this.managedNonAliasing_cache;
                            while (s3_ != null) {
                                // An entry matches only if the helper built for an earlier pair
                                // also accepts this pair. Non-matching entries are skipped to the
                                // end of the list, after which control moves on to the next
                                // specialization.
                                if (s3_.helper.guard(destination__, source__)) {
                                    if (destination__.getObject() != source__.getObject() && !NativeProfiledMemMove.doCustomVaListCopy(destination__, source__)) {
                                        doManagedNonAliasing(destination__, source__, sizeValue, s3_.helper, s3_.unitSizeNode);
                                        return;
                                    }
                                }
                                s3_ = s3_.next;
                            }
                        }
                        // The same walk as the non-aliasing list, but here both pointers must
                        // share one underlying object. The entry's canCopyForward profile is
                        // passed on to doManagedAliasing.
                        if ((stateBits_ & 0b100000) != 0 /* is-state_0 doManagedAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode, CountingConditionProfile) */) {
                            NativeProfiledMemMoveNodeGen.ManagedAliasingData s4_ = this.managedAliasing_cache;
                            while (s4_ != null) {
                                if (s4_.helper.guard(destination__, source__)) {
                                    if (destination__.getObject() == source__.getObject() && !NativeProfiledMemMove.doCustomVaListCopy(destination__, source__)) {
                                        doManagedAliasing(destination__, source__, sizeValue, s4_.helper, s4_.unitSizeNode, s4_.canCopyForward);
                                        return;
                                    }
                                }
                                s4_ = s4_.next;
                            }
                        }
                    }
                    // A managed destination with a native source tries the three managed-native
                    // specializations in order: helper-cached, cached custom copy, then uncached
                    // custom copy.
                    if ((stateBits_ & 0b111000000) != 0 /* is-state_0 doManagedNative(LLVMManagedPointer, LLVMNativePointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedNativeCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNativeCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long) */ && LLVMTypes.isNativePointer(sourceValue)) {
                        LLVMNativePointer source__2 = LLVMTypes.asNativePointer(sourceValue);
                        if ((stateBits_ & 0b1000000) != 0 /* is-state_0 doManagedNative(LLVMManagedPointer, LLVMNativePointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */) {
                            NativeProfiledMemMoveNodeGen.ManagedNativeData s6_ = this.managedNative_cache;
                            while (s6_ != null) {
                                if (s6_.helper.guard(destination__, source__2)) {
                                    // doCustomNativeToVaListCopy depends only on the destination
                                    // and splits these cases: false selects doManagedNative, true
                                    // selects the custom-copy paths below.
                                    if (!NativeProfiledMemMove.doCustomNativeToVaListCopy(destination__)) {
                                        doManagedNative(destination__, source__2, sizeValue, s6_.helper, s6_.unitSizeNode);
                                        return;
                                    }
                                }
                                s6_ = s6_.next;
                            }
                        }
                        if ((stateBits_ & 0b10000000) != 0 /* is-state_0 doManagedNativeCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */) {
                            NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData s7_ = this.managedNativeCustomCopy_cache;
                            while (s7_ != null) {
                                // Here the native source pointer itself is wrapped, whereas the
                                // managed-source case wraps the pointer's object.
                                Object sourceWrapper__2 = s7_.wrapperFactory.execute(source__2);
                                if (s7_.vaListLibrary.accepts(sourceWrapper__2)) {
                                    if (NativeProfiledMemMove.doCustomNativeToVaListCopy(destination__)) {
                                        doManagedNativeCustomCopy(frameValue, destination__, source__2, sizeValue, s7_.wrapperFactory, sourceWrapper__2, s7_.vaListLibrary);
                                        return;
                                    }
                                }
                                s7_ = s7_.next;
                            }
                        }
                        // Reached only once the cached native-source custom-copy list is
                        // abandoned; executeAndSpecialize clears bit 7 when it sets bit 8.
                        if ((stateBits_ & 0b100000000) != 0 /* is-state_0 doManagedNativeCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long) */) {
                            if (NativeProfiledMemMove.doCustomNativeToVaListCopy(destination__)) {
                                doManagedNativeCustomCopyUncached(frameValue, destination__, source__2, sizeValue);
                                return;
                            }
                        }
                    }
                }
                // A native destination with a managed source uses the one shared child node, with
                // no further guard.
                if ((stateBits_ & 0b1000000000) != 0 /* is-state_0 doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, NativeProfiledMemMoveToNative) */ && LLVMTypes.isNativePointer(destinationValue)) {
                    LLVMNativePointer destination__2 = LLVMTypes.asNativePointer(destinationValue);
                    if (LLVMTypes.isManagedPointer(sourceValue)) {
                        LLVMManagedPointer source__3 = LLVMTypes.asManagedPointer(sourceValue);
                        NativeProfiledMemMoveToNative nativeManagedMemmove_ = this.nativeManagedMemmove;
                        // The field can be null if a widening step cleared it after the state
                        // snapshot was taken. In that case the call falls through and
                        // respecializes.
                        if (nativeManagedMemmove_ != null) {
                            doNativeManaged(destination__2, source__3, sizeValue, nativeManagedMemmove_);
                            return;
                        }
                    }
                }
                // Bits 4 and 10 are the two catch-all specializations for any LLVMPointer pair.
                // executeAndSpecialize never leaves both on: adding doNative clears bit 4, and the
                // slow path is added only while bit 10 is off.
                if ((stateBits_ & 0b10000010000) != 0 /* is-state_0 doManagedSlowPath(VirtualFrame, LLVMPointer, LLVMPointer, long) || doNative(LLVMPointer, LLVMPointer, long, LLVMToNativeNode, NativeProfiledMemMoveToNative) */) {
                    if (LLVMTypes.isPointer(destinationValue)) {
                        LLVMPointer destination__3 = LLVMTypes.asPointer(destinationValue);
                        if (LLVMTypes.isPointer(sourceValue)) {
                            LLVMPointer source__4 = LLVMTypes.asPointer(sourceValue);
                            // The slow path only takes pairs for which isManaged holds on at least
                            // one side. For example, with only bit 4 set, a pair of two
                            // non-managed pointers misses here and respecializes, which switches
                            // the node to doNative.
                            if ((stateBits_ & 0b10000) != 0 /* is-state_0 doManagedSlowPath(VirtualFrame, LLVMPointer, LLVMPointer, long) */ && (isManaged(destination__3) || isManaged(source__4))) {
                                doManagedSlowPath(frameValue, destination__3, source__4, sizeValue);
                                return;
                            }
                            if ((stateBits_ & 0b10000000000) != 0 /* is-state_0 doNative(LLVMPointer, LLVMPointer, long, LLVMToNativeNode, NativeProfiledMemMoveToNative) */) {
                                NativeProfiledMemMoveNodeGen.NativeData s18_ = this.nativeCache;
                                // Null means the cache was cleared after the state snapshot was
                                // taken, so the call respecializes instead.
                                if (s18_ != null) {
                                    doNative(destination__3, source__4, sizeValue, s18_.convertTarget, s18_.nativeMemmove);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // No active specialization accepted the arguments. Compiled code that assumed the current
        // state is invalidated before the state changes; the call is then specialized and executed
        // in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue, destinationValue, sourceValue, sizeValue);
    }

    /**
     * Chooses, installs and runs a specialization for arguments the fast path did not handle. It
     * tries the cases in the fast path's order, each only while its excluding bits are off, and
     * returns after running the first one that fits. State and caches are updated before the do*
     * call is made.
     */
    private void executeAndSpecialize(VirtualFrame frameValue, Object destinationValue, Object sourceValue, long sizeValue) {
        int stateBits_ = this.stateBits;
        // Leftover AOT state is discarded first and the local copy is reread, so the choices below
        // start from state 0 rather than from the pre-installed doNative.
        if ((stateBits_ & 0b1) != 0 /* is-state_0 doAOT(Object, Object, long) */) {
            resetAOT_();
            stateBits_ = this.stateBits;
        }
        if (LLVMTypes.isManagedPointer(destinationValue)) {
            LLVMManagedPointer destination__ = LLVMTypes.asManagedPointer(destinationValue);
            if (LLVMTypes.isManagedPointer(sourceValue)) {
                LLVMManagedPointer source__ = LLVMTypes.asManagedPointer(sourceValue);
                // Declared outside the retry loop so that the wrapper computed for the matching or
                // newly built entry reaches doManagedCustomCopy.
                Object sourceWrapper__ = null;
                // The cached custom copy is allowed only while bits 2, 4 and 10 are off. For
                // example, with stateBits 0b100 the masked value is 0b100, so no new entry is
                // built and the uncached variant below runs instead.
                if ((stateBits_ & 0b10000010100) == 0 /* only-active doManagedCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */) {
                    // retried when another thread changed the cache list concurrently
                    while (true) {
                        // Counts the entries walked in this attempt; it restarts at 0 on each
                        // retry.
                        int bci_ = 0;
                        // Volatile read of the list head. The original value is kept so the
                        // compare-and-set below can detect that another thread prepended an entry
                        // meanwhile.
                        NativeProfiledMemMoveNodeGen.ManagedCustomCopyData s0_ = MANAGED_CUSTOM_COPY_CACHE_UPDATER.getVolatile(this);
                        NativeProfiledMemMoveNodeGen.ManagedCustomCopyData s0_original = s0_;
                        while (s0_ != null) {
                            sourceWrapper__ = s0_.wrapperFactory.execute(source__.getObject());
                            if (s0_.vaListLibrary.accepts(sourceWrapper__)) {
                                if (destination__.getObject() != source__.getObject() && NativeProfiledMemMove.doCustomVaListCopy(destination__, source__)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            bci_++;
                        }
                        // No entry matched, so a new one is built only if the guards hold and
                        // fewer than 2 entries exist. With 2 entries, bci_ is 2, nothing is added,
                        // and s0_ stays null, which leads to the uncached variant.
                        if (s0_ == null) {
                            if (destination__.getObject() != source__.getObject() && NativeProfiledMemMove.doCustomVaListCopy(destination__, source__)) {
                                if (bci_ < 2) {
                                    // The new entry links to the head read earlier, so it becomes
                                    // the new head and the older entries stay reachable through
                                    // next.
                                    NativeProfiledMemMoveNodeGen.ManagedCustomCopyData s0_new_ = this.insert(new NativeProfiledMemMoveNodeGen.ManagedCustomCopyData(s0_original));
                                    s0_new_.wrapperFactory = s0_new_.insert(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
                                    Objects.requireNonNull(s0_new_.wrapperFactory, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // The wrapper is recomputed with the new entry's own factory,
                                    // and the library is created for that wrapper, so later
                                    // fast-path walks find that this entry accepts such sources.
                                    sourceWrapper__ = s0_new_.wrapperFactory.execute(source__.getObject());
                                    s0_new_.vaListLibrary = s0_new_.insert(VA_LIST_LIBRARY_FACTORY.create(sourceWrapper__));
                                    Objects.requireNonNull(s0_new_.vaListLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // If the head changed since the volatile read, this entry is
                                    // dropped and the whole search repeats, possibly finding the
                                    // other thread's entry.
                                    if (!MANAGED_CUSTOM_COPY_CACHE_UPDATER.compareAndSet(this, s0_original, s0_new_)) {
                                        continue;
                                    }
                                    s0_ = s0_new_;
                                    // Bit 1 is turned on only after the new entry is reachable
                                    // from the list head.
                                    stateBits_ |= 0b10 /* add-state_0 doManagedCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */;
                                    this.stateBits = stateBits_;
                                }
                            }
                        }
                        if (s0_ != null) {
                            doManagedCustomCopy(frameValue, destination__, source__, sizeValue, s0_.wrapperFactory, sourceWrapper__, s0_.vaListLibrary);
                            return;
                        }
                        // Either the guards failed or the list is full; leave the retry loop and
                        // try the next specialization.
                        break;
                    }
                }
                {
                    // The uncached custom copy replaces the cached list. The list is dropped and
                    // bit 1 is swapped for bit 2, so later calls with any wrapper kind take this
                    // path instead of growing the list.
                    if ((stateBits_ & 0b10000010000) == 0 /* only-active doManagedCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long) */ && (destination__.getObject() != source__.getObject() && NativeProfiledMemMove.doCustomVaListCopy(destination__, source__))) {
                        this.managedCustomCopy_cache = null;
                        stateBits_ = (stateBits_ & 0xfffffffd /* remove-state_0 doManagedCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */) | 0b00000000000000000000000000000100 /* add-state_0 doManagedCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long) */;
                        this.stateBits = stateBits_;
                        doManagedCustomCopyUncached(frameValue, destination__, source__, sizeValue);
                        return;
                    }
                }
                // Non-aliasing entries are capped at 8 and are not added once the slow path or
                // doNative is active.
                if ((stateBits_ & 0b10000010000) == 0 /* only-active doManagedNonAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */) {
                    while (true) {
                        int bci_1 = 0;
                        NativeProfiledMemMoveNodeGen.ManagedNonAliasingData s3_ = MANAGED_NON_ALIASING_CACHE_UPDATER.getVolatile(this);
                        NativeProfiledMemMoveNodeGen.ManagedNonAliasingData s3_original = s3_;
                        while (s3_ != null) {
                            if (s3_.helper.guard(destination__, source__)) {
                                if (destination__.getObject() != source__.getObject() && !NativeProfiledMemMove.doCustomVaListCopy(destination__, source__)) {
                                    break;
                                }
                            }
                            s3_ = s3_.next;
                            bci_1++;
                        }
                        if (s3_ == null) {
                            // Each new pair gets its own helper from
                            // ManagedMemMoveHelperNode.create. The helper is cached only if its
                            // guard accepts the very pair that created it.
                            ManagedMemMoveHelperNode helper__ = this.insert(ManagedMemMoveHelperNode.create(destination__, source__));
                            if (helper__.guard(destination__, source__)) {
                                if (destination__.getObject() != source__.getObject() && !NativeProfiledMemMove.doCustomVaListCopy(destination__, source__)) {
                                    // With 8 entries already walked, bci_1 is 8 and no entry is
                                    // added. A ninth distinct pair then falls through the
                                    // remaining checks and, if isManaged holds for it, reaches
                                    // doManagedSlowPath, which drops all managed caches.
                                    if (bci_1 < 8) {
                                        NativeProfiledMemMoveNodeGen.ManagedNonAliasingData s3_new_ = this.insert(new NativeProfiledMemMoveNodeGen.ManagedNonAliasingData(s3_original));
                                        s3_new_.helper = s3_new_.insert(helper__);
                                        s3_new_.unitSizeNode = s3_new_.insert(ManagedMemMoveHelperNodeGen.UnitSizeNodeGen.create());
                                        Objects.requireNonNull(s3_new_.unitSizeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        if (!MANAGED_NON_ALIASING_CACHE_UPDATER.compareAndSet(this, s3_original, s3_new_)) {
                                            continue;
                                        }
                                        s3_ = s3_new_;
                                        // Clearing and then setting bit 3 turns bit 3 on and
                                        // leaves every other bit unchanged.
                                        stateBits_ = (stateBits_ & 0xfffffff7 /* remove-state_0 doManagedNonAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */) | 0b00000000000000000000000000001000 /* add-state_0 doManagedNonAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */;
                                        this.stateBits = stateBits_;
                                    }
                                }
                            }
                        }
                        if (s3_ != null) {
                            doManagedNonAliasing(destination__, source__, sizeValue, s3_.helper, s3_.unitSizeNode);
                            return;
                        }
                        break;
                    }
                }
                // The same scheme for pairs that share one object, also capped at 8 entries. A
                // pair with distinct objects never matches here.
                if ((stateBits_ & 0b10000010000) == 0 /* only-active doManagedAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode, CountingConditionProfile) */) {
                    while (true) {
                        int bci_2 = 0;
                        NativeProfiledMemMoveNodeGen.ManagedAliasingData s4_ = MANAGED_ALIASING_CACHE_UPDATER.getVolatile(this);
                        NativeProfiledMemMoveNodeGen.ManagedAliasingData s4_original = s4_;
                        while (s4_ != null) {
                            if (s4_.helper.guard(destination__, source__)) {
                                if (destination__.getObject() == source__.getObject() && !NativeProfiledMemMove.doCustomVaListCopy(destination__, source__)) {
                                    break;
                                }
                            }
                            s4_ = s4_.next;
                            bci_2++;
                        }
                        if (s4_ == null) {
                            ManagedMemMoveHelperNode helper__2 = this.insert(ManagedMemMoveHelperNode.create(destination__, source__));
                            if (helper__2.guard(destination__, source__)) {
                                if (destination__.getObject() == source__.getObject() && !NativeProfiledMemMove.doCustomVaListCopy(destination__, source__)) {
                                    if (bci_2 < 8) {
                                        NativeProfiledMemMoveNodeGen.ManagedAliasingData s4_new_ = this.insert(new NativeProfiledMemMoveNodeGen.ManagedAliasingData(s4_original));
                                        s4_new_.helper = s4_new_.insert(helper__2);
                                        s4_new_.unitSizeNode = s4_new_.insert(ManagedMemMoveHelperNodeGen.UnitSizeNodeGen.create());
                                        Objects.requireNonNull(s4_new_.unitSizeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        // Each aliasing entry gets its own profile, so the counts
                                        // recorded for one helper do not mix with another's.
                                        s4_new_.canCopyForward = CountingConditionProfile.create();
                                        Objects.requireNonNull(s4_new_.canCopyForward, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        if (!MANAGED_ALIASING_CACHE_UPDATER.compareAndSet(this, s4_original, s4_new_)) {
                                            continue;
                                        }
                                        s4_ = s4_new_;
                                        stateBits_ = (stateBits_ & 0xffffffdf /* remove-state_0 doManagedAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode, CountingConditionProfile) */) | 0b00000000000000000000000000100000 /* add-state_0 doManagedAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode, CountingConditionProfile) */;
                                        this.stateBits = stateBits_;
                                    }
                                }
                            }
                        }
                        if (s4_ != null) {
                            doManagedAliasing(destination__, source__, sizeValue, s4_.helper, s4_.unitSizeNode, s4_.canCopyForward);
                            return;
                        }
                        break;
                    }
                }
            }
            // Managed destination with a native source. A managed source that found no
            // managed-to-managed entry also reaches this point, fails the native test, and
            // continues to the generic checks.
            if (LLVMTypes.isNativePointer(sourceValue)) {
                LLVMNativePointer source__2 = LLVMTypes.asNativePointer(sourceValue);
                // Cached helper entries for managed-native pairs are capped at 4.
                if ((stateBits_ & 0b10000010000) == 0 /* only-active doManagedNative(LLVMManagedPointer, LLVMNativePointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */) {
                    while (true) {
                        int bci_3 = 0;
                        NativeProfiledMemMoveNodeGen.ManagedNativeData s6_ = MANAGED_NATIVE_CACHE_UPDATER.getVolatile(this);
                        NativeProfiledMemMoveNodeGen.ManagedNativeData s6_original = s6_;
                        while (s6_ != null) {
                            if (s6_.helper.guard(destination__, source__2)) {
                                if (!NativeProfiledMemMove.doCustomNativeToVaListCopy(destination__)) {
                                    break;
                                }
                            }
                            s6_ = s6_.next;
                            bci_3++;
                        }
                        if (s6_ == null) {
                            ManagedMemMoveHelperNode helper__3 = this.insert(ManagedMemMoveHelperNode.create(destination__, source__2));
                            if (helper__3.guard(destination__, source__2)) {
                                // Only destinations for which doCustomNativeToVaListCopy is false
                                // are cached here; true leads to the custom-copy paths below.
                                if (!NativeProfiledMemMove.doCustomNativeToVaListCopy(destination__)) {
                                    if (bci_3 < 4) {
                                        NativeProfiledMemMoveNodeGen.ManagedNativeData s6_new_ = this.insert(new NativeProfiledMemMoveNodeGen.ManagedNativeData(s6_original));
                                        s6_new_.helper = s6_new_.insert(helper__3);
                                        s6_new_.unitSizeNode = s6_new_.insert(ManagedMemMoveHelperNodeGen.UnitSizeNodeGen.create());
                                        Objects.requireNonNull(s6_new_.unitSizeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        if (!MANAGED_NATIVE_CACHE_UPDATER.compareAndSet(this, s6_original, s6_new_)) {
                                            continue;
                                        }
                                        s6_ = s6_new_;
                                        stateBits_ = (stateBits_ & 0xffffffbf /* remove-state_0 doManagedNative(LLVMManagedPointer, LLVMNativePointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */) | 0b00000000000000000000000001000000 /* add-state_0 doManagedNative(LLVMManagedPointer, LLVMNativePointer, long, ManagedMemMoveHelperNode, UnitSizeNode) */;
                                        this.stateBits = stateBits_;
                                    }
                                }
                            }
                        }
                        if (s6_ != null) {
                            doManagedNative(destination__, source__2, sizeValue, s6_.helper, s6_.unitSizeNode);
                            return;
                        }
                        break;
                    }
                }
                {
                    Object sourceWrapper__2 = null;
                    // Skipped once the uncached form (bit 8), the slow path or doNative is on. The
                    // list holds at most 2 entries.
                    if ((stateBits_ & 0b10100010000) == 0 /* only-active doManagedNativeCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */) {
                        while (true) {
                            int bci_4 = 0;
                            NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData s7_ = MANAGED_NATIVE_CUSTOM_COPY_CACHE_UPDATER.getVolatile(this);
                            NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData s7_original = s7_;
                            while (s7_ != null) {
                                // The native source pointer is wrapped directly, whereas the
                                // managed case wraps the pointer's object.
                                sourceWrapper__2 = s7_.wrapperFactory.execute(source__2);
                                if (s7_.vaListLibrary.accepts(sourceWrapper__2)) {
                                    if (NativeProfiledMemMove.doCustomNativeToVaListCopy(destination__)) {
                                        break;
                                    }
                                }
                                s7_ = s7_.next;
                                bci_4++;
                            }
                            if (s7_ == null) {
                                if (NativeProfiledMemMove.doCustomNativeToVaListCopy(destination__)) {
                                    if (bci_4 < 2) {
                                        NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData s7_new_ = this.insert(new NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData(s7_original));
                                        s7_new_.wrapperFactory = s7_new_.insert(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
                                        Objects.requireNonNull(s7_new_.wrapperFactory, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        sourceWrapper__2 = s7_new_.wrapperFactory.execute(source__2);
                                        s7_new_.vaListLibrary = s7_new_.insert(VA_LIST_LIBRARY_FACTORY.create(sourceWrapper__2));
                                        Objects.requireNonNull(s7_new_.vaListLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        if (!MANAGED_NATIVE_CUSTOM_COPY_CACHE_UPDATER.compareAndSet(this, s7_original, s7_new_)) {
                                            continue;
                                        }
                                        s7_ = s7_new_;
                                        // Bit 7 is set only after the new entry is reachable from
                                        // the list head.
                                        stateBits_ |= 0b10000000 /* add-state_0 doManagedNativeCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */;
                                        this.stateBits = stateBits_;
                                    }
                                }
                            }
                            if (s7_ != null) {
                                doManagedNativeCustomCopy(frameValue, destination__, source__2, sizeValue, s7_.wrapperFactory, sourceWrapper__2, s7_.vaListLibrary);
                                return;
                            }
                            break;
                        }
                    }
                }
                {
                    // Replaces the cached native-source custom copies. The list is dropped and bit
                    // 7 is swapped for bit 8, so every later destination passing the va_list test
                    // uses this path.
                    if ((stateBits_ & 0b10000010000) == 0 /* only-active doManagedNativeCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long) */ && NativeProfiledMemMove.doCustomNativeToVaListCopy(destination__)) {
                        this.managedNativeCustomCopy_cache = null;
                        stateBits_ = (stateBits_ & 0xffffff7f /* remove-state_0 doManagedNativeCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) */) | 0b00000000000000000000000100000000 /* add-state_0 doManagedNativeCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long) */;
                        this.stateBits = stateBits_;
                        doManagedNativeCustomCopyUncached(frameValue, destination__, source__2, sizeValue);
                        return;
                    }
                }
            }
        }
        // Native destination with a managed source. One NativeProfiledMemMoveToNative node is
        // created and kept, with no limit and no guard, until the slow path or doNative replaces
        // it.
        if ((stateBits_ & 0b10000010000) == 0 /* only-active doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, NativeProfiledMemMoveToNative) */) {
            if (LLVMTypes.isNativePointer(destinationValue)) {
                LLVMNativePointer destination__4 = LLVMTypes.asNativePointer(destinationValue);
                if (LLVMTypes.isManagedPointer(sourceValue)) {
                    LLVMManagedPointer source__5 = LLVMTypes.asManagedPointer(sourceValue);
                    NativeProfiledMemMoveToNative nativeManagedMemmove__ = this.insert(NativeProfiledMemMoveToNativeNodeGen.create());
                    Objects.requireNonNull(nativeManagedMemmove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the node's initialising writes before the field store, so a
                    // thread reading the field on the fast path sees a fully built node.
                    VarHandle.storeStoreFence();
                    this.nativeManagedMemmove = nativeManagedMemmove__;
                    stateBits_ = (stateBits_ & 0xfffffdff /* remove-state_0 doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, NativeProfiledMemMoveToNative) */) | 0b00000000000000000000001000000000 /* add-state_0 doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, NativeProfiledMemMoveToNative) */;
                    this.stateBits = stateBits_;
                    doNativeManaged(destination__4, source__5, sizeValue, nativeManagedMemmove__);
                    return;
                }
            }
        }
        // Any remaining pair of LLVMPointers ends up in one of the two catch-all specializations.
        if (LLVMTypes.isPointer(destinationValue)) {
            LLVMPointer destination__6 = LLVMTypes.asPointer(destinationValue);
            if (LLVMTypes.isPointer(sourceValue)) {
                LLVMPointer source__6 = LLVMTypes.asPointer(sourceValue);
                // The slow path is chosen when isManaged holds for either pointer and doNative is
                // not yet active. Once doNative is on, every pointer pair goes to doNative.
                if ((stateBits_ & 0b10000000000) == 0 /* only-active doManagedSlowPath(VirtualFrame, LLVMPointer, LLVMPointer, long) */ && (isManaged(destination__6) || isManaged(source__6))) {
                    // Widening to the slow path drops every managed and native-managed cache. Mask
                    // 0xfffffc11 clears bits 1-3 and 5-9 and keeps bits 0, 4 and 10 upward; bit 4
                    // is then set.
                    this.managedCustomCopy_cache = null;
                    this.managedNonAliasing_cache = null;
                    this.managedAliasing_cache = null;
                    this.managedNative_cache = null;
                    this.managedNativeCustomCopy_cache = null;
                    this.nativeManagedMemmove = null;
                    stateBits_ = (stateBits_ & 0xfffffc11 /* remove-state_0 doManagedCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNonAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode, CountingConditionProfile) || doManagedCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long) || doManagedNative(LLVMManagedPointer, LLVMNativePointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedNativeCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNativeCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long) || doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, NativeProfiledMemMoveToNative) */) | 0b00000000000000000000000000010000 /* add-state_0 doManagedSlowPath(VirtualFrame, LLVMPointer, LLVMPointer, long) */;
                    this.stateBits = stateBits_;
                    doManagedSlowPath(frameValue, destination__6, source__6, sizeValue);
                    return;
                } else {
                    // doNative takes pairs with no managed pointer, or every pair once it is
                    // active. Its NativeData is fully built, fenced, and only then stored in
                    // nativeCache.
                    NativeProfiledMemMoveNodeGen.NativeData s18_ = this.insert(new NativeProfiledMemMoveNodeGen.NativeData());
                    LLVMToNativeNode convertTarget__ = s18_.insert(LLVMToNativeNodeGen.create());
                    Objects.requireNonNull(convertTarget__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s18_.convertTarget = convertTarget__;
                    NativeProfiledMemMoveToNative nativeMemmove__ = s18_.insert(NativeProfiledMemMoveToNativeNodeGen.create());
                    Objects.requireNonNull(nativeMemmove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s18_.nativeMemmove = nativeMemmove__;
                    VarHandle.storeStoreFence();
                    this.nativeCache = s18_;
                    // doNative replaces every other specialization, including the slow path. Mask
                    // 0xfffffc01 clears bits 1 to 9 and keeps bit 0 and bits 10 upward; bit 10 is
                    // then set.
                    this.managedCustomCopy_cache = null;
                    this.managedNonAliasing_cache = null;
                    this.managedAliasing_cache = null;
                    this.managedNative_cache = null;
                    this.managedNativeCustomCopy_cache = null;
                    this.nativeManagedMemmove = null;
                    stateBits_ = (stateBits_ & 0xfffffc01 /* remove-state_0 doManagedCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNonAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode, CountingConditionProfile) || doManagedCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long) || doManagedNative(LLVMManagedPointer, LLVMNativePointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedNativeCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNativeCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long) || doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, NativeProfiledMemMoveToNative) || doManagedSlowPath(VirtualFrame, LLVMPointer, LLVMPointer, long) */) | 0b00000000000000000000010000000000 /* add-state_0 doNative(LLVMPointer, LLVMPointer, long, LLVMToNativeNode, NativeProfiledMemMoveToNative) */;
                    this.stateBits = stateBits_;
                    doNative(destination__6, source__6, sizeValue, convertTarget__, nativeMemmove__);
                    return;
                }
            }
        }
        // Reached only when an argument is not an LLVMPointer, since the branch above handles
        // every pointer pair.
        throw new UnsupportedSpecializationException(this, null, destinationValue, sourceValue, sizeValue);
    }

    /**
     * Pre-selects doNative so the node can be compiled before any execution. When the node is
     * adoptable the caller must hold the AST lock, as the assert checks. If the AOT bit is already
     * set, nothing happens.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((stateBits & 0b1) == 0 /* is-not-state_0 doAOT(Object, Object, long) */) {
            // Builds and publishes the same NativeData as the doNative path in
            // executeAndSpecialize, then clears every other cache and bits 1 to 9.
            NativeProfiledMemMoveNodeGen.NativeData s18_ = this.insert(new NativeProfiledMemMoveNodeGen.NativeData());
            LLVMToNativeNode convertTarget__ = s18_.insert(LLVMToNativeNodeGen.create());
            Objects.requireNonNull(convertTarget__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s18_.convertTarget = convertTarget__;
            NativeProfiledMemMoveToNative nativeMemmove__ = s18_.insert(NativeProfiledMemMoveToNativeNodeGen.create());
            Objects.requireNonNull(nativeMemmove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s18_.nativeMemmove = nativeMemmove__;
            VarHandle.storeStoreFence();
            this.nativeCache = s18_;
            this.managedCustomCopy_cache = null;
            this.managedNonAliasing_cache = null;
            this.managedAliasing_cache = null;
            this.managedNative_cache = null;
            this.managedNativeCustomCopy_cache = null;
            this.nativeManagedMemmove = null;
            stateBits = stateBits & 0xfffffc01 /* remove-state_0 doManagedCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNonAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedAliasing(LLVMManagedPointer, LLVMManagedPointer, long, ManagedMemMoveHelperNode, UnitSizeNode, CountingConditionProfile) || doManagedCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMManagedPointer, long) || doManagedNative(LLVMManagedPointer, LLVMNativePointer, long, ManagedMemMoveHelperNode, UnitSizeNode) || doManagedNativeCustomCopy(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long, VAListPointerWrapperFactoryDelegate, Object, LLVMVaListLibrary) || doManagedNativeCustomCopyUncached(VirtualFrame, LLVMManagedPointer, LLVMNativePointer, long) || doNativeManaged(LLVMNativePointer, LLVMManagedPointer, long, NativeProfiledMemMoveToNative) || doManagedSlowPath(VirtualFrame, LLVMPointer, LLVMPointer, long) */;
            // Each doNative child is cast to GenerateAOT.Provider and prepared in turn, so the
            // whole doNative subtree is ready before bits 10 and 0 are set.
            assert NodeUtil.assertRecursion(s18_.convertTarget, 1);
            ((GenerateAOT.Provider) s18_.convertTarget).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s18_.nativeMemmove, 1);
            ((GenerateAOT.Provider) s18_.nativeMemmove).prepareForAOT(language, root);
            // Bit 10 lets compiled code take doNative from the fast path; bit 0 makes the first
            // interpreted call discard this state.
            stateBits |= 0b00000000000000000000010000000000 /* add-state_0 doNative(LLVMPointer, LLVMPointer, long, LLVMToNativeNode, NativeProfiledMemMoveToNative) */;
            stateBits |= 0b00000000000000000000000000000001 /* add-state_0 doAOT(Object, Object, long) */;
        }
    }

    /**
     * Undoes prepareForAOT before the first real specialization. It returns early unless the AOT
     * bit is set; otherwise it zeros all state, bit 10 included, and drops nativeCache, the only
     * cache prepareForAOT leaves in place.
     */
    private void resetAOT_() {
        int stateBits_ = this.stateBits;
        if ((stateBits_ & 0b1) == 0 /* is-not-state_0 doAOT(Object, Object, long) */) {
            return ;
        }
        this.stateBits = 0;
        this.nativeCache = null;
    }

    /**
     * Builds the exception behind a boundary, which keeps its construction out of compiled code.
     * The uncached executor uses it for arguments that are not pointers.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object destinationValue, Object sourceValue, long sizeValue) {
        return new UnsupportedSpecializationException(thisNode, null, destinationValue, sourceValue, sizeValue);
    }

    /**
     * Each call returns a fresh node with empty state; NeverDefault marks the result as never
     * null.
     */
    @NeverDefault
    public static NativeProfiledMemMove create() {
        return new NativeProfiledMemMoveNodeGen();
    }

    /**
     * Returns the shared Uncached instance, the same object on every call.
     */
    @NeverDefault
    public static NativeProfiledMemMove getUncached() {
        return UNCACHED;
    }

    /**
     * One cache entry for doManagedCustomCopy, linked into a list through next. DenyReplace keeps
     * the entry from being replaced within the tree.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    @DenyReplace
    private static final class ManagedCustomCopyData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child NativeProfiledMemMoveNodeGen.ManagedCustomCopyData next;
        /**
         * The factory wraps a source object, and the library was created for the wrapper seen when
         * this entry was built.
         */
        @Node.Child LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory;
        @Node.Child LLVMVaListLibrary vaListLibrary;

        ManagedCustomCopyData(NativeProfiledMemMoveNodeGen.ManagedCustomCopyData next) {
            this.next = next;
        }

    }

    /**
     * Entry for doManagedNonAliasing: the helper whose guard selects matching pairs, plus the
     * unit-size node passed along with it.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    @DenyReplace
    private static final class ManagedNonAliasingData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child NativeProfiledMemMoveNodeGen.ManagedNonAliasingData next;
        @Node.Child ManagedMemMoveHelperNode helper;
        @Node.Child ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode;

        ManagedNonAliasingData(NativeProfiledMemMoveNodeGen.ManagedNonAliasingData next) {
            this.next = next;
        }

    }

    /**
     * Entry for doManagedAliasing. Besides the helper and unit-size node, it carries a counting
     * profile.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    @DenyReplace
    private static final class ManagedAliasingData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child NativeProfiledMemMoveNodeGen.ManagedAliasingData next;
        @Node.Child ManagedMemMoveHelperNode helper;
        @Node.Child ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode;
        /**
         * Not a child node, so it is marked compilation-final rather than adopted. It is assigned
         * once while the entry is built, before the entry is published.
         */
        @CompilerDirectives.CompilationFinal CountingConditionProfile canCopyForward;

        ManagedAliasingData(NativeProfiledMemMoveNodeGen.ManagedAliasingData next) {
            this.next = next;
        }

    }

    /**
     * Entry for doManagedNative, holding the helper and unit-size node for pairs with a managed
     * destination and a native source.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    @DenyReplace
    private static final class ManagedNativeData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child NativeProfiledMemMoveNodeGen.ManagedNativeData next;
        @Node.Child ManagedMemMoveHelperNode helper;
        @Node.Child ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode;

        ManagedNativeData(NativeProfiledMemMoveNodeGen.ManagedNativeData next) {
            this.next = next;
        }

    }

    /**
     * Entry for doManagedNativeCustomCopy. Its factory wraps the native source pointer, and its
     * library matches wrappers of the kind seen at creation.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    @DenyReplace
    private static final class ManagedNativeCustomCopyData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData next;
        @Node.Child LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory;
        @Node.Child LLVMVaListLibrary vaListLibrary;

        ManagedNativeCustomCopyData(NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData next) {
            this.next = next;
        }

    }

    /**
     * Children for doNative: convertTarget is passed as the LLVMToNativeNode, and nativeMemmove as
     * the memmove node. There is no next link, so only one exists per node.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    @DenyReplace
    private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child LLVMToNativeNode convertTarget;
        @Node.Child NativeProfiledMemMoveToNative nativeMemmove;

        NativeData() {
        }

    }

    /**
     * A stateless executor shared through getUncached; UnadoptableNode keeps it from being adopted
     * into a tree.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    @DenyReplace
    private static final class Uncached extends NativeProfiledMemMove implements UnadoptableNode {

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object destinationValue, Object sourceValue, long sizeValue) {
            // If reached from compiled code, this falls back to the interpreter and invalidates
            // that code, since this executor has no profiles to compile against.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Every pair of LLVMPointers goes to doNative with the uncached converter and memmove
            // nodes. None of the managed-specific paths or their caches are used here.
            if (LLVMTypes.isPointer(destinationValue)) {
                LLVMPointer destination__ = LLVMTypes.asPointer(destinationValue);
                if (LLVMTypes.isPointer(sourceValue)) {
                    LLVMPointer source__ = LLVMTypes.asPointer(sourceValue);
                    doNative(destination__, source__, sizeValue, LLVMToNativeNodeGen.getUncached(), NativeProfiledMemMoveToNativeNodeGen.getUncached());
                    return;
                }
            }
            // Any argument that is not a pointer is reported through the boundary helper.
            throw NativeProfiledMemMoveNodeGen.newUnsupportedSpecializationException(this, destinationValue, sourceValue, sizeValue);
        }

    }
}

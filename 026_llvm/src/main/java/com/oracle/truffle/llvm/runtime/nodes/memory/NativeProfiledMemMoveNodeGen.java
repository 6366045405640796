/*
 * Implements a memmove node whose executeWithTarget copies between two pointers of a given size,
 * picking one of several cases. The cases are managed-to-managed (custom copy, non-aliasing,
 * aliasing), managed target with native source (plain or custom copy), native target with managed
 * source, a generic managed slow path, and two strategies that convert both pointers to native and
 * are split by whether size is at most 256. The fast path reads the stateBits mask and walks
 * per-case linked caches without locking. On a miss it invalidates and calls executeAndSpecialize,
 * which under the node lock adds a cache entry, widens to the slow path or switches strategy, then
 * runs the chosen copy after unlocking. prepareForAOT presets a reduced state that resetAOT clears
 * on the first interpreted call, and Uncached serves shared, non-adopted use.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMCopyTargetLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Node subclass driven by two int masks plus six per-case linked caches; it also implements
 * GenerateAOT.Provider so it can be put into a prepared state before it first runs.
 */
@GeneratedBy(NativeProfiledMemMove.class)
public final class NativeProfiledMemMoveNodeGen extends NativeProfiledMemMove implements GenerateAOT.Provider {

    /**
     * Single shared instance returned by getUncached; Uncached has no fields, so one object can
     * serve every caller.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once for the class; create(receiver) is called for each new cache entry to obtain a
     * library node for the current target object.
     */
    private static final LibraryFactory<LLVMCopyTargetLibrary> COPY_TARGET_LIBRARY_ = LibraryFactory.resolve(LLVMCopyTargetLibrary.class);

    /**
     * Active-case mask. Bit 0 marks the AOT-prepared state; bits 1 to 6 mark the six cached cases
     * in the order custom copy, non-aliasing, aliasing, managed-native, managed-native custom
     * copy, native-managed; bit 7 is the managed slow path, bit 8 doInJava and bit 9 doNative. It
     * is written only under the lock but read without it by the fast path.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Excluded-case mask. Bits 0 to 5 mark the six cached cases as replaced by the slow path, and
     * bit 6 marks doInJava as replaced by doNative. Only resetAOT clears bits here, so outside
     * that an excluded case is never created again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Heads of the six cache lists. New entries are prepended, so the newest entry is tested
     * first; a list is null until its case first matches and again after it is excluded.
     */
    @Child private NativeProfiledMemMoveNodeGen.ManagedCustomCopyData managedCustomCopyCache_;
    @Child private NativeProfiledMemMoveNodeGen.ManagedNonAliasingData managedNonAliasingCache_;
    @Child private NativeProfiledMemMoveNodeGen.ManagedAliasingData managedAliasingCache_;
    @Child private NativeProfiledMemMoveNodeGen.ManagedNativeData managedNativeCache_;
    @Child private NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData managedNativeCustomCopyCache_;
    @Child private NativeProfiledMemMoveNodeGen.NativeManagedData nativeManagedCache_;
    /**
     * Converters used only by doInJava, inserted together when that case is activated.
     */
    @Child private LLVMToNativeNode inJavaConvertTarget_;
    @Child private LLVMToNativeNode inJavaConvertSource_;
    /**
     * Converters used by doNative, inserted when that case is activated or by prepareForAOT.
     */
    @Child private LLVMToNativeNode nativeConvertTarget_;
    @Child private LLVMToNativeNode nativeConvertSource_;

    private NativeProfiledMemMoveNodeGen() {
    }

    /**
     * Fast path: active cases are tested in a fixed order, and the first whose guards hold runs
     * the copy and returns. Cached managed cases come before the slow path, and doInJava before
     * doNative. ExplodeLoop unrolls the cache walks in compiled code; each list is bounded by its
     * cache limit.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(Object target, Object source, long size) {
        int state = stateBits;
        // In the interpreter, an AOT-prepared node goes straight to executeAndSpecialize, which
        // drops the prepared state and specializes on real inputs; compiled code keeps using the
        // prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            executeAndSpecialize(target, source, size);
            return;
        }
        // Mask over bits 1 to 9; if none is set the node is uninitialized and control drops to the
        // respecialization at the end.
        if ((state & 0b1111111110) != 0 /* is-active managed-custom-copy || managed-non-aliasing || managed-aliasing || managed-native || managed-native-custom-copy || native-managed || do-managed-slow-path || doInJava || doNative */) {
            // Bits 1 to 5 are the cases that need a managed target pointer.
            if ((state & 0b111110) != 0 /* is-active managed-custom-copy || managed-non-aliasing || managed-aliasing || managed-native || managed-native-custom-copy */ && (state & 0b111110) != 0 && LLVMTypes.isManagedPointer(target)) {
                LLVMManagedPointer targetManaged__ = LLVMTypes.asManagedPointer(target);
                // Bits 1 to 3 additionally need a managed source.
                if ((state & 0b1110) != 0 /* is-active managed-custom-copy || managed-non-aliasing || managed-aliasing */ && (state & 0b1110) != 0 && LLVMTypes.isManagedPointer(source)) {
                    LLVMManagedPointer sourceManaged__ = LLVMTypes.asManagedPointer(source);
                    // Custom copy matches when the entry's library accepts the target object, the
                    // two wrapped objects are different references, and doCustomCopy reports true
                    // for that library.
                    if ((state & 0b10) != 0 /* is-active managedCustomCopy */) {
                        ManagedCustomCopyData s0_ = this.managedCustomCopyCache_;
                        while (s0_ != null) {
                            if ((s0_.copyTargetLib.accepts(targetManaged__.getObject()))
                                            && ((targetManaged__.getObject() != sourceManaged__.getObject()))
                                            && (NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceManaged__, size, s0_.copyTargetLib))) {
                                doManagedCustomCopy(targetManaged__, sourceManaged__, size, s0_.copyTargetLib);
                                return;
                            }
                            s0_ = s0_.next;
                        }
                    }
                    // Non-aliasing needs distinct objects like the custom case, but doCustomCopy
                    // must be false and the entry's helper guard must hold.
                    if ((state & 0b100) != 0 /* is-active managedNonAliasing */) {
                        ManagedNonAliasingData s1_ = this.managedNonAliasingCache_;
                        while (s1_ != null) {
                            if ((s1_.copyTargetLib.accepts(targetManaged__.getObject()))
                                            && (s1_.helper.guard(targetManaged__, sourceManaged__))
                                            && ((targetManaged__.getObject() != sourceManaged__.getObject()))
                                            && !(NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceManaged__, size, s1_.copyTargetLib))) {
                                doManagedNonAliasing(targetManaged__, sourceManaged__, size, s1_.helper, s1_.unitSizeNode, s1_.copyTargetLib);
                                return;
                            }
                            s1_ = s1_.next;
                        }
                    }
                    // Aliasing needs both pointers to wrap the same object by reference, with
                    // doCustomCopy false; the entry also passes its canCopyForward profile to
                    // doManagedAliasing.
                    if ((state & 0b1000) != 0 /* is-active managedAliasing */) {
                        ManagedAliasingData s2_ = this.managedAliasingCache_;
                        while (s2_ != null) {
                            if ((s2_.copyTargetLib.accepts(targetManaged__.getObject()))
                                            && (s2_.helper.guard(targetManaged__, sourceManaged__))
                                            && ((targetManaged__.getObject() == sourceManaged__.getObject()))
                                            && !(NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceManaged__, size, s2_.copyTargetLib))) {
                                doManagedAliasing(targetManaged__, sourceManaged__, size, s2_.helper, s2_.unitSizeNode, s2_.canCopyForward, s2_.copyTargetLib);
                                return;
                            }
                            s2_ = s2_.next;
                        }
                    }
                }
                // Bits 4 and 5 handle a managed target whose source is a native pointer.
                if ((state & 0b110000) != 0 /* is-active managed-native || managed-native-custom-copy */ && (state & 0b110000) != 0 && LLVMTypes.isNativePointer(source)) {
                    LLVMNativePointer sourceNative = LLVMTypes.asNativePointer(source);
                    // Managed-native matches on library accepts, the helper guard for this
                    // managed/native pair, and doCustomCopy being false.
                    if ((state & 0b10000) != 0 /* is-active managedNative */) {
                        ManagedNativeData s3_ = this.managedNativeCache_;
                        while (s3_ != null) {
                            if ((s3_.copyTargetLib.accepts(targetManaged__.getObject()))
                                            && (s3_.helper.guard(targetManaged__, sourceNative))
                                            && !(NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceNative, size, s3_.copyTargetLib))) {
                                doManagedNative(targetManaged__, sourceNative, size, s3_.helper, s3_.unitSizeNode, s3_.copyTargetLib);
                                return;
                            }
                            s3_ = s3_.next;
                        }
                    }
                    // Managed-native custom copy tests only accepts and doCustomCopy being true;
                    // no helper node is involved.
                    if ((state & 0b100000) != 0 /* is-active managedNativeCustomCopy */) {
                        ManagedNativeCustomCopyData s4_ = this.managedNativeCustomCopyCache_;
                        while (s4_ != null) {
                            // The nested ifs act as one guard: an entry whose library accepts but
                            // whose doCustomCopy is false is skipped like a non-matching one.
                            if ((s4_.copyTargetLib.accepts(targetManaged__.getObject())))
                            {
                                if (NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceNative, size, s4_.copyTargetLib)) {
                                    doManagedNativeCustomCopy(targetManaged__, sourceNative, size, s4_.copyTargetLib);
                                    return;
                                }
                            }
                            s4_ = s4_.next;
                        }
                    }
                }
            }
            // Native target with managed source; entries match on the helper guard alone and hold
            // no copy-target library.
            if ((state & 0b1000000) != 0 /* is-active nativeManaged */ && (state & 0b1000000) != 0 && LLVMTypes.isNativePointer(target)) {
                LLVMNativePointer targetNative__ = LLVMTypes.asNativePointer(target);
                if (LLVMTypes.isManagedPointer(source)) {
                    LLVMManagedPointer sourceManaged__ = LLVMTypes.asManagedPointer(source);
                    NativeManagedData s5_ = this.nativeManagedCache_;
                    while (s5_ != null) {
                        if ((s5_.helper.guard(targetNative__, sourceManaged__))) {
                            doNativeManaged(targetNative__, sourceManaged__, size, s5_.helper, s5_.unitSizeNode);
                            return;
                        }
                        s5_ = s5_.next;
                    }
                }
            }
            // Generic managed path, reached when no cached case above matched and isManaged holds
            // for either pointer.
            if ((state & 0b10000000) != 0 /* is-active doManagedSlowPath */ && (state & 0b10000000) != 0 && LLVMTypes.isPointer(target)) {
                LLVMPointer targetPointer__ = LLVMTypes.asPointer(target);
                if (LLVMTypes.isPointer(source)) {
                    LLVMPointer sourcePointer__ = LLVMTypes.asPointer(source);
                    if (NativeProfiledMemMove.isManaged(targetPointer__) || NativeProfiledMemMove.isManaged(sourcePointer__)) {
                        doManagedSlowPath(targetPointer__, sourcePointer__, size);
                        return;
                    }
                }
            }
            // doInJava is used only while size is at most 256. A size of 300 skips it and needs
            // doNative active, otherwise the call respecializes.
            if ((state & 0b1100000000) != 0 /* is-active doInJava || doNative */) {
                if ((state & 0b100000000) != 0 /* is-active doInJava */ && size <= 256L) {
                    doInJava(target, source, size, inJavaConvertTarget_, inJavaConvertSource_);
                    return;
                }
                if ((state & 0b1000000000) != 0 /* is-active doNative */) {
                    doNative(target, source, size, nativeConvertTarget_, nativeConvertSource_);
                    return;
                }
            }
        }
        // Nothing matched: compiled code is invalidated before the node changes, then
        // specialization and the copy happen in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(target, source, size);
        return;
    }

    /**
     * Runs on every fast-path miss. Under the node lock it re-reads the masks, then for each case
     * in fast-path order looks for a matching entry or creates one within the limit; otherwise it
     * widens to the slow path or a native strategy. The lock is released before the chosen copy
     * runs, so copies never run under it. The finally block unlocks only for exits that did not,
     * such as an exception during specialization.
     */
    private void executeAndSpecialize(Object target, Object source, long size) {
        // The lock serializes all state changes across threads, while the fast path keeps reading
        // masks and lists without it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            // Leaving the AOT state zeroes both masks, so the node respecializes from scratch on
            // these real arguments.
            if ((state & 0b1) != 0 /* is-active aot */) {
                resetAOT();
            }
            // Re-read because resetAOT may just have changed stateBits.
            state = stateBits;
            int exclude = this.excludeBits;
            // Same case order as the fast path, so a new entry lands in the case the fast path
            // would test first.
            if (LLVMTypes.isManagedPointer(target)) {
                LLVMManagedPointer targetManaged__ = LLVMTypes.asManagedPointer(target);
                if (LLVMTypes.isManagedPointer(source)) {
                    LLVMManagedPointer sourceManaged__ = LLVMTypes.asManagedPointer(source);
                    // A case is tried only while not excluded; after the slow path takes over, all
                    // six blocks are skipped.
                    if ((exclude & 0b1) == 0 /* is-not-excluded managedCustomCopy */) {
                        // Counts entries examined; when nothing matches it equals the list length
                        // and is compared with the limit of 8.
                        int count0_ = 0;
                        NativeProfiledMemMoveNodeGen.ManagedCustomCopyData s0_ = this.managedCustomCopyCache_;
                        // When the case is inactive the walk is skipped and the count stays 0.
                        if ((state & 0b10) != 0 /* is-active managedCustomCopy */) {
                            while (s0_ != null) {
                                if ((s0_.copyTargetLib.accepts(targetManaged__.getObject()))
                                                && ((targetManaged__.getObject() != sourceManaged__.getObject()))
                                                && (NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceManaged__, size, s0_.copyTargetLib)))
                                {
                                    break;
                                }
                                s0_ = s0_.next;
                                count0_++;
                            }
                        }
                        // No entry matched, so guard inputs are built fresh and kept only if the
                        // guards pass and the list has room.
                        if (s0_ == null) {
                            if ((targetManaged__.getObject() != sourceManaged__.getObject())) {
                                {
                                    // A library node for this target object; a cached entry later
                                    // uses its accepts() as the first guard.
                                    LLVMCopyTargetLibrary copyTargetLib0 = super.insert((LLVMCopyTargetLibrary) COPY_TARGET_LIBRARY_.create(targetManaged__.getObject()));
                                    if ((NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceManaged__, size, copyTargetLib0))) {
                                        // Limit of 8 entries. With 8 present and none matching,
                                        // s0_ stays null and control moves on to the remaining
                                        // cases.
                                        if (count0_ < (8)) {
                                            // The new entry takes the current head as next, so it
                                            // is prepended.
                                            s0_ = super.insert(new NativeProfiledMemMoveNodeGen.ManagedCustomCopyData(managedCustomCopyCache_));
                                            s0_.copyTargetLib = s0_.insertAccessor((copyTargetLib0));
                                            // Makes the entry's field writes visible before the
                                            // head field publishes it, since the fast path reads
                                            // the list without the lock.
                                            MemoryFence.storeStore();
                                            managedCustomCopyCache_ = s0_;
                                            // The mask and the list head are both updated before
                                            // unlocking, so the next fast-path call can hit this
                                            // entry.
                                            state = state | 0b10 /* add-active target-0 managed-custom-copy */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        // Unlock first, then copy; hasLock=false stops the finally block from
                        // unlocking a second time.
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doManagedCustomCopy(targetManaged__, sourceManaged__, size, s0_.copyTargetLib);
                            return;
                        }
                    }
                    if ((exclude & 0b10) == 0 /* is-not-excluded managedNonAliasing */) {
                        int count1_ = 0;
                        NativeProfiledMemMoveNodeGen.ManagedNonAliasingData s1_ = this.managedNonAliasingCache_;
                        if ((state & 0b100) != 0 /* is-active managedNonAliasing */) {
                            while (s1_ != null) {
                                if ((s1_.copyTargetLib.accepts(targetManaged__.getObject()))
                                                && (s1_.helper.guard(targetManaged__, sourceManaged__))
                                                && ((targetManaged__.getObject() != sourceManaged__.getObject()))
                                                && !(NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceManaged__, size, s1_.copyTargetLib)))
                                {
                                    break;
                                }
                                s1_ = s1_.next;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            {
                                // The helper is created from the actual pointer pair, and its
                                // guard is checked against that same pair before anything is
                                // cached.
                                ManagedMemMoveHelperNode helper1_ = super.insert((ManagedMemMoveHelperNode.create(targetManaged__, sourceManaged__)));
                                if ((helper1_.guard(targetManaged__, sourceManaged__)) && ((targetManaged__.getObject() != sourceManaged__.getObject()))) {
                                    LLVMCopyTargetLibrary copyTargetLib1 = super.insert((LLVMCopyTargetLibrary) COPY_TARGET_LIBRARY_.create(targetManaged__.getObject()));
                                    if (!(NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceManaged__, size, copyTargetLib1))) {
                                        // Same limit of 8 as the custom-copy list.
                                        if (count1_ < (8)) {
                                            s1_ = super.insert(new NativeProfiledMemMoveNodeGen.ManagedNonAliasingData(managedNonAliasingCache_));
                                            s1_.helper = s1_.insertAccessor(helper1_);
                                            // Each entry owns its own unit-size node alongside its
                                            // helper.
                                            s1_.unitSizeNode = s1_.insertAccessor((ManagedMemMoveHelperNodeGen.UnitSizeNodeGen.create()));
                                            s1_.copyTargetLib = s1_.insertAccessor((copyTargetLib1));
                                            MemoryFence.storeStore();
                                            managedNonAliasingCache_ = s1_;
                                            state = state | 0b100 /* add-active target-1 managed-non-aliasing */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doManagedNonAliasing(targetManaged__, sourceManaged__, size, s1_.helper, s1_.unitSizeNode, s1_.copyTargetLib);
                            return;
                        }
                    }
                    if ((exclude & 0b100) == 0 /* is-not-excluded managedAliasing */) {
                        int count2_ = 0;
                        NativeProfiledMemMoveNodeGen.ManagedAliasingData s2_ = this.managedAliasingCache_;
                        if ((state & 0b1000) != 0 /* is-active managedAliasing */) {
                            while (s2_ != null) {
                                if ((s2_.copyTargetLib.accepts(targetManaged__.getObject()))
                                                && (s2_.helper.guard(targetManaged__, sourceManaged__))
                                                && ((targetManaged__.getObject() == sourceManaged__.getObject()))
                                                && !(NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceManaged__, size, s2_.copyTargetLib)))
                                {
                                    break;
                                }
                                s2_ = s2_.next;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            {
                                ManagedMemMoveHelperNode helper2_ = super.insert((ManagedMemMoveHelperNode.create(targetManaged__, sourceManaged__)));
                                // Reference equality of the wrapped objects is what separates this
                                // case from non-aliasing; both require doCustomCopy to be false.
                                if ((helper2_.guard(targetManaged__, sourceManaged__)) && ((targetManaged__.getObject() == sourceManaged__.getObject()))) {
                                    LLVMCopyTargetLibrary copyTargetLib2 = super.insert((LLVMCopyTargetLibrary) COPY_TARGET_LIBRARY_.create(targetManaged__.getObject()));
                                    if (!(NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceManaged__, size, copyTargetLib2))) {
                                        if (count2_ < (8)) {
                                            s2_ = super.insert(new NativeProfiledMemMoveNodeGen.ManagedAliasingData(managedAliasingCache_));
                                            s2_.helper = s2_.insertAccessor(helper2_);
                                            s2_.unitSizeNode = s2_.insertAccessor((ManagedMemMoveHelperNodeGen.UnitSizeNodeGen.create()));
                                            // The profile is not a child node, so it is assigned
                                            // directly instead of through insertAccessor.
                                            s2_.canCopyForward = ConditionProfile.createCountingProfile();
                                            s2_.copyTargetLib = s2_.insertAccessor((copyTargetLib2));
                                            MemoryFence.storeStore();
                                            managedAliasingCache_ = s2_;
                                            state = state | 0b1000 /* add-active target-2 managed-aliasing */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doManagedAliasing(targetManaged__, sourceManaged__, size, s2_.helper, s2_.unitSizeNode, s2_.canCopyForward, s2_.copyTargetLib);
                            return;
                        }
                    }
                }
                // Reached when the source is not managed or no managed-to-managed case was taken.
                if (LLVMTypes.isNativePointer(source)) {
                    LLVMNativePointer sourceNative = LLVMTypes.asNativePointer(source);
                    if ((exclude & 0b1000) == 0 /* is-not-excluded managedNative */) {
                        int count3_ = 0;
                        NativeProfiledMemMoveNodeGen.ManagedNativeData s3_ = this.managedNativeCache_;
                        if ((state & 0b10000) != 0 /* is-active managedNative */) {
                            while (s3_ != null) {
                                if ((s3_.copyTargetLib.accepts(targetManaged__.getObject()))
                                                && (s3_.helper.guard(targetManaged__, sourceNative))
                                                && !(NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceNative, size, s3_.copyTargetLib)))
                                {
                                    break;
                                }
                                s3_ = s3_.next;
                                count3_++;
                            }
                        }
                        if (s3_ == null) {
                            {
                                ManagedMemMoveHelperNode helper3_ = super.insert((ManagedMemMoveHelperNode.create(targetManaged__, sourceNative)));
                                if ((helper3_.guard(targetManaged__, sourceNative))) {
                                    LLVMCopyTargetLibrary copyTargetLib3 = super.insert((LLVMCopyTargetLibrary) COPY_TARGET_LIBRARY_.create(targetManaged__.getObject()));
                                    if (!(NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceNative, size, copyTargetLib3))) {
                                        // The mixed managed/native lists are capped at 4 entries
                                        // instead of 8.
                                        if (count3_ < (4)) {
                                            s3_ = super.insert(new NativeProfiledMemMoveNodeGen.ManagedNativeData(managedNativeCache_));
                                            s3_.helper = s3_.insertAccessor(helper3_);
                                            s3_.unitSizeNode = s3_.insertAccessor((ManagedMemMoveHelperNodeGen.UnitSizeNodeGen.create()));
                                            s3_.copyTargetLib = s3_.insertAccessor((copyTargetLib3));
                                            MemoryFence.storeStore();
                                            managedNativeCache_ = s3_;
                                            state = state | 0b10000 /* add-active target-3 managed-native */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        if (s3_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doManagedNative(targetManaged__, sourceNative, size, s3_.helper, s3_.unitSizeNode, s3_.copyTargetLib);
                            return;
                        }
                    }
                    if ((exclude & 0b10000) == 0 /* is-not-excluded managedNativeCustomCopy */) {
                        int count4_ = 0;
                        NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData s4_ = this.managedNativeCustomCopyCache_;
                        if ((state & 0b100000) != 0 /* is-active managedNativeCustomCopy */) {
                            while (s4_ != null) {
                                if ((s4_.copyTargetLib.accepts(targetManaged__.getObject())))
                                {
                                    if (NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceNative, size, s4_.copyTargetLib)) {
                                        break;
                                    }
                                }
                                s4_ = s4_.next;
                                count4_++;
                            }
                        }
                        // No cached library approved the copy, so a new one is created and cached
                        // only if doCustomCopy returns true for it.
                        if (s4_ == null) {
                            {
                                LLVMCopyTargetLibrary copyTargetLib4 = super.insert((LLVMCopyTargetLibrary) COPY_TARGET_LIBRARY_.create(targetManaged__.getObject()));
                                if ((NativeProfiledMemMove.doCustomCopy(targetManaged__, sourceNative, size, copyTargetLib4))) {
                                    if (count4_ < (4)) {
                                        s4_ = super.insert(new NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData(managedNativeCustomCopyCache_));
                                        s4_.copyTargetLib = s4_.insertAccessor((copyTargetLib4));
                                        MemoryFence.storeStore();
                                        managedNativeCustomCopyCache_ = s4_;
                                        state = state | 0b100000 /* add-active target-4 managed-native-custom-copy */;
                                        stateBits = state;
                                    }
                                }
                            }
                        }
                        if (s4_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doManagedNativeCustomCopy(targetManaged__, sourceNative, size, s4_.copyTargetLib);
                            return;
                        }
                    }
                }
            }
            // Native target with managed source; exclude bit 5 turns this block off once the slow
            // path is active.
            if ((exclude & 0b100000) == 0 /* is-not-excluded nativeManaged */ && LLVMTypes.isNativePointer(target)) {
                LLVMNativePointer targetNative__ = LLVMTypes.asNativePointer(target);
                if (LLVMTypes.isManagedPointer(source)) {
                    LLVMManagedPointer sourceManaged__ = LLVMTypes.asManagedPointer(source);
                    int count5_ = 0;
                    NativeProfiledMemMoveNodeGen.NativeManagedData s5_ = this.nativeManagedCache_;
                    if ((state & 0b1000000) != 0 /* is-active nativeManaged */) {
                        while (s5_ != null) {
                            if ((s5_.helper.guard(targetNative__, sourceManaged__)))
                            {
                                break;
                            }
                            s5_ = s5_.next;
                            count5_++;
                        }
                    }
                    if (s5_ == null) {
                        {
                            ManagedMemMoveHelperNode helper5_ = super.insert((ManagedMemMoveHelperNode.create(targetNative__, sourceManaged__)));
                            if ((helper5_.guard(targetNative__, sourceManaged__))) {
                                // Limit of 4. With 4 helpers cached and none matching, control
                                // falls to the slow-path test below.
                                if (count5_ < (4)) {
                                    s5_ = super.insert(new NativeProfiledMemMoveNodeGen.NativeManagedData(nativeManagedCache_));
                                    s5_.helper = s5_.insertAccessor(helper5_);
                                    s5_.unitSizeNode = s5_.insertAccessor((ManagedMemMoveHelperNodeGen.UnitSizeNodeGen.create()));
                                    MemoryFence.storeStore();
                                    nativeManagedCache_ = s5_;
                                    state = state | 0b1000000 /* add-active target-5 native-managed */;
                                    stateBits = state;
                                }
                            }
                        }
                    }
                    if (s5_ != null) {
                        lock.unlock();
                        hasLock = false;
                        doNativeManaged(targetNative__, sourceManaged__, size, s5_.helper, s5_.unitSizeNode);
                        return;
                    }
                }
            }
            // Fallback for any pointer pair where isManaged holds for either side after every
            // cached case declined.
            if (LLVMTypes.isPointer(target)) {
                LLVMPointer targetPointer__ = LLVMTypes.asPointer(target);
                if (LLVMTypes.isPointer(source)) {
                    LLVMPointer sourcePointer__ = LLVMTypes.asPointer(source);
                    if (NativeProfiledMemMove.isManaged(targetPointer__) || NativeProfiledMemMove.isManaged(sourcePointer__)) {
                        // Sets exclude bits 0 to 5 so none of the six cached cases is created
                        // again, then drops all their lists.
                        excludeBits = exclude = exclude | 0b111111;
                        managedCustomCopyCache_ = null;
                        managedNonAliasingCache_ = null;
                        managedAliasingCache_ = null;
                        managedNativeCache_ = null;
                        managedNativeCustomCopyCache_ = null;
                        nativeManagedCache_ = null;
                        // The mask clears bits 1 to 6. For example state 0b100010110 becomes
                        // 0b100000000, keeping only doInJava; the same mask is applied once per
                        // removed case.
                        state = state & 0b1111111110000001 /* remove-inactive target-0 managed-custom-copy */;
                        state = state & 0b1111111110000001 /* remove-inactive target-1 managed-non-aliasing */;
                        state = state & 0b1111111110000001 /* remove-inactive target-2 managed-aliasing */;
                        state = state & 0b1111111110000001 /* remove-inactive target-3 managed-native */;
                        state = state & 0b1111111110000001 /* remove-inactive target-4 managed-native-custom-copy */;
                        state = state & 0b1111111110000001 /* remove-inactive target-5 native-managed */;
                        // Bit 7 activates the slow path, and the state is published before the
                        // lock is released.
                        state = state | 0b10000000 /* add-active target-6 do-managed-slow-path */;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        doManagedSlowPath(targetPointer__, sourcePointer__, size);
                        return;
                    }
                }
            }
            {
                // Inputs no earlier case took land here. A size of at most 256 selects doInJava
                // while it is not excluded; anything else goes to doNative.
                if ((exclude & 0b1000000) == 0 /* is-not-excluded doInJava */ && size <= 256L) {
                    inJavaConvertTarget_ = super.insert((LLVMToNativeNodeGen.create()));
                    inJavaConvertSource_ = super.insert((LLVMToNativeNodeGen.create()));
                    state = state | 0b100000000 /* add-active target-7 do-in-java */;
                    stateBits = state;
                } else {
                    // A size above 256, or an already excluded doInJava, selects doNative and
                    // excludes doInJava for good: after one call with size 300, later calls with
                    // size 16 also use doNative.
                    nativeConvertTarget_ = super.insert((LLVMToNativeNodeGen.create()));
                    nativeConvertSource_ = super.insert((LLVMToNativeNodeGen.create()));
                    this.excludeBits = exclude = exclude | 0b1000000 /* add-excluded target-7 do-in-java */;
                    // Clears bit 8 so the fast path stops offering doInJava.
                    state = state & 0b1111111011111111 /* remove-inactive target-7 do-in-java */;
                    state = state | 0b1000000000 /* add-active target-8 do-native */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    doNative(target, source, size, nativeConvertTarget_, nativeConvertSource_);
                    return;
                }
                // doInJava path: its converters were just inserted, and the copy runs after
                // unlocking.
                lock.unlock();
                hasLock = false;
                doInJava(target, source, size, inJavaConvertTarget_, inJavaConvertSource_);
                return;
            }
        } finally {
            // Covers exits that did not unlock themselves, including exceptions from guards,
            // library creation or node insertion.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports the polymorphism level from the active bits and the lengths of the cache lists.
     */
    @Override
    public NodeCost getCost() {
        // Only bits 1 to 9 count; a node with just the AOT bit reports UNINITIALIZED.
        int state = stateBits;
        if ((state & 0b1111111110) == 0 /* is-not-active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // With at most one active case, MONOMORPHIC needs every list to hold at most one
            // entry. For example, state 0b100 with two non-aliasing entries reports POLYMORPHIC.
            if (Integer.bitCount(state & 0b1111111110) <= (1)) {
                ManagedCustomCopyData s0_ = managedCustomCopyCache_;
                ManagedNonAliasingData s1_ = managedNonAliasingCache_;
                ManagedAliasingData s2_ = managedAliasingCache_;
                ManagedNativeData s3_ = managedNativeCache_;
                ManagedNativeCustomCopyData s4_ = managedNativeCustomCopyCache_;
                NativeManagedData s5_ = nativeManagedCache_;
                if (((s0_ == null || s0_.next == null)) && ((s1_ == null || s1_.next == null)) && ((s2_ == null || s2_.next == null)) && ((s3_ == null || s3_.next == null)) && ((s4_ == null || s4_.next == null)) && ((s5_ == null || s5_.next == null))) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Prepares the node so it needs no runtime profiling. The six cached cases and doInJava are
     * excluded and their lists dropped, leaving the slow path and doNative, whose converters are
     * created and prepared in turn. A second call returns at once because the AOT bit is already
     * set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adopted node must be prepared while this thread holds the tree lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active aot */) {
            return;
        }
        int exclude = excludeBits;
        // Each of these six statements sets the same bits 0 to 5.
        exclude = exclude | 0b111111 /* add-excluded target-0 managed-custom-copy */;
        exclude = exclude | 0b111111 /* add-excluded target-1 managed-non-aliasing */;
        exclude = exclude | 0b111111 /* add-excluded target-2 managed-aliasing */;
        exclude = exclude | 0b111111 /* add-excluded target-3 managed-native */;
        exclude = exclude | 0b111111 /* add-excluded target-4 managed-native-custom-copy */;
        exclude = exclude | 0b111111 /* add-excluded target-5 native-managed */;
        excludeBits = exclude;
        managedCustomCopyCache_ = null;
        managedNonAliasingCache_ = null;
        managedAliasingCache_ = null;
        managedNativeCache_ = null;
        managedNativeCustomCopyCache_ = null;
        nativeManagedCache_ = null;
        state = state & 0b1111111110000001 /* remove-inactive target-0 managed-custom-copy */;
        state = state & 0b1111111110000001 /* remove-inactive target-1 managed-non-aliasing */;
        state = state & 0b1111111110000001 /* remove-inactive target-2 managed-aliasing */;
        state = state & 0b1111111110000001 /* remove-inactive target-3 managed-native */;
        state = state & 0b1111111110000001 /* remove-inactive target-4 managed-native-custom-copy */;
        state = state & 0b1111111110000001 /* remove-inactive target-5 native-managed */;
        {
            // doInJava is excluded too, since only the doNative converters are prepared.
            exclude = exclude | 0b1000000 /* add-excluded target-7 do-in-java */;
            excludeBits = exclude;
            state = state & 0b1111111011111111 /* remove-inactive target-7 do-in-java */;
            nativeConvertTarget_ = super.insert((LLVMToNativeNodeGen.create()));
            nativeConvertSource_ = super.insert((LLVMToNativeNodeGen.create()));
            assert NodeUtil.assertRecursion(nativeConvertTarget_, 1);
            ((GenerateAOT.Provider) nativeConvertTarget_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(nativeConvertSource_, 1);
            ((GenerateAOT.Provider) nativeConvertSource_).prepareForAOT(language, root);
        }
        // 0b1010000001 sets bits 0, 7 and 9: AOT, slow path and doNative.
        stateBits = state | 0b1010000001 /* add-active aot, do-managed-slow-path, do-native */;
    }

    /**
     * Called under the lock from executeAndSpecialize; it does nothing unless the AOT bit is set.
     */
    private void resetAOT() {
        int state = stateBits;
        if (((state & 0b1) == 0) /* is-not-active aot */) {
            return;
        }
        // Both masks go to zero, so cases excluded during preparation become available again; the
        // converter children already inserted stay in place.
        this.stateBits = 0;
        this.excludeBits = 0;
    }

    /**
     * Each call returns a new node with empty masks and no caches.
     */
    public static NativeProfiledMemMove create() {
        return new NativeProfiledMemMoveNodeGen();
    }

    /**
     * Returns the shared, non-adoptable variant.
     */
    public static NativeProfiledMemMove getUncached() {
        return UNCACHED;
    }

    /**
     * Cache entry for the managed custom-copy case. Entries form a singly linked list through
     * next, and each entry is a node, so its library is adopted beneath it.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    private static final class ManagedCustomCopyData extends Node {

        @Child NativeProfiledMemMoveNodeGen.ManagedCustomCopyData next;
        @Child LLVMCopyTargetLibrary copyTargetLib;

        /**
         * Called with the current list head, which the new entry then precedes.
         */
        ManagedCustomCopyData(NativeProfiledMemMoveNodeGen.ManagedCustomCopyData next) {
            this.next = next;
        }

        @SuppressWarnings("hiding")
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Lets the enclosing class insert children into this entry, adopting them under it.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Entry for the non-aliasing case; the helper, unit-size node and library are checked and
     * passed to the copy together.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    private static final class ManagedNonAliasingData extends Node {

        @Child NativeProfiledMemMoveNodeGen.ManagedNonAliasingData next;
        @Child ManagedMemMoveHelperNode helper;
        @Child ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode;
        @Child LLVMCopyTargetLibrary copyTargetLib;

        ManagedNonAliasingData(NativeProfiledMemMoveNodeGen.ManagedNonAliasingData next) {
            this.next = next;
        }

        @SuppressWarnings("hiding")
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Entry for the aliasing case, which also carries a per-entry condition profile.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    private static final class ManagedAliasingData extends Node {

        @Child NativeProfiledMemMoveNodeGen.ManagedAliasingData next;
        @Child ManagedMemMoveHelperNode helper;
        @Child ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode;
        /**
         * Assigned once when the entry is built and never replaced, so compiled code can treat the
         * reference as constant.
         */
        @CompilationFinal ConditionProfile canCopyForward;
        @Child LLVMCopyTargetLibrary copyTargetLib;

        ManagedAliasingData(NativeProfiledMemMoveNodeGen.ManagedAliasingData next) {
            this.next = next;
        }

        @SuppressWarnings("hiding")
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Entry for a managed target with native source, using the same three children as the
     * non-aliasing entry.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    private static final class ManagedNativeData extends Node {

        @Child NativeProfiledMemMoveNodeGen.ManagedNativeData next;
        @Child ManagedMemMoveHelperNode helper;
        @Child ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode;
        @Child LLVMCopyTargetLibrary copyTargetLib;

        ManagedNativeData(NativeProfiledMemMoveNodeGen.ManagedNativeData next) {
            this.next = next;
        }

        @SuppressWarnings("hiding")
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Entry for the managed-native custom copy, holding only the copy-target library.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    private static final class ManagedNativeCustomCopyData extends Node {

        @Child NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData next;
        @Child LLVMCopyTargetLibrary copyTargetLib;

        ManagedNativeCustomCopyData(NativeProfiledMemMoveNodeGen.ManagedNativeCustomCopyData next) {
            this.next = next;
        }

        @SuppressWarnings("hiding")
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Entry for a native target with managed source; it carries no library, matching its
     * helper-only guard.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    private static final class NativeManagedData extends Node {

        @Child NativeProfiledMemMoveNodeGen.NativeManagedData next;
        @Child ManagedMemMoveHelperNode helper;
        @Child ManagedMemMoveHelperNode.UnitSizeNode unitSizeNode;

        NativeManagedData(NativeProfiledMemMoveNodeGen.NativeManagedData next) {
            this.next = next;
        }

        @SuppressWarnings("hiding")
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Variant without state or caches. Each call decides anew between the managed slow path and
     * doNative, so it never uses the cached cases or doInJava.
     */
    @GeneratedBy(NativeProfiledMemMove.class)
    private static final class Uncached extends NativeProfiledMemMove {

        /**
         * TruffleBoundary keeps this generic dispatch out of compiled code.
         */
        @TruffleBoundary
        @Override
        public void executeWithTarget(Object target, Object source, long size) {
            if (LLVMTypes.isPointer(target)) {
                LLVMPointer targetPointer__ = LLVMTypes.asPointer(target);
                if (LLVMTypes.isPointer(source)) {
                    LLVMPointer sourcePointer__ = LLVMTypes.asPointer(source);
                    if (NativeProfiledMemMove.isManaged(targetPointer__) || NativeProfiledMemMove.isManaged(sourcePointer__)) {
                        doManagedSlowPath(targetPointer__, sourcePointer__, size);
                        return;
                    }
                }
            }
            // Any input not handled above goes to doNative with the shared uncached converters,
            // whatever its size.
            doNative(target, source, size, LLVMToNativeNodeGen.getUncached(), LLVMToNativeNodeGen.getUncached());
        }

        @SuppressWarnings("hiding")
        @Override
        public NodeCost getCost() {
            // Reports MEGAMORPHIC because every input is handled through the generic paths.
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returns false so the shared instance is never adopted into a node tree.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}

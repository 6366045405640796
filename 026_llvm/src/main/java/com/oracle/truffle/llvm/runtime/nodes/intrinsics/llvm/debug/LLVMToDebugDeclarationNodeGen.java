/*
 * Converts a debug-declaration target into an LLVMDebugValue by choosing, per call, among four
 * specializations: an LLVMPointer, a native-library pointer checked through a cached per-receiver
 * library, the same check through an uncached library, and a generic fallback. executeWithTarget
 * tries the active specializations in a fixed order, and on a miss executeAndSpecialize picks a
 * case under a lock and records it in stateBits. stateBits bits 0x1, 0x2, 0x4 and 0x8 mark those
 * four cases in that order. excludeBits 0x1 keeps the cached native case off once the uncached one
 * has replaced it.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.llvm.runtime.debug.value.LLVMDebugValue;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMToDebugDeclarationNode.class)
public final class LLVMToDebugDeclarationNodeGen extends LLVMToDebugDeclarationNode {

    private static final LibraryFactory<LLVMNativeLibrary> NATIVE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMNativeLibrary.class);

    /**
     * Each active specialization sets one bit here, so 0 means no call has specialized the node
     * yet.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    @CompilerDirectives.CompilationFinal private int excludeBits;

    /**
     * Head of a linked list of per-receiver library entries, newest first, holding at most three
     * entries.
     */
    @Child private NativeData fromNativeCache;

    private LLVMToDebugDeclarationNodeGen() {
    }

    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public LLVMDebugValue executeWithTarget(Object target) {
        int state = stateBits;
        if ((state & 0x1) != 0 /* is-active fromPointer(LLVMPointer) */ && LLVMTypes.isPointer(target)) {
            LLVMPointer targetCast_ = LLVMTypes.asPointer(target);
            return fromPointer(targetCast_);
        }
        if ((state & 0xe) != 0 /* is-active fromNative(Object, LLVMNativeLibrary) || fromNative(Object, LLVMNativeLibrary) || fromGenericObject(Object) */) {
            if ((state & 0x2) != 0 /* is-active fromNative(Object, LLVMNativeLibrary) */) {
                // Walks the cache until an entry accepts the target and reports it as a pointer; a
                // target no entry matches falls through to the later checks.
                for (NativeData s0 = this.fromNativeCache; s0 != null; s0 = s0.next) {
                    if (s0.llvmNative.accepts(target)) {
                        if (s0.llvmNative.isPointer(target)) {
                            return fromNative(target, s0.llvmNative);
                        }
                    }
                }
            }
            if ((state & 0x4) != 0 /* is-active fromNative(Object, LLVMNativeLibrary) */) {
                // Marks this node as the encapsulating node while the uncached library runs, and
                // the finally block restores the previous one.
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (NATIVE_LIBRARY_FACTORY.getUncached(target).isPointer(target)) {
                        return fromNative(target, NATIVE_LIBRARY_FACTORY.getUncached(target));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // The generic case is taken only if the target would not match an earlier
            // specialization that is still inactive.
            if ((state & 0x8) != 0 /* is-active fromGenericObject(Object) */ && fallbackGuard(state, target)) {
                return fromGenericObject(target);
            }
        }
        // No active case matched, so compiled code is invalidated before the node re-specializes
        // in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(target);
    }

    private LLVMDebugValue executeAndSpecialize(Object target) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (LLVMTypes.isPointer(target)) {
                LLVMPointer targetCast_ = LLVMTypes.asPointer(target);
                this.stateBits = state = state | 0x1 /* add-active fromPointer(LLVMPointer) */;
                // The lock is released before the specialization runs, and hasLock tells the
                // finally block not to release it a second time.
                lock.unlock();
                hasLock = false;
                return fromPointer(targetCast_);
            }
            if ((exclude & 0x1) == 0 /* is-not-excluded fromNative(Object, LLVMNativeLibrary) */) {
                int count1_ = 0;
                NativeData s0_ = this.fromNativeCache;
                if ((state & 0x2) != 0 /* is-active fromNative(Object, LLVMNativeLibrary) */) {
                    while (s0_ != null) {
                        if (s0_.llvmNative.accepts(target)) {
                            if (s0_.llvmNative.isPointer(target)) {
                                break;
                            }
                        }
                        s0_ = s0_.next;
                        count1_++;
                    }
                }
                if (s0_ == null) {
                    {
                        LLVMNativeLibrary llvmNative__ = super.insert(NATIVE_LIBRARY_FACTORY.create(target));
                        if (llvmNative__.isPointer(target)) {
                            // With three entries already cached, a fourth receiver is not added,
                            // s0_ stays null, and the code moves on to the uncached path.
                            if (count1_ < (3)) {
                                // The new entry is prepended: its next is the old head, and it
                                // then becomes fromNativeCache.
                                s0_ = super.insert(new NativeData(this.fromNativeCache));
                                s0_.llvmNative = s0_.insertAccessor((llvmNative__));
                                this.fromNativeCache = s0_;
                                this.stateBits = state = state | 0x2 /* add-active fromNative(Object, LLVMNativeLibrary) */;
                            }
                        }
                    }
                }
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return fromNative(target, s0_.llvmNative);
                }
            }
            {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LLVMNativeLibrary llvmNative_ = NATIVE_LIBRARY_FACTORY.getUncached(target);
                    if (llvmNative_.isPointer(target)) {
                        // The uncached case replaces the cached one for good: the cached case is
                        // excluded, the list is dropped, and bit 0x2 is swapped for 0x4, e.g.
                        // state 0x3 becomes (0x3 & ~0x2) | 0x4 = 0x5.
                        this.excludeBits = exclude = exclude | 0x1 /* add-excluded fromNative(Object, LLVMNativeLibrary) */;
                        this.fromNativeCache = null;
                        this.stateBits = state = (state & 0xfffffffd /* remove-active fromNative(Object, LLVMNativeLibrary) */) | 0x4 /* add-active fromNative(Object, LLVMNativeLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return fromNative(target, llvmNative_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Reached only when the target is neither an LLVMPointer nor reported as a pointer by
            // the uncached library.
            this.stateBits = state = state | 0x8 /* add-active fromGenericObject(Object) */;
            lock.unlock();
            hasLock = false;
            return fromGenericObject(target);
        } finally {
            // Releases the lock only on paths that did not already release it, such as an
            // exception thrown during specialization.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero only for a single
            // active case, e.g. 0x4 & 0x3 = 0, while 0x5 & 0x4 = 4 counts as polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                NativeData cache = fromNativeCache;
                // Even with one active case, a cache holding two or more entries counts as
                // polymorphic.
                if ((cache == null || cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false when a still-inactive pointer or uncached-native case would accept the target,
     * so specialization can activate that case instead of the generic one.
     */
    private static boolean fallbackGuard(int state, Object target) {
        if (((state & 0x1) == 0 /* is-not-active fromPointer(LLVMPointer) */) && LLVMTypes.isPointer(target)) {
            return false;
        }
        if (((state & 0x4) == 0 /* is-not-active fromNative(Object, LLVMNativeLibrary) */) && NATIVE_LIBRARY_FACTORY.getUncached(target).isPointer(target)) {
            return false;
        }
        return true;
    }

    @GeneratedBy(LLVMToDebugDeclarationNode.class)
    private static final class NativeData extends Node {

        @Child NativeData next;
        @Child LLVMNativeLibrary llvmNative;

        NativeData(NativeData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // A cache entry adds no cost of its own, and the enclosing node reports the cost.
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T arg) {
            return (T) super.insert((arg));
        }

    }
    /**
     * The only way to obtain an instance, since the constructor is private; the node starts with
     * no active specialization.
     */
    public static LLVMToDebugDeclarationNode create() {
        return new LLVMToDebugDeclarationNodeGen();
    }

}

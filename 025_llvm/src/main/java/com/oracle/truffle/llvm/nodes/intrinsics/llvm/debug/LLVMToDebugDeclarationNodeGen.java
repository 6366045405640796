/*
 * Converts a value into an LLVMDebugValue for a debug declaration by choosing among three
 * conversions: fromPointer for values LLVMTypes treats as pointers, fromNative for values an
 * LLVMNativeLibrary reports as pointers, and fromGenericObject for the rest. executeWithTarget
 * tries only the conversions already enabled in stateBits. When none of them match, it leaves
 * compiled code and calls executeAndSpecialize, which enables the matching conversion under the
 * node lock and runs it. Native libraries are first cached in a chain of up to three
 * FromNativeData nodes. Once the uncached library is needed, that chain is dropped and the cached
 * form is excluded.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.llvm.runtime.debug.value.LLVMDebugValue;
import com.oracle.truffle.llvm.runtime.library.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMToDebugDeclarationNode.class)
public final class LLVMToDebugDeclarationNodeGen extends LLVMToDebugDeclarationNode {

    /**
     * Shared factory, used both to create library nodes for the cache chain and to fetch uncached
     * libraries for the other paths.
     */
    private static final LibraryFactory<LLVMNativeLibrary> LIBRARY_FACTORY = LibraryFactory.resolve(LLVMNativeLibrary.class);

    /**
     * One bit per enabled conversion: 0b1 fromPointer, 0b10 cached fromNative, 0b100 uncached
     * fromNative, 0b1000 fromGenericObject. Bits are only added, except 0b10, which is cleared
     * when the uncached form takes over.
     */
    @CompilationFinal private int stateBits;
    /**
     * Bit 0b1 set means the cached fromNative form is never tried again, so executeAndSpecialize
     * goes straight to the uncached library.
     */
    @CompilationFinal private int excludeBits;

    /**
     * Head of the cache chain. New entries are pushed at the front, so the newest library is
     * tested first.
     */
    @Child private FromNativeData fromNativeCache;

    private LLVMToDebugDeclarationNodeGen() {
    }

    /**
     * Full explosion lets the compiler unroll the walk over the chain, which holds at most three
     * entries.
     */
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    @Override
    public LLVMDebugValue executeWithTarget(Object arg0) {
        int state_0 = stateBits;
        if ((state_0 & 0b1) != 0 /* is-state_0 fromPointer */ && LLVMTypes.isPointer(arg0)) {
            LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
            return fromPointer(arg0_);
        }
        if ((state_0 & 0b1110) != 0) /* is-state_0 fromNative (cached) || fromNative (uncached) || fromGenericObject */ {
            if ((state_0 & 0b10) != 0 /* is-state_0 fromNative (cached) */) {
                for (FromNativeData s1_ = fromNativeCache; s1_ != null; s1_ = s1_.next) {
                    // accepts must hold before isPointer is asked, because a cached library is
                    // only valid for receivers it accepts.
                    if (s1_.llvmNative.accepts(arg0) && s1_.llvmNative.isPointer(arg0)) {
                        return fromNative(arg0, s1_.llvmNative);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 fromNative (uncached) */) {
                // The uncached library has no parent node, so this node is pushed as the
                // encapsulating node for the call and popped in finally, even on exceptions.
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (LIBRARY_FACTORY.getUncached(arg0).isPointer(arg0)) {
                        return fromNative(arg0, LIBRARY_FACTORY.getUncached(arg0));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // fallbackGuard keeps fromGenericObject from handling a value that a still-disabled
            // pointer conversion would claim; such values go to executeAndSpecialize instead.
            if ((state_0 & 0b1000) != 0 /* is-state_0 fromGenericObject */ && fallbackGuard(state_0, arg0)) {
                return fromGenericObject(arg0);
            }
        }
        // No enabled conversion fits, so compiled code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    private LLVMDebugValue executeAndSpecialize(Object arg0) {
        // The lock serialises changes to stateBits, excludeBits and the chain. hasLock records
        // whether the outer finally still has to release it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = stateBits;
        int exclude = excludeBits;
        try {
            if (LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                this.stateBits = state_0 = state_0 | 0b1;
                // The lock is released before the conversion runs, so the conversion itself runs
                // without it.
                lock.unlock();
                hasLock = false;
                return fromPointer(arg0_);
            }
            // count1_ ends as the chain length when no entry matches; the limit below uses it.
            if (((exclude) & 0b1) == 0 /* is-not-excluded fromNative (cached) */) {
                int count1_ = 0;
                FromNativeData s1_ = this.fromNativeCache;
                if ((state_0 & 0b10) != 0 /* is-state_0 fromNative (cached) */) {
                    while (s1_ != null) {
                        if (s1_.llvmNative.accepts(arg0) && s1_.llvmNative.isPointer(arg0)) {
                            break;
                        }
                        s1_ = s1_.next;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    LLVMNativeLibrary llvmNativeLib_;
                    {
                        // A fresh library specialised for arg0 is adopted as a child, so it
                        // becomes part of this node's tree.
                        llvmNativeLib_ = super.insert(LIBRARY_FACTORY.create(arg0));
                    }
                    if (llvmNativeLib_.isPointer(arg0)) {
                        // The chain grows to at most three entries: with three entries present,
                        // count1_ is 3, s1_ stays null and the uncached path below is taken.
                        if (count1_ < (3)) {
                            s1_ = super.insert(new FromNativeData(fromNativeCache));
                            s1_.llvmNative = s1_.insertAccessor((llvmNativeLib_));
                            this.fromNativeCache = s1_;
                            this.stateBits = state_0 = state_0 | 0b10 /* add-state_0 fromNative (cached) */;
                        }
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return fromNative(arg0, s1_.llvmNative);
                }
            }
            Node prev_ = NodeUtil.pushEncapsulatingNode(this);
            try {
                LLVMNativeLibrary uncachedLib_ = LIBRARY_FACTORY.getUncached(arg0);
                if (uncachedLib_.isPointer(arg0)) {
                    // Switching to uncached: the cached form is excluded and its chain dropped,
                    // and bit 0b10 is swapped for 0b100; for example, state 0b0011 becomes 0b0101.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude fromNative (cached) */;
                    this.fromNativeCache = null;
                    this.stateBits = state_0 = (state_0 & 0xfffffffd /* remove-state_0 fromNative (cached) */) | 0b100 /* add-state_0 fromNative (uncached) */;
                    lock.unlock();
                    hasLock = false;
                    return fromNative(arg0, uncachedLib_);
                }
            } finally {
                NodeUtil.popEncapsulatingNode(prev_);
            }
            // Neither pointer form applied, so the value falls to the generic conversion.
            this.stateBits = state_0 = state_0 | 0b1000 /* add-state_0 fromGenericObject */;
            lock.unlock();
            hasLock = false;
            return fromGenericObject(arg0);
        } finally {
            // Reached with the lock still held only when something threw before one of the unlock
            // calls above.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Exactly one bit is set when clearing the lowest set bit leaves zero. A single cached
            // state with two chain entries (state 0b10, next non-null) still reports POLYMORPHIC.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */) {
                FromNativeData fromNativeCache_ = this.fromNativeCache;
                if (fromNativeCache_ == null || fromNativeCache_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false when a conversion that is not yet enabled would accept arg0, so the fallback
     * never hides a missing specialisation.
     */
    private static boolean fallbackGuard(int state, Object arg0) {
        if (((state & 0b1) == 0) && (LLVMTypes.isPointer(arg0))) {
            return false;
        }
        if (((state & 0b100) == 0) && (LIBRARY_FACTORY.getUncached(arg0).isPointer(arg0))) {
            return false;
        }
        return true;
    }

    @GeneratedBy(LLVMToDebugDeclarationNode.class)
    private static final class FromNativeData extends Node {

        @Child FromNativeData next;
        @Child LLVMNativeLibrary llvmNative;

        FromNativeData(FromNativeData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE, so only the owning node's getCost counts.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * A new node starts with no conversions enabled and is specialised by its first execution.
     */
    public static LLVMToDebugDeclarationNode create() {
        return new LLVMToDebugDeclarationNodeGen();
    }

}

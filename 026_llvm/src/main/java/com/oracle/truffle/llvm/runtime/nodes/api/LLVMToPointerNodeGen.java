/*
 * Converts a value to an LLVMPointer through three paths tried in order. Values that LLVMTypes
 * recognises as pointers go to doPointer, boxed Long values go to doLong, and anything else goes
 * to doGeneric with a lazily created LLVMToNativeNode child. The state word records which paths
 * are active and the exclude word records which are retired; once the generic path is taken, it
 * replaces the other two until a reset. A locked slow path activates paths on demand,
 * ahead-of-time preparation jumps straight to the generic path, and the shared uncached instance
 * always converts generically.
 */
package com.oracle.truffle.llvm.runtime.nodes.api;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMToPointerNode.class)
public final class LLVMToPointerNodeGen extends LLVMToPointerNode implements GenerateAOT.Provider {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0x1 means prepared ahead of time; bit 0x2 is the pointer path, 0x4 the Long path and 0x8
     * the generic path.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Bit 0x1 excludes the pointer path and bit 0x2 the Long path; both are set together when the
     * generic path is installed, and only resetAOT clears them.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude;

    @Node.Child private LLVMToNativeNode genericToNative;

    private LLVMToPointerNodeGen() {
    }

    @Override
    public LLVMPointer executeWithTarget(Object object) {
        int state = this.state;
        // A node prepared ahead of time drops that preparation on its first interpreted run and
        // rebuilds its state through the slow path.
        if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
            return executeAndSpecialize(object);
        }
        // The checks follow the slow path's order, so a pointer never reaches doLong or doGeneric
        // while the pointer path is active.
        if ((state & 0x2) != 0 && LLVMTypes.isPointer(object)) {
            LLVMPointer other = LLVMTypes.asPointer(object);
            return doPointer(other);
        }
        if ((state & 0x4) != 0 && object instanceof Long) {
            long l = (long) object;
            return doLong(l);
        }
        if ((state & 0x8) != 0) {
            return doGeneric(object, this.genericToNative);
        }
        // Reached when the value matches no active path, for example a Long arriving at a node
        // that has only seen pointers (state 0x2).
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    /**
     * Under the lock, tries each path not yet excluded, in order, and activates the first that
     * matches. The lock is released before the chosen conversion runs, and the finally block
     * unlocks only if no path released it.
     */
    private LLVMPointer executeAndSpecialize(Object object) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // The reset also clears exclude, so a node that had gone generic may specialize to the
            // pointer or Long path again.
            if ((state & 0x1) != 0) {
                resetAOT();
            }
            int state = this.state;
            int exclude = this.exclude;
            if ((exclude & 0x1) == 0) {
                if (LLVMTypes.isPointer(object)) {
                    LLVMPointer other = LLVMTypes.asPointer(object);

                    state |= 0x2;
                    this.state = state;

                    lock.unlock();
                    hasLock = false;
                    return doPointer(other);
                }
            }
            if ((exclude & 0x2) == 0) {
                if (object instanceof Long) {
                    long l = (long) object;

                    state |= 0x4;
                    this.state = state;

                    lock.unlock();
                    hasLock = false;
                    return doLong(l);
                }
            }
            {
                // Fallback for any other value: install the child, exclude both narrower paths and
                // clear their bits. For example, state 0x6 becomes 0x8, and later pointers and
                // Longs also go through doGeneric.
                this.genericToNative = super.insert(LLVMToNativeNodeGen.create());
                exclude |= 0x3;
                this.exclude = exclude;

                state = (state & ~(0x2 | 0x4));
                state = state | 0x8;
                this.state = state;

                lock.unlock();
                hasLock = false;
                return doGeneric(object, this.genericToNative);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Only bits 0x2, 0x4 and 0x8 count, and x & (x - 1) is zero when exactly one bit is set.
        // For example, 0x4 gives 0x4 & 0x3 = 0 (MONOMORPHIC), while 0x6 gives 0x6 & 0x5 = 0x4
        // (POLYMORPHIC).
        if ((state & 0xe) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0xe & ((state & 0xe) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Adoptable nodes must be prepared with the lock held.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0x1) != 0) {
            return;
        }
        // Preparation goes straight to the generic path with the narrower paths excluded, as the
        // slow-path fallback does.
        this.genericToNative = super.insert(LLVMToNativeNodeGen.create());
        this.exclude = this.exclude | 0x3;
        state = (state & ~(0x2 | 0x4));
        assert NodeUtil.assertRecursion(this.genericToNative, 1);
        ((GenerateAOT.Provider) this.genericToNative).prepareForAOT(language, root);
        // 0x9 sets the prepared bit plus the generic bit, after the child has been prepared
        // recursively.
        this.state = state = (state | 0x9);
    }

    /**
     * Acts only on prepared nodes, clearing both words so specialization restarts from nothing.
     */
    private void resetAOT() {
        int state = this.state;
        if ((state & 0x1) == 0) {
            return;
        }
        this.state = 0;
        this.exclude = 0;
    }

    public static LLVMToPointerNode create() {
        return new LLVMToPointerNodeGen();
    }

    public static LLVMToPointerNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LLVMToPointerNode.class)
    private static final class Uncached extends LLVMToPointerNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public LLVMPointer executeWithTarget(Object object) {
            return doGeneric(object, LLVMToNativeNodeGen.getUncached());
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
}

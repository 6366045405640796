/*
 * Wraps the LLVMFree, LLVMMalloc, LLVMCalloc, LLVMRealloc and LLVMPosixMemalign intrinsics in
 * self-specializing Truffle nodes that pick which inherited doNull or doVoid method to call from
 * the runtime types of their child values. Each node keeps an int stateBits word: bit 0 marks that
 * prepareForAOT ran, and bits 1 and 2 mark which of the two specializations have been seen. An
 * execute call reads the state, evaluates the children, and takes a fast path when an active
 * specialization matches. Otherwise it invalidates compiled code and calls executeAndSpecialize,
 * which records the new bit and runs the match, or throws UnsupportedSpecializationException.
 * getCost derives UNINITIALIZED, MONOMORPHIC or POLYMORPHIC from bits 1 and 2 alone.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemSetNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder only. Each nested class is the node for one LLVMMemoryIntrinsic subclass and can only be
 * built through its static create method, since every constructor is private.
 */
@GeneratedBy(LLVMMemoryIntrinsic.class)
public final class LLVMMemoryIntrinsicFactory {

    /**
     * Node for LLVMFree with one pointer child. Bit 1 selects doNull for a native pointer whose
     * isNull is true, and bit 2 selects doVoid for a non-null native pointer. Any value that is
     * not a native pointer is rejected with UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMFree.class)
    public static final class LLVMFreeNodeGen extends LLVMMemoryIntrinsic.LLVMFree implements GenerateAOT.Provider {

        /**
         * Child expression that yields the pointer argument. executeGeneric evaluates it exactly
         * once per call.
         */
        @Child private LLVMExpressionNode child0Node;
        /**
         * Bit 0 is the AOT-prepared flag, bit 1 is doNull and bit 2 is doVoid. CompilationFinal
         * lets compiled code treat the value as a constant, so new bits reach compiled code only
         * through the transferToInterpreterAndInvalidate calls that come before
         * executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMFreeNodeGen(LLVMExpressionNode child0) {
            this.child0Node = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once into a local, so every test in this call sees the same bits
            // even if another call changes the field meanwhile.
            int state = stateBits;
            // The child runs before any state check. It is therefore evaluated exactly once, even
            // when the call ends in executeAndSpecialize.
            Object child0Value = child0Node.executeGeneric(frameValue);
            // After prepareForAOT the state reads 0b111, which makes every path look active. In
            // the interpreter the first real call goes through executeAndSpecialize instead, which
            // clears that state and specializes on the actual value. Compiled code skips this test
            // and keeps all paths.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value);
            }
            // Both specializations need a native pointer, so one type test covers them. A managed
            // pointer or any other object falls through to the respecialize step and is rejected
            // there.
            if ((state & 0b110) != 0 /* is-active doNull(LLVMNativePointer) || doVoid(LLVMNativePointer) */ && LLVMTypes.isNativePointer(child0Value)) {
                LLVMNativePointer child0Native_ = LLVMTypes.asNativePointer(child0Value);
                // doNull is tried first. When its bit is clear but bit 2 is set, a null native
                // pointer goes on to doVoid, because the doVoid branch makes no null test.
                if ((state & 0b10) != 0 /* is-active doNull(LLVMNativePointer) */ && (child0Native_.isNull())) {
                    return doNull(child0Native_);
                }
                if ((state & 0b100) != 0 /* is-active doVoid(LLVMNativePointer) */) {
                    return doVoid(child0Native_);
                }
            }
            // Reached on the first call, while the state is still 0, or when a value needs a bit
            // that is not yet set, for example a non-null pointer while only bit 1 is active.
            // Compiled code is thrown away before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        /**
         * Same dispatch as executeGeneric, but the caller supplies an already-evaluated
         * LLVMPointer and nothing is returned. The pointer still has to be native, so a managed
         * LLVMPointer ends in UnsupportedSpecializationException.
         */
        @Override
        public void execute(LLVMPointer child0Value) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                executeAndSpecialize(child0Value);
                return;
            }
            if ((state & 0b110) != 0 /* is-active doNull(LLVMNativePointer) || doVoid(LLVMNativePointer) */ && LLVMTypes.isNativePointer(child0Value)) {
                LLVMNativePointer child0Native_ = LLVMTypes.asNativePointer(child0Value);
                if ((state & 0b10) != 0 /* is-active doNull(LLVMNativePointer) */ && (child0Native_.isNull())) {
                    doNull(child0Native_);
                    return;
                }
                if ((state & 0b100) != 0 /* is-active doVoid(LLVMNativePointer) */) {
                    doVoid(child0Native_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(child0Value);
        }

        /**
         * Records the matching specialization bit and then runs it. Example: a first call with a
         * null native pointer turns state 0 into 0b10 and returns doNull. A later non-null pointer
         * adds 0b100, giving 0b110. Apart from the AOT reset at the start, bits are only ever
         * added here.
         */
        private Object executeAndSpecialize(Object child0Value) {
            // The AOT state is cleared to 0 first, so the bits set below reflect only values that
            // were really seen.
            if ((stateBits & 0b1) != 0) {
                resetAot();
            }
            int state = stateBits;
            if (LLVMTypes.isNativePointer(child0Value)) {
                LLVMNativePointer child0Native_ = LLVMTypes.asNativePointer(child0Value);
                if (child0Native_.isNull()) {
                    this.stateBits = state = state | 0b10 /* add-active doNull(LLVMNativePointer) */;
                    return doNull(child0Native_);
                } else {
                    this.stateBits = state = state | 0b100 /* add-active doVoid(LLVMNativePointer) */;
                    return doVoid(child0Native_);
                }
            }
            // Anything but a native pointer has no specialization, and that includes a managed
            // LLVMPointer.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
        }

        /**
         * Only bits 1 and 2 count; bit 0 is masked off. x & (x - 1) clears the lowest set bit, so
         * it is zero exactly when one bit is set. For example, 0b010 & 0b001 = 0 gives
         * MONOMORPHIC, while 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b110) == 0 /* is-not-any-active doNull(LLVMNativePointer), doVoid(LLVMNativePointer) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active doNull(LLVMNativePointer), doVoid(LLVMNativePointer) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Callers must hold the node lock once the node can be adopted into a tree. The cast
         * assumes getLock returns a ReentrantLock.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepareAOT() */) {
                return;
            }
            // Sets the AOT flag together with both specialization bits, so compiled code contains
            // both paths. A second call returns early and leaves the state alone.
            this.stateBits = state | 0b111 /* add-active prepareAOT() */;
        }

        /**
         * Undoes prepareForAOT only. When bit 0 is clear, the state holds real specializations and
         * is left as is. Otherwise every bit, including the ones prepareForAOT set, goes back to
         * 0.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepareAOT() */) {
                return;
            }
            this.stateBits = 0;
        }

        public static LLVMMemoryIntrinsic.LLVMFree create(LLVMExpressionNode child0) {
            return new LLVMFreeNodeGen(child0);
        }
    }

    /**
     * Node for LLVMMalloc with one size child. Bit 1 means an int size was seen and bit 2 a long
     * size. Each has its own BranchProfile, which is passed into the matching doVoid. Unlike the
     * LLVMFree node, state changes here happen under the node lock and stateBits is volatile.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMMalloc.class)
    public static final class LLVMMallocNodeGen extends LLVMMemoryIntrinsic.LLVMMalloc implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node;
        /**
         * Volatile because executeAndSpecialize writes it under the lock, while execute paths on
         * other threads read it without the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Profile for the int path, paired with bit 1. It is created in executeAndSpecialize or
         * prepareForAOT before its bit is published, and execute paths read it only after seeing
         * that bit.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile outOfMemoryProfile0;
        /**
         * Same role for the long path, paired with bit 2.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile outOfMemoryProfile1;

        private LLVMMallocNodeGen(LLVMExpressionNode child0) {
            this.child0Node = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            // With only bit 1 set, the child is read as a primitive int through executeI32, which
            // avoids boxing. State 0, state 0b110 and the AOT state 0b111 all fail both tests and
            // take the Object path.
            if ((state & 0b100) == 0 /* is-not-active doVoid(long, BranchProfile) */ && (state & 0b110) != 0 /* is-active doVoid(int, BranchProfile) || doVoid(long, BranchProfile) */) {
                return executeGenericInt(state, frameValue);
            }
            // With only bit 2 set, the child is read as a primitive long through executeI64.
            if ((state & 0b10) == 0 /* is-not-active doVoid(int, BranchProfile) */ && (state & 0b110) != 0 /* is-active doVoid(int, BranchProfile) || doVoid(long, BranchProfile) */) {
                return executeGenericLong(state, frameValue);
            }
            // Covers the uninitialized state, where no branch matches and executeAndSpecialize is
            // reached, and the state in which both int and long sizes have been seen.
            return executeGenericObject(state, frameValue);
        }

        private Object executeGenericInt(int state, VirtualFrame frameValue) {
            int child0Int;
            try {
                child0Int = this.child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Int);
            }
            // Reaching this method implies bit 1 is set, because executeGeneric routed here on
            // that bit.
            assert (state & 0b10) != 0 /* is-active doVoid(int, BranchProfile) */;
            return doVoid(child0Int, this.outOfMemoryProfile0);
        }

        private Object executeGenericLong(int state, VirtualFrame frameValue) {
            long child0Long;
            try {
                child0Long = this.child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Long);
            }
            assert (state & 0b100) != 0 /* is-active doVoid(long, BranchProfile) */;
            return doVoid(child0Long, this.outOfMemoryProfile1);
        }

        /**
         * Handles the state where both sizes are active or none is. A boxed Integer goes to the
         * int path and a boxed Long to the long path; anything else respecializes.
         */
        private Object executeGenericObject(int state, VirtualFrame frameValue) {
            Object child0Value = this.child0Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value);
            }
            // Each branch also needs its own bit. A Long arriving while only bit 1 is set
            // therefore still ends in executeAndSpecialize, which adds bit 2.
            if ((state & 0b10) != 0 /* is-active doVoid(int, BranchProfile) */ && child0Value instanceof Integer) {
                int child0Int_ = (int) child0Value;
                return doVoid(child0Int_, this.outOfMemoryProfile0);
            }
            if ((state & 0b100) != 0 /* is-active doVoid(long, BranchProfile) */ && child0Value instanceof Long) {
                long child0Long_ = (long) child0Value;
                return doVoid(child0Long_, this.outOfMemoryProfile1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        /**
         * Specialization runs under the node lock, so concurrent calls cannot interleave their
         * profile and state writes. Each profile is stored before the volatile stateBits write, so
         * a thread that reads the new bit also sees the profile. hasLock tells the finally block
         * whether the lock is still owned, so it is never unlocked twice.
         */
        private LLVMNativePointer executeAndSpecialize(Object child0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    resetAot();
                }
                int state = stateBits;
                // Integer is checked before Long. A size of any other type, such as a pointer or a
                // double, reaches the exception below.
                if (child0Value instanceof Integer) {
                    int child0Int = (int) child0Value;
                    // A fresh profile replaces any earlier one, including the disabled one that
                    // prepareForAOT created.
                    this.outOfMemoryProfile0 = BranchProfile.create();
                    this.stateBits = state = (state | 0b10 /* add-active doVoid(int, BranchProfile) */);
                    // The lock is released before doVoid, so the node lock is not held while the
                    // intrinsic body runs.
                    lock.unlock();
                    hasLock = false;
                    return doVoid(child0Int, this.outOfMemoryProfile0);
                } else if (child0Value instanceof Long) {
                    long child0Long = (long) child0Value;
                    this.outOfMemoryProfile1 = BranchProfile.create();
                    this.stateBits = state = (state | 0b100 /* add-active doVoid(long, BranchProfile) */);
                    lock.unlock();
                    hasLock = false;
                    return doVoid(child0Long, this.outOfMemoryProfile1);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
                }
            } finally {
                // Only taken on the throwing path, since both successful branches clear hasLock
                // right after unlocking.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test as in the LLVMFree node, applied to the int bit and the long bit.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b110) == 0 /* is-not-any-active doVoid(int, BranchProfile), doVoid(long, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active doVoid(int, BranchProfile), doVoid(long, BranchProfile) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Same precondition as in the LLVMFree node: the node lock must be held while the node is
         * adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepareAOT() */) {
                return;
            }
            // Both profiles exist and are disabled before bits 1 and 2 are claimed, so compiled
            // code can run either path without meeting a null profile.
            this.outOfMemoryProfile0 = BranchProfile.create();
            this.outOfMemoryProfile0.disable();
            this.outOfMemoryProfile1 = BranchProfile.create();
            this.outOfMemoryProfile1.disable();
            // Bit 0 is set as well, so the first interpreted call resets this state to what the
            // program really uses.
            this.stateBits = state | 0b111 /* add-active prepareAOT() */;
        }

        /**
         * Resets only the profiles whose bits are set, which after prepareForAOT means both.
         * Clearing the state then makes executeAndSpecialize create new profiles on the next
         * match.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepareAOT() */) {
                return;
            }
            if ((state & 0b10) != 0 /* is-active doVoid(int, BranchProfile) */) {
                this.outOfMemoryProfile0.reset();
            }
            if ((state & 0b100) != 0 /* is-active doVoid(long, BranchProfile) */) {
                this.outOfMemoryProfile1.reset();
            }
            this.stateBits = 0;
        }

        /**
         * The only way to build the node, because the constructor is private.
         */
        public static LLVMMemoryIntrinsic.LLVMMalloc create(LLVMExpressionNode child0) {
            return new LLVMMallocNodeGen(child0);
        }
    }

    /**
     * Node for LLVMCalloc with two child values. They must both be int, which sets bit 1, or both
     * be long, which sets bit 2. A mix of int and long matches neither and is rejected.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMCalloc.class)
    public static final class LLVMCallocNodeGen extends LLVMMemoryIntrinsic.LLVMCalloc implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private BranchProfile outOfMemoryProfile0;
        @CompilerDirectives.CompilationFinal private BranchProfile outOfMemoryProfile1;

        /**
         * The LLVMMemSetNode goes only to the superclass constructor; nothing in this class uses
         * it.
         */
        private LLVMCallocNodeGen(LLVMMemSetNode memSet, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(memSet);
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            // Same routing as the single-child nodes. When exactly one bit is set, both children
            // are read on a primitive path; any other state takes the Object path.
            if ((state & 0b100) == 0 /* is-not-active doVoid(long, long, BranchProfile) */ && (state & 0b110) != 0 /* is-active doVoid(int, int, BranchProfile) || doVoid(long, long, BranchProfile) */) {
                return executeGenericIntInt(state, frameValue);
            }
            if ((state & 0b10) == 0 /* is-not-active doVoid(int, int, BranchProfile) */ && (state & 0b110) != 0 /* is-active doVoid(int, int, BranchProfile) || doVoid(long, long, BranchProfile) */) {
                return executeGenericLongLong(state, frameValue);
            }
            return executeGenericObject(state, frameValue);
        }

        /**
         * Reads both children as ints in order, first child then second, so the side effects of
         * the children keep their program order.
         */
        private Object executeGenericIntInt(int state, VirtualFrame frameValue) {
            int child0Int_;
            try {
                child0Int_ = this.child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // When the first child is not an int, the second child is still evaluated
                // generically. Each child thus runs once per call, in order, before specializing.
                Object child1Value_ = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            int child1Int_;
            try {
                child1Int_ = this.child1Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The int already read from the first child is boxed and passed on together with
                // the unexpected second value.
                return executeAndSpecialize(child0Int_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Int_, child1Int_);
            }
            // Only reached with bit 1 set, because executeGeneric routed here on that bit alone.
            assert (state & 0b10) != 0 /* is-active doVoid(int, int, BranchProfile) */;
            return doVoid(child0Int_, child1Int_, this.outOfMemoryProfile0);
        }

        /**
         * Long counterpart of executeGenericIntInt, with the same evaluation order and fallback
         * rules.
         */
        private Object executeGenericLongLong(int state, VirtualFrame frameValue) {
            long child0Long_;
            try {
                child0Long_ = this.child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            long child1Long_;
            try {
                child1Long_ = this.child1Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Long_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Long_, child1Long_);
            }
            assert (state & 0b100) != 0 /* is-active doVoid(long, long, BranchProfile) */;
            return doVoid(child0Long_, child1Long_, this.outOfMemoryProfile1);
        }

        /**
         * Fallback for the uninitialized or mixed state. Both children are evaluated generically
         * before any type test.
         */
        private Object executeGenericObject(int state, VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Both values are checked. An Integer first value with a Long second falls past both
            // branches to executeAndSpecialize.
            if ((state & 0b10) != 0 /* is-active doVoid(int, int, BranchProfile) */ && child0Value_ instanceof Integer) {
                int child0Int__ = (int) child0Value_;
                if (child1Value_ instanceof Integer) {
                    int child1Int__ = (int) child1Value_;
                    return doVoid(child0Int__, child1Int__, this.outOfMemoryProfile0);
                }
            }
            if ((state & 0b100) != 0 /* is-active doVoid(long, long, BranchProfile) */ && child0Value_ instanceof Long) {
                long child0Long__ = (long) child0Value_;
                if (child1Value_ instanceof Long) {
                    long child1Long__ = (long) child1Value_;
                    return doVoid(child0Long__, child1Long__, this.outOfMemoryProfile1);
                }
            }
            // Reached on the first call with state 0, or for a pair whose type has no active bit
            // yet.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same locking and publication order as the LLVMMalloc node. Example: (4, 8) as Integers
         * adds bit 1, and (4L, 8L) later adds bit 2. Then (4, 8L) matches neither pair and throws.
         */
        private LLVMNativePointer executeAndSpecialize(Object child0Value, Object child1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    resetAot();
                }
                int state = stateBits;
                if (child0Value instanceof Integer) {
                    int child0Int = (int) child0Value;
                    if (child1Value instanceof Integer) {
                        int child1Int = (int) child1Value;
                        this.outOfMemoryProfile0 = BranchProfile.create();
                        this.stateBits = state = (state | 0b10 /* add-active doVoid(int, int, BranchProfile) */);
                        lock.unlock();
                        hasLock = false;
                        return doVoid(child0Int, child1Int, this.outOfMemoryProfile0);
                    }
                }
                // This is not an else branch. An Integer first value with a non-Integer second
                // falls through to here, where the Long test fails and the exception follows.
                if (child0Value instanceof Long) {
                    long child0Long = (long) child0Value;
                    if (child1Value instanceof Long) {
                        long child1Long = (long) child1Value;
                        this.outOfMemoryProfile1 = BranchProfile.create();
                        this.stateBits = state = (state | 0b100 /* add-active doVoid(long, long, BranchProfile) */);
                        lock.unlock();
                        hasLock = false;
                        return doVoid(child0Long, child1Long, this.outOfMemoryProfile1);
                    }
                }
                // Both children and both values are reported in the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, child0Value, child1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b110) == 0 /* is-not-any-active doVoid(int, int, BranchProfile), doVoid(long, long, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active doVoid(int, int, BranchProfile), doVoid(long, long, BranchProfile) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Same AOT preparation as the LLVMMalloc node: both profiles are created disabled, then
         * bits 0, 1 and 2 are set together.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepareAOT() */) {
                return;
            }
            this.outOfMemoryProfile0 = BranchProfile.create();
            this.outOfMemoryProfile0.disable();
            this.outOfMemoryProfile1 = BranchProfile.create();
            this.outOfMemoryProfile1.disable();
            this.stateBits = state | 0b111 /* add-active prepareAOT() */;
        }

        /**
         * Same reset as the LLVMMalloc node: profiles of active bits are reset and the state
         * returns to 0.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepareAOT() */) {
                return;
            }
            if ((state & 0b10) != 0 /* is-active doVoid(int, int, BranchProfile) */) {
                this.outOfMemoryProfile0.reset();
            }
            if ((state & 0b100) != 0 /* is-active doVoid(long, long, BranchProfile) */) {
                this.outOfMemoryProfile1.reset();
            }
            this.stateBits = 0;
        }

        /**
         * The only way to build the node; the memSet argument is passed through to the superclass.
         */
        public static LLVMMemoryIntrinsic.LLVMCalloc create(LLVMMemSetNode memSet, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMCallocNodeGen(memSet, child0, child1);
        }
    }

    /**
     * Node for LLVMRealloc. The first child must produce a native pointer and the second a size,
     * which is int for bit 1 or long for bit 2. It can run from its children through
     * executeGeneric, or from values the caller already holds through executeWithTarget.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMRealloc.class)
    public static final class LLVMReallocNodeGen extends LLVMMemoryIntrinsic.LLVMRealloc implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private BranchProfile outOfMemoryProfile0;
        @CompilerDirectives.CompilationFinal private BranchProfile outOfMemoryProfile1;

        private LLVMReallocNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0Node = child0;
            this.child1Node = child1;
        }

        /**
         * Works on caller-supplied values. The pointer parameter is already typed
         * LLVMNativePointer, so only the size type is tested. A size of another type invalidates
         * compiled code and respecializes, which throws.
         */
        @Override
        public LLVMNativePointer executeWithTarget(LLVMNativePointer child0Value, Object child1Value) {
            int state = stateBits;
            // In the interpreter, AOT-prepared state is discarded on the first call and rebuilt
            // from these values.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // The outer test skips both type checks while no specialization is active.
            if ((state & 0b110) != 0 /* is-active doVoid(LLVMNativePointer, int, BranchProfile) || doVoid(LLVMNativePointer, long, BranchProfile) */) {
                if ((state & 0b10) != 0 /* is-active doVoid(LLVMNativePointer, int, BranchProfile) */ && child1Value instanceof Integer) {
                    int child1Int = (int) child1Value;
                    return doVoid(child0Value, child1Int, this.outOfMemoryProfile0);
                }
                if ((state & 0b100) != 0 /* is-active doVoid(LLVMNativePointer, long, BranchProfile) */ && child1Value instanceof Long) {
                    long child1Long = (long) child1Value;
                    return doVoid(child0Value, child1Long, this.outOfMemoryProfile1);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * The pointer child runs first and its value is passed to the chosen path. It is evaluated
         * once, whichever path runs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object child0Value = this.child0Node.executeGeneric(frameValue);
            // With only bit 1 set, the size is read as an int. State 0, the mixed state and the
            // AOT state go to the Object path.
            if ((state & 0b100) == 0 /* is-not-active doVoid(LLVMNativePointer, long, BranchProfile) */ && (state & 0b110) != 0 /* is-active doVoid(LLVMNativePointer, int, BranchProfile) || doVoid(LLVMNativePointer, long, BranchProfile) */) {
                return executeGenericInt(state, frameValue, child0Value);
            }
            if ((state & 0b10) == 0 /* is-not-active doVoid(LLVMNativePointer, int, BranchProfile) */ && (state & 0b110) != 0 /* is-active doVoid(LLVMNativePointer, int, BranchProfile) || doVoid(LLVMNativePointer, long, BranchProfile) */) {
                return executeGenericLong(state, frameValue, child0Value);
            }
            return executeGenericObject(state, frameValue, child0Value);
        }

        /**
         * Reads the size as a primitive int. On an unexpected result, the pointer value already
         * evaluated is reused for specialization.
         */
        private Object executeGenericInt(int state, VirtualFrame frameValue, Object child0Value) {
            int child1Int;
            try {
                child1Int = this.child1Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value, child1Int);
            }
            assert (state & 0b10) != 0 /* is-active doVoid(LLVMNativePointer, int, BranchProfile) */;
            // The pointer is checked only after the size has been read. A non-native pointer at
            // this point leaves compiled code and respecializes, which throws because every doVoid
            // here needs a native pointer.
            if (LLVMTypes.isNativePointer(child0Value)) {
                LLVMNativePointer child0Native = LLVMTypes.asNativePointer(child0Value);
                return doVoid(child0Native, child1Int, this.outOfMemoryProfile0);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Int);
        }

        /**
         * Long counterpart of executeGenericInt, paired with bit 2 and outOfMemoryProfile1.
         */
        private Object executeGenericLong(int state, VirtualFrame frameValue, Object child0Value) {
            long child1Long;
            try {
                child1Long = this.child1Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value, child1Long);
            }
            assert (state & 0b100) != 0 /* is-active doVoid(LLVMNativePointer, long, BranchProfile) */;
            if (LLVMTypes.isNativePointer(child0Value)) {
                LLVMNativePointer child0Native = LLVMTypes.asNativePointer(child0Value);
                return doVoid(child0Native, child1Long, this.outOfMemoryProfile1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Long);
        }

        /**
         * Generic fallback: it evaluates the size child, then checks the pointer first and each
         * size type against its own bit.
         */
        private Object executeGenericObject(int state, VirtualFrame frameValue, Object child0Value) {
            Object child1Value = this.child1Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // A non-native pointer skips both size checks and goes straight to
            // executeAndSpecialize.
            if ((state & 0b110) != 0 /* is-active doVoid(LLVMNativePointer, int, BranchProfile) || doVoid(LLVMNativePointer, long, BranchProfile) */ && LLVMTypes.isNativePointer(child0Value)) {
                LLVMNativePointer child0Native = LLVMTypes.asNativePointer(child0Value);
                if ((state & 0b10) != 0 /* is-active doVoid(LLVMNativePointer, int, BranchProfile) */ && child1Value instanceof Integer) {
                    int child1Int = (int) child1Value;
                    return doVoid(child0Native, child1Int, this.outOfMemoryProfile0);
                }
                if ((state & 0b100) != 0 /* is-active doVoid(LLVMNativePointer, long, BranchProfile) */ && child1Value instanceof Long) {
                    long child1Long = (long) child1Value;
                    return doVoid(child0Native, child1Long, this.outOfMemoryProfile1);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * A native pointer is required before the size is examined. An Integer size adds bit 1 and
         * a Long size adds bit 2. Example: a native pointer with 16 adds 0b10, and the same
         * pointer with 16L then gives 0b110, which getCost reports as POLYMORPHIC. Any other
         * pointer or size throws, naming both children.
         */
        private LLVMNativePointer executeAndSpecialize(Object child0Value, Object child1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    resetAot();
                }
                int state = stateBits;
                if (LLVMTypes.isNativePointer(child0Value)) {
                    LLVMNativePointer child0Native = LLVMTypes.asNativePointer(child0Value);
                    if (child1Value instanceof Integer) {
                        int child1Int = (int) child1Value;
                        this.outOfMemoryProfile0 = BranchProfile.create();
                        this.stateBits = state = (state | 0b10 /* add-active doVoid(LLVMNativePointer, int, BranchProfile) */);
                        lock.unlock();
                        hasLock = false;
                        return doVoid(child0Native, child1Int, this.outOfMemoryProfile0);
                    } else if (child1Value instanceof Long) {
                        long child1Long = (long) child1Value;
                        this.outOfMemoryProfile1 = BranchProfile.create();
                        this.stateBits = state = (state | 0b100 /* add-active doVoid(LLVMNativePointer, long, BranchProfile) */);
                        lock.unlock();
                        hasLock = false;
                        return doVoid(child0Native, child1Long, this.outOfMemoryProfile1);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, child0Value, child1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test over the int-size and long-size bits.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b110) == 0 /* is-not-any-active doVoid(LLVMNativePointer, int, BranchProfile), doVoid(LLVMNativePointer, long, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active doVoid(LLVMNativePointer, int, BranchProfile), doVoid(LLVMNativePointer, long, BranchProfile) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Same AOT preparation as the other profiled nodes, with both profiles disabled before all
         * bits are set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepareAOT() */) {
                return;
            }
            this.outOfMemoryProfile0 = BranchProfile.create();
            this.outOfMemoryProfile0.disable();
            this.outOfMemoryProfile1 = BranchProfile.create();
            this.outOfMemoryProfile1.disable();
            this.stateBits = state | 0b111 /* add-active prepareAOT() */;
        }

        /**
         * Resets the profiles of active bits and returns the state to 0, so real calls specialize
         * from scratch.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepareAOT() */) {
                return;
            }
            if ((state & 0b10) != 0 /* is-active doVoid(LLVMNativePointer, int, BranchProfile) */) {
                this.outOfMemoryProfile0.reset();
            }
            if ((state & 0b100) != 0 /* is-active doVoid(LLVMNativePointer, long, BranchProfile) */) {
                this.outOfMemoryProfile1.reset();
            }
            this.stateBits = 0;
        }

        /**
         * The only way to build the node, because the constructor is private.
         */
        public static LLVMMemoryIntrinsic.LLVMRealloc create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMReallocNodeGen(child0, child1);
        }
    }

    /**
     * Node for LLVMPosixMemalign with three children. The first may be any LLVMPointer, not only a
     * native one. The other two must both be int (bit 1) or both be long (bit 2). It offers an
     * int-returning executeI32 alongside executeGeneric; both share the routing and end in the
     * same executeAndSpecialize, which returns int.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMPosixMemalign.class)
    public static final class LLVMPosixMemalignNodeGen extends LLVMMemoryIntrinsic.LLVMPosixMemalign implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;
        @Child private LLVMExpressionNode child2Node;
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private BranchProfile outOfMemoryProfile0;
        @CompilerDirectives.CompilationFinal private BranchProfile outOfMemoryProfile1;

        private LLVMPosixMemalignNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0Node = child0;
            this.child1Node = child1;
            this.child2Node = child2;
        }

        /**
         * The pointer child is evaluated once, before the path is picked; the chosen path reads
         * the remaining two children in order.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            if ((state & 0b100) == 0 /* is-not-active doVoid(LLVMPointer, long, long, BranchProfile) */ && (state & 0b110) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) || doVoid(LLVMPointer, long, long, BranchProfile) */) {
                return executeGenericIntInt(state, frameValue, child0Value_);
            }
            if ((state & 0b10) == 0 /* is-not-active doVoid(LLVMPointer, int, int, BranchProfile) */ && (state & 0b110) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) || doVoid(LLVMPointer, long, long, BranchProfile) */) {
                return executeGenericLongLong(state, frameValue, child0Value_);
            }
            return executeGenericObject(state, frameValue, child0Value_);
        }

        /**
         * Reads the second and third children as ints. If either is not an int, specialization
         * proceeds with the values already computed, and no child runs twice.
         */
        private Object executeGenericIntInt(int state, VirtualFrame frameValue, Object child0Value_) {
            int child1Int_;
            try {
                child1Int_ = this.child1Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Keeps the evaluation order: the third child still runs, generically, before
                // specializing, so each child runs exactly once.
                Object child2Value_ = this.child2Node.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), child2Value_);
            }
            int child2Int_;
            try {
                child2Int_ = this.child2Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, child1Int_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value_, child1Int_, child2Int_);
            }
            assert (state & 0b10) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) */;
            // isPointer accepts any LLVMPointer. Other values leave compiled code and then throw
            // in executeAndSpecialize.
            if (LLVMTypes.isPointer(child0Value_)) {
                LLVMPointer child0Pointer_ = LLVMTypes.asPointer(child0Value_);
                // The int result of doVoid is boxed, because executeGeneric returns Object.
                return doVoid(child0Pointer_, child1Int_, child2Int_, this.outOfMemoryProfile0);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Int_, child2Int_);
        }

        /**
         * Long counterpart of executeGenericIntInt, paired with bit 2 and outOfMemoryProfile1.
         */
        private Object executeGenericLongLong(int state, VirtualFrame frameValue, Object child0Value_) {
            long child1Long_;
            try {
                child1Long_ = this.child1Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child2Value_ = this.child2Node.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), child2Value_);
            }
            long child2Long_;
            try {
                child2Long_ = this.child2Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, child1Long_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value_, child1Long_, child2Long_);
            }
            assert (state & 0b100) != 0 /* is-active doVoid(LLVMPointer, long, long, BranchProfile) */;
            if (LLVMTypes.isPointer(child0Value_)) {
                LLVMPointer child0Pointer_ = LLVMTypes.asPointer(child0Value_);
                return doVoid(child0Pointer_, child1Long_, child2Long_, this.outOfMemoryProfile1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Long_, child2Long_);
        }

        /**
         * Fallback for the state with no bit or both bits set. Each pair type must match its own
         * bit, so a mixed pair such as an Integer with a Long respecializes and then throws.
         */
        private Object executeGenericObject(int state, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1Node.executeGeneric(frameValue);
            Object child2Value_ = this.child2Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            if ((state & 0b110) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) || doVoid(LLVMPointer, long, long, BranchProfile) */ && LLVMTypes.isPointer(child0Value_)) {
                LLVMPointer child0Pointer__ = LLVMTypes.asPointer(child0Value_);
                if ((state & 0b10) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) */ && child1Value_ instanceof Integer) {
                    int child1Int__ = (int) child1Value_;
                    if (child2Value_ instanceof Integer) {
                        int child2Int__ = (int) child2Value_;
                        return doVoid(child0Pointer__, child1Int__, child2Int__, this.outOfMemoryProfile0);
                    }
                }
                if ((state & 0b100) != 0 /* is-active doVoid(LLVMPointer, long, long, BranchProfile) */ && child1Value_ instanceof Long) {
                    long child1Long__ = (long) child1Value_;
                    if (child2Value_ instanceof Long) {
                        long child2Long__ = (long) child2Value_;
                        return doVoid(child0Pointer__, child1Long__, child2Long__, this.outOfMemoryProfile1);
                    }
                }
            }
            // Reached on the first call with state 0, for a non-pointer first value, or for a pair
            // type whose bit is not yet set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Same routing as executeGeneric, but it returns the int from doVoid without boxing, for
         * callers that expect an i32 result.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = stateBits;
            Object child0Value = this.child0Node.executeGeneric(frameValue);
            if ((state & 0b100) == 0 /* is-not-active doVoid(LLVMPointer, long, long, BranchProfile) */ && (state & 0b110) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) || doVoid(LLVMPointer, long, long, BranchProfile) */) {
                return executeI32IntInt(state, frameValue, child0Value);
            }
            if ((state & 0b10) == 0 /* is-not-active doVoid(LLVMPointer, int, int, BranchProfile) */ && (state & 0b110) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) || doVoid(LLVMPointer, long, long, BranchProfile) */) {
                return executeI32LongLong(state, frameValue, child0Value);
            }
            return executeI32Object(state, frameValue, child0Value);
        }

        /**
         * Mirrors executeGenericIntInt with an int return; the same evaluation order and fallbacks
         * apply.
         */
        private int executeI32IntInt(int state, VirtualFrame frameValue, Object child0Value) {
            int child1Int;
            try {
                child1Int = this.child1Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child2Value = this.child2Node.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value, ex.getResult(), child2Value);
            }
            int child2Int;
            try {
                child2Int = this.child2Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, child1Int, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value, child1Int, child2Int);
            }
            assert (state & 0b10) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) */;
            if (LLVMTypes.isPointer(child0Value)) {
                LLVMPointer child0Pointer = LLVMTypes.asPointer(child0Value);
                return doVoid(child0Pointer, child1Int, child2Int, this.outOfMemoryProfile0);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Int, child2Int);
        }

        /**
         * Mirrors executeGenericLongLong with an int return.
         */
        private int executeI32LongLong(int state, VirtualFrame frameValue, Object child0Value) {
            long child1Long;
            try {
                child1Long = this.child1Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child2Value = this.child2Node.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value, ex.getResult(), child2Value);
            }
            long child2Long;
            try {
                child2Long = this.child2Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, child1Long, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value, child1Long, child2Long);
            }
            assert (state & 0b100) != 0 /* is-active doVoid(LLVMPointer, long, long, BranchProfile) */;
            if (LLVMTypes.isPointer(child0Value)) {
                LLVMPointer child0Pointer = LLVMTypes.asPointer(child0Value);
                return doVoid(child0Pointer, child1Long, child2Long, this.outOfMemoryProfile1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Long, child2Long);
        }

        /**
         * Mirrors executeGenericObject with an int return.
         */
        private int executeI32Object(int state, VirtualFrame frameValue, Object child0Value) {
            Object child1Value = this.child1Node.executeGeneric(frameValue);
            Object child2Value = this.child2Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT() */) {
                return executeAndSpecialize(child0Value, child1Value, child2Value);
            }
            if ((state & 0b110) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) || doVoid(LLVMPointer, long, long, BranchProfile) */ && LLVMTypes.isPointer(child0Value)) {
                LLVMPointer child0Pointer = LLVMTypes.asPointer(child0Value);
                if ((state & 0b10) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) */ && child1Value instanceof Integer) {
                    int child1Int_ = (int) child1Value;
                    if (child2Value instanceof Integer) {
                        int child2Int_ = (int) child2Value;
                        return doVoid(child0Pointer, child1Int_, child2Int_, this.outOfMemoryProfile0);
                    }
                }
                if ((state & 0b100) != 0 /* is-active doVoid(LLVMPointer, long, long, BranchProfile) */ && child1Value instanceof Long) {
                    long child1Long_ = (long) child1Value;
                    if (child2Value instanceof Long) {
                        long child2Long_ = (long) child2Value;
                        return doVoid(child0Pointer, child1Long_, child2Long_, this.outOfMemoryProfile1);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value, child2Value);
        }

        /**
         * Returns int because every doVoid variant here yields int. The int pair is checked before
         * the long pair. The checks are nested, so an Integer second value with a Long third value
         * skips both branches and throws. Locking and publication order follow the LLVMMalloc
         * node.
         */
        private int executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    resetAot();
                }
                int state = stateBits;
                // A non-pointer first value skips both size checks and goes straight to the
                // exception.
                if (LLVMTypes.isPointer(child0Value)) {
                    LLVMPointer child0Pointer = LLVMTypes.asPointer(child0Value);
                    if (child1Value instanceof Integer) {
                        int child1Int = (int) child1Value;
                        if (child2Value instanceof Integer) {
                            int child2Int = (int) child2Value;
                            this.outOfMemoryProfile0 = BranchProfile.create();
                            this.stateBits = state = (state | 0b10 /* add-active doVoid(LLVMPointer, int, int, BranchProfile) */);
                            lock.unlock();
                            hasLock = false;
                            return doVoid(child0Pointer, child1Int, child2Int, this.outOfMemoryProfile0);
                        }
                    }
                    // Not an else branch: an Integer second value whose third value is not Integer
                    // falls through to here, and then fails the Long test.
                    if (child1Value instanceof Long) {
                        long child1Long = (long) child1Value;
                        if (child2Value instanceof Long) {
                            long child2Long = (long) child2Value;
                            this.outOfMemoryProfile1 = BranchProfile.create();
                            this.stateBits = state = (state | 0b100 /* add-active doVoid(LLVMPointer, long, long, BranchProfile) */);
                            lock.unlock();
                            hasLock = false;
                            return doVoid(child0Pointer, child1Long, child2Long, this.outOfMemoryProfile1);
                        }
                    }
                }
                // All three children and their values are reported in the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node, this.child2Node}, child0Value, child1Value, child2Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test over the int-pair and long-pair bits; bit 0 is ignored.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b110) == 0 /* is-not-any-active doVoid(LLVMPointer, int, int, BranchProfile), doVoid(LLVMPointer, long, long, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active doVoid(LLVMPointer, int, int, BranchProfile), doVoid(LLVMPointer, long, long, BranchProfile) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Same AOT preparation as the other profiled nodes, run with the node lock held when the
         * node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepareAOT() */) {
                return;
            }
            this.outOfMemoryProfile0 = BranchProfile.create();
            this.outOfMemoryProfile0.disable();
            this.outOfMemoryProfile1 = BranchProfile.create();
            this.outOfMemoryProfile1.disable();
            this.stateBits = state | 0b111 /* add-active prepareAOT() */;
        }

        /**
         * Resets the profiles of active bits and returns the state to 0, so the next call
         * specializes on the values it really receives.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepareAOT() */) {
                return;
            }
            if ((state & 0b10) != 0 /* is-active doVoid(LLVMPointer, int, int, BranchProfile) */) {
                this.outOfMemoryProfile0.reset();
            }
            if ((state & 0b100) != 0 /* is-active doVoid(LLVMPointer, long, long, BranchProfile) */) {
                this.outOfMemoryProfile1.reset();
            }
            this.stateBits = 0;
        }

        /**
         * The only way to build the node, because the constructor is private.
         */
        public static LLVMMemoryIntrinsic.LLVMPosixMemalign create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMPosixMemalignNodeGen(child0, child1, child2);
        }
    }

}

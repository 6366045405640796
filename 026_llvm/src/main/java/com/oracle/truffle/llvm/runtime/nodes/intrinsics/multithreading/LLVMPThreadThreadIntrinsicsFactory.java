/*
 * Supplies the executable nodes for the pthread create, exit, join, self, set-name and get-name
 * intrinsics, each a final subclass of the matching LLVMPThreadThreadIntrinsics node and obtained
 * through its static create method. Each node evaluates its child expressions once per call,
 * checks their runtime types, and passes them to the inherited doIntrinsic. Nodes with typed
 * arguments keep an int state in which bit 0 marks AOT preparation and bit 1 marks that their
 * single specialization is active. The first call, or a type mismatch, goes through
 * executeAndSpecialize, which either sets bit 1 or throws UnsupportedSpecializationException.
 * prepareForAOT sets both bits ahead of time, and the interpreter clears them again on the first
 * real use.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only a holder for the nested node classes; it has no fields or methods of its own.
 */
@GeneratedBy(LLVMPThreadThreadIntrinsics.class)
public final class LLVMPThreadThreadIntrinsicsFactory {

    /**
     * Node for thread creation: all three child values must be pointers, and they are passed to
     * doIntrinsic together with an LLVMI64StoreNode that is inserted lazily.
     */
    @GeneratedBy(LLVMPThreadThreadIntrinsics.LLVMPThreadCreate.class)
    public static final class LLVMPThreadCreateNodeGen extends LLVMPThreadThreadIntrinsics.LLVMPThreadCreate implements GenerateAOT.Provider {

        /**
         * Children are evaluated in the order thread, startRoutine, arg on every call, before any
         * state check, so each runs exactly once per execution.
         */
        @Child
        private LLVMExpressionNode thread;
        @Child
        private LLVMExpressionNode startRoutine;
        @Child
        private LLVMExpressionNode arg;

        // bit 0: prepared for AOT, bit 1: intrinsic specialization active
        @CompilerDirectives.CompilationFinal private volatile int state;

        /**
         * Stays null until specialization or AOT preparation inserts it; doIntrinsic receives it
         * as its fourth argument.
         */
        @Child
        private LLVMI64StoreNode store;

        /**
         * Private, so instances come only from create; state starts at 0, so the first execution
         * specializes unless prepareForAOT ran first.
         */
        private LLVMPThreadCreateNodeGen(LLVMExpressionNode thread, LLVMExpressionNode startRoutine, LLVMExpressionNode arg) {
            this.thread = thread;
            this.startRoutine = startRoutine;
            this.arg = arg;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            // The state is read once so that every branch below tests the same value; because the
            // field is compilation-final, compiled code treats this snapshot as a constant.
            int state = this.state;
            Object thread = this.thread.executeGeneric(frame);
            Object startRoutine = this.startRoutine.executeGeneric(frame);
            Object arg = this.arg.executeGeneric(frame);
            // A node prepared for AOT has both bits set, but its first interpreted run is still
            // sent to executeAndSpecialize, which clears the AOT bit and specializes again;
            // compiled code skips this check and uses the prepared fast path.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(thread, startRoutine, arg);
            }

            // The fast path is taken only when bit 1 is set and all three values are pointers; a
            // non-pointer in any position falls through to re-specialization.
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(thread)) {
                LLVMPointer threadPointer = LLVMTypes.asPointer(thread);
                if (LLVMTypes.isPointer(startRoutine)) {
                    LLVMPointer startRoutinePointer = LLVMTypes.asPointer(startRoutine);
                    if (LLVMTypes.isPointer(arg)) {
                        LLVMPointer argPointer = LLVMTypes.asPointer(arg);
                        return doIntrinsic(threadPointer, startRoutinePointer, argPointer, store);
                    }

                }
            }
            // State is compilation-final, so compiled code must be invalidated before
            // executeAndSpecialize changes it. For example, a fresh node with state 0 lands here,
            // leaves with state 2 and takes the fast path on its next call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(thread, startRoutine, arg);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            // Same steps as executeGeneric, except that the int from doIntrinsic is returned
            // without boxing.
            int state = this.state;
            Object thread = this.thread.executeGeneric(frame);
            Object startRoutine = this.startRoutine.executeGeneric(frame);
            Object arg = this.arg.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(thread, startRoutine, arg);
            }

            if ((state & 0b10) != 0 && LLVMTypes.isPointer(thread)) {
                LLVMPointer threadPointer = LLVMTypes.asPointer(thread);
                if (LLVMTypes.isPointer(startRoutine)) {
                    LLVMPointer startRoutinePointer = LLVMTypes.asPointer(startRoutine);
                    if (LLVMTypes.isPointer(arg)) {
                        LLVMPointer argPointer = LLVMTypes.asPointer(arg);
                        return doIntrinsic(threadPointer, startRoutinePointer, argPointer, store);
                    }

                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(thread, startRoutine, arg);
        }

        /**
         * Runs under the node's lock because it inserts a child and writes the volatile state. The
         * lock is released before doIntrinsic, so the intrinsic itself runs without holding it.
         */
        private int executeAndSpecialize(Object thread, Object startRoutine, Object arg) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // The AOT bit is read from the field before the local snapshot below, so the
                // snapshot sees the 0 written by resetAOT; a node prepared for AOT therefore ends
                // with state 2 rather than 3.
                if ((state & 0b1) != 0) {
                    resetAOT();
                }
                int state = this.state;
                if (LLVMTypes.isPointer(thread)) {
                    LLVMPointer threadPointer = LLVMTypes.asPointer(thread);
                    if (LLVMTypes.isPointer(startRoutine)) {
                        LLVMPointer startRoutinePointer = LLVMTypes.asPointer(startRoutine);
                        if (LLVMTypes.isPointer(arg)) {
                            LLVMPointer argPointer = LLVMTypes.asPointer(arg);
                            // A new LLVMI64StoreNode is inserted each time this path runs,
                            // replacing any node left from AOT preparation, and insert adopts it
                            // as a child of this node.
                            this.store = super.insert(LLVMI64StoreNode.create());
                            state = (state | 0b10);
                            this.state = state;
                            // hasLock is cleared right after unlocking so that the finally block
                            // does not unlock a second time.
                            lock.unlock();
                            hasLock = false;
                            return doIntrinsic(threadPointer, startRoutinePointer, argPointer, store);
                        }

                    }
                }
                // Reached when any of the three values is not a pointer; the exception carries the
                // child nodes and their values, and the finally block releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.thread, this.startRoutine, this.arg}, thread, startRoutine, arg);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED until bit 1 is set and MONOMORPHIC afterwards, because the node
         * has only one specialization.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Requires the lock whenever the node is adoptable, as the assertion checks. It creates
         * and prepares the store child, then sets state to 3 (0 | 0b11) so compiled code can take
         * the fast path without ever specializing; a second call returns early because bit 0 is
         * set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-aot */) {
                return;
            }
            this.store = super.insert(LLVMI64StoreNode.create());
            assert(NodeUtil.assertRecursion(this.store, 1));
            ((GenerateAOT.Provider) store).prepareForAOT(language, root);
            this.state = state = state | 0b11;
        }

        /**
         * Clears both bits at once, not only bit 0, so the caller must set bit 1 again; it does
         * nothing if the node was never prepared for AOT.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * The only way to build this node, since the constructor is private.
         */
        public static LLVMPThreadThreadIntrinsics.LLVMPThreadCreate create(LLVMExpressionNode thread, LLVMExpressionNode startRoutine, LLVMExpressionNode arg) {
            return new LLVMPThreadCreateNodeGen(thread, startRoutine, arg);
        }

    }
    /**
     * Node for thread exit: retval is evaluated generically and passed unchanged to doIntrinsic,
     * with no type check, no state and no specialization.
     */
    @GeneratedBy(LLVMPThreadThreadIntrinsics.LLVMPThreadExit.class)
    public static final class LLVMPThreadExitNodeGen extends LLVMPThreadThreadIntrinsics.LLVMPThreadExit implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode retval;

        private LLVMPThreadExitNodeGen(LLVMExpressionNode retval) {
            this.retval = retval;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            Object retval = this.retval.executeGeneric(frame);
            return doIntrinsic(retval);
        }

        /**
         * Same path as executeGeneric; the int from doIntrinsic is returned directly.
         */
        @Override
        public int executeI32(VirtualFrame frame) {
            Object retval = this.retval.executeGeneric(frame);
            return doIntrinsic(retval);
        }

        /**
         * Always MONOMORPHIC, because there is nothing to specialize.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * There is nothing to prepare; only the lock precondition is asserted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMPThreadThreadIntrinsics.LLVMPThreadExit create(LLVMExpressionNode retval) {
            return new LLVMPThreadExitNodeGen(retval);
        }

    }
    /**
     * Node for thread join: the thread id must be a long, and because no child node is inserted,
     * specialization needs no lock.
     */
    @GeneratedBy(LLVMPThreadThreadIntrinsics.LLVMPThreadJoin.class)
    public static final class LLVMPThreadJoinNodeGen extends LLVMPThreadThreadIntrinsics.LLVMPThreadJoin implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode threadId;

        // bit 0: prepared for AOT, bit 1: intrinsic specialization active
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMPThreadJoinNodeGen(LLVMExpressionNode threadId) {
            this.threadId = threadId;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = this.state;
            long threadId;
            try {
                // The child is asked for a long directly. If it produces something else,
                // UnexpectedResultException carries that value straight to executeAndSpecialize
                // for the type check.
                threadId = this.threadId.executeI64(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // As in the create node, the first interpreted run after AOT preparation
            // re-specializes and drops bit 0.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(threadId);
            }

            // With bit 1 set, the id is already an unboxed long, so no further check is needed.
            if ((state & 0b10) != 0) {
                return doIntrinsic(threadId);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(threadId);
        }

        /**
         * Unlike the create and set-name nodes, this runs without the lock and writes a plain
         * state, since it only sets bit 1. A boxed Long such as 5L from the exception path
         * specializes and is unboxed, and any other value throws
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(Object threadId) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state;
            if (threadId instanceof Long) {
                long threadId_ = (long) threadId;
                state = (state | 0b10);
                this.state = state;
                return doIntrinsic(threadId_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.threadId}, threadId);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Only sets state to 3; there is no child node to prepare.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-aot */) {
                return;
            }
            this.state = state = state | 0b11;
        }

        /**
         * As in the create node, this sets state to 0 when bit 0 is set, and bit 1 is then
         * restored by the caller.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        public static LLVMPThreadThreadIntrinsics.LLVMPThreadJoin create(LLVMExpressionNode threadId) {
            return new LLVMPThreadJoinNodeGen(threadId);
        }

    }
    /**
     * Node for the current thread's id: it has no children and no state, both execute methods call
     * doIntrinsic, and executeI64 returns its long directly.
     */
    @GeneratedBy(LLVMPThreadThreadIntrinsics.LLVMPThreadSelf.class)
    public static final class LLVMPThreadSelfNodeGen extends LLVMPThreadThreadIntrinsics.LLVMPThreadSelf implements GenerateAOT.Provider {

        private LLVMPThreadSelfNodeGen() {
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            return doIntrinsic();
        }

        @Override
        public long executeI64(VirtualFrame frame) {
            return doIntrinsic();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * There is nothing to prepare; only the lock precondition is asserted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMPThreadThreadIntrinsics.LLVMPThreadSelf create() {
            return new LLVMPThreadSelfNodeGen();
        }

    }
    /**
     * Node for setting a thread name: id must be a long and namePointer a pointer, and both are
     * passed to doIntrinsic together with an LLVMReadStringNode that is inserted lazily.
     */
    @GeneratedBy(LLVMPThreadThreadIntrinsics.LLVMPThreadSetName.class)
    public static final class LLVMPThreadSetNameNodeGen extends LLVMPThreadThreadIntrinsics.LLVMPThreadSetName implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode id;
        @Child
        private LLVMExpressionNode namePointer;

        // bit 0: prepared for AOT, bit 1: intrinsic specialization active
        @CompilerDirectives.CompilationFinal private volatile int state;

        /**
         * Null until specialization or AOT preparation inserts it.
         */
        @Child
        private LLVMReadStringNode readString;

        private LLVMPThreadSetNameNodeGen(LLVMExpressionNode id, LLVMExpressionNode namePointer) {
            this.id = id;
            this.namePointer = namePointer;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = this.state;
            long id;
            try {
                // If id is not a long, namePointer is still evaluated before specializing, so both
                // children run exactly once on every path.
                id = this.id.executeI64(frame);
            } catch (UnexpectedResultException ex) {
                Object namePointer = this.namePointer.executeGeneric(frame);
                return executeAndSpecialize(ex.getResult(), namePointer);
            }
            Object namePointer = this.namePointer.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(id, namePointer);
            }

            // The fast path needs bit 1 set and a pointer name; id is already known to be an
            // unboxed long here.
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(namePointer)) {
                LLVMPointer namePointerPointer = LLVMTypes.asPointer(namePointer);
                return doIntrinsic(id, namePointerPointer, readString);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(id, namePointer);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            int state = this.state;
            long id;
            try {
                id = this.id.executeI64(frame);
            } catch (UnexpectedResultException ex) {
                Object namePointer = this.namePointer.executeGeneric(frame);
                return executeAndSpecialize(ex.getResult(), namePointer);
            }
            Object namePointer = this.namePointer.executeGeneric(frame);
            // Same checks as executeGeneric, with the int result returned directly.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(id, namePointer);
            }

            if ((state & 0b10) != 0 && LLVMTypes.isPointer(namePointer)) {
                LLVMPointer namePointerPointer = LLVMTypes.asPointer(namePointer);
                return doIntrinsic(id, namePointerPointer, readString);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(id, namePointer);
        }

        /**
         * Locked like the create node's version because it inserts readString. The lock is
         * released before doIntrinsic, and hasLock stops the finally block from unlocking twice.
         */
        private int executeAndSpecialize(Object id, Object namePointer) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state & 0b1) != 0) {
                    resetAOT();
                }
                int state = this.state;
                if (id instanceof Long) {
                    long id_ = (long) id;
                    if (LLVMTypes.isPointer(namePointer)) {
                        LLVMPointer namePointer_ = LLVMTypes.asPointer(namePointer);
                        // A new LLVMReadStringNode is created on every specialization, including
                        // the one after an AOT reset.
                        this.readString = super.insert(LLVMReadStringNodeGen.create());
                        state = (state | 0b10);
                        this.state = state;
                        lock.unlock();
                        hasLock = false;
                        return doIntrinsic(id_, namePointer_, readString);
                    }
                }
                // Reached when id is not a Long or namePointer is not a pointer. For example, an
                // id boxed as Integer fails the instanceof Long test even if its value fits.
                throw new UnsupportedSpecializationException(this, new Node[] {this.id, this.namePointer}, id, namePointer);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Inserts and prepares readString before setting state to 3, so the prepared child exists
         * whenever compiled code takes the fast path.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-aot */) {
                return;
            }
            this.readString = super.insert(LLVMReadStringNodeGen.create());
            assert(NodeUtil.assertRecursion(this.readString, 1));
            ((GenerateAOT.Provider) readString).prepareForAOT(language, root);
            this.state = state = state | 0b11;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        public static LLVMPThreadThreadIntrinsics.LLVMPThreadSetName create(LLVMExpressionNode id, LLVMExpressionNode namePointer) {
            return new LLVMPThreadSetNameNodeGen(id, namePointer);
        }

    }
    /**
     * Node for reading a thread name into a buffer: threadID and targetLen must be longs and
     * buffer a pointer. No child node is inserted, so specialization is lock-free and the state
     * field is not volatile.
     */
    @GeneratedBy(LLVMPThreadThreadIntrinsics.LLVMPThreadGetName.class)
    public static final class LLVMPThreadGetNameNodeGen extends LLVMPThreadThreadIntrinsics.LLVMPThreadGetName implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode threadID;
        @Child
        private LLVMExpressionNode buffer;
        @Child
        private LLVMExpressionNode targetLen;

        // bit 0: prepared for AOT, bit 1: intrinsic specialization active
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMPThreadGetNameNodeGen(LLVMExpressionNode threadID, LLVMExpressionNode buffer, LLVMExpressionNode targetLen) {
            this.threadID = threadID;
            this.buffer = buffer;
            this.targetLen = targetLen;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = this.state;
            long threadID;
            try {
                threadID = this.threadID.executeI64(frame);
            } catch (UnexpectedResultException ex) {
                // On a non-long threadID, buffer and targetLen are evaluated generically, so every
                // child still runs once and in order before specializing.
                Object buffer = this.buffer.executeGeneric(frame);
                Object targetLen = this.targetLen.executeGeneric(frame);
                return executeAndSpecialize(ex.getResult(), buffer, targetLen);
            }
            Object buffer = this.buffer.executeGeneric(frame);
            long targetLen;
            try {
                // targetLen is requested as a long only after buffer has been evaluated. A
                // non-long value is passed boxed, together with the threadID that is already
                // unboxed.
                targetLen = this.targetLen.executeI64(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(threadID, buffer, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(threadID, buffer, targetLen);
            }

            // The fast path needs bit 1 set and a pointer buffer; both longs are already unboxed
            // at this point.
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(buffer)) {
                LLVMPointer bufferPointer = LLVMTypes.asPointer(buffer);
                return doIntrinsic(threadID, bufferPointer, targetLen);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(threadID, buffer, targetLen);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            // Same steps as executeGeneric, with an int result.
            int state = this.state;
            long threadID;
            try {
                threadID = this.threadID.executeI64(frame);
            } catch (UnexpectedResultException ex) {
                Object buffer = this.buffer.executeGeneric(frame);
                Object targetLen = this.targetLen.executeGeneric(frame);
                return executeAndSpecialize(ex.getResult(), buffer, targetLen);
            }
            Object buffer = this.buffer.executeGeneric(frame);
            long targetLen;
            try {
                targetLen = this.targetLen.executeI64(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(threadID, buffer, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(threadID, buffer, targetLen);
            }

            if ((state & 0b10) != 0 && LLVMTypes.isPointer(buffer)) {
                LLVMPointer bufferPointer = LLVMTypes.asPointer(buffer);
                return doIntrinsic(threadID, bufferPointer, targetLen);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(threadID, buffer, targetLen);
        }

        /**
         * Checks threadID, buffer and targetLen in that order. For example, threadID 7L, a pointer
         * buffer and targetLen 16L set bit 1 and call doIntrinsic(7, buffer, 16), while a
         * targetLen that is not a Long throws UnsupportedSpecializationException with all three
         * values.
         */
        private int executeAndSpecialize(Object threadID, Object buffer, Object targetLen) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state;
            if (threadID instanceof Long) {
                long threadID_ = (long) threadID;
                if (LLVMTypes.isPointer(buffer)) {
                    LLVMPointer bufferPointer = LLVMTypes.asPointer(buffer);
                    if (targetLen instanceof Long) {
                        long targetLen_ = (long) targetLen;
                        state = (state | 0b10);
                        this.state = state;
                        return doIntrinsic(threadID_, bufferPointer, targetLen_);
                    }

                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.threadID, this.buffer, this.targetLen}, threadID, buffer, targetLen);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Reports UNINITIALIZED until the first successful specialization sets bit 1.
            if ((state & 0b10) == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sets state to 3 without any child to prepare; an already prepared node returns early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-aot */) {
                return;
            }
            this.state = state = state | 0b11;
        }

        /**
         * Clears the whole state only when bit 0 is set, so a node that was specialized but never
         * prepared keeps bit 1.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Entry point for building this node; the constructor is private.
         */
        public static LLVMPThreadThreadIntrinsics.LLVMPThreadGetName create(LLVMExpressionNode threadID, LLVMExpressionNode buffer, LLVMExpressionNode targetLen) {
            return new LLVMPThreadGetNameNodeGen(threadID, buffer, targetLen);
        }

    }
}

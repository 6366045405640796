/*
 * Provides seven node classes, one for each nested subclass of LLVMI8RMWNode, and each calls one
 * of two doOp overloads inherited from its superclass depending on whether the address is a native
 * or a managed pointer. Every execute method evaluates the pointer child generically and the value
 * child as a byte, then tests a volatile state word whose bits record which pointer kinds have
 * been seen. An unseen kind, or a value that is not a byte, goes to executeAndSpecialize, which
 * sets the matching bit under the node lock and then runs the operation without the lock.
 * prepareForAOT enables both paths in advance, and the first interpreted run after that clears the
 * state and specializes again on the real inputs. The classes differ only in the superclass whose
 * doOp they call.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.rmw;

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
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Has no state of its own and only groups the node classes below; each one is obtained through its
 * static create method, because every constructor is private.
 */
@GeneratedBy(LLVMI8RMWNode.class)
public final class LLVMI8RMWNodeFactory {

    /**
     * Node for the Xchg subclass. It reads one pointer operand and one byte operand per execution,
     * passes them to the superclass doOp overload that matches the pointer kind, and records in
     * state_0_ which kinds have occurred.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWXchgNode.class)
    public static final class LLVMI8RMWXchgNodeGen extends LLVMI8RMWNode.LLVMI8RMWXchgNode implements GenerateAOT.Provider {

        /**
         * Evaluated first on each execution, through executeGeneric, because the pointer can
         * arrive as either a native or a managed pointer object and the path is chosen only
         * afterwards.
         */
        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Evaluated second, through executeI8; if it cannot produce a byte, its boxed result goes
         * to executeAndSpecialize instead of a fast path.
         */
        @Child private LLVMExpressionNode valueNode_;

        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        /**
         * Load and store helpers passed only to the managed-pointer doOp overload. They stay null
         * until that path is first specialized or prepareForAOT runs, which is why they are
         * assigned before bit 2 is set.
         */
        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        /**
         * Private, so instances come only from create. The state starts at 0, so the first
         * execution always reaches executeAndSpecialize through one of the fallbacks below.
         */
        private LLVMI8RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        /**
         * Entry point for callers that want an Object. It runs the same steps as executeI8, and
         * the doOp result comes back as an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once into a local before either child runs, so every check below
            // uses one snapshot even if another thread specializes this node in the meantime.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                // Asking for a byte directly avoids boxing; a child that yields something else
                // throws UnexpectedResultException, which carries the actual value.
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Both operands are already evaluated, so the slow path receives them instead of
                // running the children again. Unless the carried value is a Byte, the slow path
                // ends in UnsupportedSpecializationException.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Bit 0 means prepareForAOT enabled both paths in advance. On an interpreted call the
            // node goes through executeAndSpecialize, which clears that state and keeps only the
            // path the real pointer needs. In compiled code inInterpreter is false, so this check
            // does not apply there.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Native fast path, taken only once bit 1 (0b10) is set. The type check keeps a
            // managed pointer out of this path when the node has been specialized only for native
            // ones.
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            // Managed fast path, bit 2 (0b100). op1_read_ and op1_write_ are non-null here because
            // they are inserted before this bit is published.
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // No enabled path matched, for example the state is 0b10 but a managed pointer
            // arrived. state_0_ is compilation-final, so compiled code that assumed the old value
            // is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Same dispatch as executeGeneric, but it returns the primitive byte, so callers that know
         * the result type avoid a boxed value.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path. It chooses the specialization from the actual operand values, records it in
         * state_0_, and runs the operation once. Path bits are only ever added, so the node goes
         * from no paths to one to both, and it goes back only through resetAOT_.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            // The lock serializes specialization among threads that share this node. It is
            // released before doOp, so the memory operation itself never runs while the lock is
            // held.
            Lock lock = getLock();
            // Tracks whether the finally block still has to unlock. Each successful branch unlocks
            // early and clears this flag, so the lock is released exactly once on every exit.
            boolean hasLock = true;
            lock.lock();
            try {
                // If the AOT state were kept, both paths would stay enabled. Clearing it first
                // makes the node specialize again from scratch on the real inputs.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                // Read again after the possible reset and while holding the lock, so the OR below
                // builds on the current value rather than the caller's older snapshot.
                int state_0 = state_0_;
                // A value that is not a Byte matches neither branch and falls through to the
                // exception below.
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_;
                    valueNodeValue_ = (byte) valueNodeValue;
                    // The native kind is tested first. For example, from state 0 a native pointer
                    // produces state 0b10.
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // For native pointers only the state changes, because their doOp overload
                        // takes no helper nodes.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        // The lock is released before doOp, and hasLock is cleared right after so
                        // the finally block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert adopts the newly created load and store nodes as children of this
                        // node before doOp uses them. Fresh helpers are created each time this
                        // branch runs.
                        this.op1_read_ = super.insert((LLVMI8LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI8StoreNode.create()));
                        // This volatile write comes after the inserts, so a thread that sees bit 2
                        // in its snapshot also sees the children. For example, 0b10 becomes 0b110
                        // when a managed pointer follows a native one.
                        this.state_0_ = state_0 = state_0 | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Reached while the lock is still held; the finally block releases it as the
                // exception propagates. The exception names both operand nodes and their values.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports how specialized the node is from bits 1 and 2 only, ignoring the AOT bit.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // A state of 0 or 0b001 has no path bits and counts as UNINITIALIZED.
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly
                // one path is enabled. For 0b010: 0b010 & 0b001 = 0, so MONOMORPHIC. For 0b110:
                // 0b110 & 0b101 = 0b100, so POLYMORPHIC.
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares the node for ahead-of-time compilation by enabling both paths before any input
         * is seen; it stays that way until an interpreted execution resets it.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the node lock whenever this node can be adopted; the cast relies
            // on getLock returning a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // With bit 0 already set, repeated calls return at once and keep the helpers inserted
            // earlier.
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // The managed path needs both helpers, so they are created here even though no managed
            // pointer has been seen yet.
            this.op1_read_ = (LLVMI8LoadNode) 
            super.insert((LLVMI8LoadNode.create()));
            this.op1_write_ = (LLVMI8StoreNode) 
            super.insert((LLVMI8StoreNode.create()));
            // Each helper is prepared in turn, with recursion depth checked against 1. Both
            // helpers must implement GenerateAOT.Provider, or the cast fails.
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider)this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider)this.op1_write_).prepareForAOT(language, root);
            // 0b111 sets the AOT flag plus both path bits, so getCost now reports POLYMORPHIC.
            this.state_0_ = state_0 = state_0 | 0b111;
        }

        /**
         * Undoes AOT preparation once a real execution arrives; it does nothing unless bit 0 is
         * set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Zeroing also clears both path bits: 0b111 becomes 0, and the caller then adds back
            // only the bit the current pointer needs. The existing helper children are left in
            // place.
            this.state_0_ = 0;
        }

        /**
         * The only way to obtain this node. It is returned as the superclass type, so callers
         * depend only on that type.
         */
        public static LLVMI8RMWNode.LLVMI8RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWXchgNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Add subclass. It uses the same two pointer paths and state bits as the Xchg
     * node above; only the inherited doOp overloads it calls differ.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWAddNode.class)
    public static final class LLVMI8RMWAddNodeGen extends LLVMI8RMWNode.LLVMI8RMWAddNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Must yield a byte through executeI8 for either fast path to be taken; any other result
         * sends both operands straight to executeAndSpecialize.
         */
        @Child private LLVMExpressionNode valueNode_;

        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        /**
         * Stays null while only native pointers have been seen, because the native doOp overload
         * does not use it.
         */
        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The snapshot is taken before the children run, so a specialization added by another
            // thread during evaluation is seen only on the next execution.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Example: after prepareForAOT the state is 0b111. An interpreted call with a managed
            // pointer resets it to 0 and then sets 0b100, leaving this node monomorphic.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Invalidation comes before the slow path so that no compiled code keeps running on a
            // state that is about to gain a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Byte-returning twin of executeGeneric, with the same order of checks: value conversion,
         * AOT bit, native path, managed path, fallback.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Runs under getLock and returns doOp's result after unlocking. Inputs other than a Byte
         * value with a native or managed pointer end in UnsupportedSpecializationException.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Tests the field rather than a local because this method can be entered from the
                // unexpected-result branch, where no AOT check ran.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_;
                    valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The bit is set before doOp runs, so the next execution takes the native
                        // fast path even if this operation throws.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Helpers are inserted first so that doOp and later fast-path calls see
                        // adopted children.
                        this.op1_read_ = super.insert((LLVMI8LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI8StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // For example, a valid pointer with a value that is not a Byte, or a Byte with a
                // pointer of neither kind, ends here.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With bit 0 set by prepareForAOT, masking with 0b110 keeps the AOT flag from
                // changing the count of enabled paths.
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Must run with the node lock held whenever the node is adoptable; it leaves the state at
         * 0b111 and both helpers prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            this.op1_read_ = (LLVMI8LoadNode) 
            super.insert((LLVMI8LoadNode.create()));
            this.op1_write_ = (LLVMI8StoreNode) 
            super.insert((LLVMI8StoreNode.create()));
            // Helpers are prepared only after they have been inserted, so they already have this
            // node as parent when they are prepared.
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider)this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider)this.op1_write_).prepareForAOT(language, root);
            this.state_0_ = state_0 = state_0 | 0b111;
        }

        /**
         * Called only from executeAndSpecialize while the lock is held, so zeroing the state
         * cannot race with another specialization of this node.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Builds the Add node from its two operand nodes.
         */
        public static LLVMI8RMWNode.LLVMI8RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWAddNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Sub subclass, with the same pointer-kind dispatch: native pointers go to the
     * two-argument doOp, and managed pointers go to the four-argument overload with the load and
     * store helpers.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWSubNode.class)
    public static final class LLVMI8RMWSubNodeGen extends LLVMI8RMWNode.LLVMI8RMWSubNode implements GenerateAOT.Provider {

        /**
         * Produces the address; only native and managed pointer objects are accepted, and anything
         * else raises UnsupportedSpecializationException in the slow path.
         */
        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;

        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read before evaluating children, so a state change by another thread affects only
            // later executions.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Once both bits are set (0b110), a native pointer still takes this branch first, and
            // a managed one falls to the next test.
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Reached from state 0 on the first execution, and later whenever a pointer kind turns
            // up that has no enabled path yet.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Typed entry point returning the byte directly. It shares its slow path with
         * executeGeneric, so either entry point can add a path for the other.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Decides the path, publishes the new state bit, then releases the lock before running
         * doOp with the converted operands.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // For example, a state of 0b111 left by prepareForAOT is cleared to 0 here before
                // a single path bit is added again.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_;
                    valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // From 0b100 (managed seen) this gives 0b110, and getCost then reports
                        // POLYMORPHIC.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Creating the helpers inside the lock keeps two threads from inserting
                        // children at the same time.
                        this.op1_read_ = super.insert((LLVMI8LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI8StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // The finally block below releases the lock, because hasLock is still true on this
                // route.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // 0 means neither pointer kind has been specialized yet.
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion checks the lock only for adoptable nodes; a node that cannot be
            // adopted skips it.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            this.op1_read_ = (LLVMI8LoadNode) 
            super.insert((LLVMI8LoadNode.create()));
            this.op1_write_ = (LLVMI8StoreNode) 
            super.insert((LLVMI8StoreNode.create()));
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider)this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider)this.op1_write_).prepareForAOT(language, root);
            // All three bits together; an interpreted execution afterwards clears them through
            // resetAOT_.
            this.state_0_ = state_0 = state_0 | 0b111;
        }

        /**
         * Resets only when AOT preparation happened; a node specialized only at run time keeps its
         * path bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the Sub node; the pointer and value nodes become its two operand children.
         */
        public static LLVMI8RMWNode.LLVMI8RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWSubNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the And subclass. It learns which pointer kinds appear and keeps one fast path per
     * kind, with the bit layout described on state_0_.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWAndNode.class)
    public static final class LLVMI8RMWAndNodeGen extends LLVMI8RMWNode.LLVMI8RMWAndNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Evaluated through executeI8 after the pointer, so the pointer child always runs first
         * even when this one fails.
         */
        @Child private LLVMExpressionNode valueNode_;

        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // A single volatile read per execution; all branches below test this local.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Passing ex.getResult() preserves the value the child actually produced, so the
                // slow path can check whether it is a Byte.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // The AOT reset runs only in the interpreter, so compiled code prepared ahead of time
            // keeps using both paths.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            // The helpers passed here are the ones inserted together with bit 2, either by the
            // slow path or by prepareForAOT.
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Same AOT check as in executeGeneric; without it an AOT-prepared node would never
            // narrow to the paths it actually uses.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Adds at most one path bit per call and returns the operation's result, so the triggering
         * execution still completes.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                // The local copy is updated together with the field, and the field write is the
                // one other threads read.
                int state_0 = state_0_;
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_;
                    valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Example: state 0 with a native pointer gives 0b10, and getCost becomes
                        // MONOMORPHIC.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        this.op1_read_ = super.insert((LLVMI8LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI8StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100;
                        // The state bit and the helpers are both in place before the lock is
                        // released, so the unlocked doOp call uses complete state.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // The lock is still held here and is released by the finally block.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0) {
                    // With only bit 2 set, 0b100 & 0b011 = 0, so MONOMORPHIC.
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Creation happens unconditionally once bit 0 is clear, whatever path bits were set
            // earlier.
            this.op1_read_ = (LLVMI8LoadNode) 
            super.insert((LLVMI8LoadNode.create()));
            this.op1_write_ = (LLVMI8StoreNode) 
            super.insert((LLVMI8StoreNode.create()));
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider)this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider)this.op1_write_).prepareForAOT(language, root);
            this.state_0_ = state_0 = state_0 | 0b111;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Zeroing clears everything, including any path bit that happened to be set alongside
            // the AOT flag.
            this.state_0_ = 0;
        }

        /**
         * Creates the And node with its pointer and value children.
         */
        public static LLVMI8RMWNode.LLVMI8RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWAndNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Nand subclass. It specializes on pointer kind like the other classes here and
     * calls the Nand superclass doOp overloads.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWNandNode.class)
    public static final class LLVMI8RMWNandNodeGen extends LLVMI8RMWNode.LLVMI8RMWNandNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Value operand; both fast paths need it as a byte, and any other value goes to the slow
         * path, which throws unless it is a Byte.
         */
        @Child private LLVMExpressionNode valueNode_;

        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reading the state into a local lets each branch test a stable value without
            // re-reading the volatile field.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // If a specialization was prepared ahead of time, interpreted calls keep coming here
            // until resetAOT_ clears bit 0.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Because the type check follows the bit test, a node specialized only for managed
            // pointers (0b100) skips this branch.
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Switches to the interpreter before specializing, because the slow path inserts nodes
            // and writes compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            // Snapshot of the state, as in executeGeneric.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Specializes while holding the node lock; for example, an unspecialized node receiving a
         * managed pointer ends at state 0b100 with fresh helpers.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clearing the AOT state here means an AOT-prepared node that sees only native
                // pointers ends at 0b10 rather than 0b111.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_;
                    valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The OR keeps any managed bit already set, so earlier specializations are
                        // never lost.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Both helpers are attached before bit 2 is set, which the managed fast
                        // path relies on.
                        this.op1_read_ = super.insert((LLVMI8LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI8StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // This is the outcome for any value type other than Byte, whatever the pointer.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // UNINITIALIZED as long as no pointer kind has been recorded.
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The node lock must already be held here; this method does not acquire it.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Already prepared; nothing to do.
            if ((state_0 & 0b1) != 0) {
                return;
            }
            this.op1_read_ = (LLVMI8LoadNode) 
            super.insert((LLVMI8LoadNode.create()));
            this.op1_write_ = (LLVMI8StoreNode) 
            super.insert((LLVMI8StoreNode.create()));
            // Asserts a recursion depth of 1 before preparing each helper.
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider)this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider)this.op1_write_).prepareForAOT(language, root);
            // Marks the node as prepared with both paths enabled.
            this.state_0_ = state_0 = state_0 | 0b111;
        }

        /**
         * Invoked before specialization, so state that was only guessed ahead of time gives way to
         * what real inputs need.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Creates the Nand node.
         */
        public static LLVMI8RMWNode.LLVMI8RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWNandNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Or subclass. Its dispatch and state handling match the other classes in this
     * factory; only the inherited operation it calls differs.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWOrNode.class)
    public static final class LLVMI8RMWOrNodeGen extends LLVMI8RMWNode.LLVMI8RMWOrNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Evaluated as a byte after the address child.
         */
        @Child private LLVMExpressionNode valueNode_;

        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read first; the children may run code that specializes this same node on
            // another thread, and this snapshot is unaffected by that.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Example: if the child returns a boxed value that is not a Byte,
                // executeAndSpecialize throws UnsupportedSpecializationException listing both
                // operands.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            // Taken only when the managed bit is set and the pointer really is managed; the
            // helpers come from the specialization that set the bit.
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Fallback when neither enabled path accepts the pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Byte-returning entry point; if specialization fails it throws rather than returning a
         * value.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Only this method and prepareForAOT add path bits to state_0_, and both expect the node
         * lock to be held.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // After AOT preparation, the first interpreted execution clears the state here and
                // adds a single path bit again.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_;
                    valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Native path enabled. From 0b100 this gives 0b110, and the next native
                        // call takes the fast path.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // The load and store helpers are adopted into the tree before the managed
                        // doOp uses them.
                        this.op1_read_ = super.insert((LLVMI8LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI8StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Thrown while the lock is held; the finally block below releases it.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero after clearing the lowest bit means exactly one path is set, so
                // MONOMORPHIC.
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Prepares this node and its helpers for ahead-of-time compilation and sets the state
            // to 0b111.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Helpers are needed because the prepared state enables the managed path.
            this.op1_read_ = (LLVMI8LoadNode) 
            super.insert((LLVMI8LoadNode.create()));
            this.op1_write_ = (LLVMI8StoreNode) 
            super.insert((LLVMI8StoreNode.create()));
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider)this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider)this.op1_write_).prepareForAOT(language, root);
            // The AOT flag makes the next interpreted execution re-specialize through
            // executeAndSpecialize.
            this.state_0_ = state_0 = state_0 | 0b111;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears the whole state, so only paths seen from real inputs are added back
            // afterwards.
            this.state_0_ = 0;
        }

        /**
         * Creates the Or node with its two operand children.
         */
        public static LLVMI8RMWNode.LLVMI8RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWOrNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node for the Xor subclass. It keeps one fast path for native and one for managed pointers
     * and enables each the first time that kind appears.
     */
    @GeneratedBy(LLVMI8RMWNode.LLVMI8RMWXorNode.class)
    public static final class LLVMI8RMWXorNodeGen extends LLVMI8RMWNode.LLVMI8RMWXorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Operand read with executeI8 so the fast paths work on a primitive byte without boxing.
         */
        @Child private LLVMExpressionNode valueNode_;

        // bit 0: prepared for AOT, bit 1: native pointer specialization, bit 2: managed pointer specialization
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        @Child private LLVMI8LoadNode op1_read_;
        @Child private LLVMI8StoreNode op1_write_;

        private LLVMI8RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // One read of the volatile state per execution.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Fast path for native pointers, using the two-argument doOp.
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            // Fast path for managed pointers, using the four-argument doOp with the load and store
            // helpers.
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Invalidates compiled code before handing off to the locked slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Returns the byte from whichever path runs; slow-path errors propagate as
         * UnsupportedSpecializationException.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            byte valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            }
            if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Locks, sets the bit for the pointer kind, unlocks, then runs doOp. For example, from
         * 0b10 a managed pointer gives 0b110 plus new helpers.
         */
        private byte executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // The AOT flag is cleared before the new bit is computed, so the state after a
                // reset holds a single path bit.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (valueNodeValue instanceof Byte) {
                    byte valueNodeValue_;
                    valueNodeValue_ = (byte) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Native pointers need no helpers, so only the bit is recorded.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Helpers are created and inserted before the managed bit is set.
                        this.op1_read_ = super.insert((LLVMI8LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI8StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // The node lock is released in the finally block.
                throw new UnsupportedSpecializationException(this, new Node[] { this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // No path bits yet, so UNINITIALIZED.
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The node lock must be held here if this node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Both helpers are inserted now so the managed path is usable straight after
            // preparation.
            this.op1_read_ = (LLVMI8LoadNode) 
            super.insert((LLVMI8LoadNode.create()));
            this.op1_write_ = (LLVMI8StoreNode) 
            super.insert((LLVMI8StoreNode.create()));
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider)this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider)this.op1_write_).prepareForAOT(language, root);
            // Prepared state with both paths enabled; getCost reports POLYMORPHIC until a reset.
            this.state_0_ = state_0 = state_0 | 0b111;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears the prepared state so that later specialization reflects only observed
            // pointer kinds.
            this.state_0_ = 0;
        }

        /**
         * Creates the Xor node from its pointer and value operand nodes.
         */
        public static LLVMI8RMWNode.LLVMI8RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI8RMWXorNodeGen(pointerNode, valueNode);
        }

    }
}

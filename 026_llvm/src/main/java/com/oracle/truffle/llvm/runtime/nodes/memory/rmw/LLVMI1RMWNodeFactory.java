/*
 * Builds seven node classes, one per LLVMI1RMWNode subclass. Each node evaluates a pointer child
 * and a boolean value child, then calls the inherited doOp overload that matches the pointer's
 * runtime kind. Each class keeps one int of state bits: one marks a state prepared ahead of time,
 * one enables the native-pointer overload, and one enables the managed-pointer overload, which
 * also needs a load child and a store child. executeGeneric and executeI1 only test those bits; on
 * a miss they leave compiled code, and executeAndSpecialize sets the bit for the observed case
 * under the node lock before calling the overload. prepareForAOT sets every bit up front, and an
 * interpreted execution clears them again.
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
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI1LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI1StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the per-operation node classes; it has no fields or methods of its own, and callers
 * get nodes through each nested class's static create method.
 */
@GeneratedBy(LLVMI1RMWNode.class)
public final class LLVMI1RMWNodeFactory {

    /**
     * Node for LLVMI1RMWXchgNode. The constructor stores the two children as given and leaves
     * every state bit clear, so unless prepareForAOT ran first, the first execution always fails
     * both fast checks and reaches executeAndSpecialize.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWXchgNode.class)
    public static final class LLVMI1RMWXchgNodeGen extends LLVMI1RMWNode.LLVMI1RMWXchgNode implements GenerateAOT.Provider {

        /**
         * Evaluated first on every execution; its result is tested as a native pointer, then as a
         * managed pointer.
         */
        @Child private LLVMExpressionNode pointerChild_;
        /**
         * Evaluated with executeI1 so the value arrives unboxed; a non-boolean result leaves the
         * fast path through UnexpectedResultException.
         */
        @Child private LLVMExpressionNode valueChild_;
        /**
         * Bit 0 (0b1) marks the state set by prepareForAOT, bit 1 (0b10) the native-pointer doOp
         * overload, bit 2 (0b100) the managed-pointer overload. Compiled code treats the field as
         * a constant, and volatile makes a write from the locked slow path visible to threads on
         * the fast path. Writes happen only in executeAndSpecialize, resetAOT_ and prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits_;

        /**
         * Load and store children used only by the managed-pointer overload. They stay null until
         * that case is first seen or prepareForAOT runs. The fast path passes them on without null
         * checks because bit 2 is only ever set after both have been inserted.
         */
        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWXchgNodeGen(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            this.pointerChild_ = pointer;
            this.valueChild_ = value;
        }

        /**
         * Reads the state once, before evaluating the children, so every test below uses one
         * snapshot even if another thread specializes in the meantime. Each child runs exactly
         * once per call, pointer before value; executeAndSpecialize receives the values already
         * computed instead of evaluating the children again.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child produced something other than a boolean. The boxed result goes
                // straight to executeAndSpecialize, where only a Boolean can match, so an Integer
                // result, for example, ends in UnsupportedSpecializationException naming both
                // children.
                return LLVMI1RMWXchgNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            // A prepared state enables both overloads at once. In the interpreter it is discarded
            // here so the node re-specializes to the pointer kinds it actually sees; compiled code
            // skips this test and uses the prepared fast paths.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            // Native pointers are tried first; with state 0b110 and a managed pointer, this test
            // fails on the pointer kind and the next branch handles the value.
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            // Relies on readNode and writeNode having been inserted before bit 2 was published.
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            // No enabled case matched, for example state 0b010 with a managed pointer, so compiled
            // code built on the current state is discarded before executeAndSpecialize changes the
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Same dispatch as executeGeneric, but returns the primitive boolean from doOp without
         * boxing; both methods test the same bits in the same order, and a change to one has to be
         * made in the other.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMI1RMWXchgNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Slow path. It holds the node lock while it reads and updates the state bits and inserts
         * children, so two threads that miss at the same time do not overwrite each other's bits.
         * Bits are only added: a node that saw a native pointer and then a managed one ends at
         * 0b010 | 0b100 = 0b110. Returns the doOp result for the case it has just enabled.
         */
        private boolean executeAndSpecialize(Object pointerValue, Object valueValue) {
            Lock lock = getLock();
            // Tracks whether the finally block still owns the lock. Each success branch unlocks
            // early and clears the flag, so the lock is released exactly once on every path,
            // including the throwing one.
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.stateBits_;
                // Clears the prepared state first, so the bits added below describe only values
                // actually observed; from 0b111 the state drops to 0 and then regains one bit.
                if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                    this.resetAOT_();
                }
                // Reloaded because resetAOT_ may have just written the field.
                state_ = this.stateBits_;
                // Only a boxed Boolean qualifies; any other value type skips both cases and
                // reaches the exception below.
                if (valueValue instanceof Boolean) {
                    boolean valueValue_ = (boolean) valueValue;
                    if (LLVMTypes.isNativePointer(pointerValue)) {
                        LLVMNativePointer asNativePointer__ = LLVMTypes.asNativePointer(pointerValue);
                        this.stateBits_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                        // Released before doOp runs, so the operation itself executes outside the
                        // node lock and other threads can specialize meanwhile.
                        lock.unlock();
                        hasLock = false;
                        return doOp(asNativePointer__, valueValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerValue)) {
                        LLVMManagedPointer asManagedPointer__ = LLVMTypes.asManagedPointer(pointerValue);
                        // Both children are created and adopted through insert before bit 2 is
                        // published, so a fast path that sees the bit finds them in place. Each
                        // later pass through this branch replaces them with fresh nodes.
                        this.readNode = super.insert((LLVMI1LoadNode.create()));
                        this.writeNode = super.insert((LLVMI1StoreNode.create()));
                        this.stateBits_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asManagedPointer__, valueValue_, this.readNode, this.writeNode);
                    }
                }
                // Reached when the value is not a Boolean or the pointer is neither native nor
                // managed. The exception carries both children and both values, and the finally
                // block releases the lock because hasLock is still true.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerChild_, this.valueChild_}, pointerValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Derives the cost from the two overload bits alone, masking out bit 0: no bit set gives
         * UNINITIALIZED, exactly one gives MONOMORPHIC, and both give POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_ = this.stateBits_;
            if ((state_ & 0b110) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero only when a single
                // bit is set: 0b010 & 0b001 = 0 is monomorphic, while 0b110 & 0b101 = 0b100 is
                // polymorphic. The prepared state 0b111 therefore also reports POLYMORPHIC.
                if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Readies the node before it has run. It creates both children for the managed overload,
         * prepares each of them in turn, and marks all three bits active, so compiled code can
         * handle either pointer kind without specializing first.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // A node that can be adopted must be prepared while the caller holds its lock; a node
            // that cannot be adopted is exempt from the check.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.stateBits_;
            // A second call returns here, so the prepared children are not replaced.
            if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                return;
            }

            this.readNode = super.insert((LLVMI1LoadNode.create()));
            this.writeNode = super.insert((LLVMI1StoreNode.create()));
            // Each cast fails with ClassCastException if that child does not implement
            // GenerateAOT.Provider; the children are prepared before the bits are set.
            assert NodeUtil.assertRecursion(this.readNode, 1);
            ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.writeNode, 1);
            ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
            // Turns on the prepared marker and both overloads together; the next interpreted
            // execution resets the state through executeAndSpecialize.
            this.stateBits_ = state_ = state_ | 0b111;
        }

        /**
         * Acts only when the prepared marker is set, and then clears every bit, not just bit 0, so
         * a node specialized the normal way keeps its bits. readNode and writeNode stay attached
         * and are replaced if the managed branch is taken again.
         */
        private void resetAOT_() {
            int state_ = this.stateBits_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT_ */) {
                return;
            }
            this.stateBits_ = 0;
        }

        /**
         * The only way to get an instance, since the constructor is private; the new node has no
         * case enabled.
         */
        public static LLVMI1RMWNode.LLVMI1RMWXchgNode create(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            return new LLVMI1RMWXchgNodeGen(pointer, value);
        }

    }

    /**
     * Node for LLVMI1RMWAddNode, laid out like LLVMI1RMWXchgNodeGen: the same two children, the
     * same three state bits and the same slow path, calling the doOp overloads of its own parent.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWAddNode.class)
    public static final class LLVMI1RMWAddNodeGen extends LLVMI1RMWNode.LLVMI1RMWAddNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerChild_;
        @Child private LLVMExpressionNode valueChild_;
        /**
         * Starts at 0. A managed pointer seen first gives 0b100, and a native pointer seen later
         * adds 0b010 for 0b110.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits_;

        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWAddNodeGen(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            this.pointerChild_ = pointer;
            this.valueChild_ = value;
        }

        /**
         * Evaluates the pointer child, then the value child as a boolean, and dispatches on the
         * state snapshot taken before either child ran.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Passing ex.getResult() hands over the value already produced, so the value child
                // is not evaluated a second time.
                return LLVMI1RMWAddNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            // In the interpreter a prepared node gives up its 0b111 state here instead of running
            // under it.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            // Compiled code is discarded before the bits change, so it never keeps running on a
            // copy of the old state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Primitive counterpart of executeGeneric, with the same branch order and the same slow
         * path.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMI1RMWAddNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Follows the same locking and bit-adding rules as
         * LLVMI1RMWXchgNodeGen.executeAndSpecialize; at most one branch returns, and each one
         * unlocks before calling doOp.
         */
        private boolean executeAndSpecialize(Object pointerValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.stateBits_;
                if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                    this.resetAOT_();
                }
                state_ = this.stateBits_;
                if (valueValue instanceof Boolean) {
                    boolean valueValue_ = (boolean) valueValue;
                    if (LLVMTypes.isNativePointer(pointerValue)) {
                        LLVMNativePointer asNativePointer__ = LLVMTypes.asNativePointer(pointerValue);
                        this.stateBits_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                        // Clearing hasLock right after unlocking keeps the finally block from
                        // unlocking a lock this thread no longer holds; a ReentrantLock, the type
                        // prepareForAOT casts the lock to, rejects that with
                        // IllegalMonitorStateException.
                        lock.unlock();
                        hasLock = false;
                        return doOp(asNativePointer__, valueValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerValue)) {
                        LLVMManagedPointer asManagedPointer__ = LLVMTypes.asManagedPointer(pointerValue);
                        this.readNode = super.insert((LLVMI1LoadNode.create()));
                        this.writeNode = super.insert((LLVMI1StoreNode.create()));
                        this.stateBits_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asManagedPointer__, valueValue_, this.readNode, this.writeNode);
                    }
                }
                // Unmatched input ends here with the lock still held; the finally block releases
                // it while the exception propagates.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerChild_, this.valueChild_}, pointerValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0 is masked out, so the cost depends only on which overloads are enabled.
         */
        public NodeCost getCost() {
            int state_ = this.stateBits_;
            if ((state_ & 0b110) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Nodes that cannot be adopted pass the assertion without the lock being held.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.stateBits_;
            if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                return;
            }

            this.readNode = super.insert((LLVMI1LoadNode.create()));
            this.writeNode = super.insert((LLVMI1StoreNode.create()));
            assert NodeUtil.assertRecursion(this.readNode, 1);
            ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.writeNode, 1);
            ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
            // OR-ing 0b111 into a state of 0 gives 0b111, enabling the prepared marker and both
            // overloads together.
            this.stateBits_ = state_ = state_ | 0b111;
        }

        /**
         * Reached only from executeAndSpecialize, after it has tested bit 0 while holding the
         * lock.
         */
        private void resetAOT_() {
            int state_ = this.stateBits_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT_ */) {
                return;
            }
            this.stateBits_ = 0;
        }

        /**
         * Factory for the add node; the instance starts with stateBits_ at 0 and both load and
         * store children null.
         */
        public static LLVMI1RMWNode.LLVMI1RMWAddNode create(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            return new LLVMI1RMWAddNodeGen(pointer, value);
        }

    }

    /**
     * Node for LLVMI1RMWSubNode, with the same dispatch, locking and state layout as
     * LLVMI1RMWXchgNodeGen.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWSubNode.class)
    public static final class LLVMI1RMWSubNodeGen extends LLVMI1RMWNode.LLVMI1RMWSubNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerChild_;
        @Child private LLVMExpressionNode valueChild_;
        @CompilerDirectives.CompilationFinal private volatile int stateBits_;

        /**
         * Shared by the managed branch and prepareForAOT; both assign new nodes through insert,
         * which makes them children of this node.
         */
        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWSubNodeGen(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            this.pointerChild_ = pointer;
            this.valueChild_ = value;
        }

        /**
         * Fast path: no locking, only bit tests and pointer-kind checks against the snapshot in
         * state_.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-boolean value takes the slow path with its boxed result, where it fails
                // the Boolean check.
                return LLVMI1RMWSubNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            // With state 0b010 only this branch can succeed; a managed pointer falls through to
            // the deoptimizing call.
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Returns boolean directly, for parents that need the result unboxed.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMI1RMWSubNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * The lock is held from entry until the chosen doOp is about to run, or until the
         * exception leaves the method.
         */
        private boolean executeAndSpecialize(Object pointerValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.stateBits_;
                if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                    this.resetAOT_();
                }
                state_ = this.stateBits_;
                if (valueValue instanceof Boolean) {
                    boolean valueValue_ = (boolean) valueValue;
                    if (LLVMTypes.isNativePointer(pointerValue)) {
                        LLVMNativePointer asNativePointer__ = LLVMTypes.asNativePointer(pointerValue);
                        // state_ and the field are written in one expression, so later reads in
                        // this call agree with the value just published.
                        this.stateBits_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asNativePointer__, valueValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerValue)) {
                        LLVMManagedPointer asManagedPointer__ = LLVMTypes.asManagedPointer(pointerValue);
                        this.readNode = super.insert((LLVMI1LoadNode.create()));
                        this.writeNode = super.insert((LLVMI1StoreNode.create()));
                        this.stateBits_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asManagedPointer__, valueValue_, this.readNode, this.writeNode);
                    }
                }
                // A pointer that is neither native nor managed, paired with a boolean value, lands
                // here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerChild_, this.valueChild_}, pointerValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Returns MONOMORPHIC for 0b010 or 0b100, POLYMORPHIC for 0b110 or 0b111, and
         * UNINITIALIZED for 0.
         */
        public NodeCost getCost() {
            int state_ = this.stateBits_;
            if ((state_ & 0b110) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.stateBits_;
            // Returning here leaves the children from the earlier preparation untouched.
            if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                return;
            }

            this.readNode = super.insert((LLVMI1LoadNode.create()));
            this.writeNode = super.insert((LLVMI1StoreNode.create()));
            assert NodeUtil.assertRecursion(this.readNode, 1);
            ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.writeNode, 1);
            ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
            this.stateBits_ = state_ = state_ | 0b111;
        }

        /**
         * The early return keeps the learned bits of a node that never went through prepareForAOT.
         */
        private void resetAOT_() {
            int state_ = this.stateBits_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT_ */) {
                return;
            }
            this.stateBits_ = 0;
        }

        /**
         * Factory for the sub node; the new instance starts with no case enabled.
         */
        public static LLVMI1RMWNode.LLVMI1RMWSubNode create(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            return new LLVMI1RMWSubNodeGen(pointer, value);
        }

    }

    /**
     * Node for LLVMI1RMWAndNode. Only its parent and its doOp overloads differ from
     * LLVMI1RMWXchgNodeGen; the state bits mean the same here.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWAndNode.class)
    public static final class LLVMI1RMWAndNodeGen extends LLVMI1RMWNode.LLVMI1RMWAndNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerChild_;
        @Child private LLVMExpressionNode valueChild_;
        @CompilerDirectives.CompilationFinal private volatile int stateBits_;

        /**
         * Null until the managed case or preparation runs, and left in place by resetAOT_.
         */
        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWAndNodeGen(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            this.pointerChild_ = pointer;
            this.valueChild_ = value;
        }

        /**
         * Tests native, then managed, then falls back to the slow path; the state is sampled
         * before the children run.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed value is handed over unchanged, so executeAndSpecialize decides on its
                // actual type.
                return LLVMI1RMWAndNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            // A 0b111 state in the interpreter is reset and rebuilt from the current values rather
            // than used.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            // Reached when the pointer kind matches no enabled bit, for example while the state is
            // still 0 on the first run.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMI1RMWAndNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Adds exactly one bit per successful call, or none before throwing; earlier bits are
         * preserved.
         */
        private boolean executeAndSpecialize(Object pointerValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.stateBits_;
                if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                    this.resetAOT_();
                }
                state_ = this.stateBits_;
                if (valueValue instanceof Boolean) {
                    boolean valueValue_ = (boolean) valueValue;
                    if (LLVMTypes.isNativePointer(pointerValue)) {
                        LLVMNativePointer asNativePointer__ = LLVMTypes.asNativePointer(pointerValue);
                        this.stateBits_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asNativePointer__, valueValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerValue)) {
                        LLVMManagedPointer asManagedPointer__ = LLVMTypes.asManagedPointer(pointerValue);
                        // A managed pointer needs these two children before doOp can use them, so
                        // they are inserted while the lock is still held.
                        this.readNode = super.insert((LLVMI1LoadNode.create()));
                        this.writeNode = super.insert((LLVMI1StoreNode.create()));
                        this.stateBits_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asManagedPointer__, valueValue_, this.readNode, this.writeNode);
                    }
                }
                // Nothing has been written to the state on this path, since the value or pointer
                // matched no case.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerChild_, this.valueChild_}, pointerValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A node that saw only native pointers reports MONOMORPHIC; one that also saw managed
         * pointers reports POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_ = this.stateBits_;
            if ((state_ & 0b110) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Prepares the load and store children recursively and marks the node fully specialized
         * ahead of time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.stateBits_;
            if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                return;
            }

            this.readNode = super.insert((LLVMI1LoadNode.create()));
            this.writeNode = super.insert((LLVMI1StoreNode.create()));
            assert NodeUtil.assertRecursion(this.readNode, 1);
            ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.writeNode, 1);
            ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
            this.stateBits_ = state_ = state_ | 0b111;
        }

        /**
         * Resets to 0, so after a prepared state the node relearns each case from real values.
         */
        private void resetAOT_() {
            int state_ = this.stateBits_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT_ */) {
                return;
            }
            this.stateBits_ = 0;
        }

        /**
         * Factory for the and node; nothing is specialized until it runs.
         */
        public static LLVMI1RMWNode.LLVMI1RMWAndNode create(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            return new LLVMI1RMWAndNodeGen(pointer, value);
        }

    }

    /**
     * Node for LLVMI1RMWNandNode with the state layout and slow path of LLVMI1RMWXchgNodeGen.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWNandNode.class)
    public static final class LLVMI1RMWNandNodeGen extends LLVMI1RMWNode.LLVMI1RMWNandNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerChild_;
        @Child private LLVMExpressionNode valueChild_;
        /**
         * The three low bits are the only ones ever set: 0b001 for the prepared marker, 0b010 for
         * native, 0b100 for managed.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits_;

        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWNandNodeGen(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            this.pointerChild_ = pointer;
            this.valueChild_ = value;
        }

        /**
         * The pointer child is evaluated generically because its result may be either pointer
         * kind.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Even a boxed Boolean arriving here gets a fresh Boolean check in the slow path.
                return LLVMI1RMWNandNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            // Discards compiled code before re-specializing so the new bit takes effect on the
            // next compilation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Same order as executeGeneric: pointer, value, prepared check, native, managed, slow
         * path.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMI1RMWNandNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Reads the state under the lock, so two threads that miss at once add their bits one
         * after the other.
         */
        private boolean executeAndSpecialize(Object pointerValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.stateBits_;
                if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                    this.resetAOT_();
                }
                state_ = this.stateBits_;
                if (valueValue instanceof Boolean) {
                    boolean valueValue_ = (boolean) valueValue;
                    if (LLVMTypes.isNativePointer(pointerValue)) {
                        LLVMNativePointer asNativePointer__ = LLVMTypes.asNativePointer(pointerValue);
                        // Only bit 1 is added; no children are needed for the native overload.
                        this.stateBits_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asNativePointer__, valueValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerValue)) {
                        LLVMManagedPointer asManagedPointer__ = LLVMTypes.asManagedPointer(pointerValue);
                        this.readNode = super.insert((LLVMI1LoadNode.create()));
                        this.writeNode = super.insert((LLVMI1StoreNode.create()));
                        this.stateBits_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asManagedPointer__, valueValue_, this.readNode, this.writeNode);
                    }
                }
                // Thrown with the lock still held; the finally block releases it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerChild_, this.valueChild_}, pointerValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The prepared marker alone does not count as a specialization, because bit 0 is masked
         * out.
         */
        public NodeCost getCost() {
            int state_ = this.stateBits_;
            if ((state_ & 0b110) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The lock assertion only fires for adoptable nodes; the early return makes repeated calls
         * harmless.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.stateBits_;
            if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                return;
            }

            this.readNode = super.insert((LLVMI1LoadNode.create()));
            this.writeNode = super.insert((LLVMI1StoreNode.create()));
            assert NodeUtil.assertRecursion(this.readNode, 1);
            ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.writeNode, 1);
            ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
            // After this, compiled code can take either fast branch without ever calling
            // executeAndSpecialize.
            this.stateBits_ = state_ = state_ | 0b111;
        }

        /**
         * Clears only a prepared state; executeAndSpecialize calls it under the lock.
         */
        private void resetAOT_() {
            int state_ = this.stateBits_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT_ */) {
                return;
            }
            this.stateBits_ = 0;
        }

        /**
         * Factory for the nand node; the constructor is private.
         */
        public static LLVMI1RMWNode.LLVMI1RMWNandNode create(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            return new LLVMI1RMWNandNodeGen(pointer, value);
        }

    }

    /**
     * Node for LLVMI1RMWOrNode, following the pattern of LLVMI1RMWXchgNodeGen throughout.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWOrNode.class)
    public static final class LLVMI1RMWOrNodeGen extends LLVMI1RMWNode.LLVMI1RMWOrNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerChild_;
        @Child private LLVMExpressionNode valueChild_;
        /**
         * Written under the lock and read without it on the fast paths, which is why it is
         * volatile.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits_;

        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWOrNodeGen(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            this.pointerChild_ = pointer;
            this.valueChild_ = value;
        }

        /**
         * Returns the doOp result boxed as Object; executeI1 is the unboxed entry.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child could not produce a boolean; the slow path receives its actual
                // result.
                return LLVMI1RMWOrNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            // The inInterpreter test folds away in compiled code, so only interpreted runs discard
            // the prepared state.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            // Bit 1 alone is enough for a native pointer; no child nodes are involved.
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // State 0 means both tests above fail, so a fresh node always ends up here on its
            // first run.
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Primitive-returning entry with the same dispatch as executeGeneric.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMI1RMWOrNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Called from both fast paths and from the UnexpectedResultException handlers; returns a
         * primitive boolean that executeGeneric boxes.
         */
        private boolean executeAndSpecialize(Object pointerValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.stateBits_;
                if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                    this.resetAOT_();
                }
                state_ = this.stateBits_;
                if (valueValue instanceof Boolean) {
                    boolean valueValue_ = (boolean) valueValue;
                    if (LLVMTypes.isNativePointer(pointerValue)) {
                        LLVMNativePointer asNativePointer__ = LLVMTypes.asNativePointer(pointerValue);
                        this.stateBits_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asNativePointer__, valueValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerValue)) {
                        LLVMManagedPointer asManagedPointer__ = LLVMTypes.asManagedPointer(pointerValue);
                        // Assigned before bit 2 is written, so no thread sees the bit while these
                        // fields are still null.
                        this.readNode = super.insert((LLVMI1LoadNode.create()));
                        this.writeNode = super.insert((LLVMI1StoreNode.create()));
                        this.stateBits_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asManagedPointer__, valueValue_, this.readNode, this.writeNode);
                    }
                }
                // The exception lists both children in order, pointer then value, with the values
                // that failed to match.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerChild_, this.valueChild_}, pointerValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports 0b010 or 0b100 as MONOMORPHIC and 0b110 as POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_ = this.stateBits_;
            if ((state_ & 0b110) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Fills in both children and all state bits without running the node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.stateBits_;
            if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                return;
            }

            this.readNode = super.insert((LLVMI1LoadNode.create()));
            this.writeNode = super.insert((LLVMI1StoreNode.create()));
            assert NodeUtil.assertRecursion(this.readNode, 1);
            ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.writeNode, 1);
            ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
            // Enables every case, so the fast paths never fall through to executeAndSpecialize in
            // compiled code.
            this.stateBits_ = state_ = state_ | 0b111;
        }

        /**
         * Leaves the children in place; only the state word returns to 0.
         */
        private void resetAOT_() {
            int state_ = this.stateBits_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT_ */) {
                return;
            }
            this.stateBits_ = 0;
        }

        /**
         * Factory for the or node; the returned node has no enabled case.
         */
        public static LLVMI1RMWNode.LLVMI1RMWOrNode create(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            return new LLVMI1RMWOrNodeGen(pointer, value);
        }

    }

    /**
     * Node for LLVMI1RMWXorNode, with the same children, state bits and dispatch as
     * LLVMI1RMWXchgNodeGen.
     */
    @GeneratedBy(LLVMI1RMWNode.LLVMI1RMWXorNode.class)
    public static final class LLVMI1RMWXorNodeGen extends LLVMI1RMWNode.LLVMI1RMWXorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerChild_;
        @Child private LLVMExpressionNode valueChild_;
        /**
         * 0 before any execution, 0b111 after prepareForAOT, otherwise some combination of 0b010
         * and 0b100.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits_;

        @Child private LLVMI1LoadNode readNode;
        @Child private LLVMI1StoreNode writeNode;

        private LLVMI1RMWXorNodeGen(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            this.pointerChild_ = pointer;
            this.valueChild_ = value;
        }

        /**
         * Snapshots the state, evaluates pointer then value, and runs the first enabled case whose
         * pointer kind matches.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // A boxed value other than Boolean reaches the final throw in
                // executeAndSpecialize.
                return LLVMI1RMWXorNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            // Prepared nodes re-specialize the first time the interpreter runs them.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            // Leaving compiled code here stops it from continuing with a state the slow path is
            // about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Mirrors executeGeneric but returns boolean without boxing.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_ = this.stateBits_;
            Object pointerValue_ = this.pointerChild_.executeGeneric(frameValue);
            boolean valueValue_;
            try {
                valueValue_ = this.valueChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMI1RMWXorNodeGen.this.executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT_ */) {
                return this.executeAndSpecialize(pointerValue_, valueValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer asNativePointer_ = LLVMTypes.asNativePointer(pointerValue_);
                return doOp(asNativePointer_, valueValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */ && LLVMTypes.isManagedPointer(pointerValue_)) {
                LLVMManagedPointer asManagedPointer_ = LLVMTypes.asManagedPointer(pointerValue_);
                return doOp(asManagedPointer_, valueValue_, this.readNode, this.writeNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, valueValue_);
        }

        /**
         * Adds the bit for the observed case under the lock, releases the lock, then runs doOp;
         * unmatched input throws with the lock released by the finally block.
         */
        private boolean executeAndSpecialize(Object pointerValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = this.stateBits_;
                if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                    this.resetAOT_();
                }
                state_ = this.stateBits_;
                if (valueValue instanceof Boolean) {
                    boolean valueValue_ = (boolean) valueValue;
                    if (LLVMTypes.isNativePointer(pointerValue)) {
                        LLVMNativePointer asNativePointer__ = LLVMTypes.asNativePointer(pointerValue);
                        // For example, a state of 0b100 becomes 0b110 when a native pointer first
                        // arrives.
                        this.stateBits_ = state_ = state_ | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asNativePointer__, valueValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerValue)) {
                        LLVMManagedPointer asManagedPointer__ = LLVMTypes.asManagedPointer(pointerValue);
                        this.readNode = super.insert((LLVMI1LoadNode.create()));
                        this.writeNode = super.insert((LLVMI1StoreNode.create()));
                        // Bit 2 is published only after both inserted children are assigned.
                        this.stateBits_ = state_ = state_ | 0b100 /* add-active doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(asManagedPointer__, valueValue_, this.readNode, this.writeNode);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerChild_, this.valueChild_}, pointerValue, valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Single-bit states report MONOMORPHIC, two-bit states POLYMORPHIC, no bits UNINITIALIZED.
         */
        public NodeCost getCost() {
            int state_ = this.stateBits_;
            if ((state_ & 0b110) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* only-active doOp(LLVMNativePointer, boolean) doOp(LLVMManagedPointer, boolean, LLVMI1LoadNode, LLVMI1StoreNode) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Prepares the two children recursively and then sets all three bits.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.stateBits_;
            if ((state_ & 0b1) != 0 /* is-active AOT_ */) {
                return;
            }

            this.readNode = super.insert((LLVMI1LoadNode.create()));
            this.writeNode = super.insert((LLVMI1StoreNode.create()));
            assert NodeUtil.assertRecursion(this.readNode, 1);
            ((GenerateAOT.Provider) this.readNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.writeNode, 1);
            ((GenerateAOT.Provider) this.writeNode).prepareForAOT(language, root);
            // 0b111 keeps the prepared marker set until an interpreted execution clears it.
            this.stateBits_ = state_ = state_ | 0b111;
        }

        /**
         * Returns at once unless bit 0 is set; otherwise it zeroes the whole state.
         */
        private void resetAOT_() {
            int state_ = this.stateBits_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT_ */) {
                return;
            }
            this.stateBits_ = 0;
        }

        /**
         * Factory for the xor node; the new node begins uninitialized.
         */
        public static LLVMI1RMWNode.LLVMI1RMWXorNode create(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            return new LLVMI1RMWXorNodeGen(pointer, value);
        }

    }

}

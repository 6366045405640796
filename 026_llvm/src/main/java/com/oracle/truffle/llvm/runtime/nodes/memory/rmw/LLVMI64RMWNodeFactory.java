/*
 * Seven node classes perform a read-modify-write on a 64-bit value. Each evaluates a pointer child
 * and a long value child, then calls an inherited doOp that is picked by whether the pointer is
 * native or managed. A volatile int state_0 records which pointer kinds have been seen. The fast
 * paths test its bits, and any miss falls to a locked executeAndSpecialize, which adds a bit and
 * runs the operation. prepareForAOT enables every path in advance. The exchange node keeps its
 * load and store children in fields, while the other six bundle a conversion, a load and a store
 * child in an Op1Data holder.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.rmw;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state of its own. It only nests the seven node classes, and each one is built through
 * its static create method.
 */
@GeneratedBy(LLVMI64RMWNode.class)
public final class LLVMI64RMWNodeFactory {

    /**
     * Native pointers go to the two-argument doOp. Managed pointers go to a four-argument doOp
     * that also receives a load node and a store node, held directly in this class's fields.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWXchgNode.class)
    public static final class LLVMI64RMWXchgNodeGen extends LLVMI64RMWNode.LLVMI64RMWXchgNode implements GenerateAOT.Provider {

        /**
         * Evaluated with executeGeneric because the result may be either pointer kind. The kind is
         * decided afterwards with the LLVMTypes checks.
         */
        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Always evaluated through executeI64, so a result that is not a long arrives as an
         * UnexpectedResultException.
         */
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Bit 0b1 means prepared ahead of time, 0b10 enables the native path and 0b100 enables the
         * managed path. Bits are only added with OR, except in resetAOT_, which writes 0.
         * CompilationFinal lets compiled code fold the value. Volatile makes a write done under
         * the lock visible to threads that read it on the fast paths.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0;
        /**
         * Both stay null until the managed path is first specialized or prepareForAOT runs. Each
         * of those steps inserts fresh nodes in place of whatever was there.
         */
        @Child private LLVMI64LoadNode op1Read_;
        @Child private LLVMI64StoreNode op1Write_;

        private LLVMI64RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // A single read into a local keeps every bit test in this call consistent, even if
            // another thread changes state_0 meanwhile.
            int state_ = state_0;
            // The pointer is evaluated before the value, and each child runs exactly once per
            // call. The values already computed are handed to executeAndSpecialize instead of
            // evaluating the children again with their side effects.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // ex.getResult() is the value the child actually produced. Unless it is a Long,
                // executeAndSpecialize ends in UnsupportedSpecializationException.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // Only in the interpreter does the AOT bit send the call through executeAndSpecialize,
            // which resets state_0 to 0 and then enables only the path this input needs. For
            // example, after prepareForAOT state_0 is 0b111, and a first interpreted call with a
            // native pointer leaves 0b010. In compiled code this test folds away, so the prepared
            // paths stay usable.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Native is tested before managed. A pointer that is neither kind, or whose bit is
            // still clear, falls through to the end of the method.
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active Managed */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointer1_, valueNodeValue_, this.op1Read_, this.op1Write_);
            }
            // state_0 is about to change, so compiled code built on the old bits is invalidated
            // and execution continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_ = state_0;
            // While the managed bit is set, the whole call is routed through executeGeneric.
            // expectLong then checks the boxed result and throws UnexpectedResultException when it
            // is not a Long.
            if ((state_ & 0b100) != 0 /* is-active Managed */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            }
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // executeAndSpecialize returns Object in this class, so every slow-path result
                // here is narrowed with expectLong.
                return LLVMTypesGen.expectLong(executeAndSpecialize(pointerNodeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(pointerNodeValue_, valueNodeValue_));
            }
            // Only the native path is handled directly here. A managed pointer reaches this point
            // only while the managed bit is clear, so it goes to specialization, which sets the
            // bit and sends later calls through the delegating branch above.
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(pointerNodeValue_, valueNodeValue_));
        }

        /**
         * Slow path shared by both entry methods. It runs under the node's lock, so simultaneous
         * misses specialize one at a time. It updates state_0 and also returns the result for the
         * current inputs.
         */
        private Object executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Leftover AOT state is dropped before state_ is read, so the bits written below
                // reflect only this input and those that specialized earlier after the reset.
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                int state_ = state_0;
                // Only a boxed Long value can be specialized. Any other value type skips straight
                // to the exception.
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The new bit is written while the lock is held. The lock is then released
                        // before doOp, so the operation itself runs unlocked, and hasLock = false
                        // keeps the finally block from unlocking a second time.
                        this.state_0 = state_ = state_ | 0b10 /* add-active Native */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, valueNodeValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert adopts the new load and store nodes as children of this node. The
                        // state bit is written after both fields, and because state_0 is volatile,
                        // a thread that observes the managed bit also observes both fields.
                        this.op1Read_ = super.insert(LLVMI64LoadNode.create());
                        this.op1Write_ = super.insert(LLVMI64StoreNode.create());
                        this.state_0 = state_ = state_ | 0b100 /* add-active Managed */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, valueNodeValue_, this.op1Read_, this.op1Write_);
                    }
                }
                // Reached when the value is not a Long, or when the pointer is neither native nor
                // managed. The exception carries both child nodes and both values, and the finally
                // block releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // The mask 0b110 ignores the AOT bit. x & (x - 1) is zero only when x has at most one
            // bit set, and zero is ruled out by the first test. For example, 0b010 & 0b001 = 0
            // gives MONOMORPHIC, while 0b110 & 0b101 = 0b100 gives POLYMORPHIC, which is also what
            // a freshly prepared 0b111 reports.
            int state_ = state_0;
            if ((state_ & 0b110) == 0b0 /* none active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the node lock whenever this node can be adopted. The check runs
            // only with assertions enabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state_0;
            // Once the AOT bit is set, a second preparation does nothing.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Both children are inserted and prepared recursively before any bit is set, so the
            // managed path already has its nodes when it becomes enabled.
            this.op1Read_ = super.insert(LLVMI64LoadNode.create());
            this.op1Write_ = super.insert(LLVMI64StoreNode.create());
            assert NodeUtil.assertRecursion(this.op1Read_, 0b1);
            ((GenerateAOT.Provider) this.op1Read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1Write_, 0b1);
            ((GenerateAOT.Provider) this.op1Write_).prepareForAOT(language, root);
            // All three bits are set at once. Compiled code can then take either pointer path
            // without ever specializing, until an interpreted call resets them.
            this.state_0 = state_ = state_ | 0b111 /* add-active Native, Managed, AOT */;
        }

        private void resetAOT_() {
            // Writing 0 clears the native and managed bits together with the AOT bit. The child
            // fields are left in place and are replaced when the managed path specializes again.
            int state_ = state_0;
            if ((state_ & 0b1) != 1 /* is-not-active AOT */) {
                return;
            }
            this.state_0 = 0;
        }

        /**
         * The constructor is private, so this is the only way to build the node from outside. The
         * two children are stored exactly as passed.
         */
        public static LLVMI64RMWNode.LLVMI64RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWXchgNodeGen(pointerNode, valueNode);
        }

    }

    /**
     * Uses the same dispatch and state bits as the exchange node. Here the managed path passes a
     * to-native conversion node, a load node and a store node, grouped in one Op1Data holder. Both
     * entry methods return a result directly, without the expectLong detour.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAddNode.class)
    public static final class LLVMI64RMWAddNodeGen extends LLVMI64RMWNode.LLVMI64RMWAddNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private volatile int state_0;
        /**
         * Null until the managed path is specialized or prepared. It is assigned only after its
         * three children are inserted and a store-store fence has run.
         */
        @Child private Op1Data op1Cache_;

        private LLVMI64RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                // The holder is read once into s1_. If it is null despite the bit, the call falls
                // through to the slow path instead of dereferencing it.
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            // Uses the same branch order as executeGeneric. doOp and executeAndSpecialize already
            // yield long here, so this method needs no result check and declares no
            // UnexpectedResultException.
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // This slow-path call never returns normally unless the carried value is a Long;
                // otherwise it throws UnsupportedSpecializationException.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Returns long, so executeGeneric boxes its result. The lock is taken, released before
         * doOp, and released by finally only on the throwing path.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                int state_ = state_0;
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.state_0 = state_ = state_ | 0b10 /* add-active Native */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, valueNodeValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // The holder is inserted under this node first. Its three children are
                        // then inserted under the holder, so they sit one level below this node.
                        Op1Data op1Cache = super.insert(new Op1Data());
                        op1Cache.toNative_ = op1Cache.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        op1Cache.read_ = op1Cache.insertAccessor(LLVMI64LoadNode.create());
                        op1Cache.write_ = op1Cache.insertAccessor(LLVMI64StoreNode.create());
                        // Orders the stores into the holder's fields before the store of
                        // op1Cache_. A thread that reads a non-null op1Cache_ therefore does not
                        // see a holder with null children.
                        MemoryFence.storeStore();
                        this.op1Cache_ = op1Cache;
                        // The holder is already assigned by the time the managed bit becomes
                        // visible.
                        this.state_0 = state_ = state_ | 0b100 /* add-active Managed(op1Cache) */;
                        lock.unlock();
                        hasLock = false;
                        // This first call uses the local holder rather than re-reading the field.
                        return doOp(pointer1_, valueNodeValue_, op1Cache.toNative_, op1Cache.read_, op1Cache.write_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = state_0;
            if ((state_ & 0b110) == 0b0 /* none active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state_0;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Follows the same build, fence and publish order as executeAndSpecialize. The three
            // children are then prepared recursively before any state bit is set.
            Op1Data s1_ = super.insert(new Op1Data());
            s1_.toNative_ = s1_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insertAccessor(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insertAccessor(LLVMI64StoreNode.create());
            MemoryFence.storeStore();
            this.op1Cache_ = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 0b1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 0b1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 0b1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // Sets the prepared state 0b111, so getCost reports POLYMORPHIC until an interpreted
            // call resets it.
            this.state_0 = state_ = state_ | 0b111 /* add-active Native, AOT, Managed(op1Cache) */;
        }

        private void resetAOT_() {
            // Called only from executeAndSpecialize, under the lock, once the AOT bit has been
            // seen. op1Cache_ keeps its holder after the reset.
            int state_ = state_0;
            if ((state_ & 0b1) != 1 /* is-not-active AOT */) {
                return;
            }
            this.state_0 = 0;
        }

        /**
         * Builds the add-shaped node from the two given children. No specialization happens until
         * the first execution or prepareForAOT.
         */
        public static LLVMI64RMWNode.LLVMI64RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWAddNodeGen(pointerNode, valueNode);
        }

        /**
         * Plain holder for the managed path's children, with no execute method. It reports
         * NodeCost.NONE so it does not count as a specialization of its own.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAddNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Node.insert is protected, so this wrapper lets the enclosing node adopt children
                // under the holder rather than under itself.
                return super.insert(node);
            }
        }
    }

    /**
     * Same shape as the add node: a pointer child, a long value child, state bits 0b1, 0b10 and
     * 0b100, and an Op1Data holder for the managed path.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWSubNode.class)
    public static final class LLVMI64RMWSubNodeGen extends LLVMI64RMWNode.LLVMI64RMWSubNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private volatile int state_0;
        @Child private Op1Data op1Cache_;

        private LLVMI64RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // state_0 starts at 0, so the first call with a native pointer misses and specializes
            // to 0b010. A later managed pointer misses again and builds the holder, giving 0b110.
            // After that, both kinds run on this path without locking.
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            // At 0b110 the native test comes first, so a managed pointer first fails that type
            // check before reaching this branch.
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            // Also reached with a bit set when the pointer turns out to be of the other kind or of
            // neither kind.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = state_0;
            // Both children are evaluated before any state test, so a miss below still passes
            // their values on rather than running them again.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Only place, besides prepareForAOT and resetAOT_, where state_0 is written. Each write
         * here happens between lock() and unlock().
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                int state_ = state_0;
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.state_0 = state_ = state_ | 0b10 /* add-active Native */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, valueNodeValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Every managed miss that reaches this point creates a new holder and
                        // replaces whatever op1Cache_ held before, for example a holder left
                        // behind by a reset.
                        Op1Data op1Cache = super.insert(new Op1Data());
                        op1Cache.toNative_ = op1Cache.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        op1Cache.read_ = op1Cache.insertAccessor(LLVMI64LoadNode.create());
                        op1Cache.write_ = op1Cache.insertAccessor(LLVMI64StoreNode.create());
                        // Without this fence, the write to op1Cache_ could become visible before
                        // the writes to toNative_, read_ or write_.
                        MemoryFence.storeStore();
                        this.op1Cache_ = op1Cache;
                        this.state_0 = state_ = state_ | 0b100 /* add-active Managed(op1Cache) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, valueNodeValue_, op1Cache.toNative_, op1Cache.read_, op1Cache.write_);
                    }
                }
                // Both the value and the pointer are reported as given, for example a non-Long
                // value paired with a valid native pointer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // For example, 0b100 alone masks to 0b100, and 0b100 & 0b011 = 0, giving MONOMORPHIC.
            int state_ = state_0;
            if ((state_ & 0b110) == 0b0 /* none active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparation changes the tree, so the lock must already be held when the node can be
            // adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state_0;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Builds its own holder even if op1Cache_ is already set, replacing the earlier child.
            Op1Data s1_ = super.insert(new Op1Data());
            s1_.toNative_ = s1_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insertAccessor(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insertAccessor(LLVMI64StoreNode.create());
            MemoryFence.storeStore();
            this.op1Cache_ = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 0b1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 0b1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 0b1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // state_0 only grows here; the AOT bit is what later tells the interpreter to
            // re-specialize.
            this.state_0 = state_ = state_ | 0b111 /* add-active Native, AOT, Managed(op1Cache) */;
        }

        private void resetAOT_() {
            int state_ = state_0;
            // Clears every bit, so the next checks in executeAndSpecialize start from an
            // uninitialized state.
            if ((state_ & 0b1) != 1 /* is-not-active AOT */) {
                return;
            }
            this.state_0 = 0;
        }

        /**
         * Builds the sub-shaped node from the two given children.
         */
        public static LLVMI64RMWNode.LLVMI64RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWSubNodeGen(pointerNode, valueNode);
        }

        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWSubNode.class)
        private static final class Op1Data extends Node {

            /**
             * Passed to the managed doOp in this order: toNative_, read_, write_.
             */
            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Returns the adopted node so a field can be assigned in the same expression.
                return super.insert(node);
            }
        }
    }

    /**
     * Same structure as the add node. The slow path and state bits are identical, and only the
     * inherited doOp pair differs.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAndNode.class)
    public static final class LLVMI64RMWAndNodeGen extends LLVMI64RMWNode.LLVMI64RMWAndNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private volatile int state_0;
        @Child private Op1Data op1Cache_;

        private LLVMI64RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reading state_0 without the lock is acceptable here. A stale value only leads to a
            // miss, and the miss rereads state_0 after taking the lock.
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            // The lock serializes specialization with other specializations and with prepareForAOT
            // on this node.
            lock.lock();
            try {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                int state_ = state_0;
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // If two threads miss together, the second takes the lock after the first
                        // and ORs onto the already updated state_0 it reads after locking, so no
                        // bit is lost.
                        this.state_0 = state_ = state_ | 0b10 /* add-active Native */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, valueNodeValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // The holder is built completely while the lock is held, so no other
                        // specializing thread sees it half-filled.
                        Op1Data op1Cache = super.insert(new Op1Data());
                        op1Cache.toNative_ = op1Cache.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        op1Cache.read_ = op1Cache.insertAccessor(LLVMI64LoadNode.create());
                        op1Cache.write_ = op1Cache.insertAccessor(LLVMI64StoreNode.create());
                        MemoryFence.storeStore();
                        this.op1Cache_ = op1Cache;
                        this.state_0 = state_ = state_ | 0b100 /* add-active Managed(op1Cache) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, valueNodeValue_, op1Cache.toNative_, op1Cache.read_, op1Cache.write_);
                    }
                }
                // Thrown while the lock is still held; hasLock remains true, so finally unlocks
                // it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Counts only the native and managed bits. A state holding both reports POLYMORPHIC,
            // and a state holding just one reports MONOMORPHIC.
            int state_ = state_0;
            if ((state_ & 0b110) == 0b0 /* none active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion is skipped for nodes that cannot be adopted, since those have no tree
            // lock to hold.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state_0;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Preparation uses the same holder layout as specialization, so the fast path reads
            // the same three fields either way.
            Op1Data s1_ = super.insert(new Op1Data());
            s1_.toNative_ = s1_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insertAccessor(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insertAccessor(LLVMI64StoreNode.create());
            MemoryFence.storeStore();
            this.op1Cache_ = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 0b1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 0b1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 0b1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // Marks native, managed and AOT active together. The next interpreted execution clears
            // all three.
            this.state_0 = state_ = state_ | 0b111 /* add-active Native, AOT, Managed(op1Cache) */;
        }

        private void resetAOT_() {
            // A no-op unless the AOT bit is set. When it is set, the whole word, not just bit 0,
            // becomes 0.
            int state_ = state_0;
            if ((state_ & 0b1) != 1 /* is-not-active AOT */) {
                return;
            }
            this.state_0 = 0;
        }

        /**
         * Builds the and-shaped node; specialization state starts at 0.
         */
        public static LLVMI64RMWNode.LLVMI64RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWAndNodeGen(pointerNode, valueNode);
        }

        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWAndNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    /**
     * Same structure and state handling as the add node, dispatching to this class's inherited
     * doOp pair.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWNandNode.class)
    public static final class LLVMI64RMWNandNodeGen extends LLVMI64RMWNode.LLVMI64RMWNandNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private volatile int state_0;
        @Child private Op1Data op1Cache_;

        private LLVMI64RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // This test precedes the pointer-kind tests, so even an input matching an enabled path
            // is re-specialized in the interpreter while the AOT bit is set.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child did not produce a long. The slow path throws
                // UnsupportedSpecializationException unless that result is a boxed Long.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * The method cannot return without specializing. Each normal exit first sets a bit, and
         * every other exit throws.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                int state_ = state_0;
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.state_0 = state_ = state_ | 0b10 /* add-active Native */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, valueNodeValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // The holder owns the managed children, so replacing op1Cache_ replaces
                        // all three at once.
                        Op1Data op1Cache = super.insert(new Op1Data());
                        op1Cache.toNative_ = op1Cache.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        op1Cache.read_ = op1Cache.insertAccessor(LLVMI64LoadNode.create());
                        op1Cache.write_ = op1Cache.insertAccessor(LLVMI64StoreNode.create());
                        // The fence is required because op1Cache_ is not volatile and is read on
                        // the fast paths without the lock.
                        MemoryFence.storeStore();
                        this.op1Cache_ = op1Cache;
                        this.state_0 = state_ = state_ | 0b100 /* add-active Managed(op1Cache) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, valueNodeValue_, op1Cache.toNative_, op1Cache.read_, op1Cache.write_);
                    }
                }
                // Reaching here leaves state_0 unchanged apart from a possible AOT reset above.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // For example, 0b000 and an AOT-only 0b001 both mask to 0 and report UNINITIALIZED.
            int state_ = state_0;
            if ((state_ & 0b110) == 0b0 /* none active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Must run under the lock, like specialization, because it also inserts nodes and
            // writes state_0.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state_0;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // The children must exist before their own prepareForAOT calls below, which cast them
            // to GenerateAOT.Provider.
            Op1Data s1_ = super.insert(new Op1Data());
            s1_.toNative_ = s1_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insertAccessor(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insertAccessor(LLVMI64StoreNode.create());
            MemoryFence.storeStore();
            this.op1Cache_ = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 0b1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 0b1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 0b1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // After this, executeGeneric in compiled code can take either pointer path with no
            // miss.
            this.state_0 = state_ = state_ | 0b111 /* add-active Native, AOT, Managed(op1Cache) */;
        }

        private void resetAOT_() {
            // Runs only inside executeAndSpecialize under the lock. The bit test here repeats the
            // caller's own.
            int state_ = state_0;
            if ((state_ & 0b1) != 1 /* is-not-active AOT */) {
                return;
            }
            this.state_0 = 0;
        }

        /**
         * Builds the nand-shaped node around the two given children.
         */
        public static LLVMI64RMWNode.LLVMI64RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWNandNodeGen(pointerNode, valueNode);
        }

        /**
         * Groups toNative_, read_ and write_ so that one field, op1Cache_, publishes all three.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWNandNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    /**
     * Same structure as the add node: two children, three state bits, and an Op1Data holder on the
     * managed path.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWOrNode.class)
    public static final class LLVMI64RMWOrNodeGen extends LLVMI64RMWNode.LLVMI64RMWOrNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private volatile int state_0;
        @Child private Op1Data op1Cache_;

        private LLVMI64RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The pointer value computed above is reused here, so the pointer child is not run
                // a second time on this path.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            // The managed bit alone is not enough. The pointer must also pass isManagedPointer,
            // and the holder must be non-null.
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            // Invalidation happens before the locked slow path, so compiled code never waits on
            // the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Returns the result of doOp for these inputs while also recording the pointer kind for
         * later calls.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                int state_ = state_0;
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.state_0 = state_ = state_ | 0b10 /* add-active Native */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, valueNodeValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // The holder is inserted before its fields are filled, so its children are
                        // adopted under a node already in the tree.
                        Op1Data op1Cache = super.insert(new Op1Data());
                        op1Cache.toNative_ = op1Cache.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        op1Cache.read_ = op1Cache.insertAccessor(LLVMI64LoadNode.create());
                        op1Cache.write_ = op1Cache.insertAccessor(LLVMI64StoreNode.create());
                        MemoryFence.storeStore();
                        this.op1Cache_ = op1Cache;
                        this.state_0 = state_ = state_ | 0b100 /* add-active Managed(op1Cache) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, valueNodeValue_, op1Cache.toNative_, op1Cache.read_, op1Cache.write_);
                    }
                }
                // A managed or native check that fails for a non-Long value is never tried; the
                // Long check comes first.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = state_0;
            if ((state_ & 0b110) == 0b0 /* none active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preconditions are the same as for the other node classes' preparation: the lock is
            // held whenever the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state_0;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            Op1Data s1_ = super.insert(new Op1Data());
            s1_.toNative_ = s1_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insertAccessor(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insertAccessor(LLVMI64StoreNode.create());
            MemoryFence.storeStore();
            this.op1Cache_ = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 0b1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 0b1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 0b1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // The state word ends as 0b111 whatever bits were set before.
            this.state_0 = state_ = state_ | 0b111 /* add-active Native, AOT, Managed(op1Cache) */;
        }

        private void resetAOT_() {
            // Only an AOT-prepared state is cleared. A state built from real inputs is kept.
            int state_ = state_0;
            if ((state_ & 0b1) != 1 /* is-not-active AOT */) {
                return;
            }
            this.state_0 = 0;
        }

        /**
         * Builds the or-shaped node around the two given children.
         */
        public static LLVMI64RMWNode.LLVMI64RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI64RMWOrNodeGen(pointerNode, valueNode);
        }

        /**
         * Its getCost of NONE keeps the holder out of cost reports, leaving the enclosing node's
         * state-based cost as the one reported.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWOrNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Thin pass-through to insert, used only while building the holder.
                return super.insert(node);
            }
        }
    }

    /**
     * The last of the seven classes. Its state bits, slow path and holder match the add node, and
     * only the inherited doOp pair differs.
     */
    @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWXorNode.class)
    public static final class LLVMI64RMWXorNodeGen extends LLVMI64RMWNode.LLVMI64RMWXorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private volatile int state_0;
        @Child private Op1Data op1Cache_;

        private LLVMI64RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // In the interpreter an AOT-prepared node re-specializes on its first call. For
            // example, a managed pointer turns 0b111 into 0b100 and builds a new holder.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            // A managed pointer reaching here after the native test failed is served from the
            // shared holder without locking.
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            // Also reached while state_0 is 0, which is the case on the first call and after a
            // reset.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = state_0;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            long valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The slow path gets the raw child result, so the exception it throws reports the
                // actual offending value.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active Native */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointer0_, valueNodeValue_);
            }
            if ((state_ & 0b100) != 0 /* is-active Managed(op1Cache) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                Op1Data s1_ = this.op1Cache_;
                if (s1_ != null) {
                    return doOp(pointer1_, valueNodeValue_, s1_.toNative_, s1_.read_, s1_.write_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Uses the same lock discipline as the other classes: the bit is set under the lock, the
         * lock is released, then doOp runs.
         */
        private long executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                }
                int state_ = state_0;
                if (valueNodeValue instanceof Long) {
                    long valueNodeValue_ = (long) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointer0_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Setting the native bit needs no child nodes, since the native doOp takes
                        // only the pointer and the value.
                        this.state_0 = state_ = state_ | 0b10 /* add-active Native */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer0_, valueNodeValue_);
                    } else if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointer1_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        Op1Data op1Cache = super.insert(new Op1Data());
                        op1Cache.toNative_ = op1Cache.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
                        op1Cache.read_ = op1Cache.insertAccessor(LLVMI64LoadNode.create());
                        op1Cache.write_ = op1Cache.insertAccessor(LLVMI64StoreNode.create());
                        // Publishes the fully built holder; fast paths read op1Cache_ only after
                        // seeing the managed bit.
                        MemoryFence.storeStore();
                        this.op1Cache_ = op1Cache;
                        this.state_0 = state_ = state_ | 0b100 /* add-active Managed(op1Cache) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointer1_, valueNodeValue_, op1Cache.toNative_, op1Cache.read_, op1Cache.write_);
                    }
                }
                // Exceptions from doOp itself are not caught here. Those are thrown after the lock
                // has been released.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Bit 0 is masked out, so the AOT flag alone never changes the reported cost.
            int state_ = state_0;
            if ((state_ & 0b110) == 0b0 /* none active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Assertion-only check that the caller holds the node's lock while it is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state_0;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // A new holder is built for preparation, just as a managed miss would build one.
            Op1Data s1_ = super.insert(new Op1Data());
            s1_.toNative_ = s1_.insertAccessor(LLVMToNativeNode.createToNativeWithTarget());
            s1_.read_ = s1_.insertAccessor(LLVMI64LoadNode.create());
            s1_.write_ = s1_.insertAccessor(LLVMI64StoreNode.create());
            MemoryFence.storeStore();
            this.op1Cache_ = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 0b1);
            ((GenerateAOT.Provider) s1_.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.read_, 0b1);
            ((GenerateAOT.Provider) s1_.read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write_, 0b1);
            ((GenerateAOT.Provider) s1_.write_).prepareForAOT(language, root);
            // Sets all three bits. An interpreted call will clear them again through resetAOT_.
            this.state_0 = state_ = state_ | 0b111 /* add-active Native, AOT, Managed(op1Cache) */;
        }

        private void resetAOT_() {
            // Called from executeAndSpecialize only. It leaves op1Cache_ untouched.
            int state_ = state_0;
            if ((state_ & 0b1) != 1 /* is-not-active AOT */) {
                return;
            }
            this.state_0 = 0;
        }

        public static LLVMI64RMWNode.LLVMI64RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            // Builds the xor-shaped node around the two given children.
            return new LLVMI64RMWXorNodeGen(pointerNode, valueNode);
        }

        /**
         * Private holder for this class's managed-path children; it is created only by
         * executeAndSpecialize and prepareForAOT.
         */
        @GeneratedBy(LLVMI64RMWNode.LLVMI64RMWXorNode.class)
        private static final class Op1Data extends Node {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMI64LoadNode read_;
            @Child LLVMI64StoreNode write_;

            Op1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the node under the holder and returns it for assignment.
                return super.insert(node);
            }
        }
    }
}

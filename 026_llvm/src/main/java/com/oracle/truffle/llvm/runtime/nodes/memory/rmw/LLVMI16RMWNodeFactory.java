/*
 * Seven node classes each evaluate a pointer expression and a 16-bit value expression, then pass
 * both to an inherited doOp overload chosen by the kind of pointer: native, or managed with a load
 * child and a store child. Each node records in the bit set state_0_ which overloads its fast
 * paths may use. executeGeneric and executeI16 read that state once and dispatch. Any miss falls
 * to executeAndSpecialize, which widens the state under the node lock and then runs doOp after
 * unlocking. prepareForAOT turns both overloads on in advance, and the first interpreted execution
 * afterwards clears that via resetAOT_ and specializes again from real operands. The code of the
 * seven classes is the same apart from the base class each one extends.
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
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI16StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state of its own. Its nested node classes have private constructors and are built only
 * through their static create methods.
 */
@GeneratedBy(LLVMI16RMWNode.class)
public final class LLVMI16RMWNodeFactory {

    /**
     * Extends the Xchg base. It evaluates both operands and calls the doOp overload that matches
     * the pointer's runtime kind; the state bits decide which overloads can run without
     * specializing again.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWXchgNode.class)
    public static final class LLVMI16RMWXchgNodeGen extends LLVMI16RMWNode.LLVMI16RMWXchgNode implements GenerateAOT.Provider {

        /**
         * Child that yields the address operand. It is evaluated generically because it may
         * produce either pointer kind.
         */
        @Child private LLVMExpressionNode pointerNode_;
        /**
         * Child that yields the 16-bit operand. It is read through executeI16 so the usual case
         * needs no boxing.
         */
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Bit set. 0b1 means prepared ahead of time, 0b10 enables the native-pointer doOp and
         * 0b100 enables the managed-pointer doOp. Bits are added only by executeAndSpecialize and
         * prepareForAOT, and the whole value returns to zero only in resetAOT_.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Load and store children passed to the managed-pointer doOp. They stay null until the
         * managed overload is first activated or prepareForAOT creates them.
         */
        @Child private LLVMI16LoadNode op1_read_;
        @Child private LLVMI16StoreNode op1_write_;

        /**
         * Keeps the operand children as given. The state starts at zero, so the first execution
         * always reaches executeAndSpecialize.
         */
        private LLVMI16RMWXchgNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Snapshot of the volatile state, so that every test below sees the same bits in this
            // call even if another thread specializes meanwhile.
            int state_0 = state_0_;
            // The pointer is evaluated before the value. The catch below passes this already
            // computed pointer on instead of evaluating it a second time.
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child produced something other than a short. Its boxed result goes to
                // executeAndSpecialize, which throws UnsupportedSpecializationException unless
                // that result is a Short.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // After prepareForAOT the state is 0b111. In the interpreter every call then goes
            // through executeAndSpecialize, whose resetAOT_ clears the state and specializes again
            // from the actual operands. Compiled code skips this test and keeps using the prepared
            // bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Native pointers are tried before managed ones. An overload is used only if its bit
            // is set and the runtime type matches. For example, with state 0b100 a native pointer
            // skips both branches and reaches respecialization.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // No active overload matched. Compiled code built on the old state is invalidated
            // before the state is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path, run under the node lock so that only one thread at a time changes state_0_.
         * It returns the doOp result as a short. If the value is not a Short or the pointer is
         * neither kind, it throws UnsupportedSpecializationException carrying both children and
         * both values.
         */
        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            // Records whether the lock is still owned, so the finally block unlocks exactly once
            // whether the method returns from a doOp branch, throws, or fails inside doOp.
            boolean hasLock = true;
            lock.lock();
            try {
                // Leaving the prepared state. resetAOT_ zeroes every bit, so the overload chosen
                // below becomes the only active one; for example 0b111 becomes 0b010 for a native
                // pointer.
                if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                    resetAOT_();
                }
                // Read after the possible reset, so the new bit is ORed onto the cleared value
                // rather than the prepared one.
                int state_0 = state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // The bit is published before doOp runs, so later calls and other threads
                        // take the fast path.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                        // The lock is released before doOp, so the operation itself never runs
                        // while the node lock is held.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert adopts the new children into this node's tree. A fresh pair is
                        // created each time this branch runs, replacing any pair left over from
                        // prepareForAOT.
                        this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
                        // The children are stored before the bit is set, so a fast path that sees
                        // 0b100 finds both of them in place.
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Reached when the value is not a Short or the pointer is neither native nor
                // managed. The finally block still releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports only from bits 0b110 and ignores the prepared bit. A zero gives UNINITIALIZED. x
         * & (x - 1) is zero only when a single bit is set: 0b010 & 0b001 = 0 gives MONOMORPHIC,
         * while 0b110 & 0b101 = 0b100 gives POLYMORPHIC, which is also the result after
         * prepareForAOT.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0 /* is-not-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Turns both overloads on before any execution. When the node can be adopted, the node
         * lock must be held, as the assertion checks. A second call returns at once because bit
         * 0b1 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            // Both children are created here whatever pointer kind will later occur, because both
            // overloads are being activated.
            this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
            this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
            // Each child is checked with NodeUtil.assertRecursion at depth 1 and then prepared
            // with the same language and root, before this node marks itself prepared.
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider) this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider) this.op1_write_).prepareForAOT(language, root);
            // Sets all three bits in one write, so no reader sees a partly prepared state.
            // Example: 0 becomes 0b111.
            this.state_0_ = state_0 = state_0 | 0b111 /* mark aot-prepared and activate both doOp specializations */;
        }

        /**
         * Does nothing unless bit 0b1 is set. Otherwise it drops every bit, including the
         * overloads activated by prepareForAOT, while the load and store children stay attached.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Sole way to build this node, since the constructor is private. The result is typed as
         * the base class, and both operand children become its children.
         */
        public static LLVMI16RMWNode.LLVMI16RMWXchgNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWXchgNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Same shape as the other nodes in this holder, built on the Add base. Only the inherited doOp
     * bodies, which are not visible here, can differ.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWAddNode.class)
    public static final class LLVMI16RMWAddNodeGen extends LLVMI16RMWNode.LLVMI16RMWAddNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Shared between the fast paths and the slow path. It is changed only while the node lock
         * is held, or by prepareForAOT whose assertion expects that lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Null while only the native overload is active, but never passed to doOp unless bit 0b100
         * is set, and that bit is set only after this field is assigned.
         */
        @Child private LLVMI16LoadNode op1_read_;
        @Child private LLVMI16StoreNode op1_write_;

        private LLVMI16RMWAddNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Taken before the children run; if they cause this node to specialize, this call
            // still dispatches on the older snapshot.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Falls to the slow path without invalidating compiled code first. Because the
                // operand was not a short, no overload can match unless the boxed result is a
                // Short.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                // Interpreter-only test. Once a prepared node has been reset, bit 0b1 stays clear,
                // so later interpreted calls use the normal dispatch below.
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Invalidation happens before the slow path, so compiled code does not keep assuming
            // the narrower state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            // Entry point used by parents that expect a 16-bit result. It follows the same order:
            // pointer, then value, then dispatch.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Applies the same rules as the other slow paths. If both pointer tests fail, the state
         * keeps whatever bits it already had, apart from a possible reset.
         */
        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Checked on the field, not on a snapshot, because another thread may already have
                // reset the state before this one got the lock.
                if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                // instanceof also covers the value handed over from the catch path, so a non-short
                // result always ends in the exception below.
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Example: from state 0b100 this becomes 0b110, and getCost then reports
                        // POLYMORPHIC.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                        lock.unlock();
                        hasLock = false;
                        // Runs without the lock; hasLock is already false, so an exception thrown
                        // here leaves the lock untouched in finally.
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Load child first, then store child, both adopted through insert before
                        // the managed bit becomes visible.
                        this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // The children and the values that failed to match are recorded in the exception
                // so the caller can report which operands were rejected.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reads a fresh snapshot. The prepared bit alone, without 0b10 or 0b100, would count as
         * UNINITIALIZED, although prepareForAOT always sets those bits too.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0 /* is-not-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion holds trivially for a node that cannot be adopted; otherwise the
            // caller must own the ReentrantLock returned by getLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Makes repeated preparation harmless: the children are neither replaced nor prepared
            // again.
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
            this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider) this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider) this.op1_write_).prepareForAOT(language, root);
            // The managed overload's children are ready and prepared at this point, so turning on
            // bit 0b100 here meets the same rule as the slow path.
            this.state_0_ = state_0 = state_0 | 0b111 /* mark aot-prepared and activate both doOp specializations */;
        }

        /**
         * Called only from executeAndSpecialize while the lock is held; the early return covers a
         * state that another thread already cleared.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the node built on the Add base; each call returns a new node.
         */
        public static LLVMI16RMWNode.LLVMI16RMWAddNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWAddNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node built on the Sub base, with the same two specializations and the same ahead-of-time
     * preparation as its siblings.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWSubNode.class)
    public static final class LLVMI16RMWSubNodeGen extends LLVMI16RMWNode.LLVMI16RMWSubNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Only bits 0b1, 0b10 and 0b100 are ever set, so the value stays within 0 to 7.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @Child private LLVMI16LoadNode op1_read_;
        @Child private LLVMI16StoreNode op1_write_;

        private LLVMI16RMWSubNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Local copy used for every bit test in this call; the field itself is not read again
            // here.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Covers a value child that cannot produce a short. The pointer computed above is
                // passed along unchanged.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Bit and type are both required. If only the bit is set but the pointer is managed,
            // the else-if branch is tried next.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Reached when a pointer kind appears whose bit is still clear, for example the first
            // managed pointer after only native ones.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            // Same flow as executeGeneric; the short from either doOp overload is returned
            // directly.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The slow path already returns a short, so this entry point needs no cast or
                // unboxing.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Adds at most one bit per call, so a node that sees both pointer kinds goes through here
         * twice before becoming POLYMORPHIC.
         */
        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clearing here also drops the native bit set by preparation. A node prepared in
                // advance and then run with managed pointers ends with only 0b100.
                if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Example: the first call with a native pointer moves the state from 0 to
                        // 0b010.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // New children are adopted while the lock is still held, so no other
                        // thread can see a half-replaced pair.
                        this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Thrown while the lock is still held; the finally clause below releases it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * NodeCost derived from the two overload bits; see the bit test for how one active
         * overload is told apart from two.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0 /* is-not-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Precondition for callers: hold the node lock when the node is adoptable, because
            // this method writes children and state.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            // Children are created even if this node will only ever see native pointers, since
            // preparation cannot know the pointer kind.
            this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
            this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
            // Each child is prepared right after its check, load child before store child.
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider) this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider) this.op1_write_).prepareForAOT(language, root);
            // After this write the interpreter path treats the node as prepared until its first
            // execution resets it.
            this.state_0_ = state_0 = state_0 | 0b111 /* mark aot-prepared and activate both doOp specializations */;
        }

        /**
         * Clears the state completely rather than only the prepared bit, so any later
         * specialization starts from zero.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the node built on the Sub base; the caller supplies the pointer and value
         * children.
         */
        public static LLVMI16RMWNode.LLVMI16RMWSubNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWSubNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node built on the And base. Its dispatch, locking and preparation match the nodes above line
     * for line.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWAndNode.class)
    public static final class LLVMI16RMWAndNodeGen extends LLVMI16RMWNode.LLVMI16RMWAndNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Marked CompilationFinal, so compiled code treats the snapshot as a constant and must be
         * invalidated before the bits change.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @Child private LLVMI16LoadNode op1_read_;
        @Child private LLVMI16StoreNode op1_write_;

        private LLVMI16RMWAndNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reading the state before evaluating children keeps the bit tests consistent for this
            // call.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A type mismatch in the value child leads straight to specialization; doOp is
                // never reached with a non-short value.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Fast native path, taken with no locking once bit 0b10 is set.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Deoptimizes compiled code before taking the lock in the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            // Uses the same snapshot discipline as executeGeneric, so a concurrent specialization
            // cannot split one call's tests across two states.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Needed because the value child may still return another type at run time even
                // though it is asked for a short.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Handles both pointer kinds and a mismatched value. The two success branches return while
         * the lock is already released.
         */
        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Example: a state of 0b111 from preparation becomes 0 here, before the branches
                // below pick a single bit.
                if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    // The native test comes first, matching the order in the fast paths.
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                        // Unlocking here, instead of in finally, lets doOp run without blocking
                        // other threads that specialize this node.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Any children previously created by prepareForAOT are replaced by a new
                        // pair here.
                        this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // No overload fits these operands; the node state is not widened.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * With only bit 0b100, x - 1 = 0b011 and 0b100 & 0b011 = 0, so the result is MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0 /* is-not-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Only checks the lock; this method does not acquire it itself.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // An already prepared node keeps its existing children.
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            // Both children are inserted so that preparing them runs with this node as their
            // parent.
            this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
            this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider) this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider) this.op1_write_).prepareForAOT(language, root);
            // Both overload bits plus the prepared marker; getCost reports POLYMORPHIC from here
            // on until a reset.
            this.state_0_ = state_0 = state_0 | 0b111 /* mark aot-prepared and activate both doOp specializations */;
        }

        /**
         * No-op on a node that was never prepared, so calling it from the slow path costs nothing
         * in that case.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the node built on the And base.
         */
        public static LLVMI16RMWNode.LLVMI16RMWAndNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWAndNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node built on the Nand base, following the same protocol as its siblings.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWNandNode.class)
    public static final class LLVMI16RMWNandNodeGen extends LLVMI16RMWNode.LLVMI16RMWNandNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Written by the slow path, by preparation and by the reset. The fast paths only read it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @Child private LLVMI16LoadNode op1_read_;
        @Child private LLVMI16StoreNode op1_write_;

        private LLVMI16RMWNandNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The snapshot is taken before any child runs.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Either the boxed value is a Short and specialization proceeds, or the exception
                // reports both operands.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // While prepared, the interpreter never uses the pre-activated bits and always
            // re-specializes.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                // The managed overload receives the load and store children as extra arguments.
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Ensures compiled code is discarded before state_0_ grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            // Returns the same short that executeGeneric would box.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The pointer was computed before the failure and is reused; it is not evaluated
                // again.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Widens state_0_ by one bit per successful call. The lock covers the state update and, in
         * the managed branch, the creation of the children.
         */
        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Reset runs under the lock, so only one thread clears the prepared state.
                if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    // Chosen for any native pointer, even if bit 0b10 was already set and the call
                    // reached here through the prepared path.
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                        // Released before doOp; hasLock is cleared in the next step so finally
                        // does not unlock twice.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // insert makes the node this one's child before it is stored in the field.
                        this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Thrown with both original operand values, including the boxed value taken from
                // the catch path.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts the active overloads from the two bits. Zero, one or two bits map to the three
         * cost levels.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0 /* is-not-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Assertion message aside, the rule is that the node lock is held during preparation
            // whenever the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Stops repeated preparation from inserting new children.
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            // Both children are created so that the managed overload is ready without the slow
            // path.
            this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
            this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
            // Each child is checked and then prepared in turn.
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider) this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider) this.op1_write_).prepareForAOT(language, root);
            // All three bits are set; the first interpreted call afterwards will clear them.
            this.state_0_ = state_0 = state_0 | 0b111 /* mark aot-prepared and activate both doOp specializations */;
        }

        /**
         * Used only on the way out of the prepared state; for any other state it returns without
         * change.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the node built on the Nand base.
         */
        public static LLVMI16RMWNode.LLVMI16RMWNandNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWNandNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node built on the Or base, with the same dispatch and specialization rules as the rest of
     * this holder.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWOrNode.class)
    public static final class LLVMI16RMWOrNodeGen extends LLVMI16RMWNode.LLVMI16RMWOrNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Snapshots of this field decide every fast-path branch, and widening it happens only
         * under the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @Child private LLVMI16LoadNode op1_read_;
        @Child private LLVMI16StoreNode op1_write_;

        private LLVMI16RMWOrNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once; all later tests in this call use this local.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A mismatched value sends the call to the slow path with the pointer already
                // evaluated.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Native branch; the pointer is unwrapped with LLVMTypes before doOp.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                // Managed branch; it requires bit 0b100, so the children passed to doOp are never
                // null here.
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // A state miss invalidates compiled code and then specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            // Same sequence as executeGeneric, without boxing the result.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Catch path shared with executeGeneric; the slow path decides whether a usable
                // short was produced.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Specializes under the lock, publishes the new bit, unlocks, then runs doOp. Any other
         * combination of operands throws.
         */
        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Ends the prepared state before choosing a single overload.
                if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    // Tried before the managed test; if it matches, the managed branch is not
                    // considered.
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                        // From here on the lock is no longer held, so doOp may take as long as it
                        // needs without blocking specialization elsewhere.
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // Fresh load and store children are adopted before the managed bit is
                        // published.
                        this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Both children and both values are passed, so the exception can name the operands
                // that matched no overload.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The prepared bit is masked out, so cost reflects only the active overloads.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0 /* is-not-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the lock for an adoptable node, as the slow path does.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Returns early for a node that was already prepared.
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            // Children are created before they are checked and prepared below.
            this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
            this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
            // Checks and prepares the load child, then the store child.
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider) this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider) this.op1_write_).prepareForAOT(language, root);
            // Marks the node prepared and activates both overloads in one write.
            this.state_0_ = state_0 = state_0 | 0b111 /* mark aot-prepared and activate both doOp specializations */;
        }

        /**
         * Called from the slow path only while the node is still prepared; it clears the entire
         * state.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the node built on the Or base.
         */
        public static LLVMI16RMWNode.LLVMI16RMWOrNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWOrNodeGen(pointerNode, valueNode);
        }

    }
    /**
     * Node built on the Xor base; it follows the same protocol as all the other nodes in this
     * holder.
     */
    @GeneratedBy(LLVMI16RMWNode.LLVMI16RMWXorNode.class)
    public static final class LLVMI16RMWXorNodeGen extends LLVMI16RMWNode.LLVMI16RMWXorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointerNode_;
        @Child private LLVMExpressionNode valueNode_;
        /**
         * Changes to this field are what move getCost between its three results.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @Child private LLVMI16LoadNode op1_read_;
        @Child private LLVMI16StoreNode op1_write_;

        private LLVMI16RMWXorNodeGen(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            this.pointerNode_ = pointerNode;
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Consistent snapshot for the branch tests in this call.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short value reaches the slow path, where the exception is thrown unless
                // the boxed result is a Short.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            // A prepared node in the interpreter always re-specializes.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            // Native dispatch needs both bit 0b10 and a native pointer.
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            // Invalidate, then specialize with the operands already computed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            // Same protocol as executeGeneric; the result stays an unboxed short.
            int state_0 = state_0_;
            Object pointerNodeValue_ = this.pointerNode_.executeGeneric(frameValue);
            short valueNodeValue_;
            try {
                valueNodeValue_ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Passes the boxed value on to the slow path.
                return executeAndSpecialize(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && LLVMTypes.isNativePointer(pointerNodeValue_)) {
                LLVMNativePointer pointerNodeValue__ = LLVMTypes.asNativePointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_);
            } else if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && LLVMTypes.isManagedPointer(pointerNodeValue_)) {
                LLVMManagedPointer pointerNodeValue__ = LLVMTypes.asManagedPointer(pointerNodeValue_);
                return doOp(pointerNodeValue__, valueNodeValue_, this.op1_read_, this.op1_write_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * After this call the state has at most one more overload bit than before, or has been
         * reset to a single bit.
         */
        private short executeAndSpecialize(Object pointerNodeValue, Object valueNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Reset happens first so the bits added below are not mixed with the prepared
                // ones.
                if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (valueNodeValue instanceof Short) {
                    short valueNodeValue_ = (short) valueNodeValue;
                    if (LLVMTypes.isNativePointer(pointerNodeValue)) {
                        LLVMNativePointer pointerNodeValue_ = LLVMTypes.asNativePointer(pointerNodeValue);
                        // Example: from 0b010 the state stays 0b010 because the bit is already
                        // present.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                        lock.unlock();
                        hasLock = false;
                        // doOp runs unlocked and its result is returned directly.
                        return doOp(pointerNodeValue_, valueNodeValue_);
                    }
                    if (LLVMTypes.isManagedPointer(pointerNodeValue)) {
                        LLVMManagedPointer pointerNodeValue_ = LLVMTypes.asManagedPointer(pointerNodeValue);
                        // A new pair of children is created and adopted for the managed overload.
                        this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
                        this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doOp(pointerNodeValue_, valueNodeValue_, this.op1_read_, this.op1_write_);
                    }
                }
                // Reached only when no branch above returned.
                throw new UnsupportedSpecializationException(this, new Node[] {this.pointerNode_, this.valueNode_}, pointerNodeValue, valueNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * From 0 to 0b110 the result moves from UNINITIALIZED through MONOMORPHIC to POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0 /* is-not-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, short) || doOp(LLVMManagedPointer, short, LLVMI16LoadNode, LLVMI16StoreNode) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Lock precondition, as in every prepareForAOT in this holder.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Preparation happens at most once until a reset clears bit 0b1.
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            // Creates both children before preparing them.
            this.op1_read_ = super.insert((LLVMI16LoadNode.create()));
            this.op1_write_ = super.insert((LLVMI16StoreNode.create()));
            // Load child checked and prepared first, then the store child.
            assert NodeUtil.assertRecursion(this.op1_read_, 1);
            ((GenerateAOT.Provider) this.op1_read_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.op1_write_, 1);
            ((GenerateAOT.Provider) this.op1_write_).prepareForAOT(language, root);
            // Final step: both overloads active and the prepared marker set.
            this.state_0_ = state_0 = state_0 | 0b111 /* mark aot-prepared and activate both doOp specializations */;
        }

        /**
         * Leaves the children attached but zeroes every bit.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the node built on the Xor base; the constructor stays private.
         */
        public static LLVMI16RMWNode.LLVMI16RMWXorNode create(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new LLVMI16RMWXorNodeGen(pointerNode, valueNode);
        }

    }
}

/*
 * Generated Truffle nodes for three LLVMStack instructions override execution, cost reporting and
 * AOT preparation, and hand the real work to the inherited doOp. The two alloca nodes keep a
 * volatile bit set in state. Bit 0 marks AOT preparation, and higher bits mark active doOp
 * variants, each paired with a holder from createStackAccessHolder. Fast paths read state once and
 * call doOp with the cached holder; otherwise they fall back to executeAndSpecialize, which
 * updates holders and bits under the node lock and releases it before running doOp.
 */
package com.oracle.truffle.llvm.runtime.memory;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("javadoc")
@GeneratedBy(LLVMStack.class)
public final class LLVMStackFactory {

    @GeneratedBy(LLVMStack.LLVMAllocaConstInstruction.class)
    public static final class LLVMAllocaConstInstructionNodeGen extends LLVMStack.LLVMAllocaConstInstruction implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation and bit 1 the doOp specialization. CompilationFinal lets
         * compiled code fold the value, so every change must happen in the interpreter after
         * invalidation.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * Created once per specialization and then passed to every doOp call; read only after bit
         * 1 is set.
         */
        @CompilerDirectives.CompilationFinal private LLVMStack.LLVMStackAccessHolder stackAccessHolder;

        private LLVMAllocaConstInstructionNodeGen(long size, int alignment) {
            super(size, alignment);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateLocal = state;
            // Only an interpreted run of an AOT-prepared node takes this branch, so the prepared
            // state is discarded and rebuilt once. Compiled code never takes it and uses the
            // prepared holder directly.
            if (CompilerDirectives.inInterpreter() && (stateLocal & 0b1) != 0 /* is-active uninitialized */) {
                return executeAndSpecialize(frameValue);
            }
            if ((stateLocal & 0b10) != 0 /* is-active doOp(VirtualFrame, LLVMStackAccessHolder) */) {
                return doOp(frameValue, this.stackAccessHolder);
            }
            // Reached when no specialization is active yet. Compiled code treated state as
            // constant, so it is invalidated before state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }

        private LLVMPointer executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Checked again under the lock, since another thread may have reset the AOT state
                // between the unlocked read and this point.
                if ((state & 0b1) != 0 /* is-active uninitialized */) {
                    this.resetAOT();
                }
                int stateLocal = state;
                // The holder is written before the volatile store publishes bit 1, so a thread
                // that sees the bit also sees the holder.
                this.stackAccessHolder = super.createStackAccessHolder();
                state = stateLocal |= 0b10 /* add-active doOp(VirtualFrame, LLVMStackAccessHolder) */;
                // Unlocks before doOp so the allocation itself runs unlocked. hasLock stops the
                // finally block from unlocking twice, while still unlocking if
                // createStackAccessHolder throws.
                lock.unlock();
                hasLock = false;
                return doOp(frameValue, this.stackAccessHolder);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateLocal = state;
            // Example: state 0b10 or 0b11 reports MONOMORPHIC, while state 0 reports
            // UNINITIALIZED.
            return (stateLocal & 0b10) == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the node lock whenever the node is adoptable, because state and
            // holder are written here without locking.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateLocal = state;
            // Bit 0 already set means the node was prepared, so a second call leaves it unchanged.
            if ((stateLocal & 0b1) != 0 /* is-active uninitialized */) {
                return;
            }
            this.stackAccessHolder = super.createStackAccessHolder();
            // Example: state 0 becomes 0b11. Compiled code then takes the doOp branch without
            // specializing, while the interpreter still sees bit 0 and resets.
            state = stateLocal |= 0b11 /* add-active uninitialized, doOp(VirtualFrame, LLVMStackAccessHolder) */;
        }

        private void resetAOT() {
            int stateLocal = state;
            if ((stateLocal & 0b1) == 0 /* is-not uninitialized */) {
                return;
            }
            // Clears every bit, not only bit 0, so executeAndSpecialize must set the
            // specialization bit again and overwrite the holder.
            state = 0b0 /* remove-all uninitialized, doOp(VirtualFrame, LLVMStackAccessHolder) */;
        }

        public static LLVMStack.LLVMAllocaConstInstruction create(long size, int alignment) {
            return new LLVMAllocaConstInstructionNodeGen(size, alignment);
        }
    }

    @GeneratedBy(LLVMStack.LLVMAllocaInstruction.class)
    public static final class LLVMAllocaInstructionNodeGen extends LLVMStack.LLVMAllocaInstruction implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Bit 0 marks AOT preparation, bit 1 the int doOp and bit 2 the long doOp. Both
         * specializations may be active at once, each with its own holder below.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        @CompilerDirectives.CompilationFinal private LLVMStack.LLVMStackAccessHolder intStackAccessHolder;
        @CompilerDirectives.CompilationFinal private LLVMStack.LLVMStackAccessHolder longStackAccessHolder;

        private LLVMAllocaInstructionNodeGen(long size, int alignment, LLVMExpressionNode child0) {
            super(size, alignment);
            this.child0_ = child0;
        }

        @Override
        public LLVMPointer executeWithTarget(VirtualFrame frameValue, long child0Value) {
            // A caller that already has a long can be served only by the long variant. If bit 2 is
            // clear, the value is boxed to Long and specialized, which sets bit 2.
            int stateLocal = state;
            if (CompilerDirectives.inInterpreter() && (stateLocal & 0b1) != 0 /* is-active uninitialized */) {
                return executeAndSpecialize(frameValue, child0Value);
            }
            if ((stateLocal & 0b100) != 0 /* is-active doOp(VirtualFrame, long, LLVMStackAccessHolder) */) {
                return doOp(frameValue, child0Value, this.longStackAccessHolder);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, child0Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateLocal = state;
            // Example: state 0b010 runs only the int path and 0b100 only the long path. States
            // 0b110, 0b000 and the AOT state 0b111 all use the boxed generic path, which chooses
            // at run time.
            if ((stateLocal & 0b100) == 0 /* is-not doOp(VirtualFrame, long, LLVMStackAccessHolder) */ && (stateLocal & 0b110) != 0 /* is-active doOp(VirtualFrame, int, LLVMStackAccessHolder), doOp(VirtualFrame, long, LLVMStackAccessHolder) */) {
                return executeGenericInt(stateLocal, frameValue);
            }
            if ((stateLocal & 0b10) == 0 /* is-not doOp(VirtualFrame, int, LLVMStackAccessHolder) */ && (stateLocal & 0b110) != 0 /* is-active doOp(VirtualFrame, int, LLVMStackAccessHolder), doOp(VirtualFrame, long, LLVMStackAccessHolder) */) {
                return executeGenericLong(stateLocal, frameValue);
            }
            return executeGenericGeneric(stateLocal, frameValue);
        }

        private Object executeGenericInt(int stateLocal, VirtualFrame frameValue) {
            int child0Value_;
            try {
                // Asks the child for a primitive int to avoid boxing. If the child produced
                // another type, its boxed result goes to specialization, which may add the long
                // variant or throw.
                child0Value_ = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & 0b1) != 0 /* is-active uninitialized */) {
                return executeAndSpecialize(frameValue, child0Value_);
            }
            // Holds because executeGeneric chooses this path only when bit 1 is the sole
            // specialization bit set.
            assert (stateLocal & 0b10) != 0 /* is-active doOp(VirtualFrame, int, LLVMStackAccessHolder) */;
            return doOp(frameValue, child0Value_, this.intStackAccessHolder);
        }

        private Object executeGenericLong(int stateLocal, VirtualFrame frameValue) {
            long child0Value_;
            try {
                // Mirrors the int path with executeI64; a non-long result is sent to
                // specialization.
                child0Value_ = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & 0b1) != 0 /* is-active uninitialized */) {
                return executeAndSpecialize(frameValue, child0Value_);
            }
            assert (stateLocal & 0b100) != 0 /* is-active doOp(VirtualFrame, long, LLVMStackAccessHolder) */;
            return doOp(frameValue, child0Value_, this.longStackAccessHolder);
        }

        private Object executeGenericGeneric(int stateLocal, VirtualFrame frameValue) {
            Object child0Value = this.child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateLocal & 0b1) != 0 /* is-active uninitialized */) {
                return executeAndSpecialize(frameValue, child0Value);
            }
            // The type tests match a value only to a variant whose bit is set. For example, an
            // Integer with only bit 2 active falls through to specialization, which then adds bit
            // 1.
            if ((stateLocal & 0b10) != 0 /* is-active doOp(VirtualFrame, int, LLVMStackAccessHolder) */ && child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                return doOp(frameValue, child0Value_, this.intStackAccessHolder);
            }
            if ((stateLocal & 0b100) != 0 /* is-active doOp(VirtualFrame, long, LLVMStackAccessHolder) */ && child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                return doOp(frameValue, child0Value_, this.longStackAccessHolder);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, child0Value);
        }

        private LLVMPointer executeAndSpecialize(VirtualFrame frameValue, Object child0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state & 0b1) != 0 /* is-active uninitialized */) {
                    this.resetAOT();
                }
                int stateLocal = state;
                // The boxed value's runtime type picks the variant: Integer adds bit 1 and fills
                // the int holder, Long adds bit 2 and fills the long holder. Existing bits stay,
                // so state grows to 0b110 once both types are seen.
                if (child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    this.intStackAccessHolder = super.createStackAccessHolder();
                    state = stateLocal |= 0b10 /* add-active doOp(VirtualFrame, int, LLVMStackAccessHolder) */;
                    lock.unlock();
                    hasLock = false;
                    return doOp(frameValue, child0Value_, this.intStackAccessHolder);
                } else if (child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    this.longStackAccessHolder = super.createStackAccessHolder();
                    state = stateLocal |= 0b100 /* add-active doOp(VirtualFrame, long, LLVMStackAccessHolder) */;
                    lock.unlock();
                    hasLock = false;
                    return doOp(frameValue, child0Value_, this.longStackAccessHolder);
                }
                // Any other type, including null, gets no specialization and is reported with the
                // child node and its value; finally still releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateLocal = state;
            if ((stateLocal & 0b110) == 0 /* is-not doOp(VirtualFrame, int, LLVMStackAccessHolder), doOp(VirtualFrame, long, LLVMStackAccessHolder) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((stateLocal & 0b110 & (stateLocal & 0b110) - 1) == 0 /* is-single-active doOp(VirtualFrame, int, LLVMStackAccessHolder), doOp(VirtualFrame, long, LLVMStackAccessHolder) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateLocal = state;
            if ((stateLocal & 0b1) != 0 /* is-active uninitialized */) {
                return;
            }
            // Prepares both holders so either value type is served without specializing, leaving
            // state at 0b111.
            this.intStackAccessHolder = super.createStackAccessHolder();
            this.longStackAccessHolder = super.createStackAccessHolder();
            state = stateLocal |= 0b111 /* add-active uninitialized, doOp(VirtualFrame, int, LLVMStackAccessHolder), doOp(VirtualFrame, long, LLVMStackAccessHolder) */;
        }

        private void resetAOT() {
            int stateLocal = state;
            if ((stateLocal & 0b1) == 0 /* is-not uninitialized */) {
                return;
            }
            // Drops both specialization bits too, so after the first interpreted run only the type
            // seen then is active again; a Long, for example, yields state 0b100.
            state = 0b0 /* remove-all uninitialized, doOp(VirtualFrame, int, LLVMStackAccessHolder), doOp(VirtualFrame, long, LLVMStackAccessHolder) */;
        }

        public static LLVMStack.LLVMAllocaInstruction create(long size, int alignment, LLVMExpressionNode child0) {
            return new LLVMAllocaInstructionNodeGen(size, alignment, child0);
        }
    }

    @GeneratedBy(LLVMStack.LLVMGetUniqueStackSpaceInstruction.class)
    public static final class LLVMGetUniqueStackSpaceInstructionNodeGen extends LLVMStack.LLVMGetUniqueStackSpaceInstruction implements GenerateAOT.Provider {

        private LLVMGetUniqueStackSpaceInstructionNodeGen(long slotOffset) {
            super(slotOffset);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // No specialization state: every execution calls doOp directly with the frame.
            return doOp(frameValue);
        }

        @Override
        public NodeCost getCost() {
            // Always monomorphic, as there is only the one path.
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Nothing to prepare here; only the lock assertion shared with the other nodes
            // remains.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMStack.LLVMGetUniqueStackSpaceInstruction create(long slotOffset) {
            return new LLVMGetUniqueStackSpaceInstructionNodeGen(slotOffset);
        }
    }
}

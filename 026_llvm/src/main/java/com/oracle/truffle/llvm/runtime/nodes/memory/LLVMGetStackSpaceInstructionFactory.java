/*
 * Holds node classes for three stack-space instructions, each of which hands its work to the
 * parent's doOp and returns that result. The alloca node evaluates a child operand on every
 * execution and accepts it as an int or a long, recording each operand type it has seen as one bit
 * of specializationState. The const alloca node has no operand and only caches the LLVMLanguage
 * reference on its first run. The unique-slot node keeps no state and always calls doOp with just
 * the frame. Source location and statement flag are plain per-node fields in all three classes.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMGetStackSpaceInstruction.class)
public final class LLVMGetStackSpaceInstructionFactory {

    @GeneratedBy(LLVMGetStackSpaceInstruction.LLVMAllocaInstruction.class)
    public static final class LLVMAllocaInstructionNodeGen extends LLVMGetStackSpaceInstruction.LLVMAllocaInstruction {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;
        /**
         * Operand node evaluated on each execution, and the only source of the int or long value
         * passed to doOp.
         */
        @Child private LLVMExpressionNode child0Node;
        /**
         * Bit 0b1 marks the int form of doOp as active and bit 0b10 the long form. Both bits can
         * be set at once, and bits are only ever added.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference;

        private LLVMAllocaInstructionNodeGen(long size, int alignment, Type symbolType,
                        LLVMExpressionNode child0) {
            super(size, alignment, symbolType);
            this.child0Node = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            // Dispatch by state: 0b01 takes the int path and 0b10 the long path. Both 0b11 and 0
            // take the generic path. For 0b11 the first test fails on the long bit and the second
            // fails on the int bit. For 0 the generic path finds neither bit and specializes.
            if ((state_0 & 0b10) == 0  && state_0 != 0) {
                return executeGeneric_int0(frameValue, state_0);
            } else if ((state_0 & 0b1) == 0  && state_0 != 0) {
                return executeGeneric_long1(frameValue, state_0);
            } else {
                return executeGeneric_generic2(frameValue, state_0);
            }
        }

        private Object executeGeneric_int0(VirtualFrame frameValue, int state_0) {
            int child0Value_;
            try {
                // executeI32 throws UnexpectedResultException when the child produces something
                // other than an int. The boxed value it carries is passed to executeAndSpecialize,
                // which can add the long bit and still compute this call's result.
                child0Value_ = this.child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // The path is chosen only when the int bit alone is set, so this assertion documents
            // that the state read at dispatch still holds.
            assert (state_0 & 0b1) != 0 /* is-active doOp(VirtualFrame, int, LLVMLanguage) */;
            return this.doOp(frameValue, child0Value_, (LLVMLanguage) this.languageReference.get());
        }

        private Object executeGeneric_long1(VirtualFrame frameValue, int state_0) {
            long child0Value_;
            try {
                child0Value_ = this.child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            assert (state_0 & 0b10) != 0 /* is-active doOp(VirtualFrame, long, LLVMLanguage) */;
            return this.doOp(frameValue, child0Value_, (LLVMLanguage) this.languageReference.get());
        }

        private Object executeGeneric_generic2(VirtualFrame frameValue, int state_0) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            // Used when both types are enabled or none is. The boxed operand is matched against
            // each enabled form in turn: int first, then long.
            if ((state_0 & 0b1) != 0 /* is-active doOp(VirtualFrame, int, LLVMLanguage) */ && child0Value_ instanceof Integer) {
                int child0Value__ = (int) child0Value_;
                return this.doOp(frameValue, child0Value__, (LLVMLanguage) this.languageReference.get());
            } else if ((state_0 & 0b10) != 0 /* is-active doOp(VirtualFrame, long, LLVMLanguage) */ && child0Value_ instanceof Long) {
                long child0Value__ = (long) child0Value_;
                return this.doOp(frameValue, child0Value__, (LLVMLanguage) this.languageReference.get());
            }
            // The operand's type is not yet enabled here, either because the node is fresh or
            // because it is an unseen type, so compiled code is invalidated before the state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, child0Value_);
        }

        private LLVMNativePointer executeAndSpecialize(VirtualFrame frameValue, Object child0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.specializationState;
                // An Integer is tested before a Long. Each branch caches the language reference if
                // it is missing, ORs in its own bit, releases the lock and then calls doOp outside
                // it.
                if (child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    TruffleLanguage.LanguageReference<LLVMLanguage> languageReference_ = this.languageReference;
                    if (languageReference_ == null) {
                        this.languageReference = languageReference_ = this.lookupLanguageReference(LLVMLanguage.class);
                    }
                    // Bits accumulate. A node that first sees an int and later a long ends at 0b11
                    // and from then on executes through the generic path.
                    this.specializationState = state_0 = state_0 | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return doOp(frameValue, child0Value_, (LLVMLanguage) languageReference_.get());
                }
                if (child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    TruffleLanguage.LanguageReference<LLVMLanguage> languageReference_ = this.languageReference;
                    if (languageReference_ == null) {
                        this.languageReference = languageReference_ = this.lookupLanguageReference(LLVMLanguage.class);
                    }
                    this.specializationState = state_0 = state_0 | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doOp(frameValue, child0Value_, (LLVMLanguage) languageReference_.get());
                }
                // Any operand that is neither Integer nor Long, null included, is rejected with
                // the child node and the value. The finally block then releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.specializationState;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // s & (s - 1) clears the lowest set bit, so it is zero exactly when one bit is
                // set. For 0b01 or 0b10 the result is 0 and the node is MONOMORPHIC. For 0b11 the
                // result is 0b10 and the node is POLYMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static LLVMGetStackSpaceInstruction.LLVMAllocaInstruction create(long size, int alignment, Type symbolType,
                        LLVMExpressionNode child0) {
            return new LLVMAllocaInstructionNodeGen(size, alignment, symbolType, child0);
        }

    }

    @GeneratedBy(LLVMGetStackSpaceInstruction.LLVMAllocaConstInstruction.class)
    public static final class LLVMAllocaConstInstructionNodeGen extends LLVMGetStackSpaceInstruction.LLVMAllocaConstInstruction {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;
        /**
         * Set to 0b1 once the language reference is cached. There is only one specialization, so
         * any nonzero value means ready.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference;

        private LLVMAllocaConstInstructionNodeGen(long size, int alignment, Type symbolType) {
            super(size, alignment, symbolType);
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            if (state_0 != 0) {
                return doOp(frameValue, (LLVMLanguage) this.languageReference.get());
            }
            // The first execution leaves compiled code because specializationState, a
            // compilation-final field, is about to change from zero.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }

        private LLVMNativePointer executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.specializationState;
                TruffleLanguage.LanguageReference<LLVMLanguage> languageReference_ = this.languageReference;
                // The reference is looked up only when still null, because another thread holding
                // the lock earlier may already have stored it.
                if (languageReference_ == null) {
                    this.languageReference = languageReference_ = this.lookupLanguageReference(LLVMLanguage.class);
                }
                this.specializationState = state_0 = state_0 | 0b1;
                // The lock is dropped before doOp so the allocation runs unlocked. Clearing
                // hasLock keeps finally from unlocking again.
                lock.unlock();
                hasLock = false;
                return doOp(frameValue, (LLVMLanguage) languageReference_.get());
            } finally {
                // Reached with the lock still held only if the lookup or the state update threw.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.specializationState;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMGetStackSpaceInstruction.LLVMAllocaConstInstruction create(long size, int alignment, Type symbolType) {
            return new LLVMAllocaConstInstructionNodeGen(size, alignment, symbolType);
        }

    }

    @GeneratedBy(LLVMGetStackSpaceInstruction.LLVMGetUniqueStackSpaceInstruction.class)
    public static final class LLVMGetUniqueStackSpaceInstructionNodeGen extends LLVMGetStackSpaceInstruction.LLVMGetUniqueStackSpaceInstruction {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private LLVMGetUniqueStackSpaceInstructionNodeGen(long size, int alignment, Type symbolType,
                        LLVMStack.UniquesRegion.UniqueSlot uniqueSlot) {
            super(size, alignment, symbolType, uniqueSlot);
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // There is no specialization state or language reference, so every execution calls
            // doOp with the frame alone, and the node never passes through an uninitialized phase.
            return this.doOp(frameValue);
        }

        @Override
        public NodeCost getCost() {
            // Reported as MONOMORPHIC from construction onward, because the node has a single path
            // and nothing to initialize.
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMGetStackSpaceInstruction.LLVMGetUniqueStackSpaceInstruction create(long size, int alignment, Type symbolType,
                        LLVMStack.UniquesRegion.UniqueSlot uniqueSlot) {
            return new LLVMGetUniqueStackSpaceInstructionNodeGen(size, alignment, symbolType, uniqueSlot);
        }

    }

}

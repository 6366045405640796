/*
 * Builds self-specializing nodes that evaluate a child expression and hand its result, together
 * with the VirtualFrame, to a typed write method of the LLVMWriteNode superclass. There is one
 * nested class per LLVM value kind: booleans, 8/16/32/64-bit integers, LLVMIVarBit, float, double,
 * LLVM80BitFloat, pointers and vectors. Each node starts with stateBits at 0. The first execution
 * routes the value through executeAndSpecialize, which records the observed type as a bit and
 * performs the write. Later executions take the fast branch matching the set bits, and fall back
 * to executeAndSpecialize only when a value fits no active bit. execute evaluates valueNode
 * itself, while executeWithTarget receives a value the caller already computed, and getCost maps
 * the bits to a NodeCost.
 */
package com.oracle.truffle.llvm.nodes.vars;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.util.concurrent.locks.Lock;

/**
 * Only a namespace for the nested node classes; it has no fields or methods of its own, and nodes
 * are built through each nested class's static create.
 */
@GeneratedBy(LLVMWriteNode.class)
public final class LLVMWriteNodeFactory {

    /**
     * Boolean writer. A single state bit records that a Boolean has been accepted, so the node is
     * either uninitialized or monomorphic and never polymorphic.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI1Node.class)
    public static final class LLVMWriteI1NodeGen extends LLVMWriteNode.LLVMWriteI1Node {

        @Child private LLVMExpressionNode valueNode;

        /**
         * 0 until executeAndSpecialize first accepts a Boolean, then 0b1 for good.
         * CompilationFinal lets compiled code treat the value as a constant when testing it.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Private, so instances come only from create; slot and source are passed unchanged to the
         * superclass.
         */
        private LLVMWriteI1NodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        /**
         * Writes a value already computed by the caller, without running valueNode. The fast
         * branch needs the bit set and a Boolean. Anything else leaves compiled code and is either
         * accepted (first Boolean) or rejected by executeAndSpecialize.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0 || !(valueValue instanceof Boolean))) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            } else {
                boolean valueValue1 = (boolean) valueValue;
                writeI1(frameValue, valueValue1);
                return;
            }
        }

        /**
         * Evaluates the child through the unboxed executeI1. If the child produces some other
         * type, the UnexpectedResultException carries that value to executeAndSpecialize, which
         * rejects it because it is not a Boolean.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            boolean valueValue_;
            try {
                valueValue_ = this.valueNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            // On the very first run the bit is still 0, so even a correct boolean takes the slow
            // path once to set it; every later run writes directly.
            if ((stateValueNodeBits_ == 0)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            } else {
                this.writeI1(frameValue, valueValue_);
                return;
            }
        }

        /**
         * Slow path shared by both execute methods. It accepts only a Boolean, sets bit 0b1 and
         * writes. Any other value, null included, fails instanceof and raises
         * UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if (valueValue instanceof Boolean) {
                boolean valueValue1 = (boolean) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state valueNode INITIALIZED */;
                this.writeI1(frameValue, valueValue1);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
        }

        /**
         * UNINITIALIZED while no Boolean has been accepted, MONOMORPHIC afterwards; there is no
         * third outcome for this class.
         */
        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sole factory for this node; the constructor is private.
         */
        public static LLVMWriteNode.LLVMWriteI1Node create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWriteI1NodeGen(slot, source, valueNode);
        }

    }
    /**
     * Byte writer with the same one-bit scheme as the boolean writer, using executeI8 for the
     * unboxed child value.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI8Node.class)
    public static final class LLVMWriteI8NodeGen extends LLVMWriteNode.LLVMWriteI8Node {

        @Child private LLVMExpressionNode valueNode;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMWriteI8NodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            // Only a boxed Byte passes. A Short or Integer is not narrowed here; it reaches
            // executeAndSpecialize and is rejected there.
            if ((stateValueNodeBits_ == 0 || !(valueValue instanceof Byte))) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            } else {
                byte valueValue1 = (byte) valueValue;
                writeI8(frameValue, valueValue1);
                return;
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            byte valueValue_;
            try {
                // An unboxed byte avoids boxing. A non-byte result comes back as the exception
                // payload and is rejected below unless it is a Byte.
                valueValue_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            // First run only: sets the bit through the slow path, after which byte writes go
            // straight to writeI8.
            if ((stateValueNodeBits_ == 0)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            } else {
                this.writeI8(frameValue, valueValue_);
                return;
            }
        }

        /**
         * Bit 0b1 is only ever added, never cleared, so once a Byte has been written the node
         * stays monomorphic.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if (valueValue instanceof Byte) {
                byte valueValue1 = (byte) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state valueNode INITIALIZED */;
                this.writeI8(frameValue, valueValue1);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
        }

        /**
         * UNINITIALIZED with stateBits 0, MONOMORPHIC once a Byte has been accepted.
         */
        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMWriteNode.LLVMWriteI8Node create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWriteI8NodeGen(slot, source, valueNode);
        }

    }
    /**
     * Short writer, identical in structure to the byte writer, with executeI16 supplying the
     * unboxed child value.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI16Node.class)
    public static final class LLVMWriteI16NodeGen extends LLVMWriteNode.LLVMWriteI16Node {

        @Child private LLVMExpressionNode valueNode;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMWriteI16NodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            // A Short with the bit set is written directly. A Byte or Integer is not widened or
            // narrowed; it goes to executeAndSpecialize and is rejected.
            if ((stateValueNodeBits_ == 0 || !(valueValue instanceof Short))) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            } else {
                short valueValue1 = (short) valueValue;
                writeI16(frameValue, valueValue1);
                return;
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            short valueValue_;
            try {
                // Non-short child results arrive as the UnexpectedResultException payload and end
                // in UnsupportedSpecializationException unless they are a Short.
                valueValue_ = this.valueNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if ((stateValueNodeBits_ == 0)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            } else {
                this.writeI16(frameValue, valueValue_);
                return;
            }
        }

        /**
         * Accepts only Short, marks the node initialized and writes; any other type throws, naming
         * valueNode as the child.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if (valueValue instanceof Short) {
                short valueValue1 = (short) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state valueNode INITIALIZED */;
                this.writeI16(frameValue, valueValue1);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMWriteNode.LLVMWriteI16Node create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWriteI16NodeGen(slot, source, valueNode);
        }

    }
    /**
     * Int writer following the same pattern, with executeI32 for the child and instanceof Integer
     * for boxed values.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI32Node.class)
    public static final class LLVMWriteI32NodeGen extends LLVMWriteNode.LLVMWriteI32Node {

        @Child private LLVMExpressionNode valueNode;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMWriteI32NodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            // A Long holding a small number is still not an Integer, so it is sent to
            // executeAndSpecialize and rejected rather than truncated.
            if ((stateValueNodeBits_ == 0 || !(valueValue instanceof Integer))) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            } else {
                int valueValue1 = (int) valueValue;
                writeI32(frameValue, valueValue1);
                return;
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            int valueValue_;
            try {
                // A typed int from the child skips boxing. Any other result type is carried by the
                // exception into executeAndSpecialize.
                valueValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if ((stateValueNodeBits_ == 0)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            } else {
                this.writeI32(frameValue, valueValue_);
                return;
            }
        }

        /**
         * Sets 0b1 on the first Integer and writes it; any non-Integer, including null, raises
         * UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if (valueValue instanceof Integer) {
                int valueValue1 = (int) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state valueNode INITIALIZED */;
                this.writeI32(frameValue, valueValue1);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMWriteNode.LLVMWriteI32Node create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWriteI32NodeGen(slot, source, valueNode);
        }

    }
    /**
     * 64-bit writer with two mutually exclusive specializations: writeI64 for Long values and
     * writePointer for anything else. Once writePointer is active, Longs are sent there as well.
     * State changes happen under the node lock.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI64Node.class)
    public static final class LLVMWriteI64NodeGen extends LLVMWriteNode.LLVMWriteI64Node {

        @Child private LLVMExpressionNode valueNode;

        /**
         * Holds 0 (uninitialized), 0b1 (writeI64) or 0b10 (writePointer). executeAndSpecialize is
         * its only writer and clears 0b1 whenever it adds 0b10, so both bits are never set
         * together.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Gets 0b1 the first time a value is handed to writePointer. From then on
         * executeAndSpecialize refuses to reactivate writeI64, even for a Long.
         */
        @CompilerDirectives.CompilationFinal private int excludeBits;

        private LLVMWriteI64NodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        /**
         * With state 0b1 only a Long is written directly. With state 0b10 every value goes to
         * writePointer without a type test. Example: state 0b1 and a non-Long object matches
         * neither branch, so the node respecializes to writePointer.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ & 0b1) != 0 /* is-active writeI64 */ && (valueValue instanceof Long)) {
                long valueValue1 = (long) valueValue;
                writeI64(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b10) != 0 /* is-active writePointer */) {
                writePointer(frameValue, valueValue);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            }
        }

        /**
         * Picks how to evaluate the child. Only state 0b1 (writePointer inactive and state
         * nonzero) uses the unboxed executeLong0; states 0 and 0b10 use executeGeneric1.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ & 0b10) == 0 /* is-not-active writePointer */ && stateValueNodeBits_ != 0 /* not-inactive */) {
                executeLong0(frameValue, stateValueNodeBits_);
                return;
            }
            executeGeneric1(frameValue, stateValueNodeBits_);
            return;
        }

        /**
         * Reads an unboxed long from the child. The assert holds because execute calls this only
         * when the state is exactly 0b1. A non-long result goes to executeAndSpecialize, which
         * switches the node to writePointer.
         */
        private void executeLong0(VirtualFrame frameValue, int stateValueNodeBits_) {
            long valueValue_try;
            try {
                valueValue_try = this.valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            assert (stateValueNodeBits_ & 0b1) != 0 /* is-active writeI64 */;
            long valueValue_ = (long) valueValue_try;
            writeI64(frameValue, valueValue_);
        }

        /**
         * Used when uninitialized or after the switch to writePointer. It evaluates the child as a
         * boxed Object and then applies the same dispatch as executeWithTarget.
         */
        private void executeGeneric1(VirtualFrame frameValue, int stateValueNodeBits_) {
            Object valueValue_ = this.valueNode.executeGeneric(frameValue);
            if ((stateValueNodeBits_ & 0b1) != 0 /* is-active writeI64 */ && (valueValue_ instanceof Long)) {
                long valueValue1 = (long) valueValue_;
                writeI64(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b10) != 0 /* is-active writePointer */) {
                writePointer(frameValue, valueValue_);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            }
        }

        /**
         * Reads and updates both bit fields while holding the lock from getLock, so two threads
         * specializing this node cannot interleave their updates. The lock is dropped before the
         * write itself. hasLock tells the finally block whether an unlock is still owed, so the
         * lock is released exactly once on each path, including when an exception comes before an
         * explicit unlock.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateValueNodeBits_ = this.stateBits;
                int excludeValueNodeBits_ = this.excludeBits;
                // writeI64 can be activated only if it was never excluded. Example: first value 7L
                // with both fields 0 gives state 0b1; a later String lands below and makes
                // writePointer permanent.
                if ((excludeValueNodeBits_ == 0) && (valueValue instanceof Long) /* Activation of writeI64 */) {
                    long valueValue1 = (long) valueValue;
                    this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state writeI64 */;
                    lock.unlock();
                    hasLock = false;
                    writeI64(frameValue, valueValue1);
                    return;
                }
                // Reached for any non-Long, or for a Long after exclusion. The mask 0xfffffffe
                // clears bit 0 and the next line sets 0b10, so state 0b1 becomes 0b10 and state 0
                // becomes 0b10.
                this.excludeBits = excludeValueNodeBits_ = excludeValueNodeBits_ | 0b1 /* exclude writeI64 */;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ & 0xfffffffe /* remove state writeI64 */;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b10 /* add state writePointer */;
                lock.unlock();
                hasLock = false;
                // writePointer receives the boxed value unchanged, whatever its runtime type.
                writePointer(frameValue, valueValue);
                return;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * x & (x - 1) clears the lowest set bit, so it is 0 only when a single bit is set; for
         * example 0b10 & 0b01 = 0 gives MONOMORPHIC. Because this node never holds both bits, its
         * POLYMORPHIC branch is not reached.
         */
        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else if (((stateValueNodeBits_ & (stateValueNodeBits_ - 1)) == 0 /* is-single valueNode */)) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sole factory; the constructor is private.
         */
        public static LLVMWriteNode.LLVMWriteI64Node create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWriteI64NodeGen(slot, source, valueNode);
        }

    }
    /**
     * LLVMIVarBit writer. Its execute evaluates the child with executeGeneric and checks the type
     * with instanceof, so there is no UnexpectedResultException path.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteIVarBitNode.class)
    public static final class LLVMWriteIVarBitNodeGen extends LLVMWriteNode.LLVMWriteIVarBitNode {

        @Child private LLVMExpressionNode valueNode;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMWriteIVarBitNodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            // Fast path only when initialized and the value is an LLVMIVarBit; null or any other
            // object goes to executeAndSpecialize.
            if ((stateValueNodeBits_ == 0 || !(valueValue instanceof LLVMIVarBit))) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            } else {
                LLVMIVarBit valueValue1 = (LLVMIVarBit) valueValue;
                writeIVarBit(frameValue, valueValue1);
                return;
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            // Boxed evaluation; the value is already an object, so no typed execute method is
            // needed.
            Object valueValue_ = this.valueNode.executeGeneric(frameValue);
            if ((stateValueNodeBits_ == 0 || !(valueValue_ instanceof LLVMIVarBit))) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            } else {
                LLVMIVarBit valueValue_1 = (LLVMIVarBit) valueValue_;
                writeIVarBit(frameValue, valueValue_1);
                return;
            }
        }

        /**
         * Accepts only LLVMIVarBit, sets 0b1 and writes; any other value, null included, throws
         * UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if (valueValue instanceof LLVMIVarBit) {
                LLVMIVarBit valueValue1 = (LLVMIVarBit) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state valueNode INITIALIZED */;
                this.writeIVarBit(frameValue, valueValue1);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
        }

        /**
         * UNINITIALIZED until the first LLVMIVarBit is written, MONOMORPHIC afterwards.
         */
        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMWriteNode.LLVMWriteIVarBitNode create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWriteIVarBitNodeGen(slot, source, valueNode);
        }

    }
    /**
     * Float writer with the one-bit scheme, using executeFloat for the child and instanceof Float
     * for boxed values.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteFloatNode.class)
    public static final class LLVMWriteFloatNodeGen extends LLVMWriteNode.LLVMWriteFloatNode {

        @Child private LLVMExpressionNode valueNode;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMWriteFloatNodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            // A boxed Double is not a Float, so it is not converted here; it reaches
            // executeAndSpecialize and is rejected.
            if ((stateValueNodeBits_ == 0 || !(valueValue instanceof Float))) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            } else {
                float valueValue1 = (float) valueValue;
                writeFloat(frameValue, valueValue1);
                return;
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            float valueValue_;
            try {
                // The unboxed float avoids allocation. A result of another type is carried by the
                // exception to executeAndSpecialize.
                valueValue_ = this.valueNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if ((stateValueNodeBits_ == 0)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            } else {
                this.writeFloat(frameValue, valueValue_);
                return;
            }
        }

        /**
         * Sets 0b1 on the first Float and writes it; every non-Float throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if (valueValue instanceof Float) {
                float valueValue1 = (float) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state valueNode INITIALIZED */;
                this.writeFloat(frameValue, valueValue1);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMWriteNode.LLVMWriteFloatNode create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWriteFloatNodeGen(slot, source, valueNode);
        }

    }
    /**
     * Double writer with the same single-bit scheme, using executeDouble for the child.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteDoubleNode.class)
    public static final class LLVMWriteDoubleNodeGen extends LLVMWriteNode.LLVMWriteDoubleNode {

        @Child private LLVMExpressionNode valueNode;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMWriteDoubleNodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            // A boxed Float is not widened to double; it fails instanceof Double and is rejected
            // in executeAndSpecialize.
            if ((stateValueNodeBits_ == 0 || !(valueValue instanceof Double))) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            } else {
                double valueValue1 = (double) valueValue;
                writeDouble(frameValue, valueValue1);
                return;
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            double valueValue_;
            try {
                // An unboxed double from the child avoids boxing. Other result types travel in the
                // exception to executeAndSpecialize.
                valueValue_ = this.valueNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if ((stateValueNodeBits_ == 0)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            } else {
                this.writeDouble(frameValue, valueValue_);
                return;
            }
        }

        /**
         * Accepts only Double, marks the node initialized and writes; other values raise
         * UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if (valueValue instanceof Double) {
                double valueValue1 = (double) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state valueNode INITIALIZED */;
                this.writeDouble(frameValue, valueValue1);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMWriteNode.LLVMWriteDoubleNode create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWriteDoubleNodeGen(slot, source, valueNode);
        }

    }
    /**
     * Writer for LLVM80BitFloat objects. Like the LLVMIVarBit writer, it evaluates the child
     * generically and checks the type with instanceof.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWrite80BitFloatingNode.class)
    public static final class LLVMWrite80BitFloatingNodeGen extends LLVMWriteNode.LLVMWrite80BitFloatingNode {

        @Child private LLVMExpressionNode valueNode;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMWrite80BitFloatingNodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            // Fast path requires the bit and an LLVM80BitFloat; a Double or Float is not converted
            // and goes to executeAndSpecialize.
            if ((stateValueNodeBits_ == 0 || !(valueValue instanceof LLVM80BitFloat))) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            } else {
                LLVM80BitFloat valueValue1 = (LLVM80BitFloat) valueValue;
                write80BitFloat(frameValue, valueValue1);
                return;
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            // Generic evaluation, because the value is a reference type checked by instanceof
            // below.
            Object valueValue_ = this.valueNode.executeGeneric(frameValue);
            if ((stateValueNodeBits_ == 0 || !(valueValue_ instanceof LLVM80BitFloat))) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            } else {
                LLVM80BitFloat valueValue_1 = (LLVM80BitFloat) valueValue_;
                write80BitFloat(frameValue, valueValue_1);
                return;
            }
        }

        /**
         * Accepts only LLVM80BitFloat, sets 0b1 and writes; other values, null included, throw.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if (valueValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat valueValue1 = (LLVM80BitFloat) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state valueNode INITIALIZED */;
                this.write80BitFloat(frameValue, valueValue1);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMWriteNode.LLVMWrite80BitFloatingNode create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWrite80BitFloatingNodeGen(slot, source, valueNode);
        }

    }
    /**
     * Pointer writer with two specializations that can coexist: writeAddress for raw long values
     * and the fallback writeObject for anything else. Bits are only added, so the state can grow
     * to 0b11, and executeAndSpecialize never throws.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWritePointerNode.class)
    public static final class LLVMWritePointerNodeGen extends LLVMWriteNode.LLVMWritePointerNode {

        @Child private LLVMExpressionNode valueNode;

        /**
         * 0b1 means writeAddress is active and 0b10 means writeObject is active; no path in this
         * class clears either bit.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMWritePointerNodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        /**
         * A Long goes to writeAddress when its bit is set. Otherwise writeObject handles the value
         * if its bit is set and fallbackGuard lets it through. Everything else respecializes.
         */
        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ & 0b1) != 0 /* is-active writeAddress */ && (valueValue instanceof Long)) {
                long valueValue1 = (long) valueValue;
                writeAddress(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b10) != 0 /* is-active fallback writeObject */ && (fallbackGuard(stateValueNodeBits_, valueValue))) {
                writeObject(frameValue, valueValue);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            }
        }

        /**
         * The unboxed long path is used only with state 0b1. Once writeObject is active, or before
         * any specialization, the child is evaluated generically.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ & 0b10) == 0 /* is-not-active fallback writeObject */ && stateValueNodeBits_ != 0 /* not-inactive */) {
                executeLong0(frameValue, stateValueNodeBits_);
                return;
            }
            executeGeneric1(frameValue, stateValueNodeBits_);
            return;
        }

        /**
         * The assert holds because execute calls this only with state exactly 0b1. A non-long
         * child result goes to executeAndSpecialize, which adds writeObject.
         */
        private void executeLong0(VirtualFrame frameValue, int stateValueNodeBits_) {
            long valueValue_try;
            try {
                valueValue_try = this.valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            assert (stateValueNodeBits_ & 0b1) != 0 /* is-active writeAddress */;
            long valueValue_ = (long) valueValue_try;
            writeAddress(frameValue, valueValue_);
        }

        /**
         * Boxed evaluation followed by the same dispatch as executeWithTarget, including the
         * fallbackGuard check before writeObject.
         */
        private void executeGeneric1(VirtualFrame frameValue, int stateValueNodeBits_) {
            Object valueValue_ = this.valueNode.executeGeneric(frameValue);
            if ((stateValueNodeBits_ & 0b1) != 0 /* is-active writeAddress */ && (valueValue_ instanceof Long)) {
                long valueValue1 = (long) valueValue_;
                writeAddress(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b10) != 0 /* is-active fallback writeObject */ && (fallbackGuard(stateValueNodeBits_, valueValue_))) {
                writeObject(frameValue, valueValue_);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            }
        }

        /**
         * Adds writeAddress for a Long and writeObject for any other value, null included, so no
         * value is rejected. Example: a non-Long object gives 0b10, then 5L adds 0b1 for 0b11.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if (valueValue instanceof Long) {
                long valueValue1 = (long) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state writeAddress */;

                writeAddress(frameValue, valueValue1);
                return;
            }

            this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b10 /* add state fallback writeObject */;

            writeObject(frameValue, valueValue);
        }

        /**
         * 0b11 has two bits: 0b11 & 0b10 = 0b10 is nonzero, so the node reports POLYMORPHIC; 0b1
         * or 0b10 alone reports MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else if (((stateValueNodeBits_ & (stateValueNodeBits_ - 1)) == 0 /* is-single valueNode */)) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
        /**
         * Keeps a Long out of writeObject while writeAddress is inactive, forcing a
         * respecialization so the Long gets its own path. Example: state 0b10 and 5L returns
         * false, and executeAndSpecialize adds 0b1. With 0b11, Longs are caught by the first
         * branch before this guard is consulted.
         */
        private static boolean fallbackGuard(int stateValueNodeBits_, Object valueValue) {
            if (((stateValueNodeBits_ & 0b1) == 0) && (valueValue instanceof Long)) {
                return false;
            }
            return true;
        }

        /**
         * Sole factory; the constructor is private.
         */
        public static LLVMWriteNode.LLVMWritePointerNode create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWritePointerNodeGen(slot, source, valueNode);
        }

    }
    /**
     * Writes vector values of eight element kinds, passing each to writeVector as its concrete
     * class, with one state bit per kind from 0b1 (double) up to 0b10000000 (i8). Bits accumulate,
     * so a node fed several vector kinds becomes polymorphic.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteVectorNode.class)
    public static final class LLVMWriteVectorNodeGen extends LLVMWriteNode.LLVMWriteVectorNode {

        @Child private LLVMExpressionNode valueNode;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMWriteVectorNodeGen(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            super(slot, source);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            // Each branch needs both its own bit and a matching instanceof, so an active bit for
            // one kind never lets a different vector kind through.
            if ((stateValueNodeBits_ & 0b1) != 0 /* is-active LLVMDoubleVector */ && (valueValue instanceof LLVMDoubleVector)) {
                LLVMDoubleVector valueValue1 = (LLVMDoubleVector) valueValue;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b10) != 0 /* is-active LLVMFloatVector */ && (valueValue instanceof LLVMFloatVector)) {
                LLVMFloatVector valueValue1 = (LLVMFloatVector) valueValue;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b100) != 0 /* is-active LLVMI16Vector */ && (valueValue instanceof LLVMI16Vector)) {
                LLVMI16Vector valueValue1 = (LLVMI16Vector) valueValue;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b1000) != 0 /* is-active LLVMI1Vector */ && (valueValue instanceof LLVMI1Vector)) {
                LLVMI1Vector valueValue1 = (LLVMI1Vector) valueValue;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b10000) != 0 /* is-active LLVMI32Vector */ && (valueValue instanceof LLVMI32Vector)) {
                LLVMI32Vector valueValue1 = (LLVMI32Vector) valueValue;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b100000) != 0 /* is-active LLVMI64Vector */ && (valueValue instanceof LLVMI64Vector)) {
                LLVMI64Vector valueValue1 = (LLVMI64Vector) valueValue;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b1000000) != 0 /* is-active LLVMPointerVector */ && (valueValue instanceof LLVMPointerVector)) {
                LLVMPointerVector valueValue1 = (LLVMPointerVector) valueValue;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b10000000) != 0 /* is-active LLVMI8Vector */ && (valueValue instanceof LLVMI8Vector)) {
                LLVMI8Vector valueValue1 = (LLVMI8Vector) valueValue;
                writeVector(frameValue, valueValue1);
                return;
            } else {
                // Reached for an inactive vector kind or a non-vector value; executeAndSpecialize
                // decides which.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue);
                return;
            }
        }

        /**
         * Vectors are objects, so the child is always evaluated generically and then dispatched in
         * the same order as executeWithTarget.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValueNodeBits_ = this.stateBits;
            Object valueValue_ = this.valueNode.executeGeneric(frameValue);
            if ((stateValueNodeBits_ & 0b1) != 0 /* is-active LLVMDoubleVector */ && (valueValue_ instanceof LLVMDoubleVector)) {
                LLVMDoubleVector valueValue1 = (LLVMDoubleVector) valueValue_;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b10) != 0 /* is-active LLVMFloatVector */ && (valueValue_ instanceof LLVMFloatVector)) {
                LLVMFloatVector valueValue1 = (LLVMFloatVector) valueValue_;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b100) != 0 /* is-active LLVMI16Vector */ && (valueValue_ instanceof LLVMI16Vector)) {
                LLVMI16Vector valueValue1 = (LLVMI16Vector) valueValue_;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b1000) != 0 /* is-active LLVMI1Vector */ && (valueValue_ instanceof LLVMI1Vector)) {
                LLVMI1Vector valueValue1 = (LLVMI1Vector) valueValue_;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b10000) != 0 /* is-active LLVMI32Vector */ && (valueValue_ instanceof LLVMI32Vector)) {
                LLVMI32Vector valueValue1 = (LLVMI32Vector) valueValue_;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b100000) != 0 /* is-active LLVMI64Vector */ && (valueValue_ instanceof LLVMI64Vector)) {
                LLVMI64Vector valueValue1 = (LLVMI64Vector) valueValue_;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b1000000) != 0 /* is-active LLVMPointerVector */ && (valueValue_ instanceof LLVMPointerVector)) {
                LLVMPointerVector valueValue1 = (LLVMPointerVector) valueValue_;
                writeVector(frameValue, valueValue1);
                return;
            }  else if ((stateValueNodeBits_ & 0b10000000) != 0 /* is-active LLVMI8Vector */ && (valueValue_ instanceof LLVMI8Vector)) {
                LLVMI8Vector valueValue1 = (LLVMI8Vector) valueValue_;
                writeVector(frameValue, valueValue1);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, valueValue_);
                return;
            }
        }

        /**
         * Tests the eight vector classes in the fast-path order and sets the bit of the first
         * match. Example: an LLVMI32Vector on a node holding 0b1 yields 0b10001.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            int stateValueNodeBits_ = this.stateBits;
            if (valueValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector valueValue1 = (LLVMDoubleVector) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1 /* add state LLVMDoubleVector */;
                this.writeVector(frameValue, valueValue1);
                return;
            } else if (valueValue instanceof LLVMFloatVector) {
                LLVMFloatVector valueValue1 = (LLVMFloatVector) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b10 /* add state LLVMFloatVector */;
                this.writeVector(frameValue, valueValue1);
                return;
            } else if (valueValue instanceof LLVMI16Vector) {
                LLVMI16Vector valueValue1 = (LLVMI16Vector) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b100 /* add state LLVMI16Vector */;
                this.writeVector(frameValue, valueValue1);
                return;
            } else if (valueValue instanceof LLVMI1Vector) {
                LLVMI1Vector valueValue1 = (LLVMI1Vector) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1000 /* add state LLVMI1Vector */;
                this.writeVector(frameValue, valueValue1);
                return;
            } else if (valueValue instanceof LLVMI32Vector) {
                LLVMI32Vector valueValue1 = (LLVMI32Vector) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b10000 /* add state LLVMI32Vector */;
                this.writeVector(frameValue, valueValue1);
                return;
            } else if (valueValue instanceof LLVMI64Vector) {
                LLVMI64Vector valueValue1 = (LLVMI64Vector) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b100000 /* add state LLVMI64Vector */;
                this.writeVector(frameValue, valueValue1);
                return;
            } else if (valueValue instanceof LLVMPointerVector) {
                LLVMPointerVector valueValue1 = (LLVMPointerVector) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b1000000 /* add state LLVMPointerVector */;
                this.writeVector(frameValue, valueValue1);
                return;
            } else if (valueValue instanceof LLVMI8Vector) {
                LLVMI8Vector valueValue1 = (LLVMI8Vector) valueValue;
                this.stateBits = stateValueNodeBits_ = stateValueNodeBits_ | 0b10000000 /* add state LLVMI8Vector */;
                this.writeVector(frameValue, valueValue1);
                return;
            }
            // Non-vector values and null fail every test and end here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
        }

        /**
         * 0b10001 & 0b10000 = 0b10000 is nonzero, so the node is POLYMORPHIC; a lone 0b100000
         * gives 0 and MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValueNodeBits_ = this.stateBits;
            if ((stateValueNodeBits_ == 0)) {
                return NodeCost.UNINITIALIZED;
            } else if (((stateValueNodeBits_ & (stateValueNodeBits_ - 1)) == 0 /* is-single valueNode */)) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sole factory; the constructor is private.
         */
        public static LLVMWriteNode.LLVMWriteVectorNode create(FrameSlot slot, LLVMSourceLocation source, LLVMExpressionNode valueNode) {
            return new LLVMWriteVectorNodeGen(slot, source, valueNode);
        }

    }
}
